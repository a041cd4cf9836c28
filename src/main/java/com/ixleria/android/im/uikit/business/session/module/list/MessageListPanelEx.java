/*
 * Keeps one session's message list in a RecyclerView over items, a list the MsgAdapter reads too.
 * The list is first filled with the newest page, extended by fetch-more pages anchored on its
 * oldest message, and appended to by received, sent and locally added messages. The constructor
 * registers the SDK receive and status observers and the local helper observer, and onDestroy must
 * be called to remove all three.
 */
package com.ixleria.android.im.uikit.business.session.module.list;

import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.ixleria.android.R;
import com.ixleria.android.im.uikit.business.session.helper.MessageListPanelHelper;
import com.ixleria.android.im.uikit.business.session.module.Container;
import com.ixleria.android.im.uikit.common.ui.recyclerview.adapter.BaseMultiItemFetchLoadAdapter;
import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.Observer;
import com.netease.nimlib.sdk.RequestCallbackWrapper;
import com.netease.nimlib.sdk.msg.MessageBuilder;
import com.netease.nimlib.sdk.msg.MsgService;
import com.netease.nimlib.sdk.msg.MsgServiceObserve;
import com.netease.nimlib.sdk.msg.model.IMMessage;
import com.netease.nimlib.sdk.msg.model.QueryDirectionEnum;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * 会话消息列表：载入历史、向上拉取更早消息、收到和发出的消息追加到底部
 */
public class MessageListPanelEx implements MessageListPanelHelper.LocalMessageObserver {
    /**
     * Page size of every history query, for both the first load and each fetch-more.
     */
    private static final int LOAD_COUNT = 20;
    private final Container container;
    private final RecyclerView messageListView;
    private final List<IMMessage> items = new ArrayList<>();
    private final MsgAdapter adapter;
    public IncomingMsgPrompt incomingMsgPrompt;
    public IncomingMsgPrompt unReadMsgPrompt;

    private final Observer<List<IMMessage>> incomingMessageObserver = new Observer<List<IMMessage>>() {
        @Override
        public void onEvent(List<IMMessage> messages) {
            List<IMMessage> mine = new ArrayList<>();
            for (IMMessage message : messages) {
                // A message belongs here only when both session id and session type match, so a
                // team and a person sharing an id stay apart.
                if (container.account.equals(message.getSessionId()) && container.sessionType == message.getSessionType()) {
                    mine.add(message);
                }
            }
            if (mine.isEmpty()) {
                return;
            }
            // Measured before appending, because the new rows change the answer. A false result
            // means the list is already showing its end.
            boolean atBottom = !messageListView.canScrollVertically(1);
            appendMessages(mine, atBottom);
            if (!atBottom) {
                // The prompt shows the last matching message; of two new ones, only the second's
                // content appears.
                incomingMsgPrompt.show(mine.get(mine.size() - 1).getContent());
            }
        }
    };

    /** A message's send or attachment-download state changed: redraw its bubble. */
    private final Observer<IMMessage> statusObserver = new Observer<IMMessage>() {
        @Override
        public void onEvent(IMMessage message) {
            // Matches on session id only, and redraws the whole list rather than one bubble.
            if (container.account.equals(message.getSessionId())) {
                adapter.notifyDataSetChanged();
            }
        }
    };

    public MessageListPanelEx(Container container, View rootView) {
        this.container = container;
        messageListView = rootView.findViewById(R.id.messageListView);
        messageListView.setLayoutManager(new LinearLayoutManager(container.activity));
        adapter = new MsgAdapter(messageListView, items, container);
        adapter.setOnFetchMoreListener(new BaseMultiItemFetchLoadAdapter.RequestFetchMoreListener() {
            @Override
            public void onFetchMoreRequested() {
                // Anchors on the oldest message held. An empty list passes null, which is handled
                // like the first page (appended and scrolled to the end).
                loadOlder(items.isEmpty() ? null : items.get(0));
            }
        });
        messageListView.setAdapter(adapter);
        incomingMsgPrompt = new IncomingMsgPrompt(rootView.<android.widget.TextView>findViewById(R.id.tv_incoming_msg_prompt));
        unReadMsgPrompt = new IncomingMsgPrompt(rootView.<android.widget.TextView>findViewById(R.id.tv_unread_msg_prompt));
        NIMClient.getService(MsgServiceObserve.class).observeReceiveMessage(incomingMessageObserver, true);
        NIMClient.getService(MsgServiceObserve.class).observeMsgStatus(statusObserver, true);
        MessageListPanelHelper.getInstance().registerObserver(this, true);
        // First page: loadOlder has no anchor, so it appends the result and scrolls to the end.
        loadOlder(null);
    }

    private void loadOlder(final IMMessage first) {
        // With no anchor, an empty message timestamped now is the anchor, so the QUERY_OLD query
        // returns the newest LOAD_COUNT messages up to the present.
        IMMessage anchor = first != null ? first : MessageBuilder.createEmptyMessage(container.account, container.sessionType, System.currentTimeMillis());
        NIMClient.getService(MsgService.class).queryMessageListEx(anchor, QueryDirectionEnum.QUERY_OLD, LOAD_COUNT, true)
                .setCallback(new RequestCallbackWrapper<List<IMMessage>>() {
                    @Override
                    public void onResult(int code, List<IMMessage> result, Throwable exception) {
                        // A failed query (code not 200) or a null result is treated as an empty
                        // page. Nothing is added, but a pending fetch-more is still completed.
                        List<IMMessage> older = code == 200 && result != null ? result : Collections.<IMMessage>emptyList();
                        if (first == null) {
                            appendMessages(older, true);
                        } else {
                            adapter.fetchMoreComplete(older);
                            // Here updateShowTimeItem is given the whole items list, not only the
                            // fetched page.
                            adapter.updateShowTimeItem(items, true, true);
                        }
                    }
                });
    }

    /**
     * Adds to the end of items and passes only the new messages to updateShowTimeItem. It then
     * redraws everything and, when asked, scrolls to the adapter's last position.
     */
    private void appendMessages(List<IMMessage> messages, boolean scrollToEnd) {
        items.addAll(messages);
        adapter.updateShowTimeItem(messages, false, true);
        adapter.notifyDataSetChanged();
        if (scrollToEnd) {
            messageListView.scrollToPosition(adapter.getItemCount() - 1);
        }
    }

    /**
     * Sent messages always scroll the list to the end, whereas received ones do so only when the
     * list was already there.
     */
    public void onMsgSend(IMMessage message) {
        appendMessages(Collections.singletonList(message), true);
    }

    public void refreshMessageList() {
        adapter.notifyDataSetChanged();
    }

    @Override
    public void onAddMessage(IMMessage message) {
        if (container.account.equals(message.getSessionId())) {
            onMsgSend(message);
        }
    }

    @Override
    public void onClearMessages(String account) {
        if (container.account.equals(account)) {
            // Only this panel's in-memory list is cleared; nothing is deleted through the SDK
            // here.
            items.clear();
            adapter.notifyDataSetChanged();
        }
    }

    public void onDestroy() {
        // Pairs with the three registrations in the constructor. Without it, the SDK and the
        // helper keep calling a panel whose view is gone.
        NIMClient.getService(MsgServiceObserve.class).observeReceiveMessage(incomingMessageObserver, false);
        NIMClient.getService(MsgServiceObserve.class).observeMsgStatus(statusObserver, false);
        MessageListPanelHelper.getInstance().registerObserver(this, false);
    }
}
