/*
 * Creates the LiveBean table for every oldVersion. For old versions 14 and up it also adds
 * ATTACHMENTS to GENERAL_COURSE, ORDER_NO to VIDEO_PROCESS and IS_CHOOSED to GENERAL_NODE. Each
 * ALTER uses NBSSQLiteInstrumentation or a direct execSQL depending on whether db is an android
 * SQLiteDatabase.
 */
package com.ixleria.android.database.migration;

import android.database.sqlite.SQLiteDatabase;

import com.ixleria.android.greendao.LiveBeanDao;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSSQLiteInstrumentation;

/**
 * 添加表LiveBean
 * 新增VideoProcessBean 的ORDER_NO,GeneralNodeBean的IS_CHOOSED,GeneralCourseBean的ATTACHMENTS
 */
@NBSInstrumented
public class LiveBeanAttachmentMigration implements Migration {
    @Override
    public void migrate(org.greenrobot.greendao.database.Database db, int oldVersion) {
        // The table is created before the version check, so a version-13 database still gets it
        // but none of the new columns.
        LiveBeanDao.createTable(db, false);
        if (oldVersion >= 14) {

            if(!((Object) db instanceof SQLiteDatabase)) {
                db.execSQL("ALTER TABLE GENERAL_COURSE ADD ATTACHMENTS default ''");
            } else {
                NBSSQLiteInstrumentation.execSQL((SQLiteDatabase) (Object) db, "ALTER TABLE GENERAL_COURSE ADD ATTACHMENTS default ''");
            }

            if(!((Object) db instanceof SQLiteDatabase)) {
                db.execSQL("ALTER TABLE VIDEO_PROCESS ADD ORDER_NO default ''");
            } else {
                NBSSQLiteInstrumentation.execSQL((SQLiteDatabase) (Object) db, "ALTER TABLE VIDEO_PROCESS ADD ORDER_NO default ''");
            }

            if(!((Object) db instanceof SQLiteDatabase)) {
                // IS_CHOOSED has no declared type and defaults to an empty string, not to 0.
                db.execSQL("ALTER TABLE GENERAL_NODE ADD IS_CHOOSED default ''");
            } else {
                NBSSQLiteInstrumentation.execSQL((SQLiteDatabase) (Object) db, "ALTER TABLE GENERAL_NODE ADD IS_CHOOSED default ''");
            }
        }
    }
}
