/*
 * Base RecyclerView adapter for course lists. It picks one of two row layouts for each item and
 * hands the shared item and menu click listeners to each holder it creates. getItemViewType and
 * onCreateViewHolder must stay in step, because the view type chosen for a row decides which
 * holder class the row is built with. Binding is left to subclasses.
 */
package com.ixleria.android.home.course;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.ixleria.android.R;
import com.ixleria.android.callback.ItemClickListener;
import com.ixleria.android.model.SharkModel;

import java.util.ArrayList;
import java.util.List;

/**
 * 描述: 基础课程适配器
 */
public abstract class BaseCourseAdapter<T> extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    protected Context context;
    /**
     * Both the constructor and setItems keep the caller's list itself rather than a copy. A null
     * list is allowed and counts as zero rows.
     */
    protected List<T> items = new ArrayList<>();
    protected ItemClickListener itemClickListener;
    private CourseViewHolder.MenuClickListener menuClickListener;

    public BaseCourseAdapter(Context context, List<T> list) {
        this.context = context;
        this.items = list;
    }

    public void setItemClickListener(ItemClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    public void setMenuClickListener(CourseViewHolder.MenuClickListener menuClickListener) {
        this.menuClickListener = menuClickListener;
    }

    public void setItems(List<T> items) {
        this.items = items;
        notifyDataSetChanged();
    }

    /**
     * Position must be within items, and the list must support removal. notifyItemRemoved updates
     * only that row instead of rebinding the whole list.
     */
    public void removeItem(int position) {
        items.remove(position);
        notifyItemRemoved(position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Type 1 becomes a CourseViewHolder, and any other value becomes a JuheCourseViewHolder.
        if (viewType == 1) {
            View view = LayoutInflater.from(context).inflate(R.layout.course_list_item_layout, null);
            return new CourseViewHolder(view, itemClickListener, menuClickListener);
        } else {
            View view = LayoutInflater.from(context).inflate(R.layout.course_list_juhe_item_layout, null);
            return new JuheCourseViewHolder(view, itemClickListener, menuClickListener);
        }
    }

    @Override
    public int getItemCount() {
        return items == null ? 0 : items.size();
    }

    @Override
    public int getItemViewType(int position) {
        // A negative position falls back to the plain type instead of indexing the list.
        if (position < 0) {
            return 1;
        }
        Object item = items.get(position);
        // Only a SharkModel with course type 1 gets type 2. Every other item, including a plain
        // IxleriaModel, gets type 1.
        if (item instanceof SharkModel && ((SharkModel) item).getCourseType() == 1) {
            return 2;
        }
        return 1;
    }
}
