/*
 * Wraps an Android PopupWindow as an item menu with up to three TextView entries. A tap on an
 * entry reports that entry together with the list row the menu was opened for. Configuration calls
 * forward to the inner PopupWindow and return this, so they can be chained. setContentView must
 * run before setMenuItem0 or showMenuItem3, because only setContentView looks up the entry views
 * and registers this object as their click listener. The row set through setListItemPostion is
 * kept in a field and passed unchanged with every click.
 */
package com.ixleria.android.view.popupwindow;

import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.growingio.android.sdk.autoburry.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.ixleria.android.R;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.tencent.mars.xlog.TrackEventHelper;

@NBSInstrumented
public class ItemMenuPopupWindow implements View.OnClickListener{
    private PopupWindow mPopupWindow;
    private TextView menuItem0;
    private TextView menuItem1;
    private TextView menuItem3;
    /**
     * Row position echoed back in every click callback; it stays 0 until setListItemPostion is
     * called and is not reset on dismiss.
     */
    private int listItemPostion;
    private OnMenuItemClickListener mOnItemClickListener;

    /**
     * Only hands the content view to the window. The entry fields stay null and clicks stay
     * unwired until setContentView is called.
     */
    public ItemMenuPopupWindow(View contentView) {
        mPopupWindow = new PopupWindow(contentView, ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
    }

    public ItemMenuPopupWindow setContentView(View contentView) {
        mPopupWindow.setContentView(contentView);
        // A later call replaces the entry fields with the new layout's views and registers this
        // object as their listener.
        findViewId(contentView);
        return this;
    }

    public ItemMenuPopupWindow setBackgroundDrawable(Drawable mBackground) {
        mPopupWindow.setBackgroundDrawable(mBackground);
        return this;
    }

    public ItemMenuPopupWindow setOutsideTouchable(boolean touchable) {
        mPopupWindow.setOutsideTouchable(touchable);
        return this;
    }

    public ItemMenuPopupWindow setFocusable(boolean focusable) {
        mPopupWindow.setFocusable(focusable);
        return this;
    }

    public ItemMenuPopupWindow setAnimationStyle(int animStyle) {
        mPopupWindow.setAnimationStyle(animStyle);
        return this;
    }

    public ItemMenuPopupWindow setOnDismissListener(PopupWindow.OnDismissListener onDismissListener) {
        mPopupWindow.setOnDismissListener(onDismissListener);
        return this;
    }

    public ItemMenuPopupWindow showAsDropDown(View anchor) {
        // The window is shown first, then the same arguments go to VdsAgent; the other show
        // methods keep this order.
        mPopupWindow.showAsDropDown(anchor);
        VdsAgent.showAsDropDown(mPopupWindow, anchor);
        return this;
    }

    public ItemMenuPopupWindow showAsDropDown(View anchor, int xoff, int yoff) {
        mPopupWindow.showAsDropDown(anchor, xoff, yoff);
        VdsAgent.showAsDropDown(mPopupWindow, anchor, xoff, yoff);
        return this;
    }

    public ItemMenuPopupWindow showAtLocation(View parent, int gravity, int x, int y) {
        mPopupWindow.showAtLocation(parent, gravity, x, y);
        VdsAgent.showAtLocation(mPopupWindow, parent, gravity, x, y);
        return this;
    }

    public boolean isShowing() {
        return mPopupWindow.isShowing();
    }

    public ItemMenuPopupWindow setListItemPostion(int position){
        listItemPostion = position;
        return this;
    }

    /**
     * menuItem0 is assigned only in findViewId, so this needs a prior setContentView whose layout
     * contains tv_menu_item_number0.
     */
    public ItemMenuPopupWindow setMenuItem0(CharSequence txt){
        menuItem0.setText(txt);
        return this;
    }

    public ItemMenuPopupWindow showMenuItem3(boolean isShow){
        // GONE rather than INVISIBLE, so a hidden third entry also frees its space in the layout;
        // VdsAgent receives the same value.
        int visibility = isShow ? View.VISIBLE : View.GONE;
        menuItem3.setVisibility(visibility);
        VdsAgent.onSetViewVisibility(menuItem3, visibility);
        return this;
    }
    public void dismiss() {
        mPopupWindow.dismiss();
    }

    /**
     * Any of the three ids may be absent from the layout; a missing one leaves its field null and
     * gets no click listener.
     */
    private void findViewId(View view) {
        menuItem0 = (TextView) view.findViewById(R.id.tv_menu_item_number0);
        menuItem1 = (TextView) view.findViewById(R.id.tv_menu_item_number1);
        menuItem3 = (TextView) view.findViewById(R.id.tv_menu_item_number3);

        if (menuItem0 != null) {
            menuItem0.setOnClickListener(this);
        }
        if (menuItem1 != null) {
            menuItem1.setOnClickListener(this);
        }
        if (menuItem3 != null) {
            menuItem3.setOnClickListener(this);
        }

    }

    @Override
    @Instrumented
    public void onClick(View v) {
        NBSActionInstrumentation.onClickEventEnter(v, this);
        TrackEventHelper.trackOnClick(v);
        VdsAgent.onClick(this, v);
        // Dispatch is by view id, and each id has a fixed index: 0, 1 or 3, with no index 2. For
        // example, a tap on tv_menu_item_number3 with listItemPostion 5 calls
        // onMenuItemClick(menuItem3, 3, 5). Without a listener the click is only tracked.
        switch (v.getId()) {
            case R.id.tv_menu_item_number0:
                if (mOnItemClickListener != null) {
                    mOnItemClickListener.onMenuItemClick(menuItem0,0,listItemPostion);
                }
                break;
            case R.id.tv_menu_item_number1:
                if (mOnItemClickListener != null) {
                    mOnItemClickListener.onMenuItemClick(menuItem1,1,listItemPostion);
                }
                break;
            case R.id.tv_menu_item_number3:
                if (mOnItemClickListener != null) {
                    mOnItemClickListener.onMenuItemClick(menuItem3,3,listItemPostion);
                }
                break;
            default:
                break;
        }
        NBSActionInstrumentation.onClickEventExit();
    }
    /**
     * item点击接口
     */
    public interface OnMenuItemClickListener {
        /**
         * tvMenuItem is the tapped entry, postion is its fixed index from onClick, and
         * listItemPostion is the value last given to setListItemPostion.
         */
        void onMenuItemClick(TextView tvMenuItem, int postion,int listItemPostion);
    }

    /**
     * 设置监听
     */
    public ItemMenuPopupWindow setOnItemClickListener(OnMenuItemClickListener onItemClickListener) {
        // Replaces any earlier listener; with null, clicks are only tracked.
        this.mOnItemClickListener = onItemClickListener;
        return this;
    }
}
