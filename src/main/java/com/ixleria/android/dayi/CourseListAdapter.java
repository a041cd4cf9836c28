/*
 * Feeds a list view with one row per course, showing the course name and an unread-count badge.
 * Rows are recycled through a holder kept as the view's tag, so each row's view lookups happen
 * once, and setCourses swaps the whole list and asks the list view to redraw.
 */
package com.ixleria.android.dayi;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.growingio.android.sdk.autoburry.VdsAgent;
import com.ixleria.android.R;
import com.ixleria.android.model.KaoYanCourse;

import java.util.List;

public class CourseListAdapter extends BaseAdapter {

    private Context context;
    private List<KaoYanCourse> courses;

    public CourseListAdapter(Context context,List<KaoYanCourse> courses){

        this.context = context;
        this.courses = courses;
    }

    /**
     * Replaces the list reference without copying it, then notifies so the list view asks getCount
     * again and rebinds the visible rows.
     */
    public void setCourses(List<KaoYanCourse> courses){
        this.courses = courses;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return courses==null ? 0:courses.size();
    }

    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        CourseViewHolder holder = null;
        // A fresh row is inflated and gets its holder through setTag, while a recycled row already
        // carries one, so getTag here must always return a CourseViewHolder.
        if (convertView==null){
            holder = new CourseViewHolder();
            convertView = LayoutInflater.from(context).inflate(R.layout.juhe_dayi_item_layout,null);
            holder.nameView = (TextView) convertView.findViewById(R.id.txt_name);
            holder.unreadBadge = (TextView) convertView.findViewById(R.id.txt_unread);
            convertView.setTag(holder);
        }else {
            holder = (CourseViewHolder) convertView.getTag();
        }

        holder.nameView.setText(courses.get(position).getName());
        // The count is set even when it is zero because the badge is hidden below: unRead 3 shows
        // a visible "3", and unRead 0 hides the badge.
        holder.unreadBadge.setText(""+courses.get(position).unRead);

        if (courses.get(position).unRead>0){
            holder.unreadBadge.setVisibility(View.VISIBLE);
            VdsAgent.onSetViewVisibility(holder.unreadBadge, View.VISIBLE);
        }else {
            holder.unreadBadge.setVisibility(View.GONE);
            VdsAgent.onSetViewVisibility(holder.unreadBadge, View.GONE);
        }

        return convertView;
    }

    class CourseViewHolder{

        public TextView nameView;

        public TextView unreadBadge;
    }
}
