/*
 * Shows a list of strings, one row each, with an icon beside each row that marks a single selected
 * position. getView reuses recycled rows through a ViewHolder kept in the view's tag. The selected
 * position decides which icon each row gets. Callers change the selection with setSelectPosition
 * and then call refushAdapter so the rows are redrawn.
 */
package com.ixleria.android.ui.materialdialog;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixleria.android.R;

import java.util.ArrayList;
import java.util.List;

public class DialogListViewAdapter extends BaseAdapter {

    private Context mContext;
    private List<String> lists = new ArrayList<>();
    /**
     * -1 matches no row, so until setSelectPosition is called every row shows the normal icon.
     */
    private int selectPosition = -1;//选中项

    public DialogListViewAdapter(Context mContext, List<String> lists){
        this.mContext = mContext;
        // Keeps the caller's list by reference, not a copy, so later changes to that list appear
        // after refushAdapter.
        this.lists = lists;
    }

    public void refushAdapter(List<String> lists){
        this.lists = lists;
        notifyDataSetChanged();
    }

    public void refushAdapter(){
        notifyDataSetChanged();
    }

    /**
     * 设置item选中
     * @param position 选中的item位置
     */
    public void setSelectPosition(int position){
        // Does not notify the list, so visible rows keep their old icon until refushAdapter or
        // another redraw. For example, selecting 2 and then refreshing switches only row 2 to the
        // selected icon.
        this.selectPosition = position;
    }

    @Override
    public int getCount() {
        return lists.size();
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
        ViewHolder holder = null;
        View view;
        // A row is inflated only when no recycled view is passed in. Otherwise the holder cached
        // in the tag skips the findViewById lookups.
        if(convertView == null){
            holder = new ViewHolder();
            view = LayoutInflater.from(mContext).inflate(R.layout.dialog_listview_item_layout,null);
            holder.txt = (TextView) view.findViewById(R.id.storage_list_item_text);
            holder.img = (ImageView) view.findViewById(R.id.storage_list_item_image);
            view.setTag(holder);
        }else{
            view =convertView;
            holder = (ViewHolder) view.getTag();
        }


        holder.txt.setText(lists.get(position));
        if(position ==selectPosition){
            holder.img.setImageResource(R.drawable.icon_storage_selected);
        }else{
            holder.img.setImageResource(R.drawable.icon_storage_nomarl);
        }

        return view;
    }

    public class ViewHolder{
        private ImageView img;
        private TextView txt;

    }
}
