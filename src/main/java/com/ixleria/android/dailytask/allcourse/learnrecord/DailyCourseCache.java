/*
 * Caches one daily course response per user, user product and calendar date in a greenDAO table,
 * storing it as Gson JSON. saveCourse serializes a response and overwrites any row with the same
 * three keys. loadCourse reads the first matching row back into a response object and returns null
 * when nothing is stored. The user id always comes from AppPreferences, so both methods act on the
 * currently signed-in user.
 */
package com.ixleria.android.dailytask.allcourse.learnrecord;

import com.google.gson.Gson;
import com.ixleria.android.BaseApplication;
import com.ixleria.android.greendao.DailyLearnCourseDao;
import com.ixleria.android.model.DailyLearnCourseResponse;
import com.ixleria.android.model.entry.DailyLearnCourse;
import com.ixleria.android.utils.AppPreferences;
import com.ixleria.android.utils.XLog;
import com.ixleria.android.utils.download.CrashReporter;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.greendao.query.Query;
import org.greenrobot.greendao.query.QueryBuilder;

public class DailyCourseCache {
    private DailyLearnCourseDao dao = BaseApplication.getDaoSession().getDailyLearnCourseDao();
    // Built on first load and reused by this instance.
    private Query<DailyLearnCourse> query;

    public DailyLearnCourseResponse loadCourse(final String date, final long userProductId) {
        final List<DailyLearnCourse> list = new ArrayList<>();
        // The lookup runs inside a DAO-session transaction, and results go into the outer final
        // list because the Runnable cannot return a value.
        BaseApplication.getDaoSession().runInTx(new Runnable() {
            @Override
            public void run() {
                if (query == null) {
                    QueryBuilder<DailyLearnCourse> queryBuilder = dao.queryBuilder();
                    queryBuilder.where(DailyLearnCourseDao.Properties.UserId.eq(AppPreferences.getUserId()),
                            DailyLearnCourseDao.Properties.UserProductId.eq(userProductId),
                            DailyLearnCourseDao.Properties.CalendarDate.eq(date));
                    query = queryBuilder.build();
                }

                // greenDAO queries are bound to the thread that built them, so forCurrentThread
                // yields a copy usable on the calling thread.
                Query<DailyLearnCourse> localList = query.forCurrentThread();
                if (localList != null) {
                    list.addAll(localList.list());
                }
            }
        });

        // Only the first matching row is decoded; an empty result yields null.
        if (list.size() > 0) {
            Gson gson = new Gson();
            return gson.fromJson(list.get(0).getJsonContent(), DailyLearnCourseResponse.class);
        }
        return null;
    }

    public void saveCourse(DailyLearnCourseResponse course, String date, long userProductId) {
        DailyLearnCourse mDailyLearn = new DailyLearnCourse();
        mDailyLearn.setUserId(AppPreferences.getUserId());
        mDailyLearn.setUserProductId(userProductId);

        Gson gson = new Gson();
        mDailyLearn.setJsonContent(gson.toJson(course));
        mDailyLearn.setCalendarDate(date);

        QueryBuilder<DailyLearnCourse> queryBuilder = dao.queryBuilder();
        queryBuilder.where(DailyLearnCourseDao.Properties.UserId.eq(AppPreferences.getUserId()),
                DailyLearnCourseDao.Properties.UserProductId.eq(userProductId),
                DailyLearnCourseDao.Properties.CalendarDate.eq(date));

        // Without copying the existing id, insertOrReplace would add a second row for the same
        // user, product and date. Database errors are logged and reported but not rethrown, so
        // callers cannot tell that the save failed.
        try {
            // Reuse the id of an existing row so it gets replaced.
            DailyLearnCourse saved = queryBuilder.limit(1).unique();
            if (saved != null) {
                mDailyLearn.setId(saved.getId());
            }
            dao.insertOrReplace(mDailyLearn);
        } catch (Exception e) {
            XLog.error(XLog.DATABASE_TAG, e.toString());
            CrashReporter.reportRequestError(e);
        }
    }
}
