/*
 * Builds a WeChat web page message from a ShareContent and sends it through a new WeChat API
 * object on each call, choosing timeline or chat by the content's target.
 */
package com.dramevel.snslib.share;

import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

/**
 * Sends a web page to WeChat through its SDK: to a chat, or to the timeline for WEIXIN_FRIENDS.
 */
public class WeiXinShare extends SocialShare {

    @Override
    public void share(ShareContent content) {
        WXMediaMessage message = new WXMediaMessage(new WXWebpageObject(content.targetUrl));
        message.title = content.title;
        message.description = content.content;
        if (content.thumbBitmap != null) {
            message.setThumbImage(content.thumbBitmap);
        }
        SendMessageToWX.Req req = new SendMessageToWX.Req();
        // Tags the request with the current time in milliseconds, for example webpage1234 at time
        // 1234.
        req.transaction = "webpage" + System.currentTimeMillis();
        req.message = message;
        // Any content that is not a WeiXinShareContent, or whose target is WEIXIN, goes to a chat.
        req.scene = content instanceof WeiXinShareContent && ((WeiXinShareContent) content).target == WeiXinShareType.WEIXIN_FRIENDS
                ? SendMessageToWX.Req.WXSceneTimeline : SendMessageToWX.Req.WXSceneSession;
        WXAPIFactory.createWXAPI(activity, appId).sendReq(req);
    }
}
