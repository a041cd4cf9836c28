/*
 * Fills the two hooks of BaseKaoYanCourseActivity for the 2020 season. The countdown title formats
 * "2020" into kaoyan_count_down, and the course type is the value of KAOYAN_2020.
 */
package com.ixleria.android.course.kaoyan.ui;

import com.ixleria.android.R;
import com.ixleria.downLoad.IxleriaDownLoadProductType;

/**
 * 2020考研课程首页
 */
public class KaoYan2020CourseActivity extends BaseKaoYanCourseActivity {

    @Override
    public String getCountdownTitle() {
        return String.format(getString(R.string.kaoyan_count_down), "2020");
    }

    @Override
    public int getCourseType() {
        return IxleriaDownLoadProductType.KAOYAN_2020.value;
    }
}
