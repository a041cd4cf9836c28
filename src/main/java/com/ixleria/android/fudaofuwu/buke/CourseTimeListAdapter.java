/*
 * Adapter for the session times of a course. Each row shows the course name, a start month-day to
 * end time range, and an icon when isIsRemedy is true. The list reference is held directly, and
 * refresh swaps it and calls notifyDataSetChanged. getCount treats a null list as empty. Rows are
 * inflated once and then reused through a ViewHolder kept in the view tag.
 */
package com.ixleria.android.fudaofuwu.buke;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixleria.android.R;
import com.ixleria.android.fudaofuwu.model.CourseTimeListResponse;
import com.ixleria.android.utils.DateUtils;

import java.util.List;

public class CourseTimeListAdapter extends BaseAdapter {
    private Context mContext;
    private List<CourseTimeListResponse.ObjBean.CourseListBean> mList;

    public CourseTimeListAdapter(Context context, List<CourseTimeListResponse.ObjBean.CourseListBean> list) {
        mContext = context;
        mList = list;

    }

    public void refresh(List<CourseTimeListResponse.ObjBean.CourseListBean> list) {
        mList = list;
        notifyDataSetChanged();
    }


    @Override
    public int getCount() {
        return mList == null ? 0 : mList.size();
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
        ViewHolder viewHolder;
        // Only newly inflated rows run findViewById; recycled rows take their child views from the
        // tag.
        if (view == null) {
            view = LayoutInflater.from(mContext).inflate(R.layout.buke_course_time_list_item_layout, null);
            viewHolder = new ViewHolder();
            viewHolder.mTxtName = (TextView) view.findViewById(R.id.txt_name);
            viewHolder.mTxtTime = (TextView) view.findViewById(R.id.txt_time);
            viewHolder.mImgIcon = (ImageView) view.findViewById(R.id.img_icon);
            view.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) view.getTag();
        }
        CourseTimeListResponse.ObjBean.CourseListBean objBean = mList.get(i);
        // Times come from the Cn-suffixed fields: the start keeps month and day, the end keeps
        // only the time, and a dash joins them.
        String strStartTime = DateUtils.extractMonthDay(objBean.getStartTimeCn());
        String strEndTime = DateUtils.extractTime(objBean.getEndTimeCn());

        viewHolder.mTxtName.setText(objBean.getCourseName());
        viewHolder.mTxtTime.setText(strStartTime + "-" + strEndTime);
        // Visibility is set in both branches because a recycled row may still carry the previous
        // item's icon state.
        if (objBean.isIsRemedy()) {
            viewHolder.mImgIcon.setVisibility(View.VISIBLE);
        } else {
            viewHolder.mImgIcon.setVisibility(View.GONE);
        }
        return view;
    }

    class ViewHolder {
        TextView mTxtName;
        TextView mTxtTime;
        ImageView mImgIcon;
    }


}
