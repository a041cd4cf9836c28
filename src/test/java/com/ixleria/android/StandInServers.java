package com.ixleria.android;

import com.ixleria.android.ucenter.login.session.LoginStateNotifier;
import com.ixleria.android.utils.AppPreferences;
import com.ixleria.android.utils.inflate.AsyncInflateManager;
import com.ixleria.android.utils.statusbar.CustomToast;
import com.ixleria.downLoad.DownloadManager3;
import com.ixleria.downLoad.database.DownLoadDaoFactory;
import com.ixleria.downLoad.database.DownLoadDatabase;
import com.ixleria.downLoad.database.SqliteDownLoadStore;
import com.ixleria.downLoad.utils.DownloadPreferences;
import com.ixleria.klivedownloadlib.DownloadDbManager;
import com.ixleria.klivedownloadlib.DownloadEventDispatcher;
import com.ixleria.klivedownloadlib.DownloadTaskManager;
import com.ixleria.klivedownloadlib.KLiveDownloadManager;

import org.robolectric.pluginapi.TestEnvironmentLifecyclePlugin;

/** Starts the API stand-in before Robolectric creates the application, as the start does before the app. */
public class StandInServers implements TestEnvironmentLifecyclePlugin {

    /** The JVM's own handler, before any application installed its crash handlers. */
    private static final Thread.UncaughtExceptionHandler PROCESS_HANDLER = Thread.getDefaultUncaughtExceptionHandler();

    @Override
    public void onSetupApplicationState() {
        AppTest.server();
        // AppPreferences keeps the first application's preferences in a static field, which outlives
        // Robolectric's reset between tests: emptied here so that each test starts as a fresh install
        if (BaseApplication.getBaseApplication() != null) {
            AppPreferences.clearAll();
        }
        // so does the sign-in notifier's list of screens listening: those of an earlier test's application are let go
        try {
            java.lang.reflect.Field listeners = LoginStateNotifier.class.getDeclaredField("listeners");
            listeners.setAccessible(true);
            ((java.util.List<?>) listeners.get(LoginStateNotifier.getInstance())).clear();
            // so do the singletons that keep the context of the application that first asked, and what they made with it:
            // the views inflated ahead with the first splash screen (a later test's course tab took one and started the
            // lesson through an earlier test's screen), the download records' databases and listeners, the toast, the live launcher's reader of the rooms' parameters.
            // A new process has none: each is made anew by the start that asks, their lists start empty
            for (Class<?> type : new Class<?>[] {AsyncInflateManager.class, CustomToast.class, DownloadManager3.class,
                    DownLoadDaoFactory.class, SqliteDownLoadStore.class, DownLoadDatabase.class, DownloadPreferences.class,
                    KLiveDownloadManager.class, DownloadTaskManager.class, DownloadDbManager.class, DownloadEventDispatcher.class,
                    com.ixleria.android.utils.LiveRoomLauncher.class}) {
                for (java.lang.reflect.Field field : type.getDeclaredFields()) {
                    int modifiers = field.getModifiers();
                    if (java.lang.reflect.Modifier.isStatic(modifiers) && !field.getType().isPrimitive()) {
                        field.setAccessible(true);
                        Object held = field.get(null);
                        if (held instanceof java.util.Map) {
                            ((java.util.Map<?, ?>) held).clear();
                        } else if (held instanceof java.util.Collection) {
                            ((java.util.Collection<?>) held).clear();
                        } else if (!java.lang.reflect.Modifier.isFinal(modifiers)) {
                            field.set(null, null);
                        }
                    }
                }
            }
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
        // each application chains its crash handlers (Tinker's, CrashHandler) to the handler it finds; a new process
        // starts with none of them, so that a second application in this JVM doesn't chain them in a circle
        Thread.setDefaultUncaughtExceptionHandler(PROCESS_HANDLER);
    }
}
