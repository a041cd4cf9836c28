/*
 * Hooks a host supplies to the recent-session list: load finished, unread total changed, row
 * tapped, and summary text for attachments and tip messages.
 */
package com.ixleria.android.im.uikit.business.recent;

import com.netease.nimlib.sdk.msg.attachment.MsgAttachment;
import com.netease.nimlib.sdk.msg.model.RecentContact;

/**
 * 会话列表的回调：加载完成、未读数变化、点击、摘要
 */
public interface RecentContactsCallback {
    void onRecentContactsLoaded();

    void onUnreadCountChange(int unreadCount);

    void onItemClick(RecentContact recent);

    String getDigestOfAttachment(RecentContact recent, MsgAttachment attachment);

    String getDigestOfTipMsg(RecentContact recent);

    String getRecentContract();
}
