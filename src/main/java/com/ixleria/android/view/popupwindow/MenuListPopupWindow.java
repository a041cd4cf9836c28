/*
 * Shows a PopupWindow holding a RecyclerView list of menu entries, each with a name, a type-based
 * icon and position-dependent padding, and dims the host Activity's window while open.
 * setContentView must come first, because it stores the Activity, dims the window and creates the
 * adapter that the listener setters and setDatas use. setDatas swaps the list the adapter reads
 * from the outer class. Each item tap calls up to two listeners with the item position and then
 * dismisses the popup. backgroundAlpha(activity, 1) undoes the dim; dismiss does not call it.
 */
package com.ixleria.android.view.popupwindow;

import android.app.Activity;
import android.graphics.drawable.Drawable;
import android.support.annotation.NonNull;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.growingio.android.sdk.autoburry.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.ixleria.android.R;
import com.ixleria.android.callback.ItemClickListener;
import com.ixleria.android.course.generalcourse.model.GeneralCourseResponse;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.tencent.mars.xlog.TrackEventHelper;

import java.util.ArrayList;
import java.util.List;

public class MenuListPopupWindow {
    private PopupWindow mPopupWindow;
    private Activity mActivity;
    /**
     * Read directly by MenuAdapter for the row count and for binding. It starts empty, so no rows
     * show until setDatas.
     */
    List<GeneralCourseResponse.MoreMenuModel> menuList = new ArrayList<>();
    private RecyclerView menuRecyclerList;
    private MenuAdapter menuAdapter;

    public MenuListPopupWindow(View contentView) {
        mPopupWindow = new PopupWindow(contentView, ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
    }

    public MenuListPopupWindow setContentView(Activity activity, View contentView) {
        mPopupWindow.setContentView(contentView);
        // Must be assigned before findViewId, which builds the LinearLayoutManager from mActivity.
        mActivity = activity;
        backgroundAlpha(activity, 0.8f);
        findViewId(contentView);
        return this;
    }

    public MenuListPopupWindow setBackgroundDrawable(Drawable mBackground) {
        mPopupWindow.setBackgroundDrawable(mBackground);
        return this;
    }

    public MenuListPopupWindow setOutsideTouchable(boolean touchable) {
        mPopupWindow.setOutsideTouchable(touchable);
        return this;
    }

    public MenuListPopupWindow setFocusable(boolean focusable) {
        mPopupWindow.setFocusable(focusable);
        return this;
    }

    public MenuListPopupWindow setAnimationStyle(int animStyle) {
        mPopupWindow.setAnimationStyle(animStyle);
        return this;
    }

    public MenuListPopupWindow setOnDismissListener(PopupWindow.OnDismissListener onDismissListener) {
        mPopupWindow.setOnDismissListener(onDismissListener);
        return this;
    }

    /**
     * Delegates to menuAdapter, which exists only after setContentView; the same holds for the
     * next setter and for setDatas.
     */
    public MenuListPopupWindow setOnItemClickListener(final ItemClickListener listener) {
        menuAdapter.setOnItemClick(listener);
        return this;
    }

    public MenuListPopupWindow setOnMenuItemClickListener(OnMenuItemClickListner listener) {
        menuAdapter.setOnMenuItemClick(listener);
        return this;
    }

    public MenuListPopupWindow showAsDropDown(View anchor) {
        // Here the dim is applied before the window is shown.
        backgroundAlpha(mActivity, 0.8f);
        mPopupWindow.showAsDropDown(anchor);
        VdsAgent.showAsDropDown(mPopupWindow, anchor);

        return this;
    }

    public MenuListPopupWindow showAsDropDown(View anchor, int xoff, int yoff) {
        backgroundAlpha(mActivity, 0.8f);
        mPopupWindow.showAsDropDown(anchor, xoff, yoff);
        VdsAgent.showAsDropDown(mPopupWindow, anchor, xoff, yoff);
        return this;
    }

    /**
     * The given list is stored by reference and becomes what MenuAdapter reads, so later changes
     * the caller makes to it appear on the next rebind. notifyDataSetChanged redraws every row.
     */
    public MenuListPopupWindow setDatas(List<GeneralCourseResponse.MoreMenuModel> menuList) {
        this.menuList = menuList;
        menuAdapter.notifyDataSetChanged();
        return this;
    }

    public void dismiss() {
        mPopupWindow.dismiss();
    }

    /**
     * 设置屏幕背景透明度
     */
    public void backgroundAlpha(Activity activity, float bgAlpha) {
        WindowManager.LayoutParams lp = activity.getWindow().getAttributes();
        lp.alpha = bgAlpha;
        if (bgAlpha == 1) {
            activity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        } else {
            activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        }
        activity.getWindow().setAttributes(lp);
    }

    private void findViewId(View view) {
        // The RecyclerView is expected under rv_menu_list; it gets a vertical LinearLayoutManager
        // before the adapter is attached.
        menuRecyclerList = (RecyclerView) view.findViewById(R.id.rv_menu_list);
        menuRecyclerList.setLayoutManager(new LinearLayoutManager(mActivity));
        // A new adapter is made on each setContentView call, so listeners given to an earlier
        // adapter are not carried over.
        menuAdapter = new MenuAdapter();
        if (menuRecyclerList != null) {
            menuRecyclerList.setAdapter(menuAdapter);
        }
    }

    /**
     * Renders menuList with a single view holder type and forwards each tap to up to two optional
     * listeners.
     */
    class MenuAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
        private ItemClickListener listener;
        private OnMenuItemClickListner menuItemClickListner;

        @NonNull
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
            View view = LayoutInflater.from(mActivity).inflate(R.layout.item_menu_view, null);
            MenuViewHolder menuViewHolder = new MenuViewHolder(view);
            return menuViewHolder;
        }

        @Override
        public void onBindViewHolder(@NonNull RecyclerView.ViewHolder viewHolder, final int position) {
            MenuViewHolder menuHolder = (MenuViewHolder) viewHolder;
            // Left and right padding are fixed; only top and bottom depend on where the row sits.
            // With three items, position 0 gets x20 above and x10 below, position 1 gets x10 on
            // both, and position 2 gets x10 above and x20 below. A single item gets x20 on both.
            int left = mActivity.getResources().getDimensionPixelSize(R.dimen.x16);
            int top = mActivity.getResources().getDimensionPixelSize(R.dimen.x10);
            int right = mActivity.getResources().getDimensionPixelSize(R.dimen.x21);
            int bottom = mActivity.getResources().getDimensionPixelSize(R.dimen.x10);
            if (menuList.size() == 1) {
                top = mActivity.getResources().getDimensionPixelSize(R.dimen.x20);
                bottom = mActivity.getResources().getDimensionPixelSize(R.dimen.x20);
            } else {
                if (position == 0) {
                    top = mActivity.getResources().getDimensionPixelSize(R.dimen.x20);
                    bottom = mActivity.getResources().getDimensionPixelSize(R.dimen.x10);
                } else if (position == menuList.size() - 1) {
                    top = mActivity.getResources().getDimensionPixelSize(R.dimen.x10);
                    bottom = mActivity.getResources().getDimensionPixelSize(R.dimen.x20);
                } else {
                    top = mActivity.getResources().getDimensionPixelSize(R.dimen.x10);
                    bottom = mActivity.getResources().getDimensionPixelSize(R.dimen.x10);
                }
            }
            viewHolder.itemView.setPadding(left, top, right, bottom);
            GeneralCourseResponse.MoreMenuModel model = menuList.get(position);
            // Types 1 and 2 share the change-course icon, while 3 and 4 have their own. Any other
            // type sets no icon, so a recycled holder keeps the icon it showed before.
            int type = model.getType();
            menuHolder.menuContent.setText(model.getName());
            switch (type) {
                case 1:
                    menuHolder.menuIcon.setImageDrawable(ContextCompat.getDrawable(mActivity, R.drawable.icon_menu_change_course));
                    break;
                case 2:
                    menuHolder.menuIcon.setImageDrawable(ContextCompat.getDrawable(mActivity, R.drawable.icon_menu_change_course));
                    break;
                case 3:
                    menuHolder.menuIcon.setImageDrawable(ContextCompat.getDrawable(mActivity, R.drawable.icon_menu_delay));
                    break;
                case 4:
                    menuHolder.menuIcon.setImageDrawable(ContextCompat.getDrawable(mActivity, R.drawable.icon_menu_stop_learning));
                    break;
            }

            // Each bind sets a new listener that captures this bind's position and reports it to
            // the callbacks.
            menuHolder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                @Instrumented
                public void onClick(View view) {
                    NBSActionInstrumentation.onClickEventEnter(view, this);
                    TrackEventHelper.trackOnClick(view);
                    VdsAgent.onClick(this, view);
                    // Both listeners may be set, and both are then called, the ItemClickListener
                    // first.
                    if (listener != null) {
                        listener.onItemClick(view, position);
                    }
                    if (menuItemClickListner != null) {
                        menuItemClickListner.onMenuClick(view, position);
                    }
                    // Every tap closes the popup after the callbacks return; the window stays
                    // dimmed until backgroundAlpha is called with 1.
                    dismiss();
                    NBSActionInstrumentation.onClickEventExit();
                }
            });
        }

        /**
         * Replaces the previous listener; null stops this callback.
         */
        public void setOnItemClick(ItemClickListener listener) {
            this.listener = listener;
        }

        public void setOnMenuItemClick(OnMenuItemClickListner listener) {
            this.menuItemClickListner = listener;
        }

        @Override
        public int getItemCount() {
            return menuList.size();
        }
    }

    /**
     * Looks up the text and icon views once per holder, so binding does not search the item layout
     * again.
     */
    class MenuViewHolder extends RecyclerView.ViewHolder {

        TextView menuContent;
        ImageView menuIcon;

        public MenuViewHolder(View itemView) {
            super(itemView);
            menuContent = (TextView) itemView.findViewById(R.id.tv_menu_content);
            menuIcon = (ImageView) itemView.findViewById(R.id.iv_menu_icon);
        }
    }

    public interface OnMenuItemClickListner {
        /**
         * position is the adapter position captured when the row was bound.
         */
        void onMenuClick(View view, int position);
    }
}
