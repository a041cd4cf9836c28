/*
 * Binds a session's message list to RecyclerView rows: each view holder class from
 * MsgViewHolderFactory gets its own numeric view type, and getItemViewType maps each position to
 * the top fetch row, a message row, a filtered row or the bottom load row. It also keeps
 * per-message progress and, by uuid, the set of messages that show a timestamp. updateShowTimeItem
 * sets timestamp flags as batches arrive, with lastShowTimeItem as the anchor carried between
 * batches, and the delete methods repair those flags when a timed message is removed.
 */
package com.ixleria.android.im.uikit.business.session.module.list;

import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.ixleria.android.R;
import com.ixleria.android.im.uikit.business.session.module.Container;
import com.ixleria.android.im.uikit.business.session.viewholder.MsgViewHolderBase;
import com.ixleria.android.im.uikit.business.session.viewholder.MsgViewHolderFactory;
import com.ixleria.android.im.uikit.business.session.viewholder.MsgViewHolderUnknown;
import com.ixleria.android.im.uikit.common.ui.recyclerview.adapter.BaseMultiItemFetchLoadAdapter;
import com.ixleria.android.im.uikit.common.ui.recyclerview.holder.BaseViewHolder;
import com.ixleria.android.im.uikit.impl.NimUIKitImpl;
import com.ixleria.android.im.utils.MessageFilterUtils;
import com.ixleria.android.utils.download.CrashReporter;
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;
import com.netease.nimlib.sdk.msg.model.IMMessage;

import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class MsgAdapter extends BaseMultiItemFetchLoadAdapter<IMMessage, BaseViewHolder> {

    private Container container;

    private Set<String> timedItems = new HashSet<>(); // 显示时间戳的消息ID

    private IMMessage lastShowTimeItem; // 最近一条显示时间的消息条目，用于消息间隔内不显示时间的逻辑

    private Map<String, Float> progresses = new HashMap<>(); // 按消息ID记录的进度

    private String messageId;

    private ViewHolderEventListener eventListener;

    /**
     * Reverse lookup from holder class to the view type given in the constructor; getViewType
     * depends on it.
     */
    private Map<Class<? extends MsgViewHolderBase>, Integer> holder2ViewType = new HashMap<>();

    MsgAdapter(RecyclerView recyclerView, List<IMMessage> data, Container container) {
        super(recyclerView, data);

        int itemCount = 0;
        // Types are numbered from 1 in the factory's order, so the third holder class gets type 3;
        // they stay below the fixed 4096 to 4101 values returned by getItemViewType.
        for (Class<? extends MsgViewHolderBase> holderItem : MsgViewHolderFactory.getAllViewHolders()) {
            itemCount++;
            addItemType(itemCount, R.layout.nim_message_item, holderItem);
            holder2ViewType.put(holderItem, itemCount);
        }
        this.container = container;
    }

    @Override
    public int getItemViewType(int position) {
        if (getEmptyViewCount() == 1) {
            // 空视图
            return 4100;
        }

        // Asking for a view type near either edge can trigger fetch or load requests, so these
        // calls run before the position is classified.
        autoRequestFetchMoreData(position);
        autoRequestLoadMoreData(position);

        // Example: with one fetch row and five messages, position 0 is the fetch row, positions 1
        // to 5 map to messages 0 to 4, and position 6 is the bottom row.
        int fetchMoreViewCount = getFetchMoreViewCount();
        if (position < fetchMoreViewCount) {
            // 顶部加载视图
            return 4096;
        } else if (position - fetchMoreViewCount < mData.size()) {
            // Messages that MessageFilterUtils.filterData rejects get their own view type instead
            // of their holder's.
            if (MessageFilterUtils.filterData(mData.get(position - getFetchMoreViewCount()))) {
                // 被过滤的消息
                return 4101;
            } else {
                return getDefItemViewType(position - fetchMoreViewCount);
            }
        } else {
            // 底部加载视图
            return 4098;
        }
    }

    @Override
    protected int getViewType(IMMessage message) {
        // A holder class with no registered type is reported through CrashReporter, and the row
        // falls back to MsgViewHolderUnknown's type.
        Integer viewType = holder2ViewType.get(MsgViewHolderFactory.getViewHolderByType(message));
        if (viewType == null) {
            Exception exception = new Exception("(demoapp4.6.0 bugly #259164 java.lang.NullPointerException) " + "message："+ message + " MsgViewHolder：" +MsgViewHolderFactory.getViewHolderByType(message));
            CrashReporter.reportRequestError(exception);
            return holder2ViewType.get(MsgViewHolderUnknown.class);
        }
        return viewType;
    }

    @Override
    protected String getItemKey(IMMessage imMessage) {
        // Items are keyed by uuid, the same key used for progress and timestamp flags.
        return imMessage.getUuid();
    }

    /**
     * 消息事件监听接口
     */
    public interface ViewHolderEventListener {

        /**
         * 重新发送
         *
         * @param message
         */
        void onFailedBtnClick(IMMessage message);

        /**
         * 长按消息
         *
         * @return
         */
        boolean onViewHolderLongClick(View clickView, View viewHolderView, IMMessage item);

        /**
         * 头像点击
         *
         * @param message
         */
        void onFooterClick(IMMessage message);
    }

    public void setEventListener(ViewHolderEventListener eventListener) {
        this.eventListener = eventListener;
    }

    public ViewHolderEventListener getEventListener() {
        return this.eventListener;
    }

    public void deleteItem(IMMessage messageItem, boolean isRelocateTime) {
        if (messageItem == null) {
            return;
        }

        // dispose view
        int index = 0;
        // Finds the first message that isTheSame as the given one; if none matches, index ends at
        // the data size and nothing is removed.
        for (IMMessage item : getData()) {
            if (item.isTheSame(messageItem)) {
                break;
            }

            index++;
        }

        if (index < getDataSize()) {
            remove(index);
            if (isRelocateTime) {
                relocateShowTimeItemAfterDelete(messageItem, index);
            }
        }
    }

    /**
     * Trusts the caller's index and does not check that it holds messageItem.
     */
    public void deleteItemFromRecent(IMMessage messageItem, int index, boolean isRelocateTime) {
        if (messageItem == null) {
            return;
        }

        // dispose view
        if (index < getDataSize()) {
            remove(index);
            if (isRelocateTime) {
                relocateShowTimeItemAfterDelete(messageItem, index);
            }
        }
    }

    /**
     * Messages with no recorded progress report 0.
     */
    public float getProgress(IMMessage message) {
        Float progress = progresses.get(message.getUuid());
        return progress == null ? 0 : progress;
    }

    public void putProgress(IMMessage message, float value) {
        progresses.put(message.getUuid(), value);
    }


    /**
     * ****************** 时间显示 ********************
     */

    public boolean needShowTime(IMMessage message) {
        return timedItems.contains(message.getUuid());
    }

    /**
     * With fromStart true the saved anchor is ignored, so the first message that can show time
     * does; with update true the final anchor is stored in lastShowTimeItem for the next batch.
     */
    public void updateShowTimeItem(List<IMMessage> messages, boolean fromStart, boolean update) {
        IMMessage anchor = fromStart ? null : lastShowTimeItem;
        for (IMMessage message : messages) {
            if (setShowTimeFlag(message, anchor)) {
                anchor = message;
            }
        }

        if (update) {
            lastShowTimeItem = anchor;
        }
    }

    /**
     * Example, with threshold T and an anchor at time t: a message at t + T/2 hides its time and
     * the anchor stays, while one at t + T shows its time and becomes the anchor. Chat-room and
     * notification messages never show time and never become anchors.
     */
    private boolean setShowTimeFlag(IMMessage message, IMMessage anchor) {
        boolean show = false;
        if (hideTimeAlways(message)) {
            setShowTime(message, false);
        } else if (anchor == null) {
            setShowTime(message, true);
            show = true;
        } else {
            long time1 = anchor.getTime(); // 早
            long time2 = message.getTime(); // 晚

            long interval = time2 - time1;
            // An equal timestamp also shows the time and sets lastShowTimeItem directly, even when
            // updateShowTimeItem was called with update false.
            if (interval == 0) {
                setShowTime(message, true);
                lastShowTimeItem = message;
                show = true;
            } else if (interval >= NimUIKitImpl.getOptions().displayMsgTimeWithInterval) {
                setShowTime(message, true);
                show = true;
            } else {
                setShowTime(message, false);
            }
        }

        return show;
    }

    private void setShowTime(IMMessage message, boolean show) {
        if (show) {
            timedItems.add(message.getUuid());
        } else {
            timedItems.remove(message.getUuid());
        }
    }

    // 删除消息后调整显示时间
    // 1、删除的消息显示时间, 将后一条消息设为显示时间
    // 2、如果删除的是最后一条消息, 将前一条设为显示时间
    private void relocateShowTimeItemAfterDelete(IMMessage delMsg, int index) {
        // Only the deletion of a message that showed time needs any repair.
        if (!needShowTime(delMsg)) {
            return;
        }

        setShowTime(delMsg, false);

        if (getDataSize() > 0) {
            // After removal, index points at the message that followed the deleted one; when it
            // equals the size, the last message was deleted and the previous one is used instead.
            // Example: deleting index 2 of three leaves two items and picks item 1.
            IMMessage nextMsg = index == getDataSize() ? getItem(index - 1) : getItem(index);
            if (hideTimeAlways(nextMsg)) {
                setShowTime(nextMsg, false);

                // If the deleted message was the anchor and its neighbour cannot show time, the
                // anchor becomes the newest remaining timed message, or null if there is none.
                if (lastShowTimeItem != null && lastShowTimeItem != null && lastShowTimeItem.isTheSame(delMsg)) {
                    lastShowTimeItem = null;
                    for (int i = getDataSize() - 1; i >= 0; i--) {
                        IMMessage item = getItem(i);
                        if (needShowTime(item)) {
                            lastShowTimeItem = item;
                            break;
                        }
                    }
                }
            } else {
                setShowTime(nextMsg, true);
                // The neighbour takes over as anchor when there was no anchor or when the deleted
                // message was the anchor.
                if (lastShowTimeItem == null || lastShowTimeItem != null && lastShowTimeItem.isTheSame(delMsg)) {
                    lastShowTimeItem = nextMsg;
                }
            }
        } else {
            // An empty list clears the anchor.
            lastShowTimeItem = null;
        }
    }

    private boolean hideTimeAlways(IMMessage message) {

        // All chat-room messages and all notification messages hide their time.
        if (message.getSessionType() == SessionTypeEnum.ChatRoom) return true;

        switch (message.getMsgType()) {
            case notification:
                return true;
        }

        return false;
    }

    /**
     * Holds a message id set from outside; within this adapter it is only returned by getUuid.
     */
    public void setUuid(String messageId) {
        this.messageId = messageId;
    }

    public String getUuid() {
        return messageId;
    }

    public Container getContainer(){
        return this.container;
    }
}
