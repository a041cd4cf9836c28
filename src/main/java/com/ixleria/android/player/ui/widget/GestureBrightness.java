package com.ixleria.android.player.ui.widget;

import android.app.Activity;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ixleria.android.player.ui.common.PlayerUtils;

/**
 * Brightness by a vertical drag on the left half, with its level shown in the middle.
 */
public class GestureBrightness {
    private final TextView label;
    private int startLevel = -1;

    private GestureBrightness(TextView label) {
        this.label = label;
    }

    public static GestureBrightness create(ViewGroup root) {
        TextView label = new TextView(root.getContext());
        label.setGravity(Gravity.CENTER);
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        params.addRule(RelativeLayout.CENTER_IN_PARENT);
        root.addView(label, params);
        return new GestureBrightness(label);
    }

    /** y: how far the finger moved, as a fraction of the height (up positive). */
    public void adjust(Activity activity, float y) {
        if (startLevel < 0 || label.getVisibility() != View.VISIBLE) {
            startLevel = PlayerUtils.getBrightness(activity);
        }
        int level = Math.max(1, Math.min(255, startLevel + Math.round(y * 255)));
        PlayerUtils.setBrightness(activity, level);
        label.setText(level * 100 / 255 + "%");
        label.setVisibility(View.VISIBLE);
    }

    public void hide() {
        label.setVisibility(View.GONE);
        startLevel = -1;
    }
}
