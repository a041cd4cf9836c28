/*
 * A themed Dialog that the Builder puts together. setViewId inflates the caller's layout, the
 * setters record size, gravity, animation and outside-touch cancel, and the child helpers fill
 * texts and wire clicks in that layout. builder() then creates the dialog, sets the view and
 * applies the window settings. It returns the dialog without showing it.
 */
package com.ixleria.android.ui.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.TextView;

import com.ixleria.android.R;

/**
 * A dialog over a layout of the caller's, set up through its Builder: size, gravity, animation,
 * texts and click listeners of views in the layout.
 */
public class BaseDialog extends Dialog {

    public BaseDialog(Context context) {
        super(context, R.style.BaseDialog);
    }

    public static class Builder {

        private final Context context;
        private View view;
        /**
         * Width and height default to wrap content and the gravity to centre; setWidthHeightpx
         * takes pixels or LayoutParams constants.
         */
        private int width = ViewGroup.LayoutParams.WRAP_CONTENT;
        private int height = ViewGroup.LayoutParams.WRAP_CONTENT;
        private int gravity = Gravity.CENTER;
        private int animation;
        private boolean cancelTouchOutside;
        /**
         * Set only by builder(); the click wrappers read it when clicked, so dismiss works only
         * after builder() has run.
         */
        private BaseDialog dialog;

        public Builder(Context context) {
            this.context = context;
        }

        /**
         * Must come first: getView and both child helpers search this inflated view, and before
         * this call it is null.
         */
        public Builder setViewId(int layoutId) {
            view = LayoutInflater.from(context).inflate(layoutId, null);
            return this;
        }

        /**
         * Unchecked cast to whatever type the caller assigns; a mismatch throws ClassCastException
         * at the call site.
         */
        public <T extends View> T getView(int viewId) {
            return (T) view.findViewById(viewId);
        }

        public Builder setWidthHeightpx(int width, int height) {
            this.width = width;
            this.height = height;
            return this;
        }

        public Builder setGravity(int gravity) {
            this.gravity = gravity;
            return this;
        }

        public Builder setAnimation(int style) {
            animation = style;
            return this;
        }

        public Builder isOnTouchCanceled(boolean cancel) {
            cancelTouchOutside = cancel;
            return this;
        }

        public Builder setChildTextViewText(int viewId, CharSequence text) {
            TextView textView = (TextView) getView(viewId);
            if (textView != null) {
                textView.setText(text);
            }
            return this;
        }

        /**
         * With dismiss set, the dialog closes after the listener has run.
         */
        public Builder setChildViewClickListener(int viewId, final boolean dismiss, final View.OnClickListener listener) {
            View child = getView(viewId);
            if (child != null) {
                child.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (listener != null) {
                            listener.onClick(v);
                        }
                        if (dismiss) {
                            // Runs after the caller's listener, so the listener can still read the
                            // dialog's views before it closes.
                            dialog.dismiss();
                        }
                    }
                });
            }
            return this;
        }

        public BaseDialog builder() {
            dialog = new BaseDialog(context); // made here: screens make their Builder before onCreate
            dialog.setContentView(view);
            dialog.setCanceledOnTouchOutside(cancelTouchOutside);
            Window window = dialog.getWindow();
            if (window != null) {
                window.setLayout(width, height);
                window.setGravity(gravity);
                // 0 means no animation was set, so the window keeps the theme's default.
                if (animation != 0) {
                    window.setWindowAnimations(animation);
                }
            }
            return dialog;
        }
    }
}
