/*
 * Two checks of the network diagnosis screen. The first waits until the growing log shows both the
 * DNS and the third TCP lines, long-clicks send, and expects the shared text to equal that log
 * exactly. The second drives a real down and up touch past the long-press timeout. It expects one
 * plain-text share, no second share within a second, and the send label unchanged.
 */
package com.ixleria.android.netease;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.TextView;

import com.ixleria.android.AppTest;
import com.ixleria.android.R;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class NeteaseActivityTest {

    /** The diagnosis checks the hosts the API names (DNS, TCP, ping), and its log can be sent as text. */
    @Test
    public void diagnosesTheApiHostsAndSendsTheLog() {
        NeteaseActivity screen = Robolectric.buildActivity(NeteaseActivity.class).setup().get();
        TextView info = screen.findViewById(R.id.tv_info);
        // Lines are added one by one as the checks run, so the wait lasts until the third TCP line
        // is present.
        AppTest.waitFor(() -> !screen.isShowing() && info.getText().toString().contains("开始诊断 127.0.0.1")
                && info.getText().toString().contains("TCP连接第3次")); // the lines come one by one as the checks run
        // The log is taken once the checks are done, so it can be compared with the shared text
        // below.
        String log = info.getText().toString();
        assertTrue(log, log.contains("DNS解析结果：127.0.0.1") && log.contains("TCP连接第3次"));
        // performLongClick() calls the long-click path without touch events; the next test covers
        // a real press.
        screen.findViewById(R.id.btn_send_netease).performLongClick();
        Intent chooser = shadowOf(screen).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(log, send.getCharSequenceExtra(Intent.EXTRA_TEXT).toString());
    }

    /** A finger held on 发送 shares the log as text only: lifting it starts no screenshot share as well. */
    @Test
    public void aLongPressSharesTextOnly() throws Exception {
        NeteaseActivity screen = Robolectric.buildActivity(NeteaseActivity.class).setup().get();
        AppTest.waitFor(() -> !screen.isShowing());
        View send = screen.findViewById(R.id.btn_send_netease);
        float[] at = AppTest.centre(send);
        long down = SystemClock.uptimeMillis();
        AppTest.touch(send.getRootView(), down, MotionEvent.ACTION_DOWN, at[0], at[1]);
        // Ten ms past the timeout, so the long press fires before the finger lifts.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ViewConfiguration.getLongPressTimeout() + 10));
        AppTest.touch(send.getRootView(), down, MotionEvent.ACTION_UP, at[0], at[1]);
        Intent chooser = shadowOf(screen).getNextStartedActivity();
        assertEquals("text/plain", ((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getType());
        // 50 × 20 ms gives one second on both the main-looper clock and real time, so posted work
        // and other threads both get a chance to start a second share.
        for (int i = 0; i < 50; i++) { // a screenshot share would come within a second
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            Thread.sleep(20);
        }
        assertNull(shadowOf(screen).getNextStartedActivity());
        // The press leaves the button's label as it was.
        assertEquals(screen.getString(R.string.setting_send_netease), ((TextView) send).getText().toString());
    }
}
