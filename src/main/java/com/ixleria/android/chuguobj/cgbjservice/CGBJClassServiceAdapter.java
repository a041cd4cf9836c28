/*
 * Backs the service grid with a list of CourseServiceModel, inflating one tile per entry with an
 * icon chosen by service type, the service name and an unread badge. refresh swaps in a new list
 * and triggers a redraw, so callers replace data without building a new adapter.
 */
package com.ixleria.android.chuguobj.cgbjservice;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.growingio.android.sdk.autoburry.VdsAgent;
import com.ixleria.android.R;
import com.ixleria.android.model.CourseServiceModel;

import java.util.List;

public class CGBJClassServiceAdapter extends BaseAdapter {

    private Context mContext;
    List<CourseServiceModel> datas;

    public CGBJClassServiceAdapter(Context mContext, List<CourseServiceModel> datas) {
        this.mContext = mContext;
        this.datas = datas;
    }

    public void refresh(List<CourseServiceModel> datas){
        this.datas  = datas;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        // A null list counts as empty, so the grid shows nothing until data arrives.
        return datas != null ? datas.size() : 0;
    }

    @Override
    public Object getItem(int position) {
        // Positions past the list yield null instead of throwing, and the click handler checks for
        // that.
        return datas != null && datas.size() > position ? datas.get(position) : null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder = null;
        CourseServiceModel model = datas.get(position);
        if (null == convertView) {
            convertView = LayoutInflater.from(mContext)
                    .inflate(R.layout.cgbj_class_service_item, null);
            // A fresh holder is attached to each newly inflated view; its fields are looked up
            // again below on every call, whether the view is reused or not.
            convertView.setTag(new ViewHolder());
        }

        viewHolder = (ViewHolder) convertView.getTag();
        viewHolder.imgIcon = (ImageView) convertView.findViewById(R.id.imgIcon);
        viewHolder.tvTitle = (TextView) convertView.findViewById(R.id.tvTitle);
        viewHolder.tvUnreadNum = (TextView) convertView.findViewById(R.id.tv_cgbj_unread_num);
        // The badge is hidden first because a recycled view may still show the previous entry's
        // count; it is shown again only when unreadSum is above zero, so an unreadSum of 3 shows
        // the text "3".
        viewHolder.tvUnreadNum.setVisibility(View.GONE);
        VdsAgent.onSetViewVisibility(viewHolder.tvUnreadNum, View.GONE);
        if(model.getAttachments()!=null&&model.getAttachments().getUnreadSum()>0) {
            viewHolder.tvUnreadNum.setVisibility(View.VISIBLE);
            VdsAgent.onSetViewVisibility(viewHolder.tvUnreadNum, View.VISIBLE);
            viewHolder.tvUnreadNum.setText(""+model.getAttachments().getUnreadSum());
        }
        viewHolder.imgIcon.setImageDrawable(mContext.getResources().getDrawable(getDrawable(model.getType())));
        viewHolder.tvTitle.setText(model.getName());
        return convertView;
    }

    static class ViewHolder {
        ImageView imgIcon;
        TextView tvTitle;
        TextView tvUnreadNum;
    }

    /**
     * Maps a service type to its icon: for example, 6 gives cs_data_speak and 13 gives
     * cs_data_download, while 8 and any unlisted type such as 3 both get cs_subject_selectclass.
     */
    private int getDrawable(int type){
        int drawable= R.drawable.cs_subject_selectclass;
        switch (type){
            case 1:
                drawable=R.drawable.cs_subject_service;
                break;
            case 2:
                drawable=R.drawable.cs_data_express;
                break;
            case 5:
                drawable=R.drawable.cs_subject_essay;
                break;
            case 6:
                drawable=R.drawable.cs_data_speak;
                break;
            case 8:
                drawable=R.drawable.cs_subject_selectclass;
                break;
            case 13:
                drawable=R.drawable.cs_data_download;
                break;
            case 12:
                drawable=R.drawable.cs_subject_question;
                break;
            case 15:
                drawable=R.drawable.cs_icon_tpo;
                break;
            default:
                drawable= R.drawable.cs_subject_selectclass;
        }
        return drawable;
    }
}
