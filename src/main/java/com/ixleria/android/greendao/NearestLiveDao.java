/*
 * Persists NearestLive records in NEAREST_LIVE across fourteen columns. These are an auto-assigned
 * Long id, three nullable text columns (USER_ID, LIVE_NAME, TEACHER_NAME) and ten NOT NULL numeric
 * columns, including the long START_TIME and END_TIME. Both bindValues overloads and both
 * readEntity forms use one ordering: the field with ordinal n binds at index n + 1 and reads from
 * offset + n. The id is the key, and updateKeyAfterInsert fills it from the SQLite row id when an
 * insert leaves it null.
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

import com.ixleria.android.model.entry.NearestLive;
/** 
 * DAO for table "NEAREST_LIVE".
*/
@NBSInstrumented
public class NearestLiveDao extends AbstractDao<NearestLive, Long> {

    public static final String TABLENAME = "NEAREST_LIVE";

    /**
     * Properties of entity NearestLive.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * The boxed Long id uses _id and the primary-key flag, so it becomes SQLite's INTEGER
         * PRIMARY KEY row id alias.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property UserId = new Property(1, String.class, "userId", false, "USER_ID");
        /**
         * userProductId, startTime and endTime are long, and the other numeric properties are int.
         * The schema stores all of them as INTEGER NOT NULL. The readers must use getLong for the
         * long ones so values beyond int range survive.
         */
        public final static Property UserProductId = new Property(2, long.class, "userProductId", false, "USER_PRODUCT_ID");
        public final static Property LiveType = new Property(3, int.class, "liveType", false, "LIVE_TYPE");
        public final static Property SeasonId = new Property(4, int.class, "seasonId", false, "SEASON_ID");
        public final static Property ProductLine = new Property(5, int.class, "productLine", false, "PRODUCT_LINE");
        public final static Property LiveGroupId = new Property(6, int.class, "liveGroupId", false, "LIVE_GROUP_ID");
        public final static Property LiveId = new Property(7, int.class, "liveId", false, "LIVE_ID");
        public final static Property LiveName = new Property(8, String.class, "liveName", false, "LIVE_NAME");
        public final static Property TeacherName = new Property(9, String.class, "teacherName", false, "TEACHER_NAME");
        public final static Property ConsumerType = new Property(10, int.class, "consumerType", false, "CONSUMER_TYPE");
        public final static Property StartTime = new Property(11, long.class, "startTime", false, "START_TIME");
        public final static Property EndTime = new Property(12, long.class, "endTime", false, "END_TIME");
        /**
         * status, ordinal 13, is the last property. It binds at index 14 and reads from offset +
         * 13.
         */
        public final static Property Status = new Property(13, int.class, "status", false, "STATUS");
    }

    public NearestLiveDao(DaoConfig config) {
        super(config);
    }

    public NearestLiveDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // Column order here fixes ordinals 0 to 13. Reordering it would misalign every bind index
        // and cursor offset below.
        String sql = "CREATE TABLE " + constraint + "\"NEAREST_LIVE\" (" + //
                "\"_id\" INTEGER PRIMARY KEY ," + // 0: id
                "\"USER_ID\" TEXT," + // 1: userId
                "\"USER_PRODUCT_ID\" INTEGER NOT NULL ," + // 2: userProductId
                "\"LIVE_TYPE\" INTEGER NOT NULL ," + // 3: liveType
                "\"SEASON_ID\" INTEGER NOT NULL ," + // 4: seasonId
                "\"PRODUCT_LINE\" INTEGER NOT NULL ," + // 5: productLine
                "\"LIVE_GROUP_ID\" INTEGER NOT NULL ," + // 6: liveGroupId
                "\"LIVE_ID\" INTEGER NOT NULL ," + // 7: liveId
                "\"LIVE_NAME\" TEXT," + // 8: liveName
                "\"TEACHER_NAME\" TEXT," + // 9: teacherName
                "\"CONSUMER_TYPE\" INTEGER NOT NULL ," + // 10: consumerType
                "\"START_TIME\" INTEGER NOT NULL ," + // 11: startTime
                "\"END_TIME\" INTEGER NOT NULL ," + // 12: endTime
                "\"STATUS\" INTEGER NOT NULL );"; // 13: status
        // The cast through Object lets this instanceof compile. Both branches execute the same
        // SQL.
        if (!((Object) db instanceof SQLiteDatabase)) {
            db.execSQL(sql);
        } else {
            NBSSQLiteInstrumentation.execSQL((SQLiteDatabase) (Object) db, sql);
        }
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"NEAREST_LIVE\"";
        if (!((Object) db instanceof SQLiteDatabase)) {
            db.execSQL(sql);
        } else {
            NBSSQLiteInstrumentation.execSQL((SQLiteDatabase) (Object) db, sql);
        }
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, NearestLive entity) {
        // Clearing first ensures that nullable fields skipped below bind as NULL, not as a
        // previous entity's values.
        stmt.clearBindings();
 
        Long id = entity.getId();
        if (id != null) {
            // A null id stays unbound, so SQLite assigns a new row id on insert.
            stmt.bindLong(1, id);
        }
 
        String userId = entity.getUserId();
        if (userId != null) {
            stmt.bindString(2, userId);
        }
        // These primitive fields are bound unconditionally. The int ones are widened to long by
        // bindLong, and a default 0 is stored as 0.
        stmt.bindLong(3, entity.getUserProductId());
        stmt.bindLong(4, entity.getLiveType());
        stmt.bindLong(5, entity.getSeasonId());
        stmt.bindLong(6, entity.getProductLine());
        stmt.bindLong(7, entity.getLiveGroupId());
        stmt.bindLong(8, entity.getLiveId());
 
        // liveName and teacherName are the only nullable fields after userId. When null they stay
        // unbound and therefore NULL.
        String liveName = entity.getLiveName();
        if (liveName != null) {
            stmt.bindString(9, liveName);
        }
 
        String teacherName = entity.getTeacherName();
        if (teacherName != null) {
            stmt.bindString(10, teacherName);
        }
        // Indices 11 to 14 must line up with ordinals 10 to 13 (consumerType, startTime, endTime,
        // status).
        stmt.bindLong(11, entity.getConsumerType());
        stmt.bindLong(12, entity.getStartTime());
        stmt.bindLong(13, entity.getEndTime());
        stmt.bindLong(14, entity.getStatus());
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, NearestLive entity) {
        // This overload mirrors the DatabaseStatement one for a raw SQLiteStatement, using the
        // same fourteen indices.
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
        stmt.bindLong(4, entity.getLiveType());
        stmt.bindLong(5, entity.getSeasonId());
        stmt.bindLong(6, entity.getProductLine());
        stmt.bindLong(7, entity.getLiveGroupId());
        stmt.bindLong(8, entity.getLiveId());
 
        String liveName = entity.getLiveName();
        if (liveName != null) {
            stmt.bindString(9, liveName);
        }
 
        String teacherName = entity.getTeacherName();
        if (teacherName != null) {
            stmt.bindString(10, teacherName);
        }
        stmt.bindLong(11, entity.getConsumerType());
        stmt.bindLong(12, entity.getStartTime());
        stmt.bindLong(13, entity.getEndTime());
        stmt.bindLong(14, entity.getStatus());
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // The isNull check maps a NULL id cell to a null Long instead of using getLong's result
        // for NULL.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    @Override
    public NearestLive readEntity(Cursor cursor, int offset) {
        // Arguments follow column order. NOT NULL numeric columns are read without isNull. Offsets
        // 2, 11 and 12 use getLong to match their long fields, and the rest use getInt.
        NearestLive entity = new NearestLive( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // userId
            cursor.getLong(offset + 2), // userProductId
            cursor.getInt(offset + 3), // liveType
            cursor.getInt(offset + 4), // seasonId
            cursor.getInt(offset + 5), // productLine
            cursor.getInt(offset + 6), // liveGroupId
            cursor.getInt(offset + 7), // liveId
            cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8), // liveName
            cursor.isNull(offset + 9) ? null : cursor.getString(offset + 9), // teacherName
            cursor.getInt(offset + 10), // consumerType
            cursor.getLong(offset + 11), // startTime
            cursor.getLong(offset + 12), // endTime
            cursor.getInt(offset + 13) // status
        );
        return entity;
    }

    @Override
    public void readEntity(Cursor cursor, NearestLive entity, int offset) {
        // Refreshes an existing instance in place over the same fourteen positions and getter
        // types as the constructor path.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setUserId(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setUserProductId(cursor.getLong(offset + 2));
        entity.setLiveType(cursor.getInt(offset + 3));
        entity.setSeasonId(cursor.getInt(offset + 4));
        entity.setProductLine(cursor.getInt(offset + 5));
        entity.setLiveGroupId(cursor.getInt(offset + 6));
        entity.setLiveId(cursor.getInt(offset + 7));
        entity.setLiveName(cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8));
        entity.setTeacherName(cursor.isNull(offset + 9) ? null : cursor.getString(offset + 9));
        entity.setConsumerType(cursor.getInt(offset + 10));
        entity.setStartTime(cursor.getLong(offset + 11));
        entity.setEndTime(cursor.getLong(offset + 12));
        entity.setStatus(cursor.getInt(offset + 13));
     }

    @Override
    protected final Long updateKeyAfterInsert(NearestLive entity, long rowId) {
        // Example: an entity inserted with a null id gets row id 42 from SQLite. Its id becomes
        // 42, and 42 is returned as the key.
        entity.setId(rowId);
        return rowId;
    }

    @Override
    public Long getKey(NearestLive entity) {
        if(entity != null) {
            // A null entity gives a null key instead of an exception.
            return entity.getId();
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(NearestLive entity) {
        // This dereferences entity, so it must be non-null. A null id reports no key, which is the
        // state before an insert assigns one.
        return entity.getId() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        // Returning true lets AbstractDao write the row id back after insert and refresh instances
        // in place.
        return true;
    }
    
}
