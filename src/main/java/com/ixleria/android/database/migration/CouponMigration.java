/*
 * Adds columns to three tables under separate old-version gates: the USER coupon fields from
 * version 14, CGBJNODE.ACTUAL_END_TIME from 18 and LIVE_BEAN.ACTUAL_END_TIME from 24. The gates
 * are independent, so a database at version 20 gets the USER and CGBJNODE columns but not the
 * LIVE_BEAN one.
 */
package com.ixleria.android.database.migration;

import android.database.sqlite.SQLiteDatabase;

import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSSQLiteInstrumentation;

/**
 * 添加字段USER    EXPIRED_COUPON_NUM、COUPON_URL
 * CGBJNode   ACTUAL_END_TIME int
 * LIVE_BEAN  ACTUAL_END_TIME int
 */
@NBSInstrumented
public class CouponMigration implements Migration {
    @Override
    public void migrate(org.greenrobot.greendao.database.Database db, int oldVersion) {
        if (oldVersion >= 14) {
            // Each add uses the same instanceof switch: an android SQLiteDatabase goes through
            // NBSSQLiteInstrumentation, and any other Database calls execSQL directly.
            if(!((Object) db instanceof SQLiteDatabase)) {
                db.execSQL("ALTER TABLE USER ADD COUPON_URL default ''");
            } else {
                NBSSQLiteInstrumentation.execSQL((SQLiteDatabase) (Object) db, "ALTER TABLE USER ADD COUPON_URL default ''");
            }

            if(!((Object) db instanceof SQLiteDatabase)) {
                // SQLite rejects adding a column name that already exists, so running this twice
                // on one database throws.
                db.execSQL("ALTER TABLE USER ADD  EXPIRED_COUPON_NUM INTEGER default '0'");
            } else {
                NBSSQLiteInstrumentation.execSQL((SQLiteDatabase) (Object) db, "ALTER TABLE USER ADD  EXPIRED_COUPON_NUM INTEGER default '0'");
            }
        }

        if (oldVersion >= 18) {
            if(!((Object) db instanceof SQLiteDatabase)) {
                db.execSQL("ALTER TABLE CGBJNODE ADD ACTUAL_END_TIME INTEGER default '0'");
            } else {
                NBSSQLiteInstrumentation.execSQL((SQLiteDatabase) (Object) db, "ALTER TABLE CGBJNODE ADD ACTUAL_END_TIME INTEGER default '0'");
            }
        }

        if (oldVersion >= 24) {
            if(!((Object) db instanceof SQLiteDatabase)) {
                db.execSQL("ALTER TABLE LIVE_BEAN ADD ACTUAL_END_TIME INTEGER default '0'");
            } else {
                NBSSQLiteInstrumentation.execSQL((SQLiteDatabase) (Object) db, "ALTER TABLE LIVE_BEAN ADD ACTUAL_END_TIME INTEGER default '0'");
            }
        }
    }
}
