package com.ixleria.android;

import com.ixleria.android.ucenter.login.session.LoginStateNotifier;
import com.ixleria.android.utils.AppPreferences;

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
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
        // each application chains its crash handlers (Tinker's, CrashHandler) to the handler it finds; a new process
        // starts with none of them, so that a second application in this JVM doesn't chain them in a circle
        Thread.setDefaultUncaughtExceptionHandler(PROCESS_HANDLER);
    }
}
