/*
 * Places a RichTextEditor in a bare Robolectric activity, inserts one audio clip by its local path
 * and drives its state with updateImageState, checking hasPendingUpload after each step. The
 * listener records the URL the entity holds whenever the play view is tapped. The final state is
 * then read back from getEditDataList.
 */
package com.ixleria.xrichtext;

import com.ixleria.android.AppTest;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;

import com.ixleria.android.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

/** A recorded clip is pending until its upload answers; a failed one is retried by a tap; a success swaps in the remote address. */
@RunWith(RobolectricTestRunner.class)
public class RichTextEditorUploadTest {
    @Test
    public void uploadStateOfAnInsertedAudio() {
        Activity screen = Robolectric.setupActivity(Activity.class);
        RichTextEditor editor = new RichTextEditor(screen, null);
        screen.setContentView(editor);
        // Collects one URL per tap, so its size counts the upload retries the editor asked for.
        final List<String> retried = new ArrayList<>();
        editor.setOnRtAudioActionListener(new RichTextEditor.OnRtAudioActionListener() {
            @Override
            public void onRtAudioClick(AudioEntity audioEntity, View audioView, boolean isPreWidgetIsEditText) {
            }

            @Override
            public void onRtAudioDelete(String audioFilePath) {
            }

            @Override
            public void onRtAudioUploadClick(AudioEntity audioEntity) {
                retried.add(audioEntity.getUrl());
            }
        });
        editor.insertAudio(new AudioEntity("/sdcard/a.mp3", 5000));
        assertTrue(editor.hasPendingUpload());

        // A null URL with false marks the upload of the clip at this local path as failed.
        editor.updateImageState("/sdcard/a.mp3", null, false);
        assertFalse(editor.hasPendingUpload());
        // Tapping the play view of a failed clip reaches onRtAudioUploadClick and makes the clip
        // pending again.
        AppTest.tap(editor.findViewById(R.id.iv_audio_play));
        assertEquals(1, retried.size());
        assertTrue(editor.hasPendingUpload());

        editor.updateImageState("/sdcard/a.mp3", "http://127.0.0.1/nos/1", true);
        assertFalse(editor.hasPendingUpload());
        // In this test the inserted audio sits at index 1 of the edit data list.
        assertEquals("http://127.0.0.1/nos/1", editor.getEditDataList().get(1).audioEntity.getUrl());
    }
}
