/*
 * Shows chat messages in a vertical RecyclerView whose adapter receives the LinkedList created in
 * init. loadWebMessage turns each incoming ChatWebModle into a ChatMessageModle on a background
 * executor through ChatMessageFactory and hands it to the adapter, so those adapter calls happen
 * off the UI thread. A touch on the list is reported to an optional listener. A text click in the
 * adapter opens its URL in a WebViewDialog when the network flag allows it. The remaining public
 * methods forward to adapter methods.
 */
package com.dramevel.chat.widget;

import android.content.Context;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.RelativeLayout;

import com.dramevel.chat.adapter.ChatMessageAdapter;
import com.dramevel.chat.listener.ShowViewClickListener;
import com.dramevel.chat.util.ChatMessageFactory;
import com.dramevel.chat.modle.ChatMessageModle;
import com.dramevel.chat.modle.ChatWebModle;
import com.dramevel.koo_core.e.toast.ToastUtil;
import com.dramevel.resource.R;

import java.util.LinkedList;
import java.util.List;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

/**
 * 聊天消息显示控件
 */
public class ImChatShowView extends RelativeLayout {
    protected Context context;
    private RecyclerView messageList;
    private List<ChatMessageModle> messages;
    private ChatMessageAdapter adapter;
    private boolean interactive;
    private ThreadPoolExecutor executor;
    private WebViewDialog recordPopup;

    private ShowViewClickListener showViewClickListener = null;
    private boolean recordEnabled = true;
    private boolean netConnected = true;

    public ImChatShowView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public ImChatShowView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }

    private void init(Context context) {
        this.context = context;
        recordPopup = new WebViewDialog(context);
        LayoutInflater.from(context).inflate(R.layout.layout_imcontent, this);
        messageList = (RecyclerView) findViewById(R.id.im_content_rc);
        LinearLayoutManager manager = new LinearLayoutManager(context);
        messageList.setLayoutManager(manager);
        manager.setOrientation(LinearLayoutManager.VERTICAL);

        messages = new LinkedList<ChatMessageModle>();
        adapter = new ChatMessageAdapter(context, messages, messageList);
        messageList.setAdapter(adapter);
        messageList.setItemAnimator(new DefaultItemAnimator());

        messageList.setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    if (showViewClickListener != null) {
                        showViewClickListener.onShowViewClick();
                    }
                }
                // Returning false lets the touch go on to the RecyclerView so it still scrolls;
                // only ACTION_DOWN is reported to the listener.
                return false;
            }
        });

        if (executor == null) {
            // With a core size of 0 and an unbounded queue, each task is queued and a single
            // worker is started when none is running. The pool grows past its core size only when
            // the queue refuses a task, which this queue does not do, so the worker runs tasks one
            // by one in the order they were submitted. It ends after 1 second without work.
            executor = new ThreadPoolExecutor(0,
                    300,
                    1,
                    TimeUnit.SECONDS,
                    new LinkedBlockingQueue<Runnable>());
        }

        bindRecordListener();
    }

    /**
     * 关闭录播popup
     */
    public void dismissRecordPopup() {
        if (recordPopup != null) {
            recordPopup.dismiss();
        }

    }

    /**
     * 设置录播点击状态
     */
    public void setNetState(boolean isChecked) {
        netConnected = isChecked;
    }

    private void bindRecordListener() {
        adapter.setTextClickListener(new ChatMessageAdapter.OnTextClickListener() {
            @Override
            public void onTextClick(final String recordUrl) {
                if (ImChatShowView.this.recordEnabled) {
                    // With the network flag off, a click shows a toast instead of opening the
                    // page. setNetState sets that flag, which starts true.
                    if (ImChatShowView.this.netConnected) {
                        recordPopup.showUrl(recordUrl);
                    } else {
                        ToastUtil.showToastResource(context, R.string.sendRecordFaild);
                    }
                }
            }
        });
    }

    /**
     * 设置IMsg录音存放路径
     */
    public void setMediaPlayPath(String path) {
        // Ensures a trailing slash, so a/b becomes a/b/ while a/b/ is kept as it is; a null path
        // throws NullPointerException.
        if (!path.endsWith("/")) {
            path = path + "/";
        }
        adapter.setSavePath(path);
    }

    /**
     * 设置教室互动权限
     */
    public void setInteractive(boolean isInterAction) {
        this.interactive = isInterAction;
    }

    public void addMessage(String data) {
        adapter.deleteRecord(data);

    }

    public void insertMessage(String data) {
        adapter.removeRecord(data);

    }

    public void clearMessages() {
        adapter.stopPlayback();
    }

    public void playMedia(String filePath, ChatMessageAdapter.OnUploadFailedListener listener) {
        adapter.discardRecord(filePath);
        adapter.setUploadFailedListener(listener);

    }

    /**
     * 加载一条要显示的webModle
     */
    public void loadWebMessage(ChatWebModle webModle) {
        // Each call queues one task, so messages are converted and handed to the adapter in the
        // order this method is called.
        MessageLoadThread thread = new MessageLoadThread(webModle);
        executor.execute(thread);
    }


    /**
     * Extends Thread but is only run as a Runnable by the executor, so run executes on the pool's
     * worker thread. super.run does nothing because no target was given.
     */
    public class MessageLoadThread extends Thread {
        private ChatWebModle webModle;

        public MessageLoadThread(ChatWebModle modle) {
            webModle = modle;
        }

        @Override
        public void run() {
            super.run();

            ChatMessageModle msgModle = ChatMessageFactory.getInstance()
                    .createMessage(webModle, true, webModle.getType() == 1 || webModle.getType() == 2);
            // A null result from the factory is dropped. An empty message text marks the message
            // as not recorded and goes to appendMessage; any other text goes to addMessage.
            if (msgModle != null) {
                if (TextUtils.isEmpty(webModle.getMsg())) {
                    msgModle.setRecorded(false);
                    adapter.appendMessage(msgModle);
                } else {
                    adapter.addMessage(msgModle);

                }
            }
        }
    }

    public void stopAudio() {
        if (adapter != null) {
            adapter.refreshList();
        }
    }

    public void pauseAudio() {
        adapter.scrollToBottom();
    }


    public void setOnShowViewClickListener(ShowViewClickListener listener) {
        this.showViewClickListener = listener;
    }




}
