package com.dramevel.snslib.share;

import android.content.Intent;

/**
 * Hands the text and link to the Weibo app as a plain text share.
 */
public class WeiBoShare extends SocialShare {

    @Override
    public void share(ShareContent content) {
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("text/plain");
        intent.setPackage("com.sina.weibo");
        intent.putExtra(Intent.EXTRA_TEXT, (content.content == null ? "" : content.content + " ") + content.webPageUrl);
        activity.startActivity(intent);
    }
}
