package myapp.fullNtheftalarm;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Intent;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class MainScreenTest {

    @Test
    public void startShowsBatteryLevelAndStoresDefaultLevels() {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
        Intent battery = new Intent(Intent.ACTION_BATTERY_CHANGED);
        battery.putExtra("level", 57);
        battery.putExtra("scale", 100);
        app.sendStickyBroadcast(battery);

        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        MainScreen main = Robolectric.buildActivity(MainScreen.class, launch).setup().get();

        assertEquals("57%", ((TextView) main.findViewById(R.id.tvbatteryper)).getText().toString());
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(app);
        assertEquals("15", prefs.getString("lowbattery", ""));
        assertEquals("100", prefs.getString("fullbattery", ""));
    }
}
