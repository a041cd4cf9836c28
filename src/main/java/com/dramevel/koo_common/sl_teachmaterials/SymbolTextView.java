/*
 * When its laid-out text ends in an ellipsis, rewrites the text inside onMeasure so the last few
 * characters (three unless setLastCharsNum changes it) stay visible after the dots. The rewritten
 * string is stored so the re-measure that setText causes leaves it alone.
 */
package com.dramevel.koo_common.sl_teachmaterials;

import android.content.Context;
import android.support.v7.widget.AppCompatTextView;
import android.util.AttributeSet;

public class SymbolTextView extends AppCompatTextView {


    private int lastCharsCount = 3;
    private String rewrittenText;
    public SymbolTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SymbolTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }


    /**
     * set the end number to display
     * @param charsCount
     */
    public void setLastCharsNum(int charsCount){
        this.lastCharsCount=charsCount;
    }
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        if (getLineCount() == 0) return;
        if (getLayout() == null) return;
        // Only acts when the last laid-out line was ellipsized.
        if (getLayout().getEllipsisCount(getLineCount() - 1) == 0) return;
        String originalText = getText().toString();
        // Breaks the cycle: setText triggers another measure, and text equal to the last rewrite
        // is not rewritten again.
        if (originalText.equals(rewrittenText)) return;
        String end = originalText.substring(originalText.length() - lastCharsCount, originalText.length());

        // The budget is content width times line count, e.g. 300px of content over 2 lines gives
        // 600px.
        int availableMeasuredWidth = (getMeasuredWidth() - getCompoundPaddingLeft() - getCompoundPaddingRight()) * getLineCount();
        float newTextWidth = getPaint().measureText(originalText + "...." + end);

        // Drops one trailing character at a time until the prefix, the dots and the kept ending
        // fit the budget.
        while (newTextWidth > availableMeasuredWidth && originalText.length() > 0) {
            originalText = originalText.substring(0, originalText.length() - 1);
            newTextWidth = getPaint().measureText(originalText + "...." + end);
        }

        rewrittenText = originalText + "..." + end;
        setText(rewrittenText);
    }
}
