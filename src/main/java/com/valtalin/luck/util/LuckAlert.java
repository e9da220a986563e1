/*
 * Posts an expiry notification when the alarm broadcast arrives, but only if BoostStore reports no
 * active boosts. A partial wake lock is held for the length of that check. scheduleAlarm sets a
 * one-shot RTC_WAKEUP alarm that delivers the broadcast back to this receiver after the given
 * number of seconds. Tapping the notification opens LuckActivity with a from_notification extra
 * set to true.
 */
package com.valtalin.luck.util;

import android.app.AlarmManager;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.PowerManager;
import android.support.v4.app.NotificationCompat;

import com.google.firebase.analytics.FirebaseAnalytics;
import com.valtalin.luck.LuckActivity;
import com.valtalin.luck.R;
import com.valtalin.luck.storage.BoostStore;

public class LuckAlert extends BroadcastReceiver {

  @Override
  public void onReceive(Context context, Intent intent) {
    PowerManager powerManager = (PowerManager) context.getSystemService(Context.POWER_SERVICE);

    // The partial wake lock keeps the CPU running between acquire and release, so the store check
    // and the notify call can finish even if the device would otherwise sleep.
    PowerManager.WakeLock wakeLock =  powerManager.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, "luck:wakeLockNotification");

    wakeLock.acquire();

    if (!hasActiveBoosts(context)) {
      showExpiredNotification(context);
    }

    wakeLock.release();
  }

  public void scheduleAlarm(Context context, Integer seconds) {
    AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
    Intent toLuckAlert = new Intent(context, LuckAlert.class);

    // Request code 0 and flags 0 yield the same PendingIntent on every call, so setting a new
    // alarm with it replaces any alarm still pending instead of adding a second one.
    PendingIntent alarmIntent = PendingIntent.getBroadcast(context, 0, toLuckAlert, 0);

    // The seconds value is widened to long before multiplying; 60 seconds gives now plus 60000 ms.
    long triggerAtMillis = System.currentTimeMillis() + seconds * 1000L;

    // RTC_WAKEUP counts against wall-clock time, matching currentTimeMillis above, and wakes the
    // device to deliver the broadcast.
    alarmManager.set(AlarmManager.RTC_WAKEUP, triggerAtMillis, alarmIntent);
  }

  private boolean hasActiveBoosts(Context context) {
    BoostStore store = new BoostStore();

    // Any nonempty list counts as active; which boosts are included is decided by
    // BoostStore.getActiveBoosts.
    return store.getActiveBoosts(context).size() > 0;
  }

  private void showExpiredNotification(Context c) {
    FirebaseAnalytics.getInstance(c).logEvent("notification_showed", null);

    Intent openActivityIntent = new Intent(c, LuckActivity.class);

    openActivityIntent.putExtra("from_notification", true);

    PendingIntent pendingIntent = PendingIntent.getActivity(c, 0, openActivityIntent, 0);

    NotificationCompat.Builder notificationBuilder = new NotificationCompat.Builder(
      c,
      c.getResources().getString(R.string.notification_channel_id_reminders)
    )
      .setSmallIcon(R.drawable.ic_launcher)
      .setContentTitle(c.getResources().getString(R.string.app_name))
      .setContentText(c.getResources().getString(R.string.expired_notification))
      .setPriority(NotificationCompat.PRIORITY_DEFAULT);

    notificationBuilder.setContentIntent(pendingIntent);
    notificationBuilder.setDefaults(NotificationCompat.DEFAULT_ALL);
    notificationBuilder.setAutoCancel(true); // cancel notification when user press it.

    NotificationManager notificationManager = (NotificationManager) c.getSystemService(Context.NOTIFICATION_SERVICE);

    // The fixed id 1 makes each expiry notification replace the previous one instead of stacking.
    notificationManager.notify(1, notificationBuilder.build());
  }
}
