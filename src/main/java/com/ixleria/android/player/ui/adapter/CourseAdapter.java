/*
 * Shows a list of videos in a RecyclerView, one row per entry of the wrapped VideoList, with the
 * selected video's title in a highlight color and every other title in white. Each row inflates
 * the course item layout, hides its right-hand section, and shows a download-state icon only for
 * videos flagged as native. A tap stores the tapped video in selectedVideo, passes it to the
 * listener and redraws every row so the highlight moves. selectedVideo is the one piece of state
 * that binding and the click handler share.
 */
package com.ixleria.android.player.ui.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.growingio.android.sdk.autoburry.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.ixleria.android.R;
import com.ixleria.android.player.model.Video;
import com.ixleria.android.player.model.VideoList;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.tencent.mars.xlog.TrackEventHelper;

public class CourseAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Receives the tapped video after the adapter has already stored it as the new selection.
     */
    public interface VideoSelectListener {
        void onVideoSelected(Video video);
    }

    private Context context;
    private Video selectedVideo;
    private VideoList videoList;
    private VideoSelectListener listener;

    /**
     * A null listener still lets rows render, but taps then change nothing; selectedVideo decides
     * which title starts highlighted.
     */
    public CourseAdapter(Context context, VideoList videoList, Video selectedVideo, VideoSelectListener listener) {
        this.context = context;
        this.videoList = videoList;
        this.selectedVideo = selectedVideo;
        this.listener = listener;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createCourseViewHolder(parent, viewType);
    }

    /**
     * Passing parent with attachToRoot false gives the row the RecyclerView's layout params while
     * leaving the RecyclerView to add it.
     */
    public CourseViewHolder createCourseViewHolder(ViewGroup parent, int viewType) {
        final View view = LayoutInflater.from(context).inflate(R.layout.player_list_course, parent, false);
        return new CourseViewHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindCourseViewHolder((CourseViewHolder) holder, position);
    }

    /**
     * Rows are recycled, so every visible property is set on each bind rather than only where it
     * differs from the layout default.
     */
    public void bindCourseViewHolder(CourseViewHolder viewHolder, int position) {
        Video video = videoList.getVideoList().get(position);
        viewHolder.titleView.setText(video.name);
        // Every row gets its right-hand section hidden; the next call reports the same visibility
        // change to the tracking agent.
        viewHolder.rightLayout.setVisibility(View.GONE);
        VdsAgent.onSetViewVisibility((View) viewHolder.rightLayout, View.GONE);
        if (video.isNativeVideo) {
            viewHolder.downloadState.setVisibility(View.VISIBLE);
        } else {
            viewHolder.downloadState.setVisibility(View.GONE);
        }
        // A nonzero nodeId is the identity used for matching; when nodeId is 0 the match falls
        // back to videoId. For example, a row with nodeId 0 and videoId 42 is highlighted when the
        // selected video's videoId is 42.
        if (video.nodeId != 0) {
            if (video.nodeId == selectedVideo.nodeId) {
                viewHolder.titleView.setTextColor(0xff2EC4B6);
            } else {
                viewHolder.titleView.setTextColor(0xffffffff);
            }
        } else {
            if (video.videoId == selectedVideo.videoId) {
                viewHolder.titleView.setTextColor(0xff2EC4B6);
            } else {
                viewHolder.titleView.setTextColor(0xffffffff);
            }
        }
    }

    @Override
    public int getItemCount() {
        // Returns 0 when either the wrapper or its inner list is null.
        return videoList == null || videoList.getVideoList() == null ? 0 : videoList.getVideoList().size();
    }

    @NBSInstrumented
    protected class CourseViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        private TextView titleView;
        private LinearLayout rightLayout;
        private ImageView downloadState;

        public CourseViewHolder(View view) {
            super(view);
            titleView = view.findViewById(R.id.tv_course);
            downloadState = view.findViewById(R.id.img_download_state);
            rightLayout = view.findViewById(R.id.layout_right);
            view.setOnClickListener(this);
        }

        @Override
        @Instrumented
        public void onClick(View v) {
            NBSActionInstrumentation.onClickEventEnter(v, this);
            TrackEventHelper.trackOnClick(v);
            VdsAgent.onClick(this, v);
            if (listener != null) {
                // A negative position means the holder is not currently bound to an item; the tap
                // is dropped, but the tracking exit call still runs so enter and exit stay paired.
                int position = getAdapterPosition();
                if (position < 0) {
                    NBSActionInstrumentation.onClickEventExit();
                    return;
                }
                selectedVideo = videoList.getVideoList().get(position);
                listener.onVideoSelected(selectedVideo);
                // Rebinds all rows because both the previously selected row and the new one need
                // recoloring.
                notifyDataSetChanged();
            }
            NBSActionInstrumentation.onClickEventExit();
        }
    }
}
