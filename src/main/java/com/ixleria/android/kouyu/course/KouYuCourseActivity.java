/*
 * Shows a speaking-practice course screen: the ids passed in the intent are used to load the
 * course through a presenter, whose result comes back through handleMessage and fills a
 * RecyclerView with either units or plain lessons, scrolled to the last lesson. The same result
 * drives a level banner with an icon, colours and a star progress bar; the banner scales in, fades
 * out after 20 seconds, and fades back in on a three-minute timer if hidden. Shared fields carry
 * the target scroll position and a pending-scroll flag between the scroll methods and the scroll
 * listener. A bus message with what 1015 reloads the course, and tapping a lesson opens the
 * training page with the same product and order ids.
 */
package com.ixleria.android.kouyu.course;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.animation.DecelerateInterpolator;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.growingio.android.sdk.autoburry.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.ixleria.android.BaseActivity;
import com.ixleria.android.R;
import com.ixleria.android.event.Message2;
import com.ixleria.android.event.MvpView;
import com.ixleria.android.kouyu.gonglue.GonglueActivity;
import com.ixleria.android.kouyu.model.KouYuCourseResponse;
import com.ixleria.android.kouyu.spoken.trainhome.TrainHomeActivity;
import com.ixleria.android.utils.AppUtils;
import com.ixleria.android.utils.XLog;
import com.ixleria.android.utils.rx.RxBus;
import com.ixleria.android.utils.statusbar.StatusBarUtil;
import com.ixleria.android.view.TryCatchLayoutManager;
import com.networkbench.agent.impl.background.NBSApplicationStateMonitor;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSAppInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSTraceEngine;

import io.reactivex.Observable;
import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.annotations.NonNull;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;

import java.util.HashMap;
import java.util.concurrent.TimeUnit;

@NBSInstrumented
public class KouYuCourseActivity extends BaseActivity implements MenuItem.OnMenuItemClickListener, MvpView, UnitAdapter.OnLessonSelectedListener, LessonAdapter.OnLessonClickListener {


    /**
     * Product, order and user-product ids read from the intent in onCreate; they are sent
     * unchanged to every loadCourse call and to the training page.
     */
    private long productId = 0;
    private String orderNo = "";
    private long userProductId = 0;

    /**
     * The play item opens the strategy page; the hidden item is found only to be kept invisible.
     */
    private MenuItem playMenuItem, hiddenMenuItem;
    private TextView titleView;

    private RelativeLayout containerLayout;
    private RelativeLayout levelTipLayout;
    private ImageView levelIcon;
    private TextView levelBottomTipView, levelView, countSumView, countStartView, levelTipView;
    private ProgressBar levelProgress;
    private ImageView transitionView;

    private RecyclerView recyclerView;
    private UnitAdapter unitAdapter;
    private LessonAdapter lessonAdapter;
    private LinearLayoutManager mLayoutManager;

    private KouYuCoursePresenter presenter;

    /**
     * True until the first course response arrives; that response sets level without playing the
     * transition, and later responses compare against it.
     */
    private boolean firstLoad = true;
    /**
     * Level string from the latest response; a change between responses triggers the transition
     * animation.
     */
    private String level;

    /**
     * Animator sets are built lazily and reused, so repeated shows, hides and level updates do not
     * create new listeners each time.
     */
    private AnimatorSet showAnimator;
    private AnimatorSet hideAnimator;
    private AnimatorSet levelAnimator;
    /**
     * Set when the target row lay below the visible area and was only brought on screen;
     * ScrollListener clears it and finishes aligning that row to the top.
     */
    private boolean pendingScroll;
    /**
     * Adapter position of the row being scrolled to; read by ScrollListener to find that row's
     * view after a jump.
     */
    private int currentPosition;


    /**
     * Main-looper handler used only to post and cancel hideTipRunnable.
     */
    private Handler handler = new Handler(Looper.getMainLooper());
    /**
     * One shared instance, so removeCallbacks can cancel any pending hide before a new 20-second
     * delay is posted.
     */
    private Runnable hideTipRunnable = new Runnable() {
        @Override
        public void run() {
            hideLevelTip();
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Tracing starts before super.onCreate and ends after all setup, so the measured span
        // covers the whole creation.
        NBSTraceEngine.startTracing(this.getClass().getName());
        super.onCreate(savedInstanceState);
        // Must run before initPresenter because loadCourse reads the ids it stores; views are
        // bound before the presenter and timer so their callbacks never see null fields.
        readIntentExtras();
        initTitleBar();
        initViews();
        initPresenter();
        subscribeMessages();
        subscribeTimer();
        NBSAppInstrumentation.activityCreateEndIns();
    }

    private void subscribeTimer() {
        // Emits every three minutes on a background timer; observeOn moves each tick to the main
        // thread because it touches views.
        Observable.interval(3L, TimeUnit.MINUTES)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<Long>() {
                    @Override
                    public void onSubscribe(Disposable disposable) {
                        // The disposable is handed to the base activity's subscription list.
                        addSubscrebe(disposable);
                    }

                    @Override
                    public void onNext(Long aLong) {
                        // Only re-shows the banner when it is hidden; hideLevelTip sets INVISIBLE
                        // at the end of its fade, so a banner that is visible or still fading is
                        // left alone.
                        if (levelTipLayout.getVisibility() == View.INVISIBLE) {
                            showLevelTip();
                            // Schedules the next automatic hide 20 seconds after the banner
                            // reappears.
                            handler.postDelayed(hideTipRunnable, 20000L);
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

    private void subscribeMessages() {
        try {
            // Listens for platform Message objects posted on the app's RxBus; any exception while
            // subscribing is swallowed, leaving the screen without reloads.
            RxBus.getInstance().observe(Message.class)
                    .observeOn(AndroidSchedulers.mainThread())
                    .doOnSubscribe(new Consumer<Disposable>() {
                        @Override
                        public void accept(@NonNull Disposable disposable) throws Exception {
                            addSubscrebe(disposable);
                        }
                    })
                    .subscribe(new Consumer<Message>() {
                        @Override
                        public void accept(@NonNull Message message) {
                            // Only what == 1015 is handled: the course is reloaded with the same
                            // ids and an empty parameter map, and the new response goes through
                            // handleMessage again.
                            if (message.what == 1015) {
                                presenter.loadCourse(productId, userProductId, orderNo, new HashMap<String, String>(), true);
                            }
                        }
                    });
        } catch (Exception e) {
        }
    }

    private void readIntentExtras() {
        // Assumes the intent carries an extras bundle; missing keys fall back to 0 for the ids and
        // an empty string for the order number.
        productId = getIntent().getExtras().getLong("product_id", 0);
        orderNo = getIntent().getExtras().getString("orderNo", "");
        userProductId = getIntent().getExtras().getLong("user_product_id", 0);
    }

    private void initPresenter() {
        presenter = new KouYuCoursePresenter();
        // The view is attached before loading, so the presenter has a target for the response that
        // reaches handleMessage.
        presenter.attachView(this);
        presenter.loadCourse(productId, userProductId, orderNo, new HashMap<String, String>(), true);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancels a pending hide so it cannot run on views of a destroyed activity.
        if (handler != null) {
            handler.removeCallbacks(hideTipRunnable);
        }
        if (presenter != null) {
            // Detaches and drops the presenter, so later code must not assume it is non-null after
            // destruction.
            presenter.detachView();
            presenter = null;
        }
    }

    private void initViews() {
        containerLayout = (RelativeLayout) findViewById(R.id.rl_container);

        levelTipLayout = (RelativeLayout) findViewById(R.id.rl_kouyu_level_tip);
        levelIcon = (ImageView) findViewById(R.id.iv_kouyu_level);
        levelBottomTipView = (TextView) findViewById(R.id.tv_kouyu_level_buttom_tip);

        levelView = (TextView) findViewById(R.id.tv_lv);
        countSumView = (TextView) findViewById(R.id.tv_count_sum);
        countStartView = (TextView) findViewById(R.id.tv_count_start);

        levelTipView = (TextView) findViewById(R.id.tv_kouyu_level_tip);

        levelProgress = (ProgressBar) findViewById(R.id.pb_lv);

        transitionView = (ImageView) findViewById(R.id.iv_transition);

        recyclerView = (RecyclerView) findViewById(R.id.rv_yuyin);
        // TryCatchLayoutManager is used as the vertical LinearLayoutManager; the scroll methods
        // query it for the first and last visible positions.
        mLayoutManager = new TryCatchLayoutManager(this);
        mLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(mLayoutManager);
        // Needed for the two-step scroll that aligns a far-off row to the top after
        // scrollToPosition.
        recyclerView.addOnScrollListener(new ScrollListener());
    }

    private void initTitleBar() {
        titleView = (TextView) findViewById(R.id.txt_title);
        titleView.setText("口语练习");
        AppUtils.requestViewFocus(titleView);
        // Makes the header translucent over the status bar, which fits isSetToolBarHeight
        // returning false.
        StatusBarUtil.setTranslucentImageHeader(this, 0, mToolbar);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_course_kouyu, menu);

        playMenuItem = menu.findItem(R.id.action_play);
        playMenuItem.setIcon(R.drawable.btn_strategy_selector);
        playMenuItem.setOnMenuItemClickListener(this);
        playMenuItem.setVisible(true);

        // Found only so it can be forced invisible; it has no click listener.
        hiddenMenuItem = menu.findItem(R.id.null_menu);
        hiddenMenuItem.setVisible(false);

        return true;
    }

    @Override
    @Instrumented
    public boolean onMenuItemClick(MenuItem item) {
        NBSActionInstrumentation.onMenuItemClickEnter(item, this);
        VdsAgent.onMenuItemClick(this, item);
        // Stays false even when the play item is handled, and the same value is reported to the
        // click instrumentation and returned.
        boolean consumed = false;

        if (item == playMenuItem) {
            openStrategy();
        }

        VdsAgent.handleClickResult(new Boolean(consumed));
        NBSActionInstrumentation.onMenuItemClickExit();
        return consumed;
    }

    private void openStrategy() {
        getCommonPperation().openPage(GonglueActivity.class);
    }

    @Override
    public void onLessonClick(KouYuCourseResponse.ObjBean.UnitsBean.LessonsBean lesson) {
        // Builds the extras the training page reads: product id, order number, lesson id and
        // whether the lesson has both words and sentences.
        Bundle bundle = new Bundle();
        bundle.putLong("product_id", productId);
        bundle.putString("orderNo", orderNo);
        bundle.putInt("lessonId", lesson.getLessonId());
        // True only when both flags are set; a lesson with only words or only sentences sends
        // false.
        bundle.putBoolean("bothHaveWordSentence", lesson.isHasSentence() && lesson.isHasWord());
        getCommonPperation().openPageWithExtras(TrainHomeActivity.class, bundle);

    }

    @Override
    public void onLessonSelected(KouYuCourseResponse.ObjBean.UnitsBean.LessonsBean lesson) {
        Bundle bundle = new Bundle();
        bundle.putLong("product_id", productId);
        bundle.putString("orderNo", orderNo);
        bundle.putInt("lessonId", lesson.getLessonId());
        bundle.putBoolean("bothHaveWordSentence", lesson.isHasSentence() && lesson.isHasWord());
        getCommonPperation().openPageWithExtras(TrainHomeActivity.class, bundle);
    }

    @Override
    public void toast(String msg) {
        // Uses the application context, so the toast does not hold a reference to this activity.
        Toast toast = Toast.makeText(getApplicationContext(), msg, Toast.LENGTH_SHORT);
        toast.show();
        VdsAgent.showToast(toast);
    }

    @Override
    public void handleMessage(Message2 msg) {
        switch (msg.what) {
            // Code 10001 carries a KouYuCourseResponse in obj; other codes are ignored.
            case 10001:
                KouYuCourseResponse response = (KouYuCourseResponse) msg.obj;
                // Units take priority: when present they are shown in a UnitAdapter and the lesson
                // list is not used; when both are null, only the level banner is updated.
                if (response.getObj().getUnits() != null) {
                    unitAdapter = new UnitAdapter(response.getObj().getUnits());
                    unitAdapter.setLessonListener(this);
                    recyclerView.setAdapter(unitAdapter);
                    unitAdapter.notifyDataSetChanged();

                    // Parents are expanded before the lookup, so the position is looked up in the
                    // expanded list of rows that the RecyclerView will show.
                    unitAdapter.expandAllParents();
                    // The last lesson id is turned into an adapter position; a position outside
                    // the list makes the scroll method log an error and leave the list where it
                    // is.
                    currentPosition = unitAdapter.getItemPositionByLessonId(response.getObj().getLastLessonId());
                    scrollToUnitPosition(currentPosition);
                } else if (response.getObj().getLessons() != null) {
                    lessonAdapter = new LessonAdapter(response.getObj().getLessons());
                    lessonAdapter.setListener(this);
                    recyclerView.setAdapter(lessonAdapter);
                    lessonAdapter.notifyDataSetChanged();

                    currentPosition = lessonAdapter.getPositionByLessonId(response.getObj().getLastLessonId());
                    scrollToLessonPosition(currentPosition);
                }
                // Runs for both list kinds, and also when neither list is present.
                updateLevelInfo(response);
                break;
            default:
                break;
        }
    }

    private void scrollToUnitPosition(int position) {
        // The range check keeps getChildAt and the scroll calls away from invalid positions,
        // including a negative result from a failed lookup.
        if (position >= 0 && position < unitAdapter.getItemCount()) {
            currentPosition = position;
            // Stops any running fling so the visible range read next stays valid for the scroll
            // that follows.
            recyclerView.stopScroll();

            int firstItem = mLayoutManager.findFirstVisibleItemPosition();
            int lastItem = mLayoutManager.findLastVisibleItemPosition();

            if (position <= firstItem) {
                //当要置顶的项在当前显示的第一个项的前面时
                recyclerView.smoothScrollToPosition(position);
            } else if (position <= lastItem) {
                //当要置顶的项已经在屏幕上显示时
                int top = recyclerView.getChildAt(position - firstItem).getTop();
                // Scrolls by the row's top offset so the row lands at the top; for example with
                // first visible 3, last visible 8 and target 5, child index 2 is used and the list
                // moves up by its top.
                recyclerView.smoothScrollBy(0, top);
            } else {
                //当要置顶的项在当前显示的最后一项的后面时
                recyclerView.scrollToPosition(position);
                //这里这个变量是用在RecyclerView滚动监听里面的
                pendingScroll = true;
            }
        }else{
            XLog.error("=T=KouYuCourseActivity","smoothMoveToPosition1: ");
        }
    }

    private void scrollToLessonPosition(int position) {
        // Same three-case scroll as scrollToUnitPosition, but bounded by the lesson adapter's item
        // count.
        if (position >= 0 && position < lessonAdapter.getItemCount()) {
            currentPosition = position;
            // Halts any fling first so the first and last visible positions are current.
            recyclerView.stopScroll();

            int firstItem = mLayoutManager.findFirstVisibleItemPosition();
            int lastItem = mLayoutManager.findLastVisibleItemPosition();

            if (position <= firstItem) {
                //当要置顶的项在当前显示的第一个项的前面时
                recyclerView.smoothScrollToPosition(position);
            } else if (position <= lastItem) {
                //当要置顶的项已经在屏幕上显示时
                int top = recyclerView.getChildAt(position - firstItem).getTop();
                // Moves the on-screen target row to the top by its current top offset; child index
                // is position minus the first visible position.
                recyclerView.smoothScrollBy(0, top);
            } else {
                //当要置顶的项在当前显示的最后一项的后面时
                recyclerView.scrollToPosition(position);
                //这里这个变量是用在RecyclerView滚动监听里面的
                pendingScroll = true;
            }
        }else{
            XLog.error("=T=KouYuCourseActivity","smoothMoveToPosition2: ");
        }
    }

    private void updateLevelInfo(KouYuCourseResponse response) {
        // The first response only records the level; later responses play the transition when the
        // level string differs and then store the new one.
        if (firstLoad) {
            level = response.getObj().getLevel();
            firstLoad = false;
        } else {
            // String comparison, so levels are compared as the exact text the server sent.
            if (!response.getObj().getLevel().equals(level)) {
                playTransition();
                level = response.getObj().getLevel();
            }
        }

        // At the full level the starting count and the bottom hint are hidden; otherwise both are
        // shown.
        if (response.getObj().isFullLevel()) {
            countStartView.setVisibility(View.INVISIBLE);
            VdsAgent.onSetViewVisibility(countStartView, View.INVISIBLE);
            levelBottomTipView.setVisibility(View.INVISIBLE);
            VdsAgent.onSetViewVisibility(levelBottomTipView, View.INVISIBLE);
        } else {
            countStartView.setVisibility(View.VISIBLE);
            VdsAgent.onSetViewVisibility(countStartView, View.VISIBLE);
            levelBottomTipView.setVisibility(View.VISIBLE);
            VdsAgent.onSetViewVisibility(levelBottomTipView, View.VISIBLE);
        }

        // Banner and list container are made visible on every response, so a banner faded out
        // earlier reappears with the new data.
        levelTipLayout.setVisibility(View.VISIBLE);
        VdsAgent.onSetViewVisibility(levelTipLayout, View.VISIBLE);
        containerLayout.setVisibility(View.VISIBLE);
        VdsAgent.onSetViewVisibility(containerLayout, View.VISIBLE);

        levelBottomTipView.setText(response.getObj().getUpdateDesc());
        levelTipView.setText(response.getObj().getLevelDesc());
        levelView.setText("LV" + response.getObj().getLevel());

        // Progress is relative to the current level's range: with min 10, max 30 and 18 stars the
        // bar gets max 20 and progress 8.
        int minCount = response.getObj().getLevelMinCount();
        int maxCount = response.getObj().getLevelMaxCount();
        int startCount = response.getObj().getStarTotal();
        countStartView.setText(minCount + "");
        countSumView.setText(maxCount + "");
        levelProgress.setMax(maxCount - minCount);
        levelProgress.setProgress(startCount - minCount);

        // At the full level the relative range is replaced by a filled bar, 100 of 100.
        if (response.getObj().isFullLevel()) {
            levelProgress.setMax(100);
            levelProgress.setProgress(100);
        }

        // Maps level strings "1" to "5" to indices 0 to 4; any other string leaves -1, and the
        // next switch then keeps the icon, colours and bar drawable from before.
        int levelNum = -1;
        switch (response.getObj().getLevel()) {
            case "1":
                levelNum = 0;
                break;
            case "2":
                levelNum = 1;
                break;
            case "3":
                levelNum = 2;
                break;
            case "4":
                levelNum = 3;
                break;
            case "5":
                levelNum = 4;
                break;
        }
        // Each level index picks its own icon, text colour for the level and count labels, and
        // progress drawable.
        switch (levelNum) {
            case 0:
                levelIcon.setImageDrawable(getResources().getDrawable(R.drawable.pic_lv1));
                levelView.setTextColor(getResources().getColor(R.color.kouyou_lv_1));
                countStartView.setTextColor(getResources().getColor(R.color.kouyou_lv_1));
                countSumView.setTextColor(getResources().getColor(R.color.kouyou_lv_1));
                levelProgress.setProgressDrawable(getResources().getDrawable(R.drawable.pg_shape_lv_1));
                break;
            case 1:
                levelIcon.setImageDrawable(getResources().getDrawable(R.drawable.pic_lv2));
                levelView.setTextColor(getResources().getColor(R.color.kouyou_lv_2));
                countStartView.setTextColor(getResources().getColor(R.color.kouyou_lv_2));
                countSumView.setTextColor(getResources().getColor(R.color.kouyou_lv_2));
                levelProgress.setProgressDrawable(getResources().getDrawable(R.drawable.pg_shape_lv_2));
                break;
            case 2:
                levelIcon.setImageDrawable(getResources().getDrawable(R.drawable.pic_lv3));
                levelView.setTextColor(getResources().getColor(R.color.kouyou_lv_3));
                countStartView.setTextColor(getResources().getColor(R.color.kouyou_lv_3));
                countSumView.setTextColor(getResources().getColor(R.color.kouyou_lv_3));
                levelProgress.setProgressDrawable(getResources().getDrawable(R.drawable.pg_shape_lv_3));
                break;
            case 3:
                levelIcon.setImageDrawable(getResources().getDrawable(R.drawable.pic_lv4));
                levelView.setTextColor(getResources().getColor(R.color.kouyou_lv_4));
                countStartView.setTextColor(getResources().getColor(R.color.kouyou_lv_4));
                countSumView.setTextColor(getResources().getColor(R.color.kouyou_lv_4));
                levelProgress.setProgressDrawable(getResources().getDrawable(R.drawable.pg_shape_lv_4));
                break;
            case 4:
                levelIcon.setImageDrawable(getResources().getDrawable(R.drawable.pic_lv5));
                levelView.setTextColor(getResources().getColor(R.color.kouyou_lv_5));
                countStartView.setTextColor(getResources().getColor(R.color.kouyou_lv_5));
                countSumView.setTextColor(getResources().getColor(R.color.kouyou_lv_5));
                levelProgress.setProgressDrawable(getResources().getDrawable(R.drawable.pg_shape_lv_5));
                break;
        }
        // The banner animation runs after the data is set, so it scales in with the new values.
        playLevelAnimation();
    }

    private void playLevelAnimation() {
        // Cancels any pending hide so the fresh banner gets a full 20 seconds before fading.
        handler.removeCallbacks(hideTipRunnable);
        if (levelAnimator == null) {
            levelAnimator = new AnimatorSet();
            levelAnimator.setInterpolator(new DecelerateInterpolator());
        }

        // Width grows from zero and height from half size; with the pivot set below, the banner
        // grows out of its right edge and stays centred vertically.
        ObjectAnimator anim1 = ObjectAnimator.ofFloat(levelTipLayout, "scaleX", 0.0f, 1.0f);
        ObjectAnimator anim2 = ObjectAnimator.ofFloat(levelTipLayout, "scaleY", 0.5f, 1.0f);

        // Pivot uses the current measured size; before the first layout the width and height may
        // be zero.
        levelTipLayout.setPivotX(levelTipLayout.getWidth());
        levelTipLayout.setPivotY(levelTipLayout.getHeight() / 2);

        levelAnimator.setDuration(750);
        levelAnimator.playTogether(anim1, anim2);
        // The reused set is only restarted when idle, so a response during a running scale-in does
        // not restart it.
        if (!levelAnimator.isRunning()) {
            levelAnimator.start();
        }
        // Restores full opacity in case a fade-out had left the banner partly transparent.
        levelTipLayout.setAlpha(1.0f);

        // The automatic hide is scheduled 20 seconds after the scale-in starts.
        handler.postDelayed(hideTipRunnable, 20000L);
    }

    private void hideLevelTip() {
        // The end listener is attached once, when the set is first created, so repeated hides do
        // not stack listeners.
        if (hideAnimator == null) {
            hideAnimator = new AnimatorSet();
            hideAnimator.addListener(new Animator.AnimatorListener() {
                @Override
                public void onAnimationStart(Animator animation) {

                }

                @Override
                public void onAnimationEnd(Animator animation) {
                    // After fading, the banner becomes INVISIBLE and alpha is reset to 1, so a
                    // later scale-in shows it fully opaque; the timer's INVISIBLE check depends on
                    // this.
                    levelTipLayout.setVisibility(View.INVISIBLE);
                    VdsAgent.onSetViewVisibility(levelTipLayout, View.INVISIBLE);
                    levelTipLayout.setAlpha(1.0f);
                }

                @Override
                public void onAnimationCancel(Animator animation) {

                }

                @Override
                public void onAnimationRepeat(Animator animation) {

                }
            });
        }
        // A new fade-out animator is created for each hide, fading the banner's alpha from 1 to 0
        // over 750 ms.
        ObjectAnimator animator = ObjectAnimator.ofFloat(levelTipLayout, "alpha", 1.0f, 0.0f);
        hideAnimator.setDuration(750);
        hideAnimator.play(animator);
        hideAnimator.start();
    }

    private void showLevelTip() {
        // Made visible before the fade-in starts, because the animation only changes alpha.
        levelTipLayout.setVisibility(View.VISIBLE);
        VdsAgent.onSetViewVisibility(levelTipLayout, View.VISIBLE);
        // The fade-in set and its listener are built on the first show only and reused by later
        // timer ticks.
        if (showAnimator == null) {
            showAnimator = new AnimatorSet();
            ObjectAnimator animator = ObjectAnimator.ofFloat(levelTipLayout, "alpha", 0.0f, 1.0f);
            showAnimator.setDuration(750);
            showAnimator.play(animator);
            showAnimator.addListener(new Animator.AnimatorListener() {
                @Override
                public void onAnimationStart(Animator animation) {

                }

                @Override
                public void onAnimationEnd(Animator animation) {
                    levelTipLayout.setVisibility(View.VISIBLE);
                    VdsAgent.onSetViewVisibility(levelTipLayout, View.VISIBLE);
                }

                @Override
                public void onAnimationCancel(Animator animation) {

                }

                @Override
                public void onAnimationRepeat(Animator animation) {

                }
            });
        }
        showAnimator.start();
    }

    private void playTransition() {
        transitionView.setVisibility(View.VISIBLE);
        // The image view's drawable must be a frame animation, or the cast throws.
        AnimationDrawable anim = (AnimationDrawable) transitionView.getDrawable();
        // Plays the frames once instead of looping.
        anim.setOneShot(true);
        anim.start();
        // Hides the transition view 1.5 seconds later on the main thread, whether or not the
        // frames have finished.
        AndroidSchedulers.mainThread().scheduleDirect(new Runnable() {
            @Override
            public void run() {
                transitionView.setVisibility(View.INVISIBLE);
            }
        }, 1500, TimeUnit.MILLISECONDS);
    }

    @Override
    protected int getContentViewLayoutID() {
        return R.layout.activity_kou_yu_course;
    }

    @Override
    public Context getContext() {
        return this;
    }

    @Override
    protected boolean isBlackFont() {
        return false;
    }

    @Override
    protected boolean isSetToolBarHeight() {
        return false;
    }


    /**
     * Finishes scrolls that started with scrollToPosition for rows below the screen: after the
     * jump, it finds the target view and scrolls by its top so the row lands at the top.
     */
    class ScrollListener extends RecyclerView.OnScrollListener {
        @Override
        public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
            super.onScrollStateChanged(recyclerView, newState);
            // Idle-state path: if the flag is still set when scrolling stops, the remaining offset
            // is applied with a smooth scroll.
            if (pendingScroll && newState == RecyclerView.SCROLL_STATE_IDLE) {
                pendingScroll = false;
                int n = currentPosition - mLayoutManager.findFirstVisibleItemPosition();
                // The target must be among the attached children; otherwise the flag is dropped
                // without adjusting.
                if (0 <= n && n < recyclerView.getChildCount()) {
                    int top = recyclerView.getChildAt(n).getTop();
                    recyclerView.smoothScrollBy(0, top);
                }
            }
        }

        @Override
        public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
            super.onScrolled(recyclerView, dx, dy);
            // First scroll callback after the jump clears the flag so the correction runs once,
            // then aligns the target row instantly.
            if (pendingScroll) {
                pendingScroll = false;
                //获取要置顶的项在当前屏幕的位置，currentPosition是记录的要置顶项在RecyclerView中的位置
                int n = currentPosition - mLayoutManager.findFirstVisibleItemPosition();
                if (0 <= n && n < recyclerView.getChildCount()) {
                    //获取要置顶的项顶部离RecyclerView顶部的距离
                    int top = recyclerView.getChildAt(n).getTop();
                    //最后的移动
                    recyclerView.scrollBy(0, top);
                }
            }
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Records the key press with instrumentation, then keeps the default key handling.
        NBSActionInstrumentation.onKeyDownAction(keyCode, this.getClass().getName());
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onRestart() {
        // Lifecycle overrides wrap super calls with begin and end instrumentation hooks without
        // changing behaviour.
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

    @Override
    protected void onStart() {
        // Reports the start to the app-state monitor before the default start handling runs.
        NBSApplicationStateMonitor.getInstance().activityStarted(this.getClass().getName());
        super.onStart();
        NBSAppInstrumentation.activityStartEndIns();
    }

    @Override
    protected void onStop() {
        // Reports the stop to the app-state monitor before the default stop handling runs.
        NBSApplicationStateMonitor.getInstance().activityStopped(this.getClass().getName());
        super.onStop();
    }
}
