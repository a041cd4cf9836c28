/*
 * Fills the two hooks of BaseKaoYanCourseActivity for the 2019 season. The countdown title formats
 * "2019" into kaoyan_count_down, and the course type is the value of KAOYAN_2019.
 */
package com.ixleria.android.course.kaoyan.ui;

import com.ixleria.android.R;
import com.ixleria.downLoad.IxleriaDownLoadProductType;

/**
 * 2019考研课程首页
 */
public class KaoYan2019CourseActivity extends BaseKaoYanCourseActivity {

    @Override
    public String getCountdownTitle() {
        return String.format(getString(R.string.kaoyan_count_down), "2019");
    }

    @Override
    public int getCourseType() {
        return IxleriaDownLoadProductType.KAOYAN_2019.value;
    }
}
