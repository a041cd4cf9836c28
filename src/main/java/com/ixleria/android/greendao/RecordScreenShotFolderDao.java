/*
 * Persists RecordScreenShotFolder entities in the RECORD_SCREEN_SHOT_FOLDER table, keyed by a Long
 * in the _id column. Statement parameters 1 to 6 and cursor columns offset+0 to offset+5 follow
 * the Properties ordinals, so bindValues and readEntity are exact inverses. The key hooks read _id
 * from a cursor, report whether an entity has an id, and copy the SQLite row id into a newly
 * inserted entity.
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

import com.ixleria.android.model.entry.RecordScreenShotFolder;
/** 
 * DAO for table "RECORD_SCREEN_SHOT_FOLDER".
*/
@NBSInstrumented
public class RecordScreenShotFolderDao extends AbstractDao<RecordScreenShotFolder, Long> {

    public static final String TABLENAME = "RECORD_SCREEN_SHOT_FOLDER";

    /**
     * Properties of entity RecordScreenShotFolder.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * Id is the only property flagged as primary key and is a boxed Long; a null value marks
         * an entity that has not been inserted, as hasKey and bindValues treat it.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property UserProductId = new Property(1, long.class, "userProductId", false, "USER_PRODUCT_ID");
        public final static Property FolderId = new Property(2, long.class, "folderId", false, "FOLDER_ID");
        /**
         * FolderName and FolderPath are the only String properties; they are the columns besides
         * _id that may hold NULL.
         */
        public final static Property FolderName = new Property(3, String.class, "folderName", false, "FOLDER_NAME");
        public final static Property FolderPath = new Property(4, String.class, "folderPath", false, "FOLDER_PATH");
        public final static Property CreateTime = new Property(5, long.class, "createTime", false, "CREATE_TIME");
    }

    public RecordScreenShotFolderDao(DaoConfig config) {
        super(config);
    }

    public RecordScreenShotFolderDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        // With ifNotExists true, an existing table is left alone instead of causing an error.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // _id is declared INTEGER PRIMARY KEY, which SQLite treats as the row id, so a NULL bound
        // there on insert receives a fresh id. The four NOT NULL columns match primitive long
        // fields.
        String sql = "CREATE TABLE " + constraint + "\"RECORD_SCREEN_SHOT_FOLDER\" (" + //
                "\"_id\" INTEGER PRIMARY KEY ," + // 0: id
                "\"USER_PRODUCT_ID\" INTEGER NOT NULL ," + // 1: userProductId
                "\"FOLDER_ID\" INTEGER NOT NULL ," + // 2: folderId
                "\"FOLDER_NAME\" TEXT," + // 3: folderName
                "\"FOLDER_PATH\" TEXT," + // 4: folderPath
                "\"CREATE_TIME\" INTEGER NOT NULL );"; // 5: createTime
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
        // With ifExists true, dropping an absent table is not an error.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"RECORD_SCREEN_SHOT_FOLDER\"";
        if (!((Object) db instanceof SQLiteDatabase)) {
            db.execSQL(sql);
        } else {
            NBSSQLiteInstrumentation.execSQL((SQLiteDatabase) (Object) db, sql);
        }
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, RecordScreenShotFolder entity) {
        // After clearing, every parameter is NULL; each null check below relies on this to store
        // NULL by not binding. A reused statement would otherwise carry the previous entity's
        // values into this row.
        stmt.clearBindings();
 
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
        stmt.bindLong(2, entity.getUserProductId());
        stmt.bindLong(3, entity.getFolderId());
 
        String folderName = entity.getFolderName();
        if (folderName != null) {
            stmt.bindString(4, folderName);
        }
 
        String folderPath = entity.getFolderPath();
        if (folderPath != null) {
            stmt.bindString(5, folderPath);
        }
        // createTime is bound as a long at parameter 6 and read back from column offset+5.
        stmt.bindLong(6, entity.getCreateTime());
    }

    /**
     * Raw SQLiteStatement version of the overload above; any change to one set of indices must be
     * copied to the other.
     */
    @Override
    protected final void bindValues(SQLiteStatement stmt, RecordScreenShotFolder entity) {
        stmt.clearBindings();
 
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
        stmt.bindLong(2, entity.getUserProductId());
        stmt.bindLong(3, entity.getFolderId());
 
        String folderName = entity.getFolderName();
        if (folderName != null) {
            stmt.bindString(4, folderName);
        }
 
        String folderPath = entity.getFolderPath();
        if (folderPath != null) {
            stmt.bindString(5, folderPath);
        }
        stmt.bindLong(6, entity.getCreateTime());
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // The key lives at offset+0; a NULL there yields a null key.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    @Override
    public RecordScreenShotFolder readEntity(Cursor cursor, int offset) {
        // With offset 0, folderName is read from column 3 and folderPath from column 4, each
        // through an isNull check. The primitive columns are read directly because the schema
        // declares them NOT NULL.
        RecordScreenShotFolder entity = new RecordScreenShotFolder( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.getLong(offset + 1), // userProductId
            cursor.getLong(offset + 2), // folderId
            cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // folderName
            cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4), // folderPath
            cursor.getLong(offset + 5) // createTime
        );
        return entity;
    }

    @Override
    public void readEntity(Cursor cursor, RecordScreenShotFolder entity, int offset) {
        // Refills an existing entity from the same positions as the constructor form; a reorder
        // must be applied to both.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setUserProductId(cursor.getLong(offset + 1));
        entity.setFolderId(cursor.getLong(offset + 2));
        entity.setFolderName(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setFolderPath(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        entity.setCreateTime(cursor.getLong(offset + 5));
     }

    @Override
    protected final Long updateKeyAfterInsert(RecordScreenShotFolder entity, long rowId) {
        // Copies the row id returned by the insert, say 7, into the entity and returns 7. With _id
        // aliasing the row id, later updates and deletes through this entity address the right
        // row.
        entity.setId(rowId);
        return rowId;
    }

    @Override
    public Long getKey(RecordScreenShotFolder entity) {
        // Tolerates a null entity and returns null for it.
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(RecordScreenShotFolder entity) {
        // Dereferences entity, so a null argument throws NullPointerException. An entity with a
        // null id returns false.
        return entity.getId() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        return true;
    }
    
}
