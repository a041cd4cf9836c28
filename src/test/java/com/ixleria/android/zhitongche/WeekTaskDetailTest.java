package com.ixleria.android.zhitongche;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.dramevel.koo_main.widget.PlayBackMainActivity;
import com.ixleria.android.AppTest;
import com.ixleria.android.LearningTest;
import com.ixleria.android.R;
import com.ixleria.android.home.HomeFlow;
import com.ixleria.android.zhitongche.newweektask.NewWeekTaskActivity;
import com.ixleria.android.zhitongche.weektaskdetail.WeekTaskDetailZTCActivity;
import com.ixleria.android.zhitongche.weektaskdetail.weektaskhistory.WeekTaskHistoryActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.util.Calendar;
import java.util.GregorianCalendar;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h1600dp")
public class WeekTaskDetailTest {

    /** A subject of this week's study plan opens its week task: lessons, a teacher to choose, lives and the missed ones; a past week's teacher stays. */
    @Test
    public void subjectShowsLessonsTeacherChoiceAndMissedLives() {
        AppTest.login();
        LearningTest.roomToDownload(); // on Wi-Fi
        NewWeekTaskActivity.Companion.start(Robolectric.setupActivity(Activity.class), 97001L, 7001L, "L7001", 0L, 11, false);
        NewWeekTaskActivity week = LearningTest.next(NewWeekTaskActivity.class);
        View plan = week.getWindow().getDecorView();
        AppTest.waitFor(() -> LearningTest.withText(plan, "数学") != null);
        AppTest.tap(LearningTest.clickable(LearningTest.withText(plan, "数学")));
        View root = LearningTest.next(WeekTaskDetailZTCActivity.class).getWindow().getDecorView();
        AppTest.waitFor(() -> LearningTest.withText(root, "数学 第3讲") != null && LearningTest.withText(root, "数学师资") != null);

        // no teacher yet: choose one, the chapter then names the chosen teacher
        AppTest.tap(root.findViewById(R.id.selectTeacherContainer));
        Dialog dialog = ShadowDialog.getLatestDialog();
        AppTest.tap(((ListView) dialog.findViewById(R.id.teacherList)).getChildAt(1));
        AppTest.waitFor(() -> dialog.findViewById(R.id.teacherConfirm).isClickable()); // the list takes the row once its press ends
        AppTest.tap(dialog.findViewById(R.id.teacherConfirm));
        AppTest.waitFor(() -> LearningTest.withText(root, "李老师") != null);

        // the lives tab: this week's live is on air; tapping it while last week's is unwatched offers the missed lives first
        AppTest.tap(LearningTest.clickable(LearningTest.withText(root, "直播课程")));
        LearningTest.frames(root); // the pager slides to the lives page
        AppTest.waitFor(() -> LearningTest.withText(root, "你有 1 场直播还没有看") != null && LearningTest.withText(root, "数学直播课") != null);
        AppTest.tap(LearningTest.clickable(LearningTest.withText(root, "数学直播课")));
        AppTest.waitFor(() -> ShadowDialog.getLatestDialog() != dialog
                && LearningTest.withText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "现在去看") != null);
        LearningTest.clickInDialog("现在去看");
        View history = LearningTest.next(WeekTaskHistoryActivity.class).getWindow().getDecorView();
        AppTest.waitFor(() -> LearningTest.withText(history, "数学直播课") != null);
        AppTest.tap(LearningTest.clickable(LearningTest.withText(history, "数学直播课"))); // a missed live's replay, in its room
        ActivityController<PlayBackMainActivity> replay = LearningTest.enter(PlayBackMainActivity.class);
        TextView title = replay.get().findViewById(com.dramevel.koo_main.R.id.vodtopbar_view).findViewById(com.dramevel.koo_main.R.id.title_tv);
        AppTest.waitFor(() -> "数学直播课".contentEquals(title.getText())); // the recording server of room 1150 names its class
        replay.get().finish();
        replay.pause().stop().destroy();

        // last week's task keeps the chosen teacher, which can no longer be switched
        String lastWeek = "第" + ((System.currentTimeMillis() - new GregorianCalendar(2026, Calendar.NOVEMBER, 2).getTimeInMillis())
                / (7 * 24 * 3600 * 1000L)) + "周"; // the course's weeks count from Monday 2 November
        AppTest.tap(week.findViewById(R.id.mSelectHistoryWeekTask));
        AppTest.waitFor(() -> LearningTest.withText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), lastWeek) != null);
        // the sheet peeks with last week's row half shown: the finger goes on its words
        AppTest.tap(LearningTest.withText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), lastWeek));
        AppTest.waitFor(() -> LearningTest.withText(plan, "录播 3/3") != null);
        AppTest.tap(LearningTest.clickable(LearningTest.withText(plan, "数学")));
        View last = LearningTest.next(WeekTaskDetailZTCActivity.class).getWindow().getDecorView();
        AppTest.waitFor(() -> LearningTest.withText(last, "李老师") != null);
        AppTest.tap(last.findViewById(R.id.switchTeacher));
        assertEquals("历史周的师资版本不允许切换哦", HomeFlow.toast());
    }

    /** The lives tab's tip bar links to the missed lives; this week's live, the missed ones put off, enters its room. */
    @Test
    public void tipLinksMissedLivesAndLiveEntersItsRoom() {
        AppTest.login();
        LearningTest.roomToDownload(); // on Wi-Fi
        NewWeekTaskActivity.Companion.start(Robolectric.setupActivity(Activity.class), 97001L, 7001L, "L7001", 0L, 11, false);
        View plan = LearningTest.next(NewWeekTaskActivity.class).getWindow().getDecorView();
        AppTest.waitFor(() -> LearningTest.withText(plan, "数学") != null);
        AppTest.tap(LearningTest.clickable(LearningTest.withText(plan, "数学")));
        View root = LearningTest.next(WeekTaskDetailZTCActivity.class).getWindow().getDecorView();
        AppTest.waitFor(() -> LearningTest.withText(root, "直播课程") != null);
        AppTest.tap(LearningTest.clickable(LearningTest.withText(root, "直播课程")));
        LearningTest.frames(root); // the pager slides to the lives page
        AppTest.waitFor(() -> LearningTest.withText(root, "你有 1 场直播还没有看") != null && LearningTest.withText(root, "数学直播课") != null);
        AppTest.tap(root.findViewById(R.id.liveHistory));
        LearningTest.next(WeekTaskHistoryActivity.class);
        AppTest.tap(LearningTest.clickable(LearningTest.withText(root, "数学直播课")));
        AppTest.waitFor(() -> ShadowDialog.getLatestDialog() != null
                && LearningTest.withText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "稍后再看") != null);
        LearningTest.clickInDialog("稍后再看");
        assertEquals("1150", LearningTest.room().classId);
    }

    /** The missed lives' screen, rebuilt (turned, or brought back after the app was closed in the background), holds one list. */
    @Test
    public void missedLivesScreenRebuiltHoldsOneList() {
        AppTest.login();
        WeekTaskHistoryActivity.Companion.start(Robolectric.setupActivity(Activity.class), "历史直播", 0L, 0L, 97001L, 7001L, "L7001", 0L, 11L);
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        ActivityController<WeekTaskHistoryActivity> history = Robolectric.buildActivity(WeekTaskHistoryActivity.class, intent).setup();
        AppTest.waitFor(() -> LearningTest.withText(history.get().getWindow().getDecorView(), "数学直播课") != null);
        history.recreate();
        AppTest.waitFor(() -> LearningTest.withText(history.get().getWindow().getDecorView(), "数学直播课") != null);
        assertEquals(1, history.get().getSupportFragmentManager().getFragments().stream()
                .filter(f -> f.getId() == R.id.fragment_container).count());
    }
}
