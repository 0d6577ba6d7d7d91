/*
 * Runs as a sticky background service that watches battery-change broadcasts and, when the charge
 * equals a user-set full or low level (or 100% or 15%), rings a looping alarm with a popup screen
 * or posts a sound notification. onStartCommand loads both thresholds through getValue, stores
 * "service" as "on", then registers the receiver. Each broadcast goes to checkBatteryLevel, which
 * stops listening after the first matching level. If the app's task is removed, onTaskRemoved
 * schedules this service to start again about half a second later.
 */
package myapp.fullNtheftalarm;

import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.IBinder;
import android.os.SystemClock;
import android.preference.PreferenceManager;
import android.util.Log;

public class BatteryService extends Service {
    /**
     * Request code for the restart PendingIntent built in onTaskRemoved.
     */
    public static final int RESTART_REQUEST_CODE = 1;
    int percentage;
    SharedPreferences mPrefs;
    SharedPreferences preferences;
    String demo;
    String fullbattery2, lowbattery2;
    /**
     * Static, so the looping alarm player is reachable through the class rather than through one
     * service instance.
     */
    static MediaPlayer mMediaPlayer;
    int batteryper;

    /**
     * Gets ACTION_BATTERY_CHANGED broadcasts once registered in onStartCommand, and hands each one
     * to checkBatteryLevel.
     */
    private final BroadcastReceiver batteryChangeReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            checkBatteryLevel(intent);
        }
    };


    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {

        // Thresholds are loaded before registering because the battery broadcast is sticky, so the
        // current battery state can reach checkBatteryLevel right after registration, and that
        // method parses both values.
        getValue();

        SharedPreferences.Editor editor = mPrefs.edit();
        editor.putString("service", "on");
        editor.apply();

        IntentFilter battChangeFilter = new IntentFilter(Intent.ACTION_BATTERY_CHANGED);
        registerReceiver(batteryChangeReceiver, battChangeFilter);

        // START_STICKY asks the system to recreate the service after it is killed, which runs
        // onStartCommand again, reloading thresholds and registering again.
        return START_STICKY;
    }

    /**
     * Both thresholds are stored as strings and read back as empty strings when never saved.
     */
    public void getValue() {

        mPrefs = PreferenceManager.getDefaultSharedPreferences(this);

        fullbattery2 = mPrefs.getString("fullbattery", "");
        lowbattery2 = mPrefs.getString("lowbattery", "");


        Log.d("my full - Low", fullbattery2 + "..." + lowbattery2);
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    /**
     * Converts the level and scale extras to a rounded percentage, e.g. level 45 of scale 50 gives
     * round(4500 / 50.0) = 90. Branches are tried in order: user full level, 100, 15, then user
     * low level, and the first match wins. Each match unregisters the receiver, so at most one
     * alarm or notification fires per start.
     */
    private void checkBatteryLevel(Intent batteryChangeIntent) {
        int currLevel = batteryChangeIntent.getIntExtra("level", -1);
        int maxLevel = batteryChangeIntent.getIntExtra("scale", -1);
        //calculate current battery level (in percentage)
        percentage = (int) Math.round(currLevel * 100d / maxLevel);

        Log.d("MySerivce", "current battery level: " + percentage);

        Log.d("my full", fullbattery2 + ".." + lowbattery2);


        // The thresholds are parsed on every broadcast, not once at load.
        if (percentage == Integer.parseInt(fullbattery2)) {
            Alarm();
            unregisterReceiver(batteryChangeReceiver);
        } else if (percentage == 100) {
            Alarm();
            unregisterReceiver(batteryChangeReceiver);
        } else if (percentage == 15) {
            SoundNotification(15);
            unregisterReceiver(batteryChangeReceiver);
        } else if (percentage == Integer.parseInt(lowbattery2)) {
            SoundNotification(percentage);
            unregisterReceiver(batteryChangeReceiver);
        }
    }

    /**
     * Loops the default alarm ringtone on the alarm stream only when alarm volume is above zero,
     * then opens the MyBatteryAlarm popup either way. Any exception while setting up the player is
     * swallowed, so the popup still opens.
     */
    public void Alarm() {
        try {
            Uri uriRingtone = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_ALARM);
            mMediaPlayer = new MediaPlayer();
            mMediaPlayer.setDataSource(this, uriRingtone);
            AudioManager audio = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
            if (audio.getStreamVolume(AudioManager.STREAM_ALARM) != 0) {
                mMediaPlayer.setAudioStreamType(AudioManager.STREAM_ALARM);
                mMediaPlayer.setLooping(true);
                mMediaPlayer.prepare();
                mMediaPlayer.start();
            }

        } catch (Exception e) {

        }

        //show popip screen of of activity
        Intent i = new Intent(this, MyBatteryAlarm.class);
        // A service context needs FLAG_ACTIVITY_NEW_TASK to start an activity.
        i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(i);
    }


    /**
     * Shows the given percentage with the default notification sound. The fixed id 0 makes a later
     * notification replace an earlier one.
     */
    public void SoundNotification(int p) {
        Uri soundUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
        Notification mNotification = new Notification.Builder(this)
                .setContentTitle("Law Battery")
                .setContentText("Battery at " + p + "% charge only")
                .setSmallIcon(R.mipmap.ic_launcher)
                .setSound(soundUri)
                .build();
        NotificationManager notificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
        notificationManager.notify(0, mNotification);
    }


    @Override
    public void onTaskRemoved(Intent rootIntent) {
        // Builds an explicit intent for this same service class, wrapped in a one-shot
        // PendingIntent.
        Intent restartService = new Intent(getApplicationContext(), this.getClass());
        restartService.setPackage(getPackageName());
        PendingIntent restartServicePI = PendingIntent.getService(getApplicationContext(), RESTART_REQUEST_CODE, restartService, PendingIntent.FLAG_ONE_SHOT);
        AlarmManager alarmService = (AlarmManager) getApplicationContext().getSystemService(Context.ALARM_SERVICE);
        // ELAPSED_REALTIME counts time since boot and does not wake the device, so the restart
        // fires 500 ms later or at the next wake.
        alarmService.set(AlarmManager.ELAPSED_REALTIME, SystemClock.elapsedRealtime() + 500, restartServicePI);

    }

}
