/*
 * Checks that RecordHelper keeps a download's file records under its download id. A record's size
 * and progress are updated in place, and deleting by id drops only that download's records.
 */
package com.dramevel.gkdownloadlib.task;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.dramevel.downloadcommon.greendao.DownLoadInfoManager;
import com.dramevel.downloadcommon.task.TaskInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;
import java.util.List;

/** A recorded class's file records are kept per download id, updated as files arrive, and dropped with the download. */
@RunWith(RobolectricTestRunner.class)
public class RecordHelperTest {

    @Test
    public void recordsFollowTheDownload() {
        // The database is opened under "koodownload" before any RecordHelper call writes to it.
        DownLoadInfoManager.init(RuntimeEnvironment.getApplication(), "koodownload");
        List<TaskInfo> created = RecordHelper.createRecords(
                Arrays.asList("http://127.0.0.1/u/c1/a.png", "http://127.0.0.1/u/c1/b.mp3"), "c1", "voa-7");
        // A second download under another id shows that deleting "voa-7" does not touch "voa-8".
        RecordHelper.createRecords(Arrays.asList("http://127.0.0.1/u/c2/x.png"), "c2", "voa-8");

        created.get(1).setTotalSize(300L);
        created.get(1).setLoadedSize(120L);
        RecordHelper.updateRecord(created.get(1));

        List<TaskInfo> stored = DownLoadInfoManager.queryByDownId("voa-7");
        assertEquals(2, stored.size());
        // Each record stores the class id as its name and the last URL segment as its path, in the
        // order the URLs were given.
        assertEquals("c1", stored.get(0).getName());
        assertEquals("b.mp3", stored.get(1).getPath());
        assertEquals(120L, stored.get(1).getLoadedSize());

        RecordHelper.deleteRecord("voa-7");
        assertTrue(DownLoadInfoManager.queryByDownId("voa-7").isEmpty());
        assertEquals(1, DownLoadInfoManager.queryByDownId("voa-8").size());
    }
}
