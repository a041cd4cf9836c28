/*
 * Maps LastLearning objects to rows of the LAST_LEARNING SQLite table for greenDAO's AbstractDao,
 * which calls these overrides to insert, load, update and key entities. The twelve Properties
 * ordinals set the column order that createTable, both bindValues overloads and both readEntity
 * overloads must follow: a field's bind index is its ordinal plus one, and its cursor column is
 * the offset plus its ordinal. Nullable text fields are bound only when present, primitive fields
 * always, and the isChuGuo flag is stored as 0 or 1. A null Id on insert lets SQLite choose the
 * row id, which updateKeyAfterInsert copies back into the entity.
 */
package com.ixleria.android.greendao;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import com.ixleria.android.model.LastLearning;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSSQLiteInstrumentation;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

@NBSInstrumented
public class LastLearningDao extends AbstractDao<LastLearning, Long> {

    public static final String TABLENAME = "LAST_LEARNING";

    /**
     * Properties of entity LastLearning.
     */
    public static class Properties {
        /**
         * Ordinal 0 is the key, mapped to "_id"; because the table declares it INTEGER PRIMARY
         * KEY, it is SQLite's rowid.
         */
        public final static Property idProperty = new Property(0, Long.class, "Id", true, "_id");
        public final static Property UserId = new Property(1, String.class, "userId", false, "USER_ID");
        public final static Property ProductId = new Property(2, long.class, "productId", false, "PRODUCT_ID");
        public final static Property CourseId = new Property(3, long.class, "courseId", false, "COURSE_ID");
        public final static Property learningSubjectIdProperty = new Property(4, long.class, "learningSubjectId", false, "LEARNING_SUBJECT_ID");
        public final static Property SubjectId = new Property(5, long.class, "subjectId", false, "SUBJECT_ID");
        public final static Property BeginDate = new Property(6, String.class, "beginDate", false, "BEGIN_DATE");
        public final static Property EndDate = new Property(7, String.class, "endDate", false, "END_DATE");
        public final static Property videoNameProperty = new Property(8, String.class, "videoName", false, "VIDEO_NAME");
        public final static Property nodeIdProperty = new Property(9, long.class, "nodeId", false, "NODE_ID");
        /**
         * SQLite has no boolean type, so the schema gives this flag an INTEGER column holding 0 or
         * 1.
         */
        public final static Property isChuGuoProperty = new Property(10, boolean.class, "isChuGuo", false, "IS_CHU_GUO");
        public final static Property timeStampProperty = new Property(11, long.class, "timeStamp", false, "TIME_STAMP");
    }

    public LastLearningDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        // The nullable columns are exactly the key and the four TEXT columns USER_ID, BEGIN_DATE,
        // END_DATE and VIDEO_NAME; the NOT NULL columns back primitive fields, which readEntity
        // reads without isNull checks.
        String constraint = ifNotExists ? "IF NOT EXISTS " : "";
        String sql = "CREATE TABLE " + constraint + "\"LAST_LEARNING\" (" +
                "\"_id\" INTEGER PRIMARY KEY ," + // 0: Id
                "\"USER_ID\" TEXT," + // 1: userId
                "\"PRODUCT_ID\" INTEGER NOT NULL ," + // 2: productId
                "\"COURSE_ID\" INTEGER NOT NULL ," + // 3: courseId
                "\"LEARNING_SUBJECT_ID\" INTEGER NOT NULL ," + // 4:
                                                               // learningSubjectId
                "\"SUBJECT_ID\" INTEGER NOT NULL ," + // 5: subjectId
                "\"BEGIN_DATE\" TEXT," + // 6: beginDate
                "\"END_DATE\" TEXT," + // 7: endDate
                "\"VIDEO_NAME\" TEXT," + // 8: videoName
                "\"NODE_ID\" INTEGER NOT NULL ," + // 9: nodeId
                "\"IS_CHU_GUO\" INTEGER NOT NULL ," + // 10: isChuGuo
                "\"TIME_STAMP\" INTEGER NOT NULL );"; // 11: timeStamp
        // Casting through Object lets the Database interface be tested against the platform
        // SQLiteDatabase; a match sends the DDL through the instrumentation wrapper, otherwise the
        // Database runs it directly.
        if ((Object) db instanceof SQLiteDatabase) {
            NBSSQLiteInstrumentation.execSQL((SQLiteDatabase) (Object) db, sql);
        } else {
            db.execSQL(sql);
        }
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        // With ifExists false, dropping a table that does not exist makes SQLite report an error
        // instead of doing nothing.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"LAST_LEARNING\"";
        if ((Object) db instanceof SQLiteDatabase) {
            NBSSQLiteInstrumentation.execSQL((SQLiteDatabase) (Object) db, sql);
        } else {
            db.execSQL(sql);
        }
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, LastLearning entity) {
        // Clearing first leaves any skipped slot, such as a null beginDate at index 7, as NULL
        // rather than a value left bound for an earlier entity.
        stmt.clearBindings();

        Long Id = entity.getId();
        if (Id != null) {
            stmt.bindLong(1, Id.longValue());
        }

        String userId = entity.getUserId();
        if (userId != null) {
            stmt.bindString(2, userId);
        }
        stmt.bindLong(3, entity.getProductId());
        stmt.bindLong(4, entity.getCourseId());
        // Indexes 5 and 6 hold learningSubjectId and subjectId, ordinals 4 and 5; swapping them
        // here would silently store each value in the other's column.
        stmt.bindLong(5, entity.getLearningSubjectId());
        stmt.bindLong(6, entity.getSubjectId());

        String beginDate = entity.getBeginDate();
        if (beginDate != null) {
            stmt.bindString(7, beginDate);
        }

        String endDate = entity.getEndDate();
        if (endDate != null) {
            stmt.bindString(8, endDate);
        }

        String videoName = entity.getVideoName();
        if (videoName != null) {
            stmt.bindString(9, videoName);
        }
        stmt.bindLong(10, entity.getNodeId());
        // true is written as 1 and false as 0, the encoding that readEntity decodes with getShort
        // != 0.
        stmt.bindLong(11, entity.getIsChuGuo() ? 1l : 0l);
        stmt.bindLong(12, entity.getTimeStamp());
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, LastLearning entity) {
        // Mirrors the DatabaseStatement overload index for index; a column change must be made in
        // both.
        stmt.clearBindings();

        Long Id = entity.getId();
        if (Id != null) {
            stmt.bindLong(1, Id);
        }

        String userId = entity.getUserId();
        if (userId != null) {
            stmt.bindString(2, userId);
        }
        stmt.bindLong(3, entity.getProductId());
        stmt.bindLong(4, entity.getCourseId());
        stmt.bindLong(5, entity.getLearningSubjectId());
        stmt.bindLong(6, entity.getSubjectId());

        String beginDate = entity.getBeginDate();
        if (beginDate != null) {
            stmt.bindString(7, beginDate);
        }

        String endDate = entity.getEndDate();
        if (endDate != null) {
            stmt.bindString(8, endDate);
        }

        String videoName = entity.getVideoName();
        if (videoName != null) {
            stmt.bindString(9, videoName);
        }
        stmt.bindLong(10, entity.getNodeId());
        stmt.bindLong(11, entity.getIsChuGuo() ? 1l : 0l);
        stmt.bindLong(12, entity.getTimeStamp());

    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // The key is the first of this entity's columns, found at offset itself.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }

    @Override
    public LastLearning readEntity(Cursor cursor, int offset) {
        // Arguments follow ordinal order at offset plus ordinal; with offset 12, videoName is read
        // from column 20 and timeStamp from column 23.
        LastLearning entity = new LastLearning(
                cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // Id
                cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // userId
                cursor.getLong(offset + 2), // productId
                cursor.getLong(offset + 3), // courseId
                cursor.getLong(offset + 4), // learningSubjectId
                cursor.getLong(offset + 5), // subjectId
                cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6), // beginDate
                cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7), // endDate
                cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8), // videoName
                cursor.getLong(offset + 9), // nodeId
                cursor.getShort(offset + 10) != 0, // isChuGuo
                cursor.getLong(offset + 11) // timeStamp
        );
        return entity;
    }

    @Override
    public void readEntity(Cursor cursor, LastLearning entity, int offset) {
        // Refills an existing object in place with the same column mapping and null handling as
        // the two-argument readEntity.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setUserId(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setProductId(cursor.getLong(offset + 2));
        entity.setCourseId(cursor.getLong(offset + 3));
        entity.setLearningSubjectId(cursor.getLong(offset + 4));
        entity.setSubjectId(cursor.getLong(offset + 5));
        entity.setBeginDate(cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6));
        entity.setEndDate(cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7));
        entity.setVideoName(cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8));
        entity.setNodeId(cursor.getLong(offset + 9));
        // Any nonzero stored value reads as true; only 0 reads as false.
        entity.setIsChuGuo(cursor.getShort(offset + 10) != 0);
        entity.setTimeStamp(cursor.getLong(offset + 11));
    }

    @Override
    protected final Long updateKeyAfterInsert(LastLearning entity, long rowId) {
        // rowId is the id SQLite assigned; after this, getKey returns it and hasKey is true for
        // the entity.
        entity.setId(rowId);
        return rowId;
    }

    @Override
    public boolean hasKey(LastLearning entity) {
        // Returns false both for a null entity and for one whose Id is still null, such as one not
        // yet inserted.
        return getKey(entity) != null;
    }

    @Override
    public Long getKey(LastLearning entity) {
        if (entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    @Override
    protected final boolean isEntityUpdateable() {
        // Returning true lets the base class modify entities in place, as updateKeyAfterInsert and
        // the three-argument readEntity do.
        return true;
    }

}
