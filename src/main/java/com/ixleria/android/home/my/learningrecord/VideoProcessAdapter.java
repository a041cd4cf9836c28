/*
 * Binds a product's video progress entries to list rows grouped by day. A date header appears on
 * the first entry of each calendar day, and the separator line is hidden before each new day and
 * after the last row. Each row shows the video name, an upload-state icon, the completion
 * percentage, and either the last play position or the start–end range with a replay tag,
 * depending on the entry type. Days are compared by their ISO-formatted date strings through
 * isFirstInDate.
 */
package com.ixleria.android.home.my.learningrecord;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixleria.android.R;
import com.ixleria.android.model.CourseNodeTypeEnum;
import com.ixleria.android.model.entry.VideoProcess;
import com.ixleria.android.player.ui.helper.PlayTimeFormatter;
import com.ixleria.android.utils.DateUtils;

import java.util.List;

public class VideoProcessAdapter extends BaseAdapter {

    private Context                context;

    private List<VideoProcess> videos;

    public VideoProcessAdapter(Context context, List<VideoProcess> videos) {
        this.context = context;
        this.videos = videos;
    }

    /**
     * Copies the new entries into the existing list instead of replacing the reference. The list
     * given to the constructor must therefore be mutable, and it is changed by this call.
     */
    public void setVideos(List<VideoProcess> videos) {
        this.videos.clear();
        this.videos.addAll(videos);
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        if (videos == null) {
            return 0;
        } else {
            return videos.size();
        }
    }

    @Override
    public Object getItem(int i) {
        return null;
    }

    @Override
    public long getItemId(int i) {
        return 0;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        VideoViewHolder holder = null;
        if (view == null) {
            holder = new VideoViewHolder();
            view = LayoutInflater.from(context).inflate(R.layout.local_learning_record_detail_layout, null);
            holder.dateLabel = (TextView)view.findViewById(R.id.date_lable);
            holder.videoName = (TextView)view.findViewById(R.id.video_name);
            holder.lastPlayPosition = (TextView)view.findViewById(R.id.last_play_position);
            holder.completionProgress = (TextView)view.findViewById(R.id.completion_progress);
            holder.icon = (ImageView)view.findViewById(R.id.img_icon);
            holder.courseType = (TextView)view.findViewById(R.id.txt_course_type);
            holder.bottomLine = view.findViewById(R.id.bottom_line);
            view.setTag(holder);
        } else {
            holder = (VideoViewHolder)view.getTag();
        }

        VideoProcess process = videos.get(i);
        holder.videoName.setText(process.getVideoName());
        // Visibility is set on both branches because a recycled row may still carry the previous
        // row's state.
        if (isFirstInDate(i)) {
            holder.dateLabel.setVisibility(View.VISIBLE);
        } else {
            holder.dateLabel.setVisibility(View.GONE);
        }
        // Today's date is recomputed on every bind, so a row is labeled relative to the moment it
        // is bound. Dates that are neither today nor yesterday show the formatted date itself.
        String dateStr = DateUtils.formatIsoDate(process.getTime());
        String nowStr = DateUtils.formatIsoDate(System.currentTimeMillis());
        if (dateStr.equals(nowStr)) {
            holder.dateLabel.setText("今天");
        } else if (dateStr.equals(DateUtils.yesterdayDate())) {
            holder.dateLabel.setText("昨天");
        } else {
            holder.dateLabel.setText(dateStr);
        }
        if (process.getIsUpload()) {
            holder.icon.setImageResource(R.drawable.icon_record_done);
        } else {
            holder.icon.setImageResource(R.drawable.icon_record_undone);
        }
        // Only video-type entries show the last play position, formatted from seconds, and hide
        // the replay tag. Every other type shows the start–end time range and the replay tag.
        if (process.getVideoType() == CourseNodeTypeEnum.VIDEO.value) {
            // 看视频
            holder.lastPlayPosition
                .setText("上次学至 " + PlayTimeFormatter.getInstance().formatSeconds(process.getCurrentPosition()));
            holder.courseType.setVisibility(View.GONE);
        } else {
            holder.lastPlayPosition.setText(DateUtils.formatDateTimeRange(process.getStartTime(), process.getEndTime()));
            holder.courseType.setText("回放");
            holder.courseType.setVisibility(View.VISIBLE);
        }
        holder.completionProgress.setText("课件完成度 " + process.getCompletionProgress() + "%");

        // The separator is hidden on the last row and on any row followed by a new day. For
        // example, rows dated D, D, E show it on row 0 and hide it on rows 1 and 2.
        if (i == videos.size() - 1) {
            holder.bottomLine.setVisibility(View.INVISIBLE);
        } else if (isFirstInDate(i + 1)) {
            holder.bottomLine.setVisibility(View.INVISIBLE);
        } else {
            holder.bottomLine.setVisibility(View.VISIBLE);
        }

        return view;
    }

    /**
     * Scans from the start for the first entry with the same formatted date and reports whether
     * that entry is at index, so each call costs a pass over the list. Entries of one day that are
     * not adjacent get a header only at the earliest of them.
     */
    private boolean isFirstInDate(int index) {
        String desDate = DateUtils.formatIsoDate(videos.get(index).getTime());
        int firstIndex = -1;
        for (int i = 0; i < videos.size(); i++) {
            String srcDate = DateUtils.formatIsoDate(videos.get(i).getTime());
            if (desDate.equals(srcDate)) {
                firstIndex = i;
                break;
            }
        }
        return firstIndex == index;
    }

    class VideoViewHolder {
        public TextView  dateLabel;

        public TextView  videoName;

        public TextView  lastPlayPosition;

        public TextView  completionProgress;

        public ImageView icon;

        public TextView  courseType; // 回放

        public View      bottomLine;
    }
}
