package com.dramevel.snslib.share;

/**
 * QQ target: a chat (QQ) or Qzone (QQ_ZONE).
 */
public enum QQShareType {
    QQ, QQ_ZONE
}
