/*
 * Version 14 migration that creates seventeen tables through their generated DAO classes. Each
 * createTable call passes false, which in greenDAO leaves out IF NOT EXISTS. A table that already
 * exists therefore makes the call throw, and AppDatabaseHelper.onUpgrade then drops and recreates
 * all tables.
 */
package com.ixleria.android.database.migration;

import com.ixleria.android.greendao.ChuGuoModuleDao;
import com.ixleria.android.greendao.ChuGuoNodeDao;
import com.ixleria.android.greendao.CourseJsonContentDao;
import com.ixleria.android.greendao.CourseListDao;
import com.ixleria.android.greendao.GeneralCourseDao;
import com.ixleria.android.greendao.GeneralNodeDao;
import com.ixleria.android.greendao.KaoYanNode2018Dao;
import com.ixleria.android.greendao.IxleriaCourseDao;
import com.ixleria.android.greendao.IxleriaNodeDao;
import com.ixleria.android.greendao.LastLearningDao;
import com.ixleria.android.greendao.LiveCourseDao;
import com.ixleria.android.greendao.NearestLiveDao;
import com.ixleria.android.greendao.PlayRecordDao;
import com.ixleria.android.greendao.SubjectProductDao;
import com.ixleria.android.greendao.UserDao;
import com.ixleria.android.greendao.VideoProcessDao;
import com.ixleria.android.greendao.XuanXiuModelDao;

import org.greenrobot.greendao.database.Database;

public class CoreTablesMigration implements Migration {
    @Override
    public void migrate(Database db, int oldVersion) {
        // If a call fails partway, the tables created before it remain, but onUpgrade's rebuild
        // drops them anyway.
        ChuGuoModuleDao.createTable(db, false);
        ChuGuoNodeDao.createTable(db, false);
        GeneralCourseDao.createTable(db, false);
        GeneralNodeDao.createTable(db, false);
        KaoYanNode2018Dao.createTable(db, false);
        IxleriaCourseDao.createTable(db, false);
        IxleriaNodeDao.createTable(db, false);
        LiveCourseDao.createTable(db, false);
        NearestLiveDao.createTable(db, false);
        LastLearningDao.createTable(db, false);
        XuanXiuModelDao.createTable(db, false);
        CourseListDao.createTable(db, false);
        CourseJsonContentDao.createTable(db, false);
        UserDao.createTable(db, false);
        PlayRecordDao.createTable(db, false);
        VideoProcessDao.createTable(db, false);
        SubjectProductDao.createTable(db, false);
    }
}
