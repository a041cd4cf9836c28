package com.ixleria.android.libattachment.ui;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.support.v7.widget.RecyclerView;

import com.ixleria.android.AppTest;
import com.ixleria.android.R;
import com.ixleria.android.utils.AppPreferences;
import com.ixleria.android.utils.download.DownloadFacade;
import com.ixleria.downLoad.DownLoadTaskState;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowStatFs;

@RunWith(RobolectricTestRunner.class)
public class AttachMainActivityTest {

    /** P3.12: a product's attachments are listed from the resource API; a file is downloaded on a tap and opened in the preview on the next. */
    @Test
    public void attachmentIsDownloadedAndOpened() {
        AppTest.login();
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app.getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(
                NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        ShadowStatFs.registerStats(AppPreferences.getAttachDownloadRootPath(), 1_000_000, 900_000, 900_000);
        Intent intent = new Intent(app, AttachMainActivity.class) // as the course's service tile (type 13) opens it
                .putExtra("orderNo", "A5001").putExtra("product_id", 5001L).putExtra("user_product_id", 95001L);
        Activity screen = Robolectric.buildActivity(AttachMainActivity.class, intent).setup().get();
        RecyclerView list = screen.findViewById(R.id.lv_attach);
        AppTest.waitFor(() -> list.getChildCount() == 2);

        list.getChildAt(0).performClick(); // not downloaded yet: a tap downloads it
        AppTest.waitFor(() -> DownloadFacade.queryTasksByUser(AppPreferences.getUserId(), 95001).stream()
                .anyMatch(t -> t.getKnowledgeId() == 501 && t.getDownloadState() == DownLoadTaskState.COMPLETE.value));
        AppTest.waitFor(() -> {
            list.getChildAt(0).performClick();
            return shadowOf(app).peekNextStartedActivity() != null;
        });
        Intent preview = shadowOf(app).getNextStartedActivity();
        assertEquals(PreviewAttachActivity.class.getName(), preview.getComponent().getClassName());
        assertEquals(40_000, new java.io.File(preview.getStringExtra("path")).length());
    }
}


