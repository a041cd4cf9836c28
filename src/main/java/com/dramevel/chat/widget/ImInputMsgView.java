/*
 * Builds a chat input bar from a layout with an emoji button, a text box, a button that switches
 * between typing and voice recording, and a recorder button. Focus, click, text and keyboard
 * events from the child views go to the InputListener given through setOnInputListener, and
 * recorder events go to the VoiceRecordListener. Flags set by the host (classType, canSendMsg,
 * canSendRecord, inputDisabled, netBroken, maxChars) decide whether a click is passed on or
 * answered with a toast, and which icon the switch button shows. sendMessage checks the typed
 * text, formats it through ChatMessageFactory, passes the result to onSend and then clears the
 * box. Most of these callbacks call inputListener without a null check, so it must be set before
 * the user can touch the view.
 */
package com.dramevel.chat.widget;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.dramevel.koo_common.AppResources.DrawableRes;
import com.dramevel.koo_common.AppResources.IdRes;
import com.dramevel.koo_common.AppResources.LayoutRes;
import com.dramevel.koo_common.AppResources.StringRes;
import com.dramevel.chat.ChatConstants;
import com.dramevel.chat.listener.InputListener;
import com.dramevel.chat.listener.SendMsgListener;
import com.dramevel.chat.util.ChatMessageFactory;
import com.dramevel.chat.voicemodule.AudioRecorderButton;
import com.dramevel.chat.voicemodule.VoiceRecordListener;
import com.dramevel.koo_core.click.ClickLogListener;
import com.dramevel.koo_core.e.toast.ToastUtil;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class ImInputMsgView extends RelativeLayout {
	private ImageView emojImage;
	private EditText inputEditText;
	private ImageView recordImage;
	private AudioRecorderButton audioRecorderButton;
	private LinearLayout inputLayout;
	private ScrollView scrollView;

	private SendMsgListener sendMsgListener;
	private InputListener inputListener;
	private VoiceRecordListener voiceListener;

	protected Context context;
	private ChatMessageFactory textProcessor;

	/**
	 * Gates the keyboard send action and sendMessage, gates the emoji button when classType is
	 * true, and picks the normal or disabled keyboard icon in record mode.
	 */
	private boolean canSendMsg = true;
	/**
	 * Picks the normal or silenced record icon in text mode; setUserCanSendRecord also passes it
	 * to the recorder button.
	 */
	private boolean canSendRecord = true;
	/** 消息最大字数 **/
	private int maxChars = 200;
	/**
	 * Checked only after the length checks in sendMessage, so an over-long message still reports
	 * MSG_TOO_LONG while offline.
	 */
	private boolean netBroken = false;

	/**界面类型，为true时点击输入框和表情需检查是否允许输入**/
	private boolean classType = false;
	
	/**
	 * Set by setInputState; the edit-box click reads it only when classType is true.
	 */
	private boolean inputDisabled = false;

	public ImInputMsgView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initViews(context);
	}

	public ImInputMsgView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initViews(context);
	}

	/** 初始化存放由Layout.xml定义的控件 **/
	private void initViews(Context context) {
		this.context = context;
		// Inflating with this as the root attaches the layout's children directly, so the
		// findViewById calls below resolve against them.
		LayoutInflater.from(context).inflate(LayoutRes.layout_imcontent_input, this);

		emojImage = (ImageView) findViewById(IdRes.im_input_emoj);
		inputEditText = (EditText) findViewById(IdRes.im_input_ed);
		recordImage = (ImageView) findViewById(IdRes.im_audiorecord);
		audioRecorderButton = (AudioRecorderButton) findViewById(IdRes.btn_audioRecorder);
		inputLayout = (LinearLayout) findViewById(IdRes.layout_im_input);
		scrollView = (ScrollView) findViewById(IdRes.mScrollView);
		// Returning true consumes every touch, so the user can never drag the scroll view to
		// scroll it.
		scrollView.setOnTouchListener(new OnTouchListener() {
			@Override
			public boolean onTouch(View view, MotionEvent motionEvent) {

				return true;
			}
		});

		inputEditText.setOnFocusChangeListener(new OnFocusChangeListener() {

			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				// Fires both when focus is gained and when it is lost.
				inputListener.onFocusChange(v, hasFocus);
			}
		});
		
		inputEditText.setOnClickListener(new ClickLogListener() {
			@Override
			public void onClick(View v) {
				super.onClick(v);
				// When classType is false the click always reaches the listener, even if input was
				// disabled through setInputState(false).
				if(classType){
					if(!inputDisabled){
						inputListener.onEditTextClick(v);
					}else{
						ToastUtil.showToastResource(context,StringRes.closeEdit);
					}
				}else{
					inputListener.onEditTextClick(v);
				}
			}
		});

		recordImage.setOnClickListener(new ClickLogListener() {
			@Override
			public void onClick(View v) {
				super.onClick(v);
				inputListener.onRecordSwitchClick(v);
			}
		});

		inputEditText.addTextChangedListener(new TextWatcher() {
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				inputListener.onTextChanged(s, start, before, count);
			}

			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
				inputListener.beforeTextChanged(s, start, count, after);
			}

			public void afterTextChanged(Editable s) {
				inputListener.afterTextChanged(s);
			}
		});
		
		emojImage.setOnClickListener(new ClickLogListener() {
			@Override
			public void onClick(View v) {
				super.onClick(v);
				// The emoji button is gated by canSendMsg, not by inputDisabled as the edit-box
				// click is.
				if(classType){
					if(canSendMsg){
						inputListener.onEmojClick(v);
					}else{
						ToastUtil.showToastResource(context,StringRes.closeEdit);
					}
				}else{
					inputListener.onEmojClick(v);
				}
			}
		});

		/** 设置文本输入框发送事件 **/
		inputEditText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
			@Override
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
				// Only action id 4 acts: the listener hears about it first, then a send is tried
				// or a toast is shown. Returning true consumes every editor action, so the
				// keyboard's default handling never runs.
				if (actionId == 4) {
					if (inputListener != null) {
						inputListener.onKeyboardClick(inputEditText);
					}
					if (canSendMsg) {
						sendMessage();
					} else {
						ToastUtil.showToastResource(context,StringRes.closeEdit);
					}
				}
				return true;
			}
		});

		/** 语音录取监听器 **/
		audioRecorderButton.setVoiceListener(new VoiceRecordListener() {
			@Override
			public void onStartRecord() {
				if (voiceListener != null) {
					voiceListener.onStartRecord();
				}
			}

			@Override
			public void onStopRecord(long recodTime, String recordPath, String recordName) {
				if (voiceListener != null) {
					voiceListener.onStopRecord(recodTime, recordPath, recordName);
				}
			}

			@Override
			public void cancel() {
				if (voiceListener != null) {
					voiceListener.cancel();
				}
			}

			@Override
			public void onTeacherStop() {
				if (voiceListener != null) {
					voiceListener.onTeacherStop();
				}
			}
		});
	}

	public void setRecordVisible(boolean b){
		if(b){
			recordImage.setVisibility(View.VISIBLE);
			
		}else{
			recordImage.setVisibility(View.GONE);
		}
	}
	
	
	
	/**设置界面类型**/
	public void setClassType(boolean b){
		classType = b;
	}
	
	public boolean isRecording() {
		return audioRecorderButton.isRecording();
	}

	/**
	 * 设置录音与键盘输入切换按钮
	 */
	public void setRecordMode(boolean b) {
		// The icon shows the mode the user can switch to, so record mode shows a keyboard. Its
		// normal or disabled variant follows canSendMsg in record mode and canSendRecord in text
		// mode.
		if (b) {
			inputLayout.setVisibility(View.GONE);
			audioRecorderButton.setVisibility(View.VISIBLE);
			if (canSendMsg) {
				recordImage.setBackgroundResource(DrawableRes.backgroubd_keyborad);
			} else {
				recordImage.setBackgroundResource(DrawableRes.im_chat_keyborad_not);
			}
		} else {
			inputLayout.setVisibility(View.VISIBLE);
			audioRecorderButton.setVisibility(View.GONE);
			if (canSendRecord) {
				recordImage.setBackgroundResource(DrawableRes.backgroubd_audiorecord);
			} else {
				recordImage.setBackgroundResource(DrawableRes.record_silence);
			}
		}
	}
	
	/**设置文本输入框是否可用**/
	public void setInputState(boolean b){
		// A disabled box can't take focus and shows the closeEdit string as its hint instead of
		// the normal hint.
		inputDisabled = !b;
		if(b){
			inputEditText.setFocusable(true);
			inputEditText.setCursorVisible(true);
			inputEditText.setTextIsSelectable(true);
			inputEditText.setHint(StringRes.hintMsg);
			inputEditText.setBackgroundResource(DrawableRes.background_edit_back_white);
		}else{
			inputEditText.setFocusable(false);
			inputEditText.setCursorVisible(false);
			inputEditText.setTextIsSelectable(false);
			inputEditText.setBackgroundResource(DrawableRes.background_edit_back_gray);
			inputEditText.setHint(StringRes.closeEdit);
		}
	}
	
	/**
	 * Returns true when input is disabled, which is the reverse of the value passed to
	 * setInputState.
	 */
	public Boolean getInputState(){
		return inputDisabled;
	}

	/**
	 * 设置录音按钮静音样式
	 */
	public void setRecordSilenceBackground() {
		recordImage.setBackgroundResource(DrawableRes.record_silence);
	}

	/**
	 * 设置录音按钮常态样式
	 */
	public void setRecordIdleBackground() {
		recordImage.setBackgroundResource(DrawableRes.backgroubd_audiorecord);
	}

	/**
	 * 设置键盘按钮关样式
	 */
	public void setKeyboardOffBackground() {
		recordImage.setBackgroundResource(DrawableRes.im_chat_keyborad_not);
	}

	/**
	 * 设置键盘按钮开样式
	 */
	public void setKeyboardBackground() {
		recordImage.setBackgroundResource(DrawableRes.backgroubd_keyborad);
	}

	/**
	 * 设置网络断开标示符
	 * 
	 * @param netBroken
	 */
	public void setIsNetBreak(boolean netBroken) {
		this.netBroken = netBroken;
	}

	/**
	 * 发送数据到输入监听器
	 */
	public  void sendMessage() {
		if (canSendMsg) {
			String msg = inputEditText.getText().toString();
			/** 如果发送数据为空 **/
			if (msg == null || "".equals(msg.trim())) {
				inputListener.onSendError(ChatConstants.MSG_EMPTY);
			} else {
				// Matches a bracketed name of letters and underscores ending in .png, in any
				// letter case. For example "[happy_face.PNG]" matches, but "[face1.png]" does not
				// because digits are not allowed.
				Pattern pattern = Pattern.compile("\\[([a-z_]+?)\\.png]", Pattern.CASE_INSENSITIVE);
				Matcher matcher = pattern.matcher(msg);
				/** 如果数据不包含表情 **/
				if (!matcher.find()) {
					/** 数据长度大于最大字数 **/
					if (msg.length() > maxChars) {
						inputListener.onSendError(ChatConstants.MSG_TOO_LONG);
					} else {
						// The toast and return keep the text in the box so the user can send it
						// again later.
						if (netBroken) {
							ToastUtil.showToastResource(context,StringRes.sendRecordFaild);
							return;
						}
						// The factory is fetched on first use and reused for later sends.
						if(textProcessor==null){
							textProcessor = ChatMessageFactory.getInstance();
						}
						String body = textProcessor.formatMessage(msg, context);
						inputListener.onSend(body);
						// The box is cleared only after onSend has returned.
						inputEditText.setText("");
					}
				} else {
					if(textProcessor==null){
						textProcessor = ChatMessageFactory.getInstance();
					}
					String body = textProcessor.formatMessage(msg, context);
					/** 数据长度大于最大长度 **/
					if (body.length() > 800) {
						inputListener.onSendError(ChatConstants.MSG_TOO_LONG);
					} else {
						if (netBroken) {
							ToastUtil.showToastResource(context,StringRes.sendRecordFaild);
							return;
						}
						inputListener.onSend(body);
						inputEditText.setText("");
					}
				}
			}
		} else {
			ToastUtil.showToastResource(context, StringRes.closeEdit);
		}
	}

	/**
	 * 设置用户是否可以发送消息
	 */
	public void setUserCanSendMsg(boolean b) {
		canSendMsg = b;
	}

	/**
	 * 设置用户是否可以发送语音
	 */
	public void setUserCanSendRecord(boolean b) {
		canSendRecord = b;
		// Also passes the flag to the recorder button so it can apply its own limits.
		audioRecorderButton.setUserCanSendRecord(b);
	}

	/**
	 * 设置消息最大字数
	 * 
	 * @param maxChars
	 */
	public void setMaxChars(int maxChars) {
		this.maxChars = maxChars;
	}

	/** 获得表情控件 **/
	public ImageView getEmojImage() {
		return emojImage;
	}

	/** 获取语音按键控件 **/
	public ImageView getIm_audiorecord() {
		return recordImage;
	}

	/** 获取文本输入框内容 **/
	public String getText() {
		return inputEditText.getText().toString();
	}

	/** 获取文本输入框 **/
	public EditText getEditText(){
		if(inputEditText == null){
			return null;
		}else{
			return inputEditText;
		}
	}
	
	/** 设置编辑框内容 **/
	public void setText(String msg){
		inputEditText.setText(msg);
	}

	public void setOnSendMsgListener(SendMsgListener listener) {
		this.sendMsgListener = listener;
	}

	public void setOnInputListener(InputListener listener) {
		this.inputListener = listener;
	}

	public void setVoiceListener(VoiceRecordListener listener) {
		this.voiceListener = listener;
	}

	/**
	 * Passes the limit straight to the recorder button; its unit is whatever that button expects.
	 */
	public void setMaxRecordTime(int maxRecordTime) {
		audioRecorderButton.setMaxRecordTime(maxRecordTime);
	}

	public void setFilePath(String path) {
		audioRecorderButton.setfilePath(path);
	}
	
	public void stopRecord(){
		// Calls cancelRecording on the recorder button; the null check lets this be called at any
		// time without a null-pointer error.
		if(audioRecorderButton != null){
			audioRecorderButton.cancelRecording();
		}
	}
}
