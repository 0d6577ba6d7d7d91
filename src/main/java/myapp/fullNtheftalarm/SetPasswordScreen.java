/*
 * Sets the theft PIN and the alarm tone, both saved to the default SharedPreferences as "pin" and
 * "item". A toolbar menu opens settings, a link from a string resource, a share chooser or the
 * store listing. The tone dialog plays a preview of each tapped entry and records its index in
 * mp3. Opening the dialog sets flagtone to 2. Done resolves the PIN, decides whether to keep the
 * stored tone or use mp3, saves both and returns to MainScreen.
 */
package myapp.fullNtheftalarm;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;

public class SetPasswordScreen extends Activity {
    EditText etpass;
    String pin, pin2, pinmPref;
    TextView tvdone, tonebtn;
    SharedPreferences mPrefs;
    /**
     * Used as the saved PIN when the field is blank and the stored PIN is "0000".
     */
    String dfl = "0000";
    Toolbar mToolbar;
    AlertDialog levelDialog;
    /**
     * mp3 is the tone index Done saves. flagtone becomes 2 once the tone dialog has been opened.
     * itemmPref is the stored index read when Done is pressed.
     */
    int c = 0, mp3, flagtone, itemmPref;

    private MediaPlayer mp;
    /**
     * Labels shown in the tone dialog, parallel to resID, so one tapped index picks both the label
     * and the sound.
     */
    private final String[] listContent = {"asa", "danger warning", "police 911", "starting System", "police_siren3d",
            "ambulance_siren", "emergency_flashers", "real_solice_siren", "siren_or_alarm",
            "constant_wail_from_police_siren", "dangeralar_eit3xqka"};
    private final int[] resID = {R.raw.asa, R.raw.dangerwarning, R.raw.police911, R.raw.startingsystems, R.raw.police_siren3d,
            R.raw.ambulance_siren, R.raw.emergency_flashers, R.raw.real_solice_siren, R.raw.siren_or_alarm,
            R.raw.constant_wail_from_police_siren, R.raw.dangeralar_eit3xqka};

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        /* *
        * Initialisation
         */
        super.onCreate(savedInstanceState);
        //windows components
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);

        setContentView(R.layout.setpassword_screen);
        mPrefs = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
        etpass = (EditText) findViewById(R.id.etpass);
        tvdone = (TextView) findViewById(R.id.done);
        tonebtn = (TextView) findViewById(R.id.tonebtn);

        /* *
        * Initilize advertisement
         */

        AdView mAdView1 = (AdView) findViewById(R.id.adViewsetPass1);
        AdRequest adRequest1 = new AdRequest.Builder().build();
        mAdView1.loadAd(adRequest1);
        AdView mAdView2 = (AdView) findViewById(R.id.adViewsetPass2);
        AdRequest adRequest2 = new AdRequest.Builder().build();
        mAdView2.loadAd(adRequest2);

        //Initilize all componets of toolbar with click listner
        mToolbar = (Toolbar) findViewById(R.id.toolbar);
        //settings on toolbar
        mToolbar.inflateMenu(R.menu.main); // Inflate the menu
        mToolbar.setOnMenuItemClickListener(
                new Toolbar.OnMenuItemClickListener() {
                    @Override
                    public boolean onMenuItemClick(MenuItem item) {
                        int id = item.getItemId();
                        switch (id) {
                            case R.id.action_settings:
                                // finish is called before the settings screen starts, so this
                                // activity does not stay beneath it.
                                Intent intent3 = new Intent(getApplicationContext(), MySettings.class);
                                finish();
                                startActivity(intent3);
                                break;
                            case R.id.MoreByDeveloper:
                                Intent intent2 = new Intent(Intent.ACTION_VIEW, Uri.parse(getResources().getString(R.string.morebydeveloper)));
                                startActivity(intent2);
                                break;
                            case R.id.frd:
                                Intent intent = new Intent(Intent.ACTION_SEND);
                                intent.setType("text/plain");
                                intent.putExtra(Intent.EXTRA_SUBJECT, "Full Battery & Theft Alarm");
                                // The package name is appended so the shared link points to this
                                // app's own store listing.
                                String link = "Set Your Battery level and Theft Alarm at - https://play.google.com/store/apps/details?id=" + getPackageName();
                                intent.putExtra(Intent.EXTRA_TEXT, link);
                                startActivity(Intent.createChooser(intent, "Share Application"));
                                break;

                            case R.id.rate:
                                // The market: scheme opens the listing in an installed store app,
                                // with 102 as the request code.
                                Uri uri = Uri.parse("market://details?id=" + getPackageName());
                                Intent goToMarket = new Intent(Intent.ACTION_VIEW, uri);
                                startActivityForResult(goToMarket, 102);
                                break;
                        }
                        // Returning false tells the Toolbar the click was not fully consumed.
                        return false;
                    }
                });

        /* *
        * Add alarm tone
         */
        tonebtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // flagtone is set when the dialog opens, not when a tone is picked. After open and
                // cancel, Done still saves mp3, which is 0 unless a tone was tapped earlier.
                flagtone = 2;
                dialog();
            }
        });
        /* *
        * on clicking done ,set the password in shared prefrenece with alarmtone.
         */

        tvdone.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // A blank field keeps the stored PIN. With no stored PIN, an empty string is
                // saved.
                pin2 = etpass.getText().toString();
                Log.d("pass", "saving pin");
                pinmPref = mPrefs.getString("pin", "");
                itemmPref = mPrefs.getInt("item", 0);
                if (pin2.equals("")) {
                    if (pinmPref.equals("0000")) {
                        pin = dfl;
                    } else {
                        pin = pinmPref;
                    }
                } else {
                    pin = pin2;
                }

                // Unless the tone dialog was opened, the stored index is saved again unchanged,
                // e.g. a stored 3 stays 3.
                if (flagtone != 2) {
                    mp3 = itemmPref;
                }
                SharedPreferences.Editor editor2 = mPrefs.edit();
                editor2.putString("pin", pin);

                // Both keys go in one editor and one apply, so PIN and tone are committed
                // together.
                editor2.putInt("item", mp3);
                editor2.apply();
                Intent intent = new Intent(getApplicationContext(), MainScreen.class);
                startActivity(intent);
                // The field is cleared before finish, so the typed PIN is not left in the widget.
                etpass.setText("");
                finish();
            }
        });

    }

    /* *
    * Open Custom Dialog box for selecting tone for alarm.
     */

    public void dialog() {
        // MyDialogTheme is the style resource applied to this dialog.
        AlertDialog.Builder builder = new AlertDialog.Builder(this, R.style.MyDialogTheme);
        builder.setTitle("Select Tone For Alarm");

        // -1 means no entry starts checked, so nothing plays until the user taps one.
        builder.setSingleChoiceItems(listContent, -1, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int item) {


                // Each tap records the index right away, so "select" only confirms; nothing is
                // saved until Done.
                mp3 = item;
                Log.d("item in main", String.valueOf(mp3));

               // Any previous preview player is stopped and released first, so only one tone plays
               // and only one player is held.
               if (mp != null) {
                    mp.stop();
                    mp.reset();
                    mp.release();
                }
                mp = MediaPlayer.create(getApplicationContext(), resID[item]);
                mp.start();


            }
        });

        builder.setPositiveButton("select", new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int id) {
                // Stops the preview; the chosen index is already in mp3.
                if (mp != null) {
                    mp.stop();
                }

                // The Toast is cancelled after 500 ms by a Handler on the UI thread, shorter than
                // LENGTH_SHORT.
                final Toast toast = Toast.makeText(getApplicationContext(), "Success", Toast.LENGTH_SHORT);
                toast.show();
                Handler handler = new Handler();
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        toast.cancel();
                    }
                }, 500);
            }
        });
        builder.setNegativeButton("cancle", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int id) {
                /* *
                * If any sound is running then stop.
                 */
                if (mp != null) {
                    // Cancel only stops the preview; mp3 keeps the last tapped index, and the
                    // player stays allocated until the next pick or onDestroy.
                    mp.stop();
                }
            }
        });
        // levelDialog keeps a reference to the last dialog built.
        levelDialog = builder.create();

        levelDialog.show();

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Releases whatever preview player the tone dialog left allocated.
        if (mp != null) {
            mp.release();
        }
    }

}
