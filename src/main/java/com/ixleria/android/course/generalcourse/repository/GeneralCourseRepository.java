/*
 * Caches one course response per user, product and course. loadCourses reads the gzip-compressed
 * JSON cache and passes it to the callback. saveResponse writes that raw cache first, then the
 * course rows, the nodes through GeneralNodeManager, and the nearest live entry. The callback
 * stored by loadCourses is the only channel for reporting save failures, so a save made before any
 * load reports nothing. buildCourseTree links parents and children in memory, separately from
 * storage.
 */
package com.ixleria.android.course.generalcourse.repository;

import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteFullException;

import com.google.gson.Gson;
import com.ixleria.android.BaseApplication;
import com.ixleria.android.R;
import com.ixleria.android.course.LoadCallback;
import com.ixleria.android.course.generalcourse.model.GeneralCourseResponse;
import com.ixleria.android.greendao.CourseJsonContentDao;
import com.ixleria.android.greendao.GeneralCourseDao;
import com.ixleria.android.greendao.NearestLiveDao;
import com.ixleria.android.model.CourseJsonContent;
import com.ixleria.android.model.NearestLiveModel;
import com.ixleria.android.model.entry.GeneralCourse;
import com.ixleria.android.model.entry.NearestLive;
import com.ixleria.android.utils.AppPreferences;
import com.ixleria.android.utils.AppUtils;

import java.util.ArrayList;
import java.util.List;

import net.ixleria.lib.net.IxleriaException;

import org.greenrobot.greendao.query.Query;

/**
 * Description 普通课程Repository
 */
public class GeneralCourseRepository {

    /**
     * userId, productId and courseId together key the JSON cache row. productId is stored there as
     * a string.
     */
    private String userId;
    private long productId, courseId;
    private int courseType;
    /**
     * This query is built lazily on first use and then reused, so it stays bound to the key values
     * it had at build time.
     */
    private Query<CourseJsonContent> courseContentQuery;
    private LoadCallback callback;
    private CourseJsonContentDao contentDao;
    private NearestLiveDao nearestLiveDao;
    private GeneralCourseDao courseDao;

    /**
     * Only courseDao is set here; contentDao and nearestLiveDao stay null, so the cache and live
     * methods need another constructor.
     */
    public GeneralCourseRepository() {
        courseDao = BaseApplication.getDaoSession().getGeneralCourseDao();
    }

    /**
     * courseId stays 0 and userId comes from preferences.
     */
    public GeneralCourseRepository(long productId, int courseType) {
        userId = AppPreferences.getUserId();
        this.productId = productId;
        this.courseType = courseType;
        contentDao = BaseApplication.getDaoSession().getCourseJsonContentDao();
        courseDao = BaseApplication.getDaoSession().getGeneralCourseDao();
        nearestLiveDao = BaseApplication.getDaoSession().getNearestLiveDao();
    }

    /**
     * courseType stays 0, and it is passed on to GeneralNodeManager when nodes are saved.
     */
    public GeneralCourseRepository(String userId, long productId, long courseId) {
        this.userId = userId;
        this.courseId = courseId;
        this.productId = productId;
        contentDao = BaseApplication.getDaoSession().getCourseJsonContentDao();
        courseDao = BaseApplication.getDaoSession().getGeneralCourseDao();
        nearestLiveDao = BaseApplication.getDaoSession().getNearestLiveDao();
    }

    public GeneralCourseRepository(String userId, long productId, long courseId, int courseType) {
        this.userId = userId;
        this.courseId = courseId;
        this.productId = productId;
        contentDao = BaseApplication.getDaoSession().getCourseJsonContentDao();
        courseDao = BaseApplication.getDaoSession().getGeneralCourseDao();
        nearestLiveDao = BaseApplication.getDaoSession().getNearestLiveDao();
        this.courseType = courseType;
    }

    /**
     * 加载课程内容
     */
    public void loadCourses(LoadCallback<GeneralCourseResponse> callback) {
        // The callback is kept for later save errors. onLoadSuccess fires only on a cache hit; on
        // a miss, nothing is called.
        this.callback = callback;
        GeneralCourseResponse cacheResponse = getCachedResponse();
        if (cacheResponse != null) {
            callback.onLoadSuccess(cacheResponse);
        }
    }

    public GeneralCourseResponse getCachedResponse() {
        // Clearing the identity scope makes the query below return freshly read entities instead
        // of cached instances.
        contentDao.detachAll();
        final List<CourseJsonContent> contentList = new ArrayList<>();
        BaseApplication.getDaoSession().runInTx(new Runnable() {
            @Override
            public void run() {
                if (courseContentQuery == null) {
                    org.greenrobot.greendao.query.QueryBuilder<CourseJsonContent> builder = contentDao.queryBuilder();
                    builder.where(CourseJsonContentDao.Properties.UserId.eq(userId),
                            CourseJsonContentDao.Properties.ProductId.eq("" + productId),
                            CourseJsonContentDao.Properties.CourseId.eq(courseId));
                    courseContentQuery = builder.build();
                }
                // forCurrentThread is needed because a greenDAO query object may only be used on
                // the thread it was built for.
                Query<CourseJsonContent> query = courseContentQuery.forCurrentThread();
                if (query != null) {
                    List<CourseJsonContent> data = query.list();
                    contentList.addAll(data);
                }
            }
        });
        GeneralCourseResponse response = null;
        // When several rows match, only the first one is decompressed and parsed.
        if (contentList.size() > 0) {
            CourseJsonContent content = contentList.get(0);
            String json = AppUtils.gzipDecompress(content.getCourseContent());
            Gson mGson = new Gson();
            response = mGson.fromJson(json, GeneralCourseResponse.class);
        }
        return response;
    }

    /**
     * Each pair is compared once, with j > i, and the child is linked to its parent whichever
     * comes first in the list; a pId of -1 means no parent. Example: A(id 5, pId -1) and B(id 7,
     * pId 5) lead to B.setParentAndChildren(A). getCNode is cleared first so repeated calls do not
     * duplicate children.
     */
    public List<GeneralCourse> buildCourseTree(List<GeneralCourse> courses) {
        for (GeneralCourse course : courses) {
            course.getCNode().clear();
        }
        for (int i = 0; i < courses.size(); i++) {
            GeneralCourse tempClass1 = courses.get(i);
            for (int j = i + 1; j < courses.size(); j++) {
                GeneralCourse tempClass2 = courses.get(j);
                if (tempClass2.getPId() == tempClass1.getId() && tempClass2.getPId() != -1) {
                    tempClass2.setParentAndChildren(tempClass1);
                } else if (tempClass2.getId() == tempClass1.getPId() && tempClass1.getPId() != -1) {
                    tempClass1.setParentAndChildren(tempClass2);
                }
            }
        }
        return courses;
    }

    /**
     * 保存课程
     */
    public void saveResponse(GeneralCourseResponse response) {
        //先保存原始数据，用于解析缓存内容
        saveCourseContent(response);
        // The raw cache has already been written at this point, so an empty response still
        // replaces the cached JSON but leaves the course, node and live tables untouched.
        if (response == null || response.getObj() == null || response.getObj().getCourses() == null
                || response.getObj().getCourses().size() == 0) {
            return;
        }
        //保存课程数据
        saveGeneralCourses(response);
        //保存节点数据
        saveNodes(response);
        if (response.getObj() != null && response.getObj().getNearestLive() != null) {
            //保存最近的直播
            saveNearestLive(response.getObj().getNearestLive());
        }
    }

    public void saveNearestLive(NearestLiveModel liveModel) {
        final NearestLive nearestLive = new NearestLive();
        nearestLive.setUserId(AppPreferences.getUserId());
        nearestLive.setUserProductId(productId);
        // Type 1003 is written here and also matched in the lookup below, so both must change
        // together.
        nearestLive.setLiveType(1003);
        nearestLive.setLiveGroupId(liveModel.getLiveGroupId());
        nearestLive.setLiveId(liveModel.getLiveId());
        nearestLive.setLiveName(liveModel.getLiveName());
        nearestLive.setTeacherName(liveModel.getTeacherName());
        nearestLive.setConsumerType(liveModel.getConsumerType());
        nearestLive.setStartTime(liveModel.getStartTime());
        nearestLive.setEndTime(liveModel.getEndTime());
        nearestLive.setStatus(liveModel.getStatus());
        // A row is inserted only when no row with the same user, live id, type and product exists;
        // an existing row is not updated. The entity takes its user id from preferences, while the
        // lookup uses the userId field.
        synchronized (nearestLiveDao) {
            try {
                org.greenrobot.greendao.query.QueryBuilder<NearestLive> builder = nearestLiveDao.queryBuilder();
                builder.where(NearestLiveDao.Properties.UserId.eq(userId), NearestLiveDao.Properties.LiveId.eq(nearestLive.getLiveId()),
                        NearestLiveDao.Properties.LiveType.eq(1003), NearestLiveDao.Properties.UserProductId.eq(productId));
                NearestLive nearest = builder.limit(1).unique();
                if (nearest == null) {
                    nearestLiveDao.insertOrReplace(nearestLive);
                }
            } catch (Exception e) {

            }
        }
    }


    /**
     * 缓存返回的原始内容
     */
    public void saveCourseContent(GeneralCourseResponse response) {
        // The whole response, even a null one, is serialized and gzip-compressed under the
        // repository's key fields.
        CourseJsonContent content = new CourseJsonContent();
        content.setUserId(userId);
        content.setProductId(productId + "");
        content.setCourseId(courseId);
        Gson mGson = new Gson();
        String json = mGson.toJson(response);
        content.setCourseContent(AppUtils.gzipCompress(json));

        // Locking on contentDao keeps the delete and insert of one save from interleaving with
        // another save that locks the same DAO.
        synchronized (contentDao) {
            try {
                //删除对应id的数据
                contentDao.getDatabase().execSQL("delete from COURSE_JSON_CONTENT where PRODUCT_ID=" + productId + " and COURSE_ID=" + courseId + " and USER_ID=" + DatabaseUtils.sqlEscapeString(String.valueOf(userId)));
                //插入缓存内容
                contentDao.insertOrReplace(content);
            } catch (Exception e) {
                // Only a full disk is reported, and only when a callback was stored; other
                // failures leave no trace.
                if (e instanceof SQLiteFullException && callback != null) {
                    callback.onLoadFail(new IxleriaException(BaseApplication.getBaseApplication().getResources().getString(R.string.no_storage_space)));
                }
            }
        }
    }

    /**
     * 保存课程
     */
    public void saveGeneralCourses(GeneralCourseResponse response) {
        try {
            // Rows are deleted by the response's userProductId and courseId, not by this
            // repository's fields, before the new courses are inserted in one transaction.
            courseDao.getDatabase().execSQL("delete from GENERAL_COURSE where USER_PRODUCT_ID=" + DatabaseUtils.sqlEscapeString(String.valueOf(response.getObj().getUserProductId()))
                    + " and COURSE_ID=" + DatabaseUtils.sqlEscapeString(String.valueOf(response.getObj().getCourseId()))
                    + " and USER_ID=" + DatabaseUtils.sqlEscapeString(String.valueOf(userId)));
            //保存新内容
            courseDao.insertOrReplaceInTx(response.getObj().getCourses());
        } catch (Exception e) {
            // Any failure is reported when a callback is present. A full disk gets the storage
            // message; any other error passes its toString text.
            if (callback != null) {
                if (e instanceof SQLiteFullException) {
                    callback.onLoadFail(new IxleriaException(BaseApplication.getBaseApplication().getResources().getString(R.string.no_storage_space)));
                } else {
                    callback.onLoadFail(new IxleriaException(e.toString()));
                }
            }
        }
    }

    /**
     * 保存节点
     */
    public void saveNodes(GeneralCourseResponse response) {


        //使用NodeManager保存
        GeneralNodeManager nodeManager = new GeneralNodeManager(userId, response.getObj().getUserProductId(), response.getObj().getCourseId(), courseType);

        // The node manager is keyed by the response's product and course ids plus this
        // repository's userId and courseType. Only a full-disk failure reaches the callback.
        try {
            nodeManager.saveCourses(response);
        } catch (Exception e) {
            if (e instanceof SQLiteFullException) {
                if (callback != null) {
                    callback.onLoadFail(new IxleriaException(BaseApplication.getBaseApplication().getResources().getString(R.string.no_storage_space)));
                }
            }
        }
    }
}
