/*
 * Downloads a live-classroom attachment and hands the finished file to a preview screen. onCreate
 * builds the expected task from the FileDownBean extra, registers as a download listener and asks
 * for any stored record of that task. That record decides whether the file opens at once,
 * restarts, or starts downloading after network checks. Download callbacks are matched against the
 * expected task's url and knowledge id before they update the state text and progress bar.
 * Completion opens the image or attachment previewer and closes this screen, and so does a
 * broadcast announcing that the classroom was left.
 */
package com.ixleria.android.other;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.growingio.android.sdk.autoburry.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.dramevel.koo_main.bean.FileDownBean;
import com.dramevel.koo_main.report.ReportConfig;
import com.ixleria.android.BaseActivity;
import com.ixleria.android.IxleriaApp;
import com.ixleria.android.R;
import com.ixleria.android.home.my.setting.SettingActivity;
import com.ixleria.android.im.uikit.common.util.media.ImageUtil;
import com.ixleria.android.libattachment.ui.PreviewImageActivity;
import com.ixleria.android.libattachment.ui.PreviewAttachActivity;
import com.ixleria.android.ui.DialogManger;
import com.ixleria.android.utils.AppPreferences;
import com.ixleria.android.utils.AppUtils;
import com.ixleria.android.utils.StorageUtils;
import com.ixleria.android.utils.download.DownloadFacade;
import com.ixleria.android.utils.rx.Accessor;
import com.ixleria.android.utils.rx.RxUtils;
import com.ixleria.downLoad.DownLoadTaskState;
import com.ixleria.downLoad.DownloadListener;
import com.ixleria.downLoad.DownloadManager3;
import com.ixleria.downLoad.IxleriaDownLoadInfo;
import com.ixleria.downLoad.IxleriaDownLoadProductType;
import com.ixleria.downLoad.IxleriaDownloadException;
import com.ixleria.downLoad.utils.DownloadFileUtils;
import com.networkbench.agent.impl.background.NBSApplicationStateMonitor;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSAppInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSTraceEngine;
import com.tencent.mars.xlog.TrackEventHelper;

import java.util.ArrayList;
import java.util.List;

/**
 * 下载并打开直播间附件
 */
@NBSInstrumented
public class LiveAttachPreviewActivity extends BaseActivity implements DownloadListener{
    /**
     * Expected task built in onCreate. Stored records and every listener event are compared
     * against its url and knowledge id.
     */
    private IxleriaDownLoadInfo downloadInfo;
    private FileDownBean fileBean;
    private SeekBar progressBar;
    private ImageView loadingImage;
    private LinearLayout downloadLayout;
    private AnimationDrawable loadingAnimation;
    private TextView stateText;
    private LiveQuitReceiver quitReceiver;

    @Override
    protected int getContentViewLayoutID() {
        return R.layout.live_attach_preview;
    }

    @Override
    protected void onCreate(@Nullable Bundle state) {
        // Tracing starts before super.onCreate and ends with activityCreateEndIns at the end of
        // the method.
        NBSTraceEngine.startTracing(this.getClass().getName());
        super.onCreate(state);
        fileBean = (FileDownBean) getIntent().getSerializableExtra("fileDownBean");
        // Defaults to 0 when the extra is absent; it becomes the product id of the task.
        long userProductId = getIntent().getLongExtra("user_product_id",0);

        initViews();
        // Registers before any task is started so that events for this download reach the screen;
        // onDestroy removes the listener again.
        DownloadManager3.getInstance(LiveAttachPreviewActivity.this).addListener(this);
        //初始化下载参数
        downloadInfo = createDownloadInfo(fileBean.getId(),
                userProductId,
                fileBean.getType(),
                fileBean.getName().contains(fileBean.getExt()) ? fileBean.getName() : fileBean.getName() + "." + fileBean.getExt(),
                fileBean.getUrl(),
                fileBean.getSize());
        //加载动画
        startLoadingAnimation();

        // Must run after downloadInfo is assigned, because the loader reads its product id, biz
        // type, knowledge id and url.
        loadDownloadInfo();
        registerQuitReceiver();
        NBSAppInstrumentation.activityCreateEndIns();
    }

    private void loadDownloadInfo() {
        // RxUtils.loadAsync receives loadInfo as the source of the value and onLoaded as the
        // consumer of the result.
        RxUtils.loadAsync(new Accessor<IxleriaDownLoadInfo>() {
            @Override
            public IxleriaDownLoadInfo getValue() {
                return loadInfo();
            }

            @Override
            public void setValue(IxleriaDownLoadInfo loadInfo) {
                onLoaded(loadInfo);
            }

            public IxleriaDownLoadInfo loadInfo() {
                IxleriaDownLoadInfo info = DownloadFacade.createDownloadInfo(
                        AppPreferences.getUserId(), downloadInfo.getProductId(), downloadInfo.getBizType(),
                        downloadInfo.getKnowledgeId());
                // With no stored record, a placeholder with knowledge id -1 makes onLoaded start a
                // fresh download from downloadInfo.
                if (info == null) {
                    info = new IxleriaDownLoadInfo(-1);
                }
                // A stored record without a url takes the one from the intent's bean, so the url
                // check in the callbacks can match it.
                if(null == info.getUrl() || TextUtils.isEmpty(info.getUrl())){
                    info.setUrl(downloadInfo.getUrl());
                }
                return info;
            }

            public void onLoaded(IxleriaDownLoadInfo info) {
                // Example: the -1 placeholder starts downloadInfo, a stored record in COMPLETE
                // state opens at once, and a stored record in any other state is passed to
                // startDownload itself.
                if (info.getKnowledgeId() < 0) {
                    startDownload(downloadInfo);

                } else {
                    if (info.getState() == DownLoadTaskState.COMPLETE.value) {
                        openPreview(info);
                    } else {
                        startDownload(info);
                    }
                }
            }
        });
    }

    private void startDownload(IxleriaDownLoadInfo info) {
        // Without a network the screen shows a toast and closes before any task is queued.
        if(!AppUtils.isNetworkAvailable()){
            IxleriaApp.toast(R.string.net_error); //network error
            finish();
            return;
        }
        // Unless mobile-data downloads are allowed in preferences, a connection other than Wi-Fi
        // shows a prompt and returns without downloading. The first listener closes this screen;
        // the second opens settings and then closes it.
        if(!AppPreferences.isDownloadFor2g3g4g()) {
            if(!AppUtils.isWifiActive()) {
                DialogManger.NonWifiDownLoadPrompt(LiveAttachPreviewActivity.this,
                        new View.OnClickListener() {
                            @Override
                            @Instrumented
                            public void onClick(View v) {
                                NBSActionInstrumentation.onClickEventEnter(v, this);
                                TrackEventHelper.trackOnClick(v);
                                VdsAgent.onClick(this, v);
                                finish();
                                NBSActionInstrumentation.onClickEventExit();
                            }
                        }, new View.OnClickListener() {
                            @Override
                            @Instrumented
                            public void onClick(View v) {
                                NBSActionInstrumentation.onClickEventEnter(v, this);
                                TrackEventHelper.trackOnClick(v);
                                VdsAgent.onClick(this, v);
                                startActivity(new Intent(LiveAttachPreviewActivity.this, SettingActivity.class));
                                finish();
                                NBSActionInstrumentation.onClickEventExit();
                            }
                        });
                return;
            }
        }
        // The progress area appears only once a download is really queued.
        downloadLayout.setVisibility(View.VISIBLE);
        VdsAgent.onSetViewVisibility(downloadLayout, View.VISIBLE);
        List<IxleriaDownLoadInfo> infos = new ArrayList<>();
        infos.add(info);
        // The single task is added under the ZILIAO product type and then started through the same
        // manager.
        DownloadManager3.getInstance(getApplicationContext()).addTasks(infos, IxleriaDownLoadProductType.ZILIAO, getApplicationContext());
        DownloadManager3.getInstance(getApplicationContext()).startTasks(infos);
    }

    private void initViews() {
        setTitle("附件下载");
        progressBar = (SeekBar) findViewById(R.id.process_seekbar);
        loadingImage = (ImageView) findViewById(R.id.img_loading);
        downloadLayout = (LinearLayout) findViewById(R.id.layout_download);
        stateText = (TextView) findViewById(R.id.txt_state);
    }

    private void startLoadingAnimation(){
        // Expects the drawable of the img_loading view to be an AnimationDrawable; the cast throws
        // for any other drawable.
        loadingAnimation = (AnimationDrawable) loadingImage.getDrawable();
        loadingAnimation.start();
    }

    private void stopLoadingAnimation(){
        if(null != loadingAnimation){
            loadingAnimation.stop();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // unregisterReceiver throws for a receiver that is not registered. The try stops that from
        // skipping the listener removal and the animation stop below.
        try {
            if (quitReceiver != null) {
                unregisterReceiver(quitReceiver);
            }
        }catch (Exception e){
            e.printStackTrace();
        }
        DownloadManager3.getInstance(this).removeListener(this);
        stopLoadingAnimation();
    }

    /**
     * fileName arrives already resolved by onCreate: name "notes" with ext "pdf" becomes
     * "notes.pdf", while "notes.pdf" already contains "pdf" and is kept. rootPath comes from the
     * attachment download root preference.
     */
    private IxleriaDownLoadInfo createDownloadInfo(long knowledgeId, long productId, long bizType, String fileName, String url, long fileSize) {
        IxleriaDownLoadInfo info = new IxleriaDownLoadInfo(knowledgeId);
        info.setUserId(AppPreferences.getUserId());
        info.setProductId(productId);
        info.setBizType(bizType);
        info.setFileName(fileName);
        info.setUrl(url);
        info.setRootPath(AppPreferences.getAttachDownloadRootPath());
        info.setFileSize(fileSize);
        info.setProductType(IxleriaDownLoadProductType.ZILIAO);
        return info;
    }

    @Override
    public void onStarted(IxleriaDownLoadInfo info) {

    }

    @Override
    public void onWaiting(IxleriaDownLoadInfo info) {
        // Each callback drops every event while downloadInfo has no url, and any event whose url
        // or knowledge id differs from downloadInfo, so only this screen's task changes the UI.
        if(TextUtils.isEmpty(downloadInfo.getUrl()) || !downloadInfo.getUrl().equals(info.getUrl()))
            return;
        if(downloadInfo.getKnowledgeId() != info.getKnowledgeId())
            return;
        stateText.setText("等待中");
    }

    @Override
    public void onDownloadProgress(IxleriaDownLoadInfo info) {
        if(TextUtils.isEmpty(downloadInfo.getUrl()) || !downloadInfo.getUrl().equals(info.getUrl()))
            return;
        if(downloadInfo.getKnowledgeId() != info.getKnowledgeId())
            return;
        stateText.setText("下载中");
        // Both sizes are narrowed to int for the SeekBar. Max and progress share one scale, so the
        // bar shows the downloaded share of the file.
        progressBar.setMax((int) info.getTotalSize());
        progressBar.setProgress((int) info.getDownloadedSize());
    }

    @Override
    public void onDownloadSpeed(IxleriaDownLoadInfo info, String speed) {

    }

    @Override
    public void onDownloadPaused(IxleriaDownLoadInfo info) {
        if(TextUtils.isEmpty(downloadInfo.getUrl()) || !downloadInfo.getUrl().equals(info.getUrl()))
            return;
        if(downloadInfo.getKnowledgeId() != info.getKnowledgeId())
            return;
        stateText.setText("已暂停");
    }

    @Override
    public void onDownloadCompleted(IxleriaDownLoadInfo info) {
        if(TextUtils.isEmpty(downloadInfo.getUrl()) || !downloadInfo.getUrl().equals(info.getUrl()))
            return;
        if(downloadInfo.getKnowledgeId() != info.getKnowledgeId())
            return;
        stopLoadingAnimation();
        // The attachment root path is set on the info before openPreview builds the file path from
        // it.
        info.setRootPath(AppPreferences.getAttachDownloadRootPath());
        openPreview(info);
    }

    private void openPreview(IxleriaDownLoadInfo info) {
        Intent intent ;
        // When ImageUtil.isInvalidPictureFile returns true for the file name, the image previewer
        // is used; otherwise the general attachment previewer is used.
        if(ImageUtil.isInvalidPictureFile(info.getFileName())){
            intent = new Intent(LiveAttachPreviewActivity.this, PreviewImageActivity.class);
        }else{
            intent = new Intent(LiveAttachPreviewActivity.this, PreviewAttachActivity.class);
        }
        // Title and size come from the original bean, not from the download record. The path is
        // the task folder joined with the file name.
        intent.putExtra("title", fileBean.getName());
        intent.putExtra("fileSize", StorageUtils.formatFileSize(fileBean.getSize()));
        intent.putExtra("path", DownloadFileUtils.getTaskFolder(info) + info.getFileName());
        intent.putExtra("productId", info.getProductId());
        intent.putExtra("knowledgeId", info.getKnowledgeId());
        intent.putExtra("bizType", info.getBizType());
        intent.putExtra("product_type", info.getProductType().value);
        startActivity(intent);
        // The screen closes as soon as the preview starts, so going back does not return to it.
        finish();
    }

    @Override
    public void onDownloadError(IxleriaDownLoadInfo info, IxleriaDownloadException e) {
        if(TextUtils.isEmpty(downloadInfo.getUrl()) || !downloadInfo.getUrl().equals(info.getUrl()))
            return;
        if(downloadInfo.getKnowledgeId() != info.getKnowledgeId())
            return;
        stateText.setText("下载出错");
    }

    private void registerQuitReceiver() {
        quitReceiver = new LiveQuitReceiver();
        IntentFilter filter= new IntentFilter();
        filter.addAction(ReportConfig.liveQuiteClassRoomReceiver);
        this.registerReceiver(quitReceiver, filter);
    }

    class LiveQuitReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            VdsAgent.onBroadcastReceiver(this, context, intent);
            // Only the classroom-quit action closes the screen, the same action that
            // registerQuitReceiver filters for.
            if(ReportConfig.liveQuiteClassRoomReceiver.equals(intent.getAction())){
                finish();
            }
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        NBSActionInstrumentation.onKeyDownAction(keyCode, this.getClass().getName());
        return super.onKeyDown(keyCode, event);
    }
    @Override
    protected void onResume() {
        NBSAppInstrumentation.activityResumeBeginIns(this.getClass().getName());
        super.onResume();
        // Every resume sends a broadcast with this action and no required receiver permission.
        Intent resumeIntent = new Intent();
        resumeIntent.setAction("com.ixleria.android.receiver.gkOnResume");
        sendBroadcast(resumeIntent, null);
        NBSAppInstrumentation.activityResumeEndIns();
    }
    @Override
    protected void onRestart() {
        // Tracing hooks surround the lifecycle methods; the super call is the only app behaviour
        // here.
        NBSAppInstrumentation.activityRestartBeginIns(this.getClass().getName());
        super.onRestart();
        NBSAppInstrumentation.activityRestartEndIns();
    }
    @Override
    protected void onStart() {
        NBSApplicationStateMonitor.getInstance().activityStarted(this.getClass().getName());
        super.onStart();
        NBSAppInstrumentation.activityStartEndIns();
    }

    @Override
    protected void onStop() {
        NBSApplicationStateMonitor.getInstance().activityStopped(this.getClass().getName());
        super.onStop();
    }


}
