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

import org.greenrobot.greendao.c.e;

@NBSInstrumented
public class LiveParamDataSource {
    private LiveParamsDao dao;

    public LiveParamDataSource() {
        dao = BaseApplication.getDaoSession().x();
    }

    /**
     * Replaces the rows for downId with one row built from liveParam.getObj(). liveParam and its
     * obj are dereferenced outside the try, so null throws.
     */
    public void replaceLiveParam(String downId, LiveParam liveParam) {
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

        // Errors are only logged. The delete and insert run as separate steps, so if the insert
        // fails the old rows for downId are already gone.
        try {
            // A null downId yields "DOWN_ID=null", which SQL never treats as true, so nothing is
            // deleted before the insert.
            org.greenrobot.greendao.a.a_2 db = dao.k();
            // downId is escaped and quoted as an SQL string literal
            String delSql = "delete from " + dao.b() + " where DOWN_ID="
                    + (downId == null ? "null" : DatabaseUtils.sqlEscapeString(downId));
            // The instrumented execSQL is used only when the wrapped db is itself an
            // SQLiteDatabase. Otherwise the SQL goes through the wrapper directly.
            if ((Object) db instanceof SQLiteDatabase) {
                NBSSQLiteInstrumentation.execSQL((SQLiteDatabase) (Object) db, delSql);
            } else {
                db.a(delSql);
            }
            dao.d(liveParams);
        } catch (Exception e) {
            Log.e("LiveParamDataSource", "insertLiveParam: " + e);
        }
    }

    /**
     * Returns liveSecondType of the first row matching downId, or 0 when no row matches.
     */
    public int queryLiveSecondType(String downId) {
        org.greenrobot.greendao.c.f<LiveParams> builder = dao.h();
        builder.a(LiveParamsDao.Properties.DownId.a(downId));
        e<LiveParams> liveParamsListQuery = builder.a().b();
        List<LiveParams> liveParamsList = null;
        if (liveParamsListQuery != null) {
            liveParamsList = liveParamsListQuery.c();
        }
        if (liveParamsList != null && liveParamsList.size() > 0) {
            return liveParamsList.get(0).getLiveSecondType();
        }

        return 0;
    }

    /**
     * Returns p of the first row matching downId, or an empty string when no row matches.
     */
    public String queryP(String downId) {
        org.greenrobot.greendao.c.f<LiveParams> builder = dao.h();
        builder.a(LiveParamsDao.Properties.DownId.a(downId));
        e<LiveParams> liveParamsListQuery = builder.a().b();
        List<LiveParams> liveParamsList = null;
        if (liveParamsListQuery != null) {
            liveParamsList = liveParamsListQuery.c();
        }
        if (liveParamsList != null && liveParamsList.size() > 0) {
            return liveParamsList.get(0).getP();
        }

        return "";
    }

}
