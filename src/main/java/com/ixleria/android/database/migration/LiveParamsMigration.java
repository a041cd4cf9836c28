/*
 * Creates the LiveParamsRequestParamsDao table on every upgrade, ignoring oldVersion, with
 * greenDAO's ifNotExists flag set to false.
 */
package com.ixleria.android.database.migration;

import com.ixleria.android.greendao.LiveParamsRequestParamsDao;

/**
 * 添加直播请求参数的表
 */
public class LiveParamsMigration implements Migration {
    @Override
    public void migrate(org.greenrobot.greendao.database.Database db, int oldVersion) {
        LiveParamsRequestParamsDao.createTable(db, false);
    }
}
