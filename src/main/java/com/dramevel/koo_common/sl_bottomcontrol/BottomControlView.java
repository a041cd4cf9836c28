/*
 * Holds two alternative control bars, a vertical one and a full-screen one, each with its own
 * KooSeekBar, play button and speed label, and shows one at a time. Every data setter writes to
 * both bars, so switching layout keeps time, progress and buffer in step. Taps and seek events
 * from either bar go through one click listener and one seek listener to the
 * OnPlayBackControllerListener, and the view never plays or seeks by itself. The host reports the
 * real play state back through setPlay, and mask/unmask block taps and seek-bar drags.
 */
package com.dramevel.koo_common.sl_bottomcontrol;

import android.annotation.SuppressLint;
import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.growingio.android.sdk.autoburry.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.dramevel.koo_common.AppResources.DrawableRes2;
import com.dramevel.koo_common.AppResources.IdRes;
import com.dramevel.koo_common.AppResources.LayoutRes;
import com.dramevel.koo_common.sl_bottomcontrol.listener.OnPlayBackControllerListener;
import com.dramevel.koo_common.util.DensityUtils;
import com.dramevel.koo_core.click.ClickLogListener;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;

/**
 * 音视频播放界面的控制界面（包括时间戳、播放、倍速、评论、回退、缩放大小等）
 */
public class BottomControlView extends RelativeLayout {

    View fullControl;
    View verticalControl;

    private KooSeekBar fullSeekBar;
    private KooSeekBar verticalSeekBar;
    private ImageView fullPlayButton;
    private ImageView verticalPlayButton;
    private TextView fullSpeedText;
    private TextView verticalSpeedText;
    private ImageView enlargeButton;
    private ImageView commentButton;
    private ImageView backFiveButton;
    private ImageView narrowButton;
    /**
     * Can be null. Every callback checks it first, so events that arrive before it is set are
     * dropped.
     */
    OnPlayBackControllerListener playbackListener;

    /**
     * Copy of the host's play state, set only by setPlay and resetPlayState. togglePlay reads it
     * to choose between the stop and play callbacks.
     */
    private boolean playing = false;
    /**
     * When true, every button tap is ignored and both seek bars swallow touches.
     */
    private boolean masking = false;
    /**
     * Becomes 1.0 when setSpeedName sees the first "1.0X" or an empty name. setSpeedValue compares
     * against it but never stores into it, since its parameter shadows the field.
     */
    private float speedValue;
    //第一次不显示
    public boolean firstSpeedName = true;


    public void setOnPlayBackControllerListener(OnPlayBackControllerListener listener) {
        this.playbackListener = listener;
    }

    public BottomControlView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public BottomControlView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        inflateViews();
        bindViews();
    }

    private void inflateViews() {
        // Inflated with a null parent and added afterwards, so each bar is a separate child. Both
        // bars use the same ids, so every lookup must go through the right root.
        verticalControl = inflate(getContext(), LayoutRes.view_bottom_control_vertical, null);
        fullControl = inflate(getContext(), LayoutRes.view_bottom_control_full, null);
        // Both bars start attached with only the full bar hidden, so the vertical layout shows
        // until setFullScreenLayout(true).
        addView(fullControl);
        addView(verticalControl);
        fullControl.setVisibility(View.GONE);
        VdsAgent.onSetViewVisibility(fullControl, View.GONE);
    }

    private void bindViews() {
        // Each bar layout has its own player_seekbar, player_control and player_speed views, so
        // the same id finds a different view under each root.
        fullSeekBar = fullControl.findViewById(IdRes.player_seekbar);
        fullPlayButton = fullControl.findViewById(IdRes.player_control);
        fullSpeedText = fullControl.findViewById(IdRes.player_speed);

        // Enlarge exists only in the vertical bar. Comment, back-five and narrow exist only in the
        // full bar.
        enlargeButton = verticalControl.findViewById(IdRes.player_enlarge);
        verticalSeekBar = verticalControl.findViewById(IdRes.player_seekbar);
        verticalPlayButton = verticalControl.findViewById(IdRes.player_control);
        verticalSpeedText = verticalControl.findViewById(IdRes.player_speed);

        commentButton = fullControl.findViewById(IdRes.player_comment);
        backFiveButton = fullControl.findViewById(IdRes.player_back_five_second);
        narrowButton = fullControl.findViewById(IdRes.player_narrow);

        bindListeners();
    }

    private void bindListeners() {
        fullPlayButton.setOnClickListener(clickListener);
        verticalPlayButton.setOnClickListener(clickListener);
        fullSpeedText.setOnClickListener(clickListener);
        verticalSpeedText.setOnClickListener(clickListener);
        enlargeButton.setOnClickListener(clickListener);
        commentButton.setOnClickListener(clickListener);
        backFiveButton.setOnClickListener(clickListener);
        narrowButton.setOnClickListener(clickListener);

        fullSeekBar.setOnSeekBarChangeListener(seekListener);
        verticalSeekBar.setOnSeekBarChangeListener(seekListener);
    }

    /**
     * Views are told apart by identity against the fields. A play tap while masked fails the first
     * test and matches none of the later ones, so it does nothing.
     */
    ClickLogListener clickListener = new ClickLogListener() {
        @Override
        @Instrumented
        public void onClick(View v) {
            NBSActionInstrumentation.onClickEventEnter(v, this);
            VdsAgent.onClick(this, v);
            super.onClick(v);
            // Masking blocks both play buttons and all other buttons.
            if ((v == fullPlayButton || v == verticalPlayButton) && !masking) {
                // Only asks the host to play or stop. The icon changes when the host calls
                // setPlay.
                togglePlay();
            } else if (v == fullSpeedText || v == verticalSpeedText) {
                //选择倍速
                if (playbackListener != null && !masking) {
                    playbackListener.onSpeedClick();
                }

            } else if (v == enlargeButton) {
                //放大
                if (playbackListener != null && !masking) {
                    playbackListener.onEnlargeListener();
                }

            } else if (v == commentButton) {
                //评论
                if (playbackListener != null && !masking) {
                    playbackListener.onPinglunClick();
                }

            } else if (v == backFiveButton) {
                //倒退
                if (playbackListener != null && !masking) {
                    // Passes a fixed step of 5 to the host on each tap.
                    playbackListener.onQuiteBack(5);
                }

            } else if (v == narrowButton) {
                //缩小
                if (playbackListener != null && !masking) {
                    playbackListener.onNarrowListener();
                }

            }
            NBSActionInstrumentation.onClickEventExit();
        }
    };


    //监听播放拖动进度
    SeekBar.OnSeekBarChangeListener seekListener = new SeekBar.OnSeekBarChangeListener() {
        // fromUser is not checked, so setSeekProgress calls from code also reach onSeekChange,
        // once for each inner seek bar whose value actually changes.
        @Override
        public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
            if (playbackListener != null) {
                playbackListener.onSeekChange(progress);
            }
        }

        @Override
        public void onStartTrackingTouch(SeekBar seekBar) {
            // A drag is reported as onStartSeek, a run of onSeekChange calls, then onEndSeek with
            // the final value.
            if (null != playbackListener) {
                playbackListener.onStartSeek();
            }
        }

        @Override
        @Instrumented
        public void onStopTrackingTouch(SeekBar seekBar) {
            VdsAgent.onStopTrackingTouch(this, seekBar);
            if (null != playbackListener) {
                playbackListener.onEndSeek(seekBar.getProgress());
            }
        }
    };

    /**
     * 设置横屏/竖屏模式
     *
     */
    public void setFullScreenLayout(boolean isFullScreen) {
        if (isFullScreen) {
            showFullLayout();
        } else {
            showVerticalLayout();
        }
    }

    private void showFullLayout() {
        fullControl.setVisibility(View.VISIBLE);
        VdsAgent.onSetViewVisibility(fullControl, View.VISIBLE);
        verticalControl.setVisibility(View.GONE);
        VdsAgent.onSetViewVisibility(verticalControl, View.GONE);

        // The inner KooSeekBar has its own full and vertical variants, so it is switched to match
        // this bar.
        fullSeekBar.showFull();
    }

    private void showVerticalLayout() {
        verticalControl.setVisibility(View.VISIBLE);
        VdsAgent.onSetViewVisibility(verticalControl, View.VISIBLE);
        fullControl.setVisibility(View.GONE);
        VdsAgent.onSetViewVisibility(fullControl, View.GONE);

        verticalSeekBar.showVertical();
    }

    private void updatePlayIcon(boolean isPlaying) {
        if (isPlaying) {
            fullPlayButton.setImageResource(DrawableRes2.player_icon_suspend);
            verticalPlayButton.setImageResource(DrawableRes2.player_icon_suspend);
        } else {
            fullPlayButton.setImageResource(DrawableRes2.player_icon_play);
            verticalPlayButton.setImageResource(DrawableRes2.player_icon_play);
        }
    }

    private void togglePlay() {
        if (playbackListener != null) {
            if (playing) {
                playbackListener.onStopClick();
            } else {
                playbackListener.onPlayClick();
            }
        }
    }


    /**
     * 设置播放速度名称
     *
     */
    @SuppressLint("SetTextI18n")
    public void setSpeedName(String speedName) {
        // The first "1.0X" is only recorded and leaves the label unchanged. After that the flag is
        // off and later names show normally. Example: "1.0X" first gives no text change, then
        // "1.5X" shows "1.5X".
        if (firstSpeedName && speedName != null && speedName.equals("1.0X")) {
            speedValue = 1.0f;
            firstSpeedName = false;
            return;
        }
        // Null or empty sets the value to 1.0 and shows the generic label instead.
        if (TextUtils.isEmpty(speedName)) {
            speedValue = 1.0f;
            fullSpeedText.setText("倍速");
            verticalSpeedText.setText("倍速");
        } else {
            fullSpeedText.setText(speedName);
            verticalSpeedText.setText(speedName);
        }
    }

    /**
     * 以浮点型设置播放速度并显示
     *
     */
    @SuppressLint("SetTextI18n")
    public void setSpeedValue(float speedValue) {
        // Skips only while the first-time flag is set and the value equals the stored one.
        // Example: setSpeedName("") keeps the flag true and stores 1.0, then setSpeedValue(1.0f)
        // changes no text and clears the flag.
        if (firstSpeedName && speedValue == this.speedValue) {
            firstSpeedName = false;
            return;
        }
        // Float.toString always gives at least one decimal, so 1f shows as "1.0X" and 1.25f as
        // "1.25X".
        fullSpeedText.setText(Float.toString(speedValue) + "X");
        verticalSpeedText.setText(Float.toString(speedValue) + "X");
    }

    /**
     * 设置开始计时
     *
     */
    public void setStartTime(String startTime) {
        fullSeekBar.setStartTime(startTime);
        verticalSeekBar.setStartTime(startTime);
    }

    /**
     * 设置结束计时
     *
     */
    public void setEndTime(String endTime) {
        fullSeekBar.setEndTime(endTime);
        verticalSeekBar.setEndTime(endTime);
    }

    /**
     * 设置播放总进度
     *
     */
    public void setMaxSeek(int maxSeek) {
        fullSeekBar.setMax(maxSeek);
        verticalSeekBar.setMax(maxSeek);
    }

    /**
     * 设置播放进度
     *
     */
    public void setSeekProgress(int progress) {
        fullSeekBar.setProgress(progress);
        verticalSeekBar.setProgress(progress);
    }

    /**
     * 更新缓冲进度
     *
     */
    public void setBufferUpdate(int bufferedPercent) {
        fullSeekBar.setSecondaryProgress(bufferedPercent);
        verticalSeekBar.setSecondaryProgress(bufferedPercent);
    }

    /**
     * 获取控件中当前进度
     **/
    public int getSeekValue() {
        // Reads the visible bar, since user drags move only that one.
        if (verticalControl.getVisibility() == View.VISIBLE) {
            return verticalSeekBar.getProgress();
        }
        return fullSeekBar.getProgress();
    }

    /**
     * 获取控件中最大进度
     *
     */
    public int getMaxSeek() {
        // Reading the full bar is enough because setMaxSeek writes the same max to both.
        return fullSeekBar.getMax();
    }

    /**
     * 更新组件-播放状态
     */
    public void setPlay(boolean isPlaying) {
        // The host calls this after handling play or stop, and the next play tap is decided from
        // this value.
        this.playing = isPlaying;
        updatePlayIcon(isPlaying);
    }

    /**
     * 关闭遮罩层
     *
     */
    public void unmask() {
        setMasking(false);
    }

    /**
     * 打开遮罩层
     *
     */
    public void mask() {
        setMasking(true);
    }


    /**
     * 重置播放状态
     *
     */
    public void resetPlayState() {
        playing = false;
        updatePlayIcon(false);
    }


    /**
     * 打开或关闭遮罩层时调用，设置seekbar遮罩状态
     *
     */
    @SuppressLint("Range")
    private void setMasking(boolean masking) {
        // Each KooSeekBar keeps its own copy of the flag, read on every touch, so both must be
        // updated along with the field here.
        this.masking = masking;
        fullSeekBar.setMasking(masking);
        verticalSeekBar.setMasking(masking);
    }


    public void updateMargin(boolean isShow) {
        int width = DensityUtils.getScreenWidth(getContext());
        int height = DensityUtils.getScreenHeight(getContext());

        // Three quarters of the screen width. For a width of 1080 this is 810, and the shown top
        // margin is 810 minus the 51 dp offset.
        int resultHeight = (int) ((width) * 0.75);
        // When hidden, the top margin is the screen height minus 68.5 dp.
        if (!isShow) {
            //显示和隐藏控制UI的时候 调整margin
            LayoutParams params = (LayoutParams) this.getLayoutParams();
            params.setMargins(0, height - DensityUtils.dp(getContext(), 68.5f), 0, 0);
            this.setLayoutParams(params);

        } else {
            LayoutParams params = (LayoutParams) this.getLayoutParams();
            params.setMargins(0, resultHeight - DensityUtils.dp(getContext(), 51f), 0, 0);
            this.setLayoutParams(params);
        }

    }

}
