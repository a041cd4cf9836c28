/*
 * Adds HAVE_TO_SUBJECT and PARENT_HAVE_TO_SUBJECT to GENERAL_COURSE, only for old schema versions
 * 14 and up. Each goes through the instrumented or the plain execSQL path, depending on the
 * runtime type of db.
 */
package com.ixleria.android.database.migration;

import android.database.sqlite.SQLiteDatabase;

import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSSQLiteInstrumentation;

/**
 * GeneralCourse 添加学科是否必修字段 HAVE_TO_SUBJECT、PARENT_HAVE_TO_SUBJECT
 */
@NBSInstrumented
public class SubjectHaveToMigration implements Migration {
    @Override
    public void migrate(org.greenrobot.greendao.database.Database db, int oldVersion) {
        if (oldVersion >= 14) {

            if(!((Object) db instanceof SQLiteDatabase)) {
                // Both columns have no declared type and take false as the default. A version-13
                // database skips both.
                db.execSQL("ALTER TABLE GENERAL_COURSE ADD HAVE_TO_SUBJECT default false");
            } else {
                NBSSQLiteInstrumentation.execSQL((SQLiteDatabase) (Object) db, "ALTER TABLE GENERAL_COURSE ADD HAVE_TO_SUBJECT default false");
            }

            if(!((Object) db instanceof SQLiteDatabase)) {
                db.execSQL("ALTER TABLE GENERAL_COURSE ADD PARENT_HAVE_TO_SUBJECT default false");
            } else {
                NBSSQLiteInstrumentation.execSQL((SQLiteDatabase) (Object) db, "ALTER TABLE GENERAL_COURSE ADD PARENT_HAVE_TO_SUBJECT default false");
            }
        }
    }
}
