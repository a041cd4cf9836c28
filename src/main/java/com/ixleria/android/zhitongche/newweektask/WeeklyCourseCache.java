/*
 * Stores and reads one JSON snapshot of a weekly course response for each user and product pair in
 * a greenDAO table. saveResponse serialises the response, deletes the rows for the product and
 * user id, then inserts the new row, all while holding the dao lock. loadCached queries the rows
 * for the same pair inside a transaction and parses the first one back with Gson. loadAsync
 * records the callback that saveResponse later uses to report a full disk, so a storage failure is
 * only reported after loadAsync has been called on this instance.
 */
package com.ixleria.android.zhitongche.newweektask;

import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteFullException;

import com.google.gson.Gson;
import com.ixleria.android.IxleriaApp;
import com.ixleria.android.R;
import com.ixleria.android.course.LoadCallback;
import com.ixleria.android.greendao.WeeklyCourseDataDao;
import com.ixleria.android.model.entry.WeeklyCourseData;
import com.ixleria.android.model.weeklycourse.WeeklyCourseResponse;
import com.ixleria.android.utils.AppPreferences;
import com.ixleria.android.utils.AppUtils;
import com.networkbench.agent.impl.instrumentation.NBSGsonInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSSQLiteInstrumentation;

import java.util.ArrayList;
import java.util.List;

import net.ixleria.lib.net.IxleriaException;

import org.greenrobot.greendao.query.Query;

/**
 * 周计划课程
 */
@NBSInstrumented
public class WeeklyCourseCache {
    private final WeeklyCourseDataDao dao;
    private String userId;
    private long productId;
    /**
     * Set only by loadAsync; saveResponse reports storage-full failures to it and stays silent
     * while it is null.
     */
    private LoadCallback callback;
    /**
     * Built on the first loadCached call and then reused, which works because userId and productId
     * are only set in the constructor.
     */
    private Query<WeeklyCourseData> query;

    public WeeklyCourseCache(String userId, long productId) {
        this.userId = userId;
        this.productId = productId;
        dao = IxleriaApp.getDaoSession().getWeeklyCourseDataDao();
    }

    /**
     * Replaces the cached snapshot for this product: the delete runs first, so at most one fresh
     * row is left for the pair after a successful insert.
     */
    public void saveResponse(WeeklyCourseResponse response) {
        WeeklyCourseData data = new WeeklyCourseData();
        data.setUserId(AppPreferences.getUserId());
        data.setUserProductId(productId);
        data.setWeeklyCourseDataJson(AppUtils.toJson(response));
        // Locking on the dao object keeps the delete and insert of one call from interleaving with
        // another saveResponse that locks the same object.
        synchronized (dao) {
            try {
                org.greenrobot.greendao.database.Database db = dao.getDatabase();
                String sql = "delete from WEEKLY_COURSE_DATA where USER_PRODUCT_ID=" + productId + " and USER_ID=" + userId;
                // Goes through the NBS instrumentation wrapper when the greenDAO database is
                // backed by an SQLiteDatabase, and executes directly otherwise; both paths run the
                // same statement.
                if (!((Object) db instanceof SQLiteDatabase)) {
                    db.execSQL(sql);
                } else {
                    NBSSQLiteInstrumentation.execSQL((SQLiteDatabase) (Object) db, sql);
                }
                dao.insertOrReplace(data);
            } catch (Exception e) {
                if (e instanceof SQLiteFullException) {
                    if (null != callback) {
                        callback.onLoadFail(new IxleriaException(IxleriaApp.getInstance().getResources().getString(R.string.no_storage_space)));
                    }
                }
            }
        }
    }

    /**
     * Answers synchronously on the calling thread, and makes no callback at all when nothing is
     * cached.
     */
    public void loadAsync(LoadCallback<WeeklyCourseResponse> callback) {
        this.callback = callback;
        WeeklyCourseResponse response = loadCached();
        if (null != response && null != this.callback) {
            this.callback.onLoadSuccess(response);
        }
    }

    public WeeklyCourseResponse loadCached() {
        WeeklyCourseResponse response;
        final List<WeeklyCourseData> weeklyCourseList = new ArrayList<>();
        IxleriaApp.getDaoSession().runInTx(new Runnable() {
            @Override
            public void run() {
                if (query == null) {
                    org.greenrobot.greendao.query.QueryBuilder<WeeklyCourseData> builder = dao.queryBuilder();
                    builder.where(WeeklyCourseDataDao.Properties.UserId.eq(userId), WeeklyCourseDataDao.Properties.UserProductId.eq(productId));
                    query = builder.build();
                }
                // forCurrentThread returns a query instance bound to the calling thread, so the
                // single cached query can be used from whichever thread calls loadCached.
                Query<WeeklyCourseData> listLazy = query.forCurrentThread();
                if (listLazy != null) {
                    weeklyCourseList.addAll(listLazy.list());
                }
            }
        });
        // Only the first row is read; the delete-then-insert in saveResponse normally leaves one
        // row for the pair.
        boolean hasWeeklyCourseData = weeklyCourseList.size() > 0;
        if (hasWeeklyCourseData) {
            Gson gson = new Gson();
            String weeklyCourseDataJson = weeklyCourseList.get(0).getWeeklyCourseDataJson();
            // gson is always a Gson here, so parsing always goes through
            // NBSGsonInstrumentation.fromJson.
            response = (WeeklyCourseResponse) (!(gson instanceof Gson)
                    ? gson.fromJson(weeklyCourseDataJson, WeeklyCourseResponse.class)
                    : NBSGsonInstrumentation.fromJson(gson, weeklyCourseDataJson, WeeklyCourseResponse.class));
        } else {
            response = null;
        }
        return response;
    }
}
