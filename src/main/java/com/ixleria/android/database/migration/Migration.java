/*
 * One schema step run by AppDatabaseHelper.onUpgrade, given the version the upgrade started from.
 */
package com.ixleria.android.database.migration;

import org.greenrobot.greendao.database.Database;

public interface Migration {
    void migrate(Database db, int oldVersion);
}
