/*
 * Stores and reads per-download live playback parameters in a greenDAO table keyed by a download
 * id. replaceLiveParam copies fields from a LiveParam response into a LiveParams row, deletes
 * existing rows for the same id with raw SQL, then inserts the new row. The two query methods read
 * the first matching row and fall back to a default when none exists.
 */
package com.ixleria.android.utils;

import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import com.ixleria.android.BaseApplication;
import com.ixleria.android.course.live.model.LiveParam;
import com.ixleria.android.greendao.LiveParamsDao;
import com.ixleria.android.model.entry.LiveParams;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSSQLiteInstrumentation;

import java.util.List;

import org.greenrobot.greendao.query.Query;
import org.greenrobot.greendao.query.QueryBuilder;

@NBSInstrumented
public class LiveParamDataSource {
    private LiveParamsDao dao;

    public LiveParamDataSource() {
        // Depends on the application's shared DAO session existing when this object is
        // constructed.
        dao = BaseApplication.getDaoSession().getLiveParamsDao();
    }

    public void replaceLiveParam(String downId, LiveParam liveParam) {
        // getObj is dereferenced before the try block, so a null obj throws to the caller instead
        // of being logged.
        LiveParam.ObjEntity liveObj = liveParam.getObj();
        LiveParams liveParams = new LiveParams();
        liveParams.setDownId(downId);
        liveParams.setProviderType(liveObj.getProviderType());
        liveParams.setProviderId(liveObj.getProviderId());
        liveParams.setCustomer(liveObj.getCustomer());
        liveParams.setP(liveObj.getP());
        liveParams.setExStr(liveObj.getExStr());
        liveParams.setSep(liveObj.getSep());
        liveParams.setName(liveObj.name);
        liveParams.setLiveSecondType(liveObj.getLiveSecondType());

        try {
            org.greenrobot.greendao.database.Database db = dao.getDatabase();
            // downId is escaped and quoted as an SQL string literal
            String delSql = "delete from " + dao.getTablename() + " where DOWN_ID="
                    + (downId == null ? "null" : DatabaseUtils.sqlEscapeString(downId));
            // The cast through Object lets the instrumented execSQL run when the greenDAO database
            // is a platform SQLiteDatabase; otherwise the statement goes through greenDAO's own
            // execSQL.
            if ((Object) db instanceof SQLiteDatabase) {
                NBSSQLiteInstrumentation.execSQL((SQLiteDatabase) (Object) db, delSql);
            } else {
                db.execSQL(delSql);
            }
            // Deleting first removes every older row for this downId whatever the table's key is,
            // so the first-match queries below see the new values.
            dao.insertOrReplace(liveParams);
        } catch (Exception e) {
            Log.e("LiveParamDataSource", "insertLiveParam: " + e);
        }
    }

    public int queryLiveSecondType(String downId) {
        QueryBuilder<LiveParams> builder = dao.queryBuilder();
        builder.where(LiveParamsDao.Properties.DownId.eq(downId));
        // forCurrentThread gives a query instance that can be used on the calling thread.
        Query<LiveParams> liveParamsListQuery = builder.build().forCurrentThread();
        List<LiveParams> liveParamsList = null;
        if (liveParamsListQuery != null) {
            liveParamsList = liveParamsListQuery.list();
        }
        if (liveParamsList != null && liveParamsList.size() > 0) {
            return liveParamsList.get(0).getLiveSecondType();
        }

        // When no row matches, 0 is returned, which callers cannot tell apart from a stored type
        // of 0.
        return 0;
    }

    public String queryP(String downId) {
        QueryBuilder<LiveParams> builder = dao.queryBuilder();
        builder.where(LiveParamsDao.Properties.DownId.eq(downId));
        Query<LiveParams> liveParamsListQuery = builder.build().forCurrentThread();
        List<LiveParams> liveParamsList = null;
        if (liveParamsListQuery != null) {
            liveParamsList = liveParamsListQuery.list();
        }
        if (liveParamsList != null && liveParamsList.size() > 0) {
            return liveParamsList.get(0).getP();
        }

        // An empty string means no row matched; a row whose P is null returns null.
        return "";
    }

}
