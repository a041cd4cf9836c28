/*
 * Caches one course response per user, product and course in a greenDAO table, stored as
 * gzip-compressed JSON. load() reads the cached row, hands it to the callback and keeps that
 * callback so save() can later report a full disk through it. save() serializes, compresses,
 * deletes earlier rows for the key and inserts the new one, and loadCached() reverses those steps
 * on the first matching row.
 */
package com.ixleria.android.kouyu.course.data;

import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteFullException;

import com.google.gson.Gson;
import com.ixleria.android.BaseApplication;
import com.ixleria.android.R;
import com.ixleria.android.course.LoadCallback;
import com.ixleria.android.greendao.CourseJsonContentDao;
import com.ixleria.android.kouyu.model.KouYuCourseResponse;
import com.ixleria.android.model.CourseJsonContent;
import com.ixleria.android.utils.AppPreferences;
import com.ixleria.android.utils.AppUtils;
import com.networkbench.agent.impl.instrumentation.NBSGsonInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSSQLiteInstrumentation;

import java.util.ArrayList;

import net.ixleria.lib.net.IxleriaException;

import org.greenrobot.greendao.query.Query;
import org.greenrobot.greendao.query.QueryBuilder;

/**
 * 课程基础信息的本地缓存
 */
@NBSInstrumented
class CourseDbCache{

    private CourseJsonContentDao dao;

    private long productId;

    private long courseId;

    /**
     * Built lazily on the first loadCached() call and reused afterwards, so the user id read at
     * that moment stays bound to this instance's query.
     */
    private Query<CourseJsonContent> query;

    /**
     * Set by load(); save() uses it only to report SQLiteFullException, and skips reporting while
     * it is still null.
     */
    private LoadCallback<KouYuCourseResponse> callback;

    public CourseDbCache(long productId, long courseId) {
        dao = BaseApplication.getDaoSession().getCourseJsonContentDao();
        this.productId = productId;
        this.courseId = courseId;
    }

    /**
     * 展示缓存的数据
     */
    public void load(LoadCallback<KouYuCourseResponse> callback) {
        this.callback = callback;
        KouYuCourseResponse cached = loadCached();
        // An empty cache produces no callback at all, neither success nor failure.
        if (cached != null) {
            callback.onLoadSuccess(cached);
        }
    }

    public KouYuCourseResponse loadCached() {
        // Clears greenDAO's identity scope so rows are read fresh from the table instead of
        // returned as entities held from an earlier query.
        dao.detachAll();
        final ArrayList<CourseJsonContent> list = new ArrayList<>();
        BaseApplication.getDaoSession().runInTx(
                new Runnable() {
                    @Override
                    public void run() {
                        if (query == null) {
                            QueryBuilder<CourseJsonContent> queryBuilder = dao.queryBuilder();
                            queryBuilder.where(CourseJsonContentDao.Properties.UserId.eq(AppPreferences.getUserId()),
                                    CourseJsonContentDao.Properties.ProductId.eq("" + productId),
                                    CourseJsonContentDao.Properties.CourseId.eq(courseId));
                            query = queryBuilder.build();
                        }
                        Query<CourseJsonContent> page = query.forCurrentThread();
                        if (page != null)
                            list.addAll(page.list());
                    }
                });
        KouYuCourseResponse response = null;
        // Only the first matching row is decoded; with no rows the method returns null.
        if (list.size() > 0) {
            String data1 = list.get(0).getCourseContent();
            // The column holds gzip-compressed JSON written by save(), so it is decompressed
            // before parsing.
            data1= AppUtils.gzipDecompress(data1);
            Gson gson = new Gson();
            response = (KouYuCourseResponse) (!(gson instanceof Gson) ? gson.fromJson(data1, KouYuCourseResponse.class)
                    : NBSGsonInstrumentation.fromJson(gson, data1, KouYuCourseResponse.class));
        }
        return response;
    }

    // 将JsonContent存入数据库
    public void save(KouYuCourseResponse courseResponse) {
        CourseJsonContent jsonContent = new CourseJsonContent();
        jsonContent.setUserId(AppPreferences.getUserId());
        jsonContent.setProductId("" + productId);
        jsonContent.setCourseId(courseId);
        Gson gson = new Gson();
        String data = !(gson instanceof Gson) ? gson.toJson(courseResponse)
                : NBSGsonInstrumentation.toJson(gson, courseResponse);
        data= AppUtils.gzipCompress(data);
        jsonContent.setCourseContent(data);
        // Saves that lock the same dao object run one at a time, so one save's delete and insert
        // do not interleave with another's.
        synchronized (dao) {
            try {
                // Removes the rows already stored for this product, course and user before the
                // insert, so the new response is the row loadCached() reads.
                String format = "delete from COURSE_JSON_CONTENT where PRODUCT_ID=" + productId + " and COURSE_ID=" + courseId + " and USER_ID=" + AppPreferences.getUserId();
                org.greenrobot.greendao.database.Database db = dao.getDatabase();
                if (!((Object) db instanceof SQLiteDatabase)) {
                    db.execSQL(format);
                } else {
                    NBSSQLiteInstrumentation.execSQL((SQLiteDatabase) (Object) db, format);
                }
                dao.insertOrReplace(jsonContent);
            } catch (Exception ex) {
                // Only a full disk is reported, as onLoadFail with the no-storage-space message;
                // any other exception ends the save without telling the caller.
                if (ex instanceof SQLiteFullException) {
                    if (callback!=null)
                        callback.onLoadFail(new IxleriaException(BaseApplication.getBaseApplication().getResources().getString(R.string.no_storage_space)));
                }
            }
        }
    }

}
