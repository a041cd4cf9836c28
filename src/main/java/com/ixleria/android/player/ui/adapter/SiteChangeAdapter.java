/*
 * Reuses SiteAdapter's list, selection and click handling, but inflates a different row layout and
 * applies its own selected and unselected text colors. Both adapters share the SiteViewHolder
 * type, so the new layout needs the same view ids.
 */
package com.ixleria.android.player.ui.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.ixleria.android.R;
import com.ixleria.android.player.model.Site;

public class SiteChangeAdapter extends SiteAdapter {

    public SiteChangeAdapter(Context context, Site selectedSite) {
        super(context, selectedSite);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createSiteViewHolder(parent, viewType);
    }

    @Override
    public SiteViewHolder createSiteViewHolder(ViewGroup parent, int viewType) {
        // Taps on these rows go through the inherited onClick, whose notifyDataSetChanged rebinds
        // through this class's bind, so the new colors apply after each selection.
        final View view = LayoutInflater.from(context).inflate(R.layout.site_change_item, parent, false);
        return new SiteViewHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindSiteViewHolder((SiteViewHolder) holder, position);
    }

    @Override
    public void bindSiteViewHolder(SiteViewHolder viewHolder, int position) {
        Site site = siteList.get(position);
        viewHolder.textView.setText(site.getName());
        // Uses the same equality test as the parent; only the two color values differ.
        if (site.equals(selectedSite)) {
            viewHolder.textView.setTextColor(0xff26D3BC);
        } else {
            viewHolder.textView.setTextColor(0xff403D53);
        }
    }

    @Override
    public int getItemCount() {
        return siteList == null ? 0 : siteList.size();
    }
}
