package com.dramevel.koo_common.SubsectionSeekBar;

import android.view.View;

/**
 * Changes of the sectioned seek bar.
 */
public interface SubsectionSeekBarChangeListener {
    void onProgressChanged(View thumb, int progress, boolean fromUser);

    void onStartTrackingTouch(View thumb);

    void onStopTrackingTouch(View thumb, int progress);

    void onMarkSelected(int index, float left);
}
