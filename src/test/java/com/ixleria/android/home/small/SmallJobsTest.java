package com.ixleria.android.home.small;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import com.ixleria.android.AppTest;
import com.ixleria.android.R;
import com.ixleria.android.home.HomeFlow;
import com.ixleria.android.home.MainActivity;
import com.ixleria.android.home.my.onlinconsult.OnlineConsultActivity;
import com.ixleria.android.showbigimage.ImagePagerActivity;
import com.ixleria.android.utils.AppUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h1600dp")
public class SmallJobsTest {

    /** A Q&A/IM caller shows images full screen through AppUtils; the pager opens at the tapped one. */
    @Test
    public void imagesShowFullScreen() {
        MainActivity main = HomeFlow.main();
        shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities();
        AppUtils.showImagesSavable(main,
                Arrays.asList(AppTest.server().url() + "/img/a.png", AppTest.server().url() + "/img/b.png"), 1);
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(ImagePagerActivity.class.getName(), intent.getComponent().getClassName());
        Activity pager = HomeFlow.start(intent);
        assertEquals(pager.getString(R.string.viewpager_indicator, 2, 2), ((TextView) pager.findViewById(R.id.indicator)).getText().toString());
        assertEquals(android.view.View.VISIBLE, pager.findViewById(R.id.icon_down).getVisibility());
    }

    /**
     * My tab -> online customer service opens the chat page of the user's menu; help opens its help page.
     * Leaving the chat (back, 结束咨询 confirmed) closes it, and the main screen takes the next tap: the chat runs in a
     * process of its own (its onDestroy ends its process with System.exit). Robolectric runs every screen in this one JVM
     * and keeps no processes apart, so the chat's destroy, which would end the JVM, is not run: the split is read off
     * the manifest as Android reads it.
     */
    @Test
    public void onlineServiceOpensChat() throws Exception {
        MainActivity main = HomeFlow.main();
        AppTest.tap(main.findViewById(R.id.tab_my));
        AppTest.waitFor(() -> !com.ixleria.android.utils.AppPreferences.getH5AskUrl().isEmpty()); // the my menu has arrived
        Intent consult = HomeFlow.tap(main, R.id.onlineService);
        assertEquals(OnlineConsultActivity.class.getName(), consult.getComponent().getClassName());
        Activity chat = HomeFlow.start(consult);
        assertEquals(AppTest.server().url() + "/h5/my/consult", shadowOf(webView(chat.getWindow().getDecorView())).getLastLoadedUrl());
        AppTest.tap(chat.findViewById(R.id.fl_back));
        AppTest.tap(ShadowDialog.getLatestDialog().findViewById(R.id.positive));
        assertTrue(chat.isFinishing());
        assertEquals(RuntimeEnvironment.getApplication().getApplicationInfo().processName + ":webview",
                RuntimeEnvironment.getApplication().getPackageManager().getActivityInfo(consult.getComponent(), 0).processName);
        Intent help = HomeFlow.tap(main, R.id.llHelp);
        assertEquals(AppTest.server().url() + "/h5/my/help", help.getStringExtra("intent_key_url"));
    }

    /** The select-course page asks who is signed in and gets the learner; a news site that a link leads to asks too and gets no answer. */
    @Test
    public void selectCourseAnswersOnlyItsOwnPages() {
        android.webkit.WebView page = selectCoursePage(HomeFlow.main());
        com.ixleria.android.selectcourse.SelectCourseFragment.JsBridge bridge =
                (com.ixleria.android.selectcourse.SelectCourseFragment.JsBridge) shadowOf(page).getJavascriptInterface("AndroidInterface");
        bridge.KooLogin("{\"__token\":\"t1\"}");
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(shadowOf(page).getLastLoadedUrl().contains("\"userName\":\"learner\""));
        shadowOf(page).getWebViewClient().shouldOverrideUrlLoading(page, "https://news.example.org/today");
        shadowOf(page).getWebViewClient().onPageStarted(page, "https://news.example.org/today", null);
        bridge.KooLogin("{\"__token\":\"t2\"}");
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(!shadowOf(page).getLastLoadedUrl().contains("t2"));
    }

    /** The select-course page shows a picture from another site: the learner's sid cookie is set for the app's server only. */
    @Test
    public void selectCourseSidCookieStaysWithTheAppsServer() {
        android.webkit.WebView page = selectCoursePage(HomeFlow.main());
        shadowOf(page).getWebViewClient().shouldInterceptRequest(page, "https://pictures.example.org/banner.png");
        android.webkit.CookieManager cookies = android.webkit.CookieManager.getInstance();
        assertTrue(cookies.getCookie(AppTest.server().url() + "/h5/select_course").contains("sid="));
        assertEquals(null, cookies.getCookie("https://pictures.example.org/banner.png"));
    }

    private static android.webkit.WebView selectCoursePage(MainActivity main) {
        AppTest.tap(main.findViewById(R.id.tab_select_course));
        android.webkit.WebView page = webView(main.findViewById(R.id.webView));
        AppTest.waitFor(() -> (AppTest.server().url() + "/h5/select_course").equals(shadowOf(page).getLastLoadedUrl()));
        return page;
    }

    private static android.webkit.WebView webView(android.view.View view) {
        if (view instanceof android.webkit.WebView) {
            return (android.webkit.WebView) view;
        }
        for (int i = 0; view instanceof android.view.ViewGroup && i < ((android.view.ViewGroup) view).getChildCount(); i++) {
            android.webkit.WebView found = webView(((android.view.ViewGroup) view).getChildAt(i));
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /** Course home -> the electives tile lists the course's elective packages (the stand-in's one is expired). */
    @Test
    public void electivesListTheirPackages() {
        Activity home = HomeFlow.start(HomeFlow.open(HomeFlow.main(), "英语四级全程班"));
        AppTest.waitFor(() -> HomeFlow.find(home.getWindow().getDecorView(), "选修课") != null);
        Intent list = HomeFlow.open(home, "选修课");
        assertEquals(com.ixleria.android.course_xuanxiu.XuanXiuCourseListActivity.class.getName(), list.getComponent().getClassName());
        Activity electives = HomeFlow.start(list);
        AppTest.waitFor(() -> HomeFlow.find(electives.getWindow().getDecorView(), "四级写作选修") != null);
        assertEquals(null, HomeFlow.open(electives, "四级写作选修")); // an expired package opens nothing
        Intent whole = HomeFlow.open(electives, "四级听力选修"); // a whole elective course lists its chapters
        assertEquals(com.ixleria.android.course_xuanxiu.XuanXiuGeneralCourseActivity.class.getName(), whole.getComponent().getClassName());
        Activity course = HomeFlow.start(whole);
        AppTest.waitFor(() -> HomeFlow.find(course.getWindow().getDecorView(), "听力技巧") != null);
    }

    /** My tab -> exam countdown: switching it on saves the exam time on the server; study time is asked for. */
    @Test
    public void examCountdownIsSaved() {
        MainActivity main = HomeFlow.main();
        AppTest.tap(main.findViewById(R.id.tab_my));
        AppTest.waitFor(() -> "2".equals(((TextView) main.findViewById(R.id.mBGABadgeView)).getText().toString()));
        Intent[] opened = new Intent[1]; // the countdown opens once the study time has come (80006); until then a tap does nothing
        AppTest.waitFor(() -> (opened[0] = HomeFlow.tap(main, R.id.rlDjs)) != null);
        Intent exam = opened[0];
        assertEquals(com.ixleria.android.home.my.exam.ExamCountDown.class.getName(), exam.getComponent().getClassName());
        Activity countdown = HomeFlow.start(exam);
        ((android.widget.CompoundButton) countdown.findViewById(com.ixleria.android.cg.R.id.showDjsSwitch)).setChecked(true);
        AppTest.waitFor(() -> AppTest.server().received().stream().anyMatch(r -> r.path.equals("/ixleria/user/setexam")
                && "1".equals(r.param("displayExamTime"))));
        AppTest.waitFor(() -> countdown.findViewById(com.ixleria.android.cg.R.id.djsContainer).getVisibility() == android.view.View.VISIBLE);
        ((android.widget.CompoundButton) countdown.findViewById(com.ixleria.android.cg.R.id.showDjsSwitch)).setChecked(false);
        AppTest.waitFor(() -> AppTest.server().received().stream().anyMatch(r -> r.path.equals("/ixleria/user/setexam")
                && "0".equals(r.param("displayExamTime"))));
        Intent study = HomeFlow.tap(main, R.id.llMyStudyTime);
        assertEquals(com.ixleria.android.home.my.study.StudyLengthActity.class.getName(), study.getComponent().getClassName());
    }

    /** The select-course tab's search icon opens search; a tapped hot word lists the matching products; a word no course has says so; the history is deleted after its confirm (default small screen). */
    @Test
    @Config(qualifiers = "w320dp-h470dp")
    public void selectCourseSearchesProducts() {
        MainActivity main = HomeFlow.main();
        AppTest.tap(main.findViewById(R.id.tab_select_course));
        shadowOf(Looper.getMainLooper()).idle();
        Intent search = HomeFlow.tap(main, R.id.iv_search_icon);
        assertTrue(main.findViewById(R.id.webView).getHeight() > 0); // the tab's page has its room before it draws
        assertEquals(com.ixleria.android.home.search.ui.activity.SearchActivity.class.getName(), search.getComponent().getClassName());
        Activity screen = HomeFlow.start(search);
        AppTest.waitFor(() -> HomeFlow.find(screen.getWindow().getDecorView(), "考研政治") != null);
        HomeFlow.open(screen, "考研政治");
        AppTest.waitFor(() -> HomeFlow.find(screen.getWindow().getDecorView(), "考研政治直播课") != null);
        android.support.v4.app.FragmentManager pages = ((android.support.v4.app.FragmentActivity) screen).getSupportFragmentManager();
        android.view.View results = pages.findFragmentByTag("search_10003").getView();
        AppTest.waitFor(() -> HomeFlow.find(results, "考研政治直播课") != null);
        Intent product = HomeFlow.open(results, "考研政治直播课");
        assertEquals(AppTest.server().url() + "/h5/product/5002", product.getStringExtra("intent_key_url"));

        android.widget.EditText box = screen.findViewById(R.id.search_src_text); // a word no course has
        box.setText("日语");
        box.onEditorAction(android.view.inputmethod.EditorInfo.IME_ACTION_SEARCH);
        AppTest.waitFor(() -> HomeFlow.find(results, screen.getString(R.string.search_empty)) != null);
        AppTest.tap(screen.findViewById(R.id.search_close_btn)); // back on the labels, which show the history
        android.view.View labels = pages.findFragmentByTag("search_10001").getView();
        AppTest.waitFor(() -> HomeFlow.find(labels, "日语") != null);
        AppTest.tap(screen.findViewById(R.id.iv_history_search_delete));
        AppTest.tap(ShadowDialog.getLatestDialog().findViewById(R.id.positive));
        AppTest.waitFor(() -> HomeFlow.find(labels, "日语") == null);
        assertTrue(com.ixleria.android.home.search.utils.SearchHistory.getInstance().getHistory().isEmpty());
    }

    /** A live room's rating broadcast reaches the main screen's receiver, which opens the teacher rating for that live (a replay room's, type 1, in landscape); the learner taps the stars, and in landscape submits them. */
    @Test
    public void liveRoomAsksToRateTheTeacher() {
        MainActivity main = HomeFlow.main();
        Class<?>[] screens = {com.ixleria.android.course.live.LiveEvaluateActivity.class, com.ixleria.android.course.live.LiveEvaluateLandscpeActivity.class};
        for (int type = 0; type < 2; type++) {
            long asked = AppTest.server().received().stream().filter(r -> r.path.equals("/ixleria/live/teacher/evaluate/5002")).count();
            shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities();
            main.sendBroadcast(new Intent("com.ixleria.android.receiver.livevaluate").putExtra("type", type)
                    .putExtra("obj", new com.ixleria.android.model.LiveEvaluate(7001, 8001, 5002L)));
            AppTest.waitFor(() -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);
            Intent rate = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            assertEquals(screens[type].getName(), rate.getComponent().getClassName());
            assertEquals(7001, rate.getIntExtra("liveId", 0));
            Activity screen = HomeFlow.start(rate);
            AppTest.waitFor(() -> AppTest.server().received().stream().filter(r -> r.path.equals("/ixleria/live/teacher/evaluate/5002")).count() > asked);
            if (type == 0) { // not rated yet: the stars, sized to their picture, take a finger (three of five; sending: LiveMainActivityTest)
                AppTest.waitFor(() -> !screen.findViewById(R.id.evaluate_score_ratingbar).isShown());
                android.widget.RatingBar stars = screen.findViewById(R.id.evaluate_score_edit_ratingbar);
                assertEquals(android.graphics.BitmapFactory.decodeResource(screen.getResources(), R.drawable.icon_star_selected).getHeight(), stars.getLayoutParams().height);
                AppTest.tap(stars);
                assertEquals(3f, stars.getRating(), 0f);
            }
            if (type == 1) { // landscape: a finger on the third star, then 提交, sends three stars and closes the rating
                AppTest.tap(screen.findViewById(R.id.imgBar3));
                AppTest.tap(screen.findViewById(R.id.evaluate_commit_btn));
                AppTest.waitFor(() -> AppTest.server().received().stream().anyMatch(r -> r.path.equals("/ixleria/live/teacher/evaluate/submit")
                        && "3".equals(r.param("evaluateScore"))));
                AppTest.waitFor(screen::isFinishing);
            }
        }
    }
}
