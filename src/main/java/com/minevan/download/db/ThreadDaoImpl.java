/*
 * Persists per-thread download progress in thread_info, one row per thread id and URL, and shares
 * the reference-counted connection from DbConnectionManager with DownloadDaoImpl. The write
 * methods are synchronized, acquire a writable database, swallow any exception and release in a
 * finally block. The two queries also open the writable database, but they are not synchronized
 * and let exceptions propagate.
 */
package com.minevan.download.db;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.minevan.download.entites.ThreadInfo;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSSQLiteInstrumentation;

import java.util.ArrayList;
import java.util.List;

@NBSInstrumented
public class ThreadDaoImpl implements ThreadDao {

    private DbConnectionManager connections;
    private DownloadDbHelper helper = null;
    private static int insertCount = 1;

    public ThreadDaoImpl(Context context) {
        helper = DownloadDbHelper.getInstance(context);
        connections = DbConnectionManager.getInstance(helper);
    }

    /**
     * Adds one row; the extra column is left null because the statement names only five columns.
     * Calling it twice for the same thread and URL creates two rows, since nothing here checks for
     * an existing one.
     */
    @Override
    public synchronized void insertThread(ThreadInfo info) {
        try {
            SQLiteDatabase db = connections.acquireWritableDatabase();
            try {
            insertCount++;

            // info.getId() is stored as thread_id, and the order here must match the column list:
            // id, url, start, end, finished.
            Object[] objects = {info.getId(), info.getUrl(), info.getStart(), info.getEnd(), info.getFinished()};
            if (!(db instanceof SQLiteDatabase)) {
                db.execSQL("insert into thread_info(thread_id , url , start , end , finished)" +
                        " values(?,?,?,?,?)", objects);
            } else {
                NBSSQLiteInstrumentation.execSQL((SQLiteDatabase) db, "insert into thread_info(thread_id , url , start , end , finished)" +
                        " values(?,?,?,?,?)", objects);
            }
            } finally {
                connections.release();
            }
        } catch (Exception e) {

        }
    }

    /**
     * Removes every row with this thread id regardless of URL, so threads of different downloads
     * that share an id are all deleted.
     */
    @Override
    public synchronized void deleteThread(int threadId) {
        try {
            SQLiteDatabase db = connections.acquireWritableDatabase();
            try {
            Object[] objects = {threadId};
            if (!(db instanceof SQLiteDatabase)) {
                db.execSQL("delete from thread_info where thread_id = ?", objects);
            } else {
                NBSSQLiteInstrumentation.execSQL((SQLiteDatabase) db, "delete from thread_info where thread_id = ?", objects);
            }
            } finally {
                connections.release();
            }
        } catch (Exception e) {

        }
    }

    /**
     * Sets finished for one thread of one URL; the argument order matches the placeholders:
     * finished first, then url, then thread id.
     */
    @Override
    public synchronized void updateThreadProgress(String url, int threadId, long finished) {
        try {
            SQLiteDatabase db = connections.acquireWritableDatabase();
            try {
            Object[] objects = {finished, url, threadId};

            if (!(db instanceof SQLiteDatabase)) {
                db.execSQL("update thread_info set finished = ? where " +
                        "url = ? and thread_id = ?", objects);
            } else {
                NBSSQLiteInstrumentation.execSQL((SQLiteDatabase) db, "update thread_info set finished = ? where " +
                        "url = ? and thread_id = ?", objects);
            }
            } finally {
                connections.release();
            }
        } catch (Exception e) {

        }
    }

    /**
     * Sets the same finished value on every thread row of the URL; for example, finished 0 resets
     * all of that URL's threads at once.
     */
    @Override
    public synchronized void updateFinishedByUrl(String url, long finished) {
        try {
            SQLiteDatabase db = connections.acquireWritableDatabase();
            try {

            Object[] objects = {finished, url};
            if (!(db instanceof SQLiteDatabase)) {
                db.execSQL("update thread_info set finished = ? where " +
                        "url = ?", objects);
            } else {
                NBSSQLiteInstrumentation.execSQL((SQLiteDatabase) db, "update thread_info set finished = ? where " +
                        "url = ?", objects);
            }
            } finally {
                connections.release();
            }
        } catch (Exception e) {

        }
    }

    /**
     * Returns the rows for one URL and thread id as ThreadInfo objects, or an empty list when none
     * match; threadId is bound as text and compared against the integer thread_id column.
     */
    @Override
    public List<ThreadInfo> queryThreads(String url, String threadId) {
        // A writable handle is requested even for this read; because of the shared count, it is
        // whatever object the first current holder opened.
        SQLiteDatabase db = connections.acquireWritableDatabase();
        Cursor cursor = null;
        List<ThreadInfo> list = new ArrayList<>();
        String[] strings = {url, threadId};
        if (!(db instanceof SQLiteDatabase)) {
            cursor = db.rawQuery("select * from thread_info where " +
                    "url = ? and thread_id = ?", strings);
        } else {
            cursor = NBSSQLiteInstrumentation.rawQuery((SQLiteDatabase) db, "select * from thread_info where " +
                    "url = ? and thread_id = ?", strings);
        }

        while (cursor.moveToNext()) {
            ThreadInfo info = new ThreadInfo();
            // The thread_id column maps back to the id, mirroring insertThread.
            info.setId(cursor.getInt(cursor.getColumnIndex("thread_id")));
            info.setUrl(cursor.getString(cursor.getColumnIndex("url")));
            info.setStart(cursor.getLong(cursor.getColumnIndex("start")));
            info.setEnd(cursor.getLong(cursor.getColumnIndex("end")));
            info.setFinished(cursor.getLong(cursor.getColumnIndex("finished")));
            list.add(info);
        }
        connections.release();
        cursor.close();

        return list;
    }

    /**
     * Returns true when at least one row matches; on a fresh cursor, moveToNext moves to the first
     * row only if one exists.
     */
    @Override
    public boolean threadExists(String url, String threadId) {
        SQLiteDatabase db = connections.acquireWritableDatabase();

        Cursor cursor;
        String[] strings = {url, threadId};
        if (!(db instanceof SQLiteDatabase)) {
            cursor = db.rawQuery("select * from thread_info where " +
                    "url = ? and thread_id = ?", strings);
        } else {
            cursor = NBSSQLiteInstrumentation.rawQuery((SQLiteDatabase) db, "select * from thread_info where " +
                    "url = ? and thread_id = ?", strings);
        }

        boolean isExists = cursor.moveToNext();
        cursor.close();
        connections.release();
        return isExists;
    }
}
