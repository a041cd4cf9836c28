/*
 * Inflates a list-item layout once, stores itself as the root view's tag and caches child lookups.
 * Adapters can then reuse rows through get and fill them with the chained setters.
 */
package com.dramevel.koo_core.click;

import android.content.Context;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.growingio.android.sdk.autoburry.VdsAgent;

public class ViewHolder2 {
    private SparseArray<View> views;
    private View convertView;
    private int position;

    public ViewHolder2(Context context,
                       ViewGroup parent, int layoutId, int position) {
        this.position = position;
        this.views = new SparseArray<>();
        this.convertView = LayoutInflater.from(context).inflate(layoutId,
                parent, false);
        this.convertView.setTag(this);
    }

    public static ViewHolder2 get(Context context, View convertView,
                                  ViewGroup parent, int layoutId, int position) {
        if (null == convertView) {
            return new ViewHolder2(context, parent, layoutId, position);
        }
        // A non-null convertView must be a view this class inflated, since its tag is cast to
        // ViewHolder2. The cached child views are reused and only the position changes.
        ViewHolder2 holder = (ViewHolder2) convertView.getTag();
        holder.position = position;
        return holder;
    }

    public View getRootView() {
        return this.convertView;
    }

    /**
     * 按ID查找控件，结果缓存在SparseArray中
     *
     * @param viewId 控件ID
     * @return 找到的控件
     */
    @SuppressWarnings("unchecked")
    public <T extends View> T getView(int viewId) {
        // 先从SparseArray缓存中按ID查找
        View view = views.get(viewId);
        // A lookup that finds nothing stores null, which the next call reads as a miss, so missing
        // ids are searched each time.
        if (view == null) {
            view = convertView.findViewById(viewId);
            views.put(viewId, view);
        }
        // unchecked
        return (T) view;

    }

    /**
     * 自定义内部方法
     */
    public ViewHolder2 setText2(int viewId, String text) {
        // The cast throws ClassCastException if the id belongs to a view that is not a TextView.
        TextView view = (TextView) getView(viewId);
        view.setText(text);
        return this;
    }

    public ViewHolder2 setImageResource2(int viewId, int resId) {
        ImageView view = (ImageView) getView(viewId);
        view.setImageResource(resId);
        return this;
    }

    public ViewHolder2 setVisibility(int viewId, int visible){
        View view = getView(viewId);
        view.setVisibility(visible);
        // VdsAgent is told of each visibility change made through here.
        VdsAgent.onSetViewVisibility(view, visible);
        return this;
    }

}
