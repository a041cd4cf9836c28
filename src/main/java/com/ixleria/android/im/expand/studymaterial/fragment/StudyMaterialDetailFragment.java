/*
 * Shows the details of one study material file and runs its single download through a shared
 * download manager. onCreate reads the file from the host activity's intent extras and registers
 * for network changes. onActivityCreated binds the views, and initData picks an icon and looks up
 * any existing task, keyed by the hash of the file URL. The downLoadType field records the screen
 * state: 1 means download, 2 means in progress and 3 means open. setDownLoadStatus writes that
 * field, and onClick reads it to choose between downloading and opening. A listener on the task
 * drives the UI, and onDestroyView replaces it with one that touches no view.
 */
package com.ixleria.android.im.expand.studymaterial.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import com.growingio.android.sdk.autoburry.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.ixleria.android.BaseFragment;
import com.ixleria.android.R;
import com.ixleria.android.im.download.DownloadManager;
import com.ixleria.android.im.download.DownloadTask;
import com.ixleria.android.im.download.DownloadTaskListener;
import com.ixleria.android.im.download.TaskEntity;
import com.ixleria.android.im.expand.ExpandPresenterImpl;
import com.ixleria.android.im.expand.studymaterial.model.LearnMaterialListResponse;
import com.ixleria.android.im.expand.studymaterial.model.StudyMaterialModel;
import com.ixleria.android.im.uikit.api.NimUIKit;
import com.ixleria.android.im.uikit.common.util.file.FileUtil;
import com.ixleria.android.im.uikit.common.util.media.ImageUtil;
import com.ixleria.android.im.uikit.common.util.string.StringUtil;
import com.ixleria.android.im.uikit.common.util.sys.NetworkUtil;
import com.ixleria.android.libattachment.ui.PreviewAttachActivity;
import com.ixleria.android.libattachment.ui.PreviewAudioActivity;
import com.ixleria.android.libattachment.ui.PreviewImageActivity;
import com.ixleria.android.player.ConnectivityReceiver;
import com.ixleria.android.utils.AudioFileUtil;
import com.ixleria.android.utils.DateUtils;
import com.ixleria.android.utils.StorageUtils;
import com.ixleria.android.utils.XLog;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSFragmentSession;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSTraceEngine;
import com.networkbench.agent.impl.instrumentation.NBSTraceUnit;
import com.tencent.mars.xlog.TrackEventHelper;

import java.io.File;
import java.io.Serializable;
import java.text.DecimalFormat;

/**
 * 只支持单个文件下载
 */
@NBSInstrumented
public class StudyMaterialDetailFragment extends BaseFragment implements ConnectivityReceiver.NetworkChangeListener {
    private static final String TAG = "StudyMaterialDetailFrag";
    public NBSTraceUnit _nbs_trace;
    private TextView mTxtFileName;
    private ImageView mImgFileLogo;
    private Button mBtnDownLoad;
    private TextView mTxtDownLoadState;
    private LinearLayout mLlProgress;
    private SeekBar mProgressSeekBar;
    private LinearLayout mLlStudyMaterialEmpty;
    private LinearLayout mLlContent;

    /**
     * Source of URL, name, size, id and extension for every step; stays null when the "data" extra
     * is neither supported type, in which case initData returns without filling the screen.
     */
    private LearnMaterialListResponse.ObjBean.TeamFilesBean teamFilesBean;
    private ImageView mImgCancleDown;
    /**
     * Entity of the task last looked up or created; openFile reads its path and name, and
     * setDownLoadStatus(2) reads its completed and total sizes.
     */
    private TaskEntity taskEntity;
    /**
     * Static, so every instance of this fragment shares one manager reference.
     */
    private static DownloadManager mDownloadManager;
    /**
     * Team id from the "tid" intent extra, sent with the file id whenever a finished download is
     * reported.
     */
    private String tid;
    /**
     * Screen state: 1 shows the download button with the size, 2 shows the progress row, 3 shows
     * the button as open. onClick acts only on 1 and 3.
     */
    private int downLoadType = 1;
    /**
     * Registered in onCreate and unregistered in onDestroy, so network callbacks can arrive for
     * the fragment's whole created lifetime.
     */
    private ConnectivityReceiver mConnReceiver;

    public StudyMaterialDetailFragment() {
        mDownloadManager = DownloadManager.getInstance();
    }

    public static StudyMaterialDetailFragment newInstance() {
        StudyMaterialDetailFragment fragment = new StudyMaterialDetailFragment();
        // Static, and also assigned in the no-arg constructor, so instances the system recreates
        // without newInstance have it before initData or onClick use it.
        mDownloadManager = DownloadManager.getInstance();
        Bundle args = new Bundle();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        NBSTraceEngine.startTracingInFragment(getClass().getName());
        super.onCreate(savedInstanceState);
        Bundle arguments = getArguments();

        // The file comes from the hosting activity's intent rather than from the fragment
        // arguments.
        Bundle extras = getActivity().getIntent().getExtras();
        Serializable data = extras.getSerializable("data");
        if (data instanceof LearnMaterialListResponse.ObjBean.TeamFilesBean) {
            teamFilesBean = (LearnMaterialListResponse.ObjBean.TeamFilesBean) data;
        }
        // A StudyMaterialModel is copied field by field into a new TeamFilesBean so the rest of
        // the class handles one type; only publishTime is converted, through
        // DateUtils.formatIsoDate.
        if (data instanceof StudyMaterialModel) {
            teamFilesBean = new LearnMaterialListResponse.ObjBean.TeamFilesBean();
            StudyMaterialModel studyMaterialModel = (StudyMaterialModel) data;
            teamFilesBean.setFileUrl(studyMaterialModel.fileUrl);
            teamFilesBean.setFileName(studyMaterialModel.fileName);
            teamFilesBean.setFileSize(studyMaterialModel.fileSize);
            teamFilesBean.setFileId(studyMaterialModel.fileId);
            teamFilesBean.setFileExt(studyMaterialModel.fileExt);
            teamFilesBean.setPublishTime(DateUtils.formatIsoDate(studyMaterialModel.publishTime));
        }

        tid = extras.getString("tid");

        initReceiver();
        NBSFragmentSession.fragmentOnCreateEnd(getClass().getName());
    }

    /**
     * The fragment is its own listener, so network changes call onNetworkChangeToWifi,
     * onNetworkChangeToMobile or onNetworkUnavailable.
     */
    private void initReceiver() {
        mConnReceiver = new ConnectivityReceiver(getContext());
        mConnReceiver.setNetworkChangeListener(this);
        mConnReceiver.register(getContext());
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        NBSFragmentSession.fragmentOnCreateViewBegin(getClass().getName(),
                "com.ixleria.android.im.expand.studymaterial.fragment.StudyMaterialDetailFragment", container);
        View inflate = inflater.inflate(R.layout.fragment_study_material_detail, container, false);
        NBSFragmentSession.fragmentOnCreateViewEnd(getClass().getName(),
                "com.ixleria.android.im.expand.studymaterial.fragment.StudyMaterialDetailFragment");
        return inflate;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // initView has to run first, because initData writes to the views it binds.
        initView();
        initData();
    }

    /**
     * Runs from onActivityCreated, onResume and onNetworkUnavailable and rebuilds the whole UI
     * state from the manager each time, so it must stay repeatable.
     */
    private void initData() {
        if (teamFilesBean == null) {
            return;
        }
        // Extensions are compared ignoring case, so "PDF" or "Pdf" picks the PDF icon; a null or
        // unlisted extension falls through to the default file icon.
        if ("pdf".equalsIgnoreCase(teamFilesBean.getFileExt())) {
            mImgFileLogo.setImageResource(R.drawable.download_icon_pdf);
        } else if ("txt".equalsIgnoreCase(teamFilesBean.getFileExt())) {
            mImgFileLogo.setImageResource(R.drawable.download_icon_txt);
        } else if ("xls".equalsIgnoreCase(teamFilesBean.getFileExt())
                || "xlsx".equalsIgnoreCase(teamFilesBean.getFileExt())) {
            mImgFileLogo.setImageResource(R.drawable.download_icon_excel);
        } else if ("ppt".equalsIgnoreCase(teamFilesBean.getFileExt())
                || "pptx".equalsIgnoreCase(teamFilesBean.getFileExt())) {
            mImgFileLogo.setImageResource(R.drawable.download_icon_ppt);
        } else if ("doc".equalsIgnoreCase(teamFilesBean.getFileExt())
                || "docx".equalsIgnoreCase(teamFilesBean.getFileExt())) {
            mImgFileLogo.setImageResource(R.drawable.download_icon_word);
        } else if ("bmp".equalsIgnoreCase(teamFilesBean.getFileExt())
                || "gif".equalsIgnoreCase(teamFilesBean.getFileExt())
                || "jpg".equalsIgnoreCase(teamFilesBean.getFileExt())
                || "png".equalsIgnoreCase(teamFilesBean.getFileExt())
                || "jpeg".equalsIgnoreCase(teamFilesBean.getFileExt())) {
            mImgFileLogo.setImageResource(R.drawable.download__icon_picture);
        } else if ("mp3".equalsIgnoreCase(teamFilesBean.getFileExt())
                || "wma".equalsIgnoreCase(teamFilesBean.getFileExt())) {
            mImgFileLogo.setImageResource(R.drawable.list_icon_audio);
        } else {
            mImgFileLogo.setImageResource(R.drawable.im_message_file_default);
        }

        mTxtFileName.setText(teamFilesBean.getFileName());

        // Sets the download-with-size text first; setDownLoadState below may then switch the
        // screen to progress or open.
        setBtnText(1);

        // An empty URL is replaced with text containing the file id, for example "the item of 42
        // is empty pkgUrl..." for id 42. The hash key is then built from a non-empty string, and
        // two files with different ids get different keys.
        if (TextUtils.isEmpty(teamFilesBean.getFileUrl())) {
            teamFilesBean.setFileUrl("the item of " + teamFilesBean.getFileId() + " is empty pkgUrl...");
        }
        // The key is String.valueOf of the URL's hashCode. downLoad, onClick, onDestroyView and
        // onNetworkUnavailable build the same key, so all of them find the same task.
        String mKeyDownUrl = String.valueOf(teamFilesBean.getFileUrl().hashCode());
        DownloadTask task = mDownloadManager.getTask(mKeyDownUrl);
        setDownLoadState(task);
    }

    /**
     * Value 1 shows the download label with the formatted size; any other value, in practice 3,
     * shows the open label.
     */
    private void setBtnText(int downLoadType) {
        if (downLoadType == 1) {
            String s = StorageUtils.formatFileSize(teamFilesBean.getFileSize());
            mBtnDownLoad.setText("下载（" + s + ")");
        } else {
            mBtnDownLoad.setText("打开");
        }
    }

    /**
     * Maps a stored task to a screen state. A missing task means nothing was started, so state 1.
     */
    private void setDownLoadState(DownloadTask task) {
        if (task == null) {
            //没有下载，下载按钮显示:下载，显示内容
            setDownLoadStatus(1);
        } else {
            taskEntity = task.getTaskEntity();
            int taskStatus = taskEntity.getTaskStatus();

            // The UI listener is attached before the status is read, so events fired after this
            // point update this fragment.
            responseUIListener(task);

            // Status 0 shows progress only when the manager reports the task neither finished nor
            // paused. Statuses 1 to 3 mean progress, 5 to 7 mean download, and 8 means open if the
            // manager reports it finished. Any other status, such as 4, leaves downLoadType at its
            // previous value.
            switch (taskStatus) {
                case 0:
                    boolean pauseTask = mDownloadManager.isPauseTask(taskEntity.getTaskId());
                    if (mDownloadManager.isFinishTask(taskEntity.getTaskId())) {
                        setDownLoadStatus(1);
                    } else {
                        if (pauseTask) {
                            setDownLoadStatus(1);
                        } else {
                            setDownLoadStatus(2);
                        }
                    }
                    break;
                case 1:
                case 2:
                case 3:
                    setDownLoadStatus(2);
                    break;
                case 5:
                case 6:
                case 7:
                    setDownLoadStatus(1);
                    break;
                case 8:
                    if (mDownloadManager.isFinishTask(taskEntity.getTaskId())) {
                        setDownLoadStatus(3);
                    } else {
                        setDownLoadStatus(1);
                    }
                    break;
            }
        }
    }

    @Override
    public void onResume() {
        NBSFragmentSession.fragmentSessionResumeBegin(this.getClass().getName(), "com.ixleria.android.im.expand.studymaterial.fragment.StudyMaterialDetailFragment");
        // Calling initData on each resume picks up progress or completion that happened while the
        // fragment was not in front.
        initData();
        super.onResume();
        NBSFragmentSession.fragmentSessionResumeEnd("com.ixleria.android.im.expand.studymaterial.fragment.StudyMaterialDetailFragment");
    }

    /**
     * All lookups go through getView(), so this needs the layout returned from onCreateView.
     */
    private void initView() {
        mLlStudyMaterialEmpty = (LinearLayout) getView().findViewById(R.id.ll_study_material_empty);
        mLlContent = (LinearLayout) getView().findViewById(R.id.llt_content);

        mImgFileLogo = (ImageView) this.getView().findViewById(R.id.img_file_logo);
        mTxtFileName = (TextView) this.getView().findViewById(R.id.txt_file_name);
        mBtnDownLoad = (Button) this.getView().findViewById(R.id.btn_download);
        mLlProgress = (LinearLayout) this.getView().findViewById(R.id.llt_progress);
        mTxtDownLoadState = (TextView) this.getView().findViewById(R.id.txt_download_state);
        mProgressSeekBar = (SeekBar) this.getView().findViewById(R.id.process_seekbar);
        mImgCancleDown = (ImageView) this.getView().findViewById(R.id.img_cancle_down);
        // Both the download button and the cancel icon are handled by this fragment's onClick.
        mBtnDownLoad.setOnClickListener(this);
        mImgCancleDown.setOnClickListener(this);
    }

    @Override
    @Instrumented
    public void onClick(View v) {
        NBSActionInstrumentation.onClickEventEnter(v, this);
        TrackEventHelper.trackOnClick(v);
        VdsAgent.onClick(this, v);
        super.onClick(v);
        if (v.getId() == R.id.btn_download) {
            // State 2 is ignored, because the button is hidden while the progress row shows.
            switch (downLoadType) {
                //未下载，点击去下载
                case 1:
                    downLoad();
                    break;
                //打开
                case 3:
                    openFile();
                    break;
            }

        } else if (v.getId() == R.id.img_cancle_down) {
            // The cancel icon pauses the task rather than cancelling it, so the next download
            // click goes through the resume branches of downLoad.
            String keyCacheId = String.valueOf(teamFilesBean.getFileUrl().hashCode());
            DownloadTask task = mDownloadManager.getTask(keyCacheId);
            if (task != null) {
                mDownloadManager.pauseTask(task);
            }
        }
        NBSActionInstrumentation.onClickEventExit();
    }

    /**
     * Opens the downloaded file in a preview screen chosen by file name, using the directory and
     * name stored on the task entity.
     */
    private void openFile() {
        String pathString = "";
        String fileName = "";
        if (taskEntity != null) {
            pathString = taskEntity.getFilePath();
            fileName = taskEntity.getFileName();
        }

        // Without a task entity, or with an empty path, a "not supported" toast shows and nothing
        // opens.
        if (StringUtil.isEmpty(pathString)) {
            Toast toast = Toast.makeText(getContext(), "暂不支持预览", Toast.LENGTH_SHORT);
            toast.show();
            VdsAgent.showToast(toast);
            return;
        }

        Intent intent;
        File file = new File(pathString, fileName);
        // When ImageUtil.isInvalidPictureFileSafe returns true for the name, the image previewer
        // opens. Audio names open the audio previewer, and everything else opens the attachment
        // previewer; both of these get fromType 1.
        if (ImageUtil.isInvalidPictureFileSafe(fileName)) {
            intent = new Intent(getContext(), PreviewImageActivity.class);
        } else if (AudioFileUtil.isAudioFileName(fileName)) {
            intent = new Intent(getContext(), PreviewAudioActivity.class);
            intent.putExtra("fromType", 1);
        } else {
            intent = new Intent(getContext(), PreviewAttachActivity.class);
            intent.putExtra("fromType", 1);
        }

        // Title and size come from the file record, while the path joins the task's directory and
        // file name into an absolute path.
        intent.putExtra("title", teamFilesBean.getFileName());
        intent.putExtra("fileSize", FileUtil.formatFileSize(teamFilesBean.getFileSize()));
        intent.putExtra("path", file.getAbsolutePath());

        getContext().startActivity(intent);
    }

    private void downLoad() {
        // Without a network only a toast shows, and no task is created or changed.
        if (!NetworkUtil.isNetAvailable(getContext())) {
            if (getCommonPperation() != null) {
                getCommonPperation().showToast("网络异常");
            }
            return;
        }

        /**
         * 下载链接的HashCode作为task的key，再次获取同一个任务时使用该key；
         * task也存了taskEntity对象，里面存着下载地址
         * */
        String downLoadUrl = teamFilesBean.getFileUrl();
        String mKeyDownUrl = String.valueOf(downLoadUrl.hashCode());
        DownloadTask task = mDownloadManager.getTask(mKeyDownUrl);

        if (task == null) {
            // A new task carries just the URL and file name. The UI listener is set before addTask
            // so the first queue event already updates the screen.
            TaskEntity entity = new TaskEntity.Builder()
                    .url(downLoadUrl)
                    .fileName(teamFilesBean.getFileName())
                    .build();
            task = new DownloadTask(entity);
            responseUIListener(task);

            taskEntity = task.getTaskEntity();

            mDownloadManager.addTask(task);
        } else {
            responseUIListener(task);

            TaskEntity entity = task.getTaskEntity();
            taskEntity = entity;

            int taskStatus = entity.getTaskStatus();
            // Statuses 0, 6, 7 and 8 are cancelled and then re-added only if the manager confirms
            // the cancel, so the download restarts. Statuses 1, 2 and 5 resume, 3 pauses and then
            // resumes, and 4 is added again; any other status changes nothing.
            switch (taskStatus) {
                case 0:
                case 6:
                case 7:
                case 8:
                    //移除已有任务，重新加入到队列
                    mDownloadManager.cancelTask(task);
                    if (mDownloadManager.isCancelTask(task)) {
                        mDownloadManager.addTask(task);
                    }
                    break;
                case 1:
                    mDownloadManager.resumeTask(task);
                    break;
                case 2:
                    mDownloadManager.resumeTask(task);
                    break;
                case 3:
                    mDownloadManager.pauseTask(task);
                    mDownloadManager.resumeTask(task);
                    break;
                case 4:
                    mDownloadManager.addTask(task);
                    break;
                case 5:
                    mDownloadManager.resumeTask(task);
                    break;
            }
        }

    }

    @Override
    public void onDestroy() {

        // A failing unregister is swallowed so super.onDestroy still runs.
        try {
            if (mConnReceiver != null) {
                mConnReceiver.unregister(getContext());
            }
        } catch (Exception e) {
        }

        super.onDestroy();
    }

    @Override
    public void onDestroyView() {
        // The task can outlive the view, so its UI listener is swapped out before the views go
        // away. Otherwise later events would call setDownLoadStatus on views that no longer exist.
        if (teamFilesBean != null && teamFilesBean.getFileUrl() != null && mDownloadManager != null) {
            DownloadTask task = mDownloadManager.getTask(String.valueOf(teamFilesBean.getFileUrl().hashCode()));
            if (task != null) {
                task.setListener(idleListener(teamFilesBean.getFileId(), tid));
            }
        }
        super.onDestroyView();
    }

    /** Touches no view; a download that ends after the screen is gone still reports its count. */
    private static DownloadTaskListener idleListener(final String fileId, final String tid) {
        return new DownloadTaskListener() {
            @Override
            public void onQueue(DownloadTask task) {
            }

            @Override
            public void onConnecting(DownloadTask task) {
            }

            @Override
            public void onStart(DownloadTask task) {
            }

            @Override
            public void onPause(DownloadTask task) {
            }

            @Override
            public void onCancel(DownloadTask task) {
            }

            @Override
            public void onFinish(DownloadTask task) {
                // A file without an id is not reported.
                if (!TextUtils.isEmpty(fileId)) {
                    new ExpandPresenterImpl().updateDownLoadCount(NimUIKit.getAccount(), fileId, tid);
                }
            }

            @Override
            public void onError(DownloadTask task, int errorCode) {
            }
        };
    }

    /**
     * Sets a listener on the task that turns its events into screen states. Queue, connecting and
     * start give 2; pause and cancel give 1; finish reports the count and gives 3; error gives 1
     * with a toast and a log line.
     */
    private void responseUIListener(@NonNull DownloadTask currentTask) {

        currentTask.setListener(new DownloadTaskListener() {
            @Override
            public void onQueue(DownloadTask task) {
                setDownLoadStatus(2);
            }

            @Override
            public void onConnecting(DownloadTask task) {
                setDownLoadStatus(2);
            }

            @Override
            public void onStart(DownloadTask task) {
                setDownLoadStatus(2);
            }

            @Override
            public void onPause(DownloadTask task) {
                setDownLoadStatus(1);
            }

            @Override
            public void onCancel(DownloadTask task) {
                setDownLoadStatus(1);
            }

            @Override
            public void onFinish(DownloadTask task) {
                // The count is reported before the screen switches to the open state.
                updateDownLoadCount();
                setDownLoadStatus(3);
            }

            @Override
            public void onError(DownloadTask task, int errorCode) {
                setDownLoadStatus(1);

                if (getCommonPperation() != null) {
                    getCommonPperation().showToast("下载错误");
                }
                XLog.info(TAG, "作业文件下载错误:" + errorCode);
            }
        });

    }

    /**
     * 向后台服务上传已下载成功的课件文件统计信息
     */
    private void updateDownLoadCount() {
        // A new presenter is made for each report, and an empty or missing file id skips the
        // report.
        ExpandPresenterImpl expandPresenter = new ExpandPresenterImpl();
        String fileId = "";
        if (teamFilesBean != null) {
            fileId = teamFilesBean.getFileId();
        }
        if (!TextUtils.isEmpty(fileId)) {
            expandPresenter.updateDownLoadCount(NimUIKit.getAccount(), fileId, tid);
        }
    }


    /**
     * Stores the state first so onClick sees it, then updates the views. States 1 and 3 lay out
     * the screen the same way and differ only in the button text; any other value only stores the
     * field.
     */
    private void setDownLoadStatus(int downLoadType) {
        this.downLoadType = downLoadType;
        String progress = "";
        int percent = 0;
        switch (downLoadType) {
            case 1:
                mBtnDownLoad.setVisibility(View.VISIBLE);
                VdsAgent.onSetViewVisibility(mBtnDownLoad, View.VISIBLE);
                mLlProgress.setVisibility(View.GONE);
                VdsAgent.onSetViewVisibility(mLlProgress, View.GONE);

                setBtnText(downLoadType);
                break;
            case 2:
                mBtnDownLoad.setVisibility(View.GONE);
                VdsAgent.onSetViewVisibility(mBtnDownLoad, View.GONE);
                mLlProgress.setVisibility(View.VISIBLE);
                VdsAgent.onSetViewVisibility(mLlProgress, View.VISIBLE);

                if (taskEntity != null) {
                    long totalSize = 0L;
                    // The entity's total size is 0 until it is known, so the size from the file
                    // record is used instead. For example, 512000 of 1024000 bytes gives 50
                    // percent.
                    if (taskEntity.getTotalSize() == 0L) {
                        totalSize = teamFilesBean.getFileSize();
                    } else {
                        totalSize = taskEntity.getTotalSize();
                    }
                    percent = getPercent(taskEntity.getCompletedSize(), totalSize);
                    progress = StorageUtils.formatFileSize(taskEntity.getCompletedSize()) + "/" + StorageUtils.formatFileSize(totalSize);
                }
                // With no task entity the text shows empty brackets and the bar stays at 0.
                String format = "下载中...(" + progress + ")";
                mTxtDownLoadState.setText(format);

                mProgressSeekBar.setProgress(percent);
                break;
            case 3:
                mBtnDownLoad.setVisibility(View.VISIBLE);
                VdsAgent.onSetViewVisibility(mBtnDownLoad, View.VISIBLE);
                mLlProgress.setVisibility(View.GONE);
                VdsAgent.onSetViewVisibility(mLlProgress, View.GONE);

                setBtnText(downLoadType);
                break;
        }
    }

    /**
     * 根据当前进度和总数得到百分占比，取整
     *
     * @param currentNum
     * @param totalNum
     * @return
     */
    private int getPercent(long currentNum, long totalNum) {
        String percent = "";
        if (totalNum > 0) {
            double percentDouble = currentNum / (double) totalNum * 100;
            DecimalFormat df1 = new DecimalFormat("0");    // 格式化
            percent = df1.format(percentDouble);

            return Integer.valueOf(percent);
        } else {
            return 0;
        }
    }

    /**
     * Changing to Wi-Fi or mobile data leaves any download as it is.
     */
    @Override
    public void onNetworkChangeToWifi() {

    }

    @Override
    public void onNetworkChangeToMobile() {

    }

    /**
     * 网络异常的时候，将下载任务暂停并刷新界面
     */
    @Override
    public void onNetworkUnavailable() {
        if (teamFilesBean != null) {
            // Uses the same URL-hash key as initData and downLoad, so it pauses the task this
            // screen started.
            String keyCacheId = String.valueOf(teamFilesBean.getFileUrl().hashCode());
            DownloadTask task = mDownloadManager.getTask(keyCacheId);
            if (task != null) {
                mDownloadManager.pauseTask(task);
            }
        }

        if (getCommonPperation() != null) {
            getCommonPperation().showToast("网络异常");
        }

        // Rebuilds the screen from the task's new status after the pause.
        initData();
    }

    @Override
    public void onPause() {
        // The pause, start and resume overrides only wrap the base calls with session tracking
        // hooks.
        NBSFragmentSession.getInstance().fragmentSessionPause(this.getClass().getName(), this.isVisible());
        super.onPause();
    }

    @Override
    public void onStart() {
        NBSFragmentSession.getInstance().fragmentSessionStarted(this.getClass().getName(), "com.ixleria.android.im.expand.studymaterial.fragment.StudyMaterialDetailFragment");
        super.onStart();
        NBSFragmentSession.fragmentStartEnd(this.getClass().getName(), "com.ixleria.android.im.expand.studymaterial.fragment.StudyMaterialDetailFragment");
    }
}
