package com.ixleria.android;

import com.ixleria.android.utils.AppPreferences;

import org.robolectric.pluginapi.TestEnvironmentLifecyclePlugin;

/** Starts the API stand-in before Robolectric creates the application, as the start does before the app. */
public class StandInServers implements TestEnvironmentLifecyclePlugin {

    @Override
    public void onSetupApplicationState() {
        AppTest.server();
        // AppPreferences keeps the first application's preferences in a static field, which outlives
        // Robolectric's reset between tests: emptied here so that each test starts as a fresh install
        if (BaseApplication.getBaseApplication() != null) {
            AppPreferences.clearAll();
        }
    }
}
