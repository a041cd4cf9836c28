/*
 * Shows LineItem entries as radio buttons in a RecyclerView and reports taps through
 * OnLineSelectListener. Each item's checked flag drives its button. selectLine leaves only the
 * first item with a matching name checked, then redraws the whole list. updateLines swaps in a new
 * list of the same length and carries over the first checked index, but it does not redraw. Even
 * positions pin the button to the left of its cell and odd positions to the right, and each label
 * shows a 1-based index rather than the item name.
 */
package com.dramevel.koo_common.sl_sideslipview.popup;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioButton;
import android.widget.RelativeLayout;

import com.dramevel.koo_common.AppResources;
import com.dramevel.koo_core.click.ClickLogListener;

import java.util.List;

public class LineAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * May stay null, in which case taps on a row report nothing.
     */
    public OnLineSelectListener listener;

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The cast holds because createLineHolder is the only place this adapter creates holders.
        bindLineHolder((LineHolder) holder, position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createLineHolder(parent,viewType);
    }

    public interface OnLineSelectListener{
        void onLineSelected(String line);
    }

    public class LineHolder extends RecyclerView.ViewHolder{
        public RadioButton radioButton;
        private RelativeLayout rootView;
        public LineHolder(View itemView) {
            super(itemView);
            radioButton = itemView.findViewById(AppResources.IdRes.slivelineBtn);
            rootView = itemView.findViewById(AppResources.IdRes.slItemRootView);
        }
    }

    private List<LineItem> lines;
    public LineAdapter(List<LineItem> lines){
        this.lines = lines;
    }


    /**
     * attachToRoot is false because RecyclerView adds the row to the parent itself.
     */
    public LineHolder createLineHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(AppResources.LayoutRes.sl_item_line,parent,false);
       return new LineHolder(view);
    }

    /**
     * Checked state and label read the holder's adapter position, while the click handler reports
     * the item at the position passed in.
     */
    public void bindLineHolder(LineHolder holder ,final int position) {
        if(lines.get(holder.getAdapterPosition()).isChecked()){
            holder.radioButton.setChecked(true);
        }else {
            holder.radioButton.setChecked(false);
        }
        //设置radio icon的位置 左，右
        RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) holder.radioButton.getLayoutParams();
        // In the popup's two-column grid, positions 0 and 1 share a row, so 0 aligns left and 1
        // aligns right.
        if (position%2==0){//左边
            // The opposite rule is cleared first because a recycled holder may still carry the
            // other alignment from an earlier bind.
            lp.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, 0);
            lp.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
        }else {//右边
            lp.addRule(RelativeLayout.ALIGN_PARENT_LEFT, 0);
            lp.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        }
        holder.radioButton.setLayoutParams(lp);

        // For example, position 2 shows "线路3". The item's name is never displayed.
        holder.radioButton.setText("线路"+(holder.getAdapterPosition()+1));

        holder.rootView.setOnClickListener(new ClickLogListener() {
            @Override
            public void onClick(View v) {
                super.onClick(v);
                if (listener!=null){
                    // The listener gets the item's name, not its index.
                    listener.onLineSelected(lines.get(position).getName());
                }
            }
        });

    }

    /**
     * 选中线路
     * @param lineName
     */
    public void selectLine(String lineName){
        // This is a linear search, and only the first match is selected. If no name matches, the
        // flags stay as they are and nothing is redrawn.
        for (int i = 0;i<lines.size();i++){
            if (lines.get(i).getName().equals(lineName)){
                selectPosition(i);
                break;
            }
        }
    }
    /**
     * Leaves exactly one item checked when position is in range, then redraws every row so the old
     * selection is cleared on screen.
     */
    private void selectPosition(final int position){
        for (int i = 0;i<lines.size();i++){
            if (position==i){
                lines.get(i).setChecked(true);
            }else {
                lines.get(i).setChecked(false);
            }
        }

        notifyDataSetChanged();
    }


    @Override
    public int getItemCount() {
        return lines.size();
    }

    /**
     * 更新线路数据
     * @param newLines
     */
    public void updateLines(List<LineItem> newLines){
        // If the new list has a different length, it is ignored and the old items stay in use.
        if (newLines.size()!=lines.size()){
            return;
        }

        // Only the first checked index is copied across. For example, if old item 1 was checked,
        // new item 1 becomes checked. The caller must notify the adapter itself.
        for (int i = 0 ;i<lines.size();i++){
            if (lines.get(i).isChecked()){
                newLines.get(i).setChecked(true);
                break;
            }
        }
        // From here on, the adapter reads and mutates the caller's list directly.
        lines = newLines;

    }


    public void setListener(OnLineSelectListener listener) {
        this.listener = listener;
    }
}
