/*
 * Inflates a shared title bar layout into this RelativeLayout during construction, then offers
 * setters for the title text and for the back icon's click handler. Both setters dereference views
 * that initViews looks up, so they depend on the constructor having run it.
 */
package com.dramevel.koo_common.titlelayout;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dramevel.koo_common.R;
import com.dramevel.koo_core.click.ClickLogListener;

/**
 * 标题返回 全局标题栏.
 */

public class TitleLayout extends RelativeLayout {

    private ImageView backIcon;
    private TextView titleView;
    private ClickLogListener clickListener;


    /**
     * Stores the listener and attaches it to the back icon only; clicks on the rest of the bar are
     * not routed to it.
     */
    public void setOnClickListener (ClickLogListener clickListener) {
        this.clickListener = clickListener;
        backIcon.setOnClickListener(clickListener);

    }

    public TitleLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public TitleLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews();
    }

    private void initViews() {
        int layoutId = R.layout.layout_title;
        // Passing this as the root attaches the inflated children directly to this layout, which
        // is what lets the findViewById calls below locate them.
        inflate(getContext(), layoutId, this);
        backIcon = (ImageView) findViewById(R.id.title_iv_back);
        titleView = (TextView) findViewById(R.id.title_tv_title);

    }

    public void setText (String text) {
        titleView.setText(text);
    }

}
