/*
 * Creates the HunPaiLive table unconditionally. It then adds PROCESS_DESC, with an empty-string
 * default, to STUDY_RECORD only when the old version is 17 or higher.
 */
package com.ixleria.android.database.migration;

import android.database.sqlite.SQLiteDatabase;

import com.ixleria.android.greendao.HunPaiLiveDao;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSSQLiteInstrumentation;

/**
 * 创建表HunPaiLive
 * StudyRecord 添加字段 PROCESS_DESC
 */
@NBSInstrumented
public class HunPaiLiveMigration implements Migration {
    @Override
    public void migrate(org.greenrobot.greendao.database.Database db, int oldVersion) {
        // Creation runs first and for every oldVersion. Because false is passed as greenDAO's
        // ifNotExists flag, it throws if the table is already there.
        HunPaiLiveDao.createTable(db, false);

        if (oldVersion >= 17) {
            if(!((Object) db instanceof SQLiteDatabase)) {
                db.execSQL("ALTER TABLE STUDY_RECORD ADD PROCESS_DESC default '' ");
            } else {
                NBSSQLiteInstrumentation.execSQL((SQLiteDatabase) (Object) db, "ALTER TABLE STUDY_RECORD ADD PROCESS_DESC default '' ");
            }
        }
    }
}
