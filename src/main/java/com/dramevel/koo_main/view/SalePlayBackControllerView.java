/*
 * Builds the playback control bar from an inflated layout and forwards user actions to one
 * OnPlayBackControllerListener, while the hosting code pushes state back in through public
 * setters. Taps on the play button or its extension toggle the play flag, notify the listener and
 * redraw the button's selected state. Seek bar drags report start, every progress change and the
 * final value, and swap the thumb drawable between pressed and normal. updateView switches between
 * full-screen and normal layouts by toggling which buttons and time labels are visible and by
 * resetting several margins. An overlay view blocks the controls while shown; tapping it shows a
 * no-network tip unless playback is local.
 */
package com.dramevel.koo_main.view;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.AppCompatButton;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.growingio.android.sdk.autoburry.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.dramevel.koo_common.sideslipview.SpeedView;
import com.dramevel.koo_core.click.ClickLogListener;
import com.dramevel.koo_core.utils.StringUtil2;
import com.dramevel.koo_core.utils.screen.DensityUtil;
import com.dramevel.koo_main.AppManager;
import com.dramevel.koo_main.R;
import com.dramevel.koo_main.utils.StatusUtils;
import com.dramevel.koo_main.utils.UIUtils;
import com.dramevel.koo_main.utils.convert.SpeedConvertUtil;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;

/**
 * 回播控制栏
 */
public class SalePlayBackControllerView extends RelativeLayout {
    /**
     * Minimum video time, 5 by default; setMinVideTime replaces it.
     */
    public int MinVideTime = 5;



    private Context mContext;
    private ImageView mPlayButton;
    private SeekBar mSeekBar;
    private TextView mStartTimeTextView;
    private TextView mEndTimeTextView;
    /**
     * The "1" time labels are a second start/end pair. updateView shows this pair in full-screen
     * mode and the unnumbered pair in normal mode, and the time setters write both pairs.
     */
    private TextView mEndTimeTextView1;
    private TextView mStartTimeTextView1;
    /**
     * Overlay that disable() shows and enable() hides; its click handler only shows a tip.
     */
    private View mForbidView;
    private SpeedView mSpeedTextView;
    /**
     * Mirrors the play button's selected state. init starts it as true, so the bar begins in the
     * playing state.
     */
    private boolean isPlay = false;


    private RelativeLayout mContainerView;
    private View play_btn_ext;
    private OnPlayBackControllerListener mOnPlayBackControllerListener;
    /**
     * Thumb images loaded once in init and swapped by startSeek and endSeek while the user drags.
     */
    private Drawable drawablePress;
    private Drawable drawableNormal;
    private AppCompatButton pinglunBtn;
    private AppCompatButton switchScreenBtn;//切换横竖屏幕
    private AppCompatButton quiteBack;
    private RelativeLayout mSeekBarRl;
    /**
     * Combined time label; updateView sets it to GONE in both modes.
     */
    private TextView startAndEndTimeTextView;

    /**
     * Style constants; the field styleType defaults to STYLE_TYPE_WHITE.
     */
    public static final int STYLE_TYPE_BLACK = 0;
    public static final int STYLE_TYPE_WHITE = 1;

    /**
     * Most handlers null-check this listener, but playclick calls it directly, so it must be set
     * before the play button or its extension can be tapped.
     */
    public void setOnPlayBackControllerListener(OnPlayBackControllerListener mOnPlayBackControllerListener) {
        this.mOnPlayBackControllerListener = mOnPlayBackControllerListener;
    }

    /**
     * Every constructor funnels into init, so the view is fully wired whichever one the inflater
     * uses.
     */
    public SalePlayBackControllerView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }

    public SalePlayBackControllerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public SalePlayBackControllerView(Context context) {
        super(context);
        init(context);
    }

    /**
     * Inflates the layout into this view so findViewById can resolve the children. All fields must
     * be looked up before initEvent runs, because the listeners attach to those fields.
     */
    private void init(Context context) {
        this.mContext = context;
        LayoutInflater.from(context).inflate(R.layout.view_saleplayback_controller, this);
        mPlayButton = (ImageView) findViewById(R.id.play_btn);
        // Starts in the playing state with the button selected, and sets the speed image to 1x.
        isPlay = true;
        mPlayButton.setSelected(true);
        mStartTimeTextView = (TextView) findViewById(R.id.labStartTime);
        mEndTimeTextView = (TextView) findViewById(R.id.labEndTime);
        mStartTimeTextView1 = (TextView) findViewById(R.id.labStartTime1);
        mEndTimeTextView1 = (TextView) findViewById(R.id.labEndTime1);
        mSeekBar = (SeekBar) findViewById(R.id.barSeekCtrl);
        mSeekBarRl = (RelativeLayout) findViewById(R.id.barSeekCtrlRl);
        mForbidView = (View) findViewById(R.id.id_forbid_bg);
        mSpeedTextView = (SpeedView) findViewById(R.id.speed_label);
        mSpeedTextView.setSpeedImage(1f);
        mContainerView = (RelativeLayout) findViewById(R.id.container_view);
        pinglunBtn = (AppCompatButton) findViewById(R.id.pinglunbtn);//评论
        startAndEndTimeTextView = (TextView) findViewById(R.id.start_end_time);
        drawablePress = context.getResources().getDrawable(R.drawable.seekbar_press);
        drawableNormal = context.getResources().getDrawable(R.drawable.seekbar_normal);
        switchScreenBtn = (AppCompatButton) findViewById(R.id.switchscreenbtn);//切换横竖屏

        quiteBack = (AppCompatButton) findViewById(R.id.quiteback);//退出回播
        play_btn_ext = (View) findViewById(R.id.play_btn_ext);//播放按钮延伸
        initEvent();
    }

    /**
     * Returns the seek bar's current maximum, as set by setMaxSeek.
     */
    public int getMaxSeek() {
        return mSeekBar.getMax();
    }

    /**
     * Reads the thumb position straight from the seek bar.
     */
    public int getSeekValue() {
        return mSeekBar.getProgress();
    }

    /**
     * Toggles playback. Example: isPlay true calls onStopClick and sets the flag to false, so the
     * button becomes unselected. A second tap calls onPlayClick and sets it back to true.
     */
    private void playclick(){
        if (isPlay) {
            mOnPlayBackControllerListener.onStopClick();
            isPlay = false;

        } else {
            mOnPlayBackControllerListener.onPlayClick();
            isPlay = true;
        }
        mPlayButton.setSelected(isPlay);
    }

    /**
     * Each click handler wraps its work between the enter and exit analytics calls, and early
     * returns call exit first so the two stay paired.
     */
    private void initEvent() {
        mPlayButton.setOnClickListener(new ClickLogListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                NBSActionInstrumentation.onClickEventEnter(v, this);
                VdsAgent.onClick(this, v);
                super.onClick(v);
                playclick();
                NBSActionInstrumentation.onClickEventExit();
            }
        });
        // A wider tap area that runs the same toggle as the play button, so both share one isPlay
        // flag.
        play_btn_ext.setOnClickListener(new ClickLogListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                NBSActionInstrumentation.onClickEventEnter(v, this);
                VdsAgent.onClick(this, v);
                super.onClick(v);
                playclick();
                NBSActionInstrumentation.onClickEventExit();
            }
        });
        mSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int i, boolean b) {
                if (mOnPlayBackControllerListener != null) {
                    mOnPlayBackControllerListener.onSeekChange(i);
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
                // The listener hears onStartSeek before the thumb switches to the pressed image.
                if (mOnPlayBackControllerListener != null) {
                    mOnPlayBackControllerListener.onStartSeek();
                }
                startSeek();
            }

            @Override
            @Instrumented
            public void onStopTrackingTouch(SeekBar seekBar) {
                VdsAgent.onStopTrackingTouch(this, seekBar);
                if (mOnPlayBackControllerListener != null) {
                    // Passes the final progress once the finger lifts, then restores the normal
                    // thumb.
                    mOnPlayBackControllerListener.onEndSeek(seekBar.getProgress());
                }
                endSeek();
            }
        });
        // The speed view only notifies the listener; the new speed comes back through setSpeedName
        // or setSpeedValue.
        mSpeedTextView.setOnClickListener(new ClickLogListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                NBSActionInstrumentation.onClickEventEnter(v, this);
                VdsAgent.onClick(this, v);
                super.onClick(v);
                if (mOnPlayBackControllerListener != null) {
                    mOnPlayBackControllerListener.onSpeedClick();
                }
                NBSActionInstrumentation.onClickEventExit();
            }
        });
        mForbidView.setOnClickListener(new ClickLogListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                NBSActionInstrumentation.onClickEventEnter(v, this);
                VdsAgent.onClick(this, v);
                super.onClick(v);
                // During local playback a tap on the overlay does nothing, so no network tip is
                // shown.
                if(StatusUtils.isLocalPlay()) {
                    NBSActionInstrumentation.onClickEventExit();
                    return;
                }
                UIUtils.isNoNetWorkTip(mContext);
                NBSActionInstrumentation.onClickEventExit();
            }
        });
        pinglunBtn.setOnClickListener(new ClickLogListener() {//点击评论按钮
            @Override
            @Instrumented
            public void onClick(View v) {
                NBSActionInstrumentation.onClickEventEnter(v, this);
                VdsAgent.onClick(this, v);
                super.onClick(v);
                if(mOnPlayBackControllerListener!=null){
                    mOnPlayBackControllerListener.onPinglunClick();
                }
                NBSActionInstrumentation.onClickEventExit();
            }
        });
        // Exit button for playback; only shown in full-screen mode by updateView.
        quiteBack.setOnClickListener(new ClickLogListener() {//退出回播
            @Override
            @Instrumented
            public void onClick(View v) {
                NBSActionInstrumentation.onClickEventEnter(v, this);
                VdsAgent.onClick(this, v);
                super.onClick(v);
                if(mOnPlayBackControllerListener!=null){
                    // Always reports code 5 for this button.
                    mOnPlayBackControllerListener.onQuiteBack(5);
                }
                NBSActionInstrumentation.onClickEventExit();
            }
        });

    }

    /**
     * Public so callers can show the pressed thumb themselves. The offset is 15 while pressed and
     * goes back to 0 in endSeek.
     */
    public void startSeek() {
        mSeekBar.setThumbOffset(15);
        mSeekBar.setThumb(drawablePress);
    }

    public void endSeek() {
        mSeekBar.setThumbOffset(0);
        mSeekBar.setThumb(drawableNormal);
    }

    /**
     * Only stores the value.
     */
    public void setMinVideTime(int minVideTime) {
        this.MinVideTime = minVideTime;
    }

    /**
     * Writes both label pairs so whichever pair updateView made visible shows the same text.
     */
    public void setStartTime(String time) {
        mStartTimeTextView.setText(time);
        mStartTimeTextView1.setText(time);
    }

    /**
     * Same dual write as setStartTime for the end labels.
     */
    public void setEndTime(String time) {
        mEndTimeTextView.setText(time);
        mEndTimeTextView1.setText(time);
    }

    /**
     * Triggers onProgressChanged, and therefore the listener's onSeekChange.
     */
    public void setSeekProgress(int progress) {
        mSeekBar.setProgress(progress);
    }

    /**
     * Updates the flag and button without notifying the listener, unlike a user tap through
     * playclick.
     */
    public void setPlay(boolean isPlay) {
        this.isPlay = isPlay;
        mPlayButton.setSelected(isPlay);
    }

    /**
     * Hides the overlay so the controls underneath receive touches again.
     */
    public void enable() {
        mForbidView.setVisibility(INVISIBLE);
        VdsAgent.onSetViewVisibility(mForbidView, INVISIBLE);
    }

    /**
     * Shows the overlay on top of the controls so its own click handler takes taps.
     */
    public void disable() {
        mForbidView.setVisibility(VISIBLE);
        VdsAgent.onSetViewVisibility(mForbidView, VISIBLE);
    }

    /**
     * Seek values passed to setSeekProgress and reported to the listener fall within 0 to this
     * maximum.
     */
    public void setMaxSeek(int max) {
        mSeekBar.setMax(max);
    }

    /**
     * An empty name falls back to 1x. Otherwise SpeedConvertUtil maps the name to a float that
     * drives the speed image.
     */
    public void setSpeedName(String name) {
        if(StringUtil2.isEmpty(name)){
            mSpeedTextView.setSpeedImage(1f);
            return;
        }
        float speedValue = SpeedConvertUtil.getSpeedValue(name);
        mSpeedTextView.setSpeedImage(speedValue);
    }

    /**
     * Sets the image directly from a numeric speed, skipping the name conversion.
     */
    public void setSpeedValue(float speed) {
        mSpeedTextView.setSpeedImage(speed);
    }

    private int styleType = STYLE_TYPE_WHITE;
    /**
     * Records the given type. The colour and background changes below are the same whatever value
     * is passed.
     */
    public void setStyleType(int styleType){
        this.styleType = styleType;
        mStartTimeTextView.setTextColor(mContext.getResources().getColor(R.color.white));
        mEndTimeTextView.setTextColor(mContext.getResources().getColor(R.color.white));
        mPlayButton.setBackgroundResource(R.drawable.playbtnwhite);
        mContainerView.setBackgroundResource(R.drawable.livedetail_bg);
    }


    /**
     * isfull true gives the full-screen layout, false the normal one. Each visibility change is
     * followed by a matching analytics call with the same value.
     */
    public void updateView(boolean isfull) {
        if (isfull) {
            quiteBack.setVisibility(VISIBLE);
            VdsAgent.onSetViewVisibility(quiteBack, VISIBLE);
            // The comment button appears only when the app's parameter module reports that
            // evaluation is supported; otherwise it is GONE.
            if (AppManager.getParamModule().isSupportEvaluate()) {
                pinglunBtn.setVisibility(VISIBLE);
                VdsAgent.onSetViewVisibility(pinglunBtn, VISIBLE);
            } else {
                pinglunBtn.setVisibility(GONE);
                VdsAgent.onSetViewVisibility(pinglunBtn, GONE);
            }
            startAndEndTimeTextView.setVisibility(GONE);
            VdsAgent.onSetViewVisibility(startAndEndTimeTextView, GONE);
            // INVISIBLE keeps the normal time labels' space in the layout, while the full-screen
            // pair is made visible.
            mStartTimeTextView.setVisibility(INVISIBLE);
            VdsAgent.onSetViewVisibility(mStartTimeTextView, INVISIBLE);
            mEndTimeTextView.setVisibility(INVISIBLE);
            VdsAgent.onSetViewVisibility(mEndTimeTextView, INVISIBLE);
            mStartTimeTextView1.setVisibility(VISIBLE);
            VdsAgent.onSetViewVisibility(mStartTimeTextView1, VISIBLE);
            mEndTimeTextView1.setVisibility(VISIBLE);
            VdsAgent.onSetViewVisibility(mEndTimeTextView1, VISIBLE);
            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) mSeekBarRl.getLayoutParams();
            // The negative top margin, converted from -2, pulls the seek bar row up over its
            // neighbour in full-screen mode.
            layoutParams.setMargins(0, getpx(-2), 0, 0);
            mSeekBarRl.setLayoutParams(layoutParams);

            RelativeLayout.LayoutParams layoutParams1 = (RelativeLayout.LayoutParams) switchScreenBtn.getLayoutParams();
            layoutParams1.setMargins(0, 0, getpx(20), 0);
            switchScreenBtn.setLayoutParams(layoutParams1);

            RelativeLayout.LayoutParams layoutParams2 = (RelativeLayout.LayoutParams) mSpeedTextView.getLayoutParams();
            layoutParams2.setMargins(0, 0, getpx(30), 0);
            mSpeedTextView.setLayoutParams(layoutParams2);

            RelativeLayout.LayoutParams layoutParams3 = (RelativeLayout.LayoutParams) mPlayButton.getLayoutParams();
            layoutParams3.setMargins(getpx(15), 0, 0, 0);
            mPlayButton.setLayoutParams(layoutParams3);

        } else {
            // In normal mode the comment and exit buttons are INVISIBLE, not GONE, so they still
            // hold their place in the layout.
            pinglunBtn.setVisibility(INVISIBLE);
            VdsAgent.onSetViewVisibility(pinglunBtn, INVISIBLE);
            quiteBack.setVisibility(INVISIBLE);
            VdsAgent.onSetViewVisibility(quiteBack, INVISIBLE);
            startAndEndTimeTextView.setVisibility(GONE);
            VdsAgent.onSetViewVisibility(startAndEndTimeTextView, GONE);
            mStartTimeTextView.setVisibility(VISIBLE);
            VdsAgent.onSetViewVisibility(mStartTimeTextView, VISIBLE);
            mEndTimeTextView.setVisibility(VISIBLE);
            VdsAgent.onSetViewVisibility(mEndTimeTextView, VISIBLE);
            // The full-screen time pair is GONE here, so it takes no space beside the normal pair.
            mStartTimeTextView1.setVisibility(GONE);
            VdsAgent.onSetViewVisibility(mStartTimeTextView1, GONE);
            mEndTimeTextView1.setVisibility(GONE);
            VdsAgent.onSetViewVisibility(mEndTimeTextView1, GONE);
            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) mSeekBarRl.getLayoutParams();
            // Insets the seek bar row: 30 on the left, 12 on top and 75 on the right, all
            // converted by getpx.
            layoutParams.setMargins(getpx(30), getpx(12), getpx(75), 0);
            mSeekBarRl.setLayoutParams(layoutParams);

            RelativeLayout.LayoutParams layoutParams1 = (RelativeLayout.LayoutParams) switchScreenBtn.getLayoutParams();
            layoutParams1.setMargins(0, 0, getpx(10), 0);
            switchScreenBtn.setLayoutParams(layoutParams1);

            RelativeLayout.LayoutParams layoutParams2 = (RelativeLayout.LayoutParams) mSpeedTextView.getLayoutParams();
            // getpx(0) gives zero, so the speed view sits flush with its right anchor.
            layoutParams2.setMargins(0, 0, getpx(0), 0);
            mSpeedTextView.setLayoutParams(layoutParams2);

            RelativeLayout.LayoutParams layoutParams3 = (RelativeLayout.LayoutParams) mPlayButton.getLayoutParams();
            layoutParams3.setMargins(getpx(10), 0, 0, 0);
            mPlayButton.setLayoutParams(layoutParams3);
        }
    }

    /**
     * Converts a pixel count through DensityUtil.px2dip.
     */
    private int getdip(int num) {
        return DensityUtil.px2dip(getContext(), num);
    }

    /**
     * All margin numbers in updateView pass through DensityUtil.dip2px here before they are set on
     * layout params.
     */
    private int getpx(int num) {
        return DensityUtil.dip2px(getContext(), num);
    }

    /**
     * Secondary progress draws the buffered range behind the thumb on the same 0 to max scale.
     */
    public void setBufferUpdate(int progress) {
        mSeekBar.setSecondaryProgress(progress);
    }

    /**
     * Same effect as setPlay(false); it does not notify the listener.
     */
    public void setPause() {
        isPlay = false;
        mPlayButton.setSelected(false);
    }

    /**
     * Callbacks from the bar to its host; the seek methods receive values on the seek bar's 0 to
     * max scale.
     */
    public interface OnPlayBackControllerListener {
        void onStartSeek();

        void onSeekChange(int value);

        void onEndSeek(int value);

        void onPlayClick();

        void onStopClick();

        void onSpeedClick();

        void onDanMuClick(boolean isShowDanmu);

        void onPinglunClick();

        /**
         * The code argument is the value the exit button passes.
         */
        void onQuiteBack(int code);

    }

}
