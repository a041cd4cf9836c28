/*
 * Version 15 migration that adds two columns to GENERAL_NODE, only for upgrades that started at
 * version 14 or later. Each statement goes through the instrumentation helper when db is a plain
 * SQLiteDatabase, and through db.execSQL otherwise, with the same SQL.
 */
package com.ixleria.android.database.migration;

import android.database.sqlite.SQLiteDatabase;

import com.networkbench.agent.impl.instrumentation.NBSSQLiteInstrumentation;

import org.greenrobot.greendao.database.Database;

public class GeneralNodeMigration implements Migration {
    @Override
    public void migrate(Database db, int oldVersion) {
        if (oldVersion >= 14) {
            // The (Object) cast lets this instanceof compile, because SQLiteDatabase is final and
            // does not implement Database.
            if (!((Object) db instanceof SQLiteDatabase)) {
                db.execSQL("ALTER TABLE GENERAL_NODE ADD IS_CURRENT_SELECT_OPTION default '0'");
            } else {
                NBSSQLiteInstrumentation.execSQL((SQLiteDatabase) (Object) db,"ALTER TABLE GENERAL_NODE ADD IS_CURRENT_SELECT_OPTION default '0'");
            }

            if (!((Object) db instanceof SQLiteDatabase)) {
                db.execSQL("ALTER TABLE GENERAL_NODE ADD CURRENT_SELECT_OPTION_NAME default ''");
            } else {
                NBSSQLiteInstrumentation.execSQL((SQLiteDatabase) (Object) db,"ALTER TABLE GENERAL_NODE ADD CURRENT_SELECT_OPTION_NAME default ''");
            }
        }
    }
}
