package com.ixleria.android.greendao;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import org.greenrobot.greendao.a.d;
import org.greenrobot.greendao.identityscope.IdentityScopeType;

/**
 * Master of DAO (schema version 490): knows all DAOs.
*/ 
public class DaoMaster extends org.greenrobot.greendao.b_2 {
    /**
     * This number is passed to both OpenHelper constructors. Raising it sends existing databases
     * through the upgrade path, which with DevOpenHelper wipes every table below.
     */
    public static final int SCHEMA_VERSION = 490;

    /** Creates underlying database table using DAOs. */
    public static void createAllTables(org.greenrobot.greendao.a.a_2 db, boolean ifNotExists) {
        // This list must stay in step with dropAllTables and the constructor's registrations. A
        // DAO that appears here but not in dropAllTables breaks the DevOpenHelper upgrade.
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
    public static void dropAllTables(org.greenrobot.greendao.a.a_2 db, boolean ifExists) {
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
     * Only table creation is defined here. DevOpenHelper supplies an upgrade that rebuilds
     * everything.
     */
    public static abstract class OpenHelper extends org.greenrobot.greendao.a.b_2 {
        public OpenHelper(Context context, String name) {
            super(context, name, SCHEMA_VERSION);
        }

        public OpenHelper(Context context, String name, SQLiteDatabase.CursorFactory factory) {
            super(context, name, factory, SCHEMA_VERSION);
        }

        @Override
        public void a(org.greenrobot.greendao.a.a_2 db) {
            Log.i("greenDAO", "Creating tables for schema version " + SCHEMA_VERSION);
            // ifNotExists is false because this runs on a fresh database, where any existing table
            // would be unexpected and should raise an error.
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
        public void a(org.greenrobot.greendao.a.a_2 db, int oldVersion, int newVersion) {
            Log.i("greenDAO", "Upgrading schema from version " + oldVersion + " to " + newVersion + " by dropping all tables");
            // Dropping every table discards all cached rows on any version change, downgrade
            // included. IF EXISTS lets the drop pass over tables absent from the old schema.
            dropAllTables(db, true);
            // This calls OpenHelper's create method, which uses CREATE TABLE without IF NOT
            // EXISTS. Any table created there but missing from dropAllTables would still exist at
            // this point and make the upgrade fail.
            a(db);
        }
    }
    
    public DaoMaster(SQLiteDatabase db) {
        this(new d(db));
    }

    /**
     * The DAOs registered here mirror createAllTables and dropAllTables, so add or remove a DAO in
     * all three places.
     */
    public DaoMaster(org.greenrobot.greendao.a.a_2 db) {
        super(db, SCHEMA_VERSION);
        a(LiveBeanDao.class);
        a(CourseJsonContentDao.class);
        a(LastLearningDao.class);
        a(IxleriaNodeDao.class);
        a(DailyLearnCourseDao.class);
        a(XuanXiuModelDao.class);
        a(ChuGuoNodeDao.class);
        a(SubjectProductDao.class);
        a(KaoYanNode2018Dao.class);
        a(ZTCHomeDBCacheDataDao.class);
        a(RecordScreenShotFileDao.class);
        a(UserIdCacheDataDao.class);
        a(CGBJHomeDBCacheDataDao.class);
        a(IxleriaVideoPlayRecordDao.class);
        a(CGBJNodeDao.class);
        a(VideoProcessDao.class);
        a(ChuGuoModuleDao.class);
        a(DailyLearnStatusDao.class);
        a(WeeklyCourseDataDao.class);
        a(CourseListDao.class);
        a(CGXBCourseCacheDataDao.class);
        a(GeneralCourseDao.class);
        a(IxleriaCourseDao.class);
        a(CGBJModuleDao.class);
        a(LiveParamsDao.class);
        a(HunPaiLiveDao.class);
        a(VipCoachCourseDao.class);
        a(PlayRecordDao.class);
        a(GeneralNodeDao.class);
        a(LiveCourseDao.class);
        a(ProductListDao.class);
        a(NearestLiveDao.class);
        a(RecordScreenShotFolderDao.class);
        a(ChuGuoPathProcessDao.class);
        a(StudyRecord_LiveDao.class);
        a(StudyRecordDao.class);
        a(UserDao.class);
        a(LastLearningCGBJDao.class);
        a(LiveParamsRequestParamsDao.class);
        a(JsonContentDao.class);
        a(CustomNotifyDao.class);
        a(TaskEntityDao.class);
    }
    
    /**
     * Each call builds a new DaoSession with a Session identity scope. Entities cached by one
     * session are not shared with sessions from other calls.
     */
    public com.ixleria.android.greendao.DaoSession a() {
        return new com.ixleria.android.greendao.DaoSession(a, IdentityScopeType.Session, c);
    }
    
}
