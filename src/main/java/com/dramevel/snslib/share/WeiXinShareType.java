package com.dramevel.snslib.share;

/**
 * WeChat target: a chat (WEIXIN) or the moments timeline (WEIXIN_FRIENDS).
 */
public enum WeiXinShareType {
    WEIXIN, WEIXIN_FRIENDS
}
