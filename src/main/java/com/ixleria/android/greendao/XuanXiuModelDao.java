/*
 * Maps XuanXiuModel objects onto the twelve-column XUAN_XIU_MODEL table for greenDAO's
 * AbstractDao. The schema methods create or drop the table. bindValues copies fields into
 * statement parameters 1 to 12 in ordinal order, and the two readEntity variants read columns
 * offset to offset + 11 back into a new or existing object. Only the id, user id, order number and
 * name may be NULL; every other column holds a primitive that is always written and is read
 * without a NULL check. Because every method addresses columns by position, the Properties
 * ordinals, the CREATE TABLE column list, the bind indices and the cursor offsets must all change
 * together.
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

import com.ixleria.android.model.entry.XuanXiuModel;
/** 
 * DAO for table "XUAN_XIU_MODEL".
*/
@NBSInstrumented
public class XuanXiuModelDao extends AbstractDao<XuanXiuModel, Long> {

    public static final String TABLENAME = "XUAN_XIU_MODEL";

    /**
     * Properties of entity XuanXiuModel.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property UserId = new Property(1, String.class, "userId", false, "USER_ID");
        /**
         * The properties with ordinals 2 to 4 are primitive longs, stored in NOT NULL INTEGER
         * columns.
         */
        public final static Property UserProductId = new Property(2, long.class, "userProductId", false, "USER_PRODUCT_ID");
        public final static Property CourseId = new Property(3, long.class, "courseId", false, "COURSE_ID");
        public final static Property ProductId = new Property(4, long.class, "productId", false, "PRODUCT_ID");
        public final static Property OrderNo = new Property(5, String.class, "orderNo", false, "ORDER_NO");
        public final static Property Name = new Property(6, String.class, "name", false, "NAME");
        /**
         * int properties are held in INTEGER columns; bindValues widens them to long, and
         * readEntity reads them back with getInt.
         */
        public final static Property OptionCourseType = new Property(7, int.class, "optionCourseType", false, "OPTION_COURSE_TYPE");
        public final static Property CourseStatus = new Property(8, int.class, "courseStatus", false, "COURSE_STATUS");
        public final static Property ProductLine = new Property(9, int.class, "productLine", false, "PRODUCT_LINE");
        public final static Property SeasonId = new Property(10, int.class, "seasonId", false, "SEASON_ID");
        /**
         * The only boolean property here. It is stored as 1 or 0 and read back as true for any
         * nonzero value.
         */
        public final static Property CatalogLive = new Property(11, boolean.class, "catalogLive", false, "CATALOG_LIVE");
    }

    public XuanXiuModelDao(DaoConfig config) {
        super(config);
    }

    public XuanXiuModelDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // Columns are listed in ordinal order, with CATALOG_LIVE (ordinal 11) last. A new column
        // would be appended after it, taking ordinal 12 and bind index 13.
        String sql = "CREATE TABLE " + constraint + "\"XUAN_XIU_MODEL\" (" + //
                "\"_id\" INTEGER PRIMARY KEY ," + // 0: id
                "\"USER_ID\" TEXT," + // 1: userId
                "\"USER_PRODUCT_ID\" INTEGER NOT NULL ," + // 2: userProductId
                "\"COURSE_ID\" INTEGER NOT NULL ," + // 3: courseId
                "\"PRODUCT_ID\" INTEGER NOT NULL ," + // 4: productId
                "\"ORDER_NO\" TEXT," + // 5: orderNo
                "\"NAME\" TEXT," + // 6: name
                "\"OPTION_COURSE_TYPE\" INTEGER NOT NULL ," + // 7: optionCourseType
                "\"COURSE_STATUS\" INTEGER NOT NULL ," + // 8: courseStatus
                "\"PRODUCT_LINE\" INTEGER NOT NULL ," + // 9: productLine
                "\"SEASON_ID\" INTEGER NOT NULL ," + // 10: seasonId
                "\"CATALOG_LIVE\" INTEGER NOT NULL );"; // 11: catalogLive
        // SQLiteDatabase instances are sent through NBSSQLiteInstrumentation.execSQL; any other
        // Database uses its own execSQL.
        if (!((Object) db instanceof SQLiteDatabase)) {
            db.execSQL(sql);
        } else {
            NBSSQLiteInstrumentation.execSQL((SQLiteDatabase) (Object) db, sql);
        }
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        // Builds DROP TABLE IF EXISTS when ifExists is true; otherwise a plain DROP TABLE, which
        // fails if the table is missing.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"XUAN_XIU_MODEL\"";
        if (!((Object) db instanceof SQLiteDatabase)) {
            db.execSQL(sql);
        } else {
            NBSSQLiteInstrumentation.execSQL((SQLiteDatabase) (Object) db, sql);
        }
    }

    /**
     * Fills an insert or update statement: parameter n gets the property with ordinal n - 1, e.g.
     * seasonId (ordinal 10) goes to parameter 11.
     */
    @Override
    protected final void bindValues(DatabaseStatement stmt, XuanXiuModel entity) {
        // Bindings are cleared first so that skipped null fields end up NULL instead of keeping a
        // value from an earlier call.
        stmt.clearBindings();
 
        Long id = entity.getId();
        // With a null id nothing is bound here, and SQLite assigns the row id during the insert.
        if (id != null) {
            stmt.bindLong(1, id);
        }
 
        String userId = entity.getUserId();
        if (userId != null) {
            stmt.bindString(2, userId);
        }
        stmt.bindLong(3, entity.getUserProductId());
        stmt.bindLong(4, entity.getCourseId());
        stmt.bindLong(5, entity.getProductId());
 
        String orderNo = entity.getOrderNo();
        if (orderNo != null) {
            stmt.bindString(6, orderNo);
        }
 
        String name = entity.getName();
        if (name != null) {
            stmt.bindString(7, name);
        }
        stmt.bindLong(8, entity.getOptionCourseType());
        stmt.bindLong(9, entity.getCourseStatus());
        stmt.bindLong(10, entity.getProductLine());
        stmt.bindLong(11, entity.getSeasonId());
        // A true catalogLive is stored as 1L and a false one as 0L.
        stmt.bindLong(12, entity.isCatalogLive() ? 1L: 0L);
    }

    /**
     * Android SQLiteStatement counterpart of the method above; the parameter indices in both must
     * match.
     */
    @Override
    protected final void bindValues(SQLiteStatement stmt, XuanXiuModel entity) {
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
        stmt.bindLong(4, entity.getCourseId());
        stmt.bindLong(5, entity.getProductId());
 
        String orderNo = entity.getOrderNo();
        if (orderNo != null) {
            stmt.bindString(6, orderNo);
        }
 
        String name = entity.getName();
        if (name != null) {
            stmt.bindString(7, name);
        }
        stmt.bindLong(8, entity.getOptionCourseType());
        stmt.bindLong(9, entity.getCourseStatus());
        stmt.bindLong(10, entity.getProductLine());
        stmt.bindLong(11, entity.getSeasonId());
        stmt.bindLong(12, entity.isCatalogLive() ? 1L: 0L);
    }

    /**
     * Returns the _id column as a Long, or null when that column holds NULL.
     */
    @Override
    public Long readKey(Cursor cursor, int offset) {
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    /**
     * Builds a new entity from the row, taking columns from offset onward in ordinal order. A NULL
     * in a text column yields null, while primitive columns are read as stored.
     */
    @Override
    public XuanXiuModel readEntity(Cursor cursor, int offset) {
        XuanXiuModel entity = new XuanXiuModel( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // userId
            cursor.getLong(offset + 2), // userProductId
            cursor.getLong(offset + 3), // courseId
            cursor.getLong(offset + 4), // productId
            cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5), // orderNo
            cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6), // name
            cursor.getInt(offset + 7), // optionCourseType
            cursor.getInt(offset + 8), // courseStatus
            cursor.getInt(offset + 9), // productLine
            cursor.getInt(offset + 10), // seasonId
            cursor.getShort(offset + 11) != 0 // catalogLive
        );
        return entity;
    }

    @Override
    public void readEntity(Cursor cursor, XuanXiuModel entity, int offset) {
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setUserId(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setUserProductId(cursor.getLong(offset + 2));
        entity.setCourseId(cursor.getLong(offset + 3));
        entity.setProductId(cursor.getLong(offset + 4));
        entity.setOrderNo(cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5));
        entity.setName(cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6));
        entity.setOptionCourseType(cursor.getInt(offset + 7));
        entity.setCourseStatus(cursor.getInt(offset + 8));
        entity.setProductLine(cursor.getInt(offset + 9));
        entity.setSeasonId(cursor.getInt(offset + 10));
        // getShort(...) != 0 turns the stored 1 or 0 back into a boolean.
        entity.setCatalogLive(cursor.getShort(offset + 11) != 0);
     }

    /**
     * Writes the generated row id into the entity after insert and returns it as the key, so a
     * later update or delete targets the new row.
     */
    @Override
    protected final Long updateKeyAfterInsert(XuanXiuModel entity, long rowId) {
        entity.setId(rowId);
        return rowId;
    }

    @Override
    public Long getKey(XuanXiuModel entity) {
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    /**
     * Needs a non-null entity; returns false while the id has not yet been assigned.
     */
    @Override
    public boolean hasKey(XuanXiuModel entity) {
        return entity.getId() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        return true;
    }
    
}
