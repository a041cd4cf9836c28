/*
 * Mutable set of share fields that each SocialShare subclass reads directly through package
 * access. Unset fields stay null, and each platform reads its own subset: WeiXinShare and QQShare
 * take targetUrl, while WeiBoShare takes webPageUrl.
 */
package com.dramevel.snslib.share;

import android.graphics.Bitmap;

import com.dramevel.snslib.util.ShareType;

/**
 * What to share: a page link with its title, text and pictures.
 */
public class ShareContent {
    protected ShareType shareType;
    protected String targetUrl;
    protected String webPageUrl;
    protected String imageUrl;
    protected String iconUrl;
    protected String title;
    protected String content;
    /**
     * WeiXinShare sets this as the message thumbnail when it is not null. QQShare sends imageUrl
     * instead.
     */
    protected Bitmap thumbBitmap;

    public ShareContent(ShareType shareType) {
        this.shareType = shareType;
    }

    public void setTargetUrl(String targetUrl) {
        this.targetUrl = targetUrl;
    }

    public void setWebPageUrl(String webPageUrl) {
        this.webPageUrl = webPageUrl;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    public void setIconUrl(String iconUrl) {
        this.iconUrl = iconUrl;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public void setThumbBitmap(Bitmap thumbBitmap) {
        this.thumbBitmap = thumbBitmap;
    }
}
