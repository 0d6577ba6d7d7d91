/*
 * Runs the battery alarm end to end under Robolectric. Each test launches MainScreen through Host
 * at a chosen battery level, taps views or menus, then starts whatever the app queued and checks
 * the preferences, notifications, alarms and players that result. Host.next and Host.nextService
 * take the queued intent off Robolectric's list, so a later null check sees only new starts. The
 * "service", "fullbattery" and "lowbattery" preference keys are the state that screens, dialogs
 * and BatteryService share.
 */
package myapp.fullNtheftalarm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.AlertDialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.provider.Settings;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

@RunWith(RobolectricTestRunner.class)
public class BatteryAlarmTest {

    @Test
    public void toggleStartsAndStopsBatteryService() {
        MainScreen main = Host.launch(50);
        main.findViewById(R.id.ivcharge).performClick();
        // The tap only queues the start; running it here also empties the queue before the second
        // tap.
        Host.nextService(BatteryService.class);
        assertEquals("on", Host.prefs().getString("service", ""));

        main.findViewById(R.id.ivcharge).performClick();
        assertEquals("off", Host.prefs().getString("service", ""));
        assertEquals(BatteryService.class.getName(),
                shadowOf(Host.app()).getNextStoppedService().getComponent().getClassName());
        // Once stopped, the toggle's icon and label colour return to their normal look.
        assertEquals(R.mipmap.ic_charge_alarm_normal,
                shadowOf(((ImageView) main.findViewById(R.id.ivcharge)).getDrawable()).getCreatedFromResId());
        assertEquals(Color.parseColor("#b5b5b5"), ((TextView) main.findViewById(R.id.tvcharge)).getCurrentTextColor());
    }

    @Test
    public void storedFullLevelRingsAlarmAndOpensAlarmScreenOnce() {
        // Stored before launch, the full level 90 takes the place of the default 100, so a battery
        // at exactly 90% already counts as full.
        Host.prefs().edit().putString("fullbattery", "90").apply();
        MainScreen main = Host.launch(90);
        main.findViewById(R.id.ivcharge).performClick();
        BatteryService service = Host.nextService(BatteryService.class);

        // BatteryService keeps its player in a static field, so the test reads it from the class.
        ShadowMediaPlayer player = shadowOf(BatteryService.mMediaPlayer);
        assertEquals(ShadowMediaPlayer.State.STARTED, player.getState());
        assertTrue(BatteryService.mMediaPlayer.isLooping());
        // Draining the alarm screen leaves the activity queue empty, so the null check after the
        // next battery change proves the screen opens only once.
        Host.next(MyBatteryAlarm.class);

        Host.battery(100);
        assertNull(shadowOf(Host.app()).getNextStartedActivity());

        // Removing the task must schedule an alarm whose pending intent restarts BatteryService.
        service.onTaskRemoved(null);
        AlarmManager alarms = (AlarmManager) Host.app().getSystemService(Context.ALARM_SERVICE);
        assertEquals(BatteryService.class.getName(), shadowOf(shadowOf(alarms).getNextScheduledAlarm().operation)
                .getSavedIntent().getComponent().getClassName());
    }

    @Test
    public void levelRulesPickOneAlertOrNone() {
        Host.launch(50);
        Host.prefs().edit().putString("fullbattery", "90").putString("lowbattery", "20").apply();
        NotificationManager notifications = (NotificationManager) Host.app().getSystemService(Context.NOTIFICATION_SERVICE);

        // 100 is at or above full 90, so the alarm screen opens and is drained here.
        watch(100);
        Host.next(MyBatteryAlarm.class);
        // 15 is under low 20, so a notification with id 0 reports the level instead.
        watch(15);
        assertEquals("Battery at 15% charge only",
                shadowOf(notifications).getNotification(0).extras.getCharSequence(Notification.EXTRA_TEXT).toString());
        // The low rule includes its limit: 20 still posts, under the same id 0.
        watch(20);
        assertEquals("Battery at 20% charge only",
                shadowOf(notifications).getNotification(0).extras.getCharSequence(Notification.EXTRA_TEXT).toString());
        notifications.cancelAll();
        // 50 lies between 20 and 90, so neither a notification nor an activity may appear.
        watch(50);
        assertEquals(0, shadowOf(notifications).size());
        assertNull(shadowOf(Host.app()).getNextStartedActivity());
    }

    @Test
    public void alarmScreenRepeatsRingtoneUntilStopped() {
        MainScreen main = Host.launch(100);
        main.findViewById(R.id.ivcharge).performClick();
        Host.nextService(BatteryService.class);
        MyBatteryAlarm alarm = Host.next(MyBatteryAlarm.class);

        AlarmManager alarms = (AlarmManager) Host.app().getSystemService(Context.ALARM_SERVICE);
        // The repeating alarm fires every 8000 ms and targets the receiver that plays the
        // ringtone.
        ShadowAlarmManager.ScheduledAlarm scheduled = shadowOf(alarms).getNextScheduledAlarm();
        assertEquals(8000, scheduled.getIntervalMs());
        Intent ring = shadowOf(scheduled.operation).getSavedIntent();
        assertEquals(BroadcasatReceiver_BatteryAlarm.class.getName(), ring.getComponent().getClassName());
        // Robolectric does not fire alarms by itself, so the saved intent is delivered by hand.
        new BroadcasatReceiver_BatteryAlarm().onReceive(Host.app(), ring);
        // lastPlayer reads the newest player from the create listener that launch installed.
        assertEquals(DataSource.toDataSource(Host.app(), Settings.System.DEFAULT_ALARM_ALERT_URI), Host.lastPlayer().getDataSource());
        assertEquals(ShadowMediaPlayer.State.STARTED, Host.lastPlayer().getState());

        // While ringing, back only shows a toast and leaves the screen open.
        alarm.onBackPressed();
        assertEquals("Stop the Alarm First", ShadowToast.getTextOfLatestToast());
        assertFalse(alarm.isFinishing());

        // Stop must end everything: the player stops, the alarm is cancelled, the watch goes off
        // and MainScreen starts.
        alarm.findViewById(R.id.stopbtralr).performClick();
        assertEquals(ShadowMediaPlayer.State.STOPPED, shadowOf(BatteryService.mMediaPlayer).getState());
        assertNull(shadowOf(alarms).getNextScheduledAlarm());
        assertEquals("off", Host.prefs().getString("service", ""));
        assertEquals(BatteryService.class.getName(),
                shadowOf(Host.app()).getNextStoppedService().getComponent().getClassName());
        Host.next(MainScreen.class);
    }

    @Test
    public void settingsDialogsStoreLevelsAndStartTheWatch() {
        Host.prefs().edit().putString("lowbattery", "20").apply();
        MainScreen main = Host.launch(50);
        Host.menu(main, R.id.action_settings);
        MySettings settings = Host.next(MySettings.class);

        // Confirming 85 stores it, shows it with a percent sign and turns the watch on.
        AlertDialog full = answer(settings, R.id.llfullbattery, "85", AlertDialog.BUTTON_POSITIVE);
        assertEquals("Enter Full Battry Level", shadowOf(full).getMessage().toString());
        assertEquals("85", Host.prefs().getString("fullbattery", ""));
        assertEquals("85%", ((TextView) settings.findViewById(R.id.tvfullbattery)).getText().toString());
        assertEquals("on", Host.prefs().getString("service", ""));
        Host.nextService(BatteryService.class);

        // An empty answer keeps the stored 20, yet confirming still restarts the watch.
        answer(settings, R.id.llLowbattery, "", AlertDialog.BUTTON_POSITIVE);
        assertEquals("20", Host.prefs().getString("lowbattery", ""));
        assertEquals("20%", ((TextView) settings.findViewById(R.id.tvlowbattery)).getText().toString());
        Host.nextService(BatteryService.class);

        // Earlier starts were consumed, so a null next service shows that cancel starts nothing.
        answer(settings, R.id.llfullbattery, "70", AlertDialog.BUTTON_NEGATIVE);
        assertEquals("85", Host.prefs().getString("fullbattery", ""));
        assertNull(shadowOf(Host.app()).getNextStartedService());

        // Tapping the first child of the layout's root starts MainScreen, as the back key does.
        ViewGroup content = (ViewGroup) settings.findViewById(android.R.id.content);
        ((ViewGroup) content.getChildAt(0)).getChildAt(0).performClick();
        Host.next(MainScreen.class);
        settings.onBackPressed();
        Host.next(MainScreen.class);
    }

    /** Taps a level row of MySettings, types into the dialog that opens and taps one of its buttons. */
    private static AlertDialog answer(MySettings settings, int row, String typed, int button) {
        settings.findViewById(row).performClick();
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
        ((EditText) shadowOf(dialog).getView()).setText(typed);
        dialog.getButton(button).performClick();
        // Idling runs what the button's handler posted before the caller checks results.
        Host.idle();
        return dialog;
    }

    /** The device's battery is at level when the system starts the battery watch. */
    private static void watch(int level) {
        Host.battery(level);
        // Built directly, as the system would start it, rather than taken from the queue; flags 0,
        // start id 1.
        Robolectric.buildService(BatteryService.class).create().startCommand(0, 1);
        Host.idle();
    }
}
