/*
 * Maps ChuGuoModule objects to rows of the CHU_GUO_MODULE table through greenDAO's AbstractDao,
 * which calls the overridden methods here. On write, bindValues copies the nine fields into
 * statement slots 1 to 9, in the column order set by Properties and createTable. On read, readKey
 * and readEntity take the same columns from a cursor, starting at an offset the caller passes in.
 * After an insert, updateKeyAfterInsert stores the new row id in keyId, and hasKey reports whether
 * keyId is set. createTable and dropTable are static, so they need no DAO instance.
 */
package com.ixleria.android.greendao;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import com.ixleria.android.model.entry.ChuGuoModule;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSSQLiteInstrumentation;

import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.DatabaseStatement;

/**
 * DAO for table "CHU_GUO_MODULE".
*/
@NBSInstrumented
public class ChuGuoModuleDao extends org.greenrobot.greendao.AbstractDao<ChuGuoModule, Long> {

    /**
     * Table name used in the SQL below; createTable and dropTable spell it out again in their
     * strings, so a rename must change all three.
     */
    public static final String TABLENAME = "CHU_GUO_MODULE";

    /**
     * Properties of entity ChuGuoModule.
    */
    public static class Properties {
        /**
         * Each Property's first argument is its column ordinal: it is the cursor index added to
         * the offset in readEntity, and one less than the statement slot in bindValues. keyId is
         * the only primary key and maps to "_id".
         */
        public final static Property keyId = new Property(0, Long.class, "keyId", true, "_id");
        public final static Property userId = new Property(1, String.class, "userId", false, "USER_ID");
        /**
         * Primitive types (long, int) mark columns declared NOT NULL; the boxed Long and String
         * fields are the ones that may be null.
         */
        public final static Property userProductId = new Property(2, long.class, "userProductId", false, "USER_PRODUCT_ID");
        public final static Property courseId = new Property(3, long.class, "courseId", false, "COURSE_ID");
        public final static Property learningSubjectId = new Property(4, long.class, "learningSubjectId", false, "LEARNING_SUBJECT_ID");
        public final static Property mockExam = new Property(5, int.class, "mockExam", false, "MOCK_EXAM");
        public final static Property moduleId = new Property(6, long.class, "moduleId", false, "MODULE_ID");
        public final static Property name = new Property(7, String.class, "name", false, "NAME");
        public final static Property remark = new Property(8, String.class, "remark", false, "REMARK");
    }

    public ChuGuoModuleDao(org.greenrobot.greendao.internal.DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(org.greenrobot.greendao.database.Database db, boolean ifNotExists) {
        // With ifNotExists true the SQL starts "CREATE TABLE IF NOT EXISTS \"CHU_GUO_MODULE\" (",
        // so running it on an existing table does nothing instead of failing.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        String sql = "CREATE TABLE " + constraint + "\"CHU_GUO_MODULE\" (" +
                "\"_id\" INTEGER PRIMARY KEY ," + // 0: keyId
                "\"USER_ID\" TEXT," + // 1: userId
                "\"USER_PRODUCT_ID\" INTEGER NOT NULL ," + // 2: userProductId
                "\"COURSE_ID\" INTEGER NOT NULL ," + // 3: courseId
                "\"LEARNING_SUBJECT_ID\" INTEGER NOT NULL ," + // 4: learningSubjectId
                "\"MOCK_EXAM\" INTEGER NOT NULL ," + // 5: mockExam
                "\"MODULE_ID\" INTEGER NOT NULL ," + // 6: moduleId
                "\"NAME\" TEXT," + // 7: name
                "\"REMARK\" TEXT);"; // 8: remark
        // db is greenDAO's Database interface; the cast through Object lets instanceof compile
        // against the unrelated SQLiteDatabase class. A raw SQLiteDatabase goes through
        // NBSSQLiteInstrumentation.execSQL, and any other Database runs the SQL itself.
        if(!((Object) db instanceof SQLiteDatabase)) {
            db.execSQL(sql);
        } else {
            NBSSQLiteInstrumentation.execSQL((SQLiteDatabase) (Object) db,sql);
        }
    }

    /** Drops the underlying database table. */
    public static void dropTable(org.greenrobot.greendao.database.Database db, boolean ifExists) {
        // With ifExists false, dropping a table that is not there raises an SQLite error.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"CHU_GUO_MODULE\"";
        if(!((Object) db instanceof SQLiteDatabase)) {
            db.execSQL(sql);
        } else {
            NBSSQLiteInstrumentation.execSQL((SQLiteDatabase) (Object) db,sql);
        }
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, ChuGuoModule entity) {
        // Clearing first matters because the nullable fields are bound only when set; a reused
        // statement would otherwise keep the previous entity's value in a slot, instead of writing
        // NULL.
        stmt.clearBindings();
 
        // A null keyId leaves slot 1 unbound, so SQLite fills the INTEGER PRIMARY KEY "_id" with a
        // new row id on insert.
        Long keyId = entity.getKeyId();
        if (keyId != null) {
            stmt.bindLong(1, keyId);
        }
 
        String userId = entity.getUserId();
        if (userId != null) {
            stmt.bindString(2, userId);
        }
        // NOT NULL columns are always bound; mockExam is an int and widens to long for bindLong.
        stmt.bindLong(3, entity.getUserProductId());
        stmt.bindLong(4, entity.getCourseId());
        stmt.bindLong(5, entity.getLearningSubjectId());
        stmt.bindLong(6, entity.getMockExam());
        stmt.bindLong(7, entity.getModuleId());
 
        String name = entity.getName();
        if (name != null) {
            stmt.bindString(8, name);
        }
 
        String remark = entity.getRemark();
        if (remark != null) {
            stmt.bindString(9, remark);
        }
    }

    /**
     * Same binding as the DatabaseStatement overload, slot for slot, for the Android
     * SQLiteStatement type; a column change must be made in both.
     */
    @Override
    protected final void bindValues(SQLiteStatement stmt, ChuGuoModule entity) {
        stmt.clearBindings();
 
        Long keyId = entity.getKeyId();
        if (keyId != null) {
            stmt.bindLong(1, keyId);
        }
 
        String userId = entity.getUserId();
        if (userId != null) {
            stmt.bindString(2, userId);
        }
        stmt.bindLong(3, entity.getUserProductId());
        stmt.bindLong(4, entity.getCourseId());
        stmt.bindLong(5, entity.getLearningSubjectId());
        stmt.bindLong(6, entity.getMockExam());
        stmt.bindLong(7, entity.getModuleId());
 
        String name = entity.getName();
        if (name != null) {
            stmt.bindString(8, name);
        }
 
        String remark = entity.getRemark();
        if (remark != null) {
            stmt.bindString(9, remark);
        }
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // The key is column 0 of this entity's block in the row, so offset shifts it when the
        // entity's columns do not start at index 0.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    @Override
    public ChuGuoModule readEntity(Cursor cursor, int offset) {
        // Nullable columns check isNull first, because getLong on NULL would give 0 instead of
        // null; NOT NULL columns are read straight into the primitive fields.
        ChuGuoModule entity = new ChuGuoModule(
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // keyId
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // userId
            cursor.getLong(offset + 2), // userProductId
            cursor.getLong(offset + 3), // courseId
            cursor.getLong(offset + 4), // learningSubjectId
            cursor.getInt(offset + 5), // mockExam
            cursor.getLong(offset + 6), // moduleId
            cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7), // name
            cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8) // remark
        );
        return entity;
    }
     
    @Override
    public void readEntity(Cursor cursor, ChuGuoModule entity, int offset) {
        // Fills an existing entity in place with the same column mapping as the constructor path;
        // it must stay in step with it.
        entity.setKeyId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setUserId(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setUserProductId(cursor.getLong(offset + 2));
        entity.setCourseId(cursor.getLong(offset + 3));
        entity.setLearningSubjectId(cursor.getLong(offset + 4));
        entity.setMockExam(cursor.getInt(offset + 5));
        entity.setModuleId(cursor.getLong(offset + 6));
        entity.setName(cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7));
        entity.setRemark(cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8));
     }
    
    @Override
    protected final Long updateKeyAfterInsert(ChuGuoModule entity, long rowId) {
        // rowId is the id SQLite gave the new row; for an INTEGER PRIMARY KEY column it is the
        // "_id" value, so keyId then matches the stored key.
        entity.setKeyId(rowId);
        return rowId;
    }
    
    @Override
    public boolean hasKey(ChuGuoModule entity) {
        // A null entity or a null keyId both give false.
        return getKey(entity) != null;
    }

    @Override
    public Long getKey(ChuGuoModule entity) {
        // A null entity gives a null key rather than a NullPointerException.
        if(entity != null) {
            return entity.getKeyId();
        } else {
            return null;
        }
    }

    @Override    
    protected final boolean isEntityUpdateable() {
        // True means rows of this table may be updated through the DAO, using the bindValues
        // mapping.
        return true;
    }

}
