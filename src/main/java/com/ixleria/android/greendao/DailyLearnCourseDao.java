/*
 * Maps DailyLearnCourse objects to rows of the DAILY_LEARN_COURSE table and back for greenDAO's
 * generic AbstractDao machinery. The static createTable and dropTable manage the schema, and the
 * overridden hooks do the per-row work. On a write, bindValues copies entity fields into numbered
 * statement slots. On a read, readKey and readEntity pull columns out of a cursor at a
 * caller-supplied offset. updateKeyAfterInsert and getKey tie the Long id to SQLite's row id. The
 * Properties ordinals, the CREATE TABLE column order, the bind slots and the cursor offsets all
 * follow the same sequence, so they must change together.
 */
package com.ixleria.android.greendao;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import com.ixleria.android.model.entry.DailyLearnCourse;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSSQLiteInstrumentation;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

/**
 * The annotation marks the class for the instrumentation library whose helper the schema methods
 * call.
 */
@NBSInstrumented
public class DailyLearnCourseDao extends AbstractDao<DailyLearnCourse, Long> {

    public static final String TABLENAME = "DAILY_LEARN_COURSE";

    /**
     * Each Property ordinal is the column's position, so a bind slot is ordinal + 1 and a cursor
     * read is offset + ordinal.
     */
    public static class Properties {
        /**
         * The key is a boxed Long, so null can stand for an entity that has not been inserted yet.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property UserId = new Property(1, String.class, "userId", false, "USER_ID");
        /**
         * A primitive long maps to a NOT NULL column, so it is always bound and read without a
         * null check.
         */
        public final static Property UserProductId = new Property(2, long.class, "userProductId", false, "USER_PRODUCT_ID");
        public final static Property CalendarDate = new Property(3, String.class, "calendarDate", false, "CALENDAR_DATE");
        public final static Property JsonContent = new Property(4, String.class, "jsonContent", false, "JSON_CONTENT");
    }


    public DailyLearnCourseDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        // With ifNotExists set, repeated calls are harmless; without it, a second call fails
        // because the table exists.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        String sql ="CREATE TABLE " + constraint + "\"DAILY_LEARN_COURSE\" (" +
                "\"_id\" INTEGER PRIMARY KEY ," + // 0: id
                "\"USER_ID\" TEXT," + // 1: userId
                "\"USER_PRODUCT_ID\" INTEGER NOT NULL ," + // 2: userProductId
                "\"CALENDAR_DATE\" TEXT," + // 3: calendarDate
                "\"JSON_CONTENT\" TEXT);"; // 4: jsonContent
        // Casting through Object lets the type test compile even though Database and
        // SQLiteDatabase are unrelated types; a plain SQLiteDatabase is routed through the
        // instrumentation helper, and any other Database runs the SQL directly.
        if(!((Object) db instanceof SQLiteDatabase)){
            db.execSQL(sql);
        }else{
            NBSSQLiteInstrumentation.execSQL((SQLiteDatabase) (Object) db,sql);
        }
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        // With ifExists false, dropping a table that is missing raises an error instead of doing
        // nothing.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"DAILY_LEARN_COURSE\"";

        if(!((Object) db instanceof SQLiteDatabase)){
            db.execSQL(sql);
        }else{
            NBSSQLiteInstrumentation.execSQL((SQLiteDatabase) (Object) db,sql);
        }
    }

    /** Binds the entity's values to a greenDAO statement. */
    @Override
    protected final void bindValues(DatabaseStatement stmt, DailyLearnCourse entity) {
        // Clearing first stops a value bound for an earlier entity from staying in a slot that
        // this entity leaves unbound because its field is null.
        stmt.clearBindings();
 
        Long id = entity.getId();
        // A null id leaves slot 1 as NULL, so SQLite assigns the next row id to the INTEGER
        // PRIMARY KEY column.
        if (id != null) {
            stmt.bindLong(1, id);
        }
 
        String userId = entity.getUserId();
        if (userId != null) {
            stmt.bindString(2, userId);
        }
        // Slot 3 is always bound, because userProductId is a primitive and the column is NOT NULL.
        stmt.bindLong(3, entity.getUserProductId());
 
        String calendarDate = entity.getCalendarDate();
        if (calendarDate != null) {
            stmt.bindString(4, calendarDate);
        }
 
        String jsonContent = entity.getJsonContent();
        if (jsonContent != null) {
            stmt.bindString(5, jsonContent);
        }
    }

    /** Binds the entity's values to a SQLite statement. */
    @Override
    protected final void bindValues(SQLiteStatement stmt, DailyLearnCourse entity) {
        // Same slot layout as the DatabaseStatement variant above; the two must stay in step.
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
 
        String calendarDate = entity.getCalendarDate();
        if (calendarDate != null) {
            stmt.bindString(4, calendarDate);
        }
 
        String jsonContent = entity.getJsonContent();
        if (jsonContent != null) {
            stmt.bindString(5, jsonContent);
        }
    }

    /** Reads the primary key from the cursor. */
    @Override
    public Long readKey(Cursor cursor, int offset) {
        // Offset lets the row start partway into a wider cursor; for example, with offset 4 the
        // key is read from column 4.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    
 
    /** @inheritdoc */
    @Override
    public DailyLearnCourse readEntity(Cursor cursor, int offset) {
        // Builds a fresh object from five consecutive columns. Nullable columns become null, and
        // userProductId is read directly as a long.
        DailyLearnCourse entity = new DailyLearnCourse(
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // userId
            cursor.getLong(offset + 2), // userProductId
            cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // calendarDate
            cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4) // jsonContent
        );
        return entity;
    }

    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, DailyLearnCourse entity, int offset) {
        // Refills an existing instance in place, using the same column mapping as the constructor
        // path above.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setUserId(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setUserProductId(cursor.getLong(offset + 2));
        entity.setCalendarDate(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setJsonContent(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
     }
    
    /** @inheritdoc */
    @Override
    protected final Long updateKeyAfterInsert(DailyLearnCourse entity, long rowId) {
        // Copies the row id SQLite assigned into the entity, so a later update or delete finds the
        // same row.
        entity.setId(rowId);
        return rowId;
    }
    
    /** @inheritdoc */
    @Override
    public boolean hasKey(DailyLearnCourse entity) {
        // An entity counts as persisted only when its id is non-null.
        return getKey(entity) != null;
    }

    @Override
    public Long getKey(DailyLearnCourse entity) {
        // A null entity gives a null key instead of throwing.
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    /** @inheritdoc */
    @Override    
    protected final boolean isEntityUpdateable() {
        // Returning true lets greenDAO write cursor values back into entities it already holds.
        return true;
    }
    
}
