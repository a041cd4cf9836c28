package com.ixleria.android.home.course;

import android.support.v7.widget.DefaultItemAnimator;

/**
 * Item animator of the course list: row changes (pin, hide, restore) redraw in place, without the
 * cross-fade.
 */
public class CourseItemAnimator extends DefaultItemAnimator {

    public CourseItemAnimator() {
        setSupportsChangeAnimations(false);
    }
}
