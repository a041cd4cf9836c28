package com.ixleria.android.fudaofuwu;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;

import cn.galsalor.classinsdk.ClassInSdkManager;
import cn.galsalor.classinsdk.ClassroomSession;

import com.ixleria.android.AppTest;
import com.ixleria.android.BaseApplication;
import com.ixleria.android.LearningTest;
import com.ixleria.android.R;
import com.ixleria.android.TutorKit;
import com.ixleria.android.fudaofuwu.allrecord.FdfwAllRecordActivity;
import com.ixleria.android.fudaofuwu.bean.LivePart;
import com.ixleria.android.fudaofuwu.play.FdfwMp4FullPlayActivity;
import com.ixleria.android.fudaofuwu.buke.ApplyMakeUpActivity;
import com.ixleria.android.fudaofuwu.buke.RemedialRecordListActivity;
import com.ixleria.android.fudaofuwu.buke.SelectCourseNameActivity;
import com.ixleria.android.fudaofuwu.buke.SelectCourseTimeActivity;
import com.ixleria.android.fudaofuwu.allrecord.detail.ReservedDetailActivity;
import com.ixleria.android.fudaofuwu.changereserveinfo.ChangeReserveInfoActivity;
import com.ixleria.android.fudaofuwu.reservetime.ReserveTimeActivity;
import com.ixleria.android.player.ui.PlayerUi;
import com.ixleria.android.course.pureservice.GeneralPureServiceActivity;
import com.ixleria.android.viptutor.calendar.VipTutorCalendarActivity;
import com.ixleria.android.viptutor.home.HomeVipTutorActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class TutoringJobsTest {

    @After
    public void closeScreens() {
        TutorKit.closeAll();
    }

    /** The VIP tutor home (course tab, course type 10) shows its progress and coming lessons; the lesson list opens the calendar with them. */
    @Test
    public void vipTutorHomeShowsLessons() {
        HomeVipTutorActivity home = TutorKit.fromCourseTab(HomeVipTutorActivity.class, "考研英语私教课");
        TutorKit.waitShows(home, "翻译专项");
        TutorKit.waitShows(home, home.getString(R.string.vip_total_course, "3"));
        AppTest.tap(home.findViewById(R.id.mCourseListContainer));
        Intent calendar = TutorKit.next();
        assertEquals(VipTutorCalendarActivity.class.getName(), calendar.getComponent().getClassName());
        VipTutorCalendarActivity lessons = TutorKit.open(VipTutorCalendarActivity.class, calendar);
        AppTest.tap(lessons.findViewById(com.ixleria.android.cg.R.id.iv_back));
        assertTrue(lessons.isFinishing());
    }

    /** The tutoring home as the service course's tutoring tile opens it (GeneralPureServiceActivity type 18). */
    static TutorServiceHomeActivity tutoringHome() {
        return TutorKit.tile(TutorKit.fromCourseTab(GeneralPureServiceActivity.class, "考研英语服务课"), "辅导服务", TutorServiceHomeActivity.class);
    }

    /** All records, from the tutoring home's today tab. */
    static FdfwAllRecordActivity records() {
        AppTest.tap(tutoringHome().findViewById(R.id.allRecordTv));
        return TutorKit.follow(FdfwAllRecordActivity.class);
    }

    /** The tutoring home lists the bookable service; the contact info edited from its menu is saved. */
    @Test
    public void tutoringHomeShowsServicesAndSavesContact() {
        TutorServiceHomeActivity home = tutoringHome();
        AppTest.tap(home.findViewById(R.id.appointmentTutorTv));
        TutorKit.waitShows(home, "一对一答疑辅导");
        TutorKit.clickMenu(home, R.id.action_nav_btn_more); // the toolbar's "more" item
        TutorKit.clickInWindows(R.id.modifyInformationLl);
        ChangeReserveInfoActivity contact = TutorKit.follow(ChangeReserveInfoActivity.class);
        ((EditText) contact.findViewById(R.id.et_change_phone)).setText("13800000001");
        ((EditText) contact.findViewById(R.id.et_change_qq)).setText("12345678");
        AppTest.tap(contact.findViewById(R.id.tv_save_personal_info));
        AppTest.waitFor(contact::isFinishing);
        assertEquals("12345678", TutorKit.sent("/ixleria/coach/update/user/info").param("QQ"));
    }

    /** Turned (recreated), the tutoring home keeps its two restored tabs and adds no second copies. */
    @Test
    public void tutoringHomeKeepsItsTabsWhenTurned() {
        org.robolectric.android.controller.ActivityController<TutorServiceHomeActivity> turned =
                org.robolectric.Robolectric.buildActivity(TutorServiceHomeActivity.class, tutoringHome().getIntent()).setup().recreate();
        assertEquals(2, turned.get().getSupportFragmentManager().getFragments().stream().filter(f -> f.getId() == R.id.fragment_container).count());
        turned.pause().stop().destroy();
    }

    /** Booking a tutoring session: service, day and teacher's time, study way, subject, submit. */
    @Test
    public void tutoringSessionIsBooked() {
        TutorServiceHomeActivity home = tutoringHome();
        AppTest.tap(home.findViewById(R.id.appointmentTutorTv));
        TutorKit.waitShows(home, "一对一答疑辅导");
        AppTest.tap(home.findViewById(R.id.reserveTv));
        ReserveTimeActivity times = TutorKit.follow(ReserveTimeActivity.class);
        TutorKit.waitShows(times, "孙老师");
        AppTest.tap(((ViewGroup) ((ViewGroup) times.findViewById(R.id.vp_week_date_container)).getChildAt(0)).getChildAt(1)); // tomorrow
        TutorKit.click(times, "19:00");
        InputReserveInfoActivity input = TutorKit.follow(InputReserveInfoActivity.class);
        assertFalse(input.findViewById(R.id.btn_submit).isEnabled()); // nothing chosen yet
        AppTest.waitFor(() -> org.robolectric.util.ReflectionHelpers.getField(input, "mReserveInfo") != null); // the study ways and subjects have arrived
        AppTest.tap(input.findViewById(R.id.layout_select_way));
        ListView ways = TutorKit.inWindows(R.id.menu_listView);
        TutorKit.tapRow(ways.getChildAt(0)); // 手机: the phone the learner saved
        AppTest.tap(input.findViewById(R.id.layout_select_subject));
        Intent pick = TutorKit.next();
        SelectReserveSubjectActivity subjects = TutorKit.open(SelectReserveSubjectActivity.class, pick);
        ListView subjectList = subjects.findViewById(R.id.listView);
        TutorKit.tapRow(subjectList.getChildAt(0));
        org.robolectric.Shadows.shadowOf(input).receiveResult(pick, org.robolectric.Shadows.shadowOf(subjects).getResultCode(),
                org.robolectric.Shadows.shadowOf(subjects).getResultIntent());
        AppTest.tap(input.findViewById(R.id.btn_submit));
        TutorKit.waitDialogShows("孙老师");
        assertEquals("10", TutorKit.sent("/ixleria/coach/student/save/reserve").param("coachType"));
        assertEquals("13800000001", TutorKit.sent("/ixleria/coach/student/save/reserve").param("coachTypeValue"));
    }

    /** The reserved tab of all records opens a booking's detail, which is cancelled; a booking that starts too soon is refused with the server's reason; a finished lesson shows its report. */
    @Test
    public void bookingIsCancelledOrRefusedAndReportShown() {
        FdfwAllRecordActivity records = records();
        TutorKit.waitShows(records, "进行中"); // today's live lesson shows its status
        TutorKit.clickInRow(records, "2027-06-01", "查看详情");
        ReservedDetailActivity detail = TutorKit.follow(ReservedDetailActivity.class);
        TutorKit.waitShows(detail, "数学");
        AppTest.tap(detail.findViewById(R.id.cancelClassTv));
        TutorKit.waitDialogShows("确定要取消课程吗？");
        TutorKit.clickInDialog(R.id.positive);
        TutorKit.waitToast("取消预约成功");

        TutorKit.clickInRow(records, "2026-12-01", "查看详情");
        ReservedDetailActivity tooSoon = TutorKit.follow(ReservedDetailActivity.class);
        TutorKit.waitShows(tooSoon, "英语");
        AppTest.tap(tooSoon.findViewById(R.id.cancelClassTv));
        TutorKit.waitDialogShows("开课前24小时内不能取消预约");
        android.app.Dialog refusal = org.robolectric.shadows.ShadowDialog.getLatestDialog();
        TutorKit.click(refusal, "知道了");
        assertFalse(refusal.isShowing());

        TutorKit.click(records, "辅导成功"); // a finished lesson's report
        TutorKit.clickInRow(records, "英语阅读", "查看报告");
        TutorKit.waitShows(TutorKit.follow(CoachReportActivity.class), "每天精读两篇真题阅读");
    }

    /** Today's live tutoring lesson enters the classroom (LiveRoomLauncher.openEeoClassroom) with the lesson's account, class, course and school. */
    @Test
    public void liveLessonOpensTheClassroom() {
        TutorServiceHomeActivity home = tutoringHome();
        TutorKit.waitShows(home, "进行中"); // the lesson's live status is shown
        TutorKit.clickInRow(home, "英语写作", "进入直播");
        AppTest.waitFor(() -> ClassroomSession.INSTANCE.getJoinKey() == 4904);
        assertEquals("13800000001", ClassroomSession.INSTANCE.getAccountName());
        assertEquals(801, ClassroomSession.INSTANCE.getCourseId());
        assertEquals(3001, ClassroomSession.INSTANCE.getSchoolId());
        ClassInSdkManager.INSTANCE.closeClassroom(false);
    }

    /** A make-up for a failed lesson is applied for from the tutoring home's menu (submit disabled until course, time and reason are chosen), listed, and its application cancelled. */
    @Test
    public void makeUpIsAppliedListedAndCancelled() {
        TutorServiceHomeActivity home = tutoringHome();
        AppTest.waitFor(() -> TutorKit.sent("/ixleria/coach/student/class/list/v1") != null);
        TutorKit.clickMenu(home, R.id.action_nav_btn_more);
        TutorKit.clickInWindows(R.id.lessonMissedLl);
        RemedialRecordListActivity makeUps = TutorKit.follow(RemedialRecordListActivity.class);
        AppTest.tap(makeUps.findViewById(R.id.btn_apply_makeup));
        ApplyMakeUpActivity apply = TutorKit.follow(ApplyMakeUpActivity.class);
        assertFalse(apply.findViewById(R.id.btn_submit).isEnabled());
        pick(apply, R.id.layout_name, SelectCourseNameActivity.class);
        pick(apply, R.id.layout_time, SelectCourseTimeActivity.class);
        AppTest.tap(apply.findViewById(R.id.btn_net)); // a reason
        AppTest.tap(apply.findViewById(R.id.btn_submit));
        AppTest.waitFor(apply::isFinishing);
        assertEquals("4901", TutorKit.sent("/ixleria/coach/student/save/makeup/lesson").param("originLessonRecordId"));
        assertEquals("网络原因", TutorKit.sent("/ixleria/coach/student/save/makeup/lesson").param("reasonRemedy"));

        TutorKit.clickMenu(home, R.id.action_nav_btn_more);
        TutorKit.clickInWindows(R.id.lessonMissedLl);
        RemedialRecordListActivity list = TutorKit.follow(RemedialRecordListActivity.class);
        TutorKit.click(list, "取消申请");
        TutorKit.clickInDialog(R.id.positive);
        AppTest.waitFor(() -> ((ListView) list.findViewById(R.id.listView)).getAdapter().getCount() == 0);
    }

    /** A finished lesson's report (from the success tab) plays the lesson's replay. */
    @Test
    public void finishedLessonPlaysItsReplay() {
        LearningTest.roomToDownload(); // on Wi-Fi
        FdfwAllRecordActivity records = records();
        TutorKit.click(records, "辅导成功");
        TutorKit.clickInRow(records, "英语阅读", "查看报告");
        CoachReportActivity report = TutorKit.follow(CoachReportActivity.class);
        AppTest.waitFor(() -> report.findViewById(R.id.jumpToEeoVodTv).isShown());
        AppTest.tap(report.findViewById(R.id.jumpToEeoVodTv));
        Intent[] player = new Intent[1];
        AppTest.waitFor(() -> (player[0] = TutorKit.next()) != null);
        assertEquals(FdfwMp4FullPlayActivity.class.getName(), player[0].getComponent().getClassName());
        assertTrue(((LivePart) BaseApplication.playLists.get(0)).videoUrl.endsWith("/fdfw/replay/4905-1.m3u8"));
        FdfwMp4FullPlayActivity replay = TutorKit.open(FdfwMp4FullPlayActivity.class, player[0]);
        AppTest.waitFor(() -> ReflectionHelpers.<PlayerUi>getField(replay, "mMediaUi").getVideoView().isPlaying()); // the replay plays
    }

    /** Picks the first entry of the chooser that the row opens for a result, and hands the choice back. */
    private static void pick(android.app.Activity form, int row, Class<? extends android.app.Activity> chooser) {
        AppTest.tap(form.findViewById(row));
        Intent asked = TutorKit.next();
        android.app.Activity choices = TutorKit.open(chooser, asked);
        ListView list = choices.findViewById(R.id.listView);
        AppTest.waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() > 0);
        TutorKit.tapRow(list.getChildAt(0));
        org.robolectric.Shadows.shadowOf(form).receiveResult(asked, org.robolectric.Shadows.shadowOf(choices).getResultCode(),
                org.robolectric.Shadows.shadowOf(choices).getResultIntent());
    }
}
