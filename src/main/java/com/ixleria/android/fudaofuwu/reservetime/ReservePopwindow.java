/*
 * Wraps a PopupWindow that offers four time rows, each a TextView paired with a check ImageView,
 * and passes taps on a row to one registered listener. The constructor makes the window full width
 * and as tall as its content. setContentView must run before any tap or changePopItemTextColor
 * call, because it looks up the eight row views and registers this object as their click handler.
 * The other setters pass their values to the window and return this, so calls can be chained.
 * Tapping a row does not highlight it; a caller has to call changePopItemTextColor with the chosen
 * position.
 */
package com.ixleria.android.fudaofuwu.reservetime;

import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.growingio.android.sdk.autoburry.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.ixleria.android.IxleriaApp;
import com.ixleria.android.R;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.tencent.mars.xlog.TrackEventHelper;

@NBSInstrumented
public class ReservePopwindow implements View.OnClickListener {

    /**
     * Created once in the constructor and never replaced; every builder method below configures
     * this same window.
     */
    private PopupWindow mPopupWindow;
    /**
     * The four TextViews and four ImageViews are paired by index 0 to 3, and all stay null until
     * setContentView runs findViewId.
     */
    private TextView popShowTime0;
    private TextView popShowTime1;
    private TextView popShowTime2;
    private TextView popShowTime3;
    private ImageView popSelectedImg0;
    private ImageView popSelectedImg1;
    private ImageView popSelectedImg2;
    private ImageView popSelectedImg3;

    /**
     * Stays null until setOnItemClickListener is called; while it is null, taps are still tracked
     * but nothing else happens.
     */
    private OnItemClickListener mOnItemClickListener;

    /**
     * The layout given here becomes the first content, but no row views are looked up from it, so
     * setContentView is still needed before clicks or highlighting work.
     */
    public ReservePopwindow(View layout) {
        super();
        mPopupWindow = new PopupWindow(layout, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
    }

    public ReservePopwindow setContentView(View contentView) {
        mPopupWindow.setContentView(contentView);
        // Runs after the content is set; calling setContentView again with another view rebinds
        // all eight fields to that view's children.
        findViewId(contentView);
        return this;
    }

    public ReservePopwindow setBackgroundDrawable(Drawable background) {
        mPopupWindow.setBackgroundDrawable(background);
        return this;
    }

    public ReservePopwindow setOutsideTouchable(boolean touchable) {
        mPopupWindow.setOutsideTouchable(touchable);
        return this;
    }

    /**
     * Despite the parameter name, this sets whether the window takes focus, not touchability.
     */
    public ReservePopwindow setFocusable(boolean touchable) {
        mPopupWindow.setFocusable(touchable);
        return this;
    }

    public ReservePopwindow setAnimationStyle(int animationStyle) {
        mPopupWindow.setAnimationStyle(animationStyle);
        return this;
    }

    public ReservePopwindow setOnDismissListener(PopupWindow.OnDismissListener onDismissListener) {
        mPopupWindow.setOnDismissListener(onDismissListener);
        return this;
    }

    public ReservePopwindow showAsDropDown(View anchor) {
        this.mPopupWindow.showAsDropDown(anchor);
        // Tells the GrowingIO agent about the window after it has already been shown.
        VdsAgent.showAsDropDown(this.mPopupWindow, anchor);
        return this;
    }

    public void dismiss() {
        mPopupWindow.dismiss();
    }

    /**
     * If any id is absent from contentView, findViewById gives null and the setOnClickListener
     * calls below throw NullPointerException.
     */
    private void findViewId(View contentView) {
        popShowTime0 = (TextView) contentView.findViewById(R.id.tv_pop_show_time0);
        popShowTime1 = (TextView) contentView.findViewById(R.id.tv_pop_show_time1);
        popShowTime2 = (TextView) contentView.findViewById(R.id.tv_pop_show_time2);
        popShowTime3 = (TextView) contentView.findViewById(R.id.tv_pop_show_time3);
        popSelectedImg0 = (ImageView) contentView.findViewById(R.id.iv_item_selected0);
        popSelectedImg1 = (ImageView) contentView.findViewById(R.id.iv_item_selected1);
        popSelectedImg2 = (ImageView) contentView.findViewById(R.id.iv_item_selected2);
        popSelectedImg3 = (ImageView) contentView.findViewById(R.id.iv_item_selected3);
        popShowTime0.setOnClickListener(this);
        popShowTime1.setOnClickListener(this);
        popShowTime2.setOnClickListener(this);
        popShowTime3.setOnClickListener(this);
    }

    /**
     * Resets all four rows to gray15 with hidden checks, then highlights only the row at position.
     * For example, position 2 turns popShowTime2 to c_2ec4b6 and shows popSelectedImg2. A position
     * outside 0 to 3 leaves every row unselected.
     */
    public void changePopItemTextColor(int position){
        popShowTime0.setTextColor(IxleriaApp.getInstance().getApplicationContext().getResources().getColor(R.color.gray15));
        popShowTime1.setTextColor(IxleriaApp.getInstance().getApplicationContext().getResources().getColor(R.color.gray15));
        popShowTime2.setTextColor(IxleriaApp.getInstance().getApplicationContext().getResources().getColor(R.color.gray15));
        popShowTime3.setTextColor(IxleriaApp.getInstance().getApplicationContext().getResources().getColor(R.color.gray15));
        popSelectedImg0.setVisibility(View.GONE);
        popSelectedImg1.setVisibility(View.GONE);
        popSelectedImg2.setVisibility(View.GONE);
        popSelectedImg3.setVisibility(View.GONE);

        switch (position) {
            case 0:
                popShowTime0.setTextColor(IxleriaApp.getInstance().getApplicationContext().getResources().getColor(R.color.c_2ec4b6));
                popSelectedImg0.setVisibility(View.VISIBLE);
                break;
            case 1:
                popShowTime1.setTextColor(IxleriaApp.getInstance().getApplicationContext().getResources().getColor(R.color.c_2ec4b6));
                popSelectedImg1.setVisibility(View.VISIBLE);
                break;
            case 2:
                popShowTime2.setTextColor(IxleriaApp.getInstance().getApplicationContext().getResources().getColor(R.color.c_2ec4b6));
                popSelectedImg2.setVisibility(View.VISIBLE);
                break;
            case 3:
                popShowTime3.setTextColor(IxleriaApp.getInstance().getApplicationContext().getResources().getColor(R.color.c_2ec4b6));
                popSelectedImg3.setVisibility(View.VISIBLE);
                break;
        }
    }

    @Override
    @Instrumented
    public void onClick(View v) {
        // The enter and exit calls bracket the handler; if the listener throws, onClickEventExit
        // at the end is skipped.
        NBSActionInstrumentation.onClickEventEnter(v, this);
        TrackEventHelper.trackOnClick(v);
        VdsAgent.onClick(this, v);
        // Maps each row id to its index, and passes the tapped TextView so the listener can read
        // the chosen text.
        switch (v.getId()) {
            case R.id.tv_pop_show_time0:
                if (mOnItemClickListener != null){
                    mOnItemClickListener.onItemClick(popShowTime0, 0);
                }
                break;
            case R.id.tv_pop_show_time1:
                if (mOnItemClickListener != null){
                    mOnItemClickListener.onItemClick(popShowTime1, 1);
                }
                break;
            case R.id.tv_pop_show_time2:
                if (mOnItemClickListener != null){
                    mOnItemClickListener.onItemClick(popShowTime2, 2);
                }
                break;
            case R.id.tv_pop_show_time3:
                if (mOnItemClickListener != null){
                    mOnItemClickListener.onItemClick(popShowTime3, 3);
                }
                break;
        }
        NBSActionInstrumentation.onClickEventExit();
    }

    /**
     * Replaces any earlier listener; passing null turns the callbacks off.
     */
    public ReservePopwindow setOnItemClickListener(OnItemClickListener mOnItemClickListener) {
        this.mOnItemClickListener = mOnItemClickListener;
        return this;
    }

    public interface OnItemClickListener{
        /**
         * position is 0 to 3 in the same row order used by findViewId and changePopItemTextColor.
         */
        void onItemClick(TextView tvShowTime, int position);
    }

}
