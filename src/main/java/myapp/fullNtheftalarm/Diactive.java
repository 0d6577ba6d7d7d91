/*
 * Armed screen that closes MainScreen, then watches the accelerometer and opens DeactivateScreen
 * once movement on the X or Y axis clears a noise threshold. The PIN and sound index come from
 * this activity's own start intent and are passed on to DeactivateScreen. The first reading only
 * records a baseline, and later readings are compared with the one before. The listener runs while
 * the activity is resumed, and Back also opens DeactivateScreen.
 */
package myapp.fullNtheftalarm;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.media.MediaPlayer;
import android.media.Ringtone;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.widget.Button;

public class Diactive extends Activity
        implements SensorEventListener {

    Button deactivatebtn;
    /**
     * Set in onCreate and returned by getInstance; null before the first onCreate.
     */
    static Diactive instance;
    String pin;
    int item;
    Uri uriRingtone;
    Ringtone ringTone;
    private float mLastX, mLastY, mLastZ;
    private boolean mInitialized;
    private SensorManager mSensorManager;
    private Sensor mAccelerometer;
    /**
     * An axis change below this, in m/s², counts as no movement.
     */
    private final float NOISE = 1.0f;
    private MediaPlayer mp;
    private final int resID[] = {

            R.raw.asa,
            R.raw.dangerwarning,
            R.raw.police911,
            R.raw.startingsystems,
            R.raw.police_siren3d,
            R.raw.ambulance_siren,
            R.raw.emergency_flashers,
            R.raw.real_solice_siren,
            R.raw.siren_or_alarm,
            R.raw.constant_wail_from_police_siren,
            R.raw.dangeralar_eit3xqka
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {


        super.onCreate(savedInstanceState);
        setContentView(R.layout.deactivate);

        // MainScreen.getInstance() must return a live screen here, or this call fails.
        MainScreen.getInstance().finish();
        instance = this;

        mInitialized = false;
        mSensorManager = (SensorManager) getSystemService(Context.SENSOR_SERVICE);
        mAccelerometer = mSensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
        mSensorManager.registerListener(this, mAccelerometer, SensorManager.SENSOR_DELAY_NORMAL);


        //get Intent Extra
        pin = this.getIntent().getStringExtra("pin");
        item = this.getIntent().getIntExtra("item", 0);
        Log.d("item in deactive ", String.valueOf(item));
        // Player for the selected sound, not looped; it is released in onDestroy.
        mp = MediaPlayer.create(getApplicationContext(), resID[item]);

    }


    public static Diactive getInstance() {
        return instance;
    }

    @Override
    protected void onResume() {
        super.onResume();
        mSensorManager.registerListener(this, mAccelerometer, SensorManager.SENSOR_DELAY_NORMAL);
    }

    @Override
    protected void onPause() {
        super.onPause();

        // The listener is detached while paused, so no readings arrive and nothing triggers in the
        // background.
        mSensorManager.unregisterListener(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        mp.release();
    }

    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy) {

    }

    @Override
    public void onSensorChanged(SensorEvent event) {

        float x = event.values[0];
        float y = event.values[1];
        float z = event.values[2];

        Intent intent;


        // The first event only stores the X and Y baseline and never triggers.
        if (!mInitialized) {
            mLastX = x;
            mLastY = y;
            Log.d("mlast : ", mLastX + "...y.." + mLastY + ".....z...." + mLastZ);
            mInitialized = true;
        } else {
            // Example: last X 0.2 and new X 1.5 give deltaX 1.3, which is kept; deltaY 0.4 is
            // below NOISE and becomes 0, so deltaX > deltaY opens the PIN screen.
            float deltaX = Math.abs(mLastX - x);
            float deltaY = Math.abs(mLastY - y);
            float deltaZ = Math.abs(mLastZ - z);

            // ignore movements below the noise threshold
            if (deltaX < NOISE) deltaX = 0.0f;
            if (deltaY < NOISE) deltaY = 0.0f;
            // The baseline moves with every event, so each change is measured between consecutive
            // readings, not from the first.
            mLastX = x;
            mLastY = y;
            mLastZ = z;

            Log.d("else mlast :", "x:" + mLastX + "  y : " + mLastY + ".  z  :" + mLastZ);

            intent = new Intent(getApplicationContext(), DeactivateScreen.class);
            intent.putExtra("item2", item);

            // If both deltas are equal, including both zero after filtering, neither branch runs
            // and no screen opens.
            if (deltaX > deltaY) {

                // Here Deactive Screen open to open Pin Screen.......
                mp.start();
                intent.putExtra("pin", pin);
                mp.stop();
                startActivity(intent);
            } else if (deltaY > deltaX) {
                mp.start();
                intent.putExtra("pin", pin);
                mp.stop();
                startActivity(intent);
            }

        }

    }

    @Override
    public void onBackPressed() {
        // super.onBackPressed is not called, so Back opens the PIN screen instead of leaving this
        // one.
        Intent intent = new Intent(getApplicationContext(), DeactivateScreen.class);
        intent.putExtra("item2", item);
        mp.start();
        intent.putExtra("pin", pin);
        mp.stop();
        startActivity(intent);

    }

}
