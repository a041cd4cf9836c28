/*
 * Hosts up to two overlapping views in a floating, draggable box: one in the top slot and one in
 * the bottom slot, each tagged with an integer type, and addOverlapView accepts one view per type.
 * The lists views and viewTypes run in parallel, with index 0 for the top slot and index 1 for the
 * bottom, and swapping, replacing and removing keep both lists in step with the layouts. When a
 * second view arrives, the bottom slot slides into place after a delay and the switch label then
 * appears; tapping the label trades the two slots. Touch moves shift the whole box within the
 * screen, and short presses report a click to the drag listener; the label tap and the short press
 * share one throttle flag.
 */
package com.dramevel.koo_common.overlapview;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.growingio.android.sdk.autoburry.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.dramevel.koo_common.AppResources;
import com.dramevel.koo_common.util.DensityUtils;
import com.dramevel.koo_core.click.ClickLogListener;
import com.dramevel.koo_log.KLog;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;

import java.text.SimpleDateFormat;
import java.util.Collections;
import java.util.Date;
import java.util.LinkedList;

public class OverLapLayoutView extends LinearLayout {
    private RelativeLayout rootLayout,topLayout,bottomLayout;
    private LinkedList<Integer> viewTypes;
    private boolean ordered;
    private LinkedList  views;
    private ViewGroup.LayoutParams matchParams;
    /**
     * Set in init to 7.5 dp in pixels and read only by animateOut, as the distance the bottom slot
     * slides to the right.
     */
    private int dragThreshold = 0;
    /**
     * Milliseconds for which clickEnabled stays false after a label tap or a short press; changed
     * through setClickInterver.
     */
    private int clickInterval = 2000;
    /**
     * Shared by the switch label and the tap path in onTouchEvent, so a tap on either blocks the
     * other until the delayed reset runs.
     */
    private boolean clickEnabled = true;
    /**
     * Created without a looper argument, so the re-enable runnables post to the thread that
     * constructed this view.
     */
    private Handler handler = new Handler();
    /**
     * True once a MOVE has been seen since the last DOWN; UP uses it to decide whether to call
     * dragMoveEnd.
     */
    private boolean dragging = false;
    private SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
    private boolean preferLast = true;//true-上面优先显示最后一个带进来的view;上面优先显示第一个带进来的view

    public void setDragFrameListener(OverLapDragListener dragFrameListener) {
        this.dragFrameListener = dragFrameListener;
    }

    /**
     * placeView and the refresh methods call this without a null check, so it must be set before
     * the first addOverlapView.
     */
    private OverLapDragListener dragFrameListener;
    /**
     * Time of the last ACTION_DOWN; UP measures the press length from it.
     */
    private Date downTime;

    public OverLapLayoutView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    public OverLapLayoutView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    private Context context;
    private void init(Context context){
        this.context = context;
        // The box starts hidden, and placeView reveals it when the first view is added.
        setVisibility(GONE);
        // Each visibility change is also reported to the analytics agent with the same value.
        VdsAgent.onSetViewVisibility(this, GONE);
        views = new LinkedList<>();
        viewTypes = new LinkedList<>();
        matchParams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        dragThreshold = DensityUtils.dp2px(context, 7.5f);
        // Inflates the slot layout into this view; the findViewById lookups below depend on ids
        // from that layout.
        LayoutInflater.from(context).inflate(AppResources.LayoutRes.view_overlaplayout, this);
        rootLayout = (RelativeLayout) findViewById(AppResources.IdRes.overLapRootView);
        topLayout = (RelativeLayout) findViewById(AppResources.IdRes.smallWindowTop);
        bottomLayout = (RelativeLayout) findViewById(AppResources.IdRes.smallWindowBelow);
        switchText = (TextView) findViewById(AppResources.IdRes.switchLapView);
        // The label stays hidden until the bottom slot's slide finishes while two views are
        // present.
        switchText.setVisibility(INVISIBLE);
        VdsAgent.onSetViewVisibility(switchText, INVISIBLE);
        switchText.setOnClickListener(new ClickLogListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                NBSActionInstrumentation.onClickEventEnter(v, this);
                VdsAgent.onClick(this, v);
                super.onClick(v);
                // A swap needs a child in both slots; the exit call before returning keeps the
                // instrumentation enter and exit calls paired.
                if(topLayout.getChildCount() ==0 || bottomLayout.getChildCount()==0){
                    NBSActionInstrumentation.onClickEventExit();
                    return;
                }
                // A second tap within clickInterval is ignored.
                if(clickEnabled){
                    clickEnabled = false;
                    // With bottomLayout as the out group, the old top child moves to the bottom
                    // slot and the old bottom child moves to the top.
                    swapViews(bottomLayout,topLayout);
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            clickEnabled = true;
                        }
                    },clickInterval);
                }
                NBSActionInstrumentation.onClickEventExit();
            }
        });
        DisplayMetrics dm = getResources().getDisplayMetrics();
        screenWidth = dm.widthPixels;
        // The lower drag bound sits 100 px above the display height; onTouchEvent keeps the box
        // inside screenWidth by screenHeight.
        screenHeight = dm.heightPixels - 100;
    }

    /**
     * Sets the throttle window, in milliseconds, for both the switch label and the short-press
     * click.
     */
    public void setClickInterver(int interval){
        this.clickInterval =interval;
    }

    /**
     * 添加重叠的layout
     * @param addView 要添加的view
     * @param viewType view类型,0:课件,1:老师视频,2:我的视频
     */
    public void addOverlapView(View addView,int viewType){
        // A type already present is ignored; when two views are already placed, neither branch
        // below runs, so a third view is dropped.
        if(viewTypes.contains(viewType)) return;
        addView.setTag(viewType);
        if(viewTypes.size() == 0) {//第一次加载
            viewTypes.add(viewType);
            placeView(addView, true);//topview
        }else if(viewTypes.size() == 1){//第二次添加
            // The lower type takes index 0. For example, existing 0 and new 2 puts 2 in the bottom
            // slot, while existing 2 and new 0 moves 0 to the top and pushes 2 down.
            if(viewTypes.get(0) < viewType){
                ordered = true;
                viewTypes.addLast(viewType);
                placeView(addView,false);//在bottomWindow
            }else{
                ordered = false;
                viewTypes.addFirst(viewType);
                placeView(addView,true);//在topWindow
            }
            // Runs after both lists hold two entries, so the label names the type now in the
            // bottom slot.
            updateSwitchText();
        }
    }

    /**
     * Reads views.get(0) before addFirst, so the old top view is the one moved down; once both
     * slots hold a child, the slots are left untouched.
     */
    private synchronized void placeView(View view, boolean isTopView) {

        // An empty top slot always takes the view, whatever isTopView says.
        if(topLayout.getChildCount() == 0){
            topLayout.setBackgroundColor(Color.BLACK);
            topLayout.setVisibility(VISIBLE);
            VdsAgent.onSetViewVisibility(topLayout, VISIBLE);
            dragFrameListener.setZorder(view,true);
            topLayout.addView(view, matchParams);
            views.addLast(view);
        }else {
            if(bottomLayout.getChildCount() == 0){

                if(isTopView){
                    topLayout.setBackgroundColor(Color.BLACK);
                    bottomLayout.setBackgroundColor(Color.BLACK);
                    // The old top view must leave topLayout before it can join bottomLayout,
                    // because a view can have only one parent.
                    topLayout.removeAllViews();
                    dragFrameListener.setZorder(view,true);
                    dragFrameListener.setZorder((View) views.get(0),false);
                    topLayout.addView(view,matchParams);
                    bottomLayout.addView((View) views.get(0),matchParams);
                    views.addFirst(view);
                }else {
                    bottomLayout.setBackgroundColor(Color.BLACK);
                    dragFrameListener.setZorder(view,false);
                    bottomLayout.addView(view,matchParams);
                    // viewTypes already holds two entries here, so refreshTop can re-attach the
                    // top view; views gets its second entry only afterwards.
                    refreshTop();
                    views.addLast(view);
                }
                // Starts the delayed slide of the bottom slot; the end of that slide is what
                // reveals the switch label.
                animateOut(bottomLayout);
                bottomLayout.setVisibility(VISIBLE);
                VdsAgent.onSetViewVisibility(bottomLayout, VISIBLE);
            }
        }
        // Runs on every call, including when both slots were already full.
        this.setVisibility(VISIBLE);
        VdsAgent.onSetViewVisibility(this, VISIBLE);
    }

    /**
     * Acts only with two views; when setZorder returns true, the bottom child is detached and
     * re-added with the layout params it already carries, so the new layering applies.
     */
    public void refreshBottom(){
        if(viewTypes.size() == 2){
            View view = bottomLayout.getChildAt(0);
            if(dragFrameListener.setZorder(view,false)){
                bottomLayout.removeAllViews();
                bottomLayout.addView(view);
            }
        }
    }

    /**
     * Same as refreshBottom, but for the top slot.
     */
    public void refreshTop(){
        if(viewTypes.size() == 2){
            View view = topLayout.getChildAt(0);
            if(dragFrameListener.setZorder(view,true)){
                topLayout.removeAllViews();
                topLayout.addView(view);
            }
        }
    }

    /**
     * 从接口移除view.卸载游离layout中的view
     * @param viewType 0:课件,1:老师视频,2:我的视频
     */
    public void removeOverlapView(int viewType) {

        // Removing the only view clears the top slot, hides the label and collapses the whole box.
        if(viewTypes.size() == 1 && viewTypes.getFirst() == viewType){//删除top
            topLayout.removeAllViews();
            topLayout.setBackgroundColor(Color.TRANSPARENT);
            topLayout.setVisibility(INVISIBLE);
            VdsAgent.onSetViewVisibility(topLayout, INVISIBLE);
            viewTypes.remove(0);
            views.remove(0);
            switchText.setVisibility(INVISIBLE);
            VdsAgent.onSetViewVisibility(switchText, INVISIBLE);
            this.setVisibility(GONE);
            VdsAgent.onSetViewVisibility(this, GONE);
            return;
        }

        // With two views, index 0 means the top view is being removed and index 1 the bottom; a
        // type not present leaves everything unchanged.
        for(int i=0;i<viewTypes.size();i++){
            if(viewType == viewTypes.get(i)){//删除bottom
                // The bottom slot is emptied first, so its view is detached and can move up into
                // the top slot below.
                bottomLayout.removeAllViews();
                bottomLayout.setBackgroundColor(Color.TRANSPARENT);
                bottomLayout.setVisibility(INVISIBLE);
                VdsAgent.onSetViewVisibility(bottomLayout, INVISIBLE);
                if(i==0){
                    // preferLast keeps its initial true here, so removing the top view promotes
                    // the bottom view, views.peekLast(), into the top slot.
                    if(preferLast){
                        topLayout.removeAllViews();
                        topLayout.addView((View) views.peekLast(),matchParams);
                    }
                }else if(i==1){
                    if(!preferLast){
                        topLayout.removeAllViews();
                        topLayout.addView((View) views.peekFirst(),matchParams);
                    }
                }
                // Removing the same index from both lists keeps them parallel, and the remaining
                // view ends up at index 0.
                viewTypes.remove(i);
                views.remove(i);
                switchText.setVisibility(INVISIBLE);
                VdsAgent.onSetViewVisibility(switchText, INVISIBLE);
                // Cancelling the pending slide stops its update listeners from showing the label
                // after the bottom slot is gone.
                if(bottomLayout.getAnimation()!=null){
                    bottomLayout.getAnimation().cancel();
                }
                if(slideAnimY!=null) slideAnimY.cancel();
                if(slideAnimX!=null) slideAnimX.cancel();
                break;

            }
        }
    }

    /**
     * Returns the type at index 0, the top slot. With no views, peekFirst yields null and unboxing
     * it throws, so call this only while a view is present.
     */
    public int getViewType(){
        return (int) viewTypes.peekFirst();
    }


    /**
     * Returns null and changes nothing when the view is already tracked; otherwise it replaces
     * index 0 in both lists and the top child, and returns the previous top child, which is null
     * if the slot was empty.
     */
    public View replaceTopView(View view,int viewType) {
        if(views.contains(view))return null;
        View oldView = topLayout.getChildAt(0);
        views.pollFirst();
        views.addFirst(view);
        viewTypes.pollFirst();
        viewTypes.addFirst(viewType);
        topLayout.removeAllViews();
        topLayout.addView(view,matchParams);
        return oldView;
    }

    private int downX,downY,screenWidth,screenHeight;
    private TextView switchText;
    private ValueAnimator slideAnimY, slideAnimX;

    /**
     * Worked example, taking dp2px at density 2: the slot starts 150 px above its place and slides
     * down to 0, while moving right from 0 to 15 px because anim2 runs to -increaseX.
     */
    private void animateOut(View adView) {
        float increaseX = -dragThreshold, increaseY = 0f;
        float startY = - DensityUtils.dp2px(context,75f), deltaY = 0f;
        animateSlide(adView, increaseX, increaseY, startY, deltaY);
    }

    /**
     * Both children are read first, and both groups are emptied before either add, because each
     * view must be detached before joining the other group; onSwitchTop gets the old top and old
     * bottom views while neither is attached.
     */
    private void swapViews(ViewGroup vgOut,ViewGroup vgIn){
        View inView = vgIn.getChildAt(0);
        View outView = vgOut.getChildAt(0);
        vgOut.removeAllViews();
        vgIn.removeAllViews();
        if(dragFrameListener!=null){
            dragFrameListener.onSwitchTop(inView,outView);
        }
        vgOut.addView(inView);
        vgIn.addView(outView);
        // Swapping both lists keeps index 0 matched to the top slot.
        Collections.swap(views,0,1);
        Collections.swap(viewTypes,0,1);
        updateSwitchText();
    }

    private void animateSlide(final View view,
                              final float increaseX, float increaseY,
                              float startY, final float deltaY) {
        //初始化大小位置
        view.setX(0f);
        // Resetting the position first makes every call start the slide from the same place.
        view.setY(startY);

        ValueAnimator anim1 = ValueAnimator.ofFloat(startY, -deltaY);
        anim1.setDuration(3000);
        anim1.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                view.setY((float) animation.getAnimatedValue());
                // The last frame reports the end value exactly, so the label appears when the
                // slide completes, and only while two views remain.
                if ((float) animation.getAnimatedValue() == -deltaY && views.size() == 2) {
                    switchText.setVisibility(View.VISIBLE);
                    VdsAgent.onSetViewVisibility(switchText, View.VISIBLE);
                }
            }
        });
        ValueAnimator anim2 = ValueAnimator.ofFloat(0f, -increaseX);
        anim2.setDuration(3000);
        anim2.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                view.setX((float) animation.getAnimatedValue());
                if ((float) animation.getAnimatedValue() == -increaseX && views.size() == 2) {
                    switchText.setVisibility(View.VISIBLE);
                    VdsAgent.onSetViewVisibility(switchText, View.VISIBLE);
                }
            }
        });
        // Both animators wait 5000 ms and then run together for 3000 ms, so the label shows about
        // 8 s after the second view arrives.
        anim1.setStartDelay(5000);
        anim2.setStartDelay(5000);
        anim1.start();
        anim2.start();
        // Kept so that removeOverlapView can cancel them.
        slideAnimY = anim1;
        slideAnimX = anim2;


    }
    /**
     * Labels the switch with the type at the last index, which is the bottom slot that a tap would
     * bring up; an unknown type leaves the old text.
     */
    private void updateSwitchText(){
        if(switchText == null) return;
        int topViewType =  viewTypes.getLast();
        switch (topViewType){
            case 0:
                switchText.setText("换为课件");
                break;
            case 1:
                switchText.setText("换为老师的视频");
                break;
            case 2:
                switchText.setText("换为我的视频");
                break;
            default:break;
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        int action = event.getAction();
        KLog.debug("onTouchEvent:" + action);

        switch (action) {
            case MotionEvent.ACTION_DOWN:
                dragging = false;
                // Raw coordinates are relative to the screen, so they stay valid while the box
                // itself moves.
                downX = (int) event.getRawX();
                downY = (int) event.getRawY();
                downTime = new Date(System.currentTimeMillis());
                break;
            case MotionEvent.ACTION_MOVE:
                dragging = true;
                if (dragFrameListener != null) dragFrameListener.dragMoving();
                // 获取相对屏幕的坐标，即以屏幕左上角为原点
                int x = (int) event.getRawX();
                int y = (int) event.getRawY();
                // 计算移动的距离
                int offsetX = x - downX;
                int offsetY = y - downY;
                // 根据原始位置及移动距离得到最终View的位置及大小，即分别得到四个点的坐标
                int viewL = getLeft() + offsetX;
                int viewT = getTop() + offsetY;
                int viewR = getRight() + offsetX;
                int viewB = getBottom() + offsetY;
                // 考虑到手机屏幕滑动到最边缘时继续滑动的情况，需要处理一下
                if (viewL < 0) {
                    viewL = 0;
                    viewR = viewL + getWidth();
                }
                // Example: width 200 and screenWidth 1080 with viewL 900 gives viewR 1100, so the
                // box is pinned at viewL 880; the other edges clamp the same way.
                if (viewR > screenWidth ) {
                    viewL = screenWidth - getWidth();
                    viewR = screenWidth;
                }
                if (viewT < 0) {
                    viewT = 0;
                    viewB = viewT + getHeight();
                }
                if (viewB > screenHeight ) {
                    viewT = screenHeight - getHeight();
                    viewB = screenHeight;
                }
                // 按照上面的算法来更新View的位置和大小
                RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(getWidth(),getHeight());
                layoutParams.leftMargin = viewL;
                layoutParams.topMargin = viewT;
                setLayoutParams(layoutParams);
                KLog.info("onTouchEvent5:position:" + viewL + ", " + viewT+", w="+getWidth()+", h:"+ getHeight());
                downX = x;
                downY = y;
                break;
            case MotionEvent.ACTION_UP:
                // dragMoveEnd fires once for each gesture that moved.
                if(dragFrameListener != null && dragging) {
                    dragging = false;
                    dragFrameListener.dragMoveEnd();
                }
                Date dateUp = new Date(System.currentTimeMillis());
                // A press counts as a tap by duration alone: under 100 ms between DOWN and UP,
                // whatever the movement.
                if(downTime!=null && (dateUp.getTime()-downTime.getTime()<100)){
                    if(clickEnabled) {
                        clickEnabled = false;
                        if(dragFrameListener != null) dragFrameListener.onClick();
                        handler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                clickEnabled = true;
                            }
                        }, clickInterval);
                    }
                }
                break;
        }
        // The event still goes to LinearLayout's own handling, and its return value decides
        // whether later events of the gesture arrive here.
        return super.onTouchEvent(event);
    }

}
