/*
 * Version 16 migration. It always creates the ZTCHomeDBCacheData table, then, for upgrades that
 * started at version 14 or later, adds four columns to LAST_LEARNING and IS_FINISHED to
 * VIDEO_PROCESS. Each ALTER goes through the instrumentation helper when db is a plain
 * SQLiteDatabase, and through db.execSQL otherwise.
 */
package com.ixleria.android.database.migration;

import android.database.sqlite.SQLiteDatabase;

import com.ixleria.android.greendao.ZTCHomeDBCacheDataDao;
import com.networkbench.agent.impl.instrumentation.NBSSQLiteInstrumentation;

import org.greenrobot.greendao.database.Database;

public class LastLearningMigration implements Migration {
    @Override
    public void migrate(Database db, int oldVersion) {
        // This runs before the version check, so it runs for every starting version, and it throws
        // if the table already exists.
        ZTCHomeDBCacheDataDao.createTable(db, false);
        if (oldVersion >= 14) {
            // SQLite rejects adding a column that already exists. The exception reaches onUpgrade,
            // which rebuilds every table.
            if (!((Object) db instanceof SQLiteDatabase)) {
                db.execSQL("ALTER TABLE LAST_LEARNING ADD SUBJECT_ID default '0'");
            } else {
                NBSSQLiteInstrumentation.execSQL((SQLiteDatabase) (Object) db,"ALTER TABLE LAST_LEARNING ADD SUBJECT_ID default '0'");
            }

            if (!((Object) db instanceof SQLiteDatabase)) {
                db.execSQL("ALTER TABLE LAST_LEARNING ADD BEGIN_DATE default ''");
            } else {
                NBSSQLiteInstrumentation.execSQL((SQLiteDatabase) (Object) db,"ALTER TABLE LAST_LEARNING ADD BEGIN_DATE default ''");
            }

            if (!((Object) db instanceof SQLiteDatabase)) {
                db.execSQL("ALTER TABLE LAST_LEARNING ADD END_DATE default ''");
            } else {
                NBSSQLiteInstrumentation.execSQL((SQLiteDatabase) (Object) db,"ALTER TABLE LAST_LEARNING ADD END_DATE default ''");
            }

            if (!((Object) db instanceof SQLiteDatabase)) {
                db.execSQL("ALTER TABLE LAST_LEARNING ADD VIDEO_NAME default ''");
            } else {
                NBSSQLiteInstrumentation.execSQL((SQLiteDatabase) (Object) db,"ALTER TABLE LAST_LEARNING ADD VIDEO_NAME default ''");
            }

            // VIDEO_PROCESS gets IS_FINISHED in this class. An upgrade starting at 16 or later
            // never runs it, because onUpgrade begins at oldVersion + 1.
            if (!((Object) db instanceof SQLiteDatabase)) {
                db.execSQL("ALTER TABLE VIDEO_PROCESS ADD IS_FINISHED default '0'");
            } else {
                NBSSQLiteInstrumentation.execSQL((SQLiteDatabase) (Object) db,"ALTER TABLE VIDEO_PROCESS ADD IS_FINISHED default '0'");
            }

        }
    }
}
