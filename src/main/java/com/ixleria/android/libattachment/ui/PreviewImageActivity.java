/*
 * Shows a local image file in a zoomable PhotoView, with the toolbar titled by the file name. The
 * intent extras are read into a single IxleriaDownLoadInfo before the views are built. The menu
 * reuses the download-manager layout: its multi-choose item is relabelled as delete, and when
 * tapped it passes that one info to DownloadFacade.restoreTasks, posts a Message with code 1018 on
 * RxBus and closes the screen. The lifecycle overrides wrap their super calls in NBS begin/end
 * instrumentation calls, which must stay on either side of the super call.
 */
package com.ixleria.android.libattachment.ui;

import android.os.Bundle;
import android.os.Message;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.growingio.android.sdk.autoburry.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.ixleria.android.BaseActivity;
import com.ixleria.android.R;
import com.ixleria.android.libattachment.photoview.PhotoView;
import com.ixleria.android.utils.AppPreferences;
import com.ixleria.android.utils.download.DownloadFacade;
import com.ixleria.android.utils.rx.RxBus;
import com.ixleria.downLoad.IxleriaDownLoadInfo;
import com.ixleria.downLoad.IxleriaDownLoadProductType;
import com.networkbench.agent.impl.background.NBSApplicationStateMonitor;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSAppInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSTraceEngine;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

@NBSInstrumented
public class PreviewImageActivity extends BaseActivity {

    private PhotoView mPhotoView;

    private String mFilePath;

    private MenuItem mMultiChooseItem;
    private IxleriaDownLoadInfo mDownloadInfo;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Tracing starts before super.onCreate, and the end mark is placed after the views are
        // built, so the recorded span covers layout and image loading.
        NBSTraceEngine.startTracing(this.getClass().getName());
        super.onCreate(savedInstanceState);
        // Must run before initViews, because the title and the image load read mFilePath.
        loadIntentData();
        initViews();
        NBSAppInstrumentation.activityCreateEndIns();
    }

    @Override
    protected int getContentViewLayoutID() {
        return R.layout.attach_activity_image_preview;
    }

    private void loadIntentData() {
        mFilePath = getIntent().getStringExtra("path");

        // A missing long extra defaults to 0.
        long userProductId = getIntent().getLongExtra("productId", 0L);
        long knowledgePointId = getIntent().getLongExtra("knowledgeId", 0L);
        long bizType = getIntent().getLongExtra("bizType", 0L);

        // Created once per screen and reused unchanged by the delete action; the file path comes
        // from the "path" extra and the product type is always ZILIAO.
        mDownloadInfo = new IxleriaDownLoadInfo(AppPreferences.getUserId(), userProductId);
        mDownloadInfo.setKnowledgeId(knowledgePointId);
        mDownloadInfo.setBizType(bizType);
        mDownloadInfo.setFilePath(mFilePath);
        mDownloadInfo.setProductType(IxleriaDownLoadProductType.ZILIAO);
    }

    private void initViews() {
        mToolbar = (Toolbar) findViewById(R.id.common_toolbar);
        if (mToolbar != null) {
            setSupportActionBar(mToolbar);
            getSupportActionBar().setHomeButtonEnabled(true);
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            mToolbar.setNavigationIcon(R.drawable.icon_back);
        }

        TextView txtTooblarTitle = (TextView) findViewById(R.id.txt_title);
        // The title is the text after the last "/", so "/sdcard/docs/a.png" shows "a.png"; a path
        // with no slash gives lastIndexOf -1, so the whole string is shown. The "path" extra must
        // be present, because mFilePath is dereferenced here.
        txtTooblarTitle.setText(mFilePath.substring(mFilePath.lastIndexOf("/") + 1));
        txtTooblarTitle.setEllipsize(TextUtils.TruncateAt.MIDDLE);

        mPhotoView = (PhotoView) findViewById(R.id.photo_view);

        // Glide loads the file asynchronously and scales it to fit inside the view without
        // cropping.
        Glide
                .with(this)
                .load(new File(mFilePath))
                .fitCenter()
                .into(mPhotoView);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.attach_menu_download_manager, menu);
        // The item is kept in a field, and the other action is hidden so that only delete shows on
        // this screen.
        mMultiChooseItem = menu.findItem(R.id.action_multi_choose);
        mMultiChooseItem.setTitle(R.string.delete);
        menu.findItem(R.id.action_more).setVisible(false);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    @Instrumented
    public boolean onOptionsItemSelected(MenuItem item) {
        NBSActionInstrumentation.onOptionsItemSelectedEnter(item, this);
        VdsAgent.onOptionsItemSelected(this, item);
        // Each return path calls handleClickResult and onOptionsItemSelectedExit first, so every
        // Enter call gets a matching Exit.
        if (item.getItemId() == android.R.id.home) {
            finish();
            VdsAgent.handleClickResult(new Boolean(true));
            NBSActionInstrumentation.onOptionsItemSelectedExit();
            return true;
        } else if (item.getItemId() == R.id.action_multi_choose) {
            // restoreTasks takes a list, so the single info for this file is wrapped in a
            // one-element list.
            final List<IxleriaDownLoadInfo> infos = new ArrayList<>();
            infos.add(mDownloadInfo);
            DownloadFacade.restoreTasks(infos);
            Message message = new Message();
            message.what = 1018;
            // Posted before finish so that RxBus subscribers get code 1018 while this screen is
            // still closing.
            RxBus.getInstance().post(message);
            finish();
            VdsAgent.handleClickResult(new Boolean(true));
            NBSActionInstrumentation.onOptionsItemSelectedExit();
            return true;
        }
        // Items not handled here fall through to the base class, and its result is reported
        // unchanged.
        boolean handled = super.onOptionsItemSelected(item);
        VdsAgent.handleClickResult(new Boolean(handled));
        NBSActionInstrumentation.onOptionsItemSelectedExit();
        return handled;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        NBSActionInstrumentation.onKeyDownAction(keyCode, getClass().getName());
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onRestart() {
        NBSAppInstrumentation.activityRestartBeginIns(getClass().getName());
        super.onRestart();
        NBSAppInstrumentation.activityRestartEndIns();
    }

    @Override
    protected void onResume() {
        NBSAppInstrumentation.activityResumeBeginIns(getClass().getName());
        super.onResume();
        NBSAppInstrumentation.activityResumeEndIns();
    }

    @Override
    protected void onStart() {
        NBSApplicationStateMonitor.getInstance().activityStarted(getClass().getName());
        super.onStart();
        NBSAppInstrumentation.activityStartEndIns();
    }

    @Override
    protected void onStop() {
        NBSApplicationStateMonitor.getInstance().activityStopped(getClass().getName());
        super.onStop();
    }
}
