/*
 * Adapts a list of items to ListView rows that all share one layout. Each row view is inflated
 * once and then reused. Its ViewHolder is kept in the view's tag, and convert fills it for the
 * item at each position. A null list becomes an empty one, so count and lookup always have a list.
 */
package com.baijiayun.groupclassui.base;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * ListView adapter of one row layout; subclasses fill a row in convert.
 */
public abstract class CommonAdapter<T> extends BaseAdapter {
    private final Context context;
    private final int layoutId;
    private List<T> data;

    public CommonAdapter(Context context, int layoutId, List<T> data) {
        this.context = context;
        this.layoutId = layoutId;
        this.data = data == null ? new ArrayList<>() : data;
    }

    public abstract void convert(ViewHolder holder, T item);

    /**
     * Keeps the given list itself, not a copy, and redraws the rows.
     */
    public void setNewData(List<T> data) {
        this.data = data == null ? new ArrayList<>() : data;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return data.size();
    }

    @Override
    public T getItem(int position) {
        return data.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Ids are positions, so they do not follow an item across setNewData.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            // With attachToRoot false, the ListView adds the row itself, while the parent still
            // supplies the layout params.
            convertView = LayoutInflater.from(context).inflate(layoutId, parent, false);
            holder = new ViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            // A recycled view carries the holder stored when it was inflated.
            holder = (ViewHolder) convertView.getTag();
        }
        convert(holder, getItem(position));
        return convertView;
    }
}
