/*
 * Maps IxleriaNode objects to rows of the IXLERIA_NODE SQLite table for greenDAO's AbstractDao.
 * The static createTable and dropTable run the schema DDL. The two bindValues overloads copy an
 * entity's fields into an insert or update statement. The two readEntity overloads and readKey
 * turn a cursor row back into an entity or its key. After an insert, updateKeyAfterInsert writes
 * the generated row id back into the entity. Every loaded or inserted entity is handed the
 * DaoSession this DAO was built with.
 */
package com.ixleria.android.greendao;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import com.ixleria.android.model.entry.IxleriaNode;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSSQLiteInstrumentation;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

/** 
 * DAO for table "IXLERIA_NODE".
*/
@NBSInstrumented
public class IxleriaNodeDao extends AbstractDao<IxleriaNode, Long> {

    /**
     * Each IxleriaNode maps to one row of this table. The createTable column list, the Properties
     * ordinals, the bind indices and the cursor offsets all follow one fixed order of 30 columns,
     * so adding or moving a field means changing all four together.
     */
    public static final String TABLENAME = "IXLERIA_NODE";

    /**
     * Properties of entity IxleriaNode.
    */
    public static class Properties {
        /**
         * Property arguments are ordinal, Java type, field name, primary-key flag and column name.
         * Id is the only primary key and maps field id to column _id. An ordinal is both the
         * cursor offset and the bind index minus one, so VideoSize with ordinal 29 is bound at
         * index 30 and read at offset + 29.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property UserId = new Property(1, String.class, "userId", false, "USER_ID");
        public final static Property UserProductId = new Property(2, long.class, "userProductId", false, "USER_PRODUCT_ID");
        public final static Property AccountId = new Property(3, long.class, "accountId", false, "ACCOUNT_ID");
        public final static Property Service_id = new Property(4, long.class, "service_id", false, "SERVICE_ID");
        public final static Property Cu_id = new Property(5, long.class, "cu_id", false, "CU_ID");
        public final static Property Cu_name = new Property(6, String.class, "cu_name", false, "CU_NAME");
        public final static Property Cu_isFree = new Property(7, int.class, "cu_isFree", false, "CU_IS_FREE");
        public final static Property Cu_status = new Property(8, int.class, "cu_status", false, "CU_STATUS");
        public final static Property Video_type = new Property(9, int.class, "video_type", false, "VIDEO_TYPE");
        public final static Property Cu_type = new Property(10, int.class, "cu_type", false, "CU_TYPE");
        public final static Property AllProgressNums = new Property(11, long.class, "allProgressNums", false, "ALL_PROGRESS_NUMS");
        public final static Property ProgressCurrent = new Property(12, long.class, "progressCurrent", false, "PROGRESS_CURRENT");
        public final static Property Is_not_unit = new Property(13, boolean.class, "is_not_unit", false, "IS_NOT_UNIT");
        public final static Property IsVideo = new Property(14, boolean.class, "isVideo", false, "IS_VIDEO");
        public final static Property KnowledgeId = new Property(15, long.class, "knowledgeId", false, "KNOWLEDGE_ID");
        public final static Property Cu_isLock = new Property(16, boolean.class, "cu_isLock", false, "CU_IS_LOCK");
        public final static Property RecordId = new Property(17, int.class, "recordId", false, "RECORD_ID");
        public final static Property Course_name = new Property(18, String.class, "course_name", false, "COURSE_NAME");
        public final static Property Cu_course_id = new Property(19, long.class, "cu_course_id", false, "CU_COURSE_ID");
        public final static Property Knowledge_type = new Property(20, int.class, "knowledge_type", false, "KNOWLEDGE_TYPE");
        public final static Property Sequence_num = new Property(21, int.class, "sequence_num", false, "SEQUENCE_NUM");
        public final static Property Video_number = new Property(22, int.class, "video_number", false, "VIDEO_NUMBER");
        public final static Property Parent_id = new Property(23, long.class, "parent_id", false, "PARENT_ID");
        public final static Property Url = new Property(24, String.class, "url", false, "URL");
        public final static Property Is_support = new Property(25, boolean.class, "is_support", false, "IS_SUPPORT");
        public final static Property VideoId = new Property(26, long.class, "videoId", false, "VIDEO_ID");
        public final static Property HlsType = new Property(27, int.class, "hlsType", false, "HLS_TYPE");
        public final static Property Remark = new Property(28, String.class, "remark", false, "REMARK");
        public final static Property VideoSize = new Property(29, long.class, "videoSize", false, "VIDEO_SIZE");
    }

    /**
     * Kept so attachEntity can pass the same session to each entity it attaches.
     */
    private DaoSession daoSession;


    public IxleriaNodeDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
        this.daoSession = daoSession;
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        // With ifNotExists true the statement starts "CREATE TABLE IF NOT EXISTS ", so running it
        // on a database that already has the table does nothing instead of failing.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        StringBuilder builder = new StringBuilder("CREATE TABLE ").append(constraint);
        // Nullable Java types (Long id and the String fields) get columns that allow NULL.
        // Primitive longs, ints and booleans get INTEGER NOT NULL. Booleans are stored as 0 or 1.
        // "_id INTEGER PRIMARY KEY" without AUTOINCREMENT lets SQLite reuse the highest deleted
        // rowid: with rows 1 to 5, deleting 5 and inserting again gives 5, not 6.
        builder.append("\"IXLERIA_NODE\" (").append("\"_id\" INTEGER PRIMARY KEY ,").append("\"USER_ID\" TEXT,").append("\"USER_PRODUCT_ID\" INTEGER NOT NULL ,").append("\"ACCOUNT_ID\" INTEGER NOT NULL ,").append("\"SERVICE_ID\" INTEGER NOT NULL ,").append("\"CU_ID\" INTEGER NOT NULL ,").append("\"CU_NAME\" TEXT,").append("\"CU_IS_FREE\" INTEGER NOT NULL ,").append("\"CU_STATUS\" INTEGER NOT NULL ,").append("\"VIDEO_TYPE\" INTEGER NOT NULL ,").append("\"CU_TYPE\" INTEGER NOT NULL ,").append("\"ALL_PROGRESS_NUMS\" INTEGER NOT NULL ,").append("\"PROGRESS_CURRENT\" INTEGER NOT NULL ,").append("\"IS_NOT_UNIT\" INTEGER NOT NULL ,").append("\"IS_VIDEO\" INTEGER NOT NULL ,").append("\"KNOWLEDGE_ID\" INTEGER NOT NULL ,").append("\"CU_IS_LOCK\" INTEGER NOT NULL ,").append("\"RECORD_ID\" INTEGER NOT NULL ,").append("\"COURSE_NAME\" TEXT,").append("\"CU_COURSE_ID\" INTEGER NOT NULL ,").append("\"KNOWLEDGE_TYPE\" INTEGER NOT NULL ,").append("\"SEQUENCE_NUM\" INTEGER NOT NULL ,").append("\"VIDEO_NUMBER\" INTEGER NOT NULL ,").append("\"PARENT_ID\" INTEGER NOT NULL ,").append("\"URL\" TEXT,").append("\"IS_SUPPORT\" INTEGER NOT NULL ,").append("\"VIDEO_ID\" INTEGER NOT NULL ,").append("\"HLS_TYPE\" INTEGER NOT NULL ,").append("\"REMARK\" TEXT,").append("\"VIDEO_SIZE\" INTEGER NOT NULL );");
        // SQLiteDatabase is a final class that does not implement Database, so a direct instanceof
        // would not compile. Widening to Object first makes the test legal. When it passes, the
        // DDL goes through NBSSQLiteInstrumentation.execSQL; otherwise it runs through db.execSQL
        // and returns.
        if (!((Object) db instanceof SQLiteDatabase)) {
            db.execSQL(builder.toString());
            return;
        }
        SQLiteDatabase sqLiteDatabase = (SQLiteDatabase) (Object) db;
        NBSSQLiteInstrumentation.execSQL(sqLiteDatabase,builder.toString());
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        // ifExists true adds "IF EXISTS ", so dropping a table that is absent does not throw.
        StringBuilder builder = new StringBuilder("DROP TABLE ");
        builder.append(ifExists ? "IF EXISTS " : "").append("\"IXLERIA_NODE\"");
        if (!((Object) db instanceof SQLiteDatabase)) {
            db.execSQL(builder.toString());
            return;
        }
        SQLiteDatabase sqLiteDatabase = (SQLiteDatabase) (Object) db;
        NBSSQLiteInstrumentation.execSQL(sqLiteDatabase,builder.toString());
    }

    /**
     * Fills the 30 parameters of a greenDAO DatabaseStatement in the column order of createTable.
     * The SQLiteStatement overload below does the same work, so any change here must be repeated
     * there.
     */
    @Override
    protected final void bindValues(DatabaseStatement stmt, IxleriaNode entity) {
        // Statements are reused across entities. Without clearing, a null field that is skipped
        // below would keep the previous entity's value instead of binding NULL.
        stmt.clearBindings();
 
        // A null id leaves parameter 1 unbound, which is NULL. On insert, SQLite then picks the
        // rowid for the INTEGER PRIMARY KEY column.
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
 
        // Null strings are skipped, so they are stored as NULL. The nullable TEXT columns CU_NAME,
        // COURSE_NAME, URL and REMARK follow the same pattern.
        String userId = entity.getUserId();
        if (userId != null) {
            stmt.bindString(2, userId);
        }
        stmt.bindLong(3, entity.getUserProductId());
        stmt.bindLong(4, entity.getAccountId());
        stmt.bindLong(5, entity.getService_id());
        stmt.bindLong(6, entity.getCu_id());
 
        String cu_name = entity.getCu_name();
        if (cu_name != null) {
            stmt.bindString(7, cu_name);
        }
        // int getters widen to long for bindLong. SQLite INTEGER holds the full range, so no value
        // is lost.
        stmt.bindLong(8, entity.getCu_isFree());
        stmt.bindLong(9, entity.getCu_status());
        stmt.bindLong(10, entity.getVideo_type());
        stmt.bindLong(11, entity.getCu_type());
        stmt.bindLong(12, entity.getAllProgressNums());
        stmt.bindLong(13, entity.getProgressCurrent());
        // Booleans are written as 1L or 0L. The read methods turn them back with getShort(...) !=
        // 0, so any non-zero stored value reads as true.
        stmt.bindLong(14, entity.getIs_not_unit() ? 1L: 0L);
        stmt.bindLong(15, entity.getIsVideo() ? 1L: 0L);
        stmt.bindLong(16, entity.getKnowledgeId());
        stmt.bindLong(17, entity.getCu_isLock() ? 1L: 0L);
        stmt.bindLong(18, entity.getRecordId());
 
        String course_name = entity.getCourse_name();
        if (course_name != null) {
            stmt.bindString(19, course_name);
        }
        stmt.bindLong(20, entity.getCu_course_id());
        stmt.bindLong(21, entity.getKnowledge_type());
        stmt.bindLong(22, entity.getSequence_num());
        stmt.bindLong(23, entity.getVideo_number());
        stmt.bindLong(24, entity.getParent_id());
 
        String url = entity.getUrl();
        if (url != null) {
            stmt.bindString(25, url);
        }
        stmt.bindLong(26, entity.getIs_support() ? 1L: 0L);
        stmt.bindLong(27, entity.getVideoId());
        stmt.bindLong(28, entity.getHlsType());
 
        String remark = entity.getRemark();
        if (remark != null) {
            stmt.bindString(29, remark);
        }
        // Index 30 is the last column, VIDEO_SIZE, matching Properties ordinal 29.
        stmt.bindLong(30, entity.getVideoSize());
    }

    /**
     * Same binding as the DatabaseStatement overload, for a plain Android SQLiteStatement. The
     * indices and null handling must stay identical between the two.
     */
    @Override
    protected final void bindValues(SQLiteStatement stmt, IxleriaNode entity) {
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
        stmt.bindLong(4, entity.getAccountId());
        stmt.bindLong(5, entity.getService_id());
        stmt.bindLong(6, entity.getCu_id());
 
        String cu_name = entity.getCu_name();
        if (cu_name != null) {
            stmt.bindString(7, cu_name);
        }
        stmt.bindLong(8, entity.getCu_isFree());
        stmt.bindLong(9, entity.getCu_status());
        stmt.bindLong(10, entity.getVideo_type());
        stmt.bindLong(11, entity.getCu_type());
        stmt.bindLong(12, entity.getAllProgressNums());
        stmt.bindLong(13, entity.getProgressCurrent());
        stmt.bindLong(14, entity.getIs_not_unit() ? 1L: 0L);
        stmt.bindLong(15, entity.getIsVideo() ? 1L: 0L);
        stmt.bindLong(16, entity.getKnowledgeId());
        stmt.bindLong(17, entity.getCu_isLock() ? 1L: 0L);
        stmt.bindLong(18, entity.getRecordId());
 
        String course_name = entity.getCourse_name();
        if (course_name != null) {
            stmt.bindString(19, course_name);
        }
        stmt.bindLong(20, entity.getCu_course_id());
        stmt.bindLong(21, entity.getKnowledge_type());
        stmt.bindLong(22, entity.getSequence_num());
        stmt.bindLong(23, entity.getVideo_number());
        stmt.bindLong(24, entity.getParent_id());
 
        String url = entity.getUrl();
        if (url != null) {
            stmt.bindString(25, url);
        }
        stmt.bindLong(26, entity.getIs_support() ? 1L: 0L);
        stmt.bindLong(27, entity.getVideoId());
        stmt.bindLong(28, entity.getHlsType());
 
        String remark = entity.getRemark();
        if (remark != null) {
            stmt.bindString(29, remark);
        }
        stmt.bindLong(30, entity.getVideoSize());
    }

    /**
     * Runs the base-class attach first, then gives the entity this DAO's session through
     * __setDaoSession.
     */
    @Override
    protected final void attachEntity(IxleriaNode entity) {
        super.attachEntity(entity);
        entity.__setDaoSession(daoSession);
    }

    /**
     * Reads only the _id column at offset + 0. NULL there yields a null key rather than 0.
     */
    @Override
    public Long readKey(Cursor cursor, int offset) {
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    /**
     * offset is the cursor column where this entity's 30 columns begin. With offset 3, _id is read
     * from column 3 and videoSize from column 32.
     */
    @Override
    public IxleriaNode readEntity(Cursor cursor, int offset) {
        // Arguments must follow the IxleriaNode constructor's parameter order, which matches the
        // column order. NULL in a nullable TEXT column becomes null, while NOT NULL columns are
        // read directly.
        IxleriaNode entity = new IxleriaNode(
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // userId
            cursor.getLong(offset + 2), // userProductId
            cursor.getLong(offset + 3), // accountId
            cursor.getLong(offset + 4), // service_id
            cursor.getLong(offset + 5), // cu_id
            cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6), // cu_name
            cursor.getInt(offset + 7), // cu_isFree
            cursor.getInt(offset + 8), // cu_status
            cursor.getInt(offset + 9), // video_type
            cursor.getInt(offset + 10), // cu_type
            cursor.getLong(offset + 11), // allProgressNums
            cursor.getLong(offset + 12), // progressCurrent
            cursor.getShort(offset + 13) != 0, // is_not_unit
            cursor.getShort(offset + 14) != 0, // isVideo
            cursor.getLong(offset + 15), // knowledgeId
            cursor.getShort(offset + 16) != 0, // cu_isLock
            cursor.getInt(offset + 17), // recordId
            cursor.isNull(offset + 18) ? null : cursor.getString(offset + 18), // course_name
            cursor.getLong(offset + 19), // cu_course_id
            cursor.getInt(offset + 20), // knowledge_type
            cursor.getInt(offset + 21), // sequence_num
            cursor.getInt(offset + 22), // video_number
            cursor.getLong(offset + 23), // parent_id
            cursor.isNull(offset + 24) ? null : cursor.getString(offset + 24), // url
            cursor.getShort(offset + 25) != 0, // is_support
            cursor.getLong(offset + 26), // videoId
            cursor.getInt(offset + 27), // hlsType
            cursor.isNull(offset + 28) ? null : cursor.getString(offset + 28), // remark
            cursor.getLong(offset + 29) // videoSize
        );
        return entity;
    }
     
    /**
     * Overwrites every field of an existing entity from the row at offset instead of creating a
     * new object. It uses the same offsets and null checks as the constructor-based readEntity.
     */
    @Override
    public void readEntity(Cursor cursor, IxleriaNode entity, int offset) {
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setUserId(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setUserProductId(cursor.getLong(offset + 2));
        entity.setAccountId(cursor.getLong(offset + 3));
        entity.setService_id(cursor.getLong(offset + 4));
        entity.setCu_id(cursor.getLong(offset + 5));
        entity.setCu_name(cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6));
        entity.setCu_isFree(cursor.getInt(offset + 7));
        entity.setCu_status(cursor.getInt(offset + 8));
        entity.setVideo_type(cursor.getInt(offset + 9));
        entity.setCu_type(cursor.getInt(offset + 10));
        entity.setAllProgressNums(cursor.getLong(offset + 11));
        entity.setProgressCurrent(cursor.getLong(offset + 12));
        // Boolean columns are read as short and compared with zero, the inverse of the 1L/0L
        // binding.
        entity.setIs_not_unit(cursor.getShort(offset + 13) != 0);
        entity.setIsVideo(cursor.getShort(offset + 14) != 0);
        entity.setKnowledgeId(cursor.getLong(offset + 15));
        entity.setCu_isLock(cursor.getShort(offset + 16) != 0);
        entity.setRecordId(cursor.getInt(offset + 17));
        entity.setCourse_name(cursor.isNull(offset + 18) ? null : cursor.getString(offset + 18));
        entity.setCu_course_id(cursor.getLong(offset + 19));
        entity.setKnowledge_type(cursor.getInt(offset + 20));
        entity.setSequence_num(cursor.getInt(offset + 21));
        entity.setVideo_number(cursor.getInt(offset + 22));
        entity.setParent_id(cursor.getLong(offset + 23));
        entity.setUrl(cursor.isNull(offset + 24) ? null : cursor.getString(offset + 24));
        entity.setIs_support(cursor.getShort(offset + 25) != 0);
        entity.setVideoId(cursor.getLong(offset + 26));
        entity.setHlsType(cursor.getInt(offset + 27));
        entity.setRemark(cursor.isNull(offset + 28) ? null : cursor.getString(offset + 28));
        entity.setVideoSize(cursor.getLong(offset + 29));
     }
    
    /**
     * rowId is the key SQLite returned for the insert. An entity inserted with a null id, for
     * example, gets back 42 and then holds 42, the same value returned here as its key.
     */
    @Override
    protected final Long updateKeyAfterInsert(IxleriaNode entity, long rowId) {
        entity.setId(rowId);
        return rowId;
    }
    
    /**
     * True only when the entity is non-null and its id is non-null. An entity whose id was never
     * set or bound reports no key.
     */
    @Override
    public boolean hasKey(IxleriaNode entity) {
        return getKey(entity) != null;
    }

    /**
     * A null entity gives a null key instead of throwing.
     */
    @Override
    public Long getKey(IxleriaNode entity) {
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    /**
     * Returning true tells the base class that entities of this type may be updated in place, for
     * example through the three-argument readEntity.
     */
    @Override    
    protected final boolean isEntityUpdateable() {
        return true;
    }
    
}
