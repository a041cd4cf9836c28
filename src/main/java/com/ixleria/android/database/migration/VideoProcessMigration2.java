/*
 * Adds three columns, APPID, USERIP and DEV, each defaulting to '', to VIDEO_PROCESS when version
 * is 14 or more.
 */
package com.ixleria.android.database.migration;

import android.database.sqlite.SQLiteDatabase;

import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSSQLiteInstrumentation;

import org.greenrobot.greendao.database.Database;

@NBSInstrumented
public class VideoProcessMigration2 implements Migration {

    @Override
    public void migrate(Database db, int version) {
        // Each ALTER runs separately, and SQLite rejects adding a column that already exists, so a
        // repeat run fails at the first statement.
        if (version >= 14) {
            // SQLiteDatabase instances are routed through NBSSQLiteInstrumentation.execSQL; other
            // Database implementations run the statement directly.
            if (!((Object) db instanceof SQLiteDatabase)) {
                db.execSQL("ALTER TABLE VIDEO_PROCESS ADD APPID default ''");
            }else{
                NBSSQLiteInstrumentation.execSQL((SQLiteDatabase) (Object) db, "ALTER TABLE VIDEO_PROCESS ADD APPID default ''");
            }
            if (!((Object) db instanceof SQLiteDatabase)) {
                db.execSQL("ALTER TABLE VIDEO_PROCESS ADD USERIP default ''");
            }else{
                NBSSQLiteInstrumentation.execSQL((SQLiteDatabase) (Object) db, "ALTER TABLE VIDEO_PROCESS ADD USERIP default ''");
            }
            if (!((Object) db instanceof SQLiteDatabase)) {
                db.execSQL("ALTER TABLE VIDEO_PROCESS ADD DEV default ''");
            }else{
                NBSSQLiteInstrumentation.execSQL((SQLiteDatabase) (Object) db, "ALTER TABLE VIDEO_PROCESS ADD DEV default ''");
            }

        }
    }
}
