/*
 * Maps ChuGuoNode objects to rows of the CHU_GUO_NODE table through greenDAO's AbstractDao, with
 * twenty-one columns keyed by the "_id" primary key. bindValues writes the fields into statement
 * slots 1 to 21, and readEntity reads them back from cursor indexes offset+0 to offset+20, both in
 * the order of Properties. The two boolean fields are stored as 0 or 1 in INTEGER columns and
 * turned back into booleans on read. Unlike a plain mapping, this DAO keeps the DaoSession it was
 * built with and hands it to each entity in attachEntity. After an insert, the new row id is
 * written back to id.
 */
package com.ixleria.android.greendao;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import com.ixleria.android.model.entry.ChuGuoNode;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSSQLiteInstrumentation;

import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.DatabaseStatement;

/**
 * DAO for table "CHU_GUO_NODE".
*/
@NBSInstrumented
public class ChuGuoNodeDao extends org.greenrobot.greendao.AbstractDao<ChuGuoNode, Long> {

    /**
     * Also written out in the createTable and dropTable strings, so a rename must change every
     * copy.
     */
    public static final String TABLENAME = "CHU_GUO_NODE";

    /**
     * Properties of entity ChuGuoNode.
    */
    public static class Properties {
        /**
         * The first Property argument is the column ordinal: the cursor index relative to offset,
         * and one less than the bind slot. id is the only primary key, mapped to "_id".
         */
        public final static Property id = new Property(0, Long.class, "id", true, "_id");
        public final static Property userId = new Property(1, String.class, "userId", false, "USER_ID");
        public final static Property userProductId = new Property(2, long.class, "userProductId", false, "USER_PRODUCT_ID");
        public final static Property courseId = new Property(3, long.class, "courseId", false, "COURSE_ID");
        public final static Property moduleId = new Property(4, long.class, "moduleId", false, "MODULE_ID");
        public final static Property learningSubjectId = new Property(5, long.class, "learningSubjectId", false, "LEARNING_SUBJECT_ID");
        public final static Property cwCode = new Property(6, String.class, "cwCode", false, "CW_CODE");
        public final static Property hlsType = new Property(7, int.class, "hlsType", false, "HLS_TYPE");
        public final static Property isFree = new Property(8, int.class, "isFree", false, "IS_FREE");
        public final static Property itemId = new Property(9, String.class, "itemId", false, "ITEM_ID");
        public final static Property name = new Property(10, String.class, "name", false, "NAME");
        public final static Property nodeId = new Property(11, long.class, "nodeId", false, "NODE_ID");
        public final static Property type = new Property(12, int.class, "type", false, "TYPE");
        public final static Property level = new Property(13, int.class, "level", false, "LEVEL");
        public final static Property videoSize = new Property(14, long.class, "videoSize", false, "VIDEO_SIZE");
        /**
         * recommend and isOption are booleans stored in INTEGER NOT NULL columns; bindValues
         * writes true as 1 and false as 0.
         */
        public final static Property recommend = new Property(15, boolean.class, "recommend", false, "RECOMMEND");
        public final static Property remark = new Property(16, String.class, "remark", false, "REMARK");
        public final static Property isOption = new Property(17, boolean.class, "isOption", false, "IS_OPTION");
        public final static Property optionName = new Property(18, String.class, "optionName", false, "OPTION_NAME");
        public final static Property catalogProcess = new Property(19, String.class, "catalogProcess", false, "CATALOG_PROCESS");
        /**
         * parentId is a primitive long in a NOT NULL column, so a row without a parent must still
         * store a number here.
         */
        public final static Property parentId = new Property(20, long.class, "parentId", false, "PARENT_ID");
    }

    /**
     * Kept so attachEntity can hand this session to each entity the DAO attaches.
     */
    private DaoSession daoSession;

    public ChuGuoNodeDao(org.greenrobot.greendao.internal.DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
        // The base class gets the session too; this copy exists only for the __setDaoSession call
        // below.
        this.daoSession = daoSession;
    }

    /** Creates the underlying database table. */
    public static void createTable(org.greenrobot.greendao.database.Database db, boolean ifNotExists) {
        // With ifNotExists true the statement begins "CREATE TABLE IF NOT EXISTS \"CHU_GUO_NODE\"
        // (", so it can run when the table already exists.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        String sql = "CREATE TABLE " + constraint + "\"CHU_GUO_NODE\" (" +
                "\"_id\" INTEGER PRIMARY KEY ," + // 0: id
                "\"USER_ID\" TEXT," + // 1: userId
                "\"USER_PRODUCT_ID\" INTEGER NOT NULL ," + // 2: userProductId
                "\"COURSE_ID\" INTEGER NOT NULL ," + // 3: courseId
                "\"MODULE_ID\" INTEGER NOT NULL ," + // 4: moduleId
                "\"LEARNING_SUBJECT_ID\" INTEGER NOT NULL ," + // 5: learningSubjectId
                "\"CW_CODE\" TEXT," + // 6: cwCode
                "\"HLS_TYPE\" INTEGER NOT NULL ," + // 7: hlsType
                "\"IS_FREE\" INTEGER NOT NULL ," + // 8: isFree
                "\"ITEM_ID\" TEXT," + // 9: itemId
                "\"NAME\" TEXT," + // 10: name
                "\"NODE_ID\" INTEGER NOT NULL ," + // 11: nodeId
                "\"TYPE\" INTEGER NOT NULL ," + // 12: type
                "\"LEVEL\" INTEGER NOT NULL ," + // 13: level
                "\"VIDEO_SIZE\" INTEGER NOT NULL ," + // 14: videoSize
                "\"RECOMMEND\" INTEGER NOT NULL ," + // 15: recommend
                "\"REMARK\" TEXT," + // 16: remark
                "\"IS_OPTION\" INTEGER NOT NULL ," + // 17: isOption
                "\"OPTION_NAME\" TEXT," + // 18: optionName
                "\"CATALOG_PROCESS\" TEXT," + // 19: catalogProcess
                "\"PARENT_ID\" INTEGER NOT NULL );"; // 20: parentId
        // The cast through Object lets instanceof compile between greenDAO's Database interface
        // and Android's SQLiteDatabase class. A raw SQLiteDatabase goes through
        // NBSSQLiteInstrumentation.execSQL, and any other Database runs the SQL directly.
        if(!((Object) db instanceof SQLiteDatabase)) {
            db.execSQL(sql);
        } else {
            NBSSQLiteInstrumentation.execSQL((SQLiteDatabase) (Object) db,sql);
        }
    }

    /** Drops the underlying database table. */
    public static void dropTable(org.greenrobot.greendao.database.Database db, boolean ifExists) {
        // Without ifExists, dropping a missing table fails with an SQLite error.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"CHU_GUO_NODE\"";
        if(!((Object) db instanceof SQLiteDatabase)) {
            db.execSQL(sql);
        } else {
            NBSSQLiteInstrumentation.execSQL((SQLiteDatabase) (Object) db,sql);
        }
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, ChuGuoNode entity) {
        // Needed because the six String columns and id are bound only when non-null; clearing
        // makes a skipped slot NULL instead of the last entity's value.
        stmt.clearBindings();
 
        // Leaving slot 1 unbound when id is null lets SQLite choose the row id for "_id" on
        // insert.
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
 
        String userId = entity.getUserId();
        if (userId != null) {
            stmt.bindString(2, userId);
        }
        // Slot numbers are the Property ordinal plus one: userProductId has ordinal 2, so it goes
        // to slot 3.
        stmt.bindLong(3, entity.getUserProductId());
        stmt.bindLong(4, entity.getCourseId());
        stmt.bindLong(5, entity.getModuleId());
        stmt.bindLong(6, entity.getLearningSubjectId());
 
        String cwCode = entity.getCwCode();
        if (cwCode != null) {
            stmt.bindString(7, cwCode);
        }
        stmt.bindLong(8, entity.getHlsType());
        stmt.bindLong(9, entity.getIsFree());
 
        String itemId = entity.getItemId();
        if (itemId != null) {
            stmt.bindString(10, itemId);
        }
 
        String name = entity.getName();
        if (name != null) {
            stmt.bindString(11, name);
        }
        stmt.bindLong(12, entity.getNodeId());
        stmt.bindLong(13, entity.getType());
        stmt.bindLong(14, entity.getLevel());
        stmt.bindLong(15, entity.getVideoSize());
        // Booleans are bound as numbers: recommend true becomes 1L and false becomes 0L.
        stmt.bindLong(16, entity.getRecommend() ? 1L: 0L);
 
        String remark = entity.getRemark();
        if (remark != null) {
            stmt.bindString(17, remark);
        }
        stmt.bindLong(18, entity.getIsOption() ? 1L: 0L);
 
        String optionName = entity.getOptionName();
        if (optionName != null) {
            stmt.bindString(19, optionName);
        }
 
        String catalogProcess = entity.getCatalogProcess();
        if (catalogProcess != null) {
            stmt.bindString(20, catalogProcess);
        }
        // parentId has ordinal 20 and is the last slot, 21; a new column would take slot 22 and
        // cursor index offset+21.
        stmt.bindLong(21, entity.getParentId());
    }

    /**
     * Mirrors the DatabaseStatement overload, slot for slot, for the Android SQLiteStatement type;
     * any column change must be applied to both.
     */
    @Override
    protected final void bindValues(SQLiteStatement stmt, ChuGuoNode entity) {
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
        stmt.bindLong(5, entity.getModuleId());
        stmt.bindLong(6, entity.getLearningSubjectId());
 
        String cwCode = entity.getCwCode();
        if (cwCode != null) {
            stmt.bindString(7, cwCode);
        }
        stmt.bindLong(8, entity.getHlsType());
        stmt.bindLong(9, entity.getIsFree());
 
        String itemId = entity.getItemId();
        if (itemId != null) {
            stmt.bindString(10, itemId);
        }
 
        String name = entity.getName();
        if (name != null) {
            stmt.bindString(11, name);
        }
        stmt.bindLong(12, entity.getNodeId());
        stmt.bindLong(13, entity.getType());
        stmt.bindLong(14, entity.getLevel());
        stmt.bindLong(15, entity.getVideoSize());
        stmt.bindLong(16, entity.getRecommend() ? 1L: 0L);
 
        String remark = entity.getRemark();
        if (remark != null) {
            stmt.bindString(17, remark);
        }
        stmt.bindLong(18, entity.getIsOption() ? 1L: 0L);
 
        String optionName = entity.getOptionName();
        if (optionName != null) {
            stmt.bindString(19, optionName);
        }
 
        String catalogProcess = entity.getCatalogProcess();
        if (catalogProcess != null) {
            stmt.bindString(20, catalogProcess);
        }
        stmt.bindLong(21, entity.getParentId());
    }

    @Override
    protected final void attachEntity(ChuGuoNode entity) {
        // The base attach runs first, then the entity receives the session; ChuGuoModuleDao has no
        // such step.
        super.attachEntity(entity);
        entity.__setDaoSession(daoSession);
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // The key sits at offset+0, the start of this entity's columns in the cursor row.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    @Override
    public ChuGuoNode readEntity(Cursor cursor, int offset) {
        // Nullable text and id columns check isNull first. Booleans are read with getShort(...) !=
        // 0, so a stored 1 gives true and 0 gives false, matching what bindValues writes.
        ChuGuoNode entity = new ChuGuoNode(
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // userId
            cursor.getLong(offset + 2), // userProductId
            cursor.getLong(offset + 3), // courseId
            cursor.getLong(offset + 4), // moduleId
            cursor.getLong(offset + 5), // learningSubjectId
            cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6), // cwCode
            cursor.getInt(offset + 7), // hlsType
            cursor.getInt(offset + 8), // isFree
            cursor.isNull(offset + 9) ? null : cursor.getString(offset + 9), // itemId
            cursor.isNull(offset + 10) ? null : cursor.getString(offset + 10), // name
            cursor.getLong(offset + 11), // nodeId
            cursor.getInt(offset + 12), // type
            cursor.getInt(offset + 13), // level
            cursor.getLong(offset + 14), // videoSize
            cursor.getShort(offset + 15) != 0, // recommend
            cursor.isNull(offset + 16) ? null : cursor.getString(offset + 16), // remark
            cursor.getShort(offset + 17) != 0, // isOption
            cursor.isNull(offset + 18) ? null : cursor.getString(offset + 18), // optionName
            cursor.isNull(offset + 19) ? null : cursor.getString(offset + 19), // catalogProcess
            cursor.getLong(offset + 20) // parentId
        );
        // The new entity is returned without the session; attachEntity is the step that gives it
        // one.
        return entity;
    }
     
    @Override
    public void readEntity(Cursor cursor, ChuGuoNode entity, int offset) {
        // Reloads an existing object in place; each column index and conversion must match the
        // constructor path above.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setUserId(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setUserProductId(cursor.getLong(offset + 2));
        entity.setCourseId(cursor.getLong(offset + 3));
        entity.setModuleId(cursor.getLong(offset + 4));
        entity.setLearningSubjectId(cursor.getLong(offset + 5));
        entity.setCwCode(cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6));
        entity.setHlsType(cursor.getInt(offset + 7));
        entity.setIsFree(cursor.getInt(offset + 8));
        entity.setItemId(cursor.isNull(offset + 9) ? null : cursor.getString(offset + 9));
        entity.setName(cursor.isNull(offset + 10) ? null : cursor.getString(offset + 10));
        entity.setNodeId(cursor.getLong(offset + 11));
        entity.setType(cursor.getInt(offset + 12));
        entity.setLevel(cursor.getInt(offset + 13));
        entity.setVideoSize(cursor.getLong(offset + 14));
        // Any non-zero stored value reads as true, not only 1.
        entity.setRecommend(cursor.getShort(offset + 15) != 0);
        entity.setRemark(cursor.isNull(offset + 16) ? null : cursor.getString(offset + 16));
        entity.setIsOption(cursor.getShort(offset + 17) != 0);
        entity.setOptionName(cursor.isNull(offset + 18) ? null : cursor.getString(offset + 18));
        entity.setCatalogProcess(cursor.isNull(offset + 19) ? null : cursor.getString(offset + 19));
        entity.setParentId(cursor.getLong(offset + 20));
     }
    
    @Override
    protected final Long updateKeyAfterInsert(ChuGuoNode entity, long rowId) {
        // rowId is the row id SQLite assigned, which for an INTEGER PRIMARY KEY is the "_id" value
        // itself.
        entity.setId(rowId);
        return rowId;
    }
    
    @Override
    public boolean hasKey(ChuGuoNode entity) {
        // False for a null entity as well as for an unsaved one whose id is null.
        return getKey(entity) != null;
    }

    @Override
    public Long getKey(ChuGuoNode entity) {
        // A null entity yields a null key instead of throwing.
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    @Override    
    protected final boolean isEntityUpdateable() {
        // True means greenDAO may update existing CHU_GUO_NODE rows, binding them with the same
        // slot mapping as inserts.
        return true;
    }

}
