/*
 * Adds document downloads to the download queue through one shared helper instance.
 * createDownloadInfo fills a download record with the current user id, the download root path and
 * a start time. addToDownloadQueue checks network and download preferences and skips documents
 * already queued for the same section. It then hands a one-item list to DownloadManager3 to add
 * and start.
 */
package com.ixleria.android.utils;

import com.ixleria.android.BaseApplication;
import com.ixleria.android.IxleriaApp;
import com.ixleria.android.R;
import com.ixleria.android.model.JSExamModel;
import com.ixleria.android.ui.DialogManger;
import com.ixleria.android.utils.download.DownloadFacade;
import com.ixleria.downLoad.DownloadManager3;
import com.ixleria.downLoad.IxleriaDownLoadInfo;
import com.ixleria.downLoad.IxleriaDownLoadProductType;

import java.util.ArrayList;
import java.util.List;

/**
 * @description:使用同一种逻辑添加资源到下载队列
 */
public class DownloadQueueHelper {
    /**
     * volatile lets the double-checked locking in getInstance publish a fully constructed instance
     * to other threads.
     */
    private volatile static DownloadQueueHelper instance;
    public static DownloadQueueHelper getInstance(){
        if(instance==null){
            synchronized(DownloadQueueHelper.class){
                if(instance==null){
                    instance=new DownloadQueueHelper();
                }
            }
        }
        return instance;
    }

    public IxleriaDownLoadInfo createDownloadInfo(
            long docHash,
            long userProductId,
            String name,
            String downloadUrl,
            IxleriaDownLoadProductType productType
    ){
        IxleriaDownLoadInfo downLoadInfo = new IxleriaDownLoadInfo(docHash);
        downLoadInfo.setUserId(AppPreferences.getUserId());
        downLoadInfo.setUserProductId(userProductId);
        downLoadInfo.setName(name);
        downLoadInfo.setDownloadUrl(downloadUrl);
        downLoadInfo.setRootPath(AppPreferences.getAttachDownloadRootPath());
        downLoadInfo.setProductType(productType);
        // The start time is stamped when the record is created, and the user id and root path are
        // read from AppPreferences at that moment.
        downLoadInfo.startDownloadTime = System.currentTimeMillis();

        return downLoadInfo;
    }

    public void addToDownloadQueue(JSExamModel model){
        // Checks run in order: network, null model, then the cellular-download preference. With no
        // network, the error toast shows even for a null model.
        if (!AppUtils.isNetworkAvailable()) {
            BaseApplication.toast(IxleriaApp.getInstance().getString(R.string.net_error));
            return;
        }

        if(model==null){
            return;
        }

        // check download restrict setting
        if (!AppPreferences.isDownloadFor2g3g4g()) { // not allow 2g3g4g download
            // When cellular downloads are disallowed, any connection but Wi-Fi shows the prompt
            // dialog and queues nothing.
            if (!AppUtils.isWifiActive()) { // but current is not wifi network
                DialogManger.NonWifiDownLoadPrompt(IxleriaApp.getInstance());
                return ;
            }
        }

        IxleriaApp.toast("已添加到下载队列");

        List<IxleriaDownLoadInfo> infos = DownloadFacade.queryTasksBySection(
                AppPreferences.getUserId(), model.getUserProductId());
        // Duplicates are looked up only within the current user and this userProductId. Each
        // task's stored hash is compared with the document id's hashCode, so two ids with equal
        // hashes count as the same document.
        for (IxleriaDownLoadInfo info : infos) {
            if (info.getDocumentHash() == model.getDocumentId().hashCode()) {
                return;
            }
        }
        final IxleriaDownLoadInfo downLoadInfo = getInstance().createDownloadInfo(model.getDocumentId().hashCode(),model.getUserProductId(), model.getName(),
                model.getDownloadUrl(),model.getIxleriaDownLoadProductType());

        List<IxleriaDownLoadInfo> downloadInfoList = new ArrayList<>();
        downloadInfoList.add(downLoadInfo);

        // addTasks registers the one-element list and startTasks then starts that same list.
        DownloadManager3.getInstance(IxleriaApp.getInstance())
                .addTasks(downloadInfoList, model.getIxleriaDownLoadProductType(), IxleriaApp.getInstance());
        DownloadManager3.getInstance(IxleriaApp.getInstance()).startTasks(downloadInfoList);
    }
}
