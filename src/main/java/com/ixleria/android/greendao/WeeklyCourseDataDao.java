/*
 * Persists WeeklyCourseData objects in the WEEKLY_COURSE_DATA table using greenDAO's AbstractDao.
 * The table has four columns: row id, user id, user product id and one nullable text column.
 * greenDAO calls bindValues to fill insert and update statements and the readEntity variants to
 * build or refresh objects from query rows. updateKeyAfterInsert then stores the generated id in
 * the entity. The ordinals in Properties fix the column positions that each of these methods uses.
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

import com.ixleria.android.model.entry.WeeklyCourseData;
/** 
 * DAO for table "WEEKLY_COURSE_DATA".
*/
@NBSInstrumented
public class WeeklyCourseDataDao extends AbstractDao<WeeklyCourseData, Long> {

    public static final String TABLENAME = "WEEKLY_COURSE_DATA";

    /**
     * Properties of entity WeeklyCourseData.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property UserId = new Property(1, String.class, "userId", false, "USER_ID");
        public final static Property UserProductId = new Property(2, long.class, "userProductId", false, "USER_PRODUCT_ID");
        /**
         * Stored as a single TEXT value; the DAO neither checks nor parses its content.
         */
        public final static Property WeeklyCourseDataJson = new Property(3, String.class, "weeklyCourseDataJson", false, "WEEKLY_COURSE_DATA_JSON");
    }

    public WeeklyCourseDataDao(DaoConfig config) {
        super(config);
    }

    public WeeklyCourseDataDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // Each trailing comment gives the ordinal the column must keep. Inserting a column in the
        // middle would shift every later bind index and cursor offset.
        String sql = "CREATE TABLE " + constraint + "\"WEEKLY_COURSE_DATA\" (" + //
                "\"_id\" INTEGER PRIMARY KEY ," + // 0: id
                "\"USER_ID\" TEXT," + // 1: userId
                "\"USER_PRODUCT_ID\" INTEGER NOT NULL ," + // 2: userProductId
                "\"WEEKLY_COURSE_DATA_JSON\" TEXT);"; // 3: weeklyCourseDataJson
        // The NBS instrumentation helper is used only when db is also a SQLiteDatabase; the
        // statement text is the same either way.
        if (!((Object) db instanceof SQLiteDatabase)) {
            db.execSQL(sql);
        } else {
            NBSSQLiteInstrumentation.execSQL((SQLiteDatabase) (Object) db, sql);
        }
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        // Without ifExists, dropping a table that does not exist makes SQLite raise an error.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"WEEKLY_COURSE_DATA\"";
        if (!((Object) db instanceof SQLiteDatabase)) {
            db.execSQL(sql);
        } else {
            NBSSQLiteInstrumentation.execSQL((SQLiteDatabase) (Object) db, sql);
        }
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, WeeklyCourseData entity) {
        // Null fields below are skipped rather than bound, so all four parameters are reset first
        // to keep values from a previous entity from carrying over.
        stmt.clearBindings();
 
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
 
        String userId = entity.getUserId();
        if (userId != null) {
            stmt.bindString(2, userId);
        }
        // userProductId is a primitive long, so it is always bound, which matches its NOT NULL
        // column.
        stmt.bindLong(3, entity.getUserProductId());
 
        String weeklyCourseDataJson = entity.getWeeklyCourseDataJson();
        if (weeklyCourseDataJson != null) {
            stmt.bindString(4, weeklyCourseDataJson);
        }
    }

    /**
     * Same field-to-parameter mapping as the DatabaseStatement version.
     */
    @Override
    protected final void bindValues(SQLiteStatement stmt, WeeklyCourseData entity) {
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
 
        String weeklyCourseDataJson = entity.getWeeklyCourseDataJson();
        if (weeklyCourseDataJson != null) {
            stmt.bindString(4, weeklyCourseDataJson);
        }
    }

    /**
     * Returns null when the _id column is NULL, so a missing key is not mistaken for id 0.
     */
    @Override
    public Long readKey(Cursor cursor, int offset) {
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    @Override
    public WeeklyCourseData readEntity(Cursor cursor, int offset) {
        WeeklyCourseData entity = new WeeklyCourseData( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // userId
            cursor.getLong(offset + 2), // userProductId
            cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3) // weeklyCourseDataJson
        );
        return entity;
    }

    /**
     * Overwrites all four fields of an existing instance from the row at offset, setting text
     * fields to null for NULL columns.
     */
    @Override
    public void readEntity(Cursor cursor, WeeklyCourseData entity, int offset) {
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setUserId(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setUserProductId(cursor.getLong(offset + 2));
        entity.setWeeklyCourseDataJson(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
     }

    /**
     * rowId is the id SQLite gave the new row; it replaces any null id in the entity and is
     * returned as the key.
     */
    @Override
    protected final Long updateKeyAfterInsert(WeeklyCourseData entity, long rowId) {
        entity.setId(rowId);
        return rowId;
    }

    @Override
    public Long getKey(WeeklyCourseData entity) {
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(WeeklyCourseData entity) {
        return entity.getId() != null;
    }

    /**
     * Returning true means greenDAO may run updates on these entities.
     */
    @Override
    protected final boolean isEntityUpdateable() {
        return true;
    }
    
}
