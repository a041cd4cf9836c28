/*
 * Runs a callback when the user drags on the last ViewPager page and the pager settles back on
 * that page. atLastPage is set when a drag starts on the last item. Any scroll event for a
 * position other than the current item clears it, and the flag is checked and reset once scrolling
 * goes idle. Subclasses must call the super methods so this bookkeeping runs.
 */
package com.ixleria.android.guide;

import android.support.v4.view.ViewPager;

import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;

import java.util.concurrent.Callable;

/**
 * 在最后一页开始拖动，回弹后仍停在最后一页时，执行指定的回调。
 */
@NBSInstrumented
public class PageEndListener implements ViewPager.OnPageChangeListener {
    ViewPager pager;

    Callable callback;

    private boolean atLastPage = false;

    public PageEndListener(ViewPager viewPager, Callable callback) {
        this.pager = viewPager;
        this.callback = callback;
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        int current = pager.getCurrentItem();
        // On the last page, index 3, a backward drag reports position 2, which clears the flag; a
        // forward drag reports 3 and keeps it.
        if (current != position) {
            atLastPage = false;
        }
    }

    @Override
    public void onPageSelected(int position) {
        NBSActionInstrumentation.onPageSelectedEnter(position, this);
        NBSActionInstrumentation.onPageSelectedExit();
    }

    @Override
    public void onPageScrollStateChanged(int state) {
        int current = pager.getCurrentItem();
        if (pager == null || pager.getAdapter() == null) {
            return;
        }
        int lastIndex = pager.getAdapter().getCount() - 1;
        switch (state) {
            case ViewPager.SCROLL_STATE_DRAGGING:
                atLastPage = current == lastIndex;
                break;
            case ViewPager.SCROLL_STATE_IDLE:
                if (atLastPage && current == lastIndex) {
                    //达到最后一页了，启动指定动作
                    try {
                        callback.call();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                atLastPage = false;
                break;
        }
    }
}
