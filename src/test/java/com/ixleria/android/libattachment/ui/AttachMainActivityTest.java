/*
 * Two checks of the course materials list. Each opens the course, reports an active connected
 * Wi-Fi network, registers free space at the attachment download root, unfolds the materials tile
 * and opens the list of two files. The first downloads file 501 to completion, opens it in the
 * preview, and uses the 更多 sheet to hand it to another app and then delete it. The second holds
 * back the server's answer with a latch, so the second file is still downloading when it is tapped
 * again.
 */
package com.ixleria.android.libattachment.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.ixleria.android.AppTest;
import com.ixleria.android.R;
import com.ixleria.android.home.HomeFlow;
import com.ixleria.android.utils.AppPreferences;
import com.ixleria.android.utils.download.DownloadFacade;
import com.ixleria.downLoad.DownLoadTaskState;

import com.ixleria.stubserver.ApiServer;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowStatFs;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h1600dp")
public class AttachMainActivityTest {

    /** The course's attachment tile lists the product's files; a file is downloaded on a tap and shown in the preview on the next, whose 更多 opens it with another app or deletes it. */
    @Test
    public void attachmentIsDownloadedAndOpened() {
        Activity course = HomeFlow.start(HomeFlow.open(HomeFlow.main(), "英语四级全程班"));
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app.getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(
                NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        // Registers 1,000,000 blocks, with 900,000 free and 900,000 available, at the download
        // root path, so space queries there show room.
        ShadowStatFs.registerStats(AppPreferences.getAttachDownloadRootPath(), 1_000_000, 900_000, 900_000);
        // The tile is unfolded before it is opened by its label.
        HomeFlow.unfoldTile(course, "课程资料");
        Activity screen = HomeFlow.start(HomeFlow.open(course, "课程资料"));
        RecyclerView list = screen.findViewById(R.id.lv_attach);
        AppTest.waitFor(() -> list.getChildCount() == 2);

        AppTest.tap(list.getChildAt(0).findViewById(R.id.iv_state_btn)); // not downloaded yet: its download button
        // Completion is read from the download store, not the screen, so the task state is
        // confirmed apart from the row.
        AppTest.waitFor(() -> DownloadFacade.queryTasksByUser(AppPreferences.getUserId(), 95001).stream()
                .anyMatch(t -> t.getKnowledgeId() == 501 && t.getDownloadState() == DownLoadTaskState.COMPLETE.value));
        // Waiting until the list stops animating means getChildAt(0) is the settled first row, not
        // a view in mid-change.
        AppTest.waitFor(() -> !list.isAnimating() && ((com.ixleria.android.view.KoolDownStateBtn) list.getChildAt(0)
                .findViewById(R.id.iv_state_btn)).getDownloadState() == 5); // the row shows it downloaded
        // Taps are repeated until a start is recorded. peek leaves that intent queued, so
        // getNextStartedActivity below takes it.
        AppTest.waitFor(() -> {
            AppTest.tap(list.getChildAt(0));
            return shadowOf(app).peekNextStartedActivity() != null;
        });
        Intent preview = shadowOf(app).getNextStartedActivity();
        assertEquals(PreviewAttachActivity.class.getName(), preview.getComponent().getClassName());
        // 40,000 bytes is the file size. 40,000 / 1024 ≈ 39.06, which the screen shows as 39K.
        assertEquals(40_000, new java.io.File(preview.getStringExtra("path")).length());
        Activity shown = HomeFlow.start(preview);
        assertEquals("讲义.pdf", ((TextView) shown.findViewById(R.id.toolbar_title)).getText().toString());
        AppTest.waitFor(() -> shown.findViewById(R.id.view_not_support).isShown()); // no X5 reader here: offered to other apps
        assertEquals("讲义.pdf(39K)", ((TextView) shown.findViewById(R.id.tv_content)).getText().toString());

        com.ixleria.android.TutorKit.clickMenu(shown, R.id.action_more); // 更多: the file's sheet
        View sheet = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        // The sheet's title puts a space before the size, unlike the preview's content line.
        assertEquals("讲义.pdf (39K)", ((TextView) sheet.findViewById(R.id.tv_dialog_title)).getText().toString()); // the file's own title
        Intent chooser = HomeFlow.open(sheet, "用其他应用打开");
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        // The chooser wraps an intent whose data ends with the downloaded file's name.
        assertEquals(new java.io.File(preview.getStringExtra("path")).getName(), ((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getData().getLastPathSegment());
        com.ixleria.android.TutorKit.clickMenu(shown, R.id.action_more);
        // Deleting closes the preview and also removes task 501 from the download store.
        HomeFlow.open(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "删除");
        assertTrue(shown.isFinishing());
        assertTrue(DownloadFacade.queryTasksByUser(AppPreferences.getUserId(), 95001).stream().noneMatch(t -> t.getKnowledgeId() == 501));
    }

    /** A tap on a file that is still downloading pauses its download. */
    @Test
    public void aRunningDownloadIsPausedByATap() throws Exception {
        // The server handler blocks on this latch for up to 20 s, so the file's reply stays
        // pending while the row is tapped.
        CountDownLatch slow = new CountDownLatch(1); // the file's answer comes late, as on a slow line
        AppTest.server().on("/file/502.doc", r -> {
            slow.await(20, TimeUnit.SECONDS);
            // Only once it is released does the reply arrive, and then as a failure, so this
            // download never completes.
            return ApiServer.fail(404, "gone");
        });
        try {
            Activity course = HomeFlow.start(HomeFlow.open(HomeFlow.main(), "英语四级全程班"));
            shadowOf(RuntimeEnvironment.getApplication().getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(
                    NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
            ShadowStatFs.registerStats(AppPreferences.getAttachDownloadRootPath(), 1_000_000, 900_000, 900_000);
            HomeFlow.unfoldTile(course, "课程资料");
            Activity screen = HomeFlow.start(HomeFlow.open(course, "课程资料"));
            RecyclerView list = screen.findViewById(R.id.lv_attach);
            AppTest.waitFor(() -> list.getChildCount() == 2);

            AppTest.tap(list.getChildAt(1).findViewById(R.id.iv_state_btn));
            AppTest.waitFor(() -> !list.isAnimating() && ((com.ixleria.android.view.KoolDownStateBtn) list.getChildAt(1)
                    .findViewById(R.id.iv_state_btn)).getDownloadState() == 1); // the row shows it downloading
            // This second tap on the same button comes while the first download is running.
            AppTest.tap(list.getChildAt(1).findViewById(R.id.iv_state_btn));
            AppTest.waitFor(() -> DownloadFacade.queryTasksByUser(AppPreferences.getUserId(), 95001).stream()
                    .anyMatch(t -> t.getKnowledgeId() == 502 && t.getDownloadState() == DownLoadTaskState.PAUSED.value));
        } finally {
            // Released in finally, so the server's handler is not left blocked for up to 20 s
            // after a pass or a failure.
            slow.countDown();
        }
    }
}
