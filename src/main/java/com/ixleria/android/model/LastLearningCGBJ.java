/*
 * Stores one played node per user, product, course and week in the LAST_LEARNING_CGBJ table
 * through a greenDAO LastLearningCGBJDao from AppDatabaseHelper's DaoSession. An instance serves
 * both as the stored row and as the search key. insert deletes any row for the same user, product,
 * course and week and then writes this one, so each key keeps one row. queryLastLearing reads that
 * row's nodeId back. queryLastLearningByTime returns a row for a user across all products. Each
 * operation first clears the DAO cache with detachAll.
 */
package com.ixleria.android.model;

import android.database.DatabaseUtils;

import com.ixleria.android.database.AppDatabaseHelper;
import com.ixleria.android.greendao.LastLearningCGBJDao;
import com.ixleria.android.greendao.LastLearningDao;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;

import java.util.List;

import org.greenrobot.greendao.query.QueryBuilder;

@NBSInstrumented
public class LastLearningCGBJ {
    private Long Id;

    private String userId;

    //产品id
    private long productId;
    private long courseId;
    //第几周
    private int week;
    //播放的节点Id
    private long nodeId;

    private long timeStamp;

    /**
     * Leaves lastLearningCGBJDao null. insert and the query methods throw NullPointerException on
     * an instance built here.
     */
    public LastLearningCGBJ(Long Id, String userId, long productId, long courseId,
            int week, long nodeId, long timeStamp) {
        this.Id = Id;
        this.userId = userId;
        this.productId = productId;
        this.courseId = courseId;
        this.week = week;
        this.nodeId = nodeId;
        this.timeStamp = timeStamp;
    }

    private LastLearningCGBJDao lastLearningCGBJDao;

    public LastLearningCGBJ() {
        lastLearningCGBJDao = AppDatabaseHelper.getDaoSession().getLastLearningCGBJDao();
    }

    /**
     * Builds the full key plus the node to store. Use this constructor before calling insert or
     * queryLastLearing.
     */
    public LastLearningCGBJ(String userId, long productId, long courseId, int week, long nodeId) {
        this.userId = userId;
        this.productId = productId;
        this.courseId = courseId;
        this.week = week;
        this.nodeId = nodeId;
        lastLearningCGBJDao = AppDatabaseHelper.getDaoSession().getLastLearningCGBJDao();
    }

    public Long getId() {
        return this.Id;
    }

    public void setId(Long Id) {
        this.Id = Id;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public long getProductId() {
        return productId;
    }

    public void setProductId(long productId) {
        this.productId = productId;
    }

    public long getCourseId() {
        return courseId;
    }

    public void setCourseId(long courseId) {
        this.courseId = courseId;
    }

    public int getWeek() {
        return week;
    }

    public void setWeek(int week) {
        this.week = week;
    }


    public long getNodeId() {
        return nodeId;
    }

    public void setNodeId(long nodeId) {
        this.nodeId = nodeId;
    }

    /**
     * Returns the stored nodeId of the first matching row, or 0 when none matches, so a result of
     * 0 means no record.
     */
    public long queryLastLearing() {
        lastLearningCGBJDao.detachAll();
        QueryBuilder<LastLearningCGBJ> queryBuilder = lastLearningCGBJDao.queryBuilder();

        queryBuilder.where(LastLearningCGBJDao.Properties.UserId.eq(userId),
                LastLearningCGBJDao.Properties.ProductId.eq(productId),
                LastLearningCGBJDao.Properties.CourseId.eq(courseId),
                LastLearningCGBJDao.Properties.Week.eq(week)
        );

        List<LastLearningCGBJ> listBJKM = queryBuilder.build().forCurrentThread().list();
        if (listBJKM.size() > 0) {
            return listBJKM.get(0).getNodeId();
        }

        return 0;

    }

    /**
     * Uses the userId argument, not the field. The query has no ORDER BY, so the row picked as
     * last follows SQLite's return order and not timeStamp. It returns null when the user has no
     * rows.
     */
    public LastLearningCGBJ queryLastLearningByTime(String userId) {
        lastLearningCGBJDao.detachAll();
        QueryBuilder<LastLearningCGBJ> queryBuilder = lastLearningCGBJDao.queryBuilder();

        queryBuilder.where(LastLearningCGBJDao.Properties.UserId.eq(userId));


        List<LastLearningCGBJ> list = queryBuilder.build().forCurrentThread().list();
        if (list.size() > 0) {
            return list.get(list.size() - 1);
        }


        return null;
    }

    public void insert() {
        // The time is overwritten on every insert, unlike LastLearning, which keeps a timestamp
        // already set.
        timeStamp = System.currentTimeMillis();
        // Clears the DAO cache because the delete below runs as raw SQL and bypasses it.
        lastLearningCGBJDao.detachAll();
        try {
            // There is no nodeId check, so a zero node is stored too. For example, user 'u1',
            // product 5, course 7, week 2 deletes the rows with PRODUCT_ID=5, USER_ID='u1',
            // COURSE_ID=7 and WEEK=2 before inserting. A null userId becomes the quoted text
            // 'null'.
            lastLearningCGBJDao.getDatabase().execSQL("delete from LAST_LEARNING_CGBJ where  PRODUCT_ID=" + productId
                    + " and USER_ID=" + DatabaseUtils.sqlEscapeString(String.valueOf(userId))
                    + " and COURSE_ID=" + courseId
                    + " and WEEK=" + week
            );

            // The empty catch drops any delete or insert failure without telling the caller.
            lastLearningCGBJDao.insertOrReplace(this);
        } catch (Exception e) {

        }
    }

    public long getTimeStamp() {
        return timeStamp;
    }

    public void setTimeStamp(long timeStamp) {
        this.timeStamp = timeStamp;
    }
}
