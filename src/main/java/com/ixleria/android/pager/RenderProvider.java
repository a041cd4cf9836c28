/*
 * Supplies the PageRenderer that a RenderPagerNode uses to draw its page.
 */
package com.ixleria.android.pager;

public interface RenderProvider {

    PageRenderer getRender();
}
