/*
 * Refreshes the decryption keys of downloaded videos so they stay playable. onStartCommand skips
 * the work when a sync is running, or when the last check was under 24 hours ago and no video is
 * playing. Otherwise it records the check time and runs syncDownloads on a new thread. That method
 * collects the downloads of the current video and of the user, and sends their distinct m3u8
 * versions in one request. Each matching download then gets its key and expiry rewritten, and the
 * sync ends by posting a Boolean on RxBus and stopping the service.
 */
package com.ixleria.android;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.support.annotation.Nullable;
import android.util.Base64;

import com.growingio.android.sdk.autoburry.VdsAgent;
import com.ixleria.android.api.MainApi;
import com.ixleria.android.model.BinsResponse;
import com.ixleria.android.player.model.Video;
import com.ixleria.android.utils.AppPreferences;
import com.ixleria.android.utils.DateUtils;
import com.ixleria.android.utils.XLog;
import com.ixleria.android.utils.rx.RxBus;
import com.ixleria.android.utils.rx.RxUtils;
import com.ixleria.downLoad.IxleriaDownLoadInfo;
import com.ixleria.downLoad.DownloadManager3;
import com.ixleria.downLoad.utils.DownloadFileUtils;
import com.ixleria.downLoad.utils.DownloadPreferences;

import io.reactivex.Observable;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import net.ixleria.lib.net.IxleriaException;
import net.ixleria.lib.net.NetworkManager;

public class UpDateTimeOutVideoService extends Service{

    /**
     * Versions are joined as "v1;v2;" by appendVersion; the trailing separator is cut in
     * requestBinsVersions.
     */
    private StringBuffer versionBuffer = new StringBuffer();
    private List<IxleriaDownLoadInfo> downloadInfos = new ArrayList<>();
    /**
     * Set by the worker thread and cleared in onDestroy; while it is true, new start commands do
     * nothing.
     */
    private boolean syncing = false;

    @Override
    public void onCreate() {
        super.onCreate();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        VdsAgent.onServiceStartCommand(this, intent, flags, startId);
        if (syncing){
            return super.onStartCommand(intent, flags, startId);
        }
        if (intent == null){
            return super.onStartCommand(intent, flags, startId);
        }
        boolean isPlay = intent.getBooleanExtra("isPlay",false);
        final Video currentVideo= (Video) intent.getSerializableExtra("currentVideo");
        // Hours between now and the stored last check; the empty-string test below treats a
        // never-checked install as due.
        long timeOut = DateUtils.getHoursBetween(DateUtils.getCurrentTime(),AppPreferences.getLastCheckVideoTimeout());
        // Example: not playing with a last check 5 hours ago gives timeOut 5, so the service stops
        // at once; a playing video always forces a sync.
        if (!isPlay && !"".equals(AppPreferences.getLastCheckVideoTimeout()) &&timeOut<=24){
            stopSelf();
            return super.onStartCommand(intent, flags, startId);
        }

        // The check time is stored before the sync starts, so a failed sync still postpones the
        // next unforced one by 24 hours.
        AppPreferences.setLastCheckVideoTimeout(DateUtils.getCurrentTime());

        new Thread(){
            @Override
            public void run() {
                syncDownloads(currentVideo);
            }
        }.start();

        return super.onStartCommand(intent, flags, startId);
    }

    private void syncDownloads(Video currentVideo) {
        syncing = true;
        Set<String> versionSet = new HashSet<>();

        // The current video's download is added ahead of the user's list and may appear twice; the
        // version set below absorbs that.
        if (currentVideo!=null){
            IxleriaDownLoadInfo currentDownLoadInfo= DownloadManager3.getInstance(this)
                    .getDownloadInfo(currentVideo.userId,currentVideo.productId, currentVideo.nodeId);
            if (currentDownLoadInfo!=null) {
                downloadInfos.add(currentDownLoadInfo);
            }
        }
        List<IxleriaDownLoadInfo> downLoadInfos=DownloadManager3.getInstance(this).getUserDownloadInfos(AppPreferences.getUserId(),this);
        downloadInfos.addAll(downLoadInfos);
        if (downloadInfos == null || downloadInfos.size()==0){
            finishSync(true);
            return;
        }

        // A HashSet keeps one entry per m3u8 version, so shared versions are requested once.
        for (IxleriaDownLoadInfo info : downloadInfos){
            versionSet.add(info.getM3u8Version());
        }
        if (versionSet.size()==0){
            finishSync(true);
            return;
        }

        for (String version : versionSet){
            appendVersion(version);
        }

        requestBinsVersions();
    }

    private void appendVersion(String version) {
        // Null or empty versions are left out of the request string.
        if (version == null || "".equals(version)){
            return;
        }
        versionBuffer.append(version);
        versionBuffer.append(";");
    }

    private void requestBinsVersions() {
        // Drops the final ";". For "a;b;" the length is 4, so substring(0, 3) gives "a;b". An
        // empty buffer gives -1, which is clamped to 0 and sends "".
        int betweenLength = versionBuffer.length() -1;
        String versionsString = versionBuffer.substring(0, betweenLength <=0 ? 0 :betweenLength);
        Map<String, String> requestMap = new HashMap<>();
        requestMap.put("sid", AppPreferences.getSid());
        requestMap.put("m3u8Versions", versionsString);
        Observable<BinsResponse> observale = MainApi.getService().getBinsInfo(NetworkManager.getInstance(BaseApplication.getBaseApplication()).getRequestMap(requestMap));
        NetworkManager.getInstance(BaseApplication.getBaseApplication()).requestByRxJava(observale, new BaseRequestCallback() {
            @Override
            public void onRequestPre() {

            }

            @Override
            public void requestSuccess(Object result) {
                handleBinsResponse((BinsResponse) result);
            }

            public void handleBinsResponse(final BinsResponse response) {
                // A missing body or obj ends the sync as failed; otherwise the keys are written on
                // a background thread.
                if (response == null || response.getObj() == null) {
                    finishSync(false);
                    return;
                }
                RxUtils.runInBackground(new Runnable() {
                    @Override
                    public void run() {
                        // Only a positive threshold replaces the stored one.
                        if(response.getObj().getThreshold()>0){
                            DownloadPreferences.getInstance(UpDateTimeOutVideoService.this).setThreshold(response.getObj().getThreshold());
                        }
                        applyBinsResponse(response);
                    }
                });
            }

            @Override
            public void onRequestError(IxleriaException e) {
                finishSync(false);
                XLog.info("binsError,", e.getErrorMessage() + "  " + e.getErrorCode());
            }

            @Override
            public void onRequestComplete() {

            }
        });
    }

    private void applyBinsResponse(BinsResponse mObj) {
        long expiresTime = mObj.getObj().getExpires();
        long modTimeStamp = mObj.getObj().getTime();
        for ( BinsResponse.ObjBean.DataBean mDataBean : mObj.getObj().getData()) {
            updateDownloadInfo(mDataBean, expiresTime, modTimeStamp);
        }

        finishSync(true);
    }

    private void updateDownloadInfo(BinsResponse.ObjBean.DataBean dataBean, long expiresTime, long modTimeStamp) {
        List<IxleriaDownLoadInfo> tempInfos = new ArrayList<>();
        for (IxleriaDownLoadInfo info : downloadInfos){
            // Every download with this version gets the Base64-decoded key written into its file.
            // Only downloads whose write succeeds get the new expiry and timestamp, and they are
            // saved together.
            if (info.getM3u8Version() != null && info.getM3u8Version().equals(dataBean.getM3u8Version())){
                // 更新已完成视频的密钥key值，使之能够正常观看
                if(DownloadFileUtils.overwriteFileBytes(info, Base64.decode(dataBean.getKey(), Base64.DEFAULT)))
                {
                    //更新bins对应的expires time，
                    info.setExpiresTime(expiresTime);
                    //记录当前时间
                    info.setModTimeStamp(modTimeStamp);
                    tempInfos.add(info);
                }
            }
        }
        DownloadManager3.getInstance(this).updateDownloadInfos(tempInfos);
    }

    private void finishSync(boolean success) {
        // Subscribers receive true or false; the service stops either way.
        RxBus.getInstance().post(success);
        this.stopSelf();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Clearing the flag here lets the next start run a sync again.
        syncing = false;
    }

    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
