/*
 * Stores and reads one gzip-compressed JSON snapshot of a live-course response per user and query
 * key in the COURSE_JSON_CONTENT greenDAO table. The constructor fixes the key from the query
 * parameters. readCache looks up the row for the current user id and that key and parses it.
 * saveCache replaces that row, and loadCache hands readCache's result straight to a callback on
 * the calling thread.
 */
package com.ixleria.android.zhitongche.weektask.data;

import android.database.sqlite.SQLiteDatabase;

import com.google.gson.Gson;
import com.ixleria.android.BaseApplication;
import com.ixleria.android.course.LoadCallback;
import com.ixleria.android.greendao.CourseJsonContentDao;
import com.ixleria.android.model.CourseJsonContent;
import com.ixleria.android.utils.AppPreferences;
import com.ixleria.android.utils.AppUtils;
import com.ixleria.android.zhitongche.model.ZTCLiveCourseResponse;
import com.networkbench.agent.impl.instrumentation.NBSGsonInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSSQLiteInstrumentation;

import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.query.Query;
import org.greenrobot.greendao.query.QueryBuilder;

import java.util.ArrayList;
import java.util.List;

@NBSInstrumented
public class ZTCLiveCourseCache {

    private CourseJsonContentDao courseDao;
    /**
     * Key stored in the PRODUCT_ID column. For userProductId 5, productCode "A", subjectId 3,
     * beginDate "b" and endDate "e" it becomes "105A3be".
     */
    private String productKey = "";
    /**
     * Rebuilt on every readCache call; only the last built query is kept.
     */
    private Query<CourseJsonContent> query;

    public ZTCLiveCourseCache(long userProductId, String productCode, long subjectId,
                              String beginDate, String endDate) {
        // 前缀10用于区分直播课程的缓存
        this.productKey = "10" + userProductId + productCode + subjectId + beginDate + endDate;
        this.courseDao = BaseApplication.getDaoSession().getCourseJsonContentDao();
    }

    /**
     * Always reports success, even when nothing is cached, because readCache returns an empty
     * response rather than null. The database read runs on the caller's thread.
     */
    public void loadCache(final LoadCallback<ZTCLiveCourseResponse> callback) {
        ZTCLiveCourseResponse response = readCache();
        callback.onLoadSuccess(response);
    }

    public ZTCLiveCourseResponse readCache() {
        ZTCLiveCourseResponse response = new ZTCLiveCourseResponse();
        List<CourseJsonContent> jsonContents = new ArrayList<>();
        QueryBuilder<CourseJsonContent> queryBuilder = courseDao.queryBuilder();
        queryBuilder.where(CourseJsonContentDao.Properties.UserId.eq(AppPreferences.getUserId()),
                CourseJsonContentDao.Properties.ProductId.eq(productKey));
        query = queryBuilder.build();
        // forCurrentThread gives a query instance bound to the calling thread, as greenDAO
        // requires when a query is used from more than one thread.
        Query<CourseJsonContent> result = query.forCurrentThread();
        if (result != null) {
            jsonContents.addAll(result.list());
        }

        // With no matching row the freshly constructed empty response is returned. With several
        // rows only the first is used.
        if (jsonContents.size() > 0) {
            CourseJsonContent content = jsonContents.get(0);
            // The stored content is the gzip form written by saveCache, so it is decompressed
            // before parsing.
            String json = AppUtils.gzipDecompress(content.getCourseContent());
            Gson gson = new Gson();
            // gson is always a Gson here, so parsing goes through the NBSGsonInstrumentation
            // wrapper.
            response = (ZTCLiveCourseResponse) (!(gson instanceof Gson) ? gson.fromJson(json, ZTCLiveCourseResponse.class)
                    : NBSGsonInstrumentation.fromJson((Gson) gson, json, ZTCLiveCourseResponse.class));
        }
        return response;
    }

    public void saveCache(final ZTCLiveCourseResponse response) {
        CourseJsonContent content = new CourseJsonContent();
        content.setUserId(AppPreferences.getUserId());
        content.setProductId(productKey);
        String json = AppUtils.toJson(response);
        content.setCourseContent(AppUtils.gzipCompress(json));
        // Delete and insert run under a lock on the DAO object, so saves holding the same DAO
        // object do not interleave between the delete and the insert.
        synchronized (courseDao) {
            try {
                Database db = courseDao.getDatabase();
                // 先删除旧缓存再插入
                String sql = "delete from COURSE_JSON_CONTENT where PRODUCT_ID='" + productKey.replace("'", "''")
                        + "' and USER_ID=" + AppPreferences.getUserId();
                if (!((Object) db instanceof SQLiteDatabase)) {
                    db.execSQL(sql);
                } else {
                    NBSSQLiteInstrumentation.execSQL((SQLiteDatabase) (Object) db, sql);
                }
                // Any exception from the delete or the insert is caught and dropped, so the caller
                // is not told whether the row was written.
                courseDao.insert(content);
            } catch (Exception ignored) {
            }
        }
    }
}
