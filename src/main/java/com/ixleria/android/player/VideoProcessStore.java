/*
 * Stores playback and learning progress in the local greenDAO tables for video processes and play
 * records. saveVideoProcess is the main entry point. It first replaces the play-position row,
 * then, for records with a product id, writes a study record and merges the record with the stored
 * row for the same node or live. It then replaces that row with a delete followed by
 * insertOrReplace. The load methods read unuploaded rows for the user given at construction, a
 * product's history and per-product summaries, and getPlayPosition reads back the saved position.
 */
package com.ixleria.android.player;

import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import com.ixleria.android.BaseApplication;
import com.ixleria.android.greendao.PlayRecordDao;
import com.ixleria.android.greendao.VideoProcessDao;
import com.ixleria.android.model.CourseNodeTypeEnum;
import com.ixleria.android.model.LearningRecordProduct;
import com.ixleria.android.model.StudyRecord;
import com.ixleria.android.model.StudyRecordDataSource;
import com.ixleria.android.model.entry.PlayRecord;
import com.ixleria.android.model.entry.VideoProcess;
import com.ixleria.android.utils.AppPreferences;
import com.ixleria.android.utils.XLog;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSSQLiteInstrumentation;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import org.greenrobot.greendao.query.QueryBuilder;

@NBSInstrumented
public class VideoProcessStore {

    private VideoProcessDao videoProcessDao;

    private PlayRecordDao playRecordDao;//播放记录表

    /**
     * Only the constructor taking a userId sets this; with the no-argument constructor it stays
     * null. Only loadUnuploadedVideos and loadUnuploadedLives read it.
     */
    private String userId;

    public VideoProcessStore(String userId) {
        this.userId = userId;
        this.videoProcessDao = BaseApplication.getDaoSession().getVideoProcessDao();
        this.playRecordDao = BaseApplication.getDaoSession().getPlayRecordDao();
    }

    public VideoProcessStore() {
        this.videoProcessDao = BaseApplication.getDaoSession().getVideoProcessDao();
        this.playRecordDao = BaseApplication.getDaoSession().getPlayRecordDao();
    }

    /**
     * Exceptions from the merge and replace steps are logged with the record and not rethrown; the
     * play record and study record written before them stay in place.
     */
    public void saveVideoProcess(VideoProcess videoProcess) {
        //保存当前VIDEO的播放时间
        savePlayRecord(videoProcess);
        // A product id of 0 stops after the play record, so no study record or process row is
        // written for it.
        if (videoProcess.getProductId() == 0) {
            return;
        }
        XLog.verbose("INSERT_PROCESS","开始保存进度");
        insertStudyRecord(videoProcess);
        XLog.verbose("INSERT_PROCESS","保存进度完成:" + VideoProcess.toString(videoProcess));

        //合并历史进度
        try {
            // mergeWithExisting returns the same object it is given, so from here videoProcess
            // already carries the stored durations, the upload flag and the higher completion
            // progress.
            videoProcess = mergeWithExisting(videoProcess);
            if (videoProcess.getVideoType() == CourseNodeTypeEnum.VIDEO.value) {
                VideoProcess mergedProcess = mergeWithExisting(videoProcess);
                if (mergedProcess != null) {
                    mergedProcess.setStartTime(videoProcess.getStartTime());
                    mergedProcess.setPlayEndTime(videoProcess.getPlayEndTime());
                    mergedProcess.setPlayStartTime(videoProcess.getPlayStartTime());
                    mergedProcess.setTime(videoProcess.getTime());
                    mergedProcess.setEndTime(videoProcess.getEndTime());
                    mergedProcess.setSep(videoProcess.getSep());
                    mergedProcess.setIsFinished(videoProcess.getIsFinished());
                    mergedProcess.setCompletionProgress(videoProcess.getCompletionProgress());
                    // Durations accumulate as "start=end|" segments. A row that was already
                    // uploaded restarts the list with only this segment and is marked not uploaded
                    // so it is sent again. Otherwise the segment is appended, e.g. "100=200|" plus
                    // start 300 and end 400 gives "100=200|300=400|".
                    if (mergedProcess.getIsUpload()) {
                        mergedProcess.setIsUpload(false);
                        mergedProcess.setDurations(videoProcess.getStartTime() + "=" + videoProcess.getEndTime() + "|");
                    } else if (TextUtils.isEmpty(mergedProcess.getDurations())) {
                        mergedProcess.setDurations(videoProcess.getStartTime() + "=" + videoProcess.getEndTime() + "|");
                    } else {
                        mergedProcess.setDurations(mergedProcess.getDurations() + videoProcess.getStartTime() + "=" + videoProcess.getEndTime() + "|");
                    }
                    org.greenrobot.greendao.database.Database database = videoProcessDao.getDatabase();
                    // Deletes every stored row for this user, product, course and node so the
                    // insertOrReplace below leaves a single row for the node; sqlText quotes the
                    // user id, and the numeric ids are concatenated as they are.
                    String sql = "delete from " + videoProcessDao.getTablename() + " where USER_ID=" + sqlText(videoProcess.getUserId())
                            + "  and PRODUCT_ID=" + videoProcess.getProductId() + "  and COURSE_ID=" + videoProcess.getCourseId()
                            + "  and NODE_ID=" + videoProcess.getNodeId();
                    // An SQLiteDatabase runs the statement through the instrumentation helper, any
                    // other database runs it through execSQL directly; both run the same SQL.
                    if(!((Object) database instanceof SQLiteDatabase)){
                        database.execSQL(sql);
                    }else{
                        NBSSQLiteInstrumentation.execSQL((SQLiteDatabase) (Object) database, sql);
                    }

                    videoProcessDao.insertOrReplace(mergedProcess);
                } else {
                    if (TextUtils.isEmpty(videoProcess.getDurations())) {
                        videoProcess.setDurations(videoProcess.getStartTime() + "=" + videoProcess.getEndTime() + "|");
                    } else {
                        videoProcess.setDurations(videoProcess.getDurations() + videoProcess.getStartTime() + "=" + videoProcess.getEndTime() + "|");
                    }
                    videoProcessDao.insertOrReplace(videoProcess);
                }
            } else if (videoProcess.getVideoType() == CourseNodeTypeEnum.LIVE.value) {
                org.greenrobot.greendao.database.Database database = videoProcessDao.getDatabase();

                String sql = "delete from " + videoProcessDao.getTablename() + " where USER_ID=" + sqlText(videoProcess.getUserId())
                        + "  and PRODUCT_ID=" + videoProcess.getProductId() + "  and LIVE_ID=" + videoProcess.getLiveId();

                if(!((Object) database instanceof SQLiteDatabase)){
                    database.execSQL(sql);
                }else{
                    NBSSQLiteInstrumentation.execSQL((SQLiteDatabase) (Object) database, sql);
                }
                videoProcess.setIsUpload(false);
                videoProcessDao.insertOrReplace(videoProcess);
            }
        } catch (Exception e) {
            e.printStackTrace();
            XLog.error(XLog.LEARN_RECORD_TAG,e.getMessage()+" "+VideoProcess.toString(videoProcess));
        }
    }

    /**
     * Finds the stored row that matches the record and folds it in, returning the object it was
     * given on both paths. Live records (liveId > 0) match on user, product and live id, plus
     * course and node when startTime is non-zero. Other records match on user, product, course,
     * node and video id.
     */
    public VideoProcess mergeWithExisting(VideoProcess videoProcess) {
        //检查是否有历史记录如果有就替换
        QueryBuilder<VideoProcess> builder = videoProcessDao.queryBuilder();
        if (videoProcess.getLiveId() > 0) {//直播流程
            if (videoProcess.getStartTime() == 0) {
                builder.where(VideoProcessDao.Properties.UserId.eq(videoProcess.getUserId()),
                        VideoProcessDao.Properties.ProductId.eq(videoProcess.getProductId()),
                        VideoProcessDao.Properties.LiveId.eq(videoProcess.getLiveId()));
            } else {
                builder.where(VideoProcessDao.Properties.UserId.eq(videoProcess.getUserId()),
                        VideoProcessDao.Properties.ProductId.eq(videoProcess.getProductId()),
                        VideoProcessDao.Properties.CourseId.eq(videoProcess.getCourseId()),
                        VideoProcessDao.Properties.NodeId.eq(videoProcess.getNodeId()),
                        VideoProcessDao.Properties.LiveId.eq(videoProcess.getLiveId()));
            }
        } else {//点播流程
            builder.where(VideoProcessDao.Properties.UserId.eq(videoProcess.getUserId()),
                    VideoProcessDao.Properties.ProductId.eq(videoProcess.getProductId()),
                    VideoProcessDao.Properties.CourseId.eq(videoProcess.getCourseId()),
                    VideoProcessDao.Properties.NodeId.eq(videoProcess.getNodeId()),
                    VideoProcessDao.Properties.VideoId.eq(videoProcess.getVideoId()));
        }
        org.greenrobot.greendao.query.Query<VideoProcess> query = builder.build();
        // When several rows match, only the first is used.
        List<VideoProcess> pres = query.forCurrentThread().list();
        if (pres == null || pres.size() == 0) {
            return videoProcess;
        } else {
            VideoProcess pre = pres.get(0);
            // Progress strings are parsed as floats, so a null or non-numeric value throws here,
            // and saveVideoProcess catches it.
            float previousProcess = Float.valueOf(pre.getCompletionProgress());
            float currentProcess = Float.valueOf(videoProcess.getCompletionProgress());

            // The stored durations and upload flag always overwrite the new record's. Progress
            // never goes backwards, e.g. stored "80" and new "35" keeps "80", and zero start or
            // end times are filled from the stored row.
            videoProcess.setDurations(pre.getDurations());
            videoProcess.setIsUpload(pre.getIsUpload());
            if (currentProcess < previousProcess) {
                videoProcess.setCompletionProgress(pre.getCompletionProgress());
            }
            if (videoProcess.getStartTime() == 0)
                videoProcess.setStartTime(pre.getStartTime());
            if (videoProcess.getEndTime() == 0)
                videoProcess.setEndTime(pre.getEndTime());
        }
        return videoProcess;
    }

    public void saveVideoProcessList(List<VideoProcess> list) {
        // Writes the whole list in one transaction, inserting or replacing each row by key.
        videoProcessDao.insertOrReplaceInTx(list);
    }

    public List<VideoProcess> loadUnuploadedVideos() {
        QueryBuilder<VideoProcess> builder = videoProcessDao.queryBuilder();
        // Returns unuploaded rows of type VIDEO for the constructor's userId; loadUnuploadedLives
        // below runs the same query for LIVE.
        builder.where(VideoProcessDao.Properties.UserId.eq(userId), VideoProcessDao.Properties.IsUpload.eq(false),
                VideoProcessDao.Properties.VideoType.eq(CourseNodeTypeEnum.VIDEO.value));
        org.greenrobot.greendao.query.Query<VideoProcess> query = builder.build();
        return query.forCurrentThread().list();
    }

    public List<VideoProcess> loadUnuploadedLives() {
        QueryBuilder<VideoProcess> builder = videoProcessDao.queryBuilder();
        builder.where(VideoProcessDao.Properties.UserId.eq(userId), VideoProcessDao.Properties.IsUpload.eq(false),
                VideoProcessDao.Properties.VideoType.eq(CourseNodeTypeEnum.LIVE.value));
        org.greenrobot.greendao.query.Query<VideoProcess> query = builder.build();
        return query.forCurrentThread().list();
    }

    //加载产品的历史记录
    public List<VideoProcess> loadProductProcesses(long productId) {
        QueryBuilder<VideoProcess> builder = videoProcessDao.queryBuilder();
        // Unlike the unuploaded loaders, this takes the user id from AppPreferences rather than
        // from the constructor, and returns the newest Time first.
        builder.where(VideoProcessDao.Properties.UserId.eq(AppPreferences.getUserId()), VideoProcessDao.Properties.ProductId.eq(productId))
                .orderDesc(VideoProcessDao.Properties.Time);
        org.greenrobot.greendao.query.Query<VideoProcess> query = builder.build();
        return query.forCurrentThread().list();
    }

    //按产品统计学习记录及未上传数量，按时间倒序
    public List<LearningRecordProduct> getLearningRecords() {
        List<LearningRecordProduct> products = new ArrayList<>();
        org.greenrobot.greendao.database.Database database = videoProcessDao.getDatabase();
        String[] params = new String[1];
        params[0] = AppPreferences.getUserId();
        Cursor cursor = null;
        if(!((Object) database instanceof SQLiteDatabase)){
            // The query returns one row per product, where count is the number of that product's
            // rows with IS_UPLOAD=0; e.g. three rows of which two are unuploaded give 2.
            cursor = database.rawQuery( "select COUNT(case when IS_UPLOAD=0 then 1 end) count "
                    + ",PRODUCT_NAME ,PRODUCT_ID,COURSE_ID,TIME from VIDEO_PROCESS WHERE USER_ID=?   "
                    + " group by PRODUCT_ID " + " order by TIME desc", params);
        }else{
            cursor = NBSSQLiteInstrumentation.rawQuery((SQLiteDatabase) (Object) database, "select COUNT(case when IS_UPLOAD=0 then 1 end) count "
                    + ",PRODUCT_NAME ,PRODUCT_ID,COURSE_ID,TIME from VIDEO_PROCESS WHERE USER_ID=?   "
                    + " group by PRODUCT_ID " + " order by TIME desc", params);
        }
        // A null cursor yields the empty list.
        if (cursor == null) {
            return products;
        }
        while (cursor.moveToNext()) {
            LearningRecordProduct product = new LearningRecordProduct();
            product.productName = cursor.getString(cursor.getColumnIndex("PRODUCT_NAME"));
            product.noUploadCount = cursor.getInt(cursor.getColumnIndex("count"));
            product.productId = cursor.getLong(cursor.getColumnIndex("PRODUCT_ID"));
            product.courseId = cursor.getLong(cursor.getColumnIndex("COURSE_ID"));
            product.time = cursor.getLong(cursor.getColumnIndex("TIME"));
            products.add(product);
        }
        cursor.close();
        // The rows are sorted again in Java by time, newest first, e.g. times 100 and 200 come out
        // as 200, 100. Equal times keep their order because Collections.sort is stable.
        Collections.sort(products, new Comparator<LearningRecordProduct>() {
            @Override public int compare(LearningRecordProduct t0, LearningRecordProduct t1) {
                return compareTime(t0, t1);
            }

            public int compareTime(LearningRecordProduct t0, LearningRecordProduct t1) {
                if (t0.time < t1.time) {
                    return 1;
                } else if (t0.time > t1.time) {
                    return -1;
                } else {
                    return 0;
                }
            }
        });
        return products;
    }

    /**
     * Replaces the saved play position for the node: rows with the same user, product, course and
     * node are deleted, then the new row is inserted. Errors are only logged at debug level, and
     * if the PlayRecord constructor throws, the log shows a null record.
     */
    public void savePlayRecord(VideoProcess videoProcess) {
        PlayRecord playRecord = null;
        try {
            playRecord = new PlayRecord(videoProcess.getUserId(), videoProcess.getProductId(),
                    videoProcess.getCourseId(), videoProcess.getNodeId(), videoProcess.getCurrentPosition());
            org.greenrobot.greendao.database.Database database = playRecordDao.getDatabase();
            String sql = "delete from " + playRecordDao.getTablename() + " where USER_ID=" + sqlText(playRecord.getUserId())
                    + "  and PRODUCT_ID=" + playRecord.getProductId() + "  and COURSE_ID=" + playRecord.getCourseId()
                    + "  and NODE_ID=" + playRecord.getNodeId();

            if(!((Object) database instanceof SQLiteDatabase)){
                database.execSQL(sql);
            }else{
                NBSSQLiteInstrumentation.execSQL((SQLiteDatabase) (Object) database, sql);
            }
            playRecordDao.insertOrReplace(playRecord);
        } catch (Exception e) {
            XLog.debug("InsertRecord:error", e.getMessage());
            XLog.debug("InsertRecord:error", PlayRecord.toString(playRecord));
            XLog.debug("InsertRecord:error", VideoProcess.toString(videoProcess));
        }
    }

    /**
     * Non-null values are wrapped in single quotes with embedded quotes doubled; null becomes the
     * bare NULL keyword.
     */
    private static String sqlText(String value) {
        return value == null ? "NULL" : DatabaseUtils.sqlEscapeString(value);
    }

    /**
     * The recommend flag is stored as 1 or 0 alongside the node's completion progress.
     */
    private void insertStudyRecord(VideoProcess videoProcess) {
        new StudyRecordDataSource().insert(new StudyRecord(videoProcess.getUserId(), videoProcess.getProductId(),
                videoProcess.getCourseId(), videoProcess.getIsRecommend() ? 1 : 0, videoProcess.getNodeId(),
                videoProcess.getCompletionProgress()));
    }

    /**
     * Returns the current position from the first matching play record, or 0 when none is stored;
     * savePlayRecord replaces the row for a node on every save.
     */
    public int getPlayPosition(String userId, long productId, long courseId, long nodeId) {
        QueryBuilder<PlayRecord> builder = playRecordDao.queryBuilder();
        builder.where(PlayRecordDao.Properties.UserId.eq(userId), PlayRecordDao.Properties.ProductId.eq(productId),
                PlayRecordDao.Properties.CourseId.eq(courseId), PlayRecordDao.Properties.NodeId.eq(nodeId));
        org.greenrobot.greendao.query.Query<PlayRecord> query = builder.build().forCurrentThread();
        List<PlayRecord> record = null;
        if (query != null) {
            record = query.list();
        }
        if (record != null && record.size() > 0) {
            return record.get(0).getCurrentPosition();
        }

        return 0;
    }
}
