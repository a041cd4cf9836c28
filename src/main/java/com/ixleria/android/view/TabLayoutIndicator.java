/*
 * Keeps a selected flag in step with the View's selected state and typeface. onDraw reads that
 * flag to draw an underline in the current text colour.
 */
package com.ixleria.android.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.support.v7.widget.AppCompatTextView;
import android.util.AttributeSet;

/**
 * A tab title that shows bold text and a bar under it while selected.
 */
public class TabLayoutIndicator extends AppCompatTextView {

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * onDraw reads this field, so change it only through setSelect to keep it matching
     * isSelected().
     */
    private boolean select;

    public TabLayoutIndicator(Context context) {
        this(context, null);
    }

    public TabLayoutIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Back to the unselected look.
     */
    public void initView() {
        setSelect(false);
    }

    public void setSelect(boolean select) {
        this.select = select;
        // setSelected also updates state-list text colours, which onDraw then picks up through
        // getCurrentTextColor.
        setSelected(select);
        setTypeface(select ? Typeface.DEFAULT_BOLD : Typeface.DEFAULT);
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (select) {
            float height = 3 * getResources().getDisplayMetrics().density;
            // The bar spans the middle third, 3 dp tall at the bottom edge. For example, on a 90
            // px wide tab it runs from 30 to 60.
            float width = getWidth() / 3f;
            paint.setColor(getCurrentTextColor());
            canvas.drawRect(width, getHeight() - height, width * 2, getHeight(), paint);
        }
    }
}
