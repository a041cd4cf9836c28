/*
 * Course list fragment that requests courses with type 1 once the base setup in onActivityCreated
 * has finished.
 */
package com.ixleria.android.vipcoach.vip1v1coach;

import android.os.Bundle;
import android.support.annotation.Nullable;

public class FinishedCourseFragment extends BaseCourseFragment {

    /**
     * 课程已结束页
     */

    public static FinishedCourseFragment newInstance(Bundle extra) {
        FinishedCourseFragment fragment = new FinishedCourseFragment();
        fragment.setArguments(extra);
        return fragment;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // This must follow super, which creates the view model; called earlier, loadCourses would
        // return without requesting.
        loadCourses(1);
    }

}
