/*
 * Maps CGXBCourseCacheData entities to the CGXBCOURSE_CACHE_DATA table for greenDAO, with one long
 * key and three TEXT columns. createTable and dropTable issue the schema SQL, bindValues writes an
 * entity into statement parameters 1 to 4, and readKey and the readEntity pair decode a cursor row
 * starting at a column offset. The id is a primitive long that is bound on every insert, so each
 * row is stored under the entity's own id, not one that SQLite picks.
 */
package com.ixleria.android.greendao;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import com.ixleria.android.model.entry.CGXBCourseCacheData;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSSQLiteInstrumentation;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

@NBSInstrumented
/**
 * DAO for table "CGXBCOURSE_CACHE_DATA".
*/
public class CGXBCourseCacheDataDao extends AbstractDao<CGXBCourseCacheData, Long> {

    public static final String TABLENAME = "CGXBCOURSE_CACHE_DATA";

    /**
     * Properties of entity CGXBCourseCacheData.
    */
    public static class Properties {
        /**
         * Id is declared as a primitive long and so can never be null. The key column is declared
         * NOT NULL to match.
         */
        public final static Property Id = new Property(0, long.class, "id", true, "_id");
        public final static Property UserId = new Property(1, String.class, "userId", false, "USER_ID");
        public final static Property ServiceIds = new Property(2, String.class, "serviceIds", false, "SERVICE_IDS");
        public final static Property ContentJson = new Property(3, String.class, "contentJson", false, "CONTENT_JSON");
    }


    public CGXBCourseCacheDataDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        // IF NOT EXISTS makes creation a no-op when the table already exists. Without it, the
        // statement fails in that case.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // _id is an INTEGER PRIMARY KEY NOT NULL, which makes it an alias of the rowid, and the
        // other three columns are nullable TEXT.
        String sql = "CREATE TABLE " + constraint + "\"CGXBCOURSE_CACHE_DATA\" (" + //
                "\"_id\" INTEGER PRIMARY KEY NOT NULL ," + // 0: id
                "\"USER_ID\" TEXT," + // 1: userId
                "\"SERVICE_IDS\" TEXT," + // 2: serviceIds
                "\"CONTENT_JSON\" TEXT);"; // 3: contentJson
        // A SQLiteDatabase instance is routed through the instrumentation helper, and any other
        // Database implementation executes the SQL directly.
        if (!((Object) db instanceof SQLiteDatabase)) {
            db.execSQL(sql);
        } else {
            NBSSQLiteInstrumentation.execSQL((SQLiteDatabase) (Object) db, sql);
        }
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"CGXBCOURSE_CACHE_DATA\"";
        if (!((Object) db instanceof SQLiteDatabase)) {
            db.execSQL(sql);
        } else {
            NBSSQLiteInstrumentation.execSQL((SQLiteDatabase) (Object) db, sql);
        }
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, CGXBCourseCacheData entity) {
        // Clearing first stops a reused statement from carrying an earlier entity's strings into
        // columns that are null for this one.
        stmt.clearBindings();
        // The id is always bound, so an entity whose id is 0 is inserted under key 0 rather than
        // receiving a generated rowid.
        stmt.bindLong(1, entity.getId());
 
        String userId = entity.getUserId();
        if (userId != null) {
            stmt.bindString(2, userId);
        }
 
        String serviceIds = entity.getServiceIds();
        if (serviceIds != null) {
            stmt.bindString(3, serviceIds);
        }
 
        String contentJson = entity.getContentJson();
        if (contentJson != null) {
            stmt.bindString(4, contentJson);
        }
    }

    /**
     * Performs the same binding for the platform SQLiteStatement type. Keep it in step with the
     * overload above.
     */
    @Override
    protected final void bindValues(SQLiteStatement stmt, CGXBCourseCacheData entity) {
        stmt.clearBindings();
        stmt.bindLong(1, entity.getId());
 
        String userId = entity.getUserId();
        if (userId != null) {
            stmt.bindString(2, userId);
        }
 
        String serviceIds = entity.getServiceIds();
        if (serviceIds != null) {
            stmt.bindString(3, serviceIds);
        }
 
        String contentJson = entity.getContentJson();
        if (contentJson != null) {
            stmt.bindString(4, contentJson);
        }
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // No isNull check is needed because _id is NOT NULL.
        return cursor.getLong(offset + 0);
    }    

    /** @inheritdoc */
    @Override
    public CGXBCourseCacheData readEntity(Cursor cursor, int offset) {
        // The arguments follow property ordinals 0 to 3, and each string column maps NULL to null.
        CGXBCourseCacheData entity = new CGXBCourseCacheData( //
            cursor.getLong(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // userId
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // serviceIds
            cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3) // contentJson
        );
        return entity;
    }
     
    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, CGXBCourseCacheData entity, int offset) {
        entity.setId(cursor.getLong(offset + 0));
        entity.setUserId(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setServiceIds(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setContentJson(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
     }
    
    /** @inheritdoc */
    @Override
    protected final Long updateKeyAfterInsert(CGXBCourseCacheData entity, long rowId) {
        // Because _id aliases the rowid, the returned rowid equals the id that was bound, and it
        // is written back to the entity.
        entity.setId(rowId);
        return rowId;
    }
    
    /** @inheritdoc */
    @Override
    public boolean hasKey(CGXBCourseCacheData entity) {
        // getKey boxes a primitive id, so this returns true for every non-null entity, even one
        // whose id is 0.
        return getKey(entity) != null;
    }

    @Override
    public Long getKey(CGXBCourseCacheData entity) {
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    /** @inheritdoc */
    @Override    
    protected final boolean isEntityUpdateable() {
        // Returning true lets the base class refresh existing instances through the three-argument
        // readEntity.
        return true;
    }
    
}
