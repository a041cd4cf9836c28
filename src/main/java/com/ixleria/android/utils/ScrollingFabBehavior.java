/*
 * A CoordinatorLayout behavior that moves its child vertically in proportion to how far an
 * AppBarLayout sibling has scrolled. layoutDependsOn registers the app bar as the dependency. On
 * each change of the dependency, the child's translation is recomputed from the app bar's y
 * position divided by the theme's action bar height.
 */
package com.ixleria.android.utils;

import android.content.Context;
import android.content.res.TypedArray;
import android.support.design.widget.AppBarLayout;
import android.support.design.widget.CoordinatorLayout;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import com.ixleria.android.R;

public class ScrollingFabBehavior extends CoordinatorLayout.Behavior {

    /**
     * The action bar height in pixels, read once from the theme when the behavior is created from
     * XML attributes.
     */
    private int toolbarHeight;

    @Override
    public boolean layoutDependsOn(CoordinatorLayout parent, View child, View dependency) {
        // The child must be a ViewGroup; any other view type fails this cast.
        return isDependOnAppBar(parent, (ViewGroup) child, dependency);
    }

    @Override
    public boolean onDependentViewChanged(CoordinatorLayout parent, View child, View dependency) {
        return updateFabTranslation(parent, (ViewGroup) child, dependency);
    }

    public ScrollingFabBehavior(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.toolbarHeight = getActionBarSize(context);
    }

    //某个View依赖于AppBarLayout
    public boolean isDependOnAppBar(CoordinatorLayout parent, ViewGroup child, View dependency) {
        return dependency instanceof AppBarLayout;
    }

    //响应dependency的变化
    public boolean updateFabTranslation(CoordinatorLayout parent, ViewGroup child, View dependency) {
        if (dependency instanceof AppBarLayout) {
            CoordinatorLayout.LayoutParams lp =
                    (CoordinatorLayout.LayoutParams) child.getLayoutParams();

            int bottomMargin = lp.bottomMargin;//底部边距
            // Height plus bottom margin is the distance needed to push the child fully off the
            // bottom.
            int childHeight = child.getHeight() + bottomMargin;

            // Example: the action bar is 168px and the app bar's y is -84, half scrolled up, so
            // percentage is -0.5. For a 150px child with an 18px margin, translationY is -(168 ×
            // -0.5) = 84, so the child slides down half its span. At y = -168 it slides down the
            // full 168px.
            float percentage = (dependency.getY() / toolbarHeight);//得出一个比例系数

            float translationY = -(childHeight * percentage);//变化量

            LogUtil.info("scol-----",translationY+"    "+bottomMargin+"   "+childHeight);
            child.setTranslationY(translationY);
        }
        // Always true, which tells the coordinator the child changed, even when the dependency was
        // not an app bar.
        return true;
    }


    public static int getActionBarSize(Context context) {
        final int[] attrs = new int[]{R.attr.actionBarSize};
        final TypedArray ta = context.getTheme().obtainStyledAttributes(attrs);
        // getDimension returns pixels, truncated here to an int. 0 is used when the theme lacks
        // the attribute.
        final int actionBarSize = (int) ta.getDimension(0, 0);
        ta.recycle();
        return actionBarSize;
    }

}
