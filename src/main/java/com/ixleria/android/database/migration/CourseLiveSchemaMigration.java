/*
 * Runs in two phases. First, only when the old schema version is 14 or higher, it adds a batch of
 * columns to GENERAL_NODE, GENERAL_COURSE, VIDEO_PROCESS, LAST_LEARNING and XUAN_XIU_MODEL. Then,
 * for every old version, it creates five tables through their generated greenDAO DAO classes. Each
 * ALTER picks NBSSQLiteInstrumentation or a direct execSQL depending on whether db is an android
 * SQLiteDatabase, and the statements run one by one in the order written.
 */
package com.ixleria.android.database.migration;

import android.database.sqlite.SQLiteDatabase;

import com.ixleria.android.greendao.CGBJHomeDBCacheDataDao;
import com.ixleria.android.greendao.CGBJModuleDao;
import com.ixleria.android.greendao.CGBJNodeDao;
import com.ixleria.android.greendao.LastLearningCGBJDao;
import com.ixleria.android.greendao.StudyRecord_LiveDao;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSSQLiteInstrumentation;

/**
 * 升级数据表 GENERAL_COURSE、GENERAL_NODE
 * 添加字段 DOWN_LOAD_PRODUCT_TYPE 、SUBJECT_ID
 * 增加数据表 StudyRecord_Live、CGBJModule、CGBJNode、CGBJHomeDBCacheData、LastLearningCgbj
 * 添加字段VideoProcess  VIDEO_TYPE、SEP、LIVE_ID
 * 添加字段LAST_LEARNING IS_CHU_GUO
 * 添加字段VideoProcess END_TIME、START_TIME
 * 添加字段GeneralNodeBean、GeneralCourseBean PRODUCT_ID
 * XuanXiuModelBean  COURSE_STATUS
 * GeneralNodeBean  ATTACHMENTS
 */
@NBSInstrumented
public class CourseLiveSchemaMigration implements Migration {
    @Override
    public void migrate(org.greenrobot.greendao.database.Database db, int oldVersion) {
        // A database at version 13 or lower skips every ALTER below and only reaches the table
        // creation at the end.
        if (oldVersion >= 14) {
            // Most columns in this batch are declared without a type, so SQLite gives them no type
            // affinity and stores the quoted default as written.
            if(!((Object) db instanceof SQLiteDatabase)) {
                db.execSQL("ALTER TABLE GENERAL_NODE ADD DOWN_LOAD_PRODUCT_TYPE default '-1'");
            } else {
                NBSSQLiteInstrumentation.execSQL((SQLiteDatabase) (Object) db, "ALTER TABLE GENERAL_NODE ADD DOWN_LOAD_PRODUCT_TYPE default '-1'");
            }

            if(!((Object) db instanceof SQLiteDatabase)) {
                db.execSQL("ALTER TABLE GENERAL_NODE ADD SUBJECT_ID default '0'");
            } else {
                NBSSQLiteInstrumentation.execSQL((SQLiteDatabase) (Object) db, "ALTER TABLE GENERAL_NODE ADD SUBJECT_ID default '0'");
            }

            if(!((Object) db instanceof SQLiteDatabase)) {
                db.execSQL("ALTER TABLE GENERAL_COURSE ADD SUBJECT_ID default '0'");
            } else {
                NBSSQLiteInstrumentation.execSQL((SQLiteDatabase) (Object) db, "ALTER TABLE GENERAL_COURSE ADD SUBJECT_ID default '0'");
            }

            if(!((Object) db instanceof SQLiteDatabase)) {
                // VIDEO_TYPE is the only column in this batch declared INTEGER; the rest carry no
                // declared type.
                db.execSQL("ALTER TABLE VIDEO_PROCESS ADD VIDEO_TYPE INTEGER default '2'");
            } else {
                NBSSQLiteInstrumentation.execSQL((SQLiteDatabase) (Object) db, "ALTER TABLE VIDEO_PROCESS ADD VIDEO_TYPE INTEGER default '2'");
            }

            if(!((Object) db instanceof SQLiteDatabase)) {
                db.execSQL("ALTER TABLE VIDEO_PROCESS ADD SEP default ''");
            } else {
                NBSSQLiteInstrumentation.execSQL((SQLiteDatabase) (Object) db, "ALTER TABLE VIDEO_PROCESS ADD SEP default ''");
            }

            if(!((Object) db instanceof SQLiteDatabase)) {
                db.execSQL("ALTER TABLE VIDEO_PROCESS ADD LIVE_ID default '0'");
            } else {
                NBSSQLiteInstrumentation.execSQL((SQLiteDatabase) (Object) db, "ALTER TABLE VIDEO_PROCESS ADD LIVE_ID default '0'");
            }

            // Rows already in LAST_LEARNING read IS_CHU_GUO as the default '0' once this runs.
            if(!((Object) db instanceof SQLiteDatabase)) {
                db.execSQL("ALTER TABLE LAST_LEARNING ADD IS_CHU_GUO default '0'");
            } else {
                NBSSQLiteInstrumentation.execSQL((SQLiteDatabase) (Object) db, "ALTER TABLE LAST_LEARNING ADD IS_CHU_GUO default '0'");
            }

            // END_TIME and START_TIME are added to VIDEO_PROCESS in that order. Each must be a new
            // name on the table, because SQLite throws on a duplicate column.
            if(!((Object) db instanceof SQLiteDatabase)) {
                db.execSQL("ALTER TABLE VIDEO_PROCESS ADD END_TIME default '0'");
            } else {
                NBSSQLiteInstrumentation.execSQL((SQLiteDatabase) (Object) db, "ALTER TABLE VIDEO_PROCESS ADD END_TIME default '0'");
            }

            if(!((Object) db instanceof SQLiteDatabase)) {
                db.execSQL("ALTER TABLE VIDEO_PROCESS ADD START_TIME default '0'");
            } else {
                NBSSQLiteInstrumentation.execSQL((SQLiteDatabase) (Object) db, "ALTER TABLE VIDEO_PROCESS ADD START_TIME default '0'");
            }

            // PRODUCT_ID is added to both GENERAL_NODE and GENERAL_COURSE with the same default,
            // one statement per table.
            if(!((Object) db instanceof SQLiteDatabase)) {
                db.execSQL("ALTER TABLE GENERAL_NODE ADD PRODUCT_ID default '0'");
            } else {
                NBSSQLiteInstrumentation.execSQL((SQLiteDatabase) (Object) db, "ALTER TABLE GENERAL_NODE ADD PRODUCT_ID default '0'");
            }

            if(!((Object) db instanceof SQLiteDatabase)) {
                db.execSQL("ALTER TABLE GENERAL_COURSE ADD PRODUCT_ID default '0'");
            } else {
                NBSSQLiteInstrumentation.execSQL((SQLiteDatabase) (Object) db, "ALTER TABLE GENERAL_COURSE ADD PRODUCT_ID default '0'");
            }

            if(!((Object) db instanceof SQLiteDatabase)) {
                // COURSE_STATUS defaults to '1', unlike the '0' defaults used for the
                // numeric-looking columns above.
                db.execSQL("ALTER TABLE XUAN_XIU_MODEL ADD COURSE_STATUS default '1'");
            } else {
                NBSSQLiteInstrumentation.execSQL((SQLiteDatabase) (Object) db, "ALTER TABLE XUAN_XIU_MODEL ADD COURSE_STATUS default '1'");
            }


            if(!((Object) db instanceof SQLiteDatabase)) {
                // Existing GENERAL_NODE rows get an empty string for ATTACHMENTS rather than null.
                db.execSQL("ALTER TABLE GENERAL_NODE ADD ATTACHMENTS default ''");
            } else {
                NBSSQLiteInstrumentation.execSQL((SQLiteDatabase) (Object) db, "ALTER TABLE GENERAL_NODE ADD ATTACHMENTS default ''");
            }


        }

        // Table creation sits outside the version gate, so it runs for every oldVersion, including
        // those below 14. The false argument is greenDAO's ifNotExists flag, so the generated
        // CREATE TABLE omits IF NOT EXISTS and throws if the table is already present.
        StudyRecord_LiveDao.createTable(db, false);
        CGBJModuleDao.createTable(db,false);
        CGBJNodeDao.createTable(db,false);
        CGBJHomeDBCacheDataDao.createTable(db,false);
        LastLearningCGBJDao.createTable(db,false);
    }
}
