/*
 * Stores LiveParams rows in LIVE_PARAMS. Of its nine columns, PROVIDER_TYPE and LIVE_SECOND_TYPE
 * are NOT NULL integers and the rest are nullable text. No property is flagged as a primary key,
 * so the key type is Void: readKey, getKey and updateKeyAfterInsert return null, and hasKey
 * returns false. Rows are written through the two bindValues overloads and read through the two
 * readEntity forms. All four share one ordering, where the field with ordinal n sits at bind index
 * n + 1 and at cursor column offset + n.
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

import com.ixleria.android.model.entry.LiveParams;
/** 
 * DAO for table "LIVE_PARAMS".
*/
@NBSInstrumented
public class LiveParamsDao extends AbstractDao<LiveParams, Void> {

    public static final String TABLENAME = "LIVE_PARAMS";

    /**
     * Properties of entity LiveParams.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * Every Property here passes false as its primary-key flag, and that is why the DAO's key
         * type is Void.
         */
        public final static Property DownId = new Property(0, String.class, "downId", false, "DOWN_ID");
        /**
         * Int-typed properties, at ordinals 1 and 8, map to INTEGER NOT NULL columns. The String
         * properties map to nullable TEXT.
         */
        public final static Property ProviderType = new Property(1, int.class, "providerType", false, "PROVIDER_TYPE");
        public final static Property ProviderId = new Property(2, String.class, "providerId", false, "PROVIDER_ID");
        public final static Property Customer = new Property(3, String.class, "customer", false, "CUSTOMER");
        public final static Property P = new Property(4, String.class, "p", false, "P");
        public final static Property ExStr = new Property(5, String.class, "exStr", false, "EX_STR");
        public final static Property Sep = new Property(6, String.class, "sep", false, "SEP");
        public final static Property Name = new Property(7, String.class, "name", false, "NAME");
        public final static Property LiveSecondType = new Property(8, int.class, "liveSecondType", false, "LIVE_SECOND_TYPE");
    }

    public LiveParamsDao(DaoConfig config) {
        super(config);
    }

    public LiveParamsDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // The table declares no PRIMARY KEY, so each row has only SQLite's hidden row id, which no
        // entity field holds. Example: inserting two identical entities stores two separate rows.
        String sql = "CREATE TABLE " + constraint + "\"LIVE_PARAMS\" (" + //
                "\"DOWN_ID\" TEXT," + // 0: downId
                "\"PROVIDER_TYPE\" INTEGER NOT NULL ," + // 1: providerType
                "\"PROVIDER_ID\" TEXT," + // 2: providerId
                "\"CUSTOMER\" TEXT," + // 3: customer
                "\"P\" TEXT," + // 4: p
                "\"EX_STR\" TEXT," + // 5: exStr
                "\"SEP\" TEXT," + // 6: sep
                "\"NAME\" TEXT," + // 7: name
                "\"LIVE_SECOND_TYPE\" INTEGER NOT NULL );"; // 8: liveSecondType
        // The cast through Object lets this instanceof compile. Both branches execute the same
        // SQL.
        if (!((Object) db instanceof SQLiteDatabase)) {
            db.execSQL(sql);
        } else {
            NBSSQLiteInstrumentation.execSQL((SQLiteDatabase) (Object) db, sql);
        }
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        // With ifExists false, dropping a table that is not there raises an SQL error.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"LIVE_PARAMS\"";
        if (!((Object) db instanceof SQLiteDatabase)) {
            db.execSQL(sql);
        } else {
            NBSSQLiteInstrumentation.execSQL((SQLiteDatabase) (Object) db, sql);
        }
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, LiveParams entity) {
        // Clearing first matters because nullable strings are skipped when null. A reused
        // statement would otherwise keep the previous entity's value in those parameters.
        stmt.clearBindings();
 
        // downId takes bind index 1, one above its ordinal 0. The same shift applies to every
        // field below.
        String downId = entity.getDownId();
        if (downId != null) {
            stmt.bindString(1, downId);
        }
        // providerType is an int, always bound and widened to long by bindLong. There is no null
        // path for it.
        stmt.bindLong(2, entity.getProviderType());
 
        String providerId = entity.getProviderId();
        if (providerId != null) {
            stmt.bindString(3, providerId);
        }
 
        String customer = entity.getCustomer();
        if (customer != null) {
            stmt.bindString(4, customer);
        }
 
        // Each nullable text field is bound only when present. Left unbound, it stays NULL after
        // clearBindings.
        String p = entity.getP();
        if (p != null) {
            stmt.bindString(5, p);
        }
 
        String exStr = entity.getExStr();
        if (exStr != null) {
            stmt.bindString(6, exStr);
        }
 
        String sep = entity.getSep();
        if (sep != null) {
            stmt.bindString(7, sep);
        }
 
        String name = entity.getName();
        if (name != null) {
            stmt.bindString(8, name);
        }
        // This is the last parameter, index 9, for ordinal 8. A new column needs a matching index
        // here, in the other overload, in CREATE TABLE and in both readEntity forms.
        stmt.bindLong(9, entity.getLiveSecondType());
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, LiveParams entity) {
        // This overload mirrors the DatabaseStatement one for a raw SQLiteStatement, using the
        // same nine indices.
        stmt.clearBindings();
 
        String downId = entity.getDownId();
        if (downId != null) {
            stmt.bindString(1, downId);
        }
        stmt.bindLong(2, entity.getProviderType());
 
        String providerId = entity.getProviderId();
        if (providerId != null) {
            stmt.bindString(3, providerId);
        }
 
        String customer = entity.getCustomer();
        if (customer != null) {
            stmt.bindString(4, customer);
        }
 
        String p = entity.getP();
        if (p != null) {
            stmt.bindString(5, p);
        }
 
        String exStr = entity.getExStr();
        if (exStr != null) {
            stmt.bindString(6, exStr);
        }
 
        String sep = entity.getSep();
        if (sep != null) {
            stmt.bindString(7, sep);
        }
 
        String name = entity.getName();
        if (name != null) {
            stmt.bindString(8, name);
        }
        stmt.bindLong(9, entity.getLiveSecondType());
    }

    @Override
    public Void readKey(Cursor cursor, int offset) {
        // With no key column, the result is null for any cursor and offset.
        return null;
    }    

    @Override
    public LiveParams readEntity(Cursor cursor, int offset) {
        // Arguments follow column order. providerType and liveSecondType use getInt without isNull
        // because their columns are NOT NULL. The text columns map NULL to null.
        LiveParams entity = new LiveParams( //
            cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0), // downId
            cursor.getInt(offset + 1), // providerType
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // providerId
            cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // customer
            cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4), // p
            cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5), // exStr
            cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6), // sep
            cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7), // name
            cursor.getInt(offset + 8) // liveSecondType
        );
        return entity;
    }

    @Override
    public void readEntity(Cursor cursor, LiveParams entity, int offset) {
        // Refreshes an existing instance over the same nine positions as the constructor path.
        // Each setter receives the value from its own column.
        entity.setDownId(cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0));
        entity.setProviderType(cursor.getInt(offset + 1));
        entity.setProviderId(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setCustomer(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setP(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        entity.setExStr(cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5));
        entity.setSep(cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6));
        entity.setName(cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7));
        entity.setLiveSecondType(cursor.getInt(offset + 8));
     }

    @Override
    protected final Void updateKeyAfterInsert(LiveParams entity, long rowId) {
        // Unsupported or missing PK type
        return null;
    }

    @Override
    public Void getKey(LiveParams entity) {
        // Returns null even for a non-null entity, because there is no key field to read.
        return null;
    }

    @Override
    public boolean hasKey(LiveParams entity) {
        // TODO
        return false;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        // Returning true tells AbstractDao that instances are mutable and may be refreshed in
        // place through the three-argument readEntity.
        return true;
    }
    
}
