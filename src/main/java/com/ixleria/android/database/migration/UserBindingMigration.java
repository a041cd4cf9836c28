/*
 * Creates the UserIdCacheData table on every upgrade, then adds columns under two independent
 * gates. From old version 18 it adds LAST_LEARNING_CGBJ.TIME_STAMP. From 14 it adds
 * LAST_LEARNING.TIME_STAMP, four binding-name columns with empty-string defaults on USER, and
 * IS_XUAN_XIU_KE on both GENERAL_COURSE and GENERAL_NODE. Each ALTER uses NBSSQLiteInstrumentation
 * when db is an android SQLiteDatabase and a direct execSQL otherwise. For example, old version 15
 * gets the new table and the version-14 columns but not the LAST_LEARNING_CGBJ column.
 */
package com.ixleria.android.database.migration;

import android.database.sqlite.SQLiteDatabase;

import com.ixleria.android.greendao.UserIdCacheDataDao;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSSQLiteInstrumentation;

/**
 * 添加表UserIdCacheData
 * 添加字段User  BIND_SINA_NAME、BIND_BAI_DU_NAME、 BIND_QQNAME 、BIND_WE_CHAT_NAME
 * 添加字段LastLearning TIME_STAMP
 * GeneralCourse、GeneralNodeBean IS_XUAN_XIU_KE
 * 添加字段LastLearningCgbj TIME_STAMP
 */
@NBSInstrumented
public class UserBindingMigration implements Migration {
    @Override
    public void migrate(org.greenrobot.greendao.database.Database db, int oldVersion) {

        // Creation runs before any version check and passes false as greenDAO's ifNotExists flag,
        // so it throws if the table already exists.
        UserIdCacheDataDao.createTable(db, false);

        // This block is checked before the version-14 block, but neither depends on the other;
        // both run when oldVersion is 18 or more.
        if (oldVersion >= 18) {
            if(!((Object) db instanceof SQLiteDatabase)) {
                db.execSQL("ALTER TABLE LAST_LEARNING_CGBJ ADD TIME_STAMP default '0'");
            } else {
                NBSSQLiteInstrumentation.execSQL((SQLiteDatabase) (Object) db, "ALTER TABLE LAST_LEARNING_CGBJ ADD TIME_STAMP default '0'");
            }
        }

        if (oldVersion >= 14) {
            if(!((Object) db instanceof SQLiteDatabase)) {
                db.execSQL("ALTER TABLE LAST_LEARNING ADD TIME_STAMP default '0'");
            } else {
                NBSSQLiteInstrumentation.execSQL((SQLiteDatabase) (Object) db, "ALTER TABLE LAST_LEARNING ADD TIME_STAMP default '0'");
            }

            if(!((Object) db instanceof SQLiteDatabase)) {
                // The four binding-name columns on USER are added one statement each, all with an
                // empty-string default and no declared type.
                db.execSQL("ALTER TABLE USER ADD BIND_WE_CHAT_NAME default ''");
            } else {
                NBSSQLiteInstrumentation.execSQL((SQLiteDatabase) (Object) db, "ALTER TABLE USER ADD BIND_WE_CHAT_NAME default ''");
            }

            if(!((Object) db instanceof SQLiteDatabase)) {
                db.execSQL("ALTER TABLE USER ADD BIND_QQNAME default ''");
            } else {
                NBSSQLiteInstrumentation.execSQL((SQLiteDatabase) (Object) db, "ALTER TABLE USER ADD BIND_QQNAME default ''");
            }

            if(!((Object) db instanceof SQLiteDatabase)) {
                db.execSQL("ALTER TABLE USER ADD BIND_BAI_DU_NAME default ''");
            } else {
                NBSSQLiteInstrumentation.execSQL((SQLiteDatabase) (Object) db, "ALTER TABLE USER ADD BIND_BAI_DU_NAME default ''");
            }

            if(!((Object) db instanceof SQLiteDatabase)) {
                db.execSQL("ALTER TABLE USER ADD BIND_SINA_NAME default ''");
            } else {
                NBSSQLiteInstrumentation.execSQL((SQLiteDatabase) (Object) db, "ALTER TABLE USER ADD BIND_SINA_NAME default ''");
            }

            if(!((Object) db instanceof SQLiteDatabase)) {
                // IS_XUAN_XIU_KE gets the same name and default on GENERAL_COURSE and
                // GENERAL_NODE, so rows in either table that predate the upgrade read '0'.
                db.execSQL("ALTER TABLE GENERAL_COURSE ADD IS_XUAN_XIU_KE default '0'");
            } else {
                NBSSQLiteInstrumentation.execSQL((SQLiteDatabase) (Object) db, "ALTER TABLE GENERAL_COURSE ADD IS_XUAN_XIU_KE default '0'");
            }

            if(!((Object) db instanceof SQLiteDatabase)) {
                db.execSQL("ALTER TABLE GENERAL_NODE ADD IS_XUAN_XIU_KE default '0'");
            } else {
                NBSSQLiteInstrumentation.execSQL((SQLiteDatabase) (Object) db, "ALTER TABLE GENERAL_NODE ADD IS_XUAN_XIU_KE default '0'");
            }
        }
    }
}
