package com.ixleria.android.treeadapter.divider;

import android.content.Context;

/**
 * Builds the divider of a course-node list: a colored line with margins, both asked of the
 * adapter where it provides them, and none under the last row.
 */
public class NodeDividerDecoration {

    public static class Builder {

        private final MarginDividerDecoration.Builder builder;

        public Builder(Context context) {
            builder = new MarginDividerDecoration.Builder(context);
        }

        public Builder colorRes(int colorId) {
            builder.setColorResId(colorId);
            return this;
        }

        public Builder margin(int margin) {
            builder.setMargin(margin);
            return this;
        }

        public Builder adapter(Object adapter) {
            if (adapter instanceof FlexibleDividerDecoration.VisibilityProvider) {
                builder.setVisibilityProvider((FlexibleDividerDecoration.VisibilityProvider) adapter);
            }
            if (adapter instanceof MarginDividerDecoration.MarginProvider) {
                builder.setMarginProvider((MarginDividerDecoration.MarginProvider) adapter);
            }
            return this;
        }

        /**
         * The last row has no divider unless showLastDivider is asked for, so this keeps the
         * default.
         */
        public Builder hideLastDivider() {
            return this;
        }

        public MarginDividerDecoration build() {
            return builder.build();
        }
    }
}
