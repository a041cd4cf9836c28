/*
 * Maps LiveDownloadEntity to the KLIVE_DOWNLOAD_ENTITY table for greenDAO. The static helpers
 * issue the CREATE and DROP statements that DaoMaster calls. The two bindValues overloads write an
 * entity into a statement, and readKey and the readEntity overloads rebuild values from a cursor
 * row. Every part relies on one column order, fixed by the Properties ordinals: ordinal n is
 * cursor column offset + n and statement parameter n + 1. The key is a primitive long, so inserts
 * bind an explicit _id, and updateKeyAfterInsert copies the row id back.
 */
package com.ixleria.klivedownloadlib.greendao;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import com.ixleria.klivedownloadlib.entity.LiveDownloadEntity;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSSQLiteInstrumentation;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

/**
 * DAO for table "KLIVE_DOWNLOAD_ENTITY".
 */
@NBSInstrumented
public class KLiveDownloadEntityDao extends AbstractDao<LiveDownloadEntity, Long> {

    /**
     * The name here and the quoted name in createTable and dropTable must stay equal, because
     * statements built from the config and the DDL have to target the same table.
     */
    public static final String TABLENAME = "KLIVE_DOWNLOAD_ENTITY";

    /**
     * Properties of entity LiveDownloadEntity.
     */
    public static class Properties {
        /**
         * Each Property gives ordinal, Java type, field name, primary-key flag and column name;
         * the ordinal is the column's position in createTable, its cursor offset in readEntity,
         * and one less than its bind index.
         */
        public final static Property Id = new Property(0, long.class, "id", true, "_id");
        public final static Property DownId = new Property(1, String.class, "downId", false, "DOWN_ID");
        public final static Property DownPath = new Property(2, String.class, "downPath", false, "DOWN_PATH");
        public final static Property DownStatus = new Property(3, int.class, "downStatus", false, "DOWN_STATUS");
        public final static Property Progress = new Property(4, int.class, "progress", false, "PROGRESS");
        public final static Property AllSize = new Property(5, long.class, "allSize", false, "ALL_SIZE");
        public final static Property FinishedSize = new Property(6, long.class, "finishedSize", false, "FINISHED_SIZE");
        public final static Property Title = new Property(7, String.class, "title", false, "TITLE");
        public final static Property LiveId = new Property(8, String.class, "liveId", false, "LIVE_ID");
        public final static Property ConsumerType = new Property(9, String.class, "consumerType", false, "CONSUMER_TYPE");
        public final static Property ClassId = new Property(10, String.class, "classId", false, "CLASS_ID");
        public final static Property OwnerId = new Property(11, String.class, "ownerId", false, "OWNER_ID");
        /**
         * Stored as INTEGER 0 or 1, since SQLite has no boolean type.
         */
        public final static Property IsSelected = new Property(12, boolean.class, "isSelected", false, "IS_SELECTED");
        public final static Property CourseType = new Property(13, int.class, "courseType", false, "COURSE_TYPE");
        public final static Property UserProductId = new Property(14, long.class, "userProductId", false, "USER_PRODUCT_ID");
        public final static Property StartDownLoadTime = new Property(15, long.class, "startDownLoadTime", false, "START_DOWN_LOAD_TIME");
        public final static Property FinishDownLoadTime = new Property(16, long.class, "finishDownLoadTime", false, "FINISH_DOWN_LOAD_TIME");
        public final static Property Obj = new Property(17, String.class, "obj", false, "OBJ");
        public final static Property LiveBeanType = new Property(18, int.class, "liveBeanType", false, "LIVE_BEAN_TYPE");
    }


    /**
     * DaoSession calls this with its own cloned config, so the identity scope belongs to that
     * session.
     */
    public KLiveDownloadEntityDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        // With ifNotExists true, the statement does nothing when the table already exists;
        // DaoMaster's onCreate passes false.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // Columns for primitive Java fields are NOT NULL because bindValues always binds them,
        // while String columns stay nullable and receive NULL when the field is null.
        String sql = "CREATE TABLE " + constraint + "\"KLIVE_DOWNLOAD_ENTITY\" (" + //
                "\"_id\" INTEGER PRIMARY KEY NOT NULL ," + // 0: id
                "\"DOWN_ID\" TEXT," + // 1: downId
                "\"DOWN_PATH\" TEXT," + // 2: downPath
                "\"DOWN_STATUS\" INTEGER NOT NULL ," + // 3: downStatus
                "\"PROGRESS\" INTEGER NOT NULL ," + // 4: progress
                "\"ALL_SIZE\" INTEGER NOT NULL ," + // 5: allSize
                "\"FINISHED_SIZE\" INTEGER NOT NULL ," + // 6: finishedSize
                "\"TITLE\" TEXT," + // 7: title
                "\"LIVE_ID\" TEXT," + // 8: liveId
                "\"CONSUMER_TYPE\" TEXT," + // 9: consumerType
                "\"CLASS_ID\" TEXT," + // 10: classId
                "\"OWNER_ID\" TEXT," + // 11: ownerId
                "\"IS_SELECTED\" INTEGER NOT NULL ," + // 12: isSelected
                "\"COURSE_TYPE\" INTEGER NOT NULL ," + // 13: courseType
                "\"USER_PRODUCT_ID\" INTEGER NOT NULL ," + // 14: userProductId
                "\"START_DOWN_LOAD_TIME\" INTEGER NOT NULL ," + // 15: startDownLoadTime
                "\"FINISH_DOWN_LOAD_TIME\" INTEGER NOT NULL ," + // 16: finishDownLoadTime
                "\"OBJ\" TEXT," + // 17: obj
                "\"LIVE_BEAN_TYPE\" INTEGER NOT NULL );"; // 18: liveBeanType
        // A raw SQLiteDatabase goes through the NBS agent's instrumented execSQL
        if (!((Object) db instanceof SQLiteDatabase)) {
            db.execSQL(sql);
        } else {
            NBSSQLiteInstrumentation.execSQL((SQLiteDatabase) (Object) db, sql);
        }
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        // With ifExists false, dropping a missing table raises an SQL error instead of doing
        // nothing.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"KLIVE_DOWNLOAD_ENTITY\"";
        if (!((Object) db instanceof SQLiteDatabase)) {
            db.execSQL(sql);
        } else {
            NBSSQLiteInstrumentation.execSQL((SQLiteDatabase) (Object) db, sql);
        }
    }

    /** @inheritdoc */
    @Override
    protected final void bindValues(DatabaseStatement stmt, LiveDownloadEntity entity) {
        // The clear is needed because a null string below is simply not bound; without it, a
        // reused statement would keep the previous entity's value instead of getting NULL.
        stmt.clearBindings();
 
        // Id is bound on every call, so an insert writes the entity's id as _id instead of letting
        // SQLite choose one.
        stmt.bindLong(1, entity.getId());
 
        // The parameter index is the Property ordinal plus one, because SQLite parameters start at
        // 1; downId is ordinal 1, so it uses index 2.
        String downId = entity.getDownId();
        if (downId != null) {
            stmt.bindString(2, downId);
        }
 
        String downPath = entity.getDownPath();
        if (downPath != null) {
            stmt.bindString(3, downPath);
        }
        // Numeric fields are bound unconditionally, matching their NOT NULL columns.
        stmt.bindLong(4, entity.getDownStatus());
        stmt.bindLong(5, entity.getProgress());
        stmt.bindLong(6, entity.getAllSize());
        stmt.bindLong(7, entity.getFinishedSize());
 
        String title = entity.getTitle();
        if (title != null) {
            stmt.bindString(8, title);
        }
 
        String liveId = entity.getLiveId();
        if (liveId != null) {
            stmt.bindString(9, liveId);
        }
 
        String consumerType = entity.getConsumerType();
        if (consumerType != null) {
            stmt.bindString(10, consumerType);
        }
 
        String classId = entity.getClassId();
        if (classId != null) {
            stmt.bindString(11, classId);
        }
 
        String ownerId = entity.getOwnerId();
        if (ownerId != null) {
            stmt.bindString(12, ownerId);
        }
        // true becomes 1 and false becomes 0, matching the != 0 test used when the row is read
        // back.
        stmt.bindLong(13, entity.isSelected() ? 1L: 0L);
        stmt.bindLong(14, entity.getCourseType());
        stmt.bindLong(15, entity.getUserProductId());
        stmt.bindLong(16, entity.getStartDownLoadTime());
        stmt.bindLong(17, entity.getFinishDownLoadTime());
 
        String obj = entity.getObj();
        if (obj != null) {
            stmt.bindString(18, obj);
        }
        // The last parameter, 19, corresponds to ordinal 18. Adding a column means extending
        // createTable, Properties, both bindValues overloads and both readEntity overloads
        // together.
        stmt.bindLong(19, entity.getLiveBeanType());
    }

    /** @inheritdoc */
    @Override
    protected final void bindValues(SQLiteStatement stmt, LiveDownloadEntity entity) {
        // Same binding as the DatabaseStatement overload, but against a raw Android
        // SQLiteStatement; the two must stay identical, or stored rows would differ depending on
        // which statement type greenDAO uses.
        stmt.clearBindings();
 
        stmt.bindLong(1, entity.getId());
 
        String downId = entity.getDownId();
        if (downId != null) {
            stmt.bindString(2, downId);
        }
 
        String downPath = entity.getDownPath();
        if (downPath != null) {
            stmt.bindString(3, downPath);
        }
        stmt.bindLong(4, entity.getDownStatus());
        stmt.bindLong(5, entity.getProgress());
        stmt.bindLong(6, entity.getAllSize());
        stmt.bindLong(7, entity.getFinishedSize());
 
        String title = entity.getTitle();
        if (title != null) {
            stmt.bindString(8, title);
        }
 
        String liveId = entity.getLiveId();
        if (liveId != null) {
            stmt.bindString(9, liveId);
        }
 
        String consumerType = entity.getConsumerType();
        if (consumerType != null) {
            stmt.bindString(10, consumerType);
        }
 
        String classId = entity.getClassId();
        if (classId != null) {
            stmt.bindString(11, classId);
        }
 
        String ownerId = entity.getOwnerId();
        if (ownerId != null) {
            stmt.bindString(12, ownerId);
        }
        stmt.bindLong(13, entity.isSelected() ? 1L: 0L);
        stmt.bindLong(14, entity.getCourseType());
        stmt.bindLong(15, entity.getUserProductId());
        stmt.bindLong(16, entity.getStartDownLoadTime());
        stmt.bindLong(17, entity.getFinishDownLoadTime());
 
        String obj = entity.getObj();
        if (obj != null) {
            stmt.bindString(18, obj);
        }
        stmt.bindLong(19, entity.getLiveBeanType());
    }

    /** @inheritdoc */
    @Override
    public Long readKey(Cursor cursor, int offset) {
        // The key is the first column of the entity's block, so it sits at offset itself; offset
        // is non-zero when the entity's columns follow other columns in the row.
        return cursor.getLong(offset + 0);
    }
    
    /** @inheritdoc */
    @Override
    public LiveDownloadEntity readEntity(Cursor cursor, int offset) {
        // Arguments follow the constructor's parameter order, which must match the column order.
        // Text columns check isNull first so that SQL NULL becomes a Java null, while numeric
        // columns are read directly. For example, with offset 3, title is read from cursor column
        // 10.
        LiveDownloadEntity entity = new LiveDownloadEntity( //
            cursor.getLong(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // downId
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // downPath
            cursor.getInt(offset + 3), // downStatus
            cursor.getInt(offset + 4), // progress
            cursor.getLong(offset + 5), // allSize
            cursor.getLong(offset + 6), // finishedSize
            cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7), // title
            cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8), // liveId
            cursor.isNull(offset + 9) ? null : cursor.getString(offset + 9), // consumerType
            cursor.isNull(offset + 10) ? null : cursor.getString(offset + 10), // classId
            cursor.isNull(offset + 11) ? null : cursor.getString(offset + 11), // ownerId
            cursor.getShort(offset + 12) != 0, // isSelected
            cursor.getInt(offset + 13), // courseType
            cursor.getLong(offset + 14), // userProductId
            cursor.getLong(offset + 15), // startDownLoadTime
            cursor.getLong(offset + 16), // finishDownLoadTime
            cursor.isNull(offset + 17) ? null : cursor.getString(offset + 17), // obj
            cursor.getInt(offset + 18) // liveBeanType
        );
        return entity;
    }
     
    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, LiveDownloadEntity entity, int offset) {
        // Refills an existing entity in place, using the same column offsets as the
        // constructor-based overload; the two must change together.
        entity.setId(cursor.getLong(offset + 0));
        entity.setDownId(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setDownPath(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setDownStatus(cursor.getInt(offset + 3));
        entity.setProgress(cursor.getInt(offset + 4));
        entity.setAllSize(cursor.getLong(offset + 5));
        entity.setFinishedSize(cursor.getLong(offset + 6));
        entity.setTitle(cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7));
        entity.setLiveId(cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8));
        entity.setConsumerType(cursor.isNull(offset + 9) ? null : cursor.getString(offset + 9));
        entity.setClassId(cursor.isNull(offset + 10) ? null : cursor.getString(offset + 10));
        entity.setOwnerId(cursor.isNull(offset + 11) ? null : cursor.getString(offset + 11));
        // Any non-zero stored value reads as selected, so only 0 means false.
        entity.setSelected(cursor.getShort(offset + 12) != 0);
        entity.setCourseType(cursor.getInt(offset + 13));
        entity.setUserProductId(cursor.getLong(offset + 14));
        entity.setStartDownLoadTime(cursor.getLong(offset + 15));
        entity.setFinishDownLoadTime(cursor.getLong(offset + 16));
        entity.setObj(cursor.isNull(offset + 17) ? null : cursor.getString(offset + 17));
        entity.setLiveBeanType(cursor.getInt(offset + 18));
     }
    
    /** @inheritdoc */
    @Override
    protected final Long updateKeyAfterInsert(LiveDownloadEntity entity, long rowId) {
        // Writes the SQLite row id back into the entity, so after an insert getId returns the
        // stored _id, which equals the bound id.
        entity.setId(rowId);
        return rowId;
    }
    
    /** @inheritdoc */
    @Override
    public Long getKey(LiveDownloadEntity entity) {
        // A null entity yields a null key instead of a NullPointerException; otherwise the
        // primitive id is boxed.
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(LiveDownloadEntity entity) {
        // The key is a primitive long that is never absent, so no presence check is offered and
        // every call throws UnsupportedOperationException.
        throw new UnsupportedOperationException("Unsupported for entities with a non-null key");
    }

    /** @inheritdoc */
    @Override    
    protected final boolean isEntityUpdateable() {
        // Returning true lets greenDAO run update and refresh on these entities by key.
        return true;
    }
    
}
