/*
 * Version 472 migration: creates the WeeklyCourseData table, throwing if it already exists because
 * createTable gets false.
 */
package com.ixleria.android.database.migration;

import com.ixleria.android.greendao.WeeklyCourseDataDao;

import org.greenrobot.greendao.database.Database;

public class WeeklyCourseMigration implements Migration {
    @Override
    public void migrate(Database db, int oldVersion) {
        WeeklyCourseDataDao.createTable(db, false);
    }
}
