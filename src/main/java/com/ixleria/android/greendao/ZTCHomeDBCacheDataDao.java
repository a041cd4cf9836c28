/*
 * Maps ZTCHomeDBCacheData objects to rows of the ZTCHOME_DBCACHE_DATA table for greenDAO, using a
 * nullable Long _id as key. The Properties ordinals 0 to 10 fix the column order shared by the
 * CREATE TABLE text, the 1-based bind positions in both bindValues overloads (ordinal + 1), and
 * the cursor positions read by readKey and readEntity (offset + ordinal). Changing a column means
 * changing all of these together. Inserts bind the entity and then updateKeyAfterInsert writes the
 * generated row id back, while reads build or refresh entities from a cursor.
 */
package com.ixleria.android.greendao;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import com.ixleria.android.model.entry.ZTCHomeDBCacheData;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSSQLiteInstrumentation;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

/**
 * DAO for table "ZTCHOME_DBCACHE_DATA".
 */
@NBSInstrumented
public class ZTCHomeDBCacheDataDao extends AbstractDao<ZTCHomeDBCacheData, Long> {

    /**
     * Must match the quoted table name used in createTable and dropTable.
     */
    public static final String TABLENAME = "ZTCHOME_DBCACHE_DATA";

    /**
     * Properties of entity ZTCHomeDBCacheData, with their column names.
     */
    public static class Properties {
        /**
         * The ordinal is the cursor index relative to offset and is one less than the bind
         * position. id is flagged as the primary key and maps to _id.
         */
        public final static Property id = new Property(0, Long.class, "id", true, "_id");
        public final static Property userId = new Property(1, String.class, "userId", false, "USER_ID");
        /**
         * The int-typed properties (dataType, year, month, subjectId) are primitives stored in NOT
         * NULL columns and are bound on every write. The Long and String properties may be null.
         */
        public final static Property dataType = new Property(2, int.class, "dataType", false, "DATA_TYPE");
        public final static Property productId = new Property(3, Long.class, "productId", false, "PRODUCT_ID");
        public final static Property orderNo = new Property(4, String.class, "orderNo", false, "ORDER_NO");
        public final static Property year = new Property(5, int.class, "year", false, "YEAR");
        public final static Property month = new Property(6, int.class, "month", false, "MONTH");
        public final static Property subjectId = new Property(7, int.class, "subjectId", false, "SUBJECT_ID");
        public final static Property beginData = new Property(8, String.class, "beginData", false, "BEGIN_DATA");
        public final static Property endData = new Property(9, String.class, "endData", false, "END_DATA");
        public final static Property contentJson = new Property(10, String.class, "contentJson", false, "CONTENT_JSON");
    }

    public ZTCHomeDBCacheDataDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    // Untyped overrides delegating to the typed implementations below.







    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        // ifNotExists true turns a repeat call into a no-op instead of an error on an existing
        // table.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // Declaring _id as INTEGER PRIMARY KEY makes it SQLite's rowid alias, so a row inserted
        // with a NULL id gets a new id assigned by SQLite.
        String sql = "CREATE TABLE " + constraint + "\"ZTCHOME_DBCACHE_DATA\" (" + //
                "\"_id\" INTEGER PRIMARY KEY ," + // 0: id
                "\"USER_ID\" TEXT," + // 1: userId
                "\"DATA_TYPE\" INTEGER NOT NULL ," + // 2: dataType
                "\"PRODUCT_ID\" INTEGER," + // 3: productId
                "\"ORDER_NO\" TEXT," + // 4: orderNo
                "\"YEAR\" INTEGER NOT NULL ," + // 5: year
                "\"MONTH\" INTEGER NOT NULL ," + // 6: month
                "\"SUBJECT_ID\" INTEGER NOT NULL ," + // 7: subjectId
                "\"BEGIN_DATA\" TEXT," + // 8: beginData
                "\"END_DATA\" TEXT," + // 9: endData
                "\"CONTENT_JSON\" TEXT);"; // 10: contentJson
        // The statement goes through NBSSQLiteInstrumentation.execSQL only when the db object is
        // itself a platform SQLiteDatabase. Any other Database implementation executes it
        // directly.
        if(!((Object) db instanceof SQLiteDatabase)) {
            db.execSQL(sql);
        } else {
            SQLiteDatabase p = (SQLiteDatabase) (Object) db;
            NBSSQLiteInstrumentation.execSQL(p,sql);
        }
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"ZTCHOME_DBCACHE_DATA\"";
        // Uses the same routing as createTable. IF EXISTS is added only when ifExists is true;
        // otherwise dropping a missing table throws.
        if(!((Object) db instanceof SQLiteDatabase)) {
            db.execSQL(sql);
        } else {
            SQLiteDatabase p = (SQLiteDatabase) (Object) db;
            NBSSQLiteInstrumentation.execSQL(p,sql);
        }
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, ZTCHomeDBCacheData entity) {
        // The statement is reused between entities, so clearing it first makes every skipped
        // nullable field bind as NULL instead of keeping the previous entity's value.
        stmt.clearBindings();
 
        Long id = entity.getId();
        // A null id leaves position 1 NULL, which lets SQLite assign the key on insert.
        if (id != null) {
            stmt.bindLong(1, id);
        }
 
        String userId = entity.getUserId();
        if (userId != null) {
            stmt.bindString(2, userId);
        }
        // Primitive ints are bound unconditionally, so an unset field is stored as 0.
        stmt.bindLong(3, entity.getDataType());
 
        Long productId = entity.getProductId();
        if (productId != null) {
            stmt.bindLong(4, productId);
        }
 
        String orderNo = entity.getOrderNo();
        if (orderNo != null) {
            stmt.bindString(5, orderNo);
        }
        stmt.bindLong(6, entity.getYear());
        stmt.bindLong(7, entity.getMonth());
        stmt.bindLong(8, entity.getSubjectId());
 
        String beginData = entity.getBeginData();
        if (beginData != null) {
            stmt.bindString(9, beginData);
        }
 
        String endData = entity.getEndData();
        if (endData != null) {
            stmt.bindString(10, endData);
        }
 
        String contentJson = entity.getContentJson();
        if (contentJson != null) {
            stmt.bindString(11, contentJson);
        }
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, ZTCHomeDBCacheData entity) {
        // Performs the same binding as the DatabaseStatement overload, but for a raw
        // SQLiteStatement. The two overloads must keep identical positions, for example
        // contentJson always at 11.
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
        stmt.bindLong(6, entity.getYear());
        stmt.bindLong(7, entity.getMonth());
        stmt.bindLong(8, entity.getSubjectId());
 
        String beginData = entity.getBeginData();
        if (beginData != null) {
            stmt.bindString(9, beginData);
        }
 
        String endData = entity.getEndData();
        if (endData != null) {
            stmt.bindString(10, endData);
        }
 
        String contentJson = entity.getContentJson();
        if (contentJson != null) {
            stmt.bindString(11, contentJson);
        }
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // The key is at column offset + 0. offset is nonzero when this entity's columns start
        // later in a joined cursor; for example, offset 5 reads _id from column 5 and contentJson
        // from column 15.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    @Override
    public ZTCHomeDBCacheData readEntity(Cursor cursor, int offset) {
        // Nullable columns are checked with isNull first so that a NULL becomes null. The NOT NULL
        // int columns are read directly. Argument order must match the entity constructor's
        // parameter order.
        ZTCHomeDBCacheData entity = new ZTCHomeDBCacheData( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // userId
            cursor.getInt(offset + 2), // dataType
            cursor.isNull(offset + 3) ? null : cursor.getLong(offset + 3), // productId
            cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4), // orderNo
            cursor.getInt(offset + 5), // year
            cursor.getInt(offset + 6), // month
            cursor.getInt(offset + 7), // subjectId
            cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8), // beginData
            cursor.isNull(offset + 9) ? null : cursor.getString(offset + 9), // endData
            cursor.isNull(offset + 10) ? null : cursor.getString(offset + 10) // contentJson
        );
        return entity;
    }
     
    @Override
    public void readEntity(Cursor cursor, ZTCHomeDBCacheData entity, int offset) {
        // Refreshes an existing instance in place, using the same column mapping as the
        // constructor-based read.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setUserId(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setDataType(cursor.getInt(offset + 2));
        entity.setProductId(cursor.isNull(offset + 3) ? null : cursor.getLong(offset + 3));
        entity.setOrderNo(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        entity.setYear(cursor.getInt(offset + 5));
        entity.setMonth(cursor.getInt(offset + 6));
        entity.setSubjectId(cursor.getInt(offset + 7));
        entity.setBeginData(cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8));
        entity.setEndData(cursor.isNull(offset + 9) ? null : cursor.getString(offset + 9));
        entity.setContentJson(cursor.isNull(offset + 10) ? null : cursor.getString(offset + 10));
     }
    
    @Override
    protected final Long updateKeyAfterInsert(ZTCHomeDBCacheData entity, long rowId) {
        // Insert returns the SQLite rowid, which equals _id here, so storing it gives the entity
        // its key. For example, inserting with id null and getting rowId 17 leaves getId()
        // returning 17.
        entity.setId(rowId);
        return rowId;
    }
    
    @Override
    public boolean hasKey(ZTCHomeDBCacheData entity) {
        // A null id means the entity has no row key yet.
        return entity.getId() != null;
    }

    @Override
    public Long getKey(ZTCHomeDBCacheData entity) {
        // A null entity yields a null key instead of an exception.
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    @Override    
    protected final boolean isEntityUpdateable() {
        // Returning true marks this entity as updateable, allowing UPDATE statements and in-place
        // refreshes through the setter-based readEntity.
        return true;
    }
    
}
