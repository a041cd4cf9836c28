package com.example.whiteboard.utils;

import android.support.v4.view.ViewPager;

import java.lang.reflect.Field;

/**
 * Gives a ViewPager an MScroller, so page changes can be made without the scroll animation.
 */
public class ViewPageHelper {
    public ViewPageHelper(ViewPager viewPager) {
        try {
            Field field = ViewPager.class.getDeclaredField("mScroller");
            field.setAccessible(true);
            field.set(viewPager, new MScroller(viewPager.getContext()));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
