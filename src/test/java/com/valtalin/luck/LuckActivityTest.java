/*
 * Robolectric tests drive LuckActivity, BoostStore, LuckAlert and ProgressAnimator together. They
 * start the activity, click the boost button, call the alert receiver directly and inspect the
 * shadow toast, notification and alarm managers. Boosts go through the real store, so the expected
 * values rely on its UTC whole-second dates and its latest-end-first order.
 */
package com.valtalin.luck;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.widget.ProgressBar;

import com.valtalin.luck.model.LuckBoost;
import com.valtalin.luck.storage.BoostStore;
import com.valtalin.luck.util.LuckAlert;
import com.valtalin.luck.util.ProgressAnimator;

import java.util.Date;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager.ScheduledAlarm;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class LuckActivityTest {
  private Context context = RuntimeEnvironment.getApplication();
  private BoostStore store = new BoostStore();
  /**
   * Truncated to whole seconds because the store drops milliseconds; 1,234 ms becomes 1,000, so
   * dates read back compare exactly.
   */
  private long now = System.currentTimeMillis() / 1000 * 1000;

  @Test
  public void welcomeShowsOnFirstStartOnly() {
    Robolectric.setupActivity(LuckActivity.class);
    assertEquals(this.context.getString(R.string.welcome), ShadowToast.getTextOfLatestToast());
    ShadowToast.reset();
    // The second start reads the config saved by the first, so no toast appears.
    Robolectric.setupActivity(LuckActivity.class);
    assertEquals(0, ShadowToast.shownToastCount());
  }

  @Test
  public void boostIsStoredShownAndRemindedADayAhead() throws Exception {
    LuckActivity activity = Robolectric.setupActivity(LuckActivity.class);
    // Taken before the click, so the expected trigger is this time plus 86,400,000 ms, within
    // assertAlarmAt's tolerance.
    long clicked = System.currentTimeMillis();
    activity.findViewById(R.id.boost_button).performClick();
    List<LuckBoost> boosts = this.store.getActiveBoosts(this.context);
    assertEquals(1, boosts.size());
    int pct = boosts.get(0).getInitialPct();
    ProgressBar meter = activity.findViewById(R.id.luck_meter);
    // The animator runs on its own thread; this polls up to 100 × 50 ms = 5 s for the meter to
    // reach the stored value.
    for (int i = 0; i < 100 && meter.getProgress() != pct; i++) {
      Thread.sleep(50);
    }
    assertEquals(pct, meter.getProgress());
    assertAlarmAt(clicked + 86400000L);
  }

  @Test
  public void alertNotifiesOnlyWhileNoBoostIsActive() {
    LuckActivity activity = Robolectric.setupActivity(LuckActivity.class);
    // A boost that ended a minute ago is not active, so the alert should post notification 1.
    save(7, this.now - 60000);
    NotificationManager manager = this.context.getSystemService(NotificationManager.class);
    new LuckAlert().onReceive(this.context, new Intent());
    Notification notification = shadowOf(manager).getNotification(1);
    assertEquals(this.context.getString(R.string.app_name), shadowOf(notification).getContentTitle());
    assertEquals(this.context.getString(R.string.expired_notification), shadowOf(notification).getContentText());
    assertEquals("reminders", notification.getChannelId());
    assertEquals(Notification.FLAG_AUTO_CANCEL, notification.flags & Notification.FLAG_AUTO_CANCEL);
    Intent opened = shadowOf(notification.contentIntent).getSavedIntent();
    assertEquals(LuckActivity.class.getName(), opened.getComponent().getClassName());
    assertTrue(opened.getBooleanExtra("from_notification", false));

    // After the clear, the click stores a day-long active boost, so the same alert must post
    // nothing.
    manager.cancelAll();
    activity.findViewById(R.id.boost_button).performClick();
    new LuckAlert().onReceive(this.context, new Intent());
    assertEquals(0, shadowOf(manager).size());
  }

  @Test
  public void alarmThirtyDaysAheadDoesNotWrap() {
    // 30 × 86,400 = 2,592,000 s, which is 2,592,000,000 ms, above Integer.MAX_VALUE of
    // 2,147,483,647; the alarm lands 30 days ahead only if the millisecond value is computed as a
    // long.
    new LuckAlert().scheduleAlarm(this.context, 30 * 24 * 60 * 60);
    assertAlarmAt(this.now + 30 * 86400000L);
  }

  @Test
  public void animatorEndsAtMaxForOddGap() {
    ProgressBar bar = new ProgressBar(this.context, null, android.R.attr.progressBarStyleHorizontal);
    // Calling run() directly keeps the animation on this thread, so the result is checked without
    // waiting.
    new ProgressAnimator(0, 7, bar).run();
    assertEquals(7, bar.getProgress());
  }

  @Test
  public void activeBoostsComeNewestEndFirst() {
    save(42, this.now + 60000);
    // This boost ends later, so its 9 must come first even though it was saved second.
    save(9, this.now + 120000);
    LuckBoost newest = this.store.getActiveBoosts(this.context).get(0);
    assertEquals(9, (int) newest.getInitialPct());
    assertEquals(this.now + 120000, newest.getBoostEndsAt().getTime());
  }

  private void save(int pct, long endsAt) {
    LuckBoost boost = new LuckBoost();
    boost.setInitialPct(pct);
    boost.setCreatedAt(new Date(this.now));
    boost.setBoostEndsAt(new Date(endsAt));
    this.store.saveBoost(this.context, boost);
  }

  private void assertAlarmAt(long expected) {
    ScheduledAlarm alarm = shadowOf(this.context.getSystemService(AlarmManager.class)).getNextScheduledAlarm();
    assertEquals(LuckAlert.class.getName(), shadowOf(alarm.operation).getSavedIntent().getComponent().getClassName());
    // Allows 5,000 ms of drift between the computed expectation and the scheduled trigger.
    assertEquals(expected, alarm.getTriggerAtMs(), 5000d);
  }
}
