package com.minevan;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;
import android.util.Xml;

import com.ixleria.android.AppTest;
import com.minevan.store.XmlFileInfoParser;
import com.minevan.utils.DownloadUtils;
import com.ixleria.stubserver.ApiServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.xmlpull.v1.XmlPullParser;

import java.io.File;
import java.io.InputStream;
import java.io.StringReader;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.Duration;
import java.util.Arrays;
import java.util.Map;
import java.util.TreeSet;

/**
 * A class replay downloaded by the room download engine (nothing in the app starts it; started here through its
 * own entry points, DownloadUtils.createDownloader and DownloadRegistry, as a starter would), its channels in the order
 * the download strategy gives: the P2P accelerator (xunlei) first, the CDN (baishancloud) as the fallback.
 */
@RunWith(RobolectricTestRunner.class)
public class RoomDownloadTest {

    /** The replay's manifest, streams and document pages land locally; the streams come through the P2P network. */
    @Test
    public void replayFilesLandLocallyThroughP2p() throws Exception {
        download("880001");
        for (String file : new String[] {"880001/s1.mp4", "880001/s2.mp4", "880001/D1/0001.png", "880001/D1/0002.png"}) {
            assertLocalCopy(file);
        }
        assertTrue(new File(DownloadConfig.downloadDir, "880001/880001.new.xml").exists());
        assertTrue(requested("/xyvod/room-v/880001/s2.mp4"));
    }

    /** The P2P network has no peers for this class: after three tries the download switches to the CDN and says so in its log. */
    @Test
    public void failingP2pSwitchesToTheCdn() throws Exception {
        download("880002");
        assertLocalCopy("880002/s1.mp4");
        assertTrue(requested("/xyvod/room-v/880002/s1.mp4"));
        AppTest.waitFor(() -> AppTest.server().received().stream().anyMatch(r -> r.path.equals("/room-log")
                && new String(r.body, StandardCharsets.UTF_8).contains("switchdown|xunlei|baishan"))); // posted on the engine's pool
    }

    /** The room downloader (the engine's other kind) saves a replay's streams and pages from the CDN. */
    @Test
    public void roomDownloaderSavesTheReplay() throws Exception {
        download("880003", 2);
        assertLocalCopy("880003/s1.mp4");
        assertLocalCopy("880003/D3/0001.png");
    }

    /** A cloud replay's streams are fetched by range with their file's signature (Authorization), by both engines. */
    @Test
    public void cloudStreamsAreFetchedWithTheirSignature() throws Exception {
        download("880005");
        download("880006", 2);
        int ranged = 0;
        for (ApiServer.Request r : AppTest.server().received()) {
            if (r.path.matches(".*/88000[56]/s1\\.mp4") && r.header("Range") != null) {
                ranged++;
                assertTrue(r.path, String.valueOf(r.header("Authorization")).startsWith("sign-"));
            }
        }
        assertTrue(ranged >= 2);
    }

    /** A cloud replay without its courseware has no size to download: the engine stops with error 1003 and saves no stream. */
    @Test
    public void replayWithoutCoursewareFailsWith1003() throws Exception {
        assertEquals(1003, start("880004", 1));
        assertFalse(new File(DownloadConfig.downloadDir, "880004/s1.mp4").exists());
    }

    /** A replay already downloaded whole (its stored progress 100 of a known size) is not fetched again: the engine answers 3001. */
    @Test
    public void finishedReplayIsNotDownloadedAgain() {
        Context app = RuntimeEnvironment.getApplication();
        DownRoomParams params = new DownRoomParams();
        params.classId = "880003";
        DownloadTask2 task = DownloadUtils.createDownloader(app, 2);
        task.setRoomParams(params);
        task.setTotalSize(4096);
        task.setProgress(100);
        final int[] error = {0};
        task.setListener(new Listener() {
            @Override
            public void onFinish(String taskId) {
            }

            @Override
            public void onError(String taskId, String roomId, int errorCode) {
                error[0] = errorCode;
            }
        });
        assertEquals(2, task.start2(app, "880003", "880003"));
        assertEquals(3001, error[0]);
    }

    /** A replay manifest written on one line keeps every entry: the one right after a nested MAP is read too. */
    @Test
    @SuppressWarnings("unchecked")
    public void manifestOnOneLineKeepsEveryEntry() throws Exception {
        XmlPullParser parser = Xml.newPullParser();
        parser.setInput(new StringReader("<MAP name=\"\"><MAP name=\"recordinfo\"><S name=\"title\">t</S></MAP>"
                + "<MAP name=\"roominfo\"></MAP><S name=\"attaches\">a</S></MAP>"));
        Map<String, Object> room = (Map<String, Object>) new XmlFileInfoParser().parseMap(parser).get("");
        assertEquals(new TreeSet<>(Arrays.asList("attaches", "recordinfo", "roominfo")), new TreeSet<>(room.keySet()));
    }

    private static void download(String classId) throws Exception {
        download(classId, 1);
    }

    private static void download(String classId, int engine) throws Exception {
        assertEquals(1, start(classId, engine));
    }

    /** Starts the class's download as the engine's starter would; runs the looper until the listener hears its end: 1 finished, else the error. */
    private static int start(String classId, int engine) throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        String query = "classid=" + classId + "&customer=acme";
        DownRoomParams params = new DownRoomParams();
        params.classId = classId;
        params.p = "ticket-" + classId;
        params.userId = "1001";
        DownloadTask2 task = DownloadUtils.createDownloader(app, engine);
        task.setDownType(DownloadConfig.defaultType);
        task.setRoomParams(params);
        task.setParams(query);
        task.setTaskId(classId);
        String info = java.util.concurrent.CompletableFuture.supplyAsync(() -> DownloadUtils.readUrlContent(DownloadConfig.serverUrl + "download?" + query)).join();
        task.setTotalSize(DownloadUtils.getFileSize(info, DownloadConfig.defaultType)); // the class's streams and pages
        final int[] outcome = {0}; // 1 finished, else the error code
        task.setListener(new Listener() {
            @Override
            public void onFinish(String taskId) {
                outcome[0] = 1;
            }

            @Override
            public void onError(String taskId, String roomId, int errorCode) {
                outcome[0] = errorCode;
            }
        });
        DownloadRegistry.getInstance().register(task);
        assertEquals(0, task.start2(app, classId, classId));
        long end = System.currentTimeMillis() + 30_000;
        while (outcome[0] == 0 && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new IllegalStateException(e);
            }
        }
        return outcome[0];
    }

    /** The local file holds what the CDN serves. */
    private static void assertLocalCopy(String file) throws Exception {
        try (InputStream cdn = new URL(DownloadConfig.fileUrl + file).openStream()) {
            assertArrayEquals(file, cdn.readAllBytes(), Files.readAllBytes(new File(DownloadConfig.downloadDir, file).toPath()));
        }
    }

    private static boolean requested(String path) {
        for (ApiServer.Request r : AppTest.server().received()) {
            if (r.path.equals(path)) {
                return true;
            }
        }
        return false;
    }

    /** A listener that hears only the end of the download. */
    private abstract static class Listener implements DownloadListener {
        @Override
        public void onTotalSize(String taskId, String roomId, long size) {
        }

        @Override
        public void onProgress(String taskId, String roomId, int progress) {
        }

        @Override
        public void onProgressSize(String taskId, Double progressSize, Double totalSize) {
        }

        @Override
        public void onSpeed(String taskId, int speed) {
        }

        @Override
        public void onReady(Context context, DownRoomParams roomParams) {
        }

        @Override
        public void onStateChanged(String taskId, int state) {
        }
    }
}
