/*
 * Shows a drop-down menu below an anchor view, inflated from a layout with two action rows and an
 * outer area. Tapping either row hands the tapped view to the listener, which tells the rows apart
 * by id, and then closes the menu; tapping the outer area only closes it. The owner builds one
 * instance with its activity and listener, may hide or show the missed-lesson row with
 * showLessonMissed, and then calls show with the anchor. setBackgroundAlpha changes the alpha of
 * the whole activity window, not of the popup.
 */
package com.ixleria.android.fudaofuwu;

import android.app.Activity;
import android.graphics.drawable.BitmapDrawable;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.PopupWindow;

import com.growingio.android.sdk.autoburry.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.ixleria.android.R;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.tencent.mars.xlog.TrackEventHelper;

public class TutorMorePopWindow {

    private Activity activity;
    /**
     * Root of the inflated menu layout; all three click targets are looked up inside it.
     */
    private View mView;
    /**
     * Created in the constructor and never reassigned, so the click handlers and show can use it
     * directly.
     */
    PopupWindow popupWindow;
    /**
     * May be null; the row handlers check it before calling, and they still close the menu either
     * way.
     */
    JumpToOtherActivityListener jumpToOtherActivity;

    /**
     * Kept as a field because showLessonMissed toggles this row after construction.
     */
    private View lesssonMissed;

    public TutorMorePopWindow(Activity activity, JumpToOtherActivityListener jumpToOtherActivity) {
        this.activity = activity;
        this.jumpToOtherActivity = jumpToOtherActivity;
        // Inflated without a parent, so the size comes from the PopupWindow below: full screen
        // width and only as tall as its content.
        mView = LayoutInflater.from(activity).inflate(R.layout.popwindow_fdfw_nav_more, null);
        popupWindow = new PopupWindow(mView, WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
        lesssonMissed = mView.findViewById(R.id.lessonMissedLl);
        lesssonMissed.setOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                // The Enter and Exit calls bracket each handler for click tracking and do not
                // change what the handler does.
                NBSActionInstrumentation.onClickEventEnter(v, this);
                TrackEventHelper.trackOnClick(v);
                VdsAgent.onClick(this, v);
                // The listener gets the tapped row itself, so one jumpTo can tell both rows apart
                // by getId().
                if (TutorMorePopWindow.this.jumpToOtherActivity != null) {
                    TutorMorePopWindow.this.jumpToOtherActivity.jumpTo(v);
                }
                popupWindow.dismiss();
                NBSActionInstrumentation.onClickEventExit();
            }
        });

        mView.findViewById(R.id.modifyInformationLl).setOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                NBSActionInstrumentation.onClickEventEnter(v, this);
                TrackEventHelper.trackOnClick(v);
                VdsAgent.onClick(this, v);
                if (TutorMorePopWindow.this.jumpToOtherActivity != null) {
                    TutorMorePopWindow.this.jumpToOtherActivity.jumpTo(v);
                }
                popupWindow.dismiss();
                NBSActionInstrumentation.onClickEventExit();
            }
        });

        // The outer area only closes the menu and never reaches the listener.
        mView.findViewById(R.id.outView).setOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                NBSActionInstrumentation.onClickEventEnter(v, this);
                TrackEventHelper.trackOnClick(v);
                VdsAgent.onClick(this, v);
                popupWindow.dismiss();
                NBSActionInstrumentation.onClickEventExit();
            }
        });
        popupWindow.setTouchable(true);
        // Focusable lets the popup take key events, so the back key can close it; the empty
        // drawable on the next lines gives the window a background for this.
        popupWindow.setFocusable(true);
        popupWindow.setTouchInterceptor(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                //这里如果返回true的话，touch事件将被拦截
                return false;
            }
        });
        popupWindow.setBackgroundDrawable(new BitmapDrawable());
        // Taps outside the window do not close it; it closes through a row, the outer area, the
        // back key or dismiss().
        popupWindow.setOutsideTouchable(false);
    }

    public void showLessonMissed(boolean show) {
        // GONE rather than INVISIBLE, so a hidden row takes no space and the menu gets shorter.
        int visibility = show ? View.VISIBLE : View.GONE;
        lesssonMissed.setVisibility(visibility);
        VdsAgent.onSetViewVisibility(lesssonMissed, visibility);
    }

    public void show(final View parent) {
        int location[] = new int[2];
        parent.getLocationInWindow(location);
        // Placed under the parent's bottom-left corner, shifted down by one pixel with no
        // horizontal offset.
        popupWindow.showAsDropDown(parent, 0, 1);
        VdsAgent.showAsDropDown(popupWindow, parent, 0, 1);
        // 刷新状态
        popupWindow.update();
    }

    public boolean isShow() {
        return popupWindow == null ? false : popupWindow.isShowing();
    }

    /**
     * 关闭窗口
     */
    public void dismiss() {
        if (popupWindow != null) {
            popupWindow.dismiss();
        }
    }

    /**
     * 设置添加屏幕背景透明度
     *
     * @param bgAlpha
     */
    public void setBackgroundAlpha(float bgAlpha) {
        // The value runs from 0 (transparent) to 1 (opaque) and applies to the whole activity
        // window; nothing in this class sets it back, so the caller has to restore 1f.
        WindowManager.LayoutParams lp = activity.getWindow().getAttributes();
        lp.alpha = bgAlpha;
        activity.getWindow().setAttributes(lp);
    }

    /**
     * Called with the tapped row; its id says which row was tapped.
     */
    public interface JumpToOtherActivityListener {
        public void jumpTo(View view1);
    }
}
