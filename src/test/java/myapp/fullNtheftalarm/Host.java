package myapp.fullNtheftalarm;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.media.AudioManager;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.support.v7.widget.Toolbar;

import java.util.ArrayList;
import java.util.List;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowSensor;

/** What the device does around the app: permissions, battery broadcasts, media, starting parts. */
class Host {
    /** The media players that the app made since its launch, oldest first. */
    static final List<ShadowMediaPlayer> players = new ArrayList<>();

    static Application app() {
        return RuntimeEnvironment.getApplication();
    }

    static SharedPreferences prefs() {
        return PreferenceManager.getDefaultSharedPreferences(app());
    }

    static void battery(int level) {
        Intent battery = new Intent(Intent.ACTION_BATTERY_CHANGED);
        battery.putExtra("level", level);
        battery.putExtra("scale", 100);
        app().sendStickyBroadcast(battery);
        idle();
    }

    /** A user who granted storage access launches the app. */
    static MainScreen launch(int level) {
        shadowOf(app()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
        return launchBeforeStorageGranted(level);
    }

    /** A user who turned the alarm and ring volumes up launches the app; the device decodes its sounds. */
    static MainScreen launchBeforeStorageGranted(int level) {
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(1000, 0));
        players.clear();
        ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add(shadow));
        AudioManager audio = (AudioManager) app().getSystemService(Context.AUDIO_SERVICE);
        audio.setStreamVolume(AudioManager.STREAM_ALARM, 5, 0);
        audio.setStreamVolume(AudioManager.STREAM_RING, 5, 0);
        battery(level);
        Intent launch = app().getPackageManager().getLaunchIntentForPackage(app().getPackageName());
        return Robolectric.buildActivity(MainScreen.class, launch).setup().get();
    }

    /** Starts the activity that the app asked for last, as Android does. */
    static <T extends Activity> T next(Class<T> expected) {
        Intent intent = shadowOf(app()).getNextStartedActivity();
        assertEquals(expected.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(expected, intent).setup().get();
    }

    /** Runs the service that the app started last, as Android does. */
    static <T extends Service> T nextService(Class<T> expected) {
        Intent intent = shadowOf(app()).getNextStartedService();
        assertEquals(expected.getName(), intent.getComponent().getClassName());
        T service = Robolectric.buildService(expected, intent).create().startCommand(0, 1).get();
        idle();
        return service;
    }

    /** Taps an item of the screen's toolbar menu. */
    static void menu(Activity screen, int item) {
        ((Toolbar) screen.findViewById(R.id.toolbar)).getMenu().performIdentifierAction(item, 0);
    }

    /** Lets the main thread run what the app posted to it. */
    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    static ShadowMediaPlayer lastPlayer() {
        return players.get(players.size() - 1);
    }

    /** Gives the device an accelerometer. */
    static SensorManager accelerometer() {
        SensorManager sensors = (SensorManager) app().getSystemService(Context.SENSOR_SERVICE);
        shadowOf(sensors).addSensor(ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER));
        return sensors;
    }

    static void move(SensorManager sensors, float x, float y) {
        shadowOf(sensors).sendSensorEventToListeners(SensorEventBuilder.newBuilder()
                .setSensor(sensors.getDefaultSensor(Sensor.TYPE_ACCELEROMETER))
                .setValues(new float[]{x, y, 9.8f}).build());
    }
}
