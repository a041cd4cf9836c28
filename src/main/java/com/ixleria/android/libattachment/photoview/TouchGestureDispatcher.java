/*
 * Turns raw touch events into drag, fling and pinch-scale callbacks on one GestureListener. The
 * factory picks one of three handlers by platform level, and each handler extends the one before
 * it. The base follows one pointer, reports drags once movement passes the touch slop, and reports
 * a fling on release. The middle layer keeps following a remaining finger when the tracked one
 * lifts. The top layer also feeds every event to a ScaleGestureDetector before passing it down.
 * The listener set by create is shared by all layers, and per-gesture state persists between
 * calls, so events must arrive in order, starting with a down.
 */
package com.ixleria.android.libattachment.photoview;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.VelocityTracker;
import android.view.ViewConfiguration;

public abstract class TouchGestureDispatcher {
    /**
     * onDrag gets pixel deltas since the last reported position; onFling gets the release point
     * and the negated tracker velocity in pixels per second.
     */
    public interface GestureListener {
        void onDrag(float dx, float dy);

        void onFling(float startX, float startY, float velocityX, float velocityY);

        void onScale(float scaleFactor, float focusX, float focusY);
    }

    /**
     * Assigned by create right after construction; the handlers call it without a null check.
     */
    GestureListener listener;

    public abstract boolean isInProgress();

    public abstract boolean onTouchEvent(MotionEvent event);

    /**
     * Chooses the richest handler the running platform supports: below ECLAIR only primary-pointer
     * coordinates, below FROYO multi-pointer tracking without scaling, otherwise pinch scaling as
     * well.
     */
    public static TouchGestureDispatcher create(Context context, GestureListener listener) {
        TouchGestureDispatcher gestureFilter;
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.ECLAIR) {
            gestureFilter = new SinglePointerGestureHandler(context);
        } else if (Build.VERSION.SDK_INT < Build.VERSION_CODES.FROYO) {
            gestureFilter = new MultiPointerGestureHandler(context);
        } else {
            gestureFilter = new ScaleGestureHandler(context);
        }
        gestureFilter.listener = listener;
        return gestureFilter;
    }

    private static class SinglePointerGestureHandler extends TouchGestureDispatcher {
        /**
         * Reference point for the next delta; reset on down and advanced only while dragging, so
         * small moves accumulate until they pass the slop.
         */
        float lastX;
        float lastY;
        final float minFlingVelocity;
        /**
         * Minimum drag distance in pixels, taken from ViewConfiguration and already scaled for
         * screen density.
         */
        final float touchSlop;
        private VelocityTracker velocityTracker;

        /**
         * The multi-pointer subclass overrides this to read the active pointer; here it reads the
         * primary pointer.
         */
        float getX(MotionEvent ev) {
            return ev.getX();
        }

        float getY(MotionEvent ev) {
            return ev.getY();
        }

        private boolean isDragging;

        public SinglePointerGestureHandler(Context context) {
            ViewConfiguration configuration = ViewConfiguration
                    .get(context);
            minFlingVelocity = configuration.getScaledMinimumFlingVelocity();
            touchSlop = configuration.getScaledTouchSlop();
        }

        @SuppressWarnings("deprecation")
        public boolean onTouchEvent(MotionEvent ev) {
            switch (ev.getAction()) {
                case MotionEvent.ACTION_DOWN: {
                    // A fresh tracker for each gesture; it is recycled on up or cancel, so the
                    // null checks below cover a move or up that arrives without a down.
                    velocityTracker = VelocityTracker.obtain();
                    velocityTracker.addMovement(ev);
                    lastX = getX(ev);
                    lastY = getY(ev);
                    isDragging = false;
                    break;
                }
                case MotionEvent.ACTION_MOVE: {
                    final float x = getX(ev);
                    final float y = getY(ev);
                    final float dx = x - lastX;
                    final float dy = y - lastY;
                    // Example: with a slop of 8, a move of dx 6, dy 6 measures about 8.49, so
                    // dragging starts and that whole first delta is reported.
                    if (!isDragging) {
                        // Use Pythagoras to see if drag length is larger than
                        // touch slop
                        isDragging = Math.sqrt((dx * dx) + (dy * dy)) >= touchSlop;
                    }

                    if (isDragging) {
                        listener.onDrag(dx, dy);
                        lastX = x;
                        lastY = y;

                        // Only movements made while dragging are added to the tracker, so the
                        // fling velocity ignores the slop phase.
                        if (null != velocityTracker) {
                            velocityTracker.addMovement(ev);
                        }
                    }
                    break;
                }
                case MotionEvent.ACTION_CANCEL: {
                    // Recycle Velocity Tracker
                    if (null != velocityTracker) {
                        velocityTracker.recycle();
                        velocityTracker = null;
                    }
                    break;
                }

                case MotionEvent.ACTION_UP: {
                    if (isDragging) {
                        if (null != velocityTracker) {
                            lastX = getX(ev);
                            lastY = getY(ev);

                            // Compute velocity in pixels per second
                            velocityTracker.addMovement(ev);
                            // 1000 ms sets the unit to pixels per second, the same unit as
                            // minFlingVelocity.
                            velocityTracker.computeCurrentVelocity(1000);

                            final float vX = velocityTracker.getXVelocity(), vY = velocityTracker
                                    .getYVelocity();

                            // If the velocity is at least minVelocity,
                            // perform a fling
                            if (Math.max(Math.abs(vX), Math.abs(vY)) >= minFlingVelocity) {
                                // Velocities are negated, so the listener gets the opposite sign
                                // of the finger's motion.
                                listener.onFling(lastX, lastY, -vX, -vY);
                            }
                        }
                    }

                    // Recycle Velocity Tracker
                    if (null != velocityTracker) {
                        velocityTracker.recycle();
                        velocityTracker = null;
                    }
                    break;
                }
            }
            // Every event is consumed, whatever its action.
            return true;
        }

        public boolean isInProgress() {
            // At this level no gesture counts as ongoing; only the scale layer reports progress.
            return false;
        }
    }

    @TargetApi(5)
    private static class MultiPointerGestureHandler extends SinglePointerGestureHandler {
        private static final int INVALID_POINTER_ID = -1;

        /**
         * Id of the finger being followed, or INVALID_POINTER_ID between gestures; ids stay stable
         * while indices shift as fingers lift.
         */
        private int activePointerId = INVALID_POINTER_ID;
        /**
         * Index of the active pointer in the current event, recomputed before each delegation and
         * read by getX/getY.
         */
        private int activePointerIndex = 0;

        public MultiPointerGestureHandler(Context context) {
            super(context);
        }

        float getX(MotionEvent ev) {
            try {
                return ev.getX(activePointerIndex);
            } catch (Exception e) {
                return ev.getX();
            }
        }

        float getY(MotionEvent ev) {
            try {
                return ev.getY(activePointerIndex);
            } catch (Exception e) {
                return ev.getY();
            }
        }

        @Override
        public boolean onTouchEvent(MotionEvent ev) {
            final int action = ev.getAction();
            // Masking strips the pointer-index bits so that ACTION_POINTER_UP matches whichever
            // finger lifted.
            switch (action & MotionEvent.ACTION_MASK) {
                case MotionEvent.ACTION_DOWN:
                    activePointerId = ev.getPointerId(0);
                    break;
                case MotionEvent.ACTION_CANCEL:
                case MotionEvent.ACTION_UP:
                    activePointerId = INVALID_POINTER_ID;
                    break;
                case MotionEvent.ACTION_POINTER_UP:
                    final int pointerIndex = (action & MotionEvent.ACTION_POINTER_INDEX_MASK)
                            >> MotionEvent.ACTION_POINTER_INDEX_SHIFT;
                    final int pointerId = ev.getPointerId(pointerIndex);
                    if (pointerId == activePointerId) {
                        // This was our active pointer going up. Choose a new
                        // MotionEvent after this one.
                        final int newPointerIndex = (pointerIndex == 0) ? 1 : 0;
                        activePointerId = ev.getPointerId(newPointerIndex);
                        lastX = ev.getX(newPointerIndex);
                        lastY = ev.getY(newPointerIndex);
                    }
                    break;
            }

            // Falls back to id 0 when no pointer is tracked; findPointerIndex returns -1 for an
            // absent id, and getX/getY then drop to their catch and read the primary pointer.
            final int pointerIndex = ev.findPointerIndex(activePointerId != INVALID_POINTER_ID ? activePointerId : 0);
            activePointerIndex = pointerIndex;
            return super.onTouchEvent(ev);
        }
    }

    @TargetApi(8)
    private static class ScaleGestureHandler extends MultiPointerGestureHandler {
        private final ScaleGestureDetector scaleDetector;

        public ScaleGestureHandler(Context context) {
            super(context);
            // Instance field initializers run before the constructor body, so scaleListener is
            // already set here.
            scaleDetector = new ScaleGestureDetector(context, scaleListener);
        }

        private final ScaleGestureDetector.OnScaleGestureListener scaleListener = new ScaleGestureDetector.OnScaleGestureListener() {
            @Override public boolean onScale(ScaleGestureDetector detector) {
                // The scale factor is relative to the previous scale event, so the listener must
                // multiply it into its current zoom.
                listener.onScale(detector.getScaleFactor(), detector.getFocusX(), detector.getFocusY());
                return true;
            }
            @Override public boolean onScaleBegin(ScaleGestureDetector detector) {
                // Returning true lets the detector keep sending onScale for this gesture.
                return true;
            }
            @Override public void onScaleEnd(ScaleGestureDetector detector) {
            }
        };

        @Override public boolean isInProgress() {
            return scaleDetector.isInProgress();
        }

        @Override public boolean onTouchEvent(MotionEvent ev) {
            // The detector sees every event first. The drag logic still runs during a pinch, so
            // callers can use isInProgress to tell the two apart.
            scaleDetector.onTouchEvent(ev);
            return super.onTouchEvent(ev);
        }
    }
}
