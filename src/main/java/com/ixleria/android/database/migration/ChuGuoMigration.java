/*
 * Creates the JSON content table, adds columns to CHU_GUO_MODULE, CHU_GUO_NODE and STUDY_RECORD
 * depending on version, then creates the path process table.
 */
package com.ixleria.android.database.migration;

import android.database.sqlite.SQLiteDatabase;

import com.ixleria.android.greendao.ChuGuoPathProcessDao;
import com.ixleria.android.greendao.JsonContentDao;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSSQLiteInstrumentation;

import org.greenrobot.greendao.database.Database;

@NBSInstrumented
public class ChuGuoMigration implements Migration {

    @Override
    public void migrate(Database db, int version) {

        // With false, greenDAO issues a plain CREATE TABLE without IF NOT EXISTS, so this fails if
        // the table already exists.
        JsonContentDao.createTable(db, false);

        // Thresholds are inclusive: version 14 gets the first two columns, and version 17 also
        // gets STATUS.
        if (version >= 14) {
            // SQLiteDatabase instances go through NBSSQLiteInstrumentation.execSQL and any other
            // Database runs the statement itself; the Object cast lets the instanceof check
            // compile.
            if (!((Object) db instanceof SQLiteDatabase)) {
                db.execSQL("ALTER TABLE CHU_GUO_MODULE ADD MOCK_EXAM default '0'");
            }else{
                NBSSQLiteInstrumentation.execSQL((SQLiteDatabase) (Object) db, "ALTER TABLE CHU_GUO_MODULE ADD MOCK_EXAM default '0'");
            }

            if (!((Object) db instanceof SQLiteDatabase)) {
                db.execSQL("ALTER TABLE CHU_GUO_NODE ADD CATALOG_PROCESS default ''");
            }else{
                NBSSQLiteInstrumentation.execSQL((SQLiteDatabase) (Object) db, "ALTER TABLE CHU_GUO_NODE ADD CATALOG_PROCESS default ''");
            }
        }

        if (version >= 17) {
            if (!((Object) db instanceof SQLiteDatabase)) {
                db.execSQL("ALTER TABLE STUDY_RECORD ADD STATUS default '0' ");
            }else{
                NBSSQLiteInstrumentation.execSQL((SQLiteDatabase) (Object) db, "ALTER TABLE STUDY_RECORD ADD STATUS default '0' ");
            }
        }


        ChuGuoPathProcessDao.createTable(db, false);
    }
}
