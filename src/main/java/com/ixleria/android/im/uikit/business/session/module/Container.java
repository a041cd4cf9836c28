/*
 * Immutable bundle of the chat screen, session account, session type and send proxy.
 * MessageFragment builds one and shares it with the list and input panels, so both address the
 * same session.
 */
package com.ixleria.android.im.uikit.business.session.module;

import com.ixleria.android.im.uikit.common.activity.UI;
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;

/**
 * 会话模块共用的上下文：页面、会话对方与类型、发消息代理
 */
public class Container {
    public final UI activity;
    public final String account;
    public final SessionTypeEnum sessionType;
    public final ModuleProxy proxy;

    public Container(UI activity, String account, SessionTypeEnum sessionType, ModuleProxy proxy) {
        this.activity = activity;
        this.account = account;
        this.sessionType = sessionType;
        this.proxy = proxy;
    }
}
