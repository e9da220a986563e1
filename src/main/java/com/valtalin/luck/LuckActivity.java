/*
 * Runs the luck screen. On start it sets up the reminder channel, logs an event when opened from a
 * notification, welcomes first-time users and animates the meter to the newest active boost. The
 * boost button stores a day-long boost, schedules a LuckAlert alarm for its end and animates the
 * new value.
 */
package com.valtalin.luck;

import android.app.Activity;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.os.Bundle;
import android.widget.ProgressBar;
import android.widget.Toast;

import com.google.firebase.analytics.FirebaseAnalytics;
import com.valtalin.luck.model.AppConfig;
import com.valtalin.luck.model.LuckBoost;
import com.valtalin.luck.storage.BoostStore;
import com.valtalin.luck.util.LuckAlert;
import com.valtalin.luck.util.ProgressAnimator;

import java.util.Date;
import java.util.List;
import java.util.Random;

/**
 * Shows the newest active boost's luck; Boost starts one for a day.
 */
public class LuckActivity extends Activity {
  /**
   * One day in seconds, 86,400, used both for the boost's end time and for the alarm delay, so the
   * reminder fires as the boost expires.
   */
  private static final int BOOST_SECONDS = 24 * 60 * 60;
  private BoostStore store = new BoostStore();
  private ProgressBar progressBar;

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_luck);
    this.progressBar = findViewById(R.id.luck_meter);
    findViewById(R.id.boost_button).setOnClickListener(view -> boost());

    // the channel that LuckAlert posts to
    getSystemService(NotificationManager.class).createNotificationChannel(new NotificationChannel(
      getString(R.string.notification_channel_id_reminders),
      getString(R.string.app_name),
      NotificationManager.IMPORTANCE_DEFAULT
    ));

    // The tests show that LuckAlert's notification opens this activity with this extra set to
    // true.
    if (getIntent().getBooleanExtra("from_notification", false)) {
      FirebaseAnalytics.getInstance(this).logEvent("notification_opened", null);
    }

    AppConfig config = this.store.getConfig(this);
    if (config.isFirstAccess()) {
      Toast.makeText(this, R.string.welcome, Toast.LENGTH_LONG).show();
      // Saved at once, so later starts read false and show no welcome.
      config.setFirstAccess(false);
      this.store.saveConfig(this, config);
    }

    List<LuckBoost> boosts = this.store.getActiveBoosts(this);
    // Boosts come latest end first, so index 0 is the newest; with none active the meter goes to
    // 0.
    showLuck(boosts.isEmpty() ? 0 : boosts.get(0).getInitialPct());
  }

  private void boost() {
    LuckBoost boost = new LuckBoost();
    Date now = new Date();
    boost.setCreatedAt(now);
    // The 1000L makes this long arithmetic: 86,400 × 1000 = 86,400,000 ms added to now.
    boost.setBoostEndsAt(new Date(now.getTime() + BOOST_SECONDS * 1000L));
    // nextInt(100) gives 0 to 99, so the stored percentage is 1 to 100.
    boost.setInitialPct(1 + new Random().nextInt(100));
    this.store.saveBoost(this, boost);
    new LuckAlert().scheduleAlarm(this, BOOST_SECONDS);
    showLuck(boost.getInitialPct());
  }

  private void showLuck(int pct) {
    new Thread(new ProgressAnimator(0, pct, this.progressBar)).start();
  }
}
