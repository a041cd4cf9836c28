/*
 * Maps LiveBean objects to rows of the LIVE_BEAN table with greenDAO. createTable and dropTable
 * manage the schema, the two bindValues overloads write an entity's fields into a prepared
 * statement, and the readEntity overloads turn a cursor row back into a LiveBean. All four paths
 * share one column order, fixed by the ordinals in Properties: ordinal n is cursor column offset +
 * n and statement parameter n + 1. The table has no primary key, and every key hook returns null,
 * so hasKey is always false. Schema statements on a plain SQLiteDatabase go through
 * NBSSQLiteInstrumentation.execSQL instead of the Database's own execSQL.
 */
package com.ixleria.android.greendao;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import com.ixleria.android.course.live.model.LiveBean;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSSQLiteInstrumentation;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

/**
 * DAO for table "LIVE_BEAN".
*/
@NBSInstrumented
public class LiveBeanDao extends AbstractDao<LiveBean, Void> {

    /**
     * Table name constant; the SQL in createTable and dropTable spells LIVE_BEAN out again rather
     * than using it, so a rename has to touch all three places.
     */
    public static final String TABLENAME = "LIVE_BEAN";

    /**
     * Properties of entity LiveBean.<br/>
     * Can be used for referencing column names.
    */
    public static class Properties {
        /**
         * The first argument is the ordinal, which must match the column's position in createTable
         * and its offset in readEntity; the false flag marks a non-key column, and it is false for
         * all 22 properties here.
         */
        public final static Property ConsumerType = new Property(0, int.class, "consumerType", false, "CONSUMER_TYPE");
        public final static Property EndTime = new Property(1, long.class, "endTime", false, "END_TIME");
        public final static Property ActualEndTime = new Property(2, long.class, "actualEndTime", false, "ACTUAL_END_TIME");
        public final static Property Free = new Property(3, boolean.class, "free", false, "FREE");
        /**
         * The id field is an ordinary INTEGER NOT NULL column, not a key, so nothing in the schema
         * stops two rows from sharing an id.
         */
        public final static Property Id = new Property(4, int.class, "id", false, "ID");
        public final static Property Name = new Property(5, String.class, "name", false, "NAME");
        public final static Property StartTime = new Property(6, long.class, "startTime", false, "START_TIME");
        public final static Property Status = new Property(7, int.class, "status", false, "STATUS");
        public final static Property SupportReplay = new Property(8, boolean.class, "supportReplay", false, "SUPPORT_REPLAY");
        public final static Property TeacherName = new Property(9, String.class, "teacherName", false, "TEACHER_NAME");
        public final static Property IsChecked = new Property(10, boolean.class, "isChecked", false, "IS_CHECKED");
        public final static Property IsDownload = new Property(11, boolean.class, "isDownload", false, "IS_DOWNLOAD");
        public final static Property LType = new Property(12, int.class, "lType", false, "L_TYPE");
        public final static Property PushFlowType = new Property(13, int.class, "pushFlowType", false, "PUSH_FLOW_TYPE");
        public final static Property IsExpanded = new Property(14, boolean.class, "isExpanded", false, "IS_EXPANDED");
        public final static Property ReplayType = new Property(15, int.class, "replayType", false, "REPLAY_TYPE");
        public final static Property SubLiveId = new Property(16, int.class, "subLiveId", false, "SUB_LIVE_ID");
        public final static Property GroupId = new Property(17, int.class, "groupId", false, "GROUP_ID");
        public final static Property StudyProgress = new Property(18, String.class, "studyProgress", false, "STUDY_PROGRESS");
        public final static Property UserProductId = new Property(19, long.class, "userProductId", false, "USER_PRODUCT_ID");
        public final static Property CourseType = new Property(20, int.class, "courseType", false, "COURSE_TYPE");
        public final static Property UserId = new Property(21, String.class, "userId", false, "USER_ID");
    }


    /**
     * Both arguments go straight to AbstractDao; this class adds no state of its own.
     */
    public LiveBeanDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        // With ifNotExists true, creating an existing LIVE_BEAN becomes a no-op; with false,
        // SQLite reports an error if the table is already there.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // Primitive fields, booleans included, become INTEGER NOT NULL and the four String fields
        // become nullable TEXT. This column order is what readEntity's offsets and bindValues'
        // parameter indexes assume, so columns must only be added or moved together with those
        // methods.
        String tableSql = "CREATE TABLE " + constraint + "\"LIVE_BEAN\" (" +
                "\"CONSUMER_TYPE\" INTEGER NOT NULL ," + // 0: consumerType
                "\"END_TIME\" INTEGER NOT NULL ," + // 1: endTime
                "\"ACTUAL_END_TIME\" INTEGER NOT NULL ," + // 2: actualEndTime
                "\"FREE\" INTEGER NOT NULL ," + // 3: free
                "\"ID\" INTEGER NOT NULL ," + // 4: id
                "\"NAME\" TEXT," + // 5: name
                "\"START_TIME\" INTEGER NOT NULL ," + // 6: startTime
                "\"STATUS\" INTEGER NOT NULL ," + // 7: status
                "\"SUPPORT_REPLAY\" INTEGER NOT NULL ," + // 8: supportReplay
                "\"TEACHER_NAME\" TEXT," + // 9: teacherName
                "\"IS_CHECKED\" INTEGER NOT NULL ," + // 10: isChecked
                "\"IS_DOWNLOAD\" INTEGER NOT NULL ," + // 11: isDownload
                "\"L_TYPE\" INTEGER NOT NULL ," + // 12: lType
                "\"PUSH_FLOW_TYPE\" INTEGER NOT NULL ," + // 13: pushFlowType
                "\"IS_EXPANDED\" INTEGER NOT NULL ," + // 14: isExpanded
                "\"REPLAY_TYPE\" INTEGER NOT NULL ," + // 15: replayType
                "\"SUB_LIVE_ID\" INTEGER NOT NULL ," + // 16: subLiveId
                "\"GROUP_ID\" INTEGER NOT NULL ," + // 17: groupId
                "\"STUDY_PROGRESS\" TEXT," + // 18: studyProgress
                "\"USER_PRODUCT_ID\" INTEGER NOT NULL ," + // 19: userProductId
                "\"COURSE_TYPE\" INTEGER NOT NULL ," + // 20: courseType
                "\"USER_ID\" TEXT);"; // 21: userId
        // When db is itself an android SQLiteDatabase, the statement goes through
        // NBSSQLiteInstrumentation.execSQL; any other Database implementation runs it through its
        // own execSQL.
        if (!((Object) db instanceof SQLiteDatabase)) {
            db.execSQL(tableSql);
        } else {
            NBSSQLiteInstrumentation.execSQL((SQLiteDatabase) (Object) db, tableSql);
        }
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        // With ifExists false, dropping a table that is absent raises an SQLite error; the
        // dispatch below works the same way as in createTable.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"LIVE_BEAN\"";
        if (!((Object) db instanceof SQLiteDatabase)) {
            db.execSQL(sql);
        } else {
            NBSSQLiteInstrumentation.execSQL((SQLiteDatabase) (Object) db, sql);
        }
    }

    /** @inheritdoc */
    @Override
    protected final void bindValues(DatabaseStatement stmt, LiveBean entity) {
        // The statement is reused across entities, and null strings below are skipped rather than
        // bound. Without this clear, a null name would keep the previous entity's value; after it,
        // an unbound parameter is written as NULL.
        stmt.clearBindings();
        stmt.bindLong(1, entity.getConsumerType());
        stmt.bindLong(2, entity.getEndTime());
        stmt.bindLong(3, entity.getActualEndTime());
        // Booleans are stored as 1 or 0; readEntity reverses this with getShort != 0, so any
        // nonzero stored value reads back as true.
        stmt.bindLong(4, entity.getFree() ? 1L: 0L);
        stmt.bindLong(5, entity.getId());
 
        // Strings are bound only when non-null. The parameter index is the ordinal plus one, so
        // name (ordinal 5) is parameter 6.
        String name = entity.getName();
        if (name != null) {
            stmt.bindString(6, name);
        }
        stmt.bindLong(7, entity.getStartTime());
        stmt.bindLong(8, entity.getStatus());
        stmt.bindLong(9, entity.getSupportReplay() ? 1L: 0L);
 
        String teacherName = entity.getTeacherName();
        if (teacherName != null) {
            stmt.bindString(10, teacherName);
        }
        stmt.bindLong(11, entity.getIsChecked() ? 1L: 0L);
        stmt.bindLong(12, entity.getIsDownload() ? 1L: 0L);
        stmt.bindLong(13, entity.getLType());
        stmt.bindLong(14, entity.getPushFlowType());
        stmt.bindLong(15, entity.getIsExpanded() ? 1L: 0L);
        stmt.bindLong(16, entity.getReplayType());
        stmt.bindLong(17, entity.getSubLiveId());
        stmt.bindLong(18, entity.getGroupId());
 
        String studyProgress = entity.getStudyProgress();
        if (studyProgress != null) {
            stmt.bindString(19, studyProgress);
        }
        // userProductId is one of four long columns, along with endTime, actualEndTime and
        // startTime; the other numeric fields are ints widened by bindLong.
        stmt.bindLong(20, entity.getUserProductId());
        stmt.bindLong(21, entity.getCourseType());
 
        // userId is the last column and parameter 22; its TEXT column allows NULL, so a missing
        // user id is stored as NULL.
        String userId = entity.getUserId();
        if (userId != null) {
            stmt.bindString(22, userId);
        }
    }

    /** @inheritdoc */
    @Override
    protected final void bindValues(SQLiteStatement stmt, LiveBean entity) {
        // Same binding as the DatabaseStatement overload, but for a raw android SQLiteStatement;
        // the two must change together whenever a column is added or reordered.
        stmt.clearBindings();
        stmt.bindLong(1, entity.getConsumerType());
        stmt.bindLong(2, entity.getEndTime());
        stmt.bindLong(3, entity.getActualEndTime());
        stmt.bindLong(4, entity.getFree() ? 1L: 0L);
        stmt.bindLong(5, entity.getId());
 
        String name = entity.getName();
        if (name != null) {
            stmt.bindString(6, name);
        }
        stmt.bindLong(7, entity.getStartTime());
        stmt.bindLong(8, entity.getStatus());
        stmt.bindLong(9, entity.getSupportReplay() ? 1L: 0L);
 
        String teacherName = entity.getTeacherName();
        if (teacherName != null) {
            stmt.bindString(10, teacherName);
        }
        stmt.bindLong(11, entity.getIsChecked() ? 1L: 0L);
        stmt.bindLong(12, entity.getIsDownload() ? 1L: 0L);
        stmt.bindLong(13, entity.getLType());
        stmt.bindLong(14, entity.getPushFlowType());
        stmt.bindLong(15, entity.getIsExpanded() ? 1L: 0L);
        stmt.bindLong(16, entity.getReplayType());
        stmt.bindLong(17, entity.getSubLiveId());
        stmt.bindLong(18, entity.getGroupId());
 
        String studyProgress = entity.getStudyProgress();
        if (studyProgress != null) {
            stmt.bindString(19, studyProgress);
        }
        stmt.bindLong(20, entity.getUserProductId());
        stmt.bindLong(21, entity.getCourseType());
 
        String userId = entity.getUserId();
        if (userId != null) {
            stmt.bindString(22, userId);
        }
    }

    /**
     * With no primary key there is nothing to read, so this returns null for every row.
     */
    @Override
    public Void readKey(Cursor cursor, int offset) {
        return null;
    }    

    /** @inheritdoc */
    @Override
    public LiveBean readEntity(Cursor cursor, int offset) {
        // Field i is read from column offset + i. With offset 0 the row starts at column 0; with
        // offset 3, consumerType comes from column 3 and userId from column 24. Nullable TEXT
        // columns are checked with isNull first, while NOT NULL numeric columns are read directly.
        LiveBean entity = new LiveBean(
            cursor.getInt(offset + 0), // consumerType
            cursor.getLong(offset + 1), // endTime
            cursor.getLong(offset + 2), // actualEndTime
            cursor.getShort(offset + 3) != 0, // free
            cursor.getInt(offset + 4), // id
            cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5), // name
            cursor.getLong(offset + 6), // startTime
            cursor.getInt(offset + 7), // status
            cursor.getShort(offset + 8) != 0, // supportReplay
            cursor.isNull(offset + 9) ? null : cursor.getString(offset + 9), // teacherName
            cursor.getShort(offset + 10) != 0, // isChecked
            cursor.getShort(offset + 11) != 0, // isDownload
            cursor.getInt(offset + 12), // lType
            cursor.getInt(offset + 13), // pushFlowType
            cursor.getShort(offset + 14) != 0, // isExpanded
            cursor.getInt(offset + 15), // replayType
            cursor.getInt(offset + 16), // subLiveId
            cursor.getInt(offset + 17), // groupId
            cursor.isNull(offset + 18) ? null : cursor.getString(offset + 18), // studyProgress
            cursor.getLong(offset + 19), // userProductId
            cursor.getInt(offset + 20), // courseType
            cursor.isNull(offset + 21) ? null : cursor.getString(offset + 21) // userId
        );
        return entity;
    }
     
    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, LiveBean entity, int offset) {
        // Refills an existing LiveBean from the same column layout as the constructor overload,
        // one setter per ordinal. A NULL TEXT column sets its field to null rather than leaving
        // the old value in place.
        entity.setConsumerType(cursor.getInt(offset + 0));
        entity.setEndTime(cursor.getLong(offset + 1));
        entity.setActualEndTime(cursor.getLong(offset + 2));
        entity.setFree(cursor.getShort(offset + 3) != 0);
        entity.setId(cursor.getInt(offset + 4));
        entity.setName(cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5));
        entity.setStartTime(cursor.getLong(offset + 6));
        entity.setStatus(cursor.getInt(offset + 7));
        entity.setSupportReplay(cursor.getShort(offset + 8) != 0);
        entity.setTeacherName(cursor.isNull(offset + 9) ? null : cursor.getString(offset + 9));
        entity.setIsChecked(cursor.getShort(offset + 10) != 0);
        entity.setIsDownload(cursor.getShort(offset + 11) != 0);
        entity.setLType(cursor.getInt(offset + 12));
        entity.setPushFlowType(cursor.getInt(offset + 13));
        entity.setIsExpanded(cursor.getShort(offset + 14) != 0);
        entity.setReplayType(cursor.getInt(offset + 15));
        entity.setSubLiveId(cursor.getInt(offset + 16));
        entity.setGroupId(cursor.getInt(offset + 17));
        entity.setStudyProgress(cursor.isNull(offset + 18) ? null : cursor.getString(offset + 18));
        entity.setUserProductId(cursor.getLong(offset + 19));
        entity.setCourseType(cursor.getInt(offset + 20));
        entity.setUserId(cursor.isNull(offset + 21) ? null : cursor.getString(offset + 21));
     }
    
    /**
     * No key column exists, so the row id SQLite returns from an insert is discarded and the
     * entity is left unchanged.
     */
    @Override
    protected final Void updateKeyAfterInsert(LiveBean entity, long rowId) {
        return null;
    }
    
    /**
     * getKey below returns null for every entity, so this is always false.
     */
    @Override
    public boolean hasKey(LiveBean entity) {
        return getKey(entity) != null;
    }

    /**
     * Returns null even for a non-null entity, because LiveBean rows carry no key.
     */
    @Override
    public Void getKey(LiveBean entity) {
        return null;
    }

    /** @inheritdoc */
    @Override    
    protected final boolean isEntityUpdateable() {
        // Always true; the setter-based readEntity relies on LiveBean being mutable.
        return true;
    }

}
