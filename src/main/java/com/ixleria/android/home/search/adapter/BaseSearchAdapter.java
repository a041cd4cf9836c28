/*
 * Generic RecyclerView adapter for search lists. Subclasses supply a layout id and fill each row
 * in convert. The base inflates every row as a SearchViewHolder and wires whole-row click and
 * long-click to optional listeners, which receive the item and its position. Only one view type is
 * reported, so all rows share one layout.
 */
package com.ixleria.android.home.search.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import com.growingio.android.sdk.autoburry.VdsAgent;

import java.util.List;

public abstract class BaseSearchAdapter<T> extends RecyclerView.Adapter{
    private Context context;
    /**
     * Held by reference, not copied; a null list counts as zero rows.
     */
    private List<T> items;
    protected OnItemClickListener<T> itemClickListener;
    protected OnItemLongClickListener<T> longClickListener;

    public BaseSearchAdapter(Context context, List<T> items) {
                            this.context = context;
                                    this.items = items;
            }

            /**
             * Every position returns the same type, so RecyclerView may reuse any holder for any
             * row.
             */
            @Override
            public int getItemViewType(int position) {
                    // 固定类型
                    return 100000;
            }

            @Override
            public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
                    return createSearchViewHolder(parent, viewType);
        }

            @Override
            public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
                    // The cast holds because onCreateViewHolder only creates SearchViewHolder
                    // instances.
                    bindViewHolder((SearchViewHolder) holder, position);
        }

            /**
     * 创建ViewHolder
     *
     * @param parent   ViewGroup
     * @param viewType 类型
     * @return SearchViewHolder
     */
    public SearchViewHolder createSearchViewHolder(ViewGroup parent, int viewType) {
                    return SearchViewHolder.create(context, getLayoutId(), parent);
        }

            /**
     * 赋值
     *
     * @param holder   SearchViewHolder
     * @param position 位置
     */
    public void bindViewHolder(SearchViewHolder holder, int position) {
            bindItem(holder, position);
        }

            protected abstract int getLayoutId();

    abstract protected void convert(SearchViewHolder holder, int position, T item);

    private void bindItem(RecyclerView.ViewHolder viewHolder, int position) {
        SearchViewHolder holder = (SearchViewHolder) viewHolder;
        convert(holder, position, items.get(position));
        // The lambdas capture the position at bind time. If items change without a rebind, a click
        // reports the old index, and items.get may return a different item or throw.
        holder.getRootView().setOnClickListener(v -> onItemClick2(holder, position, v));
        holder.getRootView().setOnLongClickListener(v -> onItemLongClick(holder, position, v));
    }

    private void onItemClick2(SearchViewHolder holder, int position, View view) {
        VdsAgent.lambdaOnClick(view);
        if (itemClickListener != null) {
            itemClickListener.onItemClick(holder, items.get(position),position);
        }
     }

    private boolean onItemLongClick(SearchViewHolder holder, int position, View view) {
        if (longClickListener != null) {
            longClickListener.onItemLongClick(holder, items.get(position),position);
        }
        // Returning false reports the long press as not consumed.
        return false;
      }

    @Override
    public int getItemCount() {
        // A null list yields zero rows, so bindItem never calls items.get on it.
        return items == null ? 0 : items.size();
        }

    public void setOnItemClickListener(OnItemClickListener<T> clickListener) {
        itemClickListener = clickListener;
        }

    public interface OnItemClickListener<T> {
        void onItemClick(SearchViewHolder holder, T item,int position);
    }

    public interface OnItemLongClickListener<T> {
        void onItemLongClick(SearchViewHolder holder, T item,int position);
    }
}
