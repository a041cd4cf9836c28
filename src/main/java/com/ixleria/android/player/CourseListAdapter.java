/*
 * Shows LiveItem entries in a RecyclerView, painting the row whose video id equals the selected id
 * in a highlight color and passing row taps to an optional ItemClickListener. onCreateViewHolder
 * delegates to createItemViewHolder and onBindViewHolder to bindItem, so every holder bound here
 * is a CourseNodeViewHolder and the cast in onBindViewHolder holds.
 */
package com.ixleria.android.player;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.growingio.android.sdk.autoburry.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.ixleria.android.R;
import com.ixleria.android.course.live.model.LiveItem;
import com.ixleria.android.player.ui.adapter.CourseNodeViewHolder;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.tencent.mars.xlog.TrackEventHelper;

import java.util.List;

public class CourseListAdapter extends RecyclerView.Adapter {

    private Context context;
    private List<LiveItem> items; //课程列表数据
    private long selectedVideoId;
    private long productId = 0;
    ItemClickListener listener = null;



    public static interface ItemClickListener {
        public void onItemClick(LiveItem liveItem);
    }


    public void bindItem(final CourseNodeViewHolder holder, int position) {
        final LiveItem item = items.get(position);
        // The title color is reset to white on every bind because holders are recycled; without
        // this, a row reused from the previously selected item would keep its highlight.
        holder.titleView.setTextColor(0xFFFFFFFF);
        holder.tagView.setText(context.getString(R.string.course_type_video));
        holder.tagView.setTextColor(ContextCompat.getColor(context,R.color.green3));
        holder.tagView.setBackgroundResource(R.drawable.bg__course_type_video);

        // Only an exact match is highlighted; with the default 0, only items whose video id is 0
        // get the highlight color.
        if (item.getVideoID() == selectedVideoId) {
            holder.titleView.setTextColor(0xFF2EC4B6);
        }
        holder.titleView.setText(item.getName());

        holder.containerLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                // The enter and exit tracking calls bracket the click; with no listener set, a tap
                // only runs the tracking calls.
                NBSActionInstrumentation.onClickEventEnter(v, this);
                TrackEventHelper.trackOnClick(v);
                VdsAgent.onClick(this, v);
                if (listener != null) {
                    listener.onItemClick(item);
                }
                NBSActionInstrumentation.onClickEventExit();
            }
        });
    }

    @Override
    public int getItemCount() {
        if (items != null) {
            return items.size();
        }

        return 0;
    }




    public CourseNodeViewHolder createItemViewHolder(ViewGroup parent , int viewType) {
        // Inflated with no parent, so the root's layout_* attributes are not applied against the
        // RecyclerView.
        View v = LayoutInflater.from(context).inflate(R.layout.player_list_course, null);
        return new CourseNodeViewHolder(v);
    }


    public CourseListAdapter(Context context, List<LiveItem> items,long productId) {
        this.items = items;
        this.context = context;
        this.productId = productId;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindItem((CourseNodeViewHolder)holder, position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createItemViewHolder(parent, viewType);
    }

    /**
     * Setting this does not refresh the list; rows already on screen keep their colors until they
     * are bound again.
     */
    public void setSelectedVideoId(long videoId) {
        this.selectedVideoId = videoId;
    }

    public void setItemClickListener(ItemClickListener listener) {
        this.listener = listener;
    }

}
