// Stand-in for the WheelView of Android-PickerView (com.contrarywind, not served): a small drawn wheel of text items;
// dragging it up or down moves the centred item, which is the current one.
package com.contrarywind.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

public class WheelView extends View {
    public enum DividerType { FILL, WRAP }

    private static final int VISIBLE_ITEMS = 5;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private List<String> items = new ArrayList<>();
    private int currentItem;
    private float offset;
    private float lastY;
    private DividerType dividerType = DividerType.FILL;
    private int dividerColor = 0xFFD5D5D5;
    private int textColorCenter = 0xFF2A2A2A;
    private int textColorOut = 0xFFA8A8A8;
    private float lineSpacingMultiplier = 1.6f;
    private Runnable onItemSelected;

    public WheelView(Context context) {
        this(context, null);
    }

    public WheelView(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setTextAlign(Paint.Align.CENTER);
        setTextSize(18);
    }

    /**
     * Takes a list of strings, where the library's wheel takes an adapter through setAdapter.
     */
    public void setItems(List<String> items) {
        this.items = items;
        setCurrentItem(currentItem);
    }

    public int getCurrentItem() {
        return currentItem;
    }

    public void setCurrentItem(int currentItem) {
        this.currentItem = Math.max(0, Math.min(currentItem, items.size() - 1));
        invalidate();
    }

    /** Run after the user has moved the wheel to another item. */
    public void setOnItemSelected(Runnable onItemSelected) {
        this.onItemSelected = onItemSelected;
    }

    public void setTextSize(float sp) {
        paint.setTextSize(sp * getResources().getDisplayMetrics().scaledDensity);
        requestLayout();
    }

    public void setDividerType(DividerType dividerType) {
        this.dividerType = dividerType;
    }

    public void setDividerColor(int dividerColor) {
        this.dividerColor = dividerColor;
    }

    public void setTextColorCenter(int textColorCenter) {
        this.textColorCenter = textColorCenter;
    }

    public void setTextColorOut(int textColorOut) {
        this.textColorOut = textColorOut;
    }

    public void setLineSpacingMultiplier(float lineSpacingMultiplier) {
        this.lineSpacingMultiplier = lineSpacingMultiplier;
        requestLayout();
    }

    private float itemHeight() {
        return paint.getTextSize() * lineSpacingMultiplier;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec),
                resolveSize((int) (itemHeight() * VISIBLE_ITEMS), heightMeasureSpec));
    }

    /**
     * Items are drawn flat and at one size, where the library's wheel draws them as on a turning
     * drum.
     */
    @Override
    protected void onDraw(Canvas canvas) {
        float center = getHeight() / 2f;
        float half = itemHeight() / 2;
        float textWidth = 0;
        for (int k = -VISIBLE_ITEMS / 2 - 1; k <= VISIBLE_ITEMS / 2 + 1; k++) {
            int index = currentItem + k;
            if (index < 0 || index >= items.size()) {
                continue;
            }
            String text = items.get(index);
            paint.setColor(k == 0 ? textColorCenter : textColorOut);
            float y = center + k * itemHeight() - offset;
            canvas.drawText(text, getWidth() / 2f, y - (paint.ascent() + paint.descent()) / 2, paint);
            textWidth = k == 0 ? paint.measureText(text) : textWidth;
        }
        paint.setColor(dividerColor);
        float left = dividerType == DividerType.FILL ? 0 : (getWidth() - textWidth) / 2;
        float right = dividerType == DividerType.FILL ? getWidth() : (getWidth() + textWidth) / 2;
        canvas.drawLine(left, center - half, right, center - half, paint);
        canvas.drawLine(left, center + half, right, center + half, paint);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                lastY = event.getY();
                return true;
            case MotionEvent.ACTION_MOVE:
                offset += lastY - event.getY();
                lastY = event.getY();
                while (offset > itemHeight() / 2 && currentItem < items.size() - 1) {
                    currentItem++;
                    offset -= itemHeight();
                }
                while (offset < -itemHeight() / 2 && currentItem > 0) {
                    currentItem--;
                    offset += itemHeight();
                }
                invalidate();
                return true;
            // Any leftover offset is dropped at once, with none of the fling or smooth settling
            // the library's wheel performs.
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                offset = 0;
                invalidate();
                if (onItemSelected != null) {
                    onItemSelected.run();
                }
                return true;
            default:
                return super.onTouchEvent(event);
        }
    }
}
