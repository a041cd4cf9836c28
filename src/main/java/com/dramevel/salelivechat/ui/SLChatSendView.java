/*
 * Builds the bottom chat bar: a collapsed bar (recordView, whose center text previews the draft),
 * a text-and-emoji editor (inputLayout), an emoji container, a thumbs-up slot and a class button.
 * Tapping the collapsed bar calls showInputEdit, which hides the bar and shows the editor. Sending
 * a message or the editor's emoji-text toggle calls hideEmojiPanel, which refreshes the preview
 * and swaps back after 100 ms. isRecordingLocked blocks that swap, and canClick lets the view
 * swallow all touches. Most public setters just forward flags to recordView and inputLayout.
 */
package com.dramevel.salelivechat.ui;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.growingio.android.sdk.autoburry.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.dramevel.koo_common.AppResources;
import com.dramevel.chat.voicemodule.VoiceRecordListener;
import com.dramevel.koo_core.click.ClickLogListener;
import com.dramevel.salelivechat.callback.ActionCallback;
import com.dramevel.salelivechat.callback.OnSendListener;
import com.dramevel.salelivechat.util.EmojiSpanner;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;

/**
 * 课程互动、文本聊天、语音聊天的切换
 */
public class SLChatSendView extends RelativeLayout {

	private ImageView classBtn;
	private RelativeLayout thumbsUpContainer;
	private SLTextRecordView recordView;
	private SlChatTextEmojView inputLayout;
	private FrameLayout emojLayout; //底部的表情容器
	private LinearLayout bottomLayout;
	private OnClassClickListener classClickListener;

	/**
	 * Bound to the main looper so the delayed swap in hideEmojiPanel runs on the UI thread.
	 */
	private Handler handler = new Handler(Looper.getMainLooper());
	/**
	 * The last draft read from the editor, reused to fill recordView's center text.
	 */
	private String inputText;

	/**
	 * Set by setRecordingState. While true, hideEmojiPanel returns at once and the editor stays
	 * open.
	 */
	private boolean isRecordingLocked = false;
	/**
	 * When false, onInterceptTouchEvent consumes every touch, so no child receives clicks.
	 */
	private boolean canClick = true;


	public SLChatSendView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initViews();
	}

	private void initViews() {
		LayoutInflater.from(getContext()).inflate(AppResources.layout.sl_layout_sendview, this);
		classBtn = findViewById(AppResources.id.slClassBtn);
		thumbsUpContainer = findViewById(AppResources.id.slThumbsUpBtn);
		recordView = findViewById(AppResources.id.slTextRecordView);
		inputLayout = findViewById(AppResources.id.editInputLayout);
		emojLayout = findViewById(AppResources.id.slEmojBottomLayout);
		bottomLayout = findViewById(AppResources.id.bottomLayout);

		recordView.setOnShowChatEditListener(new SLTextRecordView.ChatEditListener() {
			@Override
			public void onRequestEdit() {
				showInputEdit();
			}
		});

		inputLayout.attachContentGroup(emojLayout);
		// The toggle collapses the editor and turns voice input back on in the collapsed bar.
		inputLayout.setOnTextEmojClickListener(new ActionCallback() {
			@Override
			public void onAction() {
				hideEmojiPanel();
				recordView.enableVoice();
			}
		});

		inputLayout.setOnViewVisibilityListener(new SlChatTextEmojView.MessageSentListener() {
			@Override
			public void onMessageSent() {
				hideEmojiPanel();
			}
		});

		classBtn.setOnClickListener(new ClickLogListener() {
			@Override
			@Instrumented
			public void onClick(View v) {
				NBSActionInstrumentation.onClickEventEnter(v, this);
				VdsAgent.onClick(this, v);
				super.onClick(v);
				// The listener stays null until setOnClassClickLitener is called. The click is
				// then still logged but not forwarded.
				if (classClickListener != null){
					classClickListener.onClassClick();
				}
				NBSActionInstrumentation.onClickEventExit();
			}
		});
		//默认隐藏课程互动界面
		classBtn.setVisibility(View.GONE);
	}

	public void addThumbsUpView (View ele){
		ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(
				ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.WRAP_CONTENT
		);
		// Adds the view only if it has no parent and the slot is empty. A second call, or a view
		// already attached elsewhere, is ignored.
		if (ele.getParent() == null && thumbsUpContainer.getChildCount() == 0) {
			thumbsUpContainer.addView(ele, params);
		}
	}

	/**
	 * 设置是否可以输入（外部控制语音按钮的显示与隐藏）
	 * @param canInput
	 */
	public void setEditable(boolean canInput) {
		inputLayout.setRecordButtonVisible(canInput);
		recordView.setVoiceEnabled(canInput);
	}

	/**
	 * 重置输入状态
	 */
	public void resetInputState() {
		inputLayout.setRecordButtonVisible(false);
		recordView.stopVoiceInput();
	}

	/**
	 * 设置用户是否可以发言
	 * @param can
	 */
	public void setUserCanSend(boolean can){
		if(can){
			// An empty draft shows the placeholder prompt. Otherwise the draft is rendered with
			// emoji spans.
			inputText = inputLayout.getInputEditView().getText().toString();
			if (TextUtils.isEmpty(inputText)) {
				recordView.getCenterTextView().setText("开始和大家交流吧～");
			} else {
				SpannableStringBuilder ssb = EmojiSpanner.buildSpannable(getContext(), inputText, 50, false);
				recordView.getCenterTextView().setText(ssb);
			}
		}
		// Both flags are forwarded for true and for false. On false the center text keeps whatever
		// it showed before.
		inputLayout.setUserCanSendMsg(can);
		recordView.setChatEnabled(can);
	}

	/**
	 * 设置是否禁言
	 * @param isMuted
	 */
	public void setVoiceMode(boolean isMuted){
		// On unmute, if recordView still reports all-muted, the all-muted notice is shown instead
		// of the draft preview. On mute the text is left unchanged.
		if(!isMuted) {
			if (!recordView.isAllMuted()) {
				inputText = inputLayout.getInputEditView().getText().toString();
			if (TextUtils.isEmpty(inputText)) {
					recordView.getCenterTextView().setText("开始和大家交流吧～");
				} else {
					SpannableStringBuilder ssb = EmojiSpanner.buildSpannable(getContext(), inputText, 50, false);
					recordView.getCenterTextView().setText(ssb);
				}
			} else {
				recordView.getCenterTextView().setText("老师开启全体禁言模式");
			}
		}
		inputLayout.setBanned(isMuted);
		recordView.setMuted(isMuted);
	}

	/**
	 * 设置语音聊天时候能录制的最大时间
	 * @param maxTime 最大时间
	 */
	public void setMaxRecordTime(int maxTime){
		recordView.setMaxRecordTime(maxTime);
	}

	/**
	 * 设置语音存储路径
	 * @param filePath
	 */
	public void setFilePath(String filePath){
		recordView.setFilePath(filePath);
	}

	/**
	 * 直接停止录音
	 */
	public void stopRecord(){
		recordView.cancelRecording();
	}

	/**
	 * 设置语音处理回调
	 * @param listener
	 */
	public void setVoiceListener(VoiceRecordListener listener){
		recordView.setVoiceListener(listener);
	}

	/**
	 * 设置消息发送回调
	 * @param listener
	 */
	public void setOnSendListener(OnSendListener listener){
		inputLayout.setOnSendListener(listener);
	}

	/**
	 * @param isConnect 网络是否正常 true=网络正常
	 */
	public void setNetState(boolean isConnect){
		// Inverted because inputLayout takes a "net broken" flag. For example, isConnect=false
		// passes true.
		inputLayout.setIsNetBreak(!isConnect);
	}

	/**
	 * 设置课程互动按钮是否必须显示（默认是不显示的）
	 * @param isVisible
	 */
	public void setClassBtnVisible(boolean isVisible){
		if(isVisible) {
			classBtn.setVisibility(View.VISIBLE);
		}
		else {
			classBtn.setVisibility(View.GONE);
		}
	}

	public void showInputEdit() {
		// Unlike hideEmojiPanel, this switch to the editor happens immediately, with no delay.
		bottomLayout.setVisibility(View.GONE);
		VdsAgent.onSetViewVisibility(bottomLayout, View.GONE);
		inputLayout.setVisibility(View.VISIBLE);
	}

	public void hideEmojiPanel() {
		if (isRecordingLocked) {
			return;
		}
		bottomLayout.setVisibility(View.GONE);
		VdsAgent.onSetViewVisibility(bottomLayout, View.GONE);
		// The draft is read every time, but the preview is only rewritten when recordView does not
		// report input as blocked.
		inputText = inputLayout.getInputEditView().getText().toString();
		if (!recordView.isInputBlocked()) {
			if (TextUtils.isEmpty(inputText)) {
				recordView.getCenterTextView().setText("开始和大家交流吧～");
			} else {
				SpannableStringBuilder ssb = EmojiSpanner.buildSpannable(getContext(), inputText, 50, false);
				recordView.getCenterTextView().setText(ssb);
			}
		}
		//收起表情 切回正常
		inputLayout.dismissPanel();
		// The final swap runs 100 ms later and is not cancelled. If showInputEdit is called within
		// that window, this runnable still hides the editor and shows the bar.
		handler.postDelayed(new Runnable() {
			@Override
			public void run() {
				emojLayout.setVisibility(View.GONE);
				VdsAgent.onSetViewVisibility(emojLayout, View.GONE);
				inputLayout.setVisibility(View.GONE);
				bottomLayout.setVisibility(View.VISIBLE); //切换回去
				VdsAgent.onSetViewVisibility(bottomLayout, View.VISIBLE);
			}
		}, 100);
	}

	public void setRecordingState(boolean locked) {
		isRecordingLocked = locked;
		// Locking also hides the thumbs-up slot. Unlocking does not show it again.
		recordView.setPlayback(locked);
		if (locked) {
			thumbsUpContainer.setVisibility(GONE);
			VdsAgent.onSetViewVisibility(thumbsUpContainer, GONE);
		}
	}

	public void setOnClassClickLitener(OnClassClickListener listener){
		classClickListener = listener;
	}

	/**
	 * 获取是否允许发送文字
	 * @return
	 */
	public boolean getIsTextOpen(){
		// When recordView is absent, text defaults to allowed and recording to not allowed.
		return recordView == null ? true : recordView.isChatEnabled();
	}

	/**
	 * 获取是否允许录音
	 * @return
	 */
	public boolean getIsOpenRecord(){
		return recordView == null ? false : recordView.isVoiceEnabled();
	}

	/**
	 * 获取录音状态
	 */
	public int getRecordStatus(){
		// Returns 1 when recordView reports muted and 0 otherwise, including when recordView is
		// null.
		return recordView == null ? 0 : (recordView.isMuted() ? 1 : 0);
	}

	public void setCanClick(boolean canClickView){
		canClick = canClickView;
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		// Returning true takes the touch stream from all children while clicks are disabled.
		return canClick ? super.onInterceptTouchEvent(ev) : true;
	}

	public interface OnClassClickListener{
		void onClassClick();
	}
}
