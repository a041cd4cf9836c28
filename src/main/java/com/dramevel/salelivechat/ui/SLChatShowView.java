/*
 * Shows a chat message list and loads incoming messages into it. Each message passed to
 * loadMessage is parsed on a single background thread and added to the adapter. The view is then
 * refreshed on the main thread through mainHandler. If the user was already near the bottom, the
 * list scrolls to the last item; otherwise a "new messages" tip is shown until the user taps it or
 * scrolls to the end. Voice items in the list open their URL in a WebViewDialog, but only while
 * the network flag set by setNetState is true.
 */
package com.dramevel.salelivechat.ui;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.growingio.android.sdk.autoburry.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.dramevel.koo_common.AppResources;
import com.dramevel.chat.modle.ChatWebModle;
import com.dramevel.koo_core.click.ClickLogListener;
import com.dramevel.koo_core.e.toast.ToastUtil;
import com.dramevel.salelivechat.adapter.ChatMessageAdapter;
import com.dramevel.salelivechat.callback.RecordActionListener;
import com.dramevel.salelivechat.util.ChatTextParser;
import com.dramevel.salelivechat.module.SLChatMessageModle;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class SLChatShowView extends RelativeLayout {
    /**
     * Bound to the main looper so that work started on the executor thread can touch views.
     */
    private Handler mainHandler = new Handler(Looper.getMainLooper());
    private RecyclerView messageList;
    private ChatMessageAdapter adapter;
    private TextView newMessageTv, noMessageTv;
    private ImageView noMessageIv;
    /**
     * A single worker thread, so MessageLoadTask instances parse and add messages one at a time,
     * in the order loadMessage was called.
     */
    private ExecutorService executor;
    private WebViewDialog chatSender;
    private Context context; // 显式保存 Context
    /**
     * Set by setNetState and read by the voice-item click handler.
     */
    private boolean netConnected = true; // 默认网络可用
    /**
     * Counts the waits in scrollToBottomWhenIdle. It is reset only when the refresh runnable
     * actually runs.
     */
    private int scrollRetryCount = 0; // 等待重试次数

    public SLChatShowView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context; // 保存 Context
        initView();
    }

    public SLChatShowView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context; // 保存 Context
        initView();
    }

    private void initView() {
        // The layout must be inflated before any findViewById call below, or those calls would
        // return null.
        LayoutInflater.from(getContext()).inflate(AppResources.layout.sl_layout_showview, this);
        noMessageTv = findViewById(AppResources.id.slNoMessageTv);
        noMessageIv = findViewById(AppResources.id.slNoMessageIv);
        newMessageTv = findViewById(AppResources.id.newMessageTv);
        newMessageTv.setVisibility(GONE); // 初始隐藏
        VdsAgent.onSetViewVisibility(newMessageTv, GONE);

        // 初始化发送器
        chatSender = new WebViewDialog(context);

        // 初始化线程池
        if (executor == null) {
            executor = Executors.newSingleThreadExecutor();
        }

        // 初始化RecyclerView
        messageList = findViewById(AppResources.id.slChatShowRecycleView);
        adapter = new ChatMessageAdapter(context);
        LinearLayoutManager layoutManager = new LinearLayoutManager(context);
        messageList.setLayoutManager(layoutManager);
        messageList.setAdapter(adapter);
        // 设置默认动画
        messageList.setItemAnimator(new DefaultItemAnimator());

        /**
         * 设置 item中语音点击监听
         */
        adapter.setActionListener(new RecordActionListener() {
            @Override
            public void onRecordClick(String url) {
                // With no network, the URL is not opened and a toast is shown instead.
                if (netConnected) {
                    chatSender.open(url, "");
                } else {
                    ToastUtil.showToastResource(context, AppResources.string.sendRecordFaild);
                }
            }
        });

        messageList.setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // The action is read but not used; returning false lets the RecyclerView handle
                // the touch as usual.
                int action = event.getAction();
                return false;
            }
        });

        // 点击有新消息按钮滚动到最底部
        newMessageTv.setOnClickListener(new ClickLogListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                NBSActionInstrumentation.onClickEventEnter(v, this);
                VdsAgent.onClick(this, v);
                super.onClick(v);
                newMessageTv.setVisibility(GONE);
                VdsAgent.onSetViewVisibility(newMessageTv, GONE);
                scrollToBottom();
                NBSActionInstrumentation.onClickEventExit();
            }
        });

        messageList.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                // 判断是否滚动结束
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    // This only runs once scrolling settles, so the tip is cleared when the user
                    // reaches the end by hand.
                    LinearLayoutManager layoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
                    // 获取最后一个可见项的位置
                    int lastCompletelyVisibleItemPosition = layoutManager.findLastVisibleItemPosition();

                    // 判断最后一项是否可见
                    if (lastCompletelyVisibleItemPosition == recyclerView.getLayoutManager().getItemCount() - 1) {
                        newMessageTv.setVisibility(GONE);
                        VdsAgent.onSetViewVisibility(newMessageTv, GONE);
                    }
                }
            }
        });
    }

    /**
     * 设置 媒体录音文件路径
     *
     * @param filePath
     */
    public void setMediaPlayPath(String filePath) {
        // A trailing slash is added so the adapter gets a directory path, for example "/data/rec"
        // becomes "/data/rec/". filePath must not be null, because endsWith would throw.
        if (!filePath.endsWith("/")) {
            filePath = filePath + "/";
        }
        adapter.setRecordDir(filePath);
    }

    /**
     * 消息刷新
     */
    public void scrollToBottomWhenIdle() {
        // The refresh is posted only when the list is neither laying out nor scrolling. Otherwise
        // this method sleeps on the calling thread and calls itself again. Every path therefore
        // ends by posting the refresh, unless the sleep is interrupted.
        if (!messageList.isComputingLayout() && messageList.getScrollState() == RecyclerView.SCROLL_STATE_IDLE) {
            // RecyclerView 当前不在滚动也没有布局计算，可以安全地执行滚动
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    scrollRetryCount = 0; // 重置计数
                    // 内容更新
                    adapter.notifyDataSetChanged();
                    // 若用户原本已经到达底部，则滚动到底部，否则显示“有新消息”按钮
                    if (isNearBottom()) {
                        // 隐藏提示
                        newMessageTv.setVisibility(GONE);
                        VdsAgent.onSetViewVisibility(newMessageTv, GONE);
                        // With an empty adapter this scrolls to position -1.
                        messageList.scrollToPosition(adapter.getItemCount() - 1); // 滚动到底部
                    } else {
                        newMessageTv.setVisibility(View.VISIBLE);
                        VdsAgent.onSetViewVisibility(newMessageTv, View.VISIBLE);
                    }
                }
            });
        } else {
            // 如果 RecyclerView 正在滚动，等待一段时间后再次尝试
            try {
                // The count is incremented before the check, so waits 1 to 9 last 50 ms and the
                // 10th and later waits last 400 ms.
                scrollRetryCount++;
                if (scrollRetryCount < 10) {
                    Thread.sleep(50); // 等待50毫秒
                } else {
                    Thread.sleep(400); // 等待400毫秒
                }
                scrollToBottomWhenIdle();
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }
    }

    // 辅助方法：判断用户是否在底部
    private boolean isNearBottom() {
        int currentOffset = messageList.computeVerticalScrollOffset();
        int maxRange = messageList.computeVerticalScrollRange();
        int extent = messageList.computeVerticalScrollExtent();
        // 没有可滚动距离时视为在底部
        if (maxRange - extent == 0) {
            return true;
        }
        // 距底部不超过180时视为在底部
        boolean isNearBottom = currentOffset > (maxRange - extent) - 180;
        return isNearBottom;
    }

    /**
     * Passes the string straight to the adapter's deleteRecord; nothing is added to the list here.
     */
    public void appendMessage(String record) {
        adapter.deleteRecord(record);
    }

    /**
     * Passes the string straight to the adapter's removeRecord.
     */
    public void insertMessage(String record) {
        adapter.removeRecord(record);
    }

    /**
     * Only calls the adapter's stopPlaying; the message list is left as is.
     */
    public void clearMessages() {
        adapter.stopPlaying();
    }

    /**
     * Calls clearRecord with the given type first, then registers the upload-failure listener on
     * the adapter.
     */
    public void appendMessageWithListener(String mimeType, ChatMessageAdapter.OnUploadFailedListener listener) {
        adapter.clearRecord(mimeType);
        adapter.setUploadFailedListener(listener);
    }

    public void setNetState(boolean isConnected) {
        this.netConnected = isConnected;
        // The same flag also goes to the adapter, so playback inside items follows the network
        // state.
        adapter.setRecordPlayEnabled(isConnected);
    }

    public void scrollToBottom() {
        // When called from the main thread, the scroll runs at once; from any other thread it is
        // posted to mainHandler.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            // 已在主线程
            newMessageTv.setVisibility(View.GONE);
            VdsAgent.onSetViewVisibility(newMessageTv, View.GONE);
            messageList.scrollToPosition(adapter.getItemCount() - 1);
        } else {
            // 在子线程中
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    newMessageTv.setVisibility(GONE);
                    VdsAgent.onSetViewVisibility(newMessageTv, GONE);
                    messageList.scrollToPosition(adapter.getItemCount() - 1);
                }
            });
        }
    }


    /**
     * 展示消息
     *
     * @param data 消息体
     */
    public void loadMessage(ChatWebModle data) {
        // The empty-state text and image are hidden at once on the calling thread, before parsing
        // starts.
        noMessageTv.setVisibility(GONE);
        VdsAgent.onSetViewVisibility(noMessageTv, GONE);
        noMessageIv.setVisibility(GONE);
        executor.execute(new MessageLoadTask(data));
    }

    // 消息加载任务
    class MessageLoadTask implements Runnable {
        private ChatWebModle message;

        public MessageLoadTask(ChatWebModle message) {
            this.message = message;
        }

        @Override
        public void run() {
            ChatTextParser chatTextParser = ChatTextParser.getInstance();
            // 解析逻辑在子线程中执行
            SLChatMessageModle modle = chatTextParser.toMessageModel(message, true, message.getType() == 1 || message.getType() == 2);
            // A null result from the parser is dropped without any UI update.
            if (modle != null) {
                adapter.addMessage(modle);
                // 刷新并按需滚动到底部
                scrollToBottomWhenIdle();
                // 消息来源为1时直接滚到底部
                if (modle.getMsgSource() == 1) {
                    scrollToBottom();
                }
            }
        }
    }
}
