/*
 * Shows a vertical list: onCreateView inflates fragment_product, then initView wires its
 * RecyclerView to a LinearLayoutManager and a ProductRecycleAdapter built from the fragment's
 * context.
 */
package com.dramevel.koo_main.fragment.product;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.dramevel.koo_main.R;

public class ProductionFragment extends Fragment{
    private RecyclerView productRecycle;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // With a null parent, the layout_ attributes on the root of fragment_product are not
        // applied against the container.
        View view = inflater.inflate(R.layout.fragment_product, null);
        initView(view);
        return view;
    }

    private void initView(View view){
        productRecycle = (RecyclerView)view.findViewById(R.id.productRecycle);
        // Tells the RecyclerView that its own size does not change with adapter contents, and
        // keeps two off-screen item views cached for reuse.
        productRecycle.setHasFixedSize(true);
        productRecycle.setItemViewCacheSize(2);
        ProductRecycleAdapter productRecycleAdapter = new ProductRecycleAdapter(getContext());
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getContext());
        productRecycle.setLayoutManager(linearLayoutManager);
        productRecycle.setAdapter(productRecycleAdapter);

    }

}
