/*
 * Keeps a local copy of a course response as one JSON row, keyed by user, product, live type,
 * season and product line. It also stores the response's nearest-lesson entry, but only the first
 * time that lesson is seen, and parses the cached JSON back into a response on load. load also
 * stores its callback, which saveCourse uses to report a full disk, so that report reaches a
 * caller only after load has run. Deletes and reads match on the constructor's userId while new
 * rows carry the preferences user id; both must agree for a saved row to be found again.
 */
package com.ixleria.android.course.live.cache;

import android.database.sqlite.SQLiteFullException;
import android.util.Log;

import com.google.gson.Gson;
import com.ixleria.android.BaseApplication;
import com.ixleria.android.R;
import com.ixleria.android.course.LoadCallback;
import com.ixleria.android.course.live.model.LiveCourseResponse;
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

import org.greenrobot.greendao.query.Query;
import org.greenrobot.greendao.query.QueryBuilder;

/**
 * Description:录播课程缓存工具 用户维护课程平台本地缓存
 */
public class LiveCourseCache {

    private int liveType;
    private String userId;
    private long userProductId;
    private LiveCourseDao liveCourseDao;
    private NearestLiveDao nearestLiveDao;
    /**
     * Built once on first read and reused. Each read takes a copy for the calling thread, since
     * greenDAO queries are bound to the thread that built them.
     */
    private Query<LiveCourse> courseQuery;
    private int seasonId; //季节id
    private int productLine; //课程产品线

    /**
     * Null until load is called; saveCourse checks for null before reporting a failure through it.
     */
    private LoadCallback listener;

    private String courseName;//录播商品名称

    public LiveCourseCache(int liveType, String userId, long userProductId, int seasonId, int productLine,String courseName) {
        this.liveType = liveType;
        this.userId = userId;
        this.userProductId = userProductId;
        this.seasonId = seasonId;
        this.productLine = productLine;
        this.courseName = courseName;
        liveCourseDao = BaseApplication.getDaoSession().getLiveCourseDao();
        nearestLiveDao = BaseApplication.getDaoSession().getNearestLiveDao();
    }

    /**
     * 保存服务器请求回来的课程数据
     */
    public void saveCourse(LiveCourseResponse liveCourseReponse) {
        LiveCourse liveCourse = new LiveCourse();
        liveCourse.setUserId(AppPreferences.getUserId());
        liveCourse.setUserProductId(userProductId);
        liveCourse.setLiveType(liveType);
        liveCourse.setSeasonId(seasonId);
        liveCourse.setProductLine(productLine);
        liveCourse.setName(courseName);
        //转json字符串并保存
        String liveCourseJson = AppUtils.toJson(liveCourseReponse);
        liveCourse.setLiveCourseJson(liveCourseJson);

        // Locks on the DAO so two saves through it cannot interleave their delete and insert.
        synchronized (liveCourseDao) {
            // 先删除该课程已有的缓存数据
            try {
                // The delete and insert are not in a transaction here, so an insert that fails
                // after the delete leaves this course with no cached row.
                liveCourseDao.getDatabase().execSQL("delete from LIVE_COURSE where LIVE_TYPE=" + liveType
                        + " and USER_PRODUCT_ID=" + userProductId
                        + " and USER_ID=" + userId
                        + " and SEASON_ID=" + seasonId
                        + " and PRODUCT_LINE=" + productLine
                );
                liveCourseDao.insertOrReplace(liveCourse);
            } catch (Exception e) {
                // Only a full disk is reported, as a no-storage-space message; every other failure
                // is swallowed with no log and no callback.
                if (e instanceof SQLiteFullException) {
                    if (listener != null)
                        listener.onLoadFail(new IxleriaException(BaseApplication.getBaseApplication().getResources().getString(R.string.no_storage_space)));
                }
            }
        }

        //保存最近上课数据
        if(liveCourseReponse.getObj() != null && liveCourseReponse.getObj().getNearestLive() != null) {
            saveNearestLive(liveCourseReponse.getObj().getNearestLive());
        }
    }

    /**
     * 保存最近上课数据
     */
    public void saveNearestLive(NearestLiveModel model){
        NearestLive nearestLive = new NearestLive();
        nearestLive.setUserId(AppPreferences.getUserId());
        nearestLive.setUserProductId(userProductId);
        nearestLive.setLiveType(liveType);
        nearestLive.setSeasonId(seasonId);
        nearestLive.setProductLine(productLine);
        nearestLive.setLiveGroupId(model.getLiveGroupId());
        nearestLive.setLiveId(model.getLiveId());
        nearestLive.setLiveName(model.getLiveName());
        nearestLive.setTeacherName(model.getTeacherName());
        nearestLive.setConsumerType(model.getConsumerType());
        nearestLive.setStartTime(model.getStartTime());
        nearestLive.setEndTime(model.getEndTime());
        nearestLive.setStatus(model.getStatus());

        synchronized (nearestLiveDao) {
            try {
                //不存在才保存
                QueryBuilder<NearestLive> builder = nearestLiveDao.queryBuilder();
                // Existence is judged by lesson id plus the same five keys as the course row, not
                // by times or status.
                builder.where(NearestLiveDao.Properties.UserId.eq(userId)
                        , NearestLiveDao.Properties.LiveId.eq(nearestLive.getLiveId())
                        , NearestLiveDao.Properties.LiveType.eq(liveType)
                        , NearestLiveDao.Properties.UserProductId.eq(userProductId)
                        , NearestLiveDao.Properties.SeasonId.eq(seasonId)
                        , NearestLiveDao.Properties.ProductLine.eq(productLine));
                // limit(1) makes unique return that single row or null, even when several rows
                // match.
                NearestLive existNearestLive = builder.limit(1).unique();
                // An existing entry is never overwritten, so later changes to its times or status
                // from the server are not stored.
                if(existNearestLive == null) {
                    nearestLiveDao.insertOrReplace(nearestLive);
                }
            }catch (Exception e){
                // Failures here are only logged; the listener is not told.
                Log.e("LiveCourseCache", "saveNearestLive failed", e);
            }
        }
    }
    /**
     * 获取存储的录播课程数据
     */
    public void load(LoadCallback<LiveCourseResponse> callback) {
        this.listener = callback;
        LiveCourseResponse cacheResponse = loadCachedResponse();
        // With no cached row the callback gets neither success nor failure.
        if (cacheResponse != null) {
            if (listener != null) {
                listener.onLoadSuccess(cacheResponse);
            }
        }
    }

    /**
     * 读取本地缓存的课程数据
     */
    public LiveCourseResponse loadCachedResponse() {
        final List<LiveCourse> liveCourses = new ArrayList<>();
        // The read runs inside a session transaction, so it waits for any transaction that is
        // writing at the time.
        BaseApplication.getDaoSession().runInTx(new Runnable() {
            @Override
            public void run() {
                if (courseQuery == null) {
                    QueryBuilder<LiveCourse> builder = liveCourseDao.queryBuilder();
                    builder.where(LiveCourseDao.Properties.UserId.eq(userId)
                            , LiveCourseDao.Properties.LiveType.eq(liveType)
                            , LiveCourseDao.Properties.UserProductId.eq(userProductId)
                            , LiveCourseDao.Properties.SeasonId.eq(seasonId)
                            , LiveCourseDao.Properties.ProductLine.eq(productLine));
                    courseQuery = builder.build();
                }
                Query<LiveCourse> query = courseQuery.forCurrentThread();
                if (query != null) {
                    liveCourses.addAll(query.list());
                }
            }
        });
        // Only the first matching row is parsed; the save path deletes before inserting, so
        // normally at most one row matches.
        if (liveCourses.size() > 0) {
            //json字符串转为录播课程回复对象
            LiveCourseResponse liveCourseReponse = new Gson().fromJson(liveCourses.get(0).getLiveCourseJson(), LiveCourseResponse.class);
            return liveCourseReponse;
        }
        return null;
    }
}
