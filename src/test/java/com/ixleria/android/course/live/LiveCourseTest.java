package com.ixleria.android.course.live;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.TextView;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.ixleria.android.AppTest;
import com.ixleria.android.LearningTest;
import com.ixleria.android.course.serviceview.CourseServiceView;
import com.ixleria.android.home.HomeFlow;
import com.ixleria.android.model.CourseServiceModel;
import com.dramevel.koo_main.fragment.livechat.LiveChatFragment;
import com.dramevel.koo_main.widget.LiveMainActivity;
import com.dramevel.koo_main.widget.RoomTest;
import com.widget.Interface.RoomParams;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h1600dp")
public class LiveCourseTest {

    /** Course tab -> live course page lists its lessons -> a lesson on air enters its room with the API's parameters; a finger on the like key sends a like; her own chat message comes back into the room's chat; with a vote's results folded, the like key still sends a like and the folded bar unfolds. */
    @Test
    public void lessonOnAirEntersItsRoom() {
        JsonArray lives = AppTest.server().data("home").getAsJsonObject("lives").getAsJsonArray("1001");
        JsonObject later = lives.get(0).getAsJsonObject().deepCopy();
        later.addProperty("liveId", 7002);
        later.addProperty("liveName", "政治第二讲");
        lives.add(later);
        lives.get(0).getAsJsonObject().addProperty("startOffsetMinutes", -10); // 政治第一讲 is on air

        Activity page = HomeFlow.start(HomeFlow.open(HomeFlow.main(), "考研政治直播课"));
        assertEquals(LiveGeneralCourseActivity.class, page.getClass());
        AppTest.waitFor(() -> HomeFlow.find(page.getWindow().getDecorView(), "政治第二讲") != null);
        // a lesson not begun only says so
        enter(page, "政治第二讲");
        assertEquals(page.getString(com.ixleria.android.R.string.live_toast_not_start), HomeFlow.toast());
        // the lesson on air enters its room (started while the tap's looper runs, or later when the parameters arrive)
        enter(page, "政治第一讲");
        ActivityController<LiveMainActivity> room = LearningTest.enter(LiveMainActivity.class);
        RoomParams params = (RoomParams) room.get().getIntent().getSerializableExtra(RoomParams.SERIAL_KEY);
        assertEquals("7001", params.classId);
        assertEquals("key7001|1700000000|9876|student|1", params.p);
        TextView title = room.get().findViewById(com.dramevel.koo_main.R.id.livetopbar_view).findViewById(com.dramevel.koo_main.R.id.title_tv);
        AppTest.waitFor(() -> "政治第一讲".contentEquals(title.getText())); // the room proxy of room 7001 names its room: the learner is in
        // before any quiz, her teacher in (the room's like count shows), a finger on the like key (no chat ad beneath it in this room) sends a like
        View like = room.get().findViewById(com.dramevel.koo_main.R.id.praise_view);
        AppTest.waitFor(() -> "12".contentEquals(((TextView) like.findViewById(com.dramevel.koo_main.R.id.praise_num_tv)).getText()));
        AppTest.tap(like);
        AppTest.waitFor(() -> RoomTest.rooms().received.contains("roomproxy 7001 SetPraise"));
        // she types a message and taps 发送: the chat server passes it on, back into the room's chat
        RecyclerView chat = RoomTest.hiddenChat(room.get(), LiveChatFragment.class);
        AppTest.waitFor(() -> RoomTest.rooms().received.contains("ChatServer 7001 UserInfo")); // the chat client is in
        AppTest.tap(room.get().findViewById(com.dramevel.koo_main.R.id.liveChatBtn).findViewById(com.dramevel.koo_main.R.id.liveClickView));
        AppTest.tap(room.get().findViewById(com.dramevel.koo_main.R.id.im_input_emoj));
        EditText field = room.get().findViewById(com.dramevel.koo_main.R.id.im_input_ed);
        AppTest.tap(field);
        field.setText("老师好");
        AppTest.tap(LearningTest.withText(room.get().findViewById(com.dramevel.koo_main.R.id.im_emoj), "发送"));
        AppTest.waitFor(() -> chat.getAdapter().getItemCount() == 2); // the room's 聊天已开启, then the message
        // the teacher starts a vote; she answers C and folds the results (收起): a finger on the like key sends a like again, and on the folded bar unfolds it
        Map<String, Object> vote = new HashMap<>();
        vote.put("questionID", "1");
        RoomTest.rooms().broadcast("roomproxy", "7001", "StartVoting", vote);
        View card = room.get().findViewById(com.dramevel.koo_main.R.id.tabSelectChooseView);
        AppTest.waitFor(() -> card.getVisibility() == View.VISIBLE);
        AppTest.tap(card.findViewById(com.dramevel.koo_main.R.id.ver_btn_three));
        AppTest.tap(card.findViewById(com.dramevel.koo_main.R.id.sumitVer));
        View results = room.get().findViewById(com.dramevel.koo_main.R.id.tabSelectShowView);
        AppTest.tap(results.findViewById(com.dramevel.koo_main.R.id.rv_choose_vertical_controller));
        AppTest.waitFor(() -> results.findViewById(com.dramevel.koo_main.R.id.verticalLayoutCon).getVisibility() == View.GONE);
        AppTest.tap(like);
        AppTest.waitFor(() -> RoomTest.rooms().received.stream().filter("roomproxy 7001 SetPraise"::equals).count() == 2);
        AppTest.tap(results.findViewById(com.dramevel.koo_main.R.id.rv_choose_vertical_controller2));
        assertEquals(View.VISIBLE, results.findViewById(com.dramevel.koo_main.R.id.verticalLayoutCon).getVisibility());
        room.get().finish();
        room.pause().stop().destroy();
    }

    /** A WeChat tile of a live course's services whose details did not come only says the service is not available. */
    @Test
    public void weChatTileWithoutDetailsOnlySaysSo() {
        CourseServiceModel tile = new CourseServiceModel();
        tile.setType(16);
        tile.setActionType(1);
        tile.setSupport(true);
        CourseServiceView tiles = new CourseServiceView(RuntimeEnvironment.getApplication(), Collections.singletonList(tile));
        ((GridView) tiles.getChildAt(0)).performItemClick(null, 0, 0);
        assertEquals(tiles.getContext().getString(com.ixleria.android.R.string.not_support), HomeFlow.toast());
    }

    /** Taps the lesson; off Wi-Fi the app asks first and the learner agrees to use mobile data. */
    private static void enter(Activity page, String lesson) {
        HomeFlow.open(page, lesson);
        LearningTest.clickInDialog(page.getString(com.ixleria.android.R.string.dialog_yes));
    }
}
