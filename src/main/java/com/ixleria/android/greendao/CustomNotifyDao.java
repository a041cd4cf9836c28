/*
 * Persists CustomNotify records in CUSTOM_NOTIFY: an auto-assigned integer id, a user id, content
 * text and a non-null long time. Entities are written by the bindValues overloads, which put each
 * field at a fixed 1-based parameter. They are read back by readEntity from cursor columns offset
 * + 0 through offset + 3. The id is the key: when it is null it is left unbound so SQLite assigns
 * one, and updateKeyAfterInsert copies that row id onto the entity.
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

import com.ixleria.android.im.uikit.business.recent.model.CustomNotify;
/** 
 * DAO for table "CUSTOM_NOTIFY".
*/
@NBSInstrumented
public class CustomNotifyDao extends AbstractDao<CustomNotify, Long> {

    public static final String TABLENAME = "CUSTOM_NOTIFY";

    /**
     * Properties of entity CustomNotify.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * The _id column and the true primary-key flag give this Long to SQLite's INTEGER PRIMARY
         * KEY, which aliases the row id. The boxed type lets null mean that no id has been
         * assigned.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property UserId = new Property(1, String.class, "userId", false, "USER_ID");
        public final static Property Content = new Property(2, String.class, "content", false, "CONTENT");
        /**
         * time is a primitive long, so its column is NOT NULL and it is bound and read with no
         * null checks.
         */
        public final static Property Time = new Property(3, long.class, "time", false, "TIME");
    }

    public CustomNotifyDao(DaoConfig config) {
        super(config);
    }

    public CustomNotifyDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // Column order here fixes the ordinals 0 to 3 used by every bind index and cursor offset
        // below.
        String sql = "CREATE TABLE " + constraint + "\"CUSTOM_NOTIFY\" (" + //
                "\"_id\" INTEGER PRIMARY KEY ," + // 0: id
                "\"USER_ID\" TEXT," + // 1: userId
                "\"CONTENT\" TEXT," + // 2: content
                "\"TIME\" INTEGER NOT NULL );"; // 3: time
        // The cast through Object lets the instanceof compile against the unrelated Database type.
        // Either branch executes the same SQL.
        if (!((Object) db instanceof SQLiteDatabase)) {
            db.execSQL(sql);
        } else {
            NBSSQLiteInstrumentation.execSQL((SQLiteDatabase) (Object) db, sql);
        }
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"CUSTOM_NOTIFY\"";
        if (!((Object) db instanceof SQLiteDatabase)) {
            db.execSQL(sql);
        } else {
            NBSSQLiteInstrumentation.execSQL((SQLiteDatabase) (Object) db, sql);
        }
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, CustomNotify entity) {
        // Clearing first keeps a reused statement from carrying a prior entity's values into
        // parameters that are skipped below for null fields.
        stmt.clearBindings();
 
        Long id = entity.getId();
        // A null id stays unbound, so it is NULL, and the INTEGER PRIMARY KEY column then receives
        // a fresh row id from SQLite.
        if (id != null) {
            stmt.bindLong(1, id);
        }
 
        String userId = entity.getUserId();
        if (userId != null) {
            stmt.bindString(2, userId);
        }
 
        String content = entity.getContent();
        if (content != null) {
            stmt.bindString(3, content);
        }
        // time is always bound. A default of 0 is stored as 0, never as NULL.
        stmt.bindLong(4, entity.getTime());
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, CustomNotify entity) {
        // This overload mirrors the DatabaseStatement one, with the same four indices in the same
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
 
        String content = entity.getContent();
        if (content != null) {
            stmt.bindString(3, content);
        }
        stmt.bindLong(4, entity.getTime());
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // The isNull check turns a NULL cell into a null Long instead of depending on what getLong
        // returns for NULL.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    @Override
    public CustomNotify readEntity(Cursor cursor, int offset) {
        // Arguments must follow the constructor's order: id, userId, content, time. time at offset
        // + 3 is read directly because the schema forbids NULL there.
        CustomNotify entity = new CustomNotify( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // userId
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // content
            cursor.getLong(offset + 3) // time
        );
        return entity;
    }

    @Override
    public void readEntity(Cursor cursor, CustomNotify entity, int offset) {
        // In-place refresh over the same four positions, with the same null handling as the
        // constructor path.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setUserId(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setContent(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setTime(cursor.getLong(offset + 3));
     }

    @Override
    protected final Long updateKeyAfterInsert(CustomNotify entity, long rowId) {
        // Example: an entity inserted with a null id is given row id 12 by SQLite. The entity's id
        // becomes 12, and 12 is returned as its key.
        entity.setId(rowId);
        return rowId;
    }

    @Override
    public Long getKey(CustomNotify entity) {
        if(entity != null) {
            // A null entity gives a null key instead of an exception.
            return entity.getId();
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(CustomNotify entity) {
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
