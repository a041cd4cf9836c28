/*
 * Shows elective-package courses in a RecyclerView list. The two RecyclerView hooks hand off to
 * createItemViewHolder and bindItemView, which inflate the item layout and fill a
 * CourseItemViewHolder from the XuanXiuModel at the given position. The icon follows the option
 * course type, and the badge, background and title colour follow the course status.
 */
package com.ixleria.android.course_xuanxiu;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.ixleria.android.R;
import com.ixleria.android.home.course.CourseItemViewHolder;
import com.ixleria.android.home.course.CourseListAdapter;
import com.ixleria.android.model.entry.XuanXiuModel;

import java.util.List;

/**
 * 选修包列表 适配器
 */

public class XuanXiuCourseAdapter extends CourseListAdapter {

    /**
     * Passes the context and item list to CourseListAdapter, whose context, items and listener
     * fields the methods below use. Every element of items must be a XuanXiuModel, because
     * bindItemView casts it.
     */
    public XuanXiuCourseAdapter(Context context, List items) {
        super(context, items);
    }

    @Override
    public CourseItemViewHolder createItemViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.xuanxiu_course_list_item, null);
        // The holder receives the adapter's listener, so item clicks are reported through the base
        // adapter.
        CourseItemViewHolder holder = new CourseItemViewHolder(view, listener);
        return holder;
    }

    public void bindItemView(CourseItemViewHolder holder, int position) {
        XuanXiuModel model = (XuanXiuModel) items.get(position);
        holder.courseName.setText(model.getName());

        //设置图标
        if (model.getOptionCourseType() == 2){  //2 直播
            holder.icon.setImageResource(R.drawable.icon_xuanxiuzhibo);
        }else{  //录播
            holder.icon.setImageResource(R.drawable.icon_xuanxiulubo);
        }

        //设置过期状态
        int status = model.getCourseStatus();
        // Status 1 restores the normal look: badge hidden, white background and dark title. The
        // reset matters because a holder can be bound again for another position.
        if (status == 1) {
            holder.status.setVisibility(View.GONE) ;
            holder.itemLayout.setBackgroundResource(R.drawable.bg_corner_white_radius8);
            holder.courseName.setTextColor(ContextCompat.getColor(context, R.color.black11));
        } else {
            // Statuses 2, 4 and 3 each show the badge with their own label drawable and share the
            // same pale background and grey title colour. Any other value changes none of these
            // views, so the holder keeps whatever the last bound item set.
            if (status == 2) {
                holder.status.setVisibility(View.VISIBLE);
                holder.status.setBackgroundResource(R.drawable.label_prompt_out_of_school);
                holder.itemLayout.setBackgroundResource(R.drawable.bg_corner_f3f8fc_radius8);
                holder.courseName.setTextColor(ContextCompat.getColor(context, R.color.c_838fa2));
            } else if (status == 4) {
                holder.status.setVisibility(View.VISIBLE);
                holder.status.setBackgroundResource(R.drawable.label_prompt_expired_date);
                holder.itemLayout.setBackgroundResource(R.drawable.bg_corner_f3f8fc_radius8);
                holder.courseName.setTextColor(ContextCompat.getColor(context, R.color.c_838fa2));
            } else if (status == 3) { // 3 已经冻结
                holder.status.setVisibility(View.VISIBLE);
                holder.status.setBackgroundResource(R.drawable.label_prompt_have_been_frozen);
                holder.itemLayout.setBackgroundResource(R.drawable.bg_corner_f3f8fc_radius8);
                holder.courseName.setTextColor(ContextCompat.getColor(context, R.color.c_838fa2));
            }
        }

    }



    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Every row uses the same holder type, so this cast always matches what onCreateViewHolder
        // returned.
        bindItemView((CourseItemViewHolder) holder, position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createItemViewHolder(parent, viewType);
    }


}
