/*
 * Runs as a background service that raises the theft alarm when the device moves. Each start
 * command registers for accelerometer events, sets "Theftservice" to "on" in preferences, and
 * prepares a MediaPlayer for the tone index stored under "item". The first sensor event becomes
 * the baseline. Later events compare the X and Y change. When the two differ, it uses the player,
 * stops listening and opens DeactivateScreen for the password. onDestroy unregisters the listener
 * and releases the player.
 */
package myapp.fullNtheftalarm;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.media.MediaPlayer;
import android.media.Ringtone;
import android.net.Uri;
import android.os.IBinder;
import android.preference.PreferenceManager;
import android.util.Log;
import android.widget.Button;

public class MyTheftService extends Service implements SensorEventListener {
    private SensorManager mSensorManager;
    private Sensor mAccelerometer;
    int item;
    private boolean mInitialized;
    private float mLastX;
    private float mLastY;
    private float mLastZ;
    Button deactivatebtn;
    private MediaPlayer mp;
    String pin;
    Ringtone ringTone;
    Uri uriRingtone;
    /**
     * Accelerometer units are m/s². A change below 1.0 counts as zero, e.g. X going from 0.2 to
     * 0.9 gives 0.7, which is dropped.
     */
    private final float NOISE = 1.0f;
    /**
     * Indexed by the stored "item" value; the order matches SetPasswordScreen's listContent and
     * resID, so a picked tone selects the same resource here.
     */
    private final int[] resID = {R.raw.asa, R.raw.dangerwarning, R.raw.police911, R.raw.startingsystems, R.raw.police_siren3d,
            R.raw.ambulance_siren, R.raw.emergency_flashers, R.raw.real_solice_siren, R.raw.siren_or_alarm,
            R.raw.constant_wail_from_police_siren, R.raw.dangeralar_eit3xqka};


    public MyTheftService() {
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {

        /*
        * Get shared prefrenece
         */
        SharedPreferences mPrefs = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
        // Reset on every start so the first reading after re-arming becomes a fresh baseline
        // instead of being compared with old values.
        mInitialized = false;

         /* *
         * Get instance of accelerometer sensor.
          */
        mSensorManager = (SensorManager) getSystemService(Context.SENSOR_SERVICE);
        mAccelerometer = mSensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
        mSensorManager.registerListener(this, mAccelerometer, SensorManager.SENSOR_DELAY_NORMAL);

        /* *
        * Get choosen Alarm.
         */
        item = mPrefs.getInt("item", 0);
        /* *
         * set theft service on.
         */
        SharedPreferences.Editor editor = mPrefs.edit();
        editor.putString("Theftservice", "on");
        editor.apply();
        /* *
        * Media player to play alarm
         */

        mp = MediaPlayer.create(getApplicationContext(), resID[item]);
        // START_STICKY asks the system to recreate the service after it is killed; the intent
        // argument is never read, so a null redelivery is not a problem here.
        return START_STICKY;

    }


    @Override
    public void onSensorChanged(SensorEvent sensorEvent) {
        float x = sensorEvent.values[0];
        float y = sensorEvent.values[1];
        float z = sensorEvent.values[2];
        float deltaX = 0, deltaY = 0, deltaZ = 0;
        // The first event only records the baseline and cannot trigger the alarm.
        if (!mInitialized) {
            mLastX = x;
            mLastY = y;
            Log.d("mlast : ", mLastX + "...y.." + mLastY + ".....z...." + mLastZ);

            mInitialized = true;
        } else {
            deltaX = Math.abs(mLastX - x);
            deltaY = Math.abs(mLastY - y);
            deltaZ = Math.abs(mLastZ - z);
            if (deltaX < NOISE) deltaX = 0.0f;
            if (deltaY < NOISE) deltaY = 0.0f;
            mLastX = x;
            mLastY = y;
            mLastZ = z;
            Log.d("else mlast :", "x:" + mLastX + "  y : " + mLastY + ".  z  :" + mLastZ);
            /* *
             * on movement open the deactivate screen to input the password.
              */
            Intent intent = new Intent(getApplicationContext(), DeactivateScreen.class);
            // NEW_TASK is required when starting an activity from a service context.
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            // Triggers only when the X and Y changes differ. Example: deltaX 1.5 and deltaY 0
            // fires; both below NOISE gives 0 and 0, which only updates the baseline.
            if (deltaX > deltaY) {
                mp.start();
                mp.stop();
                // Unregistering means one movement opens DeactivateScreen once; detection resumes
                // only after another start command registers the listener again.
                mSensorManager.unregisterListener(this);
                startActivity(intent);


            } else if (deltaY > deltaX) {
                mp.start();
                mp.stop();
                mSensorManager.unregisterListener(this);
                startActivity(intent);

            }

        }
    }

    @Override
    public void onAccuracyChanged(Sensor sensor, int i) {

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        mSensorManager.unregisterListener(this);
        // The player is created in onStartCommand, so this assumes the service received at least
        // one start command.
        mp.release();
    }

}
