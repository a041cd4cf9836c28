package com.ixleria.android.netease;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.TextView;

import com.ixleria.android.AppTest;
import com.ixleria.android.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class NeteaseActivityTest {

    /** P1.11: the diagnosis checks the hosts the API names (DNS, TCP, ping), and its log can be sent as text. */
    @Test
    public void diagnosesTheApiHostsAndSendsTheLog() {
        NeteaseActivity screen = Robolectric.buildActivity(NeteaseActivity.class).setup().get();
        TextView info = screen.findViewById(R.id.tv_info);
        AppTest.waitFor(() -> !screen.isShowing() && info.getText().toString().contains("开始诊断 127.0.0.1")
                && info.getText().toString().contains("TCP连接第3次")); // the lines come one by one as the checks run
        String log = info.getText().toString();
        assertTrue(log, log.contains("DNS解析结果：127.0.0.1") && log.contains("TCP连接第3次"));
        screen.findViewById(R.id.btn_send_netease).performLongClick();
        Intent chooser = shadowOf(screen).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(log, send.getCharSequenceExtra(Intent.EXTRA_TEXT).toString());
    }
}
