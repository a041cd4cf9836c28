package com.dramevel.snslib.share;

import android.os.Bundle;

import com.tencent.tauth.Tencent;

/**
 * Sends a web page to QQ through the QQ SDK: to a chat, or to Qzone for QQ_ZONE.
 */
public class QQShare extends SocialShare {

    @Override
    public void share(ShareContent content) {
        Bundle params = new Bundle();
        params.putInt("req_type", 1);
        params.putString("title", content.title);
        params.putString("summary", content.content);
        params.putString("targetUrl", content.targetUrl);
        params.putString("imageUrl", content.imageUrl);
        if (content instanceof QQShareContent && ((QQShareContent) content).target == QQShareType.QQ_ZONE) {
            params.putInt("cflag", 1);
        }
        Tencent.createInstance(appId, activity).shareToQQ(activity, params, null);
    }
}
