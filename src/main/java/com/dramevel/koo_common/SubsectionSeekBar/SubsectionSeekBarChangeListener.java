package com.dramevel.koo_common.SubsectionSeekBar;

import android.view.View;

/**
 * Changes of the sectioned seek bar. Callers extend it and call super, so the hooks are empty
 * methods of a class.
 */
public class SubsectionSeekBarChangeListener {
    public void onProgressChanged(View thumb, int progress, boolean fromUser) {
    }

    public void onStartTrackingTouch(View thumb) {
    }

    public void onStopTrackingTouch(View thumb, int progress) {
    }

    public void onMarkSelected(int index, float left) {
    }
}
