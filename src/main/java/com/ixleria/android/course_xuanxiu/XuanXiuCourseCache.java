/*
 * Persists the elective course list per user, product and order in greenDAO tables and serves it
 * back. The whole response is stored as one JSON row keyed by userKey. Its courses are also
 * written as XuanXiuModel rows tagged with the same key, so findModel and findLiveModels can query
 * them. loadFromCache records the callback that saveToCache later uses to report a full database.
 */
package com.ixleria.android.course_xuanxiu;

import android.database.sqlite.SQLiteFullException;

import com.google.gson.Gson;
import com.ixleria.android.IxleriaApp;
import com.ixleria.android.R;
import com.ixleria.android.course.LoadCallback;
import com.ixleria.android.course_xuanxiu.model.XuanXiuCourseListResponse;
import com.ixleria.android.greendao.CourseListDao;
import com.ixleria.android.greendao.XuanXiuModelDao;
import com.ixleria.android.model.entry.CourseList;
import com.ixleria.android.model.entry.XuanXiuModel;
import com.ixleria.android.utils.AppPreferences;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;

import java.util.List;

import net.ixleria.lib.net.IxleriaException;

import org.greenrobot.greendao.query.QueryBuilder;

/**
 * 描述：选修包课程数据持久化缓存
 */
@NBSInstrumented
public class XuanXiuCourseCache {

    /**
     * Set only by loadFromCache. saveToCache reports SQLiteFullException only when this field is
     * non-null.
     */
    private LoadCallback loadCallback;

    private XuanXiuModelDao xuanXiuModelDao;
    private CourseListDao courseListDao;
    /**
     * Composite key built by the two-argument constructor. For example, user 42, product 7 and
     * order A1 give 42_7_A1. It serves as the CourseList key and as USER_ID of the saved models.
     */
    private String userKey = "";
    private long userProductId;


    /**
     * Prepares only the model DAO, for the query methods. courseListDao stays null, so loading and
     * saving need the other constructor.
     */
    public XuanXiuCourseCache() {
        xuanXiuModelDao = IxleriaApp.getDaoSession().getXuanXiuModelDao();
    }

    public XuanXiuCourseCache(String orderNo, long cacheUserProductId) {
        userKey = AppPreferences.getUserId();
        this.userProductId = cacheUserProductId;
        courseListDao = IxleriaApp.getDaoSession().getCourseListDao();
        xuanXiuModelDao = IxleriaApp.getDaoSession().getXuanXiuModelDao();
        userKey += "_" + cacheUserProductId + "_" + orderNo;
    }

    public void loadFromCache(LoadCallback<XuanXiuCourseListResponse> callback) {
        loadCallback = callback;
        if (this.loadCallback == null) {
            return;
        }
        // No row for this key means nothing is cached yet. The method then returns without calling
        // the callback, for either success or failure.
        CourseList cacheData = courseListDao.load(userKey);
        if (cacheData == null) return;
        Gson gson = new Gson();
        XuanXiuCourseListResponse response = gson.fromJson(cacheData.getCourseListJson(), XuanXiuCourseListResponse.class);
        loadCallback.onLoadSuccess(response);
    }

    public void saveToCache(XuanXiuCourseListResponse response) {
        // Locks on the DAO, so saves that share this DAO instance run one at a time and do not
        // interleave their row and model writes.
        synchronized (courseListDao) {
            try {
                CourseList courseList = new CourseList();
                courseList.setUserId(userKey);
                Gson gson = new Gson();
                courseList.setCourseListJson(gson.toJson(response));
                courseListDao.insertOrReplace(courseList);
                // The JSON row is written before the models. If reading the course list throws,
                // the JSON row stays and the exception is swallowed below.
                saveModels(response.getObj().getCourses());
            } catch (Exception e) {
                // 内存不足
                if (e instanceof SQLiteFullException) {
                    // Only a full database is reported. Any other exception is ignored.
                    if (loadCallback != null) {
                        loadCallback.onLoadFail(new IxleriaException(IxleriaApp.getInstance().getResources().getString(R.string.no_storage_space)));
                    }
                }
            }
        }
    }

    private void saveModels(List<XuanXiuModel> courses) {
        try {
            for (XuanXiuModel model : courses) {
                model.setUserId(userKey);
                // A course that arrives with user product id 0 takes the id this cache was built
                // with.
                model.setUserProductId(model.getUserProductId() == 0 ? userProductId : model.getUserProductId());
            }
            // Deleting every row with this key first makes the stored models match the latest
            // list, which drops courses no longer present. Failures here are printed and not
            // rethrown.
            xuanXiuModelDao.getDatabase().execSQL("delete from XUAN_XIU_MODEL where  USER_ID=?", new Object[]{userKey});
            xuanXiuModelDao.insertOrReplaceInTx(courses);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * *
     * 描述：查询具体某个XuanXiuModel
     *
     * @param userProductId 父类课程的id
     * @param courseId      当前课程的id
     * @return 关联的课程
     */
    public XuanXiuModel findModel(long userProductId, long courseId) {
        // Starts from an empty model, so the caller gets a non-null result even when no row
        // matches. With several matches, the first in query order is returned.
        XuanXiuModel model = new XuanXiuModel();
        QueryBuilder<XuanXiuModel> queryBuilder = xuanXiuModelDao.queryBuilder();
        queryBuilder.where(XuanXiuModelDao.Properties.UserProductId.eq(userProductId)
                , XuanXiuModelDao.Properties.CourseId.eq(courseId));
        List<XuanXiuModel> models = queryBuilder.build().forCurrentThread().forCurrentThread().list();
        if (models != null && models.size() > 0) {
            model = models.get(0);
        }
        return model;
    }

    /**
     * 描述：按选修课程类型(2)筛选课程
     *
     * @return 筛选出的课程
     */
    public List<XuanXiuModel> findLiveModels() {
        QueryBuilder<XuanXiuModel> queryBuilder = xuanXiuModelDao.queryBuilder();
        // Matches rows whose option course type is anything other than 2, across all stored user
        // keys.
        queryBuilder.where(XuanXiuModelDao.Properties.OptionCourseType.notEq(2));
        return queryBuilder.build().forCurrentThread().forCurrentThread().list();
    }
}
