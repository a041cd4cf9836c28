/*
 * Shows a team's study material as a vertical list, where folders open a nested copy of this
 * screen and files open either a local preview or a detail page. After the view exists,
 * onActivityCreated builds the list and adapter, attaches a presenter and asks it for the material
 * of the team id and folder id read from the host activity's intent. The presenter answers through
 * handleMessage on success or loadNetFail on failure. These fill studyMaterialList and switch
 * between the list, empty and network-error views. Item clicks consult DownloadManager by a key
 * hashed from the file URL to decide whether a finished local copy can be previewed directly.
 */
package com.ixleria.android.im.expand.studymaterial.fragment;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.growingio.android.sdk.autoburry.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.ixleria.android.BaseFragment;
import com.ixleria.android.R;
import com.ixleria.android.event.Message2;
import com.ixleria.android.im.download.DownloadManager;
import com.ixleria.android.im.download.DownloadTask;
import com.ixleria.android.im.download.TaskEntity;
import com.ixleria.android.im.expand.studymaterial.adapters.StudyMaterialAdapter;
import com.ixleria.android.im.expand.studymaterial.help.OtherActivity;
import com.ixleria.android.im.expand.studymaterial.iview.ISutdyMaterialView;
import com.ixleria.android.im.expand.studymaterial.model.LearnMaterialListResponse;
import com.ixleria.android.im.expand.studymaterial.presenter.AbsStudyMaterialPresenter;
import com.ixleria.android.im.expand.studymaterial.presenter.StudyMaterialPresenterImpl;
import com.ixleria.android.im.rvhelper.adapter.MultiItemTypeAdapter;
import com.ixleria.android.im.rvhelper.divider.RecycleViewDivider;
import com.ixleria.android.im.uikit.api.NimUIKit;
import com.ixleria.android.im.uikit.common.util.file.FileUtil;
import com.ixleria.android.im.uikit.common.util.media.ImageUtil;
import com.ixleria.android.im.uikit.common.util.string.StringUtil;
import com.ixleria.android.libattachment.ui.PreviewAttachActivity;
import com.ixleria.android.libattachment.ui.PreviewAudioActivity;
import com.ixleria.android.libattachment.ui.PreviewImageActivity;
import com.ixleria.android.utils.AudioFileUtil;
import com.ixleria.android.view.TryCatchLayoutManager;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSFragmentSession;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSTraceEngine;
import com.networkbench.agent.impl.instrumentation.NBSTraceUnit;
import com.tencent.mars.xlog.TrackEventHelper;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * 学习资料
 */
@NBSInstrumented
public class StudyMaterialFragment extends BaseFragment implements ISutdyMaterialView,MultiItemTypeAdapter.OnItemClickListener<LearnMaterialListResponse.ObjBean.TeamFilesBean> {

    public NBSTraceUnit _nbs_trace;

    private RecyclerView mRecycleView;

    /**
     * Backing list for the adapter's data: handleMessage replaces its contents wholesale on each
     * successful response, and loadNetFail reads its size to decide whether an error page is
     * needed.
     */
    private List<LearnMaterialListResponse.ObjBean.TeamFilesBean> studyMaterialList = new ArrayList<>();
    private LinearLayout mLlStudyMaterialEmpty;
    private LinearLayout mLlNetError;
    private DownloadManager mDownloadManager;

    /**
     * Team id taken from the activity extras; it is sent unchanged on the first request, on every
     * reload and to every nested folder or detail page.
     */
    private String tid;
    private StudyMaterialAdapter mAdapter;
    /**
     * Stays null at the top level, where goStudyMaterial puts no folderId, so the request then
     * covers the team's root listing.
     */
    private String folderId;
    private AbsStudyMaterialPresenter presenter;
    private String accid;

    public StudyMaterialFragment() {
        // Required empty public constructor
    }

    /**
     * The arguments bundle is left empty; onCreate reads the screen's parameters from the host
     * activity's intent instead.
     */
    public static StudyMaterialFragment newInstance() {
        StudyMaterialFragment fragment = new StudyMaterialFragment();
        Bundle args = new Bundle();
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * 打开学习资料界面
     */
    public static void  goStudyMaterial(Context mContext,String tid) {
        // Uses the same typeId 1 as goStudyMaterialDetail, while openStudyMaterialDetail uses 2.
        Intent intent = new Intent(mContext, OtherActivity.class);
        Bundle bundle = new Bundle();
        bundle.putInt("typeId", 1);
        bundle.putString("title", "学习资料");
        bundle.putString("tid", tid);
        intent.putExtras(bundle);
        mContext.startActivity(intent);
    }

    /**
     * 打开文件夹详情界面
     */
    public static void goStudyMaterialDetail(Context mContext,String tid,String folderId,String title){
        Intent intent = new Intent(mContext, OtherActivity.class);
        Bundle bundle = new Bundle();
        bundle.putInt("typeId", 1);
        bundle.putString("title", title);
        bundle.putString("tid", tid);
        // The folderId is what scopes the nested listing: onCreate reads it back and passes it to
        // requestLearnMaterialList, and the caller supplies the folder's name as the title.
        bundle.putString("folderId", folderId);
        intent.putExtras(bundle);
        mContext.startActivity(intent);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        NBSTraceEngine.startTracingInFragment(getClass().getName());
        super.onCreate(savedInstanceState);
        getArguments();
        mDownloadManager = DownloadManager.getInstance();
        // The host activity must have been started with extras, such as those built by
        // goStudyMaterial or goStudyMaterialDetail, since the values are read from that bundle
        // directly.
        Bundle bundle = getActivity().getIntent().getExtras();
        tid  = bundle.getString("tid");
        folderId  = bundle.getString("folderId");
        accid = NimUIKit.getAccount();
        NBSFragmentSession.fragmentOnCreateEnd(getClass().getName());
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        NBSFragmentSession.fragmentOnCreateViewBegin(getClass().getName(),"com.ixleria.android.im.expand.studymaterial.fragment.StudyMaterialFragment",container);
        View view = inflater.inflate(R.layout.fragment_learn_material, container, false);
        NBSFragmentSession.fragmentOnCreateViewEnd(getClass().getName(),"com.ixleria.android.im.expand.studymaterial.fragment.StudyMaterialFragment");
        return view;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Order matters: initView finds mRecycleView before initRecycleView configures it, and
        // setValue creates mAdapter before the presenter request, so the adapter exists before a
        // response can reach handleMessage.
        initView();
        initRecycleView();
        setValue();
        presenter = new StudyMaterialPresenterImpl();
        presenter.attachView(this);
        presenter.requestLearnMaterialList(tid, folderId);
    }

    private void initView() {
        mRecycleView = getView().findViewById(R.id.recy_course);
        mLlStudyMaterialEmpty = getView().findViewById(R.id.ll_study_material_empty);
        mLlNetError = getView().findViewById(R.id.ll_net_error);
        // The fragment itself is the reload button's listener; its handling is in onClick.
        getView().findViewById(R.id.btn_reload).setOnClickListener(this);
    }

    private void initRecycleView() {
        LinearLayoutManager linearLayoutManager = new TryCatchLayoutManager(getActivity());
        linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        mRecycleView.setLayoutManager(linearLayoutManager);
        mRecycleView.addItemDecoration(new RecycleViewDivider(getActivity(), LinearLayoutManager.HORIZONTAL, R.drawable.line_diver));
    }

    private void setValue() {
        mAdapter = new StudyMaterialAdapter(getActivity(), true);

        // On first creation studyMaterialList is still empty here; later responses reach the
        // adapter through refushData in handleMessage.
        mAdapter.addDataAll(studyMaterialList);
        mAdapter.setOnItemClickListener(this);
        mRecycleView.setAdapter(mAdapter);
        mAdapter.notifyDataSetChanged();
    }

    @Override
    public void onItemClick(View view, RecyclerView.ViewHolder holder, LearnMaterialListResponse.ObjBean.TeamFilesBean item, int position) {
        if (item == null) {
            return;
        }
        // Folders open a new instance of this screen scoped to the folder's id and titled with its
        // name.
        if (item.isFolder()) {
            goStudyMaterialDetail(getActivity(),tid,item.getFolderId(),item.getFolderName());
        } else {
            if (TextUtils.isEmpty(item.getFileUrl())) {
                // An empty URL is replaced by text built from the row's adapter position, so the
                // key below is hashed from a non-empty string. For row 3 the text is "the item of
                // 3 is empty pkgUrl...". The change is stored in the item itself.
                item.setFileUrl("the item of " + holder.getAdapterPosition() + " is empty pkgUrl...");
            }
            // Download tasks are looked up by the decimal string of the URL's hashCode, so the
            // same URL always finds the same task.
            String downloadKey = String.valueOf(item.getFileUrl().hashCode());
            DownloadTask task = mDownloadManager.getTask(downloadKey);
            // With no task, or a task in any status other than 8, the detail page opens; only a
            // status-8 task leads to openFile.
            if (task != null) {
                final TaskEntity entity = task.getTaskEntity();
                // 8: 下载完成
                if (entity.getTaskStatus() == 8) {
                    openFile(entity, item);
                }else {
                    openStudyMaterialDetail(item);
                }
            }else {
                openStudyMaterialDetail(item);
            }
        }
    }

  

    /**
     * 展示文件信息界面
     */
    private void openStudyMaterialDetail(LearnMaterialListResponse.ObjBean.TeamFilesBean item){
        Bundle bundle = new Bundle();
        bundle.putInt("typeId", 2);
        bundle.putString("title", "学习资料");
        bundle.putString("tid", tid);
        // The whole item goes to the new page as a Serializable under "data". The page is opened
        // through the host activity's helper, so this fragment must be hosted by OtherActivity.
        bundle.putSerializable("data", item);
        ((OtherActivity) getActivity()).getCommonPperation().openPageWithExtras(OtherActivity.class, bundle);
    }

    /**
     * 打开阅读新学习资料
     */
    private void openFile(TaskEntity entity, LearnMaterialListResponse.ObjBean.TeamFilesBean selectItem) {
        // The empty defaults send a null entity into the "no preview" toast below, the same as a
        // task without a save path.
        String savePath = "";
        String fileName = "";
        if (entity != null) {
            savePath = entity.getFilePath();
            fileName = entity.getFileName();
        }
        if (StringUtil.isEmpty(savePath)) {
            Toast toast = Toast.makeText(getContext(), "暂不支持预览", Toast.LENGTH_SHORT);
            toast.show();
            VdsAgent.showToast(toast);
            return;
        }
        // The file is rebuilt from the task's directory and name. If it is no longer on disk, the
        // user gets the detail page instead of a preview.
        File file = new File(savePath, fileName);
        if (!file.exists()) {
         // 下载数据库和下的不一致
            openStudyMaterialDetail(selectItem);
        }else {
            Intent intent;
            // The preview screen is chosen by file name. A true result from
            // isInvalidPictureFileSafe picks the image viewer, an audio name picks the audio
            // player, and anything else goes to the attachment viewer. Only the audio and
            // attachment viewers receive fromType 1.
            if (ImageUtil.isInvalidPictureFileSafe(fileName)) {
                intent = new Intent(getContext(), PreviewImageActivity.class);
            } else if (AudioFileUtil.isAudioFileName(fileName)) {
                intent = new Intent(getContext(), PreviewAudioActivity.class);
                intent.putExtra("fromType", 1);
            } else {
                intent = new Intent(getContext(), PreviewAttachActivity.class);
                intent.putExtra("fromType", 1);
            }
            // The title and formatted size come from the list item, while the path points at the
            // downloaded copy.
            intent.putExtra("title", selectItem.getFileName());
            intent.putExtra("fileSize",FileUtil.formatFileSize(selectItem.getFileSize()));
            intent.putExtra("path", file.getAbsolutePath());
            getContext().startActivity(intent);
        }
    }

    @Override
    public boolean onItemLongClick(View view, RecyclerView.ViewHolder holder, LearnMaterialListResponse.ObjBean.TeamFilesBean item, int position) {
        // Returning false leaves long presses unhandled.
        return false;
    }

    @Override
    public void loadNetFail(String msg) {
        // The error page appears only when nothing has loaded yet. If rows already exist, a failed
        // request keeps them on screen and shows no toast.
        if (studyMaterialList == null || studyMaterialList.size() == 0) {
            toast(msg);
            mLlNetError.setVisibility(View.VISIBLE);
            VdsAgent.onSetViewVisibility(mLlNetError, View.VISIBLE);
            mRecycleView.setVisibility(View.GONE);
            VdsAgent.onSetViewVisibility(mRecycleView, View.GONE);
            mLlStudyMaterialEmpty.setVisibility(View.GONE);
            VdsAgent.onSetViewVisibility(mLlStudyMaterialEmpty, View.GONE);
        }
    }

    public void reset() {
        // The null check lets reset run before the view is created. The list stays hidden until a
        // successful response in handleMessage shows it again.
        if (mRecycleView != null) {
            mRecycleView.setVisibility(View.GONE);
            VdsAgent.onSetViewVisibility(mRecycleView, View.GONE);
        }
        showLoading();
    }

    @Override
    @Instrumented
    public void onClick(View v) {
        NBSActionInstrumentation.onClickEventEnter(v, this);
        TrackEventHelper.trackOnClick(v);
        VdsAgent.onClick(this, v);
        if (v.getId() == R.id.btn_reload) {//重新加载
            showLoading();
            // Repeats the original request with the same tid and folderId after showing the
            // loading state.
            presenter.requestLearnMaterialList(tid, folderId);
        }
        NBSActionInstrumentation.onClickEventExit();
    }

    @Override
    public void onResume() {
        NBSFragmentSession.fragmentSessionResumeBegin(getClass().getName(),"com.ixleria.android.im.expand.studymaterial.fragment.StudyMaterialFragment");
        // Rebinds every row each time the screen resumes; mAdapter is null only before
        // onActivityCreated has run.
        if (mAdapter != null) {
            mAdapter.notifyDataSetChanged();
        }
        super.onResume();
        NBSFragmentSession.fragmentSessionResumeEnd("com.ixleria.android.im.expand.studymaterial.fragment.StudyMaterialFragment");
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void toast(String msg) {
        // Without the common operation helper the message is dropped without any display.
        if (getCommonPperation() != null) {
            getCommonPperation().showToast(msg);
        }
    }

    @Override
    public void handleMessage(Message2 msg) {
        // 60001: 学习资料列表请求成功
        if (msg.what == 60001) {
            // The error page is hidden first, so it is also gone when the response turns out to be
            // empty.
            mLlNetError.setVisibility(View.GONE);
            VdsAgent.onSetViewVisibility(mLlNetError, View.GONE);
            LearnMaterialListResponse listResponse = (LearnMaterialListResponse) msg.obj;
            List<LearnMaterialListResponse.ObjBean.TeamFilesBean> tempList = listResponse.getObj()
                    .getTeamFiles();
            // An empty response shows the empty view and returns before studyMaterialList or the
            // adapter is touched.
            if (tempList.size() == 0) {
                setCourseEmpty();
                return;
            }
            // Clearing and then adding all replaces the list instead of appending, so repeated
            // reloads do not duplicate rows.
            if (studyMaterialList.size() > 0) {
                studyMaterialList.clear();
            }
            studyMaterialList.addAll(tempList);
            mAdapter.refushData(studyMaterialList);
            mRecycleView.setVisibility(View.VISIBLE);
            VdsAgent.onSetViewVisibility(mRecycleView, View.VISIBLE);
            mLlStudyMaterialEmpty.setVisibility(View.GONE);
            VdsAgent.onSetViewVisibility(mLlStudyMaterialEmpty, View.GONE);
        }
    }

    private void setCourseEmpty() {
        mLlStudyMaterialEmpty.setVisibility(View.VISIBLE);
        VdsAgent.onSetViewVisibility(mLlStudyMaterialEmpty, View.VISIBLE);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Detaching stops the presenter from calling back into a destroyed view; presenter is null
        // if onActivityCreated never ran.
        if (presenter != null) {
            presenter.detachView();
        }
    }

    @Override
    public void onPause() {
        NBSFragmentSession.getInstance().fragmentSessionPause(getClass().getName(),isVisible());
        super.onPause();
    }

    @Override
    public void onStart() {
        NBSFragmentSession.getInstance().fragmentSessionStarted(getClass().getName(),"com.ixleria.android.im.expand.studymaterial.fragment.StudyMaterialFragment");
        super.onStart();
        NBSFragmentSession.fragmentStartEnd(getClass().getName(),"com.ixleria.android.im.expand.studymaterial.fragment.StudyMaterialFragment");
    }
}
