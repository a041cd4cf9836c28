/*
 * Draws a circular download-state button made of a full ring, a state icon in the centre, a badge
 * in the bottom-right corner when finished, and a progress arc while a download is started or
 * paused. State, progress and stroke width change through setters that end in refreshView, which
 * requests a redraw from any thread. onSizeChanged records the size and the arc bounds that onDraw
 * and the bitmap scaling depend on, so icon sizes follow the current view width and height. Each
 * draw decodes, scales, draws and then recycles its bitmaps, so no bitmap is kept between frames.
 */
package com.ixleria.android.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.RectF;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.View;

import com.ixleria.android.R;
import com.networkbench.agent.impl.instrumentation.NBSBitmapFactoryInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;

@NBSInstrumented
public class KoolDownStateBtn extends View {
    private static final String TAG = "@@@ KooDownStateBtn";
    /**
     * 实例化控件Paint 画笔
     */
    private Paint progressPaint, circlePaint;
    private Paint centerBgPaint;
    /**
     * Oval used for both the ring and the progress arc, inset by half the stroke width in
     * onSizeChanged.
     */
    private RectF arcRect;
    private ProgressChangeListener mProgressChangeListener;

    /**
     * Centre icon for the current state. onDraw creates it when it is null or recycled and
     * recycles it again right after drawing it.
     */
    private Bitmap bitmap;
    /**
     * Corner badge used only in the FINISHED state, with the same create, draw and recycle cycle
     * as the centre icon.
     */
    private Bitmap finishedBitmap;

    /**
     * 初始化控件控制变量
     */
    private Direction mDirection;
    private final Direction[] mDirections = {Direction.FORWARD, Direction.REVERSE};

    /**
     * 控件样式属性
     */
    private int mWidth;
    private int mHeight;
    /**
     * Kept in 0..100 by setProgress; onDraw turns it into a sweep of 3.6 degrees per point.
     */
    private int progress;  //控件当前显示的进度
    private int strokeWidth;  //画笔的宽度
    private int strokeColor;  //画笔的颜色
    private int circleStrokeColor; //圆圈的颜色
    private int directionIndex;  //增减方式
    private int startAngle;  //起始角度
    /**
     * Only compared with 0. A value of 0, which is Scene.COURSE's value, picks the light
     * drawables, and any other value picks the dark ones for the states that have both.
     */
    private int sceneIndex;   //创建的场景
    /**
     * One of the DOWNLOAD_STATE_* values. It is not range-checked, so an unknown value gets the
     * default icon and no arc.
     */
    private int downloadState;

    /**
     * Values of downloadState, read from kdb_type or set through setDownloadState. Each value
     * selects a centre icon; START and PAUSE also draw the progress arc, and FINISHED adds the
     * corner badge.
     */
    public static final int DOWNLOAD_STATE_DEFAULT = 0;
    public static final int DOWNLOAD_STATE_START = 1;
    public static final int DOWNLOAD_STATE_WAIT = 2;
    public static final int DOWNLOAD_STATE_PAUSE = 3;
    public static final int DOWNLOAD_STATE_ERROR = 4;
    public static final int DOWNLOAD_STATE_FINISHED = 5;
    public static final int DOWNLOAD_STATE_INVALID = 6;
    public static final int DOWNLOAD_STATE_LIVE = 7;  //直播

    public enum Direction {
        FORWARD(0), REVERSE(1);
        final int nativeInt;

        Direction(int ni) {
            nativeInt = ni;
        }
    }

    public enum Scene {
        COURSE(0), PLAYER(1);
        final int nativeInt;

        Scene(int ni) {
            nativeInt = ni;
        }
    }

    public KoolDownStateBtn(Context context) {
        this(context, null);
    }

    public KoolDownStateBtn(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public KoolDownStateBtn(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Defaults: state 0 (DEFAULT), 5px stroke, black colours, start angle -90, which is twelve
        // o'clock because drawArc measures clockwise from three o'clock.
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.KoolDownStateBtn);
        downloadState = a.getInt(R.styleable.KoolDownStateBtn_kdb_type, 0);
        strokeWidth = a.getDimensionPixelSize(R.styleable.KoolDownStateBtn_kdb_stroke_width, 5);
        strokeColor = a.getColor(R.styleable.KoolDownStateBtn_kdb_stroke_color, Color.BLACK);
        circleStrokeColor = a.getColor(R.styleable.KoolDownStateBtn_kdb_circle_stroke_color, Color.BLACK);
        startAngle = a.getInteger(R.styleable.KoolDownStateBtn_kdb_start_angle, -90);
        directionIndex = a.getInt(R.styleable.KoolDownStateBtn_kdb_direction, 0);
        sceneIndex = a.getInt(R.styleable.KoolDownStateBtn_kdb_scene, 0);
        a.recycle();

        // The colour set here is replaced in onDraw whenever the arc is drawn.
        progressPaint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.DITHER_FLAG);
        progressPaint.setStyle(Paint.Style.STROKE);
        progressPaint.setStrokeWidth(strokeWidth);
        progressPaint.setColor(strokeColor);

        circlePaint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.DITHER_FLAG);
        circlePaint.setStyle(Paint.Style.STROKE);
        circlePaint.setStrokeWidth(strokeWidth);
        circlePaint.setColor(circleStrokeColor);

        // Shared by the centre icon and the badge; bitmap filtering smooths the scaled images.
        centerBgPaint = new Paint();
        centerBgPaint.setAntiAlias(true);
        centerBgPaint.setFilterBitmap(true);

        arcRect = new RectF();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // The full ring is drawn first so the icon and the progress arc paint over it.
        canvas.drawArc(arcRect, startAngle, 360, false, circlePaint);

        // The icon is rebuilt on every frame because the previous draw recycled it, so it also
        // picks up any state change.
        if (bitmap == null || bitmap.isRecycled()) {
            initCenterBitmap();
        }
        // Centred using integer halves: a 100px view and a 40px icon give an offset of 30 on that
        // axis.
        canvas.drawBitmap(bitmap, mWidth/2 - bitmap.getWidth()/2, mHeight/2 - bitmap.getHeight()/2, centerBgPaint);
        if (bitmap != null && !bitmap.isRecycled()) {
            bitmap.recycle();
            bitmap = null;
        }

        if (downloadState == DOWNLOAD_STATE_FINISHED) {
            if (finishedBitmap == null || finishedBitmap.isRecycled()) {
                initFinishBitmap();
            }
            // The badge's right and bottom edges line up with the view's, which puts it in the
            // bottom-right corner on top of the centre icon.
            canvas.drawBitmap(finishedBitmap, mWidth - finishedBitmap.getWidth(), mHeight - finishedBitmap.getHeight(), centerBgPaint);
            if (finishedBitmap != null && !finishedBitmap.isRecycled()) {
                finishedBitmap.recycle();
                finishedBitmap = null;
            }
        }

        if (downloadState == DOWNLOAD_STATE_START || downloadState == DOWNLOAD_STATE_PAUSE) {
            if (downloadState == DOWNLOAD_STATE_START) {
                progressPaint.setColor(getResources().getColor(R.color.green1));
            } else {
                progressPaint.setColor(getResources().getColor(R.color.c_ff8b18));
            }
            // The sweep is 3.6 degrees per percent, clockwise from startAngle: progress 25 gives
            // 90 degrees, a quarter circle.
            canvas.drawArc(arcRect, startAngle, (float) (3.6 * this.progress), false, progressPaint);
        }

    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        mWidth = w;
        mHeight = h;

        // Insetting by half the stroke keeps the stroke inside the view, because the stroke is
        // centred on the oval; with strokeWidth 5 the integer half is 2.
        arcRect.left = strokeWidth / 2;
        arcRect.top = strokeWidth / 2;
        arcRect.right = w - strokeWidth / 2;
        arcRect.bottom = h - strokeWidth / 2;
    }

    private void initCenterBitmap() {
        int resId;
        // DEFAULT, START, WAIT and PAUSE have light and dark drawables chosen by sceneIndex.
        // ERROR, FINISHED, INVALID and LIVE use one drawable for both scenes, and FINISHED shows
        // the invalid icon with the badge drawn over it.
        switch (downloadState) {
            case DOWNLOAD_STATE_DEFAULT:
                if (sceneIndex == 0) {
                    resId = R.drawable.down_state_default;
                } else {
                    resId = R.drawable.down_state_dark_default;
                }
                break;
            case DOWNLOAD_STATE_START:
                if (sceneIndex == 0) {
                    resId = R.drawable.down_state_start;
                } else {
                    resId = R.drawable.down_state_dark_downding;
                }
                break;
            case DOWNLOAD_STATE_WAIT:
                if (sceneIndex == 0) {
                    resId = R.drawable.down_state_wait;
                } else {
                    resId = R.drawable.down_state_dark_wait;
                }
                break;
            case DOWNLOAD_STATE_PAUSE:
                if (sceneIndex == 0) {
                    resId = R.drawable.down_state_pause;
                } else {
                    resId = R.drawable.down_state_dark_pause;
                }
                break;
            case DOWNLOAD_STATE_ERROR:
                if (sceneIndex == 0) {
                    resId = R.drawable.down_state_error;
                } else {
                    resId = R.drawable.down_state_error;
                }
                break;
            case DOWNLOAD_STATE_FINISHED:
                if (sceneIndex == 0) {
                    resId = R.drawable.down_state_invalid;
                } else {
                    resId = R.drawable.down_state_invalid;
                }
                break;
            case DOWNLOAD_STATE_INVALID:
                if (sceneIndex == 0) {
                    resId = R.drawable.down_state_invalid;
                } else {
                    resId = R.drawable.down_state_invalid;
                }
                break;
            case DOWNLOAD_STATE_LIVE:
                if (sceneIndex == 0) {
                    resId = R.drawable.down_state_live;
                } else {
                    resId = R.drawable.down_state_live;
                }
                break;
            default:
                resId = R.drawable.down_state_default;
        }
        // The LIVE icon is stretched to the full view size on each axis, so its aspect ratio
        // follows the view's.
        if (downloadState == DOWNLOAD_STATE_LIVE) {  //伸缩bitmap
            Bitmap src = NBSBitmapFactoryInstrumentation.decodeResource(getResources(),resId);
            float xScale = (float) mWidth / src.getWidth();
            float yScale = (float) mHeight / src.getHeight();
            bitmap = scaleBitmap(src, xScale, yScale);
        } else {
            Bitmap src = NBSBitmapFactoryInstrumentation.decodeResource(getResources(),resId);
            // Other icons are scaled to 1/2.5 of the view on each axis: a 100x100 view gives a
            // 40x40 icon whatever the source size.
            float factor = 2.5f;
            float xScale = (float) mWidth / (src.getWidth()*factor);
            float yScale = (float) mHeight / (src.getHeight()*factor);
            bitmap = scaleBitmap(src, xScale, yScale);
        }
    }

    private void initFinishBitmap() {
        if (downloadState == DOWNLOAD_STATE_FINISHED) {
            Bitmap src = NBSBitmapFactoryInstrumentation.decodeResource(getResources(), R.drawable.icon_down_state_finished);
            // A single scale is taken from the width only, so the badge is a third of the view
            // width and keeps its own aspect ratio.
            float factor = 3;
            float scale = (float) mWidth / (src.getWidth()*factor);
            finishedBitmap = scaleBitmap(src, scale, scale);
        }
    }

    private Bitmap scaleBitmap(Bitmap src, float xScale, float yScale) {
        // Returns null for a null source or a zero scale, which happens while mWidth or mHeight is
        // still 0.
        if (src == null || xScale == 0 || yScale == 0) return null;
        // The local names are crossed, but createBitmap receives the source width and then its
        // height, so the whole source is scaled; the output is the source size times each scale.
        int width = src.getHeight();
        int height = src.getWidth();
        Matrix matrix = new Matrix();
        matrix.setScale(xScale, yScale);
        return Bitmap.createBitmap(src, 0, 0, height, width, matrix, false);
    }

    public void setStrokeWidth(int strokeWidth) {
        if (strokeWidth > 0) {
            this.strokeWidth = strokeWidth;
            progressPaint.setStrokeWidth(strokeWidth);
            circlePaint.setStrokeWidth(strokeWidth);
            // Re-runs onSizeChanged with the current size so that arcRect is inset for the new
            // stroke width.
            onSizeChanged(mWidth, mHeight, mWidth, mHeight);
            refreshView();
        }
    }

    public void setStrokeColor(int strokeColor) {
        // Only stores the value; no paint is updated and no redraw is requested here.
        this.strokeColor = strokeColor;
    }

    public void setStartAngle(int startAngle) {
        // Used from the next draw onward; no redraw is requested.
        this.startAngle = startAngle;
    }

    public void setProgressChangeListener(ProgressChangeListener progressChangeListener) {
        mProgressChangeListener = progressChangeListener;
    }

    public void clearProgressChangeListener() {
        mProgressChangeListener = null;
    }

    public void setDirection(Direction direction) {
        // A null direction throws. FORWARD resets progress to 0 and REVERSE resets it to 100, both
        // without a redraw.
        if (direction == null) {
            throw new RuntimeException("Direction is null");
        }
        mDirection = direction;
        switch (direction) {
            case FORWARD:
                progress = 0;
                break;
            case REVERSE:
                progress = 100;
                break;
        }

    }

    public void setProgress(int progress) {
        // Clamped to 0..100, so 150 stores 100 and -5 stores 0.
        if (progress > 100) {
            progress = 100;
        } else if (progress < 0) {
            progress = 0;
        }

        this.progress = progress;
        refreshView();
    }

    public int getDownloadState() {
        return downloadState;
    }

    public void setDownloadState(int downloadState) {
        this.downloadState = downloadState;
        refreshView();
    }

    private void refreshView() {
        // invalidate must run on the UI thread, so from any other thread postInvalidate queues the
        // redraw instead, which lets the setters be called from background threads.
        if(Looper.myLooper() == Looper.getMainLooper()) {
            invalidate();
        } else {
            postInvalidate();
        }
    }

    public interface ProgressChangeListener {
        void onProgressChanged(int progress);
        void onFinish();
    }
}
