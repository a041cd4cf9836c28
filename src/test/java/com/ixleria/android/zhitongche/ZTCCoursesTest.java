package com.ixleria.android.zhitongche;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;

import com.ixleria.android.AppTest;
import com.ixleria.android.LearningTest;
import com.ixleria.android.R;
import com.ixleria.android.zhitongche.allcourse.ZTCAllCourseActivity;
import com.ixleria.android.zhitongche.weektask.WeekTaskActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h1600dp")
public class ZTCCoursesTest {

    /** P5.6: the through-train home's "all courses" lists the recorded courses of the product; a subject's course opens its lessons. */
    @Test
    public void allCoursesListTheRecordedCourses() {
        Activity home = LearningTest.openCourse("考研直通车");
        AppTest.tap(home.findViewById(R.id.tv_all_course));
        ZTCAllCourseActivity all = LearningTest.next(ZTCAllCourseActivity.class);
        View root = all.getWindow().getDecorView();
        AppTest.waitFor(() -> LearningTest.withText(root, "政治") != null);
        AppTest.tap(LearningTest.clickable(LearningTest.withText(root, "政治")));
        ZTCCourseNodeActivity lessons = LearningTest.next(ZTCCourseNodeActivity.class);
        AppTest.waitFor(() -> LearningTest.withText(lessons.getWindow().getDecorView(), "政治 第1讲") != null);
    }

    /** P5.7: a subject's recorded-lesson card in this week opens the week task of that subject: its lessons and lives, each with its teacher. */
    @Test
    public void weekCardOpensTheSubjectsWeekTask() {
        Activity home = LearningTest.openCourse("考研直通车");
        View[] card = new View[1];
        ViewPager pager = home.findViewById(R.id.viewpager_throughtrain);
        AppTest.waitFor(() -> {
            for (int i = 0; i < pager.getChildCount(); i++) { // the week on screen, not a neighbour page beside it
                View page = pager.getChildAt(i);
                card[0] = page.getLeft() == pager.getScrollX() && page.getWidth() > 0 ? lessonCard(page) : card[0];
            }
            return card[0] != null;
        });
        AppTest.tap(card[0]);
        WeekTaskActivity task = LearningTest.next(WeekTaskActivity.class);
        View root = task.getWindow().getDecorView();
        AppTest.waitFor(() -> LearningTest.withText(root, "政治 第1讲（45分钟）") != null);
        AppTest.waitFor(() -> LearningTest.withText(root, "政治直播课") != null && LearningTest.withText(root, "老师：王老师") != null); // with its teacher
    }

    private static View lessonCard(View v) {
        if (v.isShown() && Boolean.FALSE.equals(v.getTag(R.id.ztc_card_is_live))) {
            return v;
        }
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            View found = lessonCard(((ViewGroup) v).getChildAt(i));
            if (found != null) {
                return found;
            }
        }
        return null;
    }
}
