/*
 * Recorded-course list fragment whose startPlay opens the course node page with the given extras;
 * newInstance2 passes its extras on as fragment arguments.
 */
package com.ixleria.android.zhitongche.allcourse;

import android.os.Bundle;

import com.ixleria.android.course.generalcourse.ui.GeneralCourseFragment;
import com.ixleria.android.zhitongche.ZTCCourseNodeActivity;

public class NewZTCAllCourseFragment extends GeneralCourseFragment {
    public static NewZTCAllCourseFragment newInstance2(Bundle extras) {
        NewZTCAllCourseFragment fragment = new NewZTCAllCourseFragment();
        fragment.setArguments(extras);
        return fragment;
    }
    @Override
    protected void startPlay(Bundle bundle){
        // Nothing opens when no common operation helper is available.
        if (getCommonPperation() != null) {
            getCommonPperation().openPageWithExtras(ZTCCourseNodeActivity.class, bundle);
        }
    }
}
