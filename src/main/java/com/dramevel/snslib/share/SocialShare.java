/*
 * Base of the share senders. Set appId and activity before calling share, because QQShare and
 * WeiXinShare pass both to their SDKs and WeiBoShare starts its intent on activity.
 */
package com.dramevel.snslib.share;

import android.app.Activity;

/**
 * Hands a ShareContent to one social app.
 */
public abstract class SocialShare {
    protected String appId;
    protected String appKey;
    protected Activity activity;

    public void setAppId(String appId) {
        this.appId = appId;
    }

    public void setAppKey(String appKey) {
        this.appKey = appKey;
    }

    public void setActivity(Activity activity) {
        this.activity = activity;
    }

    public abstract void share(ShareContent content);
}
