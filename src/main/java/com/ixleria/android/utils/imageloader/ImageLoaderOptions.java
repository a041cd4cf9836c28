/*
 * Holds a nested enum of five disk cache strategy constants, with no logic.
 */
package com.ixleria.android.utils.imageloader;

public class ImageLoaderOptions {
    public enum DiskCacheStrategy {
        All,
        NONE,
        SOURCE,
        RESULT,
        DEFAULT;
    }
}
