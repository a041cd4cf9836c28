/*
 * Keeps screenshot folder records in RECORD_SCREEN_SHOT_FOLDER for one user, product and course,
 * and pairs them with their file records through an inner ScreenShotFileStore built from the same
 * ids. Inserting replaces any folder row with the same folder id, and deleting removes folder
 * rows, their file rows and the folder path on disk. Loading reads folders oldest first, loads
 * each folder's files, drops records whose files no longer exist and leaves out folders that end
 * up empty. Writes share the instance lock, and deleting takes the file store's own lock while
 * holding it.
 */
package com.ixleria.android.player.repository;

import android.database.sqlite.SQLiteFullException;

import com.ixleria.android.IxleriaApp;
import com.ixleria.android.R;
import com.ixleria.android.greendao.RecordScreenShotFolderDao;
import com.ixleria.android.model.RecordScreenShotFileModel;
import com.ixleria.android.model.RecordScreenShotFolderModel;
import com.ixleria.android.model.entry.RecordScreenShotFolder;
import com.ixleria.android.utils.AppPreferences;
import com.ixleria.downLoad.utils.DownloadFileUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.greenrobot.greendao.query.Query;
import org.greenrobot.greendao.query.WhereCondition;
import org.greenrobot.greendao.Property;

public class ScreenShotFolderStore {
    private RecordScreenShotFolderDao folderDao;
    private String userProductKey;
    /**
     * Built on the first load and reused; each load takes a thread-bound instance of it.
     */
    private Query<RecordScreenShotFolder> folderQuery;
    /**
     * Has the same key as this store, so folder ids here match FOLDER_ID in its file rows.
     */
    private ScreenShotFileStore fileStore;

    public ScreenShotFolderStore(String productId, String courseId) {
        fileStore = new ScreenShotFileStore(productId,courseId);
        folderDao = IxleriaApp.getDaoSession().getRecordScreenShotFolderDao();
        userProductKey = AppPreferences.getUserId() + "_" + productId +"_"+ courseId;
    }

    public synchronized void insert(RecordScreenShotFolder folder){
        try {
            // Deleting any row with the same key and folder id first turns the insert into a
            // replace, so this method leaves at most one row per folder id under the key.
            folderDao.getDatabase().execSQL(
                    "delete from RECORD_SCREEN_SHOT_FOLDER " +
                            "where USER_PRODUCT_ID ='" + userProductKey + "' " +
                            "and FOLDER_ID ='" + folder.getFolderId() + "'");

            folderDao.getDatabase().execSQL(
                    "insert into RECORD_SCREEN_SHOT_FOLDER " +
                            "(USER_PRODUCT_ID,FOLDER_PATH,FOLDER_ID,FOLDER_NAME,CREATE_TIME) " +
                            "values" +
                            "(?,?,?,?,?)",
                    new Object[]{
                            userProductKey,
                            folder.getFolderPath(),
                            folder.getFolderId(),
                            folder.getFolderName(),
                            folder.getCreateTime()
                    });
        } catch (Exception e) {
            // Failures are swallowed; only a full disk shows a toast.
            if (e instanceof SQLiteFullException)
                IxleriaApp.toast(IxleriaApp.getInstance().getResources().getString(R.string.no_storage_space));
        }
    }

    /**
     * For each folder, the folder row goes first, then its file rows, then its path on disk; an
     * exception returns false with earlier folders already removed.
     */
    public boolean deleteFolders(List<RecordScreenShotFolderModel> modelList){
        synchronized (this) {
            if (folderDao.getDatabase() == null) return false;
            try {
                for (RecordScreenShotFolder model : modelList) {
                    long folderId = model.getFolderId();
                    String path = model.getFolderPath();
                    folderDao.getDatabase().execSQL(
                            "delete from RECORD_SCREEN_SHOT_FOLDER " +
                                    "where USER_PRODUCT_ID ='" + userProductKey + "' " +
                                    "and FOLDER_ID ='" + folderId + "'");
                    // The boolean result is ignored, so a failed file-row delete does not stop the
                    // loop.
                    fileStore.deleteByFolderId(folderId);
                    DownloadFileUtils.deleteFile(new File(path));
                }
                return true;
            } catch (Exception e) {
                return false;
            }
        }
    }

    /**
     * Loading also writes, because toModels deletes rows for missing files while the session
     * transaction is open.
     */
    public ArrayList<RecordScreenShotFolderModel> getFolders(){
        ArrayList<RecordScreenShotFolder> recordScreenShotFolders = new ArrayList<>();
        final ArrayList<RecordScreenShotFolderModel> recordScreenShotFolderModels = new ArrayList<>();
        IxleriaApp.getDaoSession().runInTx(() -> fillFolders(recordScreenShotFolders,recordScreenShotFolderModels));
        return recordScreenShotFolderModels;
    }

    private void fillFolders(ArrayList<RecordScreenShotFolder> recordScreenShotFolders,ArrayList<RecordScreenShotFolderModel> recordScreenShotFolderModels){
        if (folderQuery == null) {
            // Filters on key alone, with an empty extra-condition array, and sorts folders oldest
            // first; the key is fixed per instance, so the cached query stays valid.
            folderQuery = folderDao.queryBuilder().where(RecordScreenShotFolderDao.Properties.UserProductId.eq(userProductKey),
                    new WhereCondition[0]).orderAsc(new Property[]{RecordScreenShotFolderDao.Properties.CreateTime}).build();
        }
        Query<RecordScreenShotFolder> recordScreenShotFolderQuery = folderQuery.forCurrentThread();
        if (recordScreenShotFolderQuery != null) {
            recordScreenShotFolders.addAll(recordScreenShotFolderQuery.list());
            recordScreenShotFolderModels.addAll(toModels(recordScreenShotFolders));
        }
    }

    private ArrayList<RecordScreenShotFolderModel> toModels(ArrayList<RecordScreenShotFolder> recordScreenShotFolders){
        ArrayList<RecordScreenShotFolderModel> temp = new ArrayList<>();
        for (RecordScreenShotFolder folder : recordScreenShotFolders) {
            ArrayList<RecordScreenShotFileModel> files = fileStore.getFilesByFolder(folder.getFolderId());
            // Removal goes through the iterator because removing from the list inside a for-each
            // loop would throw ConcurrentModificationException.
            Iterator<RecordScreenShotFileModel> iterator = files.iterator();//不能使用foreach
            while (iterator.hasNext()) {
                RecordScreenShotFileModel model = iterator.next();//遍历文件夹内文件列表
                if (!new File(model.getPath()).exists()) {//移出一条不存在的记录，遍历结束之后如果文件夹ist为空，则删除之
                    // Rows are matched only by key and creation time, so any other row under this
                    // key with the same time is removed too.
                    fileStore.deleteByCreateTime(model.getCreateTime());
                    iterator.remove();
                }
            }
            if (files.size() > 0) {//过滤已经没有文件的文件夹
                RecordScreenShotFolderModel folderModel = new RecordScreenShotFolderModel();
                folderModel.setFileData(files);
                folderModel.setFileSize(files.size());
                // The files keep their oldest-first order, so the cover path is the earliest
                // capture still on disk.
                folderModel.setFirstFilePath(files.get(0).getPath());
                folderModel.setId(folder.getId());
                folderModel.setFolderId(folder.getFolderId());
                folderModel.setFolderName(folder.getFolderName());
                folderModel.setFolderPath(folder.getFolderPath());
                folderModel.setCreateTime(folder.getCreateTime());
                folderModel.setUserProductId(folder.getUserProductId());
                temp.add(folderModel);
            } else {
                // The folder's directory is deleted but its row stays, so the folder is checked
                // and skipped again on every later load.
                DownloadFileUtils.deleteFile(new File(folder.getFolderPath()));
            }
        }
        return temp;
    }
}
