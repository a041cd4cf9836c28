/*
 * Maps UserIdCacheData objects to rows of the USER_ID_CACHE_DATA SQLite table for greenDAO's
 * AbstractDao. Each row holds a userId, an int dataType, a calendarMonth string and a JSON text
 * payload. createTable and dropTable manage the schema. bindValues writes the five fields into
 * statement parameters. readKey and the readEntity methods read them back from a cursor starting
 * at a given offset. dataType is the only NOT NULL value column, and every other value column may
 * be NULL. All methods share one column order, with bind index equal to ordinal plus one and
 * cursor position equal to offset plus ordinal.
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

import com.ixleria.android.model.entry.UserIdCacheData;
/** 
 * DAO for table "USER_ID_CACHE_DATA".
*/
@NBSInstrumented
public class UserIdCacheDataDao extends AbstractDao<UserIdCacheData, Long> {

    /**
     * createTable and dropTable repeat this literal rather than referencing it, so keep them in
     * sync.
     */
    public static final String TABLENAME = "USER_ID_CACHE_DATA";

    /**
     * Properties of entity UserIdCacheData.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * Ordinals 0 to 4 are the column positions in the table and in cursor rows. Only id,
         * stored in _id, is the primary key.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property UserId = new Property(1, String.class, "userId", false, "USER_ID");
        /**
         * dataType is the only primitive field, and it maps to the only NOT NULL value column.
         */
        public final static Property DataType = new Property(2, int.class, "dataType", false, "DATA_TYPE");
        /**
         * calendarMonth and jsonContent are plain strings in nullable TEXT columns, with no format
         * enforced here.
         */
        public final static Property CalendarMonth = new Property(3, String.class, "calendarMonth", false, "CALENDAR_MONTH");
        public final static Property JsonContent = new Property(4, String.class, "jsonContent", false, "JSON_CONTENT");
    }

    public UserIdCacheDataDao(DaoConfig config) {
        super(config);
    }

    /**
     * Also hands the DaoSession to AbstractDao, which the one-argument constructor omits.
     */
    public UserIdCacheDataDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        // With ifNotExists true, an existing table is not an error.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        String sql = "CREATE TABLE " + constraint + "\"USER_ID_CACHE_DATA\" (" + //
                "\"_id\" INTEGER PRIMARY KEY ," + // 0: id
                "\"USER_ID\" TEXT," + // 1: userId
                "\"DATA_TYPE\" INTEGER NOT NULL ," + // 2: dataType
                "\"CALENDAR_MONTH\" TEXT," + // 3: calendarMonth
                "\"JSON_CONTENT\" TEXT);"; // 4: jsonContent
        // An Android SQLiteDatabase runs the SQL through the NBS instrumentation helper. Other
        // Database implementations run it directly.
        if (!((Object) db instanceof SQLiteDatabase)) {
            db.execSQL(sql);
        } else {
            NBSSQLiteInstrumentation.execSQL((SQLiteDatabase) (Object) db, sql);
        }
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        // With ifExists false, SQLite fails if the table is absent.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"USER_ID_CACHE_DATA\"";
        if (!((Object) db instanceof SQLiteDatabase)) {
            db.execSQL(sql);
        } else {
            NBSSQLiteInstrumentation.execSQL((SQLiteDatabase) (Object) db, sql);
        }
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, UserIdCacheData entity) {
        // Four of the five fields may be skipped when null, so the previous entity's values must
        // be cleared from a reused statement first.
        stmt.clearBindings();
 
        // A null id leaves parameter 1 NULL, so SQLite assigns the next rowid on insert.
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
 
        String userId = entity.getUserId();
        if (userId != null) {
            stmt.bindString(2, userId);
        }
        // dataType is always bound. With ordinal 2, it goes to parameter 3.
        stmt.bindLong(3, entity.getDataType());
 
        // A null calendarMonth or jsonContent is stored as NULL, and the readers turn it back into
        // null.
        String calendarMonth = entity.getCalendarMonth();
        if (calendarMonth != null) {
            stmt.bindString(4, calendarMonth);
        }
 
        String jsonContent = entity.getJsonContent();
        if (jsonContent != null) {
            stmt.bindString(5, jsonContent);
        }
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, UserIdCacheData entity) {
        // Identical bindings for Android's SQLiteStatement, which must match the DatabaseStatement
        // overload.
        stmt.clearBindings();
 
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
 
        String userId = entity.getUserId();
        if (userId != null) {
            stmt.bindString(2, userId);
        }
        stmt.bindLong(3, entity.getDataType());
 
        String calendarMonth = entity.getCalendarMonth();
        if (calendarMonth != null) {
            stmt.bindString(4, calendarMonth);
        }
 
        String jsonContent = entity.getJsonContent();
        if (jsonContent != null) {
            stmt.bindString(5, jsonContent);
        }
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // A NULL _id at offset gives a null key.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    @Override
    public UserIdCacheData readEntity(Cursor cursor, int offset) {
        // Only dataType is read without an isNull check, since its column is NOT NULL. For
        // example, with offset 0, JSON_CONTENT is column 4, and with offset 3 it is column 7.
        UserIdCacheData entity = new UserIdCacheData( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // userId
            cursor.getInt(offset + 2), // dataType
            cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // calendarMonth
            cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4) // jsonContent
        );
        return entity;
    }

    @Override
    public void readEntity(Cursor cursor, UserIdCacheData entity, int offset) {
        // Refills an existing entity from the row, using the same column positions as the
        // constructor-based reader.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setUserId(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setDataType(cursor.getInt(offset + 2));
        entity.setCalendarMonth(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setJsonContent(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
     }

    @Override
    protected final Long updateKeyAfterInsert(UserIdCacheData entity, long rowId) {
        // _id is an INTEGER PRIMARY KEY and so aliases the rowid. The insert's rowId becomes the
        // id, so rowId 5 sets id to 5 and returns 5.
        entity.setId(rowId);
        return rowId;
    }

    @Override
    public Long getKey(UserIdCacheData entity) {
        // A null entity returns a null key.
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(UserIdCacheData entity) {
        // The entity must be non-null. It is false until an id is set or assigned by insert.
        return entity.getId() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        return true;
    }
    
}
