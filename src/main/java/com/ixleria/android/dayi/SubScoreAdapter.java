/*
 * Shows a list of "key:value" strings as two text columns, one row per string. bindItemHolder
 * splits each string on the colon and fills the key and value views, clearing both when there is
 * no second part. setItems swaps the list reference and redraws all rows.
 */
package com.ixleria.android.dayi;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.ixleria.android.R;

import java.util.List;

public class SubScoreAdapter extends RecyclerView.Adapter<SubScoreAdapter.SubScoreViewHolder> {

    private Context context;
    private List<String> items;

    @Override
    public void onBindViewHolder(SubScoreViewHolder holder, int position) {
        bindItemHolder(holder, position);
    }

    @Override
    public SubScoreViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createItemHolder(parent, viewType);
    }

    public SubScoreAdapter(Context context, List<String> items){
        this.context = context;
        this.items = items;
    }

    public void setItems(List<String> items){
        this.items = items;
        notifyDataSetChanged();
    }

    public SubScoreViewHolder createItemHolder(ViewGroup parent, int viewType){
        View view = LayoutInflater.from(context).inflate(R.layout.sub_score_list_item_layout,null);
        return new SubScoreViewHolder(view);
    }

    public void bindItemHolder(SubScoreViewHolder viewHolder, int position){

        String score = items.get(position);
        // Each item has the form "key:value"
        String[] scoreArray = score.split(":");
        // split drops trailing empty parts. "Math:" yields one part and, like "Math", clears both
        // views. For "Math:120:5" the key is "Math", the value is "120", and later
        // parts are ignored.
        if (scoreArray.length>1){
            // A leading colon keeps an empty first part: ":120" gives ["", "120"], so the key view
            // is blank and the value view shows "120".
            viewHolder.keyView.setText(scoreArray[0]);
            viewHolder.valueView.setText(scoreArray[1]);
        } else {
            // Both views are cleared rather than left alone, because a recycled holder would
            // otherwise still show the previous row's text.
            viewHolder.keyView.setText("");
            viewHolder.valueView.setText("");
        }

    }

    @Override
    public int getItemCount() {
        // A null list counts as empty, so setItems(null) empties the list.
        return items ==null ? 0: items.size();
    }

    class SubScoreViewHolder extends RecyclerView.ViewHolder{

        public TextView keyView;
        public TextView valueView;

        public SubScoreViewHolder(View itemView) {
            super(itemView);

            keyView = (TextView) itemView.findViewById(R.id.tv_sub_score_key);
            valueView = (TextView) itemView.findViewById(R.id.tv_sub_score_value);
        }
    }

}
