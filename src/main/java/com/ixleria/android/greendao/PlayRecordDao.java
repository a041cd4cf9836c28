/*
 * Maps PlayRecord objects to rows of the PLAY_RECORD table and back, for use by greenDAO's
 * AbstractDao. createTable and dropTable issue the schema statements. The two bindValues overloads
 * copy an entity into statement parameters 1 to 5, and the two readEntity methods rebuild or
 * refill an entity from cursor columns offset+0 to offset+4. The entity has no key property, so
 * the key type is Void and the key hooks return null.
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

import com.ixleria.android.model.entry.PlayRecord;
/** 
 * DAO for table "PLAY_RECORD".
*/
@NBSInstrumented
public class PlayRecordDao extends AbstractDao<PlayRecord, Void> {

    public static final String TABLENAME = "PLAY_RECORD";

    /**
     * Properties of entity PlayRecord.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * Each Property gives ordinal, Java type, field name, primary-key flag and column name.
         * Ordinal k is bind parameter k+1 and cursor column offset+k, so UserId at 0 is parameter
         * 1 and column offset+0. Adding a column means renumbering all three places together.
         */
        public final static Property UserId = new Property(0, String.class, "userId", false, "USER_ID");
        public final static Property ProductId = new Property(1, long.class, "productId", false, "PRODUCT_ID");
        public final static Property CourseId = new Property(2, long.class, "courseId", false, "COURSE_ID");
        public final static Property NodeId = new Property(3, long.class, "nodeId", false, "NODE_ID");
        public final static Property CurrentPosition = new Property(4, int.class, "currentPosition", false, "CURRENT_POSITION");
    }

    public PlayRecordDao(DaoConfig config) {
        super(config);
    }

    public PlayRecordDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        // With ifNotExists true the statement reads CREATE TABLE IF NOT EXISTS "PLAY_RECORD"
        // (...), so it can run against a database that already has the table.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // USER_ID is the only nullable column; the numeric columns are NOT NULL and match
        // primitive fields. No PRIMARY KEY or UNIQUE constraint is declared, so the schema accepts
        // identical rows.
        String sql = "CREATE TABLE " + constraint + "\"PLAY_RECORD\" (" + //
                "\"USER_ID\" TEXT," + // 0: userId
                "\"PRODUCT_ID\" INTEGER NOT NULL ," + // 1: productId
                "\"COURSE_ID\" INTEGER NOT NULL ," + // 2: courseId
                "\"NODE_ID\" INTEGER NOT NULL ," + // 3: nodeId
                "\"CURRENT_POSITION\" INTEGER NOT NULL );"; // 4: currentPosition
        // An SQLiteDatabase instance has its SQL run through NBSSQLiteInstrumentation.execSQL; any
        // other Database implementation executes it directly.
        if (!((Object) db instanceof SQLiteDatabase)) {
            db.execSQL(sql);
        } else {
            NBSSQLiteInstrumentation.execSQL((SQLiteDatabase) (Object) db, sql);
        }
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"PLAY_RECORD\"";
        if (!((Object) db instanceof SQLiteDatabase)) {
            db.execSQL(sql);
        } else {
            NBSSQLiteInstrumentation.execSQL((SQLiteDatabase) (Object) db, sql);
        }
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, PlayRecord entity) {
        // Clearing resets every parameter to NULL. That is how a null userId gets stored, because
        // the null branch just skips binding. Without it, a reused statement would keep the
        // previous entity's userId.
        stmt.clearBindings();
 
        String userId = entity.getUserId();
        if (userId != null) {
            stmt.bindString(1, userId);
        }
        stmt.bindLong(2, entity.getProductId());
        stmt.bindLong(3, entity.getCourseId());
        stmt.bindLong(4, entity.getNodeId());
        stmt.bindLong(5, entity.getCurrentPosition());
    }

    /**
     * Mirrors the DatabaseStatement overload for a raw SQLiteStatement. Both must bind the same
     * indices, or rows written through one path would be read back into the wrong fields.
     */
    @Override
    protected final void bindValues(SQLiteStatement stmt, PlayRecord entity) {
        stmt.clearBindings();
 
        String userId = entity.getUserId();
        if (userId != null) {
            stmt.bindString(1, userId);
        }
        stmt.bindLong(2, entity.getProductId());
        stmt.bindLong(3, entity.getCourseId());
        stmt.bindLong(4, entity.getNodeId());
        stmt.bindLong(5, entity.getCurrentPosition());
    }

    @Override
    public Void readKey(Cursor cursor, int offset) {
        return null;
    }    

    @Override
    public PlayRecord readEntity(Cursor cursor, int offset) {
        // offset is where this entity's first column sits in the cursor row: with offset 0,
        // productId comes from column 1; with offset 2, from column 3. Only userId is checked with
        // isNull, since it is the only nullable column.
        PlayRecord entity = new PlayRecord( //
            cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0), // userId
            cursor.getLong(offset + 1), // productId
            cursor.getLong(offset + 2), // courseId
            cursor.getLong(offset + 3), // nodeId
            cursor.getInt(offset + 4) // currentPosition
        );
        return entity;
    }

    @Override
    public void readEntity(Cursor cursor, PlayRecord entity, int offset) {
        entity.setUserId(cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0));
        entity.setProductId(cursor.getLong(offset + 1));
        entity.setCourseId(cursor.getLong(offset + 2));
        entity.setNodeId(cursor.getLong(offset + 3));
        entity.setCurrentPosition(cursor.getInt(offset + 4));
     }

    /**
     * With no key property, the row id produced by an insert is not stored on the entity.
     */
    @Override
    protected final Void updateKeyAfterInsert(PlayRecord entity, long rowId) {
        // Unsupported or missing PK type
        return null;
    }

    @Override
    public Void getKey(PlayRecord entity) {
        return null;
    }

    @Override
    public boolean hasKey(PlayRecord entity) {
        // TODO
        return false;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        return true;
    }
    
}
