/*
 * Reads and writes CGBJModule objects as rows of the CGBJMODULE table through greenDAO. The column
 * sequence id, userId, userProductId, courseId, subjectId, subjectName governs the Properties
 * ordinals and the CREATE TABLE text. It also sets the bind indexes (ordinal + 1) and the cursor
 * offsets (offset + ordinal), so all four change together. Both bindValues overloads feed inserts
 * and updates, the readEntity pair builds or refills objects from a cursor, and
 * updateKeyAfterInsert stores the new row id in the entity.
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

import com.ixleria.android.model.entry.CGBJModule;
/** 
 * DAO for table "CGBJMODULE".
*/
@NBSInstrumented
public class CGBJModuleDao extends AbstractDao<CGBJModule, Long> {

    public static final String TABLENAME = "CGBJMODULE";

    /**
     * Properties of entity CGBJModule.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property UserId = new Property(1, String.class, "userId", false, "USER_ID");
        /**
         * The three id fields are primitive long, so their columns are declared NOT NULL and they
         * are bound on every write.
         */
        public final static Property UserProductId = new Property(2, long.class, "userProductId", false, "USER_PRODUCT_ID");
        public final static Property CourseId = new Property(3, long.class, "courseId", false, "COURSE_ID");
        public final static Property SubjectId = new Property(4, long.class, "subjectId", false, "SUBJECT_ID");
        public final static Property SubjectName = new Property(5, String.class, "subjectName", false, "SUBJECT_NAME");
    }

    public CGBJModuleDao(DaoConfig config) {
        super(config);
    }

    public CGBJModuleDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        // With ifNotExists set the text reads "CREATE TABLE IF NOT EXISTS \"CGBJMODULE\" (...",
        // which leaves an existing table untouched.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // The quoted _id column is INTEGER PRIMARY KEY, so an insert without an id receives the
        // SQLite row id.
        String sql = "CREATE TABLE " + constraint + "\"CGBJMODULE\" (" + //
                "\"_id\" INTEGER PRIMARY KEY ," + // 0: id
                "\"USER_ID\" TEXT," + // 1: userId
                "\"USER_PRODUCT_ID\" INTEGER NOT NULL ," + // 2: userProductId
                "\"COURSE_ID\" INTEGER NOT NULL ," + // 3: courseId
                "\"SUBJECT_ID\" INTEGER NOT NULL ," + // 4: subjectId
                "\"SUBJECT_NAME\" TEXT);"; // 5: subjectName
        // Only a platform SQLiteDatabase goes to the instrumentation helper; any other Database
        // implementation runs the SQL itself.
        if (!((Object) db instanceof SQLiteDatabase)) {
            db.execSQL(sql);
        } else {
            NBSSQLiteInstrumentation.execSQL((SQLiteDatabase) (Object) db, sql);
        }
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        // Without ifExists the DROP fails when the table is absent.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"CGBJMODULE\"";
        if (!((Object) db instanceof SQLiteDatabase)) {
            db.execSQL(sql);
        } else {
            NBSSQLiteInstrumentation.execSQL((SQLiteDatabase) (Object) db, sql);
        }
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, CGBJModule entity) {
        // Nullable fields below are bound only when set, so clearing first is what turns a null
        // field into NULL rather than a leftover value.
        stmt.clearBindings();
 
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
 
        String userId = entity.getUserId();
        if (userId != null) {
            stmt.bindString(2, userId);
        }
        // userProductId, courseId and subjectId fill parameters 3 to 5 unconditionally, matching
        // ordinals 2 to 4.
        stmt.bindLong(3, entity.getUserProductId());
        stmt.bindLong(4, entity.getCourseId());
        stmt.bindLong(5, entity.getSubjectId());
 
        String subjectName = entity.getSubjectName();
        if (subjectName != null) {
            stmt.bindString(6, subjectName);
        }
    }

    /**
     * Mirrors the DatabaseStatement overload for the platform statement type; an edit to one needs
     * the same edit here.
     */
    @Override
    protected final void bindValues(SQLiteStatement stmt, CGBJModule entity) {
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
        stmt.bindLong(5, entity.getSubjectId());
 
        String subjectName = entity.getSubjectName();
        if (subjectName != null) {
            stmt.bindString(6, subjectName);
        }
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // Returns null for a row whose _id column is NULL, otherwise the long key at offset + 0.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    @Override
    public CGBJModule readEntity(Cursor cursor, int offset) {
        // With offset 0 the columns map one to one; a caller passing offset 6 gets id from column
        // 6 and subjectName from column 11.
        CGBJModule entity = new CGBJModule( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // userId
            cursor.getLong(offset + 2), // userProductId
            cursor.getLong(offset + 3), // courseId
            cursor.getLong(offset + 4), // subjectId
            cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5) // subjectName
        );
        return entity;
    }

    @Override
    public void readEntity(Cursor cursor, CGBJModule entity, int offset) {
        // Refills an existing object from the cursor, using the same offsets and null handling as
        // the constructing reader.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setUserId(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setUserProductId(cursor.getLong(offset + 2));
        entity.setCourseId(cursor.getLong(offset + 3));
        entity.setSubjectId(cursor.getLong(offset + 4));
        entity.setSubjectName(cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5));
     }

    @Override
    protected final Long updateKeyAfterInsert(CGBJModule entity, long rowId) {
        // The new row id becomes the entity's id, so it now counts as having a key.
        entity.setId(rowId);
        return rowId;
    }

    @Override
    public Long getKey(CGBJModule entity) {
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(CGBJModule entity) {
        // A null id means the entity has not been stored yet; the entity itself must not be null
        // here.
        return entity.getId() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        // True lets this DAO update stored CGBJModule rows.
        return true;
    }
    
}
