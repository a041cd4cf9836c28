/*
 * Screen where a viewer writes a text about the current video position, attaches the screenshot
 * passed in, optionally picks subjects, and submits it through a presenter; whereFrom chooses
 * between mode 0 (a single subject, with the question draft caches) and mode 1 (several subjects,
 * with the content-error caches). onCreate reads the intent extras, builds the views, restores the
 * saved draft and subject choice from AppPreferences, then attaches the presenter. Text length (4
 * to 250 characters) and the subject choice decide the commit button's look through
 * updateTipsView, updateCommitButtonState and setCommitButtonState. Success events from the
 * presenter clear the drafts and set questionSubmitted; otherwise onDestroy writes the text and
 * selection back to AppPreferences for the next visit.
 */
package com.ixleria.android.dayi;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Rect;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.growingio.android.sdk.autoburry.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.ixleria.android.BaseActivity;
import com.ixleria.android.BaseApplication;
import com.ixleria.android.IxleriaApp;
import com.ixleria.android.R;
import com.ixleria.android.callback.ItemClickListener;
import com.ixleria.android.dayi.editimage.EditImageActivity;
import com.ixleria.android.dayi.model.SubjectListResponse;
import com.ixleria.android.event.Message2;
import com.ixleria.android.event.MvpView;
import com.ixleria.android.home.course.data.CourseListLocalSource;
import com.ixleria.android.model.entry.ProductList;
import com.ixleria.android.player.model.Video;
import com.ixleria.android.player.ui.controller.ControllerCallback;
import com.ixleria.android.player.ui.helper.DurationFormatter;
import com.ixleria.android.utils.AppPreferences;
import com.ixleria.android.utils.statusbar.StatusBarUtil;
import com.networkbench.agent.impl.background.NBSApplicationStateMonitor;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSAppInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSTraceEngine;
import com.tencent.mars.xlog.TrackEventHelper;

import io.reactivex.annotations.NonNull;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.concurrent.TimeUnit;

/**
 * Acts as the click listener for SubjectAdapter items and as the view the presenter reports back
 * to through handleMessage and toast.
 */
@NBSInstrumented
public class AskQuestionActivity extends BaseActivity implements ItemClickListener, MvpView {

    private TextView tipsView;
    private TextView chooseSubjectView;
    private TextView commitButton;
    private View commitButtonWrapper;
    private EditText questionInput;
    /**
     * Created in onCreate before any lifecycle call is forwarded to it; receives this activity's
     * start, stop and configuration changes.
     */
    private ControllerCallback playerController;
    /**
     * orderNo and productId come from the locally stored product for video.productId and stay null
     * and 0 when no product or model is found; both are sent with every submission.
     */
    private String orderNo;
    private long productId;
    /**
     * Read from the "video" extra; its positions, course, node, name and recommend flag feed both
     * the submissions and the publish-page bundle, which dereference it.
     */
    Video video;
    private BaseQuestionPresenter presenter;
    /**
     * Set once a submission succeeds or is handed to the publish page; when true, onDestroy saves
     * no draft.
     */
    private boolean questionSubmitted = false;
    /**
     * True when the intent carried a non-empty subject list; in mode 0 it makes a subject choice
     * mandatory before commit.
     */
    private boolean hasSubjects = false;
    /**
     * The single subject chosen in mode 0; -1 means none.
     */
    private int selectedSubjectId = -1;
    /**
     * Screenshot file path: shown here, handed to the image editor and sent as the only
     * attachment.
     */
    private String screenShotPath;
    private View inputLayout;
    private View editImageView;
    private ImageView screenShotView;
    private View fillView;
    private RecyclerView subjectRecyclerView;
    private ArrayList<SubjectListResponse.ObjBean.ItemsBean> subjectList;
    private SubjectAdapter subjectAdapter;
    private View subjectContainer;
    /**
     * Comma-separated IDs chosen in mode 1, such as "7,12"; rebuilt on every item click and saved
     * on exit.
     */
    private StringBuilder selectedSubjectIds = new StringBuilder();
    private int whereFrom;// 是代答问题还是内容纠错


    /**
     * Watches global layout passes of the content view and records the visible window height each
     * time it changes, such as when the soft keyboard opens or closes.
     */
    public class KeyboardLayoutObserver {
        private View contentView;
        /**
         * Starting at -1 makes the first layout pass always count as a change.
         */
        private int lastVisibleHeight = -1;
        private FrameLayout.LayoutParams contentLayoutParams;

        /**
         * Hooks the first child of android.R.id.content; onCreate keeps no reference, so the
         * instance lives on only through this listener.
         */
        private KeyboardLayoutObserver(Activity activity) {
            FrameLayout content = (FrameLayout) activity.findViewById(android.R.id.content);
            contentView = content.getChildAt(0);
            contentView.getViewTreeObserver().
                    addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                        @Override
                        public void onGlobalLayout() {
                            onLayoutChanged();
                        }
                    });
            contentLayoutParams = (FrameLayout.LayoutParams) contentView.getLayoutParams();
        }

        private void onLayoutChanged() {
            //获取可见区域的高度
            int newVisibleHeight = getVisibleFrameHeight();
            if (newVisibleHeight != lastVisibleHeight) {
                //只记录新的高度
                int decorViewHeight = contentView.getRootView().getHeight();
                int decorHeight = decorViewHeight - lastVisibleHeight;
                lastVisibleHeight = newVisibleHeight;
            }
        }

        /**
         * Before Lollipop the frame top is subtracted, so top 50 and bottom 1200 give 1150; from
         * Lollipop on the bottom edge alone is used, giving 1200.
         */
        private int getVisibleFrameHeight() {
            Rect frameRect = new Rect();
            contentView.getWindowVisibleDisplayFrame(frameRect);
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {//减去顶部的偏移
                return frameRect.bottom - frameRect.top;
            } else {
                return frameRect.bottom;
            }
        }
    }


    @Override
    protected boolean isBlackFont() {
        return false;
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        NBSTraceEngine.startTracing(this.getClass().getName());
        StatusBarUtil.setStatusBar(this, getStatusBarBg());
        super.onCreate(savedInstanceState);
        mImmersionBar.navigationBarColor(R.color.black).fullScreen(false).fitsSystemWindows(true).init();
        playerController = new ControllerCallback(this);
        // loadIntentData must run first because initViews reads whereFrom and screenShotPath;
        // initSubjectList must follow initViews because its restore path calls
        // refreshSubjectSelection, which reads questionInput and tipsView. The presenter comes
        // last as only click handlers use it.
        loadIntentData();
        initViews();
        initSubjectList();
        new KeyboardLayoutObserver(this);
        initPresenter();
        NBSAppInstrumentation.activityCreateEndIns();
    }

    /**
     * The product lookup uses the current user's local course cache. The subject list cast is
     * unchecked, so the extra must hold ItemsBean entries.
     */
    private void loadIntentData() {
        if (getIntent().getSerializableExtra("video") != null) {
            video = (Video) getIntent().getSerializableExtra("video");
            CourseListLocalSource lds = new CourseListLocalSource(AppPreferences.getUserId());
            ProductList product = lds.getProductList(video.productId);
            if (product != null && product.getSharkModel() != null) {
                orderNo = product.getSharkModel().getOrderNo();
                productId = product.getSharkModel().getProductId();
            }
        }
        if (getIntent().getSerializableExtra("my_subject_list") != null) {
            subjectList = (ArrayList<SubjectListResponse.ObjBean.ItemsBean>) getIntent().getSerializableExtra("my_subject_list");
        }
        // initSubjectList recomputes the same value from the same list.
        hasSubjects = subjectList != null && subjectList.size() > 0;
        if (getIntent() != null) {
            screenShotPath = getIntent().getStringExtra("ask_question_screen_shot_path");
            whereFrom = getIntent().getIntExtra("ask_question_activity_where_from", 0);//默认0
        }
    }

    /**
     * Builds a horizontal subject strip, hides it when the list is null or empty, and restores the
     * last choice: mode 0 reselects the saved single ID, mode 1 reselects each saved
     * comma-separated ID. Restoring only happens while the strip is visible.
     */
    private void initSubjectList() {
        subjectRecyclerView = (RecyclerView) findViewById(R.id.rv_subject_recycler_view);
        subjectContainer = findViewById(R.id.rl_subject_container);
        LinearLayoutManager manager = new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false);
        subjectRecyclerView.setLayoutManager(manager);
        // The adapter starts empty; refreshList below gives it subjectList, which may be null.
        subjectAdapter = new SubjectAdapter(this, new ArrayList<SubjectListResponse.ObjBean.ItemsBean>());
        subjectAdapter.setOnRecycleViewItemClickListener(this);
        subjectRecyclerView.setAdapter(subjectAdapter);
        if (subjectList == null || subjectList.size() == 0) {
            hasSubjects = false;
            subjectContainer.setVisibility(View.GONE);
            VdsAgent.onSetViewVisibility(subjectContainer, View.GONE);
        } else {
            hasSubjects = true;
            subjectContainer.setVisibility(View.VISIBLE);
            VdsAgent.onSetViewVisibility(subjectContainer, View.VISIBLE);
        }
        subjectAdapter.refreshList(subjectList);
        if (whereFrom == 0) {
            // 上一次选中的科目还原  && 是进入的代答问题模块
            if (AppPreferences.getCurrentUserLastSelectedId() != -1 && subjectList != null && subjectContainer.getVisibility() == View.VISIBLE) {
                int lastSelectedId = AppPreferences.getCurrentUserLastSelectedId();
                // Every item is reset so only the saved ID stays selected; if that ID is not in
                // this list, nothing is selected and selectedSubjectId stays -1.
                for (SubjectListResponse.ObjBean.ItemsBean subject : subjectList) {
                    if (lastSelectedId == subject.getSubjectId()) {
                        subject.setSelected(true);
                        selectedSubjectId = lastSelectedId;
                    } else {
                        subject.setSelected(false);
                    }
                }
                refreshSubjectSelection();
            }
        } else if (whereFrom == 1) {
            // 还原内容纠错的选中的subjec  && 是进入的内容纠错模块
            if (!TextUtils.isEmpty(AppPreferences.getUserLastContentErrorSelectedIds()) && subjectList != null && subjectContainer.getVisibility() == View.VISIBLE) {
                // The saved string is copied as is, so on exit it is saved back unchanged unless
                // an item click rebuilds it.
                selectedSubjectIds.append(AppPreferences.getUserLastContentErrorSelectedIds());
                String[] split = AppPreferences.getUserLastContentErrorSelectedIds().split(",");
                // Maps subject ID to item so each saved ID is found without a nested scan; if the
                // list holds an ID twice, the later item wins.
                HashMap<Integer, SubjectListResponse.ObjBean.ItemsBean> hashMap = new HashMap<>();
                for (SubjectListResponse.ObjBean.ItemsBean itemsBean : subjectList) {
                    hashMap.put(itemsBean.getSubjectId(), itemsBean);
                }
                for (String id : split) {
                    SubjectListResponse.ObjBean.ItemsBean itemsBean = null;
                    try {
                        // A piece that is not an integer throws and is skipped; an ID no longer in
                        // the list gives null and is skipped too.
                        itemsBean = hashMap.get(Integer.parseInt(id));
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    if (itemsBean != null) {
                        itemsBean.setSelected(true);
                    }
                }
                // Also re-runs the length check so the commit button reflects the restored
                // selection.
                refreshSubjectSelection();
            }
        }
    }

    @Override
    protected void onStart() {
        NBSApplicationStateMonitor.getInstance().activityStarted(this.getClass().getName());
        super.onStart();
        // Forwards start and stop to the player controller so it follows this activity's
        // lifecycle.
        if (playerController != null) {
            playerController.onStart();
        }
        NBSAppInstrumentation.activityStartEndIns();
    }

    @Override
    protected void onStop() {
        NBSApplicationStateMonitor.getInstance().activityStopped(this.getClass().getName());
        super.onStop();
        if (playerController != null) {
            playerController.onStop();
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);

        if (playerController != null) {
            // Passes rotation and other configuration changes on to the player controller.
            playerController.onConfigurationChanged(newConfig);
        }
    }

    @Override
    protected int getContentViewLayoutID() {
        return R.layout.activity_dayi_ask_question;
    }

    @Override
    protected int getStatusBarBg() {
        return getResources().getColor(R.color.black);
    }

    @Override
    public Context getContext() {
        return this;
    }

    @Override
    public void toast(String text) {
        BaseApplication.toast(text);
    }

    @Override
    public void handleMessage(Message2 event) {
        // Both success branches stop draft saving and close the screen; 50001 resets the question
        // draft and saved subject through markQuestionAsked, 50003 clears the content-error text
        // and ID string directly.
        switch (event.what) {
            case 50001: {// 提问成功
                markQuestionAsked();
                toast(getResources().getString(R.string.asked_question_prompt));
                finish();
                break;
            }
            case 50003: {// 内容纠错提交成功
                questionSubmitted = true;
                AppPreferences.setContentErrorCache("");
                AppPreferences.setUserLastContentErrorSelectedIds("");
                toast(getResources().getString(R.string.content_error_report_success_prompt));
                finish();
                break;
            }
        }
    }

    /**
     * Sets questionSubmitted and clears the mode 0 draft text and saved subject so the next visit
     * starts blank; used after a successful submit and when handing off to the publish page.
     */
    private void markQuestionAsked() {
        questionSubmitted = true;
        AppPreferences.setDayiText("");
        AppPreferences.setCurrentUserLastSelectedId(-1);
    }

    @Override
    @Instrumented
    public void onClick(View view) {
        NBSActionInstrumentation.onClickEventEnter(view, this);
        TrackEventHelper.trackOnClick(view);
        VdsAgent.onClick(this, view);
        switch (view.getId()) {
            case R.id.fillView: {
                // A tap on the filler area hides the soft keyboard using the input field's window
                // token.
                InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
                if (imm != null)
                    imm.hideSoftInputFromWindow(questionInput.getWindowToken(), 0);
                break;
            }
        }
        NBSActionInstrumentation.onClickEventExit();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 5800 is the request code used when opening EditImageActivity; on success the same path
        // is reloaded, and with memory and disk caching off the current file contents are shown
        // rather than a cached copy.
        if (requestCode == 5800 && resultCode == Activity.RESULT_OK) {
            com.bumptech.glide.Glide.with(IxleriaApp.getInstance())
                    .load(screenShotPath)
                    .skipMemoryCache(true)
                    .placeholder(R.drawable.bg_black)
                    .diskCacheStrategy(DiskCacheStrategy.NONE)
                    .centerCrop()
                    .into(screenShotView);
        }
    }

    /**
     * Creates and attaches the presenter once; onDestroy detaches it.
     */
    private void initPresenter() {
        if (presenter == null) {
            presenter = new DayiPresenter();
            presenter.attachView(this);
        }
    }

    @Override
    protected boolean isImmersionBar() {
        return super.isImmersionBar();
    }

    @Override
    protected void onDestroy() {

        super.onDestroy();
        // Runs after super.onDestroy; an unsubmitted draft is saved per mode, mode 0 storing the
        // text and single subject ID, mode 1 the text and the comma-separated ID string.
        if (!questionSubmitted && whereFrom == 0) {
            AppPreferences.setDayiText(questionInput.getText().toString());
            AppPreferences.setCurrentUserLastSelectedId(selectedSubjectId);
        } else if (!questionSubmitted && whereFrom == 1) {
            AppPreferences.setContentErrorCache(questionInput.getText().toString());
            AppPreferences.setUserLastContentErrorSelectedIds(selectedSubjectIds.toString());
        }
        if (presenter != null) {
            presenter.detachView();
        }
    }

    /**
     * Wires the publish link, screenshot, image editor, cancel, filler and commit controls, sets
     * mode-specific prompts, and loads the cached draft before attaching the text watcher.
     */
    private void initViews() {
        findViewById(R.id.goToPublishQuestion).setOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                NBSActionInstrumentation.onClickEventEnter(v, this);
                TrackEventHelper.trackOnClick(v);
                VdsAgent.onClick(this, v);
                // Hands the current draft, subjects, screenshot and video position to
                // VideoAskQuestionActivity, then clears the local draft through markQuestionAsked,
                // as it now travels in the bundle, and closes this screen.
                Bundle bundle = new Bundle();
                bundle.putString("orderNo", orderNo);
                bundle.putLong("product_id", productId);
                bundle.putSerializable("my_subject_list", subjectList);
                bundle.putString("video_ask_question_screenshot_url", screenShotPath);
                bundle.putInt("video_ask_question_selected_subject_id", selectedSubjectId);
                bundle.putString("video_ask_question_edit_text", questionInput.getText().toString());
                //视频时间
                String beginTime = DurationFormatter.formatDuration(video.currentPosition);
                String videoLength = DurationFormatter.formatDuration(video.totalPosition);

                bundle.putString("video_name", video.name);         //视频名称
                bundle.putString("begin_time", beginTime);          //视频当前时间
                bundle.putString("video_length", videoLength);      //视频总时间
                bundle.putLong("dayi_course_id", video.courseId);     //课程id
                bundle.putBoolean("dayi_is_recommend", video.isRecommend);
                bundle.putLong("node_id", video.nodeId);
                getCommonPperation().openPageWithExtras(VideoAskQuestionActivity.class, bundle);
                markQuestionAsked();
                finish();
                NBSActionInstrumentation.onClickEventExit();
            }
        });

        tipsView = (TextView) findViewById(R.id.tipsTv);
        screenShotView = (ImageView) findViewById(R.id.iv_screen_shot);
        chooseSubjectView = (TextView) findViewById(R.id.tv_choose_subject);
        // Loaded with both caches off, matching the reload in onActivityResult.
        com.bumptech.glide.Glide.with(IxleriaApp.getInstance())
                .load(screenShotPath)
                .skipMemoryCache(true)
                .diskCacheStrategy(DiskCacheStrategy.NONE)
                .centerCrop()
                .into(screenShotView);
        inputLayout = findViewById(R.id.inputRl);
        editImageView = findViewById(R.id.tv_edit_image);
        // throttleFirst lets the first tap through and drops others within one second, so a double
        // tap opens the editor once; the subscription is registered through addSubscrebe.
        addSubscrebe(com.jakewharton.rxbinding2.view.RxView.clicks(editImageView)
                .throttleFirst(1, TimeUnit.SECONDS)
                .doOnSubscribe(new Consumer<Disposable>() {
                    @Override
                    public void accept(@NonNull Disposable disposable) throws Exception {
                    }
                })
                .subscribe(new Consumer<Object>() {
                    @Override
                    public void accept(@NonNull Object o) throws Exception {
                        Bundle bundle = new Bundle();
                        bundle.putString("ask_question_screen_shot_path", screenShotPath);
                        getCommonPperation().openPageForResultWithExtras(EditImageActivity.class, 5800, bundle);
                    }
                }));
        findViewById(R.id.tv_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                NBSActionInstrumentation.onClickEventEnter(v, this);
                TrackEventHelper.trackOnClick(v);
                VdsAgent.onClick(this, v);
                // Because finish is overridden, cancelling also returns RESULT_OK and plays the
                // fade transition.
                finish();
                NBSActionInstrumentation.onClickEventExit();
            }
        });
        commitButton = (TextView) findViewById(R.id.questionCommitBtn);
        commitButtonWrapper = findViewById(R.id.questionCommitBtnWrapper);
        questionInput = (EditText) findViewById(R.id.questionInputEdit);
        fillView = findViewById(R.id.fillView);
        fillView.setOnClickListener(this);
        // Values of whereFrom other than 0 and 1 keep the layout's default label and hint.
        if (this.whereFrom == 0) {
            chooseSubjectView.setText(getString(R.string.please_choose_a_subject));
            questionInput.setHint(getString(R.string.ask_question_hint_of_player));
        } else if (this.whereFrom == 1) {
            chooseSubjectView.setText(getString(R.string.choose_type));
            questionInput.setHint(getString(R.string.content_error_hint_of_player));
        }
        // Any whereFrom other than 0 or 1 leaves the cached text empty.
        String cacheText = "";
        if (this.whereFrom == 0) {
            cacheText = AppPreferences.getDayiText();
        } else if (this.whereFrom == 1) {
            cacheText = AppPreferences.getContentErrorCache();
        }
        // Restores cached text with the cursor at the end under the watcher's limits: over 250
        // characters shows the excess, so 253 gives 多3个字; under 4 disables commit. The watcher is
        // not attached yet, so this setText fires no callback and the state is set here by hand.
        if (!TextUtils.isEmpty(cacheText.trim()) && commitButton != null && commitButtonWrapper != null) {
            questionInput.setText(cacheText);
            questionInput.setSelection(cacheText.length());
            if (cacheText.length() > 250) {
                setCommitButtonState(false);
                tipsView.setVisibility(View.VISIBLE);
                VdsAgent.onSetViewVisibility(tipsView, View.VISIBLE);
                tipsView.setText("多" + (cacheText.length() - 250) + "个字");
            } else if (cacheText.length() < 4) {
                setCommitButtonState(false);
                tipsView.setVisibility(View.INVISIBLE);
                VdsAgent.onSetViewVisibility(tipsView, View.INVISIBLE);
            } else {
                // selectedSubjectId is still -1 here because the saved subject is restored later
                // in initSubjectList, which re-evaluates the button through
                // refreshSubjectSelection.
                updateCommitButtonState();
                tipsView.setVisibility(View.INVISIBLE);
                VdsAgent.onSetViewVisibility(tipsView, View.INVISIBLE);
            }
        } else {
            questionInput.setText(cacheText);
            setCommitButtonState(false);
        }

        // Re-evaluates the button and overflow tip on each edit, with the same thresholds as
        // updateTipsView.
        questionInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (s != null && s.length() < 4) {
                    setCommitButtonState(false);
                    tipsView.setVisibility(View.INVISIBLE);
                    VdsAgent.onSetViewVisibility(tipsView, View.INVISIBLE);
                } else if (s != null && s.length() > 250) {
                    setCommitButtonState(false);
                    tipsView.setVisibility(View.VISIBLE);
                    VdsAgent.onSetViewVisibility(tipsView, View.VISIBLE);
                    tipsView.setText("多" + (s.length() - 250) + "个字");
                } else {
                    updateCommitButtonState();
                    tipsView.setVisibility(View.INVISIBLE);
                    VdsAgent.onSetViewVisibility(tipsView, View.INVISIBLE);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
        // Throttled like the editor button. Checks run in order: under 4 characters shows a
        // mode-specific toast, over 250 returns silently as the overflow tip is already shown,
        // mode 0 with subjects and no choice asks for a subject; only then is anything sent.
        addSubscrebe(com.jakewharton.rxbinding2.view.RxView.clicks(commitButtonWrapper)
                .throttleFirst(1, TimeUnit.SECONDS)
                .doOnSubscribe(new Consumer<Disposable>() {
                    @Override
                    public void accept(@NonNull Disposable disposable) throws Exception {
                    }
                })
                .subscribe(new Consumer<Object>() {
                    @Override
                    public void accept(@NonNull Object o) throws Exception {
                        int length = questionInput.getText().toString().length();
                        if (length < 4) {
                            String tip = getResources().getString(R.string.words_too_short);
                            if (whereFrom == 1) {
                                tip = getResources().getString(R.string.words_report_error_too_short);
                            }
                            toast(tip);
                        } else if (length > 250) {
                            return;
                        } else if (hasSubjects && selectedSubjectId == -1 && whereFrom == 0) {
                            toast(getResources().getString(R.string.choose_the_corresponding_subject));
                        } else {
                            // The screenshot path is the single attachment, and the recommend flag
                            // is sent as 0 when recommended and 1 otherwise.
                            String beginTime = DurationFormatter.formatDuration(video.currentPosition);
                            //视频总时间
                            String videoLength = DurationFormatter.formatDuration(video.totalPosition);
                            ArrayList<String> pic = new ArrayList<>();
                            pic.add(screenShotPath);
                            // Mode 1 sends the comma-separated IDs and the raw position; otherwise
                            // a subject list selects submitQuestion with the single ID, and no
                            // list selects submitPublishQuestion without any subject.
                            if (whereFrom == 1) {//内容纠错
                                presenter.uploadVideoQuestion(screenShotPath, video.nodeId, orderNo, questionInput.getText().toString(), productId, video.isRecommend ? 0 : 1, selectedSubjectIds.toString(), video.currentPosition + "");
                            } else if (hasSubjects) {
                                // 代答问题
                                presenter.submitQuestion(selectedSubjectId, beginTime, questionInput.getText().toString(), video.courseId, video.isRecommend ? 0 : 1, pic, video.nodeId, orderNo, productId, videoLength, video.name);
                            } else {
                                // 发布问题
                                presenter.submitPublishQuestion(beginTime, questionInput.getText().toString(), video.courseId, video.isRecommend ? 0 : 1, pic, video.nodeId, orderNo, productId, videoLength, video.name);
                            }
                        }
                    }
                }));
    }

    /**
     * Same thresholds as the watcher, applied to the current text after the selection changes; a
     * null input falls through to updateCommitButtonState.
     */
    private void updateTipsView(String input) {
        //修复底部的状态
        if (input != null && input.length() < 4) {
            setCommitButtonState(false);
            tipsView.setVisibility(View.INVISIBLE);
            VdsAgent.onSetViewVisibility(tipsView, View.INVISIBLE);
        } else if (input != null && input.length() > 250) {
            setCommitButtonState(false);
            tipsView.setVisibility(View.VISIBLE);
            VdsAgent.onSetViewVisibility(tipsView, View.VISIBLE);
            tipsView.setText("多" + (input.length() - 250) + "个字");
        } else {
            updateCommitButtonState();
            tipsView.setVisibility(View.INVISIBLE);
            VdsAgent.onSetViewVisibility(tipsView, View.INVISIBLE);
        }
    }

    /**
     * Called only once the text is within limits; the button stays grey just in mode 0 when
     * subjects exist and none is chosen.
     */
    private void updateCommitButtonState() {
        if (hasSubjects && selectedSubjectId == -1 && whereFrom == 0) {
            setCommitButtonState(false);
        } else {
            setCommitButtonState(true);
        }
    }

    /**
     * Only the background changes; taps still reach the commit handler, which repeats every check.
     */
    private void setCommitButtonState(boolean isEnable) {
        if (isEnable) {
            commitButton.setBackground(ContextCompat.getDrawable(this, R.drawable.bg_corner_radius4_3cd7c2_5ec6df));
        } else {
            commitButton.setBackground(ContextCompat.getDrawable(this, R.drawable.bg_corner_radius3_e1e1e1));
        }
    }

    @Override
    public void onItemLongClick(View v, int position) {

    }

    /**
     * Mode 1 toggles the tapped item and rebuilds selectedSubjectIds from each selected item in
     * list order, so IDs 7 and 12 give "7,12," and the trailing comma is dropped. Otherwise only
     * the tapped item stays selected and its ID is stored. An out-of-range position changes
     * nothing except clearing the ID string in mode 1.
     */
    @Override
    public void onItemClick(View v, int position) {
        TrackEventHelper.trackOnItemClick(v, position);
        if (whereFrom == 1) {//内容纠错
            selectedSubjectIds.delete(0, selectedSubjectIds.length());
            if (subjectList != null && position < subjectList.size()) {
                for (int i = 0; i < subjectList.size(); i++) {
                    SubjectListResponse.ObjBean.ItemsBean itemsBean = subjectList.get(i);
                    if (i == position) {
                        itemsBean.setSelected(!subjectList.get(i).isSelected());
                    }
                    if (itemsBean.isSelected()) {
                        selectedSubjectIds.append(itemsBean.getSubjectId()).append(",");
                    }
                }
                if (selectedSubjectIds.length() > 0) {
                    selectedSubjectIds.deleteCharAt(selectedSubjectIds.length() - 1);
                }
            }
            refreshSubjectSelection();
        } else {//代答
            if (subjectList != null && position < subjectList.size()) {
                for (SubjectListResponse.ObjBean.ItemsBean itemsBean : subjectList) {
                    itemsBean.setSelected(false);
                }
                subjectList.get(position).setSelected(true);
                selectedSubjectId = subjectList.get(position).getSubjectId();
            }
            refreshSubjectSelection();
        }
    }

    /**
     * Re-checks the commit state for the new selection, then redraws the strip.
     */
    private void refreshSubjectSelection() {
        updateTipsView(questionInput.getText().toString());
        subjectAdapter.refreshList(subjectList);
    }

    @Override
    public void finish() {
        // Every close, cancel included, reports RESULT_OK; the transition is set right after
        // super.finish so it replaces the default animation.
        setResult(Activity.RESULT_OK);
        super.finish();
        overridePendingTransition(R.anim.player_ask_question_fade_in, R.anim.player_ask_question_fade_out);
    }


    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Only reports the key to instrumentation before default handling.
        NBSActionInstrumentation.onKeyDownAction(keyCode, this.getClass().getName());
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onRestart() {
        // Restart and resume only add instrumentation around the default behaviour.
        NBSAppInstrumentation.activityRestartBeginIns(this.getClass().getName());
        super.onRestart();
        NBSAppInstrumentation.activityRestartEndIns();
    }

    @Override
    protected void onResume() {
        NBSAppInstrumentation.activityResumeBeginIns(this.getClass().getName());
        super.onResume();
        NBSAppInstrumentation.activityResumeEndIns();
    }
}
