/*
 * Adds four USER columns, only for old schema versions 14 and up, each with a declared type and
 * default. LEARNING_SUMMARY_URL and REGISTER_TIME are TEXT with empty strings, WX_STATUS is
 * INTEGER with '-1', and NEED_LEARNING_SUMMARY is INTEGER with false. Each statement goes through
 * NBSSQLiteInstrumentation when db is an android SQLiteDatabase and through db.execSQL otherwise.
 */
package com.ixleria.android.database.migration;

import android.database.sqlite.SQLiteDatabase;

import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSSQLiteInstrumentation;

/**
 * 添加字段User  NEED_LEARNING_SUMMARY、REGISTER_TIME、WX_STATUS、LEARNING_SUMMARY_URL
 */
@NBSInstrumented
public class UserLearningSummaryMigration implements Migration {
    @Override
    public void migrate(org.greenrobot.greendao.database.Database db, int oldVersion) {
        if (oldVersion >= 14) {

            if (!((Object) db instanceof SQLiteDatabase)) {
                db.execSQL("ALTER TABLE USER ADD LEARNING_SUMMARY_URL TEXT default ''");
            } else {
                NBSSQLiteInstrumentation.execSQL((SQLiteDatabase) (Object) db, "ALTER TABLE USER ADD LEARNING_SUMMARY_URL TEXT default ''");
            }

            if (!((Object) db instanceof SQLiteDatabase)) {
                // WX_STATUS defaults to '-1' rather than 0, so existing users read that default
                // after the upgrade.
                db.execSQL("ALTER TABLE USER ADD WX_STATUS INTEGER default '-1'");
            } else {
                NBSSQLiteInstrumentation.execSQL((SQLiteDatabase) (Object) db, "ALTER TABLE USER ADD WX_STATUS INTEGER default '-1'");
            }

            if (!((Object) db instanceof SQLiteDatabase)) {
                // SQLite accepts the doubled space after ADD in this statement and the next, and
                // it has no effect.
                db.execSQL("ALTER TABLE USER ADD  REGISTER_TIME TEXT default ''");
            } else {
                NBSSQLiteInstrumentation.execSQL((SQLiteDatabase) (Object) db, "ALTER TABLE USER ADD  REGISTER_TIME TEXT default ''");
            }

            if (!((Object) db instanceof SQLiteDatabase)) {
                db.execSQL("ALTER TABLE USER ADD  NEED_LEARNING_SUMMARY INTEGER default false");
            } else {
                NBSSQLiteInstrumentation.execSQL((SQLiteDatabase) (Object) db, "ALTER TABLE USER ADD  NEED_LEARNING_SUMMARY INTEGER default false");
            }

        }
    }
}
