/*
 * Shows short-lived tip bubbles on the course screen and a small anchored menu. A single lazily
 * created instance keeps two bubbles: the overdue tip, dropped below its anchor, and one window
 * shared by the data tip and the daily course tip. The shared window is placed above its anchor
 * after layout, records its showing in AppPreferences and closes on a timer. Views and windows are
 * built on first use and then reused, so later calls only change the text. The static menu path
 * keeps only the latest menu window.
 */
package com.ixleria.android.home.course.popup;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.LinearLayout;
import android.widget.PopupWindow;

import com.growingio.android.sdk.autoburry.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.ixleria.android.R;
import com.ixleria.android.utils.AppPreferences;
import com.ixleria.android.view.popupwindow.ItemMenuPopupWindow;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.tencent.mars.xlog.TrackEventHelper;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.Observable;
import io.reactivex.schedulers.Schedulers;

import java.util.concurrent.TimeUnit;

public class CourseTipsPopup {


    /**
     * Static so the click handler built in showMenu can close whichever menu window was shown
     * last; each showMenu call replaces it.
     */
    private static PopupWindow sharedPopup;
    private View overdueTipsView;
    private View dataTipsView;
    private ItemMenuPopupWindow overdueTipsPopup;
    private ItemMenuPopupWindow dataTipsPopup;
    private Disposable overdueTimer;
    private Disposable dataTipsTimer;

    private int popupHeight ;
    private int popupWidth ;

    private CourseTipsPopup() {

    }

    /**
     * The JVM initializes Holder on first access, so the single instance is created on the first
     * getInstance call.
     */
    public static CourseTipsPopup getInstance() {
        return CourseTipsPopup.Holder.instance;
    }


    public static class Holder {
        private static final CourseTipsPopup instance = new CourseTipsPopup();
    }


    /**
     * 显示过期提醒
     */
    public void showOverdueTips(Context context,View anchor,CharSequence text){

        // The content view and window are created once and reused, so later calls only replace the
        // text; the first context passed is the one used for inflating.
        if (null == overdueTipsView){
            overdueTipsView = LayoutInflater.from(context).inflate(R.layout.popup_main_overdue_tips, null);
        }
        if (null == overdueTipsPopup){
            overdueTipsPopup = new ItemMenuPopupWindow(overdueTipsView).setContentView(overdueTipsView).setBackgroundDrawable(new BitmapDrawable()).setOutsideTouchable(false).setFocusable(false);
        }



        overdueTipsPopup.setMenuItem0(text).showAsDropDown(anchor);
        //五秒消失
        if (null != overdueTimer){
            overdueTimer.dispose();
        }
        // Waits on the io scheduler but dismisses on the main thread, since the window must be
        // touched from the UI thread.
        overdueTimer = Observable.timer(5, TimeUnit.SECONDS)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<Long>() {
                    @Override
                    public void accept(Long aLong){
                        overdueTipsPopup.dismiss();
                    }
                });

    }

    public void dismissOverdueTips(){
        if (null != overdueTimer){
            overdueTimer.dispose();
        }
        if (null != overdueTipsPopup){
            overdueTipsPopup.dismiss();
        }
    }

    /**
     * 显示资料提醒
     * @param duration
     * 随显示时间一起保存的时长
     *
     */
    public void showDataTips(Context context, final View anchor, CharSequence text, final long duration){


        // dataTipsView and dataTipsPopup are shared with showDailyCourseTips and are built only
        // while still null.
        if (null == dataTipsView){
            dataTipsView = LayoutInflater.from(context).inflate(R.layout.popup_main_ziliao_tips, null);
        }
        if (null == dataTipsPopup){
            dataTipsPopup = new ItemMenuPopupWindow(dataTipsView).setContentView(dataTipsView).setBackgroundDrawable(new BitmapDrawable()).setOutsideTouchable(false).setFocusable(false);
        }

        dataTipsPopup.setMenuItem0(text);
        // Positioning waits for a global layout pass so the anchor's screen location and width are
        // settled before the tip is placed.
        anchor.getViewTreeObserver()
                .addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                    @Override
                    public void onGlobalLayout() {
                        anchor.getViewTreeObserver()
                                .removeOnGlobalLayoutListener(this);
                        // Global layout can fire many times. The isShowing check and the listener
                        // removal make each call show the popup and save the time only once.
                        if (!dataTipsPopup.isShowing()) {

                            // Centers the tip over the anchor and puts its bottom on the anchor's
                            // top. For example, an anchor at x 100 with width 200 and a tip 160
                            // wide give x = 100 + 100 - 80 = 120; an anchor at y 500 with a tip 80
                            // high gives y 420.
                            int[] location = new int[2];
                            //获取锚点控件的位置信息
                            anchor.getLocationOnScreen(location);

                            // measure(0, 0) passes UNSPECIFIED specs, giving the content's natural
                            // size before the window is shown.
                            dataTipsView.measure(0, 0);
                            //重新获取弹框的高度
                            popupHeight = dataTipsView.getMeasuredHeight();
                            popupWidth = dataTipsView.getMeasuredWidth();
                            //显示到弹框按钮的上方
                            dataTipsPopup.showAtLocation(
                                    anchor,
                                    Gravity.NO_GRAVITY,
                                    location[0] + anchor.getWidth() / 2 - popupWidth / 2,
                                    location[1] - popupHeight );

                            // 设置时间
                            long timerPeriod = duration;
                            // Stores the show time together with the caller's duration; the tip
                            // itself always closes after five seconds.
                            AppPreferences.saveDataTipsTime(
                                    System.currentTimeMillis(), timerPeriod);
                            anchor.getViewTreeObserver()
                                    .removeOnGlobalLayoutListener(this);
                            //5秒消失
                            dataTipsTimer = Observable.timer(5, TimeUnit.SECONDS)
                                    .subscribeOn(Schedulers.io())
                                    .observeOn(AndroidSchedulers.mainThread())
                                    .subscribe(new Consumer<Long>() {
                                        @Override
                                        public void accept(Long aLong) {
                                            dataTipsPopup.dismiss();
                                        }
                                    });


                        }
                    }
                });
    }


    /**
     * 显示每日课程提醒
     * @param duration
     * 消失时长（秒）
     *
     */
    public void showDailyCourseTips(Context context, final View anchor, CharSequence text, final long duration){


        // Uses the same shared view and window fields as showDataTips.
        if (null == dataTipsView){
            dataTipsView = LayoutInflater.from(context).inflate(R.layout.popup_main_dayly_course_tips, null);
        }
        if (null == dataTipsPopup){
            dataTipsPopup = new ItemMenuPopupWindow(dataTipsView).setContentView(dataTipsView).setBackgroundDrawable(new BitmapDrawable()).setOutsideTouchable(false).setFocusable(false);
        }

        dataTipsPopup.setMenuItem0(text);
        anchor.getViewTreeObserver()
                .addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                    @Override
                    public void onGlobalLayout() {
                        // Only a layout pass that finds the tip closed shows it and removes this
                        // listener.
                        if (!dataTipsPopup.isShowing()) {

                            int[] location = new int[2];
                            //获取锚点控件的位置信息
                            anchor.getLocationOnScreen(location);

                            // Here x is the anchor's horizontal center itself, so the tip's left
                            // edge starts at the middle of the anchor; y again puts its bottom on
                            // the anchor's top.
                            dataTipsView.measure(0, 0);
                            //重新获取弹框的高度
                            popupHeight = dataTipsView.getMeasuredHeight();
                            popupWidth = dataTipsView.getMeasuredWidth();
                            //显示到弹框按钮的上方
                            dataTipsPopup.showAtLocation(
                                    anchor,
                                    Gravity.NO_GRAVITY,
                                    location[0] + anchor.getWidth() / 2,
                                    location[1] - popupHeight );

                            // Records that the daily tip was shown, then closes it after duration
                            // seconds; a duration of 0 fires at once.
                            AppPreferences.markDailyCourseTipsShown();
                            anchor.getViewTreeObserver()
                                    .removeOnGlobalLayoutListener(this);
                            //duration秒后消失
                            dataTipsTimer = Observable.timer(duration, TimeUnit.SECONDS)
                                    .subscribeOn(Schedulers.io())
                                    .observeOn(AndroidSchedulers.mainThread())
                                    .subscribe(new Consumer<Long>() {
                                        @Override
                                        public void accept(Long aLong) {
                                            dataTipsPopup.dismiss();
                                        }
                                    });


                        }
                    }
                });
    }


    /**
     * Cancels the pending timer and closes whichever tip is using the shared data-tip window;
     * fields not yet created are skipped.
     */
    public void dismissDataTips(){
        if (null != dataTipsTimer){
            dataTipsTimer.dispose();
        }
        if (null != dataTipsPopup){
            dataTipsPopup.dismiss();
        }
    }

    /**
     * Closes only the data-tip window; the overdue tip is left to dismissOverdueTips.
     */
    public void dismissAll(){
        dismissDataTips();
    }

    /**
     * Builds a new focusable menu window on each call, with one item whose click runs the caller's
     * listener and then closes the current shared window. It is placed at the coordinates from
     * computeMenuPosition, measured from the top-left.
     */
    public static void showMenu(Context context,View view,int xOffset,int yOffset,final View.OnClickListener onClickListener){


        View contentView = LayoutInflater.from(context).inflate(R.layout.popup_content_layout, null);
        View.OnClickListener dimiss = new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                NBSActionInstrumentation.onClickEventEnter(v, this);
                TrackEventHelper.trackOnClick(v);
                VdsAgent.onClick(this, v);
                // The caller's listener may be null and runs before the window closes.
                if(onClickListener!=null){
                    onClickListener.onClick(v);
                }
                if(sharedPopup!=null){
                    sharedPopup.dismiss();
                }
                NBSActionInstrumentation.onClickEventExit();
            }
        };
        contentView.findViewById(R.id.menu_item1).setOnClickListener(dimiss);

        // Focusable with a background drawable set, so a touch outside it or the back key
        // dismisses it.
        sharedPopup = new PopupWindow(contentView, LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT, true);
        sharedPopup.setBackgroundDrawable(new ColorDrawable());


        int[] location = computeMenuPosition(view,contentView,xOffset,yOffset);

        PopupWindow popup = sharedPopup;
        popup.showAtLocation(view, Gravity.TOP | Gravity.START, location[0], location[1]);
        VdsAgent.showAtLocation(popup, view, Gravity.TOP | Gravity.START, location[0], location[1]);
    }

    /**
     * Treats xOffset and yOffset as the menu's screen coordinates and flips the menu when it would
     * not fit. It opens upward when the screen height minus yOffset is less than the menu height,
     * and leftward when the screen width minus xOffset is at most the menu width. On a 1080x1920
     * screen with a 200x300 menu, offsets 900 and 1800 leave 180 and 120, giving x 700 and y 1500;
     * offsets 100 and 200 come back unchanged.
     */
    public static int[] computeMenuPosition(View locationView,View menuContentView,int xOffset,int yOffset){
        int[] location = new int[2];
        int[] fix = new int[]{xOffset,yOffset}; //调整的固定偏差
        int y_bottom = 0 + locationView.getHeight();
        int height_window = getScreenHeight(locationView.getContext());
        int width_window = getScreenWidth(locationView.getContext());

        // The same unspecified measure as the tip methods, giving the menu's natural width and
        // height.
        menuContentView.measure(0, 0);
        int height_menu_add_options = menuContentView.getMeasuredHeight();
        int width_menu_add_options = menuContentView.getMeasuredWidth();
        //判定选项菜单向下弹到底部是否显示完全
        boolean is_display_whole_menu_options = (height_window - fix[1]) < height_menu_add_options ? true : false;
        boolean is_display_whole_menu_options_x = (width_window - fix[0]) <= width_menu_add_options ? false : true;
        //如果下方剩下屏幕不够则向上截取
        if(is_display_whole_menu_options){
            location[1] = fix[1]-height_menu_add_options;//选项菜单的y轴起点按钮下方的绝对坐标位
        }else{
            location[1] = fix[1];
        }

        //如果右侧剩下屏幕不够则向左显示
        if(is_display_whole_menu_options_x){
            location[0] = fix[0];
        }else{
            location[0] = fix[0]-width_menu_add_options;
        }
        return location;
    }

    /**
     * 获取屏幕高度(px)
     */
    public static int getScreenHeight(Context context) {
        // Pixel height from the context's display metrics, which computeMenuPosition compares
        // against yOffset.
        return context.getResources().getDisplayMetrics().heightPixels;
    }
    /**
     * 获取屏幕宽度(px)
     */
    public static int getScreenWidth(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }
}
