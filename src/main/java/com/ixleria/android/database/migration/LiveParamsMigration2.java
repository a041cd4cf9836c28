/*
 * Creates the live params table on every call, ignoring version; with false it is a plain CREATE
 * TABLE.
 */
package com.ixleria.android.database.migration;

import com.ixleria.android.greendao.LiveParamsDao;

import org.greenrobot.greendao.database.Database;

public class LiveParamsMigration2 implements Migration {

	@Override
	public void migrate(Database db, int version) {

		LiveParamsDao.createTable(db, false);

	}
}
