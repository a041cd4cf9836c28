/*
 * Stores and loads CourseJsonContent objects in the COURSE_JSON_CONTENT table through greenDAO.
 * The sequence id, userId, productId, courseId, courseKey, courseContent fixes the Properties
 * ordinals and the CREATE TABLE columns. It also fixes the statement parameters (ordinal + 1) and
 * the cursor offsets (offset + ordinal), so they move together. bindValues writes entities, the
 * readers rebuild or refill them, and updateKeyAfterInsert records the row id SQLite assigned.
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

import com.ixleria.android.model.CourseJsonContent;
/** 
 * DAO for table "COURSE_JSON_CONTENT".
*/
@NBSInstrumented
public class CourseJsonContentDao extends AbstractDao<CourseJsonContent, Long> {

    public static final String TABLENAME = "COURSE_JSON_CONTENT";

    /**
     * Properties of entity CourseJsonContent.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property UserId = new Property(1, String.class, "userId", false, "USER_ID");
        /**
         * productId is a String here and its column is TEXT, unlike the integer product id columns
         * of the other tables, so queries on it compare text: "12" and "012" differ.
         */
        public final static Property ProductId = new Property(2, String.class, "productId", false, "PRODUCT_ID");
        /**
         * courseId is primitive long, giving a NOT NULL column that is always bound.
         */
        public final static Property CourseId = new Property(3, long.class, "courseId", false, "COURSE_ID");
        public final static Property CourseKey = new Property(4, String.class, "courseKey", false, "COURSE_KEY");
        public final static Property CourseContent = new Property(5, String.class, "courseContent", false, "COURSE_CONTENT");
    }

    public CourseJsonContentDao(DaoConfig config) {
        super(config);
    }

    public CourseJsonContentDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        // ifNotExists true yields "CREATE TABLE IF NOT EXISTS ", so a second call finds the table
        // and does nothing.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // _id is INTEGER PRIMARY KEY, so SQLite supplies the row id when none is bound.
        String sql = "CREATE TABLE " + constraint + "\"COURSE_JSON_CONTENT\" (" + //
                "\"_id\" INTEGER PRIMARY KEY ," + // 0: id
                "\"USER_ID\" TEXT," + // 1: userId
                "\"PRODUCT_ID\" TEXT," + // 2: productId
                "\"COURSE_ID\" INTEGER NOT NULL ," + // 3: courseId
                "\"COURSE_KEY\" TEXT," + // 4: courseKey
                "\"COURSE_CONTENT\" TEXT);"; // 5: courseContent
        // Only a platform SQLiteDatabase takes the instrumentation route; other Database
        // implementations call execSQL themselves.
        if (!((Object) db instanceof SQLiteDatabase)) {
            db.execSQL(sql);
        } else {
            NBSSQLiteInstrumentation.execSQL((SQLiteDatabase) (Object) db, sql);
        }
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        // Without ifExists dropping a table that does not exist raises an error.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"COURSE_JSON_CONTENT\"";
        if (!((Object) db instanceof SQLiteDatabase)) {
            db.execSQL(sql);
        } else {
            NBSSQLiteInstrumentation.execSQL((SQLiteDatabase) (Object) db, sql);
        }
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, CourseJsonContent entity) {
        // Clearing resets every parameter to NULL, so each null field skipped below is stored as
        // NULL instead of the previous entity's value.
        stmt.clearBindings();
 
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
 
        String userId = entity.getUserId();
        if (userId != null) {
            stmt.bindString(2, userId);
        }
 
        String productId = entity.getProductId();
        if (productId != null) {
            // productId is bound as a string at parameter 3, matching its TEXT column.
            stmt.bindString(3, productId);
        }
        // courseId, ordinal 3, is written to parameter 4 on every call.
        stmt.bindLong(4, entity.getCourseId());
 
        String courseKey = entity.getCourseKey();
        if (courseKey != null) {
            stmt.bindString(5, courseKey);
        }
 
        String courseContent = entity.getCourseContent();
        if (courseContent != null) {
            stmt.bindString(6, courseContent);
        }
    }

    /**
     * Platform SQLiteStatement twin of the overload above; parameter indexes and null checks must
     * match it exactly.
     */
    @Override
    protected final void bindValues(SQLiteStatement stmt, CourseJsonContent entity) {
        stmt.clearBindings();
 
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
 
        String userId = entity.getUserId();
        if (userId != null) {
            stmt.bindString(2, userId);
        }
 
        String productId = entity.getProductId();
        if (productId != null) {
            stmt.bindString(3, productId);
        }
        stmt.bindLong(4, entity.getCourseId());
 
        String courseKey = entity.getCourseKey();
        if (courseKey != null) {
            stmt.bindString(5, courseKey);
        }
 
        String courseContent = entity.getCourseContent();
        if (courseContent != null) {
            stmt.bindString(6, courseContent);
        }
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // Reads the key at offset + 0 and returns null when that column is NULL.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    @Override
    public CourseJsonContent readEntity(Cursor cursor, int offset) {
        // Constructor arguments follow the column order; productId is read with getString like the
        // other text columns, and courseId with getLong because it is NOT NULL.
        CourseJsonContent entity = new CourseJsonContent( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // userId
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // productId
            cursor.getLong(offset + 3), // courseId
            cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4), // courseKey
            cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5) // courseContent
        );
        return entity;
    }

    @Override
    public void readEntity(Cursor cursor, CourseJsonContent entity, int offset) {
        // Refills the given entity field by field from the same offsets the constructing reader
        // uses.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setUserId(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setProductId(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setCourseId(cursor.getLong(offset + 3));
        entity.setCourseKey(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        entity.setCourseContent(cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5));
     }

    @Override
    protected final Long updateKeyAfterInsert(CourseJsonContent entity, long rowId) {
        // The assigned row id is stored in the entity so later hasKey checks and updates find the
        // row.
        entity.setId(rowId);
        return rowId;
    }

    @Override
    public Long getKey(CourseJsonContent entity) {
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(CourseJsonContent entity) {
        // Returns false for an entity not yet inserted; a null entity is not accepted here, unlike
        // getKey.
        return entity.getId() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        // True means CourseJsonContent rows can be updated through this DAO.
        return true;
    }
    
}
