/*
 * Maps StudyRecord_Live objects to rows of the STUDY_RECORD__LIVE SQLite table for greenDAO's
 * AbstractDao, which calls these methods during its insert, update, load and query operations.
 * createTable and dropTable issue the schema statements. bindValues copies the entity's six fields
 * into a prepared statement for writes. readKey and the two readEntity methods turn a cursor row
 * back into a key or an entity. All of them share one column order, so the Properties ordinals,
 * the CREATE TABLE column list, the bind indices (ordinal plus one) and the cursor positions
 * (offset plus ordinal) must stay aligned.
 */
package com.ixleria.android.greendao;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSSQLiteInstrumentation;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.internal.DaoConfig;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;

import com.ixleria.android.model.StudyRecord_Live;
/** 
 * DAO for table "STUDY_RECORD__LIVE".
*/
@NBSInstrumented
public class StudyRecord_LiveDao extends AbstractDao<StudyRecord_Live, Long> {

    /**
     * The name keeps its double underscore, and createTable and dropTable repeat this literal
     * instead of using the constant, so a rename has to touch all three places.
     */
    public static final String TABLENAME = "STUDY_RECORD__LIVE";

    /**
     * Properties of entity StudyRecord_Live.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * The first Property argument is the ordinal, which is also the column's position in
         * createTable and in the cursor reads. The boolean marks the primary key, here a nullable
         * Long stored in the _id column.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property UserId = new Property(1, String.class, "userId", false, "USER_ID");
        /**
         * userProductId, liveId and beginPlayTime are primitives, matching the NOT NULL columns
         * they map to, so they never need a null check.
         */
        public final static Property UserProductId = new Property(2, long.class, "userProductId", false, "USER_PRODUCT_ID");
        public final static Property LiveId = new Property(3, int.class, "liveId", false, "LIVE_ID");
        public final static Property Process = new Property(4, String.class, "process", false, "PROCESS");
        public final static Property BeginPlayTime = new Property(5, long.class, "beginPlayTime", false, "BEGIN_PLAY_TIME");
    }

    public StudyRecord_LiveDao(DaoConfig config) {
        super(config);
    }

    /**
     * Same as the one-argument constructor, but it also hands the DaoSession to AbstractDao.
     */
    public StudyRecord_LiveDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        // With ifNotExists true, the statement does nothing when the table already exists instead
        // of failing.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        String sql = "CREATE TABLE " + constraint + "\"STUDY_RECORD__LIVE\" (" + //
                "\"_id\" INTEGER PRIMARY KEY ," + // 0: id
                "\"USER_ID\" TEXT," + // 1: userId
                "\"USER_PRODUCT_ID\" INTEGER NOT NULL ," + // 2: userProductId
                "\"LIVE_ID\" INTEGER NOT NULL ," + // 3: liveId
                "\"PROCESS\" TEXT," + // 4: process
                "\"BEGIN_PLAY_TIME\" INTEGER NOT NULL );"; // 5: beginPlayTime
        // If db is itself an Android SQLiteDatabase, the SQL runs through the NBS instrumentation
        // helper. Any other Database implementation executes it directly. Both paths run the same
        // statement.
        if (!((Object) db instanceof SQLiteDatabase)) {
            db.execSQL(sql);
        } else {
            NBSSQLiteInstrumentation.execSQL((SQLiteDatabase) (Object) db, sql);
        }
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        // With ifExists false, SQLite raises an error when the table does not exist.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"STUDY_RECORD__LIVE\"";
        if (!((Object) db instanceof SQLiteDatabase)) {
            db.execSQL(sql);
        } else {
            NBSSQLiteInstrumentation.execSQL((SQLiteDatabase) (Object) db, sql);
        }
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, StudyRecord_Live entity) {
        // Null reference fields below are skipped rather than bound, so clearing first is what
        // makes them NULL. Without it, a reused statement would keep the previous entity's userId
        // or process.
        stmt.clearBindings();
 
        // A null id leaves parameter 1 unbound, and therefore NULL, so on insert SQLite picks a
        // new rowid for the INTEGER PRIMARY KEY.
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
 
        String userId = entity.getUserId();
        if (userId != null) {
            stmt.bindString(2, userId);
        }
        // Each bind index is the property ordinal plus one. For example, liveId has ordinal 3 and
        // goes to parameter 4.
        stmt.bindLong(3, entity.getUserProductId());
        stmt.bindLong(4, entity.getLiveId());
 
        String process = entity.getProcess();
        if (process != null) {
            stmt.bindString(5, process);
        }
        stmt.bindLong(6, entity.getBeginPlayTime());
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, StudyRecord_Live entity) {
        // Binds exactly like the DatabaseStatement overload, but for Android's SQLiteStatement.
        // The two must be changed together.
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
        stmt.bindLong(4, entity.getLiveId());
 
        String process = entity.getProcess();
        if (process != null) {
            stmt.bindString(5, process);
        }
        stmt.bindLong(6, entity.getBeginPlayTime());
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // offset is where this entity's columns begin in the row, which is non-zero when another
        // table's columns come first. A NULL _id gives a null key.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    @Override
    public StudyRecord_Live readEntity(Cursor cursor, int offset) {
        // Only the nullable columns are checked with isNull, while the NOT NULL primitive columns
        // are read directly. For example, with offset 0, LIVE_ID comes from column 3 via getInt,
        // and with offset 4 it comes from column 7.
        StudyRecord_Live entity = new StudyRecord_Live( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // userId
            cursor.getLong(offset + 2), // userProductId
            cursor.getInt(offset + 3), // liveId
            cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4), // process
            cursor.getLong(offset + 5) // beginPlayTime
        );
        return entity;
    }

    @Override
    public void readEntity(Cursor cursor, StudyRecord_Live entity, int offset) {
        // Overwrites every field of an existing entity from the row, using the same column
        // positions as the constructor-based reader above.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setUserId(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setUserProductId(cursor.getLong(offset + 2));
        entity.setLiveId(cursor.getInt(offset + 3));
        entity.setProcess(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        entity.setBeginPlayTime(cursor.getLong(offset + 5));
     }

    @Override
    protected final Long updateKeyAfterInsert(StudyRecord_Live entity, long rowId) {
        // _id is an INTEGER PRIMARY KEY, which SQLite treats as an alias of the rowid, so the
        // insert's rowid is the new id. For example, rowId 7 sets id to 7 and returns 7.
        entity.setId(rowId);
        return rowId;
    }

    @Override
    public Long getKey(StudyRecord_Live entity) {
        // A null entity yields a null key instead of throwing.
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(StudyRecord_Live entity) {
        // Unlike getKey, this dereferences entity, so the caller must not pass null.
        return entity.getId() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        return true;
    }
    
}
