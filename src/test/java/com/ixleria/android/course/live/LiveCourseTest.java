package com.ixleria.android.course.live;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.content.Intent;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.ixleria.android.AppTest;
import com.ixleria.android.home.HomeFlow;
import com.dramevel.koo_main.widget.LiveMainActivity;
import com.widget.Interface.RoomParams;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h1600dp")
public class LiveCourseTest {

    /** P2.10 + P2.9: course tab -> live course page lists its lessons -> a lesson on air enters its room with the API's parameters. */
    @Test
    public void lessonOnAirEntersItsRoom() {
        JsonArray lives = AppTest.server().data("home").getAsJsonObject("lives").getAsJsonArray("1001");
        JsonObject onAir = lives.get(0).getAsJsonObject().deepCopy();
        onAir.addProperty("liveId", 7002);
        onAir.addProperty("liveName", "政治第二讲");
        onAir.addProperty("startOffsetMinutes", -10);
        lives.add(onAir);

        Activity page = HomeFlow.start(HomeFlow.open(HomeFlow.main(), "考研政治直播课"));
        assertEquals(LiveGeneralCourseActivity.class, page.getClass());
        AppTest.waitFor(() -> HomeFlow.find(page.getWindow().getDecorView(), "政治第二讲") != null);
        // a lesson not begun only says so
        enter(page, "政治第一讲");
        assertEquals(page.getString(com.ixleria.android.R.string.live_toast_not_start), HomeFlow.toast());
        // the room may start while the tap's looper runs, or later when the parameters arrive
        Intent[] room = {enter(page, "政治第二讲")};
        AppTest.waitFor(() -> room[0] != null && room[0].hasExtra(RoomParams.SERIAL_KEY)
                || (room[0] = org.robolectric.Shadows.shadowOf(org.robolectric.RuntimeEnvironment.getApplication())
                .getNextStartedActivity()) != null && room[0].hasExtra(RoomParams.SERIAL_KEY));
        RoomParams params = (RoomParams) room[0].getSerializableExtra(RoomParams.SERIAL_KEY);
        assertEquals(LiveMainActivity.class.getName(), room[0].getComponent().getClassName());
        assertEquals("gk7001", params.classId);
        assertEquals("p7001", params.p);
    }

    /** Taps the lesson; off Wi-Fi the app asks first and the learner agrees to use mobile data. */
    private static Intent enter(Activity page, String lesson) {
        HomeFlow.open(page, lesson);
        return HomeFlow.open(ShadowDialog.getLatestDialog().getWindow().getDecorView(), page.getString(com.ixleria.android.R.string.dialog_yes));
    }
}
