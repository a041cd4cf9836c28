/*
 * Keeps one vip-coach course response per user and user product as a JSON row in the greenDAO
 * table, and reads it back. saveCourse serializes the response, deletes the pair's existing rows
 * and inserts the new row while holding the DAO's lock. loadCached runs a lazily built query
 * inside a transaction and parses the first row with Gson. load wraps loadCached and also stores
 * the callback, which saveCourse later uses to report a full disk, so a save can report that error
 * only after load has been called.
 */
package com.ixleria.android.chuguo.vipcoach;

import android.database.sqlite.SQLiteFullException;

import com.google.gson.Gson;
import com.ixleria.android.IxleriaApp;
import com.ixleria.android.R;
import com.ixleria.android.chuguo.model.VipCoachCourseResponse;
import com.ixleria.android.course.LoadCallback;
import com.ixleria.android.greendao.VipCoachCourseDao;
import com.ixleria.android.model.entry.VipCoachCourse;
import com.ixleria.android.utils.AppPreferences;
import com.ixleria.android.utils.AppUtils;

import java.util.ArrayList;
import java.util.List;

import net.ixleria.lib.net.IxleriaException;

import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.query.Query;
import org.greenrobot.greendao.query.QueryBuilder;

public class VipCoachCourseCache {

    private final VipCoachCourseDao dao;
    /**
     * Set only by load and null until then, so a full disk during a save made before the first
     * load reaches no callback.
     */
    private LoadCallback listener;
    private String userId;
    private long userProductId;
    /**
     * Built on the first loadCached and then reused, with the userId and userProductId held at
     * that moment.
     */
    private Query<VipCoachCourse> query;

    public VipCoachCourseCache(String userId, long userProductId) {
        this.userId = userId;
        this.userProductId = userProductId;
        this.dao = IxleriaApp.getDaoSession().getVipCoachCourseDao();
    }

    /**
     * save requested course in response data to database
     *
     * @param data response included course data
     */
    public void saveCourse(VipCoachCourseResponse data) {
        final VipCoachCourse coach = new VipCoachCourse();
        coach.setUserId(AppPreferences.getUserId());
        coach.setUserProductId(userProductId);
        coach.setVipCoachCourseJson(AppUtils.toJson(data));
        // The DAO comes from the app's shared session, so locking on it keeps the delete and
        // insert of two concurrent saves from interleaving.
        synchronized (dao) {
            try {
                Database db = dao.getDatabase();
                // clear old coachcourse
                String sql = "delete from VIP_COACH_COURSE where USER_PRODUCT_ID=? and USER_ID=?";
                // Deleting first removes earlier saves for this product and user id, so they are
                // not left for loadCached to pick up.
                db.execSQL(sql, new Object[]{userProductId, userId});
                dao.insertOrReplace(coach);
            } catch (Exception e) {
                // Only a full database reaches the callback, as an IxleriaException carrying the
                // no-storage-space string; every other exception is dropped and the method returns
                // quietly.
                if (e instanceof SQLiteFullException) {
                    if (listener != null) {
                        listener.onLoadFail(new IxleriaException(IxleriaApp.getInstance()
                            .getResources()
                            .getString(R.string.no_storage_space)));
                    }
                }
            }
        }
    }

    /**
     * load requested course from cache data and deliver it to the callback
     *
     * @param listener a callback about load result
     */
    public void load(LoadCallback<VipCoachCourseResponse> listener) {
        this.listener = listener;

        // The read runs synchronously on the caller's thread; when nothing is cached the callback
        // gets no call at all.
        VipCoachCourseResponse cached = loadCached();
        if (cached != null) {
            if (this.listener != null) {
                this.listener.onLoadSuccess(cached);
            }
        }

    }

    /**
     * load requested course from cache data in a blocking way
     *
     * @return the requested courses if cache data is available, or null if no cache available
     */
    public VipCoachCourseResponse loadCached() {
        final List<VipCoachCourse> coaches = new ArrayList<>();
        IxleriaApp.getDaoSession().runInTx(new Runnable() {
            @Override
            public void run() {
                if (query == null) {
                    QueryBuilder<VipCoachCourse> builder = dao.queryBuilder();
                    builder.where(VipCoachCourseDao.Properties.UserId.eq(userId),
                        VipCoachCourseDao.Properties.UserProductId.eq(userProductId));
                    query = builder.build();
                }
                // forCurrentThread returns a copy of the query bound to this thread, because a
                // greenDAO query may only run on the thread it belongs to.
                Query<VipCoachCourse> currentQuery = query.forCurrentThread();
                if (currentQuery != null) {
                    coaches.addAll(currentQuery.list());
                }
            }
        });
        // When several rows match, only the first listed row is used; an empty result yields null.
        return (coaches.size() > 0) ? new Gson().fromJson(coaches.get(0).getVipCoachCourseJson(),
            VipCoachCourseResponse.class) : null;
    }
}
