package com.ixleria.android.home.course;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.ixleria.android.AppTest;
import com.ixleria.android.LearningTest;
import com.ixleria.android.R;
import com.ixleria.android.WelComeActivity;
import com.ixleria.android.course.GeneralCourseNodeActivity;
import com.ixleria.android.course.GeneralFullPlayActivity;
import com.ixleria.android.home.HomeFlow;
import com.ixleria.android.home.MainActivity;
import com.ixleria.android.utils.AppPreferences;
import com.ixleria.android.home.my.learningrecord.LearningRecordActivity;
import com.ixleria.android.home.my.learningrecord.LearningRecordDetailActivity;
import com.dramevel.koo_main.widget.LiveMainActivity;
import com.widget.Interface.RoomParams;

import java.time.Duration;

import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.junit.runners.MethodSorters;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

/** Jumping in from the course tab's header; the played lesson in the learning records. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h1600dp")
@FixMethodOrder(MethodSorters.NAME_ASCENDING) // lessonOpensFromTheCardAfterAnEarlierStart after the header's tests
public class LastLessonTest {

    /**
     * The app started from the launcher by a learner who used it before: the splash screen, which inflates the tabs'
     * layouts ahead (the course tab takes its own, with the header's card), then the main screen.
     */
    private static MainActivity start() {
        AppPreferences.setFirstRunNew(false);
        WelComeActivity splash = Robolectric.buildActivity(WelComeActivity.class).setup().get();
        AppTest.waitFor(() -> AppTest.grantRequestedPermissions(splash));
        AppTest.waitFor(splash::isFinishing);
        return HomeFlow.main();
    }

    /** Course tab -> course home -> chapter -> lesson 1.2 played for a few seconds, then the player is left. */
    private static MainActivity playLesson() {
        MainActivity main = start();
        Activity home = HomeFlow.start(HomeFlow.open(main, "英语四级全程班"));
        AppTest.waitFor(() -> HomeFlow.find(home.getWindow().getDecorView(), "四级词汇") != null);
        Activity nodes = HomeFlow.start(HomeFlow.open(home, "四级词汇"));
        AppTest.waitFor(() -> HomeFlow.find(nodes.getWindow().getDecorView(), "1.2 核心词汇(下)") != null);
        HomeFlow.open(nodes, "1.2 核心词汇(下)");
        Intent play = agree(nodes);
        ActivityController<GeneralFullPlayActivity> player = Robolectric.buildActivity(GeneralFullPlayActivity.class, play).setup();
        AppTest.waitFor(() -> player.get().getTotalPosition() > 0);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        player.pause().stop().destroy();
        AppTest.waitFor(() -> { // the player keeps the lesson as the last one learnt (off the main thread)
            com.ixleria.android.model.LastLearning last = new com.ixleria.android.model.LastLearning().queryLastLearningByTime(AppPreferences.getUserId());
            return last != null && last.getNodeId() == 6102;
        });
        return main;
    }

    /** A lesson played in a course -> courses further down pinned and hidden -> the header offers the lesson -> a tap continues it. */
    @Test
    @Config(qualifiers = "w360dp-h640dp")
    public void headerContinuesLastLesson() {
        MainActivity main = playLesson();
        String[][] menus = {{"考研政治直播课", "/ixleria/courseList/top/5002/A5002"}, {"六级协议班", "/ixleria/courseList/hide/5005/A5005"}};
        for (String[] menu : menus) { // the list scrolls to them, which slides the header away; each change reloads the list
            AppTest.waitFor(() -> { // back from the player the list may reload under the finger: its row is looked up again
                View row = HomeFlow.row(main.findViewById(R.id.recy_course), menu[0]);
                try {
                    AppTest.tap(row.findViewById(R.id.iv_item_more_menu));
                } catch (AssertionError | NullPointerException reloaded) { // the row went with its list before the finger landed
                    return false;
                }
                android.widget.PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
                return popup != null && popup.isShowing();
            });
            View items = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
            AppTest.tap(items.findViewById(menu == menus[0] ? R.id.tv_menu_item_number0 : R.id.tv_menu_item_number1));
            AppTest.waitFor(() -> AppTest.server().received().stream().anyMatch(r -> r.path.equals(menu[1])) && !main.isShowing()); // the loading shown since the tap closes with the reloaded list (the pin's) or the answer (the hide's)
        }
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1)); // the header's slide away (350 ms) ends
        continueFromHeader(main);
    }

    /** After earlier starts of the app in this JVM (earlier processes), the header's card opens the lesson. */
    @Test
    @Config(qualifiers = "w360dp-h640dp")
    public void lessonOpensFromTheCardAfterAnEarlierStart() {
        continueFromHeader(playLesson());
    }

    /** Back on the course tab, the header offers the played lesson; a tap on its card opens the lesson's chapter at it. */
    private static void continueFromHeader(MainActivity main) {
        HomeFlow.courseTab(main).onResume();
        View header = main.findViewById(R.id.rv_recently_study);
        AppTest.waitFor(() -> header.getVisibility() == View.VISIBLE && HomeFlow.find(header, "1.2 核心词汇(下)") != null);
        shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities();
        AppTest.tap(main.findViewById(R.id.ll_recently_study_container));
        AppTest.waitFor(() -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);
        Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(GeneralCourseNodeActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(6102L, next.getLongExtra("lastNodeId", 0));
    }

    /** My tab -> settings -> learning records list the played lesson's product -> its lessons. */
    @Test
    public void learningRecordsListPlayedLesson() {
        MainActivity main = playLesson();
        AppTest.tap(main.findViewById(R.id.tab_my));
        shadowOf(Looper.getMainLooper()).idle();
        Activity settings = HomeFlow.start(HomeFlow.tap(main, R.id.img_set));
        Intent records = HomeFlow.tap(settings, R.id.layout_learning_record);
        assertEquals(LearningRecordActivity.class.getName(), records.getComponent().getClassName());
        Activity list = HomeFlow.start(records);
        AppTest.waitFor(() -> HomeFlow.find(list.getWindow().getDecorView(), "英语四级全程班") != null);
        android.widget.ListView rows = list.findViewById(R.id.listView);
        shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities();
        AppTest.tap(rows.getChildAt(0));
        AppTest.waitFor(() -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null); // a list row's tap lands after its pressed state
        Intent detail = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(LearningRecordDetailActivity.class.getName(), detail.getComponent().getClassName());
        Activity lessons = HomeFlow.start(detail);
        AppTest.waitFor(() -> HomeFlow.find(lessons.getWindow().getDecorView(), "1.2 核心词汇(下)") != null);
    }

    /** The nearest live on air shows in the header with its teacher; a tap enters its room with the API's parameters. */
    @Test
    public void headerJoinsNearestLive() {
        JsonObject live = AppTest.server().data("home").getAsJsonObject("lives").getAsJsonArray("1001").get(0).getAsJsonObject();
        live.addProperty("startOffsetMinutes", -10);
        MainActivity main = HomeFlow.main();
        AppTest.waitFor(() -> HomeFlow.find(main.findViewById(R.id.vp_recently_live), "政治第一讲") != null);
        AppTest.centre(HomeFlow.find(main.findViewById(R.id.vp_recently_live), "王老师")); // fails when the line has no size
        HomeFlow.open(main.findViewById(R.id.vp_recently_live), "政治第一讲");
        AppTest.waitFor(() -> ShadowDialog.getLatestDialog() != null && HomeFlow.find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), main.getString(R.string.dialog_yes)) != null);
        LearningTest.clickInDialog(main.getString(R.string.dialog_yes)); // off Wi-Fi the learner agrees to use mobile data
        ActivityController<LiveMainActivity> room = LearningTest.enter(LiveMainActivity.class);
        assertEquals("7001", ((RoomParams) room.get().getIntent().getSerializableExtra(RoomParams.SERIAL_KEY)).classId);
        TextView title = room.get().findViewById(com.dramevel.koo_main.R.id.livetopbar_view).findViewById(com.dramevel.koo_main.R.id.title_tv);
        AppTest.waitFor(() -> "政治第一讲".contentEquals(title.getText())); // the room proxy of room 7001 names its room: the learner is in
        room.get().finish();
        room.pause().stop().destroy();
    }

    /** Off Wi-Fi the app asks first; the learner agrees to use mobile data. Returns the screen started then. */
    private static Intent agree(Activity screen) {
        AppTest.waitFor(() -> ShadowDialog.getLatestDialog() != null && HomeFlow.find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), screen.getString(R.string.dialog_yes)) != null);
        return HomeFlow.open(ShadowDialog.getLatestDialog().getWindow().getDecorView(), screen.getString(R.string.dialog_yes));
    }
}
