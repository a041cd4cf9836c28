package com.dramevel.snslib.share;

import com.dramevel.snslib.util.ShareType;

/**
 * A share to WeChat, to a chat or to the timeline.
 */
public class WeiXinShareContent extends ShareContent {
    final WeiXinShareType target;

    public WeiXinShareContent(WeiXinShareType target, ShareType shareType) {
        super(shareType);
        this.target = target;
    }
}
