/*
 * Shows a course's node tree in a RecyclerView and links it to downloads, web pages, playback and
 * the last-learned position. Subclasses supply node data and actions through abstract accessors
 * keyed on TNode. onCreate registers for download callbacks and subscribes to the RxBus Message
 * stream; onActivityCreated builds the navigator and the list, so initView needs the view from
 * onCreateView first. Download callbacks and bus messages both act on courseNodeList and the
 * adapter: a download event finds its node by node id and product id, passes the state to
 * setDownLoadState and refreshes that row. onDestroy undoes what onCreate set up.
 */
package com.ixleria.android.course;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.growingio.android.sdk.autoburry.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.ixleria.android.BaseActivity;
import com.ixleria.android.BaseApplication;
import com.ixleria.android.R;
import com.ixleria.android.PageNavigator;
import com.ixleria.android.PageNavigator2;
import com.ixleria.android.callback.Marker;
import com.ixleria.android.course.adapter.CourseNodeAdapter;
import com.ixleria.android.event.MvpView;
import com.ixleria.android.model.CourseNodeTypeEnum;
import com.ixleria.android.model.LastLearning;
import com.ixleria.android.model.StudyRecord;
import com.ixleria.android.model.StudyRecordDataSource;
import com.ixleria.android.player.model.VideoList;
import com.ixleria.android.treeadapter.TreeAdapter;
import com.ixleria.android.treeadapter.TreeNode;
import com.ixleria.android.treeadapter.util.TreeNodeUtils;
import com.ixleria.android.treeadapter.divider.MarginDividerDecoration;
import com.ixleria.android.ui.LoadingDialog;
import com.ixleria.android.ui.dialog.NormalDialog;
import com.ixleria.android.utils.AppPreferences;
import com.ixleria.android.utils.AppUtils;
import com.ixleria.android.utils.rx.RxBus;
import com.ixleria.android.utils.StorageUtils;
import com.ixleria.android.view.FeedBackView;
import com.ixleria.android.view.TryCatchLayoutManager;
import com.ixleria.android.webview.WebViewActivity;
import com.ixleria.downLoad.DownLoadTaskState;
import com.ixleria.downLoad.DownloadListener;
import com.ixleria.downLoad.DownloadManager3;
import com.ixleria.downLoad.IxleriaDownLoadInfo;
import com.ixleria.downLoad.IxleriaDownLoadProductType;
import com.ixleria.downLoad.IxleriaDownloadException;
import com.ixleria.klivedownloadlib.entity.LiveDownloadEntity;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSFragmentSession;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSTraceEngine;
import com.networkbench.agent.impl.instrumentation.NBSTraceUnit;
import com.tencent.mars.xlog.TrackEventHelper;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.annotations.NonNull;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * 课程目录
 *
 */
@Instrumented
@NBSInstrumented
public abstract class CourseNodeBaseFragment<TCourse, TNode> extends Fragment implements View.OnClickListener, Marker, CourseNodeAdapter.NodeClickListener<TNode>, MvpView, TreeAdapter.OnLeafNodeClickListener, FeedBackView.OnFeedBackMenuClickListener, DownloadListener {

    private static final String TAG = "@@@ CourseNodeBaseFrag";

    /**
     * 数据适配器
     */
    protected CourseNodeAdapter<TNode> mAdapter;
    /**
     * Found and configured in initView; moveToPosition assumes its layout manager is a
     * LinearLayoutManager.
     */
    protected RecyclerView mRecycleViewCourse;

    /**
     * Built in onActivityCreated. toast, goWebView and isAllowDownLoad go through it, so calling
     * them before that point throws NullPointerException.
     */
    private PageNavigator2 commonPperation;


    /**
     * 下載presenter
     */
    protected DownLoadPresenter<TNode> downLoadPresenter;
    /**
     * 视频播放列表
     */
    protected VideoList videoPlayList;

    /**
     * 课程数据列表
     */
    protected List<TNode> courseNodeList = new ArrayList<>();

    /**
     * Created on the first showLoading and reused afterwards; hideLoading only dismisses it.
     */
    private LoadingDialog mLoadingDialog;
    protected CoursePresenter<TCourse, TNode> prsenter;

    private FeedBackView mFeedBackView;
    /**
     * Set in onAttach; onFeedBack returns early while it is null.
     */
    protected Activity iCourseNodeFragmentActivity;
    /**
     * rxjava dispose
     */
    protected CompositeDisposable mComDisposable;
    /**
     * 最后学习的节点id
     */
    protected long lastNodeId;
    /**
     * 最后学习的subjectId
     */
    protected long lastLearningSubjectId;
    protected boolean isOptionRefresh = false;
    public NBSTraceUnit _nbs_trace;
    /**
     * Option的节点Id
     */
    protected long optoionNodeId;
    /**
     * Read from the "leafNodeUrlDefs" argument in onCreate; stays null when the fragment has no
     * arguments.
     */
    protected Map<String, String> leafNodeUrlDefs;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The host must be a BaseActivity, or this cast throws ClassCastException during attach.
        iCourseNodeFragmentActivity = (BaseActivity) context;

    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        // Tracing starts before super.onCreate and ends with fragmentOnCreateEnd, so the whole
        // creation step falls inside the trace.
        NBSTraceEngine.startTracingInFragment(getClass().getName());
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            // Unchecked cast: a Serializable stored under this key that is not a Map throws
            // ClassCastException here.
            leafNodeUrlDefs = (Map<String, String>) getArguments().getSerializable("leafNodeUrlDefs");
        }
        // This registers the fragment for download callbacks; onDestroy unregisters it.
        DownloadManager3.getInstance(getActivity()).registerDownloadListener(this);
        // Disposables from this subscription are collected by addSubscrebe and cancelled by
        // unSubscribe in onDestroy.
        subscriptionRxBus();
        NBSFragmentSession.fragmentOnCreateEnd(getClass().getName());
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Built before initView so that every toast and page opened from the list has a navigator.
        commonPperation = new PageNavigator((BaseActivity) getActivity(), null);
        initView();

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		NBSFragmentSession.fragmentOnCreateViewBegin(getClass().getName(),"com.ixleria.android.course.CourseNodeBaseFragment",container);
	  	// The layout must contain recycle_course and feedBackView, because initView looks both up
	  	// by id.
	  	View view = inflater.inflate(R.layout.fragment_course_node,container,false);
		NBSFragmentSession.fragmentOnCreateViewEnd(getClass().getName(),"com.ixleria.android.course.CourseNodeBaseFragment");
		return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // The presenter is detached and cleared together with the view, so it is null between
        // onDestroyView and any later reassignment.
        if (downLoadPresenter != null) {
            downLoadPresenter.detachView();
            downLoadPresenter = null;
        }
    }

    protected void setValue() {

    }

    protected void initView() {
        mRecycleViewCourse = (RecyclerView) getView().findViewById(R.id.recycle_course);
        mFeedBackView = (FeedBackView) getView().findViewById(R.id.feedBackView);
        mFeedBackView.setOnFeedBackMenuClickListener(this);

        // The adapter from getAdapter is used three ways: as the leaf-click source, as the
        // RecyclerView adapter and as the margin provider for the divider decoration.
        mAdapter = getAdapter();
        final LinearLayoutManager manager = new TryCatchLayoutManager(getActivity());
        mAdapter.setOnLeafNodeClickListener(this);
        mRecycleViewCourse.setHasFixedSize(true);
        mRecycleViewCourse.setLayoutManager(manager);
        mRecycleViewCourse.setAdapter(mAdapter);
        mRecycleViewCourse.addItemDecoration(new MarginDividerDecoration.Builder(getActivity())
                .setColorResId(R.color.gray3)
                .setMargin(0)
                .setMarginProvider(mAdapter)
                .showLastDivider()
                .build());

        // With no item animator, the frequent per-row refreshes driven by download progress redraw
        // in place instead of running a change animation each time.
        mRecycleViewCourse.setItemAnimator(null);
    }

    /**
     * show feed back page
     */
    public void feedBack() {
        mFeedBackView.setVisibility(View.VISIBLE);
        // Reports the visibility change to the analytics SDK after the view is actually shown.
        VdsAgent.onSetViewVisibility(mFeedBackView, View.VISIBLE);
    }

    public PageNavigator2 getCommonPperation() {
        return commonPperation;
    }

    @Override
    @Instrumented
    public void onClick(View v) {
        // The base click handler only brackets the click with tracking calls; it does no work of
        // its own.
        NBSActionInstrumentation.onClickEventEnter(v, this);
        TrackEventHelper.trackOnClick(v);
        VdsAgent.onClick(this, v);
        NBSActionInstrumentation.onClickEventExit();
    }


    @Override
    public void toast(String msg) {
        getCommonPperation().showToast(msg);
    }

    /**
     * 跳转网页
     */
    protected void goWebView(String url, int type) {

        String title = "";
        Bundle bundle = new Bundle();
        // Example: EXAM gets title "测试" and the toolbar, H5-title and exam flags; COACH_SERVICE
        // gets a title and no flags; WORD_WRAP and HTML_PAGE get the toolbar flags with an empty
        // title; any other type opens with an empty title and no flags.
        if (type == CourseNodeTypeEnum.EXAM.value) {
            // 测试
            title = "测试";
            bundle.putBoolean("intent_key_is_show_toolbar", true);
            bundle.putBoolean("intent_key_is_show_h5_title", true);
            bundle.putBoolean("intent_key_is_exam", true);
        } else if (type == CourseNodeTypeEnum.COACH_SERVICE.value) {
            // 辅导服务
            title = "辅导服务";
        } else if (type == CourseNodeTypeEnum.WORD_WRAP.value || type == CourseNodeTypeEnum.HTML_PAGE.value) {
            bundle.putBoolean("intent_key_is_show_toolbar", true);
            bundle.putBoolean("intent_key_is_show_h5_title", true);
        }

        // The url and title are put for every type, so the title may be an empty string.
        bundle.putString("intent_key_url", url);
        bundle.putString("intent_key_title", title);
        getCommonPperation().openPageWithExtras(WebViewActivity.class, bundle);
    }

    /**
     * 保存web类型记录为最后学习
     */
    protected void saveWebRecord(TNode t) {
        // The last-learning entry is written whether or not there is a network. The study record
        // is added only when online and only for HTML_PAGE, SPOKEN_CORRECT or COACH_SERVICE.
        // Example: an HTML_PAGE opened offline writes only the LastLearning row.
        new LastLearning(AppPreferences.getUserId(), getProductId(t), getCourseId(t), 0, getNodeId(t)).insert();
        // 上报学习进度
        if (AppUtils.isNetworkAvailable()) {
            if (getType(t) == CourseNodeTypeEnum.HTML_PAGE.value ||
                    getType(t) == CourseNodeTypeEnum.SPOKEN_CORRECT.value || getType(t) == CourseNodeTypeEnum.COACH_SERVICE.value) {
                new StudyRecordDataSource().insert(new StudyRecord(AppPreferences.getUserId(), getProductId(t), getCourseId(t), 0, getNodeId(t), "100"));
            }
        }
    }

    protected void removeVideoPrompt(final TNode node) {
        // Only the positive button does work. It shows the loading dialog and asks the download
        // presenter to remove the node; this method never hides the dialog.
        NormalDialog dialog = new NormalDialog.Builder()
                .setMode(NormalDialog.NEGATIVE_POSITIVE)
                .setMessage(getString(R.string.delete_video))
                .setPositiveText(getString(R.string.dialog_confirm))
                .setPositiveClickListener(new View.OnClickListener() {
                    @Instrumented
                    @Override
                    public void onClick(View view) {
                        NBSActionInstrumentation.onClickEventEnter(view, this);
                        TrackEventHelper.trackOnClick(view);
                        VdsAgent.onClick(this, view);
                        showLoading();
                        downLoadPresenter.removeDownLoad(node);
                        NBSActionInstrumentation.onClickEventExit();
                    }
                }).build(getActivity());
        dialog.show();
    }

    @Override
    public void showLoading() {
        // A dialog needs a live window, so nothing is shown once the fragment is detached or its
        // activity is finishing.
        if (getActivity() == null || getActivity().isFinishing()) {
            return;
        }

        if (mLoadingDialog == null) {
            mLoadingDialog = new LoadingDialog(getActivity());
            mLoadingDialog.setOwnerActivity(getActivity());
            mLoadingDialog.setCanceledOnTouchOutside(false);
        }

        // The isShowing check lets repeated calls leave a single visible dialog.
        if (!mLoadingDialog.isShowing()) {
            mLoadingDialog.show();
            VdsAgent.showDialog((Dialog) mLoadingDialog);
        }
    }

    @Override
    public void hideLoading() {
        // Returns when detached; otherwise dismisses only a dialog that exists and is showing, so
        // calling it twice is harmless.
        if (getActivity() == null) {
            return;
        }

        if (mLoadingDialog != null && mLoadingDialog.isShowing()) {
            mLoadingDialog.dismiss();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The dialog is dismissed first, then the bus subscriptions are cleared, then the download
        // listener is removed.
        hideLoading();
        unSubscribe();
        DownloadManager3.getInstance(getActivity()).unregisterDownloadListener(this);

    }

    @Override
    public void onWaiting(IxleriaDownLoadInfo ixleriaDownLoadInfo) {
        // Waiting, started and progress events update every product type. Paused, completed and
        // error events skip ZILIAO.
        update(ixleriaDownLoadInfo);
    }

    @Override
    public void onStarted(IxleriaDownLoadInfo ixleriaDownLoadInfo) {
        update(ixleriaDownLoadInfo);
    }

    @Override
    public void onDownloadProgress(IxleriaDownLoadInfo ixleriaDownLoadInfo) {
        update(ixleriaDownLoadInfo);

    }

    @Override
    public void onDownloadSpeed(IxleriaDownLoadInfo info, String speed) {
        if (info.getProductType() == IxleriaDownLoadProductType.ZILIAO) {
            return;
        }
        // The speed is only stored on the info object; no row is refreshed, so it appears on the
        // next update for that node.
        info.setSpeed(speed);
    }

    @Override
    public void onDownloadPaused(IxleriaDownLoadInfo ixleriaDownLoadInfo) {
        if (ixleriaDownLoadInfo.getProductType() == IxleriaDownLoadProductType.ZILIAO) {
            return;
        }
        update(ixleriaDownLoadInfo);
    }

    @Override
    public void onDownloadCompleted(IxleriaDownLoadInfo ixleriaDownLoadInfo) {
        if (ixleriaDownLoadInfo.getProductType() == IxleriaDownLoadProductType.ZILIAO) {
            return;
        }
        // The state is forced to COMPLETE before update, so setDownLoadState sees the final state
        // whatever state the info carried.
        ixleriaDownLoadInfo.setState(DownLoadTaskState.COMPLETE.value);
        update(ixleriaDownLoadInfo);
    }

    @Override
    public void onDownloadError(IxleriaDownLoadInfo ixleriaDownLoadInfo, IxleriaDownloadException error) {
        if (ixleriaDownLoadInfo.getProductType() == IxleriaDownLoadProductType.ZILIAO) {
            return;
        }
        // The state is forced to ERROR before update, in the same way the completion handler does.
        ixleriaDownLoadInfo.setState(DownLoadTaskState.ERROR.value);
        update(ixleriaDownLoadInfo);
    }

    private void update(IxleriaDownLoadInfo ixleriaDownLoadInfo) {
        // Linear scan that stops at the first match, which needs both node id and product id.
        // Example: for info with node 5 and product 2, a node with node 5 and product 3 is
        // skipped, and the node with node 5 and product 2 gets the state and a row refresh. With
        // no match, nothing changes.
        for (TNode node : courseNodeList) {
            if (ixleriaDownLoadInfo.getNodeId() == getNodeId(node) && getProductId(node) == ixleriaDownLoadInfo.getProductId()) {
                setDownLoadState(node, ixleriaDownLoadInfo);
                mAdapter.refreshItemById(getNodeId(node));
                break;
            }
        }
    }

    protected boolean isAllowDownLoad() {
        // The checks run in order: network, free storage, then a writable download root. The first
        // failure shows its own message and returns false, so at most one message appears.
        if (!AppUtils.isNetworkAvailable()) {
            BaseApplication.toast(R.string.net_error);
            return false;
        } else if (!StorageUtils.isStorageSufficient()) {
            getCommonPperation().showToast(getString(R.string.no_cache_space));
            return false;
        } else if (!StorageUtils.isDirWritable(AppPreferences.getDownloadRootPath())) {
            BaseApplication.toast(R.string.sdcard_invalid);
            return false;
        }

        return true;
    }

    /**
     * Called once per initView; the returned adapter becomes mAdapter.
     */
    public abstract CourseNodeAdapter getAdapter();

    /**
     * 播放wap视频
     */
    public abstract void playWap(TNode t);

    /**
     * 直播
     */
    protected abstract void playLive(TNode t);

    public abstract void doNodeClick(TNode t);

    /**
     * 刷新课程状态
     */
    public abstract void refushCourseState();

    /**
     * 设置下载状态
     */
    public abstract void setDownLoadState(TNode t, IxleriaDownLoadInfo info);

    /**
     * 设置直播下载状态
     */
    public abstract void setDownLoadState(TNode t, LiveDownloadEntity info);

    /**
     * 课程id
     */
    public abstract long getCourseId(TNode t);

    /**
     * 课程节点id
     */
    public abstract long getNodeId(TNode t);

    /**
     * 产品线id
     */
    public abstract long getProductId(TNode t);

    /**
     * liveid
     */
    public abstract long getLiveId(TNode t);

    protected abstract String getShareTimes();

    /**
     * 课程节点类型
     */
    public abstract int getType(TNode t);


    /**
     * 获取最后学习的节点id
     */
    public abstract long getLastNodeId();

    /**
     * 滚动到最后学习的的位置
     */
    protected void scrollToLastLearningPositon() {
        // Defaults to scrolling to the leaf as well as expanding its parents.
        scrollToLastLearningPositon(true);
    }

    /**
     * Finds the last-learned node, collects its path and walks that path from the last entry to
     * the first. Each entry is matched against the adapter's current list: collapsed branches are
     * expanded in place, and a leaf is scrolled to when switchActivity is true. With false,
     * branches are expanded but nothing scrolls.
     */
    protected void scrollToLastLearningPositon(boolean switchActivity) {
        final long nodeId = getLastNodeId();
        // A node id of 0 ends the method before any tree search.
        if (nodeId == 0) {
            return;
        }
        // Any exception thrown while searching or expanding ends the walk and is discarded.
        try {

            TreeNode treeNode = TreeNodeUtils.findNodeById(mAdapter.getNodeTree(), nodeId);
            ArrayList<TreeNode> nodes = new ArrayList<>();
            TreeNodeUtils.collectPath(nodes, treeNode);

            for (int i = nodes.size() - 1; i >= 0; i--) {
                // Re-read on every path step, because expanding a branch inserts rows and shifts
                // later positions; index j is used as the adapter position.
                List<TreeNode> tree = mAdapter.getNodeTree();
                for (int j = 0, size = tree.size(); j < size; j++) {
                    TreeNode node = tree.get(j);
                    if (node.getId() != nodes.get(i).getId()) {
                        continue;
                    } else {
                        // Scrolling to the leaf returns at once, so entries after it on the path
                        // are not visited.
                        if (node.isLeaf() && switchActivity) {
                            moveToPosition(j);
                            return;
                        } else {
                            if (!node.isExpanded()) {
                                mAdapter.expand(node, j);
                            }
                        }
                    }
                    // Reached only after a matching entry, so each path entry is handled at most
                    // once per outer step.
                    break;
                }
            }
        } catch (Exception e) {

        }
    }


    private void moveToPosition(int n) {
        //先从RecyclerView的LayoutManager中获取第一项和最后一项的Position
        LinearLayoutManager linearLayoutManager = (LinearLayoutManager) mRecycleViewCourse.getLayoutManager();
        // Example: with rows 10 to 18 visible and n = 13, child index 13 - 10 = 3 is measured and
        // scrolled by its top offset, which puts row 13 at the top.
        int firstItem = linearLayoutManager.findFirstVisibleItemPosition();
        int lastItem = linearLayoutManager.findLastVisibleItemPosition();
        //然后区分情况
        if (n <= firstItem) {
            //当要置顶的项在当前显示的第一个项的前面时
            mRecycleViewCourse.scrollToPosition(n);
        } else if (n <= lastItem) {
            //当要置顶的项已经在屏幕上显示时
            int top = mRecycleViewCourse.getChildAt(n - firstItem).getTop();
            mRecycleViewCourse.scrollBy(0, top);
        } else {
            //要置顶的项在当前显示的最后一项的后面
            mRecycleViewCourse.scrollToPosition(n);
        }
    }

    @Override
    public void onFeedBack(String content, int feedBackType) {

        // Offline feedback stops here with a toast; the host check follows.
        if (!AppUtils.isNetworkAvailable()) {
            BaseApplication.toast("网络连接失败，请稍后重试");
            return;
        }
        if (iCourseNodeFragmentActivity == null) {
            return;
        }
    }

    /**
     * Rxbus 订阅
     */
    private void subscriptionRxBus() {
        // Messages are handled on the main thread. doOnSubscribe hands the disposable to
        // addSubscrebe, so unSubscribe can cancel the stream. Each handled what value calls one
        // subclass hook, and unknown values fall to default and are ignored.
        RxBus.getInstance().observe(Message.class)
                .observeOn(AndroidSchedulers.mainThread())
                .doOnSubscribe(new Consumer<Disposable>() {
                    @Override
                    public void accept(@NonNull Disposable disposable) throws Exception {
                        addSubscrebe(disposable);
                    }
                }).subscribe(new Consumer<Message>() {
            @Override
            public void accept(@NonNull Message message) {
                switch (message.what) {
                    case 1022:
                    case 1023:
                        refushCourseState();
                        break;
                    case 10034:
                        TNode tNodeWap = (TNode) message.obj;
                        playWap(tNodeWap);
                        break;
                    case 10035:
                        TNode tNode = (TNode) message.obj;
                        // The flag is true only when arg1 is exactly 1; any other value means
                        // false.
                        boolean isZJ = message.arg1 == 1 ? true : false;
                        onBtnDownLoadClick(tNode, isZJ);
                        // After the click is handled, the same node is posted again under what
                        // 11034, which this switch itself ignores.
                        sendDownloadNode(tNode);
                        break;
                    case 10036:
                        TNode tNodeLive = (TNode) message.obj;
                        playLive(tNodeLive);
                        break;
                    case 10037:
                        // 刷新最后学习
                        lastNodeId = (long) message.obj;
                        // The selected id is set before the full refresh, so the refresh draws the
                        // new selection.
                        mAdapter.setSelectedId(lastNodeId);
                        mAdapter.refresh();
                        break;
                    default:
                        break;
                }
            }
        });
    }

    /**
     * 添加订阅者
     */
    protected void addSubscrebe(Disposable disposable) {
        // The composite is created lazily, so adds that come before any other setup still work.
        if (mComDisposable == null) {
            mComDisposable = new CompositeDisposable();
        }
        mComDisposable.add(disposable);
    }

    /**
     * 取消订阅
     */
    protected void unSubscribe() {
        if (mComDisposable != null) {
            // clear disposes the current subscriptions but keeps the composite usable, so later
            // addSubscrebe calls still take effect.
            mComDisposable.clear();
        }
    }

    /**
     * 发送当前下载的节点
     */
    private void sendDownloadNode(TNode tNode) {
        // Message.obtain takes an instance from the platform pool rather than always allocating a
        // new one.
        Message msg = Message.obtain();
        msg.what = 11034;
        msg.obj = tNode;
        RxBus.getInstance().post(msg);
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        VdsAgent.onFragmentHiddenChanged(this, hidden);
    }

    @Override
    public void onPause() {
        // Each lifecycle override brackets or follows its super call with session and analytics
        // reporting and adds no other behaviour.
        NBSFragmentSession.getInstance().fragmentSessionPause(getClass().getName(),isVisible());
        super.onPause();
        VdsAgent.onFragmentPause(this);
    }

    @Override
    public void onResume() {
		NBSFragmentSession.fragmentSessionResumeBegin(getClass().getName(),"com.ixleria.android.course.CourseNodeBaseFragment");
        super.onResume();
        VdsAgent.onFragmentResume(this);
		NBSFragmentSession.fragmentSessionResumeEnd("com.ixleria.android.course.CourseNodeBaseFragment");
    }

    @Override
    public void onStart() {
		NBSFragmentSession.getInstance().fragmentSessionStarted(getClass().getName(),"com.ixleria.android.course.CourseNodeBaseFragment");
        super.onStart();
		NBSFragmentSession.fragmentStartEnd(getClass().getName(),"com.ixleria.android.course.CourseNodeBaseFragment");
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        VdsAgent.setFragmentUserVisibleHint(this, isVisibleToUser);
    }
    
}
