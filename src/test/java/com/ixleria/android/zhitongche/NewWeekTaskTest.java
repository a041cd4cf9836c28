package com.ixleria.android.zhitongche;

import android.app.Activity;
import android.view.View;
import android.widget.TextView;

import com.ixleria.android.AppTest;
import com.ixleria.android.LearningTest;
import com.ixleria.android.R;
import com.ixleria.android.zhitongche.newweektask.NewWeekTaskActivity;
import com.ixleria.android.zhitongche.weeklength.WeekLengthActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class NewWeekTaskTest {

    /** The new through-train course's study-plan row shows this week's load and, tapped on its text, opens this week's tasks by subject. */
    @Test
    public void studyPlanShowsThisWeeksTasks() {
        NewWeekTaskActivity week = weekTask();
        View root = week.getWindow().getDecorView();
        AppTest.waitFor(() -> LearningTest.withText(root, "本周 5 节录播课，2 场直播") != null);
        AppTest.waitFor(() -> LearningTest.withText(root, "数学") != null && LearningTest.withText(root, "录播 0/3") != null
                && LearningTest.withText(root, "英语") != null);
    }

    /** A learner with no study-time goal yet reaches the goal setting from the week task and sets a first weekly goal. */
    @Test
    public void weekTaskSetsAFirstStudyTimeGoal() {
        NewWeekTaskActivity week = weekTask();
        View entry = week.findViewById(R.id.mStudySchedulerSetting);
        AppTest.waitFor(() -> LearningTest.withText(week.getWindow().getDecorView(), "数学") != null); // this week's answer is in
        AppTest.waitFor(entry::isShown);
        AppTest.tap(entry);
        WeekLengthActivity goal = LearningTest.next(WeekLengthActivity.class);
        AppTest.waitFor(() -> "0小时".equals(hours(goal)));
        AppTest.tap(goal.findViewById(R.id.rl_week_study_time));
        AppTest.tap(goal.findViewById(R.id.tv_finish)); // the picker opens on the lowest goal, 5 hours a week
        AppTest.waitFor(() -> "5小时".equals(hours(goal)));

        AppTest.tap(entry);
        WeekLengthActivity again = LearningTest.next(WeekLengthActivity.class);
        AppTest.waitFor(() -> "5小时".equals(hours(again)));
    }

    private static NewWeekTaskActivity weekTask() {
        Activity home = LearningTest.openCourse("新版考研直通车");
        AppTest.waitFor(() -> home.findViewById(R.id.layout_study_plan).isShown()
                && LearningTest.withText(home.getWindow().getDecorView(), "本周 5 节录播课，2 场直播") != null);
        AppTest.tap(LearningTest.clickable(LearningTest.withText(home.getWindow().getDecorView(), "本周 5 节录播课，2 场直播")));
        return LearningTest.next(NewWeekTaskActivity.class);
    }

    private static String hours(Activity goal) {
        return ((TextView) goal.findViewById(R.id.tv_week_study_time)).getText().toString();
    }
}
