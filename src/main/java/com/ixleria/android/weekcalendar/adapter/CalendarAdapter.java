package com.ixleria.android.weekcalendar.adapter;

import android.content.Context;
import android.util.SparseArray;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * Generic BaseAdapter Implements of ViewHolder.
 */
public abstract class CalendarAdapter<T> extends BaseAdapter {

    protected Context context;
    protected List items;

    protected CalendarAdapter(Context context, List<T> items) {
        this.context = context;
        // A null list becomes empty and any other list is copied, so later changes to the caller's
        // list do not reach the adapter.
        this.items = items == null ? new ArrayList<T>() : new ArrayList<T>(items);
    }

    @Override
    public int getCount() {
        if (items != null) {
            return items.size();
        }
        return 0;
    }

    @Override
    public Object getItem(int position) {
        // A position past the end gives null instead of throwing. A negative position is not
        // checked here.
        if (position >= items.size()) {
            return null;
        }
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder2 holder;
        if (convertView == null) {
            // Inflating with a null parent means the layout's root layout parameters are not
            // applied against a parent.
            convertView = View.inflate(context, getLayoutId(), null);
            holder = new ViewHolder2(convertView);
            convertView.setTag(holder);
        } else {
            if (convertView.getTag() != null) {
                holder = (ViewHolder2) convertView.getTag();
            } else {
                convertView = View.inflate(context, getLayoutId(), null);
                holder = new ViewHolder2(convertView);
                convertView.setTag(holder);
            }
        }
        return bindView(position, convertView, holder);
    }

    /**
     * Returns the identifier of the layout specifying the structure of an itemView.
     *
     * @return layout id.
     */
    public abstract int getLayoutId();

    /**
     * Returns a customized {@link View} from the {@link #getView(int position, View convertView, ViewGroup parent) getView(int, View, ViewGroup)} method.
     *
     * @param position    The position of the item within the adapter's data set of the item whose view we want.
     * @param convertView View not null.
     * @param holder      ViewHolder not null.
     * @return Return customized View
     */
    public abstract View bindView(int position, View convertView, ViewHolder2 holder);

    /**
     * Caches child views by id so findViewById runs only once per id.
     *
     */
    public class ViewHolder2 {
        private View itemView;
        private SparseArray<View> views = new SparseArray<View>();

        public ViewHolder2(View itemView) {
            this.itemView = itemView;
        }

        /**
         * The cast to T is unchecked, so asking for the wrong view type fails where the result is
         * used. A missing id stores null, so that lookup runs again on every call.
         */
        public <T extends View> T findView(int id) {
            View view = views.get(id);
            if (view == null) {
                view = itemView.findViewById(id);
                views.put(id, view);
            }
            return (T) view;
        }
    }
}
