/*
 * RecyclerView adapter that shows each Country as a row with a +code and a name, and forwards row
 * taps with their adapter position to an ItemClickListener. setCountries replaces the whole list
 * reference and redraws every row. getCountry reads from the same list the rows were bound from.
 */
package com.ixleria.android.ucenter.global;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.growingio.android.sdk.autoburry.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.ixleria.android.R;
import com.ixleria.android.callback.ItemClickListener;
import com.ixleria.android.ucenter.model.Country;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.tencent.mars.xlog.TrackEventHelper;

import java.util.ArrayList;
import java.util.List;

/**
 * 外部：获取全球区号
 * 功能：区号列表adapter
 * 线程：主线程
 */

public class CountryAdapter extends RecyclerView.Adapter {
    /**
     * Starts empty so no rows show before data arrives; getItemCount also treats a null list as
     * zero.
     */
    private List<Country> countries = new ArrayList<>();

    private ItemClickListener itemClickListener;

    protected class CountryViewHolder extends RecyclerView.ViewHolder {
        private TextView codeText;
        private TextView countryText;
        private RelativeLayout areaLayout;

        public CountryViewHolder(View view, ItemClickListener listener) {
            super(view);
            codeText = (TextView) view.findViewById(R.id.tv_global_code);
            countryText = (TextView) view.findViewById(R.id.tv_global_country);
            areaLayout = (RelativeLayout) view.findViewById(R.id.rl_global_area);
            // The click is set on rl_global_area, and it reports the position current at tap time
            // through getAdapterPosition.
            areaLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                @Instrumented
                public void onClick(View v) {
                    NBSActionInstrumentation.onClickEventEnter(v, this);
                    TrackEventHelper.trackOnClick(v);
                    VdsAgent.onClick(this, v);
                    // The listener was captured at inflate time, so a holder created while none
                    // was set ignores taps.
                    if (listener != null) {
                        listener.onItemClick(v, getAdapterPosition());
                    }
                    NBSActionInstrumentation.onClickEventExit();
                }
            });
        }
    }

    public void setItemClickListener(ItemClickListener listener) {
        this.itemClickListener = listener;
    }

    public synchronized void setCountries(List<Country> countries) {
        // Keeps the caller's list rather than a copy, so later changes to that list show only
        // after another notify.
        this.countries = countries;
        notifyDataSetChanged();
    }

    public Country getCountry(int position) {
        // Throws IndexOutOfBoundsException when position is outside the list; a null entry is
        // returned as null.
        return countries.get(position);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindViewHolder((CountryViewHolder) holder, position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return inflateViewHolder(parent, viewType);
    }

    public CountryViewHolder inflateViewHolder(ViewGroup parent, int viewType) {
        View convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_global_area, parent, false);
        return new CountryViewHolder(convertView, itemClickListener);
    }

    public void bindViewHolder(CountryViewHolder holder, int position) {
        Country country = countries.get(position);
        // Null entries are skipped without touching the holder's text.
        if (country == null) {
            return;
        }
        // A country code of 44 displays as +44.
        holder.codeText.setText("+"+country.getCountryCode());
        holder.countryText.setText(country.getCountryName());
    }

    @Override
    public int getItemCount() {
        return countries == null ? 0 : countries.size();
    }
}
