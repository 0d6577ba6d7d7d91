/*
 * Covers the theft alarm: SetPasswordScreen stores a PIN and tone, the MainScreen toggle arms
 * MyTheftService, and accelerometer events sent through Host decide when the PIN screen opens. The
 * "pin", "item", "passflag" and "Theftservice" preference keys carry state between screens and the
 * service. Tests that move the phone add the sensor before launch, and each started activity or
 * service is taken off Robolectric's queue so later null checks see only new starts.
 */
package myapp.fullNtheftalarm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.hardware.SensorManager;
import android.widget.EditText;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class TheftAlarmTest {

    @Test
    public void pinAndToneAreStoredOnDone() {
        SetPasswordScreen screen = passwordScreen(Host.launch(50));
        screen.findViewById(R.id.tonebtn).performClick();
        AlertDialog tones = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Select Tone For Alarm", shadowOf(tones).getTitle().toString());
        // The dialog lists 11 tones; choosing index 3 plays a preview at once through a new
        // player.
        assertEquals(11, tones.getListView().getCount());
        shadowOf(tones).clickOnItem(3);
        assertEquals(R.raw.startingsystems, Host.lastPlayer().getSourceResId());
        assertEquals(ShadowMediaPlayer.State.STARTED, Host.lastPlayer().getState());
        tones.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        Host.idle();
        assertEquals("Success", ShadowToast.getTextOfLatestToast());

        ((EditText) screen.findViewById(R.id.etpass)).setText("4321");
        // Done stores the typed PIN and the picked tone index, then starts MainScreen.
        screen.findViewById(R.id.done).performClick();
        assertEquals("4321", Host.prefs().getString("pin", ""));
        assertEquals(3, Host.prefs().getInt("item", 0));

        // Reopening and tapping Done with an empty field and no tone picked must leave both stored
        // values as they were.
        screen = passwordScreen(Host.next(MainScreen.class));
        screen.findViewById(R.id.done).performClick();
        assertEquals("4321", Host.prefs().getString("pin", ""));
        assertEquals(3, Host.prefs().getInt("item", 0));
        Host.next(MainScreen.class);
    }

    @Test
    public void toggleArmsAndDisarmsTheftWatch() {
        // Added before launch so the service finds an accelerometer when it starts.
        SensorManager sensors = Host.accelerometer();
        MainScreen main = Host.launch(50);
        // With no PIN stored, arming writes "0000", sets passflag to 1 and posts notification id
        // 0.
        main.findViewById(R.id.ivtheft).performClick();
        assertEquals(1, Host.prefs().getInt("passflag", 0));
        assertEquals("0000", Host.prefs().getString("pin", ""));
        NotificationManager notifications = (NotificationManager) Host.app().getSystemService(Context.NOTIFICATION_SERVICE);
        assertEquals("Don't Touch My Phone",
                shadowOf(notifications).getNotification(0).extras.getCharSequence(Notification.EXTRA_TITLE).toString());
        MyTheftService watch = Host.nextService(MyTheftService.class);
        // The newest player here is the one the service made for its alarm.
        ShadowMediaPlayer alarm = Host.lastPlayer();
        assertEquals("on", Host.prefs().getString("Theftservice", ""));

        main.findViewById(R.id.ivtheft).performClick();
        assertEquals(0, Host.prefs().getInt("passflag", 1));
        assertEquals("off", Host.prefs().getString("Theftservice", ""));
        assertEquals(MyTheftService.class.getName(),
                shadowOf(Host.app()).getNextStoppedService().getComponent().getClassName());
        // Robolectric records the stop without destroying the service, so onDestroy is called by
        // hand; it must release the player.
        watch.onDestroy();
        assertEquals(ShadowMediaPlayer.State.END, alarm.getState());
        // After teardown a jump of 3 on x, which trips an armed watch, must open nothing.
        Host.move(sensors, 0f, 0f);
        Host.move(sensors, 3f, 0f);
        assertNull(shadowOf(Host.app()).getNextStartedActivity());
    }

    @Test
    public void armingKeepsStoredPin() {
        // An existing PIN must survive arming instead of being replaced by "0000".
        Host.prefs().edit().putString("pin", "4321").apply();
        Host.launch(50).findViewById(R.id.ivtheft).performClick();
        assertEquals("4321", Host.prefs().getString("pin", ""));
    }

    @Test
    public void movementPastBaselineAndNoiseOpensPinScreenOnce() {
        SensorManager sensors = Host.accelerometer();
        Host.launch(50).findViewById(R.id.ivtheft).performClick();
        Host.nextService(MyTheftService.class);

        // The first event sets the baseline (5, 5); the next moves 0.5 on x and 0.9 on y and
        // counts as noise; the third is 2 on x from the first and 1.5 from the second, and opens
        // the PIN screen.
        Host.move(sensors, 5f, 5f);
        Host.move(sensors, 5.5f, 5.9f);
        assertNull(shadowOf(Host.app()).getNextStartedActivity());
        Host.move(sensors, 7f, 5.9f);
        Host.next(DeactivateScreen.class);
        // Once the PIN screen is open, even a return to (0, 0) starts nothing more.
        Host.move(sensors, 0f, 0f);
        assertNull(shadowOf(Host.app()).getNextStartedActivity());
    }

    @Test
    public void pinScreenStopsAlarmOnlyForStoredPin() {
        // Tone index 5 selects the siren checked below.
        Host.prefs().edit().putString("pin", "4321").putInt("item", 5).apply();
        SensorManager sensors = Host.accelerometer();
        Host.launch(50).findViewById(R.id.ivtheft).performClick();
        Host.nextService(MyTheftService.class);
        Host.move(sensors, 0f, 0f);
        Host.move(sensors, 3f, 0f);
        DeactivateScreen screen = Host.next(DeactivateScreen.class);
        ShadowMediaPlayer sound = Host.lastPlayer();
        assertEquals(R.raw.ambulance_siren, sound.getSourceResId());

        // Empty, wrong and matching PINs each give their own toast text.
        assertEquals("Enter PIN", enter(screen, ""));
        assertEquals("Invalid PIN", enter(screen, "1111"));
        // Back does not end the alarm; the sound keeps playing.
        screen.onBackPressed();
        assertEquals("Invalid PIN", ShadowToast.getTextOfLatestToast());
        assertEquals(ShadowMediaPlayer.State.STARTED, sound.getState());

        // Only the stored PIN ends it: the player is released, both flags cleared, the service
        // stopped and MainScreen started.
        assertEquals("Match PIN", enter(screen, "4321"));
        assertEquals(ShadowMediaPlayer.State.END, sound.getState());
        assertEquals("off", Host.prefs().getString("Theftservice", ""));
        assertEquals(0, Host.prefs().getInt("passflag", 1));
        assertEquals(MyTheftService.class.getName(),
                shadowOf(Host.app()).getNextStoppedService().getComponent().getClassName());
        Host.next(MainScreen.class);
    }

    @Test
    public void armedScreenOpensPinScreenWithItsExtras() {
        SensorManager sensors = Host.accelerometer();
        // Launch runs here only for its setup of permissions, volumes and the player listener
        // before Diactive is built from an intent.
        Host.launch(50);
        Intent armed = new Intent(Host.app(), Diactive.class).putExtra("pin", "4321").putExtra("item", 2);
        Diactive screen = Robolectric.buildActivity(Diactive.class, armed).setup().get();

        // A change of 2 on y opens the PIN screen, which gets the pin extra unchanged and the item
        // under the key "item2".
        Host.move(sensors, 0f, 0f);
        Host.move(sensors, 0f, 2f);
        Intent opened = shadowOf(Host.app()).getNextStartedActivity();
        assertEquals(DeactivateScreen.class.getName(), opened.getComponent().getClassName());
        assertEquals("4321", opened.getStringExtra("pin"));
        assertEquals(2, opened.getIntExtra("item2", 0));

        // Back on Diactive also starts an activity that carries the PIN.
        screen.onBackPressed();
        assertEquals("4321", shadowOf(Host.app()).getNextStartedActivity().getStringExtra("pin"));
    }

    @Test
    public void toolbarMenusOpenSettingsStoreShareAndDeveloperPage() {
        // Both screens share the toolbar menu, so each goes through the same four items, each from
        // a fresh launch.
        for (Activity screen : new Activity[]{Host.launch(50), passwordScreen(Host.launch(50))}) {
            Host.menu(screen, R.id.rate);
            Intent rate = shadowOf(Host.app()).getNextStartedActivity();
            assertEquals(Intent.ACTION_VIEW, rate.getAction());
            assertEquals("market://details?id=myapp.fullNtheftalarm", rate.getDataString());

            Host.menu(screen, R.id.frd);
            // The share item starts a chooser; the intent to share sits inside it as EXTRA_INTENT.
            Intent share = shadowOf(Host.app()).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
            assertEquals("text/plain", share.getType());
            assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).endsWith("/store/apps/details?id=myapp.fullNtheftalarm"));

            Host.menu(screen, R.id.MoreByDeveloper);
            // The developer page address comes from a string resource, so the test compares with
            // that resource.
            assertEquals(screen.getString(R.string.morebydeveloper),
                    shadowOf(Host.app()).getNextStartedActivity().getDataString());

            Host.menu(screen, R.id.action_settings);
            Host.next(MySettings.class);
        }
    }

    /** Opens the theft-password row of MySettings, reached through the main screen's menu. */
    private static SetPasswordScreen passwordScreen(MainScreen main) {
        Host.menu(main, R.id.action_settings);
        // Opening the row starts SetPasswordScreen, taken from the queue next.
        Host.next(MySettings.class).findViewById(R.id.lltheftPass).performClick();
        return Host.next(SetPasswordScreen.class);
    }

    /** Types a PIN on the PIN screen, taps its button and returns the toast it shows. */
    private static String enter(DeactivateScreen screen, String pin) {
        ((EditText) screen.findViewById(R.id.pin)).setText(pin);
        screen.findViewById(R.id.deactivatebtn).performClick();
        return ShadowToast.getTextOfLatestToast();
    }
}
