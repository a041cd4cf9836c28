/*
 * Builds and manages the greenDAO schema at version 490 for 42 entity tables. Static helpers
 * create or drop every table, and the OpenHelper subclasses hook those helpers into the database
 * open lifecycle. The DaoMaster instance registers one DaoConfig per DAO so that newSession can
 * hand the shared database and config map to each DaoSession. A typical flow opens a database
 * through an OpenHelper, wraps it in a DaoMaster, then calls newSession to obtain DAOs. The three
 * 42-entry lists (create, drop, register) name the same DAOs in the same order and must stay in
 * step when an entity is added or removed.
 */
package com.ixleria.android.greendao;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import org.greenrobot.greendao.database.StandardDatabase;
import org.greenrobot.greendao.identityscope.IdentityScopeType;

/**
 * Master of DAO (schema version 490): knows all DAOs.
*/ 
public class DaoMaster extends org.greenrobot.greendao.AbstractDaoMaster {
    /**
     * Passed to both open helpers and to the AbstractDaoMaster super. When a database file stores
     * a lower version, the helper runs onUpgrade, which for DevOpenHelper erases every table, so
     * raising this number with that helper discards all stored rows.
     */
    public static final int SCHEMA_VERSION = 490;

    /** Creates underlying database table using DAOs. */
    public static void createAllTables(org.greenrobot.greendao.database.Database db, boolean ifNotExists) {
        // Each DAO's createTable issues its own CREATE TABLE. With ifNotExists false, any table
        // that already exists makes the statement fail, which is why onCreate passes false only
        // for a freshly created database file.
        LiveBeanDao.createTable(db, ifNotExists);
        CourseJsonContentDao.createTable(db, ifNotExists);
        LastLearningDao.createTable(db, ifNotExists);
        IxleriaNodeDao.createTable(db, ifNotExists);
        DailyLearnCourseDao.createTable(db, ifNotExists);
        XuanXiuModelDao.createTable(db, ifNotExists);
        ChuGuoNodeDao.createTable(db, ifNotExists);
        SubjectProductDao.createTable(db, ifNotExists);
        KaoYanNode2018Dao.createTable(db, ifNotExists);
        ZTCHomeDBCacheDataDao.createTable(db, ifNotExists);
        RecordScreenShotFileDao.createTable(db, ifNotExists);
        UserIdCacheDataDao.createTable(db, ifNotExists);
        CGBJHomeDBCacheDataDao.createTable(db, ifNotExists);
        IxleriaVideoPlayRecordDao.createTable(db, ifNotExists);
        CGBJNodeDao.createTable(db, ifNotExists);
        VideoProcessDao.createTable(db, ifNotExists);
        ChuGuoModuleDao.createTable(db, ifNotExists);
        DailyLearnStatusDao.createTable(db, ifNotExists);
        WeeklyCourseDataDao.createTable(db, ifNotExists);
        CourseListDao.createTable(db, ifNotExists);
        CGXBCourseCacheDataDao.createTable(db, ifNotExists);
        GeneralCourseDao.createTable(db, ifNotExists);
        IxleriaCourseDao.createTable(db, ifNotExists);
        CGBJModuleDao.createTable(db, ifNotExists);
        LiveParamsDao.createTable(db, ifNotExists);
        HunPaiLiveDao.createTable(db, ifNotExists);
        VipCoachCourseDao.createTable(db, ifNotExists);
        PlayRecordDao.createTable(db, ifNotExists);
        GeneralNodeDao.createTable(db, ifNotExists);
        LiveCourseDao.createTable(db, ifNotExists);
        ProductListDao.createTable(db, ifNotExists);
        NearestLiveDao.createTable(db, ifNotExists);
        RecordScreenShotFolderDao.createTable(db, ifNotExists);
        ChuGuoPathProcessDao.createTable(db, ifNotExists);
        StudyRecord_LiveDao.createTable(db, ifNotExists);
        StudyRecordDao.createTable(db, ifNotExists);
        UserDao.createTable(db, ifNotExists);
        LastLearningCGBJDao.createTable(db, ifNotExists);
        LiveParamsRequestParamsDao.createTable(db, ifNotExists);
        JsonContentDao.createTable(db, ifNotExists);
        CustomNotifyDao.createTable(db, ifNotExists);
        TaskEntityDao.createTable(db, ifNotExists);
    }
    
    /** Drops underlying database table using DAOs. */
    public static void dropAllTables(org.greenrobot.greendao.database.Database db, boolean ifExists) {
        // With ifExists true, as onUpgrade passes, tables missing from an older schema are
        // tolerated. With false, a missing table throws and the DAOs after it in this list are not
        // reached.
        LiveBeanDao.dropTable(db, ifExists);
        CourseJsonContentDao.dropTable(db, ifExists);
        LastLearningDao.dropTable(db, ifExists);
        IxleriaNodeDao.dropTable(db, ifExists);
        DailyLearnCourseDao.dropTable(db, ifExists);
        XuanXiuModelDao.dropTable(db, ifExists);
        ChuGuoNodeDao.dropTable(db, ifExists);
        SubjectProductDao.dropTable(db, ifExists);
        KaoYanNode2018Dao.dropTable(db, ifExists);
        ZTCHomeDBCacheDataDao.dropTable(db, ifExists);
        RecordScreenShotFileDao.dropTable(db, ifExists);
        UserIdCacheDataDao.dropTable(db, ifExists);
        CGBJHomeDBCacheDataDao.dropTable(db, ifExists);
        IxleriaVideoPlayRecordDao.dropTable(db, ifExists);
        CGBJNodeDao.dropTable(db, ifExists);
        VideoProcessDao.dropTable(db, ifExists);
        ChuGuoModuleDao.dropTable(db, ifExists);
        DailyLearnStatusDao.dropTable(db, ifExists);
        WeeklyCourseDataDao.dropTable(db, ifExists);
        CourseListDao.dropTable(db, ifExists);
        CGXBCourseCacheDataDao.dropTable(db, ifExists);
        GeneralCourseDao.dropTable(db, ifExists);
        IxleriaCourseDao.dropTable(db, ifExists);
        CGBJModuleDao.dropTable(db, ifExists);
        LiveParamsDao.dropTable(db, ifExists);
        HunPaiLiveDao.dropTable(db, ifExists);
        VipCoachCourseDao.dropTable(db, ifExists);
        PlayRecordDao.dropTable(db, ifExists);
        GeneralNodeDao.dropTable(db, ifExists);
        LiveCourseDao.dropTable(db, ifExists);
        ProductListDao.dropTable(db, ifExists);
        NearestLiveDao.dropTable(db, ifExists);
        RecordScreenShotFolderDao.dropTable(db, ifExists);
        ChuGuoPathProcessDao.dropTable(db, ifExists);
        StudyRecord_LiveDao.dropTable(db, ifExists);
        StudyRecordDao.dropTable(db, ifExists);
        UserDao.dropTable(db, ifExists);
        LastLearningCGBJDao.dropTable(db, ifExists);
        LiveParamsRequestParamsDao.dropTable(db, ifExists);
        JsonContentDao.dropTable(db, ifExists);
        CustomNotifyDao.dropTable(db, ifExists);
        TaskEntityDao.dropTable(db, ifExists);
    }
    
    /**
     * Abstract base helper that binds SCHEMA_VERSION into every constructor, so callers cannot
     * open the file at a different version. It supplies onCreate only.
     */
    public static abstract class OpenHelper extends org.greenrobot.greendao.database.DatabaseOpenHelper {
        public OpenHelper(Context context, String name) {
            super(context, name, SCHEMA_VERSION);
        }

        /**
         * The factory variant lets the caller supply the CursorFactory used for cursors from this
         * database.
         */
        public OpenHelper(Context context, String name, SQLiteDatabase.CursorFactory factory) {
            super(context, name, factory, SCHEMA_VERSION);
        }

        @Override
        public void onCreate(org.greenrobot.greendao.database.Database db) {
            Log.i("greenDAO", "Creating tables for schema version " + SCHEMA_VERSION);
            // Runs when the file has no schema yet and builds all tables with plain CREATE TABLE
            // statements.
            createAllTables(db, false);
        }
    }
    
    /** WARNING: Drops all tables on upgrade. */
    public static class DevOpenHelper extends OpenHelper {
        public DevOpenHelper(Context context, String name) {
            super(context, name);
        }

        public DevOpenHelper(Context context, String name, SQLiteDatabase.CursorFactory factory) {
            super(context, name, factory);
        }

        @Override
        public void onUpgrade(org.greenrobot.greendao.database.Database db, int oldVersion, int newVersion) {
            // Ignores oldVersion and newVersion beyond logging. Any upgrade, whatever the gap (for
            // example 489 to 490), drops all 42 tables with IF EXISTS and recreates them empty, so
            // no data survives.
            Log.i("greenDAO", "Upgrading schema from version " + oldVersion + " to " + newVersion + " by dropping all tables");
            dropAllTables(db, true);
            // onCreate must follow the drop, otherwise the database would be left at the new
            // version with no tables.
            onCreate(db);
        }
    }
    
    /**
     * Wraps a raw platform SQLiteDatabase in greenDAO's StandardDatabase so that both constructors
     * end in the same registration path.
     */
    public DaoMaster(SQLiteDatabase db) {
        this(new StandardDatabase(db));
    }

    public DaoMaster(org.greenrobot.greendao.database.Database db) {
        // super stores db and the schema version. Each registerDaoClass then reads that DAO's
        // Properties and table name into a DaoConfig kept in daoConfigMap, which newSession hands
        // to every DaoSession. A DAO left out here gets no DaoConfig.
        super(db, SCHEMA_VERSION);
        registerDaoClass(LiveBeanDao.class);
        registerDaoClass(CourseJsonContentDao.class);
        registerDaoClass(LastLearningDao.class);
        registerDaoClass(IxleriaNodeDao.class);
        registerDaoClass(DailyLearnCourseDao.class);
        registerDaoClass(XuanXiuModelDao.class);
        registerDaoClass(ChuGuoNodeDao.class);
        registerDaoClass(SubjectProductDao.class);
        registerDaoClass(KaoYanNode2018Dao.class);
        registerDaoClass(ZTCHomeDBCacheDataDao.class);
        registerDaoClass(RecordScreenShotFileDao.class);
        registerDaoClass(UserIdCacheDataDao.class);
        registerDaoClass(CGBJHomeDBCacheDataDao.class);
        registerDaoClass(IxleriaVideoPlayRecordDao.class);
        registerDaoClass(CGBJNodeDao.class);
        registerDaoClass(VideoProcessDao.class);
        registerDaoClass(ChuGuoModuleDao.class);
        registerDaoClass(DailyLearnStatusDao.class);
        registerDaoClass(WeeklyCourseDataDao.class);
        registerDaoClass(CourseListDao.class);
        registerDaoClass(CGXBCourseCacheDataDao.class);
        registerDaoClass(GeneralCourseDao.class);
        registerDaoClass(IxleriaCourseDao.class);
        registerDaoClass(CGBJModuleDao.class);
        registerDaoClass(LiveParamsDao.class);
        registerDaoClass(HunPaiLiveDao.class);
        registerDaoClass(VipCoachCourseDao.class);
        registerDaoClass(PlayRecordDao.class);
        registerDaoClass(GeneralNodeDao.class);
        registerDaoClass(LiveCourseDao.class);
        registerDaoClass(ProductListDao.class);
        registerDaoClass(NearestLiveDao.class);
        registerDaoClass(RecordScreenShotFolderDao.class);
        registerDaoClass(ChuGuoPathProcessDao.class);
        registerDaoClass(StudyRecord_LiveDao.class);
        registerDaoClass(StudyRecordDao.class);
        registerDaoClass(UserDao.class);
        registerDaoClass(LastLearningCGBJDao.class);
        registerDaoClass(LiveParamsRequestParamsDao.class);
        registerDaoClass(JsonContentDao.class);
        registerDaoClass(CustomNotifyDao.class);
        registerDaoClass(TaskEntityDao.class);
    }
    
    public com.ixleria.android.greendao.DaoSession newSession() {
        // Session scope means that, within one session, loading the same key returns the same
        // cached entity object.
        return new com.ixleria.android.greendao.DaoSession(db, IdentityScopeType.Session, daoConfigMap);
    }

    public com.ixleria.android.greendao.DaoSession newSession(IdentityScopeType type) {
        // Lets the caller pick the identity scope, for example IdentityScopeType.None to skip
        // entity caching.
        return new com.ixleria.android.greendao.DaoSession(db, type, daoConfigMap);
    }
    
}
