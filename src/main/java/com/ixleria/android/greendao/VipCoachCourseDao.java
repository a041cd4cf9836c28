/*
 * Stores VipCoachCourse objects in the four-column VIP_COACH_COURSE table through greenDAO's
 * AbstractDao. Each row holds a row id, a user id, a user product id and one text column, which
 * bindValues stores and readEntity returns unchanged, with no parsing here. createTable and
 * dropTable manage the schema. bindValues writes parameters 1 to 4 from ordinals 0 to 3, and the
 * read methods map cursor columns offset to offset + 3 back, so all of these places must change
 * together.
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

import com.ixleria.android.model.entry.VipCoachCourse;
/** 
 * DAO for table "VIP_COACH_COURSE".
*/
@NBSInstrumented
public class VipCoachCourseDao extends AbstractDao<VipCoachCourse, Long> {

    public static final String TABLENAME = "VIP_COACH_COURSE";

    /**
     * Properties of entity VipCoachCourse.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property UserId = new Property(1, String.class, "userId", false, "USER_ID");
        public final static Property UserProductId = new Property(2, long.class, "userProductId", false, "USER_PRODUCT_ID");
        /**
         * Last ordinal, 3; a row therefore has four columns, and each statement has four
         * parameters.
         */
        public final static Property VipCoachCourseJson = new Property(3, String.class, "vipCoachCourseJson", false, "VIP_COACH_COURSE_JSON");
    }

    public VipCoachCourseDao(DaoConfig config) {
        super(config);
    }

    public VipCoachCourseDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // USER_PRODUCT_ID is the only NOT NULL column because it is the only primitive property;
        // the id and both text columns accept NULL.
        String sql = "CREATE TABLE " + constraint + "\"VIP_COACH_COURSE\" (" + //
                "\"_id\" INTEGER PRIMARY KEY ," + // 0: id
                "\"USER_ID\" TEXT," + // 1: userId
                "\"USER_PRODUCT_ID\" INTEGER NOT NULL ," + // 2: userProductId
                "\"VIP_COACH_COURSE_JSON\" TEXT);"; // 3: vipCoachCourseJson
        // SQLiteDatabase instances go through the NBS instrumentation helper, while other Database
        // implementations execute the statement directly; the SQL is the same either way.
        if (!((Object) db instanceof SQLiteDatabase)) {
            db.execSQL(sql);
        } else {
            NBSSQLiteInstrumentation.execSQL((SQLiteDatabase) (Object) db, sql);
        }
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"VIP_COACH_COURSE\"";
        if (!((Object) db instanceof SQLiteDatabase)) {
            db.execSQL(sql);
        } else {
            NBSSQLiteInstrumentation.execSQL((SQLiteDatabase) (Object) db, sql);
        }
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, VipCoachCourse entity) {
        // Bindings are cleared before the statement is reused, so an unset id or a null string
        // comes out as NULL rather than the previous entity's value. A NULL id lets SQLite assign
        // the row id.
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
 
        String vipCoachCourseJson = entity.getVipCoachCourseJson();
        if (vipCoachCourseJson != null) {
            stmt.bindString(4, vipCoachCourseJson);
        }
    }

    /**
     * Mirror of the overload above for Android's SQLiteStatement; the two must keep the same
     * indices.
     */
    @Override
    protected final void bindValues(SQLiteStatement stmt, VipCoachCourse entity) {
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
 
        String vipCoachCourseJson = entity.getVipCoachCourseJson();
        if (vipCoachCourseJson != null) {
            stmt.bindString(4, vipCoachCourseJson);
        }
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    /**
     * offset is the index of this entity's first column in the cursor; e.g. with offset 5,
     * userProductId is read from column 7.
     */
    @Override
    public VipCoachCourse readEntity(Cursor cursor, int offset) {
        VipCoachCourse entity = new VipCoachCourse( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // userId
            cursor.getLong(offset + 2), // userProductId
            cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3) // vipCoachCourseJson
        );
        return entity;
    }

    @Override
    public void readEntity(Cursor cursor, VipCoachCourse entity, int offset) {
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setUserId(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setUserProductId(cursor.getLong(offset + 2));
        entity.setVipCoachCourseJson(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
     }

    /**
     * Copies the row id that SQLite assigned into the entity after insert, so the entity can be
     * updated or deleted by key afterwards.
     */
    @Override
    protected final Long updateKeyAfterInsert(VipCoachCourse entity, long rowId) {
        entity.setId(rowId);
        return rowId;
    }

    @Override
    public Long getKey(VipCoachCourse entity) {
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    /**
     * Requires a non-null entity, unlike getKey.
     */
    @Override
    public boolean hasKey(VipCoachCourse entity) {
        return entity.getId() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        return true;
    }
    
}
