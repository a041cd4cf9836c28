/*
 * Stores and reads video study records in a greenDAO table, one row per user, product, course and
 * path, so that saving does not lower the stored progress. Both insert paths read what is already
 * stored first. The batch insert compares in memory with the course's rows. The single insert goes
 * through getStudyRecord, which raises the incoming progress to the stored one when that is
 * higher. The three queryStudyRecord overloads first check sqlite_master through
 * studyRecordTableExits, and return an empty list or a blank record when the table is absent.
 */
package com.ixleria.android.model;

import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import com.ixleria.android.database.AppDatabaseHelper;
import com.ixleria.android.greendao.StudyRecordDao;
import com.ixleria.android.greendao.StudyRecordDao.Properties;
import com.ixleria.android.utils.XLog;
import com.ixleria.android.utils.download.CrashReporter;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSSQLiteInstrumentation;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.query.Query;
import org.greenrobot.greendao.query.QueryBuilder;

@NBSInstrumented
public class StudyRecordDataSource {

    /**
     * DAO taken from the shared session once, at construction; every query and write in this class
     * goes through it.
     */
    private StudyRecordDao dao;

    public StudyRecordDataSource() {
        dao = AppDatabaseHelper.getDaoSession().getStudyRecordDao();
    }

    /**
     * 批量插入
     */
    public void insert(String userId, long userProductId,long courseId, List<StudyRecord> stdList) {
        // Merges a batch against the stored records for one user, product and course. Progress
        // strings are parsed as floats. A null or non-numeric value throws, and the catch then
        // drops the whole batch, logging and reporting the error.
        try {

            // Stored rows for this user, product and course, or an empty list when the table is
            // missing; this call sleeps 150 ms before it reads.
            List<StudyRecord> oldStudyRecordStdList = queryStudyRecord(userId, userProductId,courseId);
            // Maps pathId to stored progress; if two stored rows share a pathId, the later one
            // wins.
            Map<Long, String> map = new HashMap<Long, String>();
            //循环所以的。
            for (StudyRecord s : oldStudyRecordStdList) {
                map.put(s.getPathId(), s.getProcess());
            }
            List<Long> nodeIds = new ArrayList<>();
            List<StudyRecord> updatedStudyRecordStdList = new ArrayList<>();
            // An incoming record with no stored progress is left as it is and is still inserted
            // below. A match keeps the higher progress: stored "30.5" with incoming "20" sets the
            // incoming record to "30.5", while incoming "50" stays "50".
            for (StudyRecord s : stdList) {
                String process = map.get(s.getPathId());
                if (TextUtils.isEmpty(process)) {
                    continue;
                } else {
                    nodeIds.add(s.getPathId());
                    float f = Float.valueOf(s.getProcess());
                    float oldF = Float.valueOf(process);
                    if (oldF > f) {
                        s.setProcess(process);
                    }
                }
            }

            // Collects the stored rows that an incoming record replaces, so they are deleted
            // before the batch is written.
            for (StudyRecord s : oldStudyRecordStdList) {
                if (nodeIds.contains(s.getPathId())) {
                    updatedStudyRecordStdList.add(s);
                }
            }
            // Delete and insert each run in their own transaction. Every incoming record is
            // written, matched or not, and insertOrReplace overwrites a row with the same key.
            dao.deleteInTx(updatedStudyRecordStdList);
            dao.insertOrReplaceInTx(stdList);
        } catch (Exception e) {
            e.printStackTrace();
            XLog.error(XLog.DATABASE_TAG, e.toString());
            CrashReporter.reportRequestError(e);
        }
    }

    /**
     * Returns the rows for one user, product and course. It returns an empty list when the table
     * is missing or the query throws. The query is built on each call and bound to the calling
     * thread through forCurrentThread.
     */
    public List<StudyRecord> queryStudyRecord(String userId, long userProcuctId, long courseId) {
        List<StudyRecord> studys = new ArrayList<>();
        // 检查当前表是否存在，若不存在，则返回空列表
        if (!studyRecordTableExits())
            return studys;
        try {
            // Blocks the calling thread for 150 ms before every read; an interrupt is printed and
            // the read still proceeds.
            Thread.sleep(150);
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
        QueryBuilder<StudyRecord> queryBuilder = dao.queryBuilder();
        queryBuilder.where(Properties.UserId.eq(userId), Properties.UserProductId.eq(userProcuctId), Properties.CourseId.eq(courseId));
        Query<StudyRecord> query = queryBuilder.build();
        try {
            // 以数据库会话为锁，串行化查询
            synchronized (AppDatabaseHelper.getDaoSession()){
                studys = query.forCurrentThread().list();
            }
        } catch (Exception e) {
            XLog.error(XLog.DATABASE_TAG, e.toString());
            CrashReporter.reportRequestError(e);
        }
        return studys;
    }

    /**
     * Same as the course query, but across all courses of the product, and without the session
     * lock around the read.
     */
    public List<StudyRecord> queryStudyRecord(String userId, long userProcuctId){
        List<StudyRecord> studys = new ArrayList<>();
        // 检查当前表是否存在，若不存在，则返回空列表
        if (!studyRecordTableExits())
            return studys;
        try {
            Thread.sleep(150);
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
        QueryBuilder<StudyRecord> queryBuilder = dao.queryBuilder();
        queryBuilder.where(Properties.UserId.eq(userId), Properties.UserProductId.eq(userProcuctId));
        Query<StudyRecord> query = queryBuilder.build();
        try {
            studys = query.forCurrentThread().list();
        } catch (Exception e) {
            XLog.error(XLog.DATABASE_TAG, e.toString());
            CrashReporter.reportRequestError(e);
        }
        return studys;
    }
    /**
     * 获取视频播放学习记录
     *
     * @param userId        用户id
     * @param userProcuctId 课程Id
     * @param courseId      子课程id
     */
    public StudyRecord queryStudyRecord(String userId, long userProcuctId, long courseId, long nodeId) {
        // The result is never null: a missing table, a failed query and no match all return a new,
        // empty StudyRecord.
        List<StudyRecord> studys = new ArrayList<>();
        // 检查当前表是否存在，若不存在，则返回空记录
        if (!studyRecordTableExits())
            return new StudyRecord();

        QueryBuilder<StudyRecord> queryBuilder = dao.queryBuilder();
        queryBuilder.where(Properties.UserId.eq(userId), Properties.UserProductId.eq(userProcuctId),
                Properties.CourseId.eq(courseId), Properties.PathId.eq(nodeId));
        Query<StudyRecord> query = queryBuilder.build();
        try {
            studys = query.forCurrentThread().list();
        } catch (Exception e) {
            XLog.error(XLog.DATABASE_TAG, e.toString());
            CrashReporter.reportRequestError(e);
        }
        // If several rows share the four keys, only the first is returned.
        if (studys.size() > 0)
            return studys.get(0);
        return new StudyRecord();
    }


    /**
     * 检查StudyRecord数据表格是否存在
     */
    public static boolean studyRecordTableExits() {
        // Looks up the table by name in sqlite_master; a non-empty cursor means it exists. A plain
        // SQLiteDatabase is routed through NBSSQLiteInstrumentation, and any other Database calls
        // rawQuery itself. The finally block closes the cursor on every path.
        Database base;
        Cursor cursor = null;
        boolean result = false;
        try {
            base = AppDatabaseHelper.getDaoSession().getDatabase();
            if (!((Object) base instanceof SQLiteDatabase)) {
                cursor = base.rawQuery("select * from sqlite_master where name='STUDY_RECORD'", null);
            } else {
                cursor = NBSSQLiteInstrumentation.rawQuery((SQLiteDatabase) (Object) base,
                        "select * from sqlite_master where name='STUDY_RECORD'", null);
            }
            if (cursor.getCount() != 0) {
                result = true;
            }
        } catch (Exception e) {
            // 查询失败时视为表不存在
        } finally {
            if (cursor != null)
                cursor.close();
        }
        return result;
    }

    /**
     * Saves one record: it first raises the record's progress to the stored value when that is
     * higher, then replaces the stored row. Errors are printed, logged and reported, not thrown.
     */
    public void insert(StudyRecord std) {
        try {
            // 以数据库会话为锁，串行化读写
            synchronized (AppDatabaseHelper.getDaoSession()){
                // Runs before the delete, while the old row can still be read. After the delete,
                // the stored progress would be gone.
                std = getStudyRecord(std);
                Database db = dao.getDatabase();
                // sqlEscapeString wraps the id in quotes and escapes embedded quotes, and a null
                // id is written as SQL null. The numeric keys are appended directly.
                String userIdValue = std.getUserId() == null ? "null" : DatabaseUtils.sqlEscapeString(std.getUserId());
                String sql = "delete from " + dao.getTablename() + " where USER_ID=" + userIdValue
                        + "  and USER_PRODUCT_ID=" + std.getUserProductId()
                        + "  and COURSE_ID=" + std.getCourseId()
                        + "  and PATH_ID=" + std.getPathId();
                // A plain SQLiteDatabase goes through the instrumentation wrapper; any other
                // Database runs the statement itself.
                if(!((Object) db instanceof SQLiteDatabase)){
                    db.execSQL(sql);
                }else{
                    NBSSQLiteInstrumentation.execSQL((SQLiteDatabase) (Object) db,sql);

                }

                // When the delete removed the row, this second call finds no match and returns std
                // as it is.
                dao.insertOrReplace(getStudyRecord(std));
            }
        } catch (Exception e) {
            e.printStackTrace();
            XLog.error(XLog.DATABASE_TAG, e.toString());
            CrashReporter.reportRequestError(e);
        }
    }

    /**
     * Raises std's progress to the stored one for the same four keys and returns the same std
     * object, changed in place; no match leaves it untouched. Example: stored "80" with incoming
     * "45" makes std "80", while incoming "90" stays "90". Float.valueOf throws on a null or
     * non-numeric progress, and nothing here catches it or checks that the table exists.
     */
    public StudyRecord getStudyRecord(StudyRecord std) {
        QueryBuilder<StudyRecord> queryBuilder = dao.queryBuilder();
        queryBuilder.where(Properties.UserId.eq(std.getUserId()), Properties.UserProductId.eq(std.getUserProductId())
                , Properties.CourseId.eq(std.getCourseId()), Properties.PathId.eq(std.getPathId()));
        Query<StudyRecord> query = queryBuilder.build();
        List<StudyRecord> list = query.forCurrentThread().list();
        if (list == null || list.size() == 0) {
            return std;
        } else {
            StudyRecord old = list.get(0);
            float session = Float.valueOf(old.getProcess());
            float cut = Float.valueOf(std.getProcess());
            if (cut < session) {
                std.setProcess(old.getProcess());
            }
            return std;
        }
    }
}
