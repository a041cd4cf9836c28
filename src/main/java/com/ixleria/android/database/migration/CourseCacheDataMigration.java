/*
 * Creates the CGXB course cache table on every migrate call, whatever the version, as a plain
 * CREATE TABLE.
 */
package com.ixleria.android.database.migration;

import com.ixleria.android.greendao.CGXBCourseCacheDataDao;

import org.greenrobot.greendao.database.Database;

public class CourseCacheDataMigration implements Migration {

    @Override
    public void migrate(Database db, int version) {
        CGXBCourseCacheDataDao.createTable(db, false);
    }
}
