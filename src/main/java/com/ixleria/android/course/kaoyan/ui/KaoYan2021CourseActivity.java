package com.ixleria.android.course.kaoyan.ui;

import com.ixleria.android.R;
import com.ixleria.downLoad.IxleriaDownLoadProductType;

/**
 * 2021考研课程首页 (2022 and 2023 seasons open it too; downloads stay under the 2020 type)
 */
public class KaoYan2021CourseActivity extends BaseKaoYanCourseActivity {

    @Override
    public String getCountdownTitle() {
        return String.format(getString(R.string.kaoyan_count_down), "2021");
    }

    @Override
    public int getCourseType() {
        return IxleriaDownLoadProductType.KAOYAN_2020.value;
    }
}
