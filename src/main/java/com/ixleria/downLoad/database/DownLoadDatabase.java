/*
 * Opens the SQLite database holding download records at schema version 6, creating the schema
 * through SqliteDownLoadStore when the database is first created. On upgrade it replays each
 * version step from the installed version plus one up to the new one, and each step adds columns
 * to ixleria_knowledge_table with ALTER TABLE. getInstance caches one helper built from the
 * application context.
 */
package com.ixleria.downLoad.database;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSSQLiteInstrumentation;

@NBSInstrumented
public class DownLoadDatabase extends SQLiteOpenHelper {

    private static DownLoadDatabase instance = null;

    /**
     * Later calls return the cached helper regardless of the context passed.
     */
    public static DownLoadDatabase getInstance(Context context) {
        if (instance == null) {
            instance = new DownLoadDatabase(context.getApplicationContext());
        }
        return instance;
    }

    public DownLoadDatabase(Context context) {
        // SQLiteOpenHelper calls onUpgrade when it opens a database file stored at an older
        // version than 6, and applyUpgrade has steps for 2 through 6.
        super(context, "ixleria_download.db", null, 6);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // Runs only for a new database, so it must build the full current schema; the ALTER steps
        // below are not replayed after it.
        createTables(db);
    }

    void createTables(SQLiteDatabase db) {
        SqliteDownLoadStore.createTable(db);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int flag) {
        // flag is the new version. Each intermediate step runs once and in order; upgrading from 3
        // to 6 applies steps 4, 5 and 6, adding is_auto_pause, download_url, finish_download_time
        // and obj.
        for (int i = oldVersion + 1; i <= flag; i++) {
            applyUpgrade(db, i);
        }
    }

    private void applyUpgrade(SQLiteDatabase db, int flag) {
        // Each case adds the columns introduced in that version; the default branch covers 1 and
        // any value above 6, and changes nothing.
        switch (flag) {
            case 2:
                // db is declared SQLiteDatabase, so for any non-null db this test fails and every
                // statement runs through NBSSQLiteInstrumentation.execSQL rather than the plain
                // execSQL branch.
                if (!(db instanceof SQLiteDatabase)) {
                    db.execSQL("ALTER TABLE ixleria_knowledge_table ADD video_expires_time default '0'");
                } else {
                    NBSSQLiteInstrumentation.execSQL((SQLiteDatabase)db, "ALTER TABLE ixleria_knowledge_table ADD video_expires_time default '0'");
                }

                if (!(db instanceof SQLiteDatabase)) {
                    db.execSQL("ALTER TABLE ixleria_knowledge_table ADD video_request_time default '0'");
                } else {
                    NBSSQLiteInstrumentation.execSQL((SQLiteDatabase)db, "ALTER TABLE ixleria_knowledge_table ADD video_request_time default '0'");
                }

                if (!(db instanceof SQLiteDatabase)) {
                    // Columns are added without a declared type, which SQLite accepts; existing
                    // rows take the listed default.
                    db.execSQL("ALTER TABLE ixleria_knowledge_table ADD download_product_type default '-1'");
                } else {
                    NBSSQLiteInstrumentation.execSQL((SQLiteDatabase)db, "ALTER TABLE ixleria_knowledge_table ADD download_product_type default '-1'");
                }

                if (!(db instanceof SQLiteDatabase)) {
                    db.execSQL("ALTER TABLE ixleria_knowledge_table ADD video_id default '-1'");
                } else {
                    NBSSQLiteInstrumentation.execSQL((SQLiteDatabase)db, "ALTER TABLE ixleria_knowledge_table ADD video_id default '-1'");
                }

                if (!(db instanceof SQLiteDatabase)) {
                    db.execSQL("ALTER TABLE ixleria_knowledge_table ADD m3u8_version default '-1'");
                } else {
                    NBSSQLiteInstrumentation.execSQL((SQLiteDatabase)db, "ALTER TABLE ixleria_knowledge_table ADD m3u8_version default '-1'");
                }
                break;
            // Version 3 adds five columns; isXuanXiuKe gets a numeric 0 default, while the others
            // here use quoted text defaults.
            case 3:
                if (!(db instanceof SQLiteDatabase)) {
                    db.execSQL("ALTER TABLE ixleria_knowledge_table ADD video_size default '0'");
                } else {
                    NBSSQLiteInstrumentation.execSQL((SQLiteDatabase)db, "ALTER TABLE ixleria_knowledge_table ADD video_size default '0'");
                }

                if (!(db instanceof SQLiteDatabase)) {
                    db.execSQL("ALTER TABLE ixleria_knowledge_table ADD learningSubjectId default '0'");
                } else {
                    NBSSQLiteInstrumentation.execSQL((SQLiteDatabase)db, "ALTER TABLE ixleria_knowledge_table ADD learningSubjectId default '0'");
                }

                if (!(db instanceof SQLiteDatabase)) {
                    db.execSQL("ALTER TABLE ixleria_knowledge_table ADD spare_id default ''");
                } else {
                    NBSSQLiteInstrumentation.execSQL((SQLiteDatabase)db, "ALTER TABLE ixleria_knowledge_table ADD spare_id default ''");
                }

                if (!(db instanceof SQLiteDatabase)) {
                    db.execSQL("ALTER TABLE ixleria_knowledge_table ADD isXuanXiuKe default 0");
                } else {
                    NBSSQLiteInstrumentation.execSQL((SQLiteDatabase)db, "ALTER TABLE ixleria_knowledge_table ADD isXuanXiuKe default 0");
                }

                if (!(db instanceof SQLiteDatabase)) {
                    db.execSQL("ALTER TABLE ixleria_knowledge_table ADD start_download_time default '0'");
                } else {
                    NBSSQLiteInstrumentation.execSQL((SQLiteDatabase)db, "ALTER TABLE ixleria_knowledge_table ADD start_download_time default '0'");
                }
                break;
            // Version 4 adds one column, is_auto_pause, defaulting to the text '0'.
            case 4:
                if (!(db instanceof SQLiteDatabase)) {
                    db.execSQL("ALTER TABLE ixleria_knowledge_table ADD is_auto_pause default '0'");
                } else {
                    NBSSQLiteInstrumentation.execSQL((SQLiteDatabase)db, "ALTER TABLE ixleria_knowledge_table ADD is_auto_pause default '0'");
                }
                break;
            // Version 5 adds download_url with an empty text default.
            case 5:
                if (!(db instanceof SQLiteDatabase)) {
                    db.execSQL("ALTER TABLE ixleria_knowledge_table ADD download_url default ''");
                } else {
                    NBSSQLiteInstrumentation.execSQL((SQLiteDatabase)db, "ALTER TABLE ixleria_knowledge_table ADD download_url default ''");
                }
                break;
            // Version 6 adds two columns; obj is declared BLOB with no default, so existing rows
            // hold NULL there.
            case 6:
                if (!(db instanceof SQLiteDatabase)) {
                    db.execSQL("ALTER TABLE ixleria_knowledge_table ADD finish_download_time default '0'");
                } else {
                    NBSSQLiteInstrumentation.execSQL((SQLiteDatabase)db, "ALTER TABLE ixleria_knowledge_table ADD finish_download_time default '0'");
                }
                if (!(db instanceof SQLiteDatabase)) {
                    db.execSQL("ALTER TABLE ixleria_knowledge_table ADD obj BLOB");
                } else {
                    NBSSQLiteInstrumentation.execSQL((SQLiteDatabase)db, "ALTER TABLE ixleria_knowledge_table ADD obj BLOB");
                }
                break;
            default:
                break;
        }
    }
}
