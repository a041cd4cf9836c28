/*
 * An ImageView that hands all its touch and matrix work to a PhotoViewController. It refits the
 * picture whenever its drawable or its size changes.
 */
package com.ixleria.android.libattachment.photoview;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * An image view that zooms and pans with the fingers.
 */
public class PhotoView extends ImageView {
    private PhotoViewController controller;

    public PhotoView(Context context) {
        this(context, null);
    }

    public PhotoView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Constructing the controller switches this view to MATRIX scale type and installs the
        // touch listener on it.
        controller = new PhotoViewController(this);
    }

    public void setOnPhotoTapListener(PhotoViewController.OnPhotoTapListener listener) {
        controller.setOnPhotoTapListener(listener);
    }

    @Override
    public void setImageDrawable(Drawable drawable) {
        super.setImageDrawable(drawable);
        // ImageView's own constructor can call setImageDrawable for a src attribute before this
        // field is set; the null check skips the refit then.
        if (controller != null) {
            controller.update();
        }
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // The fit depends on the view size, so each resize recomputes it and discards any zoom.
        controller.update();
    }
}
