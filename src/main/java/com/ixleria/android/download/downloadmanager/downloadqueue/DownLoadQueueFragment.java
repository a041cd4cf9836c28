/*
 * Shows the current user's unfinished downloads as one list and keeps each row, the
 * start-all/pause-all button, the status line and the delete bar in step with download callbacks.
 * onCreate registers the fragment as a DownloadManager3 listener and as an RxBus subscriber.
 * onActivityCreated binds the views and asks DownloadListPresenterImpl for the task list, which
 * comes back through handleMessage and is placed into DownloadAdapter. Progress callbacks then
 * patch rows in place by matching ids, while start, pause and delete actions go through
 * DownloadQueueManager, DownloadFacade and the presenter. The adapter's allChecked flag is the
 * shared edit-mode switch: long-press sets it, the finish/reset/setEditMode methods clear it, and
 * click handling branches on it.
 */
package com.ixleria.android.download.downloadmanager.downloadqueue;

import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.growingio.android.sdk.autoburry.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.ixleria.android.BaseFragment;
import com.ixleria.android.DownloadQueueManager;
import com.ixleria.android.IxleriaApp;
import com.ixleria.android.R;
import com.ixleria.android.callback.CheckedListener;
import com.ixleria.android.download.DownLoadInfoGrouper;
import com.ixleria.android.download.downloadmanager.DownLoadManagerActivity;
import com.ixleria.android.download.tasklist.DownloadAdapter;
import com.ixleria.android.download.tasklist.DownloadListPresenter;
import com.ixleria.android.download.tasklist.DownloadListPresenterImpl;
import com.ixleria.android.event.Message2;
import com.ixleria.android.event.MvpView;
import com.ixleria.android.ui.DialogManger;
import com.ixleria.android.ui.dialog.NormalDialog;
import com.ixleria.android.utils.AppPreferences;
import com.ixleria.android.utils.AppUtils;
import com.ixleria.android.utils.StorageUtils;
import com.ixleria.android.utils.LiveRoomLauncher;
import com.ixleria.android.utils.download.DownloadFacade;
import com.ixleria.android.utils.rx.RxBus;
import com.ixleria.android.view.EmptyView;
import com.ixleria.downLoad.DownLoadTaskState;
import com.ixleria.downLoad.IxleriaDownLoadInfo;
import com.ixleria.downLoad.IxleriaDownLoadProductType;
import com.ixleria.downLoad.IxleriaDownloadException;
import com.ixleria.downLoad.DownloadListener;
import com.ixleria.downLoad.DownloadManager3;
import com.ixleria.downLoad.utils.DownloadFileUtils;
import com.ixleria.klivedownloadlib.entity.LiveDownloadEntity;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSFragmentSession;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSTraceEngine;
import com.tencent.mars.xlog.TrackEventHelper;

import io.reactivex.annotations.NonNull;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.TimeUnit;

/**
 * Lists download tasks (IxleriaDownLoadInfo) and live downloads (LiveDownloadEntity) in one
 * adapter and keeps items, the start-all/pause-all button and the bottom delete bar in step with
 * DownloadManager3 callbacks. The host must be a DownLoadManagerActivity, because several methods
 * cast getActivity() to it.
 */
@NBSInstrumented
/**
 * 下载队列Fragment
 */
public class DownLoadQueueFragment extends BaseFragment implements CheckedListener<Object>, DownloadAdapter.ItemSelectionListener,DownloadAdapter.ItemClickListener,
        MvpView, EmptyView.OnViewClickListener,DownloadListener{
    private RecyclerView recyclerView;
    /**
     * Holds a mixed list of IxleriaDownLoadInfo and LiveDownloadEntity rows, so every loop over
     * getItems() checks each element's type before casting. Its public allChecked flag means "edit
     * mode is on", not "every row is checked".
     */
    private DownloadAdapter adapter ;

    /**
     * Receives the remaining-items line that updateStatusText builds.
     */
    private TextView promptText;
    /**
     * Delete bar. updateBottomBar and setEditMode(true) show it; finishEditMode, resetEditMode,
     * setEditMode(false) and the empty state hide it.
     */
    private RelativeLayout bottomBar;
    /**
     * Reflects whether every selectable row is selected. syncCheckAllState and updateBottomBar
     * recompute it from the item flags rather than keeping a separate counter.
     */
    private CheckBox checkAllBox;
    /**
     * Enabled only while updateBottomBar counts at least one selected row; its label then carries
     * that count.
     */
    private Button deleteButton;


    public int pageStyle = 2;

    /**
     * Shown instead of the list when there are no rows; its button clicks arrive in onViewClick.
     */
    private EmptyView emptyView;
    /**
     * Created in loadData, so it stays null until onActivityCreated has run; handleMessage,
     * onHiddenChanged, the RxBus handler and the delete dialog all read it afterwards.
     */
    private DownloadListPresenter downloadPresenter;
    private RelativeLayout topLayout;
    /**
     * Toggles between starting and pausing everything. Its label, background and enabled state are
     * set from several places (updateAllButtonText, updateAllButtonStyle).
     */
    private TextView allActionButton;

    // 记录用户是否正在滑动
    private boolean isScrolling;
    /**
     * Takes no arguments; everything the fragment needs is loaded after the view exists.
     */
    public static DownLoadQueueFragment newInstance(){
        return new DownLoadQueueFragment();
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        // The instrumentation calls bracket the lifecycle work and do not affect fragment state.
        NBSTraceEngine.startTracingInFragment(getClass().getName());
        super.onCreate(savedInstanceState);
        // Registered before any view exists, so download callbacks can arrive while the adapter is
        // still null or has no items; refreshTaskItem and the completion handlers return early in
        // that case. onDestroy removes this same listener.
        DownloadManager3.getInstance(getActivity()).addListener(this);
        // Subscribes to RxBus now, so reload requests are heard even before the list is first
        // loaded.
        subscribeEvents();
        NBSFragmentSession.fragmentOnCreateEnd(getClass().getName());
    }

    @Override
    @Nullable
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        NBSFragmentSession.fragmentOnCreateViewBegin(getClass().getName(), "com.ixleria.android.download.downloadmanager.downloadqueue.DownLoadQueueFragment", container);
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        View inflate = inflater.inflate(R.layout.download_queue_fragment_layout, container, false);
        NBSFragmentSession.fragmentOnCreateViewEnd(getClass().getName(), "com.ixleria.android.download.downloadmanager.downloadqueue.DownLoadQueueFragment");
        return inflate;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Views must be bound before loadData, because the presenter's result is written into the
        // adapter that initViews creates.
        initViews();
        loadData();
    }

    /**
     * Once a session error (code 9708) has been shown, onDownloadError returns early for every
     * later error, so neither the session prompt nor the generic failure toast appears again.
     */
    private  boolean sessionInvalidNotified = false;//标记用户session无效的情况，给用户做一次提示

    private void initViews() {
        // Without a view, no field is bound and they all stay null.
        if(getView() == null) return;
        promptText = (TextView) getView().findViewById(R.id.txt_download_prompt);
        bottomBar = (RelativeLayout) getView().findViewById(R.id.ll_del);
        deleteButton = (Button) getView().findViewById(R.id.btnDel);
        deleteButton.setOnClickListener(this);
        checkAllBox = (CheckBox) getView().findViewById(R.id.check_all);
        Drawable drawable = getResources().getDrawable(R.drawable.inner_chx_download_style);
        // setCompoundDrawables draws the drawable with the bounds it already has, so a 17dp square
        // has to be set first or the icon would have empty bounds.
        drawable.setBounds(0, 0, AppUtils.dpToPx(17.0F), AppUtils.dpToPx(17.0F));
        checkAllBox.setCompoundDrawables(drawable, null, null, null);
        checkAllBox.setOnClickListener(this);
        allActionButton = (TextView) getView().findViewById(R.id.txt_download_state);//全部开始
        emptyView = (EmptyView) getView().findViewById(R.id.empty_view);
        emptyView.setOnViewClickListener(this);
        recyclerView = (RecyclerView) getView().findViewById(com.ixleria.android.cg.R.id.recyclerView);
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        // Progress callbacks change rows many times a second; a zero change duration makes them
        // redraw in place instead of crossfading.
        recyclerView.getItemAnimator().setChangeDuration(0);
        // Starts with a null list; getItems() stays null until handleMessage receives the first
        // result, which is why most methods check it.
        adapter = new DownloadAdapter(getActivity(), null);
        adapter.setItemClickListener(this);
        adapter.setItemSelectionListener(this);
        // The fragment registers itself for click, selection and select-callback roles, so all row
        // events come back here.
        adapter.setSelectCallback(this);
        recyclerView.setAdapter(adapter);

        // isScrolling is read by refreshTaskItem, which drops per-row progress updates while the
        // list is moving.
        recyclerView.setOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                // Dragging and settling both count as scrolling; only the idle state clears the
                // flag.
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    isScrolling = false;
                } else {
                    isScrolling = true;
                }
            }
        });
        topLayout = (RelativeLayout) getView().findViewById(R.id.top_layout);
        // Sets the label and status line from the current queue state before any click can arrive.
        refreshAllButton();
        // throttleFirst passes only the first click in each one-second window, so a quick double
        // tap cannot start and then pause everything. doOnSubscribe hands the Disposable to
        // addSubscrebe so the subscription can be disposed with the fragment.
        com.jakewharton.rxbinding2.view.RxView.clicks(allActionButton).throttleFirst(1, TimeUnit.SECONDS).doOnSubscribe(new Consumer<Disposable>() {
            @Override
            public void accept(@NonNull Disposable disposable) throws Exception {
                addSubscrebe(disposable);
            }
        }).subscribe(new Consumer<Object>() {
            @Override
            public void accept(@NonNull Object o) throws Exception {
                toggleDownloadAll();
            }
        });
    }

    /**
     * Chooses one of four colours from two inputs: flag (enabled) and isAllPaused(). For example,
     * flag false with a non-empty queue gives the faded c_ff8b18_50. The corner radius is applied
     * only while attached to an activity, but the background and enabled state are always set.
     */
    private void updateAllButtonStyle(boolean flag){//bool true 可以点击
        GradientDrawable gd = new GradientDrawable();
        if(getActivity() != null) {
            if(flag){
                if(!isAllPaused()){
                    gd.setColor(getActivity().getResources().getColor(R.color.green8));
                }else{
                    gd.setColor(getActivity().getResources().getColor(R.color.c_ff8b18));
                }
            }else{
                if(!isAllPaused()){
                    gd.setColor(getActivity().getResources().getColor(R.color.green8_50));
                }else{
                    gd.setColor(getActivity().getResources().getColor(R.color.c_ff8b18_50));
                }
            }
            gd.setCornerRadius(AppUtils.dpToPx(3.0F));
        }
        allActionButton.setBackground(gd);
        allActionButton.setEnabled(flag);
    }

    private void refreshAllButton() {
        // A true result here means work is queued or running, so the button offers pausing.
        boolean allPaused = isAllPaused();
        updateAllButtonText(allPaused);
    }

    // 队列不为空或有正在进行的任务时返回 true
    private boolean isAllPaused() {
        // For example, an empty queue and no running task give false, and the button offers "start
        // all"; any queued item gives true. toggleDownloadAll uses the same test to decide between
        // pauseAll and startAll.
        boolean queueEmpty = DownloadQueueManager.getInstance().isQueueEmpty();
        boolean hasRunningTasks = DownloadFacade.hasRunningTasks();
        return !queueEmpty || hasRunningTasks;
    }

    /**
     * The label needs getString, which requires attachment, so it is set only when isAdded(). The
     * background resource is set regardless and replaces any GradientDrawable from
     * updateAllButtonStyle, without touching the enabled state.
     */
    private void updateAllButtonText(boolean allPaused){
        if(allPaused){
            if (isAdded()) {
                allActionButton.setText(getString(R.string.all_pause));
            }
            allActionButton.setBackgroundResource(R.drawable.bg_corner_ff8b18_3_radius);
        }else{
            if(isAdded()){
                allActionButton.setText(getString(R.string.all_start));
            }
            allActionButton.setBackgroundResource(R.drawable.bg_corner_3cd7c2_3_radius);
        }
        // The status line is recomputed whenever the label changes, with the same allPaused value.
        updateStatusText(allPaused);
    }

    private void loadData() {
        // The loading indicator is hidden when the list arrives in handleMessage code 10010.
        showLoading();
        downloadPresenter = new DownloadListPresenterImpl();
        // attachView must come before loadTasks so the result has a view to reach.
        downloadPresenter.attachView(this);
        downloadPresenter.loadTasks(AppPreferences.getUserId(),false);
    }


    /**
     * Ignores both arguments and rebuilds the check-all box and bottom bar from the current item
     * flags.
     */
    @Override
    public void onCheckedChanged(boolean isChecked, Object obj) {
        syncCheckAllState();
        updateBottomBar();
    }
    public void setCheckAllChecked(boolean checked) {
        checkAllBox.setChecked(checked);
    }

    /**
     * When the list is empty, the list, top bar and bottom bar are hidden. When it is not empty,
     * the list and top bar are shown but the bottom bar is left as it was, so edit-mode visibility
     * survives a refresh. Each VdsAgent call reports the same visibility change to
     * instrumentation.
     */
    public void updateEmptyState() {
        if(adapter != null && adapter.getItems() != null && getView() != null){
            boolean isEmpty = adapter.getItems().size() == 0;
            if(isEmpty){
                emptyView.setVisibility(View.VISIBLE);
                VdsAgent.onSetViewVisibility(emptyView, View.VISIBLE);
                bottomBar.setVisibility(View.GONE);
                VdsAgent.onSetViewVisibility(bottomBar, View.GONE);
                topLayout.setVisibility(View.GONE);
                VdsAgent.onSetViewVisibility(topLayout, View.GONE);
                recyclerView.setVisibility(View.GONE);
                VdsAgent.onSetViewVisibility(recyclerView, View.GONE);
            }else{
                recyclerView.setVisibility(View.VISIBLE);
                VdsAgent.onSetViewVisibility(recyclerView, View.VISIBLE);
                emptyView.setVisibility(View.GONE);
                VdsAgent.onSetViewVisibility(emptyView, View.GONE);
                topLayout.setVisibility(View.VISIBLE);
                VdsAgent.onSetViewVisibility(topLayout, View.VISIBLE);
            }
        }
    }

    /**
     * Leaves edit mode completely: it clears the mode flag and the adapter's selection, re-syncs
     * the check-all box, hides the bar, restores the button label and asks the activity to show
     * its delete button again. It does not change the button's enabled state.
     */
    public void finishEditMode() {
        if(adapter == null) return;
        adapter.allChecked = false;
        adapter.clearSelection();
        syncCheckAllState();
        bottomBar.setVisibility(View.GONE);
        VdsAgent.onSetViewVisibility(bottomBar, View.GONE);
        adapter.refreshIfNotTouching();
        updateAllButtonText(isAllPaused());
        if(getActivity() != null) {
            ((DownLoadManagerActivity) getActivity()).showDeleteButton();
        }
    }

    /**
     * A lighter exit than finishEditMode: the adapter selection, the check-all box and the
     * activity's menu buttons are all left unchanged.
     */
    public void resetEditMode() {
        if(adapter == null) return;
        adapter.allChecked = false;
        adapter.refreshIfNotTouching();
        bottomBar.setVisibility(View.GONE);
        VdsAgent.onSetViewVisibility(bottomBar, View.GONE);
    }

    @Override
    public void toast(String msg) {
        IxleriaApp.toast(msg);
    }

    /**
     * Receives presenter results by numeric code; codes not handled here are ignored.
     */
    @Override
    public void handleMessage(Message2 msg) {
        switch (msg.what) {
            case 10008:{
                // Code 10008 reloads the list and shows the delete-success toast when a common
                // operation object is available.
                downloadPresenter.loadTasks(AppPreferences.getUserId(),false);
                if (getCommonPperation() != null)
                    getCommonPperation().showToast(getString(R.string.del_success));
            }

            break;
            case 10010: {
                // Results can arrive after the fragment has been detached; returning here avoids
                // touching views and resources then.
                if (!isAdded()) return;
                hideLoading();
                List videos = (List) msg.obj;

                // setItems replaces the whole list, even with null; updateEmptyState then does
                // nothing because it checks for null items.
                adapter.setItems(videos);
                // The menu is adjusted only while visible, so a hidden instance of this fragment
                // does not change the host's buttons.
                if (isVisible() && getActivity() != null) {
                    if (videos != null && videos.size() > 0) {
                        ((DownLoadManagerActivity) getActivity()).showDeleteMenu();
                    } else {
                        ((DownLoadManagerActivity) getActivity()).hideMenuButtons();
                    }
                }
                refreshAllButton();
                updateEmptyState();
            }
            break;
        }
    }

    /**
     * Whether the fragment is being hidden or shown, it leaves edit mode. When shown again, it
     * also sets the host menu from the current rows and reloads the list.
     */
    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        //fragment再次显示时
        if(!hidden && getActivity() != null){
            if(adapter != null && adapter.getItems() != null && adapter.getItems().size()>0 && getActivity() != null){
                ((DownLoadManagerActivity) getActivity()).showDeleteMenu();
            }else{
                ((DownLoadManagerActivity) getActivity()).hideMenuButtons();
            }
            setEditMode(false);
            // 重新加载数据
            downloadPresenter.loadTasks(AppPreferences.getUserId(), false);
        }
        if (adapter != null) {
            setEditMode(false);
        }
    }


    @Override
    public void onViewClick(View view) {
        // Only the empty view's button is handled. It closes the activity and then posts code 1011
        // on RxBus for other subscribers.
        if (view.getId() == R.id.btn) {
            getActivity().finish();
            Message rxBusMessage = new Message();
            rxBusMessage.what = 1011;
            RxBus.getInstance().post(rxBusMessage);
        }
    }

    /**
     * 检查全部开始/单个开始的前置条件：
     * 1. 网络可用
     * 2. 存储空间足够
     * 3. 非WiFi网络下的提示
     *
     * @return true if all preconditions are met, false otherwise
     */
    private boolean checkDownloadPreconditions() {
        // The checks run in order and stop at the first failure. For example, with no network only
        // net_error is shown and storage is not checked.
        if(!AppUtils.isNetworkAvailable()){
            IxleriaApp.toast(getString(R.string.net_error));
            return false;
        }else if(!StorageUtils.isStorageSufficient()){
            IxleriaApp.toast(getString(R.string.no_cache_space));
            return false;
        }else if (!AppPreferences.isDownloadFor2g3g4g() && !AppPreferences.isDownloadFor2g3g4g() && !AppUtils.isWifiActive()) {
            DialogManger.NonWifiDownLoadPrompt(getActivity());
            return false;
        }
        return true;
    }

    /**
     * 点击全部开始和全部暂停的时候
     */
    private void toggleDownloadAll() {
        // Ignored in edit mode; long-press also disables the button there.
        if (adapter.allChecked){
            return;
        }
        if (isAllPaused()) {//全部暂停
            // The label is flipped right away instead of waiting for pause callbacks to drain the
            // queue.
            pauseAll();
            updateAllButtonText(false);
        } else {//全部开始
            // The preconditions are checked here so the label is not flipped when starting is
            // refused; startAll checks them again.
            if (!checkDownloadPreconditions()){
                return;
            }
            startAll();
            updateAllButtonText(true);
        }
    }

    @Override
    @Instrumented
    public void onClick(View v) {
        NBSActionInstrumentation.onClickEventEnter(v, this);
        com.tencent.mars.xlog.TrackEventHelper.trackOnClick(v);
        VdsAgent.onClick(this, v);
        // R.id.txt falls through into check_all on purpose. Tapping the text flips the box, while
        // a tap on the CheckBox has already toggled it before onClick runs, so both paths read the
        // new state.
        switch (v.getId()) {
            case R.id.txt:
                checkAllBox.setChecked(!checkAllBox.isChecked());
            case R.id.check_all:
                setAllItemsChecked(checkAllBox.isChecked());
                updateBottomBar();
                break;
            case R.id.btnDel:
                deleteSelected();
                break;
        }
        NBSActionInstrumentation.onClickEventExit();
    }

    private void deleteSelected() {
        // First pass: checked rows go into five buckets by type. ZILIAO and SHIJUAN rows get their
        // file path resolved now, because the presenter calls later receive these same objects.
        if(adapter == null || adapter.getItems() == null) return;
        final List<IxleriaDownLoadInfo> ziliaoTasks = new ArrayList<>();
        final List<IxleriaDownLoadInfo> shijuanTasks = new ArrayList<>();
        final List<IxleriaDownLoadInfo> eeoTasks = new ArrayList<>();
        final List<IxleriaDownLoadInfo> otherTasks = new ArrayList<>();
        final List<LiveDownloadEntity> liveEntities = new ArrayList<>();
            for (Object obj : adapter.getItems()) {
                if (obj instanceof LiveDownloadEntity) {
                    LiveDownloadEntity liveEntity = (LiveDownloadEntity) obj;
                    if (liveEntity.isSelected()) {
                        liveEntities.add(liveEntity);
                    }
                } else if (obj instanceof IxleriaDownLoadInfo) {
                    IxleriaDownLoadInfo video = (IxleriaDownLoadInfo) obj;
                    if (video.checked) {
                        if (video.getProductType() == IxleriaDownLoadProductType.ZILIAO) {
                            video.setFilePath(DownloadFileUtils.getTaskFilePath(video));
                            ziliaoTasks.add(video);
                        } else if (video.getProductType() == IxleriaDownLoadProductType.SHIJUAN) {
                            video.setFilePath(DownloadFileUtils.getTaskFilePath(video));
                            shijuanTasks.add(video);
                        } else if (video.getProductType() == IxleriaDownLoadProductType.EEO) {
                            eeoTasks.add(video);
                        } else {
                            otherTasks.add(video);
                        }
                    }
                }
            }
            // EEO rows are counted once per group, by their head row, because selecting one EEO
            // row checks every row of its group. For example, two three-row EEO groups plus one
            // other task give delSize 2 + 1 = 3.
            int delSize = 0;
            for (IxleriaDownLoadInfo task : eeoTasks) {
                if (DownLoadInfoGrouper.isGroupHead(task.getGroupKey()))
                    delSize++;
            }
            delSize = otherTasks.size() + ziliaoTasks.size() + shijuanTasks.size() + liveEntities.size() + delSize;
            // Nothing is selected, so no dialog is shown.
            if (delSize == 0) {
                toast("请选择要删除的文件");
                return;
            }

            // Nothing is removed until the positive button is pressed; the buckets are captured by
            // the listeners below.
            new NormalDialog.Builder().setMidHtmlMessage(getString(R.string.tip_del_confirm, delSize))
                    .setMode(NormalDialog.NEGATIVE_POSITIVE).setPositiveClickListener(new View.OnClickListener() {
                @Override
                @Instrumented
                public void onClick(View v) {
                    NBSActionInstrumentation.onClickEventEnter(v, this);
                    com.tencent.mars.xlog.TrackEventHelper.trackOnClick(v);
                    VdsAgent.onClick(this, v);
                    // Second pass removes the selected rows from the adapter list in place through
                    // the iterator. Live, EEO and other rows add their ids for queue removal;
                    // ZILIAO and SHIJUAN rows are removed from the list without adding an id.
                    List<String> taskDownIds = new ArrayList<>();
                    Iterator<Object> iterator = adapter.getItems().iterator();
                    while (iterator.hasNext()) {
                        Object item = iterator.next();
                        if (item instanceof LiveDownloadEntity) {
                            LiveDownloadEntity liveEntity = (LiveDownloadEntity) item;
                            if (liveEntity.isSelected()) {
                                taskDownIds.add(liveEntity.getDownId());
                                iterator.remove();
                            }
                        } else if (item instanceof IxleriaDownLoadInfo) {
                            IxleriaDownLoadInfo info = (IxleriaDownLoadInfo) item;
                            if (info.checked) {
                                if (info.getProductType() == IxleriaDownLoadProductType.ZILIAO || info.getProductType() == IxleriaDownLoadProductType.SHIJUAN) {
                                    info.setFilePath(DownloadFileUtils.getTaskFilePath(info));
                                    iterator.remove();
                                }
                                else if (info.getProductType() == IxleriaDownLoadProductType.EEO) {
                                    taskDownIds.add(String.valueOf(info.getDownloadId()));
                                    iterator.remove();
                                }
                                else {
                                    taskDownIds.add(String.valueOf(info.getDownloadId()));
                                    iterator.remove();
                                }
                            }

                        }
                    }
                    // Queue entries go first, so no removed task is still waiting to start when
                    // the list refreshes.
                    DownloadQueueManager.getInstance().removeByIds(taskDownIds);
                    updateEmptyState();
                    finishEditMode();
                    // Re-enables the button that long-press disabled, because finishEditMode
                    // restores only the label and background.
                    updateAllButtonStyle(true);
                    // Each bucket goes to a different presenter method, using the lists captured
                    // in the first pass.
                    if(ziliaoTasks.size() >0){
                        downloadPresenter.saveProgress(ziliaoTasks);
                    }
                    if(shijuanTasks.size()>0){
                        downloadPresenter.saveState(shijuanTasks);
                    }
                    if(eeoTasks.size()>0){
                        downloadPresenter.markFinished(eeoTasks);
                    }
                    if(otherTasks.size() >0){
                        downloadPresenter.removeTasks(otherTasks);
                    }
                    if(liveEntities.size() >0){
                        downloadPresenter.saveProducts(liveEntities);
                    }
                    NBSActionInstrumentation.onClickEventExit();
                }
            }).setNegativeClickListener(new View.OnClickListener() {
                @Override
                @Instrumented
                public void onClick(View v) {
                    NBSActionInstrumentation.onClickEventEnter(v, this);
                    com.tencent.mars.xlog.TrackEventHelper.trackOnClick(v);
                    VdsAgent.onClick(this, v);
                    // Cancel only empties the captured buckets. The rows keep their checked flags,
                    // so edit mode and the selection stay as they were.
                    ziliaoTasks.clear();
                    shijuanTasks.clear();
                    liveEntities.clear();
                    eeoTasks.clear();
                    otherTasks.clear();
                    NBSActionInstrumentation.onClickEventExit();
                }
            }).build(getContext()).show();
    }

    /**
     * Every row gets the flag, including every row of each EEO group, and the same state is
     * mirrored into the adapter's id- or key-based selection so redraws agree with the items.
     */
    private void setAllItemsChecked(boolean checked) {
        if(adapter != null && adapter.getItems() != null){
            for (Object item : adapter.getItems()) {
                if (item instanceof IxleriaDownLoadInfo) {
                    IxleriaDownLoadInfo task = (IxleriaDownLoadInfo) item;
                    task.checked = checked;
                    adapter.setIdSelected(task.getDownloadId(), task.checked);
                } else if (item instanceof LiveDownloadEntity) {
                    LiveDownloadEntity entity = (LiveDownloadEntity) item;
                    entity.setSelected(checked);
                    adapter.setKeySelected(entity.getDownId(), entity.isSelected());
                }
            }
            adapter.refreshIfNotTouching();
        }
    }

    /**
     * Local states are set first so the redraw at the end shows paused rows. COMPLETE tasks keep
     * their state, and live rows get status 2. The live downloads are then stopped, unfinished
     * tasks are reset through the presenter, and the queue is emptied.
     */
    private void pauseAll() {
        if(adapter == null || adapter.getItems() == null) return;
        for (Object item   : adapter.getItems()) {
            if(item instanceof  IxleriaDownLoadInfo) {
                IxleriaDownLoadInfo  video =   (IxleriaDownLoadInfo)item;
                if (video.getState() != DownLoadTaskState.COMPLETE.value) {
                    video.setState(DownLoadTaskState.PAUSED.value);
                }
            }  else if (item instanceof LiveDownloadEntity) {
                LiveDownloadEntity entity = (LiveDownloadEntity) item;
                entity.setDownStatus(2);
            }
        }
        DownloadFacade.stopLiveDownloads();
        downloadPresenter.resetTasks(getUnfinishedTasks());
        DownloadQueueManager.getInstance().clearQueue();
        adapter.refreshIfNotTouching();
    }


    /**
     * Example: for [video PAUSED, ZILIAO ERROR, video COMPLETE, live], the video becomes WAIT and
     * is enqueued, the ZILIAO row becomes WAIT but is not enqueued, the COMPLETE row is skipped,
     * and the live row gets status 3 and is enqueued.
     */
    private void startAll() {

        if(!checkDownloadPreconditions()) return;
        List<IxleriaDownLoadInfo> unfinishedTasks = getUnfinishedTasks();
        if (unfinishedTasks.size() > 0) {
            // Unfinished tasks are stored as WAIT through DownloadFacade before the in-memory rows
            // are changed below.
            DownloadFacade.updateTaskState(unfinishedTasks, DownLoadTaskState.WAIT);
        }
        // Unfinished ZILIAO and SHIJUAN tasks are passed to the presenter's deleteTasks rather
        // than to the queue.
        downloadPresenter.deleteTasks(getUnfinishedDocTasks());
        if(adapter == null || adapter.getItems() == null) return;
        for(Object obj : adapter.getItems()){
            if (obj instanceof IxleriaDownLoadInfo) {
                IxleriaDownLoadInfo video = (IxleriaDownLoadInfo) obj;
                // STARTED and COMPLETE rows keep their state and are not enqueued again.
                if (video.getState() == DownLoadTaskState.STARTED.value || video.getState() == DownLoadTaskState.COMPLETE.value)
                    continue;
                video.setState(DownLoadTaskState.WAIT.value);
                if(
                        video.getProductType() == IxleriaDownLoadProductType.ZILIAO ||
                                video.getProductType() == IxleriaDownLoadProductType.SHIJUAN
                        )
                    continue;
            } else if (obj instanceof LiveDownloadEntity) {
                LiveDownloadEntity entity = (LiveDownloadEntity) obj;
                entity.setDownStatus(3);
            }
            // Reached by live rows, by every non-document task that was not skipped, and by any
            // other item type.
            DownloadQueueManager.getInstance().enqueue(obj);

        }
        adapter.refreshIfNotTouching();
    }

    /**
     * Live entities are never included; only IxleriaDownLoadInfo items that are not COMPLETE.
     */
    private List<IxleriaDownLoadInfo> getUnfinishedTasks() {
        // A new list is built on each call; it is empty when the adapter has no items.
        List<IxleriaDownLoadInfo> unfinishedTasks = new ArrayList<>();
        if (adapter == null || adapter.getItems() == null) return unfinishedTasks;
        for (Object obj : adapter.getItems()) {
            if (!(obj instanceof IxleriaDownLoadInfo))
                continue;
            IxleriaDownLoadInfo video = (IxleriaDownLoadInfo) obj;
            if (video.getState() == DownLoadTaskState.COMPLETE.value)
                continue;

            unfinishedTasks.add(video);
        }
        return unfinishedTasks;
    }

    /**
     * Returns the ZILIAO and SHIJUAN subset of the unfinished tasks, which startAll handles
     * separately from the queue.
     */
    private List<IxleriaDownLoadInfo> getUnfinishedDocTasks() {
        List<IxleriaDownLoadInfo> unfinishedDocTasks = new ArrayList<>();
        if (adapter == null || adapter.getItems() == null) return unfinishedDocTasks;
        for (Object obj : adapter.getItems()) {
            if (!(obj instanceof IxleriaDownLoadInfo))
                continue;
            IxleriaDownLoadInfo doc = (IxleriaDownLoadInfo) obj;
            if (
                    (doc.getProductType() == IxleriaDownLoadProductType.ZILIAO || doc.getProductType() == IxleriaDownLoadProductType.SHIJUAN)
                            &&
                            doc.getState() != DownLoadTaskState.COMPLETE.value
                    ) {
                unfinishedDocTasks.add(doc);
            }
        }
        return unfinishedDocTasks;
    }

    @Override
    public void onItemClick(View view, int position) {
        TrackEventHelper.trackOnItemClick(view, position);
        // Guards against stale positions, for example a click that lands after rows were removed.
        if(adapter == null || position < 0 || position >= adapter.getItems().size()) return;
        Object obj = adapter.getItems().get(position);
        // In edit mode a tap toggles selection. For an EEO row it toggles every EEO row with the
        // same productId and courseId, and ll records the index of that group's head row.
        if(adapter.allChecked){   //如果进入编辑状态，就全选或反选
            boolean flag = true;
            int ll = -1;
            if (obj instanceof LiveDownloadEntity) {
                LiveDownloadEntity entity = (LiveDownloadEntity) obj;
                flag = !entity.isSelected();
                entity.setSelected(flag);
            } else {
                // Any row that is not a live entity is assumed to be an IxleriaDownLoadInfo.
                IxleriaDownLoadInfo task = (IxleriaDownLoadInfo) obj;
                if (task.getProductType() == IxleriaDownLoadProductType.EEO) {
                    flag = !task.checked;
                    for (int i = 0; i < adapter.getItems().size(); i++) {
                        if (adapter.getItems().get(i) instanceof IxleriaDownLoadInfo) {
                            IxleriaDownLoadInfo eeoTask = (IxleriaDownLoadInfo) adapter.getItems().get(i);
                            if (eeoTask.getProductType() == IxleriaDownLoadProductType.EEO) {
                                if (eeoTask.getProductId() == task.getProductId() && eeoTask.getCourseId() == task.getCourseId()) {
                                    if (DownLoadInfoGrouper.isGroupHead(eeoTask.getGroupKey()))
                                        ll = i;
                                    eeoTask.checked = flag;
                                }
                            }
                        }
                    }
                } else {
                    flag = !task.checked;
                    task.checked = flag;
                }
            }
            adapter.notifyItemChanged(ll);
            // A full redraw follows, so every toggled group member is repainted, not only the head
            // row.
            adapter.notifyDataSetChanged();
            onCheckedChanged(flag, obj);
        }else{
            if (obj instanceof LiveDownloadEntity) {
                LiveDownloadEntity l = (LiveDownloadEntity) obj;
                // Live statuses 1, 3, 6 and 7 switch to 2 (the value pauseAll also sets) and are
                // saved. Statuses 2 and 4 are enqueued if the preconditions pass; the status
                // becomes 1 if the queue reports empty right after enqueueing and 3 otherwise.
                if (l.getDownStatus() == 1 || l.getDownStatus() == 3 || l.getDownStatus() == 7 || l.getDownStatus() == 6) {
                    l.setDownStatus(2);
                    LiveRoomLauncher.saveDownloadTask(l);
                }
                else if ((l.getDownStatus() == 2 || l.getDownStatus() == 4) && checkDownloadPreconditions()) {
                    DownloadQueueManager.getInstance().enqueue(l);
                    if (DownloadQueueManager.getInstance().isQueueEmpty()) {
                        l.setDownStatus(1);
                    } else {
                        l.setDownStatus(3);
                    }
                }

            } else {
                IxleriaDownLoadInfo task = (IxleriaDownLoadInfo) obj;
                // 区分是增加任务还是暂停任务的处理
                if (task.getState() == DownLoadTaskState.WAIT.value || task.getState() == DownLoadTaskState.STARTED.value)
                    {
                    task.setState(DownLoadTaskState.PAUSED.value);

                    if (task.getProductType() == IxleriaDownLoadProductType.ZILIAO || task.getProductType() == IxleriaDownLoadProductType.SHIJUAN) {
                        downloadPresenter.updateTask(task);
                    }else{
                        downloadPresenter.updateTask(task);
                        DownloadQueueManager.getInstance().removeVideo(task);
                    }
                }
                else if (task.getState() == DownLoadTaskState.ERROR.value || task.getState() == DownLoadTaskState.PAUSED.value) {
                    // ERROR or PAUSED rows restart only when the preconditions pass. Document
                    // tasks also need Wi-Fi or the mobile-data preference and then go to the
                    // presenter's deleteTask. Other tasks show STARTED if the queue is empty,
                    // otherwise WAIT, are stored as WAIT, and are enqueued.
                    if (checkDownloadPreconditions()) {
                        if (task.getProductType() == IxleriaDownLoadProductType.ZILIAO || task.getProductType() == IxleriaDownLoadProductType.SHIJUAN) {
                            if (!AppPreferences.isDownloadFor2g3g4g() && !AppUtils.isWifiActive()) {
                                DialogManger.NonWifiDownLoadPrompt(getActivity());
                                // Returns before the refresh below, so the row and button keep
                                // their old look.
                                return;
                            }
                            downloadPresenter.deleteTask(task);
                        } else {
                            if (DownloadQueueManager.getInstance().isQueueEmpty()) {
                                task.setState(DownLoadTaskState.STARTED.value);
                            } else {
                                task.setState(DownLoadTaskState.WAIT.value);
                            }
                            List<IxleriaDownLoadInfo> updateList = new ArrayList<>();
                            updateList.add(task);
                            DownloadFacade.updateTaskState(updateList,  DownLoadTaskState.WAIT);
                            DownloadQueueManager.getInstance().enqueue(task);

                        }
                    }
                }
            }
            // Runs after every non-edit tap, so the button and the row reflect the new state.
            refreshAllButton();
            adapter.refreshIfNotTouching();
        }
    }

    @Override
    public void onItemLongClick(View view, int position) {
        // A long-press during edit mode is ignored and does not change the selection.
        if (adapter.allChecked)
            return;
        // Entering edit mode also selects the pressed row; for EEO rows the whole course is
        // selected.
        adapter.allChecked = true;
        Object obj = adapter.getItems().get(position);
        if (obj instanceof IxleriaDownLoadInfo) {
            IxleriaDownLoadInfo task = (IxleriaDownLoadInfo) obj;
            if (task.getProductType() == IxleriaDownLoadProductType.EEO) {
                setSameGroupChecked(task);
            } else {
                task.checked = true;
            }
        } else if (obj instanceof LiveDownloadEntity) {
            LiveDownloadEntity entity = (LiveDownloadEntity) obj;
            entity.setSelected(true);
        }
        adapter.notifyDataSetChanged();
        // The start/pause button is faded and disabled for the whole edit session; deleteSelected
        // or setEditMode(false) re-enable it.
        updateAllButtonStyle(false);//长摁时暗掉按钮
        updateBottomBar();
        if (getActivity() == null) return;
        ((DownLoadManagerActivity)getActivity()).showCancelButton();
    }

    /**
     * Flips relative to the pressed row's current flag and applies the result to every
     * IxleriaDownLoadInfo with the same courseId, of any product type. onItemClick instead matches
     * on both productId and courseId.
     */
    private void setSameGroupChecked(IxleriaDownLoadInfo obj) {
        boolean flag = !obj.checked;
        for (Object object : adapter.getItems()) {
            if (object instanceof IxleriaDownLoadInfo) {
                IxleriaDownLoadInfo task = (IxleriaDownLoadInfo) object;
                if (task.getCourseId() == obj.getCourseId()) {
                    task.checked = flag;
                }
            }
        }
    }


    /**
     * Counts selected rows, using only the head row for EEO groups. For example, two EEO groups
     * with one selected plus one selected live row give count 2 and check-all false. An empty list
     * gives check-all true, count 0, and a disabled button.
     */
    private void updateBottomBar() {
        if (adapter != null && adapter.getItems() != null) {
            bottomBar.setVisibility(View.VISIBLE);
            VdsAgent.onSetViewVisibility(bottomBar, View.VISIBLE);
            boolean isAllChecked = true;
            int count = 0;
            for (Object item : adapter.getItems()) {
                if (item instanceof IxleriaDownLoadInfo) {
                    IxleriaDownLoadInfo task = (IxleriaDownLoadInfo) item;
                    if (task.getProductType() == IxleriaDownLoadProductType.EEO) {
                        if (!DownLoadInfoGrouper.isGroupHead(task.getGroupKey()))
                            continue;
                        if (task.checked)
                            count++;
                        else
                            isAllChecked = false;
                    } else {
                        if (task.checked)
                            count++;
                        else
                            isAllChecked = false;
                    }
                } else if (item instanceof LiveDownloadEntity) {
                    LiveDownloadEntity entity = (LiveDownloadEntity) item;
                    if (entity.isSelected())
                        count++;
                    else
                        isAllChecked = false;
                }
            }
            checkAllBox.setChecked(isAllChecked);
            if (count > 0) {
                deleteButton.setEnabled(true);
                deleteButton.setText(getString(R.string.del_desc, count));
            } else {
                deleteButton.setEnabled(false);
                deleteButton.setText(getString(R.string.delete));
            }
        }
    }

    /**
     * strength counts active rows and count counts the rest, and the line shows strength if it is
     * above zero, otherwise count. EEO head rows always add to count and also add to strength when
     * allPaused is true. For example, allPaused false, one EEO head and one paused video give
     * strength 0 and count 2, so 2 is shown.
     */
    private void updateStatusText(boolean allPaused) {
        if (adapter == null || adapter.getItems() == null) return;
        int strength = 0;
        int count = 0;
        for (Object item : adapter.getItems()) {
            if (item instanceof IxleriaDownLoadInfo) {
                IxleriaDownLoadInfo task = (IxleriaDownLoadInfo) item;
                if (task.getProductType() == IxleriaDownLoadProductType.EEO) {
                    if (allPaused && DownLoadInfoGrouper.isGroupHead(task.getGroupKey()))
                        strength++;
                    if (DownLoadInfoGrouper.isGroupHead(task.getGroupKey()))
                        count++;
                } else {
                    if (task.getState() == DownLoadTaskState.STARTED.value || task.getState() == DownLoadTaskState.WAIT.value)
                        strength++;
                    else
                        count++;
                }
            } else if (item instanceof LiveDownloadEntity) {
                LiveDownloadEntity entity = (LiveDownloadEntity) item;
                if (entity.getDownStatus() == 1 || entity.getDownStatus() == 3)
                    strength++;
                else
                    count++;
            }
        }
        if (strength > 0) {
            // Html.fromHtml renders the number inside a coloured font tag, with the surrounding
            // Chinese text unchanged.
            promptText.setText(Html.fromHtml("剩余" + "<font color=" + "'#FF8B18'" + "> " + strength + " </font>" + "项正在下载"));
        } else {
            promptText.setText(Html.fromHtml("剩余" + "<font color=" + "'#FF8B18'" + "> " + count + " </font>" + "项等待下载"));
        }
    }

    @Override
    public void onLiveTaskCompleted(LiveDownloadEntity liveDownloadEntity) {
        if(adapter == null || adapter.getItems() == null ) return;
        // Removes every live row whose downId equals the completed entity's downId, then reloads
        // the whole list from the presenter as well.
        Iterator<Object> i = adapter.getItems().iterator();
        while (i.hasNext()) {
            Object obj = i.next();
            if (!(obj instanceof LiveDownloadEntity)) continue;
            LiveDownloadEntity task = (LiveDownloadEntity) obj;
            if (liveDownloadEntity.getDownId().equals(task.getDownId())) i.remove();
        }
        downloadPresenter.loadTasks(AppPreferences.getUserId(), false);
        adapter.notifyDataSetChanged();
        updateEmptyState();
    }

    /**
     * Stops at the first unselected row. Non-head EEO rows are skipped because their head stands
     * for the group. An empty list leaves flag true.
     */
    public void syncCheckAllState() {
        if(adapter == null || adapter.getItems() == null) return;
        boolean flag = true;
        for (Object obj : adapter.getItems()) {
            if (obj instanceof IxleriaDownLoadInfo) {
                IxleriaDownLoadInfo video = (IxleriaDownLoadInfo) obj;
                if(video.getProductType() == IxleriaDownLoadProductType.EEO){
                    if(!DownLoadInfoGrouper.isGroupHead(video.getGroupKey()))
                        continue;
                    else if (!video.checked) {
                        flag = false;
                        break;
                    }
                }else if (!video.checked) {
                    flag = false;
                    break;
                }
            } else if (obj instanceof LiveDownloadEntity) {
                LiveDownloadEntity entity = (LiveDownloadEntity) obj;
                if (!entity.isSelected()) {
                    flag = false;
                    break;
                }
            }
        }
        setCheckAllChecked(flag);
    }
    @Override
    public void onLiveTaskError(LiveDownloadEntity liveDownloadEntity) {
        // The failed live entry leaves the queue so isAllPaused can become false and the button
        // can offer starting again.
        DownloadQueueManager.getInstance().removeLive(liveDownloadEntity);
        refreshAllButton();
    }

    @Override
    public void onWaiting(IxleriaDownLoadInfo video) {
        // onWaiting and onStarted only copy the new state into the matching row.
        refreshTaskItem(video);
    }

    @Override
    public void onStarted(IxleriaDownLoadInfo video) {
        refreshTaskItem(video);
    }


    @Override
    public void onDownloadProgress(IxleriaDownLoadInfo video) {
        //校验一次  解决出现下载进度大于文件大小的情况
        if(video.getDownloadedSize() > video.getTotalSize()){
            video.setDownloadedSize(video.getTotalSize());
        }
        refreshTaskItem(video);
    }


    @Override
    public void onDownloadSpeed(IxleriaDownLoadInfo video, String speed) {
        // The speed is stored on the callback object first, because refreshTaskItem copies it from
        // there.
        video.setSpeed(speed);
        refreshTaskItem(video);
    }




    @Override
    public void onDownloadPaused(IxleriaDownLoadInfo video) {
        refreshTaskItem(video);
        // The button is refreshed too, since a pause can leave nothing queued or running.
        refreshAllButton();
    }

    @Override
    public void onDownloadCompleted(IxleriaDownLoadInfo video) {
        if(adapter == null || adapter.getItems() == null ) return;
        Iterator<Object> i = adapter.getItems().iterator();
        while (i.hasNext()) {
            Object obj = i.next();
            if (!(obj instanceof IxleriaDownLoadInfo)) continue;
            IxleriaDownLoadInfo task = (IxleriaDownLoadInfo) obj;
            // Matches on downloadId only, then reloads the list and leaves edit mode, so any
            // selection in progress is dropped.
            if (task.getDownloadId() == video.getDownloadId()) i.remove();
        }
        downloadPresenter.loadTasks(AppPreferences.getUserId(),false);
        adapter.refreshIfNotTouching();
        updateEmptyState();
        finishEditMode();
    }

    @Override
    public void onDownloadError(IxleriaDownLoadInfo video, IxleriaDownloadException e) {
        refreshTaskItem(video);
        if(sessionInvalidNotified)return;//先做一次sid给用户提示过 就不再提示了
        // Error code 9708 triggers the activity's session prompt once; other codes show a toast
        // with the code.
        if(e.getErrorCode() == 9708){
            if(getActivity() != null)((DownLoadManagerActivity) getActivity()).sidInvalidPrompt();
            sessionInvalidNotified = true;
        }else{
            toast("下载失败(error:" + e.getErrorCode() + ")");
        }
    }



    private void refreshTaskItem(IxleriaDownLoadInfo newTaskItem) {
        // Updates that arrive while scrolling are dropped, not queued; the row catches up on its
        // next callback.
        if(isScrolling)return;
        if(adapter == null) return;
        if (adapter.getItems() == null || adapter.getItems().size() == 0) return;
        for (Object obj : adapter.getItems()) {
            if (obj instanceof IxleriaDownLoadInfo) {
                IxleriaDownLoadInfo item = (IxleriaDownLoadInfo) obj;
                // A row matches only when downloadId, productId and userId all agree, and only the
                // first match is updated.
                if (item.getDownloadId() == newTaskItem.getDownloadId()
                        && item.getProductId() == newTaskItem.getProductId()
                        && item.getUserId() == newTaskItem.getUserId()
                        ) {
                    item.setState(newTaskItem.getState());
                    item.setDownloadedSize(newTaskItem.getDownloadedSize());
                    item.setSpeed(newTaskItem.getSpeed());
                    item.setTotalSize(newTaskItem.getTotalSize());
                    item.obj = newTaskItem.obj;
                    // The key is the three ids joined as text. For example, userId 7, productId 12
                    // and downloadId 3 give "7123".
                    adapter.notifyItemChangedByKey(""+ item.getUserId()+ item.getProductId()+ item.getDownloadId());
                    break;
                }
            }
        }
    }

    /**
     * Selection is cleared in both directions. The button is enabled only outside edit mode, and a
     * full redraw follows so every row shows or hides its selection state.
     */
    public void setEditMode(boolean flag){
        adapter.clearSelection();
        if(flag){
            adapter.allChecked = true;
            bottomBar.setVisibility(View.VISIBLE);
            VdsAgent.onSetViewVisibility(bottomBar, View.VISIBLE);
            updateBottomBar();
        }else{
            adapter.allChecked = false;
            bottomBar.setVisibility(View.GONE);
            VdsAgent.onSetViewVisibility(bottomBar, View.GONE);
        }
        updateAllButtonStyle(!flag);
        syncCheckAllState();
        adapter.notifyDataSetChanged();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Pairs with the addListener call in onCreate.
        DownloadManager3.getInstance(getActivity()).removeListener(this);
    }


    /**
     * rx订阅事件
     */
    private void subscribeEvents() {

        try{
            RxBus.getInstance().observe(Message.class).observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread()).doOnSubscribe(new Consumer<Disposable>() {
                @Override
                public void accept(@NonNull Disposable disposable) throws Exception {
                    addSubscrebe(disposable);
                }
            }).subscribe(new Consumer<Message>() {
                @Override
                public void accept(@NonNull Message message) {
                    // Code 1023 asks for a fresh load of the current user's tasks. Delivery is on
                    // the main thread because of observeOn.
                    if(message.what == 1023){
                        downloadPresenter.loadTasks(AppPreferences.getUserId(), false);
                    }
                }
            });
        }catch (Exception ex){

        }
    }

    /**
     * Counts raw rows, so each EEO row counts separately rather than once per group; it returns 0
     * before the first load.
     */
    public int getTaskCount(){
        if(adapter != null && adapter.getItems() != null)
            return adapter.getItems().size();
        return 0;
    }


    @Override
    public void onPause() {
        // The instrumentation session calls wrap each lifecycle callback and do not change
        // fragment state.
        NBSFragmentSession.getInstance().fragmentSessionPause(getClass().getName(), isVisible());

        super.onPause();
    }

    @Override
    public void onResume() {

        NBSFragmentSession.fragmentSessionResumeBegin(getClass().getName(), "com.ixleria.android.download.downloadmanager.downloadqueue.DownLoadQueueFragment");

        super.onResume();
        NBSFragmentSession.fragmentSessionResumeEnd("com.ixleria.android.download.downloadmanager.downloadqueue.DownLoadQueueFragment");
    }

    @Override
    public void onStart() {
        NBSFragmentSession.getInstance().fragmentSessionStarted(getClass().getName(), "com.ixleria.android.download.downloadmanager.downloadqueue.DownLoadQueueFragment");
        super.onStart();
        NBSFragmentSession.fragmentStartEnd(getClass().getName(), "com.ixleria.android.download.downloadmanager.downloadqueue.DownLoadQueueFragment");
    }
}
