package com.ixleria.android.kouyu;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;

import com.ixleria.android.AppTest;
import com.ixleria.stubserver.ApiServer;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAudioRecord;


/** Signed in on the API stand-in; a microphone that says something. */
public final class SpokenTestSupport {

    static ApiServer start() {
        AppTest.login();
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.RECORD_AUDIO, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        microphone(8000);
        return AppTest.server();
    }

    /** The last request the app sent to path. */
    static ApiServer.Request lastSent(String path) {
        ApiServer.Request last = null;
        for (ApiServer.Request r : AppTest.server().received()) {
            last = r.path.equals(path) ? r : last;
        }
        return last;
    }

    private SpokenTestSupport() {
    }

    /** The microphone: a tone of the given amplitude (0: silence), 0.1 s per read at the pace of a real device. */
    public static void microphone(int amplitude) {
        ShadowAudioRecord.setSource(new ShadowAudioRecord.AudioRecordSource() {
            int t;

            @Override
            public int readInShortArray(short[] data, int offset, int size, boolean blocking) {
                try {
                    Thread.sleep(100);
                } catch (InterruptedException e) {
                    return 0;
                }
                for (int i = 0; i < 1600; i++, t++) {
                    data[offset + i] = (short) (amplitude * Math.sin(2 * Math.PI * 440 * t / 16000.0));
                }
                return 1600;
            }
        });
    }
}
