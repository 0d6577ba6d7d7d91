/*
 * Plays the device's default alarm ringtone each time a broadcast arrives, logging instead of
 * crashing if lookup or playback throws.
 */
package myapp.fullNtheftalarm;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.media.Ringtone;
import android.media.RingtoneManager;
import android.net.Uri;
import android.util.Log;

public class BroadcasatReceiver_BatteryAlarm extends BroadcastReceiver {
 @Override
 public void onReceive(Context context, Intent intent) {
   try {

    Uri notification = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_ALARM);
    if (notification == null) {
     notification = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_ALARM);
    }

    // A Ringtone plays once, without looping, and nothing here stops it.
    Ringtone r = RingtoneManager.getRingtone(context, notification);
    r.play();
   } catch (Exception e) {
    Log.d("catch in broadcast","");
   }
 }
}
