/*
 * Watches a sentence pager, forwards each page selection to SenPracticeActivity, and calls its
 * submitResults once when the user drags at the last page. onPageSelected keeps atLastPage current
 * and onPageScrollStateChanged keeps dragging current. onPageScrolled fires only while both hold,
 * the pixel offset is 0 and scrollHandled is still true.
 */
package com.ixleria.android.kouyu.audio;

import android.app.Activity;
import android.support.v4.view.ViewPager;

import com.ixleria.android.kouyu.sentence.SenPracticeActivity;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;

@NBSInstrumented
public class SentencePageListener implements ViewPager.OnPageChangeListener {

    private Activity activity;
    private int pageCount;
    public boolean scrollHandled = true;
    public boolean atLastPage;
    public boolean dragging;

    public SentencePageListener(Activity activity, int pageCount) {
        this.activity = activity;
        this.pageCount = pageCount;
        // With a single page no selection change ever happens, so the listener starts at the last
        // page.
        if (this.pageCount == 1) {
            atLastPage = true;
        }
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        if (atLastPage && dragging && positionOffsetPixels == 0 && scrollHandled) {
            // Cleared before submitting so that later scroll callbacks don't submit again; nothing
            // here sets it back.
            scrollHandled = false;
            if (activity instanceof SenPracticeActivity) {
                ((SenPracticeActivity) activity).submitResults();
            }
        }
    }

    @Override
    public void onPageSelected(int position) {
        NBSActionInstrumentation.onPageSelectedEnter(position, this);
        atLastPage = position == pageCount - 1;
        if (activity instanceof SenPracticeActivity) {
            ((SenPracticeActivity) activity).onPageSelected(position, pageCount);
        }
        NBSActionInstrumentation.onPageSelectedExit();
    }

    @Override
    public void onPageScrollStateChanged(int state) {
        // 1 is ViewPager.SCROLL_STATE_DRAGGING, so both idle and settling clear the flag.
        dragging = state == 1;
    }
}
