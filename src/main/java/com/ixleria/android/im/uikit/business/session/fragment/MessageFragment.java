/*
 * Hosts one chat session. Once the view exists, it reads the session id and type from its
 * arguments and builds a single IMContainer with itself as the send proxy. That container goes to
 * both the message list panel and the input panel, and sends from the panels come back through
 * sendMessage. sendMessage checks isAllowSendMessage, sends through NIMClient and adds the message
 * to the list at once.
 */
package com.ixleria.android.im.uikit.business.session.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.ixleria.android.R;
import com.ixleria.android.im.uikit.business.session.module.IMContainer;
import com.ixleria.android.im.uikit.business.session.module.ModuleProxy;
import com.ixleria.android.im.uikit.business.session.module.input.InputPanel;
import com.ixleria.android.im.uikit.business.session.module.list.MessageListPanelEx;
import com.ixleria.android.im.uikit.common.activity.UI;
import com.ixleria.android.im.uikit.fragment.TFragment;
import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.msg.MsgService;
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;
import com.netease.nimlib.sdk.msg.model.IMMessage;

/**
 * 聊天界面：消息列表加输入栏；参数 account（会话对方或群 id）与 type（SessionTypeEnum）
 */
public class MessageFragment extends TFragment implements ModuleProxy {
    protected String sessionId;
    protected SessionTypeEnum sessionType;
    protected MessageListPanelEx messageListPanel;
    protected InputPanel inputPanel;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.nim_message_fragment, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The arguments must carry "account" and "type"; without arguments, getArguments() is null
        // and setup fails here.
        sessionId = getArguments().getString("account");
        sessionType = (SessionTypeEnum) getArguments().getSerializable("type");
        IMContainer container = new IMContainer((UI) getActivity(), sessionType, sessionId, this);
        messageListPanel = new MessageListPanelEx(container, view);
        inputPanel = new InputPanel(container, view);
        // Creating the view marks the session read, so its unread count is reset every time the
        // chat is opened.
        NIMClient.getService(MsgService.class).clearUnreadCount(sessionId, sessionType);
    }

    /**
     * Always true here. A subclass can override it to reject a message, which makes sendMessage
     * return false and leaves the typed text in the input box.
     */
    public boolean isAllowSendMessage(IMMessage message) {
        return true;
    }

    @Override
    public boolean sendMessage(IMMessage message) {
        if (!isAllowSendMessage(message)) {
            return false;
        }
        NIMClient.getService(MsgService.class).sendMessage(message, false);
        // The list shows the message straight away instead of waiting for an SDK event.
        messageListPanel.onMsgSend(message);
        return true;
    }

    @Override
    public void onDestroy() {
        // This is null when the view was never created. Otherwise the panel must be told, so it
        // unregisters its SDK and local observers.
        if (messageListPanel != null) {
            messageListPanel.onDestroy();
        }
        super.onDestroy();
    }
}
