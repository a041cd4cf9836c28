/*
 * Drives the VIP one-to-one coaching screens end to end under Robolectric through TutorKit,
 * against the test server's answers. Each step taps a view and then takes the expected next screen
 * with TutorKit.follow, or reads the started intent with TutorKit.next. A test opens the coach
 * home from the course tab and then uses its services: it books lessons through topic, date, time,
 * teacher and confirm, cancels until the server refuses, and plays a recorded lesson. Bookings
 * made by book() stay on the server for the rest of that test.
 */
package com.ixleria.android.vipcoach;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.ixleria.android.AppTest;
import com.ixleria.android.R;
import com.ixleria.android.TutorKit;
import com.ixleria.android.course.GeneralCourseNodeActivity;
import com.ixleria.android.course.GeneralFullPlayActivity;
import com.ixleria.android.course.pureservice.GeneralPureServiceActivity;
import com.ixleria.android.model.vipcoach.VipSelectItemBean;
import com.ixleria.android.vipcoach.adjustcourse.ui.AdjustCourseActivity;
import com.ixleria.android.vipcoach.adjustcourse.ui.AdjustCourseApplyActivity;
import com.ixleria.android.vipcoach.calendar.ui.CalendarActivity;
import com.ixleria.android.vipcoach.comfirm.ConfirmActivity;
import com.ixleria.android.vipcoach.coursereport.CourseReportActivity;
import com.ixleria.android.vipcoach.myassistant.MyAssistantActivity;
import com.ixleria.android.vipcoach.vip1v1coach.Vip1v1CoachActivity;
import com.ixleria.android.vipcoach.vipcourse.VipCourseActivity;
import com.ixleria.android.vipcoach.makeupcourse.MakeUpCourseActivity;
import com.ixleria.android.vipcoach.homevipcoach.HomeVipCoachActivity;
import com.ixleria.android.vipcoach.selectdate.SelectDateActivity;
import com.ixleria.android.vipcoach.selectteacher.SelectTeacherActivity;
import com.ixleria.android.vipcoach.teacherdetail.VipTeacherDetailActivity;
import com.ixleria.android.vipcoach.selecttime.SelectTimeActivity;
import com.ixleria.android.vipcoach.selecttopic.SelectTopicActivity;

import android.app.Dialog;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.time.LocalDate;
import java.time.ZoneId;

@RunWith(RobolectricTestRunner.class)
public class VipCoachJobsTest {

    @After
    public void closeScreens() {
        // Closes every screen a test left open, such as the teacher list that a test keeps
        // reusing, so the next test starts from nothing.
        TutorKit.closeAll();
    }

    /** The VIP coach home as the course tab opens it (CourseFragment, course type 12). */
    static HomeVipCoachActivity coachHome() {
        // The course is picked by the title the course tab shows.
        return TutorKit.fromCourseTab(HomeVipCoachActivity.class, "考研英语VIP一对一");
    }

    /** The coach home shows the course's progress, the booking card and its services. */
    @Test
    public void coachHomeShowsProgressAndServices() {
        HomeVipCoachActivity home = coachHome();
        TutorKit.waitShows(home, "阅读理解精讲");
        TutorKit.waitShows(home, "课程报告");
        TutorKit.waitShows(home, "我的学管师");
        // The total is checked through the same format string the screen fills, with 3 as the
        // count.
        TutorKit.waitShows(home, home.getString(R.string.vip_total_course, "3"));
        // Tapping the "finished" tab only moves the pager later, so the test waits for page 1
        // instead of asserting at once.
        AppTest.tap(TutorKit.find(home.findViewById(R.id.mVipCoachIndicator), home.getString(R.string.vip_coach_have_finished)));
        AppTest.waitFor(() -> ((android.support.v4.view.ViewPager) home.findViewById(R.id.mVipCoachViewPager)).getCurrentItem() == 1);
        AppTest.tap(home.findViewById(R.id.mCourseListContainer)); // the lesson calendar
        CalendarActivity calendar = TutorKit.follow(CalendarActivity.class);
        // The back arrow comes from the cg module's resources, not the app's.
        AppTest.tap(calendar.findViewById(com.ixleria.android.cg.R.id.iv_back));
        assertTrue(calendar.isFinishing());
    }

    /** Booking a 1v1 lesson: topic, date, time, teacher (its detail's key books too), class way, confirm; the lesson then shows in the coach home; a refused slot's dialog leads back to the dates. */
    @Test
    public void bookedLessonShowsInCoachHome() {
        HomeVipCoachActivity home = coachHome();
        TutorKit.waitShows(home, "阅读理解精讲");
        AppTest.tap(home.findViewById(R.id.mAppiontVipCourse));
        SelectTopicActivity topics = TutorKit.follow(SelectTopicActivity.class);
        TutorKit.click(topics, "写作批改");
        SelectDateActivity dates = TutorKit.follow(SelectDateActivity.class);
        // getLatestDialog is null if no dialog was shown at all, so either no dialog or one
        // without the time-zone title passes.
        Dialog notice = ShadowDialog.getLatestDialog(); // on Beijing time (in any language) no time-zone notice
        assertTrue(notice == null || TutorKit.find(notice.getWindow().getDecorView(), "时区提示") == null);
        TutorKit.pause();
        // The same slot text picks the date row here and the time row on the next screen.
        TutorKit.click(dates, "09:00-10:00");
        SelectTimeActivity times = TutorKit.follow(SelectTimeActivity.class);
        TutorKit.pause();
        TutorKit.click(times, "09:00-10:00");
        SelectTeacherActivity teachers = TutorKit.follow(SelectTeacherActivity.class);
        TutorKit.waitShows(teachers, "李老师");
        TutorKit.pause();
        // Tapping the name rather than the row's 预约 key opens the teacher's detail.
        AppTest.tap(TutorKit.find(teachers.getWindow().getDecorView(), "李老师")); // the teacher's row
        VipTeacherDetailActivity detail = TutorKit.follow(VipTeacherDetailActivity.class);
        TextView detailKey = detail.findViewById(R.id.studyLengthShare); // the detail's booking key: the teacher's confirm screen
        assertEquals(detail.getString(R.string.vip_appoint_course), detailKey.getText().toString());
        TutorKit.pause();
        AppTest.tap(detailKey);
        // The detail's key leads to its own confirm screen, which is only checked for the "App上课"
        // class way. The booking itself is then made from the teacher list, which is still open.
        TutorKit.waitShows(TutorKit.follow(ConfirmActivity.class), "App上课");
        TutorKit.pause();
        TutorKit.click(teachers, "预约");
        ConfirmActivity confirm = TutorKit.follow(ConfirmActivity.class);
        TutorKit.waitShows(confirm, "App上课");
        TextView confirmKey = confirm.findViewById(R.id.confirmBtn);
        assertEquals(confirm.getString(R.string.confirm_title), confirmKey.getText().toString());
        AppTest.tap(confirmKey);
        TutorKit.waitDialogShows(confirm.getString(R.string.topic_appoint_success_content));
        // "继续预约" in the success dialog starts the topic choice again.
        TutorKit.click(ShadowDialog.getLatestDialog(), "继续预约");
        assertEquals(SelectTopicActivity.class.getName(), TutorKit.next().getComponent().getClassName());

        // A freshly opened coach home loads its data again, so finding the teacher there shows the
        // booking was stored.
        HomeVipCoachActivity again = coachHome();
        TutorKit.waitShows(again, "李老师");

        // the same slot again, from the teacher list still open behind: the server refuses it and says why
        TutorKit.pause();
        // The teacher list still holds the slot just booked, so pressing 预约 again asks for a time
        // that is already taken.
        TutorKit.click(teachers, "预约");
        TutorKit.waitDialogShows("该时段已被预约，请重新选择");
        TextView reSelect = ShadowDialog.getLatestDialog().findViewById(R.id.reSelect);
        assertEquals(teachers.getString(R.string.reverse_retry), reSelect.getText().toString());
        AppTest.tap(reSelect); // back to the dates
        TutorKit.waitShows(TutorKit.follow(SelectDateActivity.class), "09:00-10:00");
    }

    /** Books a lesson as the teacher list does when its check passes: the confirm screen with the chosen slot. */
    static void book(long topicId, String teacherId, int day, int hour) {
        VipSelectItemBean bean = new VipSelectItemBean();
        // Order type, order number and product id match the coach home's order. The same 5201 and
        // T5201 appear in the recorded-course request path below.
        bean.setOrderType(1);
        bean.setOrderNo("T5201");
        bean.setProductId("5201");
        bean.setTopicId(topicId);
        bean.setLessonType(1);
        bean.setOrderCourseId(String.valueOf(topicId));
        bean.setTeacherId(teacherId);
        // The long literal makes the sum a long. For example, day 2 and hour 10 give local
        // midnight two days from today plus 36,000,000 ms, that is 10:00; the lesson ends one hour
        // later.
        long start = LocalDate.now().plusDays(day).atStartOfDay(ZoneId.systemDefault()).toInstant().toEpochMilli() + hour * 3600_000L;
        bean.setStartTime(start);
        bean.setEndTime(start + 3600_000L);
        // The extras are passed as key and value pairs. The topic name and time text are not
        // checked, so they are a single letter.
        ConfirmActivity confirm = TutorKit.open(ConfirmActivity.class, "itemBean", bean, "topicName", "t", "timeStr", "t");
        TutorKit.waitShows(confirm, "App上课");
        AppTest.tap(confirm.findViewById(R.id.confirmBtn));
        AppTest.waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()); // this booking's answer, not the last one's
        TutorKit.waitDialogShows(confirm.getString(R.string.topic_appoint_success_content));
        // "查看详情" in the success dialog opens the coach home.
        TutorKit.click(ShadowDialog.getLatestDialog(), "查看详情");
        assertEquals(HomeVipCoachActivity.class.getName(), TutorKit.next().getComponent().getClassName());
    }

    /** Cancelling a booked lesson from the reschedule service; the next cancel is refused (no switches left) with the server's reason; the make-up list offers to rebook a missed lesson. */
    @Test
    public void lessonIsCancelledThenRefusedAndMakeUpOffered() {
        HomeVipCoachActivity home = coachHome();
        // Two lessons on different days give the reschedule list at least the two rows waited for
        // below.
        book(901, "302", 2, 10);
        book(901, "302", 3, 10);
        TutorKit.click(home, "调课");
        AdjustCourseActivity adjust = TutorKit.follow(AdjustCourseActivity.class);
        AppTest.waitFor(() -> ((android.widget.RadioButton) adjust.findViewById(R.id.rb_apply_adjust_course)).isChecked()); // a switch is left
        AppTest.tap(adjust.findViewById(R.id.rb_apply_adjust_course));
        AdjustCourseApplyActivity lessons = TutorKit.follow(AdjustCourseApplyActivity.class);
        RecyclerView.Adapter<?> rows = ((RecyclerView) lessons.findViewById(com.ixleria.android.cg.R.id.recycleView)).getAdapter();
        AppTest.waitFor(() -> rows.getItemCount() >= 2);
        // The count is taken before cancelling, so the test can wait for exactly one row fewer.
        int booked = rows.getItemCount();
        TutorKit.click(lessons, "取消课程");
        TutorKit.click(ShadowDialog.getLatestDialog(), "确定取消");
        AppTest.waitFor(() -> rows.getItemCount() == booked - 1);
        TutorKit.pause();
        TutorKit.click(home, "调课");
        // The reschedule service in the coach home now lists the cancelled lesson.
        TutorKit.waitShows(TutorKit.follow(AdjustCourseActivity.class), "已取消");

        // The second cancel goes through the dialog's cancel-course id instead of its text. The
        // server then refuses it because the only switch is used up.
        TutorKit.click(lessons, "取消课程");
        TutorKit.clickInDialog(R.id.tv_dialog_course_cancel);
        TutorKit.waitToast("调课次数已用完，不能取消");

        TutorKit.click(home, "补课");
        MakeUpCourseActivity makeUp = TutorKit.follow(MakeUpCourseActivity.class);
        TutorKit.waitShows(makeUp, "老师请假");
        TextView apply = makeUp.findViewById(R.id.tv_apply_adjust_course);
        assertEquals(makeUp.getString(R.string.make_up_course_apply), apply.getText().toString());
        // Applying for a make-up lesson starts the topic choice, just as a new booking does.
        AppTest.tap(apply);
        assertEquals(SelectTopicActivity.class.getName(), TutorKit.next().getComponent().getClassName());
    }

    /** The report, assistant and recorded-course services of the coach home; the recorded course's lesson plays. */
    @Test
    public void reportsAssistantAndRecordedCourseOpen() {
        HomeVipCoachActivity home = coachHome();
        TutorKit.click(home, "课程报告");
        TutorKit.waitShows(TutorKit.follow(CourseReportActivity.class), "阅读理解精讲课后报告");
        TutorKit.click(home, "我的学管师");
        TutorKit.waitShows(TutorKit.follow(MyAssistantActivity.class), "周老师");
        TutorKit.click(home, "VIP录播课");
        VipCourseActivity course = TutorKit.follow(VipCourseActivity.class); // asks for this order's recorded course
        // The request path ends with this order's product id and order number.
        AppTest.waitFor(() -> TutorKit.sent("/ixleria/tongyong/course/v13/5201/T5201") != null);
        TutorKit.click(course, "VIP阅读精讲");
        GeneralCourseNodeActivity chapter = TutorKit.follow(GeneralCourseNodeActivity.class);
        TutorKit.click(chapter, "1.1 长难句拆分"); // off Wi-Fi the learner agrees to use mobile data
        // The dialog's yes button accepts mobile data; only after that does the player open.
        TutorKit.click(ShadowDialog.getLatestDialog(), chapter.getString(R.string.dialog_yes));
        GeneralFullPlayActivity player = TutorKit.follow(GeneralFullPlayActivity.class);
        // A total position above 0 means the player has loaded the lesson's length.
        AppTest.waitFor(() -> player.getTotalPosition() > 0);
    }

    /** The 1v1 timetable (the service course's tile 41) lists a booked lesson, which can be cancelled from it; with all three lessons booked it offers no booking. */
    @Test
    public void timetableListsAndCancelsALesson() {
        // The service course is opened by a different learner, whose phone and password are passed
        // along.
        GeneralPureServiceActivity services = TutorKit.fromCourseTab(GeneralPureServiceActivity.class, "考研英语服务课", "13800000002", "another456");
        book(902, "302", 4, 20);
        book(901, "302", 5, 20);
        // Three bookings on days 4 to 6 at 20:00 book all three lessons. The timetable then hides
        // its booking entry.
        book(903, "302", 6, 20);
        Vip1v1CoachActivity timetable = TutorKit.tile(services, "1v1课表", Vip1v1CoachActivity.class);
        TutorKit.waitShows(timetable, "写作批改");
        assertFalse(timetable.findViewById(R.id.ll_vip_1v1_coach_order).isShown());
        TutorKit.click(timetable, timetable.getString(R.string.course_cancel));
        Dialog dialog = ShadowDialog.getLatestDialog();
        // The close icon only dismisses the dialog, and the lesson stays listed. The test then
        // opens the dialog again and confirms.
        AppTest.tap(dialog.findViewById(R.id.iv_close));
        assertFalse(dialog.isShowing());
        TutorKit.click(timetable, timetable.getString(R.string.course_cancel));
        TutorKit.click(ShadowDialog.getLatestDialog(), "确定取消");
        AppTest.waitFor(() -> TutorKit.find(timetable.getWindow().getDecorView(), "写作批改") == null);
        // The cancel request carries lessonType 1, the value book() set on every lesson.
        assertEquals("1", TutorKit.sent("/ixleria/vip/cancelAppointment").param("lessonType"));
    }
}
