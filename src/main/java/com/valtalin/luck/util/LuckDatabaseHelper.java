/*
 * Creates and owns the SQLite database behind the luck_boosts and config tables. The constructor
 * opens one writable connection, which upsert, query, delete and close all share. First creation
 * builds both tables and seeds config row 1 with first_access set to 1. Any version change drops
 * both tables and rebuilds them, discarding every stored row.
 */
package com.valtalin.luck.util;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class LuckDatabaseHelper extends SQLiteOpenHelper {
  private static final String DATABASE_NAME = "goodluckdb";
  private static final int DATABASE_VERSION = 1;
  private SQLiteDatabase database;

  public LuckDatabaseHelper(Context context) {
    super(context, DATABASE_NAME, null, DATABASE_VERSION);
    // getWritableDatabase runs onCreate or onUpgrade here when needed, so the schema exists before
    // any other method touches the database field.
    this.database = super.getWritableDatabase();
  }

  @Override
  public void onCreate(SQLiteDatabase sqLiteDatabase) {
    sqLiteDatabase.execSQL(
            "CREATE TABLE luck_boosts (" +
                    "id INTEGER PRIMARY KEY," +
                    "initial_pct INTEGER," +
                    "created_at DATETIME DEFAULT CURRENT_TIMESTAMP," +
                    "boost_ends_at DATETIME DEFAULT CURRENT_TIMESTAMP," +
                    "paid INTEGER" +
                    ");");

    sqLiteDatabase.execSQL(
            "CREATE TABLE config (" +
                    "id INTEGER PRIMARY KEY," +
                    "first_access INTEGER" +
                    ");"
    );

    sqLiteDatabase.execSQL(
            "INSERT INTO config (id,first_access) VALUES(1,1);"
    );
  }

  @Override
  public void onUpgrade(SQLiteDatabase sqLiteDatabase, int oldVersion, int newVersion) {
    sqLiteDatabase.execSQL("DROP TABLE IF EXISTS luck_boosts;");
    sqLiteDatabase.execSQL("DROP TABLE IF EXISTS config;");
    this.onCreate(sqLiteDatabase);
  }

  @Override
  public void close() {
    // Closes the shared connection opened in the constructor rather than calling the superclass
    // close.
    this.database.close();
  }

  public void upsert(ContentValues content, String tableName) {
    // An id of 5 updates the row where id = 5. A missing, null or 0 id goes to insert instead. An
    // update that matches no row changes nothing and inserts nothing.
    if (content.containsKey("id") && content.getAsInteger("id") != null && content.getAsInteger("id") != 0) {
      Integer id = content.getAsInteger("id");
      this.database.update(tableName, content, "id = " + id, null);
    } else {
      this.database.insert(tableName, null, content);
    }
  }

  public Cursor query(
    String tableName,
    String[] columns,
    String where,
    String[] whereArgs,
    String groupBy,
    String having,
    String orderBy,
    String limit
  ) {
    // Passes the arguments straight through on the shared connection; the caller must close the
    // returned Cursor.
    return this.database.query(
      tableName,
      columns,
      where,
      whereArgs,
      groupBy,
      having,
      orderBy,
      limit
    );
  }

  public int delete(String tableName, String where) {
    // The where clause takes no bound arguments. A null where deletes every row in the table, and
    // the return value is the number of rows removed.
    return this.database.delete(tableName, where, null);
  }
}
