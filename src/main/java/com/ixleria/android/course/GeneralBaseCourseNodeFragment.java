/*
 * Abstract base fragment that lists the nodes of a general course and drives playback, web and
 * document pages, live rooms and downloads for them. onActivityCreated starts a course fetch
 * through GeneralCourseDataPresenter, and results come back as Message2 codes in handleMessage.
 * Code 10002 picks the course that matches currentLearningSubjectId and asks the node presenter
 * for its node list. Code 10013 delivers that list, picks the node to select and scrolls to it.
 * Node clicks go through doNodeClick by node type, and a clicked web node is kept in nodeGoWeb so
 * onResume can ask for its updated progress. Subclasses supply the product type and the node
 * presenter.
 */
package com.ixleria.android.course;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.google.gson.Gson;
import com.ixleria.android.BaseActivity;
import com.ixleria.android.BaseApplication;
import com.ixleria.android.DownloadQueueManager;
import com.ixleria.android.IxleriaApp;
import com.ixleria.android.R;
import com.ixleria.android.batchdownload.NodeDownloadAdapter;
import com.ixleria.android.course.adapter.CourseNodeAdapter;
import com.ixleria.android.course.generalcourse.adapter.GeneralNodeAdapter;
import com.ixleria.android.course.generalcourse.GeneralCoursePresenter;
import com.ixleria.android.course.generalcourse.GeneralCourseDataPresenter;
import com.ixleria.android.course.generalcourse.model.GeneralCourseResponse;
import com.ixleria.android.course.live.model.LiveParam;
import com.ixleria.android.course.live.model.LiveParamRequestParamsHelper;
import com.ixleria.android.course.model.WapNodeProcessResponse;
import com.ixleria.android.download.general.node.GeneralCoursNodeDownLoadActivity;
import com.ixleria.android.event.Message2;
import com.ixleria.android.libattachment.ui.DocumentMainActivity;
import com.ixleria.android.live_calendar.CoachPageLauncher;
import com.ixleria.android.model.CourseNodeTypeEnum;
import com.ixleria.android.model.LastLearning;
import com.ixleria.android.model.OptionGroupModel;
import com.ixleria.android.model.SharkModel;
import com.ixleria.android.model.StudyRecord;
import com.ixleria.android.model.StudyRecordDataSource;
import com.ixleria.android.model.entry.GeneralCourse;
import com.ixleria.android.model.entry.GeneralNode;
import com.ixleria.android.player.model.Video;
import com.ixleria.android.player.model.VideoList;
import com.ixleria.android.treeadapter.TreeNode;
import com.ixleria.android.ui.DialogManger;
import com.ixleria.android.ui.SelectMenuPop;
import com.ixleria.android.ui.dialog.NormalDialog;
import com.ixleria.android.utils.AppPreferences;
import com.ixleria.android.utils.AppUtils;
import com.ixleria.android.utils.ConfigUtils;
import com.ixleria.android.utils.LiveRoomLauncher;
import com.ixleria.android.utils.XLog;
import com.ixleria.downLoad.DownLoadTaskState;
import com.ixleria.downLoad.IxleriaDownLoadInfo;
import com.ixleria.downLoad.utils.DownloadUtils;
import com.ixleria.klivedownloadlib.KLiveDownloadManager;
import com.ixleria.klivedownloadlib.entity.LiveDownloadEntity;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 其他课程列表页面
 */
public abstract class GeneralBaseCourseNodeFragment extends BaseCourseNodeDownloadFragment<GeneralCourse, GeneralNode> implements CourseNodeAdapter.NodeClickListener<GeneralNode> {
    /**
     * Created in initPresenter from onActivityCreated, so it is null before then; the 10044
     * handler checks for null before using it.
     */
    protected GeneralCoursePresenter generalCoursePresenter;

    /**
     * Reset to false at the start of each playLive and set to true only when the user confirms the
     * non-Wi-Fi dialog; message 10041 passes it on to startLiveRoom.
     */
    private boolean isForeEnter;


    protected long productId;
    protected long courseId;
    /**
     * Chooses which course in the fetched response becomes mCurrentCourse, and is also sent in the
     * live download request parameters.
     */
    private long currentLearningSubjectId;

    /**
     * 是否是选修课
     */
    protected boolean isXuanXiuKe = false;

    /**
     * Only the exact value 100 matters here: it makes the 10013 handler select the last
     * non-JIEDIAN top-level node instead of the stored lastNodeId.
     */
    protected int process;  //进度

    /**
     * Replaced as a whole each time refushFrement runs.
     */
    protected List<GeneralCourse> courseList = new ArrayList<>();

    /**
     * Stays null until a fetched course matches currentLearningSubjectId; getNodeList,
     * onDownLoadClick and playWap all depend on it.
     */
    protected GeneralCourse mCurrentCourse;//选中的课程
    protected long userProductId;
    /**
     * onCreate overwrites this with Bundle.getString, which returns null when the key is absent,
     * so the empty default only holds when there are no arguments.
     */
    protected String orderNo = "";
    /**
     * Optional; when present, its product id, order number, product line and season override the
     * fragment's own fields in goPlay and saveMapParams.
     */
    protected SharkModel sharkModel;

    /**
     * seasonId and productLine are read only by saveMapParams, and only when sharkModel is null.
     */
    protected int seasonId;
    protected int productLine;
    /**
     * Passed to fetchCourseDefault on the non-elective path.
     */
    protected abstract int getProductType();





    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without arguments, every field keeps its declared default.
        if (getArguments() != null) {
            currentLearningSubjectId = getArguments().getLong("currentLearningSubjectId");
            isXuanXiuKe = getArguments().getBoolean("isXuanXiu", false);
            process = getArguments().getInt("process");
            sharkModel = (SharkModel) getArguments().getSerializable("sharkModel");
            lastNodeId = getArguments().getLong("lastNodeId");
            userProductId = getArguments().getLong("user_product_id");
            orderNo = getArguments().getString("orderNo");
            productId = getArguments().getLong("product_id");
            courseId = getArguments().getLong("course_id");
            seasonId = getArguments().getInt("seasonId");
            productLine = getArguments().getInt("productLine");
        }
        // The subclass's node presenter setup runs here and again from onActivityCreated.
        initNodePresenter();
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        // The course data request starts here, and its answer arrives in handleMessage as code
        // 10002.
        super.onActivityCreated(savedInstanceState);
        initPresenter();
        initNodePresenter();
    }

    private void initPresenter() {
        generalCoursePresenter = new GeneralCourseDataPresenter();
        generalCoursePresenter.attachView(this);
        // The loading view is hidden in the 10002 branch of handleMessage.
        showLoading();
        // The elective path fetches by courseId; the default path fetches by product type and
        // orderNo instead.
        if (isXuanXiuKe) {
            generalCoursePresenter.fetchGeneralCourse(AppPreferences.getUserId(), userProductId, productId, courseId, false);
        } else {
            generalCoursePresenter.fetchCourseDefault(getProductType(), AppPreferences.getUserId(), userProductId, productId, orderNo,false);
        }

    }

    protected abstract void initNodePresenter();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_course_node, container, false);
    }


    /**
     * After the user returns from a web node, the current progress of that node is requested. The
     * answer comes as message 10075, and refushWebNode then clears nodeGoWeb, so each visit
     * triggers one refresh.
     */
    @Override
    public void onResume() {
        super.onResume();
        if (nodeGoWeb != null) {
            prsenter.refushWapNodeState(String.valueOf(nodeGoWeb.getCourseId()), String.valueOf(nodeGoWeb.getNodeId()));
        }
    }


    /**
     * Built once and reused afterwards. The fragment acts as both its click listener and its
     * download listener, and the adapter receives courseNodeList and leafNodeUrlDefs as they are
     * when it is first created.
     */
    @Override
    public NodeDownloadAdapter<GeneralNode> getAdapter() {
        if (mAdapter == null) {
            mAdapter = new GeneralNodeAdapter(getActivity(), courseNodeList, leafNodeUrlDefs);
            mAdapter.setNodeClickListener(this);
            mAdapter.setListener(this);
        }
        return mAdapter;
    }


    /**
     * Does nothing until the node presenter, the current course and the node list all exist. The
     * flags false, false differ from the true, false that refushFrement passes.
     */
    public void getNodeList() {
        if (prsenter == null) {
            return;
        }
        if (mCurrentCourse == null) {
            return;
        }
        if (courseNodeList == null) {
            return;
        }

        prsenter.getNodeList(mCurrentCourse, courseNodeList, false, false);
    }

    /**
     * The course handed to the download page carries only user id, id, course id, user product id
     * and learning subject id. Nothing happens when no course is selected yet.
     */
    public void onDownLoadClick() {
        if (mCurrentCourse == null) {
            return;
        }

        GeneralCourse course = new GeneralCourse();
        course.setUserId(mCurrentCourse.getUserId());
        course.setId(mCurrentCourse.getId());
        course.setCourseId(mCurrentCourse.getCourseId());
        course.setUserProductId(mCurrentCourse.getUserProductId());
        course.setLearningSubjectId(mCurrentCourse.getLearningSubjectId());

        Bundle bundle = new Bundle();
        bundle.putSerializable("current_select_course", course);
        bundle.putBoolean("isXuanXiuKe", isXuanXiuKe);
        getCommonPperation().openPageWithExtras(GeneralCoursNodeDownLoadActivity.class, bundle);
    }

    //播放视频
    public void playVideo(Video video) {
        if (video == null) {
            return;
        }
        for (GeneralNode node : courseNodeList) {
            if (node.getNodeId() == video.nodeId) {
                TreeNode treeNode = new TreeNode();
                treeNode.setData(node);
                onLeafNodeClick(null, treeNode, 0);
                break;
            }
        }
    }

    @Override
    public void onLeafNodeClick(View view, TreeNode node, int position) {
        doNodeClick((GeneralNode) node.getData());
    }



    /**
     * Set by refreshLastNode before a coach, document or web page opens; read by onResume and
     * cleared by refushWebNode.
     */
    private GeneralNode nodeGoWeb;//当前点击的webnode

    @Override
    protected void saveWebRecord(GeneralNode node) {
        LastLearning lastData = new LastLearning(AppPreferences.getUserId(), getProductId(node), getCourseId(node), node.getLearningSubjectId(), getNodeId(node));
        lastData.insert();
        if (AppUtils.isNetworkAvailable()) {
            StudyRecordDataSource studyRecordDataSource = new StudyRecordDataSource();
            StudyRecord studyRecord = new StudyRecord(AppPreferences.getUserId()
                    , getProductId(node)
                    , getCourseId(node)
                    , 0
                    , getNodeId(node)
                    , node.studyProcess, node.getProcessDesc());
            studyRecord.setStatus(node.status);
            studyRecordDataSource.insert(studyRecord);
        }
    }

    @Override
    public void doNodeClick(GeneralNode node) {
        if (node.getType() == CourseNodeTypeEnum.VIDEO.value) {
            // A fully downloaded video plays without any network check.
            if (node.downLoadState == DownLoadTaskState.COMPLETE.value) {
                goPlay(node);
            } else {
                if (!AppUtils.isNetworkAvailable()) {
                    toast(getString(R.string.net_error));
                    return;
                }
                // Off Wi-Fi with the isLiantongFree preference set, the video plays with mobile
                // data allowed and no dialog.
                if (!AppUtils.isWifiActive() && AppPreferences.isLiantongFree()) {
                    goPlay(node, true);
                    return;
                }
                // Off Wi-Fi with mobile playback disabled, a dialog asks first. Yes plays with
                // mobile data allowed, and No does nothing.
                if (!AppPreferences.isPlayFor2g3g4g() && !AppUtils.isWifiActive()) {
                    String hintContent = getString(R.string.no_wifi_play_hint);
                    new NormalDialog.Builder().setMessage(hintContent)
                            .setPositiveText(getString(R.string.dialog_yes))
                            .setNegativeText(getString(R.string.dialog_no))
                            .setPositiveClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    goPlay(node, true);
                                }
                            })
                            .setNegativeClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {}
                            })
                            .build(getActivity()).show();
                } else {
                    goPlay(node);
                }
            }
            // Runs right after the dialog is shown, so the node is marked selected even if the
            // user then declines.
            mAdapter.setSelectedId(node.getNodeId());
            lastNodeId = node.getNodeId();
            mAdapter.notifyDataSetChanged();
        } else if (node.getType() == CourseNodeTypeEnum.LIVE.value) {
            // When ConfigUtils reports live disabled, a live node click does nothing.
            if (ConfigUtils.isLiveEnable()) {
                playLive(node);
            }
        } else {
            if (CourseHelper.isSupportedNode(leafNodeUrlDefs, node.getType(), node.getAttachments())) {
                // Stores nodeGoWeb before any page opens, so onResume asks for progress for coach
                // and document pages as well as web pages.
                refreshLastNode(node);
                if (node.getType() == CourseNodeTypeEnum.NEW_COACH_SERVICE.value) {
                    // The coach and document branches report the last learning node to the
                    // presenter before launching; the web branch does not do so here.
                    prsenter.uploadLastLearningNode("" + node.getCourseId(), node.getIsRecommend(), "" + node.getNodeId());
                    CoachPageLauncher.launchPage(node.status, getContext(), orderNo, productId, node.getAttachments().getServiceId(), node.getAttachments().getTopicId(),true);
                } else if(node.getType() == CourseNodeTypeEnum.DOCUMENT.value){
                    prsenter.uploadLastLearningNode("" + node.getCourseId(), node.getIsRecommend(), "" + node.getNodeId());
                    DocumentMainActivity.launch(getActivity(),orderNo,productId,userProductId,node.getNodeId(),node.getType());
                } else {
                    playWap(node);
                }
            } else {
                // Unsupported node types only show a toast.
                toast("\u79fb\u52a8\u7aef\u6682\u4e0d\u652f\u6301,\u8bf7\u5230\u7f51\u9875\u7aef\u5b66\u4e60");
            }
        }
    }

    /**
     * Unlike the video path, this redraws with adapter.refresh rather than notifyDataSetChanged.
     */
    private void refreshLastNode(GeneralNode node) {
        lastNodeId = node.getNodeId();
        mAdapter.setSelectedId(lastNodeId);
        nodeGoWeb = node;
        mAdapter.refresh();

    }

    private void goPlay(GeneralNode node) {
        goPlay(node, false);
    }

    /**
     * Builds the player extras. The play list is stored in the static BaseApplication.playLists
     * rather than in the bundle, and the node id marks which entry to start from.
     */
    private void goPlay(GeneralNode node, boolean isAllow3Gor4G) {
        Bundle bundle = new Bundle();

        // This is the list from getPlayList: a synthetic parent entry followed by copies of the
        // node's siblings. It is empty for a node without a parent.
        BaseApplication.playLists = getPlayList(node);

        bundle.putLong("node_select_id", node.getNodeId());

        bundle.putSerializable("leafNodeUrlDefs", (Serializable) leafNodeUrlDefs);// 叶子设置列表
        bundle.putBoolean("is_allow_3g4g", isAllow3Gor4G);
        // True when getShareTimes returns text, which only happens when the share status for this
        // order and product is 1.
        bundle.putBoolean("video_no_share", !TextUtils.isEmpty(getShareTimes()));
        // Without a sharkModel, the ask-icon, PRODUCT_ID and ORDER_NO extras are left out
        // entirely.
        if (sharkModel != null) {
            bundle.putInt("showAskIcon", sharkModel.isDayiService() ? 1 : 0);  // 1显示问答icon
            bundle.putLong("PRODUCT_ID", sharkModel.getProductId());
            bundle.putString("ORDER_NO", sharkModel.getOrderNo());

        }
        bundle.putLong("COURSE_ID", node.getCourseId());
        bundle.putBoolean("isShowFavorite", true);       // 是否显示收藏
        bundle.putBoolean("isRecomend", false);
        Intent intent = new Intent(getActivity(), GeneralFullPlayActivity.class);
        intent.putExtras(bundle);
        getActivity().startActivity(intent);
    }

    /**
     * Returns the node's user product id, not the fragment's productId; saveWebRecord writes this
     * value into LastLearning and StudyRecord.
     */
    @Override
    public long getProductId(GeneralNode node) {
        return node.getUserProductId();
    }

    @Override
    public long getCourseId(GeneralNode node) {
        return node.getCourseId();
    }

    @Override
    public void onBtnDownLoadClick(GeneralNode node, boolean isAllow3Gor4G) {
        if (node == null) {
            return;
        }

        if (!isAllowDownLoad()) {
            return;
        }
        if (isAllow3Gor4G || AppPreferences.isDownloadFor2g3g4g() || AppUtils.isWifiActive()) { //允许用流量下载
            doDownLoad(node);
        } else {
            if (AppPreferences.isLiantongFree()) {
                IxleriaApp.toast("\u5f53\u524d\u514d\u6d41\u91cf\uff0c\u8bf7\u653e\u5fc3\u4e0b\u8f7d");
                doDownLoad(node);
                return;
            }
            DialogManger.NonWifiDownLoadPrompt(getContext());
        }
    }

    /**
     * The one-argument form never grants mobile data itself; it relies on the preferences and the
     * Wi-Fi state.
     */
    @Override
    public void onBtnDownLoadClick(GeneralNode node) {
        onBtnDownLoadClick(node, false);
    }

    /**
     * Uses the same conversion doDownLoad applies when no live task exists yet.
     */
    protected LiveDownloadEntity getGKEntity(GeneralNode node) {
        return LiveRoomLauncher.generalNodeToDownloadItem(node);
    }

    private void doDownLoad(GeneralNode node) {
        // Live nodes go through KLiveDownloadManager and DownloadQueueManager. All other types go
        // through downLoadPresenter, and each branch redraws the list at its end.
        if (node.getType() == CourseNodeTypeEnum.LIVE.value) {
            if (node.getAttachments() == null) {
                return;
            }
            // The request parameters are stored under the live id before the task is queued.
            saveMapParams(node);
            // Looks up an existing task by a key built from the user id and the attachment id.
            // Without one, a fresh entity is built from the node.
            LiveDownloadEntity task = KLiveDownloadManager.getInstance(IxleriaApp.getInstance()).findTask(AppPreferences.getUserId() + node.getAttachments().getId());
            if (task == null) {
                task = LiveRoomLauncher.generalNodeToDownloadItem(node);
            }
            int downStatus = task.getDownStatus();
            // Status 0, 2 or 4 queues the task and sets the node to 3. Status 3 or 1 saves the
            // task and sets the node to 2. Any other status leaves the node unchanged, but the
            // list is still refreshed.
            if (downStatus == 0 || downStatus == 2 || downStatus == 4) {
                DownloadQueueManager.getInstance().enqueue(task);
                node.downLoadState = 3;
                LiveRoomLauncher.saveLiveRecord(Integer.valueOf(task.getLiveId()).intValue(), orderNo, productId);
            } else if (downStatus == 3 || downStatus == 1) {
                LiveRoomLauncher.saveDownloadTask(task);
                node.downLoadState = 2;
            }
            mAdapter.refresh();
            return;
        }
        // -1, which message 10008 writes back onto a node, PAUSED and ERROR all start a download
        // and set the node to WAIT. WAIT and STARTED pause it. COMPLETE and every other state
        // change nothing.
        if (node.downLoadState == -1 || node.downLoadState == DownLoadTaskState.PAUSED.value || node.downLoadState == DownLoadTaskState.ERROR.value) {
            if (!isAllowDownLoad()) {
                return;
            }
            saveMapParams(node);

            downLoadPresenter.startDownLoad(node);
            node.downLoadState = DownLoadTaskState.WAIT.value;
        } else if (node.downLoadState != DownLoadTaskState.COMPLETE.value) {
            if (node.downLoadState == DownLoadTaskState.WAIT.value
                    || node.downLoadState == DownLoadTaskState.STARTED.value) {
                downLoadPresenter.pauseDownLoad(node);
                node.downLoadState = DownLoadTaskState.PAUSED.value;
            }
        }
        mAdapter.notifyDataSetChanged();
    }

    @Override
    public long getNodeId(GeneralNode node) {
        return node.getNodeId();
    }

    @Override
    public long getLiveId(GeneralNode node) {
        return node.getAttachments().getId();
    }

    @Override
    public long getLastNodeId() {
        if (isOptionRefresh) {
            return optoionNodeId;
        }
        return lastNodeId;
    }

    @Override
    public void setDownLoadState(GeneralNode node, IxleriaDownLoadInfo downLoadInfo) {
        node.downLoadState = downLoadInfo.getDownloadState();

        int process = DownloadUtils.calcPercent(downLoadInfo.getDownloadedTsNums(), downLoadInfo.getAllTsNums());
        if (0 != process) {
            node.downloadProcess = process;
        }
    }

    @Override
    public void setDownLoadState(GeneralNode node, LiveDownloadEntity liveDownloadEntity) {
        node.downLoadState = liveDownloadEntity.getDownStatus();
        node.downloadProcess = liveDownloadEntity.getProgress();
    }

    @Override
    public int getType(GeneralNode node) {
        return node.getType();
    }

    @Override
    public void onLeafNodeLongClick(View v, TreeNode node, int level) {
    }


    /**
     * 选修课替换
     */
    @Override
    public void onBtnOptionClick(final GeneralNode option) {

        OptionGroupModel<GeneralNode> optionGroup = option.getOptionGroup();
        // A node without an option group opens no popup.
        if (optionGroup == null) {
            return;
        }
        List<String> mOptionNames = new ArrayList<>();
        for (OptionGroupModel.OptionsBean optionNode : optionGroup.getOptions()) {
            mOptionNames.add(optionNode.getOptionName());
        }
        if (getActivity() == null) {
            return;
        }
        // The cast requires the hosting activity to be a BaseActivity.
        SelectMenuPop pop = new SelectMenuPop(getActivity(), ((BaseActivity) getActivity()).getToolbar(), mOptionNames);
        pop.setItemClickListener(new SelectMenuPop.OnMenuItemClickListener() {
            @Override
            public void onMenuItemClick(View v, int position) {
                GeneralNode currentNode = null;
                long oldOptionNodeId = 0;
                // Only top-level nodes are scanned. The scan does not stop at a match, so every
                // top-level node in the same group is rewritten and currentNode ends up as the
                // last one.
                for (GeneralNode node : courseNodeList) {
                    if (node.getOptionGroup() == null)
                        continue;
                    if (node.getOptionGroup().getGroupName().equals(optionGroup.getGroupName())) {
                        oldOptionNodeId = node.getNodeId();
                        // Picking the option that is already shown breaks out of the scan. With
                        // one node per group, currentNode stays null and nothing changes.
                        if (oldOptionNodeId == optionGroup.getOptions().get(position).getOptionNodeId()) {//重复点击同一个选修课
                            break;
                        }
                        // Example: options A (node 11) and B (node 12), with the node showing 11.
                        // Tapping position 1 records old id 11, marks B selected and A not, sets
                        // the node id to 12 and copies B's children.
                        optionGroup.getOptions().get(position).setSelected(true);
                        for (int i = 0; i < optionGroup.getOptions().size(); i++) {
                            if (i != position)
                                optionGroup.getOptions().get(i).setSelected(false);
                        }
                        node.setNodeId(optionGroup.getOptions().get(position).getOptionNodeId());
                        node.setIsCurrentSelectOption(true);
                        node.setCurrentSelectOptionName(optionGroup.getOptions().get(position).getOptionName());
                        List<GeneralNode> options = new ArrayList<>();
                        // The node gets its own new list holding the option's children, not the
                        // option's list object.
                        options.addAll(optionGroup.getOptions().get(position).getChildren());
                        node.setChildren(options);
                        currentNode = node;//替换当前课程
                    }
                }
                if (currentNode == null) {
                    return;
                }
                // The list is reset to the course's node list, and replaceOptionNode then writes
                // the rewritten node into it.
                List<GeneralNode> nodeList = mCurrentCourse.getNodes();
                courseNodeList = nodeList;

                replaceOptionNode(currentNode, courseNodeList);


                // These two fields make getLastNodeId return the new option id until the next
                // 10013 message.
                isOptionRefresh = true;
                optoionNodeId = currentNode.getNodeId();

                // Asks for a node list reload, then redraws at once with the list as it stands
                // now.
                getNodeList();

                mAdapter.updateData(courseNodeList);

                // The local replacement receives a copy of the node. The server call receives the
                // course id together with the old and new option node ids.
                prsenter.replaceLocalOption(mCurrentCourse.getUserId(),
                        mCurrentCourse.getUserProductId(),
                        mCurrentCourse.getLearningSubjectId(),
                        currentNode.copyObject(), oldOptionNodeId);
                prsenter.courseOptions(mCurrentCourse.getCourseId(),
                        oldOptionNodeId, optionGroup.getOptions().get(position).getOptionNodeId());
            }
        });
        pop.show();
    }


    /**
     * Depth first, the first node at a level whose group name matches is replaced, and the search
     * stops at that level only; higher levels keep scanning their remaining siblings. Children are
     * searched only under nodes that have an option group of a different name. Nodes without a
     * group are skipped together with their children.
     */
    private void replaceOptionNode(GeneralNode currentNode, List<GeneralNode> nodes) {
        for (int i = 0; i < nodes.size(); i++) {
            GeneralNode node = nodes.get(i);
            if (node.getOptionGroup() == null)
                continue;
            if (nodes.get(i).getOptionGroup().getGroupName().equals(currentNode.getOptionGroup().getGroupName())) {
                nodes.set(i, currentNode);
                return;
            } else {
                if (node.getChildren() == null) {
                    continue;
                }
                replaceOptionNode(currentNode, node.getChildren());
            }
        }
    }

    @Override
    public void onBtnDongTaiClick(String msgContent) {
        // Shows the given text in a prompt dialog with a single acknowledge button.
        DialogManger.showPromptDialog(getActivity(), msgContent, getString(R.string.dialog_know));
    }

    @Override
    public void showLoading() {
        super.showLoading();
    }

    @Override
    public void hideLoading() {
        super.hideLoading();
    }

    @Override
    public void handleMessage(Message2 msg) {
        int what = msg.what;
        switch (what) {
            case 10044:

                // The notice is shown at most once per user product id, because the flag is
                // cleared right after showing it.
                if (AppPreferences.isShowSelectedTeacherProgressNotice(userProductId)) {
                    DialogManger
                            .showPromptDialog(getContext(), getString(R.string.show_selected_teacher_progress_promt), Gravity.START,
                                    getString(R.string.dialog_know));
                    AppPreferences.setShowSelectedTeacherProgressNotice(false, userProductId);
                }
                //直播老师进度有变化，刷新下课程
                if (isXuanXiuKe) {
                    if(generalCoursePresenter!=null){
                        generalCoursePresenter.prefetchGeneralCourse(AppPreferences.getUserId(), userProductId, productId, courseId, true);
                    }
                }
                break;
            case 10008:

                GeneralNode courseNode = (GeneralNode) msg.obj;

                // Every top-level node with that id is reset to -1, the state that doDownLoad
                // treats as ready to start again.
                for (GeneralNode gnodeTemp : courseNodeList) {

                    if (gnodeTemp.getNodeId() == courseNode.getNodeId()) {
                        gnodeTemp.downLoadState = -1;
                    }
                }
                mAdapter.notifyDataSetChanged();
                break;

            case 10013: // 获取课程默认列表
                courseNodeList = (List<GeneralNode>) msg.obj;

                // 当进度为100%的时候，选中最后一个非章节节点
                if (process == 100) {
                    for (int i = courseNodeList.size() - 1; i >= 0; i--) {
                        GeneralNode courseNode2 = courseNodeList.get(i);
                        if (courseNode2.getType() != CourseNodeTypeEnum.JIEDIAN.value) {
                            lastNodeId = courseNode2.getNodeId();
                            break;
                        }
                    }
                }
                getCurrentSelectNode();

                mAdapter.setSelectedId(lastNodeId);
                mAdapter.updateData(courseNodeList);

                // When the stored node exists anywhere in the tree, the list scrolls to it.
                // Otherwise getFirstNode selects the first non-JIEDIAN node in depth-first order
                // and scrolls with false.
                if (lastNodeId > 0 && findLastNodeId(courseNodeList, lastNodeId)) {
                    //最后一节已经存在了，所以滚动一下
                    scrollToLastLearningPositon(true);
                } else {
                    getFirstNode(courseNodeList);
                }

                // Ends the option swap state started in onBtnOptionClick.
                isOptionRefresh = false;

                break;

            case 10075:
                WapNodeProcessResponse.WebNodeProcessBean webNode = (WapNodeProcessResponse.WebNodeProcessBean) msg.obj;
                // Applies the progress answer for the node in nodeGoWeb.
                refushWebNode(webNode);
                break;
            case 10002:
                // Course response: hide the loading view started in initPresenter, then pick the
                // course.
                hideLoading();
                GeneralCourseResponse response = (GeneralCourseResponse) msg.obj;
                refushFrement(response);
                break;
            case 10041:
                LiveParam liveParam = (LiveParam) msg.obj;
                int liveId = (Integer) msg.arg2;
                // arg1 holds two numbers joined by an underscore; for example "37_2" gives
                // attachment id 37 and consumer id 2. A part that is not numeric throws
                // NumberFormatException.
                int attachmendId = Integer.parseInt(msg.arg1.toString().split("_")[0]);
                int consumerId = Integer.parseInt(msg.arg1.toString().split("_")[1]);
                GeneralNode generalNode = (GeneralNode) msg.arg3;
                LiveRoomLauncher.startLiveRoom(getActivity(), LiveRoomLauncher.generalNodeToRecord(generalNode, null), liveParam, liveId, attachmendId, consumerId, isForeEnter);
                LiveRoomLauncher.saveLiveRecord(liveId, orderNo, productId);
                break;
            case 10005:
                // Only stored here; none of the other cases in this handler read it.
                videoPlayList = (VideoList) msg.obj;
                break;
            default:
                break;
        }
    }

    private boolean findLastNodeId(List<GeneralNode> children, long lastNodeId) {
        // Only JIEDIAN nodes are descended into. A JIEDIAN node's own id never counts as a match,
        // and an empty tree returns false.
        for (GeneralNode node : children) {
            if (node.getType() != CourseNodeTypeEnum.JIEDIAN.value) {
                if (lastNodeId == node.getNodeId()) {
                    return true;
                }
            } else {
                if (node.getChildren() != null && node.getChildren().size() > 0) {
                    if (findLastNodeId(node.getChildren(), lastNodeId)) {
                        return true;
                    }
                }
            }
        }
        return false;
    }

    /**
     * 递归调用求第一个子节点id
     *
     * @param children
     * @return
     */
    private long getFirstNode(List<GeneralNode> children) {
        // Side effect: at the first non-JIEDIAN node found, lastNodeId is set and the list
        // scrolls. The children of a non-JIEDIAN node are never searched, and -1 means no such
        // node exists.
        for (GeneralNode node : children) {
            if (node.getType() != CourseNodeTypeEnum.JIEDIAN.value) {
                lastNodeId = node.getNodeId();
                scrollToLastLearningPositon(false);
                return lastNodeId;
            }
            if (node.getChildren() != null && node.getChildren().size() > 0) {
                long firstId = getFirstNode(node.getChildren());
                if (firstId != -1) {
                    return firstId;
                }
            }
        }
        return -1;
    }


    public void refushFrement(GeneralCourseResponse generalCourseResponse) {
        // The loop does not break, so if several courses share the learning subject id, the last
        // one wins. If none matches, mCurrentCourse keeps its earlier value, and on first load it
        // stays null and the method returns.
        courseList = generalCourseResponse.getObj().getCourses();
        for (GeneralCourse course : courseList) {
            if (course.getLearningSubjectId() == currentLearningSubjectId) {
                this.mCurrentCourse = course;
            }
        }
        if (mCurrentCourse == null) {
            return;
        }
        courseNodeList = mCurrentCourse.getNodes();

        prsenter.getNodeList(mCurrentCourse, courseNodeList, true, false);
    }


    public List<GeneralNode> getPlayList(GeneralNode generalNode) {
        // Example: a video inside a chapter of three videos gives four entries, the synthetic
        // parent followed by copies of all three siblings, including the clicked node itself. A
        // node without a parent gives an empty list.
        List<GeneralNode> list = new ArrayList<>();
        if (generalNode.getParent() == null) {
            return list;
        }
        GeneralNode parent = new GeneralNode();
        parent.setName(generalNode.getParent().getName());

        parent.setNodeId(generalNode.getParentId());
        list.add(parent);
        List<GeneralNode> courseNodes2 = generalNode.getParent().getChildren();

        for (GeneralNode node : courseNodes2) {
            // Each copy gets the parent id, and the children list of its parent reference is set
            // to null, so the copies do not carry the whole subtree.
            GeneralNode node2 = node.copyObject();
            node2.setParentId(parent.getNodeId());
            node2.getParent().setChildren(null);
            list.add(node2);
        }

        if (list.size() == 0) {
            return list;
        }
        return list;
    }


    @Override
    public void playWap(GeneralNode courseNode) {
        // The URL is built from the node type, the current course id, 1 or 0 for the recommend
        // flag, and the node id, so mCurrentCourse must be set.
        String url = CourseHelper.buildNodeUrl(leafNodeUrlDefs,
                courseNode.getType(), mCurrentCourse.getCourseId(), courseNode.getIsRecommend()?1:0, courseNode.getNodeId());
        goWebView(url,courseNode.getType());
    }

    private void refushWebNode(WapNodeProcessResponse.WebNodeProcessBean webNodeProcessBean) {
        // Both node id and course id must match. Only the top level of courseNodeList is searched,
        // and nodeGoWeb is cleared whether or not a node was found.
        if (nodeGoWeb == null || courseNodeList == null) {
            return;
        }
        for (GeneralNode node : courseNodeList) {
            if (nodeGoWeb.getNodeId() == node.getNodeId() && nodeGoWeb.getCourseId() == node.getCourseId()) {
                node.setProcessDesc(webNodeProcessBean.getProcessDesc());
                node.studyProcess = webNodeProcessBean.getProcess();
                node.status = webNodeProcessBean.getStatus();
                // The study record is written after the new progress, description and status are
                // copied onto the node, so it stores the updated values.
                saveWebRecord(node);
                mAdapter.notifyDataSetChanged();
                break;
            }
        }
        nodeGoWeb = null;

    }


    @Override
    protected void playLive(GeneralNode courseNode) {
        isForeEnter = false;
        int liveStatus = LiveRoomLauncher.getAttachmentLiveStatus(courseNode.getAttachments());
        switch (liveStatus) {
            case 4:
                toast(getString(R.string.live_toast_end));
                return;
            case 1:
                toast(getString(R.string.live_toast_not_start));
                return;
            case 2:
            case 3:
                break;
            case 5:
                if (courseNode.getAttachments() != null) {
                    int h = LiveRoomLauncher.remainingHours(courseNode.getAttachments().getEndTime(), courseNode.getAttachments().getActualEndTime());
                    // The hour count from remainingHours is formatted into the live_toast_makeing
                    // string.
                    toast(String.format(getString(R.string.live_toast_makeing), h));
                    return;
                }
                return;
            default:
                return;
        }
        // The node is selected before the local, network and dialog checks, so it stays selected
        // even when playback never starts.
        mAdapter.setSelectedId(courseNode.getNodeId());
        lastNodeId = courseNode.getNodeId();
        mAdapter.notifyDataSetChanged();
        LiveDownloadEntity localTask = KLiveDownloadManager.getInstance(IxleriaApp.getInstance()).findTask(AppPreferences.getUserId() + courseNode.getAttachments().getId());
        // A local task with status 5 plays offline without any network check, and still writes the
        // study record.
        if (localTask != null && localTask.getDownStatus() == 5) {
            LiveRoomLauncher.playLocalRecord(getActivity(), LiveRoomLauncher.generalNodeToRecord(courseNode, localTask), localTask, courseNode.getAttachments().getlType());
            saveWebRecord(courseNode);
            return;
        }

        if (!AppUtils.isNetworkAvailable()) {
            toast(getString(R.string.net_error));
            return;
        }

        // Uses the same network policy as video playback: with the isLiantongFree preference set
        // and no Wi-Fi, it plays without asking.
        if (!AppUtils.isWifiActive() && AppPreferences.isLiantongFree()) {
            doPlayLive(courseNode);
            return;
        }

        if (!AppPreferences.isPlayFor2g3g4g() && !AppUtils.isWifiActive()) {
            String hintContent = getString(R.string.no_wifi_play_hint);
            new NormalDialog.Builder().setMessage(hintContent)
                    .setPositiveText(getString(R.string.dialog_yes))
                    .setNegativeText(getString(R.string.dialog_no))
                    .setPositiveClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            isForeEnter = true;
                            doPlayLive(courseNode);
                        }
                    })
                    .setNegativeClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {

                        }
                    })
                    .build(getActivity()).show();
        } else {
            doPlayLive(courseNode);
        }
    }

    private void doPlayLive(GeneralNode courseNode) {
        // Requests play parameters with code 1011 when the live status is 2 and 1012 otherwise.
        // The study record is saved right after the request is sent, not after a room opens.
        int liveStatus = LiveRoomLauncher.getAttachmentLiveStatus(courseNode.getAttachments());
        prsenter.getLivePlayParam(courseNode.getAttachments().getConsumerType(), courseNode.getAttachments().getId(), liveStatus == 2 ? 1011 : 1012, courseNode.getAttachments().getlType(), courseNode, sharkModel, currentLearningSubjectId);
        saveWebRecord(courseNode);
    }


    @Override
    public void refushCourseState() {
        // Reapplies the current selection, then asks the presenter to refresh course state for the
        // current course and its node list.
        mAdapter.setSelectedId(lastNodeId);
        mAdapter.notifyDataSetChanged();
        prsenter.refushCourseState(mCurrentCourse, courseNodeList);
    }

    @Override
    public String getShareTimes() {
        // Returns an empty string unless the share status for this order and product is 1; goPlay
        // turns non-empty text into video_no_share.
        if (AppPreferences.getShareStatus(orderNo, productId) == 1) {
            return AppPreferences.getShareTimes(orderNo, productId);
        } else {
            return "";
        }
    }

    /**
     * 与直播播放参数关联保存
     */
    private void saveMapParams(GeneralNode generalNode) {
        // A null node, missing attachments or a live id of 0 or less only logs and stores nothing.
        // Otherwise every value is converted to text, sharkModel values are preferred over the
        // fragment's fields, userType is fixed at "1", and the map is serialized with Gson and
        // stored under the user id and live id.
        if (generalNode == null || generalNode.getAttachments() == null) {
            XLog.info(XLog.DOWNLOAD_VIDEO_TAG, "\u4e25\u91cd\u9519\u8bef generalNode attachment == null");
            return;
        }
        int liveId = generalNode.getAttachments().getId();
        if (liveId <= 0) {
            XLog.info(XLog.DOWNLOAD_VIDEO_TAG, "\u4e25\u91cd\u9519\u8bef liveid ==0");
            return;
        }
        Map<String, Object> stringObjectMap = new HashMap<>();
        stringObjectMap.put("sid", AppPreferences.getSid());
        stringObjectMap.put("consumerType", String.valueOf(generalNode.getAttachments().getConsumerType()));
        stringObjectMap.put("courseId", generalNode.getCourseId() + "");
        stringObjectMap.put("learningSubjectId", currentLearningSubjectId + "");
        stringObjectMap.put("liveId", generalNode.getAttachments().getId() + "");
        stringObjectMap.put("nodeId", generalNode.getNodeId() + "");
        stringObjectMap.put("orderNo", sharkModel != null ? sharkModel.getOrderNo() : orderNo);
        stringObjectMap.put("productId", (sharkModel != null ? sharkModel.getProductId() : productId) + "");
        stringObjectMap.put("productLine", (sharkModel != null ? sharkModel.getProductLine() : productLine) + "");
        stringObjectMap.put("seasonId", (sharkModel != null ? sharkModel.getSeasonId() : seasonId) + "");
        stringObjectMap.put("userType", "1");
        String requestJson = new Gson().toJson(stringObjectMap);
        new LiveParamRequestParamsHelper().insertRequestParamsData(AppPreferences.getUserId(), liveId, requestJson);
    }


}
