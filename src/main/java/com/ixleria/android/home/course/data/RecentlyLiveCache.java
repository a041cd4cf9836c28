/*
 * Caches the latest recently-live response for one user as gzip-compressed JSON in a single
 * CourseJsonContent row, marked by product id "9999" and course id 9999. The user id is read once,
 * when the cache is built. loadCached reads and inflates the row, save replaces it, and load keeps
 * its callback so that save can report write failures.
 */
package com.ixleria.android.home.course.data;

import com.google.gson.Gson;
import com.ixleria.android.BaseApplication;
import com.ixleria.android.R;
import com.ixleria.android.course.LoadCallback;
import com.ixleria.android.greendao.CourseJsonContentDao;
import com.ixleria.android.model.CourseJsonContent;
import com.ixleria.android.model.RecentlyLiveResponse;
import com.ixleria.android.utils.AppPreferences;
import com.ixleria.android.utils.AppUtils;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;

import java.util.ArrayList;
import java.util.List;

import net.ixleria.lib.net.IxleriaException;

import org.greenrobot.greendao.query.Query;
import org.greenrobot.greendao.query.QueryBuilder;

@NBSInstrumented
public class RecentlyLiveCache {
    private CourseJsonContentDao dao;
    private LoadCallback callback;
    /**
     * Built on first use and then reused. forCurrentThread gives a copy of the query that may be
     * run on the current thread.
     */
    private Query<CourseJsonContent> query;
    private String userId;

    public RecentlyLiveCache() {
        userId = AppPreferences.getUserId();
        dao = BaseApplication.getDaoSession().getCourseJsonContentDao();
    }

    public void load(LoadCallback<RecentlyLiveResponse> callback) {
        this.callback = callback;
        RecentlyLiveResponse response = loadCached();
        if (response != null) {
            callback.onLoadSuccess(response);
        }
    }

    public RecentlyLiveResponse loadCached() {
        // Detaching all entities clears the DAO's identity scope, so the row is read from the
        // database rather than from an entity cached earlier.
        dao.detachAll();
        final List<CourseJsonContent> list = new ArrayList<>();
        BaseApplication.getDaoSession().runInTx(new Runnable() {
            @Override
            public void run() {
                if (query == null) {
                    QueryBuilder<CourseJsonContent> qb = dao.queryBuilder();
                    qb.where(CourseJsonContentDao.Properties.UserId.eq(userId), CourseJsonContentDao.Properties.ProductId.eq("9999"), CourseJsonContentDao.Properties.CourseId.eq(9999L));
                    query = qb.build();
                }
                Query<CourseJsonContent> rq = query.forCurrentThread();
                if (rq != null) {
                    list.addAll(rq.list());
                }
            }
        });
        RecentlyLiveResponse response = null;
        // No row gives null. With several rows, only the first is decompressed and parsed.
        if(list.size() > 0){
            CourseJsonContent model = list.get(0);
            response = new Gson().fromJson(AppUtils.gzipDecompress(model.getCourseContent()), RecentlyLiveResponse.class);
        }
        return response;
    }

    public void save(RecentlyLiveResponse response) {

        CourseJsonContent model = new CourseJsonContent();
        model.setUserId(userId);
        model.setProductId("9999");
        model.setCourseId(9999l);
        model.setCourseContent(AppUtils.gzipCompress(new Gson().toJson(response)));
        synchronized (dao) {
            try {
                // Deleting earlier rows for this user before the insert leaves one cached row once
                // the insert succeeds.
                dao.getDatabase().execSQL("delete from COURSE_JSON_CONTENT where PRODUCT_ID=9999 and COURSE_ID=9999 and USER_ID=" + userId);
                dao.insertOrReplace(model);
            } catch (Exception ex) {
                // A full disk is reported as no_storage_space and other errors carry their
                // message. Without a callback kept from load, they are dropped.
                if (ex instanceof android.database.sqlite.SQLiteFullException) {
                    if (callback != null) {
                        callback.onLoadFail(new IxleriaException(BaseApplication.getBaseApplication().getResources().getString(R.string.no_storage_space)));
                    }
                    return;
                }
                if (callback != null) {
                    callback.onLoadFail(new IxleriaException(ex.getMessage()));
                }
            }
        }
    }

}
