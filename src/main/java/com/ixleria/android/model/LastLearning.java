/*
 * Stores and looks up a user's most recent learning position in the LAST_LEARNING table through a
 * greenDAO LastLearningDao from AppDatabaseHelper's DaoSession. Each instance serves both as the
 * stored entity and as the search key. A caller fills in userId, productId, courseId and
 * optionally the subject id, dates and nodeId. Then it calls insert, which deletes the rows
 * matching that key and writes this one, or a query method, which filters on the same fields.
 * Every query method first calls detachAll so rows come from the database and not from the DAO's
 * cache. Most query methods return the instance itself when nothing matches.
 */
package com.ixleria.android.model;

import android.database.DatabaseUtils;

import com.ixleria.android.database.AppDatabaseHelper;
import com.ixleria.android.greendao.LastLearningDao;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;

import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import org.greenrobot.greendao.query.QueryBuilder;

//最后学习
@NBSInstrumented
public class LastLearning {
    private Long Id;

    private String userId;

    //产品id
    private long productId;
    private long courseId;
    //学习科目id
    private long learningSubjectId;
    //专业科目id
    private long subjectId;
    //专业科目开始时间
    private String beginDate;
    //专业科目结束时间
    private String endDate;
    //视频名称
    private String videoName;
    //播放的节点Id
    private long nodeId;

    /**
     * When true and subjectId is not positive, insert deletes every row of this user for the
     * product, whatever the course.
     */
    private boolean isChuGuo;

    /**
     * Milliseconds from System.currentTimeMillis() when insert has to fill it in.
     * queryLastCourseIdByTimeStamp and queryLastLearningByTime use it to pick the newest row.
     */
    private long timeStamp;

    /**
     * Sets every column but not lastLearningDao. An instance built here throws
     * NullPointerException from insert or any query that uses the DAO, except
     * queryLastLearningByTime, which returns null.
     */
    public LastLearning(Long Id, String userId, long productId, long courseId,
            long learningSubjectId, long subjectId, String beginDate, String endDate,
            String videoName, long nodeId, boolean isChuGuo, long timeStamp) {
        this.Id = Id;
        this.userId = userId;
        this.productId = productId;
        this.courseId = courseId;
        this.learningSubjectId = learningSubjectId;
        this.subjectId = subjectId;
        this.beginDate = beginDate;
        this.endDate = endDate;
        this.videoName = videoName;
        this.nodeId = nodeId;
        this.isChuGuo = isChuGuo;
        this.timeStamp = timeStamp;
    }

    /**
     * Null unless one of the shorter constructors or the no-argument constructor fetched it.
     */
    private LastLearningDao lastLearningDao;

    public LastLearning() {
        lastLearningDao = AppDatabaseHelper.getDaoSession().getLastLearningDao();
    }

    /**
     * Search key for one course. subjectId stays 0, so insert and queryLastLearing match on user,
     * product and course only.
     */
    public LastLearning(String userId, long productId, long courseId) {
        this.userId = userId;
        this.productId = productId;
        this.courseId = courseId;
        lastLearningDao = AppDatabaseHelper.getDaoSession().getLastLearningDao();
    }

    public LastLearning(Long Id, String userId, long productId, long courseId) {
        this.Id = Id;
        this.userId = userId;
        this.productId = productId;
        this.courseId = courseId;
        lastLearningDao = AppDatabaseHelper.getDaoSession().getLastLearningDao();
    }

    /**
     * Search key with courseId left at 0. It suits queryByUserProductId, which ignores the course.
     */
    public LastLearning(String userId, long productId) {
        this.userId = userId;
        this.productId = productId;
        lastLearningDao = AppDatabaseHelper.getDaoSession().getLastLearningDao();
    }

    public LastLearning(Long id, String userId, long productId, long courseId, long nodeId) {
        Id = id;
        this.userId = userId;
        this.productId = productId;
        this.courseId = courseId;
        this.nodeId = nodeId;
        lastLearningDao = AppDatabaseHelper.getDaoSession().getLastLearningDao();
    }

    /**
     * Unlike the other key constructors, this one also sets learningSubjectId. No query filters on
     * that field.
     */
    public LastLearning(String userId, long productId, long courseId, long learningSubjectId, long nodeId) {
        this.userId = userId;
        this.productId = productId;
        this.courseId = courseId;
        this.learningSubjectId = learningSubjectId;
        this.nodeId = nodeId;
        lastLearningDao = AppDatabaseHelper.getDaoSession().getLastLearningDao();
    }

    public Long getId() {
        return this.Id;
    }

    public void setId(Long Id) {
        this.Id = Id;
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

    public long getNodeId() {
        return nodeId;
    }

    public void setNodeId(long nodeId) {
        this.nodeId = nodeId;
    }

    public void insert() {
        // A record without a positive nodeId is dropped silently, and no rows are deleted either.
        if (nodeId <= 0) {
            return;
        }

        // The time is stamped only when none was set, so a value given through setTimeStamp is
        // kept.
        if (timeStamp == 0) {
            timeStamp = System.currentTimeMillis();
        }

        // The deletes below go through raw SQL and bypass the DAO. Clearing its cache first keeps
        // deleted rows from being returned later as cached entities.
        lastLearningDao.detachAll();
        try {

            // The first matching branch sets the delete scope. For example, with user "u1",
            // product 5, course 7, subjectId 0 and isChuGuo false, the else branch removes the
            // rows with PRODUCT_ID=5, USER_ID='u1' and COURSE_ID=7. The insert then leaves one row
            // for that key.
            if (subjectId > 0) {
                // sqlEscapeString quotes each string and doubles any single quotes in it.
                // String.valueOf turns a null userId or date into the text "null", so the delete
                // then compares against the string 'null' and not SQL NULL. Numbers are
                // concatenated directly.
                lastLearningDao.getDatabase().execSQL("delete from LAST_LEARNING where  PRODUCT_ID=" + productId
                        + " and USER_ID=" + DatabaseUtils.sqlEscapeString(String.valueOf(userId))
                        + " and COURSE_ID=" + courseId
                        + " and SUBJECT_ID=" + subjectId
                        + " and BEGIN_DATE=" + DatabaseUtils.sqlEscapeString(String.valueOf(beginDate))
                        + " and END_DATE=" + DatabaseUtils.sqlEscapeString(String.valueOf(endDate)));

            } else if (isChuGuo) {
                lastLearningDao.getDatabase().execSQL("delete from LAST_LEARNING where  PRODUCT_ID=" + productId
                        + " and USER_ID=" + DatabaseUtils.sqlEscapeString(String.valueOf(userId)));
            } else {
                lastLearningDao.getDatabase().execSQL("delete from LAST_LEARNING where  PRODUCT_ID=" + productId
                        + " and USER_ID=" + DatabaseUtils.sqlEscapeString(String.valueOf(userId))
                        + " and COURSE_ID=" + courseId);
            }
            // insertOrReplace overwrites any row with the same Id. The empty catch hides any
            // failure of the delete or the insert, so the caller is never told that nothing was
            // saved.
            lastLearningDao.insertOrReplace(this);
        } catch (Exception e) {

        }

    }

    /**
     * The filter matches insert's delete: with a positive subjectId it also matches the subject
     * and both dates, and otherwise only user, product and course. isChuGuo is not considered
     * here.
     */
    public LastLearning queryLastLearing() {
        lastLearningDao.detachAll();
        QueryBuilder<LastLearning> queryBuilder = lastLearningDao.queryBuilder();

        if (subjectId > 0) {
            queryBuilder.where(LastLearningDao.Properties.UserId.eq(userId),
                    LastLearningDao.Properties.ProductId.eq(productId),
                    LastLearningDao.Properties.CourseId.eq(courseId),
                    LastLearningDao.Properties.SubjectId.eq(subjectId),
                    LastLearningDao.Properties.BeginDate.eq(beginDate),
                    LastLearningDao.Properties.EndDate.eq(endDate)
            );
        } else {
            queryBuilder.where(LastLearningDao.Properties.UserId.eq(userId),
                    LastLearningDao.Properties.ProductId.eq(productId),
                    LastLearningDao.Properties.CourseId.eq(courseId)
            );
        }

        // forCurrentThread returns a query instance bound to the calling thread. The query has no
        // ORDER BY, so which matching row comes first depends on SQLite.
        List<LastLearning> listBJKM = queryBuilder.build().forCurrentThread().list();
        if (listBJKM.size() > 0) {
            return listBJKM.get(0);
        }

        // On no match, the caller gets its own key object back with nodeId and the other fields
        // unchanged. The only hint that nothing was loaded is that Id may still be null.
        return this;
    }

    /**
     * Filters only on the parameters, never on the instance's fields; the instance supplies the
     * DAO only. The dates are always compared, and the result is a list that may be empty.
     */
    public List<LastLearning> queryLastLearnings(String userId, long productId, long courseId, String beingDate, String endDate) {
        lastLearningDao.detachAll();
        QueryBuilder<LastLearning> queryBuilder = lastLearningDao.queryBuilder();

        queryBuilder.where(LastLearningDao.Properties.UserId.eq(userId),
                LastLearningDao.Properties.ProductId.eq(productId),
                LastLearningDao.Properties.CourseId.eq(courseId),
                LastLearningDao.Properties.BeginDate.eq(beingDate),
                LastLearningDao.Properties.EndDate.eq(endDate)
        );

        List<LastLearning> listBJKM = queryBuilder.build().forCurrentThread().list();
        return listBJKM;
    }

    /**
     * Always matches user, product and course, even when subjectId is set. It returns the first
     * row or this.
     */
    public LastLearning queryLastCourseId() {
        lastLearningDao.detachAll();
        QueryBuilder<LastLearning> queryBuilder = lastLearningDao.queryBuilder();

        queryBuilder.where(LastLearningDao.Properties.UserId.eq(userId),
                LastLearningDao.Properties.ProductId.eq(productId),
                LastLearningDao.Properties.CourseId.eq(courseId)
        );

        List<LastLearning> listBJKM = queryBuilder.build().forCurrentThread().list();
        if (listBJKM.size() > 0) {
            return listBJKM.get(0);
        }

        return this;
    }

    /**
     * Returns the matching row with the largest timeStamp. Because the comparison is strict, ties
     * keep the earlier row. For example, timestamps 100, 300, 300 return the first row stamped
     * 300. When nothing matches it returns this.
     */
    public LastLearning queryLastCourseIdByTimeStamp() {
        lastLearningDao.detachAll();
        QueryBuilder<LastLearning> queryBuilder = lastLearningDao.queryBuilder();

        queryBuilder.where(LastLearningDao.Properties.UserId.eq(userId),
                LastLearningDao.Properties.ProductId.eq(productId),
                LastLearningDao.Properties.CourseId.eq(courseId)
        );

        List<LastLearning> listBJKM = queryBuilder.build().forCurrentThread().list();
        if (listBJKM.size() > 0) {
            LastLearning result = null;
            for (LastLearning item : listBJKM) {
                if (result == null) {
                    result = item;
                } else {
                    if (result.getTimeStamp() < item.getTimeStamp()) {
                        result = item;
                    }
                }
            }
            if (result != null) {
                return result;
            }
        }

        return this;
    }

    /**
     * Matches any course of the product. With no ORDER BY, the returned row is whichever SQLite
     * lists first.
     */
    public LastLearning queryByUserProductId() {
        lastLearningDao.detachAll();
        QueryBuilder<LastLearning> queryBuilder = lastLearningDao.queryBuilder();

        queryBuilder.where(LastLearningDao.Properties.UserId.eq(userId),
                LastLearningDao.Properties.ProductId.eq(productId));

        List<LastLearning> listBJKM = queryBuilder.build().forCurrentThread().list();
        if (listBJKM.size() > 0) {
            return listBJKM.get(0);
        }

        return this;
    }

    /**
     * Searches on the userId argument across every product and course. It returns the newest row,
     * or null when there is none, unlike the methods above that return this.
     */
    public LastLearning queryLastLearningByTime(String userId) {
        if (lastLearningDao == null) {
            return null;
        }

        lastLearningDao.detachAll();
        QueryBuilder<LastLearning> queryBuilder = lastLearningDao.queryBuilder();

        queryBuilder.where(LastLearningDao.Properties.UserId.eq(userId));

        List<LastLearning> listBJKM = queryBuilder.build().forCurrentThread().list();
        if (listBJKM.size() > 0) {
            // The list is sorted newest first, and any null entries go to the end.
            Collections.sort(listBJKM, new Comparator<LastLearning>() {
                @Override
                public int compare(LastLearning o1, LastLearning o2) {
                    if (o1 == null && o2 == null) {
                        return 0;
                    }

                    if (o2 == null) {
                        return -1;
                    }

                    if (o1 == null) {
                        return 1;
                    }

                    // The arguments are reversed to sort in descending order. For example,
                    // compare(o1 stamped 200, o2 stamped 500) gives Long.compare(500, 200) = 1, so
                    // the row stamped 500 sorts first.
                    return Long.compare(o2.timeStamp, o1.timeStamp);
                }
            });

            return listBJKM.get(0);
        }

        return null;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public long getLearningSubjectId() {
        return learningSubjectId;
    }

    public void setLearningSubjectId(long learningSubjectId) {
        this.learningSubjectId = learningSubjectId;
    }

    public long getSubjectId() {
        return subjectId;
    }

    public void setSubjectId(long subjectId) {
        this.subjectId = subjectId;
    }

    public String getBeginDate() {
        return beginDate;
    }

    public void setBeginDate(String beginDate) {
        this.beginDate = beginDate;
    }

    public String getEndDate() {
        return endDate;
    }

    public void setEndDate(String endDate) {
        this.endDate = endDate;
    }

    public String getVideoName() {
        return videoName;
    }

    public void setVideoName(String videoName) {
        this.videoName = videoName;
    }

    public boolean getIsChuGuo() {
        return this.isChuGuo;
    }

    public void setIsChuGuo(boolean isChuGuo) {
        this.isChuGuo = isChuGuo;
    }

    public long getTimeStamp() {
        return timeStamp;
    }

    public void setTimeStamp(long timeStamp) {
        this.timeStamp = timeStamp;
    }

    @Override
    public String toString() {
        // The output includes the DAO reference, so it changes with which constructor built the
        // instance.
        return "LastLearning{" +
                "Id=" + Id +
                ", userId='" + userId + '\'' +
                ", productId=" + productId +
                ", courseId=" + courseId +
                ", learningSubjectId=" + learningSubjectId +
                ", subjectId=" + subjectId +
                ", beginDate='" + beginDate + '\'' +
                ", endDate='" + endDate + '\'' +
                ", videoName='" + videoName + '\'' +
                ", nodeId=" + nodeId +
                ", isChuGuo=" + isChuGuo +
                ", timeStamp=" + timeStamp +
                ", lastLearningDao=" + lastLearningDao +
                '}';
    }
}
