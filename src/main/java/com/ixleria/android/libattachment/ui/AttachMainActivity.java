/*
 * Shows a product's attachments as a browsable folder tree. Users can open finished files in a
 * preview screen, start or pause single downloads, or pick several items in an edit mode and queue
 * them together. On create it reads the Intent extras, binds views, attaches a presenter whose
 * loaded list arrives in handleMessage, and registers with the shared DownloadManager3 instance
 * until onDestroy. Download callbacks and one event bus message are forwarded to the adapter so
 * rows refresh. One editMode flag is shared by the menu, back key, cancel and confirm buttons and
 * animateBottomBar. Selected sizes are summed recursively through folders and checked against free
 * storage before confirming is allowed.
 */
package com.ixleria.android.libattachment.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.text.Html;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.growingio.android.sdk.autoburry.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.ixleria.android.BaseActivity;
import com.ixleria.android.DownloadQueueManager;
import com.ixleria.android.IxleriaApp;
import com.ixleria.android.R;
import com.ixleria.android.im.uikit.common.util.media.ImageUtil;
import com.ixleria.android.libattachment.model.AttachmentResponse;
import com.ixleria.android.event.Message2;
import com.ixleria.android.event.MvpView;
import com.ixleria.android.ui.DialogManger;
import com.ixleria.android.ui.LoadingAnimView;
import com.ixleria.android.utils.AppPreferences;
import com.ixleria.android.utils.AppUtils;
import com.ixleria.android.utils.AudioFileUtil;
import com.ixleria.android.utils.StorageUtils;
import com.ixleria.android.utils.download.DownloadFacade;
import com.ixleria.android.utils.rx.RxBus;
import com.ixleria.android.utils.statusbar.ImmersionBar;
import com.ixleria.android.view.TryCatchLayoutManager;
import com.ixleria.downLoad.DownLoadTaskState;
import com.ixleria.downLoad.DownloadListener;
import com.ixleria.downLoad.DownloadManager3;
import com.ixleria.downLoad.IxleriaDownLoadInfo;
import com.ixleria.downLoad.IxleriaDownLoadProductType;
import com.ixleria.downLoad.IxleriaDownloadException;
import com.networkbench.agent.impl.background.NBSApplicationStateMonitor;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSAppInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSTraceEngine;
import com.tencent.mars.xlog.TrackEventHelper;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.annotations.NonNull;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

/**
 * Implements the adapter's selection and item-action callbacks, the view contract used by the
 * presenter, and the download listener, so one instance receives row taps, selection changes, load
 * results and download progress.
 */
@NBSInstrumented
public class AttachMainActivity extends BaseActivity implements MvpView, AttachmentAdapter.SelectionListener, AttachmentAdapter.ItemActionListener, DownloadListener {

    protected TextView toolbarTitle;

    // 导航栏右侧多选 BTN 按钮
    private MenuItem multiChooseItem;

    // 编辑标题栏布局
    private RelativeLayout editLayout;

    // 编辑标题
    private TextView editTitle;

    // 编辑标题 取消 按钮
    private TextView editCancel;

    // 编辑底部布局 显示选择择张数和剩余空间
    private LinearLayout bottomBar;

    // 编辑底部布局 剩余空间显示
    private TextView spaceText;

    // 编辑底部布局 选择数目显示
    private TextView selectCountText;

    // 编辑底部布局 完成 按钮
    private TextView confirmButton;

    // 当前是否正在编辑
    private boolean editMode;

    /**
     * Defaults only: loadIntentExtras overwrites productId, userProductId, orderNo and courseType
     * in onCreate, and orderNo becomes null when the "orderNo" extra is absent.
     */
    protected long productId = 0;
    protected long userProductId;
    protected String orderNo = "0";
    private String courseType = "";

    private LoadingAnimView loadingView;

    // 文件展示列表
    private RecyclerView attachList;

    private TextView selectAllText;

    /**
     * Stays null until a non-empty list arrives, so the back key, menu and download callbacks
     * check it before use.
     */
    private AttachmentAdapter adapter;

    /**
     * Ids of files already turned into download infos during the current confirm pass.
     * addDownloadInfo uses it to skip a file reached twice, for example once directly and once
     * inside a selected folder. The confirm handler clears it afterwards.
     */
    private List<Long> selectedIds = new ArrayList<>();

    public AttachmentPresenter presenter;

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        NBSTraceEngine.startTracing(getClass().getName());
        super.onCreate(savedInstanceState);
        loadIntentExtras();
        initViews();
        initPresenter();
        loadAttachments();
        // Registers this activity on the singleton download manager so progress for any task
        // reaches it; onDestroy removes it again.
        DownloadManager3.getInstance(getApplicationContext()).addListener(this);
        subscribeMessages();
        NBSAppInstrumentation.activityCreateEndIns();
    }

    /**
     * Listens on the app event bus for Message objects, delivered on the main thread, because the
     * handler touches the adapter and its views.
     */
    private void subscribeMessages() {
        try {
            RxBus.getInstance().observe(Message.class).observeOn(AndroidSchedulers.mainThread())
                    .doOnSubscribe(new Consumer<Disposable>() {
                        @Override
                        public void accept(@NonNull Disposable disposable) throws Exception {
                            // Hands the subscription to the base class through addSubscrebe as
                            // soon as it is made.
                            addSubscrebe(disposable);
                        }
                    }).subscribe(new Consumer<Message>() {
                @Override
                public void accept(@NonNull Message message) {
                    // Only a message whose what is 1018 matters here, and only once the adapter
                    // exists; all other messages are ignored.
                    if (message.what == 1018 && adapter != null) {
                        adapter.refreshDownloadStates();
                    }
                }
            });
        } catch (Exception e) {
        }
    }

    @Override
    protected int getContentViewLayoutID() {
        return R.layout.attach_activity_attach_main;
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pairs with the addListener call in onCreate so the manager stops calling back into this
        // destroyed activity.
        DownloadManager3.getInstance(getApplicationContext()).removeListener(this);
    }


    public void loadIntentExtras() {
        // getExtras() is dereferenced directly, so the launching Intent must carry an extras
        // bundle. Missing long extras read as 0 and a missing course_type reads as null.
        userProductId = getIntent().getExtras().getLong("user_product_id");
        courseType = getIntent().getExtras().getString("course_type");
        productId = getIntent().getLongExtra("product_id", 0);
        orderNo = getIntent().getStringExtra("orderNo");
    }

    private void initViews() {
        loadingView = (LoadingAnimView) findViewById(R.id.loading_anim_view);
        mToolbar = (Toolbar) findViewById(R.id.common_toolbar);
        if (mToolbar != null) {
            setSupportActionBar(mToolbar);
            getSupportActionBar().setHomeButtonEnabled(true);
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            mToolbar.setNavigationIcon(R.drawable.icon_back);
            mToolbar.setTitle("");
        }

        toolbarTitle = (TextView) findViewById(R.id.toolbar_title);
        toolbarTitle.setText(R.string.attachment_download);

        attachList = (RecyclerView) findViewById(R.id.lv_attach);

        editLayout = (RelativeLayout) findViewById(R.id.edit_layout);
        editTitle = (TextView) findViewById(R.id.tv_edit_title);
        editCancel = (TextView) findViewById(R.id.tv_edit_cancel);
        // The cancel, select-all and confirm views all use this activity's onClick, which tells
        // them apart by view id.
        editCancel.setOnClickListener(this);
        editLayout.findViewById(R.id.tv_edit_select_all).setOnClickListener(this);

        bottomBar = (LinearLayout) findViewById(R.id.ll_choose_btm_bar);
        // The confirm, space and count views use ids from com.ixleria.android.cg.R, and onClick
        // compares against that same class.
        confirmButton = (TextView) findViewById(com.ixleria.android.cg.R.id.btnConfirm);
        confirmButton.setOnClickListener(this);

        spaceText = (TextView) findViewById(com.ixleria.android.cg.R.id.txt_show);
        selectCountText = (TextView) findViewById(com.ixleria.android.cg.R.id.tv_select_count);
        selectAllText = (TextView) findViewById(R.id.tv_edit_select_all);

        // Fills the space line with a zero selected size and the current free storage before any
        // selection exists.
        updateSpaceText();
        ImmersionBar.setTitleBar(this, editLayout);
    }

    /**
     * Builds a fresh adapter on each call. It carries userProductId and the current editMode, so a
     * reload during editing keeps checkboxes visible.
     */
    private void showAttachments(List<AttachmentResponse.ObjBean.ResourcesBean> attachments) {
        if (attachments != null && attachments.size() > 0) {
            adapter = new AttachmentAdapter(attachments, userProductId);
            adapter.setItemActionListener(this);
            adapter.setSelectionListener(this);
            adapter.setEditMode(editMode);
            attachList.setVisibility(View.VISIBLE);
            VdsAgent.onSetViewVisibility(attachList, View.VISIBLE);
            attachList.setLayoutManager(new TryCatchLayoutManager(this));
            attachList.setAdapter(adapter);
            // A zero change duration makes the frequent progress updates redraw rows without a
            // crossfade animation.
            attachList.getItemAnimator().setChangeDuration(0);
            // The menu may not be inflated yet when results arrive, so multiChooseItem can still
            // be null here.
            if (multiChooseItem != null) {
                multiChooseItem.setCheckable(true);
            }
        } else {
            // A null or empty list shows the empty view, and the multi-choose item loses its title
            // and checkability.
            loadingView.showEmptyView();
            if (multiChooseItem != null) {
                multiChooseItem.setTitle("");
                multiChooseItem.setCheckable(false);
            }
        }
    }

    private void initPresenter() {
        presenter = new AttachmentPresenter();
        presenter.attachView(this);
        // The loading animation stays up until handleMessage receives the list.
        loadingView.showLoadingAnimView();
    }

    public void loadAttachments() {
        // Sends the ids with an empty parameter map. The result is delivered to handleMessage as
        // an AttachmentResponse.
        presenter.loadAttachments(productId, orderNo, userProductId, new HashMap<String, String>(), true);
    }

    @Override
    public <T> void onItemClick(T item, AttachmentAdapter.AttachmentViewHolder holder) {
        if (item instanceof AttachmentResponse.ObjBean.ResourcesBean) {
            AttachmentResponse.ObjBean.ResourcesBean resourcesBean = (AttachmentResponse.ObjBean.ResourcesBean) item;
            if (editMode) {
                // Clicking the row's checkbox sends the toggle through the same path as tapping
                // the checkbox itself.
                holder.checkBox.performClick();
            } else {
                if (resourcesBean.getType() == 1) {
                    // The adapter now lists the folder's children, and the toolbar shows the
                    // folder name until goUp restores a parent name.
                    adapter.enterFolder(resourcesBean);
                    toolbarTitle.setText(resourcesBean.getName());
                } else {
                    // Only finished downloads open a preview, and the preview screen is chosen by
                    // file extension.
                    if (resourcesBean.getDownloadStateFromD() == DownLoadTaskState.COMPLETE.value) {
                        // When ImageUtil.isInvalidPictureFile returns true for the extension, the
                        // file opens in the image preview with only its path and ids.
                        if (ImageUtil.isInvalidPictureFile(resourcesBean.getFileExt())) {
                            Intent intent = new Intent(this, PreviewImageActivity.class);
                            intent.putExtra("path", resourcesBean.getDownloadRootDirFromD());
                            intent.putExtra("productId", resourcesBean.getProductIdFromD());
                            intent.putExtra("knowledgeId", resourcesBean.getId());
                            intent.putExtra("bizType", resourcesBean.getBizType());
                            startActivity(intent);
                        } else if (AudioFileUtil.isMp3OrWma(resourcesBean.getFileExt())) {
                            Intent intent = new Intent(this, PreviewAudioActivity.class);
                            intent.putExtra("title", resourcesBean.getNameFromD());
                            intent.putExtra("fileSize", StorageUtils.formatFileSize(Long.valueOf(resourcesBean.getFileSize())));
                            intent.putExtra("path", resourcesBean.getDownloadRootDirFromD());
                            intent.putExtra("productId", resourcesBean.getProductIdFromD());
                            intent.putExtra("knowledgeId", resourcesBean.getId());
                            intent.putExtra("bizType", resourcesBean.getBizType());
                            intent.putExtra("product_type", IxleriaDownLoadProductType.ZILIAO.value);
                            startActivity(intent);
                        } else {
                            Intent intent = new Intent(this, PreviewAttachActivity.class);
                            intent.putExtra("title", resourcesBean.getNameFromD());
                            intent.putExtra("fileSize", StorageUtils.formatFileSize(Long.valueOf(resourcesBean.getFileSize())));
                            intent.putExtra("path", resourcesBean.getDownloadRootDirFromD());
                            intent.putExtra("productId", resourcesBean.getProductIdFromD());
                            intent.putExtra("knowledgeId", resourcesBean.getId());
                            intent.putExtra("bizType", resourcesBean.getBizType());
                            intent.putExtra("product_type", IxleriaDownLoadProductType.ZILIAO.value);
                            startActivity(intent);
                        }
                    }
                    // Unlike the preview branch, this one returns after starting the download
                    // through onDownloadClick, which performs the network checks.
                    if (resourcesBean.getDownloadStateFromD() == -1 || resourcesBean.getDownloadStateFromD() == DownLoadTaskState.ERROR.value) {
                        onDownloadClick(item);
                        return;
                    }
                }

            }
        }
    }

    @Override
    public <T> void onDownloadClick(T item) {
        if (item instanceof AttachmentResponse.ObjBean.ResourcesBean) {
            AttachmentResponse.ObjBean.ResourcesBean resourcesBean = (AttachmentResponse.ObjBean.ResourcesBean) item;
            // STARTED and WAIT go through pauseTask without the network checks. -1, PAUSED and
            // ERROR go through startSingleDownload, which checks the network first. Any other
            // state, including COMPLETE, does nothing here.
            if (resourcesBean.getDownloadStateFromD() == DownLoadTaskState.STARTED.value || resourcesBean.getDownloadStateFromD() == DownLoadTaskState.WAIT.value) {
                // The task name joins name and extension, so "notes" and "pdf" become "notes.pdf".
                startDownloadTask(buildDownloadInfo(resourcesBean.getId(), userProductId, resourcesBean.getBizType(), resourcesBean.getName() + "." + resourcesBean.getFileExt()
                        , resourcesBean.getDownloadUrl(), courseType, resourcesBean.getFileSize()));
            } else {
                if (resourcesBean.getDownloadStateFromD() == -1 || resourcesBean.getDownloadStateFromD() == DownLoadTaskState.PAUSED.value
                        || resourcesBean.getDownloadStateFromD() == DownLoadTaskState.ERROR.value) {
                    startSingleDownload(buildDownloadInfo(resourcesBean.getId(), userProductId, resourcesBean.getBizType(), resourcesBean.getName() + "." + resourcesBean.getFileExt()
                            , resourcesBean.getDownloadUrl(), courseType, resourcesBean.getFileSize()));
                }
            }
        }
    }

    /**
     * Builds a task description for one file. The productId slot receives userProductId, and order
     * is set to the current time in milliseconds.
     */
    private IxleriaDownLoadInfo buildDownloadInfo(long id, long userProductId, long bizType, String name, String downloadUrl, String kType, long fileSize) {
        IxleriaDownLoadInfo downloadInfo = new IxleriaDownLoadInfo(id);
        downloadInfo.setUserId(AppPreferences.getUserId());
        downloadInfo.setProductId(userProductId);
        downloadInfo.setBizType(bizType);
        downloadInfo.setKnowledgeName(name);
        downloadInfo.setDownloadUrl(downloadUrl);
        downloadInfo.setRootPath(AppPreferences.getAttachDownloadRootPath());
        // Both null and "" end up as a null spare id; any other course type is stored as given.
        if (null == kType) {
            downloadInfo.setSpareId(kType);
        } else {
            downloadInfo.setSpareId("".equals(kType) ? null : kType);
        }
        downloadInfo.setFileSize(fileSize);
        downloadInfo.setProductType(IxleriaDownLoadProductType.ZILIAO);
        downloadInfo.order = System.currentTimeMillis();
        return downloadInfo;
    }

    /**
     * Despite its name, this pauses the task and removes it from the DownloadQueueManager queue.
     * onDownloadClick uses it for started or waiting files.
     */
    private void startDownloadTask(IxleriaDownLoadInfo downloadInfo) {
        DownloadFacade.pauseTask(downloadInfo);
        DownloadQueueManager.getInstance().removeVideo(downloadInfo);
    }

    @Override
    public void onSelectionChanged() {
        updateSelectionUi();
    }

    /**
     * Back first leaves edit mode, then moves up one folder level, and only at the root closes the
     * screen. Before any list has loaded it closes right away.
     */
    @Override
    public void onBackPressed() {
        if (adapter == null) {
            finish();
            return;
        }
        if (editMode) {
            editMode = false;
            adapter.setEditMode(editMode);
            // Clears every checkbox so the next edit session starts with nothing selected.
            adapter.selectAll(false);
            editLayout.setVisibility(View.GONE);
            VdsAgent.onSetViewVisibility(editLayout, View.GONE);
            animateBottomBar();
        } else {
            if (adapter.canGoBack()) {
                String currentPathName = adapter.goUp();
                toolbarTitle.setText(currentPathName);
            } else {
                // finish() runs before the default back handling.
                finish();
                super.onBackPressed();
            }
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.attach_menu_download_manager, menu);

        // The multi-choose item is kept so showAttachments can adjust it later. Inflation may come
        // before or after the list loads.
        multiChooseItem = menu.findItem(R.id.action_multi_choose);
        multiChooseItem.setIcon(ContextCompat.getDrawable(this, R.drawable.icon_download_manager));
        multiChooseItem.setTitle("");
        MenuItem moreItem = menu.findItem(R.id.action_more);

        // The menu's second action is hidden on this screen.
        moreItem.setVisible(false);

        return super.onCreateOptionsMenu(menu);
    }

    /**
     * Every return path calls handleClickResult and the instrumentation exit hook. Any new branch
     * must do the same to keep the enter and exit calls paired.
     */
    @Override
    @Instrumented
    public boolean onOptionsItemSelected(MenuItem item) {
        NBSActionInstrumentation.onOptionsItemSelectedEnter(item, this);
        VdsAgent.onOptionsItemSelected(this, item);
        // While editing, every menu item, including home, is consumed without action. Only the
        // cancel button or the back key leave edit mode.
        if (editMode) {
            VdsAgent.handleClickResult(new Boolean(true));
            NBSActionInstrumentation.onOptionsItemSelectedExit();
            return true;
        }
        // With no adapter yet, home falls through to the default handling at the end.
        if (item.getItemId() == android.R.id.home) {
            if (adapter != null) {
                if (adapter.canGoBack()) {
                    String currentPathName = adapter.goUp();
                    toolbarTitle.setText(currentPathName);
                    VdsAgent.handleClickResult(new Boolean(true));
                    NBSActionInstrumentation.onOptionsItemSelectedExit();
                    return true;
                } else {
                    finish();
                    VdsAgent.handleClickResult(new Boolean(true));
                    NBSActionInstrumentation.onOptionsItemSelectedExit();
                    return true;
                }
            }
        } else if (item.getItemId() == R.id.action_multi_choose) {
            // Before any list exists, the multi-choose item is consumed without entering edit
            // mode.
            if (adapter == null) {
                VdsAgent.handleClickResult(new Boolean(true));
                NBSActionInstrumentation.onOptionsItemSelectedExit();
                return true;
            }
            // editMode must be set before animateBottomBar, which reads it to choose the show
            // animation and visibility.
            editMode = true;
            adapter.setEditMode(editMode);
            editLayout.setVisibility(View.VISIBLE);
            VdsAgent.onSetViewVisibility(editLayout, View.VISIBLE);
            animateBottomBar();
            // The edit header copies the current folder title.
            editTitle.setText(toolbarTitle.getText());
            updateSelectionUi();
            VdsAgent.handleClickResult(new Boolean(true));
            NBSActionInstrumentation.onOptionsItemSelectedExit();
            return true;
        }

        // Items not handled above go to the default implementation, and its result is reported
        // back.
        boolean onOptionsItemSelected = super.onOptionsItemSelected(item);
        VdsAgent.handleClickResult(new Boolean(onOptionsItemSelected));
        NBSActionInstrumentation.onOptionsItemSelectedExit();
        return onOptionsItemSelected;
    }

    /**
     * Dispatches by view id among confirm, cancel and select-all. All three use the adapter, which
     * exists by the time edit mode can be entered.
     */
    @Override
    @Instrumented
    public void onClick(View v) {
        NBSActionInstrumentation.onClickEventEnter(v, this);
        TrackEventHelper.trackOnClick(v);
        VdsAgent.onClick(this, v);
        int id = v.getId();
        // Confirm works only with at least one selected row; otherwise a hint toast is shown and
        // edit mode stays.
        if (id == com.ixleria.android.cg.R.id.btnConfirm) {
            if (adapter.getSelectedResources().size() > 0) {
                selectAllText.setText("全选");
                // enqueueSelectedDownloads may stop at the non-Wi-Fi prompt. The steps after it
                // still leave edit mode, clear the selection and post the bus message either way.
                enqueueSelectedDownloads();
                selectedIds.clear();
                editMode = false;
                adapter.setEditMode(editMode);
                adapter.selectAll(false);
                editLayout.setVisibility(View.GONE);
                VdsAgent.onSetViewVisibility(editLayout, View.GONE);
                animateBottomBar();
                // Posts a bus message whose what is 1023 once the selection has been handed to the
                // download manager.
                Message message = Message.obtain();
                message.what = 1023;
                RxBus.getInstance().post(message);
            } else {
                Toast mToast = Toast.makeText(this.getApplicationContext(), R.string.attach_add_tip, Toast.LENGTH_SHORT);
                mToast.show();
                VdsAgent.showToast(mToast); 
            }
        } else if (id == R.id.tv_edit_cancel) {
            editMode = false;
            adapter.setEditMode(editMode);
            adapter.selectAll(false);
            editLayout.setVisibility(View.GONE);
            VdsAgent.onSetViewVisibility(editLayout, View.GONE);
            animateBottomBar();
            selectAllText.setText("全选");
        } else if (id == R.id.tv_edit_select_all) {
            // The target is taken before the toggle, and the label is set from the state before
            // the toggle. updateSelectionUi then recomputes the label from the new counts.
            boolean toSelect = !adapter.isAllSelected();
            selectAllText.setText(adapter.isAllSelected() ? "全不选" : "全选");
            adapter.selectAll(toSelect);
            updateSelectionUi();
        }
        NBSActionInstrumentation.onClickEventExit();
    }

    @Override
    public Context getContext() {
        return this;
    }

    @Override
    public void toast(String message) {
        Toast mToast = Toast.makeText(this.getApplicationContext(), message, Toast.LENGTH_SHORT);
        mToast.show();
        VdsAgent.showToast(mToast);
    }

    /**
     * Only what 10040 is handled. The payload is cast to AttachmentResponse, and a missing obj
     * gives a null list, which shows the empty view.
     */
    @Override
    public void handleMessage(Message2 message2) {
        switch (message2.what) {
            case 10040: {
                loadingView.hideLoadingAnimView();
                AttachmentResponse response = (AttachmentResponse) message2.obj;
                List<AttachmentResponse.ObjBean.ResourcesBean> resources = null;
                if (response.getObj() != null) {
                    resources = response.getObj().getResources();
                }
                showAttachments(resources);
            }
            break;
        }
    }

    /**
     * Speed updates are ignored; rows refresh on progress events instead.
     */
    @Override
    public void onDownloadSpeed(IxleriaDownLoadInfo ixleriaDownLoadInfo, String s) {
    }

    @Override
    public void onWaiting(IxleriaDownLoadInfo downloadInfo) {
        refreshDownloadItem(downloadInfo);
    }

    @Override
    public void onStarted(IxleriaDownLoadInfo downloadInfo) {
        refreshDownloadItem(downloadInfo);
    }

    @Override
    public void onDownloadProgress(IxleriaDownLoadInfo downloadInfo) {
        refreshDownloadItem(downloadInfo);
    }

    @Override
    public void onDownloadPaused(IxleriaDownLoadInfo downloadInfo) {
        refreshDownloadItem(downloadInfo);
    }

    /**
     * Marks the info COMPLETE before passing it on, so the adapter shows the finished state even
     * if the incoming info carried another value. Other product types are ignored.
     */
    @Override
    public void onDownloadCompleted(IxleriaDownLoadInfo downloadInfo) {
        if (adapter == null) return;
        if (downloadInfo.getProductType() == IxleriaDownLoadProductType.ZILIAO) {
            downloadInfo.setDownloadState(DownLoadTaskState.COMPLETE.value);
            adapter.applyDownloadInfo(downloadInfo);
        }
    }

    @Override
    public void onDownloadError(IxleriaDownLoadInfo downloadInfo, IxleriaDownloadException e) {
        refreshDownloadItem(downloadInfo);
    }

    /**
     * Shared by the waiting, started, progress, paused and error callbacks. Events for other
     * product types, or events arriving before the list loads, are dropped.
     */
    private void refreshDownloadItem(IxleriaDownLoadInfo downloadInfo) {
        if (adapter == null) return;

        if (downloadInfo.getProductType() == IxleriaDownLoadProductType.ZILIAO) {
            adapter.applyDownloadInfo(downloadInfo);
        }
    }

    protected void updateSpaceText() {
        String sTmp = getString(R.string.attach_select_count_and_space);
        spaceText.setText(String.format(sTmp, StorageUtils.formatFileSize(0), StorageUtils.formatFileSize(StorageUtils.getAvailableStorage())));
    }

    /**
     * A folder counts as its getChildrenSize() value, and its size is summed recursively by
     * totalSizeOf. A file counts as one item with its own size.
     */
    private void updateSelectionUi() {
        long free = StorageUtils.getAvailableStorage();
        int selectCount = 0;
        long totalSize = 0;
        for (AttachmentResponse.ObjBean.ResourcesBean resourcesBean : adapter.getSelectedResources()) {
            if (resourcesBean.getType() == 1) {
                selectCount += resourcesBean.getChildrenSize();
                totalSize += totalSizeOf(resourcesBean);
            } else {
                selectCount++;
                totalSize += resourcesBean.getFileSize();
            }
        }

        // The label offers deselect-all only when the counted items equal the adapter's pending
        // count.
        selectAllText.setText(selectCount == adapter.getPendingCount() ? "全不选" : "全选");
        selectCountText.setText(Html.fromHtml(String.format(getString(R.string.attach_select_count), selectCount)));

        // With nothing selected the button is disabled. A selection larger than free space also
        // disables it and colours the text as a warning. Otherwise the button is enabled. Example:
        // 500 MB free with files of 300 MB and 250 MB gives 550 MB, which is more than 500 MB, so
        // confirm is disabled.
        if (selectCount <= 0) {
            confirmButton.setEnabled(false);
            spaceText.setTextColor(ContextCompat.getColor(this, R.color.gray4));
            spaceText.setText(String.format(getString(R.string.available_space), StorageUtils.formatFileSize(free)));
        } else if (totalSize > free) {
            spaceText.setTextColor(ContextCompat.getColor(this, R.color.c_ff7e96));
            spaceText.setText(String.format(getString(R.string.selected_not_available), StorageUtils.formatFileSize(totalSize)));
            confirmButton.setEnabled(false);
        } else {
            spaceText.setTextColor(ContextCompat.getColor(this, R.color.gray4));
            spaceText.setText(String.format(getString(R.string.selected_and_available), StorageUtils.formatFileSize(totalSize), StorageUtils.formatFileSize(free)));
            confirmButton.setEnabled(true);
        }

        // This replaces whatever text the branch above set with the combined selected-and-free
        // line. Only the colour and button state chosen above remain.
        String sTmp = getString(R.string.attach_select_count_and_space);
        spaceText.setText(String.format(sTmp, StorageUtils.formatFileSize(totalSize), StorageUtils.formatFileSize(StorageUtils.getAvailableStorage())));
    }

    /**
     * Adds file sizes through nested folders to any depth, and an empty folder adds 0. A folder
     * holding a 10 MB file and a subfolder with a 5 MB file returns 15 MB.
     */
    private long totalSizeOf(AttachmentResponse.ObjBean.ResourcesBean resourcesBean) {
        long size = 0;
        for (AttachmentResponse.ObjBean.ResourcesBean child : resourcesBean.getChildren()) {
            if (child.getType() == 1) {
                size += totalSizeOf(child);
            } else {
                size += child.getFileSize();
            }
        }
        return size;
    }

    /**
     * Never reset. Each info built by addDownloadInfo adds it to the timestamp, so infos created
     * within the same millisecond still get distinct, increasing order values.
     */
    int downloadSeq = 0;

    /**
     * Without the mobile-data preference, only Wi-Fi allows queuing; otherwise the prompt dialog
     * is shown and nothing is queued. Selected folders are flattened into their files, files that
     * already have a task for this user and product are dropped, and the rest are added and
     * started.
     */
    private void enqueueSelectedDownloads() {
        if (!AppPreferences.isDownloadFor2g3g4g() && !AppUtils.isWifiActive()) {
            DialogManger.NonWifiDownLoadPrompt(this);
            return;
        }
        IxleriaApp.toast("已添加到下载队列");
        List<AttachmentResponse.ObjBean.ResourcesBean> resources = adapter.getSelectedResources();
        List<IxleriaDownLoadInfo> downloadInfos = new ArrayList<>();
        for (AttachmentResponse.ObjBean.ResourcesBean resource : resources) {
            if (resource.getType() == 1) {
                collectDownloadInfos(resource.getChildren(), downloadInfos);
            } else {
                addDownloadInfo(resource, downloadInfos);
            }
        }
        // skip resources that already have a download task
        List currentIds = new ArrayList<>();
        // Gathers the knowledge ids of this user's existing tasks for the same userProductId.
        for (IxleriaDownLoadInfo downloadInfo : DownloadFacade.queryTasksByUser(AppPreferences.getUserId(), userProductId)) {
            currentIds.add(downloadInfo.getKnowledgeId());
        }
        // The iterator is used so entries can be removed while the list is being walked.
        for (Iterator iterator = downloadInfos.iterator(); iterator.hasNext(); ) {
            IxleriaDownLoadInfo downloadInfo = (IxleriaDownLoadInfo) iterator.next();
            if (currentIds.contains(downloadInfo.getKnowledgeId())) {
                iterator.remove();
            }
        }
        // The tasks are registered first and then started, with the same filtered list passed to
        // both calls.
        DownloadManager3.getInstance(getApplicationContext()).addDownloadTasks(downloadInfos, IxleriaDownLoadProductType.ZILIAO, getApplicationContext());
        DownloadManager3.getInstance(getApplicationContext()).startTasks(downloadInfos);
    }

    /**
     * Returns early for an id already seen in this pass, so each file is queued at most once per
     * confirm.
     */
    private void addDownloadInfo(AttachmentResponse.ObjBean.ResourcesBean resourcesBean, List<IxleriaDownLoadInfo> downloadInfos) {
        if (selectedIds.contains(resourcesBean.getId())) {
            return;
        }
        selectedIds.add(resourcesBean.getId());
        IxleriaDownLoadInfo downloadInfo = new IxleriaDownLoadInfo(resourcesBean.getId());
        downloadInfo.setUserId(AppPreferences.getUserId());
        downloadInfo.setProductId(userProductId);
        downloadInfo.setBizType(resourcesBean.getBizType());
        downloadInfo.setKnowledgeName(resourcesBean.getName() + "." + resourcesBean.getFileExt());
        downloadInfo.setDownloadUrl(resourcesBean.getDownloadUrl());
        downloadInfo.setRootPath(AppPreferences.getAttachDownloadRootPath());
        // Null and "" both end up as a null spare id, the same rule as buildDownloadInfo.
        if (null == courseType) {
            downloadInfo.setSpareId(courseType);
        } else {
            downloadInfo.setSpareId("".equals(courseType) ? null : courseType);
        }
        // The size is stored with setVideoSize here, while the single-file path uses setFileSize.
        downloadInfo.setVideoSize(resourcesBean.getFileSize());
        downloadInfo.setProductType(IxleriaDownLoadProductType.ZILIAO);
        // If the clock reads T and downloadSeq is 0, three files built in one millisecond get
        // orders T, T+1 and T+2, and the next batch continues from 3.
        downloadInfo.order = System.currentTimeMillis() + downloadSeq;
        downloadSeq++;
        downloadInfos.add(downloadInfo);
    }

    /**
     * Descends into every nested folder (type 1) and hands each file to addDownloadInfo.
     */
    private void collectDownloadInfos(List<AttachmentResponse.ObjBean.ResourcesBean> resources, List<IxleriaDownLoadInfo> downloadInfos) {
        for (AttachmentResponse.ObjBean.ResourcesBean resource : resources) {
            if (resource.getType() == 1) {
                collectDownloadInfos(resource.getChildren(), downloadInfos);
            } else {
                addDownloadInfo(resource, downloadInfos);
            }
        }
    }

    /**
     * Checks for a network connection first, then applies the same Wi-Fi rule as the batch path.
     * The single info is wrapped in a list because the manager accepts lists.
     */
    private void startSingleDownload(IxleriaDownLoadInfo downloadInfo) {
        if (!AppUtils.isNetworkAvailable()) {
            toast(getContext().getString(R.string.net_error));
            return;
        }
        if (!AppPreferences.isDownloadFor2g3g4g() && !AppUtils.isWifiActive()) {
            DialogManger.NonWifiDownLoadPrompt(this);
            return;
        }
        List<IxleriaDownLoadInfo> downloadInfos = new ArrayList<>();
        downloadInfos.add(downloadInfo);
        DownloadManager3.getInstance(getApplicationContext()).addDownloadTasks(downloadInfos, IxleriaDownLoadProductType.ZILIAO, getApplicationContext());
        DownloadManager3.getInstance(getApplicationContext()).startTasks(downloadInfos);
    }

    /**
     * Reads editMode, so callers must update the flag first. Visibility is set right after the
     * animation starts, so the bar becomes GONE while the hide animation plays.
     */
    private void animateBottomBar() {
        Animation animation = AnimationUtils.loadAnimation(this, editMode ? R.anim.bottom_show_anim : R.anim.bottom_hidden_anim);
        bottomBar.startAnimation(animation);
        int visibility = editMode ? View.VISIBLE : View.GONE;
        bottomBar.setVisibility(visibility);
        VdsAgent.onSetViewVisibility(bottomBar, visibility);
    }

    /**
     * These lifecycle overrides only wrap the superclass call with tracing hooks and add no screen
     * logic.
     */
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
