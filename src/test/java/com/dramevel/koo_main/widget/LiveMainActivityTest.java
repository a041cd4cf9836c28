package com.dramevel.koo_main.widget;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.util.Base64;

import com.dramevel.koo_main.AppManager;
import com.ixleria.stubserver.ApiServer;
import com.widget.Interface.RoomParams;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

/** P7.1: entering a live class decodes the room parameters and asks the room's servers for its mode and lines. */
@RunWith(RobolectricTestRunner.class)
public class LiveMainActivityTest {

    @Test
    public void enteringDecodesTheRoomAndAsksForItsLines() throws Exception {
        ApiServer server = ApiServer.start(18090); // the port the raw config names
        try {
            RoomParams params = new RoomParams();
            // class 4321: hex of 4321*16 between 4 and 6 filler characters, Base64, framed by 1 and 3 characters
            String inner = "abcd" + Integer.toHexString(4321 * 16) + "efghij";
            params.classId = "x" + Base64.encodeToString(inner.getBytes(), Base64.NO_WRAP) + "yyy";
            params.p = "key|1700000000|9876|student|1";
            params.customer = "ixleria";
            params.exparam = "";
            Intent intent = new Intent(RuntimeEnvironment.getApplication(), LiveMainActivity.class);
            intent.putExtra(RoomParams.SERIAL_KEY, params);

            Robolectric.buildActivity(LiveMainActivity.class, intent).setup();

            assertEquals("9876", AppManager.getUserProfile().getWebId());
            assertEquals("student", AppManager.getUserProfile().getName());
            List<String> asked = new ArrayList<>();
            for (int i = 0; i < 100 && !(asked.contains("/proxyurl 4321") && asked.contains("/mgurl 4321")); i++) {
                Thread.sleep(100);
                asked.clear();
                for (ApiServer.Request r : server.received()) {
                    asked.add(r.path + " " + r.param("roomid", r.param("id", "")));
                }
            }
            assertTrue(asked.toString(), asked.contains("/vmsurl/GetRoomMode " + params.classId));
            assertTrue(asked.toString(), asked.contains("/proxyurl 4321"));
            assertTrue(asked.toString(), asked.contains("/mgurl 4321"));
        } finally {
            server.stop();
        }
    }
}
