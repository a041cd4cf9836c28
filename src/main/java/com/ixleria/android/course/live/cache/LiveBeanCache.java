/*
 * Flattens the lesson entries from every group of a course response into one list, tags each with
 * this instance's product id and course type and the current user id, and replaces that user's
 * stored rows for the product with them. The delete and the bulk insert share one database
 * transaction, so a failed save keeps the previous rows. findLiveBean reads one stored entry back
 * for the current user.
 */
package com.ixleria.android.course.live.cache;

import com.ixleria.android.BaseApplication;
import com.ixleria.android.course.live.model.LiveBean;
import com.ixleria.android.course.live.model.LiveCourseResponse;
import com.ixleria.android.course.live.model.LiveGroup;
import com.ixleria.android.greendao.LiveBeanDao;
import com.ixleria.android.utils.AppPreferences;
import com.ixleria.android.utils.XLog;
import com.ixleria.android.utils.download.CrashReporter;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.greendao.query.QueryBuilder;

/**
 * Description:录播课节点数据工具类
 */
public class LiveBeanCache {
    /**
     * Both keys are set only by the two-argument constructor; the no-argument one leaves them at
     * 0, so a save from it tags and deletes rows with product id 0.
     */
    private int courseType;
    private long userProductId;
    private LiveBeanDao liveBeanDao;

    public LiveBeanCache(){
        liveBeanDao = BaseApplication.getDaoSession().getLiveBeanDao();
    }

    public LiveBeanCache(int courseType,long userProductId){
        this.courseType = courseType;
        this.userProductId = userProductId;
        liveBeanDao = BaseApplication.getDaoSession().getLiveBeanDao();
    }

    public void saveLiveBeans(final LiveCourseResponse response){
        List<LiveBean> liveBeans = new ArrayList<>();
        // A missing response, body or group list returns before any database work, so the stored
        // rows are left as they were.
        if(response == null || response.getObj() == null || response.getObj().getLiveGroupList() == null){
            return;
        }
        for(LiveGroup liveGroup : response.getObj().getLiveGroupList()){
            if(liveGroup.getChildList() == null){
                continue;
            }
            for(LiveBean liveBean : liveGroup.getChildList()){
                // The entries are the response's own objects, so the caller's response sees these
                // ids after the call.
                liveBean.setUserProductId(userProductId);
                liveBean.setCourseType(courseType);
                liveBean.setUserId(AppPreferences.getUserId());
                liveBeans.add(liveBean);
            }
        }
       // With no entries at all nothing is deleted, so old rows stay when the server sends only
       // empty groups.
       if(liveBeans.size() > 0){
           //先删除数据库中的，再插入
           liveBeanDao.getDatabase().beginTransaction();
           try {
               // The delete is matched on user and product only, not course type, so one product's
               // rows are fully replaced whatever type wrote them.
               deleteLiveBeans();
               liveBeanDao.insertInTx((Iterable) liveBeans);
               liveBeanDao.getDatabase().setTransactionSuccessful();
           }catch(Exception e){
               // A failure is logged and reported, not rethrown; the delete is rolled back with
               // the insert, so the previous rows stay.
               XLog.error(XLog.DATABASE_TAG, e.toString());
               CrashReporter.reportRequestError(e);
           }finally {
               // Runs on every path to close the transaction opened above; it commits only if
               // setTransactionSuccessful was reached.
               liveBeanDao.getDatabase().endTransaction();
           }
       }
    }

    /**
     * 删除当前用户该课程在表中存入的节点数据
     *
     */
    private void deleteLiveBeans(){
        liveBeanDao.getDatabase().execSQL("delete from LIVE_BEAN where USER_PRODUCT_ID=" + userProductId
                + " and USER_ID=" + AppPreferences.getUserId());
    }

    /**
     * The parameter shadows the field, so lookups may target any product; the user is always taken
     * from preferences. Returns the first match, or null when none exists.
     */
    public LiveBean findLiveBean(long userProductId, int liveId){
        QueryBuilder<LiveBean> builder = liveBeanDao.queryBuilder();
        builder.where(LiveBeanDao.Properties.UserId.eq(AppPreferences.getUserId())
                , LiveBeanDao.Properties.UserProductId.eq(userProductId)
                ,LiveBeanDao.Properties.Id.eq(liveId));
        List<LiveBean> liveBeans = builder.build().forCurrentThread().list();
        return liveBeans == null || liveBeans.size() == 0 ? null : liveBeans.get(0);
    }
}
