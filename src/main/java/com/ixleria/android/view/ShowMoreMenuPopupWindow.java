/*
 * Wraps a PopupWindow around a vertical RecyclerView built in the constructor. The chained setters
 * pass settings straight to the popup. Taps reach the adapter's ItemClickListener, which forwards
 * the view and position to whichever OnMenuItemClick is set at the moment of the tap, so the
 * listener can be set after construction. refreshMenuItem hands a new list to the same adapter
 * without rebuilding the popup.
 */
package com.ixleria.android.view;

import android.app.Activity;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

import com.ixleria.android.callback.ItemClickListener;
import com.ixleria.android.dayi.model.SubjectListResponse;

import java.util.List;

/**
 * A drop-down list of subjects shown with MoreMenuAdapter; a tap on one goes to the menu listener.
 */
public class ShowMoreMenuPopupWindow {

    private final PopupWindow popupWindow;
    private final MoreMenuAdapter adapter;
    /**
     * May stay null, in which case taps are ignored.
     */
    private OnMenuItemClick onMenuItemClick;

    public ShowMoreMenuPopupWindow(Activity activity, List<SubjectListResponse.ObjBean.ItemsBean> items) {
        RecyclerView list = new RecyclerView(activity);
        list.setLayoutManager(new LinearLayoutManager(activity));
        adapter = new MoreMenuAdapter(activity, items);
        adapter.setOnRecycleViewItemClickListener(new ItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                // Read at tap time rather than captured at construction, so setOnMenuItemClick can
                // replace it at any point.
                if (onMenuItemClick != null) {
                    onMenuItemClick.onMenuItemClick(view, position);
                }
            }

            @Override
            public void onItemLongClick(View view, int position) {
            }
        });
        list.setAdapter(adapter);
        // Both sides wrap content, so the popup takes the list's measured size.
        popupWindow = new PopupWindow(list, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
    }

    /**
     * Each setter returns this so configuration calls can be chained before showAsDropDown.
     */
    public ShowMoreMenuPopupWindow setBackgroundDrawable(Drawable background) {
        popupWindow.setBackgroundDrawable(background);
        return this;
    }

    public ShowMoreMenuPopupWindow setOutsideTouchable(boolean touchable) {
        popupWindow.setOutsideTouchable(touchable);
        return this;
    }

    public ShowMoreMenuPopupWindow setFocusable(boolean focusable) {
        popupWindow.setFocusable(focusable);
        return this;
    }

    public ShowMoreMenuPopupWindow setAnimationStyle(int style) {
        popupWindow.setAnimationStyle(style);
        return this;
    }

    public ShowMoreMenuPopupWindow setOnMenuItemClick(OnMenuItemClick onMenuItemClick) {
        this.onMenuItemClick = onMenuItemClick;
        return this;
    }

    public void refreshMenuItem(List<SubjectListResponse.ObjBean.ItemsBean> items) {
        adapter.refresh(items);
    }

    /**
     * Offsets are in pixels from the anchor's bottom-left corner.
     */
    public void showAsDropDown(View anchor, int xoff, int yoff) {
        popupWindow.showAsDropDown(anchor, xoff, yoff);
    }

    public void dismiss() {
        popupWindow.dismiss();
    }

    public interface OnMenuItemClick {
        void onMenuItemClick(View view, int position);
    }
}
