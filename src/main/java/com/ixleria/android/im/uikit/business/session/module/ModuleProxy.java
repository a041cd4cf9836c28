/*
 * Lets session modules send through the page; true means the message was accepted.
 */
package com.ixleria.android.im.uikit.business.session.module;

import com.netease.nimlib.sdk.msg.model.IMMessage;

/**
 * 会话模块向会话页面发消息的入口
 */
public interface ModuleProxy {
    boolean sendMessage(IMMessage message);
}
