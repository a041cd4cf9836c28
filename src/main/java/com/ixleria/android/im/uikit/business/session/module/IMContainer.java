/*
 * Holds the same values as Container, but this constructor takes the session type before the
 * account and swaps them when calling super, so callers must follow this order.
 */
package com.ixleria.android.im.uikit.business.session.module;

import com.ixleria.android.im.uikit.common.activity.UI;
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;

/**
 * 输入面板（发图片）使用的会话上下文
 */
public class IMContainer extends Container {
    public IMContainer(UI activity, SessionTypeEnum sessionType, String account, ModuleProxy proxy) {
        super(activity, account, sessionType, proxy);
    }
}
