/*
 * Persists LiveParamsRequestParams in LIVE_PARAMS_REQUEST_PARAMS. The columns are an auto-assigned
 * Long id, a nullable user id, a NOT NULL int live id, and MAP_JSON and SEP text columns. The
 * bindValues overloads and both readEntity forms share the column order id, userId, liveId,
 * mapJson, sep. When an entity is inserted without an id, updateKeyAfterInsert fills it from the
 * SQLite row id.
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

import com.ixleria.android.model.LiveParamsRequestParams;
/** 
 * DAO for table "LIVE_PARAMS_REQUEST_PARAMS".
*/
@NBSInstrumented
public class LiveParamsRequestParamsDao extends AbstractDao<LiveParamsRequestParams, Long> {

    public static final String TABLENAME = "LIVE_PARAMS_REQUEST_PARAMS";

    /**
     * Properties of entity LiveParamsRequestParams.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * The boxed Long lets null mean that no id has been assigned. Named _id and declared
         * INTEGER PRIMARY KEY, the column aliases SQLite's row id.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property UserId = new Property(1, String.class, "userId", false, "USER_ID");
        /**
         * liveId is a primitive int, so its column is NOT NULL and it has no null path in binding
         * or reading.
         */
        public final static Property LiveId = new Property(2, int.class, "liveId", false, "LIVE_ID");
        public final static Property MapJson = new Property(3, String.class, "mapJson", false, "MAP_JSON");
        public final static Property Sep = new Property(4, String.class, "sep", false, "SEP");
    }

    public LiveParamsRequestParamsDao(DaoConfig config) {
        super(config);
    }

    public LiveParamsRequestParamsDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        String sql = "CREATE TABLE " + constraint + "\"LIVE_PARAMS_REQUEST_PARAMS\" (" + //
                "\"_id\" INTEGER PRIMARY KEY ," + // 0: id
                "\"USER_ID\" TEXT," + // 1: userId
                "\"LIVE_ID\" INTEGER NOT NULL ," + // 2: liveId
                "\"MAP_JSON\" TEXT," + // 3: mapJson
                "\"SEP\" TEXT);"; // 4: sep
        // The cast through Object lets the instanceof compile against the unrelated Database type.
        // Either branch runs the same SQL.
        if (!((Object) db instanceof SQLiteDatabase)) {
            db.execSQL(sql);
        } else {
            NBSSQLiteInstrumentation.execSQL((SQLiteDatabase) (Object) db, sql);
        }
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"LIVE_PARAMS_REQUEST_PARAMS\"";
        if (!((Object) db instanceof SQLiteDatabase)) {
            db.execSQL(sql);
        } else {
            NBSSQLiteInstrumentation.execSQL((SQLiteDatabase) (Object) db, sql);
        }
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, LiveParamsRequestParams entity) {
        // Clearing first prevents a reused statement from leaking a prior entity's values into
        // parameters that are skipped below.
        stmt.clearBindings();
 
        Long id = entity.getId();
        // A null id is left unbound, so it is NULL, and SQLite then assigns a new row id to the
        // INTEGER PRIMARY KEY.
        if (id != null) {
            stmt.bindLong(1, id);
        }
 
        String userId = entity.getUserId();
        if (userId != null) {
            stmt.bindString(2, userId);
        }
        // liveId is always bound at index 3, even when it is 0.
        stmt.bindLong(3, entity.getLiveId());
 
        String mapJson = entity.getMapJson();
        if (mapJson != null) {
            stmt.bindString(4, mapJson);
        }
 
        String sep = entity.getSep();
        if (sep != null) {
            stmt.bindString(5, sep);
        }
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, LiveParamsRequestParams entity) {
        // This overload mirrors the DatabaseStatement one; both must keep indices 1 to 5 in column
        // order.
        stmt.clearBindings();
 
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
 
        String userId = entity.getUserId();
        if (userId != null) {
            stmt.bindString(2, userId);
        }
        stmt.bindLong(3, entity.getLiveId());
 
        String mapJson = entity.getMapJson();
        if (mapJson != null) {
            stmt.bindString(4, mapJson);
        }
 
        String sep = entity.getSep();
        if (sep != null) {
            stmt.bindString(5, sep);
        }
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // The isNull check maps a NULL id cell to a null Long instead of using getLong's result
        // for NULL.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    @Override
    public LiveParamsRequestParams readEntity(Cursor cursor, int offset) {
        // Arguments must follow constructor order. liveId at offset + 2 is read with getInt and no
        // null check because the column is NOT NULL.
        LiveParamsRequestParams entity = new LiveParamsRequestParams( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // userId
            cursor.getInt(offset + 2), // liveId
            cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // mapJson
            cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4) // sep
        );
        return entity;
    }

    @Override
    public void readEntity(Cursor cursor, LiveParamsRequestParams entity, int offset) {
        // In-place refresh that reads the same five offsets as the constructor path.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setUserId(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setLiveId(cursor.getInt(offset + 2));
        entity.setMapJson(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setSep(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
     }

    @Override
    protected final Long updateKeyAfterInsert(LiveParamsRequestParams entity, long rowId) {
        // Example: inserting an entity with a null id gets row id 3 from SQLite. The entity's id
        // is set to 3, and 3 is returned.
        entity.setId(rowId);
        return rowId;
    }

    @Override
    public Long getKey(LiveParamsRequestParams entity) {
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(LiveParamsRequestParams entity) {
        // entity must be non-null, since it is dereferenced. A null id means there is no key yet.
        return entity.getId() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        // Returning true lets AbstractDao write the new id back after insert and refresh instances
        // in place.
        return true;
    }
    
}
