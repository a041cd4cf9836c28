/*
 * Abstract screen for picking whole courses for batch download. onCreate reads user_product_id,
 * isXuanXiuKe and courseList from the intent extras, records free storage and builds the views;
 * the subclass supplies adapter, presenter and node sizes and fills selectedNodes. Pressing
 * confirm runs a chain of checks, then startDownload queues selectedNodes on the presenter, posts
 * two RxBus messages and closes the screen.
 */
package com.ixleria.android.batchdownload;

import android.content.Context;
import android.os.Bundle;
import android.os.Message;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.growingio.android.sdk.autoburry.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.ixleria.android.BaseActivity;
import com.ixleria.android.BaseApplication;
import com.ixleria.android.IxleriaApp;
import com.ixleria.android.R;
import com.ixleria.android.batchdownload.chapter.ChapterSelectAdapter;
import com.ixleria.android.callback.CheckedListener;
import com.ixleria.android.event.MvpView;
import com.ixleria.android.treeadapter.divider.MarginDividerDecoration;
import com.ixleria.android.ui.DialogManger;
import com.ixleria.android.utils.AppPreferences;
import com.ixleria.android.utils.AppUtils;
import com.ixleria.android.utils.StorageUtils;
import com.ixleria.android.utils.rx.RxBus;
import com.ixleria.android.view.EmptyView;
import com.ixleria.android.view.TryCatchLayoutManager;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.tencent.mars.xlog.TrackEventHelper;

import java.util.ArrayList;
import java.util.List;

/**
 * 课程批量下载基类
 */

@NBSInstrumented
public abstract class CourseDownLoadBaseActivity<TCourse, TNode> extends BaseActivity implements CheckedListener<TCourse>, MvpView {

    protected ChapterSelectAdapter<TCourse> adapter;
    protected RecyclerView recyclerView;
    /**
     * Filled by the subclass; its size drives the count text and the at-least-one check on
     * confirm.
     */
    protected List<TNode> selectedNodes = new ArrayList<>();
    protected List<TCourse> courseList = new ArrayList<>();


    protected LinearLayout bottomLayout;
    protected long userProductId;
    protected boolean xuanXiuKe;
    private TextView countText;
    private Button confirmButton;
    protected CheckBox checkAll;
    protected EmptyView emptyView;


    protected long availableSpace;
    /**
     * Loaded in onCreate before initViews so updateCountText can use it; it takes the selected
     * count, then the formatted free space.
     */
    private String selectCountFormat = "";


    protected BatchDownloadPresenter<TCourse, TNode> presenter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // getExtras is dereferenced without a check, so these extras are expected to be present.
        userProductId = getIntent().getExtras().getLong("user_product_id");
        xuanXiuKe = getIntent().getExtras().getBoolean("isXuanXiuKe", false);
        courseList = (List<TCourse>) getIntent().getExtras().getSerializable("courseList");
        availableSpace = StorageUtils.getAvailableStorage();
        selectCountFormat = getString(R.string.select_count_and_space);
        initViews();
    }

    /**
     * Call only after adapter is assigned, since it serves as both the recycler adapter and the
     * divider's visibility provider.
     */
    protected void setupRecyclerView() {
        recyclerView.setAdapter(adapter);
        int rightMargin=0;
        RecyclerView.ItemDecoration ih = new MarginDividerDecoration.Builder(this)
                .setColorResId(R.color.gray3)
                .setMargin(rightMargin)
                .setVisibilityProvider(adapter)
                .showLastDivider()
                .build();
        recyclerView.addItemDecoration(ih);
        // A null item animator turns off RecyclerView change animations.
        recyclerView.setItemAnimator(null);
    }

    private void initViews() {
        getCommonPperation().setTitle(getString(R.string.download));
        checkAll = (CheckBox) findViewById(R.id.check_all);
        checkAll.setOnClickListener(this);
        findViewById(R.id.txt).setOnClickListener(this);
        confirmButton = (Button) findViewById(R.id.btnConfim);
        confirmButton.setOnClickListener(this);
        recyclerView = (RecyclerView) findViewById(com.ixleria.android.cg.R.id.recyclerView);
        TryCatchLayoutManager layoutManager = new TryCatchLayoutManager(this);
        recyclerView.setHasFixedSize(true);
        recyclerView.setLayoutManager(layoutManager);
        emptyView = (EmptyView) findViewById(R.id.empty_view);
        countText = (TextView) findViewById(com.ixleria.android.cg.R.id.txt_show);
        bottomLayout = (LinearLayout) findViewById(R.id.bottom_layout);
        // Must be called again after selectedNodes changes, as nothing in this class refreshes the
        // text.
        updateCountText();
    }

    protected void updateCountText() {
        countText.setText(String.format(selectCountFormat, selectedNodes.size(), StorageUtils.formatFileSize(availableSpace)));
    }

    @Override
    protected int getContentViewLayoutID() {
        return R.layout.activity_course_down_load;
    }

    @Override
    public void toast(String msg) {
        getCommonPperation().showToast(msg);
    }

    @Override
    @Instrumented
    public void onClick(View view) {
        // Every return path calls onClickEventExit so each enter is paired with an exit.
        NBSActionInstrumentation.onClickEventEnter(view, this);
        TrackEventHelper.trackOnClick(view);
        VdsAgent.onClick(this, view);
        // Checks run in order and stop at the first failure: a non-empty selection, then the
        // environment, then a storage prompt shown when isStorageInsufficient(getTotalSize(),
        // availableSpace) returns false, and last the network type.
        if (view.getId() == R.id.btnConfim) {
            if (selectedNodes.size() == 0) {
                getCommonPperation().showToast("至少选择一个课程下载");
                NBSActionInstrumentation.onClickEventExit();
                return;
            }
            if (!checkDownloadEnvironment()) {
                NBSActionInstrumentation.onClickEventExit();
                return;
            }
            if (!AppUtils.isStorageInsufficient(getTotalSize(), availableSpace)) {
                DialogManger.showPromptDialog(CourseDownLoadBaseActivity.this, getString(R.string.no_cache_space_and_retry), getString(R.string.dialog_know));
                NBSActionInstrumentation.onClickEventExit();
                return;
            }
            // Downloads start at once on Wi-Fi or when mobile-data downloads are allowed;
            // otherwise they start only when isLiantongFree is set, and else the non-Wi-Fi prompt
            // is shown.
            if (AppPreferences.isDownloadFor2g3g4g() || AppUtils.isWifiActive()) {
                startDownload();
            } else {
                if (AppPreferences.isLiantongFree()) {
                    IxleriaApp.toast("当前免流量，请放心下载");
                    startDownload();
                } else {
                    DialogManger.NonWifiDownLoadPrompt(this);
                }
            }
        }
        NBSActionInstrumentation.onClickEventExit();
    }

    /**
     * After queuing and the toast, Message codes 1022 and then 1023 are posted on RxBus before the
     * screen finishes.
     */
    private void startDownload() {
        presenter.addNodesToQueue(selectedNodes);
        getCommonPperation().showToast(getString(R.string.added_download_queue));

        Message message = Message.obtain();
        message.what = 1022;
        RxBus.getInstance().post(message);

        Message message1 = Message.obtain();
        message1.what = 1023;
        RxBus.getInstance().post(message1);

        finish();

    }

    /**
     * Sums getNodeSize over selectedNodes as a long; sizes 100 and 250 give 350, and an empty
     * selection gives 0.
     */
    protected long getTotalSize() {
        long sum = 0;
        for (TNode node : selectedNodes) {
            sum += getNodeSize(node);
        }
        return sum;
    }

    public abstract long getNodeSize(TNode aNode);

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The null check allows for a presenter that was never created.
        if (null != presenter) {
            presenter.detachView();
            presenter = null;
        }
    }

    /**
     * Same checks in the same order as the node screen; the first failure shows its toast and
     * returns false.
     */
    protected boolean checkDownloadEnvironment() {
        if (!AppUtils.isNetworkAvailable()) {
            BaseApplication.toast(R.string.net_error);
            return false;
        }
        if (!StorageUtils.isStorageSufficient()) {
            BaseApplication.toast(R.string.no_cache_space);
            return false;
        }
        if (!StorageUtils.isDirWritable(AppPreferences.getDownloadRootPath())) {
            BaseApplication.toast(R.string.sdcard_invalid);
            return false;
        }
        return true;
    }

    @Override
    public Context getContext() {
        return this;
    }

}
