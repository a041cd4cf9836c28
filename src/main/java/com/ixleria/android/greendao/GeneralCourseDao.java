/*
 * Persists GeneralCourse objects in the GENERAL_COURSE table by implementing greenDAO's
 * AbstractDao hooks. It maps seventeen columns in a single fixed order shared by the Properties
 * ordinals, the CREATE TABLE statement, the bind slots and the cursor offsets. Booleans are stored
 * as 0 or 1 integers. The Attachment field passes through an AttachmentConvert instance, which
 * turns it into a string on write and back into an object on read. The generated row key lives in
 * keyId, separate from the id field, which is stored as its own NOT NULL column. The DaoSession
 * given to the constructor is kept and handed to each entity in attachEntity.
 */
package com.ixleria.android.greendao;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import com.ixleria.android.model.Attachment;
import com.ixleria.android.model.convert.AttachmentConvert;
import com.ixleria.android.model.entry.GeneralCourse;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSSQLiteInstrumentation;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

/**
 * Carries the instrumentation marker that pairs with the helper called by the schema methods.
 */
@NBSInstrumented
public class GeneralCourseDao extends AbstractDao<GeneralCourse, Long> {

    public static final String TABLENAME = "GENERAL_COURSE";

    /**
     * Every Property ordinal doubles as the cursor offset, and bind slots are ordinal + 1; for
     * example, name is ordinal 12, bound at slot 13 and read at offset + 12.
     */
    public static class Properties {
        /**
         * keyId, not id, is the primary key mapped to _id; it is boxed so null means not yet
         * inserted.
         */
        public final static Property keyIdProperty = new Property(0, Long.class, "keyId", true, "_id");
        /**
         * Boolean properties map to INTEGER NOT NULL columns holding 0 or 1.
         */
        public final static Property isXuanXiuKeProperty = new Property(1, boolean.class, "isXuanXiuKe", false, "IS_XUAN_XIU_KE");
        public final static Property userIdProperty = new Property(2, String.class, "userId", false, "USER_ID");
        public final static Property userProductIdProperty = new Property(3, long.class, "userProductId", false, "USER_PRODUCT_ID");
        public final static Property productIdProperty = new Property(4, long.class, "productId", false, "PRODUCT_ID");
        public final static Property courseIdProperty = new Property(5, long.class, "courseId", false, "COURSE_ID");
        public final static Property subjectIdProperty = new Property(6, long.class, "subjectId", false, "SUBJECT_ID");
        public final static Property isChoosedProperty = new Property(7, boolean.class, "isChoosed", false, "IS_CHOOSED");
        public final static Property learningSubjectIdProperty = new Property(8, long.class, "learningSubjectId", false, "LEARNING_SUBJECT_ID");
        public final static Property typeProperty = new Property(9, int.class, "type", false, "TYPE");
        public final static Property pIdProperty = new Property(10, long.class, "pId", false, "P_ID");
        public final static Property totalNumProperty = new Property(11, int.class, "totalNum", false, "TOTAL_NUM");
        public final static Property nameProperty = new Property(12, String.class, "name", false, "NAME");
        /**
         * This id is an ordinary long column named ID, separate from the _id row key.
         */
        public final static Property idProperty = new Property(13, long.class, "id", false, "ID");
        /**
         * Attachment objects are stored in this TEXT column as strings produced by
         * attachmentConvert.
         */
        public final static Property attachmentsProperty = new Property(14, String.class, "attachments", false, "ATTACHMENTS");
        public final static Property haveToSubjectProperty = new Property(15, boolean.class, "haveToSubject", false, "HAVE_TO_SUBJECT");
        public final static Property parentHaveToSubjectProperty = new Property(16, boolean.class, "parentHaveToSubject", false, "PARENT_HAVE_TO_SUBJECT");
    }

    /**
     * One converter instance is shared by all binds and reads in this DAO; it turns Attachment
     * into a string for ATTACHMENTS and back.
     */
    private final AttachmentConvert attachmentConvert = new AttachmentConvert();

    /**
     * Kept so attachEntity can pass the session on to each entity this DAO attaches.
     */
    private DaoSession daoSession;


    /**
     * The session goes to the superclass and is also stored locally, because attachEntity needs
     * it.
     */
    public GeneralCourseDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
        this.daoSession = daoSession;
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        // Without IF NOT EXISTS, a second call fails because the table is already there.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // Seventeen columns in ordinal order. Only _id, USER_ID, NAME and ATTACHMENTS may be NULL;
        // every primitive-backed column is NOT NULL.
        String sql="CREATE TABLE " + constraint + "\"GENERAL_COURSE\" (" +
                "\"_id\" INTEGER PRIMARY KEY ," + // 0: keyId
                "\"IS_XUAN_XIU_KE\" INTEGER NOT NULL ," + // 1: isXuanXiuKe
                "\"USER_ID\" TEXT," + // 2: userId
                "\"USER_PRODUCT_ID\" INTEGER NOT NULL ," + // 3: userProductId
                "\"PRODUCT_ID\" INTEGER NOT NULL ," + // 4: productId
                "\"COURSE_ID\" INTEGER NOT NULL ," + // 5: courseId
                "\"SUBJECT_ID\" INTEGER NOT NULL ," + // 6: subjectId
                "\"IS_CHOOSED\" INTEGER NOT NULL ," + // 7: isChoosed
                "\"LEARNING_SUBJECT_ID\" INTEGER NOT NULL ," + // 8: learningSubjectId
                "\"TYPE\" INTEGER NOT NULL ," + // 9: type
                "\"P_ID\" INTEGER NOT NULL ," + // 10: pId
                "\"TOTAL_NUM\" INTEGER NOT NULL ," + // 11: totalNum
                "\"NAME\" TEXT," + // 12: name
                "\"ID\" INTEGER NOT NULL ," + // 13: id
                "\"ATTACHMENTS\" TEXT," + // 14: attachments
                "\"HAVE_TO_SUBJECT\" INTEGER NOT NULL ," + // 15: haveToSubject
                "\"PARENT_HAVE_TO_SUBJECT\" INTEGER NOT NULL );"; // 16: parentHaveToSubject
        // Casting through Object lets this instanceof test compile between unrelated types; a
        // plain SQLiteDatabase goes through the instrumentation helper, and other Database
        // implementations execute directly.
        if(!((Object) db instanceof SQLiteDatabase)){
            db.execSQL(sql);
        }else{
            NBSSQLiteInstrumentation.execSQL((SQLiteDatabase) (Object) db,sql);
        }
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        // ifExists decides whether dropping a missing table is silently ignored or raises an
        // error.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"GENERAL_COURSE\"";
        if(!((Object) db instanceof SQLiteDatabase)){
            db.execSQL(sql);
        }else{
            NBSSQLiteInstrumentation.execSQL((SQLiteDatabase) (Object) db,sql);
        }
    }

    /** Binds the entity's values to a greenDAO statement. */
    @Override
    protected final void bindValues(DatabaseStatement stmt, GeneralCourse entity) {
        // Resets all slots, so the nullable columns skipped below (keyId, userId, name,
        // attachments) bind as NULL instead of keeping values from a previously bound entity.
        stmt.clearBindings();
 
        Long keyId = entity.getKeyId();
        // A null keyId leaves _id NULL, so SQLite generates the row id on insert.
        if (keyId != null) {
            stmt.bindLong(1, keyId);
        }
        // true becomes 1L and false becomes 0L; readEntity turns any non-zero value back into
        // true.
        stmt.bindLong(2, entity.getIsXuanXiuKe() ? 1L: 0L);
 
        String userId = entity.getUserId();
        if (userId != null) {
            stmt.bindString(3, userId);
        }
        // Slots 4 to 12 hold primitives and are bound unconditionally; int fields such as type and
        // totalNum widen to long here.
        stmt.bindLong(4, entity.getUserProductId());
        stmt.bindLong(5, entity.getProductId());
        stmt.bindLong(6, entity.getCourseId());
        stmt.bindLong(7, entity.getSubjectId());
        stmt.bindLong(8, entity.getIsChoosed() ? 1L: 0L);
        stmt.bindLong(9, entity.getLearningSubjectId());
        stmt.bindLong(10, entity.getType());
        stmt.bindLong(11, entity.getPId());
        stmt.bindLong(12, entity.getTotalNum());
 
        String name = entity.getName();
        if (name != null) {
            stmt.bindString(13, name);
        }
        // getId is a primitive long, so slot 14 is always bound, unlike the keyId slot.
        stmt.bindLong(14, entity.getId());
 
        Attachment attachments = entity.getAttachments();
        // Only a non-null Attachment is converted; a null one leaves ATTACHMENTS as NULL, which
        // readEntity maps back to null.
        if (attachments != null) {
            stmt.bindString(15, attachmentConvert.convertToDatabaseValue(attachments));
        }
        // The last two booleans take slots 16 and 17 with the same 1/0 encoding.
        stmt.bindLong(16, entity.getHaveToSubject() ? 1L: 0L);
        stmt.bindLong(17, entity.getParentHaveToSubject() ? 1L: 0L);
    }

    /** Binds the entity's values to a SQLite statement. */
    @Override
    protected final void bindValues(SQLiteStatement stmt, GeneralCourse entity) {
        // Same seventeen-slot layout as the DatabaseStatement overload; both must change together.
        stmt.clearBindings();
 
        Long keyId = entity.getKeyId();
        if (keyId != null) {
            stmt.bindLong(1, keyId);
        }
        stmt.bindLong(2, entity.getIsXuanXiuKe() ? 1L: 0L);
 
        String userId = entity.getUserId();
        if (userId != null) {
            stmt.bindString(3, userId);
        }
        stmt.bindLong(4, entity.getUserProductId());
        stmt.bindLong(5, entity.getProductId());
        stmt.bindLong(6, entity.getCourseId());
        stmt.bindLong(7, entity.getSubjectId());
        stmt.bindLong(8, entity.getIsChoosed() ? 1L: 0L);
        stmt.bindLong(9, entity.getLearningSubjectId());
        stmt.bindLong(10, entity.getType());
        stmt.bindLong(11, entity.getPId());
        stmt.bindLong(12, entity.getTotalNum());
 
        String name = entity.getName();
        if (name != null) {
            stmt.bindString(13, name);
        }
        stmt.bindLong(14, entity.getId());
 
        Attachment attachments = entity.getAttachments();
        if (attachments != null) {
            // The attachment string is produced by the same converter that readEntity uses to
            // parse it.
            stmt.bindString(15, attachmentConvert.convertToDatabaseValue(attachments));
        }
        stmt.bindLong(16, entity.getHaveToSubject() ? 1L: 0L);
        stmt.bindLong(17, entity.getParentHaveToSubject() ? 1L: 0L);
    }

    /** Attaches the entity and hands it the DAO session. */
    @Override
    protected final void attachEntity(GeneralCourse entity) {
        // The superclass attach runs first, then the entity receives the session stored by the
        // constructor.
        super.attachEntity(entity);
        entity.__setDaoSession(daoSession);
    }

    /** Reads the primary key from the cursor. */
    @Override
    public Long readKey(Cursor cursor, int offset) {
        // Reads the keyId column at offset + 0, with NULL mapped to a null key.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    
 
    /** @inheritdoc */
    @Override
    public GeneralCourse readEntity(Cursor cursor, int offset) {
        // Builds an entity from columns offset to offset + 16. Booleans are decoded with
        // getShort(...) != 0, so 0 gives false and 1 gives true. A NULL attachments column skips
        // the converter and passes null.
        GeneralCourse entity = new GeneralCourse(
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // keyId
            cursor.getShort(offset + 1) != 0, // isXuanXiuKe
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // userId
            cursor.getLong(offset + 3), // userProductId
            cursor.getLong(offset + 4), // productId
            cursor.getLong(offset + 5), // courseId
            cursor.getLong(offset + 6), // subjectId
            cursor.getShort(offset + 7) != 0, // isChoosed
            cursor.getLong(offset + 8), // learningSubjectId
            cursor.getInt(offset + 9), // type
            cursor.getLong(offset + 10), // pId
            cursor.getInt(offset + 11), // totalNum
            cursor.isNull(offset + 12) ? null : cursor.getString(offset + 12), // name
            cursor.getLong(offset + 13), // id
            cursor.isNull(offset + 14) ? null : attachmentConvert.convertToEntityProperty(cursor.getString(offset + 14)), // attachments
            cursor.getShort(offset + 15) != 0, // haveToSubject
            cursor.getShort(offset + 16) != 0 // parentHaveToSubject
        );
        // The fresh instance is returned without a session; attaching it is left to the superclass
        // flow.
        return entity;
    }

    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, GeneralCourse entity, int offset) {
        // Refills an existing instance in place, using the same offsets and decoding as the
        // constructing overload.
        entity.setKeyId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        // A stored 1 reads back as true and 0 as false, matching the 1L/0L binding.
        entity.setIsXuanXiuKe(cursor.getShort(offset + 1) != 0);
        entity.setUserId(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setUserProductId(cursor.getLong(offset + 3));
        entity.setProductId(cursor.getLong(offset + 4));
        entity.setCourseId(cursor.getLong(offset + 5));
        entity.setSubjectId(cursor.getLong(offset + 6));
        entity.setIsChoosed(cursor.getShort(offset + 7) != 0);
        entity.setLearningSubjectId(cursor.getLong(offset + 8));
        entity.setType(cursor.getInt(offset + 9));
        entity.setPId(cursor.getLong(offset + 10));
        entity.setTotalNum(cursor.getInt(offset + 11));
        entity.setName(cursor.isNull(offset + 12) ? null : cursor.getString(offset + 12));
        // The ID column is NOT NULL, so it is read directly into the primitive id without a null
        // check.
        entity.setId(cursor.getLong(offset + 13));
        // NULL stays null, and any other text is parsed back into an Attachment by the shared
        // converter.
        entity.setAttachments(cursor.isNull(offset + 14) ? null : attachmentConvert.convertToEntityProperty(cursor.getString(offset + 14)));
        entity.setHaveToSubject(cursor.getShort(offset + 15) != 0);
        entity.setParentHaveToSubject(cursor.getShort(offset + 16) != 0);
     }
    
    /** @inheritdoc */
    @Override
    protected final Long updateKeyAfterInsert(GeneralCourse entity, long rowId) {
        // The generated row id goes into keyId, the primary key field, not into id.
        entity.setKeyId(rowId);
        return rowId;
    }
    
    /** @inheritdoc */
    @Override
    public boolean hasKey(GeneralCourse entity) {
        // An entity with a null keyId, or a null entity, reports no key.
        return getKey(entity) != null;
    }

    @Override
    public Long getKey(GeneralCourse entity) {
        if(entity != null) {
            // The key comes from keyId, matching the _id column, regardless of the separate id
            // value.
            return entity.getKeyId();
        } else {
            return null;
        }
    }

    /** @inheritdoc */
    @Override    
    protected final boolean isEntityUpdateable() {
        // True lets greenDAO overwrite fields of entity instances it already holds when reloading
        // them from a cursor.
        return true;
    }
    
}
