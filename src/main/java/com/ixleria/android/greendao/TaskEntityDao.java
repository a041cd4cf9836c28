/*
 * Maps download TaskEntity objects to rows of the TASK_ENTITY SQLite table for greenDAO's
 * AbstractDao, keyed by a String taskId instead of a numeric rowid. createTable and dropTable
 * manage the schema. bindValues writes the seven fields into statement parameters. The cursor
 * readers rebuild entities, with the no-argument reader creating an empty entity and delegating to
 * the in-place one. Because the key is text, the insert path takes the key from the entity rather
 * than from the database. Column positions are shared by the Properties ordinals, the CREATE TABLE
 * list, the bind indices and the cursor reads.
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

import com.ixleria.android.im.download.TaskEntity;
/** 
 * DAO for table "TASK_ENTITY".
*/
@NBSInstrumented
public class TaskEntityDao extends AbstractDao<TaskEntity, String> {

    /**
     * createTable and dropTable spell this name out again, so a rename has to update all three.
     */
    public static final String TABLENAME = "TASK_ENTITY";

    /**
     * Properties of entity TaskEntity.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * taskId is the primary key and a String, which is why this DAO's key type is String. Its
         * column is TEXT PRIMARY KEY NOT NULL, so SQLite does not fill it in.
         */
        public final static Property TaskId = new Property(0, String.class, "taskId", true, "TASK_ID");
        public final static Property Url = new Property(1, String.class, "url", false, "URL");
        public final static Property FileName = new Property(2, String.class, "fileName", false, "FILE_NAME");
        public final static Property FilePath = new Property(3, String.class, "filePath", false, "FILE_PATH");
        /**
         * taskStatus, completedSize and totalSize are primitives backed by NOT NULL INTEGER
         * columns.
         */
        public final static Property TaskStatus = new Property(4, int.class, "taskStatus", false, "TASK_STATUS");
        public final static Property CompletedSize = new Property(5, long.class, "completedSize", false, "COMPLETED_SIZE");
        public final static Property TotalSize = new Property(6, long.class, "totalSize", false, "TOTAL_SIZE");
    }

    public TaskEntityDao(DaoConfig config) {
        super(config);
    }

    public TaskEntityDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        // With ifNotExists true, an existing table causes no error.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        String sql = "CREATE TABLE " + constraint + "\"TASK_ENTITY\" (" + //
                "\"TASK_ID\" TEXT PRIMARY KEY NOT NULL ," + // 0: taskId
                "\"URL\" TEXT," + // 1: url
                "\"FILE_NAME\" TEXT," + // 2: fileName
                "\"FILE_PATH\" TEXT," + // 3: filePath
                "\"TASK_STATUS\" INTEGER NOT NULL ," + // 4: taskStatus
                "\"COMPLETED_SIZE\" INTEGER NOT NULL ," + // 5: completedSize
                "\"TOTAL_SIZE\" INTEGER NOT NULL );"; // 6: totalSize
        // An Android SQLiteDatabase is routed through the NBS instrumentation helper. Other
        // Database implementations execute the SQL directly.
        if (!((Object) db instanceof SQLiteDatabase)) {
            db.execSQL(sql);
        } else {
            NBSSQLiteInstrumentation.execSQL((SQLiteDatabase) (Object) db, sql);
        }
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        // With ifExists false, a missing table makes the DROP fail.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"TASK_ENTITY\"";
        if (!((Object) db instanceof SQLiteDatabase)) {
            db.execSQL(sql);
        } else {
            NBSSQLiteInstrumentation.execSQL((SQLiteDatabase) (Object) db, sql);
        }
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, TaskEntity entity) {
        // Four string fields are skipped when null, so clearing first is what keeps a previous
        // task's values out of a reused statement.
        stmt.clearBindings();
 
        // The key must be set before insert. A null taskId leaves parameter 1 NULL, which the NOT
        // NULL primary key rejects.
        String taskId = entity.getTaskId();
        if (taskId != null) {
            stmt.bindString(1, taskId);
        }
 
        String url = entity.getUrl();
        if (url != null) {
            stmt.bindString(2, url);
        }
 
        String fileName = entity.getFileName();
        if (fileName != null) {
            stmt.bindString(3, fileName);
        }
 
        String filePath = entity.getFilePath();
        if (filePath != null) {
            stmt.bindString(4, filePath);
        }
        // Each bind index is the ordinal plus one. For example, taskStatus has ordinal 4 and goes
        // to parameter 5, and totalSize has ordinal 6 and goes to parameter 7.
        stmt.bindLong(5, entity.getTaskStatus());
        stmt.bindLong(6, entity.getCompletedSize());
        stmt.bindLong(7, entity.getTotalSize());
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, TaskEntity entity) {
        // Same bindings as the DatabaseStatement overload, for Android's SQLiteStatement. The two
        // must be kept in step.
        stmt.clearBindings();
 
        String taskId = entity.getTaskId();
        if (taskId != null) {
            stmt.bindString(1, taskId);
        }
 
        String url = entity.getUrl();
        if (url != null) {
            stmt.bindString(2, url);
        }
 
        String fileName = entity.getFileName();
        if (fileName != null) {
            stmt.bindString(3, fileName);
        }
 
        String filePath = entity.getFilePath();
        if (filePath != null) {
            stmt.bindString(4, filePath);
        }
        stmt.bindLong(5, entity.getTaskStatus());
        stmt.bindLong(6, entity.getCompletedSize());
        stmt.bindLong(7, entity.getTotalSize());
    }

    @Override
    public String readKey(Cursor cursor, int offset) {
        // The key is read as text with getString. A NULL column gives null.
        return cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0);
    }    

    @Override
    public TaskEntity readEntity(Cursor cursor, int offset) {
        // Unlike readers that use a full constructor, this one keeps the column mapping in the
        // in-place reader only.
        TaskEntity entity = new TaskEntity();
        readEntity(cursor, entity, offset);
        return entity;
    }

    @Override
    public void readEntity(Cursor cursor, TaskEntity entity, int offset) {
        // Each nullable string is checked with isNull, and the three NOT NULL numbers are read
        // directly. For example, with offset 0, FILE_PATH is column 3 and TOTAL_SIZE is column 6.
        entity.setTaskId(cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0));
        entity.setUrl(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setFileName(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setFilePath(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setTaskStatus(cursor.getInt(offset + 4));
        entity.setCompletedSize(cursor.getLong(offset + 5));
        entity.setTotalSize(cursor.getLong(offset + 6));
     }

    @Override
    protected final String updateKeyAfterInsert(TaskEntity entity, long rowId) {
        // A TEXT primary key is not a rowid alias, so rowId is ignored. The key is the taskId the
        // caller supplied, and the entity is left unchanged.
        return entity.getTaskId();
    }

    @Override
    public String getKey(TaskEntity entity) {
        if(entity != null) {
            // A null entity gives a null key instead of throwing.
            return entity.getTaskId();
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(TaskEntity entity) {
        // Dereferences entity, so it must be non-null. It is false whenever taskId has not been
        // set.
        return entity.getTaskId() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        return true;
    }
    
}
