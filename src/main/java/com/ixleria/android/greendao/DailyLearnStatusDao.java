/*
 * Converts DailyLearnStatus objects to and from rows of the DAILY_LEARN_STATUS table through
 * greenDAO's AbstractDao hooks. The schema methods build and run DDL, routing a plain
 * SQLiteDatabase through the instrumentation helper. bindValues fills numbered statement slots
 * from an entity before insert or update. readKey and the two readEntity overloads rebuild
 * entities from cursor columns starting at a given offset. The layout matches the course table
 * with one extra NOT NULL integer, DATA_TYPE, at ordinal 3. That column shifts CALENDAR_DATE and
 * JSON_CONTENT one place right in every mapping.
 */
package com.ixleria.android.greendao;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import com.ixleria.android.model.entry.DailyLearnStatus;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSSQLiteInstrumentation;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

/**
 * Marked for the instrumentation library used by createTable and dropTable.
 */
@NBSInstrumented
public class DailyLearnStatusDao extends AbstractDao<DailyLearnStatus, Long> {

    public static final String TABLENAME = "DAILY_LEARN_STATUS";

    /**
     * Ordinals 0 to 5 fix both the bind slot (ordinal + 1) and the cursor column (offset +
     * ordinal) for each field.
     */
    public static class Properties {
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property UserId = new Property(1, String.class, "userId", false, "USER_ID");
        public final static Property UserProductId = new Property(2, long.class, "userProductId", false, "USER_PRODUCT_ID");
        /**
         * dataType is a primitive int, so its column is NOT NULL and it is never skipped on bind
         * or null-checked on read.
         */
        public final static Property DataType = new Property(3, int.class, "dataType", false, "DATA_TYPE");
        public final static Property CalendarDate = new Property(4, String.class, "calendarDate", false, "CALENDAR_DATE");
        public final static Property JsonContent = new Property(5, String.class, "jsonContent", false, "JSON_CONTENT");
    }


    public DailyLearnStatusDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        // An empty constraint makes CREATE TABLE fail if the table already exists.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // Column order here must match the Properties ordinals, because reads use fixed offsets
        // rather than column names.
        String sql="CREATE TABLE " + constraint + "\"DAILY_LEARN_STATUS\" (" +
                "\"_id\" INTEGER PRIMARY KEY ," + // 0: id
                "\"USER_ID\" TEXT," + // 1: userId
                "\"USER_PRODUCT_ID\" INTEGER NOT NULL ," + // 2: userProductId
                "\"DATA_TYPE\" INTEGER NOT NULL ," + // 3: dataType
                "\"CALENDAR_DATE\" TEXT," + // 4: calendarDate
                "\"JSON_CONTENT\" TEXT);"; // 5: jsonContent
        // The cast through Object allows an instanceof test between these unrelated types; only a
        // real SQLiteDatabase goes through the instrumentation call.
        if(!((Object) db instanceof SQLiteDatabase)){
            db.execSQL(sql);
        }else{
            NBSSQLiteInstrumentation.execSQL((SQLiteDatabase) (Object) db,sql);
        }
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        // IF EXISTS turns dropping a missing table into a no-op instead of an error.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"DAILY_LEARN_STATUS\"";
        if(!((Object) db instanceof SQLiteDatabase)){
            db.execSQL(sql);
        }else{
            NBSSQLiteInstrumentation.execSQL((SQLiteDatabase) (Object) db,sql);
        }
    }

    /** Binds the entity's values to a greenDAO statement. */
    @Override
    protected final void bindValues(DatabaseStatement stmt, DailyLearnStatus entity) {
        // Clearing first resets every slot, so a nullable field that is skipped below binds as
        // NULL instead of a stale earlier value.
        stmt.clearBindings();
 
        Long id = entity.getId();
        // When id is null, slot 1 stays NULL and SQLite picks the row id on insert;
        // updateKeyAfterInsert then stores it.
        if (id != null) {
            stmt.bindLong(1, id);
        }
 
        String userId = entity.getUserId();
        if (userId != null) {
            stmt.bindString(2, userId);
        }
        // Both primitives fill slots 3 and 4 unconditionally, so nullable fields start at slot 5.
        stmt.bindLong(3, entity.getUserProductId());
        // dataType widens from int to long for binding; it is read back with getInt.
        stmt.bindLong(4, entity.getDataType());
 
        String calendarDate = entity.getCalendarDate();
        if (calendarDate != null) {
            stmt.bindString(5, calendarDate);
        }
 
        String jsonContent = entity.getJsonContent();
        if (jsonContent != null) {
            stmt.bindString(6, jsonContent);
        }
    }

    /** Binds the entity's values to a SQLite statement. */
    @Override
    protected final void bindValues(SQLiteStatement stmt, DailyLearnStatus entity) {
        // Mirrors the DatabaseStatement overload slot for slot; a change to one must be made to
        // the other.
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
        stmt.bindLong(4, entity.getDataType());
 
        String calendarDate = entity.getCalendarDate();
        if (calendarDate != null) {
            stmt.bindString(5, calendarDate);
        }
 
        String jsonContent = entity.getJsonContent();
        if (jsonContent != null) {
            stmt.bindString(6, jsonContent);
        }
    }

    /** Reads the primary key from the cursor. */
    @Override
    public Long readKey(Cursor cursor, int offset) {
        // The key sits in the first column of this entity's block, so it is read at offset + 0.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    
 
    /** @inheritdoc */
    @Override
    public DailyLearnStatus readEntity(Cursor cursor, int offset) {
        // Reads six columns from offset onward; for example, with offset 6 for a joined row,
        // dataType is column 9 and jsonContent is column 11.
        DailyLearnStatus entity = new DailyLearnStatus(
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // userId
            cursor.getLong(offset + 2), // userProductId
            cursor.getInt(offset + 3), // dataType
            cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4), // calendarDate
            cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5) // jsonContent
        );
        return entity;
    }

    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, DailyLearnStatus entity, int offset) {
        // Overwrites every field of the given instance, using the same offsets as the constructing
        // overload.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setUserId(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setUserProductId(cursor.getLong(offset + 2));
        // getInt on DATA_TYPE matches the int binding; NOT NULL means no null check is needed.
        entity.setDataType(cursor.getInt(offset + 3));
        entity.setCalendarDate(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        entity.setJsonContent(cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5));
     }
    
    /** @inheritdoc */
    @Override
    protected final Long updateKeyAfterInsert(DailyLearnStatus entity, long rowId) {
        // Assigns the generated row id to the entity and returns it as the key.
        entity.setId(rowId);
        return rowId;
    }
    
    /** @inheritdoc */
    @Override
    public boolean hasKey(DailyLearnStatus entity) {
        // Delegates to getKey, so a null entity or a null id both count as having no key.
        return getKey(entity) != null;
    }

    @Override
    public Long getKey(DailyLearnStatus entity) {
        // A null entity yields a null key instead of an exception.
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    /** @inheritdoc */
    @Override    
    protected final boolean isEntityUpdateable() {
        // True lets greenDAO refresh entity instances it already holds from cursor data.
        return true;
    }
    
}
