/*
 * Creates the VipCoachCourse table on every call, ignoring version, as a plain CREATE TABLE.
 */
package com.ixleria.android.database.migration;

import com.ixleria.android.greendao.VipCoachCourseDao;

import org.greenrobot.greendao.database.Database;

public class VipCoachCourseMigration implements Migration {

    @Override
    public void migrate(Database db, int version) {
        VipCoachCourseDao.createTable(db, false);
    }
}
