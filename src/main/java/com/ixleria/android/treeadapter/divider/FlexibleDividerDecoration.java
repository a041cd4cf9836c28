/*
 * Draws a divider under each RecyclerView row and reserves space for it. Subclasses set the
 * geometry through getDividerBounds and setItemOffsets. The constructor chooses one drawing mode
 * from the Builder in a fixed priority (paint, then color, then drawable) and fills in defaults
 * for that mode. getItemOffsets and onDraw apply the same position rules: no divider after the
 * last row unless showLastDivider is set, and none where the visibility provider says to hide it.
 * Builder is generic over its own type, so subclass builders can chain the shared setters.
 */
package com.ixleria.android.treeadapter.divider;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * A RecyclerView divider drawn under each row, with a drawable, a paint or a color, whose look and
 * visibility may be chosen per row by providers. Subclasses place it.
 */
public abstract class FlexibleDividerDecoration extends RecyclerView.ItemDecoration {

    /**
     * Stroke width for color mode when no size is given.
     */
    private static final int DEFAULT_SIZE = 2;
    /**
     * Theme attribute for the platform's default list divider drawable.
     */
    private static final int[] ATTRS = new int[]{android.R.attr.listDivider};

    protected DividerType dividerType = DividerType.DRAWABLE;
    protected VisibilityProvider visibilityProvider;
    protected PaintProvider paintProvider;
    protected ColorProvider colorProvider;
    protected DrawableProvider drawableProvider;
    protected SizeProvider sizeProvider;
    protected boolean showLastDivider;
    protected boolean positionInsideItem;
    private Paint paint;

    /**
     * A paint provider wins even if a color was also set, and color wins over a drawable.
     * checkBuilderParams rejects paint mixed with color or size.
     */
    protected FlexibleDividerDecoration(Builder builder) {
        if (builder.paintProvider != null) {
            dividerType = DividerType.PAINT;
            paintProvider = builder.paintProvider;
        } else if (builder.colorProvider != null) {
            dividerType = DividerType.COLOR;
            colorProvider = builder.colorProvider;
            // One Paint is reused for every color divider; onDraw sets its color and width for
            // each row.
            paint = new Paint();
            sizeProvider = builder.sizeProvider != null ? builder.sizeProvider : new SizeProvider() {
                @Override
                public int dividerSize(int position, RecyclerView parent) {
                    return DEFAULT_SIZE;
                }
            };
        } else {
            dividerType = DividerType.DRAWABLE;
            if (builder.drawableProvider == null) {
                // With no drawable provider, the theme's listDivider is read once and returned for
                // every position. The TypedArray is recycled right after reading, as the API
                // requires.
                TypedArray a = builder.context.obtainStyledAttributes(ATTRS);
                final Drawable divider = a.getDrawable(0);
                a.recycle();
                drawableProvider = new DrawableProvider() {
                    @Override
                    public Drawable dividerDrawable(int position, RecyclerView parent) {
                        return divider;
                    }
                };
            } else {
                drawableProvider = builder.drawableProvider;
            }
            // In drawable mode the size provider is copied as given and may be null.
            sizeProvider = builder.sizeProvider;
        }
        visibilityProvider = builder.visibilityProvider;
        showLastDivider = builder.showLastDivider;
        positionInsideItem = builder.positionInsideItem;
    }

    @Override
    public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
        RecyclerView.Adapter adapter = parent.getAdapter();
        if (adapter == null) {
            return;
        }
        int itemCount = adapter.getItemCount();
        // With showLastDivider off, the last row gets no divider. For 10 rows, only positions 0 to
        // 8 draw.
        int lastDividerOffset = showLastDivider ? 0 : 1;
        int validChildCount = parent.getChildCount();
        int lastChildPosition = -1;
        for (int i = 0; i < validChildCount; i++) {
            View child = parent.getChildAt(i);
            int childPosition = parent.getChildAdapterPosition(child);
            // Skips views with no adapter position (such as rows being removed) and views whose
            // position is below one already drawn.
            if (childPosition < lastChildPosition || childPosition == RecyclerView.NO_POSITION) {
                continue;
            }
            lastChildPosition = childPosition;
            if (childPosition >= itemCount - lastDividerOffset) {
                continue;
            }
            if (visibilityProvider != null && visibilityProvider.shouldHideDivider(childPosition, parent)) {
                continue;
            }
            // The bounds come from the subclass, which decides orientation and insets.
            Rect bounds = getDividerBounds(childPosition, parent, child);
            switch (dividerType) {
                case DRAWABLE:
                    Drawable drawable = drawableProvider.dividerDrawable(childPosition, parent);
                    drawable.setBounds(bounds);
                    drawable.draw(c);
                    break;
                case PAINT:
                    // The provider's Paint replaces the field for each row, so the provider
                    // controls both colour and stroke.
                    paint = paintProvider.dividerPaint(childPosition, parent);
                    // The line runs between the top-left and bottom-right corners of the bounds.
                    c.drawLine(bounds.left, bounds.top, bounds.right, bounds.bottom, paint);
                    break;
                case COLOR:
                    paint.setColor(colorProvider.dividerColor(childPosition, parent));
                    paint.setStrokeWidth(sizeProvider.dividerSize(childPosition, parent));
                    c.drawLine(bounds.left, bounds.top, bounds.right, bounds.bottom, paint);
                    break;
            }
        }
    }

    @Override
    public void getItemOffsets(Rect rect, View v, RecyclerView parent, RecyclerView.State state) {
        // A missing adapter counts as zero rows. Then position >= -1 always holds, so every view
        // gets the zero rectangle below.
        int position = parent.getChildAdapterPosition(v);
        RecyclerView.Adapter adapter = parent.getAdapter();
        int itemCount = adapter == null ? 0 : adapter.getItemCount();
        int lastDividerOffset = showLastDivider ? 0 : 1;
        if (position == RecyclerView.NO_POSITION || position >= itemCount - lastDividerOffset
                || (visibilityProvider != null && visibilityProvider.shouldHideDivider(position, parent))) {
            // Zero offsets reserve no space for rows that get no divider.
            rect.set(0, 0, 0, 0);
            return;
        }
        setItemOffsets(rect, position, parent);
    }

    /**
     * The rectangle onDraw paints for this row. In paint and color modes only two of its corners
     * are used.
     */
    protected abstract Rect getDividerBounds(int position, RecyclerView parent, View child);

    /**
     * Space to reserve for this row's divider. It is called only for rows that pass the checks in
     * getItemOffsets.
     */
    protected abstract void setItemOffsets(Rect outRect, int position, RecyclerView parent);

    public interface VisibilityProvider {
        boolean shouldHideDivider(int position, RecyclerView parent);
    }

    public interface PaintProvider {
        Paint dividerPaint(int position, RecyclerView parent);
    }

    public interface ColorProvider {
        int dividerColor(int position, RecyclerView parent);
    }

    public interface DrawableProvider {
        Drawable dividerDrawable(int position, RecyclerView parent);
    }

    public interface SizeProvider {
        int dividerSize(int position, RecyclerView parent);
    }

    /**
     * T is the concrete builder type, so each setter returns the subclass and chained calls can
     * still reach its own methods.
     */
    public static class Builder<T extends Builder> {

        protected Context context;
        private PaintProvider paintProvider;
        private ColorProvider colorProvider;
        private DrawableProvider drawableProvider;
        private SizeProvider sizeProvider;
        private VisibilityProvider visibilityProvider;
        private boolean showLastDivider;
        private boolean positionInsideItem;

        public Builder(Context context) {
            this.context = context;
        }

        public T setPaintProvider(PaintProvider provider) {
            paintProvider = provider;
            return (T) this;
        }

        /**
         * A fixed color is wrapped in a provider, so onDraw asks for fixed and per-row colors in
         * the same way.
         */
        public T setColor(final int color) {
            colorProvider = new ColorProvider() {
                @Override
                public int dividerColor(int position, RecyclerView parent) {
                    return color;
                }
            };
            return (T) this;
        }

        public T setColorResId(int colorId) {
            // The resource is resolved now, using the context given to the constructor.
            return setColor(ContextCompat.getColor(context, colorId));
        }

        /**
         * In color mode this sets the stroke width; without it DEFAULT_SIZE is used.
         */
        public T setSize(final int size) {
            sizeProvider = new SizeProvider() {
                @Override
                public int dividerSize(int position, RecyclerView parent) {
                    return size;
                }
            };
            return (T) this;
        }

        public T setVisibilityProvider(VisibilityProvider provider) {
            visibilityProvider = provider;
            return (T) this;
        }

        /**
         * Off by default, which leaves the last row without a divider.
         */
        public T showLastDivider() {
            showLastDivider = true;
            return (T) this;
        }

        public T positionInsideItem(boolean positionInsideItem) {
            this.positionInsideItem = positionInsideItem;
            return (T) this;
        }

        protected void checkBuilderParams() {
            // setSize counts as color-mode input here, so a size together with a paint provider is
            // refused too.
            if (paintProvider != null && (colorProvider != null || sizeProvider != null)) {
                throw new IllegalArgumentException("Use setColor or setSize, or setPaintProvider, not both.");
            }
        }
    }
}
