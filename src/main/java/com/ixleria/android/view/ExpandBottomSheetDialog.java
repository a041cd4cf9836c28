/*
 * Builds a bottom sheet dialog from a Builder that carries the host activity, the content view and
 * a peek height. builder() passes itself to the constructor, which sets the view as the content,
 * applies the peek height to the sheet's behavior and gives the sheet container a rounded
 * background. The context must be set before builder(), because the superclass constructor and the
 * background lookup both use it.
 */
package com.ixleria.android.view;

import android.app.Activity;
import android.support.design.widget.BottomSheetBehavior;
import android.support.design.widget.BottomSheetDialog;
import android.support.v4.content.ContextCompat;
import android.view.View;

import com.ixleria.android.R;

public class ExpandBottomSheetDialog extends BottomSheetDialog {

    private Activity context;
    private View bottomSheetView;
    private int peekHeight;

    public ExpandBottomSheetDialog(Builder builder) {
        super(builder.context);
        this.context = builder.context;
        this.bottomSheetView = builder.bottomSheetView;
        this.peekHeight = builder.peekHeight;
        createView();
    }

    private void createView() {

        setContentView(bottomSheetView);

        // getParent() is non-null only after setContentView has placed the view inside the sheet
        // container that owns the BottomSheetBehavior; a peek height left unset on the Builder is
        // 0.
        BottomSheetBehavior bottomSheetBehavior = BottomSheetBehavior.from((View) bottomSheetView.getParent());
        bottomSheetBehavior.setPeekHeight(peekHeight);
        ((View) bottomSheetView.getParent()).setBackground(ContextCompat.getDrawable(context, R.drawable.bg_bottom_sheet_corner_radius6_fff));

    }


    public static class Builder {
        private Activity context;
        private int peekHeight;
        private View bottomSheetView;

        public Builder setContext(Activity context) {
            this.context = context;
            return this;
        }

        public Builder setPeekHeight(int peekHeight) {
            this.peekHeight = peekHeight;
            return this;
        }

        public Builder setBottomSheetView(View bottomSheetView) {
            this.bottomSheetView = bottomSheetView;
            return this;
        }

        /**
         * Each call creates a new dialog from the Builder's current values.
         */
        public ExpandBottomSheetDialog builder() {
            return new ExpandBottomSheetDialog(this);
        }

    }
}
