package com.ixleria.android.daylycourse;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.ViewAnimator;

import com.ixleria.android.AppTest;
import com.ixleria.android.LearningTest;
import com.ixleria.android.R;
import com.ixleria.android.chuguo.play.ChuGuoFullPlayActivity;
import com.ixleria.android.course.generalcourse.ui.GeneralCourseActivity;
import com.ixleria.android.home.HomeFlow;
import com.ixleria.android.ui.dialog.MyQuizDialog;
import com.ixleria.android.utils.AppPreferences;
import com.ixleria.android.utils.download.DownloadFacade;
import com.ixleria.downLoad.DownLoadTaskState;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowViewGroup;

import java.io.File;
import java.time.LocalDate;
import java.util.ArrayList;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h1600dp", shadows = DaylyCourseTest.PhoneViewAnimator.class)
public class DaylyCourseTest {

    /**
     * The phone's ViewAnimator (the week strip's day pages): asked for the child after the last, Android shows the first;
     * Robolectric's own shadow hides every child then, so the strip's first page, added that way, stayed GONE.
     */
    @Implements(ViewAnimator.class)
    public static class PhoneViewAnimator extends ShadowViewGroup {
    }

    /** Course home -> the daily plan tile shows today's lessons of the plan, titled with the days to the exam -> a lesson plays. */
    @Test
    public void dailyPlanPlaysTodaysLesson() {
        Activity screen = plan();
        assertEquals("距考试还有30天", ((TextView) screen.findViewById(R.id.tv_course_title)).getText().toString()); // the tile's 30 days
        assertEquals("距考试还有30天", ((android.support.design.widget.CollapsingToolbarLayout) screen.findViewById(R.id.colltoolbar_layout)).getTitle().toString());
        android.widget.TextView name = HomeFlow.find(screen.getWindow().getDecorView(), "1.2 核心词汇(下)");
        AppTest.tap(name); // off Wi-Fi the learner agrees to use mobile data
        Intent play = HomeFlow.open(ShadowDialog.getLatestDialog().getWindow().getDecorView(), screen.getString(R.string.dialog_yes));
        assertEquals(ChuGuoFullPlayActivity.class.getName(), play.getComponent().getClassName());
        assertEquals(6102L, play.getLongExtra("node_select_id", 0));

        // the exam date picker opens on the plan's end; confirming it sends the date and reloads the plan
        AppTest.tap(screen.findViewById(R.id.tv_study_course_dayly));
        AppTest.tap(ShadowDialog.getLatestDialog().findViewById(R.id.tv_finish));
        String end = java.time.LocalDate.now().plusDays(1).toString();
        AppTest.waitFor(() -> {
            java.util.List<com.ixleria.stubserver.ApiServer.Request> got = AppTest.server().received();
            int sent = -1;
            for (int i = 0; i < got.size(); i++) {
                if (got.get(i).path.equals("/ixleria/chuguo/modifyExamTime/A5001/5001") && end.equals(got.get(i).param("examTime"))) {
                    sent = i;
                } else if (sent >= 0 && got.get(i).path.startsWith("/ixleria/chuguo/schedule/")) {
                    return true;
                }
            }
            return false;
        });
    }

    /** The exam date set on the plan stays: back on the course home, its tile opens the plan again counting the days to that date. */
    @Test
    public void examDateSetOnThePlanCountsOnReopening() {
        ActivityController<GeneralCourseActivity> home = Robolectric.buildActivity(GeneralCourseActivity.class,
                HomeFlow.open(HomeFlow.main(), "英语四级全程班")).setup();
        Activity screen = plan(home.get());
        home.pause().stop();
        AppTest.tap(screen.findViewById(R.id.tv_study_course_dayly));
        AppTest.tap(ShadowDialog.getLatestDialog().findViewById(R.id.tv_finish)); // the picker's date: the plan's end
        AppTest.waitFor(() -> screen.getString(R.string.finish_modify_exam_time).equals(HomeFlow.toast()));
        String exam = AppTest.server().received().stream().filter(r -> r.path.startsWith("/ixleria/chuguo/modifyExamTime/"))
                .reduce((a, b) -> b).get().param("examTime");
        java.util.function.LongSupplier quizzes = () -> ShadowDialog.getShownDialogs().stream().filter(d -> d instanceof MyQuizDialog).count();
        long shown = quizzes.getAsLong();
        screen.finish();
        home.restart().resume(); // the course home asks for the course again
        AppTest.waitFor(() -> quizzes.getAsLong() > shown); // its answer has come (its test prompt pops up again)
        Activity again = plan(home.get());
        String days = "距考试还有" + (LocalDate.parse(exam).toEpochDay() - LocalDate.now().toEpochDay()) + "天";
        assertEquals(days, ((TextView) again.findViewById(R.id.tv_course_title)).getText().toString());
    }

    /** Off Wi-Fi the download button is refused; on Wi-Fi its next tap keeps today's lesson with its key and segments. */
    @Test
    public void dailyPlanDownloadKeepsTodaysLesson() {
        Activity screen = plan();
        java.util.function.Supplier<View> button = () -> ((View) HomeFlow.find(screen.getWindow().getDecorView(), "1.2 核心词汇(下)").getParent()).findViewById(R.id.fl_download);
        org.robolectric.shadows.ShadowStatFs.registerStats(AppPreferences.getDownloadRootPath(), 1_000_000, 900_000, 900_000); // the phone has room
        AppTest.tap(button.get()); // off Wi-Fi a download is refused
        AppTest.waitFor(() -> HomeFlow.find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "流量使用提醒") != null);
        HomeFlow.open(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "取消");
        LearningTest.roomToDownload(); // on Wi-Fi
        HomeFlow.settle(1000); // the button takes one tap a second
        AppTest.tap(button.get());
        AppTest.waitFor(() -> DownloadFacade.queryTasksByUser(AppPreferences.getUserId(), 95001).stream()
                .anyMatch(t -> t.getNodeId() == 6102 && t.getDownloadState() == DownLoadTaskState.COMPLETE.value));
        File dir = new File(AppPreferences.getDownloadRootPath(), AppPreferences.getUserId() + "/95001/61/6102");
        assertTrue(new File(dir, "6102.m3u8Key").length() > 0 && new File(dir, "0.ts").length() > 0 && new File(dir, "1.ts").length() > 0);
    }

    /** The week strip shows its days; a tap on another day (the plan's first, else its third) shows that day's lessons. */
    @Test
    public void anotherDayOfTheWeekShowsItsLessons() {
        Activity screen = plan();
        View root = screen.getWindow().getDecorView();
        assertNull(HomeFlow.find(root, "1.1 核心词汇(上)"));
        View strip = screen.findViewById(R.id.week_calendar);
        LocalDate today = LocalDate.now();
        View day = dayCell(strip, today.minusDays(1));
        AppTest.tap(day != null ? day : dayCell(strip, today.plusDays(1)));
        AppTest.waitFor(() -> HomeFlow.find(root, "1.1 核心词汇(上)") != null);
    }

    /** On the week strip, a tap on a day of the month before (a leading day of a month's first week), then each tap on 上一周 goes back a month. */
    @Test
    public void previousWeekKeyGoesBackAfterATapOnAnEarlierMonthsDay() {
        Activity screen = plan();
        View strip = screen.findViewById(R.id.week_calendar);
        ViewAnimator pages = strip.findViewById(R.id.rv_day);
        java.util.function.Supplier<View> first = () -> ((ViewGroup) pages.getCurrentView()).getChildAt(0);
        do { // 下一周 shows the next month's first week, until that week begins with a day of the month before
            AppTest.tap(strip.findViewById(R.id.iv_next));
            AppTest.waitFor(() -> first.get() != null);
        } while (Integer.parseInt(((TextView) first.get().findViewById(R.id.tv_calendar_day)).getText().toString()) <= 7);
        AppTest.tap(first.get().findViewById(R.id.ll_day_view));
        TextView month = screen.findViewById(R.id.tv_to_today);
        AppTest.tap(strip.findViewById(R.id.iv_previous)); // that day's month
        String shown = month.getText().toString();
        AppTest.tap(strip.findViewById(R.id.iv_previous)); // the month before it
        assertNotEquals(shown, month.getText().toString());
    }

    /** Course home -> the daily plan tile -> the plan, showing today's lesson. */
    private static Activity plan() {
        return plan(HomeFlow.start(HomeFlow.open(HomeFlow.main(), "英语四级全程班")));
    }

    /** The course home's daily plan tile -> the plan, showing today's lesson. */
    private static Activity plan(Activity home) {
        AppTest.waitFor(() -> HomeFlow.find(home.getWindow().getDecorView(), "每日计划") != null);
        Intent plan = HomeFlow.open(home, "每日计划");
        assertEquals(DaylyCourseActivity.class.getName(), plan.getComponent().getClassName());
        Activity screen = HomeFlow.start(plan);
        AppTest.waitFor(() -> HomeFlow.find(screen.getWindow().getDecorView(), "1.2 核心词汇(下)") != null);
        return screen;
    }

    /** The shown cell of the week strip reading this date's day of the month, or null when the week doesn't hold it. */
    private static View dayCell(View strip, LocalDate date) {
        ArrayList<View> found = new ArrayList<>();
        strip.findViewsWithText(found, String.valueOf(date.getDayOfMonth()), View.FIND_VIEWS_WITH_TEXT);
        for (View cell : found) {
            if (cell.getId() == R.id.tv_calendar_day && cell.isShown() && ((TextView) cell).getText().toString().equals(String.valueOf(date.getDayOfMonth()))) {
                return cell;
            }
        }
        return null;
    }
}
