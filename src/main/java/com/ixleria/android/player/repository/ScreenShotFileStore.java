/*
 * Keeps screenshot file records in the RECORD_SCREEN_SHOT_FILE table, scoped to one user, product
 * and course by a key built at construction and added to every statement. Writes run as raw SQL
 * through the DAO's database under the instance lock, and the deletes report success as a boolean
 * instead of throwing. Reads go through greenDAO's query builder inside a session transaction and
 * return model copies ordered by creation time. ScreenShotFolderStore holds one of these to read a
 * folder's files, purge records whose files are gone and drop a folder's rows.
 */
package com.ixleria.android.player.repository;

import android.database.sqlite.SQLiteFullException;

import com.ixleria.android.IxleriaApp;
import com.ixleria.android.R;
import com.ixleria.android.greendao.RecordScreenShotFileDao;
import com.ixleria.android.model.RecordScreenShotFileModel;
import com.ixleria.android.model.entry.RecordScreenShotFile;
import com.ixleria.android.utils.AppPreferences;
import com.ixleria.downLoad.utils.DownloadFileUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.greenrobot.greendao.query.Query;
import org.greenrobot.greendao.Property;

public class ScreenShotFileStore {
    private RecordScreenShotFileDao fileDao;
    /**
     * Key written to USER_PRODUCT_ID and matched by every statement here, so instances with
     * different keys never see each other's rows.
     */
    private String userProductKey;

    public ScreenShotFileStore( String productId, String courseId) {
        fileDao = IxleriaApp.getDaoSession().getRecordScreenShotFileDao();
        // User id, product id and course id joined by underscores, e.g. user 42, product p1 and
        // course c9 give 42_p1_c9, the same key ScreenShotFolderStore builds from the same
        // arguments.
        userProductKey = AppPreferences.getUserId() + "_" + productId +"_"+ courseId;
    }

    /**
     * Takes an already built key as given; it is not split or checked.
     */
    public ScreenShotFileStore( String userProductKey) {
        fileDao = IxleriaApp.getDaoSession().getRecordScreenShotFileDao();
        this.userProductKey = userProductKey;
    }

    public synchronized void insert(RecordScreenShotFile file) {
        try {
                // The record's own id is not written; only key, folder, path, remark and time are
                // bound as parameters.
                fileDao.getDatabase().execSQL(
                        "insert into RECORD_SCREEN_SHOT_FILE " +
                                " ( USER_PRODUCT_ID,FOLDER_ID,PATH,REMARK,CREATE_TIME) " +
                                "values" +
                                "(?,?,?,?,?)",
                        new Object[]{
                                userProductKey,
                                file.getFolderId(),
                                file.getPath(),
                                file.getRemark(),
                                file.getCreateTime()
                        });
        } catch (Exception e) {
            // Every failure is swallowed and only a full disk reaches the user, as a toast, so
            // callers cannot tell whether the row was stored.
            if (e instanceof SQLiteFullException)
                IxleriaApp.toast(IxleriaApp.getInstance().getResources().getString(R.string.no_storage_space));
        }
    }

    /**
     * The loop treats each list element as a RecordScreenShotFile, so the model type is a subtype
     * of the entity.
     */
    public boolean deleteFiles(List<RecordScreenShotFileModel> modelList) {
        synchronized (this) {
            if (fileDao.getDatabase() == null) return false;
            try {
                for (RecordScreenShotFile model : modelList) {
                    String path = model.getPath();
                    long id = model.getId();
                    long folderId = model.getFolderId();

                    // The row must match key, folder and id together, so a model from another
                    // folder or course deletes nothing.
                    fileDao.getDatabase().execSQL(
                            "delete from RECORD_SCREEN_SHOT_FILE " +
                                    "where USER_PRODUCT_ID ='" + userProductKey + "' "+
                                    "and FOLDER_ID ='" + folderId + "' "+
                                    "and _id ='" + id + "'");
                    // The image on disk goes only after its row has been removed.
                    DownloadFileUtils.deleteFile(new File(path));
                }

                return true;
            } catch (Exception e) {
                // An exception stops the loop here, leaving the rows and files of earlier models
                // already deleted.
                return false;
            }
        }
    }

    /**
     * Removes every row under this key with the given creation time, whatever its folder, and
     * leaves the image on disk alone; the folder store calls it once a record's file no longer
     * exists.
     */
    public synchronized boolean deleteByCreateTime(long createTime) {
        if (fileDao.getDatabase() == null) return false;
        try {
            fileDao.getDatabase().execSQL(
                    "delete from RECORD_SCREEN_SHOT_FILE " +
                    "where USER_PRODUCT_ID ='" + userProductKey + "' "+
                    "and CREATE_TIME ='" + createTime + "'");
            return true;
        } catch (Exception e) {
            return false;
        }
    }

    /**
     * Removes all file rows of one folder under this key without touching files on disk;
     * ScreenShotFolderStore deletes the folder path itself.
     */
    public synchronized boolean deleteByFolderId(long folderId) {
        if (fileDao.getDatabase() == null) return false;
        try {
            fileDao.getDatabase().execSQL(
                    "delete from RECORD_SCREEN_SHOT_FILE " +
                    "where USER_PRODUCT_ID ='" + userProductKey + "' "+
                    "and FOLDER_ID ='" + folderId + "'");
            return true;
        } catch (Exception e) {
            return false;
        }
    }

    /**
     * Sets the remark on every row under this key with that creation time; remark and key are
     * bound as parameters, while the time is written into the statement text.
     */
    public synchronized boolean updateRemark(long createTime,String remark) {
        if (fileDao.getDatabase() == null) return false;
        try {
            fileDao.getDatabase().execSQL(
                    "update RECORD_SCREEN_SHOT_FILE " +
                    "set REMARK=?"+
                    " where USER_PRODUCT_ID =? "+
                    "and CREATE_TIME ='" + createTime + "'",
                    new Object[]{remark, userProductKey});
            return true;
        } catch (Exception e) {
            return false;
        }
    }

    /**
     * The lambda fills the final lists inside a session transaction, and they are returned after
     * runInTx ends, empty when the folder has no rows.
     */
    public ArrayList<RecordScreenShotFileModel> getFilesByFolder(long folderId) {
        final ArrayList<RecordScreenShotFile> recordScreenShotFiles = new ArrayList<>();
        final ArrayList<RecordScreenShotFileModel> recordScreenShotFileModels = new ArrayList<>();
        IxleriaApp.getDaoSession().runInTx(() -> fillFiles(folderId,recordScreenShotFiles,recordScreenShotFileModels));
        return recordScreenShotFileModels;
    }

    private void fillFiles(long folderId,ArrayList<RecordScreenShotFile> recordScreenShotFiles,ArrayList<RecordScreenShotFileModel> recordScreenShotFileModels){
        // Built anew on each call, filtering on key and folder and sorting oldest first, so index
        // 0 of the result is the earliest capture.
        Query<RecordScreenShotFile> query = fileDao.queryBuilder()
.where(RecordScreenShotFileDao.Properties.UserProductId.eq(userProductKey),
                        RecordScreenShotFileDao.Properties.FolderId.eq(folderId))
                .orderAsc(new Property[]{RecordScreenShotFileDao.Properties.CreateTime}).build();
        // forCurrentThread gives an instance usable on the calling thread, since greenDAO queries
        // are bound to the thread that built them.
        Query<RecordScreenShotFile> recordScreenShotFileQuery = query.forCurrentThread();
        if (recordScreenShotFileQuery != null) {
            recordScreenShotFiles.addAll(recordScreenShotFileQuery.list());
        }
        // Copies each entity field by field into a new model, so callers receive model objects
        // rather than DAO entities.
        for (RecordScreenShotFile file : recordScreenShotFiles) {
            RecordScreenShotFileModel fileModel = new RecordScreenShotFileModel();
            fileModel.setId(file.getId());
            fileModel.setFolderId(file.getFolderId());
            fileModel.setPath(file.getPath());
            fileModel.setRemark(file.getRemark());
            fileModel.setCreateTime(file.getCreateTime());
            fileModel.setUserProductId(file.getUserProductId());
            recordScreenShotFileModels.add(fileModel);
        }
    }
}
