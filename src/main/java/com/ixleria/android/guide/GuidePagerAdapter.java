/*
 * Supplies the four guide pages to a ViewPager. It inflates one fixed layout per position, adds it
 * to the container, and removes it again when the pager discards it. Each page's key object is its
 * root view, so isViewFromObject is a plain identity check. Only the fourth page gets a click
 * handler: its jumpToMainTv view forwards to the listener given through setClickListener, which
 * GuideActivity uses to leave the guide.
 */
package com.ixleria.android.guide;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.growingio.android.sdk.autoburry.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.ixleria.android.R;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.tencent.mars.xlog.TrackEventHelper;

/**
 * 引导页数据适配类
 */
public class GuidePagerAdapter extends PagerAdapter {
    private Context context;

    /**
     * Optional and read at click time: it may be set after pages exist, and when it is null the
     * skip click only runs the tracking calls.
     */
    private View.OnClickListener clickListener;

    public GuidePagerAdapter(Context context) {
        this.context = context;
    }

    @Override
    public int getCount() {
        // GuideActivity's indicator count and its last-page check at position 3 both depend on
        // this value.
        return 4;
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        View view;
        switch (position) {
            case 0:
                // attachToRoot is false because the view is added to the container explicitly
                // after the switch.
                view = LayoutInflater.from(context).inflate(R.layout.guide_first, container, false);
                break;
            case 1:
                view = LayoutInflater.from(context).inflate(R.layout.guide_second, container, false);
                break;
            case 2:
                view = LayoutInflater.from(context).inflate(R.layout.guide_third, container, false);
                break;
            case 3:
                view = LayoutInflater.from(context).inflate(R.layout.guide_fourth, container, false);
                View skipNow = view.findViewById(R.id.jumpToMainTv);
                skipNow.setOnClickListener(new View.OnClickListener() {
                    @Override
                    @Instrumented
                    public void onClick(View v) {
                        NBSActionInstrumentation.onClickEventEnter(v, this);
                        TrackEventHelper.trackOnClick(v);
                        VdsAgent.onClick(this, v);
                        // Looked up on each click rather than captured, so a listener set later
                        // still takes effect.
                        if (clickListener != null) {
                            clickListener.onClick(v);
                        }
                        NBSActionInstrumentation.onClickEventExit();
                    }
                });
                break;
            default:
                // Falls back to the first layout for any position outside 0 to 3.
                view = LayoutInflater.from(context).inflate(R.layout.guide_first, container, false);
                break;
        }
        container.addView(view);
        return view;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // The object is the root view returned by instantiateItem, so it can be removed directly.
        container.removeView((View) object);
    }

    public void setClickListener(View.OnClickListener clickListener) {
        this.clickListener = clickListener;
    }
}
