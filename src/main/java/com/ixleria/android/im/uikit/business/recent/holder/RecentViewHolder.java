/*
 * Binds one recent-session row: name, message summary, online state, time and unread badge.
 * Subclasses supply the summary through getContent and may override the online-state text, which
 * is empty by default. The callback is taken from the owning RecentContactAdapter.
 */
package com.ixleria.android.im.uikit.business.recent.holder;

import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.ixleria.android.R;
import com.ixleria.android.im.uikit.api.NimUIKit;
import com.ixleria.android.im.uikit.business.recent.RecentContactsCallback;
import com.ixleria.android.im.uikit.business.recent.adapter.RecentContactAdapter;
import com.ixleria.android.im.uikit.common.ui.recyclerview.adapter.BaseQuickAdapter;
import com.ixleria.android.im.uikit.common.ui.recyclerview.holder.BaseViewHolder;
import com.ixleria.android.im.uikit.common.ui.recyclerview.holder.RecyclerViewHolder;
import com.ixleria.android.im.uikit.common.util.sys.TimeUtil;
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;
import com.netease.nimlib.sdk.msg.model.RecentContact;
import com.netease.nimlib.sdk.team.model.Team;
import com.netease.nimlib.sdk.uinfo.model.NimUserInfo;

/**
 * 会话列表项：名称、摘要、时间、未读数
 */
public abstract class RecentViewHolder extends RecyclerViewHolder<BaseQuickAdapter, BaseViewHolder, RecentContact> {

    public RecentViewHolder(BaseQuickAdapter adapter) {
        super(adapter);
    }

    /**
     * May return HTML or plain text; null is allowed and shows as empty.
     */
    protected abstract String getContent(RecentContact recent);

    protected String getOnlineStateContent(RecentContact recent) {
        return "";
    }

    protected RecentContactsCallback getCallback() {
        // The cast assumes this holder belongs to a RecentContactAdapter.
        return ((RecentContactAdapter) getAdapter()).getCallback();
    }

    @Override
    public void convert(BaseViewHolder holder, RecentContact recent, int position, boolean isScrolling) {
        TextView name = holder.getView(R.id.tv_nickname);
        TextView message = holder.getView(R.id.tv_message);
        TextView onlineState = holder.getView(R.id.tv_online_state);
        TextView time = holder.getView(R.id.tv_date_time);
        TextView unread = holder.getView(R.id.unread_number_tip);
        name.setText(getName(recent));
        String content = getContent(recent);
        // Content is parsed as HTML, so markup such as the @ alert keeps its colour.
        message.setText(content == null ? "" : Html.fromHtml(content));
        onlineState.setText(getOnlineStateContent(recent));
        // A time of 0 shows no time at all.
        time.setText(recent.getTime() == 0 ? "" : TimeUtil.getTimeShowString(recent.getTime(), true));
        int count = recent.getUnreadCount();
        // The badge is hidden when the count is zero or less.
        unread.setVisibility(count > 0 ? View.VISIBLE : View.GONE);
        // Counts above 99 are capped; for example, 150 shows "99+" and 42 shows "42".
        unread.setText(count > 99 ? "99+" : String.valueOf(count));
    }

    /**
     * Team rows use the team name and P2P rows the user's name. Any other session type uses the
     * sender nickname.
     */
    private static String getName(RecentContact recent) {
        if (recent.getSessionType() == SessionTypeEnum.Team) {
            Team team = NimUIKit.getTeamProvider().getTeamById(recent.getContactId());
            // Falls back to the contact ID when the provider returns no team.
            return team == null ? recent.getContactId() : team.getName();
        }
        if (recent.getSessionType() == SessionTypeEnum.P2P) {
            NimUserInfo user = NimUIKit.getUserInfoProvider().getUserInfo(recent.getContactId());
            // Falls back to the account when there is no user or the name is empty.
            return user == null || TextUtils.isEmpty(user.getName()) ? recent.getContactId() : user.getName();
        }
        return recent.getFromNick();
    }
}
