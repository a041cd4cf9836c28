/*
 * Maps IxleriaCourse entities to rows of the IXLERIA_COURSE SQLite table for greenDAO's
 * AbstractDao, keyed by the nullable Long keyId stored in the "_id" column. The Properties
 * ordinals, the column order in createTable, the bind indexes in both bindValues overloads and the
 * cursor offsets in both readEntity methods all follow one numbering, so a column that is added or
 * moved must change in all of them together. Writes go from entity through bindValues into a
 * statement, and reads go from a cursor through readKey or readEntity back into an entity. Table
 * DDL goes through NBSSQLiteInstrumentation when the Database object is an SQLiteDatabase and
 * through its own execSQL otherwise, while queryByPid builds one shared query lazily and reuses it
 * on every thread.
 */
package com.ixleria.android.greendao;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import com.ixleria.android.model.entry.IxleriaCourse;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSSQLiteInstrumentation;

import java.util.List;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;
import org.greenrobot.greendao.query.Query;
import org.greenrobot.greendao.query.QueryBuilder;

/**
 * DAO for table "IXLERIA_COURSE".
 */
@NBSInstrumented
public class IxleriaCourseDao extends AbstractDao<IxleriaCourse, Long> {

    /**
     * Must match the quoted table name written into createTable and dropTable; a rename has to
     * touch all three.
     */
    public static final String TABLENAME = "IXLERIA_COURSE";

    /**
     * Properties of entity IxleriaCourse.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * Each Property takes ordinal, Java type, field name, primary-key flag and column name;
         * ordinal n is cursor offset n and bind index n+1, so userId at ordinal 1 binds at index
         * 2. Only keyId is flagged as the primary key.
         */
        public final static Property keyId = new Property(0, Long.class, "keyId", true, "_id");
        public final static Property userId = new Property(1, String.class, "userId", false, "USER_ID");
        /**
         * Primitive long, float, int and boolean properties map to NOT NULL columns; keyId,
         * userId, name and teacherNames are the only nullable ones.
         */
        public final static Property userProductId = new Property(2, long.class, "userProductId", false, "USER_PRODUCT_ID");
        public final static Property accountId = new Property(3, long.class, "accountId", false, "ACCOUNT_ID");
        public final static Property serviceId = new Property(4, long.class, "serviceId", false, "SERVICE_ID");
        public final static Property id = new Property(5, long.class, "id", false, "ID");
        public final static Property name = new Property(6, String.class, "name", false, "NAME");
        public final static Property lessonAmount2 = new Property(7, float.class, "lessonAmount2", false, "LESSON_AMOUNT2");
        public final static Property serviceType = new Property(8, int.class, "serviceType", false, "SERVICE_TYPE");
        public final static Property isCourse = new Property(9, boolean.class, "isCourse", false, "IS_COURSE");
        public final static Property isHasFreeUnit = new Property(10, boolean.class, "isHasFreeUnit", false, "IS_HAS_FREE_UNIT");
        public final static Property teacherNames = new Property(11, String.class, "teacherNames", false, "TEACHER_NAMES");
        public final static Property progressPercent = new Property(12, float.class, "progressPercent", false, "PROGRESS_PERCENT");
        public final static Property courseStatus = new Property(13, int.class, "courseStatus", false, "COURSE_STATUS");
        public final static Property lock = new Property(14, boolean.class, "lock", false, "LOCK");
        public final static Property leaf = new Property(15, boolean.class, "leaf", false, "LEAF");
        public final static Property selectNumber = new Property(16,int.class,"selectNumber",false,"SELECT_NUMBER");
        public final static Property needSelect = new Property(17,int.class,"needSelect",false,"NEED_SELECT");
        public final static Property is_head = new Property(18,boolean.class,"is_head",false,"IS_HEAD");
        public final static Property level = new Property(19,int.class,"level",false,"LEVEL");
        public final static Property sequence_num = new Property(20,int.class,"sequence_num",false,"SEQUENCE_NUM");
        /**
         * Last column: ordinal and cursor offset 21, bind index 22, and the column that queryByPid
         * filters on.
         */
        public final static Property pid = new Property(21,long.class,"pid",false,"PID");
    }

    /**
     * Kept so attachEntity can hand the session to each entity this DAO attaches.
     */
    private DaoSession daoSession;

    /**
     * Null until the first queryByPid call builds it under the lock on this DAO; after that the
     * same query is reused.
     */
    private Query<IxleriaCourse> pidQuery;

    public IxleriaCourseDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
        this.daoSession = daoSession;
    }

    /**
     * Creates the underlying database table.
     */
    public static void createTable(Database db, boolean ifNotExists) {
        // With ifNotExists true the statement starts "CREATE TABLE IF NOT EXISTS", so running it
        // against an existing table does nothing; with false, SQLite rejects it if the table is
        // already there.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // "_id" declared INTEGER PRIMARY KEY becomes an alias of SQLite's rowid, so an insert that
        // leaves it unbound gets a key chosen by SQLite.
        String sql = "CREATE TABLE " + constraint + "\"IXLERIA_COURSE\" (" +
                "\"_id\" INTEGER PRIMARY KEY ," + // 0: keyId
                "\"USER_ID\" TEXT," + // 1: userId
                "\"USER_PRODUCT_ID\" INTEGER NOT NULL ," + // 2: userProductId
                "\"ACCOUNT_ID\" INTEGER NOT NULL ," + // 3: accountId
                "\"SERVICE_ID\" INTEGER NOT NULL ," + // 4: serviceId
                "\"ID\" INTEGER NOT NULL ," + // 5: id
                "\"NAME\" TEXT," + // 6: name
                "\"LESSON_AMOUNT2\" REAL NOT NULL ," + // 7: lessonAmount2
                "\"SERVICE_TYPE\" INTEGER NOT NULL ," + // 8: serviceType
                "\"IS_COURSE\" INTEGER NOT NULL ," + // 9: isCourse
                "\"IS_HAS_FREE_UNIT\" INTEGER NOT NULL ," + // 10: isHasFreeUnit
                "\"TEACHER_NAMES\" TEXT," + // 11: teacherNames
                "\"PROGRESS_PERCENT\" REAL NOT NULL ," + // 12: progressPercent
                "\"COURSE_STATUS\" INTEGER NOT NULL ," + // 13: courseStatus
                "\"LOCK\" INTEGER NOT NULL ," + // 14: lock
                "\"LEAF\" INTEGER NOT NULL ,"+ //15:leaf
                "\"SELECT_NUMBER\" INTEGER NOT NULL ,"+ //16: selectNumber
                "\"NEED_SELECT\" INTEGER NOT NULL ,"+ //17:needSelect
                "\"IS_HEAD\" INTEGER NOT NULL ,"+ //18:is_head
                "\"LEVEL\" INTEGER NOT NULL ,"+ //19:level
                "\"SEQUENCE_NUM\" INTEGER NOT NULL ,"+ //20:sequence_num
                "\"PID\" INTEGER NOT NULL "+ //21:pid
                ");";
        // Raw SQLiteDatabase instances go through the monitoring agent
        if (!((Object) db instanceof SQLiteDatabase)) {
            db.execSQL(sql);
        } else {
            NBSSQLiteInstrumentation.execSQL((SQLiteDatabase) (Object) db, sql);
        }
    }

    /**
     * Drops the underlying database table.
     */
    public static void dropTable(Database db, boolean ifExists) {
        // With ifExists false, SQLite rejects the drop when the table is missing.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"IXLERIA_COURSE\"";
        if (!((Object) db instanceof SQLiteDatabase)) {
            db.execSQL(sql);
        } else {
            NBSSQLiteInstrumentation.execSQL((SQLiteDatabase) (Object) db, sql);
        }
    }

    /** @inheritdoc */
    @Override
    protected final void bindValues(DatabaseStatement stmt, IxleriaCourse entity) {
        // clearBindings resets every parameter to NULL, so a nullable field skipped below is
        // written as NULL instead of keeping a value from the statement's previous use.
        stmt.clearBindings();
 
        Long keyId = entity.getKeyId();
        if (keyId != null) {
            // Left unbound when keyId is null, so an insert lets SQLite assign the rowid that
            // updateKeyAfterInsert then copies back.
            stmt.bindLong(1, keyId);
        }
 
        String userId = entity.getUserId();
        if (userId != null) {
            stmt.bindString(2, userId);
        }
        // Primitive fields are bound unconditionally, matching their NOT NULL columns.
        stmt.bindLong(3, entity.getUserProductId());
        stmt.bindLong(4, entity.getAccountId());
        stmt.bindLong(5, entity.getServiceId());
        stmt.bindLong(6, entity.getId());
 
        String name = entity.getName();
        if (name != null) {
            stmt.bindString(7, name);
        }
        // The float widens to double for binding; readEntity narrows it back with getFloat, so the
        // stored float value round-trips.
        stmt.bindDouble(8, entity.getLessonAmount2());
        stmt.bindLong(9, entity.getServiceType());
        // Booleans are stored as 1 or 0; reading treats any nonzero value as true.
        stmt.bindLong(10, entity.getIsCourse() ? 1L: 0L);
        stmt.bindLong(11, entity.getIsHasFreeUnit() ? 1L : 0L);
 
        String teacherNames = entity.getTeacherNames();
        if (teacherNames != null) {
            stmt.bindString(12, teacherNames);
        }
        stmt.bindDouble(13, entity.getProgressPercent());
        stmt.bindLong(14, entity.getCourseStatus());
        stmt.bindLong(15, entity.getLock() ? 1L: 0L);
        stmt.bindLong(16, entity.getLeaf() ? 1L: 0L);
        stmt.bindLong(17,entity.getSelectNumber());
        stmt.bindLong(18,entity.getNeedSelect());
        stmt.bindLong(19,entity.getIs_head()?1L:0L);
        stmt.bindLong(20,entity.getLevel());
        stmt.bindLong(21,entity.getSequence_num());
        stmt.bindLong(22,entity.getPid());
    }
    
    /** @inheritdoc */
    @Override
    protected final void bindValues(SQLiteStatement stmt, IxleriaCourse entity) {
        // Same binding as the DatabaseStatement overload, but for the platform SQLiteStatement;
        // both overloads must keep identical indexes and order or the two write paths would store
        // different rows.
        stmt.clearBindings();
 
        Long keyId = entity.getKeyId();
        if (keyId != null) {
            stmt.bindLong(1, keyId);
        }
 
        String userId = entity.getUserId();
        if (userId != null) {
            stmt.bindString(2, userId);
        }
        stmt.bindLong(3, entity.getUserProductId());
        stmt.bindLong(4, entity.getAccountId());
        stmt.bindLong(5, entity.getServiceId());
        stmt.bindLong(6, entity.getId());
 
        String name = entity.getName();
        if (name != null) {
            stmt.bindString(7, name);
        }
        stmt.bindDouble(8, entity.getLessonAmount2());
        stmt.bindLong(9, entity.getServiceType());
        stmt.bindLong(10, entity.getIsCourse() ? 1L: 0L);
        stmt.bindLong(11, entity.getIsHasFreeUnit() ? 1L : 0L);
 
        String teacherNames = entity.getTeacherNames();
        if (teacherNames != null) {
            stmt.bindString(12, teacherNames);
        }
        stmt.bindDouble(13, entity.getProgressPercent());
        stmt.bindLong(14, entity.getCourseStatus());
        stmt.bindLong(15, entity.getLock() ? 1L: 0L);
        stmt.bindLong(16, entity.getLeaf() ? 1L:0L);
        stmt.bindLong(17,entity.getSelectNumber());
        stmt.bindLong(18,entity.getNeedSelect());
        stmt.bindLong(19,entity.getIs_head()?1L:0L);
        stmt.bindLong(20,entity.getLevel());
        stmt.bindLong(21,entity.getSequence_num());
        stmt.bindLong(22,entity.getPid());
    }

    @Override
    protected final void attachEntity(IxleriaCourse entity) {
        // The base hook runs first, then the entity receives the session held by this DAO.
        super.attachEntity(entity);
        entity.__setDaoSession(daoSession);
    }

    /** @inheritdoc */
    @Override
    public Long readKey(Cursor cursor, int offset) {
        // The offset lets the key be read where this DAO's columns start later in the cursor, such
        // as in a joined query; offset 0 reads "_id". A NULL yields null rather than the 0 that
        // getLong would give.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    /** @inheritdoc */
    @Override
    public IxleriaCourse readEntity(Cursor cursor, int offset) {
        // Argument order must follow the IxleriaCourse constructor and the column order; nullable
        // columns are tested with isNull first, while NOT NULL columns are read directly. Booleans
        // come back as getShort(...) != 0, so a stored 1 becomes true.
        IxleriaCourse entity = new IxleriaCourse( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // keyId
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // userId
            cursor.getLong(offset + 2), // userProductId
            cursor.getLong(offset + 3), // accountId
            cursor.getLong(offset + 4), // serviceId
            cursor.getLong(offset + 5), // id
            cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6), // name
            cursor.getFloat(offset + 7), // lessonAmount2
            cursor.getInt(offset + 8), // serviceType
            cursor.getShort(offset + 9) != 0, // isCourse
            cursor.getShort(offset + 10) != 0, // isHasFreeUnit
            cursor.isNull(offset + 11) ? null : cursor.getString(offset + 11), // teacherNames
            cursor.getFloat(offset + 12), // progressPercent
            cursor.getInt(offset + 13), // courseStatus
            cursor.getShort(offset + 14) != 0, // lock
            cursor.getShort(offset + 15) != 0, // leaf
            cursor.getInt(offset + 16), //selectNumber
            cursor.getInt(offset + 17), //needSelect
            cursor.getShort(offset + 18) != 0, // is_head
            cursor.getInt(offset + 19), // level
            cursor.getInt(offset + 20), // sequence_num
            cursor.getLong(offset + 21) // pid
        );
        return entity;
    }
     
    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, IxleriaCourse entity, int offset) {
        // Refreshes an existing object in place, using the same offsets and null handling as the
        // constructor path above.
        entity.setKeyId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setUserId(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setUserProductId(cursor.getLong(offset + 2));
        entity.setAccountId(cursor.getLong(offset + 3));
        entity.setServiceId(cursor.getLong(offset + 4));
        entity.setId(cursor.getLong(offset + 5));
        entity.setName(cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6));
        entity.setLessonAmount2(cursor.getFloat(offset + 7));
        entity.setServiceType(cursor.getInt(offset + 8));
        entity.setIsCourse(cursor.getShort(offset + 9) != 0);
        entity.setIsHasFreeUnit(cursor.getShort(offset + 10) != 0);
        entity.setTeacherNames(cursor.isNull(offset + 11) ? null : cursor.getString(offset + 11));
        entity.setProgressPercent(cursor.getFloat(offset + 12));
        entity.setCourseStatus(cursor.getInt(offset + 13));
        entity.setLock(cursor.getShort(offset + 14) != 0);
        entity.setLeaf(cursor.getShort(offset + 15) != 0);
        entity.setSelectNumber(cursor.getInt(offset + 16));
        entity.setNeedSelect(cursor.getInt(offset + 17));
        entity.setIs_head(cursor.getShort(offset + 18) != 0);
        entity.setLevel(cursor.getInt(offset + 19));
        entity.setSequence_num(cursor.getInt(offset + 20));
        entity.setPid(cursor.getLong(offset + 21));
     }
    
    /** @inheritdoc */
    @Override
    protected final Long updateKeyAfterInsert(IxleriaCourse entity, long rowId) {
        // Because "_id" aliases the rowid, the rowId returned by the insert is the new key and is
        // written into the entity.
        entity.setKeyId(rowId);
        return rowId;
    }
    
    /** @inheritdoc */
    @Override
    public boolean hasKey(IxleriaCourse entity) {
        // False for an entity whose keyId is still null, such as one not yet inserted, and for a
        // null entity, since both give a null key.
        return getKey(entity) != null;
    }

    @Override
    public Long getKey(IxleriaCourse entity) {
        // A null entity yields a null key instead of throwing.
        if(entity != null) {
            return entity.getKeyId();
        } else {
            return null;
        }
    }
    
    /** Entities of this DAO can always be updated. */
    @Override
    protected final boolean isEntityUpdateable() {
        // Returning true lets AbstractDao run updates for this entity type.
        return true;
    }

    /** Query for entity IxleriaCourse which references a pid. */
    public List<IxleriaCourse> queryByPid(long lpid) {
        // The lock keeps two threads from both building the query on first use, since pidQuery is
        // shared by all callers.
        synchronized (this) {
            if (pidQuery == null) {
                QueryBuilder<IxleriaCourse> queryBuilder = queryBuilder();
                // eq(null) only creates parameter 0 in the WHERE clause; each call sets its real
                // value through setParameter below.
                queryBuilder.where(Properties.pid.eq((Object) null));
                pidQuery = queryBuilder.build();
            }
        }
        // forCurrentThread gives the calling thread its own instance, so setting the parameter
        // here does not disturb another thread running the shared query.
        Query<IxleriaCourse> query = pidQuery.forCurrentThread();
        query.setParameter(0, lpid);
        // Loads every row whose PID equals lpid; the list is empty when no row matches.
        return query.list();
    }

}
