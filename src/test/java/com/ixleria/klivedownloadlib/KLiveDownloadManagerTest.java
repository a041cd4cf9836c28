package com.ixleria.klivedownloadlib;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.ixleria.android.AppTest;
import com.ixleria.android.utils.BackgroundExecutor;
import com.ixleria.klivedownloadlib.entity.LiveDownloadEntity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

import java.util.concurrent.ThreadPoolExecutor;

@RunWith(RobolectricTestRunner.class)
public class KLiveDownloadManagerTest {

    @Test
    public void queuedReplayWaitsForItsOwnerUntilRemoved() {
        KLiveDownloadManager manager = KLiveDownloadManager.getInstance(RuntimeEnvironment.getApplication());
        // the app's start sets the manager's owner on its background pool (IxleriaApp.initKLiveDownload): the test's come after
        ThreadPoolExecutor pool = ReflectionHelpers.getStaticField(BackgroundExecutor.class, "executor");
        AppTest.waitFor(() -> pool.getActiveCount() == 0 && pool.getQueue().isEmpty());
        manager.setIds("u1", "key");
        LiveDownloadEntity replay = new LiveDownloadEntity();
        replay.setDownId("live-7");
        replay.setOwnerId("u1");
        replay.setTitle("lesson 7");
        replay.setUserProductId(30);
        replay.setDownPath(RuntimeEnvironment.getApplication().getCacheDir().getPath());

        manager.enqueue(replay);

        assertEquals(3, manager.getStatus("live-7"));
        assertEquals(1, manager.getTasksByProduct(30).size());
        manager.setIds("u2", "key");
        assertEquals(0, manager.getStatus("live-7"));

        manager.setIds("u1", "key");
        manager.remove(replay);
        assertNull(manager.findTask("live-7"));
    }
}
