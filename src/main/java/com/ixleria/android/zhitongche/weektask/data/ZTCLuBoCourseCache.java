/*
 * Stores and reads one gzip-compressed JSON snapshot of a recorded-course response per user and
 * key in the COURSE_JSON_CONTENT greenDAO table. It shares that table with the live-course cache,
 * and its key has no prefix. readCache parses the row matching the current user id and key,
 * saveCache replaces that row, and loadCache passes readCache's result to a callback
 * synchronously.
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
import com.ixleria.android.zhitongche.model.ZTCLuBoCourseResponse;
import com.networkbench.agent.impl.instrumentation.NBSGsonInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSSQLiteInstrumentation;

import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.query.Query;
import org.greenrobot.greendao.query.QueryBuilder;

import java.util.ArrayList;
import java.util.List;

@NBSInstrumented
public class ZTCLuBoCourseCache {
    private CourseJsonContentDao courseDao;
    /**
     * For userProductId 5, productCode "A", subjectId 3, beginDate "b" and endDate "e" the key is
     * "5A3be". The live-course cache builds "105A3be" from the same values.
     */
    private String productKey = "";
    /**
     * Overwritten by each readCache call.
     */
    private Query<CourseJsonContent> query;

    public ZTCLuBoCourseCache(long userProductId, String productCode, long subjectId,
                              String beginDate, String endDate) {
        this.productKey = userProductId + productCode + subjectId + beginDate + endDate;
        this.courseDao = BaseApplication.getDaoSession().getCourseJsonContentDao();
    }

    /**
     * Never calls onLoadFail: an empty cache still yields a non-null, empty response. The database
     * read runs on the caller's thread.
     */
    public void loadCache(final LoadCallback<ZTCLuBoCourseResponse> callback) {
        ZTCLuBoCourseResponse response = readCache();
        callback.onLoadSuccess(response);
    }

    public ZTCLuBoCourseResponse readCache() {
        ZTCLuBoCourseResponse response = new ZTCLuBoCourseResponse();
        List<CourseJsonContent> jsonContents = new ArrayList<>();
        QueryBuilder<CourseJsonContent> queryBuilder = courseDao.queryBuilder();
        queryBuilder.where(CourseJsonContentDao.Properties.UserId.eq(AppPreferences.getUserId()),
                CourseJsonContentDao.Properties.ProductId.eq(productKey));
        query = queryBuilder.build();
        // forCurrentThread returns a copy of the query bound to this thread, which greenDAO needs
        // when a query is shared across threads.
        Query<CourseJsonContent> result = query.forCurrentThread();
        if (result != null) {
            jsonContents.addAll(result.list());
        }

        // No row leaves the new empty response in place. Extra rows beyond the first are ignored.
        if (jsonContents.size() > 0) {
            CourseJsonContent content = jsonContents.get(0);
            // Content is stored gzip-compressed by saveCache, so it is decompressed back to JSON
            // first.
            String json = AppUtils.gzipDecompress(content.getCourseContent());
            Gson gson = new Gson();
            // gson is always a Gson, so the NBSGsonInstrumentation.fromJson branch is the one
            // taken.
            response = (ZTCLuBoCourseResponse) (!(gson instanceof Gson) ? gson.fromJson(json, ZTCLuBoCourseResponse.class)
                    : NBSGsonInstrumentation.fromJson((Gson) gson, json, ZTCLuBoCourseResponse.class));
        }
        return response;
    }

    public void saveCache(final ZTCLuBoCourseResponse response) {
        CourseJsonContent content = new CourseJsonContent();
        content.setUserId(AppPreferences.getUserId());
        content.setProductId(productKey);
        String json = AppUtils.toJson(response);
        content.setCourseContent(AppUtils.gzipCompress(json));
        // Holding the DAO's lock keeps the delete and insert of one save from interleaving with
        // another save on the same DAO object.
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
                // Failures in the delete or the insert are swallowed, and the method returns
                // normally either way.
                courseDao.insert(content);
            } catch (Exception ignored) {
            }
        }
    }
}
