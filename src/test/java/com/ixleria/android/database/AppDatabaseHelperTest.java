package com.ixleria.android.database;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.ixleria.android.AppTest;
import com.ixleria.android.BaseApplication;
import com.ixleria.android.greendao.DaoMaster;
import com.ixleria.android.greendao.DailyLearnCourseDao;
import com.ixleria.android.greendao.DailyLearnStatusDao;
import com.ixleria.android.greendao.RecordScreenShotFileDao;
import com.ixleria.android.greendao.RecordScreenShotFolderDao;
import com.ixleria.android.model.User;
import com.ixleria.android.utils.AppPreferences;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.StandardDatabase;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The app's database "ixleria" as the start opens it, its migrations, and the user kept in it. */
@RunWith(RobolectricTestRunner.class)
public class AppDatabaseHelperTest {

    /**
     * Each database name given to a helper becomes a file of this application, so every test works
     * on its own file.
     */
    private final Context app = RuntimeEnvironment.getApplication();

    @Test
    public void startCreatesTheDatabaseWithEveryRegisteredTable() {
        Database db = BaseApplication.getDaoSession().getDatabase();
        // SQLiteOpenHelper stores the version in user_version, so a match means the database
        // stands at the current schema.
        assertEquals(DaoMaster.SCHEMA_VERSION, intQuery(db, "PRAGMA user_version"));
        for (AbstractDao<?, ?> dao : BaseApplication.getDaoSession().getAllDaos()) {
            // The table name is the assertion message, so a failure names the missing table; a
            // count of 1 means exactly one table by that name.
            assertEquals(dao.getTablename(), 1, intQuery(db, "SELECT count(*) FROM sqlite_master WHERE type='table' AND name=?", dao.getTablename()));
        }
    }

    @Test
    public void upgradeFrom477RunsTheStepsAndKeepsTheRows() {
        oldDatabase("old477.db", 477, true);
        // getWritableDb opens the file, and that is where SQLiteOpenHelper runs the upgrade from
        // 477.
        Database db = new AppDatabaseHelper(app, "old477.db").getWritableDb();
        assertEquals(1, intQuery(db, "SELECT count(*) FROM sqlite_master WHERE name=?", DailyLearnCourseDao.TABLENAME));
        assertEquals(1, intQuery(db, "SELECT count(*) FROM sqlite_master WHERE name=?", RecordScreenShotFileDao.TABLENAME));
        // The user inserted at version 477 is still there, so the steps changed the file without
        // wiping its rows.
        assertEquals("kept", new DaoMaster(db).newSession().getUserDao().load("u1").getUser_name());
    }

    @Test
    public void failedStepDropsAndRecreatesAllTables() {
        // the screenshot tables exist already, so step 478 (CREATE TABLE without IF NOT EXISTS) fails
        oldDatabase("broken.db", 477, false);
        Database db = new AppDatabaseHelper(app, "broken.db").getWritableDb();
        // Zero users shows that every table was dropped and created again, and the status table,
        // dropped in the old file, exists again.
        assertEquals(0, new DaoMaster(db).newSession().getUserDao().count());
        assertEquals(1, intQuery(db, "SELECT count(*) FROM sqlite_master WHERE name=?", DailyLearnStatusDao.TABLENAME));
    }

    @Test
    public void userSavedAtLoginIsReadBackByANewSession() {
        AppTest.login();
        // A second helper on the same name as the one used at app start, so the read comes from
        // the file and not from the app's session.
        Database db = new AppDatabaseHelper(app, "ixleria").getWritableDb();
        // unique() expects the single row that login wrote; greenDAO throws if the query matches
        // more than one row.
        User user = new DaoMaster(db).newSession().getUserDao().queryBuilder().unique();
        assertEquals("learner", user.getUser_name());
        assertEquals(AppPreferences.getSid(), user.getSid());
    }

    /** A database at an older version: today's tables less those the later steps add, with one user. */
    private void oldDatabase(String name, int version, final boolean withoutLaterTables) {
        // onCreate runs because the file is new: it builds today's tables, then removes some of
        // them to imitate the older layout.
        SQLiteDatabase raw = new SQLiteOpenHelper(app, name, null, version) {
            public void onCreate(SQLiteDatabase sqlite) {
                Database db = new StandardDatabase(sqlite);
                // false asks for CREATE TABLE without IF NOT EXISTS, which an empty file accepts.
                DaoMaster.createAllTables(db, false);
                if (withoutLaterTables) {
                    for (String t : new String[]{RecordScreenShotFileDao.TABLENAME, RecordScreenShotFolderDao.TABLENAME,
                            DailyLearnStatusDao.TABLENAME, DailyLearnCourseDao.TABLENAME}) {
                        db.execSQL("DROP TABLE \"" + t + "\"");
                    }
                } else {
                    // Only the status table goes, so the screenshot tables remain for the failing
                    // step.
                    db.execSQL("DROP TABLE \"" + DailyLearnStatusDao.TABLENAME + "\"");
                }
            }

            // Left empty, because this helper only ever opens the file at the version it created
            // it with.
            public void onUpgrade(SQLiteDatabase db, int o, int n) {
            }
        }.getWritableDatabase();
        User user = new User();
        user.setUser_id("u1");
        user.setUser_name("kept");
        new DaoMaster(new StandardDatabase(raw)).newSession().getUserDao().insert(user);
        // Closed so that the helper under test opens the file fresh.
        raw.close();
    }

    private static int intQuery(Database db, String sql, String... args) {
        try (Cursor c = db.rawQuery(sql, args)) {
            // moveToFirst's result is not checked, so each query passed in must return at least
            // one row.
            c.moveToFirst();
            return c.getInt(0);
        }
    }
}
