package com.ixleria.android.kouyu;

import android.view.View;

import com.ixleria.android.AppTest;
import com.ixleria.android.LearningTest;
import com.ixleria.android.R;
import com.ixleria.android.kouyu.course.KouYuCourseActivity;
import com.ixleria.android.kouyu.gonglue.GonglueActivity;
import com.ixleria.android.kouyu.spoken.trainhome.TrainHomeActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class KouYuCourseTest {

    /** P5.1: the spoken-English lessons with the learner's level; the toolbar's menu opens the strategy guide, a lesson its training hub. */
    @Test
    public void lessonsAndLevelShownAndALessonOpensItsHub() {
        KouYuCourseActivity course = SpokenTestSupport.course(); // a learner who has not practised yet
        View root = course.getWindow().getDecorView();
        AppTest.waitFor(() -> LearningTest.withText(root, "LV1") != null && LearningTest.withText(root, "Hello") != null);

        AppTest.tap(course.findViewById(R.id.action_play));
        LearningTest.next(GonglueActivity.class);
        AppTest.tap(LearningTest.clickable(LearningTest.withText(root, "Hello")));
        TrainHomeActivity hub = LearningTest.next(TrainHomeActivity.class);
        View hubRoot = hub.getWindow().getDecorView();
        AppTest.waitFor(() -> LearningTest.withText(hubRoot, "单词跟读") != null);
    }
}
