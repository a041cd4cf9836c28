/*
 * Keeps download records in one SQLite table and removes the files on disk that belong to deleted
 * records. Each row is keyed by user, product, course and knowledge id. A single shared store
 * opens the database when it is built; if opening throws, database stays null, and the methods
 * that check it return an empty list, false, null or nothing. saveInfo and saveInfos first read
 * the known keys through getTasksByUserProduct, then either reset a known row to WAIT through
 * updateDownloadState or insert a new row. Readers turn cursor rows into IxleriaDownLoadInfo or
 * DownloadTaskInfo objects. Delete methods remove rows first and then remove the matching files
 * through DownloadFileUtils.
 */
package com.ixleria.downLoad.database;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteDiskIOException;
import android.database.sqlite.SQLiteFullException;

import com.ixleria.downLoad.DownLoadTaskState;
import com.ixleria.downLoad.IxleriaDownLoadInfo;
import com.ixleria.downLoad.IxleriaDownLoadProductType;
import com.ixleria.downLoad.m3u8.DownloadTaskInfo;
import com.ixleria.downLoad.utils.DownloadFileUtils;
import com.ixleria.downLoad.utils.DownloadPreferences;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSSQLiteInstrumentation;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Database work goes through the static rawQuery and execSQL helpers of the instrumentation class
 * imported above, not through the database's own methods. Each helper takes the SQLiteDatabase as
 * its first argument.
 */
@NBSInstrumented
public class SqliteDownLoadStore extends DownLoadStore {

    /**
     * This stays null when openDatabase threw in the constructor. Every method that guards on it
     * then returns early with its empty, false or null result instead of touching SQLite.
     */
    private SQLiteDatabase database;

    /**
     * The one shared store handed out by getInstance. It is built lazily on the first call.
     */
    private static SqliteDownLoadStore instance;

    /**
     * The store is built from the application context, so it does not keep a reference to an
     * Activity or another short-lived context. After the first call the context argument is
     * ignored.
     */
    public static SqliteDownLoadStore getInstance(Context context) {
        if (instance == null) {
            instance = new SqliteDownLoadStore(context.getApplicationContext());
        }
        return instance;
    }

    /**
     * openDatabase is not defined in this class, so it comes from DownLoadStore. Any exception is
     * discarded and leaves database null, so the store then acts as empty rather than failing at
     * construction.
     */
    public SqliteDownLoadStore(Context context) {
        super(context);
        try {
            this.database = openDatabase();
        } catch (Exception e) {

        }
    }

    /**
     * Creates the download table if it is absent, plus four single-column indexes on user_id,
     * product_id, course_id and knowledge_id, which the lookups below filter on. The table
     * statement has IF NOT EXISTS but the index statements do not, so this has to run against a
     * database where those indexes do not exist yet.
     */
    public static void createTable(SQLiteDatabase database) {
        // The inserts in saveInfo and saveInfos name their columns, so column order in this
        // statement does not matter to them. obj is a BLOB that getTasksByProduct and
        // getCompletedTasks read back with getBlob.
        NBSSQLiteInstrumentation.execSQL(database, "CREATE TABLE IF NOT EXISTS ixleria_knowledge_table( _id INTEGER PRIMARY KEY AUTOINCREMENT, user_id CHAR, product_id Long, course_id Long, learningSubjectId Long, knowledge_id Long, knowledge_name CHAR, download_state INTEGER ,downloadedTsNums Long ,allTsNums Long ,download_root_path CHAR, video_request_time Long ,video_expires_time Long  ,download_product_type Integer ,video_id Long , m3u8_version CHAR ,video_size Long ,isXuanXiuKe Integer ,start_download_time Long ,finish_download_time Long ,is_auto_pause Integer ,spare_id CHAR ,download_url CHAR ,obj BLOB )");
        NBSSQLiteInstrumentation.execSQL(database, "create index idx_user_id on ixleria_knowledge_table(user_id)");
        NBSSQLiteInstrumentation.execSQL(database, "create index idx_product_id on ixleria_knowledge_table(product_id)");
        NBSSQLiteInstrumentation.execSQL(database, "create index idx_course_id on ixleria_knowledge_table(course_id)");
        NBSSQLiteInstrumentation.execSQL(database, "create index idx_knowledge_id on ixleria_knowledge_table(knowledge_id)");
    }

    /**
     * Returns this user's rows whose validity window is used up beyond the configured threshold.
     * For each row, live = (now - request) / (expires - request). For example, with request 1000,
     * expires 3000 and now 2500, live is 1500 / 2000 = 0.75, and the row is returned only if 0.75
     * exceeds DownloadPreferences' threshold.
     */
    @Override
    public List<IxleriaDownLoadInfo> getExpiredInfos(String userId, Context context) {
        List<IxleriaDownLoadInfo> taskList = new ArrayList<>();
        Cursor cursor = null;
        // This is checked before beginTransaction, because calling that on a null reference would
        // throw outside the try.
        if (database == null) {
            return taskList;
        }
        // The read runs inside a transaction, which is marked successful only once the whole loop
        // completes. endTransaction in finally closes it either way, and the cursor is closed
        // after that. Most readers below follow the same pattern.
        database.beginTransaction();
        try {
            cursor = NBSSQLiteInstrumentation.rawQuery(database, "select * from ixleria_knowledge_table where   user_id =? and video_expires_time>0 and video_request_time>0", new String[]{userId});
            while (cursor.moveToNext()) {
                long video_expires_time = cursor.getLong(cursor.getColumnIndex("video_expires_time"));
                long video_request_time = cursor.getLong(cursor.getColumnIndex("video_request_time"));
                if (video_expires_time != 0 && video_request_time != 0) {
                    long now = System.currentTimeMillis();
                    // The cast to double makes this a fraction rather than integer division. If
                    // expires equals request, the divisor is zero. A positive numerator then gives
                    // infinity, which exceeds any finite threshold, and a zero numerator gives
                    // NaN, which never compares greater.
                    double live = (double) (now - video_request_time) / (video_expires_time - video_request_time);
                    // The threshold is fetched from DownloadPreferences again for every row that
                    // reaches this point.
                    if (live > DownloadPreferences.getInstance(context).getThreshold()) {
                        IxleriaDownLoadInfo info = new IxleriaDownLoadInfo(cursor.getLong(cursor.getColumnIndex("knowledge_id")));
                        info.setProductId(cursor.getLong(cursor.getColumnIndex("product_id")));
                        info.setCourseId(cursor.getLong(cursor.getColumnIndex("course_id")));
                        info.setRootPath(cursor.getString(cursor.getColumnIndex("download_root_path")));
                        info.setVideoId(cursor.getLong(cursor.getColumnIndex("video_id")));
                        info.setM3u8Version(cursor.getString(cursor.getColumnIndex("m3u8_version")));
                        // The stored integer is turned back into a product type through the type's
                        // own valueOf(int).
                        info.setProductType(IxleriaDownLoadProductType.valueOf(cursor.getInt(cursor.getColumnIndex("download_product_type"))));
                        info.setUserId(userId);
                        taskList.add(info);
                    }
                }
            }
            database.setTransactionSuccessful();
        } catch (Exception e) {
            // If a row fails partway, the rows already added to taskList are kept and still
            // returned.
            e.printStackTrace();
        } finally {
            database.endTransaction();
            if (cursor != null) {
                cursor.close();
            }
        }
        return taskList;
    }

    /**
     * Looks up a row by product, knowledge id and user, without any course filter. If several
     * courses share that pair, only the first row SQLite returns is read. The result is never
     * null: when nothing matches or the query throws, it is a fresh info that carries only the
     * knowledge id.
     */
    @Override
    public IxleriaDownLoadInfo getInfo(String userId, long productId, long knowledgeId) {
        IxleriaDownLoadInfo info = new IxleriaDownLoadInfo(knowledgeId);
        Cursor cursor = null;
        try {
            cursor = NBSSQLiteInstrumentation.rawQuery(database, "select * from ixleria_knowledge_table where product_id =? and knowledge_id =? and user_id =? ", new String[]{productId + "", knowledgeId + "", userId});
            if (cursor.getCount() > 0) {
                cursor.moveToFirst();
                info.setProductId(cursor.getLong(cursor.getColumnIndex("product_id")));
                info.setCourseId(cursor.getLong(cursor.getColumnIndex("course_id")));
                info.setRootPath(cursor.getString(cursor.getColumnIndex("download_root_path")));
                info.setVideoId(cursor.getLong(cursor.getColumnIndex("video_id")));
                info.setM3u8Version(cursor.getString(cursor.getColumnIndex("m3u8_version")));
                info.setProductType(IxleriaDownLoadProductType.valueOf(cursor.getInt(cursor.getColumnIndex("download_product_type"))));
                info.setUserId(userId);
            }
        } catch (Exception e) {

        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return info;
    }

    /**
     * Adds a batch of tasks. Only the first item's user and product decide which existing rows are
     * compared, so items with another user or product are always inserted as new rows. Each item's
     * key joins user, product, course and knowledge id with underscores, e.g. u1_10_20_30. A key
     * already stored is reset to WAIT; any other key becomes a new row in state WAIT, with
     * start_download_time set to now.
     */
    @Override
    public synchronized boolean saveInfos(List<IxleriaDownLoadInfo> list) {
        if (list == null || list.size() == 0) {
            return false;
        }
        if (database == null) {
            return false;
        }
        // The existing keys are read before beginTransaction; getTasksByUserProduct opens and ends
        // its own transaction for that read.
        List<IxleriaDownLoadInfo> tasks = getTasksByUserProduct(list.get(0).getUserId(), list.get(0).getProductId());
        // This is a list rather than a set, so each contains check scans every existing key once.
        List<String> tasksL = new ArrayList<>();
        for (IxleriaDownLoadInfo info : tasks) {
            tasksL.add(info.getUserId() + "_" + info.getProductId() + "_" + info.getCourseId() + "_" + info.getKnowledgeId());
        }
        try {
            database.beginTransaction();
            for (IxleriaDownLoadInfo info : list) {
                // A matching key restarts the existing row instead of inserting a duplicate. Its
                // stored counts, paths and times are kept, and only the state goes back to WAIT.
                if (tasksL.contains(info.getUserId() + "_" + info.getProductId() + "_" + info.getCourseId() + "_" + info.getKnowledgeId())) {
                    // updateDownloadState is synchronized on this store as well; the lock is
                    // already held here, so the call re-enters without blocking. It also swallows
                    // its own errors, so a failed update does not make this method return false.
                    updateDownloadState(info.getUserId(), info.getProductId(), info.getCourseId(), info.getKnowledgeId(), DownLoadTaskState.WAIT);
                } else {
                    // Columns left out of this insert start as NULL: the video times,
                    // m3u8_version, finish_download_time and is_auto_pause. isXuanXiuKe is stored
                    // as 1 or 0 from the boolean.
                    NBSSQLiteInstrumentation.execSQL(database, "insert into ixleria_knowledge_table ( user_id,product_id,course_id,learningSubjectId,knowledge_id,knowledge_name,download_state,downloadedTsNums,allTsNums,download_root_path,download_product_type,video_id,video_size,spare_id,isXuanXiuKe,start_download_time,download_url,obj) values(?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)", new Object[]{info.getUserId(), info.getProductId(), info.getCourseId(), info.getLearningSubjectId(), info.getKnowledgeId(), info.getKnowledgeName(), DownLoadTaskState.WAIT.value, info.getDownloadedTsNums(), info.getAllTsNums(), info.getRootPath(), info.getProductType().value, info.getVideoId(), info.getVideoSize(), info.getSpareId(), (info.isXuanXiuKe() ? 1 : 0), System.currentTimeMillis(), info.getDownloadUrl(), info.obj});
                }
            }
            database.setTransactionSuccessful();
        } catch (Exception e) {
            // Returning from inside catch still runs finally. endTransaction then ends a
            // transaction that was never marked successful, so every insert of this batch is
            // rolled back.
            return false;
        } finally {
            if (database != null) {
                database.endTransaction();
            }
        }
        return true;
    }

    /**
     * Single-item form of saveInfos, with the same key comparison, WAIT reset and insert. The body
     * is synchronized on the store, the same lock that saveInfos takes through its modifier.
     */
    @Override
    public boolean saveInfo(IxleriaDownLoadInfo info) {
        // The null check sits inside the lock, so a null info returns false before any query runs.
        synchronized (this) {
            if (info == null) {
                return false;
            }
            if (database == null) {
                return false;
            }
            List<IxleriaDownLoadInfo> tasks = getTasksByUserProduct(info.getUserId(), info.getProductId());
            List<String> tasksL = new ArrayList<>();
            for (IxleriaDownLoadInfo i : tasks) {
                tasksL.add(i.getUserId() + "_" + i.getProductId() + "_" + i.getCourseId() + "_" + i.getKnowledgeId());
            }
            try {
                database.beginTransaction();
                if (tasksL.contains(info.getUserId() + "_" + info.getProductId() + "_" + info.getCourseId() + "_" + info.getKnowledgeId())) {
                    updateDownloadState(info.getUserId(), info.getProductId(), info.getCourseId(), info.getKnowledgeId(), DownLoadTaskState.WAIT);
                } else {
                    NBSSQLiteInstrumentation.execSQL(database, "insert into ixleria_knowledge_table ( user_id,product_id,course_id,learningSubjectId,knowledge_id,knowledge_name,download_state,downloadedTsNums,allTsNums,download_root_path,download_product_type,video_id,video_size,spare_id,isXuanXiuKe,start_download_time,download_url,obj) values(?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)", new Object[]{info.getUserId(), info.getProductId(), info.getCourseId(), info.getLearningSubjectId(), info.getKnowledgeId(), info.getKnowledgeName(), DownLoadTaskState.WAIT.value, info.getDownloadedTsNums(), info.getAllTsNums(), info.getRootPath(), info.getProductType().value, info.getVideoId(), info.getVideoSize(), info.getSpareId(), (info.isXuanXiuKe() ? 1 : 0), System.currentTimeMillis(), info.getDownloadUrl(), info.obj});
                }
                database.setTransactionSuccessful();
            } catch (Exception e) {
                return false;
            } finally {
                if (database != null) {
                    database.endTransaction();
                }
            }
            return true;
        }
    }

    /**
     * Sets the state of the row that matches all four key parts. Only COMPLETE also stamps
     * finish_download_time with the current time; getCompletedCourses later takes the maximum of
     * that time and sorts by it. Other states leave any earlier finish time in place.
     */
    @Override
    public synchronized void updateDownloadState(String userId, long productId, long courseId, long knowledgeId, DownLoadTaskState state) {
        if (database == null) {
            return;
        }
        try {
            if (state == DownLoadTaskState.COMPLETE) {
                // The ids are bound as text. SQLite applies the numeric affinity of the declared
                // id columns to that text before comparing, so the bound '10' matches a stored 10.
                NBSSQLiteInstrumentation.execSQL(database, "update ixleria_knowledge_table set download_state=?, finish_download_time=? where knowledge_id=? and user_id=? and product_id=? and course_id=? ", new String[]{("" + state.value), ("" + System.currentTimeMillis()), ("" + knowledgeId), userId, ("" + productId), ("" + courseId)});
            } else {
                NBSSQLiteInstrumentation.execSQL(database, "update ixleria_knowledge_table set download_state=? where knowledge_id=? and user_id=? and product_id=? and course_id=? ", new String[]{("" + state.value), ("" + knowledgeId), userId, ("" + productId), ("" + courseId)});
            }
        } catch (Exception e) {

        }
    }

    /**
     * Sets the given state on every row of the user except rows already at download_state 10.
     * Unlike updateDownloadState, it never writes finish_download_time, even for COMPLETE.
     */
    @Override
    public void updateStateByUser(String userId, DownLoadTaskState state) {
        if (database == null) {
            return;
        }
        try {
            // The 10 is a literal in the SQL text; only the new state and the user id are bound.
            NBSSQLiteInstrumentation.execSQL(database, "update ixleria_knowledge_table set download_state=? where   user_id=?  and  download_state !=10", new String[]{("" + state.value), userId});
        } catch (Exception e) {

        }
    }

    /**
     * Flags one row by setting is_auto_pause to 1; resetAutoPause clears the flag on all of a
     * user's rows. Only disk-full and disk I/O errors are caught here, so any other SQLite
     * exception reaches the caller.
     */
    @Override
    public synchronized void updateAutoPause(String userId, long productId, long courseId, long knowledgeId) {
        if (database == null) {
            return;
        }
        try {
            // Values are bound as objects here, so the 1 and the long ids keep their integer type
            // instead of becoming text.
            NBSSQLiteInstrumentation.execSQL(database, "update ixleria_knowledge_table set is_auto_pause=? where knowledge_id=? and user_id=? and product_id=? and course_id=? ", new Object[]{1, knowledgeId, userId, productId, courseId});
        } catch (SQLiteFullException | SQLiteDiskIOException e) {

        }
    }

    /**
     * Sets is_auto_pause to 0 on every row of the user, including rows never flagged. It catches
     * the same two exception types as updateAutoPause.
     */
    @Override
    public synchronized void resetAutoPause(String userId) {
        if (database == null) {
            return;
        }
        try {
            NBSSQLiteInstrumentation.execSQL(database, "update ixleria_knowledge_table set is_auto_pause=? where user_id=?", new Object[]{0, userId});
        } catch (SQLiteFullException | SQLiteDiskIOException e) {

        }
    }

    /**
     * Applies one state to a batch of rows inside a single transaction, with each row keyed by all
     * four parts. Unlike updateDownloadState, it never writes finish_download_time, even when the
     * state is COMPLETE.
     */
    @Override
    public synchronized void updateDownloadStates(List<IxleriaDownLoadInfo> infos, DownLoadTaskState state) {
        if (infos == null || infos.size() == 0) {
            return;
        }
        if (database == null) {
            return;
        }
        database.beginTransaction();
        try {
            for (IxleriaDownLoadInfo info : infos) {
                NBSSQLiteInstrumentation.execSQL(database, "update ixleria_knowledge_table set download_state=? where user_id=? and product_id=? and course_id=? and   knowledge_id=? ", new String[]{("" + state.value), info.getUserId(), ("" + info.getProductId()), ("" + info.getCourseId()), ("" + info.getKnowledgeId())});
            }
            // Reached only if every update succeeded. Any exception skips this line, so
            // endTransaction rolls back every update in the batch, including the earlier ones.
            database.setTransactionSuccessful();
        } catch (Exception e) {

        } finally {
            database.endTransaction();
        }
    }
    /**
     * 更新下载文件的总 ts片段数目和视频大小
     */
    @Override
    public synchronized void updateTotalTsAndSize(IxleriaDownLoadInfo info) {
        // The row is matched on the same four key parts as updateDownloadState. The database check
        // sits inside the try, so a null info is caught as an exception and leaves the table
        // unchanged.
        try {
            if (database == null) {
                return;
            }
            NBSSQLiteInstrumentation.execSQL(database, "update ixleria_knowledge_table set allTsNums=?,video_size=? where knowledge_id=? and user_id=? and product_id=? and course_id=? ", new String[]{("" + info.getAllTsNums()), ("" + info.getVideoSize()), ("" + info.getKnowledgeId()), info.getUserId(), ("" + info.getProductId()), ("" + info.getCourseId())});
        } catch (Exception e) {
        }
    }

    /**
     * Stores how many ts pieces of the row are done. loadTsCounts reads this back together with
     * allTsNums, e.g. 40 of 120.
     */
    @Override
    public synchronized void updateDownloadedTsNums(IxleriaDownLoadInfo info) {
        try {
            if (database == null) {
                return;
            }
            NBSSQLiteInstrumentation.execSQL(database, "update ixleria_knowledge_table set downloadedTsNums=? where knowledge_id=? and user_id=? and product_id=? and course_id=? ", new String[]{("" + info.getDownloadedTsNums()), ("" + info.getKnowledgeId()), info.getUserId(), ("" + info.getProductId()), ("" + info.getCourseId())});
        } catch (Exception e) {
        }
    }

    /**
     * Stores the request and expiry times that getExpiredInfos later turns into the fraction live.
     * Arguments are bound as objects, so the long times stay numeric.
     */
    @Override
    public synchronized void updateVideoTimes(IxleriaDownLoadInfo info) {
        try {
            if (database == null) {
                return;
            }
            NBSSQLiteInstrumentation.execSQL(database, "update ixleria_knowledge_table set video_expires_time=?,video_request_time =? where knowledge_id=? and user_id=? and product_id=? and course_id=? ", new Object[]{info.getVideoExpiresTime(), info.getVideoRequestTime(), info.getKnowledgeId(), info.getUserId(), info.getProductId(), info.getCourseId()});
        } catch (Exception e) {
        }
    }

    /**
     * Same write as updateVideoTimes, applied to a list inside one transaction, so an exception on
     * any row rolls back the whole batch. Unlike the single-row form, it is not synchronized.
     */
    @Override
    public void updateVideoTimesBatch(List<IxleriaDownLoadInfo> list) {
        if (list == null || list.size() == 0) {
            return;
        }
        if (database == null) {
            return;
        }
        database.beginTransaction();
        try {
            for (IxleriaDownLoadInfo info : list) {
                NBSSQLiteInstrumentation.execSQL(database, "update ixleria_knowledge_table set video_expires_time=?,video_request_time =? where knowledge_id=? and user_id=? and product_id=? and course_id=? ", new Object[]{info.getVideoExpiresTime(), info.getVideoRequestTime(), info.getKnowledgeId(), info.getUserId(), info.getProductId(), info.getCourseId()});
            }
            database.setTransactionSuccessful();
        } catch (Exception e) {
        } finally {
            database.endTransaction();
        }
    }

    /**
     * Stores the version string that getInfo and getExpiredInfos read back into setM3u8Version. An
     * exception, including one from a null info, is swallowed.
     */
    @Override
    public void updateM3u8Version(IxleriaDownLoadInfo info) {
        if (database == null) {
            return;
        }
        try {
            NBSSQLiteInstrumentation.execSQL(database, "update ixleria_knowledge_table set m3u8_version=?  where knowledge_id=? and user_id=? and product_id=? and course_id=? ", new Object[]{info.getM3u8Version(), info.getKnowledgeId(), info.getUserId(), info.getProductId(), info.getCourseId()});
        } catch (Exception e) {
        }
    }

    /**
     * Fills allTsNums and downloadedTsNums of the given info from its row and returns the same
     * object. If the database is missing, no row matches or the query throws, the info comes back
     * with the counts it already had.
     */
    @Override
    public synchronized IxleriaDownLoadInfo loadTsCounts(IxleriaDownLoadInfo info) {
        if (database == null) {
            return info;
        }
        Cursor cursor = null;
        try {
            cursor = NBSSQLiteInstrumentation.rawQuery(database, "select allTsNums,downloadedTsNums from ixleria_knowledge_table where knowledge_id =? and course_id=?  and  product_id=? and user_id=?", new String[]{("" + info.getKnowledgeId()), ("" + info.getCourseId()), ("" + info.getProductId()), info.getUserId()});
            if (cursor.getCount() > 0) {
                cursor.moveToFirst();
                // Both counts are read with getInt, although saveInfo wrote them from the info's
                // own getters.
                info.setAllTsNums(cursor.getInt(cursor.getColumnIndex("allTsNums")));
                info.setDownloadedTsNums(cursor.getInt(cursor.getColumnIndex("downloadedTsNums")));
            }
        } catch (Exception e) {
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return info;
    }

    /**
     * Returns the stored download_root_path of one row, or an empty string if the database is
     * missing or nothing matches. This method has no try block, so a query failure propagates to
     * the caller.
     */
    @Override
    public synchronized String getRootPath(String userId, long productId, long courseId, long knowledgeId) {
        String rootPath = "";
        if (database == null) {
            return rootPath;
        }
        Cursor cursor = NBSSQLiteInstrumentation.rawQuery(database, "select download_root_path from ixleria_knowledge_table where product_id =? and course_id=? and knowledge_id =? and user_id =? ", new String[]{productId + "", courseId + "", knowledgeId + "", userId});
        if (cursor.getCount() > 0) {
            cursor.moveToFirst();
            rootPath = cursor.getString(cursor.getColumnIndex("download_root_path"));
        }
        cursor.close();
        return rootPath;
    }

    /**
     * Lists this user's rows that are not in state COMPLETE, leaving out the ZILIAO, SHIJUAN and
     * EEO types. Those types are listed by getUnfinishedZiliao, getUnfinishedShijuan and
     * getEeoTasks. The query has no order by, so rows come back in whatever order SQLite returns
     * them.
     */
    @Override
    public List<IxleriaDownLoadInfo> getUnfinishedTasks(String userId) {
        List<IxleriaDownLoadInfo> taskList = new ArrayList<>();
        Cursor cursor = null;
        if (database == null) {
            return taskList;
        }
        database.beginTransaction();
        // COMPLETE's value is joined into the SQL text, while the user id and the three excluded
        // types are bound as arguments.
        String selectSql = "select * from ixleria_knowledge_table where  download_state !=" + DownLoadTaskState.COMPLETE.value + " and user_id =? and download_product_type !=? and download_product_type !=? and download_product_type !=?";
        try {
            cursor = NBSSQLiteInstrumentation.rawQuery(database, selectSql, new String[]{userId, ("" + IxleriaDownLoadProductType.ZILIAO.value), ("" + IxleriaDownLoadProductType.SHIJUAN.value), ("" + IxleriaDownLoadProductType.EEO.value)});
            while (cursor.moveToNext()) {
                IxleriaDownLoadInfo info = new IxleriaDownLoadInfo(cursor.getLong(cursor.getColumnIndex("knowledge_id")));
                info.setUserId(cursor.getString(cursor.getColumnIndex("user_id")));
                info.setProductId(cursor.getLong(cursor.getColumnIndex("product_id")));
                info.setCourseId(cursor.getLong(cursor.getColumnIndex("course_id")));
                info.setVideoId(cursor.getLong(cursor.getColumnIndex("video_id")));
                info.setDownloadState(cursor.getInt(cursor.getColumnIndex("download_state")));
                info.setAllTsNums(cursor.getInt(cursor.getColumnIndex("allTsNums")));
                info.setDownloadedTsNums(cursor.getInt(cursor.getColumnIndex("downloadedTsNums")));
                info.setRootPath(cursor.getString(cursor.getColumnIndex("download_root_path")));
                info.setKnowledgeName(cursor.getString(cursor.getColumnIndex("knowledge_name")));
                info.setVideoSize(cursor.getLong(cursor.getColumnIndex("video_size")));
                // startDownloadTime is a public field assigned directly. It carries the time
                // saveInfo recorded when the row was inserted.
                info.startDownloadTime = cursor.getLong(cursor.getColumnIndex("start_download_time"));
                info.setProductType(IxleriaDownLoadProductType.valueOf(cursor.getInt(cursor.getColumnIndex("download_product_type"))));
                taskList.add(info);
            }
            database.setTransactionSuccessful();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            database.endTransaction();
            if (cursor != null) {
                cursor.close();
            }
        }
        return taskList;
    }

    /**
     * Counterpart of getUnfinishedTasks for the ZILIAO type only. It also reads download_url,
     * which getUnfinishedTasks does not fill.
     */
    @Override
    public List<IxleriaDownLoadInfo> getUnfinishedZiliao(String userId) {
        List<IxleriaDownLoadInfo> taskList = new ArrayList<>();
        Cursor cursor = null;
        if (database == null) {
            return taskList;
        }
        database.beginTransaction();
        String selectSql = "select * from ixleria_knowledge_table where  download_state !=" + DownLoadTaskState.COMPLETE.value + " and user_id =? and download_product_type =? ";
        try {
            cursor = NBSSQLiteInstrumentation.rawQuery(database, selectSql, new String[]{userId, ("" + IxleriaDownLoadProductType.ZILIAO.value)});
            while (cursor.moveToNext()) {
                IxleriaDownLoadInfo info = new IxleriaDownLoadInfo(cursor.getLong(cursor.getColumnIndex("knowledge_id")));
                info.setUserId(cursor.getString(cursor.getColumnIndex("user_id")));
                info.setProductId(cursor.getLong(cursor.getColumnIndex("product_id")));
                info.setCourseId(cursor.getLong(cursor.getColumnIndex("course_id")));
                info.setVideoId(cursor.getLong(cursor.getColumnIndex("video_id")));
                info.setDownloadState(cursor.getInt(cursor.getColumnIndex("download_state")));
                info.setAllTsNums(cursor.getInt(cursor.getColumnIndex("allTsNums")));
                info.setDownloadedTsNums(cursor.getInt(cursor.getColumnIndex("downloadedTsNums")));
                info.setRootPath(cursor.getString(cursor.getColumnIndex("download_root_path")));
                info.setKnowledgeName(cursor.getString(cursor.getColumnIndex("knowledge_name")));
                info.setVideoSize(cursor.getLong(cursor.getColumnIndex("video_size")));
                info.setProductType(IxleriaDownLoadProductType.valueOf(cursor.getInt(cursor.getColumnIndex("download_product_type"))));
                info.setDownloadUrl(cursor.getString(cursor.getColumnIndex("download_url")));
                info.startDownloadTime = cursor.getLong(cursor.getColumnIndex("start_download_time"));
                taskList.add(info);
            }
            database.setTransactionSuccessful();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            database.endTransaction();
            if (cursor != null) {
                cursor.close();
            }
        }
        return taskList;
    }

    /**
     * Lists every EEO row of the user regardless of state, so finished and unfinished items come
     * back together. spare_id and download_url are filled as well.
     */
    @Override
    public List<IxleriaDownLoadInfo> getEeoTasks(String userId) {
        List<IxleriaDownLoadInfo> taskList = new ArrayList<>();
        Cursor cursor = null;
        if (database == null) {
            return taskList;
        }
        database.beginTransaction();
        String selectSql = "select * from ixleria_knowledge_table where user_id =? and download_product_type =?";
        try {
            cursor = NBSSQLiteInstrumentation.rawQuery(database, selectSql, new String[]{userId, ("" + IxleriaDownLoadProductType.EEO.value)});
            while (cursor.moveToNext()) {
                IxleriaDownLoadInfo info = new IxleriaDownLoadInfo(cursor.getLong(cursor.getColumnIndex("knowledge_id")));
                info.setUserId(cursor.getString(cursor.getColumnIndex("user_id")));
                info.setProductId(cursor.getLong(cursor.getColumnIndex("product_id")));
                info.setCourseId(cursor.getLong(cursor.getColumnIndex("course_id")));
                info.setVideoId(cursor.getLong(cursor.getColumnIndex("video_id")));
                info.setSpareId(cursor.getString(cursor.getColumnIndex("spare_id")));
                info.setDownloadState(cursor.getInt(cursor.getColumnIndex("download_state")));
                info.setAllTsNums(cursor.getInt(cursor.getColumnIndex("allTsNums")));
                info.setDownloadedTsNums(cursor.getInt(cursor.getColumnIndex("downloadedTsNums")));
                info.setRootPath(cursor.getString(cursor.getColumnIndex("download_root_path")));
                info.setKnowledgeName(cursor.getString(cursor.getColumnIndex("knowledge_name")));
                info.setVideoSize(cursor.getLong(cursor.getColumnIndex("video_size")));
                info.startDownloadTime = cursor.getLong(cursor.getColumnIndex("start_download_time"));
                info.setProductType(IxleriaDownLoadProductType.valueOf(cursor.getInt(cursor.getColumnIndex("download_product_type"))));
                info.setDownloadUrl(cursor.getString(cursor.getColumnIndex("download_url")));
                taskList.add(info);
            }
            database.setTransactionSuccessful();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            database.endTransaction();
            if (cursor != null) {
                cursor.close();
            }
        }
        return taskList;
    }

    /**
     * Same mapping as getUnfinishedZiliao, for the SHIJUAN type; rows in state COMPLETE are left
     * out.
     */
    @Override
    public List<IxleriaDownLoadInfo> getUnfinishedShijuan(String userId) {
        List<IxleriaDownLoadInfo> taskList = new ArrayList<>();
        Cursor cursor = null;
        if (database == null) {
            return taskList;
        }
        database.beginTransaction();
        String selectSql = "select * from ixleria_knowledge_table where  download_state !=" + DownLoadTaskState.COMPLETE.value + " and user_id =? and download_product_type =? ";
        try {
            cursor = NBSSQLiteInstrumentation.rawQuery(database, selectSql, new String[]{userId, ("" + IxleriaDownLoadProductType.SHIJUAN.value)});
            while (cursor.moveToNext()) {
                IxleriaDownLoadInfo info = new IxleriaDownLoadInfo(cursor.getLong(cursor.getColumnIndex("knowledge_id")));
                info.setUserId(cursor.getString(cursor.getColumnIndex("user_id")));
                info.setProductId(cursor.getLong(cursor.getColumnIndex("product_id")));
                info.setCourseId(cursor.getLong(cursor.getColumnIndex("course_id")));
                info.setVideoId(cursor.getLong(cursor.getColumnIndex("video_id")));
                info.setDownloadState(cursor.getInt(cursor.getColumnIndex("download_state")));
                info.setAllTsNums(cursor.getInt(cursor.getColumnIndex("allTsNums")));
                info.setDownloadedTsNums(cursor.getInt(cursor.getColumnIndex("downloadedTsNums")));
                info.setRootPath(cursor.getString(cursor.getColumnIndex("download_root_path")));
                info.setKnowledgeName(cursor.getString(cursor.getColumnIndex("knowledge_name")));
                info.setVideoSize(cursor.getLong(cursor.getColumnIndex("video_size")));
                info.setProductType(IxleriaDownLoadProductType.valueOf(cursor.getInt(cursor.getColumnIndex("download_product_type"))));
                info.setDownloadUrl(cursor.getString(cursor.getColumnIndex("download_url")));
                info.startDownloadTime = cursor.getLong(cursor.getColumnIndex("start_download_time"));
                taskList.add(info);
            }
            database.setTransactionSuccessful();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            database.endTransaction();
            if (cursor != null) {
                cursor.close();
            }
        }
        return taskList;
    }

    /**
     * Counts this user's rows that are not COMPLETE, for every type except EEO. Unlike
     * getUnfinishedTasks, it also counts ZILIAO and SHIJUAN rows. count(*) always yields exactly
     * one row, so moveToFirst lands on it; if anything throws, the count stays 0.
     */
    @Override
    public long countUnfinishedTasks(String userId) {
        Cursor cursor = null;
        long count = 0;
        try {
            // Both the COMPLETE and the EEO values are joined into the SQL text here; only the
            // user id is bound.
            String countSql = "select count(*) from ixleria_knowledge_table where  download_state !=" + DownLoadTaskState.COMPLETE.value + " and download_product_type!=" + IxleriaDownLoadProductType.EEO.value + " and user_id = ?";
            cursor = NBSSQLiteInstrumentation.rawQuery(database, countSql, new String[]{userId});
            if (cursor != null) {
                cursor.moveToFirst();
                count = cursor.getLong(0);
            }
        } catch (Exception e) {

        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return count;
    }

    /**
     * Returns every row of one user and product in any state, including the obj blob. Video id,
     * product type and the names are not filled on these infos.
     */
    @Override
    public List<IxleriaDownLoadInfo> getTasksByProduct(String userId, long productId) {
        List<IxleriaDownLoadInfo> taskList = new ArrayList<>();
        Cursor cursor = null;
        if (database == null) {
            return taskList;
        }
        database.beginTransaction();
        try {
            cursor = NBSSQLiteInstrumentation.rawQuery(database, "select * from ixleria_knowledge_table where product_id =?   and user_id =? ", new String[]{("" + productId), userId});
            while (cursor.moveToNext()) {
                IxleriaDownLoadInfo info = new IxleriaDownLoadInfo(cursor.getLong(cursor.getColumnIndex("knowledge_id")));
                info.setDownloadState(cursor.getInt(cursor.getColumnIndex("download_state")));
                info.setAllTsNums(cursor.getInt(cursor.getColumnIndex("allTsNums")));
                info.setDownloadedTsNums(cursor.getInt(cursor.getColumnIndex("downloadedTsNums")));
                info.setRootPath(cursor.getString(cursor.getColumnIndex("download_root_path")));
                info.setCourseId(cursor.getLong(cursor.getColumnIndex("course_id")));
                // The ids come from the arguments rather than the row. They equal the row's values
                // because the query filtered on them.
                info.setProductId(productId);
                info.setUserId(userId);
                info.obj = cursor.getBlob(cursor.getColumnIndex("obj"));
                taskList.add(info);
            }
            database.setTransactionSuccessful();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            database.endTransaction();
            if (cursor != null) {
                cursor.close();
            }
        }
        return taskList;
    }

    /**
     * Narrows getTasksByProduct to one course and leaves out the blob. The three ids are again
     * copied from the arguments.
     */
    @Override
    public List<IxleriaDownLoadInfo> getTasksByCourse(String userId, long productId, long courseId) {
        List<IxleriaDownLoadInfo> taskList = new ArrayList<>();
        Cursor cursor = null;
        if (database == null) {
            return taskList;
        }
        database.beginTransaction();
        try {
            cursor = NBSSQLiteInstrumentation.rawQuery(database, "select * from ixleria_knowledge_table where product_id =? and course_id=? and user_id =? ", new String[]{("" + productId), ("" + courseId), userId});
            while (cursor.moveToNext()) {
                IxleriaDownLoadInfo info = new IxleriaDownLoadInfo(cursor.getLong(cursor.getColumnIndex("knowledge_id")));
                info.setDownloadState(cursor.getInt(cursor.getColumnIndex("download_state")));
                info.setAllTsNums(cursor.getInt(cursor.getColumnIndex("allTsNums")));
                info.setDownloadedTsNums(cursor.getInt(cursor.getColumnIndex("downloadedTsNums")));
                info.setRootPath(cursor.getString(cursor.getColumnIndex("download_root_path")));
                info.setProductId(productId);
                info.setCourseId(courseId);
                info.setUserId(userId);
                taskList.add(info);
            }
            database.setTransactionSuccessful();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            database.endTransaction();
            if (cursor != null) {
                cursor.close();
            }
        }
        return taskList;
    }

    /**
     * Same mapping as getTasksByCourse, with learningSubjectId as a fourth filter.
     * migrateTongyongProduct and migrateKaoyan2019Product rewrite that column, which changes which
     * rows match here.
     */
    @Override
    public List<IxleriaDownLoadInfo> getTasksBySubject(String userId, long productId, long courseId, long learningSubjectId) {
        List<IxleriaDownLoadInfo> taskList = new ArrayList<>();
        Cursor cursor = null;
        if (database == null) {
            return taskList;
        }
        database.beginTransaction();
        try {
            cursor = NBSSQLiteInstrumentation.rawQuery(database, "select * from ixleria_knowledge_table where product_id =? and course_id=? and user_id =? and learningSubjectId=?", new String[]{("" + productId), ("" + courseId), userId, ("" + learningSubjectId)});
            while (cursor.moveToNext()) {
                IxleriaDownLoadInfo info = new IxleriaDownLoadInfo(cursor.getLong(cursor.getColumnIndex("knowledge_id")));
                info.setDownloadState(cursor.getInt(cursor.getColumnIndex("download_state")));
                info.setAllTsNums(cursor.getInt(cursor.getColumnIndex("allTsNums")));
                info.setDownloadedTsNums(cursor.getInt(cursor.getColumnIndex("downloadedTsNums")));
                info.setRootPath(cursor.getString(cursor.getColumnIndex("download_root_path")));
                info.setProductId(productId);
                info.setCourseId(courseId);
                info.setUserId(userId);
                taskList.add(info);
            }
            database.setTransactionSuccessful();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            database.endTransaction();
            if (cursor != null) {
                cursor.close();
            }
        }
        return taskList;
    }

    /**
     * Returns the one row that matches all four key parts as a fuller info: the XuanXiuKe flag is
     * true when the stored value is 1, plus spare id and learning subject id. It returns null when
     * the database is missing or nothing matches. There is no try block, so query errors reach the
     * caller.
     */
    @Override
    public IxleriaDownLoadInfo getTaskInfo(String userId, long productId, long courseId, long knowledgeId) {
        if (database == null) {
            return null;
        }
        Cursor cursor = NBSSQLiteInstrumentation.rawQuery(database, "select * from ixleria_knowledge_table where product_id =? and course_id=? and knowledge_id=? and user_id =? ", new String[]{("" + productId), ("" + courseId), ("" + knowledgeId), userId});
        if (cursor != null && cursor.getCount() > 0) {
            // From the initial position before the first row, moveToNext lands on the first row,
            // just as moveToFirst would.
            cursor.moveToNext();
            IxleriaDownLoadInfo info = new IxleriaDownLoadInfo(cursor.getLong(cursor.getColumnIndex("knowledge_id")));
            info.setDownloadState(cursor.getInt(cursor.getColumnIndex("download_state")));
            info.setAllTsNums(cursor.getInt(cursor.getColumnIndex("allTsNums")));
            info.setDownloadedTsNums(cursor.getInt(cursor.getColumnIndex("downloadedTsNums")));
            info.setRootPath(cursor.getString(cursor.getColumnIndex("download_root_path")));
            info.setUserId(cursor.getString(cursor.getColumnIndex("user_id")));
            info.setProductId(cursor.getLong(cursor.getColumnIndex("product_id")));
            info.setCourseId(cursor.getLong(cursor.getColumnIndex("course_id")));
            info.setVideoId(cursor.getLong(cursor.getColumnIndex("video_id")));
            info.setKnowledgeName(cursor.getString(cursor.getColumnIndex("knowledge_name")));
            info.setVideoSize(cursor.getLong(cursor.getColumnIndex("video_size")));
            info.setXuanXiuKe(cursor.getInt(cursor.getColumnIndex("isXuanXiuKe")) == 1);
            info.setSpareId(cursor.getString(cursor.getColumnIndex("spare_id")));
            info.setLearningSubjectId(cursor.getLong(cursor.getColumnIndex("learningSubjectId")));
            info.setProductType(IxleriaDownLoadProductType.valueOf(cursor.getInt(cursor.getColumnIndex("download_product_type"))));
            // The cursor is closed before the info is returned. The null path below closes it as
            // well.
            cursor.close();
            return info;
        }
        if (cursor != null) {
            cursor.close();
        }
        return null;
    }

    public List<IxleriaDownLoadInfo> getTasksByUserProduct(String userId, long productId) {
        List<IxleriaDownLoadInfo> taskList = new ArrayList<>();
        Cursor cursor = null;
        if (database == null) {
            return taskList;
        }
        database.beginTransaction();
        try {
            // Prefixing userId with an empty string only matters for a null id, which becomes the
            // text null instead.
            cursor = NBSSQLiteInstrumentation.rawQuery(database, "select * from ixleria_knowledge_table where user_id =? and product_id =?  ", new String[]{("" + userId), ("" + productId)});
            while (cursor.moveToNext()) {
                IxleriaDownLoadInfo info = new IxleriaDownLoadInfo(cursor.getLong(cursor.getColumnIndex("knowledge_id")));
                info.setUserId(cursor.getString(cursor.getColumnIndex("user_id")));
                info.setProductId(cursor.getLong(cursor.getColumnIndex("product_id")));
                info.setCourseId(cursor.getLong(cursor.getColumnIndex("course_id")));
                taskList.add(info);
            }
            database.setTransactionSuccessful();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            database.endTransaction();
            if (cursor != null) {
                cursor.close();
            }
        }
        return taskList;
    }

    /**
     * Builds one summary per product for completed items. Several DownloadTaskInfo fields are
     * filled from columns with other names: errorMessage from spare_id, finished from isXuanXiuKe
     * being 1, and createTime from start_download_time.
     */
    @Override
    public List<DownloadTaskInfo> getCompletedCourses(String userId) {
        List<DownloadTaskInfo> taskList = new ArrayList<>();
        if (database == null) {
            return taskList;
        }
        // One result row per product_id, taken from this user's completed rows that are not EEO.
        // count(*) and sum(video_size) cover the whole group, finish_download_time is its newest.
        // The other selected columns are bare columns, which SQLite takes from the row holding that
        // newest time. For example, three completed rows of product 10 with video_size 100, 200 and
        // 300 give downloadedCount 3 and downloadedSize 600. Groups are sorted by that newest
        // finish_download_time, newest first.
        String selectSql = "select count(*) downloadedCount,sum(video_size) downloadedSize,max(finish_download_time) finish_download_time,product_id,spare_id, course_id,download_product_type ,isXuanXiuKe,start_download_time  from ixleria_knowledge_table where download_state ="
                + DownLoadTaskState.COMPLETE.value
                + " and  user_id=?"
                + "  and download_product_type!=" + IxleriaDownLoadProductType.EEO.value
                + " group by product_id  order by max(finish_download_time) DESC";

        Cursor cursor = null;
        try {
            database.beginTransaction();
            cursor = NBSSQLiteInstrumentation.rawQuery(database, selectSql, new String[]{userId});
            while (cursor.moveToNext()) {
                DownloadTaskInfo task = new DownloadTaskInfo();
                task.productId = cursor.getLong(cursor.getColumnIndex("product_id"));
                task.courseId = cursor.getLong(cursor.getColumnIndex("course_id"));
                // latestDownloadTime takes the group's newest finish time through the
                // finish_download_time alias given to max.
                task.latestDownloadTime = cursor.getLong(cursor.getColumnIndex("finish_download_time"));
                task.errorMessage = cursor.getString(cursor.getColumnIndex("spare_id"));
                task.downloadedCount = cursor.getInt(cursor.getColumnIndex("downloadedCount"));
                task.finished = cursor.getInt(cursor.getColumnIndex("isXuanXiuKe")) == 1;
                task.createTime = cursor.getLong(cursor.getColumnIndex("start_download_time"));
                // downloadedSize is the group's sum of video_size; a group whose sizes are all
                // NULL gives a NULL sum.
                task.downloadedSize = cursor.getLong(cursor.getColumnIndex("downloadedSize"));
                task.productType = IxleriaDownLoadProductType.valueOf(cursor.getInt(cursor.getColumnIndex("download_product_type")));
                taskList.add(task);
            }
            database.setTransactionSuccessful();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            database.endTransaction();
            if (cursor != null) {
                cursor.close();
            }
        }
        return taskList;
    }

    /**
     * Like getCompletedCourses, but it leaves out rows with isXuanXiuKe = 1 and excludes the
     * ZILIAO type instead of EEO. It reports only counts, with no sizes or finish times. Because
     * count(*) is the only aggregate, SQLite fills the bare columns from one row of each group
     * that it picks itself, and the ascending order uses that row's start_download_time.
     */
    @Override
    public List<DownloadTaskInfo> getCompletedGroups(String userId) {
        List<DownloadTaskInfo> taskList = new ArrayList<>();
        if (database == null) {
            return taskList;
        }
        String selectSql = "select count(*) downloadedCount,product_id,spare_id, course_id,download_product_type ,isXuanXiuKe,start_download_time  from ixleria_knowledge_table where isXuanXiuKe !=1 and download_state ="
                + DownLoadTaskState.COMPLETE.value
                + " and  user_id=?"
                + "  and download_product_type !=" + IxleriaDownLoadProductType.ZILIAO.value
                + " group by product_id  order by start_download_time ASC";

        Cursor cursor = null;
        try {
            database.beginTransaction();
            cursor = NBSSQLiteInstrumentation.rawQuery(database, selectSql, new String[]{userId});
            while (cursor.moveToNext()) {
                DownloadTaskInfo task = new DownloadTaskInfo();
                task.productId = cursor.getLong(cursor.getColumnIndex("product_id"));
                task.courseId = cursor.getLong(cursor.getColumnIndex("course_id"));
                task.errorMessage = cursor.getString(cursor.getColumnIndex("spare_id"));
                task.downloadedCount = cursor.getInt(cursor.getColumnIndex("downloadedCount"));
                // The query excludes isXuanXiuKe = 1, so finished is false for every group
                // returned here.
                task.finished = cursor.getInt(cursor.getColumnIndex("isXuanXiuKe")) == 1;
                task.createTime = cursor.getLong(cursor.getColumnIndex("start_download_time"));
                task.productType = IxleriaDownLoadProductType.valueOf(cursor.getInt(cursor.getColumnIndex("download_product_type")));
                taskList.add(task);
            }
            database.setTransactionSuccessful();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            database.endTransaction();
            if (cursor != null) {
                cursor.close();
            }
        }
        return taskList;
    }

    /**
     * Removes one row by all four key parts, then deletes the folder that
     * DownloadFileUtils.getTaskDir derives from the info. The file step runs after the delete
     * statement, and an exception in either step is swallowed. If the folder removal fails, the
     * row is already gone.
     */
    @Override
    public synchronized void deleteInfo(IxleriaDownLoadInfo info, Context context) {
        if (database == null) {
            return;
        }
        try {
            NBSSQLiteInstrumentation.execSQL(database, "delete from ixleria_knowledge_table where knowledge_id =? and course_id=? and product_id=? and user_id =? ", new String[]{("" + info.getKnowledgeId()), ("" + info.getCourseId()), ("" + info.getProductId()), info.getUserId()});
            String task_ts_path = DownloadFileUtils.getTaskDir(info);
            DownloadFileUtils.deleteFile(new File(task_ts_path));
        } catch (Exception e) {
        }
    }

    /**
     * Batch form of deleteInfo: every row delete shares one transaction, and the task folders are
     * recorded during the loop. A null list throws inside the try, is caught there, and removes
     * nothing.
     */
    @Override
    public void deleteInfos(List<IxleriaDownLoadInfo> infos, Context context) {
        synchronized (this) {
            List<String> task_ts_paths = new ArrayList<>();
            if (database == null) {
                return;
            }
            database.beginTransaction();
            try {
                // getTaskDir is called for each info while its row is deleted, so a path error
                // also rolls back the row deletes.
                for (IxleriaDownLoadInfo info : infos) {
                    NBSSQLiteInstrumentation.execSQL(database, "delete from ixleria_knowledge_table where knowledge_id =? and course_id=? and product_id=? and user_id =? ", new String[]{("" + info.getKnowledgeId()), ("" + info.getCourseId()), ("" + info.getProductId()), info.getUserId()});
                    String task_path = DownloadFileUtils.getTaskDir(info);
                    task_ts_paths.add(task_path);
                }
                database.setTransactionSuccessful();
            } catch (Exception e) {
                task_ts_paths.clear();
            } finally {
                database.endTransaction();
            }
            // File deletion runs after the transaction has ended, for every path gathered in the
            // loop above, and only when the transaction committed.
            for (String task_ts_path : task_ts_paths) {
                DownloadFileUtils.deleteFile(new File(task_ts_path));
            }
        }
    }

    /**
     * Lists the completed rows of one user and product for every type except ZILIAO, SHIJUAN and
     * EEO, with the obj blob and both start and finish times. deleteZiliaoTasks uses this list to
     * find the folders it removes.
     */
    @Override
    public List<IxleriaDownLoadInfo> getCompletedTasks(String userId, long productId) {
        List<IxleriaDownLoadInfo> taskList = new ArrayList<>();
        Cursor cursor = null;
        if (database == null) {
            return taskList;
        }
        database.beginTransaction();
        String selectSql = "select * from ixleria_knowledge_table where user_id =? and product_id =? and download_state =? and download_product_type !=? and download_product_type !=? and download_product_type !=?";
        try {
            cursor = NBSSQLiteInstrumentation.rawQuery(database, selectSql, new String[]{("" + userId), ("" + productId), ("" + DownLoadTaskState.COMPLETE.value), ("" + IxleriaDownLoadProductType.ZILIAO.value), ("" + IxleriaDownLoadProductType.SHIJUAN.value), ("" + IxleriaDownLoadProductType.EEO.value)});
            while (cursor.moveToNext()) {
                IxleriaDownLoadInfo info = new IxleriaDownLoadInfo(cursor.getLong(cursor.getColumnIndex("knowledge_id")));
                info.setUserId(cursor.getString(cursor.getColumnIndex("user_id")));
                info.setProductId(cursor.getLong(cursor.getColumnIndex("product_id")));
                info.setRootPath(cursor.getString(cursor.getColumnIndex("download_root_path")));
                info.setCourseId(cursor.getLong(cursor.getColumnIndex("course_id")));
                info.setLearningSubjectId(cursor.getLong(cursor.getColumnIndex("learningSubjectId")));
                info.setDownloadState(cursor.getInt(cursor.getColumnIndex("download_state")));
                info.setVideoSize(cursor.getLong(cursor.getColumnIndex("video_size")));
                info.setKnowledgeName(cursor.getString(cursor.getColumnIndex("knowledge_name")));
                info.setProductType(IxleriaDownLoadProductType.valueOf(cursor.getInt(cursor.getColumnIndex("download_product_type"))));
                info.startDownloadTime = cursor.getLong(cursor.getColumnIndex("start_download_time"));
                info.finishDownloadTime = cursor.getLong(cursor.getColumnIndex("finish_download_time"));
                info.obj = cursor.getBlob(cursor.getColumnIndex("obj"));
                taskList.add(info);
            }
            database.setTransactionSuccessful();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            database.endTransaction();
            if (cursor != null) {
                cursor.close();
            }
        }
        return taskList;
    }

    /**
     * Lists the completed ZILIAO rows of one product. Each row's root path is replaced by a folder
     * path built from the info, with the item name appended. The list is reversed before it is
     * returned.
     */
    @Override
    public List<IxleriaDownLoadInfo> getCompletedZiliao(String userId, long productId) {
        List<IxleriaDownLoadInfo> taskList = new ArrayList<>();
        Cursor cursor = null;
        if (database == null) {
            return taskList;
        }
        database.beginTransaction();
        String selectSql = "select * from ixleria_knowledge_table where user_id =? and product_id =? and download_state =? and download_product_type=?";
        try {
            cursor = NBSSQLiteInstrumentation.rawQuery(database, selectSql, new String[]{("" + userId), ("" + productId), ("" + DownLoadTaskState.COMPLETE.value), ("" + IxleriaDownLoadProductType.ZILIAO.value)});
            while (cursor.moveToNext()) {
                IxleriaDownLoadInfo info = new IxleriaDownLoadInfo(cursor.getLong(cursor.getColumnIndex("knowledge_id")));
                info.setUserId(cursor.getString(cursor.getColumnIndex("user_id")));
                info.setProductId(cursor.getLong(cursor.getColumnIndex("product_id")));
                info.setCourseId(cursor.getLong(cursor.getColumnIndex("course_id")));
                info.setKnowledgeName(cursor.getString(cursor.getColumnIndex("knowledge_name")));
                // The stored root path is set first, so the info passed to getTaskFolder already
                // carries it. The next lines then overwrite it.
                info.setRootPath(cursor.getString(cursor.getColumnIndex("download_root_path")));
                //根据下载的任务信息获取存储路径
                String taskDir = DownloadFileUtils.getTaskFolder(info) + info.getKnowledgeName();
                info.setRootPath(taskDir);
                info.setVideoSize(cursor.getLong(cursor.getColumnIndex("video_size")));
                info.setProductType(IxleriaDownLoadProductType.valueOf(cursor.getInt(cursor.getColumnIndex("download_product_type"))));
                info.startDownloadTime = cursor.getLong(cursor.getColumnIndex("start_download_time"));
                info.finishDownloadTime = cursor.getLong(cursor.getColumnIndex("finish_download_time"));
                taskList.add(info);
            }
            database.setTransactionSuccessful();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            database.endTransaction();
            if (cursor != null) {
                cursor.close();
            }
        }
        // The reversal happens after the cursor is closed. With no order by, the result is the
        // reverse of the order SQLite produced.
        Collections.reverse(taskList);
        return taskList;
    }

    /**
     * Lists all EEO rows of one product in any state, reversed before return. download_state is
     * included, which deleteEeoTasks uses to choose between the final file and the temp file of
     * each task it receives.
     */
    @Override
    public List<IxleriaDownLoadInfo> getEeoTasksByProduct(String userId, long productId) {
        List<IxleriaDownLoadInfo> taskList = new ArrayList<>();
        Cursor cursor = null;
        if (database == null) {
            return taskList;
        }
        database.beginTransaction();
        String selectSql = "select * from ixleria_knowledge_table where user_id =? and product_id =? and download_product_type=?";
        try {
            cursor = NBSSQLiteInstrumentation.rawQuery(database, selectSql, new String[]{("" + userId), ("" + productId), ("" + IxleriaDownLoadProductType.EEO.value)});
            while (cursor.moveToNext()) {
                IxleriaDownLoadInfo info = new IxleriaDownLoadInfo(cursor.getLong(cursor.getColumnIndex("knowledge_id")));
                info.setUserId(cursor.getString(cursor.getColumnIndex("user_id")));
                info.setProductId(cursor.getLong(cursor.getColumnIndex("product_id")));
                info.setCourseId(cursor.getLong(cursor.getColumnIndex("course_id")));
                info.setKnowledgeName(cursor.getString(cursor.getColumnIndex("knowledge_name")));
                info.setSpareId(cursor.getString(cursor.getColumnIndex("spare_id")));
                info.setVideoId(cursor.getLong(cursor.getColumnIndex("video_id")));
                info.setDownloadState(cursor.getInt(cursor.getColumnIndex("download_state")));
                info.setRootPath(cursor.getString(cursor.getColumnIndex("download_root_path")));
                info.setLearningSubjectId(cursor.getLong(cursor.getColumnIndex("learningSubjectId")));
                info.setVideoSize(cursor.getLong(cursor.getColumnIndex("video_size")));
                info.setProductType(IxleriaDownLoadProductType.valueOf(cursor.getInt(cursor.getColumnIndex("download_product_type"))));
                info.startDownloadTime = cursor.getLong(cursor.getColumnIndex("start_download_time"));
                info.finishDownloadTime = cursor.getLong(cursor.getColumnIndex("finish_download_time"));
                taskList.add(info);
            }
            database.setTransactionSuccessful();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            database.endTransaction();
            if (cursor != null) {
                cursor.close();
            }
        }
        Collections.reverse(taskList);
        return taskList;
    }

    /**
     * Narrows getEeoTasksByProduct to one video_id, with the same mapping and the same reversal.
     */
    @Override
    public List<IxleriaDownLoadInfo> getEeoTasksByVideo(String userId, long productId, long videoId) {
        List<IxleriaDownLoadInfo> taskList = new ArrayList<>();
        Cursor cursor = null;
        if (database == null) {
            return taskList;
        }
        database.beginTransaction();
        String selectSql = "select * from ixleria_knowledge_table where user_id =? and product_id =? and video_id =? and download_product_type=?";
        try {
            cursor = NBSSQLiteInstrumentation.rawQuery(database, selectSql, new String[]{("" + userId), ("" + productId), ("" + videoId), ("" + IxleriaDownLoadProductType.EEO.value)});
            while (cursor.moveToNext()) {
                IxleriaDownLoadInfo info = new IxleriaDownLoadInfo(cursor.getLong(cursor.getColumnIndex("knowledge_id")));
                info.setUserId(cursor.getString(cursor.getColumnIndex("user_id")));
                info.setProductId(cursor.getLong(cursor.getColumnIndex("product_id")));
                info.setCourseId(cursor.getLong(cursor.getColumnIndex("course_id")));
                info.setKnowledgeName(cursor.getString(cursor.getColumnIndex("knowledge_name")));
                info.setSpareId(cursor.getString(cursor.getColumnIndex("spare_id")));
                info.setVideoId(cursor.getLong(cursor.getColumnIndex("video_id")));
                info.setDownloadState(cursor.getInt(cursor.getColumnIndex("download_state")));
                info.setRootPath(cursor.getString(cursor.getColumnIndex("download_root_path")));
                info.setLearningSubjectId(cursor.getLong(cursor.getColumnIndex("learningSubjectId")));
                info.setVideoSize(cursor.getLong(cursor.getColumnIndex("video_size")));
                info.setProductType(IxleriaDownLoadProductType.valueOf(cursor.getInt(cursor.getColumnIndex("download_product_type"))));
                info.startDownloadTime = cursor.getLong(cursor.getColumnIndex("start_download_time"));
                info.finishDownloadTime = cursor.getLong(cursor.getColumnIndex("finish_download_time"));
                taskList.add(info);
            }
            database.setTransactionSuccessful();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            database.endTransaction();
            if (cursor != null) {
                cursor.close();
            }
        }
        Collections.reverse(taskList);
        return taskList;
    }

    /**
     * Counterpart of getCompletedZiliao for SHIJUAN rows. It also fills allTsNums, using getLong,
     * and builds the same folder-based root path before reversing the list.
     */
    @Override
    public List<IxleriaDownLoadInfo> getCompletedShijuanDetails(String userId, long productId) {
        List<IxleriaDownLoadInfo> taskList = new ArrayList<>();
        Cursor cursor = null;
        if (database == null) {
            return taskList;
        }
        database.beginTransaction();
        String selectSql = "select * from ixleria_knowledge_table where user_id =? and product_id =? and download_state =? and download_product_type=?";
        try {
            cursor = NBSSQLiteInstrumentation.rawQuery(database, selectSql, new String[]{("" + userId), ("" + productId), ("" + DownLoadTaskState.COMPLETE.value), ("" + IxleriaDownLoadProductType.SHIJUAN.value)});
            while (cursor.moveToNext()) {
                IxleriaDownLoadInfo info = new IxleriaDownLoadInfo(cursor.getLong(cursor.getColumnIndex("knowledge_id")));
                info.setUserId(cursor.getString(cursor.getColumnIndex("user_id")));
                info.setProductId(cursor.getLong(cursor.getColumnIndex("product_id")));
                info.setCourseId(cursor.getLong(cursor.getColumnIndex("course_id")));
                info.setKnowledgeName(cursor.getString(cursor.getColumnIndex("knowledge_name")));
                info.setRootPath(cursor.getString(cursor.getColumnIndex("download_root_path")));
                //根据下载的任务信息获取存储路径
                String taskDir = DownloadFileUtils.getTaskFolder(info) + info.getKnowledgeName();
                info.setRootPath(taskDir);
                info.setAllTsNums(cursor.getLong(cursor.getColumnIndex("allTsNums")));
                info.setVideoSize(cursor.getLong(cursor.getColumnIndex("video_size")));
                info.setProductType(IxleriaDownLoadProductType.valueOf(cursor.getInt(cursor.getColumnIndex("download_product_type"))));
                info.startDownloadTime = cursor.getLong(cursor.getColumnIndex("start_download_time"));
                info.finishDownloadTime = cursor.getLong(cursor.getColumnIndex("finish_download_time"));
                taskList.add(info);
            }
            database.setTransactionSuccessful();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            database.endTransaction();
            if (cursor != null) {
                cursor.close();
            }
        }
        Collections.reverse(taskList);
        return taskList;
    }

    /**
     * Lists all ZILIAO rows of one product in any state, in SQLite's order, with no reversal. Only
     * COMPLETE rows get a root path, built the same way as in getCompletedZiliao; unfinished rows
     * get no root path.
     */
    @Override
    public List<IxleriaDownLoadInfo> getZiliaoTasks(String userId, long productId) {
        List<IxleriaDownLoadInfo> taskList = new ArrayList<>();
        Cursor cursor = null;
        if (database == null) {
            return taskList;
        }
        database.beginTransaction();
        String selectSql = "select * from ixleria_knowledge_table where user_id =? and product_id =?  and download_product_type=?";
        try {
            cursor = NBSSQLiteInstrumentation.rawQuery(database, selectSql, new String[]{("" + userId), ("" + productId), ("" + IxleriaDownLoadProductType.ZILIAO.value)});
            while (cursor.moveToNext()) {
                IxleriaDownLoadInfo info = new IxleriaDownLoadInfo(cursor.getLong(cursor.getColumnIndex("knowledge_id")));
                info.setUserId(cursor.getString(cursor.getColumnIndex("user_id")));
                info.setProductId(cursor.getLong(cursor.getColumnIndex("product_id")));
                info.setCourseId(cursor.getLong(cursor.getColumnIndex("course_id")));
                info.setKnowledgeName(cursor.getString(cursor.getColumnIndex("knowledge_name")));
                info.setDownloadState(cursor.getInt(cursor.getColumnIndex("download_state")));
                // download_state has just been stored on the info, so this compares the row's own
                // state with COMPLETE's value.
                if (info.getDownloadState() == DownLoadTaskState.COMPLETE.value) {
                    info.setRootPath(cursor.getString(cursor.getColumnIndex("download_root_path")));
                    //根据下载的任务信息获取存储路径
                    String taskDir = DownloadFileUtils.getTaskFolder(info) + info.getKnowledgeName();
                    info.setRootPath(taskDir);
                }
                info.setAllTsNums(cursor.getLong(cursor.getColumnIndex("allTsNums")));
                taskList.add(info);
            }
            database.setTransactionSuccessful();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            database.endTransaction();
            if (cursor != null) {
                cursor.close();
            }
        }
        return taskList;
    }

    /**
     * For each task's user and product, this first lists completed rows through getCompletedTasks.
     * It then deletes the completed rows of that product whose type is none of ZILIAO, EEO or
     * SHIJUAN, the same set, and finally removes each listed row's task folder. The list has to be
     * read first, because afterwards the rows are gone. No transaction is used, so a failure
     * partway leaves earlier products deleted and returns false.
     */
    @Override
    public boolean deleteZiliaoTasks(List<IxleriaDownLoadInfo> tasks) {
        if (database == null) {
            return false;
        }
        try {
            for (IxleriaDownLoadInfo task : tasks) {
                String userId = task.getUserId();
                long productId = task.getProductId();
                List<IxleriaDownLoadInfo> completedList = getCompletedTasks(userId, productId);
                // COMPLETE and the three excluded types are joined into the SQL text; only product
                // and user are bound.
                String updateSql = "delete from ixleria_knowledge_table where product_id =? and user_id =? and download_state = " + DownLoadTaskState.COMPLETE.value + " and download_product_type !=" + IxleriaDownLoadProductType.ZILIAO.value + " and download_product_type !=" + IxleriaDownLoadProductType.EEO.value + " and download_product_type !=" + IxleriaDownLoadProductType.SHIJUAN.value;
                NBSSQLiteInstrumentation.execSQL(database, updateSql, new String[]{("" + productId), userId});
                for (IxleriaDownLoadInfo info : completedList) {
                    DownloadFileUtils.deleteFile(new File(DownloadFileUtils.getTaskDir(info)));
                }
            }
            return true;
        } catch (Exception e) {

        }
        return false;
    }

    /**
     * Per user and product, this lists the completed ZILIAO rows with getCompletedZiliaoList,
     * deletes them, and then removes each one's getTaskFolder path instead of a getTaskDir path.
     * Two tasks of the same product repeat the work, and the second pass finds nothing left to
     * list.
     */
    @Override
    public boolean deleteZiliaoFiles(List<IxleriaDownLoadInfo> tasks) {
        if (database == null) {
            return false;
        }
        try {
            for (IxleriaDownLoadInfo task : tasks) {
                String userId = task.getUserId();
                long productId = task.getProductId();
                // The list is read before the delete, because the folder paths come from the rows
                // about to be removed.
                List<IxleriaDownLoadInfo> completedList = getCompletedZiliaoList(userId, productId);
                String updateSql = "delete from ixleria_knowledge_table where product_id=? and user_id =?  and download_state = " + DownLoadTaskState.COMPLETE.value + " and download_product_type =" + IxleriaDownLoadProductType.ZILIAO.value;
                NBSSQLiteInstrumentation.execSQL(database, updateSql, new String[]{("" + productId), userId});
                for (IxleriaDownLoadInfo info : completedList) {
                    DownloadFileUtils.deleteFile(new File(DownloadFileUtils.getTaskFolder(info)));
                }
            }
            return true;
        } catch (Exception e) {

        }
        return false;
    }

    /**
     * Same three steps as deleteZiliaoFiles, for completed SHIJUAN rows, using
     * getCompletedShijuanList.
     */
    @Override
    public boolean deleteShijuanTasks(List<IxleriaDownLoadInfo> tasks) {
        if (database == null) {
            return false;
        }
        try {
            for (IxleriaDownLoadInfo task : tasks) {
                String userId = task.getUserId();
                long productId = task.getProductId();
                List<IxleriaDownLoadInfo> completedList = getCompletedShijuanList(userId, productId);
                String updateSql = "delete from ixleria_knowledge_table where product_id=? and user_id =?  and download_state = " + DownLoadTaskState.COMPLETE.value + " and download_product_type =" + IxleriaDownLoadProductType.SHIJUAN.value;
                NBSSQLiteInstrumentation.execSQL(database, updateSql, new String[]{("" + productId), userId});
                for (IxleriaDownLoadInfo info : completedList) {
                    DownloadFileUtils.deleteFile(new File(DownloadFileUtils.getTaskFolder(info)));
                }
            }
            return true;
        } catch (Exception e) {

        }
        return false;
    }

    /**
     * Deletes one completed ZILIAO row per task, by all four key parts, and removes the file at
     * getTaskFilePath. The file step runs even when no row matched, for example when the task was
     * not complete.
     */
    @Override
    public boolean deleteCompletedZiliao(List<IxleriaDownLoadInfo> tasks) {
        if (database == null) {
            return false;
        }
        try {
            for (IxleriaDownLoadInfo task : tasks) {
                String userId = task.getUserId();
                long productId = task.getProductId();
                long courseId = task.getCourseId();
                long knowledgeId = task.getKnowledgeId();
                String updateSql = "delete from ixleria_knowledge_table where product_id=? and user_id =? and course_id =? and knowledge_id =? and download_state = " + DownLoadTaskState.COMPLETE.value + " and download_product_type =" + IxleriaDownLoadProductType.ZILIAO.value;
                NBSSQLiteInstrumentation.execSQL(database, updateSql, new String[]{("" + productId), userId, String.valueOf(courseId), String.valueOf(knowledgeId)});
                // The file path is built from the caller's info, not from anything read out of the
                // table.
                DownloadFileUtils.deleteFile(new File(DownloadFileUtils.getTaskFilePath(task)));
            }
            return true;
        } catch (Exception e) {

        }
        return false;
    }

    /**
     * Deletes the EEO row of each task whatever its state. It then removes the final file when the
     * task's own download_state is COMPLETE, and the temp file otherwise. The choice uses the
     * state held in the info, not in the row, so the info needs download_state filled, as
     * getEeoTasksByProduct does.
     */
    @Override
    public boolean deleteEeoTasks(List<IxleriaDownLoadInfo> tasks) {
        if (database == null) {
            return false;
        }
        try {
            for (IxleriaDownLoadInfo task : tasks) {
                String userId = task.getUserId();
                long productId = task.getProductId();
                long courseId = task.getCourseId();
                long knowledgeId = task.getKnowledgeId();
                String updateSql = "delete from ixleria_knowledge_table where product_id=? and user_id =? and course_id =? and knowledge_id =? and download_product_type =" + IxleriaDownLoadProductType.EEO.value;
                NBSSQLiteInstrumentation.execSQL(database, updateSql, new String[]{("" + productId), userId, String.valueOf(courseId), String.valueOf(knowledgeId)});
                if (task.getDownloadState() == DownLoadTaskState.COMPLETE.value) {
                    DownloadFileUtils.deleteFile(new File(DownloadFileUtils.getTaskFilePath(task)));
                } else {
                    DownloadFileUtils.deleteFile(new File(DownloadFileUtils.getTempFilePath(task)));
                }
            }
            return true;
        } catch (Exception e) {

        }
        return false;
    }

    /**
     * Same as deleteCompletedZiliao, for SHIJUAN rows: one completed row per task by all four key
     * parts, then the file at getTaskFilePath.
     */
    @Override
    public boolean deleteCompletedShijuan(List<IxleriaDownLoadInfo> tasks) {
        if (database == null) {
            return false;
        }
        try {
            for (IxleriaDownLoadInfo task : tasks) {
                String userId = task.getUserId();
                long productId = task.getProductId();
                long courseId = task.getCourseId();
                long knowledgeId = task.getKnowledgeId();
                String updateSql = "delete from ixleria_knowledge_table where product_id=? and user_id =? and course_id =? and knowledge_id =? and download_state = " + DownLoadTaskState.COMPLETE.value + " and download_product_type =" + IxleriaDownLoadProductType.SHIJUAN.value;
                NBSSQLiteInstrumentation.execSQL(database, updateSql, new String[]{("" + productId), userId, String.valueOf(courseId), String.valueOf(knowledgeId)});
                DownloadFileUtils.deleteFile(new File(DownloadFileUtils.getTaskFilePath(task)));
            }
            return true;
        } catch (Exception e) {

        }
        return false;
    }

    /**
     * Deletes the non-COMPLETE ZILIAO rows matched by knowledge, product and user across all
     * courses. It then removes the path held in the task's rootPath as passed in. A null root path
     * makes new File throw, which ends the loop and returns false.
     */
    @Override
    public boolean deleteUnfinishedZiliao(List<IxleriaDownLoadInfo> tasks) {
        if (database == null) {
            return false;
        }
        try {
            for (IxleriaDownLoadInfo task : tasks) {
                String userId = task.getUserId();
                long productId = task.getProductId();
                long knowledgeId = task.getKnowledgeId();
                String updateSql = "delete from ixleria_knowledge_table where knowledge_id=? and product_id=? and user_id =?  and download_state != " + DownLoadTaskState.COMPLETE.value + " and download_product_type =" + IxleriaDownLoadProductType.ZILIAO.value;
                NBSSQLiteInstrumentation.execSQL(database, updateSql, new String[]{("" + knowledgeId), ("" + productId), userId});
                // Tasks before the one that threw keep their deletions, since each statement
                // stands on its own without a transaction.
                DownloadFileUtils.deleteFile(new File(task.getRootPath()));
            }
            return true;
        } catch (Exception e) {

        }
        return false;
    }

    /**
     * Same as deleteUnfinishedZiliao, for SHIJUAN rows: non-COMPLETE rows of the knowledge id
     * across courses, then the task's rootPath.
     */
    @Override
    public boolean deleteUnfinishedShijuan(List<IxleriaDownLoadInfo> tasks) {
        if (database == null) {
            return false;
        }
        try {
            for (IxleriaDownLoadInfo task : tasks) {
                String userId = task.getUserId();
                long productId = task.getProductId();
                long knowledgeId = task.getKnowledgeId();
                String updateSql = "delete from ixleria_knowledge_table where knowledge_id=? and product_id=? and user_id =?  and download_state != " + DownLoadTaskState.COMPLETE.value + " and download_product_type =" + IxleriaDownLoadProductType.SHIJUAN.value;
                NBSSQLiteInstrumentation.execSQL(database, updateSql, new String[]{("" + knowledgeId), ("" + productId), userId});
                DownloadFileUtils.deleteFile(new File(task.getRootPath()));
            }
            return true;
        } catch (Exception e) {

        }
        return false;
    }

    /**
     * Adds course_id to the filter of deleteUnfinishedZiliao, so a knowledge id shared by two
     * courses loses only the given course's row. The course placeholder comes last in the SQL,
     * matching its position in the arguments.
     */
    @Override
    public boolean deleteUnfinishedZiliaoByCourse(List<IxleriaDownLoadInfo> tasks) {
        if (database == null) {
            return false;
        }
        try {
            for (IxleriaDownLoadInfo task : tasks) {
                String userId = task.getUserId();
                long productId = task.getProductId();
                long knowledgeId = task.getKnowledgeId();
                long courseId = task.getCourseId();
                String updateSql = "delete from ixleria_knowledge_table where knowledge_id=? and product_id=? and user_id =? and download_state != " + DownLoadTaskState.COMPLETE.value + " and download_product_type =" + IxleriaDownLoadProductType.ZILIAO.value + " and course_id=?";
                NBSSQLiteInstrumentation.execSQL(database, updateSql, new String[]{("" + knowledgeId), ("" + productId), userId, ("" + courseId)});
                DownloadFileUtils.deleteFile(new File(task.getRootPath()));
            }
            return true;
        } catch (Exception e) {

        }
        return false;
    }

    /**
     * Course-limited form of deleteUnfinishedShijuan, built the same way as
     * deleteUnfinishedZiliaoByCourse.
     */
    @Override
    public boolean deleteUnfinishedShijuanByCourse(List<IxleriaDownLoadInfo> tasks) {
        if (database == null) {
            return false;
        }
        try {
            for (IxleriaDownLoadInfo task : tasks) {
                String userId = task.getUserId();
                long productId = task.getProductId();
                long knowledgeId = task.getKnowledgeId();
                long courseId = task.getCourseId();
                String updateSql = "delete from ixleria_knowledge_table where knowledge_id=? and product_id=? and user_id =? and download_state != " + DownLoadTaskState.COMPLETE.value + " and download_product_type =" + IxleriaDownLoadProductType.SHIJUAN.value + " and course_id=?";
                NBSSQLiteInstrumentation.execSQL(database, updateSql, new String[]{("" + knowledgeId), ("" + productId), userId, ("" + courseId)});
                DownloadFileUtils.deleteFile(new File(task.getRootPath()));
            }
            return true;
        } catch (Exception e) {

        }
        return false;
    }

    /**
     * Compact listing of completed SHIJUAN rows used by deleteShijuanTasks. It fills ids, user,
     * product, name and the stored root path; course id is not read.
     */
    public List<IxleriaDownLoadInfo> getCompletedShijuanList(String userId, long productId) {
        List<IxleriaDownLoadInfo> taskList = new ArrayList<>();
        Cursor cursor = null;
        if (database == null) {
            return taskList;
        }
        database.beginTransaction();
        String selectSql = "select * from ixleria_knowledge_table where user_id =? and product_id =? and download_state =? and download_product_type=?";
        try {
            cursor = NBSSQLiteInstrumentation.rawQuery(database, selectSql, new String[]{("" + userId), ("" + productId), ("" + DownLoadTaskState.COMPLETE.value), ("" + IxleriaDownLoadProductType.SHIJUAN.value)});
            while (cursor.moveToNext()) {
                IxleriaDownLoadInfo info = new IxleriaDownLoadInfo(cursor.getLong(cursor.getColumnIndex("knowledge_id")));
                info.setUserId(cursor.getString(cursor.getColumnIndex("user_id")));
                info.setProductId(cursor.getLong(cursor.getColumnIndex("product_id")));
                info.setKnowledgeName(cursor.getString(cursor.getColumnIndex("knowledge_name")));
                info.setRootPath(cursor.getString(cursor.getColumnIndex("download_root_path")));
                taskList.add(info);
            }
            database.setTransactionSuccessful();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            database.endTransaction();
            if (cursor != null) {
                cursor.close();
            }
        }
        return taskList;
    }

    /**
     * Compact listing of completed ZILIAO rows used by deleteZiliaoFiles, filling the same fields
     * as getCompletedShijuanList.
     */
    public List<IxleriaDownLoadInfo> getCompletedZiliaoList(String userId, long productId) {
        List<IxleriaDownLoadInfo> taskList = new ArrayList<>();
        Cursor cursor = null;
        if (database == null) {
            return taskList;
        }
        database.beginTransaction();
        String selectSql = "select * from ixleria_knowledge_table where user_id =? and product_id =? and download_state =? and download_product_type=?";
        try {
            cursor = NBSSQLiteInstrumentation.rawQuery(database, selectSql, new String[]{("" + userId), ("" + productId), ("" + DownLoadTaskState.COMPLETE.value), ("" + IxleriaDownLoadProductType.ZILIAO.value)});
            while (cursor.moveToNext()) {
                IxleriaDownLoadInfo info = new IxleriaDownLoadInfo(cursor.getLong(cursor.getColumnIndex("knowledge_id")));
                info.setUserId(cursor.getString(cursor.getColumnIndex("user_id")));
                info.setProductId(cursor.getLong(cursor.getColumnIndex("product_id")));
                info.setKnowledgeName(cursor.getString(cursor.getColumnIndex("knowledge_name")));
                info.setRootPath(cursor.getString(cursor.getColumnIndex("download_root_path")));
                taskList.add(info);
            }
            database.setTransactionSuccessful();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            database.endTransaction();
            if (cursor != null) {
                cursor.close();
            }
        }
        return taskList;
    }

    /**
     * For each task, reads every stored root path of its key before deleting the rows. It then
     * points the task at each path in turn and removes the matching getTaskDir folder. The tasks
     * passed in are changed: each one's root path ends as the last path found. A null path list
     * stops the batch with false, and earlier tasks stay deleted.
     */
    @Override
    public boolean deleteTasksAndFiles(List<IxleriaDownLoadInfo> tasks) {
        if (database == null) {
            return false;
        }
        try {
            for (IxleriaDownLoadInfo task : tasks) {
                String userId = task.getUserId();
                long productId = task.getProductId();
                long courseId = task.getCourseId();
                long knowledgeId = task.getKnowledgeId();
                // The paths are read before the delete, because they exist only in the rows being
                // removed.
                List<String> paths = queryRootPaths(userId, productId, courseId, knowledgeId);
                if (paths == null) {
                    return false;
                }
                String updateSql = "delete from ixleria_knowledge_table where  product_id=? and user_id =? and course_id =? and knowledge_id=?";
                NBSSQLiteInstrumentation.execSQL(database, updateSql, new String[]{("" + productId), userId, ("" + courseId), ("" + task.getKnowledgeId())});
                for (String path : paths) {
                    // setRootPath rewrites the caller's task, so getTaskDir resolves against each
                    // stored path in turn. With stored paths a and b, a's folder is removed first,
                    // then b's.
                    task.setRootPath(path);
                    DownloadFileUtils.deleteFile(new File(DownloadFileUtils.getTaskDir(task)));
                }
            }
            return true;
        } catch (Exception e) {

        }
        return false;
    }

    /**
     * Returns the download_root_path of every row with the four key parts. A query error leaves
     * the list with whatever was read so far; null is returned only when database is null.
     */
    private List<String> queryRootPaths(String userId, long productId, long courseId, long knowledgeId) {
        if (database == null) {
            return null;
        }
        Cursor cursor = null;
        List<String> list = new ArrayList<>();
        try {
            String updateSql = "select download_root_path from ixleria_knowledge_table where  product_id=? and user_id =? and course_id =? and knowledge_id=?";
            cursor = NBSSQLiteInstrumentation.rawQuery(database, updateSql, new String[]{("" + productId), userId, ("" + courseId), ("" + knowledgeId)});
            while (cursor.moveToNext()) {
                list.add(cursor.getString(cursor.getColumnIndex("download_root_path")));
            }
        } catch (Exception e) {

        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return list;
    }

    /**
     * Lists every row of the user with the given product type, in any state, with ids and stored
     * root path. The type's value is joined into the SQL text and the user id is bound.
     */
    @Override
    public List<IxleriaDownLoadInfo> getTasksByType(String userId, IxleriaDownLoadProductType type) {
        List<IxleriaDownLoadInfo> taskList = new ArrayList<>();
        Cursor cursor = null;
        if (database == null) {
            return taskList;
        }
        database.beginTransaction();
        String selectSql = "select * from ixleria_knowledge_table where  download_product_type=" + type.value + " and  user_id = ?";
        try {
            cursor = NBSSQLiteInstrumentation.rawQuery(database, selectSql, new String[]{userId});
            while (cursor.moveToNext()) {
                IxleriaDownLoadInfo info = new IxleriaDownLoadInfo(cursor.getLong(cursor.getColumnIndex("knowledge_id")));
                info.setUserId(cursor.getString(cursor.getColumnIndex("user_id")));
                info.setProductId(cursor.getLong(cursor.getColumnIndex("product_id")));
                info.setCourseId(cursor.getLong(cursor.getColumnIndex("course_id")));
                info.setRootPath(cursor.getString(cursor.getColumnIndex("download_root_path")));
                taskList.add(info);
            }
            database.setTransactionSuccessful();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            database.endTransaction();
            if (cursor != null) {
                cursor.close();
            }
        }
        return taskList;
    }

    /**
     * Rewrites stored product type 4 to 3 on all of the user's rows. Order matters with
     * convertType5To4: 5-to-4 followed by 4-to-3 moves a 5 all the way to 3, while the reverse
     * order leaves it at 4.
     */
    @Override
    public void convertType4To3(String userId) {
        if (database == null) {
            return;
        }
        try {
            NBSSQLiteInstrumentation.execSQL(database, "update ixleria_knowledge_table set download_product_type=3 where  user_id=?  and  download_product_type=4", new String[]{userId});
        } catch (Exception e) {

        }
    }

    /**
     * Moves one CHUGUO row to a new product id and size, then renames the product folder on disk.
     * The row update runs first, so if the rename throws, the row already has the new id while the
     * files keep the old folder name.
     */
    @Override
    public void migrateChuguoProduct(IxleriaDownLoadInfo task, long newProductId, long newSize) {
        if (database == null) {
            return;
        }
        try {
            NBSSQLiteInstrumentation.execSQL(database, "update ixleria_knowledge_table set product_id=?,video_size=? where knowledge_id=? and user_id=? and product_id=? and course_id=? and download_product_type=" + IxleriaDownLoadProductType.CHUGUO.value, new Object[]{newProductId, newSize, task.getKnowledgeId(), task.getUserId(), task.getProductId(), task.getCourseId()});
            // getTaskDir is called after the update but with the unchanged task, so it still
            // builds the path under the old product id.
            String oldPath = DownloadFileUtils.getTaskDir(task);
            File oldPathFile = new File(oldPath);
            // The directory three levels up from the task folder is taken as the one that holds
            // folders named by product id. Inside it, the old id's folder is renamed to the new
            // id.
            File oldPathFileParent = new File(oldPathFile.getParent());
            // rename the folder of the old product id to the new product id
            DownloadFileUtils.renameFile(new File(oldPathFileParent.getParent()).getParent(), "" + task.getProductId(), "" + newProductId);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Rewrites stored product type 5 to 4 on all of the user's rows; see convertType4To3 for why
     * the order of the two calls matters.
     */
    @Override
    public void convertType5To4(String userId) {
        if (database == null) {
            return;
        }
        try {
            NBSSQLiteInstrumentation.execSQL(database, "update ixleria_knowledge_table set download_product_type=4 where  user_id=?  and  download_product_type=5", new String[]{userId});
        } catch (Exception e) {

        }
    }

    /**
     * Same migration as migrateChuguoProduct, for TONGYONG rows; it also rewrites
     * learningSubjectId, which changes what getTasksBySubject matches.
     */
    @Override
    public void migrateTongyongProduct(IxleriaDownLoadInfo task, long newProductId, long newLearningSubjectId, long newSize) {
        if (database == null) {
            return;
        }
        try {
            NBSSQLiteInstrumentation.execSQL(database, "update ixleria_knowledge_table set product_id=?,learningSubjectId=?,video_size=? where knowledge_id=? and user_id=? and product_id=? and course_id=? and download_product_type=" + IxleriaDownLoadProductType.TONGYONG.value, new Object[]{newProductId, newLearningSubjectId, newSize, task.getKnowledgeId(), task.getUserId(), task.getProductId(), task.getCourseId()});
            String oldPath = DownloadFileUtils.getTaskDir(task);
            File oldPathFile = new File(oldPath);
            File oldPathFileParent = new File(oldPathFile.getParent());
            // rename the folder of the old product id to the new product id
            DownloadFileUtils.renameFile(new File(oldPathFileParent.getParent()).getParent(), "" + task.getProductId(), "" + newProductId);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Sets isXuanXiuKe to 1 on every row of the product and course for all users, since no user
     * filter applies. getCompletedGroups then leaves those rows out, and getCompletedCourses
     * reports them as finished.
     */
    @Override
    public void markXuanXiuKe(long productId, long courseId) {
        if (database == null) {
            return;
        }
        try {
            NBSSQLiteInstrumentation.execSQL(database, "update ixleria_knowledge_table set isXuanXiuKe=1 where product_id=? and course_id=?", new Object[]{productId, courseId});
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * For all of one user's rows of a product, sets product type 2 and stores spare_id in one
     * statement. setKaoyan2020Type and replaceSpareId later match rows by that spare id.
     */
    @Override
    public void setSpareIdAndType(String userId, long productId, String spareId) {
        if (database == null) {
            return;
        }
        try {
            NBSSQLiteInstrumentation.execSQL(database, "update ixleria_knowledge_table set download_product_type=2 ,spare_id =? where  user_id=?  and  product_id=?", new String[]{spareId, userId, ("" + productId)});
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Same migration as migrateTongyongProduct, for KAOYAN_2019 rows: new product id, learning
     * subject id and size, then the folder rename three levels up.
     */
    @Override
    public void migrateKaoyan2019Product(IxleriaDownLoadInfo task, long newProductId, long newLearningSubjectId, long newSize) {
        if (database == null) {
            return;
        }
        try {
            NBSSQLiteInstrumentation.execSQL(database, "update ixleria_knowledge_table set product_id=? ,learningSubjectId=?,video_size=? where knowledge_id=? and user_id=? and product_id=? and course_id=? and download_product_type=" + IxleriaDownLoadProductType.KAOYAN_2019.value, new Object[]{newProductId, newLearningSubjectId, newSize, task.getKnowledgeId(), task.getUserId(), task.getProductId(), task.getCourseId()});
            String oldPath = DownloadFileUtils.getTaskDir(task);
            File oldPathFile = new File(oldPath);
            File oldPathFileParent = new File(oldPathFile.getParent());
            // rename the folder of the old product id to the new product id
            DownloadFileUtils.renameFile(new File(oldPathFileParent.getParent()).getParent(), "" + task.getProductId(), "" + newProductId);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Sets the given type on all of the user's rows for a product, whatever their current type,
     * including ZILIAO, SHIJUAN or EEO rows.
     */
    @Override
    public void setProductType(String userId, long productId, int type) {
        if (database == null) {
            return;
        }
        try {
            NBSSQLiteInstrumentation.execSQL(database, "update ixleria_knowledge_table set download_product_type=? where  user_id=?  and product_id=?", new Object[]{type, userId, productId});
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Like setProductType, but limited to rows whose spare_id equals the empty string. Rows that
     * had a spare id stored, for example by setSpareIdAndType, keep their type.
     */
    @Override
    public void setProductTypeWhereSpareEmpty(String userId, long productId, int type) {
        if (database == null) {
            return;
        }
        try {
            NBSSQLiteInstrumentation.execSQL(database, "update ixleria_knowledge_table set download_product_type=? where  user_id=?  and product_id=? and spare_id=''", new Object[]{type, userId, productId});
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Sets KAOYAN_2020 on all of the user's rows that carry the given spare_id, across every
     * product.
     */
    @Override
    public void setKaoyan2020Type(String userId, String spareId) {
        if (database == null) {
            return;
        }
        try {
            NBSSQLiteInstrumentation.execSQL(database, "update ixleria_knowledge_table set download_product_type=? where  user_id=?   and spare_id=? ", new Object[]{IxleriaDownLoadProductType.KAOYAN_2020.value, userId, spareId});
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Changes one spare id to another on all of the user's rows, across products. Afterwards
     * setKaoyan2020Type must be given the new id to reach those rows.
     */
    @Override
    public void replaceSpareId(String userId, String originSpareId, String spareId) {
        if (database == null) {
            return;
        }
        try {
            NBSSQLiteInstrumentation.execSQL(database, "update ixleria_knowledge_table set spare_id=? where  user_id=?   and spare_id=? ", new Object[]{spareId, userId, originSpareId});
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
