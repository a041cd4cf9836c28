/*
 * Adds only the two standard constructors, so all clipping and drawing come from RoundedImageView.
 */
package com.ixleria.android.view;

import android.content.Context;
import android.util.AttributeSet;

import com.ixleria.android.view.roundimageview.RoundedImageView;

/**
 * A head picture clipped to a circle.
 */
public class RoundImageView extends RoundedImageView {

    public RoundImageView(Context context) {
        super(context);
    }

    public RoundImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
