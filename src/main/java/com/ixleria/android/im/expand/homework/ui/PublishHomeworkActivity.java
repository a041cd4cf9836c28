/*
 * Drives a screen for writing a new homework submission or editing an existing one in a rich-text
 * editor that mixes text, images and audio clips. Launch extras choose the mode. In edit mode the
 * stored HTML-like content is parsed off the main thread into editor blocks, and the result
 * becomes the baseline for change detection. Each inserted image or recording is uploaded at once
 * through the presenter, and handleMessage reports back success or failure. The uploadCount and
 * failedList fields track those uploads and gate publishing. Popups show the assignment details or
 * record audio, and while either is open they block touches to the screen.
 */
package com.ixleria.android.im.expand.homework.ui;

import android.Manifest;
import android.app.Activity;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.GradientDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.SeekBar;
import android.widget.TextView;

import com.growingio.android.sdk.autoburry.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.ixleria.android.BaseActivity;
import com.ixleria.android.BaseApplication;
import com.ixleria.android.R;
import com.ixleria.android.event.MvpView;
import com.ixleria.android.event.Message2;
import com.ixleria.android.im.expand.AbsExpandPresenter;
import com.ixleria.android.im.expand.ExpandPresenterImpl;
import com.ixleria.android.im.expand.homework.FileOpenHelper;
import com.ixleria.android.im.expand.homework.KeyboardChangeListener;
import com.ixleria.android.im.expand.homework.audio.AudioPlayer;
import com.ixleria.android.im.expand.homework.audio.IOnProgressListener;
import com.ixleria.android.im.expand.homework.audio.IPlayerListener;
import com.ixleria.android.im.expand.homework.model.HomeworkDetailResponse;
import com.ixleria.android.im.expand.homework.view.RecordButton;
import com.ixleria.android.im.uikit.common.util.string.StringUtil;
import com.ixleria.android.ui.DialogManger;
import com.ixleria.android.utils.AppUtils;
import com.ixleria.android.utils.StorageUtils;
import com.ixleria.xrichtext.AudioEntity;
import com.ixleria.xrichtext.FileEntity;
import com.ixleria.xrichtext.ImageEntity;
import com.ixleria.xrichtext.RichTextEditor;
import com.ixleria.xrichtext.RichTextView;
import com.networkbench.agent.impl.background.NBSApplicationStateMonitor;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSAppInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSTraceEngine;
import com.networkbench.agent.impl.instrumentation.NBSTraceUnit;
import com.tbruyelle.rxpermissions2.RxPermissions;
import com.tencent.mars.xlog.TrackEventHelper;
import com.zhihu.matisse.Matisse;
import com.zhihu.matisse.MimeType;
import com.zhihu.matisse.engine.impl.GlideEngine;
import com.zhihu.matisse.internal.entity.CaptureStrategy;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Timer;
import java.util.TimerTask;

/**
 * 发布作业/修改作业内容 页面
 */
@NBSInstrumented
public class PublishHomeworkActivity extends BaseActivity implements MvpView {

    public NBSTraceUnit _nbs_trace;
    private TextView mToolbarTitle;
    private FrameLayout mToolbarPublish;
    private ImageView hideInputBtn;

    /**
     * The single editor whose block list getEditData serializes. Change detection, word counting,
     * image and audio limits and upload state all read from it.
     */
    private RichTextEditor et_new_content;
    private PopupWindow detailWindow; // 作业详情弹窗
    private PopupWindow recordWindow; // 录音弹窗
    private RecordButton mRecordBtn;
    private String accid;
    private String tid;
    private int homeworkID;
    /**
     * Read from the intent in initIntent. initData and the keyboard listener compare it with 1 to
     * detect edit mode, while isContentChanged compares it with 0 to detect publish mode.
     */
    private int pageFlag = 0; // 页面标记（发布|修改）
    private HomeworkDetailResponse.ObjBean.TeamHomeworkBean mWorkDetailBean; // 作业详情
    /**
     * Serialized editor content captured when renderEditDataSync completes, used as the baseline
     * in isContentChanged. It stays null in publish mode and until rendering finishes.
     */
    private String mWorkDetail; // 修改前的作业内容
    private TextView mWorkTitle;
    /**
     * Camera output file for the current capture. It is saved in onSaveInstanceState and restored
     * in onCreate, so the path is still known if the activity is recreated while the camera app is
     * open.
     */
    private File tempFile;
    private Uri imageUri;
    private RichTextEditor.OnContentChangeListener onContentChangeListener;
    /**
     * Remembers whether the last block that renderEditDataSync inserted was text. Images and audio
     * can then get an empty text block before and after them.
     */
    private boolean isPreWidgetEditText = false;
    /**
     * Incremented once per upload started and decremented once per success or failure message.
     * Publishing is refused while it is non-zero.
     */
    private int uploadCount; // 上传中资源计数
    /**
     * Local paths whose last upload attempt failed. An entry is removed when a retry succeeds or
     * when the user deletes that image or clip, and publishing is refused while any remain.
     */
    private List<String> failedList = new ArrayList<String>(); // 上传失败资源列表

    private AbsExpandPresenter presenter;
    private static final String TAG = "@@@ PublishHomework";
    /**
     * Appended to an audio URL to key player listeners. A clip played in the detail popup
     * therefore gets a separate listener from the same clip in the editor.
     */
    private static final String FLAG_INNER_DETAIL = "_flag_inner_detail"; // 作业详情弹窗播放标记
    private static final String FLAG_PUBLISH = "_flag_publish"; // 发布作业录音标记
    private static final int MAX_PHOTO_NUM = 9; // 最大图片数
    private static final int MAX_AUDIO_NUM = 3; // 最大录音数
    private static final int REQUEST_CODE_CAMERA = 10001; // 拍照请求码
    private static final int REQUEST_CODE_ALBUM = 10002; // 相册请求码
    /**
     * Compared with the recording duration after integer division of milliseconds by 1000, so it
     * counts whole seconds.
     */
    private static final int MIN_AUDIO_DURATION = 1; // 最短可发送录音时长(秒)
    /**
     * Relative to the external storage root. getFilePath creates recordings here and onDestroy
     * deletes the folder's files.
     */
    private static final String AUDIO_DIR = "/Android/data/com.ixleria.android/files/AUDIO/";
    private static final String CAMERA_DIR = "/Android/data/com.ixleria.android/files/Camera/";

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        NBSTraceEngine.startTracing(this.getClass().getName());
        super.onCreate(savedInstanceState);
        // Restores the pending camera file before anything else runs, so a camera result delivered
        // after recreation can still find the image.
        if (savedInstanceState != null && savedInstanceState.getString("temp_file_path") != null) {
            tempFile = new File(savedInstanceState.getString("temp_file_path"));
        }
        // The order matters: the intent sets pageFlag and the bean, the views must exist before
        // initEvent attaches listeners, and initData reads all of these.
        initIntent();
        initView();
        initEvent();
        initData();
        NBSAppInstrumentation.activityCreateEndIns();
    }

    private void initData() {
        // Created lazily and attached to this view, so upload and submit results come back through
        // handleMessage.
        if (presenter == null) {
            presenter = new ExpandPresenterImpl();
            presenter.attachView(PublishHomeworkActivity.this);
        }
        if (mWorkDetailBean != null) {
            mWorkTitle.setText(mWorkDetailBean.getHomeworkTitle());
        }
        // Edit mode dereferences mWorkDetailBean without a null check, so callers must pass a bean
        // when the flag is 1.
        if (pageFlag == 1) { // 修改作业
            mToolbarTitle.setText(getString(R.string.homework_modify));
            // 填充作业内容
            if (!TextUtils.isEmpty(mWorkDetailBean.getSubmitContent())) {
                // Rendering is asynchronous, so mWorkDetail is still null when this returns and
                // isContentChanged reports no change until rendering completes.
                renderEditDataSync(mWorkDetailBean.getSubmitContent(), et_new_content);
            }
        } else { // 添加作业
            mToolbarTitle.setText(getString(R.string.homework_new));
            // 调起输入法
            showSoftKeyboard();
        }
    }

    private void initIntent() {
        Intent acceptArgs = getIntent();
        if (acceptArgs != null) {
            // A missing flag defaults to 0, which is publish mode.
            pageFlag = acceptArgs.getIntExtra("home_work_page_flag", 0);
            accid = acceptArgs.getStringExtra("accid");
            tid = acceptArgs.getStringExtra("tid");
            // Falls back to the field's current value, which is 0 on first creation.
            homeworkID = acceptArgs.getIntExtra("home_work_id", homeworkID);
            // May be null in publish mode. initData guards the title but not the edit-mode branch.
            mWorkDetailBean = (HomeworkDetailResponse.ObjBean.TeamHomeworkBean) acceptArgs.getSerializableExtra("home_work_detail");
        }
    }

    private void initView() {
        hideInputBtn = findViewById(R.id.iv_hide_input);
        hideInputBtn.setOnClickListener(this);
        mToolbarTitle = findViewById(R.id.toolbar_title);
        FrameLayout mToolbarCancel = findViewById(R.id.toolbar_cancel);
        mToolbarPublish = findViewById(R.id.toolbar_publish);
        mWorkTitle = findViewById(R.id.tv_work_title);
        TextView mWorkDetailTv = findViewById(R.id.tv_work_title_detail);
        et_new_content = findViewById(R.id.et_new_content);

        // Builds the rounded, 1 dp outlined background of the detail button in code, with corner
        // radius 4 dp.
        GradientDrawable drawable = new GradientDrawable();
        drawable.setCornerRadius(AppUtils.dpToPx(4));
        drawable.setStroke(AppUtils.dpToPx(1), getResources().getColor(R.color.c_26d3bc));
        mWorkDetailTv.setBackground(drawable);

        mToolbarCancel.setOnClickListener(this);
        mToolbarPublish.setOnClickListener(this);
    }

    private void initEvent() {
        // 软键盘监听
        new KeyboardChangeListener(this).setKeyBoardListener(new KeyboardChangeListener.KeyBoardListener() {
            @Override
            public void onKeyboardChange(boolean isShow, int keyboardHeight) {
                // The button that hides the keyboard is visible only while the keyboard is up.
                if (isShow) {
                    hideInputBtn.setVisibility(View.VISIBLE);
                    if (pageFlag != 1) { // 添加作业时聚焦输入框
                        // In publish mode, focus goes back to the last edited text block whenever
                        // the keyboard appears.
                        et_new_content.getLastFocusEdit().requestFocus();
                    }
                } else {
                    hideInputBtn.setVisibility(View.GONE);
                }
            }
        });

        // 作业内容图片监听
        et_new_content.setOnRtImageActionListener(new RichTextEditor.OnRtImageActionListener() {
            @Override
            public void onRtImageDelete(String imagePath) {
                // A deleted image cannot block publishing any longer, so it is dropped from the
                // failure list.
                if (!TextUtils.isEmpty(imagePath)) {
                    failedList.remove(imagePath);
                }
            }

            @Override
            public void onRtImageClick(String imagePath) {
                // Opens the image viewer on the clicked image by finding its index among all image
                // paths in the editor.
                AppUtils.showImages(getContext(), et_new_content.getImagePaths(), et_new_content.getImagePaths().indexOf(imagePath));
            }

            @Override
            public void onRtImgUploadClick(String path) {
                // A retry counts as a new upload, and the later success or failure message
                // decrements it again.
                uploadCount++;
                presenter.uploadHomeworkImg(accid, tid, path);
            }
        });

        // 作业内容录音监听
        et_new_content.setOnRtAudioActionListener(new RichTextEditor.OnRtAudioActionListener() {
            @Override
            public void onRtAudioClick(AudioEntity audioEntity, View audioView, boolean isPreWidgetIsEditText) {
                SeekBar seekBar = audioView.findViewById(R.id.sb_audio);
                // The seek bar holds seconds, and onAudioViewClick converts them to milliseconds
                // for the player.
                int position = seekBar.getProgress();
                onAudioViewClick(audioEntity, audioView, FLAG_PUBLISH, position, isPreWidgetIsEditText);
            }

            @Override
            public void onRtAudioDelete(String audioFilePath) {
                // Pauses playback of this clip under the publish flag before its local file is
                // deleted.
                AudioPlayer.getInstance().pausePlay(audioFilePath, FLAG_PUBLISH);
                new File(audioFilePath).delete();
                if (!TextUtils.isEmpty(audioFilePath)) {
                    failedList.remove(audioFilePath);
                }
            }

            @Override
            public void onRtAudioUploadClick(AudioEntity audioEntity) {
                // The counter rises before the upload starts, so publishing is blocked until
                // handleMessage receives its result.
                uploadCount++;
                presenter.uploadHomeworkFile(accid, tid, audioEntity);
            }
        });

        // 文本改变监听
        onContentChangeListener = new RichTextEditor.OnContentChangeListener() {
            @Override
            public void onContentChanged() {
                // Publish is enabled only when the content differs from the baseline and the
                // editor reports no pending upload.
                if (isContentChanged() && !et_new_content.hasPendingUpload()) {
                    enableSubmitBtn(true);
                } else {
                    enableSubmitBtn(false);
                }
            }
        };
        et_new_content.setOnContentChangeListener(onContentChangeListener);
        // The button starts disabled until the first content change makes it eligible.
        enableSubmitBtn(false);
        // Lets the editor container take focus before its children, so requestFocusFromTouch below
        // has something to focus.
        et_new_content.setDescendantFocusability(ViewGroup.FOCUS_BEFORE_DESCENDANTS);
        et_new_content.setFocusable(true);
        et_new_content.setFocusableInTouchMode(true);
        et_new_content.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                // Stops the parent from intercepting this gesture, so the editor gets the whole
                // touch sequence.
                view.getParent().requestDisallowInterceptTouchEvent(true);
                switch (motionEvent.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        // Stores the touch-down Y coordinate in downY so ACTION_UP can tell a tap
                        // from a drag.
                        downY = motionEvent.getY();
                        break;
                    case MotionEvent.ACTION_UP:
                        Rect rect = new Rect();
                        view.getHitRect(rect);
                        // Checks whether the last focused text block is on screen. If it is not,
                        // the container itself is focused instead.
                        if (et_new_content.getLastFocusEdit().getLocalVisibleRect(rect)) {
                            float y = Math.abs(motionEvent.getY() - downY);
                            // Only an exact zero vertical distance counts as a tap. A movement of
                            // even one pixel is treated as a scroll, and the keyboard stays
                            // hidden.
                            if (y == 0) {
                                try {
                                    InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                                    if (null != imm) {
                                        EditText editText = et_new_content.getLastFocusEdit();
                                        editText.requestFocus();
                                        imm.showSoftInput(editText, 0);
                                    }
                                } catch (Exception e) {
                                    e.getMessage();
                                }
                            }
                        } else
                            view.requestFocusFromTouch();
                        break;
                }
                // Returning false leaves the event unconsumed, so the editor still scrolls and
                // handles it normally.
                return false;
            }
        });
    }

    /**
     * Y coordinate of the last touch-down on the editor, written and read only by its touch
     * listener.
     */
    private float downY;

    private void onPublishBtnClicked() {
        // Checks run in a fixed order: network, text length over 10000 characters, empty content,
        // uploads in flight, then failed uploads. The first failing check shows its toast and
        // stops.
        if (isContentChanged()) {
            // 判断是否有网络
            if (!AppUtils.isNetworkAvailable()) {
                BaseApplication.toast(R.string.net_error);
                return;
            }
            // 超过最大文本数量
            if (getWordsNum() > 10000) {
                toast(getString(R.string.reached_max_words));
                return;
            }
            // 发布内容为空
            if (TextUtils.isEmpty(getEditData())) {
                toast(getString(R.string.homework_tip_null));
                return;
            }
            // 有资源正在上传
            if (uploadCount != 0) {
                toast(getString(R.string.homework_tip_submit_on_uploading_resource));
                return;
            }
            // 有资源上传失败
            if (failedList.size() > 0) {
                toast(getString(R.string.homework_tip_submit_with_failed_resource));
                return;
            }
            // Sends the same serialized markup that getEditData builds for change detection.
            presenter.submitHomework(accid, tid, getEditData(), homeworkID);
        } else {
            toast(getString(R.string.homework_tip_nothing_changed));
        }
    }

    private boolean isContentChanged() {
        // In publish mode any non-empty content counts as changed. In edit mode, for example, a
        // baseline of "<p>a</p>" and current content "<p>ab</p>" count as changed, while a null
        // baseline never does.
        return pageFlag == 0 ? !TextUtils.isEmpty(getEditData()) : !TextUtils.isEmpty(mWorkDetail) && !mWorkDetail.equals(getEditData());
    }

    @Override
    public void toast(String tips) {
        BaseApplication.toast(tips);
    }

    @Override
    public void handleMessage(Message2 mge) {
        switch (mge.what) {
            // Updates the bean passed in at launch with the submit time, the current content and
            // status code 4. It returns the bean under the same extra key that was used to open
            // this screen, then closes.
            case 50001: // 提交成功，返回作业列表
                toast("提交成功");
                Intent intent = new Intent();
                Date date = new Date();
                SimpleDateFormat sdf = new SimpleDateFormat("MM月dd日 HH:mm", Locale.getDefault());
                mWorkDetailBean.setSubmitTime(sdf.format(date));
                mWorkDetailBean.setSubmitContent(getEditData());
                mWorkDetailBean.setHomeworkStatus(4);
                intent.putExtra("home_work_detail", mWorkDetailBean);
                setResult(Activity.RESULT_OK, intent);
                finish();
                break;
            case 60012: // 上传文件成功
            case 60014:
                // For upload messages, obj carries the local path and arg1 the remote URL. The
                // editor swaps the local reference for the remote one.
                String localPath = mge.obj.toString();
                String remoteUrl = mge.arg1.toString();
                et_new_content.updateImageState(localPath, remoteUrl, true);
                // Every result message decrements the counter exactly once, mirroring the
                // increment made when the upload started.
                uploadCount--;
                if (failedList.contains(localPath)) {
                    failedList.remove(localPath);
                }
                break;
            case 60013: // 上传图片失败
                localPath = mge.obj.toString();
                // The check keeps the list free of duplicates when the same path fails more than
                // once.
                if (!failedList.contains(localPath)) failedList.add(localPath);
                toast(getString(R.string.homework_tip_upload_fail_img));
                et_new_content.updateImageState(localPath, null, false);
                uploadCount--;
                break;
            case 60015: // 上传音频失败
                localPath = mge.obj.toString();
                if (!failedList.contains(localPath)) failedList.add(localPath);
                toast(getString(R.string.homework_tip_upload_fail_audio));
                // Audio failures use the same updateImageState call as images, with a null URL and
                // false.
                et_new_content.updateImageState(localPath, null, false);
                uploadCount--;
                break;
            default:
                break;
        }
    }

    @Instrumented
    @Override
    public void onClick(View v) {
        // The instrumentation enter and exit calls wrap the whole dispatch and must stay paired.
        NBSActionInstrumentation.onClickEventEnter(v, this);
        TrackEventHelper.trackOnClick(v);
        VdsAgent.onClick(this, v);
        switch (v.getId()) {
            case R.id.toolbar_publish:
                onPublishBtnClicked();
                break;
            case R.id.toolbar_cancel:
                onBackPressed();
                break;
            case R.id.iv_hide_input:
                AppUtils.hideSoftInput(getContext());
                break;
            case R.id.tv_work_title_detail: // 查看作业详情
                onWorkDetailBtnClick();
                break;
            case R.id.iv_album: // 访问相册按钮
                onAlbumBtnClick();
                break;
            case R.id.iv_camera: // 访问摄像头按钮
                onCameraBtnClick();
                break;
            case R.id.iv_audio: // 录音按钮
                onAudioBtnClick();
                break;
            default:
                break;
        }
        NBSActionInstrumentation.onClickEventExit();
    }

    private void onWorkDetailBtnClick() {
        View rootView = View.inflate(PublishHomeworkActivity.this, R.layout.layout_pwin_work_detail, null);
        int screenHeight = AppUtils.getScreenHeight(PublishHomeworkActivity.this);
        // The popup is full width and three quarters of the screen tall, for example 1440 px on a
        // 1920 px screen.
        detailWindow = new PopupWindow(rootView, ViewGroup.LayoutParams.MATCH_PARENT, screenHeight * 3 / 4);
        detailWindow.setBackgroundDrawable(new BitmapDrawable());
        // A non-focusable popup leaves key events with the activity, so onBackPressed can dismiss
        // it.
        detailWindow.setFocusable(false);
        detailWindow.setOutsideTouchable(false);
        // Slides the content up from one parent height below to its final place over 200 ms.
        TranslateAnimation animation = new TranslateAnimation(
                Animation.RELATIVE_TO_PARENT, 0f, Animation.RELATIVE_TO_PARENT, 0f,
                Animation.RELATIVE_TO_PARENT, 1f, Animation.RELATIVE_TO_PARENT, 0f);
        animation.setInterpolator(new AccelerateInterpolator());
        animation.setDuration(200);
        ImageView ivClose = rootView.findViewById(R.id.iv_close);
        final RichTextView content = rootView.findViewById(R.id.tv_note_content);
        ivClose.setOnClickListener(new View.OnClickListener() {
            @Instrumented
            @Override
            public void onClick(View v) {
                NBSActionInstrumentation.onClickEventEnter(v, this);
                TrackEventHelper.trackOnClick(v);
                VdsAgent.onClick(this, v);
                detailWindow.dismiss();
                NBSActionInstrumentation.onClickEventExit();
            }
        });
        // Removes earlier content before rendering, so reopening the popup does not duplicate it.
        content.clearAllLayout();
        // Parses the assignment's own content into read-only views using the same tag splitting as
        // the editor.
        renderTextDataSync(mWorkDetailBean.getHomeworkContent(), content);
        content.setOnRtAudioActionListener(new RichTextView.OnRtAudioActionListener() {
            @Override
            public void onRtAudioClick(AudioEntity audioEntity, View audioView, boolean isPreWidgetIsEditText) {
                SeekBar seekBar = audioView.findViewById(R.id.sb_audio);
                int position = seekBar.getProgress();
                // Uses the detail flag, so these listeners are separate from editor playback and
                // are removed when the popup closes.
                onAudioViewClick(audioEntity, audioView, FLAG_INNER_DETAIL, position, isPreWidgetIsEditText);
            }
        });
        content.setOnRtFileClickListener(new RichTextView.OnRtFileClickListener() {
            @Override
            public void onRtFileClick(FileEntity fileEntity, View view) {
                FileOpenHelper.getInstance().onFileClick(fileEntity, tid);
            }
        });
        content.setOnRtImageClickListener(new RichTextView.OnRtImageClickListener() {
            @Override
            public void onRtImageClick(String imagePaths) {
                AppUtils.showImages(getContext(), content.getImagePaths(), content.getImagePaths().indexOf(imagePaths));
            }
        });

        // 弹窗被销毁事件监听
        detailWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                // On dismiss, playback stops, the dim is undone and the detail listeners are
                // unregistered. Nulling the field makes the popup checks in onBackPressed and
                // dispatchTouchEvent pass again.
                AudioPlayer.getInstance().pausePlay();
                AppUtils.restoreWindowAlpha((Activity) getContext());
                AudioPlayer.getInstance().removeIPlayerListener(FLAG_INNER_DETAIL);
                detailWindow = null;
            }
        });

        if (detailWindow.isShowing()) {
            detailWindow.dismiss();
            AppUtils.restoreWindowAlpha((Activity) getContext());
        }

        // show
        View anchor = findViewById(R.id.anchor);
        // The second call reports the same show to the analytics agent and repeats the exact
        // arguments.
        detailWindow.showAtLocation(anchor, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
        VdsAgent.showAtLocation(detailWindow, anchor, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
        rootView.startAnimation(animation);
        // Dims the activity behind the popup, and the dismiss listener restores it.
        AppUtils.dimWindow((Activity) getContext());
        // Pauses any clip already playing in the editor before the popup opens.
        AudioPlayer.getInstance().pausePlay();
    }

    /**
     * 按语音按钮时，使用rxpermission申请权限
     */
    private void onAudioBtnClick() {
        // Hides the keyboard first so the recording popup is not covered.
        AppUtils.hideSoftInput(getContext());
        RxPermissions rxPermissions = new RxPermissions(this);
        // Requests both permissions together, and a single boolean arrives that is true only if
        // every requested permission was granted.
        rxPermissions.request(Manifest.permission.RECORD_AUDIO, Manifest.permission.WRITE_EXTERNAL_STORAGE)
                .subscribe(new Observer<Boolean>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        // Passes the subscription to addSubscrebe, unlike the album and camera
                        // requests.
                        addSubscrebe(d);
                    }

                    @Override
                    public void onNext(Boolean aBoolean) {
                        if (aBoolean) {
                            // 判断当前录音数目是否超过限制
                            if (et_new_content.getAudioPaths().size() == MAX_AUDIO_NUM) {
                                toast(getString(R.string.homework_tip_max_audio_num));
                            } else {
                                showAudioRecordDialog();
                            }
                        } else {
                            toast(getString(R.string.permission_no));
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                    }

                    @Override
                    public void onComplete() {
                    }
                });
    }

    /**
     * 创建录音弹窗逻辑：
     * 1. 录制过程中，隐藏提示，显示剩余时间，按钮状态及背景
     * 2. 生成本地录音，显示提示，隐藏剩余时间，按钮状态及背景
     * 3. 生成录音大于1s时，添加录音组件到编辑框; 小于1s时，删除录音文件;
     */
    private void showAudioRecordDialog() {
        View rootView = View.inflate(PublishHomeworkActivity.this, R.layout.layout_pwin_audio_record, null);
        // Fixed at 160 dp high and anchored to the bottom like the detail popup.
        recordWindow = new PopupWindow(rootView, ViewGroup.LayoutParams.MATCH_PARENT, AppUtils.dpToPx(160f));
        recordWindow.setBackgroundDrawable(new BitmapDrawable());
        recordWindow.setFocusable(false);
        recordWindow.setOutsideTouchable(false);
        TranslateAnimation animation = new TranslateAnimation(
                Animation.RELATIVE_TO_PARENT, 0f, Animation.RELATIVE_TO_PARENT, 0f,
                Animation.RELATIVE_TO_PARENT, 1f, Animation.RELATIVE_TO_PARENT, 0f);
        animation.setInterpolator(new AccelerateInterpolator());
        animation.setDuration(200);

        mRecordBtn = rootView.findViewById(R.id.mRecordBtn);
        final TextView tipView = rootView.findViewById(R.id.tv_audio_tip);
        final TextView tvLeftTime = rootView.findViewById(R.id.tv_audio_left);
        final LinearLayout llLeftTime = rootView.findViewById(R.id.ll_time);
        // The record button reports start, elapsed seconds and completion. The tip and countdown
        // views swap visibility for each callback.
        mRecordBtn.setOnRecordListener(new IOnProgressListener() {
            @Override
            public void onStart() {
                tipView.setVisibility(View.GONE);
                VdsAgent.onSetViewVisibility(tipView, View.GONE);
                llLeftTime.setVisibility(View.VISIBLE);
                VdsAgent.onSetViewVisibility(llLeftTime, View.VISIBLE);
                // The countdown starts at the 180-second maximum.
                tvLeftTime.setText(String.valueOf(180)); // 最大时长180秒
            }

            @Override
            public void onProgress(int second) { // 显示剩余时间
                tipView.setVisibility(View.GONE);
                VdsAgent.onSetViewVisibility(tipView, View.GONE);
                llLeftTime.setVisibility(View.VISIBLE);
                VdsAgent.onSetViewVisibility(llLeftTime, View.VISIBLE);
                // Shows the seconds left, for example 180 - 45 = 135 after 45 seconds.
                tvLeftTime.setText(String.valueOf(180 - second));
            }

            @Override
            public void onComplete(AudioEntity audioEntity) {
                tipView.setVisibility(View.VISIBLE);
                VdsAgent.onSetViewVisibility(tipView, View.VISIBLE);
                llLeftTime.setVisibility(View.GONE);
                VdsAgent.onSetViewVisibility(llLeftTime, View.GONE);
                // Duration is in milliseconds and truncated to whole seconds, so 800 ms gives 0
                // and the file is deleted, while 1500 ms gives 1 and the clip is inserted and
                // uploaded.
                if ((int) (audioEntity.getDuration() / 1000) >= MIN_AUDIO_DURATION) {
                    insertAudioSync(audioEntity);
                } else {
                    new File(audioEntity.getUrl()).delete(); // 录音过短，删除
                }
                // Dismissing here runs the dismiss listener, which stops the recorder and clears
                // mRecordBtn and recordWindow.
                recordWindow.dismiss();
            }
        });
        // 录音文件路径
        AudioEntity audioEntity = new AudioEntity();
        // Each popup gets a fresh timestamped file under AUDIO_DIR as the recording target.
        audioEntity.setUrl(getFilePath());
        audioEntity.setExt("mp3");
        mRecordBtn.setAudioEntity(audioEntity);

        recordWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                AppUtils.restoreWindowAlpha((Activity) getContext());
                // Stops recording whenever the popup closes by any route, then drops the
                // references so onResume and onStop see no recorder.
                mRecordBtn.stopRecord();
                mRecordBtn = null;
                recordWindow = null;
            }
        });

        if (recordWindow.isShowing()) {
            recordWindow.dismiss();
            AppUtils.restoreWindowAlpha((Activity) getContext());
        }

        // show
        View anchor = findViewById(R.id.anchor);
        recordWindow.showAtLocation(anchor, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
        VdsAgent.showAtLocation(recordWindow, anchor, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
        rootView.startAnimation(animation);
        AppUtils.dimWindow((Activity) getContext());
        AudioPlayer.getInstance().pausePlay();
    }

    private String getFilePath() {
        // Creates the folder if it is missing, because recording into a path whose parent does not
        // exist would fail.
        File dir = new File(Environment.getExternalStorageDirectory().getAbsolutePath() + AUDIO_DIR);
        if (!dir.exists()) dir.mkdirs();
        // The millisecond timestamp keeps names distinct between recordings.
        String fileName = "tmp_audio_" + System.currentTimeMillis() + ".mp3";
        return new File(dir.getAbsolutePath() + File.separator + fileName).getAbsolutePath();
    }

    private void onAlbumBtnClick() {
        AppUtils.hideSoftInput(getContext());
        RxPermissions rxPermissions = new RxPermissions(this);
        rxPermissions.request(Manifest.permission.WRITE_EXTERNAL_STORAGE)
                .subscribe(new Observer<Boolean>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                    }

                    @Override
                    public void onNext(Boolean aBoolean) {
                        if (aBoolean) {
                            goSelectPic();
                        } else {
                            toast(getString(R.string.permission_no));
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                    }

                    @Override
                    public void onComplete() {
                    }
                });
    }

    private void onCameraBtnClick() {
        AppUtils.hideSoftInput(getContext());
        RxPermissions rxPermissions = new RxPermissions(this);
        rxPermissions.request(Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE)
                .subscribe(new Observer<Boolean>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                    }

                    @Override
                    public void onNext(Boolean aBoolean) {
                        if (aBoolean) {
                            takePhoto();
                        } else {
                            toast(getString(R.string.permission_no));
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                    }

                    @Override
                    public void onComplete() {
                    }
                });
    }

    // 相册
    private void goSelectPic() {
        // Refuses once nine images are already in the editor.
        if (et_new_content.getImagePaths().size() >= MAX_PHOTO_NUM) {
            toast(getString(R.string.homework_tip_max_photo_num));
            return;
        }
        // The picker limit is whatever room is left, for example 9 - 4 = 5 when four images are
        // present. Camera capture inside the picker is turned off.
        Matisse.from(PublishHomeworkActivity.this)
                .choose(MimeType.of(MimeType.JPEG, MimeType.PNG, MimeType.GIF))
                .countable(false)
                .capture(false)
                .captureStrategy(
                        new CaptureStrategy(true, "com.ixleria.android.cg.fileProvider"))
                .maxSelectable(MAX_PHOTO_NUM - et_new_content.getImagePaths().size())
                .restrictOrientation(1)
                .thumbnailScale(0.85f)
                .theme(R.style.Matisse_Dracula)
                .imageEngine(new GlideEngine())
                .forResult(REQUEST_CODE_ALBUM);
    }

    // 拍照
    private void takePhoto() {
        try {
            // The same nine-image cap applies to camera shots.
            if (et_new_content.getImagePaths().size() >= MAX_PHOTO_NUM) {
                toast(getString(R.string.homework_tip_max_photo_num));
                return;
            }
            if (!AppUtils.isExternalStorageMounted()) {
                toast(getString(R.string.sdcard_unavailable));
                return;
            }
            // Below Android N the camera gets a file Uri. From N on, a file Uri passed to another
            // app is rejected, so a MediaStore content Uri for the same path is used instead.
            int sdkVersion = Build.VERSION.SDK_INT;// 取得sdk版本
            Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
            File dir = new File(Environment.getExternalStorageDirectory().getAbsolutePath() + CAMERA_DIR);
            if (!dir.exists()) dir.mkdirs();
            // 原图存放路径
            tempFile = new File(dir.getAbsoluteFile() + File.separator + "tmp_img_" + System.currentTimeMillis() + ".jpg");
            if (sdkVersion < Build.VERSION_CODES.N) {
                imageUri = Uri.fromFile(tempFile);
                intent.putExtra(MediaStore.EXTRA_OUTPUT, imageUri);
            } else {
                ContentValues contentValues = new ContentValues(1);
                contentValues.put(MediaStore.Images.Media.DATA, tempFile.getAbsolutePath());
                // Inserting a row whose DATA column holds the temp path gives a content Uri that
                // the camera app can write to.
                imageUri = getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, contentValues);
                intent.putExtra(MediaStore.EXTRA_OUTPUT, imageUri);
            }
            // The result returns to onActivityResult with REQUEST_CODE_CAMERA, which reads
            // tempFile.
            startActivityForResult(intent, REQUEST_CODE_CAMERA);
        } catch (Exception e) {
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        // Cancelled or failed returns are ignored entirely, including the delayed keyboard toggle.
        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
                case REQUEST_CODE_CAMERA:
                    try {
                        // Inserts the captured image, counts it as a pending upload and uploads it
                        // from the same path.
                        et_new_content.insertImage(tempFile.getAbsolutePath());
                        uploadCount++;
                        presenter.uploadHomeworkImg(accid, tid, tempFile.getAbsolutePath());
                    } catch (Exception e) {
                        e.getMessage();
                    }
                    break;
                case REQUEST_CODE_ALBUM:
                    List<String> paths = Matisse.obtainPathResult(intent);
                    // A null path list returns early and skips the keyboard toggle below.
                    if (paths == null) return;
                    insertImagesSync(paths);
                    break;
                default:
                    break;
            }
            // 拍照返回或相册返回后，延时调起输入法
            et_new_content.postDelayed(new Runnable() {
                @Override
                public void run() {
                    // Runs 300 ms after a camera or album result has been handled and toggles the
                    // keyboard through AppUtils.
                    AppUtils.toggleSoftInput2(getContext());
                }
            }, 300);
        }
    }

    private void insertImagesSync(final List<String> mPaths) {
        // The whole batch is counted before any upload starts, so a fast early result cannot bring
        // the counter to zero while later images are still queued.
        uploadCount += mPaths.size();
        for (String path : mPaths) {
            et_new_content.insertImage(path);
            presenter.uploadHomeworkImg(accid, tid, path);
        }
    }

    private void insertAudioSync(final AudioEntity audio) {
        // Counts the upload before inserting and uploading, matching the decrement in
        // handleMessage.
        uploadCount++;
        et_new_content.insertAudio(audio);
        presenter.uploadHomeworkFile(accid, tid, audio);
    }

    /**
     * 修改作业时渲染内容
     */
    private void renderEditDataSync(final String editStr, final RichTextEditor mRtEditView) {
        // Non-empty content replaces whatever the editor already holds.
        if (!TextUtils.isEmpty(editStr)) { // 修改作业，先清空编辑框
            et_new_content.clear();
        }
        // Splitting runs on the io scheduler and each piece is delivered on the main thread, where
        // the editor is changed. Loading is hidden on completion or error.
        showLoading();
        Observable.create(new ObservableOnSubscribe<String>() {
            @Override
            public void subscribe(ObservableEmitter<String> emitter) throws Exception {
                // Splits the stored markup into one string per tag. Each piece is tested below for
                // image, audio or paragraph content, and anything else is ignored.
                List<String> list = StringUtil.cutStringByTag(editStr);
                for (String str : list) {
                    emitter.onNext(str);
                }
                emitter.onComplete();
            }
        }).subscribeOn(io.reactivex.schedulers.Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Observer<String>() {
            @Override
            public void onSubscribe(Disposable d) {
            }

            @Override
            public void onNext(String str) {
                if (str.contains("<img") && str.contains("src=")) {
                    String imagePath = StringUtil.getImgSrc(str);
                    // 保持图片宽高
                    int width = TextUtils.isEmpty(StringUtil.getImgWidth(str)) ? 0 : Integer.valueOf(StringUtil.getImgWidth(str));
                    int height = TextUtils.isEmpty(StringUtil.getImgHeight(str)) ? 0 : Integer.valueOf(StringUtil.getImgHeight(str));

                    // If the previous block was not text, an empty text block is inserted first,
                    // so two media blocks are never adjacent.
                    if (!isPreWidgetEditText) {
                        et_new_content.insertText(et_new_content.getLastIndex(), "");
                    }
                    // The only caller passes et_new_content as mRtEditView, so both names refer to
                    // the same editor.
                    mRtEditView.insertImage(et_new_content.getLastIndex(), new ImageEntity(imagePath, width, height));
                    isPreWidgetEditText = false;
                } else if (str.contains("<audio") && str.contains("src=")) {
                    String audioPath = StringUtil.getAudioSrc(str);
                    long audioDuration = StringUtil.getAudioDuration(str);
                    AudioEntity audioEntity = new AudioEntity(audioPath, audioDuration);
                    audioEntity.setExt(StringUtil.getAudioExt(str));
                    if (!isPreWidgetEditText) {
                        et_new_content.insertText(et_new_content.getLastIndex(), "");
                    }
                    mRtEditView.insertAudio(et_new_content.getLastIndex(), audioEntity);
                    isPreWidgetEditText = false;
                } else if (str.contains("<p>")) {
                    // Extracts the paragraph text and appends it as a text block.
                    String txt = StringUtil.getTxtSrc(str);
                    mRtEditView.insertText(mRtEditView.getLastIndex(), txt);
                    isPreWidgetEditText = true;
                }
            }

            @Override
            public void onError(Throwable e) {
                hideLoading();
            }

            @Override
            public void onComplete() {
                // Adds a trailing empty text block after final media, so there is always a text
                // block at the end to type in.
                if (!isPreWidgetEditText) { // 插入尾文本
                    et_new_content.insertText(et_new_content.getLastIndex(), "");
                }
                showSoftKeyboard();
                // The baseline is taken from the fully rendered editor, so loading alone never
                // counts as a change.
                mWorkDetail = getEditData();
                hideLoading();
            }
        });
    }

    // 延迟调起软键盘
    private void showSoftKeyboard() {
        // The Timer runs the task on its own thread 300 ms later, and any exception there is
        // swallowed.
        Timer timer = new Timer();
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                try {
                    InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                    if (null != imm) {
                        imm.showSoftInput(et_new_content.getLastFocusEdit(), 0);
                    }
                } catch (Exception e) {
                    e.getMessage();
                }
            }
        }, 300);
    }

    /**
     * Read-only rendering for the detail popup. It uses the same io-then-main threading as
     * renderEditDataSync and also handles file attachments, which the editor path skips.
     */
    private void renderTextDataSync(final String editStr, final RichTextView tv_note_content) {
        showLoading();

        Observable.create(new ObservableOnSubscribe<String>() {
            @Override
            public void subscribe(ObservableEmitter<String> emitter) throws Exception {
                List<String> list = StringUtil.cutStringByTag(editStr);
                for (String str : list) {
                    emitter.onNext(str);
                }
                emitter.onComplete();
            }
        }).subscribeOn(io.reactivex.schedulers.Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Observer<String>() {
            @Override
            public void onSubscribe(Disposable d) {
            }

            @Override
            public void onNext(String str) {
                if (str.contains("<img") && str.contains("src=")) {
                    String imagePath = StringUtil.getImgSrc(str);
                    tv_note_content.addImageViewAtIndex(tv_note_content.getLastIndex(), imagePath);
                } else if (str.contains("<audio") && str.contains("src=")) {
                    String audioPath = StringUtil.getAudioSrc(str);
                    long audioDuration = StringUtil.getAudioDuration(str);
                    AudioEntity audioEntity = new AudioEntity(audioPath, audioDuration);
                    audioEntity.setExt(StringUtil.getAudioExt(str));
                    tv_note_content.addAudioViewAtIndex(tv_note_content.getLastIndex(), audioEntity);
                } else if (str.contains("<p>")) {
                    String txt = StringUtil.getTxtSrc(str);
                    tv_note_content.addTextViewAtIndex(tv_note_content.getLastIndex(), txt);
                } else if (str.contains("<div") && str.contains("data-src=")) {
                    // A div with a data-src attribute becomes a file entry built from its URL,
                    // name, extension and size.
                    FileEntity fileEntity = new FileEntity();
                    fileEntity.setUrl(StringUtil.getFileSrc(str));
                    fileEntity.setName(StringUtil.getFileName(str));
                    fileEntity.setExt(StringUtil.getFileExt(str));
                    fileEntity.setSize(StringUtil.getFileSize(str));
                    // The downloaded flag is passed so the file view can reflect whether a local
                    // copy exists.
                    boolean isDownloadedFile = FileOpenHelper.getInstance().isFileDownloaded(fileEntity.getUrl());
                    tv_note_content.addFileViewAtIndex(tv_note_content.getLastIndex(), fileEntity, isDownloadedFile);
                }
            }

            @Override
            public void onError(Throwable e) {
                hideLoading();
            }

            @Override
            public void onComplete() {
                hideLoading();
            }
        });
    }

    /**
     * 文本内容
     */
    private String getEditData() {
        // Rebuilds the storage format from the editor blocks in order. For example, text "Hi"
        // followed by an image gives <p>Hi</p><img src="path" data-width="w"
        // data-height="h"></img>. An all-empty editor gives "".
        List<RichTextEditor.EditData> editList = et_new_content.getEditDataList();
        StringBuilder content = new StringBuilder();
        for (RichTextEditor.EditData itemData : editList) {
            // Text takes precedence. A block with empty text and no entity adds nothing, so blank
            // paragraphs are not stored.
            if (!TextUtils.isEmpty(itemData.inputStr)) {
                content.append("<p>");
                content.append(itemData.inputStr);
                content.append("</p>");
            } else if (itemData.imgEntity != null) {
                content.append("<img src=\"").append(itemData.imgEntity.getUrl()).append("\" ");
                content.append("data-width=\"").append(itemData.imgEntity.getWidth()).append("\" ");
                content.append("data-height=\"").append(itemData.imgEntity.getHeight()).append("\"></img>");
            } else if (itemData.audioEntity != null) {
                content.append("<audio src=\"").append(itemData.audioEntity.getUrl()).append("\" ");
                content.append("data-duration=\"").append(itemData.audioEntity.getDuration()).append("\" ");
                // The extension is always written as mp3, whatever the entity holds.
                content.append("data-ext=\"").append("mp3").append("\"></audio>");
            } else if (itemData.fileEntity != null) {
                content.append("<div data-src=\"").append(itemData.fileEntity.getUrl()).append("\" ");
                content.append("data-size=\"").append(itemData.fileEntity.getSize()).append("\" ");
                content.append("data-name=\"").append(itemData.fileEntity.getName()).append("\" ");
                content.append("data-ext=\"").append(itemData.fileEntity.getExt()).append("\"></div>");
            }
        }
        return content.toString();
    }

    /**
     * 返回文字字数
     */
    private int getWordsNum() {
        // Counts characters across all text blocks only. Images, audio and files add nothing, so
        // "ab" and "cde" give 5.
        List<RichTextEditor.EditData> editList = et_new_content.getEditDataList();
        StringBuilder content = new StringBuilder();
        for (RichTextEditor.EditData itemData : editList) {
            if (!TextUtils.isEmpty(itemData.inputStr)) {
                content.append(itemData.inputStr);
            }
        }
        return content.toString().length();
    }

    @Override
    public void onBackPressed() {
        // 按下返回键，优先销毁弹窗
        if (recordWindow != null && recordWindow.isShowing()) {
            // The back key first closes whichever popup is open and goes no further.
            recordWindow.dismiss();
            return;
        }
        if (detailWindow != null && detailWindow.isShowing()) {
            detailWindow.dismiss();
            return;
        }

        // Unsaved changes trigger a confirmation, where OK finishes and Cancel only closes the
        // dialog.
        if (isContentChanged()) {
            DialogManger.showPromptDialog(getContext(), getString(R.string.homework_tip_abandon), getString(R.string.ok), new View.OnClickListener() {
                @Instrumented
                @Override
                public void onClick(View v) {
                    NBSActionInstrumentation.onClickEventEnter(v, this);
                    TrackEventHelper.trackOnClick(v);
                    VdsAgent.onClick(this, v);
                    finish();
                    NBSActionInstrumentation.onClickEventExit();
                }
            }, getString(R.string.cancel), new View.OnClickListener() {
                @Instrumented
                @Override
                public void onClick(View v) {
                    NBSActionInstrumentation.onClickEventEnter(v, this);
                    TrackEventHelper.trackOnClick(v);
                    VdsAgent.onClick(this, v);
                    NBSActionInstrumentation.onClickEventExit();
                }
            });
        } else {
            // With no change, the screen closes without asking.
            finish();
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // While either popup is open the activity swallows every touch, so the editor cannot be
        // used behind it. The popup is its own window and still gets its own touches.
        if (recordWindow != null && recordWindow.isShowing()) {
            return false;
        }
        if (detailWindow != null && detailWindow.isShowing()) {
            return false;
        }
        // Touches are dispatched normally only when neither popup is showing.
        return super.dispatchTouchEvent(ev);
    }

    @Override
    protected void onResume() {
        NBSAppInstrumentation.activityResumeBeginIns(this.getClass().getName());
        super.onResume();
        // 录音控件隐藏键盘
        if (mRecordBtn != null) {
            // mRecordBtn is non-null only while the recording popup is open, so coming back to it
            // hides the keyboard after 50 ms.
            et_new_content.postDelayed(new Runnable() {
                @Override
                public void run() {
                    InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                    if (null != imm) {
                        imm.hideSoftInputFromWindow(et_new_content.getLastFocusEdit().getWindowToken(), 0);
                    }
                }
            }, 50);
        }
        NBSAppInstrumentation.activityResumeEndIns();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // The keyboard is hidden whenever the screen loses the foreground.
        AppUtils.hideSoftInput(getContext());
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Keeps the camera target path across recreation, matching the restore in onCreate.
        if (tempFile != null) {
            outState.putString("temp_file_path", tempFile.getAbsolutePath());
        }
    }

    /**
     * Opens the screen without expecting a result, so the bean that handleMessage updates on
     * success is not returned to the caller.
     */
    public static void start(Context context, int pageFlag, int work_id, String accid, String tid, HomeworkDetailResponse.ObjBean.TeamHomeworkBean bean) {
        Intent intent = new Intent(context, PublishHomeworkActivity.class);
        intent.putExtra("accid", accid);
        intent.putExtra("tid", tid);
        intent.putExtra("home_work_id", work_id);
        intent.putExtra("home_work_page_flag", pageFlag);
        intent.putExtra("home_work_detail", bean);
        context.startActivity(intent);
    }

    /**
     * Same extras as start. Here the updated bean set by setResult after a successful submit
     * reaches the caller's onActivityResult.
     */
    public static void startForResult(Activity activity, int pageFlag, int work_id, String accid, String tid, HomeworkDetailResponse.ObjBean.TeamHomeworkBean bean, int requestCode) {
        Intent intent = new Intent(activity, PublishHomeworkActivity.class);
        intent.putExtra("accid", accid);
        intent.putExtra("tid", tid);
        intent.putExtra("home_work_id", work_id);
        intent.putExtra("home_work_page_flag", pageFlag);
        intent.putExtra("home_work_detail", bean);
        activity.startActivityForResult(intent, requestCode);
    }

    @Override
    protected void onStop() {
        NBSApplicationStateMonitor.getInstance().activityStopped(this.getClass().getName());
        super.onStop();
        // Pauses playback whenever the screen stops.
        AudioPlayer.getInstance().pausePlay();
        if (mRecordBtn != null && mRecordBtn.isRecording()) { // 异常处理
            // A recording still running when the screen stops gets a simulated click on the record
            // button.
            mRecordBtn.performClick();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (presenter != null) {
            // Detaching first means late upload or submit results are not delivered to this
            // destroyed view.
            presenter.detachView();
            presenter = null;
        }
        // Removes the local recordings once the screen is gone.
        StorageUtils.deleteFiles(Environment.getExternalStorageDirectory().getAbsolutePath() + AUDIO_DIR, false);
        // Unregisters the editor-side player listeners, while the detail popup removes its own on
        // dismiss.
        AudioPlayer.getInstance().removeIPlayerListener(FLAG_PUBLISH);
    }

    /**
     * Plays or resumes one clip. It needs a network connection, reuses the listener stored under
     * URL plus flag if one exists and otherwise creates one bound to this clip's views. The
     * editor's boolean is passed on as the player's autoPlay argument.
     */
    private void onAudioViewClick(final AudioEntity audioEntity, View view, final String flag, final int position, boolean autoPlay) {
        if (!AppUtils.isNetworkAvailable()) {
            toast(getString(R.string.no_network_later));
            return;
        }

        final SeekBar seekBar = view.findViewById(R.id.sb_audio);
        final ImageView playBtn = view.findViewById(R.id.iv_audio_play);
        final FrameLayout preparingView = view.findViewById(R.id.fl_audio_preparing);

        // 判断有无已绑定的IPlayerListener，没有则新建
        IPlayerListener iPlayerListener = AudioPlayer.getInstance().getIPlayerListener(audioEntity.getUrl() + flag);
        // Reusing a registered listener keeps one listener per clip and flag, however many times
        // it is tapped.
        if (iPlayerListener == null) {
            iPlayerListener = new IPlayerListener() {
                @Override
                public void onProgress(int position) {
                    // Player progress in milliseconds is turned into seek bar seconds, for example
                    // 12500 ms to 12.
                    if (seekBar != null) seekBar.setProgress(position / 1000);
                }

                @Override
                public void onPreparing(String path) {
                    playBtn.setVisibility(View.GONE);
                    preparingView.setVisibility(View.VISIBLE);
                    VdsAgent.onSetViewVisibility(preparingView, View.VISIBLE);
                }

                @Override
                public void onPrepared(String path) {
                    playBtn.setVisibility(View.VISIBLE);
                    preparingView.setVisibility(View.GONE);
                    VdsAgent.onSetViewVisibility(preparingView, View.GONE);
                }

                @Override
                public void onPause(String path) {
                    if (playBtn != null) playBtn.setBackgroundResource(R.drawable.audio_play);
                }

                @Override
                public void onPlay(String path) {
                    if (playBtn != null) playBtn.setBackgroundResource(R.drawable.audio_pause);
                }

                @Override
                public void onStopped(String path) {

                }

                @Override
                public void onError(String path, int what, int extra) {
                    if (playBtn != null) playBtn.setBackgroundResource(R.drawable.audio_play);
                    if (seekBar != null) seekBar.setProgress(0);
                }

                @Override
                public void onComplete(String path) {
                    if (playBtn != null) playBtn.setBackgroundResource(R.drawable.audio_play);
                    if (seekBar != null) seekBar.setProgress(0);
                }
            };
        }
        // The seek position in seconds becomes milliseconds, for example 12 to 12000, so playback
        // resumes where the bar was left.
        AudioPlayer.getInstance().startPlay(audioEntity, iPlayerListener, flag, position * 1000, autoPlay);
    }

    /**
     * Enables or disables the publish area. The disabled state is shown by switching the label to
     * the 50% opacity color.
     */
    private void enableSubmitBtn(boolean enable) {
        if (enable) {
            mToolbarPublish.setEnabled(true);
            TextView tvPublish = mToolbarPublish.findViewById(R.id.tv_publish);
            tvPublish.setTextColor(getResources().getColor(R.color.black1));
        } else {
            mToolbarPublish.setEnabled(false);
            TextView tvPublish = mToolbarPublish.findViewById(R.id.tv_publish);
            tvPublish.setTextColor(getResources().getColor(R.color.black1_opacity_50));
        }
    }

    @Override
    protected int getContentViewLayoutID() {
        // The base activity inflates this layout, which must hold every id looked up in initView.
        return R.layout.activity_publish_homework;
    }

    @Override
    public Context getContext() {
        // Lets the presenter and AppUtils calls use this activity as their Context.
        return this;
    }

    @Override
    protected boolean isBlackFont() {
        return false;
    }

    @Override
    protected boolean isImmersionBar() {
        return false;
    }

    @Override
    public boolean onKeyDown(int i, KeyEvent keyEvent) {
        // Reports key presses to the instrumentation before normal handling.
        NBSActionInstrumentation.onKeyDownAction(i,this.getClass().getName());
        return super.onKeyDown(i, keyEvent);
    }

    @Override
    protected void onRestart() {
        NBSAppInstrumentation.activityRestartBeginIns(this.getClass().getName());
        super.onRestart();
        NBSAppInstrumentation.activityRestartEndIns();
    }

    @Override
    protected void onStart() {
        NBSApplicationStateMonitor.getInstance().activityStarted(this.getClass().getName());
        super.onStart();
        NBSAppInstrumentation.activityStartEndIns();
    }
}
