/*
 * Chat input bar that combines a text field, an emoji panel, a send button and a record button.
 * The constructor inflates the layout, wires the click and text listeners and fills the emoji
 * panel from one configured emoji group. attachContentGroup must be called next, because
 * setVisibility and dismissPanel both use the keyboard helper it builds. Emoji picked from the
 * panel are inserted as bracketed name text with an image drawn over it. sendMessage checks the
 * permission flags, the length and the network state before converting the text with
 * ChatTextParser and passing it to the OnSendListener.
 */
package com.dramevel.salelivechat.ui;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Looper;
import android.text.Editable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.style.ImageSpan;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dramevel.koo_common.AppResources;
import com.dramevel.chat.ChatConstants;
import com.dramevel.chat.util.EmojResources;
import com.dramevel.chat.modle.ChatEmojGroupModel;
import com.dramevel.chat.modle.EmojModle;
import com.dramevel.koo_core.click.ClickLogListener;
import com.dramevel.koo_core.e.toast.ToastUtil;
import com.dramevel.salelivechat.callback.ActionCallback;
import com.dramevel.salelivechat.callback.OnSendListener;
import com.dramevel.salelivechat.util.ChatTextParser;
import com.dramevel.salelivechat.util.SoftKeyboardHelper;
import com.dramevel.salelivechat.util.ToastHelper;
import com.dramevel.chat.widget.ImEmojView;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class SlChatTextEmojView extends RelativeLayout {

    private EditText inputEditView;

    private ImageView emojButton;

    private ImageView recordButton;

    private TextView sendButton;

    private ImEmojView emojView;

    private View topView;

    private ActionCallback textEmojClickListener;

    private ViewGroup contentGroup;

    private Activity activity;

    /**
     * False blocks sending with a discussion-closed toast; sendMessage checks it first, before the
     * ban flag.
     */
    private boolean canSendMsg = true;

    /**
     * Raw length of the field's text as last reported by the TextWatcher, whitespace included;
     * sendMessage uses it only to choose between the empty-input toast and the further checks.
     */
    private int textLength = 0;

    private final int maxLength = 100;

    private boolean banned = false;

    private OnSendListener sendListener;

    /**
     * Limit on the trimmed text when it holds no emoji token; when emoji are present, the
     * converted text may be up to eight times this, which is 800 characters at the default.
     */
    private int maxSendLength = 100;

    /**
     * Checked only after the length checks, so an over-long message reports its length before any
     * network problem.
     */
    private boolean netBroken = false;

    /**
     * Main-thread handler used only for the delayed reveal of contentGroup; hiding the view clears
     * its pending callbacks.
     */
    private Handler handler = new Handler(Looper.getMainLooper());

    /**
     * Fetched lazily on the first send that reaches the conversion step.
     */
    private ChatTextParser messageFormatter;
    /**
     * Built in attachContentGroup and null until then.
     */
    private SoftKeyboardHelper emojPanelHelper;

    public SlChatTextEmojView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public SlChatTextEmojView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    private void initView() {
        // The cast requires the view to be inflated with an Activity context; any other context
        // type throws ClassCastException here.
        activity = (Activity) getContext();
        LayoutInflater.from(getContext()).inflate(AppResources.LayoutRes.sl_layout_textemoj, this);
        inputEditView = (EditText) findViewById(AppResources.IdRes.inputEditView);
        emojButton = (ImageView) findViewById(AppResources.IdRes.slEmojBtn);
        recordButton = (ImageView) findViewById(AppResources.IdRes.slRecordBtn);
        sendButton = (TextView) findViewById(AppResources.IdRes.slBtnSend);
        emojView = (ImEmojView) findViewById(AppResources.IdRes.slEmojView);
        topView = findViewById(AppResources.IdRes.topView);
        // A clickable view consumes taps, so they do not fall through to the views beneath it.
        topView.setClickable(true);
        bindListeners();
        // Only the single configured group is loaded, which also hides the panel's tab bar below.
        loadEmojGroups(new String[]{ChatConstants.EMOJ_GROUP_NAME});
    }

    /**
     * Must run before setVisibility or dismissPanel, which dereference emojPanelHelper and
     * contentGroup. The helper links the emoji toggle button, the emoji panel, the content group,
     * the edit text and the top view, and each keyboard change it reports is forwarded to the
     * MessageSentListener.
     */
    public void attachContentGroup(ViewGroup contentGroup) {
        this.contentGroup = contentGroup;
        emojPanelHelper = SoftKeyboardHelper.create(activity)
                .bindToggleButton(emojButton)
                .setPanelContainer(emojView)
                .setEmojiPanel(contentGroup)
                .bindEditText(inputEditView)
                .bindBottomView(topView)
                .setKeyboardListener(new SoftKeyboardHelper.KeyboardListener() {
                    @Override
                    public void onKeyboardChanged() {
                        if(viewVisibilityListener != null){
                            viewVisibilityListener.onMessageSent();
                        }
                    }
                }).install();
    }

    public void setBanned(boolean banned) {
        this.banned = banned;
    }

    public void setRecordButtonVisible(boolean visible) {
        if (visible)
            recordButton.setVisibility(View.VISIBLE);
        else
            recordButton.setVisibility(View.GONE);
    }

    private void bindListeners() {
        // 录音
        recordButton.setOnClickListener(new ClickLogListener() {
            @Override
            public void onClick(View v) {
                super.onClick(v);
                if (textEmojClickListener != null)
                    textEmojClickListener.onAction();
            }
        });

        // 发送文字
        sendButton.setOnClickListener(new ClickLogListener() {
            @Override
            public void onClick(View v) {
                super.onClick(v);
                sendMessage();
            }
        });

        inputEditView.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before,
                                      int count) {
                // Counts raw characters, so a field holding only spaces still turns the button
                // green and passes the first check in sendMessage.
                textLength = s.length();
                if (textLength > 0) {// 发送消息按钮绿色
                    sendButton.setTextColor(Color.parseColor("#FFFFFF"));
                    sendButton.setBackgroundResource(AppResources.DrawableRes2.sl_background_round_sendbtn_green);
                } else {// 发送消息按钮灰色
                    sendButton.setTextColor(Color.parseColor("#A2A5B5"));
                    sendButton.setBackgroundResource(AppResources.DrawableRes2.sl_background_round_sendbtn_gray);
                }
            }
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {
            }
            @Override
            public void afterTextChanged(Editable s) {
            }
        });
    }

    /**
     * Builds one ChatEmojGroupModel per name, each with the same group id and label. Each emoji's
     * text is its icon name wrapped in square brackets, which is the form that onDeleteClick and
     * the send-time pattern look for when the name ends in .png.
     */
    private void loadEmojGroups(String[] groupNames) {
        List<ChatEmojGroupModel> emojGroups = new ArrayList<>();
        ChatEmojGroupModel emjoGroup;
        for (int i = 0; i < groupNames.length; i++) {
            String[] emojNames = EmojResources.getEmojNames(getContext(), groupNames[i]);
            emjoGroup = new ChatEmojGroupModel();
            emjoGroup.setGroupId(AppResources.ResourceIds.angel);
            emjoGroup.setGroupText("biaoqing");

            List<EmojModle> emojs = new ArrayList<>();
            EmojModle emoj;
            for (int k = 0; k < emojNames.length; k++) {
                emoj = new EmojModle();
                emoj.setEmojiText("[" + emojNames[k] + "]");
                emoj.setEmojIconName(emojNames[k]);
                emojs.add(emoj);
            }
            emjoGroup.setGroupEmojList(emojs);
            emojGroups.add(emjoGroup);
        }
        // 加载表情数据
        emojView.setEmojGroups(emojGroups);

        // A single group has no other tabs to switch to.
        if (emojGroups.size() == 1)
            emojView.setTabBarVisibility(false);

        emojView.setImEmojnMenuListener(new ImEmojView.EmojMenuListener() {
            @Override
            public void onEmojSelected(EmojModle emoji) {
                // Inserts at the start of the cursor without replacing anything, so with a
                // selection the emoji goes before it and the selected text stays.
                int index = inputEditView.getSelectionStart();
                try {
                    String emojStr = "face/" + emoji.getEmojIconName();
                    Drawable face = EmojResources.getEmojDrawable(SlChatTextEmojView.this.getContext(), emojStr);
                    int faceSize = (int) inputEditView.getTextSize();
                    // Sizes the image to the text size, shifted 10 px right and 4 px down; for a
                    // 40 px text size the bounds are (10, 4, 50, 44).
                    face.setBounds(10, 4, faceSize + 10, faceSize + 4);
                    SpannableString ss = new SpannableString(emoji.getEmojiText());
                    ImageSpan imgSpan = new ImageSpan(face, ImageSpan.ALIGN_BOTTOM);
                    // The span covers the whole bracketed text, so the field shows the image while
                    // getText().toString() still gives the bracketed name that sendMessage
                    // matches.
                    ss.setSpan(imgSpan, 0, emoji.getEmojiText().length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    inputEditView.getText().insert(index, ss);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onDeleteClick() {
                // Acts as a backspace at the cursor. If the text from the last '[' before the
                // cursor up to the cursor starts with '[' and ends with '.png]', that whole token
                // is deleted; otherwise one character is deleted. For 'hi[a.png]' with the cursor
                // at the end, st is 2 and all seven token characters go; for 'hi[ab' only 'b'
                // goes. Nothing happens at position 0.
                int selectionStart = inputEditView.getSelectionStart();
                if (selectionStart > 0) {
                    String body = inputEditView.getText().toString();
                    if (!TextUtils.isEmpty(body)) {
                        String textBefore = body.substring(0, selectionStart);
                        int st = textBefore.lastIndexOf("[");
                        if (st != -1) {
                            String emoji = textBefore.substring(st, selectionStart);
                            if (emoji.startsWith("[") && emoji.endsWith(".png]")) {
                                inputEditView.getEditableText().delete(st, selectionStart);
                                return;
                            }
                            inputEditView.getEditableText().delete(selectionStart - 1, selectionStart);
                        } else {
                            inputEditView.getEditableText().delete(selectionStart - 1, selectionStart);
                        }
                    }
                }
            }

        });

        emojView.setOnSendEmojListener(new ImEmojView.EmojSendListener() {});
    }

    /**
     * 设置用户是否能够发送消息
     */
    public void setUserCanSendMsg(boolean canSendMsg) {
        this.canSendMsg = canSendMsg;
    }

    /**
     * 设置网络是否中断
     */
    public void setIsNetBreak(boolean isNetBreak) {
        this.netBroken = isNetBreak;
    }


    /**
     * 执行发送文本消息
     */
    public void sendMessage() {
        // 老师关闭讨论时
        if (!canSendMsg) {
            ToastHelper.showChatToast(getContext(), "老师关闭了讨论", AppResources.DrawableRes2.sl_no_speek);
            return;
        }
        // 禁言
        if (banned) {
            ToastHelper.showChatToast(getContext(), "你已被禁言", AppResources.DrawableRes2.sl_no_speek);
            return;
        }
        // A zero length means an empty field; whitespace-only text passes this check and is caught
        // by the trim check below.
        if (textLength > 0) {
            // Leading and trailing whitespace is trimmed before sending, so ' hi ' is sent as
            // 'hi'.
            String msg = inputEditView.getText().toString().trim();
            if (msg == null || "".equals(msg.trim())) {
                ToastUtil.showCenterToast(SlChatTextEmojView.this.getContext(),
                        "最少输入一个字奥");
                return;
            }

            // Matches bracketed tokens made of letters and underscores followed by .png, in any
            // case, such as '[Ab_c.png]'; '[a1.png]' does not match because digits are excluded.
            // One match is enough to take the emoji branch.
            String emojiPattern = "\\[([a-z_]+?)\\.png]";
            Pattern emoji = Pattern.compile(emojiPattern, Pattern.CASE_INSENSITIVE);
            Matcher m = emoji.matcher(msg);
            if (m.find()) {
                if (messageFormatter == null) {
                    messageFormatter = ChatTextParser.getInstance();
                }
                msg = messageFormatter.toFlowXml(msg, getContext());
                // In this branch the limit applies after conversion and is eight times
                // maxSendLength.
                if (msg.length() > maxSendLength * 8) {
                    ToastUtil.showCenterToast(SlChatTextEmojView.this.getContext(),
                            "亲，发送的内容太多了~");
                    return;
                }
                // 网络中断
                if (netBroken) {
                    ToastUtil.showToastResource(SlChatTextEmojView.this.getContext(), AppResources.StringRes2.sendRecordFaild);
                    return;
                }
                // setOnSendListener must have been called before a send gets this far, because the
                // listener is used without a null check.
                sendListener.onSendMsg(msg);
                inputEditView.setText("");

                if(viewVisibilityListener != null){
                    viewVisibilityListener.onMessageSent();
                }

            } else {
                // Without emoji, the limit is checked on the trimmed raw text before conversion;
                // 101 characters at the default limit shows the too-long toast and leaves the text
                // in the field.
                if (msg.length() > maxSendLength) {
                    ToastUtil.showCenterToast(SlChatTextEmojView.this.getContext(),
                            "亲，发送的内容太多了~");
                } else {
                    // 网络中断
                    if (netBroken) {
                        ToastUtil.showToastResource(SlChatTextEmojView.this.getContext(), AppResources.StringRes2.sendRecordFaild);
                        return;
                    }
                    if (messageFormatter == null) {
                        messageFormatter = ChatTextParser.getInstance();
                    }
                    msg = messageFormatter.toFlowXml(msg, getContext());
                    inputEditView.setText("");
                    sendListener.onSendMsg(msg);

                    if(viewVisibilityListener != null){
                        viewVisibilityListener.onMessageSent();
                    }
                }
            }
        } else {
            ToastUtil.showCenterToast(SlChatTextEmojView.this.getContext(),
                    "最少输入一个字奥");
        }
    }

    public void setOnTextEmojClickListener(ActionCallback l) {
        this.textEmojClickListener = l;
    }

    public void setOnSendListener(OnSendListener l) {
        this.sendListener = l;
    }

    @Override
    public void setVisibility(int visibility) {
        // Every call first hides the emoji panel and marks the keyboard hidden in the helper, then
        // applies the requested visibility. Showing opens the keyboard and reveals contentGroup
        // 222 ms later. Hiding cancels that pending reveal, so a quick show followed by a hide
        // does not leave contentGroup visible, and hides it at once.
        emojView.setVisibility(View.GONE);
        emojPanelHelper.setKeyboardHidden(true);

        super.setVisibility(visibility);
        if (visibility == View.VISIBLE) {
            if (sendListener != null)
                sendListener.onKeyboardShow(true);
            emojPanelHelper.showKeyboard();
            // 延迟显示内容区域
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    contentGroup.setVisibility(View.VISIBLE);
                }
            }, 222);
        } else {
            if (sendListener != null) {
                sendListener.onKeyboardShow(false);
            }
            // Passing null removes every pending runnable on this handler, and the delayed reveal
            // is the only one it is given.
            handler.removeCallbacksAndMessages(null);
            contentGroup.setVisibility(View.GONE);
        }
    }

    public void dismissPanel() {
        // Requires attachContentGroup to have run first.
        emojPanelHelper.hideKeyboard();
    }

    public EditText getInputEditView(){
        return inputEditView;
    }

    /**
     * Receives onMessageSent after each successful send and also on each keyboard change reported
     * by the helper.
     */
    private MessageSentListener viewVisibilityListener;
    public void setOnViewVisibilityListener(MessageSentListener l){
        this.viewVisibilityListener = l;
    }

    public interface MessageSentListener{
        void onMessageSent();
    }
}
