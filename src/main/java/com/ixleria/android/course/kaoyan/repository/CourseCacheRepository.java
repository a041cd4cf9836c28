/*
 * Stores and reads one user's course response for a season and product line in the local greenDAO
 * database, and mirrors parts of it into the subject product and nearest live tables. The cache
 * row is keyed by the user id plus a product id string formed by appending productLine to
 * seasonId, and holds the response as gzip-compressed JSON. loadCachedCourses and findCourse read
 * that row back through readCourseResponse; saveCourses replaces it, then writes the nearest live
 * entry and the flattened subject products. The callback remembered by loadCachedCourses is also
 * the one saveCourses uses to report a full disk, so it must be set first for that report to
 * happen.
 */
package com.ixleria.android.course.kaoyan.repository;

import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteFullException;

import com.google.gson.Gson;
import com.ixleria.android.IxleriaApp;
import com.ixleria.android.R;
import com.ixleria.android.course.LoadCallback;
import com.ixleria.android.greendao.CourseJsonContentDao;
import com.ixleria.android.greendao.NearestLiveDao;
import com.ixleria.android.greendao.SubjectProductDao;
import com.ixleria.android.model.CourseJsonContent;
import com.ixleria.android.model.KaoYanCourse;
import com.ixleria.android.model.KaoYanCourseResponse;
import com.ixleria.android.model.NearestLiveModel;
import com.ixleria.android.model.entry.NearestLive;
import com.ixleria.android.model.entry.SubjectProduct;
import com.ixleria.android.utils.AppPreferences;
import com.ixleria.android.utils.AppUtils;
import com.networkbench.agent.impl.instrumentation.NBSGsonInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSSQLiteInstrumentation;

import java.util.ArrayList;
import java.util.List;

import net.ixleria.lib.net.IxleriaException;

import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.query.Query;
import org.greenrobot.greendao.query.QueryBuilder;

/**
 * 课程缓存加载
 */
@NBSInstrumented
public class CourseCacheRepository {

    private CourseJsonContentDao courseJsonDao; // 数据库Dao操作
    /**
     * Starts as an empty string but the constructor always overwrites it, so a null argument
     * leaves it null.
     */
    private String userId = ""; // userId
    private int seasonId; // 阶段Id
    private int productLine; // 产品线
    /**
     * Set only by loadCachedCourses; until then a full-disk error in saveCourses goes unreported.
     */
    private LoadCallback<KaoYanCourseResponse> callback; // 数据加载回调接口
    private NearestLiveDao nearestLiveDao;
    private SubjectProductDao subjectProductDao;
    /**
     * Built lazily on the first read and reused; forCurrentThread gives each thread its own copy
     * to run.
     */
    private Query<CourseJsonContent> courseQuery;

    public CourseCacheRepository(String userId, int seasonId, int productLine) {
        this.userId = userId;
        this.seasonId = seasonId;
        this.productLine = productLine;
        courseJsonDao = IxleriaApp.getDaoSession().getCourseJsonContentDao();
        nearestLiveDao = IxleriaApp.getDaoSession().getNearestLiveDao();
        subjectProductDao = IxleriaApp.getDaoSession().getSubjectProductDao();
    }


    /**
     * 加载缓存课程
     */
    public void loadCachedCourses(LoadCallback<KaoYanCourseResponse> callback) {
        this.callback = callback;
        // For example seasonId 12 and productLine 3 give the key "123", the same string
        // saveCourses and findCourse build.
        String productId = "" + seasonId + productLine;

        // 查询数据库中课程数据
        KaoYanCourseResponse courseDiskcacheResponse = readCourseResponse(productId);
        if (courseDiskcacheResponse != null) {
            // 通知上层正使用缓存数据
            callback.onLoadSuccess(courseDiskcacheResponse);
        }
    }

    public KaoYanCourseResponse readCourseResponse(final String productId) {
        KaoYanCourseResponse courseResponse = new KaoYanCourseResponse();
        final List<CourseJsonContent> course = new ArrayList<CourseJsonContent>();
        // The lazy query build and the list read run together inside one session transaction.
        IxleriaApp.getDaoSession().runInTx(new Runnable() {
            @Override
            public void run() {
                if (courseQuery == null) {
                    QueryBuilder<CourseJsonContent> qb = courseJsonDao.queryBuilder();
                    qb.where(CourseJsonContentDao.Properties.UserId.eq(userId), CourseJsonContentDao.Properties.ProductId.eq(productId));
                    courseQuery = qb.build();
                }
                // forCurrentThread is needed because a greenDAO Query may only be run on the
                // thread that owns it, and this method is reached from Rx worker threads.
                Query<CourseJsonContent> query = courseQuery.forCurrentThread();
                if (query != null)
                    course.addAll(query.list());
            }
        });
        if (course.size() > 0) {  //说明数据库中找到缓存
            // 解析json数据
            Gson gson = new Gson();
            // Only the first matching row is read; saveCourses deletes old rows for the key before
            // inserting, which keeps the match to one row when every write goes through it.
            String courseContent = AppUtils.gzipDecompress(course.get(0).getCourseContent());
            // The decompressed JSON text is parsed into a KaoYanCourseResponse through the
            // instrumentation wrapper around Gson.
            courseResponse = (KaoYanCourseResponse) (!(gson instanceof Gson) ? gson.fromJson(courseContent, KaoYanCourseResponse.class)
                    : NBSGsonInstrumentation.fromJson(gson, courseContent, KaoYanCourseResponse.class));
        }
        // When no row matches, the freshly constructed empty response is returned, so callers
        // never receive null from this method.
        return courseResponse;
    }

    /**
     * Scans the cached courses without stopping at the first hit, so the last course with this
     * userProductId wins; with no match or no cached list it returns a new empty KaoYanCourse,
     * never null.
     */
    public KaoYanCourse findCourse(long userProductId) {
        KaoYanCourse course = new KaoYanCourse();
        KaoYanCourseResponse courseResponse = readCourseResponse("" + seasonId + productLine);
        if (courseResponse != null && courseResponse.getObj() != null && courseResponse.getObj().getCourses() != null) {
            for (KaoYanCourse course2 : courseResponse.getObj().getCourses()
                    ) {
                if (course2.getUserProductId() == userProductId) {
                    course = course2;
                }
            }
            return course;
        }
        return course;
    }


    public void saveCourses(KaoYanCourseResponse response) {
        // 写入缓存数据库
        CourseJsonContent coureseJsoncontent = new CourseJsonContent();
        coureseJsoncontent.setUserId(userId);
        coureseJsoncontent.setProductId("" + seasonId + productLine);
        // The response is serialized to JSON and gzip-compressed, the inverse of the
        // decompress-and-parse step in readCourseResponse.
        coureseJsoncontent.setCourseContent(AppUtils.gzipCompress(AppUtils.toJson(response)));
        // Locking the DAO keeps one save's delete and insert together with respect to any other
        // saver locking the same DAO object.
        synchronized (courseJsonDao) {
            // 先删除再添加
            try {
                Database dbclose = courseJsonDao.getDatabase();
                // Rows for this product key and user are removed first so that a read finds only
                // the row inserted below.
                String sql = "delete from COURSE_JSON_CONTENT where PRODUCT_ID=" + coureseJsoncontent.getProductId()
                        + " and USER_ID=" + userId;
                if (!((Object) dbclose instanceof SQLiteDatabase)) {
                    dbclose.execSQL(sql);
                } else {
                    NBSSQLiteInstrumentation.execSQL((SQLiteDatabase) (Object) dbclose, sql);
                }
                courseJsonDao.insertOrReplace(coureseJsoncontent);
            } catch (Exception e) {
                // Only SQLiteFullException is reported, through the callback saved by
                // loadCachedCourses with the no_storage_space text; any other failure is
                // swallowed, and the live and subject product writes below still run either way.
                if (e instanceof SQLiteFullException) {
                    if (callback != null) {
                        callback.onLoadFail(new IxleriaException(IxleriaApp.getInstance().getResources().getString(R.string.no_storage_space)));
                    }
                }
            }
        }

        // 线上直播相关信息
        if (response.getObj() != null && response.getObj().getNearestLive() != null) {
            saveNearestLive(response.getObj().getNearestLive());
        }
        // Subject products are saved whether or not the response carries a nearest live entry.
        saveSubjectProducts(response);
    }

    private void saveSubjectProducts(KaoYanCourseResponse response) {
        // Without a course list nothing is deleted, so existing subject product rows stay as they
        // were.
        if (response == null || response.getObj() == null || response.getObj().getCourses() == null) {
            return;
        }
        List<SubjectProduct> subjectProducts = new ArrayList<>();

        for (KaoYanCourse course : response.getObj().getCourses()) {
            // A course with subject products contributes each of them, stamped with the course
            // status; a course with none becomes one synthesized product built from its own ids
            // and name. For example, three courses, one with two subject products and two with
            // none, yield four rows.
            if (null != course.getSubjectProducts()
                    && course.getSubjectProducts().size() > 0) {
                for (SubjectProduct subjectProduct : course.getSubjectProducts()) {
                    subjectProduct.setCourseStatus(course.getCourseStatus());
                    subjectProducts.add(subjectProduct);
                }
            } else {
                SubjectProduct product = new SubjectProduct();
                product.setCourseId(course.getCourseId());
                product.setProductId(course.getProductId());
                product.setUserProductId(course.getUserProductId());
                product.setCourseStatus(course.getCourseStatus());
                product.setSubjectId(course.getSubjectId());
                product.setSubjectName(course.getName());
                subjectProducts.add(product);
            }
        }

        // Stamping season, product line and user on every row lets the delete below match exactly
        // these rows on the next save.
        for (SubjectProduct subjectProduct : subjectProducts) {
            subjectProduct.setSeasonId(seasonId);
            subjectProduct.setProductLine(productLine);
            subjectProduct.setUserId(userId);
        }
        try {
            Database dbclose = subjectProductDao.getDatabase();
            String sql = "delete from SUBJECT_PRODUCT where SEASON_ID=" + seasonId + " and PRODUCT_LINE=" + productLine
                    + " and USER_ID=" + userId;
            if (!((Object) dbclose instanceof SQLiteDatabase)) {
                dbclose.execSQL(sql);
            } else {
                NBSSQLiteInstrumentation.execSQL((SQLiteDatabase) (Object) dbclose, sql);
            }
            // insertInTx writes the whole list in one transaction after the old rows are removed;
            // any exception from the delete or insert is discarded.
            subjectProductDao.insertInTx(subjectProducts);
        } catch (Exception e) {
            e.getMessage();
        }
    }

    /**
     * Builds a NearestLive row with live type 1004 and userProductId 0, then inserts it only if no
     * row for this user, live id, type, season and product line exists; an existing row keeps its
     * stored fields.
     */
    public void saveNearestLive(NearestLiveModel model) {
        NearestLive live = new NearestLive();
        live.setUserId(AppPreferences.getUserId());
        live.setUserProductId(0L);
        live.setSeasonId(seasonId);
        live.setProductLine(productLine);
        live.setLiveType(1004);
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
                NearestLive nearestLive;
                QueryBuilder<NearestLive> qb = nearestLiveDao.queryBuilder();
                qb.where(NearestLiveDao.Properties.UserId.eq(userId),
                        NearestLiveDao.Properties.LiveId.eq(live.getLiveId()),
                        NearestLiveDao.Properties.LiveType.eq(1004),
                        NearestLiveDao.Properties.SeasonId.eq(seasonId),
                        NearestLiveDao.Properties.ProductLine.eq(productLine));
                // limit(1) stops unique() from throwing when several rows match the filter.
                nearestLive = qb.limit(1).unique();
                // 不存在时才插入
                if (nearestLive == null) {
                    nearestLiveDao.insertOrReplace(live);
                }
            } catch (Exception e) {
                // Any query or insert error abandons the write silently.
                return;
            }
        }
    }
}
