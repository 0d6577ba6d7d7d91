/*
 * Full-screen activity shown while the battery alarm sounds. On creation it loads a banner ad,
 * schedules a repeating broadcast to BroadcasatReceiver_BatteryAlarm about every 8 seconds and
 * finishes the main screen. The stop button stops the player held by BatteryService, cancels that
 * broadcast, writes "service" as "off", stops BatteryService and relaunches MainScreen.
 */
package myapp.fullNtheftalarm;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.Toast;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;

public class MyBatteryAlarm extends Activity {

    Button stopbtn;
    SharedPreferences mPrefs;


    @Override
    protected void onCreate(Bundle savedInstanceState) {


        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.my_battery_alarm);


        //For Main Screen Icon-AdView here.
        AdView mAdView = (AdView) findViewById(R.id.adView_batteryAlarm);
        AdRequest adRequest1 = new AdRequest.Builder().build();
        mAdView.loadAd(adRequest1);


        mPrefs = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());

        stopbtn = (Button) findViewById(R.id.stopbtralr);


        Intent intent = new Intent(this, BroadcasatReceiver_BatteryAlarm.class);
        // The click handler cancels through this same PendingIntent, which is why it is final.
        final PendingIntent pendingIntent = PendingIntent.getBroadcast(getApplicationContext(), 0, intent, 0);
        AlarmManager manager = (AlarmManager) getSystemService(ALARM_SERVICE);
        int interval = 8000;

        // setInexactRepeating lets the system shift and batch deliveries, so 8000 ms is a target
        // rather than an exact period; the first one is due at once.
        manager.setInexactRepeating(AlarmManager.RTC_WAKEUP, System.currentTimeMillis(), interval, pendingIntent);

        // getInstance must already hold a MainScreen from an earlier onCreate, since it is
        // dereferenced here.
        MainScreen.getInstance().finish();


        stopbtn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                BatteryService.mMediaPlayer.stop();
                AlarmManager manager1 = (AlarmManager) getSystemService(ALARM_SERVICE);
                manager1.cancel(pendingIntent);
                finish();


                SharedPreferences.Editor editor = mPrefs.edit();
                editor.putString("service", "off");
                editor.apply();

                stopService(new Intent(getApplicationContext(), BatteryService.class));


                Intent i = new Intent(getApplicationContext(), MainScreen.class);
                i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                // setFlags replaces every flag, so the intent carries exactly 1, the value
                // MainScreen's onCreate compares against to finish MySettings.
                i.setFlags(1);

                MyBatteryAlarm.this.startActivity(i);
            }
        });


    }

    /**
     * Back only shows a toast, so the activity is not finished by it.
     */
    @Override
    public void onBackPressed() {
        Toast.makeText(getApplicationContext(),"Stop the Alarm First",Toast.LENGTH_SHORT).show();

    }
}
