/*
 * Course list fragment that requests courses with type 0 once the base setup in onActivityCreated
 * has finished.
 */
package com.ixleria.android.vipcoach.vip1v1coach;

import android.os.Bundle;
import android.support.annotation.Nullable;

public class UnStartCourseFragment extends BaseCourseFragment {

    /**
     * 未开始页
     */

    public static UnStartCourseFragment newInstance(Bundle extra) {
        UnStartCourseFragment fragment = new UnStartCourseFragment();
        fragment.setArguments(extra);
        return fragment;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // This must follow super, which creates the view model; called earlier, loadCourses would
        // return without requesting.
        loadCourses(0);
    }

}
