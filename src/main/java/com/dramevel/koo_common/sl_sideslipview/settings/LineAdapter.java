/*
 * Shows a list of LineItem entries as radio buttons in a RecyclerView and reports taps by the
 * line's name. The selection is stored in the items' own selected flags. selectLine marks one
 * matching item and refreshes, bindItem reads the flag to check each button, and updateLines swaps
 * in an equal-sized list while carrying over the selected index. A tap does not change the
 * selection by itself; it only passes the tapped item's name to the listener.
 */
package com.dramevel.koo_common.sl_sideslipview.settings;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioButton;
import android.widget.RelativeLayout;

import com.growingio.android.sdk.autoburry.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.dramevel.koo_common.AppResources;
import com.dramevel.koo_core.click.ClickLogListener;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;

import java.util.List;

public class LineAdapter extends RecyclerView.Adapter {

    /**
     * The adapter writes selection flags straight into these items, and only updateLines replaces
     * the reference.
     */
    private List<LineItem> lines;
    public LineSelectListener listener;


    public static interface LineSelectListener{
        void onLineSelected(String name);
    }

    public LineAdapter(List<LineItem> lines) {
        this.lines = lines;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return inflateItemView(parent, viewType);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindItem((LineViewHolder)holder, position);
    }

    @Override
    public int getItemCount() {
        return lines.size();
    }

    public LineViewHolder inflateItemView(ViewGroup parent, int viewType){
        View item = LayoutInflater.from(parent.getContext()).inflate(AppResources.LayoutRes.sl_bottom_dialogitem_line, parent, false);
        return new LineViewHolder(item);
    }


   public void bindItem(final LineViewHolder holder, int position){
        // The holder's adapter position is used instead of the position argument. The label is
        // that position plus one, so a two-item list shows the prefix followed by 1 and then 2.
        LineItem line = lines.get(holder.getAdapterPosition());
       if (line.isSelected()) {
           holder.radioButton.setChecked(true);
       } else {
           holder.radioButton.setChecked(false);
       }

        holder.radioButton.setText("线路" + (holder.getAdapterPosition() + 1));
        // A new listener is set on every bind and reads the position at tap time. NO_POSITION is
        // skipped so a stale index is never looked up.
        holder.itemRoot.setOnClickListener(new ClickLogListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                NBSActionInstrumentation.onClickEventEnter(v, this);
                VdsAgent.onClick(this, v);
                super.onClick(v);
                int clickedPosition = holder.getAdapterPosition();
                if(LineAdapter.this.listener != null && clickedPosition != RecyclerView.NO_POSITION){
                    LineAdapter.this.listener.onLineSelected(lines.get(clickedPosition).getName());
                }
                NBSActionInstrumentation.onClickEventExit();
            }
        });


    }



    /**
     * Only the first item whose name is equal is selected. If no name matches, nothing changes and
     * no refresh happens.
     */
    public void selectLine(String name){
        for(int i = 0; i < lines.size(); i++){
            if(lines.get(i).getName().equals(name)){
                selectIndex(i);
                break;
            }
        }
    }


    /**
     * Sets the flag on pos and clears it everywhere else, so at most one item is selected, then
     * rebinds every row.
     */
    private void selectIndex(int pos){
            for(int i = 0; i < lines.size(); i++){
                if(pos == i){
                    lines.get(i).setSelected(true);
                }else{
                    lines.get(i).setSelected(false);
                }
            }

        notifyDataSetChanged();

    }



    /**
     * If the sizes differ, the new list is ignored and the old one stays. Otherwise the index of
     * the first selected old item is marked in the new list; with old item 2 selected, new item 2
     * becomes selected. No refresh is issued here, so the caller must notify.
     */
    public void updateLines(List<LineItem> items){
        if(items.size() != lines.size()){
            return;
        }

        for(int i = 0; i < lines.size(); i++){
            if(lines.get(i).isSelected()){
                items.get(i).setSelected(true);
                break;
            }
        }
        lines = items;
    }

    public static class LineViewHolder extends RecyclerView.ViewHolder {


        private RadioButton radioButton;
        private RelativeLayout itemRoot;
        public LineViewHolder(View itemView) {
            super(itemView);
            radioButton = (RadioButton) itemView.findViewById(AppResources.IdRes.slivelineBtnB);
            itemRoot = (RelativeLayout) itemView.findViewById(AppResources.IdRes.slItemRootViewB);

        }

    }

    public void setListener(LineSelectListener listener) {
        this.listener = listener;
    }

}
