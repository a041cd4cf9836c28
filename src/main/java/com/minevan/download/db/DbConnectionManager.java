/*
 * Shares one SQLiteDatabase among callers by reference counting. The first acquire after the count
 * reaches zero opens the database through the helper, later acquires return the same object, and
 * release closes it when the count drops back to zero. Every acquire must be paired with exactly
 * one release.
 */
package com.minevan.download.db;

import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.util.concurrent.atomic.AtomicInteger;

/**
 * 连接管理类,按引用计数共享数据库连接
 */

public class DbConnectionManager {
    private static DbConnectionManager instance;
    private static SQLiteOpenHelper helper;

    private AtomicInteger openCount = new AtomicInteger();

    private SQLiteDatabase database;

    /**
     * Only the first call stores the helper; later calls, and helpers passed to getInstance
     * afterwards, are ignored.
     */
    public static synchronized void init(SQLiteOpenHelper openHelper) {
        if (instance == null) {
            instance = new DbConnectionManager();
            helper = openHelper;
        }
    }

    public static synchronized DbConnectionManager getInstance(SQLiteOpenHelper openHelper) {
        if (instance == null) {
            init(openHelper);
        }
        return instance;
    }

    public synchronized SQLiteDatabase acquireWritableDatabase() {
        if (openCount.incrementAndGet() == 1) {
            return database = helper.getWritableDatabase();
        } else {
            return database;
        }
    }

    public synchronized SQLiteDatabase acquireReadableDatabase() {
        if (openCount.incrementAndGet() == 1) {
            return database = helper.getReadableDatabase();
        } else {
            return database;
        }
    }

    public synchronized void release() {
        if (openCount.decrementAndGet() == 0) {
            database.close();
        }
    }
}
