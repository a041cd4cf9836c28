package com.ixleria.android.zhitongche;

import android.app.Activity;
import android.view.View;

import com.ixleria.android.AppTest;
import com.ixleria.android.LearningTest;
import com.ixleria.android.R;
import com.ixleria.android.zhitongche.newweektask.NewWeekTaskActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class NewWeekTaskTest {

    /** P5.8: the new through-train course's study-plan row shows this week's load and, tapped on its text, opens this week's tasks by subject. */
    @Test
    public void studyPlanShowsThisWeeksTasks() {
        Activity home = LearningTest.openCourse("新版考研直通车");
        AppTest.waitFor(() -> home.findViewById(R.id.layout_study_plan).isShown()
                && LearningTest.withText(home.getWindow().getDecorView(), "本周 5 节录播课，2 场直播") != null);
        AppTest.tap(LearningTest.clickable(LearningTest.withText(home.getWindow().getDecorView(), "本周 5 节录播课，2 场直播")));
        NewWeekTaskActivity week = LearningTest.next(NewWeekTaskActivity.class);
        View root = week.getWindow().getDecorView();
        AppTest.waitFor(() -> LearningTest.withText(root, "本周 5 节录播课，2 场直播") != null);
        AppTest.waitFor(() -> LearningTest.withText(root, "数学") != null && LearningTest.withText(root, "录播 0/3") != null
                && LearningTest.withText(root, "英语") != null);
    }
}
