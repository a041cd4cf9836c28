/*
 * Lets the user rate a live course with one to five stars and an optional text of at most 250
 * characters, then submits both through a presenter and closes. onCreate reads the live ids and
 * product id from the intent extras, wires the star images, commit button and background tap area,
 * installs a keyboard watcher, attaches the presenter and asks it to load an evaluation. The score
 * field and the edit box hold the draft; onPause saves it to AppPreferences and onResume restores
 * it, so it survives leaving the screen. handleMessage reacts to the submit result codes, and the
 * screen also finishes when the visible area grows back after shrinking or the device turns to
 * portrait.
 */
package com.ixleria.android.course.live;

import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Rect;
import android.os.Build;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.Surface;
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
import com.jakewharton.rxbinding2.view.RxView;
import com.ixleria.android.BaseActivity;
import com.ixleria.android.BaseApplication;
import com.ixleria.android.R;
import com.ixleria.android.event.Message2;
import com.ixleria.android.event.MvpView;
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

import java.util.concurrent.TimeUnit;

/**
 * 横屏直播课程评价页
 */
@NBSInstrumented
public class LiveEvaluateLandscpeActivity extends BaseActivity implements MvpView {

    /**
     * Created and attached to this view in onCreate; used to load the evaluation there and to
     * submit it from the commit button.
     */
    LiveEvaluatePresenter presenter;

    /**
     * 0 means no star chosen, and the commit handler refuses it; star clicks set 1 to 5, and
     * onResume may restore any saved value.
     */
    int score = 0;//当前分数
    /**
     * Refreshed from the edit box only when commit is pressed; onResume uses a local of the same
     * name, not this field.
     */
    String content = "";//当前评价内容

    Button commitButton;
    protected EditText contentEdit;
    RelativeLayout editLayout;

    TextView tipsView;

    private ImageView starBar1;
    private ImageView starBar2;
    private ImageView starBar3;
    private ImageView starBar4;
    private ImageView starBar5;

    private long productId;

    /**
     * Stays 0 when the intent carries no extras, and that 0 is still passed to the presenter.
     */
    private int liveId = 0;
    private int liveGroupId = 0;

    private boolean keyboardClosed = false;


    @Override
    protected int getContentViewLayoutID() {
        return R.layout.activity_live_evaluate_landscpe;
    }

    @Override
    public Context getContext() {
        return this;
    }

    @Override
    protected boolean isBlackFont() {
        return false;
    }

    /**
     * readIntentExtras must run before loadEvaluate, which needs the ids, and the watcher is built
     * after initViews, once the layout exists, because it reads the first child of the window
     * content.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        NBSTraceEngine.startTracing(this.getClass().getName());
        StatusBarUtil.setStatusBar(this, getStatusBarBg());
        super.onCreate(savedInstanceState);
        readIntentExtras();
        initViews();
        new KeyboardHeightWatcher(this);
        presenter = new LiveEvaluatePresenterImpl();
        presenter.attachView(this);
        presenter.loadEvaluate(liveId, liveGroupId, productId);
        // Runs last so the edit box starts without focus even if the load or view setup gave it
        // focus.
        clearEditFocus();
        NBSAppInstrumentation.activityCreateEndIns();
    }

    /**
     * Bundle getters return 0 for a missing key, so any absent id becomes 0 rather than failing.
     */
    private void readIntentExtras() {
        Bundle extra = getIntent().getExtras();
        if (extra != null) {
            productId = extra.getLong("product_id");
            liveId = extra.getInt("liveId");
            liveGroupId = extra.getInt("liveGroupId");
        }
    }

    /**
     * 界面布局
     */
    private void initViews() {

        contentEdit = findViewById(R.id.evaluate_content_edit);
        editLayout = findViewById(R.id.editRl);
        tipsView = findViewById(R.id.tipsTv);


        starBar1 = findViewById(R.id.imgBar1);
        starBar2 = findViewById(R.id.imgBar2);
        starBar3 = findViewById(R.id.imgBar3);
        starBar4 = findViewById(R.id.imgBar4);
        starBar5 = findViewById(R.id.imgBar5);


        // All five stars route to this activity's onClick, which tells them apart by view id.
        starBar1.setOnClickListener(this);
        starBar2.setOnClickListener(this);
        starBar3.setOnClickListener(this);
        starBar4.setOnClickListener(this);
        starBar5.setOnClickListener(this);


        commitButton = findViewById(R.id.evaluate_commit_btn);

        // Tapping the area outside the panel hides the keyboard before going back, so it does not
        // stay up over the previous screen.
        findViewById(R.id.fillView).setOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View view) {
                NBSActionInstrumentation.onClickEventEnter(view, this);
                TrackEventHelper.trackOnClick(view);
                VdsAgent.onClick(this, view);
                hideKeyboard(view);
                onBackPressed();
                NBSActionInstrumentation.onClickEventExit();
            }
        });


        addContentWatcher();


        // throttleFirst lets only the first click in each one-second window through, so a quick
        // double tap submits once.
        RxView.clicks(findViewById(R.id.evaluate_commit_btn))
                .throttleFirst(1, TimeUnit.SECONDS)
                .doOnSubscribe(new Consumer() {
                    @Override
                    public void accept(@NonNull Object o) throws Exception {
                        onSubscribe((Disposable) o);
                    }

                    public void onSubscribe(@NonNull Disposable disposable) throws Exception {
                        // The subscription is handed to the base class through addSubscrebe rather
                        // than kept here.
                        addSubscrebe(disposable);
                    }
                })
                .subscribe(new Consumer<Object>() {
                    @Override
                    public void accept(@NonNull Object o) throws Exception {
                        // score is an int, so this test is true only for 0 or less, meaning no
                        // star was chosen.
                        if (score < 0.01) {
                            BaseApplication.toast("请评分");
                            return;
                        }
                        content = contentEdit.getText().toString();
                        // Counts Java chars: 250 passes, 251 is refused, and an empty text is
                        // allowed.
                        if (content.length() > 250) {
                            BaseApplication.toast("只能输入0-250字哦!");
                            return;
                        }
                        // The loading indicator goes up before the call; handleMessage finishes
                        // the screen on success.
                        showLoading();
                        presenter.submitEvaluate(liveId, liveGroupId, productId, content, score);
                    }
                });
    }




    /**
     * Called by the keyboard watcher when the visible area grows; finishes unless keyboardClosed
     * is set.
     */
    protected void finishIfKeyboardClosed() {
        if (!keyboardClosed) {
            finish();
        }
    }

    protected void hideKeyboard(View view) {
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        // No input service means there is no keyboard to hide, so the method quietly does nothing.
        if (imm == null) {
            return;
        }

        imm.hideSoftInputFromWindow(view.getWindowToken(),
                0);
    }

    protected void addContentWatcher() {
        contentEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Matches the 250 limit of the commit check; for example 263 characters shows
                // "多13字", and 250 or fewer hides the tip while keeping its space.
                if (s != null && s.length() > 250) {
                    tipsView.setVisibility(View.VISIBLE);
                    VdsAgent.onSetViewVisibility(tipsView, View.VISIBLE);
                    tipsView.setText("多" + (s.length() - 250) + "字");
                } else {
                    tipsView.setVisibility(View.INVISIBLE);
                    VdsAgent.onSetViewVisibility(tipsView, View.INVISIBLE);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
    }

    /**
     * Making the surrounding layout focusable gives focus somewhere to go when the edit box
     * releases it.
     */
    private void clearEditFocus() {
        editLayout.setFocusable(true);
        editLayout.setFocusableInTouchMode(true);
        contentEdit.clearFocus();
    }


    @Override
    @Instrumented
    public void onClick(View v) {
        NBSActionInstrumentation.onClickEventEnter(v, this);
        TrackEventHelper.trackOnClick(v);
        VdsAgent.onClick(this, v);
        super.onClick(v);
        // Any click handled here enables commit, the close button included.
        commitButton.setEnabled(true);
        if (v.getId() == R.id.evaluate_close_img) {
            finish();
        } else if (v.getId() == R.id.imgBar1) {
            score = 1;
            starBar1.setImageResource(getStarDrawable(true));
            starBar2.setImageResource(getStarDrawable(false));
            starBar3.setImageResource(getStarDrawable(false));
            starBar4.setImageResource(getStarDrawable(false));
            starBar5.setImageResource(getStarDrawable(false));
        } else if (v.getId() == R.id.imgBar2) {
            score = 2;
            starBar1.setImageResource(getStarDrawable(true));
            starBar2.setImageResource(getStarDrawable(true));
            starBar3.setImageResource(getStarDrawable(false));
            starBar4.setImageResource(getStarDrawable(false));
            starBar5.setImageResource(getStarDrawable(false));
        } else if (v.getId() == R.id.imgBar3) {
            score = 3;
            starBar1.setImageResource(getStarDrawable(true));
            starBar2.setImageResource(getStarDrawable(true));
            starBar3.setImageResource(getStarDrawable(true));
            starBar4.setImageResource(getStarDrawable(false));
            starBar5.setImageResource(getStarDrawable(false));
        } else if (v.getId() == R.id.imgBar4) {
            score = 4;
            starBar1.setImageResource(getStarDrawable(true));
            starBar2.setImageResource(getStarDrawable(true));
            starBar3.setImageResource(getStarDrawable(true));
            starBar4.setImageResource(getStarDrawable(true));
            starBar5.setImageResource(getStarDrawable(false));
        } else if (v.getId() == R.id.imgBar5) {
            score = 5;
            starBar1.setImageResource(getStarDrawable(true));
            starBar2.setImageResource(getStarDrawable(true));
            starBar3.setImageResource(getStarDrawable(true));
            starBar4.setImageResource(getStarDrawable(true));
            starBar5.setImageResource(getStarDrawable(true));
        }
        NBSActionInstrumentation.onClickEventExit();
    }

    /**
     * Portrait gives 1 whatever the rotation; in landscape, rotation 90 gives 0 and any other
     * rotation gives 8.
     */
    private int getScreenRotationType() {
        //portrait=1
        int orientation = getResources().getConfiguration().orientation;
        int rotation = getWindowManager().getDefaultDisplay().getRotation();

        if (orientation == Configuration.ORIENTATION_PORTRAIT) {
            if (rotation == Surface.ROTATION_0)
                return 1; //竖屏
            else
                return 1; //竖屏反向
        }

        if (rotation == Surface.ROTATION_90) {
            return 0;
        } else {
            return 8;
        }
    }

    protected int getStarDrawable(boolean selected) {
        if (selected) {
            return R.drawable.icon_star_evaluate_selected;
        } else {
            return R.drawable.icon_star_evaluate_unselected;
        }
    }


    /**
     * Restores the draft saved by onPause: non-empty text goes back with the cursor at its end,
     * stars are redrawn, and commit is enabled when a score above 0 was saved.
     */
    @Override
    protected void onResume() {

        NBSAppInstrumentation.activityResumeBeginIns(this.getClass().getName());
        super.onResume();
        String content = AppPreferences.getEvaluateContent();
        int score = AppPreferences.getEvaluateRatingStars();
        if (!"".equals(content)) {
            contentEdit.setText(content);
            contentEdit.setSelection(content.length());
        }
        this.score = score;
        // showStars only lights stars and never dims them, so it relies on the stars not yet
        // showing a higher score.
        showStars(score);
        if (this.score > 0) {
            commitButton.setEnabled(true);
        }
        /**弹出键盘**/
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        // Asks for the soft keyboard on every resume so the user can type straight away.
        imm.showSoftInput(contentEdit, 0);

        NBSAppInstrumentation.activityResumeEndIns();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Runs on every pause, including the one caused by finish, so whatever is in the edit box
        // and score at that moment becomes the saved draft.
        AppPreferences.setEvaluate(contentEdit.getText().toString(), score);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        InputMethodManager inputmanger = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        inputmanger.hideSoftInputFromWindow(getWindow().getDecorView().getWindowToken(), 0);
    }


    /**
     * Only a portrait reading, type 1, leads to hiding the keyboard and finishing here; landscape
     * changes are ignored.
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        int rotationType = getScreenRotationType();
        if (rotationType == 1 ||
                rotationType == 9) {
            /**隐藏键盘**/
            InputMethodManager inputmanger = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            inputmanger.hideSoftInputFromWindow(getWindow().getDecorView().getWindowToken(), 0);

            finish();
        }
    }


    @Override
    public void toast(final String s) {

    }

    @Override
    protected int getStatusBarBg() {
        return getResources().getColor(R.color.transparent);
    }

    @Override
    public void handleMessage(Message2 msg) {
        // On success the score and text are cleared before finish, because the onPause that finish
        // triggers saves them again; clearing first keeps the saved draft empty.
        if (msg.what == 10036) {
            BaseApplication.toast("您已提交课程评价！");
            score = 0;
            contentEdit.setText("");
            AppPreferences.setEvaluate("", 0);
            finish();
        } else if (msg.what == 10037) {
            BaseApplication.toast("提交失败");
        }
    }


    /**
     * Cases fall through on purpose: a score of 3 lights stars 3, 2 and 1; 0 or any value outside
     * 1 to 5 lights nothing.
     */
    private void showStars(int score) {
        switch (score) {
            case 5:
                starBar5.setImageResource(getStarDrawable(true));
            case 4:
                starBar4.setImageResource(getStarDrawable(true));
            case 3:
                starBar3.setImageResource(getStarDrawable(true));
            case 2:
                starBar2.setImageResource(getStarDrawable(true));
            case 1:
                starBar1.setImageResource(getStarDrawable(true));
            default:
                break;
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        NBSActionInstrumentation.onKeyDownAction(keyCode, this.getClass().getName());
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onStop() {
        NBSApplicationStateMonitor.getInstance().activityStopped(this.getClass().getName());
        super.onStop();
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


    /**
     * Watches every global layout pass of the first content child, tracks the height of the
     * visible window area, and finishes the activity when that area grows.
     */
    public class KeyboardHeightWatcher {
        private View contentView;
        /**
         * -1 until the first layout pass; the check for a positive previous value means the first
         * measurement can never trigger a finish.
         */
        private int previousHeight = -1;
        private FrameLayout.LayoutParams contentLayoutParams;

        private KeyboardHeightWatcher(Activity activity) {
            FrameLayout content = (FrameLayout) activity.findViewById(android.R.id.content);
            this.contentView = content.getChildAt(0);

            contentView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                @Override
                public void onGlobalLayout() {
                    KeyboardHeightWatcher.this.onGlobalLayoutChanged();
                }
            });

            contentLayoutParams = (FrameLayout.LayoutParams) contentView.getLayoutParams();
        }

        /**
         * For example, a height of 600 with the keyboard open that then reads 1080 finishes the
         * screen; a drop from 1080 to 600 only records the new height.
         */
        private void onGlobalLayoutChanged() {
            int currentHeight = computeVisibleHeight();

            if (currentHeight != previousHeight) {
                int rootHeight = contentView.getRootView().getHeight();
                // the visible area grew back: the soft keyboard was closed
                if (this.previousHeight > 0 && currentHeight >= this.previousHeight) {
                    finishIfKeyboardClosed();
                }
                this.previousHeight = currentHeight;
            }
        }

        /**
         * Before Lollipop the height is the frame's bottom minus its top; from Lollipop on only
         * the bottom edge is used.
         */
        private int computeVisibleHeight() {
            Rect rectangle = new Rect();
            contentView.getWindowVisibleDisplayFrame(rectangle);
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
                return rectangle.bottom - rectangle.top;
            }
            return rectangle.bottom;
        }
    }

}
