/*
 * Checks MainScreen on launch and on back: a first start without storage access asks for it, shows
 * the battery level and stores default low and full levels, while stored "on" states set both
 * toggle icons.
 */
package myapp.fullNtheftalarm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.widget.ImageView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MainScreenTest {

    @Test
    public void firstStartAsksForStorageAndShowsBatteryLevelAndStoresDefaultLevels() {
        // Launching without the grant lets the test see the storage request.
        MainScreen main = Host.launchBeforeStorageGranted(57);

        assertEquals(Manifest.permission.READ_EXTERNAL_STORAGE, shadowOf(main).getLastRequestedPermission().requestedPermissions[0]);
        assertEquals("57%", ((TextView) main.findViewById(R.id.tvbatteryper)).getText().toString());
        assertEquals("15", Host.prefs().getString("lowbattery", ""));
        assertEquals("100", Host.prefs().getString("fullbattery", ""));
    }

    @Test
    public void storedStateShowsTogglesOnAndBackRestartsBatteryWatch() {
        // Stored before launch, so startup must read them.
        Host.prefs().edit().putString("service", "on").putString("Theftservice", "on").apply();
        MainScreen main = Host.launch(57);
        assertEquals(R.drawable.btn_hover, shadowOf(((ImageView) main.findViewById(R.id.ivcharge)).getDrawable()).getCreatedFromResId());
        assertEquals(R.drawable.theft_hover, shadowOf(((ImageView) main.findViewById(R.id.ivtheft)).getDrawable()).getCreatedFromResId());

        // Back finishes the screen and, with the watch on, starts BatteryService again.
        main.onBackPressed();
        assertEquals(BatteryService.class.getName(), shadowOf(Host.app()).getNextStartedService().getComponent().getClassName());
        assertTrue(main.isFinishing());
    }
}
