/*
 * Lets the user zoom and pan the picture in an ImageView by drawing it through a matrix. update
 * builds baseMatrix so the drawable is centred and fitted to the view. Pinch and drag gestures
 * from TouchGestureDispatcher accumulate in suppMatrix, and apply multiplies the two into
 * drawMatrix for display. Every touch event goes to both the gesture dispatcher and a tap
 * detector. Lifting the fingers after zooming out below the fitted size snaps the picture back.
 * Single taps go to the tap listener as view-relative fractions, and long presses become the
 * view's long click.
 */
package com.ixleria.android.libattachment.photoview;

import android.graphics.Matrix;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;

/**
 * Zoom and drag for a PhotoView: the picture is fitted to the view, then moved and scaled by the gestures;
 * a single tap goes to the tap listener.
 */
public class PhotoViewController implements TouchGestureDispatcher.GestureListener, View.OnTouchListener {

    public interface OnPhotoTapListener {
        void onPhotoTap(View view, float x, float y);
    }

    /**
     * Both limits are relative to the fitted picture, since getScale reads only the gesture
     * matrix.
     */
    private static final float MIN_SCALE = 1f;
    private static final float MAX_SCALE = 3f;

    private final ImageView imageView;
    private final Matrix baseMatrix = new Matrix();
    private final Matrix suppMatrix = new Matrix();
    /**
     * Reused on each apply to avoid allocating a new matrix for every gesture step.
     */
    private final Matrix drawMatrix = new Matrix();
    private final TouchGestureDispatcher dispatcher;
    private final GestureDetector tapDetector;
    private OnPhotoTapListener tapListener;

    public PhotoViewController(ImageView view) {
        imageView = view;
        imageView.setScaleType(ImageView.ScaleType.MATRIX);
        imageView.setOnTouchListener(this);
        dispatcher = TouchGestureDispatcher.create(view.getContext(), this);
        tapDetector = new GestureDetector(view.getContext(), new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onSingleTapConfirmed(MotionEvent e) {
                if (tapListener != null) {
                    // Coordinates are fractions of the view size: a tap at x 540 in a 1080-wide
                    // view gives 0.5.
                    tapListener.onPhotoTap(imageView, e.getX() / imageView.getWidth(), e.getY() / imageView.getHeight());
                }
                return true;
            }

            @Override
            public void onLongPress(MotionEvent e) {
                imageView.performLongClick();
            }
        });
    }

    public void setOnPhotoTapListener(OnPhotoTapListener listener) {
        tapListener = listener;
    }

    /** Fits the picture into the view again and forgets the gestures. */
    public void update() {
        Drawable d = imageView.getDrawable();
        int w = imageView.getWidth(), h = imageView.getHeight();
        // Returns early before layout, or for a drawable without intrinsic size, because nothing
        // can be fitted then; onSizeChanged calls this again later.
        if (d == null || w == 0 || h == 0 || d.getIntrinsicWidth() <= 0 || d.getIntrinsicHeight() <= 0) {
            return;
        }
        // CENTER keeps the aspect ratio and centres the picture inside the view.
        baseMatrix.setRectToRect(new RectF(0, 0, d.getIntrinsicWidth(), d.getIntrinsicHeight()),
                new RectF(0, 0, w, h), Matrix.ScaleToFit.CENTER);
        // Discards zoom and pan, so each refit starts at scale 1.
        suppMatrix.reset();
        apply();
    }

    private void apply() {
        drawMatrix.set(baseMatrix);
        // postConcat applies the gestures after the fit, so gesture translations and focus points
        // are in view pixels.
        drawMatrix.postConcat(suppMatrix);
        imageView.setImageMatrix(drawMatrix);
    }

    private float getScale() {
        float[] v = new float[9];
        suppMatrix.getValues(v);
        // Reads only the horizontal scale; the scaling here is always uniform, so one axis is
        // enough.
        return v[Matrix.MSCALE_X];
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        tapDetector.onTouchEvent(event);
        dispatcher.onTouchEvent(event);
        // During a pinch the scale may fall below the minimum; the reset happens only when the
        // finger lifts.
        if (event.getAction() == MotionEvent.ACTION_UP && getScale() < MIN_SCALE) {
            update();
        }
        // Consumes every event so the gestures keep receiving the whole touch stream.
        return true;
    }

    @Override
    public void onDrag(float dx, float dy) {
        // At the fitted size dragging does nothing, so the picture cannot be pushed off centre
        // until it is zoomed in.
        if (getScale() > MIN_SCALE) {
            suppMatrix.postTranslate(dx, dy);
            apply();
        }
    }

    @Override
    public void onFling(float startX, float startY, float velocityX, float velocityY) {
    }

    @Override
    public void onScale(float scaleFactor, float focusX, float focusY) {
        float next = getScale() * scaleFactor;
        // A step that would exceed the limit is dropped, not clamped: at 2.5, a factor of 1.3
        // gives 3.25, so the picture stays at 2.5.
        if (next <= MAX_SCALE) {
            suppMatrix.postScale(scaleFactor, scaleFactor, focusX, focusY);
            apply();
        }
    }
}
