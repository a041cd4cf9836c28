package com.dramevel.koo_main.widget;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.util.Base64;

import com.dramevel.koo_main.AppManager;
import com.ixleria.android.AppTest;
import com.ixleria.stubserver.ApiServer;
import com.widget.Interface.RoomParams;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** Entering a room decodes the parameters the app hands over and asks the room's servers for the class. */
@RunWith(RobolectricTestRunner.class)
public class LiveMainActivityTest {
    private ApiServer server;
    private RoomParams params;

    @Before
    public void setUp() {
        server = AppTest.server();
        params = new RoomParams();
        // class 4321: hex of 4321*16 between 4 and 6 filler characters, Base64, framed by 1 and 3 characters
        String inner = "abcd" + Integer.toHexString(4321 * 16) + "efghij";
        params.classId = "x" + Base64.encodeToString(inner.getBytes(), Base64.NO_WRAP) + "yyy";
        params.p = "key|1700000000|9876|student|1";
        params.customer = "ixleria";
        params.exparam = "";
    }

    /** Starts the room and waits until it has asked for all the given "path id" requests. */
    private List<String> enter(Class<? extends Activity> room, String... expected) throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), room);
        intent.putExtra(RoomParams.SERIAL_KEY, params);
        Robolectric.buildActivity(room, intent).setup();
        List<String> asked = new ArrayList<>();
        for (int i = 0; i < 100 && !asked.containsAll(Arrays.asList(expected)); i++) {
            Thread.sleep(100);
            asked.clear();
            for (ApiServer.Request r : server.received()) {
                asked.add(r.path + " " + r.param("roomid", r.param("id", "")));
            }
        }
        assertTrue(asked.toString(), asked.containsAll(Arrays.asList(expected)));
        return asked;
    }

    /** P7.1 */
    @Test
    public void aLiveClassAsksForItsModeAndLines() throws Exception {
        enter(LiveMainActivity.class, "/vmsurl/GetRoomMode " + params.classId, "/proxyurl 4321", "/mgurl 4321");
        assertEquals("9876", AppManager.getUserProfile().getWebId());
        assertEquals("student", AppManager.getUserProfile().getName());
    }

    /** P7.6 */
    @Test
    public void aReplayAsksForItsRecordingServers() throws Exception {
        enter(PlayBackMainActivity.class, "/playbackmcuurl 4321");
    }
}
