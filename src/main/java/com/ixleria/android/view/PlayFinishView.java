/*
 * Shows the end-of-playback overlay with back, replay and evaluate buttons, plus a next button
 * when a next item exists. The constructor arguments decide whether the next-item controls appear.
 * If continuous play is enabled in preferences, init starts a once-per-second countdown on the
 * next button that calls onNextClick when it runs out. Taps and the countdown both report to one
 * OnFinishViewActionListener. The continuous-play switch saves the preference and cancels a
 * running countdown when turned off.
 */
package com.ixleria.android.view;

import android.content.Context;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.growingio.android.sdk.autoburry.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.ixleria.android.R;
import com.ixleria.android.ui.SwitchButton;
import com.ixleria.android.utils.AppPreferences;
import com.ixleria.android.utils.PolicyTextUtil;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.tencent.mars.xlog.TrackEventHelper;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.Observable;

import java.util.concurrent.TimeUnit;

/**
 * 类描述：播放完成
 */
@NBSInstrumented
public class PlayFinishView extends RelativeLayout implements View.OnClickListener{
	private LinearLayout mBackContainer;
	private TextView mPlayeNextTitle;
	private TextView mPlayeNext;
	private View mContinuousPlayContainer;
	private SwitchButton mContinuousPlay;
	private TextView mPlayerReplay;
	private LinearLayout mPlayerEvaluate;
	private Disposable subscribe;
	/**
	 * Seconds left on the countdown. It is decremented on each tick and never reset, so the
	 * countdown runs at most once per view.
	 */
	private int TOTAL_COUNT = 4;
	private boolean mHasNext;
	private String mNextTitle;

	public PlayFinishView(Context context,boolean hasNext,String nextTitle) {
		super(context);
		this.mHasNext = hasNext;
		this.mNextTitle = nextTitle;
		init();
	}

	private void init() {
		View v = LayoutInflater.from(getContext()).inflate(R.layout.play_finish_view, this);
		mBackContainer = v.findViewById(R.id.backContainer);
		mPlayeNextTitle = v.findViewById(R.id.player_next_title);
		mPlayeNext = v.findViewById(R.id.player_next);
		mContinuousPlayContainer = v.findViewById(R.id.mContinuousPlayContainer);
		mContinuousPlay = v.findViewById(R.id.mContinuousPlay);
		//没有下一节
		if (!mHasNext || TextUtils.isEmpty(mNextTitle)){
			mPlayeNextTitle.setVisibility(View.GONE);
			VdsAgent.onSetViewVisibility(mPlayeNextTitle, View.GONE);
			mPlayeNext.setVisibility(View.GONE);
			VdsAgent.onSetViewVisibility(mPlayeNext, View.GONE);
			mContinuousPlayContainer.setVisibility(View.GONE);
			VdsAgent.onSetViewVisibility(mContinuousPlayContainer, View.GONE);
		}else {
			mPlayeNextTitle.setVisibility(View.VISIBLE);
			VdsAgent.onSetViewVisibility(mPlayeNextTitle, View.VISIBLE);
			mPlayeNext.setVisibility(View.VISIBLE);
			VdsAgent.onSetViewVisibility(mPlayeNext, View.VISIBLE);
			mPlayeNextTitle.setText( getResources().getString(R.string.player_next)+ "  "+mNextTitle);
			setNextBtnText();
			mPlayeNext.setOnClickListener(this);
			mContinuousPlayContainer.setVisibility(View.VISIBLE);
			VdsAgent.onSetViewVisibility(mContinuousPlayContainer, View.VISIBLE);
			mContinuousPlay.setChecked(AppPreferences.isContinuousPlay());
		}

		mPlayerReplay = v.findViewById(R.id.player_replay);
		mPlayerEvaluate = v.findViewById(R.id.player_evaluate);
		mBackContainer.setOnClickListener(this);
		mPlayerReplay.setOnClickListener(this);
		mPlayerEvaluate.setOnClickListener(this);
		mContinuousPlay.setOnCheckedChangeListener((buttonView, isChecked) -> {
			VdsAgent.lambdaOnCheckedChangedCompoundButton(buttonView, isChecked);
			// Turning the switch off stops the countdown and restores the plain label. Turning it
			// on just saves the preference.
			if (isChecked == false && subscribe != null){
				subscribe.dispose();
				mPlayeNext.setText(getResources().getString(R.string.player_next));
			}
			AppPreferences.setContinuousPlay(isChecked);
		});
		// setOnClickListener makes the root clickable even with a null listener, so taps on empty
		// areas are consumed here instead of reaching views underneath.
		setOnClickListener(null);
	}

	private void setNextBtnText(){
		if (AppPreferences.isContinuousPlay()){
			// The first tick fires immediately on the main thread. With TOTAL_COUNT at 4, the
			// label shows 4s, 3s, 2s and 1s on ticks 0 to 3, and tick 4, about four seconds in,
			// advances and stops the timer.
			subscribe = Observable.interval(0, 1000, TimeUnit.MILLISECONDS).subscribeOn(Schedulers.computation())
					.observeOn(AndroidSchedulers.mainThread()).subscribe(new Consumer<Long>() {
						@Override
						public void accept(Long o) {
							try{
								if (TOTAL_COUNT > 0){
									SpannableStringBuilder builder = new SpannableStringBuilder();
									builder.append("下一节 ");
									PolicyTextUtil.appendScaledText(builder, TOTAL_COUNT-- + "s",0.75f);
									mPlayeNext.setText( builder);
								}else{
									// The listener can be set after construction; it only needs to
									// be in place before the countdown ends.
									if (mOnFinishViewActionListener != null){
										mOnFinishViewActionListener.onNextClick();
									}
									if (subscribe != null){
										subscribe.dispose();
									}
								}
							}catch (Exception e){
								e.printStackTrace();
							}
						}
					});
		}else {
			mPlayeNext.setText( getResources().getString(R.string.player_next));
		}
	}

	private OnFinishViewActionListener mOnFinishViewActionListener;

	public void setOnFinishViewActionListener(OnFinishViewActionListener onFinishViewActionListener) {
		mOnFinishViewActionListener = onFinishViewActionListener;
	}

	/**
	 * Stops the countdown, and does nothing if no countdown was started.
	 */
	public void dispose(){
		if (subscribe != null){
			subscribe.dispose();
		}
	}

	@Override
	@Instrumented
	public void onClick(View v) {
		NBSActionInstrumentation.onClickEventEnter(v, this);
		TrackEventHelper.trackOnClick(v);
		VdsAgent.onClick(this, v);
		// Taps have no effect until a listener is set.
		if(mOnFinishViewActionListener != null){
			switch (v.getId()){
				case R.id.backContainer:
					mOnFinishViewActionListener.onBackClick();
					break;
				case R.id.mContinuousPlayContainer:
					mOnFinishViewActionListener.onEvaluateClick();
					break;
				case R.id.player_next:
					mOnFinishViewActionListener.onNextClick();
					break;
				case R.id.player_replay:
					mOnFinishViewActionListener.onReplayClick();
					break;
				case R.id.player_evaluate:
					// Cancels the auto-advance before evaluating, so the countdown does not move
					// on while the user rates.
					dispose();
					mPlayeNext.setText( getResources().getString(R.string.player_next));
					mOnFinishViewActionListener.onEvaluateClick();
					break;
			}
		}
		NBSActionInstrumentation.onClickEventExit();
	}

	public interface OnFinishViewActionListener{
		void onBackClick();
		void onReplayClick();
		void onEvaluateClick();
		void onNextClick();
	}

}
