/*
 * Maps CourseList entities to the COURSE_LIST table, one row per text user id, with a second text
 * column for course list JSON. createTable and dropTable issue the schema SQL. The two bindValues
 * overloads write an entity's fields into a prepared statement, and readKey and both readEntity
 * forms read the same column positions back from a cursor. The user id is the primary key, so
 * getKey, hasKey and updateKeyAfterInsert all take the key from the entity, not from the SQLite
 * row id.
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

import com.ixleria.android.model.entry.CourseList;
/** 
 * DAO for table "COURSE_LIST".
*/
@NBSInstrumented
public class CourseListDao extends AbstractDao<CourseList, String> {

    public static final String TABLENAME = "COURSE_LIST";

    /**
     * Properties of entity CourseList.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * Ordinal 0 is the cursor column at offset + 0 and bind index 1; the true flag marks this
         * text column as the primary key.
         */
        public final static Property UserId = new Property(0, String.class, "userId", true, "USER_ID");
        public final static Property CourseListJson = new Property(1, String.class, "courseListJson", false, "COURSE_LIST_JSON");
    }

    public CourseListDao(DaoConfig config) {
        super(config);
    }

    public CourseListDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        // An empty string leaves a plain CREATE TABLE, which fails if the table already exists.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        String sql = "CREATE TABLE " + constraint + "\"COURSE_LIST\" (" + //
                "\"USER_ID\" TEXT PRIMARY KEY NOT NULL ," + // 0: userId
                "\"COURSE_LIST_JSON\" TEXT);"; // 1: courseListJson
        // The cast through Object lets this instanceof compile: SQLiteDatabase is a final class
        // that does not implement Database. Both branches run the same SQL string.
        if (!((Object) db instanceof SQLiteDatabase)) {
            db.execSQL(sql);
        } else {
            NBSSQLiteInstrumentation.execSQL((SQLiteDatabase) (Object) db, sql);
        }
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"COURSE_LIST\"";
        if (!((Object) db instanceof SQLiteDatabase)) {
            db.execSQL(sql);
        } else {
            NBSSQLiteInstrumentation.execSQL((SQLiteDatabase) (Object) db, sql);
        }
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, CourseList entity) {
        // Clearing comes first because null fields are skipped below. Without it, a reused
        // statement would keep the previous entity's value at that index; cleared parameters bind
        // as NULL. A null userId therefore reaches SQLite as NULL, and the NOT NULL primary key
        // rejects the row.
        stmt.clearBindings();
 
        String userId = entity.getUserId();
        if (userId != null) {
            stmt.bindString(1, userId);
        }
 
        String courseListJson = entity.getCourseListJson();
        if (courseListJson != null) {
            stmt.bindString(2, courseListJson);
        }
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, CourseList entity) {
        // This overload binds the same values as the DatabaseStatement one, for a raw Android
        // SQLiteStatement. Both overloads must keep the same indices as the CREATE TABLE column
        // order.
        stmt.clearBindings();
 
        String userId = entity.getUserId();
        if (userId != null) {
            stmt.bindString(1, userId);
        }
 
        String courseListJson = entity.getCourseListJson();
        if (courseListJson != null) {
            stmt.bindString(2, courseListJson);
        }
    }

    @Override
    public String readKey(Cursor cursor, int offset) {
        // The key sits in the first entity column, offset + 0. A NULL cell yields a null key.
        return cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0);
    }    

    @Override
    public CourseList readEntity(Cursor cursor, int offset) {
        // No column feeds the constructor's first argument, so it gets null. userId comes from
        // offset + 0 and courseListJson from offset + 1.
        CourseList entity = new CourseList( //
            null, // id
            cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0), // userId
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1) // courseListJson
        );
        return entity;
    }

    @Override
    public void readEntity(Cursor cursor, CourseList entity, int offset) {
        // Refreshes an existing instance in place, using the same two positions as the constructor
        // path.
        entity.setUserId(cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0));
        entity.setCourseListJson(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
     }

    @Override
    protected final String updateKeyAfterInsert(CourseList entity, long rowId) {
        // The text primary key is not the SQLite row id, so rowId is ignored. Example: inserting
        // an entity whose userId is "u1" returns "u1" for any rowId.
        return entity.getUserId();
    }

    @Override
    public String getKey(CourseList entity) {
        if(entity != null) {
            return entity.getUserId();
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(CourseList entity) {
        // Unlike getKey, this dereferences entity, so callers must pass a non-null one.
        return entity.getUserId() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        // Returning true tells AbstractDao that instances are mutable, which allows in-place
        // refresh through the three-argument readEntity.
        return true;
    }
    
}
