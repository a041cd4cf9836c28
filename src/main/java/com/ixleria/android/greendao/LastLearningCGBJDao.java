/*
 * Maps LastLearningCGBJ objects to rows of the LAST_LEARNING_CGBJ SQLite table for greenDAO's
 * AbstractDao, which calls these overrides when it inserts, loads, updates and keys entities. Each
 * field's ordinal in Properties drives every other method: its bind index is the ordinal plus one,
 * and its cursor column is the read offset plus the ordinal. createTable and dropTable run DDL,
 * sending it through NBSSQLiteInstrumentation when handed a raw SQLiteDatabase. On insert a null
 * Id is left unbound so SQLite picks the row id, which updateKeyAfterInsert then stores back on
 * the entity.
 */
package com.ixleria.android.greendao;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import com.ixleria.android.model.LastLearningCGBJ;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSSQLiteInstrumentation;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

@NBSInstrumented
public class LastLearningCGBJDao extends AbstractDao<LastLearningCGBJ, Long> {

    public static final String TABLENAME = "LAST_LEARNING_CGBJ";

    /**
     * Properties of entity LastLearningCGBJ.
     */
    public static class Properties {
        /**
         * Ordinal 0 is the primary key, mapped to "_id", which the table declares INTEGER PRIMARY
         * KEY, so it is SQLite's rowid.
         */
        public final static Property idProperty= new Property(0, Long.class, "Id", true, "_id");
        public final static Property UserId = new Property(1, String.class, "userId", false, "USER_ID");
        public final static Property ProductId = new Property(2, long.class, "productId", false, "PRODUCT_ID");
        public final static Property CourseId = new Property(3, long.class, "courseId", false, "COURSE_ID");
        public final static Property Week = new Property(4, int.class, "week", false, "WEEK");
        public final static Property nodeIdProperty= new Property(5, long.class, "nodeId", false, "NODE_ID");
        public final static Property timeStampProperty= new Property(6, long.class, "timeStamp", false, "TIME_STAMP");
    }

    public LastLearningCGBJDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        // Only the key and USER_ID may hold NULL; every other column is NOT NULL and backs a
        // primitive field that readEntity reads without an isNull check.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        String sql = "CREATE TABLE " + constraint + "\"LAST_LEARNING_CGBJ\" (" +
                "\"_id\" INTEGER PRIMARY KEY ," + // 0: Id
                "\"USER_ID\" TEXT," + // 1: userId
                "\"PRODUCT_ID\" INTEGER NOT NULL ," + // 2: productId
                "\"COURSE_ID\" INTEGER NOT NULL ," + // 3: courseId
                "\"WEEK\" INTEGER NOT NULL ," + // 4: week
                "\"NODE_ID\" INTEGER NOT NULL ," + // 5: nodeId
                "\"TIME_STAMP\" INTEGER NOT NULL );"; // 6: timeStamp
                // Casting through Object lets the Database interface be tested against the
                // platform class; a match runs the SQL through the instrumentation wrapper,
                // anything else runs it on the Database itself.
                if ((Object) db instanceof SQLiteDatabase) {
                    NBSSQLiteInstrumentation.execSQL((SQLiteDatabase) (Object) db, sql);
                } else {
                    db.execSQL(sql);
                }
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"LAST_LEARNING_CGBJ\"";
        if ((Object) db instanceof SQLiteDatabase) {
            NBSSQLiteInstrumentation.execSQL((SQLiteDatabase) (Object) db, sql);
        } else {
            db.execSQL(sql);
        }
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, LastLearningCGBJ entity) {
        // Clearing first means a null Id or userId leaves its slot NULL instead of a value bound
        // for an earlier entity on a statement that may be reused.
        stmt.clearBindings();
 
        Long Id = entity.getId();
        if (Id != null) {
            stmt.bindLong(1, Id.longValue());
        }
 
        String userId = entity.getUserId();
        if (userId != null) {
            stmt.bindString(2, userId);
        }
        stmt.bindLong(3, entity.getProductId());
        stmt.bindLong(4, entity.getCourseId());
        // The int week is widened to long here; readEntity reads it back with getInt.
        stmt.bindLong(5, entity.getWeek());
        stmt.bindLong(6, entity.getNodeId());
        stmt.bindLong(7, entity.getTimeStamp());
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, LastLearningCGBJ entity) {
        // Binds index for index exactly as the DatabaseStatement overload does, for the platform
        // statement type; a column change must be made in both.
        stmt.clearBindings();
 
        Long Id = entity.getId();
        if (Id != null) {
            stmt.bindLong(1, Id);
        }
 
        String userId = entity.getUserId();
        if (userId != null) {
            stmt.bindString(2, userId);
        }
        stmt.bindLong(3, entity.getProductId());
        stmt.bindLong(4, entity.getCourseId());
        stmt.bindLong(5, entity.getWeek());
        stmt.bindLong(6, entity.getNodeId());
        stmt.bindLong(7, entity.getTimeStamp());
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // offset is where this entity's columns start in the row, so with offset 0 the key is
        // column 0.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    @Override
    public LastLearningCGBJ readEntity(Cursor cursor, int offset) {
        // Arguments follow ordinal order at offset plus ordinal; with offset 2, userId comes from
        // column 3 and timeStamp from column 8.
        LastLearningCGBJ entity = new LastLearningCGBJ(
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // Id
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // userId
            cursor.getLong(offset + 2), // productId
            cursor.getLong(offset + 3), // courseId
            cursor.getInt(offset + 4), // week
            cursor.getLong(offset + 5), // nodeId
            cursor.getLong(offset + 6) // timeStamp
        );
        return entity;
    }
     
    @Override
    public void readEntity(Cursor cursor, LastLearningCGBJ entity, int offset) {
        // Refills an existing object in place with the same column mapping and null handling as
        // the two-argument readEntity.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setUserId(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setProductId(cursor.getLong(offset + 2));
        entity.setCourseId(cursor.getLong(offset + 3));
        entity.setWeek(cursor.getInt(offset + 4));
        entity.setNodeId(cursor.getLong(offset + 5));
        entity.setTimeStamp(cursor.getLong(offset + 6));
     }
    
    @Override
    protected final Long updateKeyAfterInsert(LastLearningCGBJ entity, long rowId) {
        // rowId is the id SQLite assigned on insert; storing it makes later hasKey calls true for
        // this entity.
        entity.setId(rowId);
        return rowId;
    }
    
    @Override
    public boolean hasKey(LastLearningCGBJ entity) {
        // A null entity and an entity with a null Id both count as having no key.
        return getKey(entity) != null;
    }

    @Override
    public Long getKey(LastLearningCGBJ entity) {
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    @Override    
    protected final boolean isEntityUpdateable() {
        // Returning true lets the base class change entities in place, as updateKeyAfterInsert and
        // the three-argument readEntity do.
        return true;
    }
    
}
