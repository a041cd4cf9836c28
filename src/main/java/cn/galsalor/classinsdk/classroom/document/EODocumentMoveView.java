/*
 * Resizes a DocumentView by dragging its corners. On touch down it copies the view's bounds into
 * its left, top, right and bottom fields and hit-tests the touch point. Touches on the title strip
 * or away from the corners are returned unhandled, while corner drags tell the view's temporary
 * listener that a drag started. Each move applies the finger's change since the previous event to
 * the chosen edges, clamps them to the minimum size and top margin, and pushes them to
 * updateBounds; up or cancel reports the final bounds through onDragEnd.
 */
package cn.galsalor.classinsdk.classroom.document;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.MotionEvent;
import android.view.View;

import cn.galsalor.classin.logger.EOLogger;
import cn.galsalor.classinsdk.classroom.util.DensityUtils;

@SuppressLint("ViewConstructor")
public class EODocumentMoveView extends View {
    public EODocumentMoveView(Context context, DocumentView documentView) {
        super(context);
        this.documentView = documentView;
    }

    /**
     * Touches are handled only while this is true; it is set through setDragTouch.
     */
    private boolean dragTouch;


    /**
     * Raw screen position of the previous event, updated on every move, so each move applies only
     * the latest change.
     */
    public int downRawX;

    public int downRawY;

    /**
     * One of the codes from hitTestDragDirection, or 0 after a gesture ends.
     */
    public int dragDirection;

    /**
     * Working bounds in the parent's coordinates, copied from the document view on touch down and
     * edited by the resize and move methods.
     */
    public int left;

    public int bottom;

    public int right;

    public int top;

    private int minHeight = 276;

    private int minWidth = 361;

    /**
     * Lowest allowed top edge; resizeTop and moveDocumentView raise top to it when it goes above.
     */
    private int topMargin;

    private DocumentView documentView;

    /**
     * Moves the left edge by the delta, then pulls it back so the width is at least minWidth; with
     * right at 500 and minWidth 361, a left of 150 becomes 139.
     */
    private void resizeLeft(int newLeft) {

        left += newLeft;

        int horizontalViewWidth = right - left;
        if (horizontalViewWidth < minWidth) {
            left = right - minWidth;
        }
    }

    /**
     * Same as resizeLeft for the right edge; when clamping, the left edge stays fixed.
     */
    private void resizeRight(int newRight) {

        right += newRight;

        int horizontalViewWidth = right - left;
        if (horizontalViewWidth < minWidth) {
            right = left + minWidth;
        }
    }

    /**
     * Clamps top to topMargin first and then to the minimum height, so the height rule wins when
     * both apply.
     */
    private void resizeTop(int newTop) {

        top += newTop;

        if (top < topMargin) {
            top = topMargin;
        }

        int verticalViewHeight = bottom - top;

        if (verticalViewHeight < minHeight) {
            top = bottom - minHeight;
        }
    }

    /**
     * When the height would fall below minHeight, bottom is pushed to top plus minHeight.
     */
    private void resizeBottom(int newBottom) {

        bottom += newBottom;

        int verticalViewHeight = bottom - top;

        if (verticalViewHeight < minHeight) {
            bottom = top + minHeight;
        }
    }

    // 17 top-left, 18 top-right, 19 bottom-left, 20 bottom-right, 25 title bar, 32 none
    public int hitTestDragDirection(View body, int x, int y) {
        // These locals shadow the bound fields, so hit-testing reads the body's current size
        // without changing the fields. x and y are relative to the view; each corner zone is
        // DocumentUtils.defaultPadding square and they are checked in code order, and the title
        // strip is the top 20 dp across this view's measured width.
        int left = body.getLeft();
        int right = body.getRight();
        int top = body.getTop();
        int bottom = body.getBottom();

        if (x < DocumentUtils.defaultPadding
                && y < DocumentUtils.defaultPadding) {

            return 17;
        } else if (y < DocumentUtils.defaultPadding && right - left - x < DocumentUtils.defaultPadding) {
            return 18;
        } else if (x < DocumentUtils.defaultPadding && bottom - top - y < DocumentUtils.defaultPadding) {
            return 19;
        } else if (right - left - x < DocumentUtils.defaultPadding
                && bottom - top - y < DocumentUtils.defaultPadding) {
            return 20;
        } else if (x > 0 && x < getMeasuredWidth() && y < DensityUtils.dp2px(getContext(), 20.0F)) {
            return 25;
        } else {
            return 32;
        }
    }

    /**
     * Returns false without handling when the size type is 19, when dragging is off, and on a down
     * outside the corners, so those gestures go elsewhere; a corner down returns true, which keeps
     * the rest of the gesture coming here.
     */
    @SuppressLint("ClickableViewAccessibility")
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (documentView.getDocumentSizeType() == 19
                || !dragTouch) {
            return false;
        }

        int action = event.getAction();

        if (action == MotionEvent.ACTION_DOWN) {
            left = documentView.getLeft();
            right = documentView.getRight();
            top = documentView.getTop();
            bottom = documentView.getBottom();

            downRawY = (int) event.getRawY();

            downRawX = (int) event.getRawX();

            dragDirection = hitTestDragDirection(documentView,
                    (int) event.getX(),
                    (int) event.getY());

            if (dragDirection == 25) {
                return false;
            }

            if (dragDirection == 32) {
                return false;
            }

            documentView.getDocumentTemporaryListener().onDragStart(left, top, right, bottom);
            documentView.setTouching(true);
            EOLogger.d("===？DocumentMoveView title down");
        }

        handleTouchAction(event, action);

        return true;
    }


    public void setDocumentViewMinimumHeight(int minHeight) {
        this.minHeight = minHeight;
    }

    public void setDocumentViewMinimumWidth(int minWidth) {
        this.minWidth = minWidth;
    }

    public void setDragDirection(int dragDirection) {
        this.dragDirection = dragDirection;
    }

    public void setDragTouch(boolean dragTouch) {
        this.dragTouch = dragTouch;
    }

    public void setTopMargin(int topMargin) {
        this.topMargin = topMargin;
    }

    /**
     * For example, direction 18 with the finger going from (100, 200) to (110, 195) moves right by
     * 10 and top by −5 before clamping.
     */
    public void handleTouchAction(MotionEvent event, int action) {
        switch (action) {
            case MotionEvent.ACTION_MOVE:
                documentView.setTouching(true);
                int newLeft = (int) event.getRawX() - downRawX;
                int newTop = (int) event.getRawY() - downRawY;

                switch (dragDirection) {
                    case 17:
                        resizeLeft(newLeft);
                        resizeTop(newTop);
                        break;
                    case 19:
                        resizeLeft(newLeft);
                        resizeBottom(newTop);
                        break;
                    case 18:
                        resizeRight(newLeft);
                        resizeTop(newTop);
                        break;
                    case 20:
                        resizeRight(newLeft);
                        resizeBottom(newTop);
                        break;
                }

                // Any direction other than 25 pushes the bounds, even when no edge changed;
                // landing exactly on both minimums switches the view to size type 17 and refreshes
                // it.
                if (dragDirection != 25) {
                    documentView.updateBounds(left, top, right, bottom);
                    if (right - left == minWidth && bottom - top == minHeight) {
                        documentView.setDocumentSizeType(17);
                        documentView.refreshSizeType();
                    }
                }

                downRawX = (int) event.getRawX();
                downRawY = (int) event.getRawY();
                break;
            case MotionEvent.ACTION_CANCEL:
            // Up and cancel both end the drag: the direction goes back to 0 and the listener gets
            // the last working bounds.
            case MotionEvent.ACTION_UP:
                dragDirection = 0;
                documentView.setTouching(false);
                documentView.getDocumentTemporaryListener().onDragEnd(documentView, left, top, right, bottom);
                break;
        }
    }

    /**
     * Adds the deltas to all four working edges. If top goes above topMargin, it is set to
     * topMargin and bottom follows using the height of the view given to the constructor, while
     * the bounds are applied to the view passed in.
     */
    public void moveDocumentView(DocumentView documentView, int deltaX, int deltaY) {
        left = left + deltaX;
        top = top + deltaY;
        right = right + deltaX;
        bottom = bottom + deltaY;

        if (top < topMargin) {
            top = topMargin;
            bottom = top + this.documentView.getHeight();
        }

        documentView.updateBounds(left, top, right, bottom);
    }
}
