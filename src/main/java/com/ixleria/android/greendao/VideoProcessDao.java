/*
 * Maps VideoProcess objects to rows of the VIDEO_PROCESS SQLite table through greenDAO's
 * AbstractDao, which calls the methods here. createTable and dropTable manage the schema. The two
 * bindValues overloads copy an entity's 27 fields into an insert or update statement, and readKey
 * and the readEntity variants turn cursor rows back into objects. Every one of them relies on a
 * single column order set by the Properties ordinals: the column with ordinal k is cursor column
 * offset + k and statement parameter k + 1. After an insert, updateKeyAfterInsert writes the id
 * that SQLite assigned back into the entity.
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

import com.ixleria.android.model.entry.VideoProcess;
/** 
 * DAO for table "VIDEO_PROCESS".
*/
@NBSInstrumented
public class VideoProcessDao extends AbstractDao<VideoProcess, Long> {

    /**
     * Table name constant; the CREATE and DROP statements below spell the name out again
     * literally, so a rename has to change both.
     */
    public static final String TABLENAME = "VIDEO_PROCESS";

    /**
     * Properties of entity VideoProcess.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * Ordinal 0 is the primary key (the true flag), mapped to column "_id". Because it is a
         * boxed Long, it may be null before the row is inserted.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        /**
         * String properties map to nullable TEXT columns, while primitive ones (long, int,
         * boolean) map to INTEGER NOT NULL columns in createTable.
         */
        public final static Property UserId = new Property(1, String.class, "userId", false, "USER_ID");
        public final static Property ProductId = new Property(2, long.class, "productId", false, "PRODUCT_ID");
        public final static Property CourseId = new Property(3, long.class, "courseId", false, "COURSE_ID");
        public final static Property NodeId = new Property(4, long.class, "nodeId", false, "NODE_ID");
        public final static Property VideoId = new Property(5, long.class, "videoId", false, "VIDEO_ID");
        public final static Property OrderNo = new Property(6, String.class, "orderNo", false, "ORDER_NO");
        /**
         * SQLite has no boolean type, so bindValues stores booleans as 1 or 0 and readEntity
         * treats any nonzero value as true.
         */
        public final static Property IsRecommend = new Property(7, boolean.class, "isRecommend", false, "IS_RECOMMEND");
        public final static Property CurrentPosition = new Property(8, int.class, "currentPosition", false, "CURRENT_POSITION");
        public final static Property IsFinished = new Property(9, int.class, "isFinished", false, "IS_FINISHED");
        public final static Property VideoName = new Property(10, String.class, "videoName", false, "VIDEO_NAME");
        public final static Property ProductName = new Property(11, String.class, "productName", false, "PRODUCT_NAME");
        public final static Property CompletionProgress = new Property(12, String.class, "completionProgress", false, "COMPLETION_PROGRESS");
        public final static Property IsUpload = new Property(13, boolean.class, "isUpload", false, "IS_UPLOAD");
        public final static Property Time = new Property(14, long.class, "time", false, "TIME");
        public final static Property IsChuGuo = new Property(15, boolean.class, "isChuGuo", false, "IS_CHU_GUO");
        public final static Property VideoType = new Property(16, int.class, "videoType", false, "VIDEO_TYPE");
        public final static Property Sep = new Property(17, String.class, "sep", false, "SEP");
        public final static Property LiveId = new Property(18, int.class, "liveId", false, "LIVE_ID");
        public final static Property EndTime = new Property(19, long.class, "endTime", false, "END_TIME");
        public final static Property StartTime = new Property(20, long.class, "startTime", false, "START_TIME");
        public final static Property PlayStartTime = new Property(21, long.class, "playStartTime", false, "PLAY_START_TIME");
        public final static Property PlayEndTime = new Property(22, long.class, "playEndTime", false, "PLAY_END_TIME");
        public final static Property Durations = new Property(23, String.class, "durations", false, "DURATIONS");
        public final static Property Appid = new Property(24, String.class, "appid", false, "APPID");
        public final static Property Userip = new Property(25, String.class, "userip", false, "USERIP");
        /**
         * Dev has the last ordinal, 26, so a row has 27 columns and bind parameters run from 1 to
         * 27. A new property would take ordinal 27 and has to be appended at that position in the
         * schema, both bindValues overloads and both readEntity methods.
         */
        public final static Property Dev = new Property(26, String.class, "dev", false, "DEV");
    }

    public VideoProcessDao(DaoConfig config) {
        super(config);
    }

    /**
     * Used when the DAO belongs to a DaoSession; the session is handed to the base class.
     */
    public VideoProcessDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        // When ifNotExists is true the statement becomes CREATE TABLE IF NOT EXISTS
        // "VIDEO_PROCESS" (...), so running it against an existing table does nothing instead of
        // failing.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // The column order here must match the ordinal in each trailing comment, because
        // bindValues and readEntity address columns by position, not by name. "_id" INTEGER
        // PRIMARY KEY is SQLite's row id alias, so a row inserted with a NULL id gets a fresh id.
        String sql = "CREATE TABLE " + constraint + "\"VIDEO_PROCESS\" (" + //
                "\"_id\" INTEGER PRIMARY KEY ," + // 0: id
                "\"USER_ID\" TEXT," + // 1: userId
                "\"PRODUCT_ID\" INTEGER NOT NULL ," + // 2: productId
                "\"COURSE_ID\" INTEGER NOT NULL ," + // 3: courseId
                "\"NODE_ID\" INTEGER NOT NULL ," + // 4: nodeId
                "\"VIDEO_ID\" INTEGER NOT NULL ," + // 5: videoId
                "\"ORDER_NO\" TEXT," + // 6: orderNo
                "\"IS_RECOMMEND\" INTEGER NOT NULL ," + // 7: isRecommend
                "\"CURRENT_POSITION\" INTEGER NOT NULL ," + // 8: currentPosition
                "\"IS_FINISHED\" INTEGER NOT NULL ," + // 9: isFinished
                "\"VIDEO_NAME\" TEXT," + // 10: videoName
                "\"PRODUCT_NAME\" TEXT," + // 11: productName
                "\"COMPLETION_PROGRESS\" TEXT," + // 12: completionProgress
                "\"IS_UPLOAD\" INTEGER NOT NULL ," + // 13: isUpload
                "\"TIME\" INTEGER NOT NULL ," + // 14: time
                "\"IS_CHU_GUO\" INTEGER NOT NULL ," + // 15: isChuGuo
                "\"VIDEO_TYPE\" INTEGER NOT NULL ," + // 16: videoType
                "\"SEP\" TEXT," + // 17: sep
                "\"LIVE_ID\" INTEGER NOT NULL ," + // 18: liveId
                "\"END_TIME\" INTEGER NOT NULL ," + // 19: endTime
                "\"START_TIME\" INTEGER NOT NULL ," + // 20: startTime
                "\"PLAY_START_TIME\" INTEGER NOT NULL ," + // 21: playStartTime
                "\"PLAY_END_TIME\" INTEGER NOT NULL ," + // 22: playEndTime
                "\"DURATIONS\" TEXT," + // 23: durations
                "\"APPID\" TEXT," + // 24: appid
                "\"USERIP\" TEXT," + // 25: userip
                "\"DEV\" TEXT);"; // 26: dev
        // A Database that is also an Android SQLiteDatabase has the statement routed through
        // NBSSQLiteInstrumentation.execSQL. Any other Database runs it through its own execSQL.
        // Both branches execute the same SQL.
        if (!((Object) db instanceof SQLiteDatabase)) {
            db.execSQL(sql);
        } else {
            NBSSQLiteInstrumentation.execSQL((SQLiteDatabase) (Object) db, sql);
        }
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        // With ifExists true this is DROP TABLE IF EXISTS "VIDEO_PROCESS" and does nothing when
        // the table is absent. Otherwise, dropping a missing table fails.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"VIDEO_PROCESS\"";
        if (!((Object) db instanceof SQLiteDatabase)) {
            db.execSQL(sql);
        } else {
            NBSSQLiteInstrumentation.execSQL((SQLiteDatabase) (Object) db, sql);
        }
    }

    /**
     * Fills a greenDAO DatabaseStatement for an insert or update: parameter n receives the
     * property with ordinal n - 1, e.g. dev (ordinal 26) goes to parameter 27. The SQLiteStatement
     * overload below must keep exactly the same indices.
     */
    @Override
    protected final void bindValues(DatabaseStatement stmt, VideoProcess entity) {
        // The statement is reused across entities, and null fields below are skipped rather than
        // bound. Without clearing first, a skipped field would keep the previous entity's value
        // instead of becoming NULL.
        stmt.clearBindings();
 
        // A null id stays unbound, so it is written as NULL and SQLite picks the row id; an id
        // that is set is stored as given.
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
 
        String userId = entity.getUserId();
        if (userId != null) {
            stmt.bindString(2, userId);
        }
        // Primitive fields are always bound because they cannot be null, which matches their NOT
        // NULL columns.
        stmt.bindLong(3, entity.getProductId());
        stmt.bindLong(4, entity.getCourseId());
        stmt.bindLong(5, entity.getNodeId());
        stmt.bindLong(6, entity.getVideoId());
 
        String orderNo = entity.getOrderNo();
        if (orderNo != null) {
            stmt.bindString(7, orderNo);
        }
        stmt.bindLong(8, entity.getIsRecommend() ? 1L: 0L);
        // int values widen to long for bindLong without loss; e.g. a currentPosition of 125000 is
        // bound as 125000L.
        stmt.bindLong(9, entity.getCurrentPosition());
        stmt.bindLong(10, entity.getIsFinished());
 
        String videoName = entity.getVideoName();
        if (videoName != null) {
            stmt.bindString(11, videoName);
        }
 
        String productName = entity.getProductName();
        if (productName != null) {
            stmt.bindString(12, productName);
        }
 
        String completionProgress = entity.getCompletionProgress();
        if (completionProgress != null) {
            stmt.bindString(13, completionProgress);
        }
        stmt.bindLong(14, entity.getIsUpload() ? 1L: 0L);
        stmt.bindLong(15, entity.getTime());
        stmt.bindLong(16, entity.getIsChuGuo() ? 1L: 0L);
        stmt.bindLong(17, entity.getVideoType());
 
        String sep = entity.getSep();
        if (sep != null) {
            stmt.bindString(18, sep);
        }
        stmt.bindLong(19, entity.getLiveId());
        stmt.bindLong(20, entity.getEndTime());
        stmt.bindLong(21, entity.getStartTime());
        stmt.bindLong(22, entity.getPlayStartTime());
        stmt.bindLong(23, entity.getPlayEndTime());
 
        String durations = entity.getDurations();
        if (durations != null) {
            stmt.bindString(24, durations);
        }
 
        String appid = entity.getAppid();
        if (appid != null) {
            stmt.bindString(25, appid);
        }
 
        String userip = entity.getUserip();
        if (userip != null) {
            stmt.bindString(26, userip);
        }
 
        String dev = entity.getDev();
        if (dev != null) {
            stmt.bindString(27, dev);
        }
    }

    /**
     * Same field-to-parameter mapping as the DatabaseStatement overload, applied to an Android
     * SQLiteStatement. Any index change in one overload has to be made in the other.
     */
    @Override
    protected final void bindValues(SQLiteStatement stmt, VideoProcess entity) {
        stmt.clearBindings();
 
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
 
        String userId = entity.getUserId();
        if (userId != null) {
            stmt.bindString(2, userId);
        }
        stmt.bindLong(3, entity.getProductId());
        stmt.bindLong(4, entity.getCourseId());
        stmt.bindLong(5, entity.getNodeId());
        stmt.bindLong(6, entity.getVideoId());
 
        String orderNo = entity.getOrderNo();
        if (orderNo != null) {
            stmt.bindString(7, orderNo);
        }
        stmt.bindLong(8, entity.getIsRecommend() ? 1L: 0L);
        stmt.bindLong(9, entity.getCurrentPosition());
        stmt.bindLong(10, entity.getIsFinished());
 
        String videoName = entity.getVideoName();
        if (videoName != null) {
            stmt.bindString(11, videoName);
        }
 
        String productName = entity.getProductName();
        if (productName != null) {
            stmt.bindString(12, productName);
        }
 
        String completionProgress = entity.getCompletionProgress();
        if (completionProgress != null) {
            stmt.bindString(13, completionProgress);
        }
        stmt.bindLong(14, entity.getIsUpload() ? 1L: 0L);
        stmt.bindLong(15, entity.getTime());
        stmt.bindLong(16, entity.getIsChuGuo() ? 1L: 0L);
        stmt.bindLong(17, entity.getVideoType());
 
        String sep = entity.getSep();
        if (sep != null) {
            stmt.bindString(18, sep);
        }
        stmt.bindLong(19, entity.getLiveId());
        stmt.bindLong(20, entity.getEndTime());
        stmt.bindLong(21, entity.getStartTime());
        stmt.bindLong(22, entity.getPlayStartTime());
        stmt.bindLong(23, entity.getPlayEndTime());
 
        String durations = entity.getDurations();
        if (durations != null) {
            stmt.bindString(24, durations);
        }
 
        String appid = entity.getAppid();
        if (appid != null) {
            stmt.bindString(25, appid);
        }
 
        String userip = entity.getUserip();
        if (userip != null) {
            stmt.bindString(26, userip);
        }
 
        String dev = entity.getDev();
        if (dev != null) {
            stmt.bindString(27, dev);
        }
    }

    /**
     * Reads the primary key from cursor column offset and returns null when that column is NULL,
     * so a missing key is not read as 0.
     */
    @Override
    public Long readKey(Cursor cursor, int offset) {
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    /**
     * Builds a new VideoProcess from one row whose 27 columns start at offset; offset is nonzero
     * when these columns follow others in the same cursor. The id and String columns are checked
     * for NULL and come back as null. Primitive columns are read directly, which matches their NOT
     * NULL schema.
     */
    @Override
    public VideoProcess readEntity(Cursor cursor, int offset) {
        // Arguments are passed in column-ordinal order, 0 through 26, so the constructor's
        // parameter order has to stay in step with the table.
        VideoProcess entity = new VideoProcess( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // userId
            cursor.getLong(offset + 2), // productId
            cursor.getLong(offset + 3), // courseId
            cursor.getLong(offset + 4), // nodeId
            cursor.getLong(offset + 5), // videoId
            cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6), // orderNo
            cursor.getShort(offset + 7) != 0, // isRecommend
            cursor.getInt(offset + 8), // currentPosition
            cursor.getInt(offset + 9), // isFinished
            cursor.isNull(offset + 10) ? null : cursor.getString(offset + 10), // videoName
            cursor.isNull(offset + 11) ? null : cursor.getString(offset + 11), // productName
            cursor.isNull(offset + 12) ? null : cursor.getString(offset + 12), // completionProgress
            cursor.getShort(offset + 13) != 0, // isUpload
            cursor.getLong(offset + 14), // time
            cursor.getShort(offset + 15) != 0, // isChuGuo
            cursor.getInt(offset + 16), // videoType
            cursor.isNull(offset + 17) ? null : cursor.getString(offset + 17), // sep
            cursor.getInt(offset + 18), // liveId
            cursor.getLong(offset + 19), // endTime
            cursor.getLong(offset + 20), // startTime
            cursor.getLong(offset + 21), // playStartTime
            cursor.getLong(offset + 22), // playEndTime
            cursor.isNull(offset + 23) ? null : cursor.getString(offset + 23), // durations
            cursor.isNull(offset + 24) ? null : cursor.getString(offset + 24), // appid
            cursor.isNull(offset + 25) ? null : cursor.getString(offset + 25), // userip
            cursor.isNull(offset + 26) ? null : cursor.getString(offset + 26) // dev
        );
        return entity;
    }

    /**
     * Refreshes an existing entity in place, using the same per-column reads as the constructor
     * variant. Every field is overwritten, so a NULL in a text column sets that field to null.
     */
    @Override
    public void readEntity(Cursor cursor, VideoProcess entity, int offset) {
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setUserId(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setProductId(cursor.getLong(offset + 2));
        entity.setCourseId(cursor.getLong(offset + 3));
        entity.setNodeId(cursor.getLong(offset + 4));
        entity.setVideoId(cursor.getLong(offset + 5));
        entity.setOrderNo(cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6));
        // Boolean columns are read as shorts and compared with 0, so a stored 1 (or any other
        // nonzero value) gives true.
        entity.setIsRecommend(cursor.getShort(offset + 7) != 0);
        entity.setCurrentPosition(cursor.getInt(offset + 8));
        entity.setIsFinished(cursor.getInt(offset + 9));
        entity.setVideoName(cursor.isNull(offset + 10) ? null : cursor.getString(offset + 10));
        entity.setProductName(cursor.isNull(offset + 11) ? null : cursor.getString(offset + 11));
        entity.setCompletionProgress(cursor.isNull(offset + 12) ? null : cursor.getString(offset + 12));
        entity.setIsUpload(cursor.getShort(offset + 13) != 0);
        entity.setTime(cursor.getLong(offset + 14));
        entity.setIsChuGuo(cursor.getShort(offset + 15) != 0);
        entity.setVideoType(cursor.getInt(offset + 16));
        entity.setSep(cursor.isNull(offset + 17) ? null : cursor.getString(offset + 17));
        entity.setLiveId(cursor.getInt(offset + 18));
        entity.setEndTime(cursor.getLong(offset + 19));
        entity.setStartTime(cursor.getLong(offset + 20));
        entity.setPlayStartTime(cursor.getLong(offset + 21));
        entity.setPlayEndTime(cursor.getLong(offset + 22));
        entity.setDurations(cursor.isNull(offset + 23) ? null : cursor.getString(offset + 23));
        entity.setAppid(cursor.isNull(offset + 24) ? null : cursor.getString(offset + 24));
        entity.setUserip(cursor.isNull(offset + 25) ? null : cursor.getString(offset + 25));
        entity.setDev(cursor.isNull(offset + 26) ? null : cursor.getString(offset + 26));
     }

    /**
     * Receives the row id SQLite assigned to the new row and stores it in the entity, so later
     * updates and deletes find the row. E.g. inserting an entity with a null id into a table whose
     * largest id is 41 typically yields rowId 42, which then becomes entity.getId().
     */
    @Override
    protected final Long updateKeyAfterInsert(VideoProcess entity, long rowId) {
        entity.setId(rowId);
        return rowId;
    }

    /**
     * Returns null both for a null entity and for one whose id has not been assigned yet.
     */
    @Override
    public Long getKey(VideoProcess entity) {
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    /**
     * Unlike getKey, this method expects a non-null entity; an entity with a null id counts as not
     * yet stored.
     */
    @Override
    public boolean hasKey(VideoProcess entity) {
        return entity.getId() != null;
    }

    /**
     * Returning true tells greenDAO that entities of this type may be updated and refreshed from
     * the database.
     */
    @Override
    protected final boolean isEntityUpdateable() {
        return true;
    }
    
}
