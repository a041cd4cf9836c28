/*
 * A layout that floats heart images up from its bottom centre. start clamps the requested count to
 * 30 and queues a task on a single background thread. That task posts one handler message per
 * heart, 200 to 399 ms apart. The handler runs on the thread that built the view and calls
 * addHeart. addHeart adds an ImageView and runs three motions in parallel: a Bézier path to a
 * random point on the top edge, a 300 ms pop and a 1700 ms fade-and-shrink. A listener removes the
 * view when they end. The sizes recorded in onMeasure feed the random path points.
 */
package com.dramevel.koo_common.floatheartview;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.PointF;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.Interpolator;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.dramevel.koo_common.AppResources;

import java.util.Random;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class FloatHeartLayout extends RelativeLayout {
    private int height;
    private int width;
    private int heartWidth;
    private int heartHeight;
    private Drawable heartDrawable;
    private RelativeLayout.LayoutParams heartParams;
    private Random random = new Random();
    /**
     * Written by start and read on each pass of the background loop, so calling start again
     * changes how many hearts a running loop emits.
     */
    private volatile int heartCount;
    private Interpolator[] interpolators;

    private Interpolator linearInterpolator = new LinearInterpolator();
    private Interpolator accelerateInterpolator = new AccelerateInterpolator();
    private Interpolator decelerateInterpolator = new DecelerateInterpolator();
    private Interpolator accelerateDecelerateInterpolator = new AccelerateDecelerateInterpolator();


    public FloatHeartLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        initHeart();
    }

    public FloatHeartLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initHeart();
    }

    private void initHeart() {
        // The drawable's intrinsic size sets the layout size of every heart and shifts the path's
        // start point.
        heartDrawable = getResources().getDrawable(AppResources.DrawableRes.likes_heart);
        heartHeight = heartDrawable.getIntrinsicHeight();
        heartWidth = heartDrawable.getIntrinsicWidth();

        // One LayoutParams instance is shared by every heart, so all hearts start anchored at the
        // bottom centre.
        heartParams = new RelativeLayout.LayoutParams(heartWidth, heartHeight);
        heartParams.addRule(ALIGN_PARENT_BOTTOM, RelativeLayout.TRUE);
        heartParams.addRule(CENTER_HORIZONTAL, RelativeLayout.TRUE);

        interpolators = new Interpolator[4];
        interpolators[0] = linearInterpolator;
        interpolators[1] = accelerateInterpolator;
        interpolators[2] = decelerateInterpolator;
        interpolators[3] = accelerateDecelerateInterpolator;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // Recorded for randomPoint. Before a measure pass both are 0, and random.nextInt(0)
        // throws, so hearts can only be added after layout.
        width = getMeasuredWidth();
        height = getMeasuredHeight();
    }

    /**
     * Must run on the UI thread, because it adds a view; start reaches it through the handler.
     */
    public void addHeart() {
        ImageView iv = new ImageView(getContext());
        iv.setImageDrawable(heartDrawable);
        iv.setLayoutParams(heartParams);
        addView(iv);
        Animator animator = createAnimator(iv);

        animator.addListener(new RecycleOnEndListener(iv));
        animator.start();
    }


    boolean running = false;
    ExecutorService executor = Executors.newSingleThreadExecutor();
    /**
     * Start animation
     *
     */
    @SuppressLint("HandlerLeak")
    public void start(int idx) {
        // Example: start(50) emits 30 hearts and start(5) emits 5; zero or a negative value emits
        // none.
        if(idx>30){
            heartCount = 30;
        }else {
            heartCount = idx;
        }
        // onDetachedFromWindow shuts the executor down, so a start after re-attachment needs a
        // fresh one.
        if (executor.isShutdown()) {
            executor = Executors.newSingleThreadExecutor();
        }
        // Each call queues another emit task; the single thread runs queued tasks one after
        // another, not in parallel.
        executor.execute(emitTask);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Already queued emit tasks still run, but later execute calls would be rejected until
        // start replaces the executor.
        executor.shutdown();
    }

    @SuppressLint("HandlerLeak")
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            addHeart();
        }
    };
    Random delayRandom = new Random();
    Runnable emitTask = new Runnable() {
        @Override
        public void run() {
            // Example: 30 hearts with gaps of 200 to 399 ms take roughly 6 to 12 seconds to emit.
            for (int i = 0; i < heartCount; i++) {
                handler.sendEmptyMessage(0);
                try {
                    Thread.sleep(200 + delayRandom.nextInt(200));
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
        }
    };



    /**
     * The path runs 2000 ms, and the sequential pop (300 ms) plus fade (1700 ms) also total 2000
     * ms, so they end together.
     */
    private Animator createAnimator(View target) {
        //组合动画：先放大再淡出缩小，同时沿贝塞尔曲线移动

        ValueAnimator bezierValueAnimator = createPathAnimator(target);

        AnimatorSet sequentialSet = new AnimatorSet();
        //让缩放和淡出动画有顺序的播放
        AnimatorSet set = createScaleAnimator(target);
        sequentialSet.playSequentially(set, createFadeAnimator(target));
        AnimatorSet finalSet = new AnimatorSet();
        finalSet.playTogether(bezierValueAnimator, sequentialSet);
        finalSet.setInterpolator(accelerateInterpolator);//整体动画的插值器
        finalSet.setTarget(target);
        return finalSet;


    }

    private AnimatorSet createScaleAnimator(View target) {
        //放大
        ObjectAnimator scaleX = ObjectAnimator.ofFloat(target, View.SCALE_X, 0.0f, 2.7f, 2f);
        ObjectAnimator scaleY = ObjectAnimator.ofFloat(target, View.SCALE_Y, 0.0f, 2.7f, 2f);
        //组合起来播放
        AnimatorSet set = new AnimatorSet();
        set.setDuration(300);
        set.setInterpolator(linearInterpolator);
        set.playTogether(scaleX, scaleY);
        set.setTarget(target);
        return set;
    }

    private AnimatorSet createFadeAnimator(View target) {
        //透明变化
        ObjectAnimator alpha = ObjectAnimator.ofFloat(target, View.ALPHA, 1f, 0f);
    //　这里就是把比例从原来的200%降低至20%
        ObjectAnimator scaleX = ObjectAnimator.ofFloat(target, View.SCALE_X, 2.0f, 0.2f);
        ObjectAnimator scaleY = ObjectAnimator.ofFloat(target, View.SCALE_Y, 2.0f, 0.2f);

        AnimatorSet set = new AnimatorSet();
        //持续时间
        set.setDuration(1700);
        //让三种动画同时播放
        set.playTogether(alpha, scaleX, scaleY);
        //动画对象
        set.setTarget(target);
        return set;
    }

    /**
     * Moves the heart from the bottom centre to a random x on the top edge.
     */
    private ValueAnimator createPathAnimator(View target) {

        // 设置动画
        PointF pointF2 = randomPoint(2);//这里修改其y轴上的位置 这个范围是在 屏幕y轴高度的一半以内
        PointF pointF1 = randomPoint(1);

        // pointF2, whose height is limited to the upper half, is the first control point; pointF1,
        // from the full height, is the second.
        ValueAnimator bezierValueAnimator = ValueAnimator.ofObject(new BezierEvaluator(pointF2,         pointF1),
                new PointF( (width - heartWidth) >> 1,height - heartHeight),
                new PointF(random.nextInt(getWidth()), 0));

        bezierValueAnimator.setInterpolator(linearInterpolator);
        bezierValueAnimator.addUpdateListener(new PathUpdateListener(target));

        bezierValueAnimator.setTarget(target);
        // This replaces the linear interpolator set above.
        bezierValueAnimator.setInterpolator(accelerateDecelerateInterpolator);
        bezierValueAnimator.setDuration(2000);
        return bezierValueAnimator;
    }

    /**
     * Example: width 900 and height 1600 with yNumber 2 give x in [0, 600) and y in [0, 799],
     * after integer division.
     */
    private PointF randomPoint(int yNumber) {
        PointF pointF = new PointF();
        pointF.x = (random.nextInt(width - width / 3));
        pointF.y = (random.nextInt(height) / yNumber);
        return pointF;
    }

    /**
     * Tears down a heart once its animation set ends, so finished hearts do not pile up as
     * children.
     */
    private class RecycleOnEndListener extends AnimatorListenerAdapter {
        private ImageView heartView;

        RecycleOnEndListener(ImageView view) {
            heartView = view;
        }

        @Override
        public void onAnimationEnd(Animator animation) {
            super.onAnimationEnd(animation);
            removeView(heartView);
            heartView.setImageBitmap(null);
            recycleBitmap(heartView);
            heartView = null;
        }

        void recycleBitmap(ImageView iv) {
            if (iv == null) {
                return;
            }
            Drawable d = iv.getDrawable();
            if(d instanceof BitmapDrawable){
                Bitmap bitmap = ((BitmapDrawable) d).getBitmap();
                // Recycles only a non-null bitmap that is not yet recycled and comes from a
                // BitmapDrawable.
                if (bitmap != null && !bitmap.isRecycled()) {
                    bitmap.recycle();
                }
            }
        }
    }

    /**
     * Places the view at each evaluated curve point by absolute x and y, which overrides the
     * bottom-centre placement from the layout rules.
     */
    private class PathUpdateListener implements ValueAnimator.AnimatorUpdateListener {
        private View target;

        public PathUpdateListener(View target) {
            this.target = target;
        }

        @Override
        public void onAnimationUpdate(ValueAnimator animation) {
            PointF pointF = (PointF) animation.getAnimatedValue();
            target.setX(pointF.x);
            target.setY(pointF.y);
        }
    }
}
