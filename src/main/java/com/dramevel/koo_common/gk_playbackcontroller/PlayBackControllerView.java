/*
 * A RelativeLayout of playback controls: a play toggle, a seek bar with selectable marks, time
 * labels, a speed view and several buttons. It inflates its layout in the constructor, caches its
 * child views and wires click and seek callbacks that forward to a single PlayBackListener. The
 * play state lives in playing and is mirrored by the play button's selected state; togglePlay,
 * setPlay and pausePlayback each update both together. A listener must be set before the play
 * buttons are tapped, because togglePlay calls it directly. applyLayout switches visibility and dp
 * margins between fullscreen and normal modes.
 */
package com.dramevel.koo_common.gk_playbackcontroller;

import android.content.Context;
import android.support.v7.widget.AppCompatButton;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dramevel.koo_common.AppResources;
import com.dramevel.koo_common.SubsectionSeekBar.SeekBarMark;
import com.dramevel.koo_common.SubsectionSeekBar.SeekBarMarkLayout;
import com.dramevel.koo_common.SubsectionSeekBar.SubsectionSeekBar;
import com.dramevel.koo_common.SubsectionSeekBar.SubsectionSeekBarChangeListener;
import com.dramevel.koo_common.sideslipview.SpeedView;
import com.dramevel.koo_common.util.DensityUtils;
import com.dramevel.koo_core.click.ClickLogListener;

import java.util.List;

public class PlayBackControllerView extends RelativeLayout {

	private SubsectionSeekBar seekBar;

	private Context context;
	private ImageView playButton;
	private TextView startTimeView;
	private TextView endTimeView;
	private RelativeLayout seekBarContainer;
	private SpeedView speedView;
	private AppCompatButton switchScreenButton;
	private View playButtonExt;
	private View forbidBackground;
	public int minVideoTime = 5;
	private boolean playing = false;

	private int styleType = 1;

	/**
	 * Read only by the fullscreen branch of applyLayout, so a change shows only after the next
	 * applyLayout(true).
	 */
	private boolean pinglunVisible = true;
	private AppCompatButton quitBackButton;
	private AppCompatButton pinglunButton;
	private AppCompatButton danmuButton;
	private RelativeLayout containerView;
	/**
	 * This is the same list handed to the seek bar, so a mark index reported by the seek bar also
	 * indexes this list.
	 */
	private List<SeekBarMark> seekBarMarks;
	private SeekBarMarkLayout markLayout;
	/**
	 * The last mark picked on the seek bar; it stays null until a mark has been selected.
	 */
	private SeekBarMark selectedMark;
	private TextView startEndTimeView;

	/**
	 * Both constructors take an AttributeSet and run the same initView.
	 */
	public PlayBackControllerView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initView(context);
	}

	public PlayBackControllerView(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		initView(context);
	}

	private void initView(Context context) {
		this.context = context;

		// Inflates into this view, so the findViewById calls below find the inflated children.
		LayoutInflater.from(context).inflate(AppResources.LayoutRes.view_playback_controller, this);

		playButton = findViewById(AppResources.IdRes.play_btn);
		// The controller starts in the playing state with the play button selected.
		playing = true;
		playButton.setSelected(true);
		startTimeView = findViewById(AppResources.IdRes.labStartTime);
		endTimeView = findViewById(AppResources.IdRes.labEndTime);
		seekBar = findViewById(AppResources.IdRes.barSeekCtrl);
		seekBarContainer = findViewById(AppResources.IdRes.barSeekCtrlRl);
		forbidBackground = findViewById(AppResources.IdRes.id_forbid_bg);
		speedView = findViewById(AppResources.IdRes.speed_label);
		speedView.setSpeedImage(1.0f);
		containerView = findViewById(AppResources.IdRes.container_view);

		danmuButton = findViewById(AppResources.IdRes.danmubtn);
		// Starts unselected; each click flips this selected state.
		danmuButton.setSelected(false);
		pinglunButton = findViewById(AppResources.IdRes.pinglunbtn);
		startEndTimeView = findViewById(AppResources.IdRes.start_end_time);
		switchScreenButton = findViewById(AppResources.IdRes.switchscreenbtn);
		quitBackButton = findViewById(AppResources.IdRes.quiteback);

		playButtonExt = findViewById(AppResources.IdRes.play_btn_ext);

		markLayout = findViewById(AppResources.IdRes.seek_bar_mark_tv);

		bindClickListeners();
	}

	public void setKayBars(List<SeekBarMark> kayBars) {
		this.seekBarMarks = kayBars;
		seekBar.setKayBars(kayBars);
	}

	/**
	 * Flips the play state and reports the action that matches the old state. For example, when
	 * playing, it calls onStopClick, sets playing to false and deselects the button.
	 */
	private void togglePlay() {
		if (playing) {
			listener.onStopClick();
			playing = false;
		} else {
			listener.onPlayClick();
			playing = true;
		}
		playButton.setSelected(playing);
	}

	private void bindClickListeners() {
		playButton.setOnClickListener(new ClickLogListener() {
			@Override
			public void onClick(View v) {
				super.onClick(v);
				PlayBackControllerView.this.togglePlay();
			}
		});
		// The extra play view toggles the same state, so both views stay consistent with each
		// other.
		playButtonExt.setOnClickListener(new ClickLogListener() {
			@Override
			public void onClick(View v) {
				super.onClick(v);
				PlayBackControllerView.this.togglePlay();
			}
		});
		seekBar.setOnSubsectionSeekBarChangeListener(new SubsectionSeekBarChangeListener() {
			@Override
			public void onProgressChanged(View thumb, int progress, boolean fromUser) {
				super.onProgressChanged(thumb, progress, fromUser);

				if (listener != null) {
					listener.onSeekChange(progress);
				}
			}

			@Override
			public void onStartTrackingTouch(View thumb) {
				super.onStartTrackingTouch(thumb);

				if (listener != null) {
					listener.onStartSeek();
				}

				// The listener hears about the seek first, then the local onSeekStart hook runs.
				PlayBackControllerView.this.onSeekStart();
			}

			@Override
			public void onStopTrackingTouch(View thumb, int progress) {
				super.onStopTrackingTouch(thumb, progress);

				if (listener != null) {
					listener.onEndSeek(progress);
				}

				PlayBackControllerView.this.onSeekEnd();
			}

			@Override
			public void onMarkSelected(int index, float left) {
				super.onMarkSelected(index, left);
				// Ignores indexes past the end of the list: with three marks, index 3 is skipped.
				if (seekBarMarks != null && seekBarMarks.size() > index) {
					selectedMark = seekBarMarks.get(index);
					// The label is a fixed prefix plus the one-based mark number, so index 0 shows
					// the prefix followed by 1.
					markLayout.showMarkAt("测试" + (index + 1), left);
				}
			}
		});

		markLayout.setOnMarkViewClick(new SeekBarMarkLayout.OnMarkClickListener() {
			@Override
			public void onMarkClick() {
				if (listener != null) {
					// selectedMark is null if the mark view is clicked before any mark was
					// selected.
					listener.onKeyDown(selectedMark);
				}
			}
		});

		speedView.setOnClickListener(new ClickLogListener() {
			@Override
			public void onClick(View v) {
				super.onClick(v);
				if(listener != null)
					listener.onSpeedClick();
			}
		});

		danmuButton.setOnClickListener(new ClickLogListener() {
			@Override
			public void onClick(View v) {
				super.onClick(v);
				// The selected state toggles only when a listener is set, and the listener
				// receives the new state.
				if(listener != null) {
					danmuButton.setSelected(!danmuButton.isSelected());
					listener.onDanMuClick(danmuButton.isSelected());
				}
			}
		});

		pinglunButton.setOnClickListener(new ClickLogListener() {
			@Override
			public void onClick(View v) {
				super.onClick(v);
				if(listener != null)
					listener.onPinglunClick();
			}
		});

		quitBackButton.setOnClickListener(new ClickLogListener() {
			@Override
			public void onClick(View v) {
				super.onClick(v);
				// Always passes the fixed value 5.
				if(listener != null)
					listener.onQuiteBack(5);
			}
		});

		switchScreenButton.setOnClickListener(new ClickLogListener() {
			@Override
			public void onClick(View v) {
				super.onClick(v);
				if(listener != null)
					listener.onFullScreenClick();
			}
		});
	}

	public void setMinVideTime(int minVideoTime) {
		this.minVideoTime = minVideoTime;
	}

	/**
	 * The combined label reads whatever the end label currently holds. With end "10:00" and start
	 * "03:15" it shows "03:15/10:00", so call setEndTime first for the combined label to include
	 * it.
	 */
	public void setStartTime(String time) {
		startTimeView.setText(time);
		startEndTimeView.setText(time + "/" + endTimeView.getText());
	}

	public void setEndTime(String time) {
		endTimeView.setText(time);
	}

	public void setSeekProgress(int position) {
		seekBar.setProgress(position);
	}

	/**
	 * Changes the state and the button without calling the listener, which keeps the view in step
	 * with the player.
	 */
	public void setPlay(boolean play) {
		this.playing = play;
		playButton.setSelected(play);
	}

	public int getSeekValue() {
		return seekBar.getProgress();
	}

	public int getMaxSeek() {
		return seekBar.getmMax();
	}

	private PlayBackListener listener;

	public void hideForbidBackground() {
		forbidBackground.setVisibility(INVISIBLE);
	}

	public void setMaxSeek(int out) {
		this.seekBar.setMax(out);
	}

	/**
	 * Null or empty names give 1.0. Other names go through PlaybackSpeedParser, which also gives
	 * 1.0 for names it does not recognize.
	 */
	public void setSpeedName(String name) {
		if(name == null || name.equals("")){
			speedView.setSpeedImage(1.0f);
		} else {
			float speed = PlaybackSpeedParser.parseSpeed(name);
			speedView.setSpeedImage(speed);
		}
	}

	public void setOnPlayBackControllerListener(PlayBackListener listener) {
		this.listener = listener;
	}

	public void setSpeedValue(float speed) {
		speedView.setSpeedImage(speed);
	}

	/**
	 * Stores the value, but the same white text colours and backgrounds are applied whatever the
	 * value is.
	 */
	public void setStyleType(int styletpe) {
		this.styleType = styletpe;
		startTimeView.setTextColor(context.getResources().getColor(AppResources.ColorRes.white));
		endTimeView.setTextColor(context.getResources().getColor(AppResources.ColorRes.white));
		playButton.setBackgroundResource(AppResources.DrawableRes2.playbtnwhite);
		containerView.setBackgroundResource(AppResources.DrawableRes2.playcontrol_bg_new);
	}

	public void setPinglunVisible(boolean b) {
		this.pinglunVisible = b;
	}

	// Switches the controls and margins between fullscreen and normal layout
	public void applyLayout(boolean fullscreen) {
		// The mark layout's margins change below, so any mark still showing would sit at its old
		// offset.
		markLayout.hideMark();
		if (fullscreen) {
			danmuButton.setVisibility(VISIBLE);

			quitBackButton.setVisibility(VISIBLE);

			if (pinglunVisible) {
				pinglunButton.setVisibility(VISIBLE);
			} else {
				pinglunButton.setVisibility(GONE);
			}

			startEndTimeView.setVisibility(VISIBLE);
			// Fullscreen uses the combined time label; INVISIBLE keeps the space the separate
			// labels occupy in the layout.
			startTimeView.setVisibility(INVISIBLE);
			endTimeView.setVisibility(INVISIBLE);

			RelativeLayout.LayoutParams lp2 = (RelativeLayout.LayoutParams) seekBarContainer.getLayoutParams();
			// A -2dp top margin pulls the seek bar slightly upward in fullscreen.
			lp2.setMargins(0, toPx(-2), 0, 0);
			seekBarContainer.setLayoutParams(lp2);

			ViewGroup.MarginLayoutParams markLp = (ViewGroup.MarginLayoutParams) markLayout.getLayoutParams();
			// Mark margins match the seek bar's horizontal margins in both modes (0 and 0 here, 30
			// and 75 below), so mark offsets line up with the bar.
			markLp.setMargins(0, 0, 0, 0);
			markLayout.setLayoutParams(markLp);

			RelativeLayout.LayoutParams fullscreebtnlp = (RelativeLayout.LayoutParams) switchScreenButton.getLayoutParams();//设置全屏按钮
			fullscreebtnlp.setMargins(0, 0, toPx(20), 0);
			switchScreenButton.setLayoutParams(fullscreebtnlp);

			RelativeLayout.LayoutParams speedlp = (RelativeLayout.LayoutParams) speedView.getLayoutParams();
			speedlp.setMargins(0, 0, toPx(30), 0);
			speedView.setLayoutParams(speedlp);

			RelativeLayout.LayoutParams startlp = (RelativeLayout.LayoutParams) playButton.getLayoutParams();
			startlp.setMargins(toPx(15), 0, 0, 0);
			playButton.setLayoutParams(startlp);

		} else {
			// Normal mode hides these buttons with INVISIBLE, so they still take up their space.
			danmuButton.setVisibility(INVISIBLE);

			pinglunButton.setVisibility(INVISIBLE);

			quitBackButton.setVisibility(INVISIBLE);

			startEndTimeView.setVisibility(INVISIBLE);
			startTimeView.setVisibility(VISIBLE);
			endTimeView.setVisibility(VISIBLE);

			RelativeLayout.LayoutParams lp2 = (RelativeLayout.LayoutParams) seekBarContainer.getLayoutParams();
			lp2.setMargins(toPx(30), toPx(12), toPx(75), 0);
			seekBarContainer.setLayoutParams(lp2);

			ViewGroup.MarginLayoutParams markLp = (ViewGroup.MarginLayoutParams) markLayout.getLayoutParams();
			markLp.setMargins(toPx(30), 0, toPx(75), 0);
			markLayout.setLayoutParams(markLp);

			RelativeLayout.LayoutParams fullscreebtnlp = (RelativeLayout.LayoutParams) switchScreenButton.getLayoutParams();//设置全屏按钮
			fullscreebtnlp.setMargins(0, 0, toPx(10), 0);
			switchScreenButton.setLayoutParams(fullscreebtnlp);

			RelativeLayout.LayoutParams speedlp = (RelativeLayout.LayoutParams) speedView.getLayoutParams();
			speedlp.setMargins(0, 0, toPx(18), 0);
			speedView.setLayoutParams(speedlp);

			RelativeLayout.LayoutParams startlp = (RelativeLayout.LayoutParams) playButton.getLayoutParams();
			startlp.setMargins(toPx(10), 0, 0, 0);
			playButton.setLayoutParams(startlp);
		}
	}

	/**
	 * Converts a dp value to pixels for the current context using DensityUtils.
	 */
	private int toPx(int dp) {
		return DensityUtils.dp2px(getContext(), dp);
	}

	/**
	 * Buffer progress is shown as the seek bar's secondary progress, on the same scale as
	 * setMaxSeek.
	 */
	public void setBufferUpdate(int progress) {
		seekBar.setSecondaryProgress(progress);
	}

	/**
	 * These hooks are empty here; onSeekStart and onSeekEnd run after the listener is notified.
	 */
	public void onSeekStart() {

	}

	public void onSeekEnd() {

	}

	public void onSeekReset() {

	}

	/**
	 * Has the same effect as setPlay(false) and calls no listener.
	 */
	public void pausePlayback() {
		this.playing = false;
		this.playButton.setSelected(false);
	}

	public interface PlayBackListener {
		public void onPlayClick();

		public void onStopClick();

		public void onSpeedClick();

		public void onFullScreenClick();

		public void onSeekChange(int position);

		public void onStartSeek();

		public void onEndSeek(int position);

		public void onDanMuClick(boolean isooen);

		public void onPinglunClick();

		public void onQuiteBack(int second);

		public void onKeyDown(SeekBarMark selectedKey);
	}

	public void setSwitchScreenSelected(boolean selected) {
		this.switchScreenButton.setSelected(selected);
	}

	/**
	 * Hides any shown mark on every visibility change, including when the view is made visible.
	 */
	@Override
	public void setVisibility(int visibility) {
		super.setVisibility(visibility);
		markLayout.hideMark();
	}
}
