/*
 * Turns a recent contact into its row summary. Text messages show their content, and tip messages
 * or messages with an attachment ask the adapter callback for a digest, falling back to the recent
 * customization's default. Any other message shows "[未知]". For P2P rows with online state enabled,
 * the status line comes from the online-state provider.
 */
package com.ixleria.android.im.uikit.business.recent.holder;

import com.ixleria.android.im.uikit.common.ui.recyclerview.adapter.BaseQuickAdapter;
import com.ixleria.android.im.uikit.impl.NimUIKitImpl;
import com.netease.nimlib.sdk.msg.constant.MsgTypeEnum;
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;
import com.netease.nimlib.sdk.msg.model.RecentContact;

/**
 * 最近联系人列表项默认ViewHolder
 */
public class CommonRecentViewHolder extends RecentViewHolder {

    CommonRecentViewHolder(BaseQuickAdapter adapter) {
        super(adapter);
    }

    @Override
    protected String getContent(RecentContact recent) {
        return descOfMsg(recent);
    }
    
    @Override
    protected String getOnlineStateContent(RecentContact recent) {
        if (recent.getSessionType() == SessionTypeEnum.P2P
                && NimUIKitImpl.enableOnlineState()) {
            // 单聊且开启在线状态时，使用在线状态提供者的内容，否则用默认的
            return NimUIKitImpl.getOnlineStateContentProvider().getSimpleDisplay(recent.getContactId());
        }
        return super.getOnlineStateContent(recent);
    }
    
    /**
     * The callback always gets the first chance. A null callback, or a null digest from it, falls
     * through to getDefaultDigest.
     */
    String descOfMsg(RecentContact recent) {
        if (recent.getMsgType() == MsgTypeEnum.text) {
            return recent.getContent();
        } else if (recent.getMsgType() == MsgTypeEnum.tip) {
            String tip = null;
            if (getCallback() != null) {
                tip = getCallback().getDigestOfTipMsg(recent);
            }
            
            if (tip == null) {
                tip = NimUIKitImpl.getRecentCustomization().getDefaultDigest(recent);
            }
            
            return tip;
        } else {
            if (recent.getAttachment() != null) {
                String digest = null;
                if (getCallback() != null) {
                    digest = getCallback().getDigestOfAttachment(recent, recent.getAttachment());
                }
                
                if (digest == null) {
                    digest = NimUIKitImpl.getRecentCustomization().getDefaultDigest(recent);
                }
                
                return digest;
            } else {
                // Only reached by a non-text, non-tip message that has no attachment.
                return "[未知]";
            }
        }
    }
}
