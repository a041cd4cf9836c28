/*
 * Lists the downloaded files of one user product, lets the user open one for preview, and lets
 * them pick several for removal. onCreate reads the extras and binds the views. Each onResume
 * calls loadDownloadList, which queries DownloadFacade asynchronously and hands the result to
 * showDownloadList to refill downloadInfos and the adapter. The delete menu item turns on edit
 * mode, which covers the editing flag, the menu items, the adapter mode and the bottom bar. While
 * it is on, item taps are ignored, and the confirm button asks before passing the checked items to
 * DownloadFacade.restoreTasks and reloading. Cancel, or a finished removal, turns edit mode off
 * again.
 */
package com.ixleria.android.libattachment.ui;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.growingio.android.sdk.autoburry.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.ixleria.android.BaseActivity;
import com.ixleria.android.BaseApplication;
import com.ixleria.android.R;
import com.ixleria.android.ui.dialog.NormalDialog;
import com.ixleria.android.utils.AppPreferences;
import com.ixleria.android.utils.StorageUtils;
import com.ixleria.android.utils.rx.Accessor;
import com.ixleria.android.utils.rx.RxUtils;
import com.ixleria.android.utils.download.DownloadFacade;
import com.ixleria.android.view.EmptyView;
import com.ixleria.android.view.TryCatchLayoutManager;
import com.ixleria.downLoad.IxleriaDownLoadInfo;
import com.networkbench.agent.impl.background.NBSApplicationStateMonitor;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSAppInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSTraceEngine;
import com.tencent.mars.xlog.TrackEventHelper;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * 已下载资料界面
 */
@NBSInstrumented
public class DownloadMgrAttachActivity extends BaseActivity implements DownloadManagerAdapter.OnItemClickListener, DownloadManagerAdapter.OnCheckChangeListener {
    protected LinearLayout checkAllLayout;
    private RecyclerView recyclerView;
    private CheckBox checkAll;
    private LinearLayout bottomLayout;
    private RelativeLayout downloadMoreLayout;
    private DownloadManagerAdapter adapter;
    private EmptyView emptyView;
    /**
     * Read from "user_product_id" with 0 as default; it filters the query in loadDownloadList and
     * is passed on when opening more downloads.
     */
    private long userProductId;
    private String productName;
    private String courseType;
    /**
     * Null until onCreateOptionsMenu runs, which is why enterEditMode and exitEditMode check both
     * items before touching them.
     */
    private MenuItem deleteItem;
    private MenuItem cancelItem;
    /**
     * True while items are being selected for removal; onItemClick returns early while it is set,
     * and only enterEditMode and exitEditMode change it.
     */
    boolean editing = false;
    /**
     * Refilled in place by showDownloadList and handed to the adapter when the adapter is first
     * built, so later loads reuse this same list object.
     */
    private List<IxleriaDownLoadInfo> downloadInfos = new ArrayList<>();

    @Override
    protected int getContentViewLayoutID() {
        return R.layout.attach_activity_download_mgr;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        NBSTraceEngine.startTracing(getClass().getName());
        super.onCreate(savedInstanceState);
        // Extras must be read before initViews, which uses productName for the toolbar title.
        readIntentExtras();
        initViews();
        // The loading state stays on screen until the first query result reaches
        // onDownloadsLoaded, which hides it.
        showLoading();
        NBSAppInstrumentation.activityCreateEndIns();
    }

    @Override
    protected void onResume() {
        NBSAppInstrumentation.activityResumeBeginIns(getClass().getName());
        super.onResume();
        // Reloading here rather than in onCreate refreshes the list every time the screen comes
        // back, for example after returning from a preview.
        loadDownloadList();
        NBSAppInstrumentation.activityResumeEndIns();
    }

    private void readIntentExtras() {
        userProductId = getIntent().getLongExtra("user_product_id", 0);
        productName = getIntent().getStringExtra("product_name");
        courseType = getIntent().getStringExtra("course_type");
    }

    @Override
    @Instrumented
    public void onClick(View v) {
        NBSActionInstrumentation.onClickEventEnter(v, this);
        TrackEventHelper.trackOnClick(v);
        VdsAgent.onClick(this, v);
        int id = v.getId();
        // With an empty selection only a toast is shown; otherwise a two-button dialog asks the
        // user to confirm removing the checked files.
        if (id == R.id.btnConfim) {
            if (adapter.getSelectedItems().size() > 0)
                new NormalDialog.Builder().setMessage("确认要删除所选文件？").setMode(NormalDialog.NEGATIVE_POSITIVE).setPositiveClickListener(new View.OnClickListener() {
                    @Override
                    @Instrumented
                    public void onClick(View v) {
                        NBSActionInstrumentation.onClickEventEnter(v, this);
                        TrackEventHelper.trackOnClick(v);
                        VdsAgent.onClick(this, v);
                        // The selection is read before reloading. Because the reload is
                        // asynchronous, exitEditMode and hideBottomBar run before the refreshed
                        // list arrives, and showDownloadList resets edit mode again when it does.
                        DownloadFacade.restoreTasks(adapter.getSelectedItems());
                        loadDownloadList();
                        exitEditMode();
                        hideBottomBar();
                        NBSActionInstrumentation.onClickEventExit();
                    }
                }).setNegativeClickListener(new View.OnClickListener() {
                    @Override
                    @Instrumented
                    public void onClick(View v) {
                        NBSActionInstrumentation.onClickEventEnter(v, this);
                        TrackEventHelper.trackOnClick(v);
                        VdsAgent.onClick(this, v);
                        // The negative button does nothing beyond instrumentation, leaving the
                        // selection and edit mode unchanged.
                        NBSActionInstrumentation.onClickEventExit();
                    }
                }).build(this).show();
            else {
                Toast toast = Toast.makeText(getApplicationContext(), R.string.attach_delete_tip, Toast.LENGTH_SHORT);
                toast.show();
                VdsAgent.showToast(toast);
            }
        } else if (id == R.id.check_all) {
            // The checkbox has already toggled when its click arrives, so its new state decides
            // whether every item gets selected or cleared.
            if (checkAll.isChecked())
                adapter.selectAll(true);
            else
                adapter.selectAll(false);
        } else if (id == R.id.rl_download_more) {
            // Opens AttachMainActivity for the same user product and passes course_type along.
            Bundle bundle = new Bundle();
            bundle.putLong("user_product_id", userProductId);
            bundle.putString("course_type", courseType);
            getCommonPperation().openPageWithExtras(AttachMainActivity.class, bundle);
        }
        NBSActionInstrumentation.onClickEventExit();
    }

    private void initViews() {
        Toolbar toolbar = (Toolbar) findViewById(R.id.common_toolbar);
        if (toolbar != null) {
            setSupportActionBar(toolbar);
            getSupportActionBar().setHomeButtonEnabled(true);
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            toolbar.setNavigationIcon(R.drawable.icon_back);
        }
        TextView txt_title = (TextView) findViewById(R.id.txt_title);
        // Falls back to a fixed string resource when the product_name extra is missing or empty.
        txt_title.setText((productName != null && !productName.isEmpty()) ? productName : getString(R.string.download_ziliao));
        recyclerView = (RecyclerView) findViewById(R.id.lv_attach);
        bottomLayout = (LinearLayout) findViewById(R.id.bottom_layout);
        downloadMoreLayout = (RelativeLayout) findViewById(R.id.rl_download_more);
        downloadMoreLayout.setOnClickListener(this);
        checkAllLayout = (LinearLayout) findViewById(R.id.checkAll_LL);

        // The confirm button is looked up inside bottomLayout; it is handled in onClick together
        // with the check-all box and the more row.
        bottomLayout.findViewById(R.id.btnConfim).setOnClickListener(this);
        checkAll = (CheckBox) findViewById(R.id.check_all);
        checkAll.setOnClickListener(this);
        emptyView = (EmptyView) findViewById(R.id.empty_view);
    }

    private void loadDownloadList() {
        // getValue runs the query and setValue hands its result to onDownloadsLoaded; the thread
        // each one runs on is decided by RxUtils.loadAsync.
        RxUtils.loadAsync(new Accessor() {
            @Override
            public Object getValue() {
                return queryDownloads();
            }

            @Override
            public void setValue(Object value) {
                onDownloadsLoaded((List<IxleriaDownLoadInfo>) value);
            }

            public List<IxleriaDownLoadInfo> queryDownloads() {
                // Tasks are filtered by the logged-in user id from AppPreferences and by
                // userProductId.
                return DownloadFacade.queryTasksByStatus(AppPreferences.getUserId(), userProductId);
            }

            public void onDownloadsLoaded(List<IxleriaDownLoadInfo> value) {
                hideLoading();
                showDownloadList(value);
            }
        });
    }

    private void showDownloadList(List<IxleriaDownLoadInfo> infos) {
        // Refilling in place keeps downloadInfos the same object that was handed to the adapter at
        // creation, so later loads only call notifyDataSetChanged.
        downloadInfos.clear();
        downloadInfos.addAll(infos);
        // The adapter, both listeners and the layout manager are set up only once, on the first
        // result.
        if (adapter == null) {
            adapter = new DownloadManagerAdapter(downloadInfos);
            adapter.setCheckChangeListener(this);
            adapter.setItemClickListener(this);
            recyclerView.setLayoutManager(new TryCatchLayoutManager(this));
            recyclerView.setAdapter(adapter);
        } else
            adapter.notifyDataSetChanged();
        // Every load leaves edit mode: exitEditMode resets the flag and the menu items, and
        // setEditMode(false) resets the rows.
        exitEditMode();
        adapter.setEditMode(false);

        // The more row is hidden in both branches, and only the empty view depends on the count:
        // zero tasks shows it, three tasks hide it.
        if (downloadInfos == null || downloadInfos.size() == 0) {
            downloadMoreLayout.setVisibility(View.GONE);
            VdsAgent.onSetViewVisibility(downloadMoreLayout, View.GONE);
            emptyView.setVisibility(View.VISIBLE);
            VdsAgent.onSetViewVisibility(emptyView, View.VISIBLE);

        } else {
            downloadMoreLayout.setVisibility(View.GONE);
            VdsAgent.onSetViewVisibility(downloadMoreLayout, View.GONE);
            emptyView.setVisibility(View.GONE);
            VdsAgent.onSetViewVisibility(emptyView, View.GONE);
        }
    }

    @Override
    public void onCheckChanged(IxleriaDownLoadInfo catalog, boolean isCheck) {
        // Keeps the check-all box in step with the adapter, but only while the bottom bar is
        // showing; for example, unticking one of five selected items unticks check-all.
        if (adapter.isAllSelected()) {
            if (bottomLayout.getVisibility() == View.VISIBLE)
                checkAll.setChecked(true);
        } else {
            if (bottomLayout.getVisibility() == View.VISIBLE)
                checkAll.setChecked(false);
        }
    }

    //跳转到离线资源浏览界面
    @Override
    public void onItemClick(IxleriaDownLoadInfo info, int position) {
        // Taps are ignored while editing is set, so selecting rows never opens a preview.
        if (editing) return;
        String path = info.getFilePath();
        File file = new File(path);
        // A record whose file no longer exists on disk gives a toast instead of a preview.
        if (file.exists()) {
            // Image names go to PreviewImageActivity; every other file goes to
            // PreviewAttachActivity, which also gets the title and a size formatted by
            // StorageUtils.
            if (isPreviewableImage(file.getName())) {
                Intent intent = new Intent(this, PreviewImageActivity.class);
                intent.putExtra("path", info.getFilePath());
                intent.putExtra("productId", info.getProductId());
                intent.putExtra("knowledgeId", info.getKnowledgeId());
                intent.putExtra("bizType", info.getBizType());
                startActivity(intent);
            } else {
                Intent intent = new Intent(this, PreviewAttachActivity.class);
                intent.putExtra("title", info.getTitle());
                intent.putExtra("fileSize", StorageUtils.formatFileSize(info.getFileSize()));
                intent.putExtra("path", info.getFilePath());
                intent.putExtra("productId", info.getProductId());
                intent.putExtra("knowledgeId", info.getKnowledgeId());
                intent.putExtra("bizType", info.getBizType());
                startActivity(intent);
            }
        } else {
            BaseApplication.toast("文件不存在");
        }
    }

    private boolean isPreviewableImage(String path) {
        // Matches by substring after lowercasing, so "Photo.PNG" counts, and so does a name like
        // "scan.jpg.pdf", because ".jpg" may appear anywhere in it.
        String lowerCasePath = path.toLowerCase();
        return lowerCasePath.contains(".jpg") ||
                lowerCasePath.contains(".png") ||
                lowerCasePath.contains(".jpeg") ||
                lowerCasePath.contains(".gif");
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_downloadmanager, menu);
        deleteItem = menu.findItem(R.id.item_del);
        cancelItem = menu.findItem(R.id.item_cancel);
        // Runs once both items exist, so the menu starts with delete visible and cancel hidden,
        // whatever ran before it was built.
        exitEditMode();
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    @Instrumented
    public boolean onOptionsItemSelected(MenuItem item) {
        NBSActionInstrumentation.onOptionsItemSelectedEnter(item, this);
        VdsAgent.onOptionsItemSelected(this, item);
        int itemId = item.getItemId();
        if (itemId == R.id.item_del) {
            // Before the first list load there is no adapter, so the tap is consumed without
            // entering edit mode, because showBottomBar needs the adapter.
            if (adapter == null) {
                VdsAgent.handleClickResult(new Boolean(true));
                NBSActionInstrumentation.onOptionsItemSelectedExit();
                return true;
            }
            enterEditMode();
            showBottomBar();
            VdsAgent.handleClickResult(new Boolean(true));
            NBSActionInstrumentation.onOptionsItemSelectedExit();
            return true;
        } else if (itemId == R.id.item_cancel) {
            exitEditMode();
            hideBottomBar();
            VdsAgent.handleClickResult(new Boolean(true));
            NBSActionInstrumentation.onOptionsItemSelectedExit();
            return true;
        }
        // Any other item, including the toolbar's home button, is left to the superclass, and its
        // result is reported and returned.
        boolean handled = super.onOptionsItemSelected(item);
        VdsAgent.handleClickResult(new Boolean(handled));
        NBSActionInstrumentation.onOptionsItemSelectedExit();
        return handled;
    }

    /**
     * Shows the bottom bar and the check-all row and switches the rows into edit mode. The more
     * row becomes visible, but setClickable(false) stops its taps from opening AttachMainActivity.
     */
    private void showBottomBar() {
        adapter.setEditMode(true);
        bottomLayout.setVisibility(View.VISIBLE);
        VdsAgent.onSetViewVisibility(bottomLayout, View.VISIBLE);
        downloadMoreLayout.setVisibility(View.VISIBLE);
        VdsAgent.onSetViewVisibility(downloadMoreLayout, View.VISIBLE);
        downloadMoreLayout.setClickable(false);
        checkAllLayout.setVisibility(View.VISIBLE);
        VdsAgent.onSetViewVisibility(checkAllLayout, View.VISIBLE);
    }

    /**
     * Reverses showBottomBar and also unticks check-all, so the next edit session starts cleared;
     * like showBottomBar, it needs a non-null adapter.
     */
    private void hideBottomBar() {
        adapter.setEditMode(false);
        bottomLayout.setVisibility(View.GONE);
        VdsAgent.onSetViewVisibility(bottomLayout, View.GONE);
        checkAll.setChecked(false);
        downloadMoreLayout.setVisibility(View.GONE);
        VdsAgent.onSetViewVisibility(downloadMoreLayout, View.GONE);
        downloadMoreLayout.setClickable(true);
        checkAllLayout.setVisibility(View.GONE);
        VdsAgent.onSetViewVisibility(checkAllLayout, View.GONE);
    }

    /**
     * Changes only the flag and the menu items; the adapter and the bottom bar are switched by
     * showBottomBar, so the two are called together.
     */
    public void enterEditMode() {
        editing = true;
        if (deleteItem != null)
            deleteItem.setVisible(false);
        if (cancelItem != null)
            cancelItem.setVisible(true);
    }

    public void exitEditMode() {
        editing = false;
        if (deleteItem != null)
            deleteItem.setVisible(true);
        if (cancelItem != null)
            cancelItem.setVisible(false);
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
    protected void onStart() {
        // The monitor is told of the start before super.onStart runs, and onStop likewise reports
        // the stop before super.onStop.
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
