package com.ixleria.android.download.apkdownloader;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.ixleria.android.AppTest;
import com.ixleria.android.download.apkdownloader.entity.UpdateEntity;
import com.ixleria.android.download.apkdownloader.service.DownloadProgressListener;
import com.ixleria.android.download.apkdownloader.service.DownloadService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.io.File;
import java.util.concurrent.atomic.AtomicReference;

@RunWith(RobolectricTestRunner.class)
public class ApkUpdaterTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private final AtomicReference<Throwable> failure = new AtomicReference<>();

    /** On Wi-Fi, once the app's start has set the updater up; binding the update service hands over its binder, as Android does. */
    private void onWifi() {
        AppTest.waitFor(() -> ApkUpdater.get().getContext() == app); // IxleriaApp.initUpdate runs on a background executor
        shadowOf(app.getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(
                NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        DownloadService service = Robolectric.buildService(DownloadService.class).create().get();
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, DownloadService.class), service.onBind(null));
    }

    private final DownloadProgressListener listener = new DownloadProgressListener() {
        @Override
        public void onProgress(float progress, long total) {
        }

        @Override
        public void onError(Throwable throwable) {
            failure.set(throwable);
        }

        @Override
        public boolean verifyFile(File file) {
            return true;
        }
    };

    /** The updater as IxleriaApp.initUpdate sets it up downloads a published APK from the file host and opens the installer. */
    @Test
    public void publishedApkIsDownloadedAndHandedToTheInstaller() {
        onWifi();
        ApkUpdater.get().update(new UpdateEntity(AppTest.server().url() + "/file/503.apk", 200, "2.0"), listener);

        AppTest.waitFor(() -> shadowOf(app).peekNextStartedActivity() != null);
        Intent install = shadowOf(app).getNextStartedActivity();
        assertEquals("application/vnd.android.package-archive", install.getType());
        File apk = new File(install.getData().getPath());
        AppTest.waitFor(() -> apk.length() == 30_000); // the whole file from the stand-in, under its final name
        assertNull(failure.get());
    }

    /** A download that fails, or a file the host does not have (HTTP 404), is reported to the listener and nothing is installed. */
    @Test
    public void failedDownloadIsReportedAndNothingInstalled() {
        onWifi();
        ApkUpdater.get().update(new UpdateEntity("http://127.0.0.1:1/file/503.apk", 200, "2.0"), listener);

        AppTest.waitFor(() -> failure.get() != null);
        failure.set(null);
        ApkUpdater.get().update(new UpdateEntity(AppTest.server().url() + "/file/999.apk", 200, "2.0"), listener);
        AppTest.waitFor(() -> failure.get() != null);
        assertNull(shadowOf(app).getNextStartedActivity());
    }
}

