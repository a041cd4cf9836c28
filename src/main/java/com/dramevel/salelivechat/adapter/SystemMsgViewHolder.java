/*
 * Holds the time and text views of a system-message row; ChatMessageAdapter fills both directly
 * and always shows the time.
 */
package com.dramevel.salelivechat.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.dramevel.koo_common.AppResources;

public class SystemMsgViewHolder extends RecyclerView.ViewHolder {

    TextView msgTime;

    TextView msgContent;

    public SystemMsgViewHolder(View itemView) {
        super(itemView);
        msgTime = (TextView) itemView.findViewById(AppResources.IdRes.slSystemMsgTime);
        msgContent = (TextView) itemView.findViewById(AppResources.IdRes.slSystemMsgContent);
    }
}
