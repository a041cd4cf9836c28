/*
 * Adds an integer IS_BIND flag to USER, defaulting to 0, and a BLOB column CHU_GUO_COURSE_RESPONSE
 * to COURSE_JSON_CONTENT. Both run only when the old schema version is at least 14.
 */
package com.ixleria.android.database.migration;

import android.database.sqlite.SQLiteDatabase;

import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSSQLiteInstrumentation;

/**
 * 添加字段USER IS_BIND
 * COURSE_JSON_CONTENT 添加字段 CHU_GUO_COURSE_RESPONSE
 */
@NBSInstrumented
public class ChuGuoCourseMigration implements Migration {
    @Override
    public void migrate(org.greenrobot.greendao.database.Database db, int oldVersion) {
        if (oldVersion >= 14) {
            // The statement goes through NBSSQLiteInstrumentation when db is an android
            // SQLiteDatabase and straight to db.execSQL otherwise. Both branches run the same SQL.
            if(!((Object) db instanceof SQLiteDatabase)) {
                db.execSQL("ALTER TABLE USER ADD IS_BIND INTEGER default '0'");
            } else {
                NBSSQLiteInstrumentation.execSQL((SQLiteDatabase) (Object) db, "ALTER TABLE USER ADD IS_BIND INTEGER default '0'");
            }

            if(!((Object) db instanceof SQLiteDatabase)) {
                db.execSQL("ALTER TABLE COURSE_JSON_CONTENT ADD CHU_GUO_COURSE_RESPONSE BLOB ");
            } else {
                NBSSQLiteInstrumentation.execSQL((SQLiteDatabase) (Object) db, "ALTER TABLE COURSE_JSON_CONTENT ADD CHU_GUO_COURSE_RESPONSE BLOB ");
            }
        }
    }
}
