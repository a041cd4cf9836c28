/*
 * Persists ProductList entities in the PRODUCT_LIST table, including two object-valued fields
 * stored as text. bindValues turns an entity into statement parameters 1 to 7, passing the
 * SharkModel and IxleriaModel values through the converter fields. readEntity reverses this from
 * cursor columns offset+0 to offset+6 using the same converters. Both converter instances are
 * created once per DAO and shared by every bind and read call. There is no key property, so the
 * key type is Void and the key hooks return null.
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

import com.ixleria.android.model.IxleriaModel;
import com.ixleria.android.model.SharkModel;
import com.ixleria.android.model.convert.IxleriaModelConvert;
import com.ixleria.android.model.convert.SharkModelConvert;
import com.ixleria.android.model.entry.ProductList;
/** 
 * DAO for table "PRODUCT_LIST".
*/
@NBSInstrumented
public class ProductListDao extends AbstractDao<ProductList, Void> {

    public static final String TABLENAME = "PRODUCT_LIST";

    /**
     * Properties of entity ProductList.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * Ordinals 0 to 6 fix the column order used throughout this class. Ordinal k is bind
         * parameter k+1 and cursor column offset+k, so inserting a property means renumbering the
         * schema, the binds and both readers.
         */
        public final static Property UserId = new Property(0, String.class, "userId", false, "USER_ID");
        public final static Property UserProductId = new Property(1, String.class, "userProductId", false, "USER_PRODUCT_ID");
        public final static Property ProductId = new Property(2, long.class, "productId", false, "PRODUCT_ID");
        public final static Property OrderNo = new Property(3, String.class, "orderNo", false, "ORDER_NO");
        /**
         * SharkModel and IxleriaModel are declared as String properties because the table holds
         * the converted text, not the model objects.
         */
        public final static Property SharkModel = new Property(4, String.class, "sharkModel", false, "SHARK_MODEL");
        public final static Property IxleriaModel = new Property(5, String.class, "ixleriaModel", false, "IXLERIA_MODEL");
        public final static Property Type = new Property(6, int.class, "type", false, "TYPE");
    }

    /**
     * Turns a SharkModel into the string kept in SHARK_MODEL on the write path
     * (convertToDatabaseValue) and back on the read path (convertToEntityProperty).
     */
    private final SharkModelConvert sharkModelConverter = new SharkModelConvert();
    /**
     * Same role for IXLERIA_MODEL, used by both bindValues overloads and both readEntity methods.
     */
    private final IxleriaModelConvert ixleriaModelConverter = new IxleriaModelConvert();

    public ProductListDao(DaoConfig config) {
        super(config);
    }

    public ProductListDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        // With ifNotExists true, creating a table that already exists does not fail.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // Only PRODUCT_ID and TYPE are NOT NULL, matching the two primitive fields. The five TEXT
        // columns accept NULL, which maps to a null reference. No primary key or unique constraint
        // is declared.
        String sql = "CREATE TABLE " + constraint + "\"PRODUCT_LIST\" (" + //
                "\"USER_ID\" TEXT," + // 0: userId
                "\"USER_PRODUCT_ID\" TEXT," + // 1: userProductId
                "\"PRODUCT_ID\" INTEGER NOT NULL ," + // 2: productId
                "\"ORDER_NO\" TEXT," + // 3: orderNo
                "\"SHARK_MODEL\" TEXT," + // 4: sharkModel
                "\"IXLERIA_MODEL\" TEXT," + // 5: ixleriaModel
                "\"TYPE\" INTEGER NOT NULL );"; // 6: type
        // An SQLiteDatabase instance has its SQL run through NBSSQLiteInstrumentation.execSQL;
        // other Database implementations execute it directly.
        if (!((Object) db instanceof SQLiteDatabase)) {
            db.execSQL(sql);
        } else {
            NBSSQLiteInstrumentation.execSQL((SQLiteDatabase) (Object) db, sql);
        }
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        // With ifExists true, dropping a table that is not there does not fail.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"PRODUCT_LIST\"";
        if (!((Object) db instanceof SQLiteDatabase)) {
            db.execSQL(sql);
        } else {
            NBSSQLiteInstrumentation.execSQL((SQLiteDatabase) (Object) db, sql);
        }
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, ProductList entity) {
        // clearBindings resets all seven parameters to NULL, and every null branch below relies on
        // that: skipping a bind leaves the column NULL. Without the clear, a reused statement
        // would keep the previous entity's value.
        stmt.clearBindings();
 
        String userId = entity.getUserId();
        if (userId != null) {
            stmt.bindString(1, userId);
        }
 
        String userProductId = entity.getUserProductId();
        if (userProductId != null) {
            stmt.bindString(2, userProductId);
        }
        stmt.bindLong(3, entity.getProductId());
 
        String orderNo = entity.getOrderNo();
        if (orderNo != null) {
            stmt.bindString(4, orderNo);
        }
 
        // The converter is called only for a non-null model, so it never receives null. A null
        // SharkModel leaves parameter 5 as NULL.
        SharkModel sharkModel = entity.getSharkModel();
        if (sharkModel != null) {
            stmt.bindString(5, sharkModelConverter.convertToDatabaseValue(sharkModel));
        }
 
        IxleriaModel ixleriaModel = entity.getIxleriaModel();
        if (ixleriaModel != null) {
            stmt.bindString(6, ixleriaModelConverter.convertToDatabaseValue(ixleriaModel));
        }
        // type is an int widened to long for binding; readEntity reads it back with getInt from
        // offset+6.
        stmt.bindLong(7, entity.getType());
    }

    /**
     * Must stay index-for-index identical to the DatabaseStatement overload, since either may
     * write rows that the readers below decode by position.
     */
    @Override
    protected final void bindValues(SQLiteStatement stmt, ProductList entity) {
        stmt.clearBindings();
 
        String userId = entity.getUserId();
        if (userId != null) {
            stmt.bindString(1, userId);
        }
 
        String userProductId = entity.getUserProductId();
        if (userProductId != null) {
            stmt.bindString(2, userProductId);
        }
        stmt.bindLong(3, entity.getProductId());
 
        String orderNo = entity.getOrderNo();
        if (orderNo != null) {
            stmt.bindString(4, orderNo);
        }
 
        SharkModel sharkModel = entity.getSharkModel();
        if (sharkModel != null) {
            stmt.bindString(5, sharkModelConverter.convertToDatabaseValue(sharkModel));
        }
 
        IxleriaModel ixleriaModel = entity.getIxleriaModel();
        if (ixleriaModel != null) {
            stmt.bindString(6, ixleriaModelConverter.convertToDatabaseValue(ixleriaModel));
        }
        stmt.bindLong(7, entity.getType());
    }

    @Override
    public Void readKey(Cursor cursor, int offset) {
        return null;
    }    

    @Override
    public ProductList readEntity(Cursor cursor, int offset) {
        // Each nullable column is checked with isNull before it is read. For the two model
        // columns, NULL yields a null field without calling the converter, and any other value is
        // passed to convertToEntityProperty. With offset 0, productId comes from column 2 and type
        // from column 6.
        ProductList entity = new ProductList( //
            cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0), // userId
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // userProductId
            cursor.getLong(offset + 2), // productId
            cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // orderNo
            cursor.isNull(offset + 4) ? null : sharkModelConverter.convertToEntityProperty(cursor.getString(offset + 4)), // sharkModel
            cursor.isNull(offset + 5) ? null : ixleriaModelConverter.convertToEntityProperty(cursor.getString(offset + 5)), // ixleriaModel
            cursor.getInt(offset + 6) // type
        );
        return entity;
    }

    @Override
    public void readEntity(Cursor cursor, ProductList entity, int offset) {
        // Refills an existing entity from the same column positions as the constructor form, so a
        // column order change must be applied to both.
        entity.setUserId(cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0));
        entity.setUserProductId(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setProductId(cursor.getLong(offset + 2));
        entity.setOrderNo(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setSharkModel(cursor.isNull(offset + 4) ? null : sharkModelConverter.convertToEntityProperty(cursor.getString(offset + 4)));
        entity.setIxleriaModel(cursor.isNull(offset + 5) ? null : ixleriaModelConverter.convertToEntityProperty(cursor.getString(offset + 5)));
        entity.setType(cursor.getInt(offset + 6));
     }

    /**
     * With no key property, the row id produced by an insert is not written back to the entity.
     */
    @Override
    protected final Void updateKeyAfterInsert(ProductList entity, long rowId) {
        // Unsupported or missing PK type
        return null;
    }

    @Override
    public Void getKey(ProductList entity) {
        return null;
    }

    @Override
    public boolean hasKey(ProductList entity) {
        // TODO
        return false;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        return true;
    }
    
}
