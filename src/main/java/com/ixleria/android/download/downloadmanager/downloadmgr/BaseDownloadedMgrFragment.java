/*
 * Shows downloaded items in a list inside DownloadManagerSubActivity, and opens or selects them
 * when the user taps. createFragment picks a subclass by category index, and each subclass
 * supplies loadData. A tap in normal mode opens the row's payload by its runtime type: a file
 * preview, a local video, a replay list or a local live record. In edit mode a tap toggles
 * selection instead, and a long press turns edit mode on. Selection state lives in the host
 * activity's selectedKnowledgeIds and editMode, so the host must be that activity or the casts
 * throw. The adapter only exists after onActivityCreated.
 */
package com.ixleria.android.download.downloadmanager.downloadmgr;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.google.gson.Gson;
import com.ixleria.android.BaseApplication;
import com.ixleria.android.BaseFragment;
import com.ixleria.android.IxleriaApp;
import com.ixleria.android.R;
import com.ixleria.android.callback.CheckedListener;
import com.ixleria.android.callback.ItemClickListener;
import com.ixleria.android.chuguo.course.ChuGuoNodeStore;
import com.ixleria.android.course.generalcourse.repository.GeneralNodeManager;
import com.ixleria.android.course.live.model.LiveBean;
import com.ixleria.android.course.live.model.LiveCalendarResponse;
import com.ixleria.android.download.DownLoadInfoGrouper;
import com.ixleria.android.download.downloadmanager.DownloadManagerSubActivity;
import com.ixleria.android.download.model.DownLoadManagerSubModel;
import com.ixleria.android.download.model.EeoListWrapModel;
import com.ixleria.android.im.uikit.common.util.media.ImageUtil;
import com.ixleria.android.libattachment.ui.PreviewAttachActivity;
import com.ixleria.android.libattachment.ui.PreviewAudioActivity;
import com.ixleria.android.libattachment.ui.PreviewImageActivity;
import com.ixleria.android.model.SharkModel;
import com.ixleria.android.model.entry.CGBJNode;
import com.ixleria.android.model.entry.ChuGuoNode;
import com.ixleria.android.model.entry.GeneralNode;
import com.ixleria.android.model.entry.ProductList;
import com.ixleria.android.player.DownloadedFullScreenActivity;
import com.ixleria.android.player.model.Video;
import com.ixleria.android.utils.AppPreferences;
import com.ixleria.android.utils.PlayUrlBuilder;
import com.ixleria.android.utils.DateUtils;
import com.ixleria.android.utils.AppUtils;
import com.ixleria.android.utils.StorageUtils;
import com.ixleria.android.utils.AudioFileUtil;
import com.ixleria.android.utils.LiveRoomLauncher;
import com.ixleria.android.utils.XLog;
import com.ixleria.android.view.EmptyView;
import com.ixleria.android.view.TryCatchLayoutManager;
import com.ixleria.downLoad.IxleriaDownLoadInfo;
import com.ixleria.downLoad.IxleriaDownLoadProductType;
import com.ixleria.klivedownloadlib.entity.LiveDownloadEntity;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * 下载管理页面-分组基础类
 */
public abstract class BaseDownloadedMgrFragment extends BaseFragment implements CheckedListener, ItemClickListener {
    /**
     * Created in initViews and null before then; isEmpty treats a null adapter as an empty list.
     */
    protected DownLoadManagerAdapter adapter;
    private EmptyView emptyView;
    private RecyclerView recyclerView;

    @Override
    public void onCheckedChanged(boolean isChecked, Object object) {
        // The adapter is expected to pass the row's DownLoadManagerSubModel as the object,
        // otherwise this cast throws.
        DownLoadManagerSubModel downLoadInfo = (DownLoadManagerSubModel) object;
        updateSelection(isChecked, downLoadInfo);
    }

    /**
     * 创建视图
     */
    @Nullable
    @Override
    public View onCreateView(
            @NonNull LayoutInflater inflater,
            @Nullable ViewGroup container,
            @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_base_download_mgr, container, false);
    }

    /**
     * 加载数据
     */
    public abstract void loadData();

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Runs here rather than in onCreateView because initViews needs getView() to be non-null.
        initViews();
    }

    private void initViews() {
        if (getView() == null) {
            return;
        }
        recyclerView = getView().findViewById(com.ixleria.android.cg.R.id.recycleView);
        emptyView = getView().findViewById(R.id.empty_view);

        recyclerView.setLayoutManager(new TryCatchLayoutManager(getActivity()));
        adapter = new DownLoadManagerAdapter(getActivity());
        adapter.setModels(adapter.getModels());
        adapter.setCheckedChangeListener(this);
        adapter.setItemListener(this);
        recyclerView.setAdapter(adapter);

        // Syncs the empty view and the list with whatever the new adapter holds right after setup.
        updateEmptyState();
    }

    /**
     * Maps a tab index to a fragment: 0 to all, and 1 to 4 to the four typed subclasses; any other
     * value, such as 7 or -1, also falls back to MgrAllDownloadedFragment.
     */
    public static BaseDownloadedMgrFragment createFragment(int category) {
        BaseDownloadedMgrFragment fragment;

        switch (category) {
            case 0:
                fragment = new MgrAllDownloadedFragment();
                break;
            case 1:
                fragment = new MgrLBDownloadedFragment();
                break;
            case 2:
                fragment = new MgrLiveDownloadedFragment();
                break;
            case 3:
                fragment = new MgrJYDownloadedFragment();
                break;
            case 4:
                fragment = new MgrExamDownloadedFragment();
                break;
            default:
                fragment = new MgrAllDownloadedFragment();
        }

        return fragment;
    }

    /**
     * Keeps the host's selectedKnowledgeIds in step with the row's isSelect flag, then lets the
     * host redraw its edit bar; it does not notify the adapter, so callers must refresh the row
     * themselves.
     */
    public void updateSelection(boolean checked, DownLoadManagerSubModel downloadObject) {
        if (getActivity() == null) {
            return;
        }
        DownloadManagerSubActivity activity = (DownloadManagerSubActivity) getActivity();
        if (activity == null) {
            return;
        }
        if(checked){
            activity.selectedKnowledgeIds.add(downloadObject.knowledgeId);
        }else{
            activity.selectedKnowledgeIds.remove(downloadObject.knowledgeId);
        }
        downloadObject.isSelect = checked;
        final DownloadManagerSubActivity downDownloadManagerSubActivity = (DownloadManagerSubActivity) getActivity();
        if (downDownloadManagerSubActivity != null) {
            downDownloadManagerSubActivity.refreshEditBar();
        }
    }

    @Override
    public void onItemClick(View itemView, int position) {
        if (getActivity() == null) {
            return;
        }
        DownloadManagerSubActivity activity = (DownloadManagerSubActivity) getActivity();
        if (activity == null) {
            return;
        }
        // Negative positions, such as the -1 a RecyclerView reports for a detached holder, are
        // ignored before indexing the list.
        if (position < 0) {
            return;
        }

        DownLoadManagerSubModel model = adapter.getModels().get(position);
        // In edit mode the flag is flipped and the row redrawn first; updateSelection then writes
        // the same value again and adds or removes the id on the host.
        if (activity.editMode) {
            model.isSelect = !model.isSelect;
            adapter.notifyItemChanged(position);
            updateSelection(model.isSelect, model);
        } else {
            // Any exception while opening, including a null node or a missing file path, ends here
            // as a "播放失败" toast plus a log line instead of a crash.
            try {
                Object object = model.object;
                if (object instanceof IxleriaDownLoadInfo) {
                    IxleriaDownLoadInfo kInfo = (IxleriaDownLoadInfo) object;
                    // 资料
                    if (kInfo.getProductType() == IxleriaDownLoadProductType.ZILIAO
                            // 试卷
                            || kInfo.getProductType() == IxleriaDownLoadProductType.SHIJUAN) {
                        openLocalFile(kInfo);
                    } else {
                        playVideo(kInfo);
                    }
                }
                if (object instanceof EeoListWrapModel) {
                    ArrayList<IxleriaDownLoadInfo> eeoList = ((EeoListWrapModel) object).eeoList;
                    // Only a non-empty list whose first entry is EEO opens; it is grouped under
                    // the first entry's product id before launching the replay list.
                    if (eeoList != null && eeoList.size() > 0) {
                        if (eeoList.get(0).getProductType() == IxleriaDownLoadProductType.EEO) {
                            LiveRoomLauncher.playReplayList(getContext(), DownLoadInfoGrouper.group(eeoList, eeoList.get(0).getProductId()));
                        }
                    }
                } else if (object instanceof LiveDownloadEntity) {
                    dispatchLiveItem((LiveDownloadEntity) object);
                }
            } catch (Exception e) {
                IxleriaApp.toast("播放失败");
                XLog.info("playLocalVideo", e.toString());
            }
        }
    }

    //不同直播课型分发
    private void dispatchLiveItem(LiveDownloadEntity object) {

        // liveBeanType 3 opens a calendar item, 0 a general item and 1 a ChuGuo item; any other
        // value, for example 2, uses the plain live bean parser.
        if (object.getLiveBeanType() == 3) {
            openLiveCalendarItem(object);

        } else if (object.getLiveBeanType() == 0) {

            openGeneralItem(object);

        } else if (object.getLiveBeanType() == 1) {

            openChuGuoItem(object);

        } else {

            openLiveItem(object);
        }

    }

    //打开直播课型课程
    private void openLiveItem(LiveDownloadEntity object) {

        // Parses the stored JSON with Gson; for null or empty JSON Gson returns null, and the type
        // passed on then falls back to 0.
        LiveBean bean = new Gson().fromJson(object.getObj(),
                LiveBean.class);
        LiveRoomLauncher.playLocalRecord(getActivity(), LiveRoomLauncher.liveBeanToRecord(bean, object), object, bean == null ? 0 : bean.getlType());
    }

    //打开出国课型课程
    private void openChuGuoItem(LiveDownloadEntity object) {

        // Same flow as openLiveItem, but the stored JSON is read as a CGBJNode and converted with
        // the CGBJ record builder.
        CGBJNode b = new Gson().fromJson(object.getObj(),
                CGBJNode.class);
        LiveRoomLauncher.playLocalRecord(getActivity(), LiveRoomLauncher.cgbjNodeToRecord(b, object), object, b == null ? 0 : b.getlType());
    }

    //打开日历课型课程
    private void openLiveCalendarItem(LiveDownloadEntity object) {

        LiveCalendarResponse.ObjBean data = new Gson().fromJson(object.getObj(),
                LiveCalendarResponse.ObjBean.class);
        // Calendar records always launch with type 0, because the calendar bean is not asked for
        // one.
        LiveRoomLauncher.playLocalRecord(getActivity(), LiveRoomLauncher.calendarBeanToRecord(data, object), object, 0);
    }

    //打开通用课型课程
    private void openGeneralItem(LiveDownloadEntity object) {

        GeneralNode b = new Gson().fromJson(object.getObj(), GeneralNode.class);
        // The type comes from the node's attachments; null attachments throw here and are caught
        // by onItemClick.
        LiveRoomLauncher.playLocalRecord(getActivity(), LiveRoomLauncher.generalNodeToRecord(b, object), object, b == null ? 0 : b.getAttachments().getlType());
    }

    /***
     * 播放本地视频
     */
    private void playVideo(IxleriaDownLoadInfo info) {
        ProductList list = new ProductList();
        // A product that is not in the local product list opens nothing and shows no message.
        SharkModel model = list.getSharkProductModel(info.getProductId());
        if (model == null) {
            return;
        }
        Video video = new Video();
        boolean isRecommend = false;
        // Course type 3 uses ChuGuo nodes. The serialized copy in info.obj is preferred, and the
        // node store lookup by user, product, course and knowledge id is only the fallback.
        if (model.getCourseType() == 3) {
            ChuGuoNode node = null;
            if (info.obj != null) {
                node = (ChuGuoNode) AppUtils.deserialize(info.obj);
            } else {
                ChuGuoNodeStore store = new ChuGuoNodeStore(info.getUserId(), info.getProductId());
                node = store.findNodeByLessonKey(info.getUserId(), info.getProductId(), info.getCourseId(), info.getKnowledgeId());
            }
            video.userId = node.getUserId();
            video.productId = node.getUserProductId();
            video.courseId = node.getCourseId();
            video.isNativeVideo = true;
            video.nodeId = node.getNodeId();
            video.name = node.getName();
            // The ChuGuo path is built from the node's own download root and user id, unlike the
            // general branch below, which uses the info's download path and the current user id.
            video.url = PlayUrlBuilder.buildLocalM3u8Path(node.downloadRootPath, node.getUserId(), node.getUserProductId(), node.getCourseId(), node.getNodeId());
            video.cwCode = node.getCwCode();
            video.videoId = node.getItemId();
            video.isChuGuo = true;
            isRecommend = node.isRecommend();
        } else {
            GeneralNode node = null;
            if (info.obj != null) {
                node = (GeneralNode) AppUtils.deserialize(info.obj);
            } else {
                GeneralNodeManager manager = new GeneralNodeManager(AppPreferences.getUserId(), info.getProductId(), info.getCourseId());
                // Course id 0 means the knowledge is looked up directly under the product, and the
                // node's course id is forced to 0 so the built path matches; other ids are looked
                // up through the learning subject.
                if (info.getCourseId() == 0) {
                    node = manager.findNode(info.getProductId(), info.getKnowledgeId());
                    node.setCourseId(0);
                } else {
                    node = manager.findSelectedNode(info.getProductId(), info.getCourseId(), info.getLearningSubjectId(), info.getKnowledgeId());
                }

            }
            // A node id of 0 cannot form a local video path, so playback is refused with a toast.
            if (node.getNodeId() == 0) {
                BaseApplication.toast("播放失败");
                return;
            }
            video.userId = node.getUserId();
            video.productId = node.getUserProductId();
            video.courseId = node.getCourseId();
            video.isNativeVideo = true;
            video.nodeId = node.getNodeId();
            video.name = node.getName();
            video.url = PlayUrlBuilder.buildLocalM3u8Path(info.getDownloadPath(), AppPreferences.getUserId(), node.getUserProductId(), node.getCourseId(), node.getNodeId());
            video.cwCode = node.getCwCode();
            video.videoId = node.getItemId();
        }

        // These extra names are what the full-screen page receives, so changing a key string here
        // changes which value it gets under that name; showAskIcon is sent as 1 or 0, not as a
        // boolean.
        Bundle bundle = new Bundle();
        bundle.putSerializable("video", video);
        bundle.putString("product_name", model.getName());
        bundle.putInt("showAskIcon", model.isDayiService() ? 1 : 0);
        bundle.putString("ORDER_NO", model.getOrderNo());
        bundle.putBoolean("isRecomend", isRecommend);
        // Without a common operation helper nothing is opened and no message is shown.
        if (getCommonPperation() != null) {
            getCommonPperation().openPageWithExtras(DownloadedFullScreenActivity.class, bundle);
        }
    }

    /**
     * 打开本地文件
     */
    private void openLocalFile(IxleriaDownLoadInfo info) {
        String path = info.getDownloadPath();
        File file = new File(path);
        // A file deleted outside the app gives a toast instead of an empty preview.
        if (!file.exists()) {
            BaseApplication.toast("文件不存在");
            return;
        }
        // 图片
        if (ImageUtil.isInvalidPictureFileSafe(file.getName())) {
            Intent it = new Intent(getActivity(), PreviewImageActivity.class);
            it.putExtra("path", info.getDownloadPath());
            it.putExtra("productId", info.getProductId());
            it.putExtra("knowledgeId", info.getKnowledgeId());
            it.putExtra("bizType", info.getCourseId());
            startActivity(it);
        } else {
            // 音频
            Intent it = null;
            // Audio and other attachments both get fromType 1 and the same extras; only the target
            // activity differs.
            if (AudioFileUtil.isAudioFileName(file.getName())) {
                it = new Intent(getActivity(), PreviewAudioActivity.class);
                it.putExtra("fromType", 1);
            } else {
                it = new Intent(getActivity(), PreviewAttachActivity.class);
                it.putExtra("fromType", 1);
            }
            it.putExtra("title", info.getTitle());
            // The raw byte count is formatted into a display string before it is passed, so the
            // receiver gets text rather than a number.
            it.putExtra("fileSize", StorageUtils.formatFileSize(info.getFileSize()));
            it.putExtra("path", info.getDownloadPath());
            it.putExtra("productId", info.getProductId());
            it.putExtra("knowledgeId", info.getKnowledgeId());
            it.putExtra("bizType", info.getCourseId());
            it.putExtra("product_type", info.getProductType().value);
            startActivity(it);
        }
    }

    @Override
    public void onItemLongClick(View itemView, int position) {
        if (getActivity() == null) {
            return;
        }
        DownloadManagerSubActivity activity = (DownloadManagerSubActivity) getActivity();
        if (activity == null) {
            return;
        }
        // A long press while already editing does nothing, so it cannot reset the current
        // selection.
        if (activity.editMode) {
            return;
        }
        // Entering edit mode selects the pressed row and redraws every row; the id is added
        // directly here rather than through updateSelection.
        activity.editMode = true;
        final DownLoadManagerSubModel downloadObject = adapter.getModels().get(position);
        downloadObject.isSelect = true;
        adapter.notifyDataSetChanged();

        activity.selectedKnowledgeIds.add(downloadObject.knowledgeId);

        DownloadManagerSubActivity downDownloadManagerSubActivity = (DownloadManagerSubActivity) getActivity();
        if (downDownloadManagerSubActivity != null) {
            // In this state the toolbar shows cancel and hides delete, and refreshEditBar then
            // updates the bar for the single selection.
            downDownloadManagerSubActivity.menuCancel.setVisible(true);
            downDownloadManagerSubActivity.menuDelete.setVisible(false);
            downDownloadManagerSubActivity.refreshEditBar();
        }
    }

    /**
     * 更新空状态
     */
    public void updateEmptyState() {
        // Before initViews has run there are no views yet, so the call is a no-op.
        if (emptyView == null) {
            return;
        }
        if (isEmpty()) {
            emptyView.setVisibility(View.VISIBLE);
            recyclerView.setVisibility(View.GONE);
        } else {
            emptyView.setVisibility(View.GONE);
            recyclerView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * 是否为空
     */
    public boolean isEmpty(){
        // A null adapter, before the views are built, counts as empty.
        return adapter == null || adapter.getModels().size() == 0;
    }

    /**
     * 对数据进行按日期的分组
     */
    protected void computeDateLabels(List<DownLoadManagerSubModel> list) {
        String last = "";
        for (DownLoadManagerSubModel m : list) {
            // Clears any label left over from an earlier pass, because the same models can be
            // labelled again.
            m.dateLabel = "";
            String current = DateUtils.formatDayLabel(m.finishDownloadTime);;
            // The first item always gets its label, because last starts empty.
            if (TextUtils.isEmpty(last)) {
                m.dateLabel = current;
            } else if (!current.equals(last))
                m.dateLabel = current;

            last = current;
        }
    }
}
