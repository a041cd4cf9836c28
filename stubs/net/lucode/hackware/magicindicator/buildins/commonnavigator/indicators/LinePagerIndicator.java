// Stand-in for MagicIndicator's LinePagerIndicator (not served): a rounded line under the selected title that
// slides with the pager; its width follows the title (MODE_MATCH_EDGE), its text (MODE_WRAP_CONTENT) or lineWidth.
package net.lucode.hackware.magicindicator.buildins.commonnavigator.indicators;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.view.View;
import android.widget.TextView;

import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerIndicator;

import java.util.Collections;
import java.util.List;

public class LinePagerIndicator extends View implements IPagerIndicator {
    public static final int MODE_MATCH_EDGE = 0;
    public static final int MODE_WRAP_CONTENT = 1;
    public static final int MODE_EXACTLY = 2;

    private int mode = MODE_MATCH_EDGE;
    private float lineHeight;
    private float lineWidth;
    private float roundRadius;
    private float yOffset;
    private int[] colors = {0xFF000000};
    private List<View> titles = Collections.emptyList();
    private int position;
    private float positionOffset;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF rect = new RectF();

    public LinePagerIndicator(Context context) {
        super(context);
        lineHeight = 3 * context.getResources().getDisplayMetrics().density;
        lineWidth = 10 * context.getResources().getDisplayMetrics().density;
    }

    @Override
    public void onPositionDataProvide(List<View> titleViews) {
        titles = titleViews;
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        this.position = position;
        this.positionOffset = positionOffset;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (titles.isEmpty()) {
            return;
        }
        int current = Math.min(position, titles.size() - 1);
        View from = titles.get(current);
        View to = titles.get(Math.min(current + 1, titles.size() - 1));
        float left = edge(from, -1) + (edge(to, -1) - edge(from, -1)) * positionOffset;
        float right = edge(from, 1) + (edge(to, 1) - edge(from, 1)) * positionOffset;
        rect.set(left, getHeight() - lineHeight - yOffset, right, getHeight() - yOffset);
        // In this stub the color switches at the page change, unlike MagicIndicator, which blends
        // the current and next colors by positionOffset.
        paint.setColor(colors[current % colors.length]);
        canvas.drawRoundRect(rect, roundRadius, roundRadius, paint);
    }

    /** Left (side -1) or right (side 1) end of the line under one title. */
    private float edge(View title, int side) {
        float center = (title.getLeft() + title.getRight()) / 2f;
        if (mode == MODE_EXACTLY) {
            return center + side * lineWidth / 2;
        }
        // This stub measures the text of a TextView title directly and uses the full edges of any
        // other title, unlike MagicIndicator, which takes content bounds from titles that report
        // them.
        if (mode == MODE_WRAP_CONTENT && title instanceof TextView) {
            TextView text = (TextView) title;
            return center + side * text.getPaint().measureText(text.getText().toString()) / 2;
        }
        return side < 0 ? title.getLeft() : title.getRight();
    }

    public int getMode() {
        return mode;
    }

    public void setMode(int mode) {
        this.mode = mode;
    }

    public float getLineHeight() {
        return lineHeight;
    }

    public void setLineHeight(float lineHeight) {
        this.lineHeight = lineHeight;
    }

    public float getLineWidth() {
        return lineWidth;
    }

    public void setLineWidth(float lineWidth) {
        this.lineWidth = lineWidth;
    }

    public float getRoundRadius() {
        return roundRadius;
    }

    public void setRoundRadius(float roundRadius) {
        this.roundRadius = roundRadius;
    }

    public float getYOffset() {
        return yOffset;
    }

    public void setYOffset(float yOffset) {
        this.yOffset = yOffset;
    }

    /** One color per title position, repeated when there are fewer colors than titles. */
    public void setColors(int... colors) {
        this.colors = colors;
    }
}
