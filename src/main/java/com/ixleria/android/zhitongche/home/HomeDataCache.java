/*
 * Stores and restores four kinds of home page responses as Gson JSON in rows of one greenDAO
 * table, each row tagged with the current user id, a data type number and the key fields that type
 * uses. Each load method filters on those fields inside a transaction, deserializes the first
 * matching row, and returns null when none matches. Each save method serializes the new object,
 * looks up the row with the same filter, and reuses that row's id so insertOrReplace overwrites
 * it. For every type the load and save use identical filters, so a saved object is what the next
 * load with the same arguments returns. The user id is read from AppPreferences on every call, so
 * rows saved under another user id are not matched.
 */
package com.ixleria.android.zhitongche.home;

import com.google.gson.Gson;
import com.ixleria.android.BaseApplication;
import com.ixleria.android.greendao.ZTCHomeDBCacheDataDao;
import com.ixleria.android.model.entry.ZTCHomeDBCacheData;
import com.ixleria.android.utils.AppPreferences;
import com.ixleria.android.zhitongche.model.ZTCClassServeResponse;
import com.ixleria.android.zhitongche.model.ZTCHomeData;
import com.ixleria.android.zhitongche.model.ZTCHomeExpressData;
import com.ixleria.android.zhitongche.model.ZTCHomePagerDataResponse;

import org.greenrobot.greendao.query.Query;
import org.greenrobot.greendao.query.QueryBuilder;

import java.util.ArrayList;
import java.util.List;

/**
 * Caches home page responses as JSON in the database.
 * Data types: 1 home data, 2 express data, 3 pager data, 4 class serve data.
 */
public class HomeDataCache {

    /**
     * DAO for the cache table, taken from the application's DaoSession once per instance; the
     * presenters create a new HomeDataCache for each read or write.
     */
    private ZTCHomeDBCacheDataDao dao;

    {
        // The instance initializer runs before any constructor body, so every instance has its
        // DAO; BaseApplication's DaoSession must already exist when an instance is created.
        dao = BaseApplication.getDaoSession().getZTCHomeDBCacheDataDao();

    }

    /**
     * Reads the type 1 entry keyed by user, year, month, product id and order number. Example:
     * loadHomeData(0, 0, 7, "A") matches only a row saved with year 0 and month 0, which
     * HomePresenter writes for its default request.
     */
    public ZTCHomeData loadHomeData(int year, int month, long productId, String orderNo){
        // The query runs inside a Runnable, which cannot return a value, so results are collected
        // in this final list declared outside it.
        final List<ZTCHomeDBCacheData> list = new ArrayList<>();
        BaseApplication.getDaoSession().runInTx(new Runnable() {
            @Override
            public void run() {
                QueryBuilder<ZTCHomeDBCacheData> queryBuilder = dao.queryBuilder();
                queryBuilder.where(ZTCHomeDBCacheDataDao.Properties.userId.eq(AppPreferences.getUserId()),
                        ZTCHomeDBCacheDataDao.Properties.dataType.eq(1),
                        ZTCHomeDBCacheDataDao.Properties.month.eq(month),
                        ZTCHomeDBCacheDataDao.Properties.year.eq(year),
                        ZTCHomeDBCacheDataDao.Properties.productId.eq(productId),
                        ZTCHomeDBCacheDataDao.Properties.orderNo.eq(orderNo));
                // forCurrentThread gives a Query bound to the thread running the transaction, as
                // greenDAO requires for running a query.
                Query<ZTCHomeDBCacheData> query = queryBuilder.build().forCurrentThread();
                if(query != null) {
                    list.addAll(query.list());
                }
            }
        });

        ZTCHomeData homeData = null;
        // Only the first match is used, and any duplicate rows are ignored; an empty list leaves
        // the result null.
        if(list.size() > 0){
            Gson gson = new Gson();
            // A stored JSON string that does not fit ZTCHomeData makes Gson throw, and the
            // exception reaches the caller.
            homeData = gson.fromJson(list.get(0).getContentJson(), ZTCHomeData.class);
        }
        return homeData;
    }

    /**
     * Writes or overwrites the type 1 entry under the same key that loadHomeData reads.
     */
    public void saveHomeData(int year, int month, long productId, String orderNo, ZTCHomeData data){
        ZTCHomeDBCacheData cacheData = new ZTCHomeDBCacheData();
        cacheData.setUserId(AppPreferences.getUserId());
        cacheData.setYear(year);
        cacheData.setMonth(month);
        cacheData.setProductId(productId);
        cacheData.setOrderNo(orderNo);

        Gson gson = new Gson();
        // A null data argument is stored as the JSON text null, which a later load turns back into
        // null.
        cacheData.setContentJson(gson.toJson(data));
        cacheData.setDataType(1);

        // This lookup must repeat the load filter field for field; if the two differ, saves no
        // longer replace the row that loads read.
        QueryBuilder<ZTCHomeDBCacheData> queryBuilder = dao.queryBuilder();
        queryBuilder.where(
                ZTCHomeDBCacheDataDao.Properties.userId.eq(AppPreferences.getUserId()),
                ZTCHomeDBCacheDataDao.Properties.dataType.eq(1),
                ZTCHomeDBCacheDataDao.Properties.month.eq(month),
                ZTCHomeDBCacheDataDao.Properties.year.eq(year),
                ZTCHomeDBCacheDataDao.Properties.productId.eq(productId),
                ZTCHomeDBCacheDataDao.Properties.orderNo.eq(orderNo));
        // limit(1) keeps unique() from throwing when several rows share the key; it returns null
        // when there are none.
        ZTCHomeDBCacheData cachedData = queryBuilder.limit(1).unique();
        if(cachedData != null){
            // Copying the existing row's id makes insertOrReplace overwrite that row rather than
            // add another one for the same key.
            cacheData.setId(cachedData.getId());
        }

        dao.insertOrReplace(cacheData);
    }


    /**
     * Reads the type 2 entry, keyed by user, product id and order number only, so there is one
     * entry per order and product whatever the date.
     */
    public ZTCHomeExpressData loadExpressData(String orderNo, long productId){
        final List<ZTCHomeDBCacheData> list = new ArrayList<>();
        BaseApplication.getDaoSession().runInTx(new Runnable() {
            @Override
            public void run() {
                QueryBuilder<ZTCHomeDBCacheData> queryBuilder = dao.queryBuilder();
                queryBuilder.where(ZTCHomeDBCacheDataDao.Properties.userId.eq(AppPreferences.getUserId()),
                        ZTCHomeDBCacheDataDao.Properties.dataType.eq(2),
                        ZTCHomeDBCacheDataDao.Properties.productId.eq(productId),
                        ZTCHomeDBCacheDataDao.Properties.orderNo.eq(orderNo));
                Query<ZTCHomeDBCacheData> query = queryBuilder.build().forCurrentThread();
                if(query != null) {
                    list.addAll(query.list());
                }
            }
        });

        ZTCHomeExpressData data = null;
        if(list.size() > 0){
            Gson gson = new Gson();
            data = gson.fromJson(list.get(0).getContentJson(), ZTCHomeExpressData.class);
        }
        return data;
    }

    /**
     * Type 2 write following the saveHomeData steps; year, month and the date fields are left
     * unset.
     */
    public void saveExpressData(String orderNo, long productId, ZTCHomeExpressData data){
        ZTCHomeDBCacheData cacheData = new ZTCHomeDBCacheData();
        cacheData.setUserId(AppPreferences.getUserId());
        cacheData.setProductId(productId);
        cacheData.setOrderNo(orderNo);

        Gson gson = new Gson();
        cacheData.setContentJson(gson.toJson(data));
        cacheData.setDataType(2);

        QueryBuilder<ZTCHomeDBCacheData> queryBuilder = dao.queryBuilder();
        queryBuilder.where(
                ZTCHomeDBCacheDataDao.Properties.userId.eq(AppPreferences.getUserId()),
                ZTCHomeDBCacheDataDao.Properties.dataType.eq(2),
                ZTCHomeDBCacheDataDao.Properties.productId.eq(productId),
                ZTCHomeDBCacheDataDao.Properties.orderNo.eq(orderNo));
        ZTCHomeDBCacheData cachedData = queryBuilder.limit(1).unique();
        if(cachedData != null){
            cacheData.setId(cachedData.getId());
        }

        dao.insertOrReplace(cacheData);
    }

    /**
     * Reads the type 3 entry, whose key adds the start and end date strings; a different range,
     * even an overlapping one, is a separate entry.
     */
    public ZTCHomePagerDataResponse loadPagerData(String orderNo, long productId, String startDate, String endDate){
        final List<ZTCHomeDBCacheData> list = new ArrayList<>();
        BaseApplication.getDaoSession().runInTx(new Runnable() {
            @Override
            public void run() {
                QueryBuilder<ZTCHomeDBCacheData> queryBuilder = dao.queryBuilder();
                // beginData and endData hold the startDate and endDate arguments; the strings are
                // compared exactly, so the same dates written in another format miss.
                queryBuilder.where(
                        ZTCHomeDBCacheDataDao.Properties.userId.eq(AppPreferences.getUserId()),
                        ZTCHomeDBCacheDataDao.Properties.beginData.eq(startDate),
                        ZTCHomeDBCacheDataDao.Properties.endData.eq(endDate),
                        ZTCHomeDBCacheDataDao.Properties.dataType.eq(3),
                        ZTCHomeDBCacheDataDao.Properties.productId.eq(productId),
                        ZTCHomeDBCacheDataDao.Properties.orderNo.eq(orderNo));
                Query<ZTCHomeDBCacheData> query = queryBuilder.build().forCurrentThread();
                if(query != null) {
                    list.addAll(query.list());
                }
            }
        });

        ZTCHomePagerDataResponse pagerDataResponse = null;
        if(list.size() > 0){
            Gson gson = new Gson();
            pagerDataResponse = gson.fromJson(list.get(0).getContentJson(), ZTCHomePagerDataResponse.class);
        }
        return pagerDataResponse;
    }

    /**
     * Type 3 write; the date strings go into beginData and endData so that loadPagerData with the
     * same range finds this row.
     */
    public void savePagerData(String orderNo, long productId, String startDate, String endDate, ZTCHomePagerDataResponse data){
        ZTCHomeDBCacheData cacheData = new ZTCHomeDBCacheData();
        cacheData.setUserId(AppPreferences.getUserId());
        cacheData.setProductId(productId);
        cacheData.setOrderNo(orderNo);
        cacheData.setBeginData(startDate);
        cacheData.setEndData(endDate);

        Gson gson = new Gson();
        cacheData.setContentJson(gson.toJson(data));
        cacheData.setDataType(3);

        QueryBuilder<ZTCHomeDBCacheData> queryBuilder = dao.queryBuilder();
        queryBuilder.where(
                ZTCHomeDBCacheDataDao.Properties.userId.eq(AppPreferences.getUserId()),
                ZTCHomeDBCacheDataDao.Properties.beginData.eq(startDate),
                ZTCHomeDBCacheDataDao.Properties.endData.eq(endDate),
                ZTCHomeDBCacheDataDao.Properties.dataType.eq(3),
                ZTCHomeDBCacheDataDao.Properties.productId.eq(productId),
                ZTCHomeDBCacheDataDao.Properties.orderNo.eq(orderNo));
        ZTCHomeDBCacheData cachedData = queryBuilder.limit(1).unique();
        if(cachedData != null){
            cacheData.setId(cachedData.getId());
        }
        dao.insertOrReplace(cacheData);
    }

    /**
     * Reads the type 4 entry, keyed like type 2 by user, product id and order number.
     */
    public ZTCClassServeResponse loadClassServeData(String orderNo, long productId){
        final List<ZTCHomeDBCacheData> list = new ArrayList<>();
        BaseApplication.getDaoSession().runInTx(new Runnable() {
            @Override
            public void run() {
                QueryBuilder<ZTCHomeDBCacheData> queryBuilder = dao.queryBuilder();
                queryBuilder.where(
                        ZTCHomeDBCacheDataDao.Properties.userId.eq(AppPreferences.getUserId()),
                        ZTCHomeDBCacheDataDao.Properties.dataType.eq(4),
                        ZTCHomeDBCacheDataDao.Properties.productId.eq(productId),
                        ZTCHomeDBCacheDataDao.Properties.orderNo.eq(orderNo));
                Query<ZTCHomeDBCacheData> query = queryBuilder.build().forCurrentThread();
                if(query != null) {
                    list.addAll(query.list());
                }
            }
        });

        ZTCClassServeResponse pagerDataResponse = null;
        if(list.size() > 0){
            Gson gson = new Gson();
            pagerDataResponse = gson.fromJson(list.get(0).getContentJson(), ZTCClassServeResponse.class);
        }
        return pagerDataResponse;
    }

    /**
     * Type 4 write with the same lookup-then-insertOrReplace steps as the other save methods.
     */
    public void saveClassServeData(String orderNo, long productId, ZTCClassServeResponse data){
        ZTCHomeDBCacheData cacheData = new ZTCHomeDBCacheData();
        cacheData.setUserId(AppPreferences.getUserId());
        cacheData.setProductId(productId);
        cacheData.setOrderNo(orderNo);

        Gson gson = new Gson();
        cacheData.setContentJson(gson.toJson(data));
        cacheData.setDataType(4);

        QueryBuilder<ZTCHomeDBCacheData> queryBuilder = dao.queryBuilder();
        queryBuilder.where(
                ZTCHomeDBCacheDataDao.Properties.userId.eq(AppPreferences.getUserId()),
                ZTCHomeDBCacheDataDao.Properties.dataType.eq(4),
                ZTCHomeDBCacheDataDao.Properties.productId.eq(productId),
                ZTCHomeDBCacheDataDao.Properties.orderNo.eq(orderNo));
        ZTCHomeDBCacheData cachedData = queryBuilder.limit(1).unique();
        if(cachedData != null){
            cacheData.setId(cachedData.getId());
        }
        dao.insertOrReplace(cacheData);
    }

}
