/*
 * Window lifecycle: router set, then subscribe, then destroy on close.
 */
package com.baijiayun.groupclassui.base;

import com.baijiayun.groupclassui.global.IRouter;

public interface BasePresenter {
    void setRouter(IRouter router);

    void subscribe();

    void destroy();
}
