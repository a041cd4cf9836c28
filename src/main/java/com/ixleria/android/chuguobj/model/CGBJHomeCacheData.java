/*
 * Caches home-screen server responses in one greenDAO table, storing each response as Gson JSON in
 * a row keyed by user id, a data-type tag, product id, order number and, for some tags, a week.
 * Each insert method builds a fresh entity, looks up the row with the same key, reuses its id and
 * calls insertOrReplace, so repeated saves overwrite rather than pile up. Each getter runs the
 * matching query inside a session transaction, gathers rows into a local list, and decodes the
 * first row's JSON, or returns null on a miss. The user id comes from preferences at call time, so
 * switching users hides earlier users' rows.
 */
package com.ixleria.android.chuguobj.model;

import com.google.gson.Gson;
import com.ixleria.android.BaseApplication;
import com.ixleria.android.course.generalcourse.model.CommonServicesResponse;
import com.ixleria.android.greendao.CGBJHomeDBCacheDataDao;
import com.ixleria.android.model.entry.CGBJHomeDBCacheData;
import com.ixleria.android.utils.AppPreferences;
import com.networkbench.agent.impl.instrumentation.NBSGsonInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.greendao.query.Query;
import org.greenrobot.greendao.query.QueryBuilder;

@NBSInstrumented
public class CGBJHomeCacheData {

    /**
     * Fetched once in the constructor from the application-wide session and reused by every
     * method.
     */
    private CGBJHomeDBCacheDataDao dao;
    /**
     * Overwritten by each getter with the query it builds; reads then go through the thread-bound
     * instance from forCurrentThread.
     */
    private Query<CGBJHomeDBCacheData> query;

    public CGBJHomeCacheData() {
        dao = BaseApplication.getDaoSession().getCGBJHomeDBCacheDataDao();
    }

    /**
     * Saves the index response under tag 1 for the current user, product and order number.
     * Example: saving twice for product 5 and order "A" finds the first row on the second call,
     * copies its id, and the second JSON replaces the first, leaving one row.
     */
    public void insertIndexCacheData(long productId, String orderNo, CGBJIndexResponse result) {
        CGBJHomeDBCacheData dbCacheData = new CGBJHomeDBCacheData();
        dbCacheData.setUserId(AppPreferences.getUserId());
        dbCacheData.setProductId(productId);
        dbCacheData.setOrderNo(orderNo);
        dbCacheData.setContentJson(NBSGsonInstrumentation.toJson(new Gson(), result));
        dbCacheData.setDataType(1);
        // The lookup uses the same key columns as getIndexCacheData, which is what lets the getter
        // find what this writes; changing one side alone breaks the cache.
        QueryBuilder<CGBJHomeDBCacheData> queryBuilder = dao.queryBuilder();
        queryBuilder.where(CGBJHomeDBCacheDataDao.Properties.UserId.eq(AppPreferences.getUserId()),
                CGBJHomeDBCacheDataDao.Properties.DataType.eq(1),
                CGBJHomeDBCacheDataDao.Properties.ProductId.eq(productId),
                CGBJHomeDBCacheDataDao.Properties.OrderNo.eq(orderNo));
        // limit(1) keeps unique() to at most one result even if several rows already share this
        // key.
        CGBJHomeDBCacheData oldCacheData = queryBuilder.limit(1).unique();
        if (oldCacheData != null) {
            // Reusing the old row's primary key is what makes insertOrReplace overwrite it instead
            // of adding another row for the same key.
            dbCacheData.setId(oldCacheData.getId());
        }
        dao.insertOrReplace(dbCacheData);
    }

    /**
     * Returns the cached index response for the current user, product and order number, or null if
     * none was saved.
     */
    public CGBJIndexResponse getIndexCacheData(final long productId, final String orderNo) {
        // Final list so the anonymous Runnable can hand its results back out of the transaction.
        final List<CGBJHomeDBCacheData> dbCacheDataList = new ArrayList<CGBJHomeDBCacheData>();
        // runInTx runs the Runnable on the calling thread before returning, so the list is already
        // filled when the size check below runs.
        BaseApplication.getDaoSession().runInTx(new Runnable() {
            @Override
            public void run() {
                QueryBuilder<CGBJHomeDBCacheData> queryBuilder = dao.queryBuilder();
                queryBuilder.where(CGBJHomeDBCacheDataDao.Properties.UserId.eq(AppPreferences.getUserId()),
                        CGBJHomeDBCacheDataDao.Properties.DataType.eq(1),
                        CGBJHomeDBCacheDataDao.Properties.ProductId.eq(productId),
                        CGBJHomeDBCacheDataDao.Properties.OrderNo.eq(orderNo));
                query = queryBuilder.build();
                // forCurrentThread returns an instance of the built query usable on the calling
                // thread, which is the one that lists the rows.
                Query<CGBJHomeDBCacheData> builder = query.forCurrentThread();
                if (builder != null) {
                    List<CGBJHomeDBCacheData> all = builder.list();
                    dbCacheDataList.addAll(all);
                }
            }
        });
        // Only the first matching row is decoded; any others with the same key are ignored.
        if (dbCacheDataList.size() > 0) {
            // Malformed stored JSON makes Gson throw here rather than return null.
            return NBSGsonInstrumentation.fromJson(new Gson(), dbCacheDataList.get(0).getContentJson(), CGBJIndexResponse.class);
        }
        return null;
    }

    /**
     * Same upsert as insertIndexCacheData but under tag 2 with a CommonServicesResponse; only the
     * tag and the serialized type differ.
     */
    public void insertCGBJServiceData(long productId, String orderNo, CommonServicesResponse result) {
        CGBJHomeDBCacheData dbCacheData = new CGBJHomeDBCacheData();
        dbCacheData.setContentJson(NBSGsonInstrumentation.toJson(new Gson(), result));
        dbCacheData.setProductId(productId);
        dbCacheData.setOrderNo(orderNo);
        dbCacheData.setDataType(2);
        dbCacheData.setUserId(AppPreferences.getUserId());
        QueryBuilder<CGBJHomeDBCacheData> queryBuilder = dao.queryBuilder();
        queryBuilder.where(CGBJHomeDBCacheDataDao.Properties.UserId.eq(AppPreferences.getUserId()),
                CGBJHomeDBCacheDataDao.Properties.DataType.eq(2),
                CGBJHomeDBCacheDataDao.Properties.ProductId.eq(productId),
                CGBJHomeDBCacheDataDao.Properties.OrderNo.eq(orderNo));
        CGBJHomeDBCacheData oldCacheData = queryBuilder.limit(1).unique();
        if (oldCacheData != null) {
           dbCacheData.setId(oldCacheData.getId());
        }
        dao.insertOrReplace(dbCacheData);
    }

    /**
     * Reads the tag 2 row back as a CommonServicesResponse, with the same transaction, first-row
     * and null-on-miss handling as getIndexCacheData.
     */
    public CommonServicesResponse getCGBJServiceData(final long productId, final String orderNo) {
        final List<CGBJHomeDBCacheData> dbCacheDataList = new ArrayList<CGBJHomeDBCacheData>();
        BaseApplication.getDaoSession().runInTx(new Runnable() {
            @Override
            public void run() {
                QueryBuilder<CGBJHomeDBCacheData> queryBuilder = dao.queryBuilder();
                queryBuilder.where(CGBJHomeDBCacheDataDao.Properties.UserId.eq(AppPreferences.getUserId()),
                        CGBJHomeDBCacheDataDao.Properties.DataType.eq(2),
                        CGBJHomeDBCacheDataDao.Properties.ProductId.eq(productId),
                        CGBJHomeDBCacheDataDao.Properties.OrderNo.eq(orderNo));
                query = queryBuilder.build();
                Query<CGBJHomeDBCacheData> builder = query.forCurrentThread();
                if (builder != null) {
                    List<CGBJHomeDBCacheData> all = builder.list();
                    dbCacheDataList.addAll(all);
                }
            }
        });
        if (dbCacheDataList.size() > 0) {
            return NBSGsonInstrumentation.fromJson(new Gson(), dbCacheDataList.get(0).getContentJson(), CommonServicesResponse.class);
        }
        return null;
    }

    //插入某一周的课程页缓存数据
    public void insertCGBJPagerData(long productId, String orderNo, int num, ChuGuoBJPagerResponse result) {

        // Pager data is stored per week: the week number is an extra key column, so each week of
        // the same product and order gets its own tag 3 row. Example: weeks 1 and 2 saved for one
        // order give two rows; saving week 2 again replaces only the second.
        CGBJHomeDBCacheData dbCacheData = new CGBJHomeDBCacheData();
        dbCacheData.setDataType(3);
        dbCacheData.setUserId(AppPreferences.getUserId());
        dbCacheData.setProductId(productId);
        dbCacheData.setOrderNo(orderNo);
        dbCacheData.setWeek(num);
        dbCacheData.setContentJson(NBSGsonInstrumentation.toJson(new Gson(), result));

        QueryBuilder<CGBJHomeDBCacheData> queryBuilder = dao.queryBuilder();
        // Week must stay in this lookup; without it, saving any week would overwrite whichever tag
        // 3 row for the order was found first.
        queryBuilder.where(CGBJHomeDBCacheDataDao.Properties.UserId.eq(AppPreferences.getUserId()),
                CGBJHomeDBCacheDataDao.Properties.DataType.eq(3),
                CGBJHomeDBCacheDataDao.Properties.ProductId.eq(productId),
                CGBJHomeDBCacheDataDao.Properties.OrderNo.eq(orderNo),
                CGBJHomeDBCacheDataDao.Properties.Week.eq(num)
                );
        CGBJHomeDBCacheData oldCacheData = queryBuilder.limit(1).unique();
        if (oldCacheData != null) {
            dbCacheData.setId(oldCacheData.getId());
        }
        dao.insertOrReplace(dbCacheData);
    }

    /**
     * Returns the tag 3 row for the given week number, or null when that week was never saved for
     * the current user.
     */
    public ChuGuoBJPagerResponse getCGBJPagerData(final long productId, final String orderNo, final int num) {

        final List<CGBJHomeDBCacheData> dbCacheDatas = new ArrayList<CGBJHomeDBCacheData>();
        BaseApplication.getDaoSession().runInTx(new Runnable() {
            @Override
            public void run() {
                QueryBuilder<CGBJHomeDBCacheData> queryBuilder = dao.queryBuilder();
                queryBuilder.where(CGBJHomeDBCacheDataDao.Properties.UserId.eq(AppPreferences.getUserId()),
                        CGBJHomeDBCacheDataDao.Properties.DataType.eq(3),
                        CGBJHomeDBCacheDataDao.Properties.ProductId.eq(productId),
                        CGBJHomeDBCacheDataDao.Properties.OrderNo.eq(orderNo),
                        CGBJHomeDBCacheDataDao.Properties.Week.eq(num)
                        );
                query = queryBuilder.build();

                Query<CGBJHomeDBCacheData> builder = query.forCurrentThread();
                if (builder != null) {
                    List<CGBJHomeDBCacheData> all = builder.list();
                    dbCacheDatas.addAll(all);
                }
            }
        });
        if (dbCacheDatas.size() > 0) {
            return NBSGsonInstrumentation.fromJson(new Gson(), dbCacheDatas.get(0).getContentJson(), ChuGuoBJPagerResponse.class);
        }
        return null;
    }

    /**
     * Week task data uses tag 4, keyed like pager data by product, order and week, and decoded as
     * a CGBJWeekTaskResponse.
     */
    public CGBJWeekTaskResponse getCGBJWeekTaskData(final long productId, final String orderNo, final int week) {

        final List<CGBJHomeDBCacheData> dbCacheDatas = new ArrayList<CGBJHomeDBCacheData>();
        BaseApplication.getDaoSession().runInTx(new Runnable() {
            @Override
            public void run() {
                QueryBuilder<CGBJHomeDBCacheData> queryBuilder = dao.queryBuilder();
                // The conditions are listed in a different order from the insert below, but all of
                // them are ANDed, so both select the same row.
                queryBuilder.where(CGBJHomeDBCacheDataDao.Properties.UserId.eq(AppPreferences.getUserId()),
                        CGBJHomeDBCacheDataDao.Properties.DataType.eq(4),
                        CGBJHomeDBCacheDataDao.Properties.ProductId.eq(productId),
                        CGBJHomeDBCacheDataDao.Properties.Week.eq(week),
                        CGBJHomeDBCacheDataDao.Properties.OrderNo.eq(orderNo));
                query = queryBuilder.build();
                Query<CGBJHomeDBCacheData> builder = query.forCurrentThread();
                if (builder != null) {
                    List<CGBJHomeDBCacheData> all = builder.list();
                    dbCacheDatas.addAll(all);
                }
            }
        });
        if (dbCacheDatas.size() > 0) {
            return NBSGsonInstrumentation.fromJson(new Gson(), dbCacheDatas.get(0).getContentJson(), CGBJWeekTaskResponse.class);
        }
        return null;
    }
    /**
     * Writes the tag 4 row that getCGBJWeekTaskData reads; the week passed here must match the one
     * used to read it back.
     */
    public void insertCGBJWeekTaskData(long productId, String orderNo,int week, CGBJWeekTaskResponse result) {
        CGBJHomeDBCacheData dbCacheData = new CGBJHomeDBCacheData();
        dbCacheData.setDataType(4);
        dbCacheData.setUserId(AppPreferences.getUserId());
        dbCacheData.setProductId(productId);
        dbCacheData.setOrderNo(orderNo);
        dbCacheData.setWeek(week);
        dbCacheData.setContentJson(NBSGsonInstrumentation.toJson(new Gson(), result));
        QueryBuilder<CGBJHomeDBCacheData> queryBuilder = dao.queryBuilder();
        queryBuilder.where(CGBJHomeDBCacheDataDao.Properties.UserId.eq(AppPreferences.getUserId()),
                CGBJHomeDBCacheDataDao.Properties.DataType.eq(4),
                CGBJHomeDBCacheDataDao.Properties.ProductId.eq(productId),
                CGBJHomeDBCacheDataDao.Properties.OrderNo.eq(orderNo),
                CGBJHomeDBCacheDataDao.Properties.Week.eq(week));
        CGBJHomeDBCacheData oldCacheData = queryBuilder.limit(1).unique();
        if (oldCacheData != null) {
            dbCacheData.setId(oldCacheData.getId());
        }
        dao.insertOrReplace(dbCacheData);
    }

}
