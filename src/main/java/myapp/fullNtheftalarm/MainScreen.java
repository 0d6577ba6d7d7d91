/*
 * Main screen activity: it reads the saved alarm settings from the default shared preferences,
 * shows the battery percentage and a fill image redrawn on each battery-changed broadcast, and
 * offers two toggle buttons. The charge toggle flips batteryFlag and starts or stops
 * BatteryService. The theft toggle flips the "passflag" preference, posts a notification, saves
 * the PIN and starts or stops MyTheftService. Other activities reach this one through the static
 * instance and through the launching intent's whole flag value, which decides whether MySettings
 * or DeactivateScreen is finished during creation.
 */
package myapp.fullNtheftalarm;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.drawable.BitmapDrawable;
import android.media.MediaPlayer;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.provider.Settings;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;

public class MainScreen extends Activity {
	/**
	 * Default shared preferences; the keys read and written here are "pin", "fullbattery",
	 * "lowbattery", "service", "Theftservice", "passflag" and "item".
	 */
	SharedPreferences mPrefs;
	/**
	 * 1 while the charge button shows the on look, 0 otherwise; set from the "service" preference
	 * in onCreate and flipped by each click on that button.
	 */
	int batteryFlag = 0;
	String pin, fullbattery, lowbattery, fullbatteryservice, lowbatteryservice, mservice_check;
	String batterylevel;
	int flag, level, passflag = 0, mp3;
	ImageView imgHolder, ivcharge, ivtheft, chargeimg;
	TextView tvcharge, tvtheft, tvbatteryper;
	Toolbar mToolbar;
	AlertDialog levelDialog;
	EditText userInput;
	Paint paint;
	/**
	 * PIN saved when the theft alarm is switched on and no PIN is stored yet.
	 */
	String dfl = "0000";
	/**
	 * Set in onCreate to the latest created screen so that other activities can finish it through
	 * getInstance.
	 */
	static MainScreen instance;
	final Context context = this;
	int c = 0;
	private MediaPlayer mp;

	/**
	 * Listed in the same order as resID, so one index selects both a name and its sound.
	 */
	private final String[] listContent = {
			"police_siren3d",
			"ambulance_siren",
			"emergency_flashers",
			"real_solice_siren",
			"siren_or_alarm",
			"constant_wail_from_police_siren",
			"dangeralar_eit3xqka"
	};
	/**
	 * The "item2" intent extra is used as an index into this array, so it must lie from 0 to 6.
	 */
	private final int[] resID = {
			R.raw.police_siren3d,
			R.raw.ambulance_siren,
			R.raw.emergency_flashers,
			R.raw.real_solice_siren,
			R.raw.siren_or_alarm,
			R.raw.constant_wail_from_police_siren,
			R.raw.dangeralar_eit3xqka
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The title feature has to be requested before setContentView, or the platform throws.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(
				WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		setContentView(R.layout.mainscreen);


		mPrefs = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());


		instance = this;      //static instance used by other activities


		//For Main Screen Banner Adview here.
		AdView mAdView = (AdView) findViewById(R.id.adViewmain1);
		AdRequest adRequest1 = new AdRequest.Builder().build();
		mAdView.loadAd(adRequest1);


		//Bottom banner ad.
		AdView mAdView2 = (AdView) findViewById(R.id.adViewmain2);
		AdRequest adRequest2 = new AdRequest.Builder().build();
		mAdView2.loadAd(adRequest2);


		// Read once here; the theft button later saves this value back, or dfl when it is empty.
		pin = mPrefs.getString("pin", "");
		Log.d("pass in mainnscreen", pin + "");

		fullbattery = mPrefs.getString("fullbattery", "");
		lowbattery = mPrefs.getString("lowbattery", "");
		Log.d("my 123", fullbattery + ".." + lowbattery);


		try {
			// The whole flag value is compared rather than a single bit, so a caller must set 55
			// or 1 alone; MyBatteryAlarm launches with 1. An exception from finishing MySettings
			// is caught and logged so the screen still loads.
			if (getIntent().getFlags() == 55) {        //MySettings kill from DeactivateScreen.java
				MySettings.getInstance().finish();
			}      //for exit from MySettings in back
			if (getIntent().getFlags() == 1) {
				MySettings.getInstance().finish();
			}
		} catch (Exception e) {
			Log.d("catch in flag", "");
		}


		// On API 23 and later, writing system settings needs a user grant, so when it is missing
		// the system page for this package is opened on a new task.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
			if (!Settings.System.canWrite(this)) {
				Intent intent = new Intent(Settings.ACTION_MANAGE_WRITE_SETTINGS);
				intent.setData(Uri.parse("package:" + getApplication().getPackageName()));
				intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				startActivity(intent);
			}
		}


		//Storage Permission
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M
				&& ContextCompat.checkSelfPermission(MainScreen.this, Manifest.permission.READ_EXTERNAL_STORAGE)
				!= PackageManager.PERMISSION_GRANTED) {
			// 1234 is the request code handed back to the permission result callback.
			ActivityCompat.requestPermissions(MainScreen.this, new String[]{Manifest.permission.READ_EXTERNAL_STORAGE}, 1234);
		} else {
			if (ContextCompat.checkSelfPermission(this,
					Manifest.permission.READ_EXTERNAL_STORAGE)
					!= PackageManager.PERMISSION_GRANTED) {

				// Should we show an explanation?
				if (ActivityCompat.shouldShowRequestPermissionRationale(this,
						Manifest.permission.READ_CONTACTS)) {

				} else {

					// No explanation needed, we can request the permission.

					ActivityCompat.requestPermissions(this,
							new String[]{Manifest.permission.READ_CONTACTS},
							1234);
				}

			}
		}

		mToolbar = (Toolbar) findViewById(R.id.toolbar);
		mToolbar.inflateMenu(R.menu.main);

		//Overflow Menu.
		mToolbar.setOnMenuItemClickListener(new Toolbar.OnMenuItemClickListener() {
			@Override
			public boolean onMenuItemClick(MenuItem item) {
				// Handle the menu item
				int id = item.getItemId();
				switch (id) {
					case R.id.action_settings:
						// This screen finishes before MySettings starts, so it is not left
						// underneath.
						MainScreen.this.finish();
						Intent i = new Intent(getApplicationContext(), MySettings.class);
						startActivity(i);
						break;

					case R.id.rate:

						Uri uri = Uri.parse("market://details?id=" + getPackageName());
						Intent goToMarket = new Intent(Intent.ACTION_VIEW, uri);
						// Opens the store listing for this package through a market URI, with 102
						// as the request code.
						startActivityForResult(goToMarket, 102);
						break;
					case R.id.frd:

						Intent shareIntent = new Intent(android.content.Intent.ACTION_SEND);
						shareIntent.setType("text/plain");
						shareIntent.putExtra(android.content.Intent.EXTRA_SUBJECT, "Full Battery & Theft Alarm");
						String link = "Set Your Battery level and Theft Alarm at - https://play.google.com/store/apps/details?id=" + MainScreen.this.getPackageName();
						shareIntent.putExtra(android.content.Intent.EXTRA_TEXT, link);
						startActivity(Intent.createChooser(shareIntent, "Share Application"));
						break;
					case R.id.MoreByDeveloper:
						Intent newIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(getResources().getString(R.string.morebydeveloper)));
						startActivity(newIntent);
						break;
				}
				// Returning false leaves each item reported as not handled by this listener.
				return false;
			}
		});
		ivcharge = (ImageView) findViewById(R.id.ivcharge);
		ivtheft = (ImageView) findViewById(R.id.ivtheft);
		imgHolder = (ImageView) findViewById(R.id.chargeimg);
		tvcharge = (TextView) findViewById(R.id.tvcharge);
		tvtheft = (TextView) findViewById(R.id.tvtheft);
		tvbatteryper = (TextView) findViewById(R.id.tvbatteryper);
		paint = new Paint();
		// ACTION_BATTERY_CHANGED is sticky, so the receiver gets the current level right after
		// registration and the percentage shows without waiting for a change.
		registerReceiver(mBatInfoReceiver, new IntentFilter(Intent.ACTION_BATTERY_CHANGED));


		//Check service flags to set button status
		try {
			// The buttons switch to the on look only when the saved flags read "on"; otherwise
			// they keep the look set by the layout. An exception here is logged and the defaults
			// below still run.
			mservice_check = mPrefs.getString("service", "");
			Log.d("service in main", mservice_check);
			if (mservice_check.equals("on")) {
				batteryFlag = 1;
				tvcharge.setTextColor(Color.parseColor("#0b0691"));
				ivcharge.setImageResource(R.drawable.btn_hover);

				Log.d("battery flag :", String.valueOf(batteryFlag));
			}
			if (mPrefs.getString("Theftservice", "").equals("on")) {
				tvtheft.setTextColor(Color.parseColor("#0b0691"));
				ivtheft.setImageResource(R.drawable.theft_hover);
			}
		} catch (Exception e) {
			Log.d("service check in main", "");
		}

		fullbatteryservice = mPrefs.getString("fullbattery", "");
		lowbatteryservice = mPrefs.getString("lowbattery", "");
		Log.d("my main", fullbatteryservice + "..." + lowbatteryservice);

		//Set the initial battery levels (15 and 100 percent) on first run.
		if (lowbatteryservice.equals("")) {
			lowbatteryservice = "15";
			SharedPreferences.Editor editor = mPrefs.edit();
			editor.putString("lowbattery", lowbatteryservice);
			editor.apply();
			Log.d("low s", "null");
		}
		if (fullbatteryservice.equals("")) {
			fullbatteryservice = "100";
			SharedPreferences.Editor editor = mPrefs.edit();
			editor.putString("fullbattery", fullbatteryservice);
			editor.apply();
		}


		ivcharge.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

				// Only the off branch writes "service" (as "off"); the on branch starts
				// BatteryService without writing the preference.
				if (batteryFlag == 1) {
					tvcharge.setTextColor(Color.parseColor("#b5b5b5"));
					ivcharge.setImageResource(R.mipmap.ic_charge_alarm_normal);
					batteryFlag = 0;
					Log.d("battery flag off:", String.valueOf(batteryFlag));

					SharedPreferences.Editor editor = mPrefs.edit();
					editor.putString("service", "off");
					editor.apply();

					stopService(new Intent(getApplicationContext(), BatteryService.class));
				} else {
					batteryFlag = 1;
					tvcharge.setTextColor(Color.parseColor("#0b0691"));
					ivcharge.setImageResource(R.drawable.btn_hover);
					Log.d("battery flag :", String.valueOf(batteryFlag));
					Intent i = new Intent(getApplicationContext(), BatteryService.class);
					startService(i);
				}
			}
		});

		ivtheft.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

				// passflag is reread from preferences on each click instead of trusting the field,
				// so the toggle follows the stored state.
				passflag = mPrefs.getInt("passflag", 0);
				Log.d("passflag", passflag + "");
				// The saved sound index is read and written back unchanged as "item", so an unset
				// value ends up stored as 0.
				mp3 = mPrefs.getInt("item", 0);

				if (passflag == 0) {

					SharedPreferences.Editor editor = mPrefs.edit();
					editor.putInt("passflag", 1);
					editor.apply();


					tvtheft.setTextColor(Color.parseColor("#0b0691"));
					ivtheft.setImageResource(R.drawable.theft_hover);

					sendNotification();

					// With no stored PIN, dfl is saved as the PIN; otherwise the PIN read in
					// onCreate is saved back. Both paths then start MyTheftService.
					if (pin.equals("")) {
						SharedPreferences.Editor editori = mPrefs.edit();
						editori.putInt("item", mp3);
						editori.apply();

						SharedPreferences.Editor editor2 = mPrefs.edit();
						editor2.putString("pin", dfl);
						editor2.apply();
						startService(new Intent(getApplicationContext(), MyTheftService.class));

					} else {
						SharedPreferences.Editor editori = mPrefs.edit();
						editori.putInt("item", mp3);
						editori.apply();
						SharedPreferences.Editor editor2 = mPrefs.edit();
						editor2.putString("pin", pin);
						editor2.apply();
						startService(new Intent(getApplicationContext(), MyTheftService.class));
					}
				} else {
					// Turning off resets passflag to 0 and writes "Theftservice" as "off", which
					// onCreate reads to pick the button look.
					SharedPreferences.Editor editor1 = mPrefs.edit();
					editor1.putInt("passflag", 0);
					editor1.apply();
					tvtheft.setTextColor(Color.parseColor("#b5b5b5"));
					ivtheft.setImageResource(R.mipmap.ic_theft_alarm_normal);

					SharedPreferences.Editor editor = mPrefs.edit();
					editor.putString("Theftservice", "off");
					editor.apply();


					stopService(new Intent(MainScreen.this, MyTheftService.class));
				}

			}
		});

		// A flag value of 5 closes DeactivateScreen; a player for the sound chosen by the "item2"
		// extra (0 when absent) is created, stopped and released at once, and the battery receiver
		// is unregistered, so this screen's percentage stops updating.
		if (getIntent().getFlags() == 5) {
			DeactivateScreen.getInstance().finish();
			mp = MediaPlayer.create(getApplicationContext(), resID[getIntent().getIntExtra("item2", 0)]);    //Fetching Data to play ringtone same as it was before.
			mp.stop();
			mp.release();
			c = 0;
			unregisterReceiver(mBatInfoReceiver);

		}

	}


	/**
	 * Builds the battery picture for a percentage by cutting the full-battery image down to its
	 * bottom part and drawing that over the image imgHolder currently shows, which after the first
	 * update is the previous result. The drawable in imgHolder must be a BitmapDrawable for the
	 * cast to work.
	 */
	public Bitmap doBottomToTopOperation(int percentage) {
		Bitmap bitmapOriginal = ((BitmapDrawable) imgHolder.getDrawable()).getBitmap();
		Bitmap bitmapTarget = BitmapFactory.decodeResource(getResources(), R.drawable.img_battery_full);
		// Rows removed from the top, rounded down by integer division: for a 200-pixel-tall image
		// at 40 percent, 200 * 60 / 100 = 120, so rows 120 to 199 (80 pixels) stay. The kept
		// height is positive and inside the image only for percentages 1 to 100.
		int heightToCrop = (bitmapTarget.getHeight() * (100 - percentage) / 100);
		Bitmap croppedBitmap = Bitmap.createBitmap(bitmapTarget, 0, heightToCrop, bitmapTarget.getWidth(), bitmapTarget.getHeight() - heightToCrop);

		// The result keeps the base bitmap's size and config; the crop is anchored at the
		// bottom-right corner, so a narrower crop stays right-aligned.
		Bitmap bmOverlay = Bitmap.createBitmap(bitmapOriginal.getWidth(), bitmapOriginal.getHeight(), bitmapOriginal.getConfig());
		Canvas canvas = new Canvas(bmOverlay);
		canvas.drawBitmap(bitmapOriginal, new Matrix(), null);
		canvas.drawBitmap(croppedBitmap, canvas.getWidth() - croppedBitmap.getWidth(), canvas.getHeight() - croppedBitmap.getHeight(), new Paint());

		return bmOverlay;
	}


	/**
	 * Shows the "level" extra (0 when absent) as the percentage text and redraws the fill; it runs
	 * on the main thread, so touching the views here is allowed.
	 */
	private BroadcastReceiver mBatInfoReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context arg0, Intent intent) {

			//percentage and battery image
			level = intent.getIntExtra("level", 0);
			tvbatteryper.setText(level + "%");
			imgHolder.setImageBitmap(doBottomToTopOperation(level));

		}

	};


	/**
	 * Posts a notification with the default notification sound that reopens MainScreen when
	 * tapped; the fixed id 0 means each call replaces the earlier one instead of adding another.
	 */
	public void sendNotification() {
		Uri soundUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
		Intent notificationIntent = new Intent(this, MainScreen.class);
		PendingIntent pendingIntent = PendingIntent.getActivity(this, 0, notificationIntent, 0);

		Notification mNotification = new Notification.Builder(this)
				.setContentTitle("Don't Touch My Phone")
				.setContentText("Full Battery & Theft alarm is running...")
				.setSmallIcon(R.mipmap.ic_launcher)
				.setSound(soundUri)
				.setContentIntent(pendingIntent)
				.build();
		NotificationManager notificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
		notificationManager.notify(0, mNotification);
	}


	/**
	 * Returns null before any onCreate; nothing clears the field when a screen finishes.
	 */
	public static MainScreen getInstance() {
		return instance;
	}

	/**
	 * Back restarts BatteryService when "service" reads "on" before finishing; starting a running
	 * service only delivers another start command to it.
	 */
	@Override
	public void onBackPressed() {

		mservice_check = mPrefs.getString("service", "");
		Log.d("service in main", mservice_check);
		if (mservice_check.equals("on")) {
			Intent i = new Intent(getApplicationContext(), BatteryService.class);
			startService(i);
		}
		finish();
	}
}
