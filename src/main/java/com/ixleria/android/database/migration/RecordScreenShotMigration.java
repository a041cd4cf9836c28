/*
 * Version 478 migration: creates the RecordScreenShotFile and RecordScreenShotFolder tables,
 * throwing if either already exists because createTable gets false.
 */
package com.ixleria.android.database.migration;

import com.ixleria.android.greendao.RecordScreenShotFileDao;
import com.ixleria.android.greendao.RecordScreenShotFolderDao;

import org.greenrobot.greendao.database.Database;

public class RecordScreenShotMigration implements Migration {
    @Override
    public void migrate(Database db, int oldVersion) {
        RecordScreenShotFileDao.createTable(db, false);
        RecordScreenShotFolderDao.createTable(db, false);
    }
}
