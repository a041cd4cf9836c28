/*
 * Wires a chat's bottom input bar. The send button builds a text message for the container's
 * session and sends it through the proxy. The other registered button toggles the actions area and
 * creates its ActionsPanel the first time it opens. setMute switches the text box between editable
 * and locked, with a hint giving the reason.
 */
package com.ixleria.android.im.uikit.business.session.module.input;

import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import com.ixleria.android.R;
import com.ixleria.android.im.uikit.business.session.module.IMContainer;
import com.netease.nimlib.sdk.msg.MessageBuilder;

/**
 * 会话底部输入栏：文字发送、图片面板的开关、禁言状态
 */
public class InputPanel implements View.OnClickListener, ActionsPanel.SendCallBackListener {
    private final IMContainer container;
    private final View view;
    private final EditText messageEditText;
    private final View actionsLayout;
    private ActionsPanel actionsPanel;

    public InputPanel(IMContainer container, View view) {
        this.container = container;
        this.view = view;
        messageEditText = view.findViewById(R.id.editTextMessage);
        actionsLayout = view.findViewById(R.id.actionsLayout);
        // Both buttons share this listener, and onClick tells them apart by view id.
        view.findViewById(R.id.buttonSendMessage).setOnClickListener(this);
        view.findViewById(R.id.buttonMoreFuntionInText).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.buttonSendMessage) {
            String text = messageEditText.getText().toString();
            // Blank or whitespace-only text is not sent, but accepted text goes out untrimmed. The
            // box is cleared only when the proxy returns true.
            if (!TextUtils.isEmpty(text.trim()) && container.proxy.sendMessage(MessageBuilder.createTextMessage(container.account, container.sessionType, text))) {
                messageEditText.setText("");
            }
        } else {
            boolean show = actionsLayout.getVisibility() != View.VISIBLE;
            actionsLayout.setVisibility(show ? View.VISIBLE : View.GONE);
            if (show && actionsPanel == null) {
                // Created on the first open and kept for later toggles, so init runs only once per
                // panel.
                actionsPanel = new ActionsPanel();
                actionsPanel.init(container, view, this);
            }
        }
    }

    @Override
    public void sendCallBack() {
        actionsLayout.setVisibility(View.GONE);
    }

    /**
     * @param mute    不能发言
     * @param allMute 由全体禁言引起
     */
    public void setMute(boolean mute, boolean allMute) {
        messageEditText.setEnabled(!mute);
        // The draft is cleared on both muting and unmuting, and when unmuted the hint is empty.
        messageEditText.setText("");
        messageEditText.setHint(!mute ? "" : container.activity.getString(allMute ? R.string.team_all_muted : R.string.team_member_muted));
    }
}
