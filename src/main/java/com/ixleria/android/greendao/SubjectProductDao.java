/*
 * Maps SubjectProduct objects to rows of the SUBJECT_PRODUCT SQLite table for greenDAO's
 * AbstractDao. createTable and dropTable manage the schema. bindValues writes the nine fields into
 * statement parameters. readKey and readEntity rebuild keys and entities from cursor rows at a
 * given column offset. The selected flag is the one field whose type changes on the way: it is
 * written as a 0/1 integer and read back as a boolean. Column order is shared by the Properties
 * ordinals, the CREATE TABLE list, the bind indices (ordinal plus one) and the cursor positions
 * (offset plus ordinal).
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

import com.ixleria.android.model.entry.SubjectProduct;
/** 
 * DAO for table "SUBJECT_PRODUCT".
*/
@NBSInstrumented
public class SubjectProductDao extends AbstractDao<SubjectProduct, Long> {

    /**
     * createTable and dropTable repeat this literal rather than using the constant, so the three
     * must stay identical.
     */
    public static final String TABLENAME = "SUBJECT_PRODUCT";

    /**
     * Properties of entity SubjectProduct.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * Ordinals 0 to 8 give each column's position in the table and in a cursor row. Only id is
         * flagged as the primary key, and it is a nullable Long kept in _id.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property UserId = new Property(1, String.class, "userId", false, "USER_ID");
        /**
         * productLine and seasonId are int, while productId, courseId and subjectId are long. All
         * five are primitives backed by NOT NULL INTEGER columns.
         */
        public final static Property ProductLine = new Property(2, int.class, "productLine", false, "PRODUCT_LINE");
        public final static Property SeasonId = new Property(3, int.class, "seasonId", false, "SEASON_ID");
        public final static Property ProductId = new Property(4, long.class, "productId", false, "PRODUCT_ID");
        public final static Property CourseId = new Property(5, long.class, "courseId", false, "COURSE_ID");
        public final static Property SubjectId = new Property(6, long.class, "subjectId", false, "SUBJECT_ID");
        public final static Property SubjectName = new Property(7, String.class, "subjectName", false, "SUBJECT_NAME");
        /**
         * SQLite has no boolean column type, so selected is kept in an INTEGER NOT NULL column.
         */
        public final static Property Selected = new Property(8, boolean.class, "selected", false, "SELECTED");
    }

    public SubjectProductDao(DaoConfig config) {
        super(config);
    }

    /**
     * Like the one-argument constructor, but it also passes the DaoSession to AbstractDao.
     */
    public SubjectProductDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        // With ifNotExists true, an existing table is left untouched instead of causing an error.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        String sql = "CREATE TABLE " + constraint + "\"SUBJECT_PRODUCT\" (" + //
                "\"_id\" INTEGER PRIMARY KEY ," + // 0: id
                "\"USER_ID\" TEXT," + // 1: userId
                "\"PRODUCT_LINE\" INTEGER NOT NULL ," + // 2: productLine
                "\"SEASON_ID\" INTEGER NOT NULL ," + // 3: seasonId
                "\"PRODUCT_ID\" INTEGER NOT NULL ," + // 4: productId
                "\"COURSE_ID\" INTEGER NOT NULL ," + // 5: courseId
                "\"SUBJECT_ID\" INTEGER NOT NULL ," + // 6: subjectId
                "\"SUBJECT_NAME\" TEXT," + // 7: subjectName
                "\"SELECTED\" INTEGER NOT NULL );"; // 8: selected
        // An Android SQLiteDatabase goes through the NBS instrumentation helper. Any other
        // Database runs the statement itself. Either way the same SQL is executed.
        if (!((Object) db instanceof SQLiteDatabase)) {
            db.execSQL(sql);
        } else {
            NBSSQLiteInstrumentation.execSQL((SQLiteDatabase) (Object) db, sql);
        }
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        // Without IF EXISTS, dropping a missing table makes SQLite raise an error.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"SUBJECT_PRODUCT\"";
        if (!((Object) db instanceof SQLiteDatabase)) {
            db.execSQL(sql);
        } else {
            NBSSQLiteInstrumentation.execSQL((SQLiteDatabase) (Object) db, sql);
        }
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, SubjectProduct entity) {
        // userId and subjectName are skipped when null rather than bound, so clearing the previous
        // bindings is what leaves them NULL on a reused statement.
        stmt.clearBindings();
 
        // A null id leaves parameter 1 NULL, so SQLite assigns a fresh rowid on insert.
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
 
        String userId = entity.getUserId();
        if (userId != null) {
            stmt.bindString(2, userId);
        }
        // Each bind index is the ordinal plus one. For example, productLine has ordinal 2 and goes
        // to parameter 3, and subjectId has ordinal 6 and goes to parameter 7.
        stmt.bindLong(3, entity.getProductLine());
        stmt.bindLong(4, entity.getSeasonId());
        stmt.bindLong(5, entity.getProductId());
        stmt.bindLong(6, entity.getCourseId());
        stmt.bindLong(7, entity.getSubjectId());
 
        String subjectName = entity.getSubjectName();
        if (subjectName != null) {
            stmt.bindString(8, subjectName);
        }
        // true is stored as 1 and false as 0.
        stmt.bindLong(9, entity.isSelected() ? 1L: 0L);
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, SubjectProduct entity) {
        // Mirrors the DatabaseStatement overload for Android's SQLiteStatement, so any change to
        // one must be made in the other.
        stmt.clearBindings();
 
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
 
        String userId = entity.getUserId();
        if (userId != null) {
            stmt.bindString(2, userId);
        }
        stmt.bindLong(3, entity.getProductLine());
        stmt.bindLong(4, entity.getSeasonId());
        stmt.bindLong(5, entity.getProductId());
        stmt.bindLong(6, entity.getCourseId());
        stmt.bindLong(7, entity.getSubjectId());
 
        String subjectName = entity.getSubjectName();
        if (subjectName != null) {
            stmt.bindString(8, subjectName);
        }
        stmt.bindLong(9, entity.isSelected() ? 1L: 0L);
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // A NULL _id at the entity's first column gives a null key.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    @Override
    public SubjectProduct readEntity(Cursor cursor, int offset) {
        // Nullable columns are checked with isNull, and the NOT NULL ones are read directly.
        // selected is rebuilt as getShort != 0, so any non-zero value reads as true. For example,
        // with offset 0, a stored 1 in column 8 gives true and a stored 0 gives false.
        SubjectProduct entity = new SubjectProduct( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // userId
            cursor.getInt(offset + 2), // productLine
            cursor.getInt(offset + 3), // seasonId
            cursor.getLong(offset + 4), // productId
            cursor.getLong(offset + 5), // courseId
            cursor.getLong(offset + 6), // subjectId
            cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7), // subjectName
            cursor.getShort(offset + 8) != 0 // selected
        );
        return entity;
    }

    @Override
    public void readEntity(Cursor cursor, SubjectProduct entity, int offset) {
        // Refills an existing entity from the row, using the same positions and conversions as the
        // constructor-based reader.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setUserId(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setProductLine(cursor.getInt(offset + 2));
        entity.setSeasonId(cursor.getInt(offset + 3));
        entity.setProductId(cursor.getLong(offset + 4));
        entity.setCourseId(cursor.getLong(offset + 5));
        entity.setSubjectId(cursor.getLong(offset + 6));
        entity.setSubjectName(cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7));
        // Uses the same non-zero-means-true rule as the other reader, so a row written with 1
        // reads back as selected.
        entity.setSelected(cursor.getShort(offset + 8) != 0);
     }

    @Override
    protected final Long updateKeyAfterInsert(SubjectProduct entity, long rowId) {
        // _id aliases SQLite's rowid, so the insert's rowid becomes the entity's id. For example,
        // rowId 12 sets id to 12.
        entity.setId(rowId);
        return rowId;
    }

    @Override
    public Long getKey(SubjectProduct entity) {
        // Returns null for a null entity rather than throwing.
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(SubjectProduct entity) {
        // Requires a non-null entity. It reports whether the entity already has an id assigned.
        return entity.getId() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        return true;
    }
    
}
