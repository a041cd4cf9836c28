/*
 * Keeps one AttachmentResponse per user and per userProductId in the CourseJsonContent table,
 * stored as gzipped JSON. load reports a cached response through its callback and stays silent
 * when nothing is stored. saveCache deletes the old rows and then inserts a new one. A
 * storage-full failure during saving is reported to the callback passed to the most recent load,
 * so load must come first for that failure to reach anyone.
 */
package com.ixleria.android.libattachment.loader;

import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteFullException;

import com.google.gson.Gson;
import com.ixleria.android.BaseApplication;
import com.ixleria.android.R;
import com.ixleria.android.course.LoadCallback;
import com.ixleria.android.greendao.CourseJsonContentDao;
import com.ixleria.android.libattachment.model.AttachmentResponse;
import com.ixleria.android.model.CourseJsonContent;
import com.ixleria.android.utils.AppPreferences;
import com.ixleria.android.utils.AppUtils;
import com.networkbench.agent.impl.instrumentation.NBSGsonInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSSQLiteInstrumentation;

import java.util.ArrayList;
import java.util.List;

import net.ixleria.lib.net.IxleriaException;

import org.greenrobot.greendao.database.Database;

@NBSInstrumented
class AttachmentCache {
    /**
     * Stored in the ProductId column; userProductId 42 gives "42_attachment".
     */
    private String cacheKey;
    private CourseJsonContentDao dao;

    public AttachmentCache(long userProductId) {
        dao = BaseApplication.getDaoSession().getCourseJsonContentDao();
        cacheKey = userProductId + "_attachment";
    }

    public void load(LoadCallback<AttachmentResponse> callback) {
        // Kept so saveCache can report a full disk later; before any load, such failures are
        // dropped.
        listener = callback;
        AttachmentResponse response = readCache();
        // A cache miss calls neither onLoadSuccess nor onLoadFail.
        if (response != null)
            callback.onLoadSuccess(response);

    }

    /**
     * Built once on first read, with the user id current at that moment; later reads through this
     * instance reuse that id.
     */
    private org.greenrobot.greendao.query.Query<CourseJsonContent> query;

    private LoadCallback<AttachmentResponse> listener;

    private AttachmentResponse readCache() {
        // Clears the DAO's entity cache so the query returns rows freshly read from the database.
        dao.detachAll();
        final List<CourseJsonContent> ret = new ArrayList<>();
        BaseApplication.getDaoSession().runInTx(new Runnable() {
            @Override
            public void run() {
                if (query == null) {
                    org.greenrobot.greendao.query.QueryBuilder<CourseJsonContent> qb = dao.queryBuilder();
                    qb.where(CourseJsonContentDao.Properties.UserId.eq(AppPreferences.getUserId()),
                            CourseJsonContentDao.Properties.ProductId.eq(cacheKey));
                    query = qb.build();
                }
                // greenDAO queries are bound to the thread that built them; forCurrentThread gives
                // an instance usable on the calling thread.
                org.greenrobot.greendao.query.Query<CourseJsonContent> res = query.forCurrentThread();
                if (res != null)
                    ret.addAll(res.list());
            }
        });

        AttachmentResponse response = null;
        if (ret.size() > 0) {
            // Only the first matching row is used, which is why saveCache deletes the older rows
            // before inserting.
            String json = AppUtils.gzipDecompress(ret.get(0).getCourseContent());
            Gson gson = new Gson();
            response = (AttachmentResponse) (!(gson instanceof Gson) ? gson.fromJson(json, AttachmentResponse.class)
                    : NBSGsonInstrumentation.fromJson((Gson) gson, json, AttachmentResponse.class));
        }
        return response;
    }

    public void saveCache(AttachmentResponse response) {
        CourseJsonContent temp = new CourseJsonContent();

        // The row is built outside the lock; only the delete and insert are serialized on dao.
        temp.setUserId(AppPreferences.getUserId());
        temp.setProductId(cacheKey);
        Gson gson = new Gson();
        temp.setCourseContent(AppUtils.gzipCompress(!(gson instanceof Gson) ? gson.toJson(response)
                : NBSGsonInstrumentation.toJson((Gson) gson, response)));
        synchronized (dao) {
            try {
                // 先清再存
                Database database = dao.getDatabase();
                // Removing every row for this key and user before inserting leaves one row for
                // readCache to find.
                String sql = "delete from COURSE_JSON_CONTENT where PRODUCT_ID='" + cacheKey
                        + "' and " + "USER_ID=" + AppPreferences.getUserId();
                if (!((Object) database instanceof SQLiteDatabase)) {
                    database.execSQL(sql);
                } else {
                    NBSSQLiteInstrumentation.execSQL((SQLiteDatabase) (Object) database, sql);
                }
                dao.insertOrReplace(temp);
            } catch (Exception e) {
                // 只处理存储满的情况
                if (e instanceof SQLiteFullException && listener != null) {
                    // Any other exception is dropped silently. When called from a loader, this
                    // onLoadFail is followed by that loader's onLoadSuccess for the same response.
                    listener.onLoadFail(new IxleriaException(BaseApplication.getBaseApplication().getResources().getString(R.string.no_storage_space)));
                }
            }

        }

    }
}
