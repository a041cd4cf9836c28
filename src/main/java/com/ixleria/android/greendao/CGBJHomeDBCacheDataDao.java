/*
 * Maps CGBJHomeDBCacheData objects to and from rows of the CGBJHOME_DBCACHE_DATA table for
 * greenDAO. One column sequence governs the Properties ordinals, the CREATE TABLE text, the bind
 * indexes and the cursor offsets: id, userId, dataType, productId, orderNo, week, contentJson. A
 * column added or moved must change in all of them together. Writes go through bindValues, reads
 * through readKey and readEntity, and after an insert the new row id is written back into the
 * entity.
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

import com.ixleria.android.model.entry.CGBJHomeDBCacheData;
/** 
 * DAO for table "CGBJHOME_DBCACHE_DATA".
*/
@NBSInstrumented
public class CGBJHomeDBCacheDataDao extends AbstractDao<CGBJHomeDBCacheData, Long> {

    public static final String TABLENAME = "CGBJHOME_DBCACHE_DATA";

    /**
     * Properties of entity CGBJHomeDBCacheData.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * Each Property takes ordinal, Java type, property name, primary-key flag and column name;
         * the ordinal is the column position, so Id at 0 is read at cursor offset + 0 and bound at
         * parameter 1.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property UserId = new Property(1, String.class, "userId", false, "USER_ID");
        /**
         * dataType and week are primitive int, which is why their columns are NOT NULL and they
         * are bound on every write without a null check.
         */
        public final static Property DataType = new Property(2, int.class, "dataType", false, "DATA_TYPE");
        public final static Property ProductId = new Property(3, Long.class, "productId", false, "PRODUCT_ID");
        public final static Property OrderNo = new Property(4, String.class, "orderNo", false, "ORDER_NO");
        public final static Property Week = new Property(5, int.class, "week", false, "WEEK");
        public final static Property ContentJson = new Property(6, String.class, "contentJson", false, "CONTENT_JSON");
    }

    public CGBJHomeDBCacheDataDao(DaoConfig config) {
        super(config);
    }

    public CGBJHomeDBCacheDataDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        // With ifNotExists true the statement starts "CREATE TABLE IF NOT EXISTS ", so running it
        // against an existing table does nothing instead of failing.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // _id is INTEGER PRIMARY KEY, so SQLite assigns the row id when an insert leaves it
        // unbound.
        String sql = "CREATE TABLE " + constraint + "\"CGBJHOME_DBCACHE_DATA\" (" + //
                "\"_id\" INTEGER PRIMARY KEY ," + // 0: id
                "\"USER_ID\" TEXT," + // 1: userId
                "\"DATA_TYPE\" INTEGER NOT NULL ," + // 2: dataType
                "\"PRODUCT_ID\" INTEGER," + // 3: productId
                "\"ORDER_NO\" TEXT," + // 4: orderNo
                "\"WEEK\" INTEGER NOT NULL ," + // 5: week
                "\"CONTENT_JSON\" TEXT);"; // 6: contentJson
        // The database is cast through Object because Database is a greenDAO type; only a platform
        // SQLiteDatabase is handed to the instrumentation helper, anything else runs execSQL
        // directly.
        if (!((Object) db instanceof SQLiteDatabase)) {
            db.execSQL(sql);
        } else {
            NBSSQLiteInstrumentation.execSQL((SQLiteDatabase) (Object) db, sql);
        }
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        // ifExists adds "IF EXISTS " so dropping a table that is not there does not fail.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"CGBJHOME_DBCACHE_DATA\"";
        if (!((Object) db instanceof SQLiteDatabase)) {
            db.execSQL(sql);
        } else {
            NBSSQLiteInstrumentation.execSQL((SQLiteDatabase) (Object) db, sql);
        }
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, CGBJHomeDBCacheData entity) {
        // Clearing first matters because the statement is reused: a null field below is skipped,
        // and without the clear it would keep the previous entity's value instead of binding NULL.
        stmt.clearBindings();
 
        Long id = entity.getId();
        if (id != null) {
            // A null id stays unbound, which lets SQLite pick a new row id on insert.
            stmt.bindLong(1, id);
        }
 
        String userId = entity.getUserId();
        if (userId != null) {
            stmt.bindString(2, userId);
        }
        // Bind index is ordinal + 1: dataType has ordinal 2 and goes to parameter 3.
        stmt.bindLong(3, entity.getDataType());
 
        Long productId = entity.getProductId();
        if (productId != null) {
            stmt.bindLong(4, productId);
        }
 
        String orderNo = entity.getOrderNo();
        if (orderNo != null) {
            stmt.bindString(5, orderNo);
        }
        stmt.bindLong(6, entity.getWeek());
 
        String contentJson = entity.getContentJson();
        if (contentJson != null) {
            stmt.bindString(7, contentJson);
        }
    }

    /**
     * Same bindings as the DatabaseStatement overload, for the platform SQLiteStatement; both must
     * stay in step with each other and with the column order.
     */
    @Override
    protected final void bindValues(SQLiteStatement stmt, CGBJHomeDBCacheData entity) {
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
 
        Long productId = entity.getProductId();
        if (productId != null) {
            stmt.bindLong(4, productId);
        }
 
        String orderNo = entity.getOrderNo();
        if (orderNo != null) {
            stmt.bindString(5, orderNo);
        }
        stmt.bindLong(6, entity.getWeek());
 
        String contentJson = entity.getContentJson();
        if (contentJson != null) {
            stmt.bindString(7, contentJson);
        }
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // The key sits in the first column of the entity's span, so it is read at offset + 0 and
        // comes back null when that column is NULL.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    @Override
    public CGBJHomeDBCacheData readEntity(Cursor cursor, int offset) {
        // Constructor arguments follow the column order; nullable columns check isNull first,
        // while dataType and week use getInt directly and rely on their NOT NULL columns.
        CGBJHomeDBCacheData entity = new CGBJHomeDBCacheData( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // userId
            cursor.getInt(offset + 2), // dataType
            cursor.isNull(offset + 3) ? null : cursor.getLong(offset + 3), // productId
            cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4), // orderNo
            cursor.getInt(offset + 5), // week
            cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6) // contentJson
        );
        return entity;
    }

    @Override
    public void readEntity(Cursor cursor, CGBJHomeDBCacheData entity, int offset) {
        // Fills an existing entity in place from the same column span instead of building a new
        // one.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setUserId(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setDataType(cursor.getInt(offset + 2));
        entity.setProductId(cursor.isNull(offset + 3) ? null : cursor.getLong(offset + 3));
        entity.setOrderNo(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        entity.setWeek(cursor.getInt(offset + 5));
        entity.setContentJson(cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6));
     }

    @Override
    protected final Long updateKeyAfterInsert(CGBJHomeDBCacheData entity, long rowId) {
        // Storing the row id in the entity makes hasKey true afterwards, so later updates and
        // deletes address this row.
        entity.setId(rowId);
        return rowId;
    }

    @Override
    public Long getKey(CGBJHomeDBCacheData entity) {
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(CGBJHomeDBCacheData entity) {
        // Unlike getKey, this calls getId on its argument directly, so it expects a non-null
        // entity.
        return entity.getId() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        // Returning true allows UPDATE statements for this entity type.
        return true;
    }
    
}
