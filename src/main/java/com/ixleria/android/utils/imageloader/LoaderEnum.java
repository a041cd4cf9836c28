/*
 * Lists four loader choices; nothing here attaches behaviour to them.
 */
package com.ixleria.android.utils.imageloader;

/**
 * 加载器枚举
 *
 */

public enum LoaderEnum {
    GLIDE, FRESCO, OTHER, WHATEVER
}
