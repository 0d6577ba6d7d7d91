/*
 * Full-screen PIN prompt shown while an alarm sound loops. onCreate loads a banner ad, reads the
 * sound index "item" and the saved "pin" from default shared preferences, starts the looping sound
 * and wires the deactivate button. A matching PIN stops and releases the player, stores
 * "Theftservice" as "off", stops MyTheftService, resets "passflag" to 0 and opens MainScreen. An
 * empty or wrong PIN only shows a short toast, and the sound keeps playing. onPause brings the
 * task back to the front and Back only shows a toast, so the screen stays up until the PIN
 * matches.
 */
package myapp.fullNtheftalarm;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.media.MediaPlayer;
import android.media.Ringtone;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;

public class DeactivateScreen extends Activity {
    final Context context = this;
    SharedPreferences mPrefs;
    TextView deactive;
    EditText et, etpin;
    int item2;
    private MediaPlayer mp;
    Uri uriRingtone;
    Ringtone ringTone;
    String pin1, pin2;
    int d = 0;
    /**
     * Set to the most recently created screen in onCreate and returned by getInstance; null before
     * the first onCreate.
     */
    static DeactivateScreen instance;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.deactivescreen);

        instance = this;

        AdView mAdView = (AdView) findViewById(R.id.adViewdeactive);
        AdRequest adRequest1 = new AdRequest.Builder().build();
        mAdView.loadAd(adRequest1);


        mPrefs = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
        deactive = (TextView) findViewById(R.id.deactivatebtn);
        etpin = (EditText) findViewById(R.id.pin);
        // The sound index comes from preferences, not from the "item2" extra callers put in the
        // intent; it must be 0 to 10 to index resID.
        item2 = mPrefs.getInt("item", 0);
        Log.d("item2", String.valueOf(item2));

        // alarm sound selected by the user, looped until the PIN matches
        mp = MediaPlayer.create(getApplicationContext(), resID[item2]);
        mp.start();
        mp.setLooping(true);

        // The typed text is compared with this as an exact string; it is empty when no PIN was
        // saved.
        pin1 = mPrefs.getString("pin", "");

        deactive.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                pin2 = etpin.getText().toString();

                if (pin2.equals("")) {

                    final Toast toast = Toast.makeText(getApplicationContext(), "Enter PIN", Toast.LENGTH_SHORT);
                    toast.show();

                    // Cancels the toast after 500 ms, shorter than LENGTH_SHORT, so it only
                    // flashes.
                    Handler handler = new Handler();
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            toast.cancel();
                        }
                    }, 500);
                    // Calling start on a player that is already playing leaves it playing, so the
                    // alarm continues.
                    mp.start();

                } else if (pin2.equals(pin1)) {
                    // The player is stopped and released, as the screen finishes right after.
                    mp.stop();
                    mp.release();
                    final Toast toast = Toast.makeText(getApplicationContext(), "Match PIN", Toast.LENGTH_SHORT);
                    toast.show();

                    Handler handler = new Handler();
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            toast.cancel();
                        }
                    }, 500);

                    // "Theftservice" is set to "off" before the service is stopped, so saved state
                    // already shows it off.
                    SharedPreferences.Editor editors = mPrefs.edit();
                    editors.putString("Theftservice", "off");
                    editors.apply();
                    stopService(new Intent(getApplicationContext(), MyTheftService.class));

                    SharedPreferences.Editor editor = mPrefs.edit();
                    editor.putInt("passflag", 0);
                    editor.apply();
                    // finish only schedules the close, so MainScreen is still started by the lines
                    // below.
                    finish();
                    Intent i = new Intent(getApplicationContext(), MainScreen.class);
                    // Passes the sound index on; NO_HISTORY drops MainScreen from the back stack
                    // once the user leaves it.
                    i.putExtra("item2", item2);
                    i.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_FROM_BACKGROUND);
                    i.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
                    startActivity(i);


                } else {
                    final Toast toast = Toast.makeText(getApplicationContext(), "Invalid PIN", Toast.LENGTH_SHORT);
                    toast.show();

                    Handler handler = new Handler();
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            toast.cancel();
                        }
                    }, 500);
                    mp.start();

                }
                d = 0;
            }

        });

    }


    /**
     * Alarm sounds indexed by the saved "item" value; eleven entries give valid indices 0 to 10,
     * in the same order as the table in Diactive.
     */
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

    public static DeactivateScreen getInstance() {
        return instance;
    }

    @Override
    protected void onPause() {
        super.onPause();

        // keep this screen in front until the PIN is entered
        ActivityManager activityManager = (ActivityManager) getApplicationContext()
                .getSystemService(Context.ACTIVITY_SERVICE);

        // Runs on every pause, such as when Home is pressed, pulling this task back in front until
        // finish is called.
        activityManager.moveTaskToFront(getTaskId(), 0);
    }

    @Override
    public void onBackPressed() {
        // super.onBackPressed is not called, so Back never closes the screen and only shows the
        // "Invalid PIN" toast.
        final Toast toast = Toast.makeText(getApplicationContext(), "Invalid PIN", Toast.LENGTH_SHORT);
        toast.show();
        Handler handler = new Handler();
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                toast.cancel();
            }
        }, 500);

    }


}
