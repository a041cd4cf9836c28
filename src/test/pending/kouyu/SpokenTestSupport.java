package com.ixleria.android.kouyu;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.os.Looper;

import com.ixleria.android.BaseApplication;
import com.ixleria.android.utils.ServerConfig;
import com.ixleria.stubserver.ApiServer;

import net.ixleria.lib.net.NetworkManager;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAudioRecord;

import java.util.HashMap;
import java.util.function.BooleanSupplier;

/** The app's network set up as IxleriaApp sets it up, on the API stand-in; a microphone that says something. */
final class SpokenTestSupport {

    static ApiServer start() throws Exception {
        ApiServer server = ApiServer.start(0);
        ServerConfig.setServer(server.url());
        Application app = RuntimeEnvironment.getApplication();
        BaseApplication.mContext = app;
        NetworkManager.getInstance(app).context(app)
                .appId(ServerConfig.getInstance().getAppId())
                .securityKey(ServerConfig.getInstance().getAppSecret())
                .baseUrl(ServerConfig.getInstance().getBaseUrl())
                .headerMaps(new HashMap<String, String>())
                .init();
        shadowOf(app).grantPermissions(Manifest.permission.RECORD_AUDIO, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // the microphone: a tone, 0.1 s per read at the pace of a real device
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
                    data[offset + i] = (short) (8000 * Math.sin(2 * Math.PI * 440 * t / 16000.0));
                }
                return 1600;
            }
        });
        return server;
    }

    /** Runs the main looper until the condition holds (answers come back from the network thread). */
    static void await(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 200 && !condition.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(25);
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    private SpokenTestSupport() {
    }
}
