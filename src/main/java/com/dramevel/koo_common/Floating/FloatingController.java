/*
 * Lays a floating view with a student name and id over the hosting activity's content area, and on
 * a repeating random timer slides it along a random path inside a watched container while fading
 * it in and out. The constructor first starts watching the container, so that its window position
 * and size land in shared fields. It then adds the view, hidden, to the activity content and
 * schedules the first move on a main-thread handler. Each move converts random window points to
 * content-view offsets and runs an 18-second animation; the runnable then reposts itself.
 */
package com.dramevel.koo_common.Floating;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.TranslateAnimation;

import com.dramevel.koo_common.util.LayoutWatcher;

import java.util.Random;

public class FloatingController {

    /**
     * Bound to the main looper, so every move and animation start runs on the UI thread.
     */
    private Handler handler = new Handler(Looper.getMainLooper());
    private Runnable moveRunnable = null;
    /**
     * Passed with randomRangeMs to randomInt, which gives a delay from 50000 to 60000 ms; that
     * always exceeds the 18000 ms animation, so moves never overlap.
     */
    private int moveIntervalMs = 60000;
    private int randomRangeMs = 50000;
    private Activity activity;
    private Context appContext;
    private ViewGroup container,contentView;
    private String studentName,studentId;
    private Random random;
    /**
     * Window coordinates and size of the container, written by the size listener and read by
     * moveToRandomPosition; they stay zero until the first size callback.
     */
    private int contentLeft, contentTop, contentHeight, contentWidth;
    private FloatingView floatingView;



    public FloatingController(Context context,ViewGroup container,String studentName,String studentId){
        this.appContext = context;
        this.container = container;
        this.studentName = studentName;
        this.studentId = studentId;
        random = new Random();

        // Size observation is started before attaching, so the fields can be filled before the
        // first delayed move runs.
        observeContainerSize(container);
        attachToActivity(context);
    }


    private void attachToActivity(Context context) {
        // The context must be an Activity; any other context throws ClassCastException here.
        activity = (Activity) context;
        contentView = (ViewGroup) activity.getWindow().getDecorView().findViewById(android.R.id.content);
        floatingView = new FloatingView(context,studentName,studentId);
        // Stays hidden until a move makes it visible, and is hidden again when each animation
        // ends.
        floatingView.setVisibility(View.GONE);
        contentView.addView(floatingView);
        floatingView.addOnAttachStateChangeListener(new View.OnAttachStateChangeListener() {
            @Override
            public void onViewAttachedToWindow(View v) {
                // Removing first keeps at most one pending move when the view is reattached.
                handler.removeCallbacks(moveRunnable);
                handler.postDelayed(moveRunnable, randomInt(moveIntervalMs,randomRangeMs));
            }

            @Override
            public void onViewDetachedFromWindow(View v) {
                handler.removeCallbacks(moveRunnable);
            }
        });
        // Each run moves the view, then posts itself again, so moves repeat until the view
        // detaches and the callbacks are removed.
        moveRunnable = new Runnable() {
            @Override
            public void run() {
                moveToRandomPosition();
                handler.postDelayed(moveRunnable, randomInt(moveIntervalMs,randomRangeMs));
            }
        };
        handler.postDelayed(moveRunnable, randomInt(moveIntervalMs,randomRangeMs));


    }


    private void observeContainerSize(final ViewGroup container) {
        LayoutWatcher.create().observeViewSize(container, new LayoutWatcher.ViewSizeListener() {
            @Override
            public void viewSize(int w, int h) {
                int location[] = new int[2];
                // Window coordinates are used so they can be compared with the content view's own
                // window origin in moveToRandomPosition.
                container.getLocationInWindow(location);
                contentLeft = location[0];
                contentTop = location[1];
                contentHeight = container.getHeight();
                contentWidth = container.getWidth();
            }
        });
    }


        /**
         * 移动到随机位置
         */
        private void  moveToRandomPosition(){

            // Picks a point between the container's left edge and 350 px short of its right edge;
            // for example left 0 and width 1080 give randomInt(730, 0), which is 0 to 729.
            int startLeft = randomInt(contentLeft + contentWidth - 350 ,  contentLeft);
            int startTop = randomInt(contentTop + contentHeight - 240 ,  contentTop);
            int endLeft = randomInt(contentLeft + contentWidth - 350 ,  contentLeft);
            int endTop = randomInt(contentTop + contentHeight - 240 ,  contentTop);



            floatingView.setVisibility(View.VISIBLE);

            int origin[] = new int[2];
            // TranslateAnimation offsets are relative to the view's place in the content view, so
            // the content view's window origin is subtracted from each window coordinate.
            contentView.getLocationInWindow(origin);
            floatingView.startAnimation(createMoveAnimation(startLeft - origin[0],endLeft - origin[0],startTop - origin[1],endTop - origin[1]));



        }
    public int randomInt(int a,int b){
        // nextInt(a) requires a > 0. For a = 60000 and b = 50000, nextInt gives 0 to 59999; %
        // 10001 maps that to 0 to 10000, and adding b gives 50000 to 60000.
        int s = random.nextInt(a)%(a-b+1) + b;
        return s;
    }

    private Animation createMoveAnimation(float startX, float toX, float startY, float toY) {
             // The true argument makes the three child animations share the set's interpolator.
             AnimationSet animationSet = new AnimationSet(true);
            TranslateAnimation moveAnimation = new TranslateAnimation(startX, toX, startY, toY);
            moveAnimation.setDuration(18000);
            moveAnimation.setRepeatCount(0);
            animationSet.addAnimation(moveAnimation);
            AlphaAnimation alphaInAnimation = new AlphaAnimation(0f, 1f);
            alphaInAnimation.setDuration(4000);
            animationSet.addAnimation(alphaInAnimation);
            AlphaAnimation alphaOutAnimation = new AlphaAnimation(1f, 0f);
            alphaOutAnimation.setDuration(4000);
            // The fade-in covers 0 to 4 s and the fade-out 14 to 18 s, so the view is fully opaque
            // only in the middle 10 s of the 18 s move.
            alphaOutAnimation.setStartOffset(14000);
            animationSet.addAnimation(alphaOutAnimation);
            animationSet.setFillAfter(true);
            animationSet.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {
                    floatingView.setVisibility(View.VISIBLE);
                }

                @Override
                public void onAnimationEnd(Animation animation) {
                   // Clearing drops the fill-after end state, so the next move starts from the
                   // view's layout position.
                   floatingView.clearAnimation();
                   floatingView.setVisibility(View.GONE);
                }

                @Override
                public void onAnimationRepeat(Animation animation) {

                }
            });
            return animationSet;
        }


}
