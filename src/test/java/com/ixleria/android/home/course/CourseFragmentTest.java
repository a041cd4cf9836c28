package com.ixleria.android.home.course;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import com.ixleria.android.course.generalcourse.ui.GeneralCourseActivity;
import com.ixleria.android.home.HomeFlow;
import com.ixleria.android.home.MainActivity;
import com.ixleria.android.model.IxleriaModel;
import com.ixleria.android.model.NearestLiveModel;
import com.ixleria.android.model.SharkModel;
import com.ixleria.android.webview.WebViewActivity;

import static org.robolectric.Shadows.shadowOf;

import android.widget.PopupWindow;
import android.widget.TextView;

import com.ixleria.android.AppTest;
import com.ixleria.android.R;
import com.ixleria.android.home.course.overduecourse.OverdueCourseActivity;

import android.app.Activity;
import android.content.ContentResolver;
import android.net.Uri;
import android.widget.EditText;

import com.ixleria.android.utils.AppPreferences;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class CourseFragmentTest {

    /** The course tab lists the courses; a general course opens its home. */
    @Test
    public void generalCourseOpensItsHome() {
        MainActivity main = HomeFlow.main();
        Intent next = HomeFlow.open(main, "英语四级全程班");
        assertEquals(GeneralCourseActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("A5001", next.getStringExtra("orderNo"));
        assertEquals(95001L, next.getLongExtra("user_product_id", 0));
    }

    /** Gates: a frozen course only toasts; one to sign opens the sign page; one awaiting admission opens the admission page (request 104). */
    @Test
    public void gatesStopTheCourse() {
        MainActivity main = HomeFlow.main();
        assertNull(HomeFlow.open(main, "雅思冲刺班"));
        assertEquals("课程已冻结", HomeFlow.toast());

        Intent sign = HomeFlow.open(main, "六级协议班");
        assertEquals(WebViewActivity.class.getName(), sign.getComponent().getClassName());
        assertTrue(sign.getStringExtra("intent_key_url").endsWith("/h5/sign?orderNo=A5005"));

        Intent admission = HomeFlow.open(main, "研究生入学辅导");
        assertEquals(WebViewActivity.class.getName(), admission.getComponent().getClassName());
        assertTrue(admission.getStringExtra("intent_key_url").endsWith("/h5/admission?orderNo=A5006"));
        assertEquals(104, admission.getIntExtra("requestCode", 0));
    }

    /** Expired gate: the expired course is left out of the list, counted in the more menu; there a tap only offers the paid extension. */
    @Test
    public void expiredCourseOnlyOffersExtension() {
        MainActivity main = HomeFlow.main();
        assertNull(HomeFlow.find(main.getWindow().getDecorView(), "托福基础班"));
        AppTest.waitFor(() -> shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow() != null); // the expired course's tip, once the share state has come too
        AppTest.tap(main.findViewById(R.id.fl_menu_main_more));
        PopupWindow menu = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertEquals("1", ((TextView) menu.getContentView().findViewById(R.id.tv_menu_item_number0)).getText().toString());
        AppTest.waitFor(() -> com.ixleria.android.BaseApplication.getDaoSession().getCourseListDao().load(AppPreferences.getUserId()) != null); // the expired screen reads the list the device keeps
        AppTest.tap(menu.getContentView().findViewById(R.id.ll_menu_item0));
        Intent overdue = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        OverdueCourseActivity screen = Robolectric.buildActivity(OverdueCourseActivity.class, overdue).setup().get();
        AppTest.waitFor(() -> HomeFlow.find(screen.getWindow().getDecorView(), "托福基础班") != null);
        assertNull(HomeFlow.open(screen, "托福基础班"));
        AppTest.waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()
                && HomeFlow.find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "2025-12-01") != null);
    }

    /** A row's more menu pins the course on the server (and unpins it again). */
    @Test
    @org.robolectric.annotation.Config(qualifiers = "w360dp-h1600dp")
    public void itemMenuPinsTheCourse() {
        MainActivity main = HomeFlow.main();
        AppTest.waitFor(() -> shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow() != null); // the expired course's tip, once the share state has come too
        for (String status : new String[]{"1", "0"}) {
            long loads = AppTest.server().received().stream().filter(r -> r.path.endsWith("/courseList/v15")).count();
            android.view.View row = HomeFlow.find(main.getWindow().getDecorView(), "考研政治直播课");
            while (!row.hasOnClickListeners()) {
                row = (android.view.View) row.getParent();
            }
            AppTest.tap(row.findViewById(R.id.iv_item_more_menu));
            PopupWindow menu = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
            AppTest.tap(menu.getContentView().findViewById(R.id.tv_menu_item_number0));
            AppTest.waitFor(() -> AppTest.server().received().stream().anyMatch(r ->
                    r.path.equals("/ixleria/courseList/top/5002/A5002") && status.equals(r.param("status"))));
            // the list reloads after each change: the loading shown since the tap closes once it has come
            AppTest.waitFor(() -> AppTest.server().received().stream().filter(r -> r.path.endsWith("/courseList/v15")).count() > loads && !main.isShowing());
        }
    }

    /** Removing a course notifies its own row, the list's headers being added by the list itself. */
    @Test
    public void removedCourseNotifiesItsOwnRow() {
        CourseAdapter adapter = new CourseAdapter(RuntimeEnvironment.getApplication(), new java.util.ArrayList<>(java.util.Arrays.asList(new SharkModel(), new SharkModel())));
        int[] removed = {-1};
        adapter.registerAdapterDataObserver(new android.support.v7.widget.RecyclerView.AdapterDataObserver() {
            @Override
            public void onItemRangeRemoved(int start, int count) {
                removed[0] = start;
            }
        });
        adapter.removeItem(1);
        assertEquals(1, removed[0]);
    }

    /** A row that showed a legacy course's live, rebound to a course, shows the course's progress and no live. */
    @Test
    public void reusedRowShowsProgressAndNoLive() {
        IxleriaModel legacy = new IxleriaModel();
        legacy.setNearestLive(new NearestLiveModel());
        CourseAdapter adapter = new CourseAdapter(RuntimeEnvironment.getApplication(), java.util.Arrays.asList(legacy, new SharkModel()));
        CourseViewHolder row = (CourseViewHolder) adapter.onCreateViewHolder(null, 1);
        adapter.onBindViewHolder(row, 0);
        adapter.onBindViewHolder(row, 1);
        assertEquals(android.view.View.VISIBLE, row.progressContainer.getVisibility());
        assertEquals(android.view.View.GONE, row.livePromptLayout.getVisibility());
    }

    /** A season row rebound to a season with no course list shows none of the previous season's courses. */
    @Test
    public void reusedSeasonRowDropsThePreviousCourses() {
        SharkModel season = new SharkModel(), empty = new SharkModel();
        season.setCourseType(1);
        empty.setCourseType(1);
        season.setCatalogCourseList(java.util.Arrays.asList(new SharkModel()));
        CourseAdapter adapter = new CourseAdapter(RuntimeEnvironment.getApplication(), java.util.Arrays.asList(season, empty));
        JuheCourseViewHolder row = (JuheCourseViewHolder) adapter.onCreateViewHolder(null, 2);
        adapter.onBindViewHolder(row, 0);
        adapter.onBindViewHolder(row, 1);
        assertNull(row.courseList.getAdapter());
    }

    /** The course tab's live header, once the nearest live has come, opens the live calendar from its one entry. */
    @Test
    public void liveHeaderOpensTheCalendar() {
        MainActivity main = HomeFlow.main();
        AppTest.waitFor(() -> main.findViewById(R.id.ll_have_recently_live_container).isShown()); // the learner's nearest live has come
        Intent calendar = HomeFlow.open(main.findViewById(R.id.recy_course), main.getString(R.string.home_live_calendar));
        assertEquals(com.ixleria.android.live_calendar.LiveCalendarActivity.class.getName(), calendar.getComponent().getClassName());
    }

    /** The last lesson the server keeps (node 6101, 40 %) shows in the header once its course's lessons are on this device. */
    @Test
    public void headerShowsTheServersLastLesson() {
        MainActivity main = HomeFlow.main();
        Activity home = HomeFlow.start(HomeFlow.open(main, "英语四级全程班"));
        AppTest.waitFor(() -> HomeFlow.find(home.getWindow().getDecorView(), "四级词汇") != null);
        AppTest.waitFor(() -> new com.ixleria.android.course.generalcourse.repository.GeneralNodeManager().findNode(95001, 6101).getNodeId() == 6101); // the course's lessons are stored on the device
        HomeFlow.courseTab(main).onResume(); // back on the course tab
        android.view.View header = main.findViewById(R.id.rv_recently_study);
        AppTest.waitFor(() -> HomeFlow.find(header, "1.1 核心词汇(上)") != null && HomeFlow.find(header, "40") != null);
    }

    /** The review prompt's "review" button opens the review page and reports the choice. */
    @Test
    public void reviewPromptOpensTheReviewPage() {
        AppTest.server().data("home").getAsJsonObject("reviewPrompt").addProperty("1001", true);
        MainActivity main = HomeFlow.main();
        String agree = main.getString(R.string.evaluation_app_agree);
        AppTest.waitFor(() -> ShadowDialog.getLatestDialog() != null
                && HomeFlow.find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), agree) != null);
        Intent review = HomeFlow.open(ShadowDialog.getLatestDialog().getWindow().getDecorView(), agree);
        assertEquals(WebViewActivity.class.getName(), review.getComponent().getClassName());
        assertTrue(review.getStringExtra("intent_key_url").endsWith("/h5/review"));
        AppTest.waitFor(() -> AppTest.server().received().stream().anyMatch(r ->
                r.path.equals("/ixleria/app/review/choose") && "1".equals(r.param("reviewType"))));
    }

    /** A learner who signs in from the my tab finds the course tab loading his courses. */
    @Test
    public void signingInFromTheMyTabLoadsTheCourses() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions("android.permission.WRITE_EXTERNAL_STORAGE",
                "android.permission.READ_EXTERNAL_STORAGE");
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        String calendar = main.getString(R.string.home_live_calendar); // a guest's live header has one calendar entry
        assertTrue(HomeFlow.find(main.findViewById(R.id.recy_course), calendar) != null
                && HomeFlow.find(main.findViewById(R.id.ll_have_recently_live_container), calendar) == null);
        AppTest.tap(main.findViewById(R.id.tab_my));
        Activity login = HomeFlow.start(HomeFlow.tap(main, R.id.infoContainer));
        ((EditText) login.findViewById(R.id.et_login_phone)).setText("13800000002");
        ((EditText) login.findViewById(R.id.et_login_password)).setText("another456");
        AppTest.tap(login.findViewById(R.id.bt_login));
        AppTest.waitFor(login::isFinishing);
        AppTest.tap(main.findViewById(R.id.tab_course));
        AppTest.waitFor(() -> AppTest.server().received().stream().anyMatch(r ->
                r.path.endsWith("/courseList/v15") && AppPreferences.getSid().equals(r.param("sid"))));
    }

    /** Back on the course tab the app offers to sync lives into the phone's calendar; agreed, the coming lives are written there. */
    @Test
    public void courseTabSyncsLivesIntoThePhoneCalendar() {
        ContentResolver resolver = RuntimeEnvironment.getApplication().getContentResolver();
        shadowOf(resolver).setCursor(Uri.parse("content://com.android.calendar/calendars"), new CalendarAccount());
        MainActivity main = HomeFlow.main();
        AppTest.tap(main.findViewById(R.id.tab_my));
        AppTest.tap(main.findViewById(R.id.tab_course));
        HomeFlow.open(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "开启同步");
        AppTest.grantRequestedPermissions(main);
        AppTest.waitFor(() -> shadowOf(resolver).getInsertStatements().stream().anyMatch(i ->
                "政治第一讲".equals(i.getContentValues().getAsString("title"))));
        assertTrue(shadowOf(resolver).getInsertStatements().stream().anyMatch(i -> "政治第一讲".equals(i.getContentValues().getAsString("title"))
                && i.getContentValues().getAsString("description").startsWith("考研政治直播课\n讲师：王老师")));
    }

    /** The phone's one calendar account, as the calendar provider lists it. */
    private static class CalendarAccount extends org.robolectric.fakes.BaseCursor {
        @Override
        public int getCount() {
            return 1;
        }

        @Override
        public boolean moveToFirst() {
            return true;
        }

        @Override
        public int getColumnIndex(String column) {
            return 0;
        }

        @Override
        public int getInt(int column) {
            return 1;
        }

        @Override
        public void close() {
        }
    }
}
