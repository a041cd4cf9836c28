/*
 * Keeps TaskInfo records as rows of one SQLite table behind a single static helper, so init must
 * run before any other method. saveOrUpdate inserts when the record has no row id yet and updates
 * otherwise. Rows are looked up and deleted by their url column, which callers pass as the
 * download id.
 */
package com.dramevel.downloadcommon.greendao;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.dramevel.downloadcommon.task.TaskInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * The download records of recorded classes in a small database: one per file, holding the class's
 * folder (name), the download id (url), the file's address (md5), its path and sizes.
 */
public class DownLoadInfoManager {
    private static final String TABLE = "task_info";
    private static SQLiteOpenHelper helper;

    /**
     * Only the first call creates the helper, and later calls return at once even with another
     * dbName. A name such as "tasks" opens "tasks.db" at schema version 1, under the application
     * context rather than the caller's.
     */
    public static synchronized void init(Context context, String dbName) {
        if (helper != null) return;
        helper = new SQLiteOpenHelper(context.getApplicationContext(), dbName + ".db", null, 1) {
            @Override
            public void onCreate(SQLiteDatabase db) {
                db.execSQL("CREATE TABLE " + TABLE + " (_id INTEGER PRIMARY KEY AUTOINCREMENT, name TEXT, url TEXT,"
                        + " path TEXT, total_size INTEGER, loaded_size INTEGER, md5 TEXT)");
            }

            @Override
            public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            }
        };
    }

    /**
     * Holds every column but _id, so an update rewrites the whole row from the TaskInfo.
     */
    private static ContentValues values(TaskInfo info) {
        ContentValues v = new ContentValues();
        v.put("name", info.getName());
        v.put("url", info.getUrl());
        v.put("path", info.getPath());
        v.put("total_size", info.getTotalSize());
        v.put("loaded_size", info.getLoadedSize());
        v.put("md5", info.getMd5());
        return v;
    }

    public static void insert(TaskInfo info) {
        // SQLiteDatabase.insert returns the new row id, or -1 on failure, and that value is stored
        // on the record.
        info.setId(helper.getWritableDatabase().insert(TABLE, null, values(info)));
    }

    public static void update(TaskInfo info) {
        if (info.getId() == null) return;
        helper.getWritableDatabase().update(TABLE, values(info), "_id = ?", new String[]{String.valueOf(info.getId())});
    }

    public static void saveOrUpdate(TaskInfo info) {
        if (info.getId() == null) {
            insert(info);
        } else {
            update(info);
        }
    }

    public static void deleteByDownId(String downId) {
        helper.getWritableDatabase().delete(TABLE, "url = ?", new String[]{downId});
    }

    public static List<TaskInfo> queryByDownId(String downId) {
        List<TaskInfo> list = new ArrayList<>();
        // Rows come back in _id order, which is insert order. An unknown id gives an empty list,
        // and the cursor is closed even if reading throws.
        Cursor c = helper.getReadableDatabase().query(TABLE, new String[]{"_id", "name", "url", "path", "total_size", "loaded_size", "md5"},
                "url = ?", new String[]{downId}, null, null, "_id");
        try {
            while (c.moveToNext()) {
                list.add(new TaskInfo(c.getLong(0), c.getString(1), c.getString(2), c.getString(3), c.getLong(4), c.getLong(5), c.getString(6)));
            }
        } finally {
            c.close();
        }
        return list;
    }
}
