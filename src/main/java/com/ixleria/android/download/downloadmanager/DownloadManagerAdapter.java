/*
 * Renders one row per downloaded product: a course status badge, the product name, a description
 * line, and a badge counting newly finished items. Row clicks and long clicks go to an
 * ItemClickListener with the row's adapter position. In edit mode a checkbox replaces the product
 * icon, and checkbox clicks go to a CheckedListener with the row's model. The public editMode flag
 * is read only while binding, so after changing it the caller must rebind, for example with
 * setData or notifyDataSetChanged, before rows switch. The click listener must be set before rows
 * are created, because each holder keeps the value it was given at creation.
 */
package com.ixleria.android.download.downloadmanager;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.support.annotation.NonNull;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.growingio.android.sdk.autoburry.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.ixleria.android.R;
import com.ixleria.android.callback.CheckedListener;
import com.ixleria.android.callback.ItemClickListener;
import com.ixleria.android.download.model.DownLoadManagerModel;
import com.ixleria.android.utils.AppUtils;
import com.ixleria.android.utils.StorageUtils;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.tencent.mars.xlog.TrackEventHelper;

import java.util.ArrayList;
import java.util.List;

public class DownloadManagerAdapter extends RecyclerView.Adapter<DownloadManagerAdapter.DownloadManagerViewHolder> {

    /**
     * The list reference is stored as given by the constructor or setData, not copied. A null list
     * is treated as empty by getItemCount.
     */
    private List<DownLoadManagerModel> items = new ArrayList<>();
    private ItemClickListener itemClickListener;
    private CheckedListener<DownLoadManagerModel> checkedListener;
    private Context context;
    /**
     * Read only inside bindRow, so toggling it has no visible effect until the rows are bound
     * again.
     */
    public boolean editMode = false;

    public DownloadManagerAdapter(Context context, List<DownLoadManagerModel> items) {
        this.context = context;
        this.items = items;
    }

    public void setItemClickListener(ItemClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    public void setCheckedChangeListener(CheckedListener<DownLoadManagerModel> checkedListener) {
        this.checkedListener = checkedListener;
    }

    /**
     * Replaces the reference and rebinds every row. Passing null is allowed and shows an empty
     * list.
     */
    public void setData(List<DownLoadManagerModel> datas) {
        this.items = datas;
        notifyDataSetChanged();
    }

    @NonNull
    @Override
    public DownloadManagerViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
        // The holder receives the item click listener's current value here. Setting a new listener
        // later does not reach rows that already exist.
        View view = LayoutInflater.from(context).inflate(R.layout.layout_download_mgr_outer_item, null);
        DownloadManagerViewHolder downloadManagerViewHolder = new DownloadManagerViewHolder(view, itemClickListener);
        return downloadManagerViewHolder;
    }

    @Override
    public void onBindViewHolder(@NonNull DownloadManagerViewHolder downloadManagerViewHolder, int i) {
        // Delegates to the public bindRow, so a single row can also be rebound directly.
        bindRow(downloadManagerViewHolder, i);
    }

    /**
     * Every branch sets both its visible and its hidden state because holders are recycled. For
     * example, a row first bound as frozen and then reused for a normal course must have its icon,
     * text colour and background reset. A status other than 1 that is not 2, 3 or 4 still shows
     * the status icon, but keeps whatever background image the recycled view already had.
     */
    public void bindRow(@NonNull DownloadManagerViewHolder downloadManagerViewHolder, int i) {
        DownLoadManagerModel model = items.get(i);
        if (model.courseStatus != 1) {
            downloadManagerViewHolder.statusIcon.setVisibility(View.VISIBLE);
            downloadManagerViewHolder.productNameView.setTextColor(ContextCompat.getColor(context, R.color.c_838fa2));
            if (model.courseStatus == 2) {//	1：正常状态；2：已退课；3：已冻结;4:已过期
                downloadManagerViewHolder.statusIcon.setBackgroundResource(R.drawable.label_prompt_out_of_school);
            } else if (model.courseStatus == 3) {
                downloadManagerViewHolder.statusIcon.setBackgroundResource(R.drawable.label_prompt_have_been_frozen);
            } else if (model.courseStatus == 4) {
                downloadManagerViewHolder.statusIcon.setBackgroundResource(R.drawable.label_prompt_expired_date);
            }
            downloadManagerViewHolder.containerLayout.setBackgroundResource(R.drawable.item_dongjie_course_bg);
        } else {
            downloadManagerViewHolder.statusIcon.setVisibility(View.GONE);
            downloadManagerViewHolder.productNameView.setTextColor(ContextCompat.getColor(context, R.color.c_4b4b5b));
            downloadManagerViewHolder.containerLayout.setBackgroundResource(R.drawable.item_normal_course_bg);
        }
        downloadManagerViewHolder.productNameView.setText(model.productName);
        // The description is filled from three values in order: downloaded count, size formatted
        // by StorageUtils.formatFileSize, and the end date string.
        downloadManagerViewHolder.productDescView.setText(context.getString(R.string.product_desc,
                model.downloadedCount, StorageUtils.formatFileSize(model.downloadedSize), model.endDateString));
        // Zero or a negative count hides the badge. A new rounded drawable is built on every bind
        // that shows it.
        if (model.new_finished_count > 0) {
            GradientDrawable gradientDrawable = new GradientDrawable();
            // A 100dp radius is larger than any small badge, so the background is drawn as a pill
            // or circle whatever the text width.
            gradientDrawable.setCornerRadius(AppUtils.dpToPx(100.0F));
            gradientDrawable.setColor(context.getResources().getColor(R.color.c_ff7e96));
            downloadManagerViewHolder.newFinishedCountView.setBackground(gradientDrawable);
            downloadManagerViewHolder.newFinishedCountView.setVisibility(View.VISIBLE);
            // Each visibility change is also reported to the instrumentation hook. Keep the two
            // calls paired when editing.
            VdsAgent.onSetViewVisibility(downloadManagerViewHolder.newFinishedCountView, View.VISIBLE);
            downloadManagerViewHolder.newFinishedCountView.setText(String.valueOf(model.new_finished_count));
        } else {
            downloadManagerViewHolder.newFinishedCountView.setVisibility(View.GONE);
            VdsAgent.onSetViewVisibility(downloadManagerViewHolder.newFinishedCountView, View.GONE);
        }
        if (editMode) {
            downloadManagerViewHolder.checkBox.setVisibility(View.VISIBLE);
            VdsAgent.onSetViewVisibility(downloadManagerViewHolder.checkBox, View.VISIBLE);
            downloadManagerViewHolder.productIcon.setVisibility(View.GONE);
            // The check state is restored from the model because a recycled checkbox would
            // otherwise show the previous row's state. The model's isSelect is not updated here;
            // that is left to the listener.
            downloadManagerViewHolder.checkBox.setChecked(model.isSelect);
            // A fresh listener is attached on each bind, so the captured model is always the one
            // for this position. The listener reads isChecked after the tap has toggled the box,
            // so it reports the new state.
            downloadManagerViewHolder.checkBox.setOnClickListener(new View.OnClickListener() {
                @Override
                @Instrumented
                public void onClick(View view) {
                    NBSActionInstrumentation.onClickEventEnter(view, this);
                    TrackEventHelper.trackOnClick(view);
                    VdsAgent.onClick(this, view);
                    if (checkedListener != null) {
                        checkedListener.onCheckedChanged(downloadManagerViewHolder.checkBox.isChecked(), model);
                    }
                    NBSActionInstrumentation.onClickEventExit();
                }
            });

        } else {
            // Outside edit mode only visibility changes. Any checkbox listener from an earlier
            // bind stays attached while the box is hidden.
            downloadManagerViewHolder.checkBox.setVisibility(View.GONE);
            VdsAgent.onSetViewVisibility(downloadManagerViewHolder.checkBox, View.GONE);
            downloadManagerViewHolder.productIcon.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public int getItemCount() {
        if (items == null) {
            return 0;
        }
        return items.size();
    }


    /**
     * Caches the row's child views once, so binding does not repeat findViewById lookups.
     */
    public static class DownloadManagerViewHolder extends RecyclerView.ViewHolder {
        ImageView productIcon;//iv_product_ic
        RelativeLayout containerLayout;
        TextView productNameView;//tv_product_name
        TextView productDescView;//tv_product_desc
        TextView newFinishedCountView;//tv_new_finished_count
        CheckBox checkBox;
        ImageView statusIcon;

        public DownloadManagerViewHolder(View itemView, final ItemClickListener itemClickListener) {
            super(itemView);
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                @Instrumented
                public void onClick(View view) {
                    NBSActionInstrumentation.onClickEventEnter(view, this);
                    TrackEventHelper.trackOnClick(view);
                    VdsAgent.onClick(this, view);
                    if (itemClickListener != null) {
                        // The position is read at click time rather than captured at bind time, so
                        // it stays correct after inserts or removals. RecyclerView returns
                        // NO_POSITION (-1) while a layout change is pending.
                        itemClickListener.onItemClick(view, getAdapterPosition());
                    }
                    NBSActionInstrumentation.onClickEventExit();
                }
            });
            itemView.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View view) {
                    NBSActionInstrumentation.onLongClickEventEnter(view, this);
                    if (itemClickListener != null) {
                        itemClickListener.onItemLongClick(view, getAdapterPosition());
                    }
                    NBSActionInstrumentation.onLongClickEventExit();
                    // Returning false leaves the long press unconsumed, so the framework can still
                    // deliver the ordinary click when the finger is released.
                    return false;
                }
            });
            containerLayout = itemView.findViewById(R.id.rl_out_container);
            productIcon = itemView.findViewById(R.id.iv_product_ic);
            statusIcon = itemView.findViewById(R.id.iv_course_status);
            productNameView = itemView.findViewById(R.id.tv_product_name);
            productDescView = itemView.findViewById(R.id.tv_product_desc);
            newFinishedCountView = itemView.findViewById(R.id.tv_new_finished_count);
            checkBox = itemView.findViewById(R.id.checkbox);
        }
    }
}
