/*
 * Reads and writes the course of one user and product in the local database. loadFromCache looks
 * up the JSON content rows for that pair, gunzips the first row and parses it with Gson, and
 * returns an empty response instead of null. saveResponse writes three stores in order: the
 * compressed whole response, the module rows, and the node rows through ChuGuoNodeStore. A full
 * disk during the first two writes is reported through the callback kept by load, so that report
 * reaches a caller only after load has run.
 */
package com.ixleria.android.chuguo.course;

import android.database.sqlite.SQLiteFullException;

import com.google.gson.Gson;
import com.ixleria.android.BaseApplication;
import com.ixleria.android.R;
import com.ixleria.android.chuguo.model.ChuGuoCourseResponse;
import com.ixleria.android.course.LoadCallback;
import com.ixleria.android.greendao.ChuGuoModuleDao;
import com.ixleria.android.greendao.CourseJsonContentDao;
import com.ixleria.android.model.CourseJsonContent;
import com.ixleria.android.model.entry.ChuGuoModule;
import com.ixleria.android.utils.AppUtils;
import com.ixleria.android.utils.XLog;

import java.util.ArrayList;
import java.util.List;

import net.ixleria.lib.net.IxleriaException;

/**
 * 按用户和产品读写课程缓存
 */
public class ChuGuoCourseCache {

    private CourseJsonContentDao courseContentDao;
    private ChuGuoModuleDao moduleDao;
    /**
     * Rebuilt on every loadFromCache call rather than reused.
     */
    private org.greenrobot.greendao.query.Query<CourseJsonContent> courseQuery;
    private String userId;
    private long userProductId;
    /**
     * Set only by load and null until then; the save methods use it only to report a full disk.
     */
    private LoadCallback<ChuGuoCourseResponse> courseListener;

    public ChuGuoCourseCache(String userId, long userProductId) {
        this.userId = userId;
        this.userProductId = userProductId;
        courseContentDao = BaseApplication.getDaoSession().getCourseJsonContentDao();
        moduleDao = BaseApplication.getDaoSession().getChuGuoModuleDao();
    }

    /**
     * The cache is read on the calling thread and onLoadSuccess is called before load returns;
     * this method itself never calls onLoadFail.
     */
    public void load(LoadCallback<ChuGuoCourseResponse> courseCallback) {
        this.courseListener = courseCallback;
        ChuGuoCourseResponse response = loadFromCache();
        courseCallback.onLoadSuccess(response);
    }

    public ChuGuoCourseResponse loadFromCache() {
        ChuGuoCourseResponse response = new ChuGuoCourseResponse();
        List<CourseJsonContent> courseContents = new ArrayList<>();
        org.greenrobot.greendao.query.QueryBuilder<CourseJsonContent> courseBuilder = courseContentDao.queryBuilder();
        // PRODUCT_ID is matched as a string, so the long is concatenated with "", e.g. 42 becomes
        // "42", the same form saveCourseContent writes.
        courseBuilder.where(CourseJsonContentDao.Properties.UserId.eq(userId),
                CourseJsonContentDao.Properties.ProductId.eq(userProductId + ""));
        courseQuery = courseBuilder.build();
        org.greenrobot.greendao.query.Query<CourseJsonContent> result = courseQuery.forCurrentThread();
        if (result != null) {
            courseContents.addAll(result.list());
        }
        // Only the first matching row is used; saveCourseContent deletes the pair's rows before
        // inserting, so normally there is at most one.
        if (courseContents.size() > 0) {
            String jsonContent = AppUtils.gzipDecompress(courseContents.get(0).getCourseContent());
            Gson gson = new Gson();
            response = gson.fromJson(jsonContent, ChuGuoCourseResponse.class);
        }
        // Guards against fromJson yielding null, so callers always get a response object.
        return response == null ? new ChuGuoCourseResponse() : response;
    }

    public void saveResponse(ChuGuoCourseResponse response) {
        // With no response, body or module list, nothing is written to any of the three stores.
        if (response == null || response.getObj() == null || response.getObj().getModules() == null) {
            return;
        }
        saveCourseContent(response);
        saveModules(response.getObj().getModules());
        // cache module content
        saveNodes(response.getObj().getModules());
    }

    public void saveCourseContent(ChuGuoCourseResponse response) {
        CourseJsonContent courseJsonContent = new CourseJsonContent();
        courseJsonContent.setUserId(userId);
        // The row's product id comes from the response body, while the delete below keys on this
        // cache's own userProductId.
        courseJsonContent.setProductId(response.getObj().getUserProductId() + "");
        String jsonStr = AppUtils.toJson(response);
        courseJsonContent.setCourseContent(AppUtils.gzipCompress(jsonStr));
        // Writers that share this DAO instance run one at a time.
        synchronized(courseContentDao) {
            try {
                org.greenrobot.greendao.database.Database db = courseContentDao.getDatabase();
                String sql = "delete from COURSE_JSON_CONTENT where PRODUCT_ID=? and USER_ID=?";
                db.execSQL(sql, new Object[]{userProductId, userId});
                courseContentDao.insert(courseJsonContent);
            } catch(Exception e) {
                // Only a full disk is logged and reported; any other exception ends the method
                // silently.
                if (e instanceof SQLiteFullException) {
                    if (courseListener != null) {
                        courseListener.onLoadFail(new IxleriaException(BaseApplication.getBaseApplication().getResources().getString(R.string.no_storage_space)));
                    }
                    XLog.info("chuguoInsert", e.toString());
                }
            }
        }
    }

    /**
     * 保存小节
     */
    public void saveModules(List<ChuGuoModule> modules) {
        synchronized (moduleDao) {
            try {
                org.greenrobot.greendao.database.Database db = moduleDao.getDatabase();
                String sql = "delete from " + moduleDao.getTablename() +
                        " where USER_ID=?  and USER_PRODUCT_ID=?";
                // The delete and the insert commit together; if the insert throws, endTransaction
                // without setTransactionSuccessful rolls the delete back and the old modules
                // remain.
                db.beginTransaction();
                try {
                    db.execSQL(sql, new Object[]{userId, userProductId});

                    moduleDao.insertOrReplaceInTx(modules);
                    db.setTransactionSuccessful();
                } finally {
                    db.endTransaction();
                }
            } catch (Exception e) {
                XLog.info("chuguoInsert", e.toString());
                if (e instanceof SQLiteFullException) {
                    if (courseListener != null) {
                        courseListener.onLoadFail(new IxleriaException(BaseApplication.getBaseApplication().getResources().getString(R.string.no_storage_space)));
                    }
                }
            }
        }
    }

    /**
     * 缓存所有节点
     */
    public void saveNodes(List<ChuGuoModule> modules) {
        // The store gets only user and product; saveModules takes course, module and subject ids
        // from each module.
        ChuGuoNodeStore nodeStore = new ChuGuoNodeStore(userId, userProductId);
        nodeStore.saveModules(modules);
    }
}
