/*
 * Wraps one greenDAO session over the SQLite database named klivedownload and offers inserts,
 * updates, deletes and queries on download entity rows, with every query filtered by owner id. The
 * singleton opens the database once, from the context of the first getInstance call. If that
 * context is null or opening fails, the DAO and database stay null and every method returns early
 * with null, nothing, or an empty list. Each DAO call swallows its exceptions, so a failed write
 * is silent and a failed query reads as null; querySummaries alone uses raw SQL on the database
 * handle to aggregate rows per product.
 */
package com.ixleria.klivedownloadlib;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.ixleria.klivedownloadlib.entity.LiveDownloadEntity;
import com.ixleria.klivedownloadlib.entity.LiveDownloadProduct;
import com.ixleria.klivedownloadlib.greendao.DaoMaster;
import com.ixleria.klivedownloadlib.greendao.KLiveDownloadEntityDao;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSSQLiteInstrumentation;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.greendao.query.WhereCondition;

@NBSInstrumented
public class DownloadDbManager {

    /**
     * volatile so the double-checked locking in getInstance never hands out a partly built
     * instance.
     */
    private volatile static DownloadDbManager instance = null;

    private KLiveDownloadEntityDao entityDao;

    private SQLiteDatabase database;


    private DownloadDbManager(Context context) {
        initDatabase(context);
    }

    /**
     * Only the first call's context is used; contexts passed later are ignored.
     */
    public static DownloadDbManager getInstance(Context context) {
        if (null == instance) {
            synchronized (DownloadDbManager.class) {
                if (null == instance) {
                    instance = new DownloadDbManager(context);
                }
            }
        }

        return instance;
    }

    private void initDatabase(Context context) {
        if (context == null) {
            return;
        }
        try {
            DaoMaster.DevOpenHelper helper = new DaoMaster.DevOpenHelper(context, "klivedownload", null);
            SQLiteDatabase db = helper.getWritableDatabase();
            this.database = db;
            this.entityDao = (new DaoMaster(db)).newSession().getKLiveDownloadEntityDao();
        } catch (Exception e) { }
    }


    void insert(LiveDownloadEntity entity) {
        if (entityDao == null) {
            return;
        }
        try{
            entityDao.insert(entity);
        }catch(Exception e){ }
    }


    void update(LiveDownloadEntity entity) {
        if (entityDao == null) {
            return;
        }
        try{
            entityDao.update(entity);
        }catch(Exception e){ }
    }


    /**
     * Matches downId and ownerId together; returns null when no row matches, when unique() throws
     * because more than one row matches, or on any other query error.
     */
    LiveDownloadEntity findEntity(String downId, String ownerId) {
        if (entityDao == null) {
            return null;
        }
        try {
            return entityDao.queryBuilder()
                    .where(KLiveDownloadEntityDao.Properties.DownId.eq(downId), new WhereCondition[0])
                    .where(KLiveDownloadEntityDao.Properties.OwnerId.eq(ownerId), new WhereCondition[0])
                    .build().unique();
        } catch (Exception e) { }
        return  null;
    }

    /**
     * Rows of the owner with DownStatus from 0 to 5 inclusive; null rather than an empty list when
     * the DAO is missing or the query fails.
     */
    List<LiveDownloadEntity> findTasksByOwner(String ownerId){
        if (entityDao == null) {
            return null;
        }
        try {
            return entityDao.queryBuilder()
                    .where(KLiveDownloadEntityDao.Properties.OwnerId.eq(ownerId), new WhereCondition[0])
                    .where(KLiveDownloadEntityDao.Properties.DownStatus.between(0 , 5), new WhereCondition[0])
                    .build().list();
        } catch (Exception e) { }
        return null;
    }


    void delete(LiveDownloadEntity entity) {
        if (entityDao == null) {
            return;
        }
        try {
            entityDao.delete(entity);
        } catch (Exception e) { }
    }

    /**
     * Returns an empty list, not null, when the database is missing; on a failure mid-read, rows
     * already read stay in the list.
     */
    List<LiveDownloadProduct> querySummaries(String ownerId) {
        final List<LiveDownloadProduct> summaries = new ArrayList<>();
        if(database== null) {
            return summaries;
        }

        // Only status 5 rows of this owner are counted, one summary per product.
        // FINISH_DOWN_LOAD_TIME is the newest of each group. COURSE_TYPE is a bare column in a
        // grouped query, so SQLite takes it from the row holding that newest time.
        String finishSql = "select count(*) DOWNLOADED_COUNT,sum(FINISHED_SIZE) FINISHED_SIZE ," +
                "max(FINISH_DOWN_LOAD_TIME) FINISH_DOWN_LOAD_TIME,USER_PRODUCT_ID,COURSE_TYPE from KLIVE_DOWNLOAD_ENTITY" +
                " where DOWN_STATUS =5 and OWNER_ID=?" +
                " group by USER_PRODUCT_ID ORDER BY max(FINISH_DOWN_LOAD_TIME) DESC";


        Cursor cursor = null;
        try {
            // The read runs inside a transaction that is marked successful only if every row was
            // read; endTransaction and the cursor close run in finally either way.
            database.beginTransaction();
            // ownerId is bound to the ? placeholder in the query.
            cursor = NBSSQLiteInstrumentation.rawQuery(database, finishSql, new String[]{ownerId});
            while(cursor.moveToNext()) {

                LiveDownloadProduct summary = new LiveDownloadProduct();
                summary.userProductId =cursor.getLong(cursor.getColumnIndex("USER_PRODUCT_ID"));
                summary.courseType = cursor.getInt(cursor.getColumnIndex("COURSE_TYPE"));
                summary.downloadedCount = cursor.getInt(cursor.getColumnIndex("DOWNLOADED_COUNT"));
                summary.downloadedSize = cursor.getLong(cursor.getColumnIndex("FINISHED_SIZE"));
                summary.latestDownloadTime =cursor.getLong(cursor.getColumnIndex("FINISH_DOWN_LOAD_TIME"));
                summaries.add(summary);
            }

           database.setTransactionSuccessful();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            database.endTransaction();
            if(cursor!= null) {
                cursor.close();
            }
        }
        return  summaries;
    }


    /**
     * insertInTx writes the whole list in one transaction, so an error on any row leaves none of
     * them stored, and the error is swallowed.
     */
    public void insertAll(List<LiveDownloadEntity> entities) {
        if (entityDao == null) {
            return;
        }
        try{
            entityDao.insertInTx(entities);
        }catch(Exception e){ }
    }

    /**
     * Also restricts CourseType to 1014; rows of every status are returned.
     */
    public List<LiveDownloadEntity> findByOwnerAndType(String ownerId) {
        if (entityDao == null) {
            return null;
        }
        try {
            return entityDao.queryBuilder()
                    .where(KLiveDownloadEntityDao.Properties.OwnerId.eq(ownerId), new WhereCondition[0])
                    .where(KLiveDownloadEntityDao.Properties.CourseType.eq(1014), new WhereCondition[0])
                    .build().list();
        } catch (Exception e) { }
        return  null;
    }

    /**
     * Every status is included, unlike findFinishedByProduct.
     */
    public List<LiveDownloadEntity> findByProductAndOwner(long  productId, String ownerId) {
        if (entityDao == null) {
            return null;
        }
        try {
            return entityDao.queryBuilder()
                    .where(KLiveDownloadEntityDao.Properties.OwnerId.eq(ownerId), new WhereCondition[0])
                    .where(KLiveDownloadEntityDao.Properties.UserProductId.eq(productId), new WhereCondition[0])
                    .build().list();
        } catch (Exception e) { }
        return  null;
    }

    /**
     * Same filter as findByProductAndOwner plus DownStatus 5; here the owner id is the first
     * argument.
     */
    public List<LiveDownloadEntity> findFinishedByProduct(String ownerId, long productId) {
        if (entityDao == null) {
            return null;
        }
        try {
            return entityDao.queryBuilder()
                    .where(KLiveDownloadEntityDao.Properties.OwnerId.eq(ownerId), new WhereCondition[0])
                    .where(KLiveDownloadEntityDao.Properties.UserProductId.eq(productId), new WhereCondition[0])
                    .where(KLiveDownloadEntityDao.Properties.DownStatus.eq(5), new WhereCondition[0])
                    .build().list();
        } catch (Exception e) { }
        return  null;
    }




}
