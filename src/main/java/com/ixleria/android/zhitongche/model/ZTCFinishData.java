/*
 * Supplies the finished-season page: it holds a Bundle and two flags for the next month, and
 * getRender returns a new ZtcNavigationPage on every call.
 */
package com.ixleria.android.zhitongche.model;

import android.os.Bundle;

import com.ixleria.android.pager.PageRenderer;
import com.ixleria.android.pager.RenderProvider;
import com.ixleria.android.zhitongche.home.pager.ZtcNavigationPage;

/**
 * 名师直通车-本直通车已结束界面
 */
public class ZTCFinishData implements RenderProvider {
    private boolean currentNextMonth;
    private boolean hastNextMonth;
    private Bundle bundle;
    /**
     * Only stores its arguments. The bundle is kept as given and exposed through getBundle.
     */
    public ZTCFinishData(Bundle bundle, boolean currentNextMonth, boolean hastNextMonth) {
        this.bundle = bundle;
        this.hastNextMonth=hastNextMonth;
        this.currentNextMonth=currentNextMonth;
    }

    @Override
    public PageRenderer getRender() {
        // Each call makes a fresh renderer, so no renderer state is shared between calls.
        return new ZtcNavigationPage();
    }

    public Bundle getBundle() {
        return bundle;
    }

    public boolean isCurrentNextMonth() {
        return currentNextMonth;
    }

    public boolean isHastNextMonth() {
        return hastNextMonth;
    }
}
