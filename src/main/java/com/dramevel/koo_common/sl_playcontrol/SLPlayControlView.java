/*
 * Turns touches on the player area into gestures. Vertical drags change volume on the right half
 * or brightness on the left half. Horizontal drags seek through a preview, with a step that
 * depends on drag speed. A tap becomes a single click after a 200 ms wait, or a double click when
 * two taps come closer together than that. The kind of gesture is fixed on its first decisive move
 * and cleared on up or cancel, along with the prompts, the velocity tracker and the seek band. The
 * view's size comes from a layout callback, which also centers the prompts and scales the speed
 * thresholds; the seek math needs that width.
 */
package com.dramevel.koo_common.sl_playcontrol;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.widget.RelativeLayout;

import com.dramevel.koo_common.ContolerView;
import com.dramevel.koo_common.dialogs.ScreenBrightnessController;
import com.dramevel.koo_common.dialogs.VolumeController;
import com.dramevel.koo_common.util.DensityUtils;
import com.dramevel.koo_common.util.LayoutWatcher;

/**
 * 手势操纵控制
 */

public class SLPlayControlView extends RelativeLayout {
    //gesture type
    private final int GESTURE_VERTICAL = -2;
    private final int GESTURE_NONE = -3;
    private final int GESTURE_SEEK = -1;

    private ScreenBrightnessController brightnessController;
    private VolumeController volumeController;
    private SeekPreviewView seekPreview;
    //whether gestures are handled at all
    private boolean canControl = true;
    //show the volume/brightness prompt only once per gesture
    private boolean gestureReset = true;
    //if style detail was enabled
    private boolean styleEnabled = true;
    private ContolerView.ViewClickListener viewClickListener = null;
    private VelocityTracker velocityTracker = null;
    //current gesture type:
    //-1 means seek, -2 means vertical (volume or brightness), -3 means not determined yet
    private int gestureMode = GESTURE_NONE;
    public ContolerView.SeekListener seekListener;
    private float seekPreviewWidth;
    private float seekPreviewHeight;

    //deal with click event
    private Handler clickHandler = new Handler();
    //计数初始化
    private int clickCount = 0;
    //time of the first click
    private long firstClickTime = 0;
    //time of the second click
    private long secondClickTime = 0;
    /**
     * Set when the second tap of a pair lands in time; the delayed single-click runnable checks
     * it.
     */
    private boolean doubleClicked = false;
    /**
     * Set once a move passes 20 px. It suppresses the pending single click and is cleared by that
     * runnable.
     */
    private boolean dragged = false;
    /**
     * True once the current touch has moved more than 20 px; seek callbacks fire only while it is
     * set.
     */
    private boolean scrolling = false;
    private float downX;
    private float downY;
    private int width;
    private int height;
    //region of screen
    private int left;
    private int top;
    private int centerX, centerY;
    private float brightnessWidth, brightnessHeight;
    /**
     * In ms, both the single-click delay and the longest gap between two taps that still counts as
     * a double click.
     */
    private final int doubleClickInterval = 200;
    //velocity thresholds in px/s, scaled by the view width against 1080
    private int fastSpeedThreshold = 3500;
    private int slowSpeedThreshold = 1580;


    /**
     * Fraction of totalTime that a drag across the full width seeks in the fast band.
     */
    private double fastSeekRatio = 0.4;
    private double slowSeekRatio = 0.2;
    /**
     * Last velocity band used: -6 fast, -5 middle, -4 slow. The value -7, set on up, matches none
     * of them, so the first seek move of the next gesture always resyncs.
     */
    private int seekState;
    private int totalTime;
    /**
     * x where the current seek segment began. It is reset on down, on each band change and when
     * the preview reaches an end.
     */
    private int dragStartX;
    private boolean seekEnabled = true;

    public SLPlayControlView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews(context);
    }

    public SLPlayControlView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews(context);
    }

    private void observeSize() {
        LayoutWatcher.create().observeViewSize(this, new LayoutWatcher.ViewSizeListener() {
            @Override
            public void viewSize(int left, int top) {
                // The callback's arguments are ignored; the position is read through getX and
                // getY, which give the view's position in its parent.
                SLPlayControlView.this.left = (int) getX();
                SLPlayControlView.this.top = (int) getY();
                height = getHeight();
                width = getWidth();
                // Needs width and height set just above; layoutChildren returns early while either
                // is 0.
                layoutChildren();
                // Integer math: a 720 px wide view gives 3500*720/1080 = 2333 and 1580*720/1080 =
                // 1053.
                fastSpeedThreshold = 3500 * width / 1080;
                slowSpeedThreshold = 1580 * width / 1080;

            }
        });
    }

    private void initViews(Context context) {
        //init screen brightness controller
        brightnessController = new ScreenBrightnessController(context);
        //init VolumeController
        volumeController = new VolumeController(context);
        //init SeekPreviewView
        seekPreview = new SeekPreviewView(context);
        //============================//
        //dimension for brightness prompt
        brightnessWidth = DensityUtils.dpToPx(context, 101);
        brightnessHeight = DensityUtils.dpToPx(context, 57);
        seekPreviewWidth = DensityUtils.dpToPx(context, 211);
        seekPreviewHeight = DensityUtils.dpToPx(context, 130);
        /**
         * 控件的size可能为0，所以使用{@link LayoutWatcher}监听有效的宽高，
         * 在回调中执行{@link #layoutChildren()}
         */
        observeSize();

    }


    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        float curX = event.getX();
        float curY = event.getY();

        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                //左上角的坐标系
                downX = curX;
                downY = curY;
                //确认不处于滑动状态
                scrolling = false;
                break;
            case MotionEvent.ACTION_MOVE:
                float distanceX = Math.abs(curX - downX);
                float distanceY = Math.abs(curY - downY);
                // Moves that are more vertical than horizontal are taken from the children so this
                // view can handle volume and brightness. Other moves keep the default decision.
                if (distanceX < distanceY) {
                    return true;
                }
                break;
        }
        return super.onInterceptTouchEvent(event);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_MOVE: {
                // Moving 20 px from the down point marks a drag rather than a tap.
                if (Math.max(distance(downY, event.getY()), distance(downX, event.getX())) > 20.0f) {
                    dragged = true;
                    scrolling = true;
                }


                if (canControl) {
                    // The kind is decided on the first move that clearly leans one way: vertical
                    // when dy > 2·dx, seek when dx > 2·dy. For example, dx 30 and dy 20 fit
                    // neither, so the choice waits for the next move. Once set, the kind holds
                    // until up or cancel.
                    if (gestureMode == GESTURE_NONE) {
                        //a.vertically fling
                        //b.horizontally fling or no fling
                        if (distance(downY, event.getY()) > 2 * distance(downX, event.getX())) {
                            gestureMode = GESTURE_VERTICAL;
                            //vertical events
                        } else if (seekEnabled && styleEnabled && 2 * distance(downY, event.getY()) < distance(downX, event.getX())) {
                            //seek displays
                            gestureMode = GESTURE_SEEK;

                            // onStart fires only if the move that picks seek has already passed
                            // the 20 px threshold.
                            if (seekListener != null && scrolling) {
                                seekListener.onStart();

                            }
                        }
                    } else if (gestureMode == GESTURE_VERTICAL) {
                        // The side where the finger went down picks the control: the right half
                        // drives volume, the left half brightness.
                        if (gestureMode == GESTURE_VERTICAL && distance(downY, event.getY()) > 20.0f) {
                            //right item
                            if (downX > width / 2) {
                                //up or down
                                if (gestureReset) {
                                    // The prompt is shown once per gesture; gestureReset is
                                    // restored on up or cancel.
                                    gestureReset = false;
                                    volumeController.show();
                                }
                                // Measured from the down point, not from the last move, so portion
                                // is the total drag so far. Moving up 250 px on a 1000 px tall
                                // view gives 0.25; moving down gives a negative value.
                                float portion = (downY - event.getY()) / height;
                                volumeController.adjustVolume(portion);
                            } else {
                                if (gestureReset) {
                                    gestureReset = false;
                                    brightnessController.show();
                                }
                                float portion = (downY - event.getY()) / height;
                                brightnessController.adjustBrightness(portion);
                            }
                        }

                    } else if (gestureMode == GESTURE_SEEK && styleEnabled && seekEnabled) {
                        //horizontally fling
                        seekPreview.show();
                        //用于拖动时的阴影遮罩
                        setBackgroundColor(Color.parseColor("#4D000000"));

                        if (velocityTracker == null) {
                            velocityTracker = VelocityTracker.obtain();
                        }
                        // Only moves made in seek mode are added, so the velocity covers the seek
                        // part of the gesture.
                        velocityTracker.addMovement(event);
                        //速度单位为像素/秒
                        velocityTracker.computeCurrentVelocity(1000);

                        seekByVelocity(velocityTracker, event);
                    }

                }
                break;
            }
            case MotionEvent.ACTION_DOWN: {
                // A new touch starts as a tap until it moves 20 px.
                scrolling = false;
                if (canControl) {
                    if (velocityTracker == null) {
                        // 使用obtain方法,这里面主要是用了VelocityTracker对象池,避免重复产生VelocityTracker对象,达到优化效果
                        velocityTracker = VelocityTracker.obtain();
                    } else {
                        // 清除数据,清除当前的速度,以避免一些异常,计算新的值
                        velocityTracker.clear();
                    }
                    //横向滑动的
                    dragStartX = (int) event.getX();
                }


                break;
            }
            // Every up or cancel goes through handleClick, even after a drag; the dragged flag is
            // what keeps a drag from also counting as a click.
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL: {
                //捕获相应的事件
                handleClick();
                // Clears the dim overlay laid down while seeking.
                setBackgroundColor(Color.parseColor("#00000000"));

                if (canControl) {
                    //恢复
                    gestureReset = true;
                    volumeController.hide();
                    brightnessController.hide();
                    seekPreview.dismiss();
                    //================
                    if (velocityTracker != null) {
                        velocityTracker.recycle();
                        velocityTracker = null;

                    }
                    // onSeekFinish pairs with onStart, only for seek gestures that passed the drag
                    // threshold.
                    if (gestureMode == GESTURE_SEEK && seekListener != null && scrolling) {
                        seekListener.onSeekFinish();
                    }
                    scrolling = false;
                    gestureMode = GESTURE_NONE;
                    seekState = -7;
                }

                break;
            }
        }
        return true;
    }

    public void setSeekEnabled(boolean seekEnabled) {
        this.seekEnabled = seekEnabled;
    }

    /**
     * Counts taps across calls. A first tap records its time. A second tap within 200 ms cancels
     * every pending single-click runnable and reports a double click, while a later second tap
     * becomes the new first. For example, taps at 0 and 150 ms give one double click; with taps at
     * 0 and 300 ms, the first single click fires at 200 ms and the second tap starts a new pair.
     */
    private void handleClick() {
        clickCount++;
        doubleClicked = false;
        if (viewClickListener != null) {
            clickHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (!doubleClicked && !dragged) {
                        viewClickListener.onViewClick();
                    }
                    //reset flag
                    dragged = false;
                }
            }, doubleClickInterval);
        }

        if (1 == clickCount) {
            //第一次点击
            firstClickTime = System.currentTimeMillis();
        } else if (2 == clickCount) {
            secondClickTime = System.currentTimeMillis();
            if (secondClickTime - firstClickTime < doubleClickInterval) {
                doubleClicked = true;
                //回调页面的双击事件
                clickHandler.removeCallbacksAndMessages(null);
                if (viewClickListener != null) {
                    viewClickListener.onViewDoubleClick();
                }
                //计数清零
                clickCount = 0;
                firstClickTime = 0;
            } else {
                firstClickTime = secondClickTime;
                clickCount = 1;
            }
            secondClickTime = 0;
        }
    }

    public void setTotalTime(int totalTime) {
        this.totalTime = totalTime;
        // totalTime also scales the seek distance in seekByVelocity.
        this.seekPreview.setMax(totalTime);
    }

    public void setCurrentTime(int currentTime) {
        this.seekPreview.setProgress(currentTime);
    }

    /**
     * 根据横向滑动速度计算跳转的秒数
     */
    private void seekByVelocity(VelocityTracker tracker, MotionEvent event) {

        // Nothing is seeked without a listener or before the drag passes 20 px.
        if (seekListener == null || !scrolling) {
            return;
        }

        int seconds = 0;
        // Leftward drags have a negative x velocity, so they always fall into the slow band.
        if ((int) tracker.getXVelocity() >= fastSpeedThreshold) {
            if (seekState != -6) {
                // Entering a new band resyncs the preview and rebases dragStartX, so each band's
                // ratio applies only to the distance moved since the switch.
                seekState = -6;
                seekPreview.syncProgress();
                dragStartX = (int) event.getX();
            }
            // seconds = ratio × dx × totalTime / width. For example, 0.4 × 270 px × 600 / 1080 px
            // = 60, with the cast truncating toward zero.
            seconds = (int) (fastSeekRatio * (event.getX() - dragStartX) * totalTime / width);
        } else if ((int) tracker.getXVelocity() <= slowSpeedThreshold) {
            if (seekState != -4) {
                seekState = -4;
                seekPreview.syncProgress();
                dragStartX = (int) event.getX();
            }
            seconds = (int) (slowSeekRatio * (event.getX() - dragStartX) * totalTime / width);
        } else {
            if (seekState != -5) {
                seekState = -5;
                seekPreview.syncProgress();

                dragStartX = (int) event.getX();
            }
            // The middle band uses the mean of the two ratios, 0.3.
            seconds = (int) (((fastSeekRatio + slowSeekRatio) / 2) * (event.getX() - dragStartX) * totalTime / width);

        }


        //更新剩余的时间
        if (!seekPreview.adjustProgress(seconds)) {
            //到达最左端或者最右端的时候,重新计数时间
            seekPreview.syncProgress();

            dragStartX = (int) event.getX();

        }
        // Reports the preview's resulting position, not the seconds delta.
        seekListener.onSeekSecond(seekPreview.getProgress());

    }

    /**
     * When false, drag gestures are ignored, but taps still reach handleClick.
     */
    public void setCanControl(boolean canControl) {
        this.canControl = canControl;
    }

    private float distance(float src, float dst) {
        return Math.abs(src - dst);
    }

    public void setStyle(boolean styleEnabled) {
        this.styleEnabled = styleEnabled;
    }

    private void layoutChildren() {
        // The product is 0 while either side is 0, that is, before a real layout.
        if (width * height == 0) {
            return;
        }
        // Prompts are centered on the view. For example, left 0 and width 1080 give centerX 540,
        // and each prompt's x is centerX minus half its own width.
        centerX = left + width / 2;
        centerY = top + height / 2;
        if (brightnessController != null) {
            brightnessController.updateProgress((int) (centerX - brightnessWidth / 2), (int) (centerY - brightnessHeight / 2));
        }

        if (volumeController != null) {
            // The volume prompt is placed using the brightness prompt's dimensions.
            volumeController.updateSize((int) (centerX - brightnessWidth / 2), (int) (centerY - brightnessHeight / 2));
        }

        if (seekPreview != null) {
            seekPreview.setPosition((int) (centerX - seekPreviewWidth / 2), (int) (centerY - seekPreviewHeight / 2));
        }

    }

    public void setSeekSecondListener(ContolerView.SeekListener seekSecondListener) {
        this.seekListener = seekSecondListener;
    }

    public void setOnViewClickListene(ContolerView.ViewClickListener viewClickListener) {
        this.viewClickListener = viewClickListener;
    }
}
