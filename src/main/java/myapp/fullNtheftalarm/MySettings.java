/*
 * Shows the full-battery and low-battery alarm levels and lets the user change them, keeping both
 * as strings in the default SharedPreferences under "fullbattery" and "lowbattery". On first
 * display it stores "100" and "15" when those keys are empty. Each numeric dialog saves its level,
 * sets "service" to "on" and starts BatteryService. onCreate also loads two banner ads and an
 * interstitial that shows as soon as it loads. It closes MainScreen's instance, opens
 * SetPasswordScreen from the theft row, and relaunches MainScreen on back navigation.
 */
package myapp.fullNtheftalarm;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v7.widget.Toolbar;
import android.text.InputType;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;

public class MySettings extends Activity {

    /**
     * Holds the activity itself so the anonymous click listeners below can build dialogs and
     * EditTexts with an Activity context rather than the listener object.
     */
    final Context context = this;
    LinearLayout llfullbattery, lllowbattery,lltheftRingTone, lltheftpass;
    TextView tvFullbattery, tvLowbattery;
    /**
     * fullbattery2 and lowbattery end up holding the value each dialog saves and displays, after
     * any fallback to the stored or default level is applied.
     */
    String fullbattery, fullbattery2, lowbattery = "null", lowbatteryservice,
            fullbatteryservice, mservice_check, theftpass = "0";
    SharedPreferences preferences, mPrefs;
    Toolbar mToolbar;
    /**
     * Set in onCreate so other classes can reach this activity through getInstance; it keeps
     * pointing at the most recently created instance, even after that one finishes.
     */
    static MySettings instance;
    InterstitialAd mInterstitialAd;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // requestWindowFeature must run before setContentView, so these two window calls stay
        // above the layout inflation.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.mysettings);
        AdView mAdView1 = (AdView) findViewById(R.id.adViewmysetting1);
        AdView mAdView2 = (AdView) findViewById(R.id.adViewmysetting2);

        mInterstitialAd = new InterstitialAd(this);
        mInterstitialAd.setAdUnitId(getString(R.string.full_ad_unit_id));
        // One AdRequest serves both banners and the interstitial.
        AdRequest adRequest = new AdRequest.Builder().build();
        mAdView1.loadAd(adRequest);
        mAdView2.loadAd(adRequest);
        mInterstitialAd.loadAd(adRequest);
        // onAdLoaded calls showAD, so the interstitial appears as soon as it finishes loading
        // rather than at a fixed point in the flow.
        mInterstitialAd.setAdListener(new AdListener() {
            public void onAdLoaded() {
                showAD();

            }
        });


        /* *
         * Initialization.
          */
        instance = this;
        // Finishes the MainScreen activity, so leaving this screen relies on back and
        // onBackPressed starting MainScreen again.
        MainScreen.getInstance().finish();
        mPrefs = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
        llfullbattery = (LinearLayout) findViewById(R.id.llfullbattery);
        lllowbattery = (LinearLayout) findViewById(R.id.llLowbattery);
        lltheftpass = (LinearLayout) findViewById(R.id.lltheftPass);
        tvFullbattery = (TextView) findViewById(R.id.tvfullbattery);
        tvLowbattery = (TextView) findViewById(R.id.tvlowbattery);
        // Both levels are read as strings, and a missing key yields "" so the default checks below
        // can detect it.
        fullbatteryservice = mPrefs.getString("fullbattery", "");
        lowbatteryservice = mPrefs.getString("lowbattery", "");

        /* *
         * if low battry level is empty then set 15 as default low level.
         * if full battry level is empty then set 100 as default full battery level
          */

        if (lowbatteryservice.equals("")) {
            // The default is written back to preferences, not only held locally, so later reads of
            // "lowbattery" also see "15".
            lowbatteryservice = "15";
            SharedPreferences.Editor editor2 = mPrefs.edit();
            editor2.putString("lowbattery", lowbatteryservice);
            editor2.apply();
            Log.d("low s", "null");
        }
        if (fullbatteryservice.equals("")) {
            fullbatteryservice = "100";
            SharedPreferences.Editor editor1 = mPrefs.edit();
            editor1.putString("fullbattery", fullbatteryservice);
            editor1.apply();
        }

        /* *
        * Show full battery level and low battery level.
         */
        Log.d("fullser - lows", fullbatteryservice + "..." + lowbatteryservice);
        // Shows the resolved levels, e.g. "100%" and "15%" on a first run.
        tvFullbattery.setText(fullbatteryservice + "%");
        tvLowbattery.setText(lowbatteryservice + "%");

        /* *
         * change full battry alarm level.
         */
        llfullbattery.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                //calling dialog box
                AlertDialog.Builder alert = new AlertDialog.Builder(context);
                alert.setMessage("Enter Full Battry Level");
                // Set an EditText view to get user input
                final EditText input = new EditText(context);
                // A number-only input type, so only digits are typed; no range check follows, so a
                // value such as "250" is saved unchanged.
                input.setInputType(InputType.TYPE_CLASS_NUMBER);
                alert.setView(input);

                //positive button of dialogue
                alert.setPositiveButton("OK", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int whichButton) {
                        // Blank input falls back to the stored level, or "100" if none is stored.
                        // Example: stored "90" and OK on an empty field rewrites "90".
                        fullbattery2 = input.getEditableText().toString();
                        Log.d("my full edit", "" + fullbattery2);
                        if (fullbattery2.equals("")) {
                            fullbattery = mPrefs.getString("fullbattery", "");
                            if (fullbattery.equals("")) {
                                fullbattery2 = "100";
                            } else {
                                fullbattery2 = fullbattery;
                            }
                        }

                        /* *
                         * set full battry level & runing service.
                         */

                        SharedPreferences.Editor editorfb = mPrefs.edit();
                        // The level and the "service" flag are written in two separate apply
                        // calls, each committed asynchronously.
                        editorfb.putString("fullbattery", fullbattery2);
                        editorfb.apply();
                        SharedPreferences.Editor editor3 = mPrefs.edit();
                        editor3.putString("service", "on");
                        editor3.apply();
                        tvFullbattery.setText(fullbattery2 + "%");
                        // startService runs on every OK; if BatteryService is already running,
                        // this delivers another start command to it.
                        Intent i = new Intent(getApplicationContext(), BatteryService.class);
                        startService(i);
                    }
                });
                //nagative button of dialogue
                alert.setNegativeButton("CANCEL", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int whichButton) {
                        // Cancel leaves the stored level and the displayed text untouched.
                        dialog.cancel();
                    }
                });
                final AlertDialog alertDialog = alert.create();
                alertDialog.show();

            }
        });

        /* *
             * when clicking the low battry level layout a dialog opens
             * to enter the low battery alarm level.
              */
        lllowbattery.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                //calling dialog box
                AlertDialog.Builder alert = new AlertDialog.Builder(context);
                alert.setMessage("Enter Low Battry Level");
                // Set an EditText view to get user input
                final EditText input = new EditText(context);
                input.setInputType(InputType.TYPE_CLASS_NUMBER);
                alert.setView(input);
                //positiive button of dialogue
                alert.setPositiveButton("OK", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int whichButton) {
                        // Same fallback as the full-battery dialog, with "15" as the default; each
                        // branch writes "lowbattery", so the resolved value is always persisted.
                        lowbattery = input.getEditableText().toString();
                        if (lowbattery.equals("")) {

                            lowbattery = mPrefs.getString("lowbattery", "");
                            if (lowbattery.equals("")) {
                                lowbattery = "15";
                                SharedPreferences.Editor editor2 = mPrefs.edit();
                                editor2.putString("lowbattery", lowbattery);
                                editor2.apply();
                            } else {
                                SharedPreferences.Editor editor2 = mPrefs.edit();
                                editor2.putString("lowbattery", lowbattery);
                                editor2.apply();

                            }
                        } else {
                            SharedPreferences.Editor editor2 = mPrefs.edit();
                            editor2.putString("lowbattery", lowbattery);
                            editor2.apply();

                        }
                        /* *
                         * set low battry level & runing service.
                         */
                        SharedPreferences.Editor editor3 = mPrefs.edit();
                        editor3.putString("service", "on");
                        editor3.apply();

                        // The label is updated only after the level is saved, so the screen
                        // matches what was stored.
                        tvLowbattery.setText(lowbattery + "%");
                        Intent i = new Intent(getApplicationContext(), BatteryService.class);
                        startService(i);
                    }
                });
                //nagative button of dialogue
                alert.setNegativeButton("CANCEL", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int whichButton) {
                        dialog.cancel();
                    }
                });
                final AlertDialog alertDialog = alert.create();
                alertDialog.show();


            }
        });

        /* *
         * when clicking the theft password layout it opens the activity for changing the theft password.
          */
        lltheftpass.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Finishing here keeps this screen out of the back stack; SetPasswordScreen's Done
                // button starts MainScreen instead.
                Intent intent = new Intent(getApplicationContext(), SetPasswordScreen.class);
                startActivity(intent);
                finish();
            }
        });

    }

    /*
    * back button on click goes back to the main screen
     */
    public void back(View view) {
        // The (View) parameter is the method form that an android:onClick attribute in an XML
        // layout requires.
        finish();
        Intent intent = new Intent(getApplicationContext(), MainScreen.class);
        startActivity(intent);
    }

    /**
     * Returns null until onCreate has run once.
     */
    public static MySettings getInstance() {
        return instance;
    }

    public void onBackPressed() {
        finish();
        Intent intent = new Intent(getApplicationContext(), MainScreen.class);
        intent.setFlags(55);
        startActivity(intent);
        // The default back handling runs after the MainScreen launch has been requested.
        super.onBackPressed();
    }

    public void showAD() {
        // The isLoaded guard makes calls before the interstitial arrives do nothing.
        if (mInterstitialAd.isLoaded()) {
            mInterstitialAd.show();
        }
    }

}
