/*
 * Implements DownLoadDao over the single table ixleria_knowledge_table along two paths: reads and
 * a set of direct updates run raw SQL on the database from DownLoadDatabase.getInstance, while
 * saves, keyed state changes, record refreshes and deletes are forwarded to the
 * SqliteDownLoadStore. Every read goes through query(), which turns each row into an
 * IxleriaDownLoadInfo; other finders narrow that list with first() or convert it with summaries().
 * Where one record must be addressed exactly, statements append KEY and bind user, product, course
 * and knowledge id in that order after any SET values.
 */
package com.ixleria.downLoad.database;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.ixleria.downLoad.DownLoadTaskState;
import com.ixleria.downLoad.IxleriaDownLoadInfo;
import com.ixleria.downLoad.IxleriaDownLoadProductType;
import com.ixleria.downLoad.dao.DownLoadDao;
import com.ixleria.downLoad.m3u8.DownloadTaskInfo;
import com.ixleria.downLoad.utils.DownloadFileUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * The tasks' DAO over SqliteDownLoadStore and its table. For file tasks (ZILIAO, SHIJUAN, EEO) the
 * ts count columns hold the downloaded and total bytes.
 */
public class SqliteDownLoadDao implements DownLoadDao {
    /**
     * The table name is concatenated into each SQL string because identifiers cannot be bound;
     * only the values after it go through placeholders.
     */
    private static final String TABLE = "ixleria_knowledge_table";
    /**
     * Where clause for one record by its four-part key; its four placeholders take user, product,
     * course and knowledge id in exactly that order, so SET values must be bound before them, as
     * in updateProgress and updateTask.
     */
    private static final String KEY = " where user_id=? and product_id=? and course_id=? and knowledge_id=?";
    private final SqliteDownLoadStore store;
    private final Context context;

    public SqliteDownLoadDao(SqliteDownLoadStore store, Context context) {
        this.store = store;
        // Holds the application context for the DAO's lifetime, for database lookups and for the
        // store's delete calls.
        this.context = context.getApplicationContext();
    }

    /**
     * Asks for the writable database on each call instead of caching it, so each statement uses
     * the instance DownLoadDatabase currently holds.
     */
    private SQLiteDatabase db() {
        return DownLoadDatabase.getInstance(context).getWritableDatabase();
    }

    /**
     * execSQL binds args to the ? marks by position and returns nothing, so none of the update or
     * delete methods built on it can report how many rows changed.
     */
    private void exec(String sql, Object... args) {
        db().execSQL(sql, args);
    }

    /**
     * File tasks keep byte counts in the ts columns, so updateProgress and updateTask use this
     * test to write bytes instead of segment counts; a video task writes getDownloadedTsNums
     * instead.
     */
    private static boolean isFile(IxleriaDownLoadInfo info) {
        IxleriaDownLoadProductType type = info.getProductType();
        return type == IxleriaDownLoadProductType.ZILIAO || type == IxleriaDownLoadProductType.SHIJUAN
                || type == IxleriaDownLoadProductType.EEO;
    }

    /**
     * rawQuery accepts only String arguments, so each arg goes through String.valueOf: a long
     * product id 42 binds as "42", and a null arg becomes the text "null", which matches no NULL
     * column. The cursor is closed in finally even if a column read throws, and no match gives an
     * empty list, not null.
     */
    private List<IxleriaDownLoadInfo> query(String where, Object... args) {
        String[] values = new String[args.length];
        for (int i = 0; i < args.length; i++) {
            values[i] = String.valueOf(args[i]);
        }
        List<IxleriaDownLoadInfo> list = new ArrayList<>();
        Cursor c = db().rawQuery("select * from " + TABLE + where, values);
        try {
            while (c.moveToNext()) {
                // getColumnIndex gives -1 for a column the table lacks, and the read at that index
                // then fails, so the table must have every column read below.
                IxleriaDownLoadInfo info = new IxleriaDownLoadInfo(c.getLong(c.getColumnIndex("knowledge_id")));
                info.setUserId(c.getString(c.getColumnIndex("user_id")));
                info.setProductId(c.getLong(c.getColumnIndex("product_id")));
                info.setCourseId(c.getLong(c.getColumnIndex("course_id")));
                info.setLearningSubjectId(c.getLong(c.getColumnIndex("learningSubjectId")));
                info.setKnowledgeName(c.getString(c.getColumnIndex("knowledge_name")));
                info.setDownloadState(c.getInt(c.getColumnIndex("download_state")));
                // Each ts column is read twice, once as a segment count and once as bytes, so the
                // same row fills both video and file task fields without checking its type first.
                info.setDownloadedTsNums(c.getLong(c.getColumnIndex("downloadedTsNums")));
                info.setAllTsNums(c.getLong(c.getColumnIndex("allTsNums")));
                info.setDownloadedBytes(c.getLong(c.getColumnIndex("downloadedTsNums")));
                info.setTotalBytes(c.getLong(c.getColumnIndex("allTsNums")));
                info.setRootPath(c.getString(c.getColumnIndex("download_root_path")));
                info.setVideoRequestTime(c.getLong(c.getColumnIndex("video_request_time")));
                info.setVideoExpiresTime(c.getLong(c.getColumnIndex("video_expires_time")));
                // The type column holds the enum's int value, the same value queryByType binds.
                info.setProductType(IxleriaDownLoadProductType.valueOf(c.getInt(c.getColumnIndex("download_product_type"))));
                info.setVideoId(c.getLong(c.getColumnIndex("video_id")));
                info.setM3u8Version(c.getString(c.getColumnIndex("m3u8_version")));
                info.setVideoSize(c.getLong(c.getColumnIndex("video_size")));
                // File size has no column of its own; it copies video_size.
                info.setFileSize(info.getVideoSize());
                // The flag is stored as an integer and only 1 reads as true; 0 or any other value
                // gives false.
                info.setXuanXiuKe(c.getInt(c.getColumnIndex("isXuanXiuKe")) == 1);
                info.startDownloadTime = c.getLong(c.getColumnIndex("start_download_time"));
                info.finishDownloadTime = c.getLong(c.getColumnIndex("finish_download_time"));
                info.setSpareId(c.getString(c.getColumnIndex("spare_id")));
                info.setDownloadUrl(c.getString(c.getColumnIndex("download_url")));
                info.obj = c.getBlob(c.getColumnIndex("obj"));
                list.add(info);
            }
        } finally {
            c.close();
        }
        return list;
    }

    /**
     * Returns the first row or null when none matched; callers add no order by, so with several
     * matches the chosen row is whichever SQLite returns first.
     */
    private IxleriaDownLoadInfo first(List<IxleriaDownLoadInfo> list) {
        return list.isEmpty() ? null : list.get(0);
    }

    /**
     * Builds one DownloadTaskInfo per record in the same order; totalBytes comes from video_size
     * rather than the allTsNums column, and finished is true only for COMPLETE. A COMPLETE record
     * with video_size 1048576 gives finished true and totalBytes 1048576, with start and finish
     * times as create and last-update times.
     */
    private List<DownloadTaskInfo> summaries(List<IxleriaDownLoadInfo> list) {
        List<DownloadTaskInfo> result = new ArrayList<>();
        for (IxleriaDownLoadInfo info : list) {
            DownloadTaskInfo task = new DownloadTaskInfo();
            task.status = info.getDownloadState();
            task.downloadedBytes = info.getDownloadedBytes();
            task.totalBytes = info.getVideoSize();
            task.productType = info.getProductType();
            task.finished = info.getDownloadState() == DownLoadTaskState.COMPLETE.value;
            task.lastUpdateTime = info.finishDownloadTime;
            task.productId = info.getProductId();
            task.courseId = info.getCourseId();
            task.createTime = info.startDownloadTime;
            result.add(task);
        }
        return result;
    }

    @Override
    public boolean insert(IxleriaDownLoadInfo info) {
        return store.saveInfo(info);
    }

    @Override
    public boolean insertAll(List<IxleriaDownLoadInfo> list) {
        return store.saveInfos(list);
    }

    @Override
    public List<IxleriaDownLoadInfo> queryAll(String userId) {
        return query(" where user_id=?", userId);
    }

    @Override
    public List<IxleriaDownLoadInfo> queryByType(String userId, IxleriaDownLoadProductType type) {
        // Binds type.value, the stored int, not the enum name.
        return query(" where user_id=? and download_product_type=?", userId, type.value);
    }

    @Override
    public List<IxleriaDownLoadInfo> queryByUser(String userId, Context context) {
        // The context argument is ignored; the result is the same as queryAll.
        return queryAll(userId);
    }

    @Override
    public List<IxleriaDownLoadInfo> queryCachedProducts(String userId, long productId) {
        return query(" where user_id=? and product_id=? and download_state=?", userId, productId, DownLoadTaskState.COMPLETE.value);
    }

    @Override
    public List<IxleriaDownLoadInfo> queryListByUser(String userId) {
        // Oldest start time first.
        return query(" where user_id=? order by start_download_time", userId);
    }

    @Override
    public List<IxleriaDownLoadInfo> queryTaskListByUser(String userId) {
        return queryDownloading(userId);
    }

    @Override
    public List<IxleriaDownLoadInfo> queryByProduct(String userId, long productId) {
        return query(" where user_id=? and product_id=?", userId, productId);
    }

    @Override
    public List<IxleriaDownLoadInfo> queryDownloading(String userId) {
        // Any state other than COMPLETE counts here, so paused and waiting records are included,
        // oldest start first.
        return query(" where user_id=? and download_state<>? order by start_download_time", userId, DownLoadTaskState.COMPLETE.value);
    }

    @Override
    public List<IxleriaDownLoadInfo> queryOneDownload(String userId, long productId) {
        // limit 1 without an order, so which record returns is not fixed; an empty list means the
        // user has no record for the product.
        return query(" where user_id=? and product_id=? limit 1", userId, productId);
    }

    @Override
    public List<IxleriaDownLoadInfo> queryById(String userId, long id) {
        // Matches the knowledge id across all of the user's products and courses.
        return query(" where user_id=? and knowledge_id=?", userId, id);
    }

    @Override
    public List<IxleriaDownLoadInfo> queryListById(String userId, long id) {
        // The id is matched as a product id.
        return queryByProduct(userId, id);
    }

    @Override
    public List<IxleriaDownLoadInfo> queryTaskListById(String userId, long id) {
        // The id is matched against course_id.
        return query(" where user_id=? and course_id=?", userId, id);
    }

    @Override
    public List<IxleriaDownLoadInfo> queryByIds(String userId, long productId, long structureId) {
        return query(" where user_id=? and product_id=? and course_id=?", userId, productId, structureId);
    }

    @Override
    public List<IxleriaDownLoadInfo> queryListByIds(String userId, long productId, long structureId) {
        // Unlike queryByIds, structureId is matched against learningSubjectId here, not course_id.
        return query(" where user_id=? and product_id=? and learningSubjectId=?", userId, productId, structureId);
    }

    @Override
    public List<IxleriaDownLoadInfo> queryByKnowledge(String userId, long productId, long structureId, long knowledgePointId) {
        return query(KEY, userId, productId, structureId, knowledgePointId);
    }

    @Override
    public void updateStateByUser(String userId, DownLoadTaskState state) {
        store.updateStateByUser(userId, state);
    }

    @Override
    public void updateTaskState(String userId, long productId, long structureId, long knowledgePointId, DownLoadTaskState taskstate) {
        store.updateDownloadState(userId, productId, structureId, knowledgePointId, taskstate);
    }

    @Override
    public void updateListState(List<IxleriaDownLoadInfo> list, DownLoadTaskState taskstate) {
        store.updateDownloadStates(list, taskstate);
    }

    @Override
    public void updateProgress(IxleriaDownLoadInfo info) {
        // A file task at 3000 of 10000 bytes writes 3000; a video task writes its downloaded
        // segment count. Only the progress column changes.
        long done = isFile(info) ? info.getDownloadedBytes() : info.getDownloadedTsNums();
        exec("update " + TABLE + " set downloadedTsNums=?" + KEY, done, info.getUserId(), info.getProductId(), info.getCourseId(), info.getKnowledgeId());
    }

    @Override
    public void updateStateById(String userId, long proId, int downState) {
        // Sets the raw state int on every record of this user's product at once.
        exec("update " + TABLE + " set download_state=? where user_id=? and product_id=?", downState, userId, proId);
    }

    @Override
    public void updateDownloadProgress(IxleriaDownLoadInfo info, long id, long downloadProgress) {
        // Matches by user and knowledge id only; the product and course held in info take no part.
        exec("update " + TABLE + " set downloadedTsNums=? where user_id=? and knowledge_id=?", downloadProgress, info.getUserId(), id);
    }

    @Override
    public void updateTask(IxleriaDownLoadInfo info, long productId, long structureId, long knowledgePointId) {
        // Writes state, progress, totals, url and size in one statement, matching the row by the
        // passed ids while the user id comes from info; no row is inserted when none matches.
        exec("update " + TABLE + " set download_state=?, downloadedTsNums=?, allTsNums=?, download_url=?, video_size=?" + KEY,
                info.getDownloadState(), isFile(info) ? info.getDownloadedBytes() : info.getDownloadedTsNums(),
                isFile(info) ? info.getTotalBytes() : info.getAllTsNums(), info.getDownloadUrl(), info.getVideoSize(),
                info.getUserId(), productId, structureId, knowledgePointId);
    }

    @Override
    public void updateAllState(String userId, String state, String downState) {
        // Moves every record of the user whose state equals state to downState; both are bound as
        // strings.
        exec("update " + TABLE + " set download_state=? where user_id=? and download_state=?", downState, userId, state);
    }

    @Override
    public void updateValue(String userId, String value) {
        // Overwrites spare_id on every record of the user.
        exec("update " + TABLE + " set spare_id=? where user_id=?", value, userId);
    }

    @Override
    public void renameTask(String userId, long id, String taskName) {
        // Renames by user and knowledge id only.
        exec("update " + TABLE + " set knowledge_name=? where user_id=? and knowledge_id=?", taskName, userId, id);
    }

    @Override
    public String queryStatus(String userId, long productId, long structureId, long knowledgePointId) {
        IxleriaDownLoadInfo info = first(queryByKnowledge(userId, productId, structureId, knowledgePointId));
        // Returns the state int as a string, or null when no record matches.
        return info == null ? null : String.valueOf(info.getDownloadState());
    }

    @Override
    public void updateInfo(IxleriaDownLoadInfo info) {
        // Addresses the row by info's own ids.
        updateTask(info, info.getProductId(), info.getCourseId(), info.getKnowledgeId());
    }

    @Override
    public IxleriaDownLoadInfo queryInfo(String userId, long productId, long structureId, long knowledgePointId) {
        return first(queryByKnowledge(userId, productId, structureId, knowledgePointId));
    }

    @Override
    public IxleriaDownLoadInfo queryInfoByIds(String userId, long productId, long structureId) {
        return first(queryByIds(userId, productId, structureId));
    }

    @Override
    public List<DownloadTaskInfo> queryUnfinishedTasks(String userId) {
        return summaries(queryDownloading(userId));
    }

    @Override
    public List<DownloadTaskInfo> queryFinishedTasks(String userId) {
        return summaries(query(" where user_id=? and download_state=?", userId, DownLoadTaskState.COMPLETE.value));
    }

    @Override
    public boolean updateAll(List<IxleriaDownLoadInfo> list) {
        // Each record is its own statement, so a failure partway leaves earlier rows updated; true
        // is returned regardless.
        for (IxleriaDownLoadInfo info : list) {
            updateInfo(info);
        }
        return true;
    }

    @Override
    public void updateInfoList(List<IxleriaDownLoadInfo> list) {
        updateAll(list);
    }

    @Override
    public long queryAllProgress(String userId) {
        long size = 0;
        // Sums video_size over completed records only: completed records of 100 and 250 give 350.
        for (IxleriaDownLoadInfo info : query(" where user_id=? and download_state=?", userId, DownLoadTaskState.COMPLETE.value)) {
            size += info.getVideoSize();
        }
        return size;
    }

    @Override
    public void deleteGroup(IxleriaDownLoadInfo info) {
        // Removes every record of info's user and product through the store, not just info itself.
        deleteList(queryByProduct(info.getUserId(), info.getProductId()));
    }

    @Override
    public void deleteFromGroup(long pid, long knowledgePointId) {
        // Runs on the table directly instead of through the store, and has no user condition, so
        // matching rows of every user go.
        exec("delete from " + TABLE + " where product_id=? and knowledge_id=?", pid, knowledgePointId);
    }

    @Override
    public void deleteAll(String userId) {
        deleteList(queryAll(userId));
    }

    @Override
    public void deleteTask(IxleriaDownLoadInfo info) {
        store.deleteInfo(info, context);
    }

    @Override
    public boolean deleteList(List<IxleriaDownLoadInfo> list) {
        // Returns true whatever the store does, since deleteInfos reports nothing back.
        store.deleteInfos(list, context);
        return true;
    }

    @Override
    public void deleteUnfinished(String userId) {
        // Uses the same not-COMPLETE selection as queryDownloading.
        deleteList(queryDownloading(userId));
    }

    @Override
    public void deleteDownloading(String userId) {
        // Only STARTED records, a narrower set than deleteUnfinished.
        deleteList(query(" where user_id=? and download_state=?", userId, DownLoadTaskState.STARTED.value));
    }

    @Override
    public boolean deleteAllDownloads(List<IxleriaDownLoadInfo> list) {
        return store.deleteTasksAndFiles(list);
    }

    @Override
    public boolean deleteGroups(List<IxleriaDownLoadInfo> list) {
        for (IxleriaDownLoadInfo info : list) {
            // Each info expands to its whole product, so several infos of one product query and
            // delete that product more than once.
            deleteGroup(info);
        }
        return true;
    }

    @Override
    public boolean deleteByIds(List<IxleriaDownLoadInfo> list) {
        return deleteList(list);
    }

    @Override
    public boolean deleteListData(List<IxleriaDownLoadInfo> list) {
        return deleteList(list);
    }

    @Override
    public boolean deleteItems(List<IxleriaDownLoadInfo> list) {
        return deleteList(list);
    }

    @Override
    public boolean syncList(List<IxleriaDownLoadInfo> list) {
        return store.saveInfos(list);
    }

    @Override
    public boolean refreshList(List<IxleriaDownLoadInfo> list) {
        for (IxleriaDownLoadInfo info : list) {
            // Copies state and both ts counts from the stored row into the caller's objects
            // without writing anything; items with no stored row stay as they were.
            IxleriaDownLoadInfo stored = findInfo(info);
            if (stored != null) {
                info.setDownloadState(stored.getDownloadState());
                info.setDownloadedTsNums(stored.getDownloadedTsNums());
                info.setAllTsNums(stored.getAllTsNums());
            }
        }
        return true;
    }

    @Override
    public boolean markList(List<IxleriaDownLoadInfo> list) {
        store.updateDownloadStates(list, DownLoadTaskState.PAUSED);
        return true;
    }

    @Override
    public boolean resetList(List<IxleriaDownLoadInfo> list) {
        for (IxleriaDownLoadInfo info : list) {
            // Puts each record back to WAIT with zero progress while keeping allTsNums, so the
            // known total survives the reset.
            exec("update " + TABLE + " set download_state=?, downloadedTsNums=0" + KEY, DownLoadTaskState.WAIT.value,
                    info.getUserId(), info.getProductId(), info.getCourseId(), info.getKnowledgeId());
        }
        return true;
    }

    @Override
    public void updateTaskInfo(String userId, long productId, long structureId, long knowledgePointId) {
        // Reads the stored row and writes its totals and progress back through the store; nothing
        // happens when no row matches.
        IxleriaDownLoadInfo info = queryInfo(userId, productId, structureId, knowledgePointId);
        if (info != null) {
            updateRecord(info);
        }
    }

    @Override
    public void updateTaskIds(IxleriaDownLoadInfo info, long productId, long structureId, long knowledgePointId) {
        // SET takes the new ids and KEY the old ones from info, so info must still hold the ids
        // the row has now, or nothing matches.
        exec("update " + TABLE + " set product_id=?, course_id=?, knowledge_id=?" + KEY, productId, structureId, knowledgePointId,
                info.getUserId(), info.getProductId(), info.getCourseId(), info.getKnowledgeId());
    }

    @Override
    public void saveInfo(IxleriaDownLoadInfo info, Context context) {
        // The context argument and the store's result are both dropped.
        store.saveInfo(info);
    }

    @Override
    public void saveList(List<IxleriaDownLoadInfo> list, Context context) {
        store.saveInfos(list);
    }

    @Override
    public IxleriaDownLoadInfo findInfo(IxleriaDownLoadInfo info) {
        return queryInfo(info.getUserId(), info.getProductId(), info.getCourseId(), info.getKnowledgeId());
    }

    @Override
    public void updateStateByProduct(String userId, long pid, int stat) {
        updateStateById(userId, pid, stat);
    }

    @Override
    public void updateState(String userId, long taskId, String url, String fileName, DownLoadTaskState state) {
        // url and fileName are ignored; the row is matched by user and knowledge id.
        exec("update " + TABLE + " set download_state=? where user_id=? and knowledge_id=?", state.value, userId, taskId);
    }

    @Override
    public void updateState(String userId, long productId, long courseId, long knowledgeId, DownLoadTaskState state) {
        store.updateDownloadState(userId, productId, courseId, knowledgeId, state);
    }

    @Override
    public void updateStates(List<IxleriaDownLoadInfo> list, DownLoadTaskState state) {
        store.updateDownloadStates(list, state);
    }

    @Override
    public void updateRecord(IxleriaDownLoadInfo info) {
        // Totals and size are written first, then the downloaded count.
        store.updateTotalTsAndSize(info);
        store.updateDownloadedTsNums(info);
    }

    @Override
    public String queryLocalPath(String userId, long taskId, String url, String fileName) {
        // Checks each record with this knowledge id for fileName plus ".m3u8" in its task
        // directory, so "index" looks for index.m3u8, and returns the first that exists; url is
        // ignored. An empty string, not null, means none was found.
        for (IxleriaDownLoadInfo info : queryById(userId, taskId)) {
            File playlist = new File(DownloadFileUtils.getTaskDir(info), fileName + ".m3u8");
            if (playlist.exists()) {
                return playlist.getAbsolutePath();
            }
        }
        return "";
    }

    @Override
    public void updateTsCount(IxleriaDownLoadInfo info) {
        store.updateTotalTsAndSize(info);
    }

    @Override
    public void updateM3u8Url(IxleriaDownLoadInfo info) {
        // Writes only video_request_time for the keyed record.
        exec("update " + TABLE + " set video_request_time=?" + KEY, info.getVideoRequestTime(), info.getUserId(), info.getProductId(), info.getCourseId(), info.getKnowledgeId());
    }

    @Override
    public void updateDownloadInfo(IxleriaDownLoadInfo info) {
        store.updateVideoTimes(info);
        store.updateM3u8Version(info);
    }

    @Override
    public void deleteTasks(List<IxleriaDownLoadInfo> list) {
        // Discards the store's result, unlike deleteAllDownloads.
        store.deleteTasksAndFiles(list);
    }

    @Override
    public void pauseTasks(List<IxleriaDownLoadInfo> list) {
        store.updateDownloadStates(list, DownLoadTaskState.PAUSED);
    }

    @Override
    public void resumeTasks(List<IxleriaDownLoadInfo> list) {
        // Resuming sets WAIT, not STARTED.
        store.updateDownloadStates(list, DownLoadTaskState.WAIT);
    }
}
