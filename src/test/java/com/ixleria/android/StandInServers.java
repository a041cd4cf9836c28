package com.ixleria.android;

import org.robolectric.pluginapi.TestEnvironmentLifecyclePlugin;

/** Starts the API stand-in before Robolectric creates the application, as the start does before the app. */
public class StandInServers implements TestEnvironmentLifecyclePlugin {

    @Override
    public void onSetupApplicationState() {
        AppTest.server();
    }
}
