/*
 * Shows a live video stream in one of several modes: the video player, a placeholder image, a
 * music animation, or nothing when the live type is audio. The mode is chosen from three inputs:
 * whether the player is playing, the live type, and whether background music is on. Player
 * callbacks are passed on to an outside listener and then trigger a mode switch. The time from
 * startPlay to the first success callback is turned into a clamped delay value. Each visibility
 * change is also reported to the GrowingIO agent.
 */
package com.dramevel.koo_main.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;

import com.growingio.android.sdk.autoburry.VdsAgent;
import com.dramevel.koo_common.sl_musicview.MusicView;
import com.dramevel.koo_common.sl_notloadview.NotLoadedView;
import com.dramevel.koo_main.R;
import com.dramevel.koo_main.enums.LiveStatusEnum;
import com.dramevel.koo_main.enums.LiveTypeEnum;
import com.dramevel.koo_main.media.AudioPlayer;

public class SaleLiveVideoView extends RelativeLayout {
	private Context mContext;
	private VideoPlayerView mVideoPlayerView;
	private NotLoadedView noVideoBKImageView;
	private MusicView musicView;

	private AudioPlayer mMusicPlayer = null;

	private ILiveViewListener mILiveViewListener;

	private LiveTypeEnum mLiveTypeEnum = LiveTypeEnum.VIDEO;

	/**
	 * Set by the music controls; showViewByStatus and updateMusicView read it to decide whether
	 * the music animation should appear.
	 */
	private boolean isMusicPlay = false;

	public interface ILiveViewListener {
		void onSuccess();

		void onLoading();

		void onError(int type, String msg);
	}

	private long playDelayTime = 0l;
	/**
	 * Set only by startPlay; if success arrives without startPlay, the delay is measured from zero
	 * and ends up capped.
	 */
	private long start_time = 0l;

	public SaleLiveVideoView(Context context) {
		super(context);
		init(context);
	}

	public SaleLiveVideoView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	public SaleLiveVideoView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init(context);
	}

	public void setILiveViewListener(ILiveViewListener listener) {
		this.mILiveViewListener = listener;
	}

	private void init(Context context) {
		this.mContext = context;
		LayoutInflater.from(mContext).inflate(R.layout.view_salelive_video, this);
		mVideoPlayerView = (VideoPlayerView) findViewById(R.id.videoplayer_view);
		mVideoPlayerView.setVisibility(View.INVISIBLE);
		VdsAgent.onSetViewVisibility((View) mVideoPlayerView, View.INVISIBLE);
		noVideoBKImageView = (NotLoadedView) findViewById(R.id.no_videobk_iv);
		musicView = (MusicView) findViewById(R.id.music_view);
		hidenMusic();

		mMusicPlayer = new AudioPlayer();
		// Runs after the views are found because showViewByStatus uses them; at this point nothing
		// is playing and music is off, so the placeholder is shown.
		setLiveType(LiveTypeEnum.VIDEO);
		initEvent();

	}

	private void initEvent() {
		mVideoPlayerView.setIVideoPlayerListener(new VideoPlayerView.IVideoPlayerListener() {
			@Override
			public void onSuccess() {
				if (mILiveViewListener != null) mILiveViewListener.onSuccess();
				// Worked delay: 9000 ms is capped to 8000, then reduced to 6700; 5000 becomes
				// 3700; anything up to 4000, such as 3000, is kept as is.
				long time1 = System.currentTimeMillis();
				playDelayTime = time1 - start_time;
				if (playDelayTime > 8000l) {
					playDelayTime = 8000l;
				}
				if (playDelayTime > 4000l) {
					playDelayTime = playDelayTime - 1300l;
				}

				if (mLiveTypeEnum == LiveTypeEnum.AUDIO) {
					showAudioMode();
				} else {
					if (mVideoPlayerView.hasVideo()) {
						showVideoMode();
					} else {
						showNoVideoMode();
					}
				}
			}

			@Override
			public void onLoading() {
				if (mILiveViewListener != null) mILiveViewListener.onLoading();
			}

			@Override
			public void onError(int type, String msg) {
				if (mILiveViewListener != null) mILiveViewListener.onError(type, msg);
				// Any error shows the placeholder and hides the music animation, even when music
				// is still playing.
				showNoVideoMode();
			}
		});
	}

	public void startPlayMusic(String url) {
		// The flag is set before choosing a mode so that showMusicMode, or showVideoMode through
		// updateMusicView, displays the animation.
		isMusicPlay = true;
		if (!mVideoPlayerView.isPlaying()) {
			showMusicMode();
		} else {
			showViewByStatus();
		}
		// A paused track resumes. Otherwise any playing track is stopped before the new url
		// starts.
		if (mMusicPlayer.isPause()) {
			mMusicPlayer.goon();
		} else {
			if (mMusicPlayer.isPlay()) {
				mMusicPlayer.stop();
			}
			mMusicPlayer.Player(url);
		}
		isMusicPlay = true;
	}

	public void stopPlayMusic() {
		hidenMusic();
		if (mMusicPlayer != null) mMusicPlayer.stop();
		isMusicPlay = false;
		showViewByStatus();
	}

	public void pausePlayMusic() {
		// Clearing the flag makes the mode selection below ignore music; the player stays paused,
		// so the next startPlayMusic resumes it.
		hidenMusic();
		if (mMusicPlayer != null) mMusicPlayer.pause();
		isMusicPlay = false;
		showViewByStatus();
	}

	public void startPlay(String url) throws Exception {
		start_time = System.currentTimeMillis();
		mVideoPlayerView.start(url);
	}

	public void stopPlay() {
		mVideoPlayerView.stop();
		// Chooses only by the music flag and does not query the player's playing state.
		showViewByStatusForStop();
	}

	public void setLiveStatus(LiveStatusEnum ls) {
	}

	public void setLiveType(LiveTypeEnum lt) {
		mLiveTypeEnum = lt;
		showViewByStatus();
	}

	/**
	 * Returns height divided by width of the video stream. Falls back to 3:4 while the view
	 * itself has no laid-out size or the stream width is not yet known.
	 */
	public double getVideoScale() {
		if (mVideoPlayerView.getWidth() != 0 && mVideoPlayerView.getHeight() != 0 && mVideoPlayerView.getVideoWidth() != 0) {
			// Example: a 720x1280 stream gives 1280 / 720 ≈ 1.78.
			return (1.0 * mVideoPlayerView.getVideoHeight()) / (1.0 * mVideoPlayerView.getVideoWidth());
		} else {
			return 3.0 / 4.0;
		}
	}

	public boolean isPlaying() {
		if (mVideoPlayerView == null) return false;
		return mVideoPlayerView.isPlaying();
	}

	public boolean isMusicPlay() {
		return isMusicPlay;
	}

	/**
	 * Stops only the music and its animation; the video player must be stopped separately with
	 * stopPlay.
	 */
	public void release() {
		musicView.pauseAnimation();
		if (mMusicPlayer != null) mMusicPlayer.stop();
		isMusicPlay = false;
	}

	public void onWHChange(int w, int h) {
		// The width and height are not read; this only syncs the music animation with the music
		// flag.
		updateMusicView();
	}

	private void updateMusicView() {
		if (isMusicPlay) {
			showMusic();
		} else {
			hidenMusic();
		}
	}

	public void showAudioMode() {
		hidAllView();
	}

	public void showNoVideoMode() {
		hidAllView();
		noVideoBKImageView.setVisibility(View.VISIBLE);
		VdsAgent.onSetViewVisibility((View) noVideoBKImageView, View.VISIBLE);
	}

	public void showVideoMode() {
		hidAllView();
		mVideoPlayerView.setVisibility(View.VISIBLE);
		VdsAgent.onSetViewVisibility((View) mVideoPlayerView, View.VISIBLE);
		updateMusicView();
	}

	public void showMusicMode() {
		hidAllView();
		showMusic();
	}

	/**
	 * The player and placeholder become INVISIBLE and keep their layout space, while the music
	 * view becomes GONE.
	 */
	public void hidAllView() {
		hidenMusic();
		noVideoBKImageView.setVisibility(View.INVISIBLE);
		VdsAgent.onSetViewVisibility((View) noVideoBKImageView, View.INVISIBLE);
		mVideoPlayerView.setVisibility(View.INVISIBLE);
		VdsAgent.onSetViewVisibility((View) mVideoPlayerView, View.INVISIBLE);
	}

	public void showViewByStatus() {
		if (mVideoPlayerView.isPlaying()) {
			if (mLiveTypeEnum == LiveTypeEnum.AUDIO) {
				showAudioMode();
			} else {
				// If the stream has no video track, the views are left unchanged.
				if (mVideoPlayerView.hasVideo()) {
					showVideoMode();
				}
			}
		} else {
			if (isMusicPlay) {
				showMusicMode();
			} else {
				showNoVideoMode();
			}
		}
	}

	public void showViewByStatusForStop() {
		if (isMusicPlay) {
			showMusicMode();
		} else {
			showNoVideoMode();
		}
	}

	public int getPlayDelayTime() {
		// The value is at most 8000 ms, so the cast to int keeps it exact.
		return (int) playDelayTime;
	}

	public void isPlayDelayTime(boolean flag) {
		mVideoPlayerView.isPlayDelayTime(flag);
	}

	// 显示音乐模式
	private void showMusic() {
		musicView.setVisibility(View.VISIBLE);
		VdsAgent.onSetViewVisibility((View) musicView, View.VISIBLE);
		musicView.resumeAnimation();
	}

	private void hidenMusic() {
		// Pausing the animation while hidden keeps it from running off screen; showMusic resumes
		// it.
		musicView.setVisibility(View.GONE);
		VdsAgent.onSetViewVisibility((View) musicView, View.GONE);
		musicView.pauseAnimation();
	}
}
