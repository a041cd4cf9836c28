/*
 * Adapts a list of reserve subjects for a ListView, one text row per subject, and marks those
 * already reserved. Rows are recycled through a ViewHolder kept in the view's tag.
 */
package com.ixleria.android.fudaofuwu;

import android.content.Context;
import android.text.Html;
import android.text.Spanned;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.ixleria.android.R;
import com.ixleria.android.fudaofuwu.model.ReserveInfo;

import java.util.List;

public class ReserveSubjectAdapter extends BaseAdapter {
    private Context mContext;
    private List<ReserveInfo.ObjBean.SubjectListBean> mList;

    public ReserveSubjectAdapter(Context mContext, List<ReserveInfo.ObjBean.SubjectListBean> list) {
        this.mContext = mContext;
        this.mList = list;
    }

    @Override
    public int getCount() {
        // A null list shows as empty rather than throwing.
        return  mList == null? 0 : mList.size();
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
    public View getView(int position, View view, ViewGroup viewGroup) {
        ViewHolder viewHolder;
        // A recycled row already carries its ViewHolder as tag, so only a new row is inflated and
        // looked up.
        if(view == null){
            view = LayoutInflater.from(mContext).inflate(R.layout.buke_course_name_list_item_layout, null);
            viewHolder = new ViewHolder();
            viewHolder.mTxtName = (TextView)view.findViewById(R.id.txt_name);
            view.setTag(viewHolder);
        }else{
            viewHolder = (ViewHolder)view.getTag();
        }
        // Reserved subjects get a coloured "【已预约】" prefix in a font tag. The name is concatenated
        // without escaping, so any HTML in it is rendered as markup.
        Spanned s = Html.fromHtml((mList.get(position).isIsReserve()? "<font color='#26D3BC' size='20'>【已预约】</font>" : "") +  mList.get(position).getSubjectName());
        viewHolder.mTxtName.setText(s);
        return view;
    }

    class ViewHolder{
        TextView mTxtName;
    }
}
