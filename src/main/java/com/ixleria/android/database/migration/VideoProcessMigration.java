/*
 * Version 17 migration. For upgrades that started at version 14 or later it adds six columns to
 * VIDEO_PROCESS and two to USER, then it always creates the StudyRecord table. Each ALTER goes
 * through the instrumentation helper when db is a plain SQLiteDatabase, and through db.execSQL
 * otherwise, with the same SQL in both branches.
 */
package com.ixleria.android.database.migration;

import android.database.sqlite.SQLiteDatabase;

import com.ixleria.android.greendao.StudyRecordDao;
import com.networkbench.agent.impl.instrumentation.NBSSQLiteInstrumentation;

import org.greenrobot.greendao.database.Database;

public class VideoProcessMigration implements Migration {
    @Override
    public void migrate(Database db, int oldVersion) {
        // This compares the starting version, not 17. For example, an upgrade from 13 skips every
        // ALTER but still creates StudyRecord below.
        if (oldVersion >= 14) {
            if (!((Object) db instanceof SQLiteDatabase)) {
                db.execSQL("ALTER TABLE VIDEO_PROCESS ADD VIDEO_NAME default ''");
            } else {
                NBSSQLiteInstrumentation.execSQL((SQLiteDatabase) (Object) db,"ALTER TABLE VIDEO_PROCESS ADD VIDEO_NAME default ''");
            }

            if (!((Object) db instanceof SQLiteDatabase)) {
                db.execSQL("ALTER TABLE VIDEO_PROCESS ADD PRODUCT_NAME default ''");
            } else {
                NBSSQLiteInstrumentation.execSQL((SQLiteDatabase) (Object) db,"ALTER TABLE VIDEO_PROCESS ADD PRODUCT_NAME default ''");
            }

            if (!((Object) db instanceof SQLiteDatabase)) {
                db.execSQL("ALTER TABLE VIDEO_PROCESS ADD COMPLETION_PROGRESS default ''");
            } else {
                NBSSQLiteInstrumentation.execSQL((SQLiteDatabase) (Object) db,"ALTER TABLE VIDEO_PROCESS ADD COMPLETION_PROGRESS default ''");
            }

            if (!((Object) db instanceof SQLiteDatabase)) {
                // IS_UPLOAD and IS_CHU_GUO declare INTEGER. The other columns here declare no
                // type, so SQLite applies no type affinity to them.
                db.execSQL("ALTER TABLE VIDEO_PROCESS ADD IS_UPLOAD INTEGER default '0'");
            } else {
                NBSSQLiteInstrumentation.execSQL((SQLiteDatabase) (Object) db,"ALTER TABLE VIDEO_PROCESS ADD IS_UPLOAD INTEGER default '0'");
            }

            if (!((Object) db instanceof SQLiteDatabase)) {
                db.execSQL("ALTER TABLE VIDEO_PROCESS ADD IS_CHU_GUO INTEGER default '0'");
            } else {
                NBSSQLiteInstrumentation.execSQL((SQLiteDatabase) (Object) db,"ALTER TABLE VIDEO_PROCESS ADD IS_CHU_GUO INTEGER default '0'");
            }

            if (!((Object) db instanceof SQLiteDatabase)) {
                db.execSQL("ALTER TABLE VIDEO_PROCESS ADD TIME default '0'");
            } else {
                NBSSQLiteInstrumentation.execSQL((SQLiteDatabase) (Object) db,"ALTER TABLE VIDEO_PROCESS ADD TIME default '0'");
            }

            if (!((Object) db instanceof SQLiteDatabase)) {
                // USER columns are added here as well. A failing ALTER, such as one for an
                // existing column, throws into onUpgrade, which rebuilds all tables.
                db.execSQL("ALTER TABLE USER ADD COUNTRY_CODE default ''");
            } else {
                NBSSQLiteInstrumentation.execSQL((SQLiteDatabase) (Object) db,"ALTER TABLE USER ADD COUNTRY_CODE default ''");
            }

            if (!((Object) db instanceof SQLiteDatabase)) {
                db.execSQL("ALTER TABLE USER ADD COUNTRY_KEY default ''");
            } else {
                NBSSQLiteInstrumentation.execSQL((SQLiteDatabase) (Object) db,"ALTER TABLE USER ADD COUNTRY_KEY default ''");
            }
        }
        // This sits outside the version check, so it runs for every upgrade that passes version
        // 17, and it throws if the table already exists.
        StudyRecordDao.createTable(db, false);
    }
}
