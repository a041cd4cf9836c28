/*
 * Adds PRODUCT_ID and ORDER_NO to PRODUCT_LIST when version is 19 or more, and does nothing below
 * that.
 */
package com.ixleria.android.database.migration;

import android.database.sqlite.SQLiteDatabase;

import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSSQLiteInstrumentation;

import org.greenrobot.greendao.database.Database;

@NBSInstrumented
public class ProductListMigration2 implements Migration {

    @Override
    public void migrate(Database sq, int version) {
        // The columns have no declared type, which SQLite accepts, and existing rows take the
        // defaults '0' and ''. SQLiteDatabase instances go through
        // NBSSQLiteInstrumentation.execSQL.
        if (version >= 19) {
            if (!((Object) sq instanceof SQLiteDatabase)) {
                sq.execSQL("ALTER TABLE PRODUCT_LIST ADD PRODUCT_ID default '0'");
            }else{
                NBSSQLiteInstrumentation.execSQL((SQLiteDatabase) (Object) sq, "ALTER TABLE PRODUCT_LIST ADD PRODUCT_ID default '0'");
            }
            if (!((Object) sq instanceof SQLiteDatabase)) {
                sq.execSQL("ALTER TABLE PRODUCT_LIST ADD ORDER_NO default ''");
            }else{
                NBSSQLiteInstrumentation.execSQL((SQLiteDatabase) (Object) sq, "ALTER TABLE PRODUCT_LIST ADD ORDER_NO default ''");
            }

    }

    }
}
