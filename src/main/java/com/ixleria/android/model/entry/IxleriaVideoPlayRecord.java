/*
 * Holds one local playback record, a row keyed by sid with cu_id, account id and record id, and
 * saves, deletes and looks up rows by sid through its own greenDAO DAO. Only the constructor
 * taking sid fetches that DAO from AppDatabaseHelper's session. Records built with the other
 * constructors have no DAO, so insert, del and getAllRecords need an instance created with sid.
 */
package com.ixleria.android.model.entry;

import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;

import com.ixleria.android.database.AppDatabaseHelper;
import com.ixleria.android.greendao.IxleriaVideoPlayRecordDao;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSSQLiteInstrumentation;

import java.util.List;

/**
 * 本地播放记录表
 */
@NBSInstrumented
public class IxleriaVideoPlayRecord {


    private Long id;
    /**
     * sid
     */
    private String sid;
    /**
     * cu_id
     */
    private long cu_id;
    /**
     * 账户id
     */
    private String account_id;
    /**
     * 记录ID
     */
    private String recordId;

    /**
     * Not set by the full or the empty constructor, so instances built by them hold a null DAO.
     */
    private IxleriaVideoPlayRecordDao recordDao;

    public IxleriaVideoPlayRecord(Long id, String sid, long cu_id, String account_id, String recordId) {
        this.id = id;
        this.sid = sid;
        this.cu_id = cu_id;
        this.account_id = account_id;
        this.recordId = recordId;
    }

    public IxleriaVideoPlayRecord() {
    }

    public IxleriaVideoPlayRecord(String sid) {
        this.sid = sid;
        recordDao = AppDatabaseHelper.getDaoSession().getIxleriaVideoPlayRecordDao();
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getSid() {
        return sid;
    }

    public void setSid(String sid) {
        this.sid = sid;
    }

    public long getCu_id() {
        return cu_id;
    }

    public void setCu_id(long cu_id) {
        this.cu_id = cu_id;
    }

    public String getAccount_id() {
        return account_id;
    }

    public void setAccount_id(String account_id) {
        this.account_id = account_id;
    }

    public String getRecordId() {
        return recordId;
    }

    public void setRecordId(String recordId) {
        this.recordId = recordId;
    }

    public void insert() {
        try {
            // greenDAO's save inserts when id is null and updates otherwise. A SQLiteException is
            // caught and dropped, so the caller gets no sign of failure.
            recordDao.save(this);
        } catch (SQLiteException e) {
        }

    }

    public void del() {
        // Deletes every row with this sid, not only this record's id. Single quotes are doubled
        // inside the literal, so a sid of a'b becomes 'a''b'; a null sid becomes the text null
        // through String.valueOf.
        org.greenrobot.greendao.database.Database db = recordDao.getDatabase();
        // 单引号转义，避免 sid 破坏 SQL 语句
        String sql = "delete from IXLERIA_VIDEO_PLAY_RECORD where SID= '"
                + String.valueOf(sid).replace("'", "''") + "'";
        // An Android SQLiteDatabase goes through the instrumentation helper; any other Database
        // runs execSQL directly.
        if (!((Object) db instanceof SQLiteDatabase)) {
            db.execSQL(sql);
        } else {
            NBSSQLiteInstrumentation.execSQL((SQLiteDatabase) (Object) db, sql);
        }
    }

    public List<IxleriaVideoPlayRecord> getAllRecords() {
        // Returns every row sharing this sid, or an empty list when none match.
        return recordDao.queryBuilder().where(IxleriaVideoPlayRecordDao.Properties.Sid.eq(sid))
                .list();
    }
}
