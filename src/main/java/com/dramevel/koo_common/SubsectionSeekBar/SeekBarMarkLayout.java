/*
 * Hosts one clickable text mark above a seek bar and positions it by x coordinate. The mark is
 * inflated hidden. showMarkAt sets its text, then positions it after layout so that its measured
 * width is known. Clicks are forwarded to an optional listener.
 */
package com.dramevel.koo_common.SubsectionSeekBar;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dramevel.koo_common.AppResources;
import com.dramevel.koo_common.util.DensityUtils;
import com.dramevel.koo_core.click.ClickLogListener;

public class SeekBarMarkLayout extends RelativeLayout {

    private View markView;
    private TextView markText;
    private OnMarkClickListener clickListener;

    public interface OnMarkClickListener {
        void onMarkClick();
    }

    public SeekBarMarkLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SeekBarMarkLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews();
    }

    private void initViews() {

        // Inflated with a null parent and added below with explicit width and height, so those
        // sizes come from addView and not from the layout file.
        markView = LinearLayout.inflate(getContext(), AppResources.LayoutRes.view_seekbar_mark, null);
        markText = (TextView) markView.findViewById(AppResources.IdRes.seek_bar_mark_tv);
        markView.setVisibility(GONE);
        markView.setOnClickListener(new ClickLogListener() {
            @Override
            public void onClick(View v) {
                // The superclass handler runs first, before the listener is told.
                super.onClick(v);
                if (clickListener != null) {
                    clickListener.onMarkClick();
                }
            }
        });
        setLayoutParams(new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        // Fixed 30 dp height with wrap-content width, so the mark's width follows its text.
        addView(markView, LayoutParams.WRAP_CONTENT, DensityUtils.dp2px(getContext(), 30));

    }

    /**
     * Shows the mark centered at the given x position, clamped to this layout's bounds.
     *
     * @param markStr text of the mark
     * @param index   x position of the mark
     */
    public void showMarkAt(String markStr, final float index) {
        markText.setText(markStr);
        // INVISIBLE instead of GONE lets the mark be measured and laid out, so its width is known
        // without showing it in a stale position.
        if (markView.getVisibility() == View.GONE) {
            markView.setVisibility(INVISIBLE);
        }
        // Posting defers the margin maths until after the pending layout pass, when the mark and
        // this layout have their widths.
        post(new Runnable() {
            @Override
            public void run() {
                int markWidth = markView.getWidth();
                int myWidth = getWidth();
                LayoutParams layoutParams = (LayoutParams) markView.getLayoutParams();
                // With width 1000 and mark width 200: index 50 gives margin 0; index 950 leaves 50
                // < 100, so margin 800; index 500 gives 500 - 100 = 400.
                if (index < markWidth / 2) {
                    layoutParams.setMargins(0, 0, 0, 0);
                } else if ((myWidth - index) < markWidth / 2) {
                    layoutParams.setMargins(myWidth - markWidth, 0, 0, 0);
                } else {
                    layoutParams.setMargins((int) index - markWidth / 2, 0, 0, 0);
                }

                markView.setLayoutParams(layoutParams);
                markView.setVisibility(VISIBLE);
            }
        });
    }


    /**
     * hide
     *
     */
    public void hideMark() {
        // GONE rather than INVISIBLE, so the next showMarkAt goes through the INVISIBLE measuring
        // step again.
        markView.setVisibility(GONE);
    }

    public void setOnMarkViewClick(OnMarkClickListener clickListener) {
        this.clickListener = clickListener;
    }

}
