/*
 * Maps StudyRecord entities to the STUDY_RECORD table, whose _id column is the Long key. Nine
 * properties fix the order shared by the schema, statement parameters 1 to 9 and cursor columns
 * offset+0 to offset+8. bindValues and readEntity convert in opposite directions along that order.
 * The key hooks expose _id and, after an insert, store the SQLite row id on the entity.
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

import com.ixleria.android.model.StudyRecord;
/** 
 * DAO for table "STUDY_RECORD".
*/
@NBSInstrumented
public class StudyRecordDao extends AbstractDao<StudyRecord, Long> {

    public static final String TABLENAME = "STUDY_RECORD";

    /**
     * Properties of entity StudyRecord.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * Ordinal k of each Property is bind parameter k+1 and cursor column offset+k; Id at 0 is
         * the only property flagged as primary key. It is a boxed Long, so null means no id yet.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property UserId = new Property(1, String.class, "userId", false, "USER_ID");
        public final static Property UserProductId = new Property(2, long.class, "userProductId", false, "USER_PRODUCT_ID");
        public final static Property CourseId = new Property(3, long.class, "courseId", false, "COURSE_ID");
        /**
         * PathType and Status are int properties stored in INTEGER columns. They are bound with
         * bindLong (widened from int) and read back with getInt.
         */
        public final static Property PathType = new Property(4, int.class, "pathType", false, "PATH_TYPE");
        public final static Property PathId = new Property(5, long.class, "pathId", false, "PATH_ID");
        public final static Property Process = new Property(6, String.class, "process", false, "PROCESS");
        public final static Property ProcessDesc = new Property(7, String.class, "processDesc", false, "PROCESS_DESC");
        public final static Property Status = new Property(8, int.class, "status", false, "STATUS");
    }

    public StudyRecordDao(DaoConfig config) {
        super(config);
    }

    public StudyRecordDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        // With ifNotExists true, creating an existing table does not fail.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // _id is INTEGER PRIMARY KEY, which SQLite treats as the row id, so inserting NULL there
        // yields a generated id. USER_ID, PROCESS and PROCESS_DESC are the nullable columns; the
        // rest are NOT NULL, matching primitive fields.
        String sql = "CREATE TABLE " + constraint + "\"STUDY_RECORD\" (" + //
                "\"_id\" INTEGER PRIMARY KEY ," + // 0: id
                "\"USER_ID\" TEXT," + // 1: userId
                "\"USER_PRODUCT_ID\" INTEGER NOT NULL ," + // 2: userProductId
                "\"COURSE_ID\" INTEGER NOT NULL ," + // 3: courseId
                "\"PATH_TYPE\" INTEGER NOT NULL ," + // 4: pathType
                "\"PATH_ID\" INTEGER NOT NULL ," + // 5: pathId
                "\"PROCESS\" TEXT," + // 6: process
                "\"PROCESS_DESC\" TEXT," + // 7: processDesc
                "\"STATUS\" INTEGER NOT NULL );"; // 8: status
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
        // With ifExists true, a missing table is not an error.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"STUDY_RECORD\"";
        if (!((Object) db instanceof SQLiteDatabase)) {
            db.execSQL(sql);
        } else {
            NBSSQLiteInstrumentation.execSQL((SQLiteDatabase) (Object) db, sql);
        }
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, StudyRecord entity) {
        // clearBindings sets all nine parameters to NULL, so each null field is stored by skipping
        // its bind. Without it, a reused statement would keep the last entity's value in that
        // slot.
        stmt.clearBindings();
 
        Long id = entity.getId();
        if (id != null) {
            // When the id is null, parameter 1 stays NULL and the database assigns the row id;
            // updateKeyAfterInsert then stores it on the entity.
            stmt.bindLong(1, id);
        }
 
        String userId = entity.getUserId();
        if (userId != null) {
            stmt.bindString(2, userId);
        }
        stmt.bindLong(3, entity.getUserProductId());
        stmt.bindLong(4, entity.getCourseId());
        // pathType is an int widened to long; the same happens to status at parameter 9.
        stmt.bindLong(5, entity.getPathType());
        stmt.bindLong(6, entity.getPathId());
 
        String process = entity.getProcess();
        if (process != null) {
            stmt.bindString(7, process);
        }
 
        String processDesc = entity.getProcessDesc();
        if (processDesc != null) {
            stmt.bindString(8, processDesc);
        }
        stmt.bindLong(9, entity.getStatus());
    }

    /**
     * Raw SQLiteStatement form of the overload above; both must bind identical indices, since
     * readEntity decodes columns by position.
     */
    @Override
    protected final void bindValues(SQLiteStatement stmt, StudyRecord entity) {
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
        stmt.bindLong(5, entity.getPathType());
        stmt.bindLong(6, entity.getPathId());
 
        String process = entity.getProcess();
        if (process != null) {
            stmt.bindString(7, process);
        }
 
        String processDesc = entity.getProcessDesc();
        if (processDesc != null) {
            stmt.bindString(8, processDesc);
        }
        stmt.bindLong(9, entity.getStatus());
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // Reads only the key at offset+0 and returns null for a NULL column.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    @Override
    public StudyRecord readEntity(Cursor cursor, int offset) {
        // offset is the position of this entity's first column in the cursor row; with offset 0,
        // pathId is column 5 and status column 8. The three nullable columns are checked with
        // isNull, and the others are read directly as primitives.
        StudyRecord entity = new StudyRecord( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // userId
            cursor.getLong(offset + 2), // userProductId
            cursor.getLong(offset + 3), // courseId
            cursor.getInt(offset + 4), // pathType
            cursor.getLong(offset + 5), // pathId
            cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6), // process
            cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7), // processDesc
            cursor.getInt(offset + 8) // status
        );
        return entity;
    }

    @Override
    public void readEntity(Cursor cursor, StudyRecord entity, int offset) {
        // Uses the same column positions as the constructor form above; any reorder must be
        // applied to both.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setUserId(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setUserProductId(cursor.getLong(offset + 2));
        entity.setCourseId(cursor.getLong(offset + 3));
        entity.setPathType(cursor.getInt(offset + 4));
        entity.setPathId(cursor.getLong(offset + 5));
        entity.setProcess(cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6));
        entity.setProcessDesc(cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7));
        entity.setStatus(cursor.getInt(offset + 8));
     }

    @Override
    protected final Long updateKeyAfterInsert(StudyRecord entity, long rowId) {
        // For example, an insert reporting row id 15 sets the entity's id to 15 and returns 15,
        // which equals the stored _id because _id aliases the row id.
        entity.setId(rowId);
        return rowId;
    }

    @Override
    public Long getKey(StudyRecord entity) {
        // Returns null for a null entity as well as for one not yet inserted.
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(StudyRecord entity) {
        // Dereferences entity, so the argument must not be null. It reports false while the id is
        // null.
        return entity.getId() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        return true;
    }
    
}
