package com.ixleria.android.doodle;

import android.graphics.Bitmap;

import com.ixleria.android.doodle.core.DoodleController;

/**
 * Events of a doodle board.
 */
public interface DoodleCallback {

    /** The drawn picture; runnable (may be null) is for the caller to run when it is done. */
    void onSave(DoodleController controller, Bitmap bitmap, Runnable runnable);

    /** The board is laid out and ready for its settings. */
    void onInit(DoodleController controller);
}
