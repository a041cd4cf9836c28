/*
 * Creates the ProductListDao table on every upgrade, ignoring oldVersion, with greenDAO's
 * ifNotExists flag set to false.
 */
package com.ixleria.android.database.migration;

import com.ixleria.android.greendao.ProductListDao;

/**
 * 添加一个商品信息列表的表
 */
public class ProductListMigration implements Migration {
    @Override
    public void migrate(org.greenrobot.greendao.database.Database db, int oldVersion) {
        ProductListDao.createTable(db, false);
    }
}
