/*
 * Creates the table behind CustomNotifyDao on every upgrade, whatever oldVersion is.
 */
package com.ixleria.android.database.migration;

import com.ixleria.android.greendao.CustomNotifyDao;

/**
 * 添加一个推送表
 */
public class CustomNotifyMigration implements Migration {
    @Override
    public void migrate(org.greenrobot.greendao.database.Database db, int oldVersion) {
        CustomNotifyDao.createTable(db, false);
    }
}
