package com.ixleria.android.course.ui.serviceview;

import android.support.v7.widget.LinearSnapHelper;

/**
 * Makes the horizontal tile row stop on a whole tile after a fling, like a gallery.
 */
public class GallerySnapHelper extends LinearSnapHelper {
}
