/*
 * Stores DownloadTask2 rows in the downgk_info table and reads them back as maps of column name to
 * value. Each method borrows the shared connection from DbConnectionManager and releases it
 * afterwards, so the database stays open only while some call holds it. The manager is the
 * process-wide singleton built on the same helper that ThreadDaoImpl uses, so both DAOs share one
 * count. Writes run their SQL through the instrumentation wrapper's execSQL and queries through
 * its rawQuery, and every query converts its rows with cursorToMap.
 */
package com.minevan.download.db;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.download.DownloadTask2;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSSQLiteInstrumentation;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

@NBSInstrumented
public class DownloadDaoImpl implements DownloadDao {
    /**
     * Process-wide connection manager; its open count is shared with every other DAO that obtained
     * it through getInstance.
     */
    private DbConnectionManager connections;

    private DownloadDbHelper helper = null;

    public DownloadDaoImpl(Context context) {
        this.helper = DownloadDbHelper.getInstance(context);
        connections = DbConnectionManager.getInstance(helper);
    }

    /**
     * Inserts one row; the 18 values below must stay in the same order as the 18 columns and
     * placeholders in the statement. Any exception, including one from opening the database, is
     * swallowed, so a failed insert gives the caller no signal.
     */
    @Override
    public synchronized void insertTask(DownloadTask2 task) {
        try {
            SQLiteDatabase db = connections.acquireWritableDatabase();
            try {
            // start_time is stamped with the current wall-clock millis instead of being read from
            // the task, so it records when the row was written.
            Object[] objects = {
                    task.getDownId(),
                    task.getDownOwnId(),
                    task.getClassId(),
                    task.getDownStatus(),
                    task.getPath(),
                    task.getAllSize(),
                    task.getFinishedSize(),
                    task.getProgressStatus(),
                    task.getExtra(),
                    task.getLiveId(),
                    task.getGroupId(),
                    task.getUserProductId(),
                    task.getSeasonId(),
                    task.getProductLine(),
                    task.getCourseType(),
                    task.getName(),
                    System.currentTimeMillis(),
                    task.getSubjectId()
            };

            // db is declared as SQLiteDatabase, so for any non-null value this test is false and
            // the else branch sends the statement through NBSSQLiteInstrumentation with the same
            // SQL and arguments; the same pattern repeats in every method below.
            if (!(db instanceof SQLiteDatabase)) {
                db.execSQL("insert into downgk_info(down_id ,down_own_id," +
                        "class_id ,down_status,path,all_size,finished_size," +
                        "progress_status,extra,live_id,group_id,user_product_id," +
                        "season_id,product_line,course_type,name,start_time," +
                        "subject_id) " +
                        "values(?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)", objects);
            } else {
                NBSSQLiteInstrumentation.execSQL((SQLiteDatabase) db, "insert into downgk_info(down_id ,down_own_id," +
                        "class_id ,down_status,path,all_size,finished_size," +
                        "progress_status,extra,live_id,group_id,user_product_id," +
                        "season_id,product_line,course_type,name,start_time," +
                        "subject_id) " +
                        "values(?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)", objects);
            }
            } finally {
                // Runs even when execSQL throws, keeping the reference count balanced with the
                // acquire above.
                connections.release();
            }
        } catch (Exception e) {

        }
    }

    /**
     * Rewrites every mutable column of the row matching both the task's down id and owner id; if
     * no row matches, nothing changes and no error is raised. start_time and subject_id keep their
     * inserted values. Exceptions are swallowed as in insertTask.
     */
    @Override
    public synchronized void updateTask(DownloadTask2 task) {
        try {
            SQLiteDatabase db = connections.acquireWritableDatabase();
            try {
            // The first 14 values fill the SET placeholders in order; the last two, down id then
            // owner id, bind the WHERE clause, so reordering either list pairs values with the
            // wrong columns.
            Object[] objects = {
                    task.getClassId(),
                    task.getDownStatus(),
                    task.getPath(),
                    task.getAllSize(),
                    task.getFinishedSize(),
                    task.getProgressStatus(),
                    task.getExtra(),
                    task.getLiveId(),
                    task.getGroupId(),
                    task.getUserProductId(),
                    task.getSeasonId(),
                    task.getProductLine(),
                    task.getCourseType(),
                    task.getName(),
                    task.getDownId(),
                    task.getDownOwnId()
            };

            if (!(db instanceof SQLiteDatabase)) {
                db.execSQL("update downgk_info set class_id = ?, down_status = " +
                                "?, path = ?, all_size = ?, finished_size = ?, " +
                                "progress_status = ?, extra = ?, live_id = ?, group_id " +
                                "= ?, user_product_id = ?, season_id = ?, product_line = " +
                                "?, course_type = ?, name = ? where down_id = ? and down_own_id = " +
                                "?",
                        objects);
            } else {
                NBSSQLiteInstrumentation.execSQL((SQLiteDatabase) db, "update downgk_info set class_id = ?, down_status = " +
                                "?, path = ?, all_size = ?, finished_size = ?, " +
                                "progress_status = ?, extra = ?, live_id = ?, group_id " +
                                "= ?, user_product_id = ?, season_id = ?, product_line = " +
                                "?, course_type = ?, name = ? where down_id = ? and down_own_id = " +
                                "?",
                        objects);
            }
            } finally {
                connections.release();
            }
        } catch (Exception e) {

        }
    }

    /**
     * Deletes one row per task, matching the task's down id with the supplied userId rather than
     * the task's own owner id. Unlike insert and update, this method is not synchronized and lets
     * exceptions propagate, though the finally still releases the connection. An empty list only
     * acquires and releases.
     */
    @Override
    public void deleteTasks(List<DownloadTask2> tasks, String userId) {
        SQLiteDatabase db = connections.acquireWritableDatabase();
        try {
        Iterator<DownloadTask2> iterator = tasks.iterator();
        while (iterator.hasNext()) {
            DownloadTask2 info = iterator.next();

            Object[] objects = {info.getDownId(), userId};

            if (!(db instanceof SQLiteDatabase)) {
                db.execSQL("delete from downgk_info where down_id = ? and " +
                        "down_own_id = ?", objects);
            } else {
                NBSSQLiteInstrumentation.execSQL((SQLiteDatabase) db, "delete from downgk_info where down_id = ? and " +
                        "down_own_id = ?", objects);
            }
        }
        } finally {
            connections.release();
        }
    }

    /**
     * Returns the row for a down id and owner pair as a map, or null when none exists. If several
     * rows share the pair, the loop keeps overwriting infoMap, so the last row the cursor yields
     * wins.
     */
    @Override
    public Map<String, Object> queryTask(String down_id, String userId) {
        // Synchronized on this, like the write methods, so a lookup cannot interleave with an
        // insert or update made through the same DAO instance.
        synchronized (this) {
            SQLiteDatabase db = connections.acquireReadableDatabase();
            Map<String, Object> infoMap = null;
            Cursor cursor;
            String[] strings = {down_id, userId};
            if (!(db instanceof SQLiteDatabase)) {
                cursor = db.rawQuery("select * from downgk_info where " +
                        "down_id = ? and " +
                        " down_own_id = ?", strings);
            } else {
                cursor = NBSSQLiteInstrumentation.rawQuery((SQLiteDatabase) db, "select * from downgk_info where " +
                        "down_id = ? and " +
                        " down_own_id = ?", strings);
            }

            while (cursor.moveToNext()) {
                infoMap = cursorToMap(cursor);
            }
            connections.release();
            cursor.close();
            return infoMap;
        }

    }

    /**
     * Lists all rows of one owner whose down_status is anything but 5, in the order SQLite returns
     * them; an owner with no rows gives an empty list, never null.
     */
    @Override
    public List<Object> queryActiveByOwner(String userId) {
        SQLiteDatabase db = connections.acquireReadableDatabase();
        List<Object> list = new ArrayList<>();
        Cursor cursor;
        String[] strings = {userId};

        if (!(db instanceof SQLiteDatabase)) {
            // The status literal is concatenated into the SQL text, while the owner id stays a
            // bound argument.
            cursor = db.rawQuery("select * from downgk_info where " +
                    "down_own_id = ? and" +
                    " down_status != " + 5, strings);
        } else {
            cursor = NBSSQLiteInstrumentation.rawQuery((SQLiteDatabase) db, "select * from downgk_info where " +
                    "down_own_id = ? and" +
                    " down_status != " + 5, strings);
        }

        while (cursor.moveToNext()) {
            list.add(cursorToMap(cursor));
        }
        connections.release();
        cursor.close();
        return list;
    }

    /**
     * Same filter as queryActiveByOwner but with the excluded status supplied by the caller; for
     * example status 3 binds the arguments {userId, "3"}.
     */
    @Override
    public List<Object> queryByOwnerExcludingStatus(int status, String userId) {
        SQLiteDatabase db = connections.acquireReadableDatabase();
        List<Object> list = new ArrayList<>();
        Cursor cursor;
        // The status is bound as text; because down_status has integer affinity, SQLite converts
        // the text to a number before comparing, so "3" still matches rows stored as 3.
        String[] strings = {userId, status + ""};

        if (!(db instanceof SQLiteDatabase)) {
            cursor = db.rawQuery("select * from downgk_info where " +
                    "down_own_id = ? " +
                    "and down_status != ?", strings);
        } else {
            cursor = NBSSQLiteInstrumentation.rawQuery((SQLiteDatabase) db, "select * from downgk_info where " +
                    "down_own_id = ? " +
                    "and down_status != ?", strings);
        }

        while (cursor.moveToNext()) {
            list.add(cursorToMap(cursor));
        }
        connections.release();
        cursor.close();
        return list;
    }

    /**
     * Lists one owner's rows whose down_status equals 5, the complement of queryActiveByOwner for
     * that owner; SQLite accepts == as equality.
     */
    @Override
    public List<Object> queryCompletedByOwner(String userId) {
        SQLiteDatabase db = connections.acquireReadableDatabase();
        List<Object> list = new ArrayList<>();

        String[] strings = {userId};
        Cursor cursor;

        if (!(db instanceof SQLiteDatabase)) {
            cursor = db.rawQuery("select * from downgk_info where " +
                    "down_own_id = ?" +
                    " and down_status == " + 5, strings);
        } else {
            cursor = NBSSQLiteInstrumentation.rawQuery((SQLiteDatabase) db, "select * from downgk_info where " +
                    "down_own_id = ?" +
                    " and down_status == " + 5, strings);
        }

        while (cursor.moveToNext()) {
            list.add(cursorToMap(cursor));
        }
        connections.release();
        cursor.close();
        return list;
    }

    /**
     * Returns true only when no row in downgk_info, for any owner, has this class id; the match
     * uses classId alone.
     */
    @Override
    public boolean isUnusedClass(String classId, String userId) {
        SQLiteDatabase db = connections.acquireReadableDatabase();
        List list = new ArrayList<>();
        Cursor cursor;
        String[] strings = {classId};


        if (!(db instanceof SQLiteDatabase)) {
            cursor = db.rawQuery("select * from downgk_info where class_id =?", strings);
        } else {
            cursor = NBSSQLiteInstrumentation.rawQuery((SQLiteDatabase) db, "select * from downgk_info where class_id =?", strings);
        }

        while (cursor.moveToNext()) {
            list.add(cursorToMap(cursor));
        }
        connections.release();
        cursor.close();
        return list.size() == 0 ? true : false;
    }

    /**
     * Returns every row with this class id across all owners, converted by cursorToMap; the list
     * is empty when none match.
     */
    @Override
    public List<Object> queryByClassId(String classId) {
        SQLiteDatabase db = connections.acquireReadableDatabase();
        List<Object> list = new ArrayList<>();
        String[] strings = {classId};
        Cursor cursor;

        if (!(db instanceof SQLiteDatabase)) {
            cursor = db.rawQuery("select * from downgk_info where class_id =?", strings);
        } else {
            cursor = NBSSQLiteInstrumentation.rawQuery((SQLiteDatabase) db, "select * from downgk_info where class_id =?", strings);
        }
        while (cursor.moveToNext()) {
            list.add(cursorToMap(cursor));
        }
        connections.release();
        cursor.close();
        return list;
    }

    /**
     * Copies one cursor row into a new map keyed by column name, except start_time, which is
     * stored under startDownLoadTime. Each value is read with a getter of a fixed type, for
     * example sizes and user_product_id as long and live_id as int. subject_id and is_user_pause
     * are not copied. The cursor must already sit on a row.
     */
    private Map<String, Object> cursorToMap(Cursor cursor) {
        Map<String, Object> map = new HashMap<>();
        map.put("_id", cursor.getInt(cursor.getColumnIndex("_id")));
        map.put("down_id", cursor.getString(cursor.getColumnIndex("down_id")));
        map.put("class_id", cursor.getString(cursor.getColumnIndex("class_id")));
        map.put("down_status", cursor.getInt(cursor.getColumnIndex("down_status")));
        map.put("path", cursor.getString(cursor.getColumnIndex("path")));
        map.put("all_size", cursor.getLong(cursor.getColumnIndex("all_size")));
        map.put("finished_size", cursor.getLong(cursor.getColumnIndex("finished_size")));
        map.put("progress_status", cursor.getInt(cursor.getColumnIndex("progress_status")));
        map.put("down_own_id", cursor.getString(cursor.getColumnIndex("down_own_id")));
        map.put("extra", cursor.getString(cursor.getColumnIndex("extra")));
        map.put("live_id", cursor.getInt(cursor.getColumnIndex("live_id")));
        map.put("group_id", cursor.getInt(cursor.getColumnIndex("group_id")));
        map.put("user_product_id", cursor.getLong(cursor.getColumnIndex("user_product_id")));
        map.put("season_id", cursor.getInt(cursor.getColumnIndex("season_id")));
        map.put("product_line", cursor.getInt(cursor.getColumnIndex("product_line")));
        map.put("course_type", cursor.getInt(cursor.getColumnIndex("course_type")));
        map.put("name", cursor.getString(cursor.getColumnIndex("name")));
        // The key differs from the column name; callers reading the start time must use
        // startDownLoadTime.
        map.put("startDownLoadTime", cursor.getLong(cursor.getColumnIndex("start_time")));
        return map;
    }


}
