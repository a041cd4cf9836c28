/*
 * Feeds recent sessions to a multi-type RecyclerView adapter. Team sessions use
 * TeamRecentViewHolder and every other session type uses CommonRecentViewHolder, both on the same
 * row layout. Each row's key joins session type and contact ID. The RecentContactsCallback kept
 * here is read back by the view holders through getCallback.
 */
package com.ixleria.android.im.uikit.business.recent.adapter;

import android.support.v7.widget.RecyclerView;

import com.ixleria.android.R;
import com.ixleria.android.im.uikit.business.recent.RecentContactsCallback;
import com.ixleria.android.im.uikit.business.recent.holder.CommonRecentViewHolder;
import com.ixleria.android.im.uikit.business.recent.holder.TeamRecentViewHolder;
import com.ixleria.android.im.uikit.common.ui.recyclerview.adapter.BaseMultiItemFetchLoadAdapter;
import com.ixleria.android.im.uikit.common.ui.recyclerview.holder.BaseViewHolder;
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;
import com.netease.nimlib.sdk.msg.model.RecentContact;

import java.util.List;

/**
 * 会话列表：群会话一种样式，单聊与通知行一种样式
 */
public class RecentContactAdapter extends BaseMultiItemFetchLoadAdapter<RecentContact, BaseViewHolder> {
    private static final int VIEW_TYPE_COMMON = 1;
    private static final int VIEW_TYPE_TEAM = 2;
    private RecentContactsCallback callback;

    public RecentContactAdapter(RecyclerView recyclerView, List<RecentContact> data) {
        super(recyclerView, data);
        addItemType(VIEW_TYPE_COMMON, R.layout.nim_recent_contact_list_item, CommonRecentViewHolder.class);
        addItemType(VIEW_TYPE_TEAM, R.layout.nim_recent_contact_list_item, TeamRecentViewHolder.class);
    }

    @Override
    protected int getViewType(RecentContact recent) {
        // Anything other than Team, including a null session type, gets the common style.
        return recent.getSessionType() == SessionTypeEnum.Team ? VIEW_TYPE_TEAM : VIEW_TYPE_COMMON;
    }

    @Override
    protected String getItemKey(RecentContact recent) {
        // Joining type and ID gives a team and a person who share an ID different keys.
        return recent.getSessionType() + "/" + recent.getContactId();
    }

    public RecentContactsCallback getCallback() {
        return callback;
    }

    /**
     * Holders fetch the callback each time they need it, so a later set takes effect without
     * rebinding rows.
     */
    public void setCallback(RecentContactsCallback callback) {
        this.callback = callback;
    }
}
