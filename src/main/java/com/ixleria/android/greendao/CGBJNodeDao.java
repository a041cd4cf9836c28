/*
 * Maps CGBJNode entities to the CGBJNODE SQLite table for greenDAO. The Properties table fixes
 * each field's ordinal and column name, and createTable and dropTable issue the schema SQL. The
 * two bindValues overloads copy an entity into statement parameters, while readKey and the two
 * readEntity methods rebuild entities from cursor rows. All of them share one positional contract:
 * a field's ordinal is its column position in the created table, its cursor column relative to
 * offset, and one less than its statement parameter index. The primary key is a nullable Long, so
 * a row inserted without an id gets a rowid from SQLite, which updateKeyAfterInsert copies back
 * into the entity.
 */
package com.ixleria.android.greendao;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import com.ixleria.android.model.entry.CGBJNode;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSSQLiteInstrumentation;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

/**
 * The annotation marks the class for the instrumentation agent, and createTable and dropTable
 * route their SQL through that agent's helper when handed a SQLiteDatabase.
 */
@NBSInstrumented
/**
 * DAO for table "CGBJNODE".
*/
public class CGBJNodeDao extends AbstractDao<CGBJNode, Long> {

    /**
     * The DDL strings in createTable and dropTable repeat this name literally, so renaming the
     * table means changing all three places.
     */
    public static final String TABLENAME = "CGBJNODE";

    /**
     * Properties of entity CGBJNode.
    */
    public static class Properties {
        /**
         * Each Property gives the ordinal, Java type, field name, primary-key flag and column
         * name. Id is the only key and maps to the _id column. Ordinals must stay in step with the
         * CREATE TABLE column order and with the cursor offsets in both readEntity methods.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        /**
         * A String property maps to a nullable TEXT column, and a null value is stored as NULL.
         */
        public final static Property UserId = new Property(1, String.class, "userId", false, "USER_ID");
        public final static Property UserProductId = new Property(2, long.class, "userProductId", false, "USER_PRODUCT_ID");
        public final static Property CourseId = new Property(3, long.class, "courseId", false, "COURSE_ID");
        public final static Property SubjectId = new Property(4, long.class, "subjectId", false, "SUBJECT_ID");
        public final static Property IsFree = new Property(5, int.class, "isFree", false, "IS_FREE");
        /**
         * A primitive boolean is stored in an INTEGER NOT NULL column as 1 or 0.
         */
        public final static Property SupportReply = new Property(6, boolean.class, "supportReply", false, "SUPPORT_REPLY");
        public final static Property Support = new Property(7, boolean.class, "support", false, "SUPPORT");
        public final static Property Level = new Property(8, int.class, "level", false, "LEVEL");
        public final static Property NodeId = new Property(9, long.class, "nodeId", false, "NODE_ID");
        public final static Property ParentId = new Property(10, long.class, "parentId", false, "PARENT_ID");
        public final static Property Time = new Property(11, String.class, "time", false, "TIME");
        public final static Property Name = new Property(12, String.class, "name", false, "NAME");
        public final static Property Type = new Property(13, int.class, "type", false, "TYPE");
        /**
         * Boxed Boolean, unlike SupportReply, so its column allows NULL and a null value survives
         * a write and read as null instead of turning into false.
         */
        public final static Property IsFinished = new Property(14, Boolean.class, "isFinished", false, "IS_FINISHED");
        public final static Property CwCode = new Property(15, String.class, "cwCode", false, "CW_CODE");
        public final static Property ItemId = new Property(16, int.class, "itemId", false, "ITEM_ID");
        public final static Property VideoSize = new Property(17, long.class, "videoSize", false, "VIDEO_SIZE");
        public final static Property HlsType = new Property(18, int.class, "hlsType", false, "HLS_TYPE");
        public final static Property LearningSubjectId = new Property(19, long.class, "learningSubjectId", false, "LEARNING_SUBJECT_ID");
        /**
         * Boxed like IsFinished, so its column is nullable and keeps three states: true, false or
         * null.
         */
        public final static Property LastStudy = new Property(20, Boolean.class, "lastStudy", false, "LAST_STUDY");
        /**
         * A double maps to the REAL column and is written with bindDouble.
         */
        public final static Property Process = new Property(21, double.class, "process", false, "PROCESS");
        public final static Property LiveId = new Property(22, long.class, "liveId", false, "LIVE_ID");
        public final static Property GroupId = new Property(23, long.class, "groupId", false, "GROUP_ID");
        public final static Property LType = new Property(24, int.class, "lType", false, "L_TYPE");
        public final static Property ConsumerType = new Property(25, int.class, "consumerType", false, "CONSUMER_TYPE");
        public final static Property StartTime = new Property(26, String.class, "startTime", false, "START_TIME");
        public final static Property EndTime = new Property(27, String.class, "endTime", false, "END_TIME");
        public final static Property ActualEndTime = new Property(28, String.class, "actualEndTime", false, "ACTUAL_END_TIME");
        public final static Property TeacherName = new Property(29, String.class, "teacherName", false, "TEACHER_NAME");
        /**
         * Its own column at ordinal 30, distinct from SupportReply at ordinal 6. Each one is bound
         * and read independently.
         */
        public final static Property SupportReplay = new Property(30, boolean.class, "supportReplay", false, "SUPPORT_REPLAY");
        public final static Property Status = new Property(31, int.class, "status", false, "STATUS");
    }


    public CGBJNodeDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        // With an empty constraint the statement is a plain CREATE TABLE, which fails if the table
        // already exists. IF NOT EXISTS turns that case into a no-op.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // Primitive fields get NOT NULL columns, while String and boxed Boolean fields stay
        // nullable. Because _id is an INTEGER PRIMARY KEY it aliases the SQLite rowid, so
        // inserting NULL there lets SQLite choose the key.
        String sql = "CREATE TABLE " + constraint + "\"CGBJNODE\" (" + //
                "\"_id\" INTEGER PRIMARY KEY ," + // 0: id
                "\"USER_ID\" TEXT," + // 1: userId
                "\"USER_PRODUCT_ID\" INTEGER NOT NULL ," + // 2: userProductId
                "\"COURSE_ID\" INTEGER NOT NULL ," + // 3: courseId
                "\"SUBJECT_ID\" INTEGER NOT NULL ," + // 4: subjectId
                "\"IS_FREE\" INTEGER NOT NULL ," + // 5: isFree
                "\"SUPPORT_REPLY\" INTEGER NOT NULL ," + // 6: supportReply
                "\"SUPPORT\" INTEGER NOT NULL ," + // 7: support
                "\"LEVEL\" INTEGER NOT NULL ," + // 8: level
                "\"NODE_ID\" INTEGER NOT NULL ," + // 9: nodeId
                "\"PARENT_ID\" INTEGER NOT NULL ," + // 10: parentId
                "\"TIME\" TEXT," + // 11: time
                "\"NAME\" TEXT," + // 12: name
                "\"TYPE\" INTEGER NOT NULL ," + // 13: type
                "\"IS_FINISHED\" INTEGER," + // 14: isFinished
                "\"CW_CODE\" TEXT," + // 15: cwCode
                "\"ITEM_ID\" INTEGER NOT NULL ," + // 16: itemId
                "\"VIDEO_SIZE\" INTEGER NOT NULL ," + // 17: videoSize
                "\"HLS_TYPE\" INTEGER NOT NULL ," + // 18: hlsType
                "\"LEARNING_SUBJECT_ID\" INTEGER NOT NULL ," + // 19: learningSubjectId
                "\"LAST_STUDY\" INTEGER," + // 20: lastStudy
                "\"PROCESS\" REAL NOT NULL ," + // 21: process
                "\"LIVE_ID\" INTEGER NOT NULL ," + // 22: liveId
                "\"GROUP_ID\" INTEGER NOT NULL ," + // 23: groupId
                "\"L_TYPE\" INTEGER NOT NULL ," + // 24: lType
                "\"CONSUMER_TYPE\" INTEGER NOT NULL ," + // 25: consumerType
                "\"START_TIME\" TEXT," + // 26: startTime
                "\"END_TIME\" TEXT," + // 27: endTime
                "\"ACTUAL_END_TIME\" TEXT," + // 28: actualEndTime
                "\"TEACHER_NAME\" TEXT," + // 29: teacherName
                "\"SUPPORT_REPLAY\" INTEGER NOT NULL ," + // 30: supportReplay
                "\"STATUS\" INTEGER NOT NULL );"; // 31: status
        // A SQLiteDatabase instance goes through the instrumentation helper's execSQL, and any
        // other Database implementation runs the statement itself.
        if (!((Object) db instanceof SQLiteDatabase)) {
            db.execSQL(sql);
        } else {
            NBSSQLiteInstrumentation.execSQL((SQLiteDatabase) (Object) db, sql);
        }
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        // With ifExists false, dropping a table that does not exist raises an SQL error instead of
        // doing nothing.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"CGBJNODE\"";
        if (!((Object) db instanceof SQLiteDatabase)) {
            db.execSQL(sql);
        } else {
            NBSSQLiteInstrumentation.execSQL((SQLiteDatabase) (Object) db, sql);
        }
    }

    /**
     * Writes entity fields into statement parameters, each at its property ordinal + 1. For
     * example, Status has ordinal 31 and goes to parameter 32.
     */
    @Override
    protected final void bindValues(DatabaseStatement stmt, CGBJNode entity) {
        // Every parameter is reset to NULL first because nullable fields are bound only when they
        // are non-null. Without the reset, a reused statement would keep the previous entity's
        // value in a field that is null now.
        stmt.clearBindings();
 
        Long id = entity.getId();
        // A null id leaves parameter 1 NULL, so SQLite assigns the rowid on insert.
        if (id != null) {
            stmt.bindLong(1, id);
        }
 
        String userId = entity.getUserId();
        if (userId != null) {
            stmt.bindString(2, userId);
        }
        // Primitive fields are bound unconditionally, which matches their NOT NULL columns.
        stmt.bindLong(3, entity.getUserProductId());
        stmt.bindLong(4, entity.getCourseId());
        stmt.bindLong(5, entity.getSubjectId());
        stmt.bindLong(6, entity.getIsFree());
        // Booleans are written as 1 or 0, matching the getShort != 0 test used when reading them
        // back.
        stmt.bindLong(7, entity.getSupportReply() ? 1L: 0L);
        stmt.bindLong(8, entity.getSupport() ? 1L: 0L);
        stmt.bindLong(9, entity.getLevel());
        stmt.bindLong(10, entity.getNodeId());
        stmt.bindLong(11, entity.getParentId());
 
        String time = entity.getTime();
        if (time != null) {
            stmt.bindString(12, time);
        }
 
        String name = entity.getName();
        if (name != null) {
            stmt.bindString(13, name);
        }
        stmt.bindLong(14, entity.getType());
 
        // A boxed Boolean has three states: true becomes 1, false becomes 0, and null stays
        // unbound, which stores NULL after clearBindings.
        Boolean isFinished = entity.getIsFinished();
        if (isFinished != null) {
            stmt.bindLong(15, isFinished ? 1L: 0L);
        }
 
        String cwCode = entity.getCwCode();
        if (cwCode != null) {
            stmt.bindString(16, cwCode);
        }
        stmt.bindLong(17, entity.getItemId());
        stmt.bindLong(18, entity.getVideoSize());
        stmt.bindLong(19, entity.getHlsType());
        stmt.bindLong(20, entity.getLearningSubjectId());
 
        Boolean lastStudy = entity.getLastStudy();
        if (lastStudy != null) {
            stmt.bindLong(21, lastStudy ? 1L: 0L);
        }
        // Parameter 22 holds the REAL column. This is the only value bound as a double.
        stmt.bindDouble(22, entity.getProcess());
        stmt.bindLong(23, entity.getLiveId());
        stmt.bindLong(24, entity.getGroupId());
        stmt.bindLong(25, entity.getLType());
        stmt.bindLong(26, entity.getConsumerType());
 
        String startTime = entity.getStartTime();
        if (startTime != null) {
            stmt.bindString(27, startTime);
        }
 
        String endTime = entity.getEndTime();
        if (endTime != null) {
            stmt.bindString(28, endTime);
        }
 
        String actualEndTime = entity.getActualEndTime();
        if (actualEndTime != null) {
            stmt.bindString(29, actualEndTime);
        }
 
        String teacherName = entity.getTeacherName();
        if (teacherName != null) {
            stmt.bindString(30, teacherName);
        }
        stmt.bindLong(31, entity.getSupportReplay() ? 1L: 0L);
        stmt.bindLong(32, entity.getStatus());
    }

    /**
     * Performs the same binding as the DatabaseStatement overload, but for the platform
     * SQLiteStatement type. Keep the two in step, or rows would be written differently depending
     * on which statement type the base class uses.
     */
    @Override
    protected final void bindValues(SQLiteStatement stmt, CGBJNode entity) {
        stmt.clearBindings();
 
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
 
        String userId = entity.getUserId();
        if (userId != null) {
            stmt.bindString(2, userId);
        }
        stmt.bindLong(3, entity.getUserProductId());
        stmt.bindLong(4, entity.getCourseId());
        stmt.bindLong(5, entity.getSubjectId());
        stmt.bindLong(6, entity.getIsFree());
        stmt.bindLong(7, entity.getSupportReply() ? 1L: 0L);
        stmt.bindLong(8, entity.getSupport() ? 1L: 0L);
        stmt.bindLong(9, entity.getLevel());
        stmt.bindLong(10, entity.getNodeId());
        stmt.bindLong(11, entity.getParentId());
 
        String time = entity.getTime();
        if (time != null) {
            stmt.bindString(12, time);
        }
 
        String name = entity.getName();
        if (name != null) {
            stmt.bindString(13, name);
        }
        stmt.bindLong(14, entity.getType());
 
        Boolean isFinished = entity.getIsFinished();
        if (isFinished != null) {
            stmt.bindLong(15, isFinished ? 1L: 0L);
        }
 
        String cwCode = entity.getCwCode();
        if (cwCode != null) {
            stmt.bindString(16, cwCode);
        }
        stmt.bindLong(17, entity.getItemId());
        stmt.bindLong(18, entity.getVideoSize());
        stmt.bindLong(19, entity.getHlsType());
        stmt.bindLong(20, entity.getLearningSubjectId());
 
        Boolean lastStudy = entity.getLastStudy();
        if (lastStudy != null) {
            stmt.bindLong(21, lastStudy ? 1L: 0L);
        }
        stmt.bindDouble(22, entity.getProcess());
        stmt.bindLong(23, entity.getLiveId());
        stmt.bindLong(24, entity.getGroupId());
        stmt.bindLong(25, entity.getLType());
        stmt.bindLong(26, entity.getConsumerType());
 
        String startTime = entity.getStartTime();
        if (startTime != null) {
            stmt.bindString(27, startTime);
        }
 
        String endTime = entity.getEndTime();
        if (endTime != null) {
            stmt.bindString(28, endTime);
        }
 
        String actualEndTime = entity.getActualEndTime();
        if (actualEndTime != null) {
            stmt.bindString(29, actualEndTime);
        }
 
        String teacherName = entity.getTeacherName();
        if (teacherName != null) {
            stmt.bindString(30, teacherName);
        }
        stmt.bindLong(31, entity.getSupportReplay() ? 1L: 0L);
        stmt.bindLong(32, entity.getStatus());
    }

    /**
     * Reads the key from the first of this entity's columns. offset is the cursor column where
     * those columns start, so a query that puts other columns first still decodes correctly. A
     * NULL _id yields null.
     */
    @Override
    public Long readKey(Cursor cursor, int offset) {
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    /** @inheritdoc */
    @Override
    public CGBJNode readEntity(Cursor cursor, int offset) {
        // The constructor arguments follow the property ordinals exactly, so reordering either the
        // constructor or the table columns alone would put values into the wrong fields without
        // any error. Nullable columns are checked with isNull first, while NOT NULL columns are
        // read directly.
        CGBJNode entity = new CGBJNode( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // userId
            cursor.getLong(offset + 2), // userProductId
            cursor.getLong(offset + 3), // courseId
            cursor.getLong(offset + 4), // subjectId
            cursor.getInt(offset + 5), // isFree
            cursor.getShort(offset + 6) != 0, // supportReply
            cursor.getShort(offset + 7) != 0, // support
            cursor.getInt(offset + 8), // level
            cursor.getLong(offset + 9), // nodeId
            cursor.getLong(offset + 10), // parentId
            cursor.isNull(offset + 11) ? null : cursor.getString(offset + 11), // time
            cursor.isNull(offset + 12) ? null : cursor.getString(offset + 12), // name
            cursor.getInt(offset + 13), // type
            cursor.isNull(offset + 14) ? null : cursor.getShort(offset + 14) != 0, // isFinished
            cursor.isNull(offset + 15) ? null : cursor.getString(offset + 15), // cwCode
            cursor.getInt(offset + 16), // itemId
            cursor.getLong(offset + 17), // videoSize
            cursor.getInt(offset + 18), // hlsType
            cursor.getLong(offset + 19), // learningSubjectId
            cursor.isNull(offset + 20) ? null : cursor.getShort(offset + 20) != 0, // lastStudy
            cursor.getDouble(offset + 21), // process
            cursor.getLong(offset + 22), // liveId
            cursor.getLong(offset + 23), // groupId
            cursor.getInt(offset + 24), // lType
            cursor.getInt(offset + 25), // consumerType
            cursor.isNull(offset + 26) ? null : cursor.getString(offset + 26), // startTime
            cursor.isNull(offset + 27) ? null : cursor.getString(offset + 27), // endTime
            cursor.isNull(offset + 28) ? null : cursor.getString(offset + 28), // actualEndTime
            cursor.isNull(offset + 29) ? null : cursor.getString(offset + 29), // teacherName
            cursor.getShort(offset + 30) != 0, // supportReplay
            cursor.getInt(offset + 31) // status
        );
        return entity;
    }
     
    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, CGBJNode entity, int offset) {
        // Overwrites every field of an existing instance from the row at offset, in the same
        // ordinal order as the constructor path, so a cached entity can be refreshed in place.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setUserId(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setUserProductId(cursor.getLong(offset + 2));
        entity.setCourseId(cursor.getLong(offset + 3));
        entity.setSubjectId(cursor.getLong(offset + 4));
        entity.setIsFree(cursor.getInt(offset + 5));
        entity.setSupportReply(cursor.getShort(offset + 6) != 0);
        entity.setSupport(cursor.getShort(offset + 7) != 0);
        entity.setLevel(cursor.getInt(offset + 8));
        entity.setNodeId(cursor.getLong(offset + 9));
        entity.setParentId(cursor.getLong(offset + 10));
        entity.setTime(cursor.isNull(offset + 11) ? null : cursor.getString(offset + 11));
        entity.setName(cursor.isNull(offset + 12) ? null : cursor.getString(offset + 12));
        entity.setType(cursor.getInt(offset + 13));
        // isNull is checked before getShort so that a NULL stays null instead of becoming false.
        entity.setIsFinished(cursor.isNull(offset + 14) ? null : cursor.getShort(offset + 14) != 0);
        entity.setCwCode(cursor.isNull(offset + 15) ? null : cursor.getString(offset + 15));
        entity.setItemId(cursor.getInt(offset + 16));
        entity.setVideoSize(cursor.getLong(offset + 17));
        entity.setHlsType(cursor.getInt(offset + 18));
        entity.setLearningSubjectId(cursor.getLong(offset + 19));
        entity.setLastStudy(cursor.isNull(offset + 20) ? null : cursor.getShort(offset + 20) != 0);
        entity.setProcess(cursor.getDouble(offset + 21));
        entity.setLiveId(cursor.getLong(offset + 22));
        entity.setGroupId(cursor.getLong(offset + 23));
        entity.setLType(cursor.getInt(offset + 24));
        entity.setConsumerType(cursor.getInt(offset + 25));
        entity.setStartTime(cursor.isNull(offset + 26) ? null : cursor.getString(offset + 26));
        entity.setEndTime(cursor.isNull(offset + 27) ? null : cursor.getString(offset + 27));
        entity.setActualEndTime(cursor.isNull(offset + 28) ? null : cursor.getString(offset + 28));
        entity.setTeacherName(cursor.isNull(offset + 29) ? null : cursor.getString(offset + 29));
        entity.setSupportReplay(cursor.getShort(offset + 30) != 0);
        entity.setStatus(cursor.getInt(offset + 31));
     }
    
    /** @inheritdoc */
    @Override
    protected final Long updateKeyAfterInsert(CGBJNode entity, long rowId) {
        // Stores the rowid that the insert returned into the entity, so later updates and deletes
        // address that row. For example, an insert with a null id that lands at rowid 42 leaves
        // getId() returning 42.
        entity.setId(rowId);
        return rowId;
    }
    
    /** @inheritdoc */
    @Override
    public boolean hasKey(CGBJNode entity) {
        // An entity whose id is still null counts as having no key, which is the state of a new,
        // never-inserted entity.
        return getKey(entity) != null;
    }

    @Override
    public Long getKey(CGBJNode entity) {
        // A null entity yields null instead of throwing.
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    /** @inheritdoc */
    @Override    
    protected final boolean isEntityUpdateable() {
        // Returning true lets the base class write cursor values into existing instances through
        // the three-argument readEntity.
        return true;
    }
    
}
