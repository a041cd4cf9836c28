/*
 * Tests entering a vendor live room, both from the app's tutoring screens and through KooBjyLive
 * directly. The first test walks from a service-course tab to today's lesson and checks the room
 * intent's id, sign, domain and learner number. The others show that an empty sign surfaces the
 * SDK's error as a toast and starts nothing, while an empty domain prefix starts nothing and shows
 * no toast.
 */
package com.bririzo.koobjylive;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.widget.Toast;

import com.baijiayun.groupclassui.InteractiveClassActivity;
import com.ixleria.android.AppTest;
import com.ixleria.android.TutorKit;
import com.ixleria.android.course.pureservice.GeneralPureServiceActivity;
import com.ixleria.android.fudaofuwu.TutorServiceHomeActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class KooBjyLiveTest {
    private final Application app = RuntimeEnvironment.getApplication();

    /** The listener that LiveRoomLauncher.joinBjyLiveRoom gives the config: the SDK's error as a toast. */
    private KooBjyLiveConfig.Builder config(String prefix) {
        return new KooBjyLiveConfig.Builder().setCustomEnvironmentPrefix(prefix).setUserName("Li").setUserNumber(1024L)
                .setUserType(0).setLiveSdkEnterRoomListener(s -> Toast.makeText(app, s, Toast.LENGTH_SHORT).show());
    }

    @After
    public void closeScreens() {
        // Closes every screen the test opened, so the next test starts from a clean stack.
        TutorKit.closeAll();
    }

    /** From the start: today's tutoring lesson on the vendor's platform (tutoring tile of the service course) enters its room. */
    @Test
    public void todaysVendorLessonEntersTheVendorRoom() {
        // Opens the course by its tab title, then its tutoring tile, then taps "进入直播" in the row
        // for "英语听力".
        TutorServiceHomeActivity home = TutorKit.tile(TutorKit.fromCourseTab(GeneralPureServiceActivity.class, "考研英语服务课"),
                "辅导服务", TutorServiceHomeActivity.class);
        TutorKit.clickInRow(home, "英语听力", "进入直播");
        // A one-slot array lets the lambda keep the intent it finds, since lambdas cannot assign
        // locals.
        Intent[] room = new Intent[1];
        AppTest.waitFor(() -> (room[0] = TutorKit.next()) != null);
        assertEquals(InteractiveClassActivity.class.getName(), room[0].getComponent().getClassName());
        assertEquals(20204906L, room[0].getLongExtra("room_id", 0));
        assertFalse(room[0].getStringExtra("sign").isEmpty());
        assertEquals("e3", room[0].getStringExtra("domain"));
        assertEquals("1001", room[0].getStringExtra("user_number")); // the learner
    }

    @Test
    public void anSdkErrorIsShownAsAToast() {
        // Prefix "e3" with an empty sign.
        KooBjyLive.getInstance().setKooBjyLiveConfig(config("e3").build()).joinBjyLive(app, 20201234L, "");

        assertNull(shadowOf(app).getNextStartedActivity());
        assertEquals("房间号或签名无效", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void withoutTheDomainPrefixNothingStarts() {
        // A non-empty sign, but an empty prefix.
        KooBjyLive.getInstance().setKooBjyLiveConfig(config("").build()).joinBjyLive(app, 20201234L, "sig-1");

        assertNull(shadowOf(app).getNextStartedActivity());
        assertNull(ShadowToast.getLatestToast());
    }
}
