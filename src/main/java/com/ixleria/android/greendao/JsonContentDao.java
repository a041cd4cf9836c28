/*
 * Stores JsonContent objects in a two-column SQLite table, keyed by a text KEY that holds a text
 * VALUE, through greenDAO's AbstractDao. The static createTable and dropTable methods build the
 * DDL and run it. Each instance method uses column positions 0 and 1 in the same order as the
 * Properties ordinals. Binding uses 1-based statement parameters, and reading uses the cursor
 * offset plus the ordinal. The caller supplies the key; SQLite does not generate it.
 */
package com.ixleria.android.greendao;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import com.ixleria.android.model.JsonContent;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSSQLiteInstrumentation;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

@NBSInstrumented
public class JsonContentDao extends AbstractDao<JsonContent,String> {

    public static final String TABLENAME = "JSON_CONTENT";

    public JsonContentDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    public static void createTable(Database db, boolean ifNotExists) {
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        StringBuilder builder = new StringBuilder();

        // Column order fixes ordinals 0 and 1 for readKey, readEntity and Properties, so
        // reordering columns means changing all of them together.
        builder.append("CREATE TABLE " + constraint + "\"JSON_CONTENT\" (" +
                "\"KEY\" TEXT PRIMARY KEY NOT NULL ," + // 0: key
                "\"VALUE\" TEXT);"); // 1: value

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
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"JSON_CONTENT\"";
        if(!((Object) db instanceof SQLiteDatabase)) {
            db.execSQL(sql);
        }else {
            NBSSQLiteInstrumentation.execSQL((SQLiteDatabase) (Object) db, sql);
        }
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, JsonContent entity) {
        // Clearing first leaves any parameter that is not rebound as NULL, so a null value is
        // stored as NULL rather than a stale binding. A null key meets the NOT NULL constraint on
        // KEY, and the write fails.
        stmt.clearBindings();

        String key = entity.getKey();
        if (key != null) {
            stmt.bindString(1, key);
        }

        String value = entity.getValue();
        if (value != null) {
            stmt.bindString(2, value);
        }
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, JsonContent entity) {
        stmt.clearBindings();

        String key = entity.getKey();
        if (key != null) {
            stmt.bindString(1, key);
        }

        String value = entity.getValue();
        if (value != null) {
            stmt.bindString(2, value);
        }
    }

    @Override
    public String readKey(Cursor cursor, int offset) {
        return cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0);
    }

    @Override
    public JsonContent readEntity(Cursor cursor, int offset) {
        JsonContent entity = new JsonContent(
                cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0),
                cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1)
        );
        return entity;
    }

    @Override
    public void readEntity(Cursor cursor, JsonContent entity, int offset) {
        entity.setKey(cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0));
        entity.setValue(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
    }

    @Override
    protected final String updateKeyAfterInsert(JsonContent entity, long rowId) {
        // The rowId is ignored because the primary key is the text KEY set by the caller, not
        // SQLite's rowid.
        return entity.getKey();
    }

    @Override
    public boolean hasKey(JsonContent entity) {
        // A null entity and an entity with a null key both count as having no key.
        return getKey(entity) != null;
    }

    @Override
    public String getKey(JsonContent entity) {
        if(entity != null) {
            return entity.getKey();
        } else {
            return null;
        }
    }

    @Override
    protected final boolean isEntityUpdateable() {
        return true;
    }

    public static class Properties {
        /**
         * The fourth argument marks KEY as the primary key.
         */
        public final static Property keyProperty = new Property(0, String.class, "key", true, "KEY");
        public final static Property valueProperty = new Property(1, String.class, "value", false, "VALUE");
    }

}
