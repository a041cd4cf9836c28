/*
 * Converts ChuGuoPathProcess objects to and from rows of the CHU_GUO_PATH_PROCESS table for
 * greenDAO. The order id, userId, productId, pathKey, jsonContent is shared by the Properties
 * ordinals, the CREATE TABLE columns, the 1-based statement parameters and the cursor offsets, so
 * the four must stay aligned. bindValues writes an entity, readKey and readEntity read one back,
 * and updateKeyAfterInsert copies the new row id into the object.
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

import com.ixleria.android.model.ChuGuoPathProcess;
/** 
 * DAO for table "CHU_GUO_PATH_PROCESS".
*/
@NBSInstrumented
public class ChuGuoPathProcessDao extends AbstractDao<ChuGuoPathProcess, Long> {

    public static final String TABLENAME = "CHU_GUO_PATH_PROCESS";

    /**
     * Properties of entity ChuGuoPathProcess.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property UserId = new Property(1, String.class, "userId", false, "USER_ID");
        /**
         * productId is primitive long, so its column is NOT NULL and it is bound without a null
         * check.
         */
        public final static Property ProductId = new Property(2, long.class, "productId", false, "PRODUCT_ID");
        public final static Property PathKey = new Property(3, String.class, "pathKey", false, "PATH_KEY");
        public final static Property JsonContent = new Property(4, String.class, "jsonContent", false, "JSON_CONTENT");
    }

    public ChuGuoPathProcessDao(DaoConfig config) {
        super(config);
    }

    public ChuGuoPathProcessDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        // With ifNotExists true an existing table is left alone instead of the CREATE failing.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // _id as INTEGER PRIMARY KEY means an insert with no id gets the SQLite row id.
        String sql = "CREATE TABLE " + constraint + "\"CHU_GUO_PATH_PROCESS\" (" + //
                "\"_id\" INTEGER PRIMARY KEY ," + // 0: id
                "\"USER_ID\" TEXT," + // 1: userId
                "\"PRODUCT_ID\" INTEGER NOT NULL ," + // 2: productId
                "\"PATH_KEY\" TEXT," + // 3: pathKey
                "\"JSON_CONTENT\" TEXT);"; // 4: jsonContent
        // A platform SQLiteDatabase is handed to the instrumentation helper; other Database
        // implementations execute the statement directly.
        if (!((Object) db instanceof SQLiteDatabase)) {
            db.execSQL(sql);
        } else {
            NBSSQLiteInstrumentation.execSQL((SQLiteDatabase) (Object) db, sql);
        }
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        // ifExists prefixes the table name with "IF EXISTS ", so a missing table is not an error.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"CHU_GUO_PATH_PROCESS\"";
        if (!((Object) db instanceof SQLiteDatabase)) {
            db.execSQL(sql);
        } else {
            NBSSQLiteInstrumentation.execSQL((SQLiteDatabase) (Object) db, sql);
        }
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, ChuGuoPathProcess entity) {
        // The statement is reused between entities, and skipped null fields would otherwise keep
        // old values; after clearing they bind as NULL.
        stmt.clearBindings();
 
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
 
        String userId = entity.getUserId();
        if (userId != null) {
            stmt.bindString(2, userId);
        }
        // productId, ordinal 2, goes to parameter 3 on every write.
        stmt.bindLong(3, entity.getProductId());
 
        String pathKey = entity.getPathKey();
        if (pathKey != null) {
            stmt.bindString(4, pathKey);
        }
 
        String jsonContent = entity.getJsonContent();
        if (jsonContent != null) {
            stmt.bindString(5, jsonContent);
        }
    }

    /**
     * Same parameter layout as the DatabaseStatement overload, for the platform SQLiteStatement;
     * keep both identical.
     */
    @Override
    protected final void bindValues(SQLiteStatement stmt, ChuGuoPathProcess entity) {
        stmt.clearBindings();
 
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
 
        String userId = entity.getUserId();
        if (userId != null) {
            stmt.bindString(2, userId);
        }
        stmt.bindLong(3, entity.getProductId());
 
        String pathKey = entity.getPathKey();
        if (pathKey != null) {
            stmt.bindString(4, pathKey);
        }
 
        String jsonContent = entity.getJsonContent();
        if (jsonContent != null) {
            stmt.bindString(5, jsonContent);
        }
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // The key is the first column of the span, null when _id is NULL.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    @Override
    public ChuGuoPathProcess readEntity(Cursor cursor, int offset) {
        // Arguments follow column order: text columns and id check isNull, productId uses getLong
        // directly because its column is NOT NULL.
        ChuGuoPathProcess entity = new ChuGuoPathProcess( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // userId
            cursor.getLong(offset + 2), // productId
            cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // pathKey
            cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4) // jsonContent
        );
        return entity;
    }

    @Override
    public void readEntity(Cursor cursor, ChuGuoPathProcess entity, int offset) {
        // Overwrites every field of the given entity from the cursor instead of allocating a new
        // one.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setUserId(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setProductId(cursor.getLong(offset + 2));
        entity.setPathKey(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setJsonContent(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
     }

    @Override
    protected final Long updateKeyAfterInsert(ChuGuoPathProcess entity, long rowId) {
        // Copying the row id into the entity makes hasKey true for it from now on.
        entity.setId(rowId);
        return rowId;
    }

    @Override
    public Long getKey(ChuGuoPathProcess entity) {
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(ChuGuoPathProcess entity) {
        // Keyed means id is set; the argument itself must be non-null because getId is called on
        // it.
        return entity.getId() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        // True permits updates of stored ChuGuoPathProcess rows.
        return true;
    }
    
}
