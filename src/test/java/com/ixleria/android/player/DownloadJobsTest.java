package com.ixleria.android.player;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.ixleria.android.AppTest;
import com.ixleria.android.model.entry.GeneralNode;
import com.ixleria.android.utils.download.DownloadFacade;
import com.ixleria.downLoad.DownLoadTaskState;
import com.ixleria.downLoad.IxleriaDownLoadInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class DownloadJobsTest {

    /** P3.9 + P3.11: lessons chosen on the batch download screen are saved with a local playlist, key and segments. */
    @Test
    public void chosenLessonIsSavedWithLocalPlaylistKeyAndSegments() throws Exception {
        AppTest.login();
        String root = PlayerJobs.downloadRoot();
        GeneralNode lesson = PlayerJobs.lesson(33, 41);
        PlayerJobs.downloadLessons(lesson);

        AppTest.waitFor(() -> {
            List<IxleriaDownLoadInfo> tasks = DownloadFacade.queryTasks(lesson.getUserId(), 11, 21);
            return tasks.size() == 1 && tasks.get(0).getDownloadState() == DownLoadTaskState.COMPLETE.value;
        });
        File dir = new File(root, lesson.getUserId() + "/11/21/33");
        String playlist = new String(Files.readAllBytes(new File(dir, "33.m3u8").toPath()), StandardCharsets.UTF_8);
        assertTrue(playlist.contains("URI=\"33.m3u8Key\"") && playlist.contains("\n2.ts\n") && !playlist.contains("http"));
        assertTrue(new String(Files.readAllBytes(new File(dir, "33.m3u8Key").toPath()), StandardCharsets.UTF_8).startsWith("KEY7"));
        assertEquals("video 41 segment 2", Files.readAllLines(new File(dir, "2.ts").toPath()).get(0));
    }
}

