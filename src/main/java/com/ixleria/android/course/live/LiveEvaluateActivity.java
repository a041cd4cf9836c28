/*
 * Shows the rating-and-comment screen that follows a live session and keeps an unsent draft across
 * visits. readIntentArgs supplies the ids that onCreate passes to the presenter, whose results
 * come back through handleMessage and switch between a read-only committed layout and an editable
 * one. The draft text and star score are written to AppPreferences on each keystroke, on each user
 * rating change and on pause, and are restored in onResume. A submit message clears the draft.
 * Submitting needs a non-zero rating and at most 200 characters, and a 10100 bus message closes
 * the screen.
 */
package com.ixleria.android.course.live;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Message;
import android.support.v4.content.ContextCompat;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.growingio.android.sdk.autoburry.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.ixleria.android.BaseActivity;
import com.ixleria.android.BaseApplication;
import com.ixleria.android.R;
import com.ixleria.android.course.live.model.LiveEvaluateResponse;
import com.ixleria.android.event.Message2;
import com.ixleria.android.event.MvpView;
import com.ixleria.android.utils.AppPreferences;
import com.ixleria.android.utils.rx.RxBus;
import com.networkbench.agent.impl.background.NBSApplicationStateMonitor;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSAppInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSBitmapFactoryInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSTraceEngine;
import com.tencent.mars.xlog.TrackEventHelper;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.annotations.NonNull;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;

/**
 * *直播结束之后评价页面*
 */
@NBSInstrumented
public class LiveEvaluateActivity extends BaseActivity implements RatingBar.OnRatingBarChangeListener, MvpView {
    /**
     * Whole-star score of the draft, kept as a float but cast to int whenever it is saved or
     * submitted.
     */
    float score = 0;
    /**
     * Set only when a submit passes its checks.
     */
    String content = "";
    RelativeLayout editLayout;
    RelativeLayout editContainer;
    RelativeLayout commitedLayout;
    RatingBar scoreEditRatingBar;
    EditText contentEdit;
    Button commitBtn;
    /**
     * Stays 0 when the intent carries no extras.
     */
    private long productId;
    private TextView contentTipTv;
    private TextView confirmTv;
    LiveEvaluatePresenter presenter;
    RatingBar scoreRatingBar;
    TextView contentTv;
    ImageView closeImg;
    private int liveId = 0, liveGroupId = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        NBSTraceEngine.startTracing(this.getClass().getName());
        super.onCreate(savedInstanceState);
        // The ids must be read before loadEvaluate uses them, and the views must exist before the
        // presenter can report back into them.
        readIntentArgs();
        initViews();
        presenter = new LiveEvaluatePresenterImpl();
        presenter.attachView(this);
        // The result comes back asynchronously as a 10034 or 10035 message in handleMessage.
        presenter.loadEvaluate(liveId, liveGroupId, productId); //获取评价数据
        subscribeMessages();
        resetFocus();
        NBSAppInstrumentation.activityCreateEndIns();
    }

    @Instrumented
    @Override
    protected void onNewIntent(Intent intent) {
        VdsAgent.onNewIntent(this, intent);
        super.onNewIntent(intent);
        resetFocus();
    }

    /**
     * description:
     * 重置焦点，防止出现直接弹出键盘问题
     */
    private void resetFocus() {
        // Clearing focus on the EditText passes focus to a focusable view, so the container is
        // made focusable to take it instead of the text field.
        editContainer.setFocusable(true);
        editContainer.setFocusableInTouchMode(true);
        contentEdit.clearFocus();
    }

    /**
     * description:
     * 消息总线订阅
     */
    private void subscribeMessages() {
        try {
            // Results are delivered on the main thread so that finish() runs on the UI thread, and
            // the subscription is registered through addSubscrebe.
            addSubscrebe(RxBus.getInstance().observe(Message.class).
                    observeOn(AndroidSchedulers.mainThread()).
                    doOnSubscribe(new Consumer<Disposable>() {
                        @Override
                        public void accept(@NonNull Disposable disposable) throws Exception {
                            addDisposable(disposable);
                        }

                        public void addDisposable(@NonNull Disposable disposable) throws Exception {
                            addSubscrebe(disposable);
                        }
                    }).subscribe(new Consumer<Message>() {
                        @Override
                        public void accept(@NonNull Message message) throws Exception {
                            onMessage(message);
                        }

                        public void onMessage(@NonNull Message message) {
                            // Only 10100 is acted on, and any other Message value is ignored.
                            switch (message.what) {
                                case 10100: // 关闭评价页面
                                    finish();
                                    break;

                            }
                        }
                    })
            );
        } catch (Exception e) {
            // A failure to subscribe is only printed, so the screen still opens without the
            // close-by-bus behaviour.
            e.printStackTrace();
        }
    }

    /**
     * description:
     * 读取传递过来的参数
     */
    private void readIntentArgs() {
        Bundle args = getIntent().getExtras();
        if (args != null) {
            // product_id is read as a long and the other two as ints, and Bundle returns the
            // default 0 if a key is stored under another type.
            productId = args.getLong("product_id", 0);
            liveId = args.getInt("liveId", 0);
            liveGroupId = args.getInt("liveGroupId", 0);
        }
    }

    /**
     * description:
     * view的初始化
     */
    private void initViews() {
        editLayout = (RelativeLayout) findViewById(R.id.evaluate_edit_merge_include);
        editContainer = (RelativeLayout) findViewById(R.id.evaluate_edit_merge_include);
        commitedLayout = (RelativeLayout) findViewById(R.id.evaluate_commited_merge_include);
        scoreEditRatingBar = (RatingBar) findViewById(R.id.evaluate_score_edit_ratingbar);
        contentEdit = (EditText) findViewById(R.id.evaluate_content_edit);
        commitBtn = (Button) findViewById(R.id.evaluate_commit_btn);
        contentTipTv = (TextView) findViewById(R.id.tv_live_evaluate_content_tip);
        confirmTv = (TextView) findViewById(R.id.tv_confirm_live_evaluate);
        // The activity itself is the click listener, and onClick dispatches by view id.
        commitBtn.setOnClickListener(this);
        confirmTv.setOnClickListener(this);
        findViewById(R.id.view_finish_evaluate_activity).setOnClickListener(this);

        scoreRatingBar = (RatingBar) findViewById(R.id.evaluate_score_ratingbar);
        contentTv = (TextView) findViewById(R.id.evaluate_content_tv);
        closeImg = (ImageView) findViewById(R.id.evaluate_close_img);
        closeImg.setOnClickListener(this);

        scoreEditRatingBar.setOnRatingBarChangeListener(this);

        adjustRatingBarSize();
        contentEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                // 保存评论
                AppPreferences.setEvaluate(contentEdit.getText().toString(), (int) score);
                // The 200-character limit is only reported here, not enforced: with 205 characters
                // the tip reads "exceeded by 5 characters". Submission enforces the limit.
                if (charSequence != null && charSequence.length() > 200) {
                    contentTipTv.setVisibility(View.VISIBLE);
                    VdsAgent.onSetViewVisibility(contentTipTv, View.VISIBLE);
                    contentTipTv.setText("已超出" + (charSequence.length() - 200) + "字");
                } else {
                    contentTipTv.setVisibility(View.GONE);
                    VdsAgent.onSetViewVisibility(contentTipTv, View.GONE);
                }
            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });
    }

    /**
     * description:
     * 调整ratingbar的大小
     */
    private void adjustRatingBarSize() {
        // If a decode returns null or the layout params are not RelativeLayout params, the
        // exception is printed and both bars keep their layout sizes.
        try {
            //根据Ratingbar的背景图片的高度，重新设置Rantingbar的大小
            Bitmap bmp1 = NBSBitmapFactoryInstrumentation.decodeResource(this.getResources(), R.drawable.icon_star_selected);
            Bitmap bmp2 = NBSBitmapFactoryInstrumentation.decodeResource(this.getResources(), R.drawable.icon_star_unselected);
            // The selected star's pixel height becomes the height of both rating bars, with
            // wrap-content width, so the bars match the star image.
            int bmpHeight = bmp1.getHeight();

            RelativeLayout.LayoutParams lm1 = (RelativeLayout.LayoutParams) scoreRatingBar.getLayoutParams();
            RelativeLayout.LayoutParams lm2 = (RelativeLayout.LayoutParams) scoreEditRatingBar.getLayoutParams();
            lm1.width = RelativeLayout.LayoutParams.WRAP_CONTENT;
            lm1.height = bmpHeight;
            lm2.height = bmpHeight;
            lm2.width = RelativeLayout.LayoutParams.WRAP_CONTENT;
            scoreRatingBar.setLayoutParams(lm1);
            scoreEditRatingBar.setLayoutParams(lm2);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Instrumented
    @Override
    public void onClick(View view) {
        NBSActionInstrumentation.onClickEventEnter(view, this);
        TrackEventHelper.trackOnClick(view);
        VdsAgent.onClick(this, view);
        super.onClick(view);
        if (view.getId() == R.id.evaluate_commit_btn) { // 提交
            // A rating under 0.01 counts as unrated. Each early return calls onClickEventExit so
            // that every enter call is paired with an exit.
            if (scoreEditRatingBar.getRating() < 0.01) {
                BaseApplication.toast("请评分");
                NBSActionInstrumentation.onClickEventExit();
                return;
            }
            score = scoreEditRatingBar.getRating();
            content = contentEdit.getText().toString();
            // 检查评论是否大于200个字符
            if (content.length() > 200) {
                BaseApplication.toast("只能输入1-200字哦!");
                NBSActionInstrumentation.onClickEventExit();
                return;
            }
            // 提交评价
            scoreRatingBar.setRating(score);
            contentTv.setText(content);
            showLoading();
            presenter.submitEvaluate(liveId, liveGroupId, productId, content, (int) score);
        } else if (view.getId() == R.id.evaluate_close_img
                || view.getId() == R.id.view_finish_evaluate_activity) { // 关闭
            // 隐藏键盘
            hideKeyboard(view);
            finish();
        } else if (view.getId() == R.id.tv_confirm_live_evaluate) { //确定按钮
            finish();
        }
        NBSActionInstrumentation.onClickEventExit();
    }

    /**
     * description:
     * 隐藏键盘
     */
    protected void hideKeyboard(View v) {
        InputMethodManager imm = (InputMethodManager) getSystemService(
                Context.INPUT_METHOD_SERVICE);
        if (imm == null) {
            return;
        }
        imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
    }

    @Instrumented
    @Override
    public void onRatingChanged(RatingBar ratingBar, float v, boolean b) {
        VdsAgent.onRatingChanged(this, ratingBar, v, b);
        // When setRating is called from code, fromUser is false, so the setRating at the next step
        // and the call in onResume do not re-enter this branch.
        if (b) { // b表示评分是否由用户操作改变
            // Rounds half up to whole stars: 2.5 becomes 3 and 0.4 becomes 0. A result of 0 dims
            // the submit button and puts the bar back to the last accepted score.
            int value = (int) (v + 0.5f);
            if (value > 0) {
                commitBtn.setBackground(ContextCompat.getDrawable(this, R.drawable.bg_corner_radius4_3cd7c2_5ec6df));
                ratingBar.setRating(value);
                score = value;
                // 保存评论
                AppPreferences.setEvaluate(contentEdit.getText().toString(), (int) score);
            } else {
                commitBtn.setBackground(ContextCompat.getDrawable(this, R.drawable.bg_corner_radius4_50percent_3cd7c2_5ec6df));
                ratingBar.setRating(score);
            }
        }
    }

    /**
     * description:
     * 这里代表的是presetner()发布消息
     */
    @Override
    public void handleMessage(Message2 msg) {
        // A 10034 message carrying a LiveEvaluateResponse shows either the stored evaluation
        // read-only or the edit form. Any other payload is ignored.
        if (msg.what == 10034) {
            if (msg.obj != null && msg.obj instanceof LiveEvaluateResponse) {
                LiveEvaluateResponse response = (LiveEvaluateResponse) msg.obj;
                if (response.getObj().getHasEvaluate()) {
                    showEvaluatedState(false);
                    contentTv.setText(response.getObj().getEvaluate().getEvaluateContent());
                    scoreRatingBar.setRating(response.getObj().getEvaluate().getEvaluateScore());
                } else {
                    showEvaluatedState(true);
                }
            }
        } else if (msg.what == 10036) {
            // The score is reset before setText because setText fires the text watcher, which
            // saves the current score. The explicit save afterwards empties the stored draft
            // either way.
            showEvaluatedState(false);
            score = 0;
            contentEdit.setText("");
            AppPreferences.setEvaluate("", 0);
        } else if (msg.what == 10035) {
            // Toast text: failed to get comments.
            BaseApplication.toast("获取评论失败");
        } else if (msg.what == 10037) {
            // Toast text: submit failed.
            BaseApplication.toast("提交失败");
        }
    }

    /**
     * description:
     *
     * @param isEdit 是否可以进行编辑
     */
    private void showEvaluatedState(boolean isEdit) {
        // true shows the edit layout and hides the committed one, and false does the reverse.
        if (isEdit) {
            commitedLayout.setVisibility(View.GONE);
            VdsAgent.onSetViewVisibility(commitedLayout, View.GONE);
            editLayout.setVisibility(View.VISIBLE);
            VdsAgent.onSetViewVisibility(editLayout, View.VISIBLE);
        } else {
            commitedLayout.setVisibility(View.VISIBLE);
            VdsAgent.onSetViewVisibility(commitedLayout, View.VISIBLE);
            editLayout.setVisibility(View.GONE);
            VdsAgent.onSetViewVisibility(editLayout, View.GONE);
        }
    }

    @Override
    public void toast(String msg) {
    }

    @Override
    public Context getContext() {
        return this;
    }

    @Override
    protected int getContentViewLayoutID() {
        return R.layout.activity_live_evaluate;
    }

    @Override
    protected void onResume() {
        NBSAppInstrumentation.activityResumeBeginIns(this.getClass().getName());
        super.onResume();
        // 评分从本地取
        String content = AppPreferences.getEvaluateContent();
        int score = AppPreferences.getEvaluateRatingStars();
        if (!"".equals(content)) {
            contentEdit.setText(content);
            // Puts the cursor at the end of the restored text.
            contentEdit.setSelection(content.length()); // 光标移到末尾
        }
        this.score = score;
        // This programmatic setRating skips the rounding logic in onRatingChanged, so the button
        // background is chosen here from the restored score.
        scoreEditRatingBar.setRating(score);
        if (this.score > 0) {
            commitBtn.setBackground(ContextCompat.getDrawable(this, R.drawable.bg_corner_radius4_3cd7c2_5ec6df));
        } else {
            commitBtn.setBackground(ContextCompat.getDrawable(this, R.drawable.bg_corner_radius4_50percent_3cd7c2_5ec6df));
        }
        // 控制字符数量
        if (contentEdit.getText() != null && contentEdit.getText().toString().length() > 200) {
            contentTipTv.setVisibility(View.VISIBLE);
            VdsAgent.onSetViewVisibility(contentTipTv, View.VISIBLE);
            contentTipTv.setText("已超出" + (contentEdit.getText().toString().length() - 200) + "字");
        } else {
            contentTipTv.setVisibility(View.GONE);
            VdsAgent.onSetViewVisibility(contentTipTv, View.GONE);
        }
        // 弹出键盘
        InputMethodManager imm = (InputMethodManager) getSystemService(
                Context.INPUT_METHOD_SERVICE);
        // Asks for the soft keyboard on the comment field each time the screen resumes.
        imm.showSoftInput(contentEdit, 0);
        NBSAppInstrumentation.activityResumeEndIns();
    }

    @Override
    protected void onPause() {
        // Saves the current text and score so that onResume can restore them when the screen comes
        // back.
        super.onPause();
        // 保存评论
        AppPreferences.setEvaluate(contentEdit.getText().toString(), (int) score);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Detaching stops the presenter from delivering messages to this finished view.
        if (presenter != null) {
            presenter.detachView();
        }
    }

    @Override
    public void finish() {
        super.finish();
        // Every close path in this class, including the close, confirm and bus-message paths, goes
        // through here, so each one gets the fade transition.
        overridePendingTransition(R.anim.player_ask_question_fade_in, R.anim.player_ask_question_fade_out); // 返回时使用的动画
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The lifecycle and key overrides from here down only add instrumentation hooks around the
        // superclass calls.
        NBSActionInstrumentation.onKeyDownAction(keyCode, getClass().getName());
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
        // Marks the start before super.onStart and the end after it, so the tracked span covers
        // the superclass work.
        NBSApplicationStateMonitor.getInstance().activityStarted(this.getClass().getName());
        super.onStart();
        NBSAppInstrumentation.activityStartEndIns();
    }

    @Override
    protected void onStop() {
        // The stop is recorded before the superclass handles onStop.
        NBSApplicationStateMonitor.getInstance().activityStopped(this.getClass().getName());
        super.onStop();
    }
}
