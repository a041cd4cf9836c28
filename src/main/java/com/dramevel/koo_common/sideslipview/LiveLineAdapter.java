/*
 * Adapter for a grid of live lines in which each cell shows a radio button with the line name,
 * checked from the item's selected flag, and a status image chosen by the item's speed string.
 * Clicking a cell passes that item's line id to the registered listener. updateItems swaps in a
 * new list of the same size and carries the first selected position over. It does not notify the
 * view, so the caller must call notifyDataSetChanged, as SideLiveLinePopup does.
 */
package com.dramevel.koo_common.sideslipview;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RelativeLayout;

import com.growingio.android.sdk.autoburry.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.dramevel.koo_common.AppResources;
import com.dramevel.koo_core.click.ClickLogListener;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;

import java.util.List;

public class LiveLineAdapter extends RecyclerView.Adapter<LiveLineAdapter.LiveLineViewHolder> {

    private List<LiveLineItem> items;
    /**
     * May be null, in which case clicks are ignored.
     */
    public OnItemClickListener itemClickListener;

    public class LiveLineViewHolder extends RecyclerView.ViewHolder {
        public RadioButton radioButton;
        public ImageView statusImage;
        private RelativeLayout itemLayout;

        public LiveLineViewHolder(View itemView) {
            super(itemView);
            radioButton = itemView.findViewById(AppResources.IdRes.btn_liveline);
            statusImage = itemView.findViewById(AppResources.IdRes.image_liveline);
            itemLayout = itemView.findViewById(AppResources.IdRes.itemRelativeLayout);
        }
    }

    public LiveLineAdapter(List<LiveLineItem> items) {
        this.items = items;
    }

    public LiveLineViewHolder createHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(AppResources.LayoutRes.item_sideliveline, parent, false);
        return new LiveLineViewHolder(view);
    }

    @Override
    public LiveLineViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Delegates to createHolder, which inflates the cell without attaching it to the parent.
        return createHolder(parent, viewType);
    }

    public void bindHolder(final LiveLineViewHolder holder, final int position) {
        // Both branches set the checked state explicitly, because a recycled holder keeps the
        // state of the item it showed before.
        if (items.get(holder.getAdapterPosition()).isSelected()) {
            holder.radioButton.setChecked(true);
        } else {
            holder.radioButton.setChecked(false);
        }
        holder.radioButton.setText(items.get(holder.getAdapterPosition()).getLineName());
        String status = items.get(holder.getAdapterPosition()).getSpeed();
        // Speeds "0" to "3" map to liveline0, liveline2, liveline4 and liveline5. Any other value
        // leaves the image's previous background, which may come from a recycled cell.
        if (status.equals("0")) {
            holder.statusImage.setBackgroundResource(AppResources.DrawableRes2.liveline0);
        } else if (status.equals("1")) {
            holder.statusImage.setBackgroundResource(AppResources.DrawableRes2.liveline2);
        } else if (status.equals("2")) {
            holder.statusImage.setBackgroundResource(AppResources.DrawableRes2.liveline4);
        } else if (status.equals("3")) {
            holder.statusImage.setBackgroundResource(AppResources.DrawableRes2.liveline5);
        }
        // A new listener replaces the old one on every bind and captures this bind's position.
        holder.itemLayout.setOnClickListener(new ClickLogListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                NBSActionInstrumentation.onClickEventEnter(v, this);
                VdsAgent.onClick(this, v);
                super.onClick(v);
                if (itemClickListener != null ){
                    itemClickListener.onItemClick(items.get(position).getLineId());
                }
                NBSActionInstrumentation.onClickEventExit();
            }
        });

    }

    @Override
    public void onBindViewHolder(LiveLineViewHolder holder, int position) {
        bindHolder(holder, position);
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    public interface OnItemClickListener {
        void onItemClick(String fientId);
    }

    public void setItemClickListener(OnItemClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    /**
     * 新数据条数与原数据一致时替换数据，并保留原先选中的线路
     * @param servicesList
     */
    public void updateItems(List<LiveLineItem> servicesList) {
        // A list of a different size is ignored, so the adapter keeps the old list.
        if (servicesList.size() != items.size()) {
            return;
        }
        // Only the first selected index is carried over, and only by setting true. For example,
        // old item 2 selected makes new item 2 selected, while the new list's other flags are left
        // as given.
        for (int i = 0; i < items.size(); i++) {
            if (items.get(i).isSelected()) {
                servicesList.get(i).setSelected(true);
                break;
            }
        }
        // The reference is swapped without notifying, so the grid shows the old data until the
        // caller notifies.
        items = servicesList;
    }
}
