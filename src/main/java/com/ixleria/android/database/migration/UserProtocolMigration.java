/*
 * Adds PROTOCOL_URL and OPEN_PROTOCOL_NUM to USER and DURATIONS to VIDEO_PROCESS, only when the
 * old schema version is 14 or higher; a version-13 database leaves every table unchanged. Each
 * statement uses NBSSQLiteInstrumentation when db is an android SQLiteDatabase and a plain execSQL
 * call otherwise.
 */
package com.ixleria.android.database.migration;

import android.database.sqlite.SQLiteDatabase;

import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSSQLiteInstrumentation;

/**
 * 添加字段USER PROTOCOL_URL 、OPEN_PROTOCOL_NUM
 * VIDEO_PROCESS 添加字段 DURATIONS
 */
@NBSInstrumented
public class UserProtocolMigration implements Migration {
    @Override
    public void migrate(org.greenrobot.greendao.database.Database db, int oldVersion) {
        if (oldVersion >= 14) {
            if(!((Object) db instanceof SQLiteDatabase)) {
                db.execSQL("ALTER TABLE USER ADD PROTOCOL_URL default ''");
            } else {
                NBSSQLiteInstrumentation.execSQL((SQLiteDatabase) (Object) db, "ALTER TABLE USER ADD PROTOCOL_URL default ''");
            }

            if(!((Object) db instanceof SQLiteDatabase)) {
                // OPEN_PROTOCOL_NUM is the only INTEGER-declared column here; the other two have
                // no declared type and default to an empty string.
                db.execSQL("ALTER TABLE USER ADD OPEN_PROTOCOL_NUM INTEGER default '0'");
            } else {
                NBSSQLiteInstrumentation.execSQL((SQLiteDatabase) (Object) db, "ALTER TABLE USER ADD OPEN_PROTOCOL_NUM INTEGER default '0'");
            }

            if(!((Object) db instanceof SQLiteDatabase)) {
                db.execSQL("ALTER TABLE VIDEO_PROCESS ADD DURATIONS default ''");
            } else {
                NBSSQLiteInstrumentation.execSQL((SQLiteDatabase) (Object) db, "ALTER TABLE VIDEO_PROCESS ADD DURATIONS default ''");
            }
        }
    }
}
