/*
 * Maps IxleriaVideoPlayRecord objects to rows of the five-column IXLERIA_VIDEO_PLAY_RECORD table.
 * It uses the same greenDAO pattern as IxleriaNodeDao, but none of its fields is boolean. Apart
 * from the key, CU_ID is the only NOT NULL column, and entities are not given a session.
 * createTable and dropTable run the DDL, bindValues writes an entity into a statement, and
 * readEntity and readKey rebuild it from a cursor row. updateKeyAfterInsert stores the generated
 * id back into the entity.
 */
package com.ixleria.android.greendao;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import com.ixleria.android.model.entry.IxleriaVideoPlayRecord;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSSQLiteInstrumentation;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

/** 
 * DAO for table "IXLERIA_VIDEO_PLAY_RECORD".
*/
@NBSInstrumented
public class IxleriaVideoPlayRecordDao extends AbstractDao<IxleriaVideoPlayRecord, Long> {

    /**
     * The table name used in all DDL below. It must match the quoted name in createTable and
     * dropTable.
     */
    public static final String TABLENAME = "IXLERIA_VIDEO_PLAY_RECORD";

    /**
     * Properties of entity IxleriaVideoPlayRecord.
    */
    public static class Properties {
        /**
         * Column order is _id, SID, CU_ID, ACCOUNT_ID, RECORD_ID. Each ordinal plus one is the
         * bind index, and the ordinal is the cursor offset used in readEntity.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property Sid = new Property(1, String.class, "sid", false, "SID");
        public final static Property Cu_id = new Property(2, long.class, "cu_id", false, "CU_ID");
        public final static Property Account_id = new Property(3, String.class, "account_id", false, "ACCOUNT_ID");
        public final static Property RecordId = new Property(4, String.class, "recordId", false, "RECORD_ID");
    }


    /**
     * No session is kept, so unlike IxleriaNodeDao, no entity is given a session on attach.
     */
    public IxleriaVideoPlayRecordDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        StringBuilder builder = new StringBuilder("CREATE TABLE ").append(constraint);
        // AUTOINCREMENT keeps SQLite from ever reusing a rowid: with rows 1 to 5, deleting 5 and
        // inserting again gives 6. CU_ID is the only NOT NULL column apart from the key, because
        // it is a primitive long. The string fields map to nullable TEXT.
        builder.append("\"IXLERIA_VIDEO_PLAY_RECORD\" (").append("\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT ,").append("\"SID\" TEXT,").append("\"CU_ID\" INTEGER NOT NULL ,").append("\"ACCOUNT_ID\" TEXT,").append("\"RECORD_ID\" TEXT);");
        // The Object cast is needed because SQLiteDatabase is a final class unrelated to Database.
        // A matching instance goes through NBSSQLiteInstrumentation.execSQL; anything else uses
        // db.execSQL.
        if (!((Object) db instanceof SQLiteDatabase)) {
            db.execSQL(builder.toString());
            return;
        }
        SQLiteDatabase sqLiteDatabase = (SQLiteDatabase) (Object) db;
        NBSSQLiteInstrumentation.execSQL(sqLiteDatabase,builder.toString());
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        StringBuilder builder = new StringBuilder("DROP TABLE ");
        builder.append(ifExists ? "IF EXISTS " : "").append("\"IXLERIA_VIDEO_PLAY_RECORD\"");
        if (!((Object) db instanceof SQLiteDatabase)) {
            db.execSQL(builder.toString());
            return;
        }
        SQLiteDatabase sqLiteDatabase = (SQLiteDatabase) (Object) db;
        NBSSQLiteInstrumentation.execSQL(sqLiteDatabase,builder.toString());
    }

    /**
     * Binds five parameters in column order. Clearing first makes every skipped null field bind as
     * NULL rather than a leftover value. The SQLiteStatement overload below must stay identical.
     */
    @Override
    protected final void bindValues(DatabaseStatement stmt, IxleriaVideoPlayRecord entity) {
        stmt.clearBindings();
 
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
 
        String sid = entity.getSid();
        if (sid != null) {
            stmt.bindString(2, sid);
        }
        // cu_id is a primitive long and is always bound, matching its NOT NULL column.
        stmt.bindLong(3, entity.getCu_id());
 
        String account_id = entity.getAccount_id();
        if (account_id != null) {
            stmt.bindString(4, account_id);
        }
 
        String recordId = entity.getRecordId();
        if (recordId != null) {
            stmt.bindString(5, recordId);
        }
    }

    /**
     * Same logic as the DatabaseStatement overload, for an Android SQLiteStatement.
     */
    @Override
    protected final void bindValues(SQLiteStatement stmt, IxleriaVideoPlayRecord entity) {
        stmt.clearBindings();
 
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
 
        String sid = entity.getSid();
        if (sid != null) {
            stmt.bindString(2, sid);
        }
        stmt.bindLong(3, entity.getCu_id());
 
        String account_id = entity.getAccount_id();
        if (account_id != null) {
            stmt.bindString(4, account_id);
        }
 
        String recordId = entity.getRecordId();
        if (recordId != null) {
            stmt.bindString(5, recordId);
        }
    }

    /**
     * Reads _id at offset + 0. NULL gives a null key.
     */
    @Override
    public Long readKey(Cursor cursor, int offset) {
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    /**
     * Constructor arguments follow the column order. Nullable columns are checked with isNull so
     * NULL becomes null, while CU_ID is read directly as a long.
     */
    @Override
    public IxleriaVideoPlayRecord readEntity(Cursor cursor, int offset) {
        IxleriaVideoPlayRecord entity = new IxleriaVideoPlayRecord(
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // sid
            cursor.getLong(offset + 2), // cu_id
            cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // account_id
            cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4) // recordId
        );
        return entity;
    }
     
    /**
     * Refills an existing entity in place from the row starting at offset, with the same offsets
     * as the constructor form.
     */
    @Override
    public void readEntity(Cursor cursor, IxleriaVideoPlayRecord entity, int offset) {
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setSid(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setCu_id(cursor.getLong(offset + 2));
        entity.setAccount_id(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setRecordId(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
     }
    
    /**
     * Copies the rowid from the insert into the entity's id and returns it as the key.
     */
    @Override
    protected final Long updateKeyAfterInsert(IxleriaVideoPlayRecord entity, long rowId) {
        entity.setId(rowId);
        return rowId;
    }
    
    /**
     * False when the entity is null or its id is null.
     */
    @Override
    public boolean hasKey(IxleriaVideoPlayRecord entity) {
        return getKey(entity) != null;
    }

    /**
     * Null-safe: a null entity yields a null key.
     */
    @Override
    public Long getKey(IxleriaVideoPlayRecord entity) {
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    /**
     * Entities may be refreshed in place through the three-argument readEntity.
     */
    @Override    
    protected final boolean isEntityUpdateable() {
        return true;
    }
    
}
