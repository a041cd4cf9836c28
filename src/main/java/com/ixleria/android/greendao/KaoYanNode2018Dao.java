/*
 * Maps KaoYanNode2018 objects to a 21-column SQLite table through greenDAO's AbstractDao. The
 * static createTable and dropTable methods manage the schema. The two bindValues overloads write
 * an entity into a statement, and the readEntity overloads rebuild one from a cursor. The column
 * order in the DDL, the Properties ordinals, the bind indexes and the cursor offsets must all stay
 * in step. The id is a Long that may be null before insert; updateKeyAfterInsert copies the rowid
 * SQLite assigns back into the entity. The stored DaoSession is handed to each entity as it is
 * attached.
 */
package com.ixleria.android.greendao;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import com.ixleria.android.model.entry.KaoYanNode2018;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSSQLiteInstrumentation;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

/**
 * DAO for table "KAO_YAN_NODE2018".
 */
@NBSInstrumented
public class KaoYanNode2018Dao extends AbstractDao<KaoYanNode2018, Long> {

    public static final String TABLENAME = "KAO_YAN_NODE2018";

    /** Properties of entity KaoYanNode2018, with their column names. */
    public static class Properties {
        /**
         * Each ordinal is the column's position. It is added to readEntity's offset to read the
         * column and, plus one, gives the bind parameter index. Only _id is flagged as the primary
         * key.
         */
        public final static Property idProperty = new Property(0, Long.class, "id", true, "_id");
        public final static Property userIdProperty = new Property(1, String.class, "userId", false, "USER_ID");
        public final static Property userProductIdProperty = new Property(2, long.class, "userProductId", false, "USER_PRODUCT_ID");
        public final static Property courseIdProperty = new Property(3, long.class, "courseId", false, "COURSE_ID");
        public final static Property learningSubjectIdProperty = new Property(4, long.class, "learningSubjectId", false, "LEARNING_SUBJECT_ID");
        public final static Property seasonIdProperty = new Property(5, int.class, "seasonId", false, "SEASON_ID");
        public final static Property productLineProperty = new Property(6, int.class, "productLine", false, "PRODUCT_LINE");
        public final static Property cwCodeProperty = new Property(7, String.class, "cwCode", false, "CW_CODE");
        public final static Property hlsTypeProperty = new Property(8, int.class, "hlsType", false, "HLS_TYPE");
        public final static Property isFreeProperty = new Property(9, int.class, "isFree", false, "IS_FREE");
        public final static Property itemIdProperty = new Property(10, String.class, "itemId", false, "ITEM_ID");
        public final static Property nameProperty = new Property(11, String.class, "name", false, "NAME");
        public final static Property nodeIdProperty = new Property(12, long.class, "nodeId", false, "NODE_ID");
        public final static Property typeProperty = new Property(13, int.class, "type", false, "TYPE");
        public final static Property levelProperty = new Property(14, int.class, "level", false, "LEVEL");
        public final static Property videoSizeProperty = new Property(15, long.class, "videoSize", false, "VIDEO_SIZE");
        public final static Property isRecommendProperty = new Property(16, boolean.class, "isRecommend", false, "IS_RECOMMEND");
        public final static Property remarkProperty = new Property(17, String.class, "remark", false, "REMARK");
        public final static Property isOptionProperty = new Property(18, boolean.class, "isOption", false, "IS_OPTION");
        public final static Property optionNameProperty = new Property(19, String.class, "optionName", false, "OPTION_NAME");
        public final static Property parentIdProperty = new Property(20, long.class, "parentId", false, "PARENT_ID");
    }

    /**
     * Kept only so attachEntity can give each attached entity a reference to the session.
     */
    private DaoSession daoSession;


    public KaoYanNode2018Dao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
        this.daoSession = daoSession;
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        StringBuilder builder = new StringBuilder();
        // "_id" INTEGER PRIMARY KEY makes the id an alias for SQLite's rowid, so inserting with a
        // NULL id lets SQLite choose it. Columns backed by primitive fields are NOT NULL, while
        // String columns accept NULL.
        builder.append("CREATE TABLE " + constraint + "\"KAO_YAN_NODE2018\" (" +
                "\"_id\" INTEGER PRIMARY KEY ," + // 0: id
                "\"USER_ID\" TEXT," + // 1: userId
                "\"USER_PRODUCT_ID\" INTEGER NOT NULL ," + // 2: userProductId
                "\"COURSE_ID\" INTEGER NOT NULL ," + // 3: courseId
                "\"LEARNING_SUBJECT_ID\" INTEGER NOT NULL ," + // 4: learningSubjectId
                "\"SEASON_ID\" INTEGER NOT NULL ," + // 5: seasonId
                "\"PRODUCT_LINE\" INTEGER NOT NULL ," + // 6: productLine
                "\"CW_CODE\" TEXT," + // 7: cwCode
                "\"HLS_TYPE\" INTEGER NOT NULL ," + // 8: hlsType
                "\"IS_FREE\" INTEGER NOT NULL ," + // 9: isFree
                "\"ITEM_ID\" TEXT," + // 10: itemId
                "\"NAME\" TEXT," + // 11: name
                "\"NODE_ID\" INTEGER NOT NULL ," + // 12: nodeId
                "\"TYPE\" INTEGER NOT NULL ," + // 13: type
                "\"LEVEL\" INTEGER NOT NULL ," + // 14: level
                "\"VIDEO_SIZE\" INTEGER NOT NULL ," + // 15: videoSize
                "\"IS_RECOMMEND\" INTEGER NOT NULL ," + // 16: isRecommend
                "\"REMARK\" TEXT," + // 17: remark
                "\"IS_OPTION\" INTEGER NOT NULL ," + // 18: isOption
                "\"OPTION_NAME\" TEXT," + // 19: optionName
                "\"PARENT_ID\" INTEGER NOT NULL );"); // 20: parentId
        String sql = builder.toString();
        // SQLiteDatabase is final, so the check goes through Object
        if(!((Object) db instanceof SQLiteDatabase)) {
            db.execSQL(sql);
        }else {
            NBSSQLiteInstrumentation.execSQL((SQLiteDatabase) (Object) db, sql);
        }
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"KAO_YAN_NODE2018\"";
        if(!((Object) db instanceof SQLiteDatabase)) {
            db.execSQL(sql);
        }else {
        	NBSSQLiteInstrumentation.execSQL((SQLiteDatabase) (Object) db, sql);
        }
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, KaoYanNode2018 entity) {
        // Clearing resets every parameter to NULL, so the null checks below can skip binding and
        // still store NULL for a missing id or string.
        stmt.clearBindings();
 
        Long id = entity.getId();
        // With a null id, parameter 1 stays NULL, which lets SQLite assign the rowid on insert.
        if (id != null) {
            // Parameter indexes are 1-based, one above the column ordinal: id (ordinal 0) binds at
            // 1, and parentId (ordinal 20) binds at 21.
            stmt.bindLong(1, id);
        }
 
        String userId = entity.getUserId();
        if (userId != null) {
            stmt.bindString(2, userId);
        }
        stmt.bindLong(3, entity.getUserProductId());
        stmt.bindLong(4, entity.getCourseId());
        stmt.bindLong(5, entity.getLearningSubjectId());
        // The int fields are widened to long for bindLong, and readEntity narrows them back with
        // getInt.
        stmt.bindLong(6, entity.getSeasonId());
        stmt.bindLong(7, entity.getProductLine());
 
        String cwCode = entity.getCwCode();
        if (cwCode != null) {
            stmt.bindString(8, cwCode);
        }
        stmt.bindLong(9, entity.getHlsType());
        stmt.bindLong(10, entity.getIsFree());
 
        String itemId = entity.getItemId();
        if (itemId != null) {
            stmt.bindString(11, itemId);
        }
 
        String name = entity.getName();
        if (name != null) {
            stmt.bindString(12, name);
        }
        stmt.bindLong(13, entity.getNodeId());
        stmt.bindLong(14, entity.getType());
        stmt.bindLong(15, entity.getLevel());
        stmt.bindLong(16, entity.getVideoSize());
        // Booleans are stored as 1 or 0, and readEntity turns any nonzero value back into true.
        stmt.bindLong(17, entity.getIsRecommend() ? 1L: 0L);
 
        String remark = entity.getRemark();
        if (remark != null) {
            stmt.bindString(18, remark);
        }
        stmt.bindLong(19, entity.getIsOption() ? 1L: 0L);
 
        String optionName = entity.getOptionName();
        if (optionName != null) {
            stmt.bindString(20, optionName);
        }
        stmt.bindLong(21, entity.getParentId());
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, KaoYanNode2018 entity) {
        // Mirrors the DatabaseStatement overload for the platform SQLiteStatement. Both overloads
        // must change together, or rows would be stored differently depending on which statement
        // type greenDAO uses.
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
        stmt.bindLong(5, entity.getLearningSubjectId());
        stmt.bindLong(6, entity.getSeasonId());
        stmt.bindLong(7, entity.getProductLine());
 
        String cwCode = entity.getCwCode();
        if (cwCode != null) {
            stmt.bindString(8, cwCode);
        }
        stmt.bindLong(9, entity.getHlsType());
        stmt.bindLong(10, entity.getIsFree());
 
        String itemId = entity.getItemId();
        if (itemId != null) {
            stmt.bindString(11, itemId);
        }
 
        String name = entity.getName();
        if (name != null) {
            stmt.bindString(12, name);
        }
        stmt.bindLong(13, entity.getNodeId());
        stmt.bindLong(14, entity.getType());
        stmt.bindLong(15, entity.getLevel());
        stmt.bindLong(16, entity.getVideoSize());
        stmt.bindLong(17, entity.getIsRecommend() ? 1L: 0L);
 
        String remark = entity.getRemark();
        if (remark != null) {
            stmt.bindString(18, remark);
        }
        stmt.bindLong(19, entity.getIsOption() ? 1L: 0L);
 
        String optionName = entity.getOptionName();
        if (optionName != null) {
            stmt.bindString(20, optionName);
        }
        stmt.bindLong(21, entity.getParentId());
    }

    @Override
    protected final void attachEntity(KaoYanNode2018 entity) {
        // The superclass step runs first; then the entity gets this DAO's session so it can reach
        // it later.
        super.attachEntity(entity);
        entity.__setDaoSession(daoSession);
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // Reads only the id column at the given offset, returning null when it is NULL.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    @Override
    public KaoYanNode2018 readEntity(Cursor cursor, int offset) {
        // Nullable columns are tested with isNull first so they come back as null. NOT NULL
        // columns are read directly into primitives. The argument order must match the entity
        // constructor's parameter order exactly.
        KaoYanNode2018 entity = new KaoYanNode2018(
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // userId
            cursor.getLong(offset + 2), // userProductId
            cursor.getLong(offset + 3), // courseId
            cursor.getLong(offset + 4), // learningSubjectId
            cursor.getInt(offset + 5), // seasonId
            cursor.getInt(offset + 6), // productLine
            cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7), // cwCode
            cursor.getInt(offset + 8), // hlsType
            cursor.getInt(offset + 9), // isFree
            cursor.isNull(offset + 10) ? null : cursor.getString(offset + 10), // itemId
            cursor.isNull(offset + 11) ? null : cursor.getString(offset + 11), // name
            cursor.getLong(offset + 12), // nodeId
            cursor.getInt(offset + 13), // type
            cursor.getInt(offset + 14), // level
            cursor.getLong(offset + 15), // videoSize
            cursor.getShort(offset + 16) != 0, // isRecommend
            cursor.isNull(offset + 17) ? null : cursor.getString(offset + 17), // remark
            cursor.getShort(offset + 18) != 0, // isOption
            cursor.isNull(offset + 19) ? null : cursor.getString(offset + 19), // optionName
            cursor.getLong(offset + 20) // parentId
        );
        return entity;
    }
     
    @Override
    public void readEntity(Cursor cursor, KaoYanNode2018 entity, int offset) {
        // Overwrites every field of an existing entity in place, using the same column mapping as
        // the constructor path, so an entity already held can be refreshed.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setUserId(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setUserProductId(cursor.getLong(offset + 2));
        entity.setCourseId(cursor.getLong(offset + 3));
        entity.setLearningSubjectId(cursor.getLong(offset + 4));
        entity.setSeasonId(cursor.getInt(offset + 5));
        entity.setProductLine(cursor.getInt(offset + 6));
        entity.setCwCode(cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7));
        entity.setHlsType(cursor.getInt(offset + 8));
        entity.setIsFree(cursor.getInt(offset + 9));
        entity.setItemId(cursor.isNull(offset + 10) ? null : cursor.getString(offset + 10));
        entity.setName(cursor.isNull(offset + 11) ? null : cursor.getString(offset + 11));
        entity.setNodeId(cursor.getLong(offset + 12));
        entity.setType(cursor.getInt(offset + 13));
        entity.setLevel(cursor.getInt(offset + 14));
        entity.setVideoSize(cursor.getLong(offset + 15));
        entity.setIsRecommend(cursor.getShort(offset + 16) != 0);
        entity.setRemark(cursor.isNull(offset + 17) ? null : cursor.getString(offset + 17));
        entity.setIsOption(cursor.getShort(offset + 18) != 0);
        entity.setOptionName(cursor.isNull(offset + 19) ? null : cursor.getString(offset + 19));
        entity.setParentId(cursor.getLong(offset + 20));
    }

    @Override
    protected final Long updateKeyAfterInsert(KaoYanNode2018 entity, long rowId) {
        // Copies the rowid SQLite assigned into the entity and returns it as the key. For example,
        // an insert with a null id that yields rowId 42 leaves getId() returning 42.
        entity.setId(rowId);
        return rowId;
    }

    @Override
    public boolean hasKey(KaoYanNode2018 entity) {
        // False for a null entity or for an entity whose id is still null, such as one not yet
        // inserted.
        return getKey(entity) != null;
    }

    @Override
    public Long getKey(KaoYanNode2018 entity) {
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    @Override
    protected final boolean isEntityUpdateable() {
        // Returning true tells greenDAO that rows of this entity may be rewritten in place by
        // update calls.
        return true;
    }
    
}
