/*
 * Inflates a small card layout into itself and fills its name and id text views from the
 * constructor arguments. The attribute-set constructor does not inflate anything, so its text
 * fields stay null.
 */
package com.dramevel.koo_common.Floating;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dramevel.koo_common.AppResources;

public class FloatingView extends RelativeLayout {

    private TextView nameView;
    private TextView idView;
    public FloatingView(Context context, String name, String id) {
        super(context);
        initView(context,name, id);
    }

    public FloatingView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    private void initView(Context context, String name, String id) {
        LayoutInflater.from(context).inflate(AppResources.LayoutRes.floatingview, this);
        nameView = (TextView) findViewById(AppResources.IdRes.studentName);
        idView = (TextView) findViewById(AppResources.IdRes.studentId);
        nameView.setText(name);
        idView.setText(id);

        // Raised above its siblings so the card draws on top of the other views in its parent.
        bringToFront();
    }

}
