/*
 * Overlay for a video player that turns touch gestures into brightness, volume and seek actions.
 * onInterceptTouchEvent records the touch-down point and takes over mostly vertical moves from
 * children. onTouchEvent classifies the first movement as vertical or horizontal and drives one of
 * three popup controllers. Horizontal seeks are scaled by finger speed and reported through
 * SeekListener. Taps go to handleClick, which separates single from double taps. A layout callback
 * supplies the view size that every ratio and centring step divides by.
 */
package com.dramevel.koo_common;

import android.content.Context;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.widget.RelativeLayout;

import com.dramevel.koo_common.dialogs.ProgressDialogController;
import com.dramevel.koo_common.dialogs.ScreenBrightnessController;
import com.dramevel.koo_common.dialogs.VolumeController;
import com.dramevel.koo_common.util.DensityUtils;
import com.dramevel.koo_common.util.LayoutWatcher;

/**
 * <p>
 * 播放器手势交互View</br>
 * 亮度调节</br>
 * 音量调节</br>
 * 跳转快进
 */
public class ContolerView extends RelativeLayout {
    private boolean canControl = true;// 是否可以响应滑动
    /**
     * Cleared when a vertical gesture first shows its popup and set again on up or cancel, so
     * show() runs once per gesture rather than on every move.
     */
    private boolean scrollReset = true;//滑动手势结束标志  避免多次调系统接口
    private boolean styleEnabled = true;//是否开启播放器新样式

    private SeekListener seekListener;
    private ViewClickListener viewClickListener = null;

    private ScreenBrightnessController indicatorView;//亮度调节 控制器
    private VolumeController slideIndicator;//音量调节 控制器
    private ProgressDialogController seekBarView;//跳转播放控制器

    public interface ViewClickListener {
        void onViewClick();

        void onViewDoubleClick();
    }

    public interface SeekListener {
        void onStart();

        void onSeekSecond(int s);

        void onSeekFinish();
    }

    public ContolerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews(context);
    }

    public ContolerView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews(context);

    }

    /**
     * Layout 完成后获取视图大小
     */
    private void listenViewSize() {
        LayoutWatcher.create().observeViewSize(this, new LayoutWatcher.ViewSizeListener() {
            @Override
            public void viewSize(int w, int h) {
                // getX and getY are relative to the parent, so the popup centre computed later is
                // in the parent's coordinates.
                viewLeft = (int) getX();
                viewTop = (int) getY();
                viewHeight = h;
                viewWidth = w;
                //布局变化
                updateLayout();

                // Thresholds scale linearly with width from a 1080 px reference; in integer
                // arithmetic a 720 px view gives 3500*720/1080 = 2333 and 1580*720/1080 = 1053.
                fastVelocityThreshold = 3500 * viewWidth / 1080;
                slowVelocityThreshold = 1580 * viewWidth / 1080;
            }
        });
    }


    private float indicatorWidth;
    private float indicatorHeight;
    private float seekBarWidth;
    private float seekBarHeight;

    private void initViews(Context context) {
        indicatorView = new ScreenBrightnessController(context);
        slideIndicator = new VolumeController(context);
        seekBarView = new ProgressDialogController(context);

        indicatorWidth = DensityUtils.dpToPx(context, 101);
        indicatorHeight = DensityUtils.dpToPx(context, 57);
        seekBarWidth = DensityUtils.dpToPx(context, 145);
        seekBarHeight = DensityUtils.dpToPx(context, 68);
        //获取View大小信息
        listenViewSize();
    }

    private int viewWidth;
    private int viewHeight;
    private float touchDownX;
    private float touchDownY;

    //手势识别
    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // touchDownX and touchDownY are set only here, on ACTION_DOWN, and onTouchEvent measures
        // every gesture distance from them.
        float x = ev.getX();
        float y = ev.getY();
        //处理垂直竖直上下滑，返回true
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                touchDownX = x;
                touchDownY = y;
                break;
            case MotionEvent.ACTION_MOVE:
                // Returning true once vertical travel exceeds horizontal travel sends the rest of
                // the stream to onTouchEvent instead of the children.
                if (Math.abs(x - touchDownX) < Math.abs(y - touchDownY)) {
                    return true;
                }
        }
        return super.onInterceptTouchEvent(ev);
    }

    private VelocityTracker velocityTracker = null;
    private int downX;
    /**
     * gestureState: -3 undecided, -2 vertical (volume or brightness), -1 horizontal seek.
     * seekState: -7 no band, -6 fast, -5 medium, -4 slow.
     */
    private int gestureState = -3;
    private Handler handler = new Handler();
    private int viewLeft;
    private int viewTop;
    private int centerX;
    private int centerY;

    /**
     * Returns true for every event, so this view keeps receiving moves and the final up after
     * consuming the down.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                if (canControl) {
                    if (velocityTracker == null) {
                        velocityTracker = VelocityTracker.obtain();
                    } else {
                        velocityTracker.clear();
                    }
                    // downX is the seek reference point; seekByVelocity moves it each time the
                    // speed band changes or a seek step is rejected.
                    downX = (int) event.getX();
                }
                break;
            case MotionEvent.ACTION_CANCEL:
            case MotionEvent.ACTION_UP:
                //click
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    handleClick();
                } else {
                    // A cancel produces no click, so moved is cleared here; after an up, the
                    // runnable that handleClick posts clears it instead.
                    moved = false;
                }

                if (canControl) {
                    scrollReset = true;
                    slideIndicator.hide();
                    indicatorView.hide();
                    seekBarView.hide();

                    if (velocityTracker != null) {
                        velocityTracker.recycle();
                        velocityTracker = null;
                    }

                    // onSeekFinish fires only if the gesture became a seek, which pairs it with
                    // the onStart call made when that state was entered.
                    if (gestureState == -1) {
                        if (seekListener != null) {
                            seekListener.onSeekFinish();
                        }
                    }
                    gestureState = -3;
                    seekState = -7;
                }
                break;
            case MotionEvent.ACTION_MOVE:
                // Any movement over 20 px from the touch-down point marks the gesture as a drag,
                // so the delayed single-click callback is suppressed.
                if (Math.max(distance(touchDownY, event.getY()), distance(touchDownX, event.getX())) > 20) {
                    moved = true;
                }
                if (canControl) {
                    if (gestureState == -3) {
                        //水平竖直都在判断范围内
                        if (distance(touchDownY, event.getY()) > 2 * distance(touchDownX, event.getX())) {
                            gestureState = -2;
                        } else {
                            if (styleEnabled) {
                                if (distance(touchDownY, event.getY()) * 2 < distance(touchDownX, event.getX())) {
                                    gestureState = -1;
                                    if (seekListener != null) {
                                        seekListener.onStart();
                                    }
                                }
                            }
                        }
                    } else if (gestureState == -2) {
                        // Adjusting waits for 20 px of vertical travel; the repeated gestureState
                        // test here is always true inside this branch.
                        if (gestureState == -2 && distance(touchDownY, event.getY()) > 20) {
                            //调节 音量亮度
                            if (touchDownX > viewWidth / 2) {//音量
                                if (scrollReset) {
                                    scrollReset = false;
                                    slideIndicator.show();
                                }
                                // The value is cumulative from touch-down as a fraction of the
                                // height, positive upward: a 300 px upward drag in a 1200 px view
                                // gives 0.25 on every move until the finger moves further.
                                float sub = (touchDownY - event.getY()) / viewHeight;
                                slideIndicator.adjustVolume(sub);
                            } else {//亮度
                                if (scrollReset) {
                                    scrollReset = false;
                                    indicatorView.show();
                                }
                                float sub = (touchDownY - event.getY()) / viewHeight;
                                indicatorView.adjustBrightness(sub);
                            }
                        }
                    } else if (gestureState == -1) {//快进、快退
                        if (styleEnabled) {
                            // The tracker can be null here if canControl was false at touch-down,
                            // so it is obtained lazily before the first seek move.
                            if (velocityTracker == null) {
                                velocityTracker = VelocityTracker.obtain();
                            }
                            seekBarView.show();
                            velocityTracker.addMovement(event);
                            // Units of 1000 make getXVelocity return pixels per second, the same
                            // units as the two thresholds.
                            velocityTracker.computeCurrentVelocity(1000);
                            seekByVelocity(velocityTracker, event);
                        }
                    }
                }
                break;
        }
        return true;
    }

    private boolean doubleClicked = false;
    private int clickCount = 0;
    private long firstClickTime = 0;
    private long secondClickTime = 0;
    /**
     * 200 ms serves both as the delay before a single click is reported and as the longest gap
     * allowed between two taps of a double click.
     */
    private final int doubleClickIntervalMs = 200;
    private boolean moved = false;

    /**
     * Each up increments clickCount and schedules a single-click callback 200 ms later. A second
     * up within 200 ms of the first reports a double click and removes all pending callbacks on
     * the handler. With ups at 0 and 150 ms, only the double click fires. With ups at 0 and 250
     * ms, the first single click fires at 200 ms, the second up becomes the new first tap, and its
     * own single click fires at 450 ms.
     */
    private void handleClick() {
        clickCount++;
        doubleClicked = false;
        if (viewClickListener != null) {
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    // The runnable clears moved even when it reports nothing, so a drag suppresses
                    // at most the click that ends it.
                    if (!doubleClicked && !moved) {
                        viewClickListener.onViewClick();
                    }
                    moved = false;
                }
            }, doubleClickIntervalMs);
        }

        if (1 == clickCount) {
            firstClickTime = System.currentTimeMillis();
        } else if (2 == clickCount) {
            secondClickTime = System.currentTimeMillis();
            if (secondClickTime - firstClickTime < doubleClickIntervalMs) {
                doubleClicked = true;
                handler.removeCallbacksAndMessages(null);
                if (viewClickListener != null) {
                    viewClickListener.onViewDoubleClick();
                }
                clickCount = 0;
                firstClickTime = 0;
            } else {
                // A slow second tap is kept as the first tap of a possible new pair rather than
                // being discarded.
                firstClickTime = secondClickTime;
                clickCount = 1;
            }
            secondClickTime = 0;
        }
    }

    private int totalTime;

    /**
     * totalTime is the full range that seekByVelocity maps the view width onto.
     */
    public void setTotalTime(int totalTime) {
        this.totalTime = totalTime;
        seekBarView.setMax(totalTime);
    }

    /**
     * The argument is the current playback position given to the progress popup; it shadows the
     * seekState field and leaves it unchanged.
     */
    public void setCurrentTime(int seekState) {
        seekBarView.setProgress(seekState);
    }

    private final double slowFactor = 0.2;
    private final double fastFactor = 0.4;
    /**
     * opFactor is 0.6, so the medium band seeks at 0.3, between the slow 0.2 and the fast 0.4.
     */
    private final double opFactor = slowFactor + fastFactor;
    private int fastVelocityThreshold = 3500;
    private int slowVelocityThreshold = 1580;
    private int seekState = -7;

    //通过水平触摸速度的不同来实现快慢进快慢退
    private void seekByVelocity(VelocityTracker velocityTracker, MotionEvent event) {
        // Without a listener no seek is computed and the popup progress is left unchanged.
        if (seekListener == null) {
            return;
        }
        int xVelocity = Math.abs((int) velocityTracker.getXVelocity());
        int time = 0;
        // The band is picked from absolute horizontal speed. On a band change, syncProgress runs
        // and downX moves to the current finger position, so the new factor applies only to
        // movement made after the change.
        if (xVelocity >= fastVelocityThreshold) {
            if (seekState != -6) {
                seekState = -6;
                seekBarView.syncProgress();
                downX = (int) event.getX();
            }
            // The offset is finger travel times factor times totalTime over viewWidth: with
            // totalTime 3600 and width 1080, a 270 px drag gives 270*0.4*3600/1080 = 360 in the
            // fast band and 180 in the slow band.
            time = (int) ((event.getX() - downX) * fastFactor * totalTime / viewWidth);
        } else if (xVelocity <= slowVelocityThreshold) {
            if (seekState != -4) {
                seekState = -4;
                seekBarView.syncProgress();
                downX = (int) event.getX();
            }
            time = (int) ((event.getX() - downX) * slowFactor * totalTime / viewWidth);
        } else {
            if (seekState != -5) {
                seekState = -5;
                seekBarView.syncProgress();
                downX = (int) event.getX();
            }
            time = (int) ((event.getX() - downX) * (opFactor / 2) * totalTime / viewWidth);
        }
        //检查时间，不能非法
        if (!seekBarView.changeProgress(time)) {
            // When changeProgress returns false, progress is synced and the reference point reset,
            // so later moves measure from here.
            seekBarView.syncProgress();
            downX = (int) event.getX();
        }
        // The listener receives the popup's progress value, not the raw offset computed above.
        seekListener.onSeekSecond(seekBarView.getProgress());

    }

    public void setCanControl(boolean canControl) {
        this.canControl = canControl;
    }

    private float distance(float start, float end) {
        return Math.abs(start - end);
    }

    public void setStyle(boolean style) {
        this.styleEnabled = style;
    }

    /**
     * 将各调节控制器居中于视图
     */
    private void updateLayout() {
        // A zero width or height means no layout size has been reported yet, so there is no centre
        // to place the popups on.
        if (viewWidth * viewHeight == 0) {
            return;
        }
        // Each popup gets the top-left corner that centres a box of its stored size on the view
        // centre; the brightness and volume popups share the same size and position.
        centerX = viewLeft + viewWidth / 2;
        centerY = viewTop + viewHeight / 2;
        if (indicatorView != null) {
            indicatorView.updateProgress((int) (centerX - indicatorWidth / 2), (int) (centerY - indicatorHeight / 2));
        }
        if (slideIndicator != null) {
            slideIndicator.updateSize((int) (centerX - indicatorWidth / 2), (int) (centerY - indicatorHeight / 2));
        }
        if (seekBarView != null) {
            seekBarView.updateSize((int) (centerX - seekBarWidth / 2), (int) (centerY - seekBarHeight / 2));
        }
    }

    public void setSeekSecondListener(SeekListener seekSecondListener) {
        this.seekListener = seekSecondListener;
    }

    public void setOnViewClickListene(ViewClickListener l) {
        this.viewClickListener = l;
    }
}
