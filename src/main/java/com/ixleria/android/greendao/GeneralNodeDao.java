/*
 * Maps GeneralNode objects to rows of the GENERAL_NODE SQLite table for greenDAO's AbstractDao.
 * Properties, the CREATE TABLE column list, both bindValues methods and both readEntity methods
 * all use the same 29-column order, so a column's ordinal is its cursor offset and its ordinal
 * plus one is its statement bind index. Writes go through bindValues, reads through readEntity,
 * and inserts without an id get the SQLite row id written back by updateKeyAfterInsert. Entities
 * passed to attachEntity also receive the DaoSession given to the constructor.
 */
package com.ixleria.android.greendao;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import com.ixleria.android.model.Attachment;
import com.ixleria.android.model.convert.AttachmentConvert;
import com.ixleria.android.model.entry.GeneralNode;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSSQLiteInstrumentation;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

/**
 * The key type is Long, so an entity whose id is still null has not been assigned a row yet.
 */
@NBSInstrumented
public class GeneralNodeDao extends AbstractDao<GeneralNode, Long> {
    /**
     * Must match the quoted table name in createTable and dropTable, which spell it out again
     * instead of using this constant.
     */
    public static final String TABLENAME = "GENERAL_NODE";
    /**
     * One converter serves both directions: it turns an Attachment into the ATTACHMENTS text when
     * binding, and turns that text back into an Attachment when reading.
     */
    private final AttachmentConvert attachmentConvert = new AttachmentConvert();
    /**
     * Kept only so attachEntity can hand it to each entity this DAO attaches.
     */
    private DaoSession daoSession;

    /**
     * Each Property's first argument is its column position. For example, Name is ordinal 24, so
     * it is read from cursor offset + 24 and bound at index 25. Inserting or reordering a column
     * means renumbering every later Property and editing createTable, both bindValues methods and
     * both readEntity methods to match.
     */
    public static class Properties {
        /**
         * Id is the only column flagged as the primary key, and it maps to "_id". It is a boxed
         * Long, so null can mean "not inserted yet".
         */
        public static final Property Id = new Property(0, Long.class, "id", true, "_id");
        public static final Property IsXuanXiuKe = new Property(1, Boolean.TYPE, "isXuanXiuKe", false, "IS_XUAN_XIU_KE");
        public static final Property UserId = new Property(2, String.class, "userId", false, "USER_ID");
        public static final Property UserProductId = new Property(3, Long.TYPE, "userProductId", false, "USER_PRODUCT_ID");
        public static final Property ProductId = new Property(4, Long.TYPE, "productId", false, "PRODUCT_ID");
        public static final Property CourseId = new Property(5, Long.TYPE, "courseId", false, "COURSE_ID");
        public static final Property SubjectId = new Property(6, Long.TYPE, "subjectId", false, "SUBJECT_ID");
        public static final Property LearningSubjectId = new Property(7, Long.TYPE, "learningSubjectId", false, "LEARNING_SUBJECT_ID");
        public static final Property CNodeId = new Property(8, Long.TYPE, "cNodeId", false, "C_NODE_ID");
        public static final Property Level = new Property(9, Integer.TYPE, "level", false, "LEVEL");
        public static final Property CwCode = new Property(10, String.class, "cwCode", false, "CW_CODE");
        public static final Property NodeId = new Property(11, Long.TYPE, "nodeId", false, "NODE_ID");
        public static final Property HlsType = new Property(12, Integer.TYPE, "hlsType", false, "HLS_TYPE");
        public static final Property IsRecommend = new Property(13, Boolean.TYPE, "isRecommend", false, "IS_RECOMMEND");
        public static final Property IsFree = new Property(14, Integer.TYPE, "isFree", false, "IS_FREE");
        public static final Property VideoSize = new Property(15, Long.TYPE, "videoSize", false, "VIDEO_SIZE");
        public static final Property Type = new Property(16, Integer.TYPE, "type", false, "TYPE");
        public static final Property ItemId = new Property(17, String.class, "itemId", false, "ITEM_ID");
        public static final Property IsOption = new Property(18, Boolean.TYPE, "isOption", false, "IS_OPTION");
        public static final Property IsChoosed = new Property(19, Boolean.TYPE, "isChoosed", false, "IS_CHOOSED");
        public static final Property IsCurrentSelectOption = new Property(20, Boolean.TYPE, "isCurrentSelectOption", false, "IS_CURRENT_SELECT_OPTION");
        public static final Property CurrentSelectOptionName = new Property(21, String.class, "currentSelectOptionName", false, "CURRENT_SELECT_OPTION_NAME");
        public static final Property OptionName = new Property(22, String.class, "optionName", false, "OPTION_NAME");
        public static final Property IsChoosedNew = new Property(23, Boolean.TYPE, "isChoosedNew", false, "IS_CHOOSED_NEW");
        public static final Property Name = new Property(24, String.class, "name", false, "NAME");
        public static final Property ParentId = new Property(25, Long.TYPE, "parentId", false, "PARENT_ID");
        public static final Property Remark = new Property(26, String.class, "remark", false, "REMARK");
        /**
         * Declared as String because the column holds the converter's text form, even though
         * GeneralNode holds an Attachment object.
         */
        public static final Property Attachments = new Property(27, String.class, "attachments", false, "ATTACHMENTS");
        public static final Property DownLoadProductType = new Property(28, Integer.TYPE, "downLoadProductType", false, "DOWN_LOAD_PRODUCT_TYPE");
    }

    /**
     * Stores the session as well as passing it up, because attachEntity needs it later.
     */
    public GeneralNodeDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
        this.daoSession = daoSession;
    }

    /**
     * With ifNotExists true the statement starts "CREATE TABLE IF NOT EXISTS \"GENERAL_NODE\" (",
     * so running it against an existing table succeeds without changes. With false, an existing
     * table makes the statement fail.
     */
    public static void createTable(Database db, boolean ifNotExists) {
        String constraint = "";
        StringBuilder builder = new StringBuilder().append("CREATE TABLE ");
        if (ifNotExists) {
            constraint = "IF NOT EXISTS ";
        }
        // Primitive entity fields get NOT NULL columns; the String fields and ATTACHMENTS are
        // nullable TEXT. Booleans are stored as INTEGER 0 or 1.
        String sql = builder.append(constraint).append("\"GENERAL_NODE\" (\"_id\" INTEGER PRIMARY KEY ,\"IS_XUAN_XIU_KE\" INTEGER NOT NULL ,\"USER_ID\" TEXT,\"USER_PRODUCT_ID\" INTEGER NOT NULL ,\"PRODUCT_ID\" INTEGER NOT NULL ,\"COURSE_ID\" INTEGER NOT NULL ,\"SUBJECT_ID\" INTEGER NOT NULL ,\"LEARNING_SUBJECT_ID\" INTEGER NOT NULL ,\"C_NODE_ID\" INTEGER NOT NULL ,\"LEVEL\" INTEGER NOT NULL ,\"CW_CODE\" TEXT,\"NODE_ID\" INTEGER NOT NULL ,\"HLS_TYPE\" INTEGER NOT NULL ,\"IS_RECOMMEND\" INTEGER NOT NULL ,\"IS_FREE\" INTEGER NOT NULL ,\"VIDEO_SIZE\" INTEGER NOT NULL ,\"TYPE\" INTEGER NOT NULL ,\"ITEM_ID\" TEXT,\"IS_OPTION\" INTEGER NOT NULL ,\"IS_CHOOSED\" INTEGER NOT NULL ,\"IS_CURRENT_SELECT_OPTION\" INTEGER NOT NULL ,\"CURRENT_SELECT_OPTION_NAME\" TEXT,\"OPTION_NAME\" TEXT,\"IS_CHOOSED_NEW\" INTEGER NOT NULL ,\"NAME\" TEXT,\"PARENT_ID\" INTEGER NOT NULL ,\"REMARK\" TEXT,\"ATTACHMENTS\" TEXT,\"DOWN_LOAD_PRODUCT_TYPE\" INTEGER NOT NULL );").toString();
        // SQLiteDatabase is final, so the instanceof check has to go through Object
        if ((Object) db instanceof SQLiteDatabase) {
            NBSSQLiteInstrumentation.execSQL((SQLiteDatabase) (Object) db, sql);
        } else {
            db.execSQL(sql);
        }
    }

    public static void dropTable(Database db, boolean ifExists) {
        StringBuilder builder = new StringBuilder().append("DROP TABLE ");
        // With ifExists false, dropping a table that is not there makes the statement fail rather
        // than being ignored.
        String constraint = ifExists ? "IF EXISTS " : "";
        // For ifExists true this yields DROP TABLE IF EXISTS "GENERAL_NODE".
        String sql = new StringBuilder().append(builder.append(constraint).append("\"GENERAL_NODE\"").toString()).toString();
        if ((Object) db instanceof SQLiteDatabase) {
            NBSSQLiteInstrumentation.execSQL((SQLiteDatabase) (Object) db, sql);
        } else {
            db.execSQL(sql);
        }
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, GeneralNode entity) {
        // Statements are reused across entities, so old values must be cleared first. Otherwise a
        // null field would keep the previous entity's value instead of binding NULL.
        stmt.clearBindings();
        Long id = entity.getId();
        // A null id leaves parameter 1 as NULL, so SQLite picks the row id for this INTEGER
        // PRIMARY KEY column. updateKeyAfterInsert then copies it back.
        if (id != null) {
            stmt.bindLong(1, id.longValue());
        }
        // Booleans are written as 1 or 0, which readEntity turns back into a boolean by testing
        // for non-zero.
        stmt.bindLong(2, entity.getIsXuanXiuKe() ? 1 : 0);
        String userId = entity.getUserId();
        if (userId != null) {
            stmt.bindString(3, userId);
        }
        stmt.bindLong(4, entity.getUserProductId());
        stmt.bindLong(5, entity.getProductId());
        stmt.bindLong(6, entity.getCourseId());
        stmt.bindLong(7, entity.getSubjectId());
        stmt.bindLong(8, entity.getLearningSubjectId());
        stmt.bindLong(9, entity.getCNodeId());
        stmt.bindLong(10, (long) entity.getLevel());
        String cwCode = entity.getCwCode();
        if (cwCode != null) {
            stmt.bindString(11, cwCode);
        }
        stmt.bindLong(12, entity.getNodeId());
        stmt.bindLong(13, (long) entity.getHlsType());
        stmt.bindLong(14, entity.getIsRecommend() ? 1 : 0);
        stmt.bindLong(15, (long) entity.getIsFree());
        stmt.bindLong(16, entity.getVideoSize());
        stmt.bindLong(17, (long) entity.getType());
        String itemId = entity.getItemId();
        if (itemId != null) {
            stmt.bindString(18, itemId);
        }
        stmt.bindLong(19, entity.getIsOption() ? 1 : 0);
        stmt.bindLong(20, entity.getIsChoosed() ? 1 : 0);
        stmt.bindLong(21, entity.getIsCurrentSelectOption() ? 1 : 0);
        String currentSelectOptionName = entity.getCurrentSelectOptionName();
        if (currentSelectOptionName != null) {
            stmt.bindString(22, currentSelectOptionName);
        }
        String optionName = entity.getOptionName();
        if (optionName != null) {
            stmt.bindString(23, optionName);
        }
        stmt.bindLong(24, (long) (entity.getIsChoosedNew() ? 1 : 0));
        String name = entity.getName();
        if (name != null) {
            stmt.bindString(25, name);
        }
        stmt.bindLong(26, entity.getParentId());
        String remark = entity.getRemark();
        if (remark != null) {
            stmt.bindString(27, remark);
        }
        // A null Attachment leaves column 28 NULL, and readEntity turns that back into null
        // without calling the converter.
        Attachment attachments = entity.getAttachments();
        if (attachments != null) {
            stmt.bindString(28, this.attachmentConvert.convertToDatabaseValue(attachments));
        }
        stmt.bindLong(29, (long) entity.getDownLoadProductType());
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, GeneralNode entity) {
        stmt.clearBindings();
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id.longValue());
        }
        stmt.bindLong(2, entity.getIsXuanXiuKe() ? 1 : 0);
        String userId = entity.getUserId();
        if (userId != null) {
            stmt.bindString(3, userId);
        }
        stmt.bindLong(4, entity.getUserProductId());
        stmt.bindLong(5, entity.getProductId());
        stmt.bindLong(6, entity.getCourseId());
        stmt.bindLong(7, entity.getSubjectId());
        stmt.bindLong(8, entity.getLearningSubjectId());
        stmt.bindLong(9, entity.getCNodeId());
        stmt.bindLong(10, (long) entity.getLevel());
        String cwCode = entity.getCwCode();
        if (cwCode != null) {
            stmt.bindString(11, cwCode);
        }
        stmt.bindLong(12, entity.getNodeId());
        stmt.bindLong(13, (long) entity.getHlsType());
        stmt.bindLong(14, entity.getIsRecommend() ? 1 : 0);
        stmt.bindLong(15, (long) entity.getIsFree());
        stmt.bindLong(16, entity.getVideoSize());
        stmt.bindLong(17, (long) entity.getType());
        String itemId = entity.getItemId();
        if (itemId != null) {
            stmt.bindString(18, itemId);
        }
        stmt.bindLong(19, entity.getIsOption() ? 1 : 0);
        stmt.bindLong(20, entity.getIsChoosed() ? 1 : 0);
        stmt.bindLong(21, entity.getIsCurrentSelectOption() ? 1 : 0);
        String currentSelectOptionName = entity.getCurrentSelectOptionName();
        if (currentSelectOptionName != null) {
            stmt.bindString(22, currentSelectOptionName);
        }
        String optionName = entity.getOptionName();
        if (optionName != null) {
            stmt.bindString(23, optionName);
        }
        stmt.bindLong(24, (long) (entity.getIsChoosedNew() ? 1 : 0));
        String name = entity.getName();
        if (name != null) {
            stmt.bindString(25, name);
        }
        stmt.bindLong(26, entity.getParentId());
        String remark = entity.getRemark();
        if (remark != null) {
            stmt.bindString(27, remark);
        }
        Attachment attachments = entity.getAttachments();
        if (attachments != null) {
            stmt.bindString(28, this.attachmentConvert.convertToDatabaseValue(attachments));
        }
        stmt.bindLong(29, (long) entity.getDownLoadProductType());
    }

    @Override
    protected final void attachEntity(GeneralNode entity) {
        super.attachEntity(entity);
        entity.__setDaoSession(this.daoSession);
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        return cursor.isNull(offset + 0) ? null : Long.valueOf(cursor.getLong(offset + 0));
    }

    @Override
    public GeneralNode readEntity(Cursor cursor, int offset) {
        // Nullable TEXT columns are checked with isNull before reading. Boolean columns are read
        // as short, and any non-zero value becomes true. The constructor arguments must follow the
        // Property ordinals exactly.
        GeneralNode generalNode = new GeneralNode(cursor.isNull(offset + 0) ? null : Long.valueOf(cursor.getLong(offset + 0)), cursor.getShort(offset + 1) != (short) 0, cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), cursor.getLong(offset + 3), cursor.getLong(offset + 4), cursor.getLong(offset + 5), cursor.getLong(offset + 6), cursor.getLong(offset + 7), cursor.getLong(offset + 8), cursor.getInt(offset + 9), cursor.isNull(offset + 10) ? null : cursor.getString(offset + 10), cursor.getLong(offset + 11), cursor.getInt(offset + 12), cursor.getShort(offset + 13) != (short) 0, cursor.getInt(offset + 14), cursor.getLong(offset + 15), cursor.getInt(offset + 16), cursor.isNull(offset + 17) ? null : cursor.getString(offset + 17), cursor.getShort(offset + 18) != (short) 0, cursor.getShort(offset + 19) != (short) 0, cursor.getShort(offset + 20) != (short) 0, cursor.isNull(offset + 21) ? null : cursor.getString(offset + 21), cursor.isNull(offset + 22) ? null : cursor.getString(offset + 22), cursor.getShort(offset + 23) != (short) 0, cursor.isNull(offset + 24) ? null : cursor.getString(offset + 24), cursor.getLong(offset + 25), cursor.isNull(offset + 26) ? null : cursor.getString(offset + 26), cursor.isNull(offset + 27) ? null : this.attachmentConvert.convertToEntityProperty(cursor.getString(offset + 27)), cursor.getInt(offset + 28));
        return generalNode;
    }

    @Override
    public void readEntity(Cursor cursor, GeneralNode entity, int offset) {
        entity.setId(cursor.isNull(offset + 0) ? null : Long.valueOf(cursor.getLong(offset + 0)));
        entity.setIsXuanXiuKe(cursor.getShort(offset + 1) != (short) 0);
        entity.setUserId(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setUserProductId(cursor.getLong(offset + 3));
        entity.setProductId(cursor.getLong(offset + 4));
        entity.setCourseId(cursor.getLong(offset + 5));
        entity.setSubjectId(cursor.getLong(offset + 6));
        entity.setLearningSubjectId(cursor.getLong(offset + 7));
        entity.setCNodeId(cursor.getLong(offset + 8));
        entity.setLevel(cursor.getInt(offset + 9));
        entity.setCwCode(cursor.isNull(offset + 10) ? null : cursor.getString(offset + 10));
        entity.setNodeId(cursor.getLong(offset + 11));
        entity.setHlsType(cursor.getInt(offset + 12));
        entity.setIsRecommend(cursor.getShort(offset + 13) != (short) 0);
        entity.setIsFree(cursor.getInt(offset + 14));
        entity.setVideoSize(cursor.getLong(offset + 15));
        entity.setType(cursor.getInt(offset + 16));
        entity.setItemId(cursor.isNull(offset + 17) ? null : cursor.getString(offset + 17));
        entity.setIsOption(cursor.getShort(offset + 18) != (short) 0);
        entity.setIsChoosed(cursor.getShort(offset + 19) != (short) 0);
        entity.setIsCurrentSelectOption(cursor.getShort(offset + 20) != (short) 0);
        entity.setCurrentSelectOptionName(cursor.isNull(offset + 21) ? null : cursor.getString(offset + 21));
        entity.setOptionName(cursor.isNull(offset + 22) ? null : cursor.getString(offset + 22));
        entity.setIsChoosedNew(cursor.getShort(offset + 23) != (short) 0);
        entity.setName(cursor.isNull(offset + 24) ? null : cursor.getString(offset + 24));
        entity.setParentId(cursor.getLong(offset + 25));
        entity.setRemark(cursor.isNull(offset + 26) ? null : cursor.getString(offset + 26));
        // The converter only runs on non-NULL text; a NULL column sets the attachments to null.
        entity.setAttachments(cursor.isNull(offset + 27) ? null : this.attachmentConvert.convertToEntityProperty(cursor.getString(offset + 27)));
        entity.setDownLoadProductType(cursor.getInt(offset + 28));
    }

    @Override
    protected final Long updateKeyAfterInsert(GeneralNode entity, long rowId) {
        entity.setId(Long.valueOf(rowId));
        return Long.valueOf(rowId);
    }

    @Override
    public boolean hasKey(GeneralNode entity) {
        return getKey(entity) != null;
    }

    @Override
    public Long getKey(GeneralNode entity) {
        if (entity != null) {
            return entity.getId();
        }
        return null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        return true;
    }
}
