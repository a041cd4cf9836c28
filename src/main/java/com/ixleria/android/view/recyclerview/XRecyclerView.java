/*
 * Wraps the caller's adapter in WrapAdapter, which puts the header views first and shifts every
 * inner position by the number of headers, and it also triggers loading. setRefreshing calls
 * onRefresh. When scrolling stops with the last row in view, onScrollStateChanged calls onLoadMore
 * once and then waits on the loadingMore flag until refreshComplete, loadMoreComplete or setNoMore
 * clears it. noMore stops further load-more calls until a refresh or a reset.
 */
package com.ixleria.android.view.recyclerview;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

/**
 * A RecyclerView with header views above the adapter's rows, refresh on request, and load-more
 * when the last row scrolls into view.
 */
public class XRecyclerView extends RecyclerView {

    /**
     * Header i gets view type -1000 - i, so onCreateViewHolder can turn the type back into the
     * header's index and tell it apart from inner types above -1000.
     */
    private static final int HEADER_TYPE_BASE = -1000;

    /** Position 0 is the pull-refresh header, always there as in the library (callers subtract it). */
    private final List<View> headers = new ArrayList<>();
    private LoadingListener loadingListener;
    private boolean loadingMoreEnabled = true;
    private boolean pullRefreshEnabled = true;
    private boolean loadingMore;
    private boolean noMore;
    private Adapter innerAdapter;

    public XRecyclerView(Context context) {
        this(context, null);
    }

    public XRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        headers.add(new View(context));
    }

    public void addHeaderView(View view) {
        headers.add(view);
        // getAdapter returns the WrapAdapter here, and its count already includes the new header.
        if (getAdapter() != null) {
            getAdapter().notifyDataSetChanged();
        }
    }

    @Override
    public void setAdapter(Adapter adapter) {
        // The inner adapter is stored first because the WrapAdapter constructor registers an
        // observer on it.
        innerAdapter = adapter;
        super.setAdapter(new WrapAdapter());
    }

    public void setLoadingListener(LoadingListener listener) {
        loadingListener = listener;
    }

    public void setLoadingMoreEnabled(boolean enabled) {
        loadingMoreEnabled = enabled;
    }

    public void setPullRefreshEnabled(boolean enabled) {
        pullRefreshEnabled = enabled;
    }

    public void setNoMore(boolean noMore) {
        this.noMore = noMore;
        loadingMore = false;
    }

    /**
     * Starts a refresh as a pull would.
     */
    public void setRefreshing(boolean refreshing) {
        if (refreshing && pullRefreshEnabled && loadingListener != null) {
            // A refresh lifts the no-more state, so loading more works again on the new data.
            noMore = false;
            loadingListener.onRefresh();
        }
    }

    public void refreshComplete() {
        loadingMore = false;
    }

    public void loadMoreComplete() {
        loadingMore = false;
    }

    /**
     * Back to the first-page state: more may be loaded again and no load is in progress.
     */
    public void reset() {
        setNoMore(false);
        refreshComplete();
    }

    @Override
    public void onScrollStateChanged(int state) {
        super.onScrollStateChanged(state);
        // Nothing is requested without a listener, while a load is running, or after
        // setNoMore(true).
        if (state != SCROLL_STATE_IDLE || loadingListener == null || !loadingMoreEnabled || loadingMore || noMore) {
            return;
        }
        LayoutManager layoutManager = getLayoutManager();
        if (layoutManager instanceof LinearLayoutManager && getAdapter() != null
                && ((LinearLayoutManager) layoutManager).findLastVisibleItemPosition() >= getAdapter().getItemCount() - 1) {
            // The flag is set before the call, so a listener that completes at once clears it
            // again.
            loadingMore = true;
            loadingListener.onLoadMore();
        }
    }

    public interface LoadingListener {
        void onRefresh();

        void onLoadMore();
    }

    private class WrapAdapter extends Adapter<ViewHolder> {

        WrapAdapter() {
            innerAdapter.registerAdapterDataObserver(new AdapterDataObserver() {
                @Override
                public void onChanged() {
                    notifyDataSetChanged();
                }

                @Override
                public void onItemRangeChanged(int positionStart, int itemCount) {
                    // Inner positions are shifted by the header count: with only the refresh
                    // header, inner item 0 is wrapper position 1.
                    notifyItemRangeChanged(positionStart + headers.size(), itemCount);
                }

                @Override
                public void onItemRangeInserted(int positionStart, int itemCount) {
                    notifyItemRangeInserted(positionStart + headers.size(), itemCount);
                }

                @Override
                public void onItemRangeRemoved(int positionStart, int itemCount) {
                    notifyItemRangeRemoved(positionStart + headers.size(), itemCount);
                }
            });
        }

        @Override
        public int getItemViewType(int position) {
            if (position < headers.size()) {
                return HEADER_TYPE_BASE - position;
            }
            return innerAdapter.getItemViewType(position - headers.size());
        }

        @Override
        public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // The range check sends inner types at or below -1000 that match no header on to the
            // inner adapter.
            if (viewType <= HEADER_TYPE_BASE && HEADER_TYPE_BASE - viewType < headers.size()) {
                // Each header is wrapped in a plain holder built on the stored view itself.
                return new ViewHolder(headers.get(HEADER_TYPE_BASE - viewType)) {
                };
            }
            return innerAdapter.onCreateViewHolder(parent, viewType);
        }

        @Override
        public void onBindViewHolder(ViewHolder holder, int position) {
            // Header rows need no binding; they show their views as they are.
            if (position >= headers.size()) {
                innerAdapter.onBindViewHolder(holder, position - headers.size());
            }
        }

        @Override
        public int getItemCount() {
            return headers.size() + innerAdapter.getItemCount();
        }
    }
}
