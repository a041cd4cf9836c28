/*
 * Shows subject names as labels, each drawn in a selected or unselected style chosen by the item's
 * isSelected flag. The context and data list come from BaseRecyclerAdapter as mContext and mList.
 * Because the list is raw, every element must be a SubjectListResponse.ObjBean.ItemsBean, or the
 * cast in bindItemHolder fails.
 */
package com.ixleria.android.dayi;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.ixleria.android.BaseRecyclerAdapter;
import com.ixleria.android.R;
import com.ixleria.android.dayi.model.SubjectListResponse;

import java.util.List;

public class SubjectAdapter extends BaseRecyclerAdapter {

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        // The cast holds because onCreateViewHolder only produces SubjectViewHolder instances.
        bindItemHolder((SubjectViewHolder) holder, position);
    }

    @Override
    @NonNull
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return createItemHolder(parent, viewType);
    }

    public SubjectAdapter(Context context, List list) {
        super(context, list);
    }

    @NonNull
    public SubjectViewHolder createItemHolder(@NonNull ViewGroup parent, int viewType) {

        View view = LayoutInflater.from(mContext).inflate(R.layout.subject_recycler_view_item,null);

        return new SubjectViewHolder(view);
    }

    public void bindItemHolder(@NonNull SubjectViewHolder holder, int position) {

        holder.subjectLabel.setText(((SubjectListResponse.ObjBean.ItemsBean)mList.get(position)).getSubjectName());
        // Each branch sets both the text colour and the border drawable, so a recycled label never
        // keeps the other style. The flag is read only at bind time, so changing a selection means
        // updating the item and rebinding its row.
        if (((SubjectListResponse.ObjBean.ItemsBean)mList.get(position)).isSelected()){
            holder.subjectLabel.setTextColor(ContextCompat.getColor(mContext,R.color.c_26d3bc));
            holder.subjectLabel.setBackground(ContextCompat.getDrawable(mContext,R.drawable.bg_corner_radius4_26d3bc_stroke));
        }else {
            holder.subjectLabel.setTextColor(ContextCompat.getColor(mContext,R.color.c_4b4b5b));
            holder.subjectLabel.setBackground(ContextCompat.getDrawable(mContext,R.drawable.bg_corner_radius4_ccd5e8_stroke));
        }
    }

    class SubjectViewHolder extends ItemHolder{

        private final TextView subjectLabel;

        public SubjectViewHolder(@NonNull View itemView) {
            super(itemView);

            subjectLabel = (TextView) itemView.findViewById(R.id.tv_subject_label);
        }
    }

}
