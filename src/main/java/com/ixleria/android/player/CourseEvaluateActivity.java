/*
 * Collects a one-to-five star rating and a free-text review for a course node, then submits both
 * through an upload presenter. Extras set by start() identify the course, node, order and product.
 * Star clicks set score, and the throttled commit button checks the score and the text length
 * before calling saveLiveProcess. A draft of the text and score is written to AppPreferences in
 * onPause and read back in onResume, so leaving and coming back keeps what was typed. The
 * presenter answers through handleMessage: on success the draft is cleared and RESULT_OK goes back
 * to the caller.
 */
package com.ixleria.android.player;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Rect;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.growingio.android.sdk.autoburry.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.ixleria.android.BaseActivity;
import com.ixleria.android.BaseApplication;
import com.ixleria.android.IxleriaApp;
import com.ixleria.android.R;
import com.ixleria.android.event.Message2;
import com.ixleria.android.event.MvpView;
import com.ixleria.android.player.favorite.EvaluatePresenterImpl;
import com.ixleria.android.player.favorite.UploadPresenter;
import com.ixleria.android.player.ui.controller.ControllerCallback;
import com.ixleria.android.utils.AppPreferences;
import com.ixleria.android.utils.statusbar.StatusBarUtil;
import com.networkbench.agent.impl.background.NBSApplicationStateMonitor;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSAppInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSTraceEngine;
import com.tencent.mars.xlog.TrackEventHelper;

import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;

import java.util.concurrent.TimeUnit;

/**
 * Acts as the presenter's MvpView, so the presenter reaches the screen through toast,
 * handleMessage and getContext. It is also the click listener for the five star images, which all
 * route into onClick below.
 */
@NBSInstrumented
public class CourseEvaluateActivity extends BaseActivity implements MvpView {

    //UI
    protected EditText contentEditText;

    /**
     * Star images one to five, left to right; a score of n lights the first n of them.
     */
    private ImageView starImage1;
    private ImageView starImage2;
    private ImageView starImage3;
    private ImageView starImage4;
    private ImageView starImage5;
    TextView tipsTextView;
    RelativeLayout editLayout;
    /**
     * Enabled by any click routed through onClick, or in onResume when the restored draft score is
     * above zero.
     */
    Button commitButton;
    //Data
    int score;
    /**
     * Holds the text taken from the edit box at the moment of a submit that passed the score
     * check.
     */
    String content;

    /**
     * Attached in onCreate and detached in onDestroy; it performs the upload and reports back
     * through handleMessage.
     */
    UploadPresenter presenter;
    /**
     * These four ids are filled from the launching intent and passed unchanged to saveLiveProcess;
     * each stays null when the intent has no extras.
     */
    private String nodeId;
    private String courseId;
    private String orderNo;
    private String productId;
    /**
     * Receives onStart, onStop and onConfigurationChanged from this activity, each only when it is
     * non-null.
     */
    private ControllerCallback controller;

    /**
     * The status bar colour is set before super.onCreate, and views are looked up only after it.
     * setupEditFocus must follow initViews because it uses editLayout and contentEditText.
     */
    @Override protected void onCreate(Bundle savedInstanceState) {
        NBSTraceEngine.startTracing(this.getClass().getName());
        StatusBarUtil.setStatusBar(this, getStatusBarBg());
        super.onCreate(savedInstanceState);
        readIntentExtras();
        initViews();
        // Reads android.R.id.content's first child, so it is created only after the views are in
        // place; it is not kept in a field.
        new KeyboardHeightHelper(this);
        presenter = new EvaluatePresenterImpl();
        presenter.attachView(this);
        setupEditFocus();
        controller = new ControllerCallback(this);
        NBSAppInstrumentation.activityCreateEndIns();
    }

    @Override protected void onStart() {
        NBSApplicationStateMonitor.getInstance().activityStarted(this.getClass().getName());
        super.onStart();
        if (controller != null) {
            controller.onStart();
        }
        NBSAppInstrumentation.activityStartEndIns();
    }

    @Override protected void onStop() {
        NBSApplicationStateMonitor.getInstance().activityStopped(this.getClass().getName());
        super.onStop();
        if (controller != null) {
            controller.onStop();
        }
    }

    @Override protected void onDestroy() {
        super.onDestroy();
        if (presenter != null) {
            presenter.detachView();
        }
    }

    /**
     * Closes the soft keyboard for the window that owns the given view; it does nothing when the
     * input method service is unavailable.
     */
    protected void hideKeyboard(View view) {
        InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
        if (imm == null) {
            return;
        }
        imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
    }

    /**
     * Only warns: typing past 200 characters shows a toast on each change but the text is not cut.
     * The hard limit is applied at submit time.
     */
    protected void setupTextWatcher() {
        contentEditText.addTextChangedListener(new TextWatcher() {

            @Override public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                if (charSequence != null && charSequence.length() > 200) {
                    toast("不能超过200字哦");
                }
            }

            @Override public void afterTextChanged(Editable s) {

            }
        });
    }

    /**
     * The keys match those written by start(); when the intent has no extras, all four ids stay
     * null.
     */
    protected void readIntentExtras() {
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            nodeId = bundle.getString("node_id");
            courseId = bundle.getString("course_id");
            orderNo = bundle.getString("orderNo");
            productId = bundle.getString("product_id");
        }
    }

    /**
     * An empty Bundle is attached first and the four ids are then added as separate extras, so
     * readIntentExtras finds them all in getExtras().
     */
    public static void start(Activity activity, String courseId, String nodeId, String orderNo, String productId) {
        Intent intent = new Intent(activity, CourseEvaluateActivity.class);
        Bundle bundle = new Bundle();
        intent.putExtras(bundle);
        intent.putExtra("course_id", courseId);
        intent.putExtra("node_id", nodeId);
        intent.putExtra("orderNo", orderNo);
        intent.putExtra("product_id", productId);
        // The caller gets this request code back in onActivityResult, with RESULT_OK after a
        // successful submit.
        activity.startActivityForResult(intent, 19993);
    }

    @Override public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        if (controller != null) {
            controller.onConfigurationChanged(newConfig);
        }
    }

    /**
     * The fade animation is set right after super.finish, so every way of closing this screen,
     * including the submit success path, uses it.
     */
    @Override public void finish() {
        super.finish();
        overridePendingTransition(R.anim.player_ask_question_fade_in, R.anim.player_ask_question_fade_out);
    }

    private void initViews() {
        contentEditText = super.findViewById(R.id.evaluate_content_edit);
        editLayout = findViewById(R.id.editRl);
        tipsTextView = findViewById(R.id.tipsTv);
        starImage1 = findViewById(R.id.imgBar1);
        starImage2 = findViewById(R.id.imgBar2);
        starImage3 = findViewById(R.id.imgBar3);
        starImage4 = findViewById(R.id.imgBar4);
        starImage5 = findViewById(R.id.imgBar5);
        starImage1.setOnClickListener(this);
        starImage2.setOnClickListener(this);
        starImage3.setOnClickListener(this);
        starImage4.setOnClickListener(this);
        starImage5.setOnClickListener(this);
        commitButton = super.findViewById(R.id.evaluate_commit_btn);
        // Tapping the area outside the form closes the keyboard first and then behaves like the
        // back key.
        super.findViewById(R.id.fillView).setOnClickListener(new View.OnClickListener() {

            @Override @Instrumented public void onClick(View view) {
                NBSActionInstrumentation.onClickEventEnter(view, this);
                TrackEventHelper.trackOnClick(view);
                VdsAgent.onClick(this, view);
                hideKeyboard(view);
                onBackPressed();
                NBSActionInstrumentation.onClickEventExit();
            }
        });
        setupTextWatcher();
        // throttleFirst lets only the first tap in each one-second window through; for example,
        // taps at 0 ms, 400 ms and 1200 ms produce submits at 0 ms and 1200 ms only.
        addSubscrebe(com.jakewharton.rxbinding2.view.RxView.clicks(super.findViewById(R.id.evaluate_commit_btn)).throttleFirst(1, TimeUnit.SECONDS)
                .doOnSubscribe(new Consumer() {
                    @Override public void accept(@NonNull Object disposable) throws Exception {
                        addDisposable((Disposable) disposable);
                    }

                    public void addDisposable(@NonNull Disposable disposable) throws Exception {
                        addSubscrebe(disposable);
                    }
                })
                .subscribe(new Consumer<Object>() {
                    @Override public void accept(@NonNull Object o) throws Exception {
                        // A score of 0 means no star chosen yet, so submission stops with a rating
                        // prompt; text over 200 characters is rejected next with the length toast.
                        if (score < 1) {
                            BaseApplication.toast("请评分");
                            return;
                        }
                        content = contentEditText.getText().toString();
                        if (content.length() > 200) {
                            BaseApplication.toast("不能超过200字哦");
                            return;
                        }
                        // The loading indicator is shown before the upload starts; the score is
                        // sent as a string, for example "4".
                        showLoading();
                        presenter.saveLiveProcess(courseId, content, String.valueOf(score), nodeId, orderNo, productId,"1");
                    }
                }));
    }

    /**
     * Making the container focusable in touch mode gives focus somewhere to go, because clearFocus
     * on the edit box hands focus to the first focusable view; without this the edit box could
     * take focus right back.
     */
    private void setupEditFocus() {
        editLayout.setFocusable(true);
        editLayout.setFocusableInTouchMode(true);
        contentEditText.clearFocus();
    }

    /**
     * The commit button is enabled by any click that reaches this method, before the id is
     * checked. A star click sets score to its position and lights that many stars from the left;
     * for example imgBar3 gives score 3, stars 1 to 3 lit and 4 and 5 dimmed.
     */
    @Override @Instrumented public void onClick(View v) {
        NBSActionInstrumentation.onClickEventEnter(v, this);
        TrackEventHelper.trackOnClick(v);
        VdsAgent.onClick(this, v);
        super.onClick(v);
        commitButton.setEnabled(true);
        if (v.getId() == R.id.imgBar1) {
            score = 1;
            starImage1.setImageResource(getStarResource(true));
            starImage2.setImageResource(getStarResource(false));
            starImage3.setImageResource(getStarResource(false));
            starImage4.setImageResource(getStarResource(false));
            starImage5.setImageResource(getStarResource(false));
        } else if (v.getId() == R.id.imgBar2) {
            score = 2;
            starImage1.setImageResource(getStarResource(true));
            starImage2.setImageResource(getStarResource(true));
            starImage3.setImageResource(getStarResource(false));
            starImage4.setImageResource(getStarResource(false));
            starImage5.setImageResource(getStarResource(false));
        } else if (v.getId() == R.id.imgBar3) {
            score = 3;
            starImage1.setImageResource(getStarResource(true));
            starImage2.setImageResource(getStarResource(true));
            starImage3.setImageResource(getStarResource(true));
            starImage4.setImageResource(getStarResource(false));
            starImage5.setImageResource(getStarResource(false));
        } else if (v.getId() == R.id.imgBar4) {
            score = 4;
            starImage1.setImageResource(getStarResource(true));
            starImage2.setImageResource(getStarResource(true));
            starImage3.setImageResource(getStarResource(true));
            starImage4.setImageResource(getStarResource(true));
            starImage5.setImageResource(getStarResource(false));
        } else if (v.getId() == R.id.imgBar5) {
            score = 5;
            starImage1.setImageResource(getStarResource(true));
            starImage2.setImageResource(getStarResource(true));
            starImage3.setImageResource(getStarResource(true));
            starImage4.setImageResource(getStarResource(true));
            starImage5.setImageResource(getStarResource(true));
        }
        NBSActionInstrumentation.onClickEventExit();
    }

    @Override protected void onResume() {
        NBSAppInstrumentation.activityResumeBeginIns(this.getClass().getName());
        super.onResume();
        // The draft is read on every resume. The text is restored only when it is not empty, with
        // the cursor put at its end, while the score is always copied over.
        String content = AppPreferences.getCourseEvaluateContent();
        int score = AppPreferences.getCourseEvaluateRatingStars();
        if (!"".equals(content)) {
            contentEditText.setText(content);
            contentEditText.setSelection(content.length());
        }
        this.score = score;
        // showRating only lights stars and never dims them, so any star not covered by the
        // restored score keeps its current image.
        showRating(score);
        if (this.score > 0) {
            commitButton.setEnabled(true);
        }
        // Asks for the soft keyboard on the edit box every time the screen resumes.
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.showSoftInput(contentEditText, 0);// 显示软键盘
        NBSAppInstrumentation.activityResumeEndIns();
    }

    /**
     * Saves the current text and score as the draft on every pause, including the pause that
     * follows finish().
     */
    @Override protected void onPause() {
        super.onPause();
        AppPreferences.setCourseEvaluate(contentEditText.getText().toString(), score);
    }

    @Override protected int getStatusBarBg() {
        return getResources().getColor(R.color.c_b313131c);
    }

    @Override protected boolean isBlackFont() {
        return false;
    }

    @Override public void toast(String text) {
        IxleriaApp.showToast(text);
    }

    /**
     * 50015 is the success reply: clearing the text and score before finish() makes the following
     * onPause save an empty draft with score 0, so the next opening starts fresh. 50016 only shows
     * a failure toast and leaves the form as it was.
     */
    @Override public void handleMessage(Message2 msg) {
        switch (msg.what) {
            case 50015:
                toast("您已提交课程评价！");
                contentEditText.setText("");
                score = 0;
                setResult(RESULT_OK);
                finish();
                break;
            case 50016:
                toast("提交失败");
                break;
            default:
                break;
        }
    }

    /**
     * Tracks the visible height of the content view whenever the layout changes.
     */
    public class KeyboardHeightHelper {

        /**
         * The first child of android.R.id.content, the root of this activity's own layout.
         */
        private View contentView;
        private FrameLayout.LayoutParams layoutParams;

        /**
         * Starts at -1, a value no real height can take, so the first layout pass always counts as
         * a change.
         */
        private int lastHeight = -1;

        /**
         * The listener is added to the content view's ViewTreeObserver, so onLayoutChanged runs
         * after every global layout pass, for example when the soft keyboard opens or closes.
         */
        private KeyboardHeightHelper(@NonNull Activity activity) {
            FrameLayout content = activity.findViewById(android.R.id.content);
            contentView = content.getChildAt(0);

            contentView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                @Override public void onGlobalLayout() {
                    onLayoutChanged();
                }
            });

            layoutParams = (FrameLayout.LayoutParams) contentView.getLayoutParams();
        }

        /**
         * Keeps lastHeight equal to the most recent visible height that differed from the one
         * before it.
         */
        private void onLayoutChanged() {
            final int height = computeVisibleHeight();
            if (height != lastHeight) {
                contentView.getRootView().getHeight();
                int previousHeight = lastHeight;
                lastHeight = height;
            }
        }

        /**
         * Before Lollipop the visible frame's height is used, bottom minus top; from Lollipop on
         * only its bottom edge is used. For example, a frame from top 50 to bottom 1200 gives 1150
         * before Lollipop and 1200 after.
         */
        private int computeVisibleHeight() {
            Rect rect = new Rect();
            contentView.getWindowVisibleDisplayFrame(rect);
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
                return rect.bottom - rect.top;
            }
            return rect.bottom;
        }
    }

    /**
     * The cases fall through from the given number down to 1, so 3 lights stars 3, 2 and 1. Any
     * value outside 1 to 5, such as 0, lights nothing, and no star is ever dimmed here.
     */
    private void showRating(int number) {
        switch (number) {
            case 5:
                starImage5.setImageResource(getStarResource(true));
            case 4:
                starImage4.setImageResource(getStarResource(true));
            case 3:
                starImage3.setImageResource(getStarResource(true));
            case 2:
                starImage2.setImageResource(getStarResource(true));
            case 1:
                starImage1.setImageResource(getStarResource(true));
                break;
            default:
                break;
        }
    }

    protected int getStarResource(boolean bright) {
        return bright ? R.drawable.icon_evaluating_star_checked : R.drawable.icon_evaluating_star_unchecked;
    }

    @Override protected int getContentViewLayoutID() {
        return R.layout.activity_course_evaluating;
    }

    @Override public Context getContext() {
        return this;
    }

    @Override public boolean onKeyDown(int keyCode, KeyEvent event) {
        NBSActionInstrumentation.onKeyDownAction(keyCode,this.getClass().getName());
        return super.onKeyDown(keyCode, event);
    }

    @Override protected void onRestart() {
        NBSAppInstrumentation.activityRestartBeginIns(this.getClass().getName());
        super.onRestart();
        NBSAppInstrumentation.activityRestartEndIns();
    }

}
