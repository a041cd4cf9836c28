/*
 * Draws an animated on/off switch as a rounded track with a round thumb, driven by a four-value
 * state (1 off, 2 opening, 3 closing, 4 on) together with the previous state. onSizeChanged fits
 * the track into the padded area at aspectRatio and caches all geometry. onDraw paints the track,
 * an inner layer and the thumb from that geometry, and keeps invalidating until both animation
 * progress values reach zero. A tap on a settled switch moves it to 2 or 3 and calls the state
 * listener, whose default calls setOpenedAnimated to settle on 4 or 1. Only the opened flag
 * survives instance-state saving.
 */
package com.dramevel.koo_common.sl_sideslipview;

import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RadialGradient;
import android.graphics.RectF;
import android.graphics.Shader;
import android.os.Build;
import android.os.Parcel;
import android.os.Parcelable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.AccelerateInterpolator;

import com.dramevel.koo_core.click.ClickLogListener;

/**
 * 带动画的开关控件
 */
public class SwitchView extends View {

    /**
     * Carries the opened flag alongside the superclass state; writeToParcel and the Parcel
     * constructor must write and read the int after the super data, in the same order.
     */
    private static final class SavedState extends BaseSavedState {
        private boolean opened;

        SavedState(Parcelable superState) {
            super(superState);
        }

        private SavedState(Parcel in) {
            super(in);
            // Any value other than 1 reads back as closed.
            opened = 1 == in.readInt();
        }

        public static final Creator<SavedState> CREATOR = new Creator() {
            public SavedState createFromParcel(Parcel in) {
                return SavedState.fromParcel(in);
            }

            public SavedState[] newArray(int size) {
                return SavedState.createArray(size);
            }
        };

        private static SavedState fromParcel(Parcel in) {
            return new SavedState(in);
        }

        private static SavedState[] createArray(int size) {
            return new SavedState[size];
        }

        @Override
        public void writeToParcel(Parcel out, int flags) {
            super.writeToParcel(out, flags);
            out.writeInt(this.opened ? 1 : 0);
        }

        @Override
        public int describeContents() {
            return 0;
        }
    }

    //插值器用于控制动画效果
    private final AccelerateInterpolator interpolator = new AccelerateInterpolator(2.0f);

    //画笔
    private final Paint paint = new Paint();
    private final Path trackPath = new Path();
    private final Path thumbPath = new Path();
    private final RectF rect = new RectF();

    /**
     * Height-to-width ratio of the track box, shared by onMeasure and onSizeChanged.
     */
    protected float aspectRatio = 0.68f;
    private float centerX;
    private float centerY;
    private float trackLeft;
    private float trackRight;
    /**
     * leftEnd and rightEnd are the thumb's left x when off and when on; leftThumbStart and
     * rightThumbEnd are those positions moved inward by thumbInset, used while the thumb is
     * stretched.
     */
    private float leftEnd;
    private float rightEnd;
    private float rightEdge;
    private float trackHeight;
    private float thumbRadius;
    private float strokeWidth;
    private float leftThumbStart;
    private float rightThumbEnd;
    private float thumbInset;
    private float verticalInset;
    /**
     * Fraction of the track height left inside the stroke; this is the largest scale of the inner
     * layer.
     */
    private float thumbScale;
    /**
     * Both values run from 1 down to 0, one animationStep per drawn frame; 0 means idle.
     */
    private float trackAnimProgress;
    private float thumbAnimProgress;

    /**
     * At 0.1, an animation lasts about ten frames.
     */
    protected float animationStep = 0.1f;

    private RadialGradient shadowGradient;
    /**
     * Stays false until onSizeChanged finds room inside the padding; onDraw draws nothing while it
     * is false.
     */
    private boolean sizeValid = false;
    protected int onColor;
    protected int onStrokeColor;
    protected int offColor;
    protected int offStrokeColor;
    protected int shadowColor;
    protected int thumbColor;
    protected int trackColor;
    private boolean stateChangeable = true;

    protected boolean shadowEnabled;
    /**
     * Changes only when the state reaches 4 or 1, so it keeps its old value during 2 and 3.
     */
    protected boolean opened;

    private View.OnClickListener clickListener;
    /**
     * The default finishes a tap by animating to the final state. A replacement listener must call
     * setOpened or setOpenedAnimated itself, or the switch stays in 2 or 3, where taps are
     * ignored.
     */
    private SwitchStateListener stateListener = new SwitchStateListener() {
        @Override
        public void onOpened(SwitchView v) {
            setOpenedAnimated(true);
        }

        @Override
        public void onClosed(SwitchView v) {
            setOpenedAnimated(false);
        }
    };

    //按钮状态: 1 关, 2 正在打开, 3 正在关闭, 4 开
    private int state;
    /**
     * Previous state; state minus lastState picks the thumb's path in getThumbOffset.
     */
    private int lastState;

    @TargetApi(11)
    public SwitchView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setLayerType(LAYER_TYPE_SOFTWARE, null);
        onColor = 0xff4bd763;
        onStrokeColor = 0xff3ac652;
        offColor = 0xffe3e3e3;
        offStrokeColor = 0xffffffff;
        shadowColor = 0xff333333;
        thumbColor = 0xffffffff;
        trackColor = 0xffffffff;
        aspectRatio = 0.68f;
        shadowEnabled = true;
        opened = false;
        state = opened ? 4 : 1;
        lastState = state;
        // On API 21 and later, while the on colours are still the defaults set above, the theme's
        // colorPrimary and colorPrimaryDark replace them. Only positive resolved data is used, and
        // any exception leaves the defaults.
        if (onColor == 0xff4bd763 && onStrokeColor == 0xff3ac652 && Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            try {
                TypedValue typedValue = new TypedValue();
                context.getTheme().resolveAttribute(android.R.attr.colorPrimary, typedValue, true);
                if (typedValue.data > 0) onColor = typedValue.data;
                typedValue = new TypedValue();
                context.getTheme().resolveAttribute(android.R.attr.colorPrimaryDark, typedValue, true);
                if (typedValue.data > 0) onStrokeColor = typedValue.data;
            } catch (Exception e) {
            }

        }
    }


    public void setColors(int colorOn, int colorOff, int colorDisable) {
        //thumb, 关闭时的thumb边框
        thumbColor = colorOn;
        offStrokeColor = colorOn;

        //打开时的底色
        onColor = colorOff;

        //关闭时的底色
        offColor = colorDisable;
        //内层底色
        trackColor = colorDisable;
        // onStrokeColor and shadowColor stay as they were; only a redraw is needed, since no
        // cached geometry depends on these colours.
        invalidate();
    }

    public void setShadow(boolean isShadow) {
        shadowEnabled = isShadow;
        invalidate();
    }

    public boolean isOpened() {
        return opened;
    }

    /**
     * Jumps straight to the final state without resetting either animation progress value.
     */
    public void setOpened(boolean isOpen) {
        int state = isOpen ? 4 : 1;
        if (state == this.state) return;
        setState(state);
    }

    public void setOpenedAnimated(boolean isOpen) {
        int state = isOpen ? 4 : 1;
        if (state == this.state) return;
        // The track animation restarts for 1 or 2 to 4 and for 4 or 3 to 1; a reversal from 3 to 4
        // or from 2 to 1 animates only the thumb.
        if (state == 4 && (this.state == 1 || this.state == 2)) {
            trackAnimProgress = 1;
        } else if (state == 1 && (this.state == 4 || this.state == 3)) {
            trackAnimProgress = 1;
        }
        thumbAnimProgress = 1;
        setState(state);
    }

    private void setState(int newState) {
        if (!opened && newState == 4) {
            opened = true;
        } else if (opened && newState == 1) {
            opened = false;
        }
        // lastState takes the outgoing state so that getThumbOffset can tell the direction;
        // postInvalidate allows calls from threads other than the UI thread.
        lastState = state;
        state = newState;
        postInvalidate();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        //获取当前视图的宽度
        int widthMode;
        int widthSize = MeasureSpec.getSize(widthMeasureSpec);
        // For a non-exact width, the view asks for 56 dp plus horizontal padding, capped by an
        // AT_MOST limit; at density 2 that is 112 px plus padding.
        if ((widthMode = MeasureSpec.getMode(widthMeasureSpec)) != MeasureSpec.EXACTLY) {
            //dp转px
            int desiredWidth = (int) (56f * getResources().getDisplayMetrics().density + .5f) + getPaddingLeft() + getPaddingRight();
            widthSize = widthMode == MeasureSpec.AT_MOST ? Math.min(desiredWidth, widthSize) : desiredWidth;
        }

        int heightMode;
        int heightSize = MeasureSpec.getSize(heightMeasureSpec);
        if ((heightMode = MeasureSpec.getMode(heightMeasureSpec)) != MeasureSpec.EXACTLY) {
            // Height follows the measured width, padding included, times aspectRatio; a width of
            // 112 gives 76 px plus vertical padding.
            int desiredHeight = (int) (widthSize * aspectRatio) + getPaddingTop() + getPaddingBottom();
            heightSize = heightMode == MeasureSpec.AT_MOST ? Math.min(desiredHeight, heightSize) : desiredHeight;
        }

        setMeasuredDimension(widthSize, heightSize);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        //判断当前视图的尺寸是否都大于默认的padding，向右和向下
        sizeValid = w > getPaddingLeft() + getPaddingRight() && h > getPaddingTop() + getPaddingBottom();

        if (sizeValid) {
            int cx1;
            int cx2;
            int cy1;
            int cy2;

            int availableWidth = w - getPaddingLeft() - getPaddingRight();
            int availableHeight = h - getPaddingTop() - getPaddingBottom();
            //当前view长宽比较是否对应设置的值
            if (availableWidth * aspectRatio < availableHeight) {
                cx1 = getPaddingLeft();
                cx2 = w - getPaddingRight();
                int diff = (int) (availableHeight - (availableWidth * aspectRatio));
                cy1 = getPaddingTop() + diff / 2;
                cy2 = getHeight() - getPaddingBottom() - diff / 2;
            } else {
                cx1 = getPaddingLeft() + (int) (availableWidth - (availableHeight / aspectRatio)) / 2;
                cx2 = getWidth() - getPaddingRight() - (int) (availableWidth - (availableHeight / aspectRatio)) / 2;
                cy1 = getPaddingTop();
                cy2 = getHeight() - getPaddingBottom();
            }

            // Trims 7% of the box height at the top and at the bottom, and verticalInset is reused
            // in onDraw to offset the shadow. For a 100 px box this is 7, leaving a trackHeight of
            // 86, a thumbRadius of 40.85 and a strokeWidth of 4.3.
            cy1 += verticalInset = (int) ((cy2 - cy1) * .07f);
            cy2 -= verticalInset;
            trackLeft = cx1;
            trackHeight = cy2 - cy1;
            // trackLeft to trackRight bounds a square of side trackHeight at the left end, which
            // is the thumb's resting box.
            trackRight = trackLeft + trackHeight;
            thumbRadius = trackHeight / 2 * 0.95f;
            strokeWidth = (trackHeight / 2 - thumbRadius) * 2;

            rightEdge = cx2;
            leftEnd = cx1;
            // The thumb's left x when fully on, one trackHeight short of the right edge.
            rightEnd = rightEdge - trackHeight;
            leftThumbStart = leftEnd + (thumbInset = thumbRadius * 0.2f);
            rightThumbEnd = rightEnd - thumbInset;
            thumbScale = 1 - (strokeWidth / trackHeight);

            centerX = (leftEnd + rightEdge) / 2;
            centerY = (cy1 + cy2) / 2f;

            //绘制形状
            trackPath.reset();
            RectF arc = new RectF();
            arc.top = cy1;
            arc.bottom = cy2;

            arc.left = trackLeft;
            arc.right = trackLeft + trackHeight;
            trackPath.arcTo(arc, 90, 180);
            arc.left = rightEdge - trackHeight;
            arc.right = rightEdge;
            trackPath.arcTo(arc, 270, 180);
            trackPath.close();

            // rect keeps the stroke-inset top and bottom that buildThumbPath reuses; only its left
            // and right change there.
            rect.left = trackLeft;
            rect.right = trackRight;
            rect.top = cy1 + strokeWidth / 2;
            rect.bottom = cy2 - strokeWidth / 2;

            // The RGB channels of shadowColor are kept, so the gradient fades from alpha 200 at
            // the thumb centre to 25 at the thumb radius.
            int r = (shadowColor >> 16) & 0xff;
            int g = (shadowColor >> 8) & 0xff;
            int b = shadowColor & 0xff;
            shadowGradient = new RadialGradient((rect.right + rect.left) / 2, centerY, thumbRadius, Color.argb(200, r, g, b), Color.argb(25, r, g, b), Shader.TileMode.CLAMP);
        }
    }

    /**
     * Progress 0 gives a circle in the thumb box, and progress 1 moves the right half right by
     * thumbInset, stretching the thumb into a short pill. The path sits at trackLeft, so onDraw
     * translates it into place.
     */
    private void buildThumbPath(float progress) {
        thumbPath.reset();
        rect.left = trackLeft + strokeWidth / 2;
        rect.right = trackRight - strokeWidth / 2;
        thumbPath.arcTo(rect, 90, 180);

        rect.left = trackLeft + thumbInset * progress + strokeWidth / 2;
        rect.right = trackRight + thumbInset * progress - strokeWidth / 2;
        thumbPath.arcTo(rect, 270, 180);
        thumbPath.close();
    }

    /**
     * Returns x relative to leftEnd because the thumb path is built at the left end. Progress
     * falls from 1 to 0, so each formula starts at one end and finishes at the other. Example: a
     * tap on an off switch leaves lastState 2 and state 4 after the default listener, a difference
     * of 2, so the thumb moves from leftEnd at progress 1 to rightEnd at 0.
     */
    private float getThumbOffset(float progress) {
        float offset = 0f;
        switch (state - lastState) {
            case 1:
                if (state == 2)
                    offset = leftEnd;
                else if (state == 4)
                    offset = rightEnd - (rightEnd - rightThumbEnd) * progress;
                break;
            case -1:
                if (state == 3)
                    offset = rightThumbEnd + (rightEnd - rightThumbEnd) * progress;
                else if (state == 1)
                    offset = leftEnd;
                break;
            case 2:
                if (state == 4)
                    offset = rightEnd - (rightEnd - leftEnd) * progress;
                else if (state == 3)
                    offset = rightThumbEnd - (rightThumbEnd - leftEnd) * progress;
                break;
            case -2:
                if (state == 1)
                    offset = leftEnd + (rightThumbEnd - leftEnd) * progress;
                else if (state == 2)
                    offset = leftThumbStart + (rightEnd - leftThumbStart) * progress;
                break;
            case 3:
                offset = rightEnd - (rightEnd - leftEnd) * progress;
                break;
            case -3:
                offset = leftEnd + (rightEnd - leftEnd) * progress;
                break;
            default:
                if (state == 1)
                    offset = leftEnd;
                else if (state == 4)
                    offset = rightEnd;
        }
        return offset - leftEnd;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (!sizeValid) return;

        paint.setAntiAlias(true);
        // Closing still counts as on here, so the on colour stays until state 1 is reached; this
        // local hides the field.
        boolean opened = state == 4 || state == 3;

        paint.setStyle(Paint.Style.FILL);
        paint.setColor(opened ? onColor : offColor);
        canvas.drawPath(trackPath, paint);

        // Each frame steps both values down by animationStep and clamps them at 0.
        // AccelerateInterpolator with factor 2 returns t to the fourth power, so the eased value
        // drops fast at first and slowly near 0.
        trackAnimProgress = trackAnimProgress - animationStep > 0 ? trackAnimProgress - animationStep : 0;
        thumbAnimProgress = thumbAnimProgress - animationStep > 0 ? thumbAnimProgress - animationStep : 0;
        float trackProgress = interpolator.getInterpolation(trackAnimProgress);
        float thumbProgress = interpolator.getInterpolation(thumbAnimProgress);

        // The inner layer in trackColor shrinks from thumbScale to nothing when the switch is on,
        // uncovering the on colour, and grows back to thumbScale when it is off. The pivot slides
        // between the centre and one thumb radius inside the right edge.
        float scale = thumbScale * (opened ? trackProgress : 1 - trackProgress);
        float trackShift = (rightEdge - centerX - thumbRadius) * (opened ? 1 - trackProgress : trackProgress);
        canvas.save();
        canvas.scale(scale, scale, centerX + trackShift, centerY);
        paint.setColor(trackColor);
        canvas.drawPath(trackPath, paint);
        canvas.restore();


        canvas.save();
        // The shadow is drawn verticalInset lower than the thumb, which is drawn after translating
        // back up.
        canvas.translate(getThumbOffset(thumbProgress), verticalInset);

        boolean notClose = state == 3 || state == 2;
        // In states 2 and 3 the thumb stretches from circle to pill as thumbProgress falls; in
        // settled states it relaxes back to a circle.
        buildThumbPath(notClose ? 1 - thumbProgress : thumbProgress);
        if (shadowEnabled) {
            paint.setStyle(Paint.Style.FILL);
            paint.setShader(shadowGradient);
            canvas.drawPath(thumbPath, paint);
            paint.setShader(null);
        }

        canvas.translate(0, -verticalInset);
        canvas.scale(0.98f, 0.98f, trackHeight / 2, trackHeight / 2);
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(thumbColor);
        canvas.drawPath(thumbPath, paint);

        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(strokeWidth * .5f);
        // The stroke colour follows the local opened flag, so closing keeps the on stroke until
        // state 1 and opening keeps the off stroke until state 4.
        paint.setColor(opened ? onStrokeColor : offStrokeColor);
        canvas.drawPath(thumbPath, paint);
        canvas.restore();

        // The shared paint is reset so that the shader and stroke settings do not carry into the
        // next frame; redraws continue until both progress values reach 0.
        paint.reset();
        if (trackAnimProgress > 0 || thumbAnimProgress > 0)
            invalidate();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Touches pass to the superclass while the state is 2 or 3, or while both animations are
        // still running. ACTION_DOWN returns true so that the view receives the matching up.
        if (state != 4 && state != 1 || trackAnimProgress * thumbAnimProgress != 0) {
            return super.onTouchEvent(event);
        }
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN: {
                return true;
            }
            case MotionEvent.ACTION_UP: {
                if (stateChangeable) {
                    lastState = state;
                    thumbAnimProgress = 1;
                    // State 1 moves to 2 and state 4 moves to 3 before the listener runs; with
                    // stateChangeable false the state stays put and only the click listener fires.
                    if (state == 1) {
                        setState(2);
                        stateListener.onOpened(this);
                    } else if (state == 4) {
                        setState(3);
                        stateListener.onClosed(this);
                    }
                }
                if (clickListener != null) clickListener.onClick(this);
                break;
            }
        }
        return super.onTouchEvent(event);
    }

    public void setOnClickListener(ClickLogListener listener) {
        super.setOnClickListener(listener);
        //Switch has a special clickListener, notified on every touch up
        this.clickListener = listener;
    }

    /**
     * False stops taps from changing the state; setOpened and setOpenedAnimated still work.
     */
    public void setCanChangeState(boolean changeable) {
        this.stateChangeable = changeable;
    }

    public void setOnStateChangedListener(SwitchStateListener listener) {
        if (listener == null) throw new IllegalArgumentException("empty listener");
        stateListener = listener;
    }

    @Override
    public Parcelable onSaveInstanceState() {
        Parcelable superState = super.onSaveInstanceState();
        SavedState ss = new SavedState(superState);
        ss.opened = opened;
        return ss;
    }

    @Override
    public void onRestoreInstanceState(Parcelable state) {
        // The incoming state must be this view's SavedState. state is set straight to 4 or 1
        // without animation, and lastState is left unchanged.
        SavedState ss = (SavedState) state;
        super.onRestoreInstanceState(ss.getSuperState());
        this.opened = ss.opened;
        this.state = opened ? 4 : 1;
        invalidate();
    }

    public interface SwitchStateListener {
        void onOpened(SwitchView v);

        void onClosed(SwitchView v);
    }

}
