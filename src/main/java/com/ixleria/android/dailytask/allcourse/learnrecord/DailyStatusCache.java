/*
 * Stores monthly and weekly learning-status responses as Gson JSON rows in one greenDAO table,
 * told apart by a data type of 1 for monthly and 2 for weekly. Monthly rows are keyed by user,
 * user product and calendar date; weekly rows are keyed by user and user product alone. Each save
 * looks up a matching row and reuses its id so insertOrReplace overwrites it. Each get decodes the
 * first matching row or returns null.
 */
package com.ixleria.android.dailytask.allcourse.learnrecord;

import com.google.gson.Gson;
import com.ixleria.android.BaseApplication;
import com.ixleria.android.greendao.DailyLearnStatusDao;
import com.ixleria.android.model.DailyMonthLearnStatusResponse;
import com.ixleria.android.model.DailyWeeklyLearnStatusResponse;
import com.ixleria.android.model.entry.DailyLearnStatus;
import com.ixleria.android.utils.AppPreferences;
import com.ixleria.android.utils.XLog;
import com.ixleria.android.utils.download.CrashReporter;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.greendao.query.Query;
import org.greenrobot.greendao.query.QueryBuilder;

public class DailyStatusCache {
  private DailyLearnStatusDao dao = BaseApplication.getDaoSession().getDailyLearnStatusDao();
  // Built on first load and reused by this instance; data type 1 is monthly, 2 is weekly.
  private Query<DailyLearnStatus> query;

  public DailyMonthLearnStatusResponse getMonthStatus(final String date, final long userProductId) {
    final List<DailyLearnStatus> list = new ArrayList<>();
    // The query runs in a DAO-session transaction and fills the outer list, because a Runnable has
    // no return value.
    BaseApplication.getDaoSession().runInTx(new Runnable() {
      @Override
      public void run() {
        if (query == null) {
          QueryBuilder<DailyLearnStatus> queryBuilder = dao.queryBuilder();
          queryBuilder.where(DailyLearnStatusDao.Properties.UserId.eq(AppPreferences.getUserId()),
              DailyLearnStatusDao.Properties.CalendarDate.eq(date),
              DailyLearnStatusDao.Properties.UserProductId.eq(userProductId),
              DailyLearnStatusDao.Properties.DataType.eq(1));
          query = queryBuilder.build();
        }

        // forCurrentThread gives a copy of the query bound to the calling thread, as greenDAO
        // requires.
        Query<DailyLearnStatus> localList = query.forCurrentThread();
        if (localList != null) {
          list.addAll(localList.list());
        }
      }
    });


    // Only the first row is decoded; no match yields null.
    if (list.size() > 0) {
      Gson gson = new Gson();
      return gson.fromJson(list.get(0).getJsonContent(), DailyMonthLearnStatusResponse.class);
    }
    return null;
  }

  /**
   * The lookup must use the same four keys as getMonthStatus so that a save replaces the row a
   * later read finds.
   */
  public void saveMonthStatus(DailyMonthLearnStatusResponse data, String date, long userProductId) {
    DailyLearnStatus mDailyLearn = new DailyLearnStatus();
    mDailyLearn.setUserId(AppPreferences.getUserId());
    mDailyLearn.setUserProductId(userProductId);

    Gson gson = new Gson();
    mDailyLearn.setJsonContent(gson.toJson(data));
    mDailyLearn.setDataType(1);
    mDailyLearn.setCalendarDate(date);
    QueryBuilder<DailyLearnStatus> queryBuilder = dao.queryBuilder();
    queryBuilder.where(DailyLearnStatusDao.Properties.UserId.eq(AppPreferences.getUserId()),
        DailyLearnStatusDao.Properties.UserProductId.eq(userProductId),
        DailyLearnStatusDao.Properties.DataType.eq(1),
        DailyLearnStatusDao.Properties.CalendarDate.eq(date));

    // Reusing the found id makes insertOrReplace overwrite instead of adding a duplicate. Failures
    // are logged and reported, not thrown.
    try {
      DailyLearnStatus saved = queryBuilder.limit(1).unique();
      if (saved != null) {
        mDailyLearn.setId(saved.getId());
      }
      dao.insertOrReplace(mDailyLearn);
    } catch (Exception e) {
      XLog.error(XLog.DATABASE_TAG, e.toString());
      CrashReporter.reportRequestError(e);
    }
  }

  /**
   * Weekly lookups ignore the calendar date, matching how saveWeekStatus stores rows.
   */
  public DailyWeeklyLearnStatusResponse getWeekStatus(final long userProductId) {
    final List<DailyLearnStatus> list = new ArrayList<>();
    BaseApplication.getDaoSession().runInTx(new Runnable() {
      @Override
      public void run() {
        if (query == null) {
          QueryBuilder<DailyLearnStatus> queryBuilder = dao.queryBuilder();
          queryBuilder.where(DailyLearnStatusDao.Properties.UserId.eq(AppPreferences.getUserId()),
              DailyLearnStatusDao.Properties.UserProductId.eq(userProductId),
              DailyLearnStatusDao.Properties.DataType.eq(2));
          query = queryBuilder.build();
        }

        Query<DailyLearnStatus> localList = query.forCurrentThread();
        if (localList != null) {
          list.addAll(localList.list());
        }
      }
    });

    if (list.size() > 0) {
      Gson gson = new Gson();
      return gson.fromJson(list.get(0).getJsonContent(), DailyWeeklyLearnStatusResponse.class);
    }
    return null;
  }

  /**
   * Saves without a date key, so each user product holds one weekly row at a time.
   */
  public void saveWeekStatus(DailyWeeklyLearnStatusResponse data, long userProductId) {
    DailyLearnStatus mDailyLearn = new DailyLearnStatus();
    mDailyLearn.setUserId(AppPreferences.getUserId());
    mDailyLearn.setUserProductId(userProductId);

    Gson gson = new Gson();
    mDailyLearn.setJsonContent(gson.toJson(data));
    // Data type 2 marks the row as weekly, so month lookups, which filter on type 1, never return
    // it.
    mDailyLearn.setDataType(2);
    mDailyLearn.setCalendarDate("");
    QueryBuilder<DailyLearnStatus> queryBuilder = dao.queryBuilder();
    queryBuilder.where(DailyLearnStatusDao.Properties.UserId.eq(AppPreferences.getUserId()),
        DailyLearnStatusDao.Properties.UserProductId.eq(userProductId),
        DailyLearnStatusDao.Properties.DataType.eq(2));

    // As with the monthly save, an existing id makes this an overwrite, and errors are only logged
    // and reported.
    try {
      DailyLearnStatus saved = queryBuilder.limit(1).unique();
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
