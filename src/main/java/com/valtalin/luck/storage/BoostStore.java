/*
 * Persists luck boosts and the single config row in SQLite through LuckDatabaseHelper, opening a
 * fresh helper for each read or write and closing it after. Dates are stored as UTC text from
 * dateFormat, so the active-boost query can compare them as strings against the current time.
 */
package com.valtalin.luck.storage;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import com.valtalin.luck.model.AppConfig;
import com.valtalin.luck.model.LuckBoost;
import com.valtalin.luck.util.LuckDatabaseHelper;

import java.text.ParsePosition;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;

/**
 * Reads and saves boosts and the config row; each call opens and closes a helper.
 */
public class BoostStore {

  public List<LuckBoost> getActiveBoosts(Context context) {
    LuckDatabaseHelper helper = new LuckDatabaseHelper(context);
    // One formatter serves both the query argument and the parsing, so both use UTC at
    // whole-second precision; 12:00:00.750 is stored and compared as 12:00:00.
    SimpleDateFormat format = dateFormat();
    // columns in table order: id, initial_pct, created_at, boost_ends_at, paid
    Cursor cursor = helper.query("luck_boosts", null, "boost_ends_at > ?",
      new String[] {format.format(new Date())}, null, null, "boost_ends_at DESC", null);
    List<LuckBoost> boosts = new ArrayList<>();
    // Rows arrive latest boost_ends_at first; no matching rows gives an empty list.
    while (cursor.moveToNext()) {
      LuckBoost boost = new LuckBoost();
      // Columns are read by position, so this depends on the table's column order.
      boost.setId(cursor.getInt(0));
      boost.setInitialPct(cursor.getInt(1));
      // The ParsePosition form returns null instead of throwing when the text does not parse.
      boost.setCreatedAt(format.parse(cursor.getString(2), new ParsePosition(0)));
      boost.setBoostEndsAt(format.parse(cursor.getString(3), new ParsePosition(0)));
      // Only a stored 1 reads as paid.
      boost.setPaid(cursor.getInt(4) == 1);
      boosts.add(boost);
    }
    cursor.close();
    helper.close();
    return boosts;
  }

  public void saveBoost(Context context, LuckBoost boost) {
    ContentValues values = new ContentValues();
    values.put("id", boost.getId());
    values.put("initial_pct", boost.getInitialPct());
    values.put("created_at", dateFormat().format(boost.getCreatedAt()));
    values.put("boost_ends_at", dateFormat().format(boost.getBoostEndsAt()));
    values.put("paid", boost.isPaid());
    upsert(context, values, boost.getTableName());
  }

  public AppConfig getConfig(Context context) {
    LuckDatabaseHelper helper = new LuckDatabaseHelper(context);
    // Expects config row 1 to exist; column 1 holds the first-access flag, true only when it
    // equals 1.
    Cursor cursor = helper.query("config", null, "id = 1", null, null, null, null, null);
    AppConfig config = new AppConfig();
    cursor.moveToFirst();
    config.setFirstAccess(cursor.getInt(1) == 1);
    cursor.close();
    helper.close();
    return config;
  }

  public void saveConfig(Context context, AppConfig config) {
    ContentValues values = new ContentValues();
    // The fixed id 1 keeps a single config row, the one getConfig reads.
    values.put("id", 1);
    values.put("first_access", config.isFirstAccess());
    upsert(context, values, config.getTableName());
  }

  private void upsert(Context context, ContentValues values, String tableName) {
    LuckDatabaseHelper helper = new LuckDatabaseHelper(context);
    helper.upsert(values, tableName);
    helper.close();
  }

  // the UTC form that CURRENT_TIMESTAMP writes, so dates compare alike
  private static SimpleDateFormat dateFormat() {
    // The zero-padded, fixed-width fields run from year down to seconds, so text order matches
    // time order; Locale.US keeps the digits ASCII.
    SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US);
    format.setTimeZone(TimeZone.getTimeZone("UTC"));
    return format;
  }
}
