/*
 * Shows a horizontal row of titles taken from a list of NavigationBean items in a RecyclerView.
 * setBeans replaces the shared beans list and refreshes the adapter, which then scrolls to the
 * last entry. Tapping a title reports that bean to the HierarchyClickListener and, while openSeek
 * is on, trims the list so the tapped item becomes the last one. maxEms caps the width of every
 * title except the last, which gets 50 ems.
 */
package com.dramevel.koo_common.sl_navigation;

import android.annotation.SuppressLint;
import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.growingio.android.sdk.autoburry.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.dramevel.koo_common.AppResources;
import com.dramevel.koo_core.click.ClickLogListener;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;

import java.util.ArrayList;
import java.util.List;

public class HierarchyNavigatioinLayout extends RelativeLayout {
    private RecyclerView recyclerView;
    /**
     * Kept from the constructor; when it is null, initView returns early and recyclerView and
     * adapter stay unset.
     */
    private Context context;
    private NavigationAdapter adapter;
    private HierarchyClickListener hierarchyClickListener;
    /**
     * Backing list for the adapter. setBeans copies into it instead of keeping the caller's list,
     * and getBeans hands out this same list, so edits made through it skip refresh.
     */
    private ArrayList<NavigationBean> beans;
    /**
     * When true, a tap cuts the list back to the tapped item.
     */
    private boolean openSeek = true;
    /**
     * Width cap in ems for all titles but the last; bindHolder applies it.
     */
    private int maxEms = 2;

    public HierarchyNavigatioinLayout(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Created before initView because the adapter reads it for its item count.
        this.beans = new ArrayList<>();
        this.context = context;
        initView();
    }

    public HierarchyNavigatioinLayout(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    private void initView() {
        if (this.context == null) {
            return;
        }
        //布局
        inflate(context, AppResources.LayoutRes.layout_navigation, this);
        //列表
        recyclerView = (RecyclerView) findViewById(AppResources.IdRes.navigation_rv);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getContext());
        linearLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        recyclerView.setLayoutManager(linearLayoutManager);
        //适配器
        this.adapter = new NavigationAdapter();
        // The stable ids are just positions; see getItemId.
        this.adapter.setHasStableIds(true);
        recyclerView.setAdapter(adapter);
    }

    public void setHierarchyClickListener(HierarchyClickListener hierarchyClickListener) {
        this.hierarchyClickListener = hierarchyClickListener;
    }

    /**
     * Clears and refills in place, then rebinds and scrolls to the new last item.
     */
    public void setBeans(List<NavigationBean> list) {
        this.beans.clear();
        this.beans.addAll(list);
        this.adapter.refresh();
    }

    public ArrayList<NavigationBean> getBeans() {
        return this.beans;
    }

    /**
     * 0 ：不限制最后一项之前各项的最大宽度
     */
    public void setMaxEms(int maxEms) {
        this.maxEms = maxEms;
    }


    public void setOpenSeek(boolean openSeek) {
        this.openSeek = openSeek;
    }

    public void trimBeans(int pos) {
        // Positions out of range, including any position on an empty list, leave the list
        // unchanged.
        if (pos < 0 || pos >= this.beans.size()) {
            return;
        }
        // Copied into a new list because setBeans clears beans first, and clearing would also
        // empty a subList view of it. With 4 items and pos 1, items 0 and 1 remain.
        List<NavigationBean> temp = new ArrayList<>(this.beans.subList(0, pos + 1));
        setBeans(temp);
    }

    public class NavigationAdapter extends RecyclerView.Adapter {
        @SuppressLint("")
        @Override
        public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
            bindHolder((NavigationItemHolder) holder, position);
        }

        @NonNull
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {

            return createHolder(parent, viewType);
        }


        @NonNull
        public NavigationItemHolder createHolder(@NonNull ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(parent.getContext()).inflate(AppResources.LayoutRes.item_navigation, parent, false);
            NavigationItemHolder navigationItemHolder = new NavigationItemHolder(view);
            // Each holder gets one listener at creation; the position comes from the tag that
            // bindHolder sets, so it follows the view through recycling.
            navigationItemHolder.getTitleView().setOnClickListener(new ClickLogListener() {
                @Override
                @Instrumented
                public void onClick(View v) {
                    NBSActionInstrumentation.onClickEventEnter(v, this);
                    VdsAgent.onClick(this, v);
                    super.onClick(v);
                    // The bean is looked up before any trimming, so the listener sees the item
                    // that was tapped.
                    int pos = (int) v.getTag();
                    if (hierarchyClickListener != null) {
                        hierarchyClickListener.onItemClick(v, beans.get(pos));
                    }
                    if (openSeek) {
                        // trimBeans calls setBeans, which refreshes the row and scrolls to the
                        // tapped item, now last.
                        trimBeans(pos);
                    }
                    NBSActionInstrumentation.onClickEventExit();
                }
            });
            return navigationItemHolder;
        }

        @SuppressLint("")
        public void bindHolder(@NonNull NavigationItemHolder holder, int position) {
            holder.titleView.setTag(position);
            holder.titleView.setText(beans.get(position).getTitle());
            // With maxEms 2 and 3 items, items 0 and 1 are capped at 2 ems and item 2 at 50; at 0
            // or below, no cap is set here.
            if (maxEms > 0) {
                if (position != beans.size() - 1) {
                    holder.titleView.setMaxEms(maxEms);
                } else {
                    holder.titleView.setMaxEms(50);
                }
            }

        }

        @Override
        public int getItemCount() {
            return beans.size();
        }

        class NavigationItemHolder extends RecyclerView.ViewHolder {
            TextView titleView;

            public NavigationItemHolder(@NonNull View itemView) {
                super(itemView);
                titleView = (TextView) itemView.findViewById(AppResources.IdRes.navigation_item_iv);
            }

            public TextView getTitleView() {
                return titleView;
            }

        }

        public void refresh() {
            // A full rebind, so that every item checks its width cap again against the new last
            // index.
            HierarchyNavigatioinLayout.this.adapter.notifyDataSetChanged();
            recyclerView.smoothScrollToPosition(beans.size() - 1);
        }

        @Override
        public long getItemId(int position) {
            // Items are identified by index, not by bean.
            return position;
        }


    }
}
