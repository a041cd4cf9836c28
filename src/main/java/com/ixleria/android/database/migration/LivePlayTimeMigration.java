/*
 * Adds playback-time columns under two independent gates: STUDY_RECORD__LIVE gets BEGIN_PLAY_TIME
 * from old version 18, while VIDEO_PROCESS and GENERAL_NODE get their columns from 14. The
 * version-18 check comes first but has no effect on the later one. So version 16 gets only the
 * version-14 columns, and version 18 gets all four.
 */
package com.ixleria.android.database.migration;

import android.database.sqlite.SQLiteDatabase;

import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSSQLiteInstrumentation;

/**
 * StudyRecord_Live 添加字段 BEGIN_PLAY_TIME
 * VideoProcess 添加字段 PLAY_START_TIME、PLAY_END_TIME
 * GeneralNode 添加字段 IS_CHOOSED_NEW
 */
@NBSInstrumented
public class LivePlayTimeMigration implements Migration {
    @Override
    public void migrate(org.greenrobot.greendao.database.Database db, int oldVersion) {
        if (oldVersion >= 18) {
            if(!((Object) db instanceof SQLiteDatabase)) {
                // The double underscore in STUDY_RECORD__LIVE is part of the table name and must
                // match exactly, or SQLite reports no such table.
                db.execSQL("ALTER TABLE STUDY_RECORD__LIVE ADD BEGIN_PLAY_TIME INTEGER default '-1'");
            } else {
                NBSSQLiteInstrumentation.execSQL((SQLiteDatabase) (Object) db, "ALTER TABLE STUDY_RECORD__LIVE ADD BEGIN_PLAY_TIME INTEGER default '-1'");
            }
        }

        if (oldVersion >= 14) {
            if(!((Object) db instanceof SQLiteDatabase)) {
                // PLAY_START_TIME and PLAY_END_TIME are both INTEGER columns defaulting to '-1',
                // so rows that existed before the upgrade read that default.
                db.execSQL("ALTER TABLE VIDEO_PROCESS ADD PLAY_START_TIME INTEGER default '-1'");
            } else {
                NBSSQLiteInstrumentation.execSQL((SQLiteDatabase) (Object) db, "ALTER TABLE VIDEO_PROCESS ADD PLAY_START_TIME INTEGER default '-1'");
            }
            if(!((Object) db instanceof SQLiteDatabase)) {
                db.execSQL("ALTER TABLE VIDEO_PROCESS ADD PLAY_END_TIME INTEGER default '-1'");
            } else {
                NBSSQLiteInstrumentation.execSQL((SQLiteDatabase) (Object) db, "ALTER TABLE VIDEO_PROCESS ADD PLAY_END_TIME INTEGER default '-1'");
            }

            if(!((Object) db instanceof SQLiteDatabase)) {
                db.execSQL("ALTER TABLE GENERAL_NODE ADD IS_CHOOSED_NEW INTEGER default false");
            } else {
                NBSSQLiteInstrumentation.execSQL((SQLiteDatabase) (Object) db, "ALTER TABLE GENERAL_NODE ADD IS_CHOOSED_NEW INTEGER default false");
            }
        }
    }
}
