/*
 * Shows a PopupWindow menu of three clickable rows, each holding a number TextView, and dims the
 * host Activity's window. setContentView stores the Activity, dims the window and looks up the
 * rows. Both showAsDropDown overloads dim again after showing, so they rely on setContentView
 * having set mActivity first. A row tap reaches OnItemClickListener with that row's number view
 * and index. dismiss only closes the popup; backgroundAlpha(activity, 1) restores the window.
 */
package com.ixleria.android.view.popupwindow;

import android.app.Activity;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.growingio.android.sdk.autoburry.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.ixleria.android.R;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.tencent.mars.xlog.TrackEventHelper;

@NBSInstrumented
public class MainMenuPopupWindow implements View.OnClickListener {

    private TextView menuNumer0;
    private TextView menuNumer1;
    private TextView menuNumer2;
    private LinearLayout menuItem0;
    private LinearLayout menuItem1;
    private LinearLayout menuItem2;

    private PopupWindow mPopupWindow;
    /**
     * Set only in setContentView and read by both showAsDropDown overloads to dim the window.
     */
    private Activity mActivity;

    private MainMenuPopupWindow.OnItemClickListener mOnItemClickListener;


    public MainMenuPopupWindow(View contentView) {
        mPopupWindow = new PopupWindow(contentView, ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
    }

    public MainMenuPopupWindow setContentView(Activity activity,View contentView) {
        mPopupWindow.setContentView(contentView);
        mActivity=activity;
        // The dim is applied while configuring, before the popup is shown.
        backgroundAlpha(activity, 0.8f);
        findViewId(contentView);
        return this;
    }

    public MainMenuPopupWindow setBackgroundDrawable(Drawable mBackground) {
        mPopupWindow.setBackgroundDrawable(mBackground);
        return this;
    }

    public MainMenuPopupWindow setOutsideTouchable(boolean touchable) {
        mPopupWindow.setOutsideTouchable(touchable);
        return this;
    }

    public MainMenuPopupWindow setFocusable(boolean focusable) {
        mPopupWindow.setFocusable(focusable);
        return this;
    }

    public MainMenuPopupWindow setAnimationStyle(int animStyle) {
        mPopupWindow.setAnimationStyle(animStyle);
        return this;
    }

    public MainMenuPopupWindow setOnDismissListener(PopupWindow.OnDismissListener onDismissListener) {
        mPopupWindow.setOnDismissListener(onDismissListener);
        return this;
    }

    public MainMenuPopupWindow showAsDropDown(View anchor) {
        mPopupWindow.showAsDropDown(anchor);
        VdsAgent.showAsDropDown(mPopupWindow, anchor);
        // Runs after showing and repeats the dim from setContentView, so a menu reopened after
        // backgroundAlpha(activity, 1) is dimmed again.
        backgroundAlpha(mActivity,0.8f);
        return this;
    }

    public MainMenuPopupWindow showAsDropDown(View anchor, int xoff, int yoff) {
        mPopupWindow.showAsDropDown(anchor, xoff, yoff);
        VdsAgent.showAsDropDown(mPopupWindow, anchor, xoff, yoff);
        backgroundAlpha(mActivity,0.8f);
        return this;
    }

    /**
     * Null-guarded, so a call before setContentView, or with a layout lacking the view, does
     * nothing; the two setters below behave the same way.
     */
    public MainMenuPopupWindow setMenuNum0(String txt){
        if(menuNumer0!=null){
            menuNumer0.setText(txt);
        }
        return this;
    }

    public MainMenuPopupWindow setMenuNum1(String txt){
        if(menuNumer1!=null){
            menuNumer1.setText(txt);
        }
        return this;
    }

    public MainMenuPopupWindow setMenuNum2(String txt){
        if(menuNumer2!=null){
            menuNumer2.setText(txt);
        }
        return this;
    }

    /**
     * Hides the whole third row layout, not only its number, with GONE so the row frees its space.
     * Does nothing when ll_menu_item2 is missing.
     */
    public MainMenuPopupWindow showMenu2(boolean isShow){
        if(menuItem2!=null){
            int visibility = isShow ? View.VISIBLE : View.GONE;
            menuItem2.setVisibility(visibility);
            VdsAgent.onSetViewVisibility(menuItem2, visibility);
        }

        return this;
    }

    public void dismiss() {
        mPopupWindow.dismiss();
    }

    /**
     * 设置屏幕背景透明度
     */
    public void backgroundAlpha(Activity activity, float bgAlpha) {
        // Changes to these window parameters take effect only when they are passed back through
        // setAttributes at the end.
        WindowManager.LayoutParams lp = activity.getWindow().getAttributes();
        lp.alpha = bgAlpha;
        if (bgAlpha == 1) {
            activity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        } else {
            activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        }
        activity.getWindow().setAttributes(lp);
    }

    /**
     * Number views and row layouts are separate lookups. Clicks are registered on the row layouts,
     * while the text setters write to the number views inside them.
     */
    private void findViewId(View view) {
        menuNumer0 = (TextView) view.findViewById(R.id.tv_menu_item_number0);
        menuNumer1 = (TextView) view.findViewById(R.id.tv_menu_item_number1);
        menuNumer2 = (TextView) view.findViewById(R.id.tv_menu_item_number2);
        menuItem0 = (LinearLayout) view.findViewById(R.id.ll_menu_item0);
        menuItem1 = (LinearLayout) view.findViewById(R.id.ll_menu_item1);
        menuItem2 = (LinearLayout) view.findViewById(R.id.ll_menu_item2);
        if (menuItem0 != null) {
            menuItem0.setOnClickListener(this);
        }
        if (menuItem1 != null) {
            menuItem1.setOnClickListener(this);
        }
        if (menuItem2 != null) {
            menuItem2.setOnClickListener(this);
        }
    }

    @Override
    @Instrumented
    public void onClick(View v) {
        NBSActionInstrumentation.onClickEventEnter(v, this);
        TrackEventHelper.trackOnClick(v);
        VdsAgent.onClick(this, v);
        // Dispatch is by row layout id, and the callback gets the matching number view and index.
        // For example, a tap on ll_menu_item1 calls onMenuItemClick(menuNumer1, 1). Without a
        // listener the click is only tracked.
        switch (v.getId()) {
            case R.id.ll_menu_item0:
                if (mOnItemClickListener != null) {
                    mOnItemClickListener.onMenuItemClick(menuNumer0,0);
                }
                break;
            case R.id.ll_menu_item1:
                if (mOnItemClickListener != null) {
                    mOnItemClickListener.onMenuItemClick(menuNumer1,1);
                }
                break;
            case R.id.ll_menu_item2:
                if (mOnItemClickListener != null) {
                    mOnItemClickListener.onMenuItemClick(menuNumer2,2);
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
    public interface OnItemClickListener {
       /**
        * menuItem is the tapped row's number TextView, not the row layout that received the click,
        * and useId is its index from 0 to 2.
        */
       void onMenuItemClick( TextView menuItem,int useId);
    }

    /**
     * 设置监听
     */
    public MainMenuPopupWindow setOnItemClickListener(MainMenuPopupWindow.OnItemClickListener onItemClickListener) {
        // Replaces any earlier listener.
        this.mOnItemClickListener = onItemClickListener;
        return this;
    }
}
