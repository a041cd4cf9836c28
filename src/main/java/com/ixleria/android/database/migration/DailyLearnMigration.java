/*
 * Version 487 migration: creates the two DailyLearn tables, throwing if either already exists
 * because createTable gets false.
 */
package com.ixleria.android.database.migration;

import com.ixleria.android.greendao.DailyLearnCourseDao;
import com.ixleria.android.greendao.DailyLearnStatusDao;

import org.greenrobot.greendao.database.Database;

public class DailyLearnMigration implements Migration {
    @Override
    public void migrate(Database db, int oldVersion) {
        DailyLearnStatusDao.createTable(db, false);
        DailyLearnCourseDao.createTable(db, false);
    }
}
