package com.dramevel.snslib.share;

import com.dramevel.snslib.util.ShareType;

/**
 * A share to QQ, to a chat or to Qzone.
 */
public class QQShareContent extends ShareContent {
    final QQShareType target;

    public QQShareContent(QQShareType target, ShareType shareType) {
        super(shareType);
        this.target = target;
    }
}
