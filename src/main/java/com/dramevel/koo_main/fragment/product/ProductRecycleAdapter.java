/*
 * RecyclerView adapter that shows each string in the products list as a bare TextView.
 */
package com.dramevel.koo_main.fragment.product;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

/**
 * Product list of the product tab. The fragment hands it no products, so the list stays empty.
 */
public class ProductRecycleAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private final Context context;
    /**
     * The list is created once and is final; no method here adds to it.
     */
    private final List<String> products = new ArrayList<>();

    public ProductRecycleAdapter(Context context) {
        this.context = context;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // The anonymous subclass exists because RecyclerView.ViewHolder is abstract.
        return new RecyclerView.ViewHolder(new TextView(context)) {
        };
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        ((TextView) holder.itemView).setText(products.get(position));
    }

    @Override
    public int getItemCount() {
        // A count of zero means onBindViewHolder is never called.
        return products.size();
    }
}
