/*
 * Opens the greenDAO database file "ixleria", keeps one static DaoSession for the whole process,
 * and upgrades the schema version by version through MigrationRegistry. init must run before
 * getDaoSession, which otherwise returns null. Opening the writable database is what triggers
 * onUpgrade when the stored version is lower. This onUpgrade replaces DevOpenHelper's default,
 * which drops every table.
 */
package com.ixleria.android.database;

import android.content.Context;
import android.os.Process;

import com.ixleria.android.BaseApplication;
import com.ixleria.android.database.migration.Migration;
import com.ixleria.android.database.migration.MigrationRegistry;
import com.ixleria.android.greendao.DaoMaster;
import com.ixleria.android.greendao.DaoSession;
import com.ixleria.android.utils.FileUtils;
import com.ixleria.android.utils.download.CrashReporter;

import org.greenrobot.greendao.database.Database;

public class AppDatabaseHelper extends DaoMaster.DevOpenHelper {

    public AppDatabaseHelper(Context context, String name) {
        super(context, name);
    }

    private static DaoSession database;

    public static void init(Context ctx) {

        Database db =
                new AppDatabaseHelper(ctx, "ixleria").getWritableDb();
        database = new DaoMaster(db).newSession();
    }

    public static DaoSession getDaoSession() {
        return database;
    }

    /**
     * 数据库更新
     */
    @Override
    public void onUpgrade(Database db, int oldVersion, int newVersion) {
        final MigrationRegistry registry = MigrationRegistry.getInstance();
        // Visits every version after oldVersion up to newVersion. For example, 20 to 24 runs the
        // entries keyed 21, 22, 23 and 24. Versions with no entry, such as 25 to 420, are skipped.
        for (int i = oldVersion + 1; i <= newVersion; i++) {
            try {
                final Migration migration = registry.getMigrations().get(i);
                if (migration != null) {
                    // Each step gets the original oldVersion, not i, so the oldVersion >= 14
                    // checks inside migrations compare against the version the upgrade started
                    // from.
                    migration.migrate(db, oldVersion);
                }
            } catch (Exception e) {
                e.printStackTrace();
                CrashReporter.reportRequestError(new Exception("oldVersion ------> " + oldVersion, e));
                // 升级失败时重建所有表
                try {
                    // On a failed step all tables are dropped and recreated empty and app files
                    // are deleted. The break then stops later migrations from running on the fresh
                    // schema. If the rebuild fails too, the process is killed.
                    DaoMaster.dropAllTables(db, true);
                    DaoMaster.createAllTables(db, false);
                    FileUtils.deleteFiles(BaseApplication.getBaseApplication());
                } catch (Exception ex) {
                    CrashReporter.reportRequestError(new Exception("oldVersion ------> inner exception --->  " + oldVersion, ex));
                    BaseApplication.toast("升级出现问题，请卸载后重装");
                    Process.killProcess(Process.myPid());
                }
                break;
            }
        }
    }
}
