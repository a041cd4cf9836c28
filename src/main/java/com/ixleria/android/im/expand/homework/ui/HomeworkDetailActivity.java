/*
 * Shows one homework item in one of two modes: a teacher's assignment, or the user's own
 * submission. The model either comes from the launching intent (own work opened with a model) or
 * from a presenter request whose reply arrives in handleMessage. In both cases updateUI picks the
 * toolbar, bottom button and body from isMyWork and the homework status. renderTextDataSync then
 * splits the tagged content off the main thread and adds image, audio, text or file views to the
 * RichTextView in order. Once rendering finishes, a commented submission shows the teacher's
 * written comment either floating or appended, and can expose a voice comment played through
 * AudioPlayerHelper. Inline audio pieces play through the shared AudioPlayer singleton, with
 * listeners grouped by flag.
 */
package com.ixleria.android.im.expand.homework.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.text.method.ScrollingMovementMethod;
import android.view.KeyEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.growingio.android.sdk.autoburry.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.ixleria.android.BaseActivity;
import com.ixleria.android.BaseApplication;
import com.ixleria.android.R;
import com.ixleria.android.event.Message2;
import com.ixleria.android.event.MvpView;
import com.ixleria.android.im.expand.AbsExpandPresenter;
import com.ixleria.android.im.expand.ExpandPresenterImpl;
import com.ixleria.android.im.expand.homework.FileOpenHelper;
import com.ixleria.android.im.expand.homework.audio.AudioPlayer;
import com.ixleria.android.im.expand.homework.audio.AudioPlayerHelper;
import com.ixleria.android.im.expand.homework.audio.IPlayerListener;
import com.ixleria.android.im.expand.homework.audio.OnAudioListener;
import com.ixleria.android.im.expand.homework.model.HomeworkDetailResponse;
import com.ixleria.android.im.uikit.api.NimUIKit;
import com.ixleria.android.im.uikit.common.util.string.StringUtil;
import com.ixleria.android.utils.AppUtils;
import com.ixleria.android.utils.DateUtils;
import com.ixleria.android.view.AudioProgressBar;
import com.ixleria.android.view.RoundImageView;
import com.ixleria.xrichtext.AudioEntity;
import com.ixleria.xrichtext.FileEntity;
import com.ixleria.xrichtext.RichTextView;
import com.netease.nimlib.sdk.team.model.Team;
import com.networkbench.agent.impl.background.NBSApplicationStateMonitor;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSAppInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSTraceEngine;
import com.networkbench.agent.impl.instrumentation.NBSTraceUnit;
import com.tencent.mars.xlog.TrackEventHelper;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Action;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

/**
 * Implements MvpView so the presenter can push results into handleMessage and toast. Implements
 * OnAudioProgressListener so the voice-comment progress bar can drive mAudioPlayerHelper.
 */
@NBSInstrumented
public class HomeworkDetailActivity extends BaseActivity implements MvpView, AudioProgressBar.OnAudioProgressListener {

    public NBSTraceUnit _nbs_trace;
    private static final String TAG = "@@@ DetailActivity";
    /**
     * Extra key for the serialized model, written by onBottomBtnClick and read by initIntent. The
     * other extras ("accid", "tid", "home_work_id") are literal strings and must match between the
     * start helpers and initIntent.
     */
    private static final String INTENT_KEY_HOMEWORK_DETAIL = "homework_detail";
    private static final String INTENT_KEY_IS_MY_WORK = "is_my_work";
    /**
     * onActivityResult only reacts to these two request codes, and only when the result is
     * RESULT_OK.
     */
    public static final int REQUEST_CODE_TO_PUBLISH = 0x7;
    public static final int REQUEST_CODE_CHECK_SELF = 0x8;

    /**
     * Listener group flags passed to AudioPlayer.startPlay; onDestroy removes both groups from the
     * singleton.
     */
    private static final String FLAG_DETAIL_SELF = "_flag_detail_self";
    private static final String FLAG_DETAIL_TEACHER = "_flag_detail_teacher";

    /**
     * Values compared with getHomeworkStatus(). In own mode, 5 hides the modify button. In teacher
     * mode, 6 swaps in the empty view, 1 to 3 label the bottom button "do", 4 "check mine" and 5
     * "check comment".
     */
    public static final int STATUS_UNREAD = 1;
    public static final int STATUS_UNFINISHED = 2;
    public static final int STATUS_READ = 3;
    public static final int STATUS_FINISHED = 4;
    public static final int STATUS_COMMENTED = 5;
    public static final int STATUS_DELETED = 6;

    private TextView mEmptyView;
    private RelativeLayout mContainerView;
    private FrameLayout mToolbarCancel;
    private FrameLayout mToolbarModify;
    private TextView mToolbarTitle;
    private TextView mWorkTitle;
    private TextView mWorkTimeDesc;
    private TextView mBottomBtn;
    private RichTextView mRichTextView;
    private TextView unfold;
    /**
     * Created only on the request path of initData. It stays null when the model comes from the
     * intent, which is why onDestroy checks it.
     */
    private AbsExpandPresenter presenter;
    /**
     * Built only in initAudioComment, when the voice evaluation holds an audio tag with a src;
     * onPause and onDestroy check it for null.
     */
    private AudioPlayerHelper mAudioPlayerHelper;

    /**
     * Replaced by the intent in initIntent, by message 60016, or by a result in onActivityResult.
     * updateUI and the render completion read it without a null check, so it must be set before
     * they run.
     */
    private HomeworkDetailResponse.ObjBean.TeamHomeworkBean mWorkModel;
    /**
     * True selects the own-submission view, which renders getSubmitContent instead of
     * getHomeworkContent and may show the teacher comment.
     */
    private boolean isMyWork;
    private String accid;
    private String tid;
    /**
     * Stays 0 when the intent has no "home_work_id", because initIntent uses the current field
     * value as the default.
     */
    private int homeworkID;
    /**
     * Two versions of the teacher-comment panel. The render completion shows one of them, and
     * tapping unfold switches from the floating one to the appended one.
     */
    private View commentFloat;
    private View commentAppend;
    private TextView commentScoreFloat;
    private TextView commentScoreAppend;
    private TextView commentTimeFloat;
    private TextView commentTimeAppend;
    private TextView commentContentFloat;
    private TextView commentContentAppend;

    private ImageView mIvAudioCtrl;
    private RoundImageView mIvTeacherHead;
    private FrameLayout mLoadingLayout;
    private AudioProgressBar mAudioProgressBar;
    private TextView mTvAudioDuration;
    private RelativeLayout mRlAudioCommentLayout;
    private RelativeLayout mLlAudioLayout;
    private View dividerView;

    /**
     * Receives voice-comment player events and mirrors them on the loading layer, play/pause icon
     * and progress bar. Replaced on each initAudioComment call.
     */
    OnAudioListener mOnAudioListener;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        // Tracing starts before super.onCreate and ends after all init steps, so the whole setup
        // is timed.
        NBSTraceEngine.startTracing(this.getClass().getName());
        super.onCreate(savedInstanceState);
        // initIntent fills the fields that initData and isShowModify read. initView must run
        // before initData, because updateUI writes to the views on the intent path.
        initIntent();
        initView();
        initEvent();
        initData();
        // Only an own submission opened with a model checks team membership. This runs after
        // updateUI, so it can override the visibility updateUI gave the modify button.
        if (mWorkModel != null && isMyWork) {
            isShowModify();
        }
        NBSAppInstrumentation.activityCreateEndIns();
    }

    private void initData() {
        // The supplied model is shown directly with no request; the presenter stays null.
        if (isMyWork && mWorkModel != null) {
            updateUI();
        } else {
            // Attach before requesting so the reply (60016 or 60017) reaches handleMessage.
            presenter = new ExpandPresenterImpl();
            presenter.attachView(this);
            presenter.getHomeworkDetail(accid, tid, homeworkID);
        }
    }

    private void isShowModify() {
        // If the team is cached and the user is a member, the button keeps the visibility updateUI
        // set. Otherwise the team is fetched, and the button is hidden when the fetch fails,
        // returns no team, or shows the user is not a member.
        Team team = NimUIKit.getTeamProvider().getTeamById(tid);
        if (team == null || !team.isMyTeam()) {
            NimUIKit.getTeamProvider().fetchTeamById(tid, (success, team1, code) -> {
                if (!success || team1 == null || !team1.isMyTeam()) {
                    mToolbarModify.setVisibility(View.GONE);
                    VdsAgent.onSetViewVisibility(mToolbarModify, View.GONE);
                }
            });
        }
    }

    private void initIntent() {
        Intent intent = getIntent();
        if (intent != null) {
            accid = intent.getStringExtra("accid");
            tid = intent.getStringExtra("tid");
            homeworkID = intent.getIntExtra("home_work_id", homeworkID);
            isMyWork = intent.getBooleanExtra(INTENT_KEY_IS_MY_WORK, false);
            // Present only when launched by onBottomBtnClick. The static start helpers pass no
            // model and no own-work flag, so they always take the request path in initData.
            mWorkModel = (HomeworkDetailResponse.ObjBean.TeamHomeworkBean) intent.getSerializableExtra(INTENT_KEY_HOMEWORK_DETAIL);
        }
    }

    private void initView() {
        dividerView = findViewById(R.id.v_title_divider);
        mEmptyView = findViewById(R.id.tvEmptyTip);
        mContainerView = findViewById(R.id.rl_content);
        mToolbarTitle = findViewById(R.id.toolbar_title);
        mToolbarCancel = findViewById(R.id.toolbar_cancel);
        mToolbarModify = findViewById(R.id.toolbar_modify);
        mWorkTitle = findViewById(com.bririzo.koobjylive.R.id.tv_title);
        mWorkTimeDesc = findViewById(R.id.tv_submit_time);
        mBottomBtn = findViewById(R.id.tv_bottom_btn);
        mRichTextView = findViewById(R.id.tv_note_content);
        // The cancel and unfold taps, like the modify, bottom-button and audio-comment taps, go to
        // the id switch in onClick.
        mToolbarCancel.setOnClickListener(this);

        commentFloat = findViewById(R.id.comment_float);
        commentAppend = findViewById(R.id.comment_btm_append);
        unfold = findViewById(R.id.tv_unfold);
        unfold.setOnClickListener(this);
        commentScoreFloat = findViewById(R.id.tv_comment_score);
        commentScoreAppend = findViewById(R.id.tv_comment_score_append);
        commentTimeFloat = findViewById(R.id.tv_comment_time);
        commentTimeAppend = findViewById(R.id.tv_comment_time_append);
        commentContentFloat = findViewById(R.id.tv_comment_content);
        commentContentAppend = findViewById(R.id.tv_comment_content_append);

        initAudioLayout();
    }

    private void initAudioLayout() {
        mRlAudioCommentLayout = findViewById(R.id.audio_comment_layout);
        mLlAudioLayout = findViewById(R.id.ll_audio_comment);
        mIvTeacherHead = findViewById(R.id.iv_teacher_head_image);
        mLoadingLayout = findViewById(R.id.fl_audio_preparing);
        mIvAudioCtrl = findViewById(R.id.iv_audio_control);
        mAudioProgressBar = findViewById(R.id.audio_progressbar);
        mTvAudioDuration = findViewById(R.id.tv_audio_duration);
        // Drags and taps on the voice-comment bar come back through onProgress and onPausePlayer.
        mAudioProgressBar.setOnAudioProgress(this);
        mLlAudioLayout.setOnClickListener(this);
        // Starts on the play icon; the player listeners swap it to pause while playing.
        mIvAudioCtrl.setBackgroundResource(R.drawable.audio_play_white);
    }

    private void initEvent() {
        mRichTextView.setOnRtFileClickListener(new RichTextView.OnRtFileClickListener() {
            @Override
            public void onRtFileClick(FileEntity fileEntity, View viewroot) {
                // File taps are delegated with the team id.
                FileOpenHelper.getInstance().onFileClick(fileEntity, tid);
            }
        });

        mRichTextView.setOnRtImageClickListener(new RichTextView.OnRtImageClickListener() {
            @Override
            public void onRtImageClick(String filepath) {
                // Opens a gallery of every image in the rich text, starting at the tapped one's
                // position in getImagePaths.
                AppUtils.showImages(getContext(), mRichTextView.getImagePaths(),
                        mRichTextView.getImagePaths().indexOf(filepath));
            }
        });

        mRichTextView.setOnRtAudioActionListener(new RichTextView.OnRtAudioActionListener() {
            @Override
            public void onRtAudioClick(AudioEntity audioEntity, View viewroot, boolean isMultiAudio) {
                // The seek bar holds whole seconds: the listener's onProgress stores position /
                // 1000, and onAudioViewClick passes progress * 1000 back. A bar at 12 resumes at
                // 12000.
                SeekBar sbProgress = viewroot.findViewById(R.id.sb_audio);
                // The flag puts the listener in the self or teacher group so onDestroy can remove
                // it.
                if (isMyWork)
                    onAudioViewClick(audioEntity, viewroot, FLAG_DETAIL_SELF,
                            sbProgress.getProgress(), isMultiAudio);
                else onAudioViewClick(audioEntity, viewroot, FLAG_DETAIL_TEACHER,
                        sbProgress.getProgress(), isMultiAudio);
            }
        });
    }

    @Override
    public void toast(String s) {
        BaseApplication.toast(s);
    }

    @Override
    public void handleMessage(Message2 message) {
        // 60016 carries the fetched model and triggers a full render. 60017 reports the failure
        // and closes the screen. Other codes are ignored.
        switch (message.what) {
            case 60016:
                mWorkModel = (HomeworkDetailResponse.ObjBean.TeamHomeworkBean) message.obj;
                updateUI();
                break;
            case 60017:
                toast("获取详情失败");
                finish();
                break;
        }
    }

    /**
     * Can run more than once, from initData, handleMessage or onActivityResult. The branch follows
     * isMyWork, and each branch except the deleted case ends by re-rendering the body.
     */
    private void updateUI() {
        mWorkTitle.setText(mWorkModel.getHomeworkTitle());
        if (isMyWork) {
            mToolbarTitle.setText(getString(R.string.homework_mine));
            // A submission that has already been commented on can no longer be modified.
            if (mWorkModel.getHomeworkStatus() == STATUS_COMMENTED) {
                mToolbarModify.setVisibility(View.GONE);
                VdsAgent.onSetViewVisibility(mToolbarModify, View.GONE);
            } else {
                mToolbarModify.setVisibility(View.VISIBLE);
                VdsAgent.onSetViewVisibility(mToolbarModify, View.VISIBLE);
                // The click listener is attached only when the button is visible; onClick then
                // routes it to onModifyBtnClick.
                mToolbarModify.setOnClickListener(this);
            }
            mWorkTimeDesc.setText(getString(R.string.homework_detail_submit_desc, mWorkModel.getSubmitTime()));
            renderTextDataSync(mWorkModel.getSubmitContent(), mRichTextView);
        } else {
            mToolbarTitle.setText(getString(R.string.homework_detail));
            dividerView.setVisibility(View.GONE);
            VdsAgent.onSetViewVisibility(dividerView, View.GONE);
            // A deleted homework hides the content area and shows the empty tip, with no body
            // render and no bottom button.
            if (mWorkModel.getHomeworkStatus() == STATUS_DELETED) {
                mContainerView.setVisibility(View.GONE);
                VdsAgent.onSetViewVisibility(mContainerView, View.GONE);
                mEmptyView.setVisibility(View.VISIBLE);
                VdsAgent.onSetViewVisibility(mEmptyView, View.VISIBLE);
            } else {
                mWorkTimeDesc.setText(getString(R.string.homework_detail_time_desc,
                        mWorkModel.getUpdateTime(),
                        mWorkModel.getCreateUser()));
                // If no submission is needed, the bottom button is left as it was, with no
                // listener attached here.
                if (mWorkModel.isNeedSubmit()) {
                    mBottomBtn.setVisibility(View.VISIBLE);
                    VdsAgent.onSetViewVisibility(mBottomBtn, View.VISIBLE);
                    mBottomBtn.setOnClickListener(this);
                    // The label follows the same status groups that onBottomBtnClick uses for
                    // navigation. Unlisted values keep the previous text.
                    switch (mWorkModel.getHomeworkStatus()) {
                        case STATUS_UNREAD:
                        case STATUS_UNFINISHED:
                        case STATUS_READ:
                            mBottomBtn.setText(getString(R.string.homework_do));
                            break;
                        case STATUS_FINISHED:
                            mBottomBtn.setText(getString(R.string.homework_check_mine));
                            break;
                        case STATUS_COMMENTED:
                            mBottomBtn.setText(getString(R.string.homework_check_comment));
                            break;
                    }
                }
                //渲染作业详情
                renderTextDataSync(mWorkModel.getHomeworkContent(), mRichTextView);
            }
        }
    }


    /**
     * Nothing is shown when the voice evaluation is empty. Without an audio tag and src, only the
     * teacher's head image is loaded. expandLayout calls this on every expand, and each call
     * builds a new listener and helper that replace the fields.
     */
    private void initAudioComment() {
        if (TextUtils.isEmpty(mWorkModel.getVoiceEvaluation()) ||
                "".equals(mWorkModel.getVoiceEvaluation())) return;
        if (mWorkModel.getVoiceEvaluation().contains("<audio") && mWorkModel.getVoiceEvaluation().contains("src=")) {
            mRlAudioCommentLayout.setVisibility(View.VISIBLE);
            VdsAgent.onSetViewVisibility(mRlAudioCommentLayout, View.VISIBLE);
            final String audioUrl = StringUtil.getAudioSrc(mWorkModel.getVoiceEvaluation());
            // The duration sets the label and is the denominator for progress fractions in
            // onProgressPos.
            final long duration = StringUtil.getAudioDuration(mWorkModel.getVoiceEvaluation());
            mTvAudioDuration.setText(DateUtils.formatDuration(duration));

            mOnAudioListener = new OnAudioListener() {
                @Override
                public void onPreparing() {
                    super.onPreparing();
                    mLoadingLayout.setVisibility(View.VISIBLE);
                    VdsAgent.onSetViewVisibility(mLoadingLayout, View.VISIBLE);
                    mIvAudioCtrl.setVisibility(View.GONE);
                }

                @Override
                public void onPrepared() {
                    super.onPrepared();
                    mLoadingLayout.setVisibility(View.GONE);
                    VdsAgent.onSetViewVisibility(mLoadingLayout, View.GONE);
                    mIvAudioCtrl.setVisibility(View.VISIBLE);
                }

                @Override
                public void onProgressPos(int posTime) {
                    super.onProgressPos(posTime);
                    // Progress is posTime as a fraction of duration: for example 15 of 60 gives
                    // 0.25 on the bar.
                    if(mAudioProgressBar!=null)
                        mAudioProgressBar.setProgress(posTime * 1.0f / duration * 1.0f);
                }

                @Override
                public void onPause() {
                    super.onPause();
                    if(mIvAudioCtrl!=null)
                        mIvAudioCtrl.setBackgroundResource(R.drawable.audio_play_white);
                }

                @Override
                public void onPlay() {
                    super.onPlay();
                    if(mIvAudioCtrl!=null)
                        mIvAudioCtrl.setBackgroundResource(R.drawable.audio_pause_white);
                }

                @Override
                public void onError() {
                    super.onError();
                    if(mIvAudioCtrl!=null)
                        mIvAudioCtrl.setBackgroundResource(R.drawable.audio_play_white);
                    // An error or completion resets the bar to the start and restores the play
                    // icon.
                    if(mAudioProgressBar!=null)
                        mAudioProgressBar.setProgress(0);
                }

                @Override
                public void onComplete() {
                    super.onComplete();
                    if(mIvAudioCtrl!=null)
                        mIvAudioCtrl.setBackgroundResource(R.drawable.audio_play_white);
                    if(mAudioProgressBar!=null)
                        mAudioProgressBar.setProgress(0);
                }
            };

            // The helper gets the audio URL, this class's simple name, the duration cast to int,
            // and the listener above.
            mAudioPlayerHelper = new AudioPlayerHelper(audioUrl, this.getClass().getSimpleName(), (int) duration, mOnAudioListener);
        }
        // The default head drawable is used both while loading and on load failure.
        Glide.with(this)
                .load(mWorkModel.getHeadImg())
                .placeholder(R.drawable.home_work_teacher_default_head)
                .error(R.drawable.home_work_teacher_default_head)
                .centerCrop()
                .into(mIvTeacherHead);
    }

    @Override
    @Instrumented
    public void onClick(View v) {
        // Instrumentation hooks wrap the handling; the exit hook runs after the switch for every
        // id.
        NBSActionInstrumentation.onClickEventEnter(v, this);
        TrackEventHelper.trackOnClick(v);
        VdsAgent.onClick(this, v);
        switch (v.getId()) {
            case R.id.ll_audio_comment:
                // A tap on the voice comment box starts playback through the helper built in
                // initAudioComment.
                mAudioPlayerHelper.play();
                break;

            case R.id.toolbar_cancel:
                onBackPressed();
                break;

            case R.id.toolbar_modify:
                onModifyBtnClick();
                break;

            case R.id.tv_bottom_btn:
                onBottomBtnClick();
                break;

            // Switches from the floating comment to the appended one, then expands the body to
            // full height (which re-runs initAudioComment).
            case R.id.tv_unfold://已点评且需要完成作业的老师评语下面的文字按钮

                commentFloat.setVisibility(View.GONE);
                VdsAgent.onSetViewVisibility(commentFloat, View.GONE);
                commentAppend.setVisibility(View.VISIBLE);
                VdsAgent.onSetViewVisibility(commentAppend, View.VISIBLE);

                expandLayout(true);
                break;
        }
        NBSActionInstrumentation.onClickEventExit();
    }

    /**
     * @param type true:全屏展开  false:底部展开
     */
    private void expandLayout(boolean type) {
        // The cast requires the rich text's parent to be a LinearLayout. true gives full height,
        // false gives a fixed 70 dp strip.
        LinearLayout.LayoutParams reqParams = (LinearLayout.LayoutParams) mRichTextView.getLayoutParams();
        reqParams.width = LinearLayout.LayoutParams.MATCH_PARENT;
        reqParams.height = type ?
                LinearLayout.LayoutParams.MATCH_PARENT :
                AppUtils.dpToPx(70);
        mRichTextView.setLayoutParams(reqParams);

        //已点状态 暴露语音点评
        initAudioComment();
    }

    private void onModifyBtnClick() {
        // Mode 1 opens the publish screen for editing an existing submission; onBottomBtnClick
        // passes 0. Both return under REQUEST_CODE_TO_PUBLISH.
        PublishHomeworkActivity.startForResult((Activity) getContext(),
                1, homeworkID, accid, tid, mWorkModel, REQUEST_CODE_TO_PUBLISH);
    }

    private void onBottomBtnClick() {
        // Statuses 1 to 3 open the publish screen. Statuses 4 and 5 open another instance of this
        // activity in own-work mode with the current model, so that instance skips the request.
        // Other statuses do nothing.
        switch (mWorkModel.getHomeworkStatus()) {
            case STATUS_UNREAD:
            case STATUS_UNFINISHED:
            case STATUS_READ:
                PublishHomeworkActivity.startForResult((Activity) getContext(),
                        0, homeworkID, accid, tid, mWorkModel, REQUEST_CODE_TO_PUBLISH);
                break;
            case STATUS_FINISHED:
            case STATUS_COMMENTED:
                Intent intent = new Intent(getContext(), HomeworkDetailActivity.class);
                intent.putExtra("accid", accid);
                intent.putExtra("tid", tid);
                intent.putExtra("home_work_id", homeworkID);
                intent.putExtra(INTENT_KEY_HOMEWORK_DETAIL, mWorkModel);
                intent.putExtra(INTENT_KEY_IS_MY_WORK, true);
                startActivityForResult(intent, REQUEST_CODE_CHECK_SELF);
                break;
        }
    }

    @Override
    public void onBackPressed() {
        // Returns the current status and model under "home_work_detail", the key onActivityResult
        // reads in the opening instance. Without a model, only the default back handling runs.
        if (mWorkModel != null) {
            Intent intent = new Intent();
            intent.putExtra("home_work_status", mWorkModel.getHomeworkStatus());
            intent.putExtra("home_work_detail", mWorkModel);
            setResult(RESULT_OK, intent);
            finish();
        }
        super.onBackPressed();
    }

    @Override
    protected void onResume() {
        NBSAppInstrumentation.activityResumeBeginIns(this.getClass().getName());
        super.onResume();
        // After 500 ms, marks every file view whose file is now downloaded, so a file fetched
        // while the screen was in the background shows as downloaded on return.
        mRichTextView.postDelayed(new Runnable() {
            @Override
            public void run() {
                for (String filepath : mRichTextView.getFilePaths()) {
                    if (FileOpenHelper.getInstance().isFileDownloaded(filepath)) {
                        mRichTextView.setFileDownloaded(filepath);
                    }
                }
            }
        }, 500);
        NBSAppInstrumentation.activityResumeEndIns();
    }

    /**
     * Works asynchronously. StringUtil.cutStringByTag splits the content on an IO thread, and each
     * piece is added on the main thread at getLastIndex, keeping the source order. The loading
     * indicator stays up until error or completion.
     */
    private void renderTextDataSync(final String wholeddata, final RichTextView richTextView) {
        // Empty content leaves any existing views in place; otherwise the old views are cleared
        // before re-rendering.
        if (!TextUtils.isEmpty(wholeddata)) {
            richTextView.clearAllLayout();
        }
        showLoading();
        // The subscription is passed to addSubscrebe, which holds it for the base activity.
        addSubscrebe(Observable.create(new ObservableOnSubscribe<String>() {
            @Override
            public void subscribe(ObservableEmitter<String> emitter) throws Exception {
                for (String text : StringUtil.cutStringByTag(wholeddata)) {
                    emitter.onNext(text);
                }
                emitter.onComplete();
            }
        }).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<String>() {
                    @Override
                    public void accept(String s) throws Exception {
                        // Checked in order: an img tag with a src, then an audio tag with a src,
                        // then a <p>, then a div with data-src. A piece matching none of these is
                        // dropped.
                        if (s.contains("<img") && s.contains("src=")) {
                            String imgSrc = StringUtil.getImgSrc(s);
                            richTextView.addImageViewAtIndex(richTextView.getLastIndex(), imgSrc);
                        } else if (s.contains("<audio") && s.contains("src=")) {
                            String audioSrc = StringUtil.getAudioSrc(s);
                            long duration = StringUtil.getAudioDuration(s);
                            AudioEntity audioEntity = new AudioEntity(audioSrc, duration);
                            // The audio extension goes onto the entity before the view is added.
                            audioEntity.setExt(StringUtil.getAudioExt(s));
                            richTextView.addAudioViewAtIndex(richTextView.getLastIndex(), audioEntity);
                        } else if (s.contains("<p>")) {
                            String txtSource = StringUtil.getTxtSrc(s);
                            richTextView.addTextViewAtIndex(richTextView.getLastIndex(), txtSource);
                        } else if (s.contains("<div") && s.contains("data-src=")) {
                            FileEntity fileEntity = new FileEntity();
                            String fileSrc = StringUtil.getFileSrc(s);
                            fileEntity.setUrl(fileSrc);
                            fileEntity.setName(StringUtil.getFileName(s));
                            fileEntity.setExt(StringUtil.getFileExt(s));
                            fileEntity.setSize(StringUtil.getFileSize(s));
                            // The download state is checked at render time; onResume refreshes it
                            // later.
                            boolean isFileDownloaded = FileOpenHelper.getInstance().isFileDownloaded(fileEntity.getUrl());
                            richTextView.addFileViewAtIndex(richTextView.getLastIndex(), fileEntity, isFileDownloaded);
                        }
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        // On error, only the loading indicator is hidden. Pieces added before the
                        // failure stay, and the comment layout is not run.
                        hideLoading();
                    }
                }, new Action() {
                    @Override
                    public void run() throws Exception {
                        // Posted with a 100 ms delay so the first child has been laid out;
                        // getHeight returns 0 before layout.
                        mRichTextView.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                // Only an own submission in the commented state gets the
                                // teacher-comment panel.
                                if (isMyWork && mWorkModel.getHomeworkStatus() == STATUS_COMMENTED) {
                                    // A first child taller than 190 dp shrinks the body to the 70
                                    // dp strip with the floating comment. A shorter one keeps full
                                    // height with the appended comment. Both calls run
                                    // initAudioComment.
                                    if (mRichTextView.getChildAt(0).getHeight() > AppUtils.dpToPx(190)) {
                                        //底部文字展示评语
                                        expandLayout(false);

                                        commentFloat.setVisibility(View.VISIBLE);
                                        VdsAgent.onSetViewVisibility(commentFloat, View.VISIBLE);
                                    } else {
                                        //直接内嵌到底部展示
                                        expandLayout(true);

                                        commentAppend.setVisibility(View.VISIBLE);
                                        VdsAgent.onSetViewVisibility(commentAppend, View.VISIBLE);
                                    }
                                    //设置老师点评内容
                                    //设置评分
                                    if (mWorkModel.getCommentScore() > 0) {
                                        commentScoreFloat.setVisibility(View.VISIBLE);
                                        VdsAgent.onSetViewVisibility(commentScoreFloat, View.VISIBLE);
                                        commentScoreAppend.setVisibility(View.VISIBLE);
                                        VdsAgent.onSetViewVisibility(commentScoreAppend, View.VISIBLE);
                                        commentScoreFloat.setText(getString(R.string.homework_comment_score, mWorkModel.getCommentScore()));
                                        commentScoreAppend.setText(getString(R.string.homework_comment_score, mWorkModel.getCommentScore()));
                                    }
                                    //设置点评内容
                                    if (!TextUtils.isEmpty(mWorkModel.getCommentContent()) && !"".equals(mWorkModel.getCommentContent())) {
                                        commentContentFloat.setVisibility(View.VISIBLE);
                                        VdsAgent.onSetViewVisibility(commentContentFloat, View.VISIBLE);
                                        commentContentAppend.setVisibility(View.VISIBLE);
                                        VdsAgent.onSetViewVisibility(commentContentAppend, View.VISIBLE);
                                    } else {
                                        commentContentFloat.setVisibility(View.GONE);
                                        VdsAgent.onSetViewVisibility(commentContentFloat, View.GONE);
                                        commentContentAppend.setVisibility(View.GONE);
                                        VdsAgent.onSetViewVisibility(commentContentAppend, View.GONE);
                                    }

                                    commentTimeFloat.setText(mWorkModel.getCommentTime());
                                    commentTimeAppend.setText(mWorkModel.getCommentTime());
                                    commentContentFloat.setText(mWorkModel.getCommentContent());
                                    // Lets the floating comment text scroll within its own bounds.
                                    commentContentFloat.setMovementMethod(ScrollingMovementMethod.getInstance());
                                    commentContentAppend.setText(mWorkModel.getCommentContent());
                                }
                            }
                        }, 100);
                        hideLoading();
                    }
                }));
    }

    @Override
    protected int getContentViewLayoutID() {
        return R.layout.activity_homework_detail;
    }

    @Override
    public Context getContext() {
        return this;
    }

    /**
     * Passes no model and no own-work flag, so the opened screen fetches the detail in teacher
     * mode.
     */
    public static void start(Context context, String accid, String tid, int home_work_id) {
        Intent intent = new Intent(context, HomeworkDetailActivity.class);
        intent.putExtra("accid", accid);
        intent.putExtra("tid", tid);
        intent.putExtra("home_work_id", home_work_id);
        context.startActivity(intent);
    }

    /**
     * Like start, but the caller gets this screen's back-press result (status and model) through
     * onActivityResult.
     */
    public static void startForResult(Activity activity, String accid, String tid, int home_work_id, int requestCode) {
        Intent intent = new Intent(activity, HomeworkDetailActivity.class);
        intent.putExtra("accid", accid);
        intent.putExtra("tid", tid);
        intent.putExtra("home_work_id", home_work_id);
        activity.startActivityForResult(intent, requestCode);
    }

    public static void startForResult(Fragment fragment, String accid, String tid, int home_work_id, int position, int requestCode) {
        Intent intent = new Intent(fragment.getActivity(), HomeworkDetailActivity.class);
        intent.putExtra("accid", accid);
        intent.putExtra("tid", tid);
        intent.putExtra("position", position);
        intent.putExtra("home_work_id", home_work_id);
        fragment.startActivityForResult(intent, requestCode);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Pauses the voice comment when the screen leaves the foreground. Inline audio keeps
        // playing until onDestroy.
        if(mAudioPlayerHelper != null)
            mAudioPlayerHelper.pausePlay();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (presenter != null) {
            presenter.detachView();
            presenter = null;
        }
        // Pauses the shared player and drops both listener groups so the singleton does not call
        // back into this screen's views after it is destroyed.
        AudioPlayer.getInstance().pausePlay();
        AudioPlayer.getInstance().removeIPlayerListener(FLAG_DETAIL_SELF);
        AudioPlayer.getInstance().removeIPlayerListener(FLAG_DETAIL_TEACHER);
        if(mAudioPlayerHelper != null)
            mAudioPlayerHelper.stopPlay();
    }
     private void onAudioViewClick(final AudioEntity audioEntity, final View audioView,
                                  String flag, int progress, boolean isMultiAudio) {
        // Without a network, the user gets a toast and nothing starts.
        if (!AppUtils.isNetworkAvailable()) {
            toast(getString(R.string.no_network_later));
            return;
        }
        final SeekBar seekBar = audioView.findViewById(R.id.sb_audio);
        final ImageView mIvAudioCtrl = audioView.findViewById(R.id.iv_audio_play);
        final FrameLayout mLoadingLayout = audioView.findViewById(R.id.fl_audio_preparing);
        // Reuses a listener already registered for this URL. Otherwise it builds one bound to this
        // audio view's seek bar, icon and loading layer.
        IPlayerListener listener = AudioPlayer.getInstance().getIPlayerListener(audioEntity.getUrl());
        if (listener == null) {
            listener = new IPlayerListener() {
                @Override
                public void onProgress(int position) {
                    if (seekBar != null) {
                        // Converts the player position to whole seconds for the seek bar, for
                        // example 45300 becomes 45.
                        seekBar.setProgress(position / 1000);
                    }
                }

                @Override
                public void onPreparing(String url) {
                    mIvAudioCtrl.setVisibility(View.GONE);
                    mLoadingLayout.setVisibility(View.VISIBLE);
                    VdsAgent.onSetViewVisibility(mLoadingLayout, View.VISIBLE);
                }

                @Override
                public void onPrepared(String url) {
                    mIvAudioCtrl.setVisibility(View.VISIBLE);
                    mLoadingLayout.setVisibility(View.GONE);
                    VdsAgent.onSetViewVisibility(mLoadingLayout, View.GONE);
                }

                @Override
                public void onPause(String url) {
                    if (mIvAudioCtrl != null) {
                        mIvAudioCtrl.setBackgroundResource(R.drawable.audio_play);
                    }
                }

                @Override
                public void onStopped(String url) {
                }

                @Override
                public void onPlay(String url) {
                    if (mIvAudioCtrl != null) {
                        mIvAudioCtrl.setBackgroundResource(R.drawable.audio_pause);
                    }
                }

                @Override
                public void onError(String url, int what, int extra) {
                    if (mIvAudioCtrl != null) {
                        mIvAudioCtrl.setBackgroundResource(R.drawable.audio_play);
                    }
                    if (seekBar != null) {
                        seekBar.setProgress(0);
                    }
                }

                @Override
                public void onComplete(String url) {
                    if (mIvAudioCtrl != null) {
                        mIvAudioCtrl.setBackgroundResource(R.drawable.audio_play);
                    }
                    if (seekBar != null) {
                        seekBar.setProgress(0);
                    }
                }
            };
        }
        // The seek bar seconds go back to the player multiplied by 1000, together with the flag
        // group and the multi-audio hint.
        AudioPlayer.getInstance().startPlay(audioEntity, listener, flag, progress * 1000, isMultiAudio);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Requires RESULT_OK and one of this screen's request codes. The returned intent must
        // carry "home_work_detail", as this activity's onBackPressed provides, and the model is
        // replaced before re-rendering.
        if (resultCode != RESULT_OK || (requestCode != REQUEST_CODE_TO_PUBLISH &&
                requestCode != REQUEST_CODE_CHECK_SELF)) return;
        mWorkModel = (HomeworkDetailResponse.ObjBean.TeamHomeworkBean) data.getSerializableExtra("home_work_detail");
        updateUI();
    }

    @Override
    public void onProgress(float progress, boolean isSeekProgress) {
        if (isSeekProgress) {
            mAudioPlayerHelper.playByPercent((int) (progress * 100));
        } else {
            mAudioPlayerHelper.play();
        }
    }

    @Override
    public void onPausePlayer() {
        // Called by the progress bar when the user pauses the voice comment.
        mAudioPlayerHelper.pausePlay();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Key, restart, start and stop callbacks only add tracing hooks around the default
        // behaviour.
        NBSActionInstrumentation.onKeyDownAction(keyCode,this.getClass().getName());
        return super.onKeyDown(keyCode, event);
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

	@Override
	protected void onStop() {
		NBSApplicationStateMonitor.getInstance().activityStopped(this.getClass().getName());
        super.onStop();
    }
}
