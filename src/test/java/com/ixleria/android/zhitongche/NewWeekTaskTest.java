package com.ixleria.android.zhitongche;

import android.view.View;

import com.ixleria.android.AppTest;
import com.ixleria.android.LearningTest;
import com.ixleria.android.zhitongche.newweektask.NewWeekTaskActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Robolectric;

@RunWith(RobolectricTestRunner.class)
public class NewWeekTaskTest {

    /** P5.8: the new through-train course's study plan (as its course home opens it) shows this week's tasks by subject. */
    @Test
    public void studyPlanShowsThisWeeksTasks() {
        AppTest.login();
        NewWeekTaskActivity.Companion.start(Robolectric.setupActivity(android.app.Activity.class), 97001L, 7001L, "L7001", 0L, 11, false);
        NewWeekTaskActivity week = LearningTest.next(NewWeekTaskActivity.class);
        View root = week.getWindow().getDecorView();
        AppTest.waitFor(() -> LearningTest.withText(root, "本周 5 节录播课，2 场直播") != null);
        AppTest.waitFor(() -> LearningTest.withText(root, "数学") != null && LearningTest.withText(root, "录播 0/3") != null);
    }
}
