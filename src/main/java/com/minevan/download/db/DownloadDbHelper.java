/*
 * Creates and upgrades the download SQLite database. A single helper instance is handed to the
 * DAOs, whose connection manager opens it, and SQLiteOpenHelper then calls onCreate for a new file
 * or onUpgrade when the stored version is below VERSION_CODE. The thread_info and down_info tables
 * are always created; downgk_info is created only when DownloadConfig.defaultType is 2, so the
 * downgk_info queries depend on that setting at creation time.
 */
package com.minevan.download.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.minevan.DownloadConfig;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSSQLiteInstrumentation;

@NBSInstrumented
public class DownloadDbHelper extends SQLiteOpenHelper {
    private static final String DB_NAME = "live_download.db";
    private static DownloadDbHelper instance;

    /**
     * Raising this makes SQLiteOpenHelper call onUpgrade on existing databases; the step from 1 to
     * 2 is the only one onUpgrade handles for downgk_info.
     */
    private static final int VERSION_CODE = 2;

    /**
     * Lazily creates the single helper on the first call; later calls return it and ignore their
     * context.
     */
    public static DownloadDbHelper getInstance(Context context) {

        if (instance == null) {
            instance = new DownloadDbHelper(context);
        }

        return instance;
    }

    private DownloadDbHelper(Context context) {
        // With no cursor factory, the platform's default cursors are used.
        super(context, DB_NAME, null, VERSION_CODE);
    }

    /**
     * Runs once when the database file is first created and builds the full current schema, so a
     * fresh install at version 2 already has subject_id and never goes through onUpgrade.
     */
    @Override
    public void onCreate(SQLiteDatabase db) {

        if (!(db instanceof SQLiteDatabase)) {
            // Tracks per-thread byte ranges of a URL: start and end bound the range, and finished
            // holds the progress that the thread DAO writes.
            db.execSQL("create table thread_info(_id integer primary key autoincrement,"
                    + "thread_id integer , url text , start integer , end integer ,finished integer," +
                    "extra text)");
        } else {
            NBSSQLiteInstrumentation.execSQL((SQLiteDatabase) db, "create table thread_info(_id integer primary key autoincrement,"
                    + "thread_id integer , url text , start integer , end integer ,finished integer," +
                    "extra text)");
        }

        if (!(db instanceof SQLiteDatabase)) {
            db.execSQL("create table down_info(_id integer primary key autoincrement,"
                    + "class_id text , finished integer, allsize integer,"
                    + "extra text)");
        } else {
            NBSSQLiteInstrumentation.execSQL((SQLiteDatabase) db, "create table down_info(_id integer primary key autoincrement,"
                    + "class_id text , finished integer, allsize integer,"
                    + "extra text)");
        }
        // This is the table used by DownloadDaoImpl; its columns must include every name that DAO
        // inserts, updates and reads.
        if (DownloadConfig.defaultType == 2) {
            if (!(db instanceof SQLiteDatabase)) {
                db.execSQL("create table downgk_info(_id integer primary key " +
                        "autoincrement," +
                        " down_id text, down_own_id text, class_id text," +
                        " down_status integer, path text, all_size integer," +
                        " finished_size integer, progress_status integer," +
                        " extra text, live_id integer, group_id integer," +
                        " user_product_id long, season_id integer, " +
                        "product_line integer, name text, course_type " +
                        "integer, start_time long, is_user_pause integer, subject_id long)");
            } else {
                NBSSQLiteInstrumentation.execSQL((SQLiteDatabase) db, "create table downgk_info(_id integer primary key " +
                        "autoincrement," +
                        " down_id text, down_own_id text, class_id text," +
                        " down_status integer, path text, all_size integer," +
                        " finished_size integer, progress_status integer," +
                        " extra text, live_id integer, group_id integer," +
                        " user_product_id long, season_id integer, " +
                        "product_line integer, name text, course_type " +
                        "integer, start_time long, is_user_pause integer, subject_id long)");
            }
        }
    }

    /**
     * With defaultType 2, only the step from version 1 to 2 is applied, adding subject_id to
     * existing rows with default '0'; other version pairs leave the schema untouched. For any
     * other type, thread_info and down_info are dropped and recreated empty whatever the versions,
     * so their saved progress is discarded.
     */
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        if (DownloadConfig.defaultType == 2) {
            if (oldVersion == 1 && newVersion == 2) {
                if (!(db instanceof SQLiteDatabase)) {
                    // The new column is declared without a type, so it carries no type affinity;
                    // existing rows read back the default '0'.
                    db.execSQL("ALTER TABLE downgk_info  ADD subject_id  default '0'");
                } else {
                    NBSSQLiteInstrumentation.execSQL((SQLiteDatabase) db, "ALTER TABLE downgk_info  ADD subject_id  default '0'");
                }
            }
        } else {
            // Dropping first lets the following create table succeed without an existence check.
            if (!(db instanceof SQLiteDatabase)) {
                db.execSQL("drop table if exists thread_info");
            } else {
                NBSSQLiteInstrumentation.execSQL((SQLiteDatabase) db, "drop table if exists thread_info");
            }
            if (!(db instanceof SQLiteDatabase)) {
                db.execSQL("create table thread_info(_id integer primary key autoincrement,"
                        + "thread_id integer , url text , start integer , end " +
                        "integer ,finished integer," +
                        "extra text)");
            } else {
                NBSSQLiteInstrumentation.execSQL((SQLiteDatabase) db, "create table thread_info(_id integer primary key autoincrement,"
                        + "thread_id integer , url text , start integer , end " +
                        "integer ,finished integer," +
                        "extra text)");
            }
            if (!(db instanceof SQLiteDatabase)) {
                db.execSQL("drop table if exists down_info");
            } else {
                NBSSQLiteInstrumentation.execSQL((SQLiteDatabase) db, "drop table if exists down_info");
            }
            if (!(db instanceof SQLiteDatabase)) {
                db.execSQL("create table down_info(_id integer primary key autoincrement,"
                        + "class_id text , finished integer, allsize integer,"
                        + "extra text)");
            } else {
                NBSSQLiteInstrumentation.execSQL((SQLiteDatabase) db, "create table down_info(_id integer primary key autoincrement,"
                        + "class_id text , finished integer, allsize integer,"
                        + "extra text)");
            }
        }
    }

}
