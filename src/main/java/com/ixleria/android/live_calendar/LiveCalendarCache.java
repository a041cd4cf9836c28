/*
 * Caches live-calendar responses in the local greenDAO table as JSON strings. Each row is keyed by
 * the current user id, a data type and a calendar-month string. getCachedCalendar queries that key
 * inside a transaction and parses the first matching row, or returns null when none matches.
 * saveCalendar serializes a response and writes it under the same key, reusing an existing row's
 * id so the entry is overwritten instead of duplicated.
 */
package com.ixleria.android.live_calendar;

import com.google.gson.Gson;
import com.ixleria.android.BaseApplication;
import com.ixleria.android.course.live.model.LiveCalendarResponse;
import com.ixleria.android.greendao.UserIdCacheDataDao;
import com.ixleria.android.model.entry.UserIdCacheData;
import com.ixleria.android.utils.AppPreferences;
import com.ixleria.android.utils.XLog;
import com.ixleria.android.utils.download.CrashReporter;
import com.networkbench.agent.impl.instrumentation.NBSGsonInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.greendao.query.Query;
import org.greenrobot.greendao.query.QueryBuilder;

@NBSInstrumented
public class LiveCalendarCache {
    private UserIdCacheDataDao calendarDao;
    /**
     * Rebuilt on every read, because the user, type and month can change between calls.
     */
    private Query<UserIdCacheData> cachedQuery;

    public LiveCalendarCache() {
        calendarDao = BaseApplication.getDaoSession().getUserIdCacheDataDao();
    }

    public LiveCalendarResponse getCachedCalendar(final String calendarMonth, final int dataType) {
        final List<UserIdCacheData> list = new ArrayList<>();
        // Rows are collected into a final list inside the Runnable because runInTx returns
        // nothing.
        BaseApplication.getDaoSession().runInTx(new Runnable() {
            @Override
            public void run() {
                // 查询条件随用户、类型和月份变化，每次按当前参数构建
                QueryBuilder<UserIdCacheData> queryBuilder = calendarDao.queryBuilder();
                queryBuilder.where(UserIdCacheDataDao.Properties.UserId.eq(AppPreferences.getUserId()),
                        UserIdCacheDataDao.Properties.DataType.eq(dataType),
                        UserIdCacheDataDao.Properties.CalendarMonth.eq(calendarMonth)
                );

                cachedQuery = queryBuilder.build();

                // greenDAO queries are bound to the thread that built them, so forCurrentThread
                // gives an instance that is usable on this thread.
                Query<UserIdCacheData> query = cachedQuery.forCurrentThread();
                if (query != null) {
                    list.addAll(query.list());
                }
            }
        });
        // Only the first row is used. saveCalendar keeps at most one row per user, type and month
        // by reusing an id.
        if (list.size() > 0) {
            Gson gson = new Gson();
            String json = list.get(0).getJsonContent();
            // gson is a freshly created, non-null Gson, so the instanceof test holds and parsing
            // goes through NBSGsonInstrumentation.fromJson.
            return  !( gson instanceof Gson ) ? gson.fromJson(json, LiveCalendarResponse.class) : NBSGsonInstrumentation.fromJson( gson, json, LiveCalendarResponse.class );
        }
        return null;
    }

    public void saveCalendar(LiveCalendarResponse calendarResponse, String calendarMonth, int dataType) {
        UserIdCacheData userIdCacheData = new UserIdCacheData();
        userIdCacheData.setUserId(AppPreferences.getUserId());
        Gson gson = new Gson();
        // As in getCachedCalendar, the instanceof test holds, so serialization goes through
        // NBSGsonInstrumentation.toJson.
        userIdCacheData.setJsonContent(!(gson instanceof Gson) ? gson.toJson(calendarResponse) : NBSGsonInstrumentation.toJson(gson,calendarResponse));
        userIdCacheData.setDataType(dataType);
        userIdCacheData.setCalendarMonth(calendarMonth);

        QueryBuilder<UserIdCacheData> query = calendarDao.queryBuilder();
        query.where(UserIdCacheDataDao.Properties.UserId.eq(AppPreferences.getUserId()),
                UserIdCacheDataDao.Properties.DataType.eq(dataType),
                UserIdCacheDataDao.Properties.CalendarMonth.eq(calendarMonth)
        );
        try {
            // With limit(1), unique sees at most one row and returns null when no row matches.
            UserIdCacheData data = query.limit(1).unique();
            if (data != null) {
                // Copying the existing id makes insertOrReplace overwrite that row. With no match,
                // the id stays unset and a new row is inserted.
                userIdCacheData.setId(data.getId());
            }
            calendarDao.insertOrReplace(userIdCacheData);
        } catch (Exception ex) {
            XLog.error(XLog.DATABASE_TAG, ex.toString());
            CrashReporter.reportRequestError(ex);
        }
    }
}
