/*
 * Supplies one inflated card per item to a ViewPager, tagging each card with its position and
 * filling it through bind. setItems swaps the list and makes the pager re-check its pages.
 * getItemPosition then refills each card still in range and drops only those past the new end. A
 * tap calls the listener with the position the card was created for.
 */
package com.ixleria.android.home;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.ixleria.android.R;
import com.ixleria.android.model.RecentlyLiveResponse;
import com.ixleria.android.utils.DateUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * Pages of the nearest-live header: one card per response with a live, showing its name, time and
 * teacher; a tap on a card reports its position.
 */
public class RecentlyLivePagerAdapter extends PagerAdapter {

    public interface OnLiveItemClickListener {
        void onItemClick(View v, int position);
    }

    private final Context context;
    /**
     * The constructor replaces this empty list with its argument, which may be null. getCount
     * treats null as zero pages.
     */
    private List<RecentlyLiveResponse> items = new ArrayList<>();
    private OnLiveItemClickListener listener;

    public RecentlyLivePagerAdapter(Context context, List<RecentlyLiveResponse> items) {
        this.context = context;
        this.items = items;
    }

    public void setItemClickListener(OnLiveItemClickListener listener) {
        this.listener = listener;
    }

    public void setItems(List<RecentlyLiveResponse> items) {
        this.items = items;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return items == null ? 0 : items.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // Each page's key object is its own view, as returned by instantiateItem.
        return view == object;
    }

    @Override
    public Object instantiateItem(ViewGroup container, final int position) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_recently_live_home, container, false);
        // getItemPosition reads this tag back to tell whether the card still has an item after
        // setItems.
        view.setTag(position);
        bind(view, position);
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Taps made before a listener is set are ignored.
                if (listener != null) {
                    listener.onItemClick(v, position);
                }
            }
        });
        container.addView(view);
        return view;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }

    private void bind(View view, int position) {
        RecentlyLiveResponse response = items.get(position);
        // An item without data or a nearest live leaves the card's text as it was, either inflated
        // from the layout or from an earlier bind.
        if (response.getObj() != null && response.getObj().getNearestLive() != null) {
            RecentlyLiveResponse.ObjBean.NearestLiveBean live = response.getObj().getNearestLive();
            ((TextView) view.findViewById(R.id.tv_live_name)).setText(live.getLiveName());
            ((TextView) view.findViewById(R.id.tv_live_time)).setText(DateUtils.formatLiveTime(live.getStartTime(), live.getEndTime()));
            ((TextView) view.findViewById(R.id.tv_live_teacher)).setText(live.getTeacherName());
        }
    }

    /** A page still in range is filled again in place: rebuilt, it would drop a tap that lands while a new answer comes. */
    @Override
    public int getItemPosition(Object object) {
        int position = (Integer) ((View) object).getTag();
        // For example, if the list shrinks from 3 items to 2, the card tagged 2 gets POSITION_NONE
        // and is destroyed. Cards 0 and 1 are rebound to the new items.
        if (position >= getCount()) {
            return POSITION_NONE;
        }
        bind((View) object, position);
        return POSITION_UNCHANGED;
    }
}
