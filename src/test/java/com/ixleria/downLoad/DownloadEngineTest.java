package com.ixleria.downLoad;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.app.Application;

import com.ixleria.android.AppTest;
import com.ixleria.android.utils.BackgroundExecutor;
import com.ixleria.downLoad.utils.DownloadPreferences;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowStatFs;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.util.List;
import java.util.Random;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.ThreadPoolExecutor;

/** The download engine over HTTP: a file download cut off half way resumes with Range from where it stopped. */
@RunWith(RobolectricTestRunner.class)
public class DownloadEngineTest {
    /**
     * Kept in a field so tearDown can stop it; wholeTempFileIsFinishedUnderItsName never creates
     * one, hence the null check.
     */
    private HttpServer server;

    @After
    public void tearDown() {
        if (server != null) {
            // A delay of 0 closes open exchanges at once, so the port does not stay busy into the
            // next test.
            server.stop(0);
        }
    }

    @Test
    public void cutDownloadResumesFromStoredOffset() throws Exception {
        // The fixed seed makes the 300,000 bytes the same on every run; half is 150,000.
        final byte[] data = new byte[300_000];
        new Random(7).nextBytes(data);
        final int half = data.length / 2;
        // The handler runs on the server's thread while the test thread reads the list, so it
        // needs a thread-safe list.
        final List<String> ranges = new CopyOnWriteArrayList<>();
        // Port 0 lets the system pick a free port; the real one is read back from getAddress for
        // the URL.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/f.pdf", exchange -> {
            String range = exchange.getRequestHeaders().getFirst("Range");
            ranges.add(String.valueOf(range));
            // Removing every non-digit turns "bytes=0-" into 0 and "bytes=150000-" into 150000.
            int from = Integer.parseInt(range.replaceAll("\\D", ""));
            OutputStream out = exchange.getResponseBody();
            // The response announces the full 300,000 bytes but closes after 150,000, so the
            // client sees a body that ends early.
            if (ranges.size() == 1) { // the first transfer breaks off after half of the body
                exchange.sendResponseHeaders(200, data.length);
                out.write(data, 0, half);
                out.flush();
                exchange.close();
                return;
            }
            // Every later request is answered with 206 and only the bytes after the requested
            // offset, e.g. 150,000 bytes from offset 150,000.
            exchange.sendResponseHeaders(206, data.length - from);
            out.write(data, from, data.length - from);
            exchange.close();
        });
        server.start();

        Application app = RuntimeEnvironment.getApplication();
        File root = downloadRoot(app);

        IxleriaDownLoadInfo info = new IxleriaDownLoadInfo("u1", 10);
        info.setCourseId(20);
        info.setKnowledgeId(30);
        info.setRootPath(root.getPath() + "/");
        info.setDownloadUrl("http://127.0.0.1:" + server.getAddress().getPort() + "/f.pdf");
        DownloadManager3 manager = DownloadManager3.getInstance(app);
        manager.addDownloadTasks(java.util.Collections.singletonList(info), IxleriaDownLoadProductType.ZILIAO, app);

        manager.startTask(info, IxleriaDownLoadProductType.ZILIAO);
        String key = DownloadManager3.getKey(info);
        // Waiting until no task runs ensures the first, failed run has stored its offset before
        // the second start reads it.
        waitUntil(() -> ranges.size() == 1 && !manager.hasRunningTasks());

        manager.startTask(info, IxleriaDownLoadProductType.ZILIAO);
        File target = new File(root, "u1/10/30");
        // The expected target path is built from the ids the test set on info (user "u1", 10,
        // knowledge 30).
        waitUntil(() -> DownloadManager3.taskStates.get(key) == DownLoadTaskState.COMPLETE); // done: the file stands under its name

        assertEquals("bytes=0-", ranges.get(0));
        // The second request must start exactly where the first body broke off.
        assertEquals("bytes=" + half + "-", ranges.get(1));
        // The whole file equals the source only if the resumed bytes were appended after the first
        // half.
        assertArrayEquals(data, Files.readAllBytes(target.toPath()));
        assertEquals(DownLoadTaskState.COMPLETE, DownloadManager3.taskStates.get(key));
    }

    /** A file download started through the download service and paused there stops: the rest of its body is not saved. */
    @Test
    public void downloadPausedThroughTheServiceStops() throws Exception {
        final byte[] data = new byte[200_000];
        // The latch holds the handler after the first half until the test has paused the task.
        final java.util.concurrent.CountDownLatch paused = new java.util.concurrent.CountDownLatch(1);
        // Set only after the second half has been written, so the final wait knows the server has
        // sent everything.
        final java.util.concurrent.atomic.AtomicBoolean sent = new java.util.concurrent.atomic.AtomicBoolean();
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/p.pdf", exchange -> {
            exchange.sendResponseHeaders(200, data.length);
            OutputStream out = exchange.getResponseBody();
            out.write(data, 0, data.length / 2); // half of the body, the rest once the task is paused
            out.flush();
            try {
                paused.await();
            } catch (InterruptedException e) {
                // An interrupted wait ends the exchange without the rest of the body.
                return;
            }
            out.write(data, data.length / 2, data.length / 2);
            exchange.close();
            sent.set(true);
        });
        server.start();
        Application app = RuntimeEnvironment.getApplication();
        File root = downloadRoot(app);
        IxleriaDownLoadInfo info = new IxleriaDownLoadInfo("u1", 10);
        info.setKnowledgeId(33);
        info.setRootPath(root.getPath() + "/");
        info.setDownloadUrl("http://127.0.0.1:" + server.getAddress().getPort() + "/p.pdf");
        List<IxleriaDownLoadInfo> tasks = java.util.Collections.singletonList(info);
        ThreadPoolExecutor start = ReflectionHelpers.getStaticField(BackgroundExecutor.class, "executor");
        AppTest.waitFor(() -> start.getActiveCount() == 0 && start.getQueue().isEmpty()); // the app's start has set up the downloads' pools
        DownloadManager3 manager = DownloadManager3.getInstance(app);
        manager.addDownloadTasks(tasks, IxleriaDownLoadProductType.ZILIAO, app);
        // The proxy is wired by hand: initDownloader gets a configuration and a URL provider, and
        // onServiceConnected gets the binder of a service that Robolectric built and created.
        com.ixleria.downLoad.service.DownloadServiceProxy service = new com.ixleria.downLoad.service.DownloadServiceProxy(app);
        service.initDownloader(new IxleriaDownloadConfiguration(), IxleriaDownLoadInfo::getDownloadUrl);
        service.onServiceConnected(null, org.robolectric.Robolectric.buildService(com.ixleria.downLoad.service.IxleriaDownloadService.class).create().get().onBind(null));

        service.startTasks(tasks, IxleriaDownLoadProductType.ZILIAO);
        String key = DownloadManager3.getKey(info);
        // The pause must hit a running transfer, so the test waits for STARTED first.
        waitUntil(() -> DownloadManager3.taskStates.get(key) == DownLoadTaskState.STARTED);
        service.pauseTasks(tasks, IxleriaDownLoadProductType.ZILIAO);
        // The server sends the rest only after the pause, so any of it saved to disk would show
        // that the pause did not stop the task.
        paused.countDown();
        // The manager's private pool, read by reflection; when it has no active thread, the paused
        // task's worker has returned.
        ThreadPoolExecutor files = ReflectionHelpers.getField(manager, "priorityPool");
        waitUntil(() -> sent.get() && files.getActiveCount() == 0);

        assertEquals(DownLoadTaskState.PAUSED, DownloadManager3.taskStates.get(key));
        // No file under the final name means the pause left the download unfinished.
        assertFalse(new File(root, "u1/10/33").exists());
    }

    /** A file whose bytes had all arrived (whole temp file, progress saved) before its download stopped is finished under its name when started again. */
    @Test
    public void wholeTempFileIsFinishedUnderItsName() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        File root = downloadRoot(app);
        IxleriaDownLoadInfo info = new IxleriaDownLoadInfo("u1", 10);
        info.setKnowledgeId(32);
        info.setRootPath(root.getPath() + "/");
        // Downloaded and total counts are both 5, so the saved progress says every part has
        // arrived.
        info.setDownloadedTsNums(5);
        info.setAllTsNums(5);
        DownloadManager3 manager = DownloadManager3.getInstance(app);
        manager.addDownloadTasks(java.util.Collections.singletonList(info), IxleriaDownLoadProductType.ZILIAO, app);
        // The temp file is written where DownloadFileUtils puts it; no server or URL is set, so
        // completion can only come from this file.
        Files.write(new File(com.ixleria.downLoad.utils.DownloadFileUtils.getTempFilePath(info)).toPath(), "whole".getBytes("UTF-8"));

        manager.startTask(info, IxleriaDownLoadProductType.ZILIAO);
        waitUntil(() -> DownloadManager3.taskStates.get(DownloadManager3.getKey(info)) == DownLoadTaskState.COMPLETE);
        // The final file holds the temp file's bytes.
        assertEquals("whole", new String(Files.readAllBytes(new File(root, "u1/10/32").toPath()), "UTF-8"));
    }

    /**
     * With two parts sent without a length, part 1 must be saved as 1.ts under the course and
     * knowledge ids (20 and 31).
     */
    @Test
    public void segmentsSentWithoutLengthAreSaved() throws Exception {
        IxleriaDownLoadInfo info = downloadVideo(2);
        File dir = new File(info.getRootPath(), "u1/10/20/31");
        assertEquals(DownLoadTaskState.COMPLETE, DownloadManager3.taskStates.get(DownloadManager3.getKey(info)));
        assertEquals("segment 1", new String(Files.readAllBytes(new File(dir, "1.ts").toPath()), "UTF-8"));
    }

    /**
     * A playlist with a key but no parts ends in ERROR.
     */
    @Test
    public void playlistWithoutSegmentsFails() throws Exception {
        IxleriaDownLoadInfo info = downloadVideo(0);
        assertEquals(DownLoadTaskState.ERROR, DownloadManager3.taskStates.get(DownloadManager3.getKey(info)));
    }

    /** Downloads a lesson whose playlist has a key and the given number of segments, sent without a length (chunked). */
    private IxleriaDownLoadInfo downloadVideo(final int segments) throws Exception {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        // The host is read from the bound address before start, because the playlist body embeds
        // it.
        final String host = "http://127.0.0.1:" + server.getAddress().getPort();
        server.createContext("/", exchange -> {
            String path = exchange.getRequestURI().getPath();
            StringBuilder body = new StringBuilder();
            if (path.equals("/v.m3u8")) {
                // The playlist holds an AES-128 key line pointing at /key, one 10-second entry per
                // part with an absolute URL, and an end marker.
                body.append("#EXTM3U\n#EXT-X-KEY:METHOD=AES-128,URI=\"").append(host).append("/key\"\n");
                for (int n = 0; n < segments; n++) {
                    body.append("#EXTINF:10.0,\n").append(host).append('/').append(n).append(".ts\n");
                }
                body.append("#EXT-X-ENDLIST\n");
            } else {
                // "/key" answers "KEY1"; a part path like "/1.ts" answers "segment 1", the text
                // between the slash and the dot.
                body.append(path.equals("/key") ? "KEY1" : "segment " + path.substring(1, path.indexOf('.')));
            }
            // A length of 0 makes HttpServer send the body chunked, with no Content-Length.
            exchange.sendResponseHeaders(200, 0);
            exchange.getResponseBody().write(body.toString().getBytes("UTF-8"));
            exchange.close();
        });
        server.start();

        Application app = RuntimeEnvironment.getApplication();
        File root = downloadRoot(app);
        // the app's start sets its own URL provider on its background pool (IxleriaApp.initDownloadLib): the test's comes after
        ThreadPoolExecutor pool = ReflectionHelpers.getStaticField(BackgroundExecutor.class, "executor");
        AppTest.waitFor(() -> pool.getActiveCount() == 0 && pool.getQueue().isEmpty());
        DownLoadSettings.getInstance(app).setUrlProvider(IxleriaDownLoadInfo::getDownloadUrl);

        IxleriaDownLoadInfo info = new IxleriaDownLoadInfo("u1", 10);
        info.setCourseId(20);
        info.setKnowledgeId(31);
        info.setRootPath(root.getPath() + "/");
        info.setDownloadUrl(host + "/v.m3u8");
        DownloadManager3 manager = DownloadManager3.getInstance(app);
        manager.addDownloadTasks(java.util.Collections.singletonList(info), IxleriaDownLoadProductType.TONGYONG, app);
        manager.startTask(info, IxleriaDownLoadProductType.TONGYONG);
        String key = DownloadManager3.getKey(info);
        // Both end states stop the wait, and each caller asserts which one was reached.
        waitUntil(() -> DownloadManager3.taskStates.get(key) == DownLoadTaskState.COMPLETE
                || DownloadManager3.taskStates.get(key) == DownLoadTaskState.ERROR);
        return info;
    }

    /** The download folder, with room on its disk, and downloads allowed off Wi-Fi. */
    private static File downloadRoot(Application app) {
        File root = new File(app.getFilesDir(), "dl");
        root.mkdirs();
        // Registers the folder's disk stats (100,000 blocks in all, 90,000 free and available), so
        // free-space checks on the path pass.
        ShadowStatFs.registerStats(root.getPath() + "/", 100_000, 90_000, 90_000);
        // Turns the Wi-Fi-only setting off, so downloads can start without a Wi-Fi network.
        DownloadPreferences.getInstance(app).setOnlyWifiDownload(false);
        return root;
    }

    /**
     * Polls up to 200 times, 50 ms apart, about 10 seconds. On timeout it returns quietly, and the
     * assertions that follow report the failure.
     */
    private static void waitUntil(java.util.function.BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 200 && !condition.getAsBoolean(); i++) {
            Thread.sleep(50);
        }
    }
}
