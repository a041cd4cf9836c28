/*
 * Persists LiveCourse objects in the LIVE_COURSE table through greenDAO, keyed by a Long id stored
 * in the _id column. The schema methods build and drop the table, bindValues writes an entity into
 * a statement in ordinal order, and readEntity and readKey decode a cursor row starting at a given
 * offset. On insert a null id is left unbound, SQLite assigns a row id, and updateKeyAfterInsert
 * writes that id back into the entity, after which hasKey reports true. The course itself is kept
 * as raw text in LIVE_COURSE_JSON, which nothing here parses.
 */
package com.ixleria.android.greendao;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import com.ixleria.android.model.entry.LiveCourse;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSSQLiteInstrumentation;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

/**
 * DAO for table "LIVE_COURSE".
*/
@NBSInstrumented
public class LiveCourseDao extends AbstractDao<LiveCourse, Long> {

    public static final String TABLENAME = "LIVE_COURSE";

    /**
     * Properties of entity LiveCourse.<br/>
     * Can be used for referencing column names.
    */
    public static class Properties {
        /**
         * The only property flagged as primary key. Its type is Long rather than long, so null can
         * stand for a course not yet inserted.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property UserId = new Property(1, String.class, "userId", false, "USER_ID");
        public final static Property LiveType = new Property(2, int.class, "liveType", false, "LIVE_TYPE");
        public final static Property Name = new Property(3, String.class, "name", false, "NAME");
        public final static Property UserProductId = new Property(4, long.class, "userProductId", false, "USER_PRODUCT_ID");
        public final static Property SeasonId = new Property(5, int.class, "seasonId", false, "SEASON_ID");
        public final static Property ProductLine = new Property(6, int.class, "productLine", false, "PRODUCT_LINE");
        public final static Property LiveCourseJson = new Property(7, String.class, "liveCourseJson", false, "LIVE_COURSE_JSON");
    }


    public LiveCourseDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // Declaring _id as INTEGER PRIMARY KEY makes it an alias for SQLite's rowid, so a row
        // inserted with a NULL id gets the next row id automatically. The column order here must
        // match the Properties ordinals.
        String tableSql = "CREATE TABLE " + constraint + "\"LIVE_COURSE\" (" +
                "\"_id\" INTEGER PRIMARY KEY ," + // 0: id
                "\"USER_ID\" TEXT," + // 1: userId
                "\"LIVE_TYPE\" INTEGER NOT NULL ," + // 2: liveType
                "\"NAME\" TEXT," + // 3: name
                "\"USER_PRODUCT_ID\" INTEGER NOT NULL ," + // 4: userProductId
                "\"SEASON_ID\" INTEGER NOT NULL ," + // 5: seasonId
                "\"PRODUCT_LINE\" INTEGER NOT NULL ," + // 6: productLine
                "\"LIVE_COURSE_JSON\" TEXT);"; // 7: liveCourseJson
        // A direct SQLiteDatabase goes through NBSSQLiteInstrumentation.execSQL; other Database
        // implementations execute the SQL themselves.
        if (!((Object) db instanceof SQLiteDatabase)) {
            db.execSQL(tableSql);
        } else {
            NBSSQLiteInstrumentation.execSQL((SQLiteDatabase) (Object) db, tableSql);
        }
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"LIVE_COURSE\"";
        if (!((Object) db instanceof SQLiteDatabase)) {
            db.execSQL(sql);
        } else {
            NBSSQLiteInstrumentation.execSQL((SQLiteDatabase) (Object) db, sql);
        }
    }

    /** @inheritdoc */
    @Override
    protected final void bindValues(DatabaseStatement stmt, LiveCourse entity) {
        // The clear keeps a previous entity's values out of parameters that are skipped below,
        // such as an id left null.
        stmt.clearBindings();
 
        // A null id stays unbound and is inserted as NULL, which the rowid alias turns into a
        // fresh id; a non-null id is bound as given.
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
 
        String userId = entity.getUserId();
        if (userId != null) {
            stmt.bindString(2, userId);
        }
        stmt.bindLong(3, entity.getLiveType());
 
        String name = entity.getName();
        if (name != null) {
            stmt.bindString(4, name);
        }
        stmt.bindLong(5, entity.getUserProductId());
        stmt.bindLong(6, entity.getSeasonId());
        stmt.bindLong(7, entity.getProductLine());
 
        String liveCourseJson = entity.getLiveCourseJson();
        if (liveCourseJson != null) {
            stmt.bindString(8, liveCourseJson);
        }
    }

    /** @inheritdoc */
    @Override
    protected final void bindValues(SQLiteStatement stmt, LiveCourse entity) {
        // Mirrors the DatabaseStatement overload for a raw SQLiteStatement; keep the two in step.
        stmt.clearBindings();
 
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
 
        String userId = entity.getUserId();
        if (userId != null) {
            stmt.bindString(2, userId);
        }
        stmt.bindLong(3, entity.getLiveType());
 
        String name = entity.getName();
        if (name != null) {
            stmt.bindString(4, name);
        }
        stmt.bindLong(5, entity.getUserProductId());
        stmt.bindLong(6, entity.getSeasonId());
        stmt.bindLong(7, entity.getProductLine());
 
        String liveCourseJson = entity.getLiveCourseJson();
        if (liveCourseJson != null) {
            stmt.bindString(8, liveCourseJson);
        }
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // The key is the first column of the entity's block; the isNull check keeps a NULL id as
        // null instead of turning it into a number.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    /** @inheritdoc */
    @Override
    public LiveCourse readEntity(Cursor cursor, int offset) {
        // Each field is read at offset + ordinal; with offset 2, id comes from column 2 and
        // liveCourseJson from column 9. The nullable id and TEXT columns are checked with isNull,
        // and the NOT NULL integers are read directly.
        LiveCourse entity = new LiveCourse(
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // userId
            cursor.getInt(offset + 2), // liveType
            cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // name
            cursor.getLong(offset + 4), // userProductId
            cursor.getInt(offset + 5), // seasonId
            cursor.getInt(offset + 6), // productLine
            cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7) // liveCourseJson
        );
        return entity;
    }
     
    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, LiveCourse entity, int offset) {
        // Overwrites every field of an existing instance, the id included, from the same layout;
        // NULL columns set their fields to null.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setUserId(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setLiveType(cursor.getInt(offset + 2));
        entity.setName(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setUserProductId(cursor.getLong(offset + 4));
        entity.setSeasonId(cursor.getInt(offset + 5));
        entity.setProductLine(cursor.getInt(offset + 6));
        entity.setLiveCourseJson(cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7));
     }
    
    /** @inheritdoc */
    @Override
    protected final Long updateKeyAfterInsert(LiveCourse entity, long rowId) {
        // Example: inserting a course whose id is null gets, say, rowId 12 from SQLite; the
        // entity's id becomes 12 and 12 is returned as its key, so hasKey is true afterwards.
        entity.setId(rowId);
        return rowId;
    }
    
    /**
     * True once the entity has an id, whether the caller set it or updateKeyAfterInsert did.
     */
    @Override
    public boolean hasKey(LiveCourse entity) {
        return getKey(entity) != null;
    }

    /**
     * A null entity yields null instead of throwing.
     */
    @Override
    public Long getKey(LiveCourse entity) {
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    /** @inheritdoc */
    @Override    
    protected final boolean isEntityUpdateable() {
        // Always true; the setter-based readEntity relies on LiveCourse being mutable.
        return true;
    }

}
