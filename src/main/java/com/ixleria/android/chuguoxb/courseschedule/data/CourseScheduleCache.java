/*
 * Keeps one gzip-compressed JSON copy of a course schedule response per key in a local greenDAO
 * table and reads it back. The key is the composite user id (user id, product id and order number
 * joined by underscores) paired with the service ids string. saveResponse replaces the stored row,
 * and load reads it synchronously and reports only a hit. A later saveResponse that fails for lack
 * of storage reports through the callback last passed to load.
 */
package com.ixleria.android.chuguoxb.courseschedule.data;

import android.database.sqlite.SQLiteFullException;

import com.ixleria.android.IxleriaApp;
import com.ixleria.android.R;
import com.ixleria.android.course.LoadCallback;
import com.ixleria.android.greendao.CGXBCourseCacheDataDao;
import com.ixleria.android.home.search.utils.GsonUtils;
import com.ixleria.android.model.chuguoxb.CourseScheduleResponse;
import com.ixleria.android.model.entry.CGXBCourseCacheData;
import com.ixleria.android.utils.AppPreferences;
import com.ixleria.android.utils.AppUtils;

import java.util.ArrayList;

import net.ixleria.lib.net.IxleriaException;

import org.greenrobot.greendao.query.Query;

/**
 * 课表数据本地缓存
 */
public class CourseScheduleCache {
    /**
     * Set by load and read by saveResponse, so a full-storage failure reaches a caller only after
     * load has been called at least once.
     */
    private LoadCallback callback;
    private CGXBCourseCacheDataDao dao;
    private String userId;
    private String serviceIds;
    private Query<CGXBCourseCacheData> query;

    public CourseScheduleCache(String orderNo, String productId, String serviceIds) {
        this.serviceIds = serviceIds;
        userId = AppPreferences.getUserId();
        dao = IxleriaApp.getDaoSession().getCGXBCourseCacheDataDao();
        // Example: user "u1", product "p2" and order "o3" give the key "u1_p2_o3".
        userId = userId + "_" + productId + "_" + orderNo;
    }

    public void saveResponse(CourseScheduleResponse courseScheduleData) {
        CGXBCourseCacheData cache = new CGXBCourseCacheData();

        cache.setUserId(userId);
        cache.setServiceIds(serviceIds);
        cache.setContentJson(AppUtils.gzipCompress(GsonUtils.toJson(courseScheduleData)));

        // Locking the shared DAO keeps this save's delete and insert from interleaving with
        // another save that locks the same DAO.
        synchronized (dao) {
            try {
                // Deleting before inserting leaves a single row for this key after each save.
                dao.getDatabase().execSQL("delete from CGXBCOURSE_CACHE_DATA where " +
                    "USER_ID=? " +
                    "AND " +
                    "SERVICE_IDS=?", new Object[]{userId, serviceIds});

                dao.getDatabase().execSQL("insert into CGXBCOURSE_CACHE_DATA " +
                        "(USER_ID,SERVICE_IDS,CONTENT_JSON) " +
                        "values(?,?,?)", new Object[]{cache.getUserId(), cache.getServiceIds(), cache.getContentJson()});

            } catch (Exception e) {
                // Any other exception is swallowed; only a full database is reported, and only
                // when a callback exists.
                if (e instanceof SQLiteFullException) {
                    if (callback != null) {
                        callback.onLoadFail(new IxleriaException(IxleriaApp.getInstance().getResources().getString(R.string.no_storage_space)));
                    }
                }
            }
        }
    }

    public void load(final LoadCallback<CourseScheduleResponse> callback) {
        this.callback = callback;

        CourseScheduleResponse cache = readCached();
        // A miss calls nothing, so the caller gets no signal that the cache was empty.
        if (cache != null) {
            if (this.callback != null) {
                this.callback.onLoadSuccess(cache);
            }
        }
    }

    private CourseScheduleResponse readCached() {
        final ArrayList<CGXBCourseCacheData> CGXBCourseCacheDataList = new ArrayList<>();

        IxleriaApp.getDaoSession().runInTx(() -> fillCacheList(CGXBCourseCacheDataList));

        // Only the first matching row is decompressed and parsed; no rows gives null.
        return CGXBCourseCacheDataList.size() > 0 ? GsonUtils.fromJson(AppUtils.gzipDecompress(CGXBCourseCacheDataList.get(0).getContentJson()), CourseScheduleResponse.class) : null;

    }

    private void fillCacheList(ArrayList<CGXBCourseCacheData> CGXBCourseCacheDataList) {
        // Built once and reused; forCurrentThread hands out a per-thread instance because greenDAO
        // queries are bound to the thread that built them.
        if (query == null) {
            query = dao.queryBuilder().where(CGXBCourseCacheDataDao.Properties.UserId.eq(userId),
                CGXBCourseCacheDataDao.Properties.ServiceIds.eq(serviceIds)).build();
        }

        Query<CGXBCourseCacheData> temp = query.forCurrentThread();

        if (temp != null) {
            CGXBCourseCacheDataList.addAll(temp.list());
        }

    }


}
