/*
 * Builds the bottom chat input bar. setup inflates the layout, fills the emoji panel from the
 * given group names, wires listeners on the input row and emoji panel, and registers a keyboard
 * height listener with the host Activity. Boolean fields hold the shared state that the listeners
 * and public setters read and update: whether the keyboard is up, whether the emoji icon or the
 * keyboard icon is shown, record or text mode, and which kinds of sending are allowed. Each time
 * the bar is shown, setVisibility uses that state to choose record or text mode. setup must run
 * before any method that touches the child views, since they stay null until then.
 */
package com.dramevel.chat.widget;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.text.Editable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ImageSpan;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.growingio.android.sdk.autoburry.VdsAgent;
import com.dramevel.chat.listener.InputListener;
import com.dramevel.chat.listener.SendMsgListener;
import com.dramevel.chat.util.ChatMessageFactory;
import com.dramevel.koo_common.util.DensityUtils;
import com.dramevel.chat.util.EmojResources;
import com.dramevel.chat.util.KeyboardUtils;
import com.dramevel.chat.modle.ChatEmojGroupModel;
import com.dramevel.chat.modle.EmojModle;
import com.dramevel.chat.voicemodule.VoiceRecordListener;
import com.dramevel.koo_core.e.toast.ToastUtil;
import com.dramevel.resource.R;

import java.util.ArrayList;
import java.util.List;

public class ImChatSendView extends RelativeLayout {
    private Context context;
    private Activity activity;
    private Handler handler = new Handler();
    private int chatType;
    private ImInputMsgView inputMsgView;
    private ImEmojView emojView;
    private LinearLayout inputLayout;
    private SendMsgListener sendMsgListener = null;
    private KeyboardUtils.KeyboardListener keyboardListener;

    private ChatMessageFactory chatManager;
    private VoiceRecordListener voiceListener;
    private InputMethodManager inputMethodManager;
    /**
     * Written only by the keyboard listener built in bindListeners and read by setUserCanSendMsg,
     * so it stays false until a keyboard height change is reported.
     */
    private boolean keyboardVisible = false;   //键盘是否显示
    /**
     * True means the emoji panel is hidden, the keyboard is requested and the emoji icon is shown;
     * false means the panel is shown and the icon shows the keyboard image. toggleEmojiPanel and
     * updateEmojiIcon both act on it.
     */
    private boolean emojiIconVisible = true;   //输入区域面板的表情图标是否显示
    private boolean recordMode = false;     //是否处于录音模式
    private boolean canSendRecord = true;   //是否可以录音
    private boolean canSendMsg = true;      //是否可以发文字
    /**
     * Holds the mode to restore the next time the bar is shown: toggleRecordMode sets it to match
     * the chosen mode, setUserCanSendRecord stores the new permission here while the bar is
     * visible, and setVisibility consumes it.
     */
    private boolean recordDeferred = true;  //录音模式是当前应该切换的
    /**
     * Follows only the values passed to this class's setVisibility and starts as GONE whatever the
     * layout says, so setUserCanSendRecord applies changes at once until the first
     * setVisibility(VISIBLE).
     */
    private int visibility = GONE;
    /**
     * When true, turning off text permission clears and locks the input field in
     * setUserCanSendMsg, onEditTextClick and onSendClick; when false, sending from the emoji panel
     * is not checked against that permission.
     */
    private boolean classType = false; //课堂互动权限
    public ImChatSendView(Context context,  AttributeSet attrs) {
        super(context, attrs);
        // The context must be an Activity; the cast throws ClassCastException otherwise, and the
        // Activity is later needed for the window and the keyboard calls.
        activity = (Activity)context;
    }

    public ImChatSendView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        activity = (Activity)context;
    }


    /**
     * 初始化控件
     * @param context
     * @param chatType
     * @param emojGroup 表情分组
     */
    public void setup(Context context, int chatType,String[] emojGroup){
        this.context = context;
        this.chatType = chatType;
        LayoutInflater.from(context).inflate(R.layout.layout_immain, this);
        inputMsgView = (ImInputMsgView) findViewById(R.id.im_input);
        emojView = (ImEmojView) findViewById(R.id.im_emoj);
        inputLayout = (LinearLayout) findViewById(R.id.im_input_ll);
        chatManager = ChatMessageFactory.getInstance();

        // loadEmojiGroups and bindListeners need the views found above. bindListeners is also what
        // creates keyboardListener, so it must run before the KeyboardUtils registration below,
        // which would otherwise receive null.
        loadEmojiGroups(context,emojGroup);
        bindListeners(context);
        // emojiIconVisible starts true, so this hides the emoji panel and asks for the keyboard,
        // giving the initial text-input state.
        toggleEmojiPanel();
        KeyboardUtils.setKeyboardListener(activity, keyboardListener);
        // Replaces the window's soft input mode with always-hidden plus adjust-resize. The
        // combined value equals neither SOFT_INPUT_STATE_VISIBLE nor SOFT_INPUT_STATE_HIDDEN, so
        // the checks in showKeyboard and hideKeyboard both let their calls through afterwards.
        activity.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN | WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
    }

    //是否是课堂中
    public void setClassType(boolean flag){
        this.classType = flag;
        // If this is called before setup, the flag is only stored; setup does not pass it on to
        // inputMsgView.
        if (inputMsgView!=null) {
            inputMsgView.setClassType(classType);
        }
    }

    /**
     * 设置输入面板是否可发消息的状态
     */
    public void setIsNetBreak(boolean isClose) {
        inputMsgView.setIsNetBreak(isClose);
    }

    public boolean hasContent() {
        boolean b = inputMsgView.isRecording();
        return b;
    }

    /**
     * 设置是否可以发文字
     */
    public void setUserCanSendMsg(boolean canSendMsg) {
        inputMsgView.setUserCanSendMsg(canSendMsg);
        this.canSendMsg = canSendMsg;
        // In class mode the field is enabled whenever text is allowed, but it is disabled only
        // when neither the keyboard nor the emoji panel is up, so while either is showing the
        // field keeps its current state.
        if (canSendMsg&&classType){
            inputMsgView.setInputState(true);
        }
        if (!canSendMsg&&!keyboardVisible&&emojView.getVisibility() != View.VISIBLE&&classType){ //文字发送已禁止
            inputMsgView.setInputState(false);
        }
        // In record mode the switch button leads back to text, so its background follows the
        // permission: keyboard background when text is allowed, the off background when not.
        // onRecordSwitchClick enforces the same rule with a toast.
        if (recordMode) {
            if (canSendMsg){
                inputMsgView.setKeyboardBackground();
            }else {
                inputMsgView.setKeyboardOffBackground();
            }

        }

    }

    /**
     * 设置是否可以发录音
     */
    public void setInputEnabled(boolean canSendRecord) {
        // Only changes whether the record control is visible; unlike setUserCanSendRecord, it
        // leaves canSendRecord and the mode logic untouched.
        inputMsgView.setRecordVisible(canSendRecord);

    }



    /**
     * 设置是否可以发录音
     */
    public void setUserCanSendRecord(boolean canSendRecord) {
        // canSendRecord starts true, so a first call with true returns here and changes nothing.
        if (canSendRecord == this.canSendRecord) {
            return;
        }

        inputMsgView.setUserCanSendRecord(canSendRecord);

        // While the bar is not shown, the mode follows the permission at once, so false forces
        // text mode. While it is shown, the value is only stored in recordDeferred and
        // setVisibility(VISIBLE) acts on it later, so the visible mode does not switch at that
        // moment.
        if (visibility != View.VISIBLE) {
            inputMsgView.setRecordMode(canSendRecord);
            recordMode = canSendRecord;
        } else {
            recordDeferred = canSendRecord;
        }

        this.canSendRecord = canSendRecord;
        // In text mode the record switch shows whether recording is possible, through the idle or
        // the silence background.
        if (!recordMode) {
            if (canSendRecord) {
                inputMsgView.setRecordIdleBackground();
            } else {
                inputMsgView.setRecordSilenceBackground();
            }
        }
    }

    /**
     * 绑定监听
     *
     * @param context
     */
    private void bindListeners(final Context context) {
        inputMsgView.setOnInputListener(new InputListener() {
            @Override
            public void onEmojClick(View v) {
                // 切换底部表情ui的显示和隐藏
                emojiIconVisible = !emojiIconVisible;
                // emojiIconVisible has just been flipped, and the icon and the panel follow the
                // new value: false shows the panel and hides the keyboard, true does the reverse.
                updateEmojiIcon();
                toggleEmojiPanel();
            }

            @Override
            public void onRecordSwitchClick(View v) {
                // 切换键盘/录音
                if (recordMode) {
                    // Leaving record mode needs text permission and entering it needs record
                    // permission; a refused switch shows a toast and leaves recordMode as it was.
                    if (!canSendMsg) {
                        ToastUtil.showToastResource(context, R.string.closeEdit);
                        return;
                    }
                } else if (!canSendRecord) {
                    ToastUtil.showToastResource(context, R.string.closeRecord);
                    return;
                }
                // recordMode is flipped before toggleRecordMode is called, because that method
                // reads it.
                recordMode = !recordMode;
                toggleRecordMode();
            }

            @Override
            public void onSend(String msg) {
                // Only with a listener set: the message is handed on, then the bar returns to the
                // text state with the emoji icon shown and both the keyboard and the emoji panel
                // hidden. Without a listener nothing here changes.
                if (sendMsgListener != null) {
                    sendMsgListener.sendMessage(msg);
                    emojiIconVisible = true;
                    updateEmojiIcon();
                    hideEmojiPanel();
                }
            }

            @Override
            public void onSendError(int msg) {
                if (sendMsgListener != null) {
                    sendMsgListener.sendError(msg);
                }
            }

            @Override
            public void afterTextChanged(Editable editable) {
            }

            /**
             * 点击小键盘触发的
             * @param v
             */
            @Override
            public void onKeyboardClick(View v) {
                // Sets the flag to true instead of flipping it, so this always closes the emoji
                // panel and asks for the keyboard.
                emojiIconVisible = true;
                updateEmojiIcon();
                toggleEmojiPanel();
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void onFocusChange(View v, boolean hasFocus) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            /**
             * 不可发文字时清空输入框，设置状态为false
             */
            @Override
            public void onEditTextClick(View v) {
                // Only in class mode with text sending turned off: the typed text is cleared, the
                // field locked and the panel reset. In every other case the click does nothing
                // here.
                if (!canSendMsg&&classType){
                    inputMsgView.getEditText().setText("");
                    inputMsgView.setInputState(false);
                    resetInput();
                }

            }
        });

        // Each callback is passed on to the voiceListener set by setVoiceListener; with none set,
        // recording events stop here.
        inputMsgView.setVoiceListener(new VoiceRecordListener() {
            @Override
            public void onStartRecord() {
                if (voiceListener != null) {
                    voiceListener.onStartRecord();
                }
            }

            @Override
            public void onStopRecord(long mSeconds, String fPath, String fName) {
                if (voiceListener != null) {
                    voiceListener.onStopRecord(mSeconds, fPath, fName);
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

        /**点击表情文字事件监听*/
        emojView.setImEmojnMenuListener(new ImEmojView.EmojMenuListener() {
            @Override
            public void onEmojSelected(EmojModle em) {
                //添加表情到输入框
                EditText editText = inputMsgView.getEditText();
                int index = editText.getSelectionStart();// 获取光标所在位置
                try {
                    // The drawable is looked up by the emoji's icon name under the face/ prefix.
                    String str = "face/" + em.getEmojIconName();
                    Drawable drawable = EmojResources.getDrawable(context, str);
                    int textSize = (int) editText.getTextSize();//获得输入框默认文本的大小（以像素为单位）
                    // The bounds are a textSize square shifted 10 px right and 4 px down; for a 42
                    // px text size they come to (10, 4, 52, 46).
                    drawable.setBounds(10, 4, textSize + 10, textSize + 4);
                    SpannableString spannableString = new SpannableString(em.getEmojiText());
                    ImageSpan span = new ImageSpan(drawable, ImageSpan.ALIGN_BOTTOM);
                    // The span covers the whole bracketed text, so the field still holds the
                    // [name] characters while showing the image. onDeleteClick relies on those
                    // brackets to remove the token in one step.
                    spannableString.setSpan(span, 0, em.getEmojiText().length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    // The token goes in at the selection start. If the drawable lookup or the
                    // insert throws, the catch below prints the stack trace and the text is left
                    // as it was.
                    editText.getText().insert(index, spannableString);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onDeleteClick() {
                //删除表情到输入框
                EditText editText = inputMsgView.getEditText();
                int index = editText.getSelectionStart();// 获取光标所在位置

                // If the text from the last "[" before the cursor to the cursor ends in ".png]",
                // that whole token is removed. Otherwise one character is removed. For example,
                // with "ab[x.png]" and the cursor at the end, n = 2 and the whole token goes in
                // one step. If there is no "[" before the cursor, one character is removed too.
                if (index > 0){
                    // index > 0 ensures there is at least one character before the cursor, so
                    // index - 1 below is a valid start.
                    String text = editText.getText().toString();
                    if (!TextUtils.isEmpty(text)){
                        String str = text.substring(0,index);
                        int n = str.lastIndexOf("[");
                        if (n != -1){
                            String emoj = str.substring(n,index);
                            if (emoj.startsWith("[") && emoj.endsWith(".png]"))
                                editText.getEditableText().delete(n,index);
                            else
                                editText.getEditableText().delete(index - 1, index);
                        } else {
                            editText.getEditableText().delete(index - 1, index);
                        }
                    }
                }
            }
        });

        /**点击表情（图片）发送事件监听*/
        emojView.setOnSendEmojListener(new ImEmojView.EmojSendListener() {
            @Override
            public void onSendClick() {
                // In class mode without text permission, the send is refused by clearing and
                // locking the field and resetting the panel. Outside class mode the permission is
                // not checked here.
                if (classType) {
                    if (canSendMsg) {
                        inputMsgView.sendMessage();
                    } else {
                        inputMsgView.getEditText().setText("");
                        inputMsgView.setInputState(false);
                        resetInput();
                    }
                } else {
                    inputMsgView.sendMessage();
                }
            }
        });


        keyboardListener = new KeyboardUtils.KeyboardListener() {
            @Override
            public void onKeyboardChanged(int keyboardHeight, boolean isShow) {
                // Heights up to the navigation bar height plus 10 px count as closed. For example,
                // with a 126 px navigation bar the limit is 136, so a reported 120 means closed
                // and 800 means open. isShow is not used.
                if (keyboardHeight <= (DensityUtils.getNavigationBarHeight(context) + 10)) {
                    // 说明是收起键盘
                    keyboardVisible = false;
                    RelativeLayout.LayoutParams rl = (RelativeLayout.LayoutParams) inputLayout.getLayoutParams();
                    rl.height = LayoutParams.WRAP_CONTENT;
                    inputLayout.setLayoutParams(rl);
                } else {
                    keyboardVisible = true;
                    RelativeLayout.LayoutParams rl = (RelativeLayout.LayoutParams) inputLayout.getLayoutParams();
                    // While the keyboard is open, the input row is fixed at 45 dp; once it closes,
                    // the branch above returns the row to wrap-content.
                    rl.height = DensityUtils.dip2px(context, 45.0F);
                    inputLayout.setLayoutParams(rl);
                }
            }
        };

    }

    /**
     * 更新表情图标ui
     */
    private void updateEmojiIcon() {
        // Only changes the icon background; the panel itself is shown or hidden by
        // toggleEmojiPanel.
        ImageView emojIcon = inputMsgView.getEmojImage();
        if (emojiIconVisible) {//点了按钮
            emojIcon.setBackgroundResource(R.drawable.backgroubd_emoj);
        } else {//点了键盘图标
            emojIcon.setBackgroundResource(R.drawable.backgroubd_keyborad);
        }
    }

    /**
     * 发送文字和录音组件切换ui
     */
    private void toggleRecordMode() {
        // Expects the caller to have set recordMode already. Both branches hide the emoji panel
        // and tell emojShowListener, and recordDeferred is set to the new mode so setVisibility
        // can restore it later.
        inputMsgView.setRecordMode(recordMode);
        if (recordMode) {
            // 到录音模式，显示 “切换到键盘” 的图标
            recordDeferred = true;

            hideKeyboard();
            emojView.setVisibility(GONE);
            VdsAgent.onSetViewVisibility(emojView, GONE);
            if (emojShowListener != null) {
                emojShowListener.isShow(false);
            }
        } else {
            // 到键盘模式，显示 “切换到录音” 的图标
            recordDeferred = false;
            showKeyboard();
            // The text branch also puts the emoji icon back to its default, as resetInput does.
            emojiIconVisible = true;
            inputMsgView.getEmojImage().setBackgroundResource(R.drawable.backgroubd_emoj);
            emojView.setVisibility(GONE);
            VdsAgent.onSetViewVisibility(emojView, GONE);
            if (emojShowListener != null) {
                emojShowListener.isShow(false);
            }
        }
    }

    /**
     * 切换表情图标和键盘功能
     */
    private void toggleEmojiPanel() {
        if (emojiIconVisible) {//点了按钮
            // 显示输入法
            emojView.setVisibility(GONE);
            VdsAgent.onSetViewVisibility(emojView, GONE);
            if (emojShowListener != null) {
                emojShowListener.isShow(false);
            }
            showKeyboard();
        } else {//点了键盘图标
            // 显示表情
            hideKeyboard();
            emojView.setVisibility(VISIBLE);
            VdsAgent.onSetViewVisibility(emojView, VISIBLE);
            if (emojShowListener != null) {
                emojShowListener.isShow(true);
            }
        }
    }

    /**
     * 隐藏表情图标和键盘功能
     */
    private void hideEmojiPanel() {
        // Unlike toggleEmojiPanel, this hides both the panel and the keyboard whatever
        // emojiIconVisible holds.
        hideKeyboard();
        emojView.setVisibility(GONE);
        VdsAgent.onSetViewVisibility(emojView, GONE);
        if (emojShowListener != null) {
            emojShowListener.isShow(false);
        }
    }
    /**
     * 显示键盘
     */
    public void showKeyboard() {
        // The input method manager is fetched lazily from context, which only setup sets, so this
        // must not run before setup.
        if (inputMethodManager == null) {
            inputMethodManager = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        }
        // Compares the whole softInputMode value with a single state constant. After setup the
        // value also carries the adjust-resize flag, so it does not equal SOFT_INPUT_STATE_VISIBLE
        // and this check passes.
        if (activity.getWindow().getAttributes().softInputMode != WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE) {
            // Nothing is shown if no view in the activity has focus; otherwise the edit text takes
            // focus and the keyboard is requested for it.
            if (activity.getCurrentFocus() != null) {
                EditText editText = inputMsgView.getEditText();
                editText.requestFocus();
                inputMethodManager.showSoftInput(editText, 0);
            }
        }
    }

    /**
     * 隐藏键盘
     */
    public void hideKeyboard() {
        if (inputMethodManager == null) {
            inputMethodManager = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        }
        if (activity.getWindow().getAttributes().softInputMode != WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN) {
            final View view = activity.getCurrentFocus();
            if (view != null) {
                // Uses the window token of whichever view has focus, which need not be the edit
                // text. HIDE_NOT_ALWAYS keeps a keyboard that was shown with SHOW_FORCED.
                inputMethodManager.hideSoftInputFromWindow(activity.getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
            }
        }
    }

    /**
     * 加载页面上面的表情
     *
     * @param context
     */
    private void loadEmojiGroups(Context context,String[] groupName) {
        // groupName must be non-null. Each name becomes one group whose emoji names come from
        // EmojResources.getEmojNames, and every group gets the same id and text.
        List<ChatEmojGroupModel> groups = new ArrayList<ChatEmojGroupModel>();
        String[] defaultGroups = groupName;
        for (int i = 0; i < defaultGroups.length; i++) {
            String[] iconEmojNames = EmojResources.getEmojNames(context, groupName[i]);
            ChatEmojGroupModel group = new ChatEmojGroupModel();
            group.setGroupId(R.mipmap.angel);
            group.setGroupText("biaoqing");
            List<EmojModle> emojList = new ArrayList<EmojModle>();
            for (int k = 0; k < iconEmojNames.length; k++) {
                EmojModle em = new EmojModle();
                // The emoji text is the icon name in brackets, so the name x gives [x]; the bare
                // name is what onEmojSelected looks up under face/.
                em.setEmojiText("[" + iconEmojNames[k] + "]");
                em.setEmojIconName(iconEmojNames[k]);
                emojList.add(em);
            }
            group.setGroupEmojList(emojList);
            groups.add(group);
        }
        emojView.setEmojGroups(groups);
        // The tab bar is hidden only for exactly one group; with none or with several it is left
        // as it is.
        if (groups.size() == 1) {
            emojView.setTabBarVisibility(false);
        }

    }

    public void setOnSendMsgListener(SendMsgListener sendMsgListener) {
        this.sendMsgListener = sendMsgListener;
    }

    public void setMaxChars(int maxChars) {
        if (inputMsgView!=null)
        inputMsgView.setMaxChars(maxChars);

    }

    public void setVoiceListener(VoiceRecordListener voiceListener) {
        this.voiceListener = voiceListener;
    }

    public interface EmojViewShowListener {
        void isShow(boolean isShow);
    }

    /**
     * Every method here that shows or hides the emoji panel calls isShow on this listener with the
     * new state; it may be null.
     */
    private EmojViewShowListener emojShowListener;

    /**
     * 控件表情显示状态的监听
     *
     * @param emojShowListener
     */
    public void setOnEmojViewShowListener(EmojViewShowListener emojShowListener) {
        this.emojShowListener = emojShowListener;
    }

    /**
     * 进入录音模式
     */
    private void enterRecordMode () {
        // Leaves recordMode and recordDeferred alone; setVisibility, the only caller, updates them
        // itself.
        inputMsgView.setRecordMode(true);
        hideKeyboard();
    }

    /**
     * 进入文字模式
     */
    private void enterTextMode () {
        // Resets the flag but not the icon background, and like enterRecordMode it leaves
        // recordMode to the caller.
        emojiIconVisible = true;    //显示切换到表情的图标
        inputMsgView.setRecordMode(false);
        showKeyboard();
    }

    @Override
    public void setVisibility(int visibility) {
        // Stored first so setUserCanSendRecord knows whether the bar is shown. When shown, the
        // permissions pick the mode first and the remembered choice second. For example, with both
        // allowed, text mode and recordDeferred true (its start value), the bar enters record mode
        // and clears recordDeferred; if the user then switches to text, toggleRecordMode sets it
        // false and the next show stays in text. With text barred and recording allowed, record
        // mode is forced. With both barred, neither block runs and the mode stays as it was.
        this.visibility = visibility;
        if (visibility == VISIBLE) {

            //1，已禁止发信息但可发录音的场景, 进入录音模式
            //2，可发信息但禁止发录音的场景，进入文字模式

            if (!canSendMsg && canSendRecord) {
                recordMode = true;
                enterRecordMode();
                inputMsgView.setKeyboardOffBackground();
            } else if (canSendMsg && !canSendRecord) {
                recordMode = false;
                enterTextMode();
                inputMsgView.setRecordSilenceBackground();
            }

            //底部输入状态编辑文字之间切换
            if (canSendMsg && !recordMode) {
                if (canSendRecord && recordDeferred) {
                    enterRecordMode();
                    recordMode = true;
                    recordDeferred = false;
                } else {
                    enterTextMode();
                }
            }

        }
        // super.setVisibility runs after the mode has been chosen, so the bar appears already in
        // that mode.
        super.setVisibility(visibility);
        VdsAgent.onSetViewVisibility(this, visibility);
    }
    /**
     * 重置输入面板状态
     */

    public void resetInput(){
        // Hides the panel and the keyboard and restores the emoji icon, but keeps record mode and
        // the typed text as they are.
        emojView.setVisibility(GONE);
        VdsAgent.onSetViewVisibility(emojView, GONE);
        if (emojShowListener != null) {
            emojShowListener.isShow(false);
        }
        hideKeyboard();
        emojiIconVisible = true;
        inputMsgView.getEmojImage().setBackgroundResource(R.drawable.backgroubd_emoj);
    }

    /*
    最大录音时间设置
     */
    public void setMaxRecordTime(int maxRecordTime){
        inputMsgView.setMaxRecordTime(maxRecordTime);
    }

    /*
    设置文件存储路径
     */
    public void setFilePath(String filePath){
        inputMsgView.setFilePath(filePath);
    }

    /**
     * 关闭录音
     */
    public void clearInputState() {
        inputMsgView.stopRecord();
    }
}
