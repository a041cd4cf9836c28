/*
 * Binds hidden-course entries into rows for HideCourseActivity. Each item is an Object; only
 * SharkModel items supply name, end date, status, tag type and expiry reminder. Other items render
 * with blank text and status 1. Status sets the name color and, together with tag type, the label
 * image. Each row's restore text forwards clicks to the registered OnItemClickListener with the
 * bound position.
 */
package com.ixleria.android.home.course.hidecourse;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.growingio.android.sdk.autoburry.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.ixleria.android.R;
import com.ixleria.android.model.SharkModel;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.tencent.mars.xlog.TrackEventHelper;

import java.util.ArrayList;
import java.util.List;

public class HideCourseAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * Holds the caller's list by reference; the constructor replaces this initial empty list.
     */
    protected List<Object> courses = new ArrayList<>();
    protected Context context;
    private OnItemClickListener itemClickListener;

    public HideCourseAdapter(Context context, List<Object> courses) {
        this.context = context;
        this.courses = courses;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflating against the parent applies the layout params on the item's root.
        View view = LayoutInflater.from(context).inflate(R.layout.hide_course_list_item_layout_new, parent, false);  
        return new HideCourseViewHolder(view);  
    }  

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, final int position) {
        Object object = courses.get(position);
        String courseName = "";
        String time = "";
        int tagType = 0;
        // Defaults for items that are not a SharkModel: no label, status 1 and empty texts.
        int courseStatus = 1;
        String expireRemind = "";  
        if (object instanceof SharkModel) {
            SharkModel sharkModel = (SharkModel) object;
            tagType = sharkModel.getTagType();
            courseName = sharkModel.getName();
            time = sharkModel.getEndDateString();
            courseStatus = sharkModel.getCourseStatus();
            expireRemind = sharkModel.getExpireRemind();
        }
        final HideCourseViewHolder viewHolder = (HideCourseViewHolder) holder;
        bindCourseLabel(tagType,courseStatus , (HideCourseViewHolder) holder);

        // Statuses 1, 2 and 4 use the normal color and 3 the muted one. Any other status sets no
        // color, so a recycled row keeps the color from its previous binding.
        if (courseStatus == 1) {
            viewHolder.courseName.setTextColor(ContextCompat.getColor(context, R.color.black11));
            
        } else if (courseStatus == 2) {
            viewHolder.courseName.setTextColor(ContextCompat.getColor(context, R.color.black11));
            
        } else if (courseStatus == 4) {
            viewHolder.courseName.setTextColor(ContextCompat.getColor(context, R.color.black11));
            
            
        } else if (courseStatus == 3) {
            viewHolder.courseName.setTextColor(ContextCompat.getColor(context, R.color.c_838fa2));
        }
        viewHolder.courseName.setText(courseName);
        // The end-date string is inserted into the course_time_home format, so an empty time still
        // prints the surrounding template text.
        viewHolder.courseTime.setText(String.format(context.getString(R.string.course_time_home),time));

        // The reminder line shows only for a non-empty expiry reminder; hiding it otherwise keeps
        // a recycled row from showing an older message.
        if (!TextUtils.isEmpty(expireRemind)) {
            viewHolder.deadlineText.setVisibility(View.VISIBLE);
            VdsAgent.onSetViewVisibility(viewHolder.deadlineText, View.VISIBLE);
            viewHolder.deadlineText.setText(expireRemind);
        } else {
            viewHolder.deadlineText.setVisibility(View.GONE);
            VdsAgent.onSetViewVisibility(viewHolder.deadlineText, View.GONE);
        }  

        viewHolder.restoreText.setOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View view) {
                NBSActionInstrumentation.onClickEventEnter(view, this);
                TrackEventHelper.trackOnClick(view);
                VdsAgent.onClick(this, view);
                // Passes the position captured when this row was bound. The listener must be set
                // before any click, which HideCourseActivity does in initListener.
                itemClickListener.onItemClick(view, position);
                NBSActionInstrumentation.onClickEventExit();
            }  
        });  
    }  

    @Override
    public int getItemCount() {
        // A null list counts as empty.
        return courses == null ? 0 : courses.size();
    }

    public void setCourses(List<Object> courses) {
        this.courses = courses;
        // Refreshes every row, since no finer-grained change notification is sent.
        this.notifyDataSetChanged();
    }

    /**
     * 设置运营标签
     * @param tagType
     * @param courseStatus
     * @param viewHolder
     */
    private void bindCourseLabel(int tagType,int courseStatus, HideCourseViewHolder viewHolder ){

        // Tag type 1 shows the label: colored for status 1, gray for any other status. Other tag
        // types hide it.
        if(tagType==1){
            viewHolder.courseLabel.setVisibility(View.VISIBLE);
            if(courseStatus==1){
                viewHolder.courseLabel.setImageResource(R.drawable.jyjh_label);
            }else{
                viewHolder.courseLabel.setImageResource(R.drawable.jyjh_label_gray);
            }
        }else{
            viewHolder.courseLabel.setVisibility(View.GONE);
        }
    }

    /**
     * 设置点击事件监听
     * @param listener
     */
    public void setOnItemClickListener(OnItemClickListener listener) {
        this.itemClickListener = listener;
    }

    public interface OnItemClickListener {
        void onItemClick(View view, int position);
    }
}
