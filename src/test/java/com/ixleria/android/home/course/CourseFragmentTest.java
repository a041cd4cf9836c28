package com.ixleria.android.home.course;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.content.Intent;

import com.ixleria.android.course.generalcourse.ui.GeneralCourseActivity;
import com.ixleria.android.home.HomeFlow;
import com.ixleria.android.home.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class CourseFragmentTest {

    /** P2.1 + P2.2: the course tab lists the courses; a general course opens its home. */
    @Test
    public void generalCourseOpensItsHome() {
        MainActivity main = HomeFlow.main();
        Intent next = HomeFlow.open(main, "英语四级全程班");
        assertNotNull(next);
        assertEquals(GeneralCourseActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("A5001", next.getStringExtra("orderNo"));
    }
}
