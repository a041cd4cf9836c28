/*
 * Maps HunPaiLive objects to rows of the HUN_PAI_LIVE SQLite table for greenDAO's AbstractDao,
 * using the same pattern as the other DAOs in this package. Properties, the CREATE TABLE
 * statement, both bindValues methods and both readEntity methods share one seven-column order.
 * Bind indexes are the ordinal plus one, and cursor offsets are the ordinal. Attachments are
 * stored as text through AttachmentConvert, and an insert with a null id gets the SQLite row id
 * written back by updateKeyAfterInsert.
 */
package com.ixleria.android.greendao;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import com.ixleria.android.model.Attachment;
import com.ixleria.android.model.convert.AttachmentConvert;
import com.ixleria.android.model.entry.HunPaiLive;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSSQLiteInstrumentation;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

@NBSInstrumented
public class HunPaiLiveDao extends AbstractDao<HunPaiLive, Long> {
    public static final String TABLENAME = "HUN_PAI_LIVE";
    /**
     * Converts the Attachment field to and from the ATTACHMENTS text column; it is only called for
     * non-null values.
     */
    private final AttachmentConvert attachmentConvert = new AttachmentConvert();

    /**
     * Ordinal n is cursor offset n and bind index n + 1. For example, LiveId is ordinal 5, so it
     * is bound at 6 and read at offset + 5.
     */
    public static class Properties {
        public static final Property Id = new Property(0, Long.class, "id", true, "_id");
        public static final Property UserId = new Property(1, String.class, "userId", false, "USER_ID");
        public static final Property UserProductId = new Property(2, Long.TYPE, "userProductId", false, "USER_PRODUCT_ID");
        public static final Property CourseId = new Property(3, Long.TYPE, "courseId", false, "COURSE_ID");
        public static final Property NodeId = new Property(4, Long.TYPE, "nodeId", false, "NODE_ID");
        public static final Property LiveId = new Property(5, Integer.TYPE, "liveId", false, "LIVE_ID");
        public static final Property Attachments = new Property(6, String.class, "attachments", false, "ATTACHMENTS");
    }

    /**
     * The session goes only to the base class, because no method here needs it.
     */
    public HunPaiLiveDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /**
     * With ifNotExists true, an existing HUN_PAI_LIVE table is left as it is instead of causing an
     * error.
     */
    public static void createTable(Database db, boolean ifNotExists) {
        String constraint = "";
        StringBuilder builder = new StringBuilder().append("CREATE TABLE ");
        if (ifNotExists) {
            constraint = "IF NOT EXISTS ";
        }
        // USER_ID and ATTACHMENTS are the only nullable columns besides _id. The numeric fields
        // are NOT NULL because the entity holds them as primitives.
        String sql = builder.append(constraint).append("\"HUN_PAI_LIVE\" (\"_id\" INTEGER PRIMARY KEY ,\"USER_ID\" TEXT,\"USER_PRODUCT_ID\" INTEGER NOT NULL ,\"COURSE_ID\" INTEGER NOT NULL ,\"NODE_ID\" INTEGER NOT NULL ,\"LIVE_ID\" INTEGER NOT NULL ,\"ATTACHMENTS\" TEXT);").toString();
        // SQLiteDatabase is final, so the instanceof check has to go through Object
        if ((Object) db instanceof SQLiteDatabase) {
            NBSSQLiteInstrumentation.execSQL((SQLiteDatabase) (Object) db, sql);
        } else {
            db.execSQL(sql);
        }
    }

    public static void dropTable(Database db, boolean ifExists) {
        StringBuilder builder = new StringBuilder().append("DROP TABLE ");
        String constraint = ifExists ? "IF EXISTS " : "";
        // For ifExists true this produces DROP TABLE IF EXISTS "HUN_PAI_LIVE".
        String sql = new StringBuilder().append(builder.append(constraint).append("\"HUN_PAI_LIVE\"").toString()).toString();
        if ((Object) db instanceof SQLiteDatabase) {
            NBSSQLiteInstrumentation.execSQL((SQLiteDatabase) (Object) db, sql);
        } else {
            db.execSQL(sql);
        }
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, HunPaiLive entity) {
        stmt.clearBindings();
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id.longValue());
        }
        String userId = entity.getUserId();
        if (userId != null) {
            stmt.bindString(2, userId);
        }
        stmt.bindLong(3, entity.getUserProductId());
        stmt.bindLong(4, entity.getCourseId());
        stmt.bindLong(5, entity.getNodeId());
        stmt.bindLong(6, (long) entity.getLiveId());
        Attachment attachments = entity.getAttachments();
        if (attachments != null) {
            // The converted Attachment text goes to the last parameter, 7, matching Property
            // ordinal 6.
            stmt.bindString(7, this.attachmentConvert.convertToDatabaseValue(attachments));
        }
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, HunPaiLive entity) {
        stmt.clearBindings();
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id.longValue());
        }
        String userId = entity.getUserId();
        if (userId != null) {
            stmt.bindString(2, userId);
        }
        stmt.bindLong(3, entity.getUserProductId());
        stmt.bindLong(4, entity.getCourseId());
        stmt.bindLong(5, entity.getNodeId());
        stmt.bindLong(6, (long) entity.getLiveId());
        Attachment attachments = entity.getAttachments();
        if (attachments != null) {
            stmt.bindString(7, this.attachmentConvert.convertToDatabaseValue(attachments));
        }
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        return cursor.isNull(offset + 0) ? null : Long.valueOf(cursor.getLong(offset + 0));
    }

    @Override
    public HunPaiLive readEntity(Cursor cursor, int offset) {
        return new HunPaiLive(cursor.isNull(offset + 0) ? null : Long.valueOf(cursor.getLong(offset + 0)), cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), cursor.getLong(offset + 2), cursor.getLong(offset + 3), cursor.getLong(offset + 4), cursor.getInt(offset + 5), cursor.isNull(offset + 6) ? null : this.attachmentConvert.convertToEntityProperty(cursor.getString(offset + 6)));
    }

    @Override
    public void readEntity(Cursor cursor, HunPaiLive entity, int offset) {
        entity.setId(cursor.isNull(offset + 0) ? null : Long.valueOf(cursor.getLong(offset + 0)));
        entity.setUserId(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setUserProductId(cursor.getLong(offset + 2));
        entity.setCourseId(cursor.getLong(offset + 3));
        entity.setNodeId(cursor.getLong(offset + 4));
        entity.setLiveId(cursor.getInt(offset + 5));
        // The test is written negated here, but the result matches the other overload: NULL text
        // gives null, and anything else goes through the converter.
        entity.setAttachments(!cursor.isNull(offset + 6) ? this.attachmentConvert.convertToEntityProperty(cursor.getString(offset + 6)) : null);
    }

    @Override
    protected final Long updateKeyAfterInsert(HunPaiLive entity, long rowId) {
        entity.setId(Long.valueOf(rowId));
        return Long.valueOf(rowId);
    }

    @Override
    public boolean hasKey(HunPaiLive entity) {
        return getKey(entity) != null;
    }

    @Override
    public Long getKey(HunPaiLive entity) {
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
