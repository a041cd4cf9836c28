package com.dramevel.koo_common.base;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;

/**
 * A view made from one layout: the subclass names the layout, finds its views in initViews, and
 * onInitComplete runs after that.
 */
public abstract class BaseLayout extends RelativeLayout {
    protected Context mContext;

    public BaseLayout(Context context) {
        this(context, null);
    }

    public BaseLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public BaseLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mContext = context;
        LayoutInflater.from(context).inflate(getLayoutId(), this, true);
        initViews();
        onInitComplete();
    }

    protected abstract int getLayoutId();

    protected abstract void initViews();

    protected void onInitComplete() {
    }

    protected View findView(int id) {
        return findViewById(id);
    }
}
