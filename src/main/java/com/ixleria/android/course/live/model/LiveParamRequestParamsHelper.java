/*
 * Stores and reads per-live request parameters in a greenDAO table, each row keyed by user id and
 * live id and holding a JSON map plus a separate sep string. insertRequestParamsData writes the
 * map while keeping any sep and row id already saved for that live, updateSep changes only the
 * sep, and getRequestParamsData and getSep read back. The two readers share one cached Query and
 * rebind both parameters on every call, so whichever runs first builds it.
 */
package com.ixleria.android.course.live.model;

import com.google.gson.Gson;
import com.ixleria.android.BaseApplication;
import com.ixleria.android.greendao.LiveParamsRequestParamsDao;
import com.ixleria.android.model.LiveParamsRequestParams;
import com.ixleria.android.utils.AppPreferences;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.greenrobot.greendao.query.Query;
import org.greenrobot.greendao.query.QueryBuilder;

public class LiveParamRequestParamsHelper {

    private LiveParamsRequestParamsDao dao;
    /**
     * Built lazily by the first reader and then reused; its two where-clause values are reset on
     * each call through setParameter.
     */
    private Query<LiveParamsRequestParams> query;

    public LiveParamRequestParamsHelper() {
        dao = BaseApplication.getDaoSession().getLiveParamsRequestParamsDao();
    }

    /**
     * 插入直播请求参数
     */
    public void insertRequestParamsData(String userId, int liveId, String jsonMap) {
        LiveParamsRequestParams liveParamsRequestParams = new LiveParamsRequestParams(userId, liveId,
                jsonMap);
        //查询设置sep值
        QueryBuilder<LiveParamsRequestParams> qb = dao.queryBuilder();
        // The match uses the user id from AppPreferences together with liveId.
        qb.where(LiveParamsRequestParamsDao.Properties.UserId.eq(AppPreferences.getUserId()),
                LiveParamsRequestParamsDao.Properties.LiveId.eq(liveId));
        // unique returns null when no row matches, which leaves the new record to be inserted as a
        // fresh row.
        LiveParamsRequestParams requestParams = qb.limit(1).unique();
        if (requestParams != null) {
            liveParamsRequestParams.setSep(requestParams.getSep());
            // Copying the old row id makes insertOrReplace overwrite that row instead of adding a
            // second one, and copying sep keeps the sep already stored for that live.
            liveParamsRequestParams.setId(requestParams.getId());
        }
        dao.insertOrReplace(liveParamsRequestParams);
    }

    /**
     * 获取直播参数请求数据
     */
    public Map<String, String> getRequestParamsData(final String userId, final int liveId) {
        final List<LiveParamsRequestParams> liveParamsRequestParamses = new ArrayList<>();
        BaseApplication.getDaoSession().runInTx(new Runnable() {
            @Override
            public void run() {
                if (query == null) {
                    QueryBuilder<LiveParamsRequestParams> qb = dao.queryBuilder();
                    qb.where(LiveParamsRequestParamsDao.Properties.UserId.eq(AppPreferences.getUserId()),
                            LiveParamsRequestParamsDao.Properties.LiveId.eq(liveId));
                    query = qb.build();
                }
                // greenDAO queries are bound to the thread that built them, so forCurrentThread
                // gets an instance usable on this thread before parameters are set.
                Query<LiveParamsRequestParams> query1 = query.forCurrentThread();
                if (query1 != null) {
                    query1.setParameter(0, AppPreferences.getUserId());
                    // Index 0 is the user id clause and index 1 the live id clause, in the order
                    // they were passed to where.
                    query1.setParameter(1, liveId);
                    liveParamsRequestParamses.addAll(query1.list());
                }
            }
        });
        Map<String, String> map = null;
        // Returns null when no row exists; otherwise only the first row's JSON is parsed into the
        // map.
        if (liveParamsRequestParamses.size() > 0) {
            Gson gson = new Gson();
            String mapJson = liveParamsRequestParamses.get(0).getMapJson();
            map = gson.fromJson(mapJson, Map.class);
        }
        return map;
    }

    /**
     * 更新sep的值
     */
    public void updateSep(int liveId, String sep) {
        QueryBuilder<LiveParamsRequestParams> qb = dao.queryBuilder();
        qb.where(LiveParamsRequestParamsDao.Properties.UserId.eq(AppPreferences.getUserId()),
                LiveParamsRequestParamsDao.Properties.LiveId.eq(liveId));
        LiveParamsRequestParams params = qb.limit(1).unique();
        if (params != null) {
            params.setSep(sep);
            // When no row matches, nothing is written, so a sep given before any insert for that
            // live is dropped.
            dao.update(params);
        }
    }

    public String getSep(final int liveId) {
        final List<LiveParamsRequestParams> liveParamsRequestParamses = new ArrayList<>();
        BaseApplication.getDaoSession().runInTx(new Runnable() {
            @Override
            public void run() {
                if (query == null) {
                    QueryBuilder<LiveParamsRequestParams> qb = dao.queryBuilder();
                    qb.where(LiveParamsRequestParamsDao.Properties.UserId.eq(AppPreferences.getUserId()),
                            LiveParamsRequestParamsDao.Properties.LiveId.eq(liveId));
                    query = qb.build();
                }
                Query<LiveParamsRequestParams> query1 = query.forCurrentThread();
                if (query1 != null) {
                    query1.setParameter(0, AppPreferences.getUserId());
                    query1.setParameter(1, liveId);
                    liveParamsRequestParamses.addAll(query1.list());
                }
            }
        });
        String sep = null;
        if (liveParamsRequestParamses.size() > 0) {
            sep = liveParamsRequestParamses.get(0).getSep();
        }
        return sep;
    }

}
