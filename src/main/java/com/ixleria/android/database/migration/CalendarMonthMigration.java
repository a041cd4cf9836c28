/*
 * Adds a CALENDAR_MONTH column with an empty-string default to USER_ID_CACHE_DATA during a
 * greenDAO schema upgrade, but only when the old schema version is 21 or higher.
 */
package com.ixleria.android.database.migration;

import android.database.sqlite.SQLiteDatabase;

import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSSQLiteInstrumentation;

/**
 * 添加字段USER_ID_CACHE_DATA CALENDAR_MONTH
 */
@NBSInstrumented
public class CalendarMonthMigration implements Migration {
    @Override
    public void migrate(org.greenrobot.greendao.database.Database db, int oldVersion) {
        // A database at version 20 or below leaves the table unchanged.
        if (oldVersion >= 21) {
            if(!((Object) db instanceof SQLiteDatabase)) {
                db.execSQL("ALTER TABLE USER_ID_CACHE_DATA ADD CALENDAR_MONTH default ''");
            } else {
                NBSSQLiteInstrumentation.execSQL((SQLiteDatabase) (Object) db, "ALTER TABLE USER_ID_CACHE_DATA ADD CALENDAR_MONTH default ''");
            }
        }
    }
}
