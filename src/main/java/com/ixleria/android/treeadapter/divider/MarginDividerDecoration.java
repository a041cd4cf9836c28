/*
 * Computes where a horizontal divider is drawn below each RecyclerView child and how much space it
 * reserves, indenting it from the parent's padding by per-position left and right margins. The
 * Builder holds a MarginProvider (zero margins by default) and passes it to the decoration on
 * build. getDividerBounds and setItemOffsets both size the divider through getDividerSize, which
 * reads the first configured of the inherited paint, size or drawable providers.
 */
package com.ixleria.android.treeadapter.divider;

import android.content.Context;
import android.graphics.Rect;
import android.support.v4.view.ViewCompat;
import android.support.v7.widget.RecyclerView;
import android.view.View;

/** A divider decoration for RecyclerView with left and right margins. */
public class MarginDividerDecoration extends FlexibleDividerDecoration {

    public static class Builder
            extends FlexibleDividerDecoration.Builder<Builder> {

        /**
         * The default returns zero for both sides, so a builder with no margin setter yields
         * dividers spanning the full padded width.
         */
        private MarginProvider marginProvider = new MarginProvider() {
            @Override
            public int getLeftMargin(int param, RecyclerView recyclerView) {
                return 0;
            }

            @Override
            public int getRightMargin(int param, RecyclerView recyclerView) {
                return 0;
            }
        };

        public Builder(Context context) {
            super(context);
        }

        public MarginDividerDecoration build() {
            // Inherited parameter validation runs before the decoration is constructed.
            checkBuilderParams();
            return new MarginDividerDecoration(this);
        }

        /**
         * Applies the same fixed margins to every position; both values are captured by the
         * anonymous provider.
         */
        public Builder setLeftRightMargin(final int leftMargin, final int rightMargin) {
            return setMarginProvider(new MarginProvider() {
                @Override
                public int getLeftMargin(int param, RecyclerView recyclerView) {
                    return leftMargin;
                }

                @Override
                public int getRightMargin(int param, RecyclerView recyclerView) {
                    return rightMargin;
                }
            });
        }

        public Builder setMargin(int param) {
            return setLeftRightMargin(param, param);
        }

        /**
         * Replaces any earlier provider, so the last call among setMargin, setLeftRightMargin and
         * setMarginProvider wins.
         */
        public Builder setMarginProvider(MarginProvider provider) {
            this.marginProvider = provider;
            return this;
        }
    }

    public interface MarginProvider {

        public int getLeftMargin(int param, RecyclerView recyclerView);

        public int getRightMargin(int param, RecyclerView recyclerView);
    }

    private MarginProvider marginProvider;

    protected MarginDividerDecoration(Builder builder) {
        super(builder);
        this.marginProvider = builder.marginProvider;
    }

    @Override
    protected Rect getDividerBounds(int param, RecyclerView parent, View view) {
        Rect bounds = new Rect(0, 0, 0, 0);
        // The child's translation is added to the bounds so the divider moves with the child's
        // current offset.
        int translationX = (int) ViewCompat.getTranslationX(view);
        int translationY = (int) ViewCompat.getTranslationY(view);
        RecyclerView.LayoutParams layoutParams = (RecyclerView.LayoutParams) view.getLayoutParams();
        // Example: left padding 16, left margin 8 and translationX 0 give left 24; width 400,
        // right padding 16 and right margin 8 give right 368.
        bounds.left = parent.getPaddingLeft() + marginProvider.getLeftMargin(param, parent) + translationX;
        bounds.right = (parent.getWidth() - parent.getPaddingRight()) - this.marginProvider.getRightMargin(param, parent)
                + translationX;
        int mDividerSize = getDividerSize(param, parent);
        // Drawable dividers get a rectangle of full divider height; for the other types the bounds
        // collapse to a horizontal line, with top equal to bottom.
        if (this.dividerType == DividerType.DRAWABLE) {
            // Inside the item, the rectangle ends at the child's bottom plus its bottom margin and
            // extends upward over the child; outside, it starts there and extends downward into
            // the offset reserved by setItemOffsets.
            if (this.positionInsideItem) {
                bounds.bottom = view.getBottom() + layoutParams.bottomMargin + translationY;
                bounds.top = bounds.bottom - mDividerSize;
            } else {
                bounds.top = view.getBottom() + layoutParams.bottomMargin + translationY;
                bounds.bottom = bounds.top + mDividerSize;
            }
        } else {
            if (this.positionInsideItem) {
                // Example: size 4, child bottom 100, bottom margin 0 and no translation give y 98
                // inside the item and y 102 outside.
                bounds.top =
                        view.getBottom() + layoutParams.bottomMargin - (mDividerSize / 2) + translationY;
            } else {
                bounds.top =
                        view.getBottom() + layoutParams.bottomMargin + (mDividerSize / 2) + translationY;
            }
            bounds.bottom = bounds.top;
        }
        return bounds;
    }

    @Override
    protected void setItemOffsets(Rect outRect, int param, RecyclerView recyclerView) {
        // No extra space is reserved when the divider overlaps the item; otherwise the bottom
        // offset equals the divider size.
        if (this.positionInsideItem) {
            outRect.set(0, 0, 0, 0);
        } else {
            outRect.set(0, 0, 0, getDividerSize(param, recyclerView));
        }
    }

    /**
     * Precedence is paint stroke width (truncated to int), then explicit size, then the drawable's
     * intrinsic height; it throws when none of the three providers is set.
     */
    private int getDividerSize(int param, RecyclerView recyclerView) {
        if (this.paintProvider != null) {
            return (int) this.paintProvider.dividerPaint(param, recyclerView).getStrokeWidth();
        }
        if (this.sizeProvider != null) {
            return this.sizeProvider.dividerSize(param, recyclerView);
        }
        if (this.drawableProvider != null) {
            return this.drawableProvider.dividerDrawable(param, recyclerView).getIntrinsicHeight();
        }
        throw new RuntimeException("failed to get size");
    }
}
