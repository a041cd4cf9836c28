/*
 * Keeps live-session study progress per user, product and live id, so that saved progress is not
 * lowered. The single and batch inserts both read the user's stored rows for the product through
 * queryStudyRecord. They compare progress as floats, then delete the old row before writing the
 * new one. Reads return an empty list when studyRecordLiveTableExits finds no table; otherwise
 * query errors reach the caller. Insert failures are only printed, so a failed save leaves nothing
 * but a stack trace.
 */
package com.ixleria.android.model;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import com.ixleria.android.database.AppDatabaseHelper;
import com.ixleria.android.greendao.StudyRecord_LiveDao;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSSQLiteInstrumentation;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.query.Query;
import org.greenrobot.greendao.query.QueryBuilder;
import org.greenrobot.greendao.query.WhereCondition;

@NBSInstrumented
public class StudyRecordDataSource_Live {

    /**
     * DAO from the shared session, used by every query and write here.
     */
    private StudyRecord_LiveDao dao;
    private Query<StudyRecord_Live> query;

    public StudyRecordDataSource_Live() {
        dao = AppDatabaseHelper.getDaoSession().getStudyRecordLiveDao();
    }

    /**
     * 插入
     *
     * @param std
     */
    public void insert(StudyRecord_Live std) {
        // Saves one record unless the stored progress is higher. Example: stored "60" with
        // incoming "40" sets std to "60" and writes nothing, so only the caller's object changes;
        // incoming "70" deletes the stored row and inserts std.
        try {
            List<StudyRecord_Live> list = queryStudyRecord(std.getUserId(),
                    std.getUserProductId());
            Map<Integer, String> map = new HashMap<Integer, String>();
            StudyRecord_Live record = null;
            // Stops at the first stored row with the same live id, so the map holds that id only
            // when record is set.
            for (StudyRecord_Live s : list) {
                map.put(s.getLiveId(), s.getProcess());
                if(s.getLiveId()== std.getLiveId()){
                    record = s;
                    break;
                }
            }
            // A null or non-numeric progress throws here, and the catch drops the save.
            if (map.containsKey(std.getLiveId())) {
                String process = map.get(std.getLiveId());
                float f =Float.valueOf(std.getProcess());
                float oldF = Float.valueOf(process);
                if(oldF > f)
                    std.setProcess(process);
                else {
                    dao.deleteInTx(new StudyRecord_Live[]{record});
                    dao.insertOrReplace(std);
                }
            } else {
                // No stored row for this live id, so the record is written as it is.
                dao.insertOrReplace(std);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 批量插入
     */
    public void insert(String userId, long userProductId,List<StudyRecord_Live> stdLiveList) {
            // Same merge as the video batch insert, keyed by live id within one user and product.
            // Matched records take the higher progress, their stored rows are deleted, and the
            // whole batch is written. Any exception, including a null or non-numeric progress,
            // drops the whole batch and only prints a trace.
            try {
            List<StudyRecord_Live> oldStudyLiveRecordStdList = queryStudyRecord(userId, userProductId);
            Map<Integer, String> map = new HashMap<Integer, String>();
            //循环所以的。
            for (StudyRecord_Live s : oldStudyLiveRecordStdList) {
                map.put(s.getLiveId(), s.getProcess());
            }

            List<Integer> liveIds = new ArrayList<>();
            List<StudyRecord_Live> updatedStudyRecordStdList = new ArrayList<>();
            for (StudyRecord_Live s : stdLiveList) {
                String process = map.get(s.getLiveId());
                if (TextUtils.isEmpty(process)) {
                    continue;
                } else {
                    liveIds.add(s.getLiveId());
                    float f = Float.valueOf(s.getProcess());
                    float oldF = Float.valueOf(process);
                    if (oldF > f) {
                        s.setProcess(process);
                    }

                }
            }
            // Stored rows to remove before the batch goes in; unmatched incoming records are
            // inserted as well.
            for (StudyRecord_Live s : oldStudyLiveRecordStdList) {
                if (liveIds.contains(s.getLiveId())) {
                    updatedStudyRecordStdList.add(s);
                }
            }
            dao.deleteInTx(updatedStudyRecordStdList);
            dao.insertOrReplaceInTx(stdLiveList);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 获取直播播放学习记录
     *
     * @param userId        用户id
     * @param userProcuctId 产品id
     */
    public List<StudyRecord_Live> queryStudyRecord(String userId, long userProcuctId) {
        // There is no try here, so a failing query throws to the caller, where both insert methods
        // catch it. Unlike the video queries, there is no sleep and no session lock.
        List<StudyRecord_Live> studys = new ArrayList<>();
        // 判断当前表是否存在，如果不存在返回空列表
        if (!studyRecordLiveTableExits())
            return studys;
        QueryBuilder<StudyRecord_Live> queryBuilder = dao.queryBuilder();
        queryBuilder.where(StudyRecord_LiveDao.Properties.UserId.eq(userId), StudyRecord_LiveDao.Properties.UserProductId.eq(userProcuctId));
        Query<StudyRecord_Live> userProductQuery = queryBuilder.build();
        studys = userProductQuery.list();
        return studys;
    }


    /**
     * 获取用户的直播播放学习记录
     */
    public List<StudyRecord_Live> queryStudyRecord(String userId) {
        // Returns the user's live records across all products, or an empty list when the table is
        // missing.
        List<StudyRecord_Live> studys = new ArrayList<>();
        // 判断当前表是否存在，如果不存在返回空列表
        if (!studyRecordLiveTableExits())
            return studys;
        QueryBuilder<StudyRecord_Live> queryBuilder = dao.queryBuilder();
        // The empty WhereCondition array adds no further conditions, so only the user id filters.
        queryBuilder.where(StudyRecord_LiveDao.Properties.UserId.eq(userId), new WhereCondition[0]);
        Query<StudyRecord_Live> userQuery = queryBuilder.build();
        studys = userQuery.list();
        return studys;
    }


    /**
     * 检查关于学习记录的表是否存在
     */
    public static boolean studyRecordLiveTableExits() {
        // Same sqlite_master check as for the video table, using the live table's name; the
        // finally block closes the cursor.
        Database base;
        Cursor cursor = null;
        boolean result = false;
        try {
            base = AppDatabaseHelper.getDaoSession().getDatabase();
            if (!((Object) base instanceof SQLiteDatabase)) {
                cursor = base.rawQuery("select * from sqlite_master where name='STUDY_RECORD__LIVE'", null);
            } else {
                cursor = NBSSQLiteInstrumentation.rawQuery((SQLiteDatabase) (Object) base,
                        "select * from sqlite_master where name='STUDY_RECORD__LIVE'", null);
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
}
