/*
 * Caches one live-course response per user id, live type and user product in the local database,
 * and reads it back. saveLiveCourse turns the whole response into JSON and writes it as a
 * LIVE_COURSE row, after deleting earlier rows with the same three keys. If the response has a
 * nearest live, saveLiveCourse also records it in a separate table. readCachedCourse matches rows
 * on the same keys and parses the first one with Gson, and load passes that result to a callback.
 * load also stores the callback that later reports storage-full errors from either save method.
 */
package com.ixleria.android.course.koolearnlive.data;

import android.database.sqlite.SQLiteFullException;

import com.google.gson.Gson;
import com.ixleria.android.IxleriaApp;
import com.ixleria.android.R;
import com.ixleria.android.course.LoadCallback;
import com.ixleria.android.course.live.model.KLiveCourseResponse;
import com.ixleria.android.greendao.LiveCourseDao;
import com.ixleria.android.greendao.NearestLiveDao;
import com.ixleria.android.model.NearestLiveModel;
import com.ixleria.android.model.entry.LiveCourse;
import com.ixleria.android.model.entry.NearestLive;
import com.ixleria.android.utils.AppPreferences;
import com.ixleria.android.utils.AppUtils;

import java.util.ArrayList;
import java.util.List;

import net.ixleria.lib.net.IxleriaException;

import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.query.Query;
import org.greenrobot.greendao.query.QueryBuilder;

public class LiveCourseCache {

    private int liveType;
    private String userId;
    private long userProductId;
    private String courseName;
    private LiveCourseDao liveCourseDao;
    private NearestLiveDao nearestLiveDao;
    /**
     * Stays null until load runs, so a storage-full error from a save that happens before any load
     * is not reported to anyone.
     */
    private LoadCallback<KLiveCourseResponse> callback;

    public LiveCourseCache(int liveType, String userId, long userProductId, String courseName) {

        this.liveType = liveType;
        this.userId = userId;
        this.userProductId = userProductId;
        this.courseName = courseName;
        liveCourseDao = IxleriaApp.getDaoSession().getLiveCourseDao();
        nearestLiveDao = IxleriaApp.getDaoSession().getNearestLiveDao();
    }

    // 保存数据库
    public void saveLiveCourse(final KLiveCourseResponse response) {

        LiveCourse liveCourse = new LiveCourse();
        liveCourse.setUserId(userId);
        liveCourse.setLiveType(liveType);
        liveCourse.setUserProductId(userProductId);
        liveCourse.setName(courseName);
        liveCourse.setLiveCourseJson(AppUtils.toJson(response));
        // The delete and the insert run while holding the DAO's monitor, so other blocks locked on
        // the same DAO object cannot interleave with them.
        synchronized (liveCourseDao) {
            try {
                LiveCourseDao dao = liveCourseDao;
                Database db = dao.getDatabase();
                // Clearing the rows that match all three keys first means readCachedCourse, which
                // uses only the first matching row, reads back this response. The key values are
                // joined into the SQL text, and the user id is bound as a parameter.
                db.execSQL("delete from LIVE_COURSE where LIVE_TYPE=" + liveType + " and USER_PRODUCT_ID=" + userProductId + " and USER_ID=?", new Object[]{userId});
                liveCourseDao.insertOrReplace(liveCourse);
            } catch (Exception e) {
                if (e instanceof SQLiteFullException) {
                    if (callback != null) {
                        callback.onLoadFail(new IxleriaException(IxleriaApp.getInstance()
                                .getResources().getString(R.string.no_storage_space)));
                    }
                }
            }
        }

        // This runs outside the lock above, and only when both obj and its nearest live are
        // present.
        if (response.getObj() != null && response.getObj().getNearestLive() != null) {
            saveNearestLive(response.getObj().getNearestLive());
        }
    }

    // 最近直播数据持久化
    public void saveNearestLive(NearestLiveModel model) {

        NearestLive live = new NearestLive();
        // This row takes its user id from AppPreferences, while the existence check below filters
        // on the userId field passed to the constructor.
        live.setUserId(AppPreferences.getUserId());
        live.setUserProductId(userProductId);
        live.setLiveType(liveType);
        live.setLiveGroupId(model.getLiveGroupId());
        live.setLiveId(model.getLiveId());
        live.setLiveName(model.getLiveName());
        live.setTeacherName(model.getTeacherName());
        live.setConsumerType(model.getConsumerType());
        live.setStartTime(model.getStartTime());
        live.setEndTime(model.getEndTime());
        live.setStatus(model.getStatus());

        synchronized (nearestLiveDao) {
            try {
                QueryBuilder<NearestLive> builder = nearestLiveDao.queryBuilder();
                builder.where(NearestLiveDao.Properties.UserId.eq(userId),
                        NearestLiveDao.Properties.LiveId.eq(live.getLiveId()),
                        NearestLiveDao.Properties.LiveType.eq(liveType),
                        NearestLiveDao.Properties.UserProductId.eq(userProductId));

                // A row is inserted only when no row matches the user, live id, type and product.
                // A live already stored keeps its old status and times even when the response has
                // newer ones.
                NearestLive data = builder.limit(1).unique();
                if (data == null) {
                    nearestLiveDao.insertOrReplace(live);
                }
            } catch (Exception e) {
                if (e instanceof SQLiteFullException) {
                    if (callback != null) {
                        callback.onLoadFail(new IxleriaException(IxleriaApp.getInstance()
                                .getResources().getString(R.string.no_storage_space)));
                    }
                }
            }
        }
    }

    /**
     * Reads the cache on the calling thread. When nothing is cached, or the callback is null, no
     * callback method is called, so the caller gets no signal on a miss.
     */
    public void load(LoadCallback<KLiveCourseResponse> callback) {
        this.callback = callback;
        KLiveCourseResponse liveCourseResponse = readCachedCourse();
        if (liveCourseResponse != null && callback != null) {
            callback.onLoadSuccess(liveCourseResponse);
        }
    }

    /**
     * Built on first use and reused for the life of this instance. Each read calls
     * forCurrentThread, because a greenDAO Query belongs to the thread that built it.
     */
    private Query<LiveCourse> query;

    // 从数据库读取缓存的课程数据
    public KLiveCourseResponse readCachedCourse() {
        final List<LiveCourse> list = new ArrayList<>();
        // The query is built and listed inside a session transaction.
        IxleriaApp.getDaoSession().runInTx(new Runnable() {
            @Override
            public void run() {
                if (query == null) {
                    QueryBuilder<LiveCourse> builder = liveCourseDao.queryBuilder();
                    builder.where(LiveCourseDao.Properties.UserId.eq(userId),
                            LiveCourseDao.Properties.LiveType.eq(liveType),
                            LiveCourseDao.Properties.UserProductId.eq(userProductId));
                    query = builder.build();
                }

                Query<LiveCourse> before = query.forCurrentThread();
                if (before != null) {
                    list.addAll(before.list());
                }
            }
        });
        KLiveCourseResponse response = null;
        // An empty list returns null. Otherwise only the first row's JSON is parsed, and malformed
        // JSON makes Gson throw instead of returning null.
        if (list.size() > 0) {
            Gson gson = new Gson();
            response = gson.fromJson(list.get(0).getLiveCourseJson(), KLiveCourseResponse.class);
        }
        return response;
    }
}
