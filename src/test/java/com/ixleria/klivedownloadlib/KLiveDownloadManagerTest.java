/*
 * Robolectric tests on the KLiveDownloadManager singleton and on KLiveForegroundService. One
 * checks that an enqueued replay is seen only while its owner is the id set through setIds, and is
 * gone once removed. Another checks that summaries built from saved finished downloads are grouped
 * per product. The last checks that repeated progress notifications keep the same parcel size.
 * Before each use of the manager, the test waits for BackgroundExecutor's static pool to drain, so
 * the app's own setIds at startup runs before the test's.
 */
package com.ixleria.klivedownloadlib;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.content.Intent;
import android.os.Parcel;

import com.ixleria.android.AppTest;
import com.ixleria.android.KLiveForegroundService;
import com.ixleria.android.model.DownloadNotificationEntity;
import com.ixleria.android.utils.BackgroundExecutor;
import com.ixleria.klivedownloadlib.entity.LiveDownloadEntity;
import com.ixleria.klivedownloadlib.entity.LiveDownloadProduct;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

import java.util.Arrays;
import java.util.List;
import java.util.concurrent.ThreadPoolExecutor;

@RunWith(RobolectricTestRunner.class)
public class KLiveDownloadManagerTest {

    @Test
    public void queuedReplayWaitsForItsOwnerUntilRemoved() {
        KLiveDownloadManager manager = KLiveDownloadManager.getInstance(RuntimeEnvironment.getApplication());
        // the app's start sets the manager's owner on its background pool (IxleriaApp.initKLiveDownload): the test's come after
        ThreadPoolExecutor pool = ReflectionHelpers.getStaticField(BackgroundExecutor.class, "executor");
        AppTest.waitFor(() -> pool.getActiveCount() == 0 && pool.getQueue().isEmpty());
        // Sets the current owner to "u1", the same owner the replay carries.
        manager.setIds("u1", "key");
        LiveDownloadEntity replay = new LiveDownloadEntity();
        replay.setDownId("live-7");
        replay.setOwnerId("u1");
        replay.setTitle("lesson 7");
        replay.setUserProductId(30);
        replay.setDownPath(RuntimeEnvironment.getApplication().getCacheDir().getPath());

        manager.enqueue(replay);

        // Right after enqueue, the owner's status for the task is 3, and it counts under product
        // 30.
        assertEquals(3, manager.getStatus("live-7"));
        assertEquals(1, manager.getTasksByProduct(30).size());
        manager.setIds("u2", "key");
        // With "u2" as owner, the same task reads status 0: tasks are looked up per owner.
        assertEquals(0, manager.getStatus("live-7"));

        // The owner is set back to "u1" before the remove, the owner the replay was enqueued
        // under.
        manager.setIds("u1", "key");
        manager.remove(replay);
        assertNull(manager.findTask("live-7"));
    }

    @Test
    public void productSummaryShowsItsNewestDownload() {
        KLiveDownloadManager manager = KLiveDownloadManager.getInstance(RuntimeEnvironment.getApplication());
        ThreadPoolExecutor pool = ReflectionHelpers.getStaticField(BackgroundExecutor.class, "executor");
        AppTest.waitFor(() -> pool.getActiveCount() == 0 && pool.getQueue().isEmpty());
        manager.setIds("u1", "key");
        // product 40: a lesson done at 100, another at 900; product 41: one done at 500
        manager.saveAll(Arrays.asList(finished(1, 40, 100), finished(2, 40, 900), finished(3, 41, 500)));

        List<LiveDownloadProduct> summaries = manager.getSummaries();
        // The first summary is product 40, whose newest finish time, 900, beats product 41's 500.
        assertEquals(40, summaries.get(0).userProductId);
        assertEquals(900, summaries.get(0).latestDownloadTime);
        // Product 40's summary keeps its newest time, 900, not the first saved one, 100, and
        // counts both of its downloads.
        assertEquals(2, summaries.get(0).downloadedCount);
    }

    /** A long download's progress updates each replace the notification's texts and bar: the notification keeps its size. */
    @Test
    public void progressNotificationKeepsItsSize() {
        KLiveForegroundService service = Robolectric.setupService(KLiveForegroundService.class);
        int[] sizes = new int[2];
        // Fifty updates, with progress 10 through 59.
        for (int progress = 10; progress < 60; progress++) {
            DownloadNotificationEntity task = new DownloadNotificationEntity();
            task.title = "lesson 7";
            task.allSize = 1000;
            // Finished size tracks the progress against the 1,000 total, e.g. progress 30 gives
            // 300.
            task.finishedSize = 10 * progress;
            task.progress = progress;
            service.onStartCommand(new Intent("ACTION_START_FOREGROUND_SERVICE").putExtra("taskDetail", task), 0, progress);
            Notification shown = shadowOf(service).getLastForegroundNotification();
            Parcel parcel = Parcel.obtain();
            // The parcel's size measures everything the notification carries, including its
            // content views.
            shown.writeToParcel(parcel, 0);
            // The first update's size goes in sizes[0]; each later one overwrites sizes[1], so the
            // assertion compares the first update with the last (progress 59).
            sizes[progress == 10 ? 0 : 1] = parcel.dataSize();
            parcel.recycle();
        }
        assertEquals(sizes[0], sizes[1]);
    }

    /**
     * Builds a saved replay for owner "u1" with status 5 and the given product and finish time;
     * its download id is "live-" plus the id.
     */
    private static LiveDownloadEntity finished(long id, long product, long time) {
        LiveDownloadEntity replay = new LiveDownloadEntity();
        replay.setId(id);
        replay.setDownId("live-" + id);
        replay.setOwnerId("u1");
        replay.setUserProductId(product);
        replay.setDownStatus(5);
        replay.setFinishDownLoadTime(time);
        return replay;
    }
}
