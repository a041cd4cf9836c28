/*
 * RecyclerView adapter whose positions run: optional header row, optional fetch-more spinner, data
 * items, optional load-more spinner. When the data is empty and an empty view is set, it shows
 * only that one row instead. Subclasses register a layout and a binder class per item type;
 * onCreateViewHolder inflates the layout and builds the binder by reflection, and onBindViewHolder
 * hands it the item. getItemViewType also drives paging: reaching the first slot after the header
 * asks for older items, reaching the last slot asks for newer ones, and the matching complete call
 * clears the busy flag and inserts the result.
 */
package com.ixleria.android.im.uikit.common.ui.recyclerview.adapter;

import android.support.v7.widget.RecyclerView;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;

import com.ixleria.android.im.uikit.common.ui.recyclerview.holder.BaseViewHolder;
import com.ixleria.android.im.uikit.common.ui.recyclerview.holder.RecyclerViewHolder;

import java.lang.reflect.Constructor;
import java.util.List;

/**
 * 多种列表项的适配器：每种类型一个布局和一个绑定者类；列表顶部可拉取更早的数据，底部可加载更多
 */
public abstract class BaseMultiItemFetchLoadAdapter<T, K extends BaseViewHolder> extends BaseQuickAdapter<T, K> {
    /**
     * These codes must not clash with any type given to addItemType or with HEADER_VIEW, since
     * getItemViewType and onCreateViewHolder test for them first.
     */
    protected static final int FETCHING_VIEW = 4096;
    protected static final int LOADING_VIEW = 4098;
    protected static final int EMPTY_VIEW = 4100;

    public interface RequestFetchMoreListener {
        void onFetchMoreRequested();
    }

    public interface RequestLoadMoreListener {
        void onLoadMoreRequested();
    }

    /**
     * Both arrays are keyed by view type; a type with no entry gets a blank zero-size row and no
     * binder.
     */
    private final SparseArray<Integer> layouts = new SparseArray<>();
    private final SparseArray<Class<? extends RecyclerViewHolder>> holderClasses = new SparseArray<>();
    private RequestFetchMoreListener fetchMoreListener;
    private RequestLoadMoreListener loadMoreListener;
    /**
     * Enable flags follow whether a listener is set and are switched off by an empty completion
     * until a listener is set again; fetching and loading block repeat requests until the
     * completion arrives.
     */
    private boolean fetchMoreEnable;
    private boolean loadMoreEnable;
    private boolean fetching;
    private boolean loading;
    private View emptyView;

    public BaseMultiItemFetchLoadAdapter(RecyclerView recyclerView, List<T> data) {
        super(recyclerView, data);
    }

    protected void addItemType(int type, int layoutResId, Class<? extends RecyclerViewHolder> holderClass) {
        layouts.put(type, layoutResId);
        holderClasses.put(type, holderClass);
    }

    protected abstract int getViewType(T item);

    protected abstract String getItemKey(T item);

    protected int getDefItemViewType(int position) {
        return getViewType(mData.get(position));
    }

    public void setEmptyView(View emptyView) {
        this.emptyView = emptyView;
    }

    /**
     * 1 only when an empty view is set and there is no data; header and spinners are then hidden.
     */
    public int getEmptyViewCount() {
        return emptyView != null && mData.isEmpty() ? 1 : 0;
    }

    public void setOnFetchMoreListener(RequestFetchMoreListener listener) {
        fetchMoreListener = listener;
        fetchMoreEnable = listener != null;
    }

    public void setOnLoadMoreListener(RequestLoadMoreListener listener) {
        loadMoreListener = listener;
        loadMoreEnable = listener != null;
    }

    /**
     * Spinners are hidden while the data is empty, so paging never starts from an empty list.
     */
    public int getFetchMoreViewCount() {
        return fetchMoreEnable && !mData.isEmpty() ? 1 : 0;
    }

    public int getLoadMoreViewCount() {
        return loadMoreEnable && !mData.isEmpty() ? 1 : 0;
    }

    /**
     * Position is already past the header, so 0 is the fetch spinner; the flag stops a second
     * request while the first is pending.
     */
    protected void autoRequestFetchMoreData(int position) {
        if (position == 0 && getFetchMoreViewCount() > 0 && !fetching) {
            fetching = true;
            fetchMoreListener.onFetchMoreRequested();
        }
    }

    protected void autoRequestLoadMoreData(int position) {
        // With a header, both spinners and 10 items there are 13 positions; the load spinner's
        // adjusted position is 11, which equals 13 - 1 - 1.
        if (position == getItemCount() - getHeaderLayoutCount() - 1 && getLoadMoreViewCount() > 0 && !loading) {
            loading = true;
            loadMoreListener.onLoadMoreRequested();
        }
    }

    /** Older data arrived (null or empty: nothing more to fetch). */
    public void fetchMoreComplete(List<T> older) {
        // Older items go in front of the current first item; an empty result turns fetching off
        // instead.
        fetching = false;
        if (older == null || older.isEmpty()) {
            fetchMoreEnable = false;
        } else {
            mData.addAll(0, older);
        }
        // A full refresh is used because a front insert shifts every position and may also remove
        // the spinner row.
        notifyDataSetChanged();
    }

    /** Newer data arrived (null or empty: nothing more to load). */
    public void loadMoreComplete(List<T> newer) {
        loading = false;
        if (newer == null || newer.isEmpty()) {
            loadMoreEnable = false;
        } else {
            mData.addAll(newer);
        }
        notifyDataSetChanged();
    }

    public void add(T item) {
        mData.add(item);
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        if (getEmptyViewCount() == 1) {
            return 1;
        }
        return getHeaderLayoutCount() + getFetchMoreViewCount() + mData.size() + getLoadMoreViewCount();
    }

    @Override
    public int getItemViewType(int position) {
        if (getEmptyViewCount() == 1) {
            return EMPTY_VIEW;
        }
        if (position < getHeaderLayoutCount()) {
            return HEADER_VIEW;
        }
        position -= getHeaderLayoutCount();
        // Both checks run on every type lookup, so paging follows the rows being shown without a
        // scroll listener.
        autoRequestFetchMoreData(position);
        autoRequestLoadMoreData(position);
        if (position < getFetchMoreViewCount()) {
            return FETCHING_VIEW;
        }
        position -= getFetchMoreViewCount();
        // Anything past the data is the load spinner; with no header, a fetch spinner and 3 items,
        // position 4 becomes 3 and returns LOADING_VIEW.
        return position < mData.size() ? getDefItemViewType(position) : LOADING_VIEW;
    }

    @SuppressWarnings("unchecked")
    @Override
    public K onCreateViewHolder(ViewGroup parent, int viewType) {
        Integer layout = layouts.get(viewType);
        View view;
        if (viewType == HEADER_VIEW) {
            view = getHeaderLayout();
        } else if (viewType == EMPTY_VIEW) {
            view = emptyView;
        } else if (viewType == FETCHING_VIEW || viewType == LOADING_VIEW) {
            view = new ProgressBar(parent.getContext());
        } else if (layout != null) {
            view = LayoutInflater.from(parent.getContext()).inflate(layout, parent, false);
        } else {
            // a row the adapter hides (e.g. a filtered message)
            view = new View(parent.getContext());
            view.setLayoutParams(new RecyclerView.LayoutParams(0, 0));
        }
        // The cast holds only when K is BaseViewHolder itself, since no subclass is created.
        K holder = (K) new BaseViewHolder(view);
        if (layout != null) {
            holder.setDelegate(newDelegate(holderClasses.get(viewType)));
        }
        return holder;
    }

    /**
     * Uses the first declared one-parameter constructor whose parameter type this adapter is an
     * instance of, private ones included. No match, or a failed call, becomes an
     * IllegalStateException.
     */
    private RecyclerViewHolder newDelegate(Class<? extends RecyclerViewHolder> type) {
        try {
            for (Constructor<?> c : type.getDeclaredConstructors()) {
                if (c.getParameterTypes().length == 1 && c.getParameterTypes()[0].isInstance(this)) {
                    c.setAccessible(true);
                    return (RecyclerViewHolder) c.newInstance(this);
                }
            }
            throw new IllegalStateException("no adapter constructor in " + type);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    @SuppressWarnings("unchecked")
    @Override
    public void onBindViewHolder(K holder, int position) {
        // Rows without a binder (header, empty view, spinners, unregistered types) are left as
        // built.
        if (holder.getDelegate() == null) {
            return;
        }
        // Position minus header and fetch spinner gives the data index, so position 5 with both
        // present is item 3.
        int index = position - getHeaderLayoutCount() - getFetchMoreViewCount();
        holder.getDelegate().convert(holder, mData.get(index), index,
                mRecyclerView.getScrollState() != RecyclerView.SCROLL_STATE_IDLE);
    }
}
