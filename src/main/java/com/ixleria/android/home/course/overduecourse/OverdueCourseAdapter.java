/*
 * Binds the overdue course list to rows, one OverdueCourseViewHolder per item. The list is held by
 * reference from the activity, so filterOverdueCourses changes it in place and then calls
 * updateData to redraw. Each row reads a SharkModel's tag, name, end date, progress and flags, and
 * each holder gets the click listener when it is created.
 */
package com.ixleria.android.home.course.overduecourse;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.ixleria.android.R;
import com.ixleria.android.callback.ItemClickListener;
import com.ixleria.android.model.SharkModel;

import java.util.ArrayList;
import java.util.List;

/***
 * 已过期课程适配器
 *
 */
class OverdueCourseAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * Replaced by the constructor's list and by updateData; a null list gives a count of 0.
     */
    protected List<Object> items = new ArrayList<>();
    protected ItemClickListener itemClickListener;
    protected Context context;

    public OverdueCourseAdapter(OverdueCourseActivity context, List<Object> list) {
        this.context = context;
        items = list;
    }

    @Override
    public int getItemCount() {
        return items == null ? 0 : items.size();
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
        // Each holder keeps the listener set at that moment, so setItemClickListener must run
        // before the first rows are created, as the activity does.
        View view = LayoutInflater.from(context).inflate(R.layout.overdue_course_list_item_layout, viewGroup, false);
        OverdueCourseViewHolder mViewHolder = new OverdueCourseViewHolder(view, itemClickListener);
        return mViewHolder;
    }

    public void setItemClickListener(ItemClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder viewHolder,
                                 int position) {

        Object item = items.get(position);
        String courseName = "";
        String time = "";
        int percent = 0;
        int courseLabelTag = 0;
        boolean showStudyProgress = true;
        boolean showExtensionValidateTime = false;
        // A non-SharkModel item is bound with the defaults: blank name and time, 0 progress, the
        // progress view shown, the label and extension row hidden.
        if (item instanceof SharkModel) {
            SharkModel sharkModel = (SharkModel) item;
            courseLabelTag = sharkModel.getTagType();
            courseName = sharkModel.getName();
            time = sharkModel.getEndDateString();
            percent = sharkModel.getTotalProcess();
            showStudyProgress = sharkModel.isNeedProcess();
            showExtensionValidateTime = sharkModel.isPayDelay();
        }
        OverdueCourseViewHolder holder = (OverdueCourseViewHolder) viewHolder;

        // Only tag 1 shows the gray label; any other tag hides it, which also resets a recycled
        // row.
        if (courseLabelTag != 1) {
            holder.labelView.setVisibility(View.GONE);
        } else {
            holder.labelView.setVisibility(View.VISIBLE);
            holder.labelView.setImageResource(R.drawable.jyjh_label_gray);
        }

        holder.extensionValidateContainer.setVisibility(showExtensionValidateTime ? View.VISIBLE : View.GONE);

        if (showStudyProgress) {
            holder.showProgressContainer.setVisibility(View.VISIBLE);
            holder.goToStudyContainer.setVisibility(View.GONE);
        } else {
            holder.showProgressContainer.setVisibility(View.GONE);
            holder.goToStudyContainer.setVisibility(View.VISIBLE);
        }

        holder.courseNameView.setText(courseName);
        // The end date string is inserted into the course_time_home format resource.
        holder.timeView.setText(String.format(context.getString(R.string.course_time_home), time));
        holder.progressBar.setProgress(percent);
    }

    /***
     * 更新数据
     */
    public void updateData(List<Object> datas) {
        items = datas;
        notifyDataSetChanged();
    }
}
