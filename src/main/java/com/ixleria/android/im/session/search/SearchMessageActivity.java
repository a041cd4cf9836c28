/*
 * A search screen built in code: an input box and a list. Each search action loads up to
 * SEARCH_RANGE of the session's newest messages and lists those whose text contains the keyword.
 * start() puts the session id and type into the intent, and the search reads them back from there,
 * so the activity must be started with those two extras. A sequence counter makes sure results
 * from an older search never reach the list after a newer one has started.
 */
package com.ixleria.android.im.session.search;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.inputmethod.EditorInfo;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.ixleria.android.R;
import com.ixleria.android.im.uikit.common.activity.UI;
import com.ixleria.android.im.uikit.common.util.sys.TimeUtil;
import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.RequestCallbackWrapper;
import com.netease.nimlib.sdk.msg.MessageBuilder;
import com.netease.nimlib.sdk.msg.MsgService;
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;
import com.netease.nimlib.sdk.msg.model.IMMessage;
import com.netease.nimlib.sdk.msg.model.QueryDirectionEnum;

import java.util.List;

/**
 * 查找聊天记录：在会话最近的消息里找含关键字的文字消息
 */
public class SearchMessageActivity extends UI implements TextView.OnEditorActionListener {
    /**
     * The most messages fetched per search; older messages are never searched.
     */
    private static final int SEARCH_RANGE = 500;
    private ArrayAdapter<String> adapter;
    /**
     * Raised on every search action; a callback whose number no longer matches drops its results.
     */
    private int searchSeq;

    public static void start(Context context, String sessionId, SessionTypeEnum sessionType) {
        Intent intent = new Intent(context, SearchMessageActivity.class);
        intent.putExtra("sessionId", sessionId);
        intent.putExtra("sessionType", sessionType);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        EditText input = new EditText(this);
        input.setHint(R.string.im_search_message_hint);
        input.setSingleLine();
        input.setImeOptions(EditorInfo.IME_ACTION_SEARCH);
        input.setOnEditorActionListener(this);
        ListView list = new ListView(this);
        adapter = new ArrayAdapter<>(this, android.R.layout.simple_list_item_1);
        list.setAdapter(adapter);
        root.addView(input);
        root.addView(list);
        setContentView(root);
    }

    @Override
    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        final String keyword = v.getText().toString().trim();
        // The list is cleared first, so an empty keyword leaves an empty list.
        adapter.clear();
        // Raised even for an empty keyword, so a search still in flight is cancelled too.
        final int seq = ++searchSeq;
        if (keyword.isEmpty()) {
            return true;
        }
        // An empty message stamped with the current time serves as the anchor, and the query walks
        // back to older messages from it.
        IMMessage anchor = MessageBuilder.createEmptyMessage(getIntent().getStringExtra("sessionId"),
                (SessionTypeEnum) getIntent().getSerializableExtra("sessionType"), System.currentTimeMillis());
        NIMClient.getService(MsgService.class).queryMessageListEx(anchor, QueryDirectionEnum.QUERY_OLD, SEARCH_RANGE, false)
                .setCallback(new RequestCallbackWrapper<List<IMMessage>>() {
                    @Override
                    public void onResult(int code, List<IMMessage> messages, Throwable exception) {
                        // A null list, such as from a failed query, leaves the list empty.
                        if (seq != searchSeq || messages == null) {
                            return;
                        }
                        for (IMMessage m : messages) {
                            // The match is a case-sensitive substring test, and messages with null
                            // content, such as images, are skipped.
                            if (m.getContent() != null && m.getContent().contains(keyword)) {
                                // Each row reads as the formatted time, two spaces, the sender's
                                // nickname, a full-width colon, then the full message text.
                                adapter.add(TimeUtil.getTimeShowString(m.getTime(), false) + "  " + m.getFromNick() + "：" + m.getContent());
                            }
                        }
                    }
                });
        // Returns true for any action, Enter included, so the editor does not handle it further.
        return true;
    }
}
