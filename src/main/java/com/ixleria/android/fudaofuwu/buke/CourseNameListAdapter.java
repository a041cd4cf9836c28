/*
 * ListView adapter over course entries that shows each entry's course name in a single TextView
 * per row. refresh swaps in a new list and redraws, and a null list shows zero rows.
 */
package com.ixleria.android.fudaofuwu.buke;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.ixleria.android.R;
import com.ixleria.android.fudaofuwu.model.CourseNameListResponse;

import java.util.List;

/**
 * Shows the name of each course that a make-up lesson can be applied for.
 */
public class CourseNameListAdapter extends BaseAdapter {
    private Context mContext;
    private List<CourseNameListResponse.ObjBean.CourseListBean> mList;

    public CourseNameListAdapter(Context context, List<CourseNameListResponse.ObjBean.CourseListBean> list) {
        mContext = context;
        mList = list;
    }

    public void refresh(List<CourseNameListResponse.ObjBean.CourseListBean> list) {
        mList = list;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return mList == null ? 0 : mList.size();
    }

    @Override
    public Object getItem(int i) {
        return mList.get(i);
    }

    @Override
    public long getItemId(int i) {
        // The position itself serves as the row id, so ids are not stable across refresh.
        return i;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        if (view == null) {
            // Inflating with a null parent drops the layout parameters of the row's root element.
            view = LayoutInflater.from(mContext).inflate(R.layout.buke_course_name_list_item_layout, null);
            // The TextView is cached in the tag, so recycled rows skip findViewById.
            view.setTag(view.findViewById(R.id.txt_name));
        }
        ((TextView) view.getTag()).setText(mList.get(i).getCourseName());
        return view;
    }
}
