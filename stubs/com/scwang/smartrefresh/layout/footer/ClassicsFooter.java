// Stand-in for SmartRefreshLayout's ClassicsFooter (not served): a text line shown at the bottom while a page loads.
package com.scwang.smartrefresh.layout.footer;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

public class ClassicsFooter extends TextView {
    public static String REFRESH_FOOTER_LOADING = "正在加载...";

    public ClassicsFooter(Context context) {
        this(context, null);
    }

    public ClassicsFooter(Context context, AttributeSet attrs) {
        super(context, attrs);
        setGravity(Gravity.CENTER);
        int padding = (int) (16 * context.getResources().getDisplayMetrics().density);
        setPadding(0, padding, 0, padding);
    }

    /** Called by SmartRefreshLayout when loading starts or finishes. */
    public void setLoading(boolean loading) {
        setText(REFRESH_FOOTER_LOADING);
        setVisibility(loading ? View.VISIBLE : View.GONE);
    }
}
