/*
 * Shows an error message with an error icon on its left, and removes the icon when the message is
 * empty.
 */
package com.ixleria.android.view;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.annotation.Nullable;
import android.support.v7.widget.AppCompatTextView;
import android.util.AttributeSet;

import com.ixleria.android.R;

public class ErrorTextView extends AppCompatTextView{
    public ErrorTextView(Context context) {
        super(context);
    }

    public ErrorTextView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public ErrorTextView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setErrorText(CharSequence text){
        super.setText(text);
        // text must not be null because its length is read here. An empty string removes any
        // existing icon so that no marker is left without a message.
        if(text.length()>0){
            Drawable errorDrawable = getResources().getDrawable(R.drawable.error_tips_tv);
            setCompoundDrawablesWithIntrinsicBounds(errorDrawable,null,null,null);
            // The padding value is in pixels, not dp.
            setCompoundDrawablePadding(4);
        }else {
            setCompoundDrawablesWithIntrinsicBounds(null,null,null,null);
        }
    }
}
