/*
 * Maps User objects to and from a SQLite table named USER through greenDAO. The Properties
 * ordinals, the column list built in createTable, the cursor positions read in both readEntity
 * methods and the parameter indices bound in both bindValues methods all follow one fixed order of
 * 34 columns, keyed by the text user_id. AbstractDao calls readKey and readEntity to turn cursor
 * rows into entities and bindValues to fill a prepared statement before it runs. getKey, hasKey
 * and updateKeyAfterInsert tell it which key an entity holds. The static createTable and dropTable
 * run schema SQL, sending it through NBSSQLiteInstrumentation when the database is a raw
 * SQLiteDatabase.
 */
package com.ixleria.android.greendao;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import com.ixleria.android.model.User;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSSQLiteInstrumentation;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

/**
 * DAO for User rows keyed by a String. Any column added, removed or moved has to change in the
 * same position in Properties, createTable, both readEntity methods and both bindValues methods,
 * because each of them addresses columns only by position.
 */
@NBSInstrumented
public class UserDao extends AbstractDao<User, String> {
    /**
     * Must stay equal to the quoted table name written into the SQL in createTable and dropTable,
     * since those strings do not read this constant.
     */
    public static final String TABLENAME = "USER";

    /**
     * Each Property holds its ordinal, Java type, field name, a primary-key flag and column name.
     * The ordinal is the cursor position past offset and one less than the bind index: Sid has
     * ordinal 1, is read at offset + 1 and is bound at parameter 2.
     */
    public static class Properties {
        /**
         * The only Property whose primary-key flag is true; it matches the TEXT PRIMARY KEY NOT
         * NULL column in createTable and the key type String of the DAO.
         */
        public static final Property User_id = new Property(0, String.class, "user_id", true, "USER_ID");
        public static final Property Sid = new Property(1, String.class, "sid", false, "SID");
        public static final Property Sex = new Property(2, String.class, "sex", false, "SEX");
        public static final Property HeadImage = new Property(3, String.class, "headImage", false, "HEAD_IMAGE");
        public static final Property Real_name = new Property(4, String.class, "real_name", false, "REAL_NAME");
        public static final Property User_bindQQName = new Property(5, String.class, "user_bindQQName", false, "USER_BIND_QQNAME");
        public static final Property User_name = new Property(6, String.class, "user_name", false, "USER_NAME");
        public static final Property Binding_mobile = new Property(7, String.class, "binding_mobile", false, "BINDING_MOBILE");
        public static final Property Binding_email = new Property(8, String.class, "binding_email", false, "BINDING_EMAIL");
        public static final Property Address = new Property(9, String.class, "address", false, "ADDRESS");
        public static final Property Mobile_number = new Property(10, String.class, "mobile_number", false, "MOBILE_NUMBER");
        public static final Property Nick_name = new Property(11, String.class, "nick_name", false, "NICK_NAME");
        public static final Property Qq_number = new Property(12, String.class, "qq_number", false, "QQ_NUMBER");
        public static final Property Email = new Property(13, String.class, "email", false, "EMAIL");
        public static final Property CountryCode = new Property(14, String.class, "countryCode", false, "COUNTRY_CODE");
        public static final Property CountryKey = new Property(15, String.class, "countryKey", false, "COUNTRY_KEY");
        /**
         * First of the boolean properties. SQLite has no boolean type, so these are stored as
         * INTEGER NOT NULL holding 1 or 0.
         */
        public static final Property IsRealNameLocked = new Property(16, boolean.class, "isRealNameLocked", false, "IS_REAL_NAME_LOCKED");
        public static final Property IsBindQQ = new Property(17, boolean.class, "isBindQQ", false, "IS_BIND_QQ");
        public static final Property IsBindWeibo = new Property(18, boolean.class, "isBindWeibo", false, "IS_BIND_WEIBO");
        public static final Property IsBindBaidu = new Property(19, boolean.class, "isBindBaidu", false, "IS_BIND_BAIDU");
        public static final Property IsBindWechat = new Property(20, boolean.class, "isBindWechat", false, "IS_BIND_WECHAT");
        public static final Property BindWeChatName = new Property(21, String.class, "bindWeChatName", false, "BIND_WE_CHAT_NAME");
        public static final Property BindQQName = new Property(22, String.class, "bindQQName", false, "BIND_QQNAME");
        public static final Property BindBaiDuName = new Property(23, String.class, "bindBaiDuName", false, "BIND_BAI_DU_NAME");
        public static final Property BindSinaName = new Property(24, String.class, "bindSinaName", false, "BIND_SINA_NAME");
        public static final Property LearningSummaryUrl = new Property(25, String.class, "learningSummaryUrl", false, "LEARNING_SUMMARY_URL");
        public static final Property RegisterTime = new Property(26, String.class, "registerTime", false, "REGISTER_TIME");
        /**
         * The int properties (ordinals 27, 29 and 32) map to INTEGER NOT NULL columns, so they are
         * read and bound with no null handling.
         */
        public static final Property WxStatus = new Property(27, int.class, "wxStatus", false, "WX_STATUS");
        public static final Property IsBind = new Property(28, boolean.class, "isBind", false, "IS_BIND");
        public static final Property ExpiredCouponNum = new Property(29, int.class, "expiredCouponNum", false, "EXPIRED_COUPON_NUM");
        public static final Property CouponUrl = new Property(30, String.class, "couponUrl", false, "COUPON_URL");
        public static final Property ProtocolUrl = new Property(31, String.class, "protocolUrl", false, "PROTOCOL_URL");
        public static final Property OpenProtocolNum = new Property(32, int.class, "openProtocolNum", false, "OPEN_PROTOCOL_NUM");
        public static final Property NeedLearningSummary = new Property(33, boolean.class, "needLearningSummary", false, "NEED_LEARNING_SUMMARY");
    }

    /**
     * Passes the config and session to AbstractDao, which uses them for its statements, table info
     * and session handling.
     */
    public UserDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /**
     * A null entity, or one whose user_id is null, counts as having no key, because getKey returns
     * null in both cases.
     */
    @Override
    public boolean hasKey(User entity) {
        return getKey(entity) != null;
    }

    @Override
    public String getKey(User entity) {
        return (entity != null) ? entity.getUser_id() : null;
    }

    /**
     * Reads only the user_id column at offset + 0. Returns null when that column is SQL NULL,
     * rather than letting getString decide.
     */
    @Override
    public String readKey(Cursor cursor, int offset) {
        return cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0);
    }

    /**
     * Builds a new User from one cursor row whose columns start at offset, so with offset 0
     * user_id is column 0 and needLearningSummary is column 33. The arguments are positional and
     * must match the parameter order of the User constructor. TEXT columns become null when SQL
     * NULL. Boolean columns use getShort != 0, so a stored 2 reads as true and 0 as false. Int
     * columns are read directly because createTable declares them NOT NULL.
     */
    @Override
    public User readEntity(Cursor cursor, int offset) {
        User entity = new User(
                cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0), // user_id
                cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // sid
                cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // sex
                cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // headImage
                cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4), // real_name
                cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5), // user_bindQQName
                cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6), // user_name
                cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7), // binding_mobile
                cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8), // binding_email
                cursor.isNull(offset + 9) ? null : cursor.getString(offset + 9), // address
                cursor.isNull(offset + 10) ? null : cursor.getString(offset + 10), // mobile_number
                cursor.isNull(offset + 11) ? null : cursor.getString(offset + 11), // nick_name
                cursor.isNull(offset + 12) ? null : cursor.getString(offset + 12), // qq_number
                cursor.isNull(offset + 13) ? null : cursor.getString(offset + 13), // email
                cursor.isNull(offset + 14) ? null : cursor.getString(offset + 14), // countryCode
                cursor.isNull(offset + 15) ? null : cursor.getString(offset + 15), // countryKey
                cursor.getShort(offset + 16) != 0, // isRealNameLocked
                cursor.getShort(offset + 17) != 0, // isBindQQ
                cursor.getShort(offset + 18) != 0, // isBindWeibo
                cursor.getShort(offset + 19) != 0, // isBindBaidu
                cursor.getShort(offset + 20) != 0, // isBindWechat
                cursor.isNull(offset + 21) ? null : cursor.getString(offset + 21), // bindWeChatName
                cursor.isNull(offset + 22) ? null : cursor.getString(offset + 22), // bindQQName
                cursor.isNull(offset + 23) ? null : cursor.getString(offset + 23), // bindBaiDuName
                cursor.isNull(offset + 24) ? null : cursor.getString(offset + 24), // bindSinaName
                cursor.isNull(offset + 25) ? null : cursor.getString(offset + 25), // learningSummaryUrl
                cursor.isNull(offset + 26) ? null : cursor.getString(offset + 26), // registerTime
                cursor.getInt(offset + 27), // wxStatus
                cursor.getShort(offset + 28) != 0, // isBind
                cursor.getInt(offset + 29), // expiredCouponNum
                cursor.isNull(offset + 30) ? null : cursor.getString(offset + 30), // couponUrl
                cursor.isNull(offset + 31) ? null : cursor.getString(offset + 31), // protocolUrl
                cursor.getInt(offset + 32), // openProtocolNum
                cursor.getShort(offset + 33) != 0 // needLearningSummary
        );
        // The caller owns the returned instance; this DAO keeps no reference to it.
        return entity;
    }

    /**
     * Overwrites every field of an existing User from the row at offset, including user_id. A
     * refreshed instance therefore takes the key of whatever row the cursor holds, and every
     * column is assigned even when it did not change.
     */
    @Override
    public void readEntity(Cursor cursor, User entity, int offset) {
        entity.setUser_id(cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0));
        entity.setSid(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setSex(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setHeadImage(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setReal_name(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        entity.setUser_bindQQName(cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5));
        entity.setUser_name(cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6));
        entity.setBinding_mobile(cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7));
        entity.setBinding_email(cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8));
        entity.setAddress(cursor.isNull(offset + 9) ? null : cursor.getString(offset + 9));
        entity.setMobile_number(cursor.isNull(offset + 10) ? null : cursor.getString(offset + 10));
        entity.setNick_name(cursor.isNull(offset + 11) ? null : cursor.getString(offset + 11));
        entity.setQq_number(cursor.isNull(offset + 12) ? null : cursor.getString(offset + 12));
        entity.setEmail(cursor.isNull(offset + 13) ? null : cursor.getString(offset + 13));
        entity.setCountryCode(cursor.isNull(offset + 14) ? null : cursor.getString(offset + 14));
        entity.setCountryKey(cursor.isNull(offset + 15) ? null : cursor.getString(offset + 15));
        // Same decoding as in the constructor path. Any nonzero stored value sets the flag, so it
        // stays symmetric with bindValues, which writes only 1 or 0.
        entity.setIsRealNameLocked(cursor.getShort(offset + 16) != 0);
        entity.setIsBindQQ(cursor.getShort(offset + 17) != 0);
        entity.setIsBindWeibo(cursor.getShort(offset + 18) != 0);
        entity.setIsBindBaidu(cursor.getShort(offset + 19) != 0);
        entity.setIsBindWechat(cursor.getShort(offset + 20) != 0);
        entity.setBindWeChatName(cursor.isNull(offset + 21) ? null : cursor.getString(offset + 21));
        entity.setBindQQName(cursor.isNull(offset + 22) ? null : cursor.getString(offset + 22));
        entity.setBindBaiDuName(cursor.isNull(offset + 23) ? null : cursor.getString(offset + 23));
        entity.setBindSinaName(cursor.isNull(offset + 24) ? null : cursor.getString(offset + 24));
        entity.setLearningSummaryUrl(cursor.isNull(offset + 25) ? null : cursor.getString(offset + 25));
        entity.setRegisterTime(cursor.isNull(offset + 26) ? null : cursor.getString(offset + 26));
        entity.setWxStatus(cursor.getInt(offset + 27));
        entity.setIsBind(cursor.getShort(offset + 28) != 0);
        entity.setExpiredCouponNum(cursor.getInt(offset + 29));
        entity.setCouponUrl(cursor.isNull(offset + 30) ? null : cursor.getString(offset + 30));
        entity.setProtocolUrl(cursor.isNull(offset + 31) ? null : cursor.getString(offset + 31));
        entity.setOpenProtocolNum(cursor.getInt(offset + 32));
        entity.setNeedLearningSummary(cursor.getShort(offset + 33) != 0);
    }

    /**
     * The key is the text user_id and not the SQLite rowid, so the rowId from the insert is
     * ignored and the key already set on the entity is returned.
     */
    @Override
    protected final String updateKeyAfterInsert(User entity, long rowId) {
        return entity.getUser_id();
    }

    /**
     * Tells AbstractDao that User instances may be written back with update statements, not only
     * inserted or deleted.
     */
    @Override
    protected final boolean isEntityUpdateable() {
        return true;
    }

    /**
     * Builds and runs the CREATE TABLE statement. With ifNotExists true, the SQL starts "CREATE
     * TABLE IF NOT EXISTS \"USER\" (", so an existing table is left alone. With false, SQLite
     * raises an error if the table already exists.
     */
    public static void createTable(Database db, boolean ifNotExists) {
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // String columns are nullable TEXT. Boolean and int columns are INTEGER NOT NULL, which
        // matches readEntity reading them with no isNull check. The column order here fixes the
        // cursor positions used elsewhere.
        String sql = new StringBuilder().append("CREATE TABLE ").append(constraint).append("\"USER\" (").append("\"USER_ID\" TEXT PRIMARY KEY NOT NULL ").append(",\"SID\" TEXT").append(",\"SEX\" TEXT").append(",\"HEAD_IMAGE\" TEXT").append(",\"REAL_NAME\" TEXT").append(",\"USER_BIND_QQNAME\" TEXT").append(",\"USER_NAME\" TEXT").append(",\"BINDING_MOBILE\" TEXT").append(",\"BINDING_EMAIL\" TEXT").append(",\"ADDRESS\" TEXT").append(",\"MOBILE_NUMBER\" TEXT").append(",\"NICK_NAME\" TEXT").append(",\"QQ_NUMBER\" TEXT").append(",\"EMAIL\" TEXT").append(",\"COUNTRY_CODE\" TEXT").append(",\"COUNTRY_KEY\" TEXT").append(",\"IS_REAL_NAME_LOCKED\" INTEGER NOT NULL ").append(",\"IS_BIND_QQ\" INTEGER NOT NULL ").append(",\"IS_BIND_WEIBO\" INTEGER NOT NULL ").append(",\"IS_BIND_BAIDU\" INTEGER NOT NULL ").append(",\"IS_BIND_WECHAT\" INTEGER NOT NULL ").append(",\"BIND_WE_CHAT_NAME\" TEXT").append(",\"BIND_QQNAME\" TEXT").append(",\"BIND_BAI_DU_NAME\" TEXT").append(",\"BIND_SINA_NAME\" TEXT").append(",\"LEARNING_SUMMARY_URL\" TEXT").append(",\"REGISTER_TIME\" TEXT").append(",\"WX_STATUS\" INTEGER NOT NULL ").append(",\"IS_BIND\" INTEGER NOT NULL ").append(",\"EXPIRED_COUPON_NUM\" INTEGER NOT NULL ").append(",\"COUPON_URL\" TEXT").append(",\"PROTOCOL_URL\" TEXT").append(",\"OPEN_PROTOCOL_NUM\" INTEGER NOT NULL ").append(",\"NEED_LEARNING_SUMMARY\" INTEGER NOT NULL );").toString();
        // The cast to Object lets the instanceof check compile, because the static type Database
        // and SQLiteDatabase are unrelated types. A raw SQLiteDatabase goes through
        // NBSSQLiteInstrumentation.execSQL, and any other Database implementation runs the SQL
        // itself.
        if (!((Object) db instanceof SQLiteDatabase)) {
            db.execSQL(sql);
        } else {
            NBSSQLiteInstrumentation.execSQL((SQLiteDatabase) (Object) db, sql);
        }
    }

    /**
     * With ifExists false the SQL is "DROP TABLE \"USER\"", which makes SQLite raise an error when
     * the table is absent. With true, the drop of a missing table passes without error.
     */
    public static void dropTable(Database db, boolean ifExists) {
        String sql = new StringBuilder().append("DROP TABLE ").append(( ifExists? "IF EXISTS ": "")).append("\"USER\"").toString();
        if (!((Object) db instanceof SQLiteDatabase)) {
            db.execSQL(sql);
        } else {
            NBSSQLiteInstrumentation.execSQL((SQLiteDatabase) (Object) db, sql);
        }
    }

    /**
     * Fills an Android SQLiteStatement from the entity. Parameter n holds the column with Property
     * ordinal n - 1, because SQLite parameters are 1-based. The DatabaseStatement overload below
     * has to bind the same indices the same way.
     */
    @Override
    protected final void bindValues(SQLiteStatement stmt, User entity) {
        // Statements are reused across entities. Clearing first resets every parameter to NULL, so
        // a null field skipped below becomes SQL NULL instead of the value left over from the
        // previous entity.
        stmt.clearBindings();

        // A null user_id leaves parameter 1 NULL, and the NOT NULL primary key then rejects the
        // statement when it runs.
        String user_id = entity.getUser_id();
        if (user_id != null) {
            stmt.bindString(1, user_id);
        }

        String sid = entity.getSid();
        if (sid != null) {
            stmt.bindString(2, sid);
        }

        String sex = entity.getSex();
        if (sex != null) {
            stmt.bindString(3, sex);
        }

        String headImage = entity.getHeadImage();
        if (headImage != null) {
            stmt.bindString(4, headImage);
        }

        String real_name = entity.getReal_name();
        if (real_name != null) {
            stmt.bindString(5, real_name);
        }

        String user_bindQQName = entity.getUser_bindQQName();
        if (user_bindQQName != null) {
            stmt.bindString(6, user_bindQQName);
        }

        String user_name = entity.getUser_name();
        if (user_name != null) {
            stmt.bindString(7, user_name);
        }

        String binding_mobile = entity.getBinding_mobile();
        if (binding_mobile != null) {
            stmt.bindString(8, binding_mobile);
        }

        String binding_email = entity.getBinding_email();
        if (binding_email != null) {
            stmt.bindString(9, binding_email);
        }

        String address = entity.getAddress();
        if (address != null) {
            stmt.bindString(10, address);
        }

        String mobile_number = entity.getMobile_number();
        if (mobile_number != null) {
            stmt.bindString(11, mobile_number);
        }

        String nick_name = entity.getNick_name();
        if (nick_name != null) {
            stmt.bindString(12, nick_name);
        }

        String qq_number = entity.getQq_number();
        if (qq_number != null) {
            stmt.bindString(13, qq_number);
        }

        String email = entity.getEmail();
        if (email != null) {
            stmt.bindString(14, email);
        }

        String countryCode = entity.getCountryCode();
        if (countryCode != null) {
            stmt.bindString(15, countryCode);
        }

        String countryKey = entity.getCountryKey();
        if (countryKey != null) {
            stmt.bindString(16, countryKey);
        }
        // Booleans are bound as 1L or 0L, which readEntity turns back into true and false through
        // its != 0 test.
        stmt.bindLong(17, entity.getIsRealNameLocked() ? 1L : 0L);
        stmt.bindLong(18, entity.getIsBindQQ() ? 1L : 0L);
        stmt.bindLong(19, entity.getIsBindWeibo() ? 1L : 0L);
        stmt.bindLong(20, entity.getIsBindBaidu() ? 1L : 0L);
        stmt.bindLong(21, entity.getIsBindWechat() ? 1L : 0L);

        String bindWeChatName = entity.getBindWeChatName();
        if (bindWeChatName != null) {
            stmt.bindString(22, bindWeChatName);
        }

        String bindQQName = entity.getBindQQName();
        if (bindQQName != null) {
            stmt.bindString(23, bindQQName);
        }

        String bindBaiDuName = entity.getBindBaiDuName();
        if (bindBaiDuName != null) {
            stmt.bindString(24, bindBaiDuName);
        }

        String bindSinaName = entity.getBindSinaName();
        if (bindSinaName != null) {
            stmt.bindString(25, bindSinaName);
        }

        String learningSummaryUrl = entity.getLearningSummaryUrl();
        if (learningSummaryUrl != null) {
            stmt.bindString(26, learningSummaryUrl);
        }

        String registerTime = entity.getRegisterTime();
        if (registerTime != null) {
            stmt.bindString(27, registerTime);
        }
        // The int values widen to long for bindLong, so every int value is stored without loss.
        stmt.bindLong(28, entity.getWxStatus());
        stmt.bindLong(29, entity.getIsBind() ? 1L : 0L);
        stmt.bindLong(30, entity.getExpiredCouponNum());

        String couponUrl = entity.getCouponUrl();
        if (couponUrl != null) {
            stmt.bindString(31, couponUrl);
        }

        String protocolUrl = entity.getProtocolUrl();
        if (protocolUrl != null) {
            stmt.bindString(32, protocolUrl);
        }
        stmt.bindLong(33, entity.getOpenProtocolNum());
        // Parameter 34 is the last column. The bound count has to equal the 34 columns declared in
        // createTable, or the insert and update SQL built from the column list will not line up.
        stmt.bindLong(34, entity.getNeedLearningSummary() ? 1L: 0L);
    }

    /**
     * Same binding as the SQLiteStatement overload, written against the greenDAO DatabaseStatement
     * wrapper. Any change to an index or to the null handling has to be made in both methods.
     */
    @Override
    protected final void bindValues(DatabaseStatement stmt, User entity) {
        // Resets parameters to NULL for the same reason as the other overload. Null string fields
        // are skipped after this and so are stored as SQL NULL.
        stmt.clearBindings();

        String user_id = entity.getUser_id();
        if (user_id != null) {
            stmt.bindString(1, user_id);
        }

        String sid = entity.getSid();
        if (sid != null) {
            stmt.bindString(2, sid);
        }

        String sex = entity.getSex();
        if (sex != null) {
            stmt.bindString(3, sex);
        }

        String headImage = entity.getHeadImage();
        if (headImage != null) {
            stmt.bindString(4, headImage);
        }

        String real_name = entity.getReal_name();
        if (real_name != null) {
            stmt.bindString(5, real_name);
        }

        String user_bindQQName = entity.getUser_bindQQName();
        if (user_bindQQName != null) {
            stmt.bindString(6, user_bindQQName);
        }

        String user_name = entity.getUser_name();
        if (user_name != null) {
            stmt.bindString(7, user_name);
        }

        String binding_mobile = entity.getBinding_mobile();
        if (binding_mobile != null) {
            stmt.bindString(8, binding_mobile);
        }

        String binding_email = entity.getBinding_email();
        if (binding_email != null) {
            stmt.bindString(9, binding_email);
        }

        String address = entity.getAddress();
        if (address != null) {
            stmt.bindString(10, address);
        }

        String mobile_number = entity.getMobile_number();
        if (mobile_number != null) {
            stmt.bindString(11, mobile_number);
        }

        String nick_name = entity.getNick_name();
        if (nick_name != null) {
            stmt.bindString(12, nick_name);
        }

        String qq_number = entity.getQq_number();
        if (qq_number != null) {
            stmt.bindString(13, qq_number);
        }

        String email = entity.getEmail();
        if (email != null) {
            stmt.bindString(14, email);
        }

        String countryCode = entity.getCountryCode();
        if (countryCode != null) {
            stmt.bindString(15, countryCode);
        }

        String countryKey = entity.getCountryKey();
        if (countryKey != null) {
            stmt.bindString(16, countryKey);
        }
        // Boolean flags at parameters 17 to 21 are always bound, as 1L or 0L, since their columns
        // are NOT NULL and Java booleans cannot be null.
        stmt.bindLong(17, entity.getIsRealNameLocked() ? 1L: 0L);
        stmt.bindLong(18, entity.getIsBindQQ() ? 1L: 0L);
        stmt.bindLong(19, entity.getIsBindWeibo() ? 1L: 0L);
        stmt.bindLong(20, entity.getIsBindBaidu() ? 1L: 0L);
        stmt.bindLong(21, entity.getIsBindWechat() ? 1L: 0L);

        String bindWeChatName = entity.getBindWeChatName();
        if (bindWeChatName != null) {
            stmt.bindString(22, bindWeChatName);
        }

        String bindQQName = entity.getBindQQName();
        if (bindQQName != null) {
            stmt.bindString(23, bindQQName);
        }

        String bindBaiDuName = entity.getBindBaiDuName();
        if (bindBaiDuName != null) {
            stmt.bindString(24, bindBaiDuName);
        }

        String bindSinaName = entity.getBindSinaName();
        if (bindSinaName != null) {
            stmt.bindString(25, bindSinaName);
        }

        String learningSummaryUrl = entity.getLearningSummaryUrl();
        if (learningSummaryUrl != null) {
            stmt.bindString(26, learningSummaryUrl);
        }

        String registerTime = entity.getRegisterTime();
        if (registerTime != null) {
            stmt.bindString(27, registerTime);
        }
        // The wxStatus, expiredCouponNum and openProtocolNum values bind unconditionally because
        // primitive ints are never null. A stored 0 therefore reads back as 0 and cannot be told
        // apart from an unset value.
        stmt.bindLong(28, entity.getWxStatus());
        stmt.bindLong(29, entity.getIsBind() ? 1L: 0L);
        stmt.bindLong(30, entity.getExpiredCouponNum());

        String couponUrl = entity.getCouponUrl();
        if (couponUrl != null) {
            stmt.bindString(31, couponUrl);
        }

        String protocolUrl = entity.getProtocolUrl();
        if (protocolUrl != null) {
            stmt.bindString(32, protocolUrl);
        }
        stmt.bindLong(33, entity.getOpenProtocolNum());
        // Binds the final column at index 34, matching ordinal 33 and the last cursor position
        // read by readEntity.
        stmt.bindLong(34, entity.getNeedLearningSummary() ? 1L: 0L);
    }
}
