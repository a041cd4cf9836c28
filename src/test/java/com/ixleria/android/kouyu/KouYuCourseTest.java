package com.ixleria.android.kouyu;

import android.content.Intent;
import android.view.View;

import com.ixleria.android.AppTest;
import com.ixleria.android.LearningTest;
import com.ixleria.android.kouyu.course.KouYuCourseActivity;
import com.ixleria.android.kouyu.spoken.trainhome.TrainHomeActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class KouYuCourseTest {

    /** P5.1: the spoken-English lessons with the learner's level; a lesson opens its training hub (words, sentences). */
    @Test
    public void lessonsAndLevelShownAndALessonOpensItsHub() {
        AppTest.login("13800000002", "another456"); // a learner who has not practised yet
        // as the course's spoken-English service tile (type 10) opens it
        Intent intent = new Intent().putExtra("product_id", 5001L).putExtra("orderNo", "A5001").putExtra("user_product_id", 95001L);
        KouYuCourseActivity course = Robolectric.buildActivity(KouYuCourseActivity.class, intent).setup().get();
        View root = course.getWindow().getDecorView();
        AppTest.waitFor(() -> LearningTest.withText(root, "LV1") != null && LearningTest.withText(root, "Hello") != null);

        LearningTest.clickable(LearningTest.withText(root, "Hello")).performClick();
        TrainHomeActivity hub = LearningTest.next(TrainHomeActivity.class);
        View hubRoot = hub.getWindow().getDecorView();
        AppTest.waitFor(() -> LearningTest.withText(hubRoot, "单词跟读") != null);
    }
}
