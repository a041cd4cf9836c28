package com.ixleria.klivedownloadlib;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.ixleria.klivedownloadlib.entity.LiveDownloadEntity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class KLiveDownloadManagerTest {

    @Test
    public void queuedReplayWaitsForItsOwnerUntilRemoved() {
        KLiveDownloadManager manager = KLiveDownloadManager.getInstance(RuntimeEnvironment.getApplication());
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
