package com.ixleria.downLoad.database;

import android.content.Context;

import com.ixleria.downLoad.IxleriaDownLoadProductType;
import com.ixleria.downLoad.dao.DownLoadDao;

/**
 * Gives the tasks their DAO. Every product type is kept in the one table of ixleria_download.db.
 */
public class DownLoadDaoFactory {
    private static DownLoadDao dao;

    public static synchronized DownLoadDao getDao(IxleriaDownLoadProductType type, Context context) {
        if (dao == null) {
            dao = new SqliteDownLoadDao(SqliteDownLoadStore.getInstance(context), context);
        }
        return dao;
    }

    public static DownLoadDao getInstance(IxleriaDownLoadProductType type, Context context) {
        return getDao(type, context);
    }
}
