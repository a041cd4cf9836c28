/*
 * Ties an Activity's orientation and window flags to player events. An OrientationEventListener,
 * created on first use, maps device tilt to reverse landscape, landscape or portrait, but only
 * while enabled is set, sensor rotation is on and the screen is not locked. The explicit switches,
 * lock, unlock and back handling set the orientation directly, without those checks. onStart and
 * onResume start the listener and onStop and release stop it. Play adds keep-screen-on, while
 * pause, complete and release clear it.
 */
package com.ixleria.android.player.ui.controller;

import android.app.Activity;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.view.OrientationEventListener;
import android.view.WindowManager;

/**
 * Screen orientation of a player (or image) screen: full screen is landscape, half screen is
 * portrait; with sensor rotation the device's tilt switches between them unless the screen is
 * locked. It also keeps the screen on while the video plays.
 */
public class ControllerCallback implements PlaybackListener {
    private final Activity activity;
    private OrientationEventListener orientationListener;
    /**
     * enabled, sensorRotation and locked are read only by the tilt listener; they never block the
     * explicit orientation calls.
     */
    private boolean enabled = true;
    private boolean sensorRotation = true;
    private boolean locked;
    private boolean shown;

    public ControllerCallback(Activity activity) {
        this.activity = activity;
    }

    public void init() {
        orientationListener = new OrientationEventListener(activity) {
            @Override
            public void onOrientationChanged(int degrees) {
                // ORIENTATION_UNKNOWN is reported while the device lies flat, so a flat phone
                // never changes the orientation.
                if (!enabled || !sensorRotation || locked || degrees == ORIENTATION_UNKNOWN) {
                    return;
                }
                // The bands leave gaps. For example, 45 or 200 degrees matches none and keeps the
                // current orientation; 90 gives reverse landscape, 270 gives landscape, and 10 or
                // 350 gives portrait.
                if (degrees > 60 && degrees < 120) {
                    activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE);
                } else if (degrees > 240 && degrees < 300) {
                    activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
                } else if (degrees < 30 || degrees > 330) {
                    activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                }
            }
        };
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public void setShown(boolean shown) {
        this.shown = shown;
    }

    public void setSensorRotationEnabled(boolean enabled) {
        this.sensorRotation = enabled;
    }

    public void startListening() {
        if (orientationListener == null) {
            // Creating the listener here lets onStart run without an earlier init call.
            init();
        }
        // On devices that cannot detect orientation the listener stays off, and only the explicit
        // switches rotate the screen.
        if (orientationListener.canDetectOrientation()) {
            orientationListener.enable();
        }
    }

    public void stopListening() {
        if (orientationListener != null) {
            // disable keeps the listener object, so a later startListening enables it again
            // without rebuilding it.
            orientationListener.disable();
        }
    }

    public void onStart() {
        startListening();
    }

    public void onResume() {
        startListening();
    }

    public void onStop() {
        stopListening();
    }

    public void release() {
        stopListening();
        // release also clears keep-screen-on, so the flag does not stay set when no pause was
        // reported.
        activity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
    }

    /** Back from full screen goes to half screen; from half screen it closes the screen. */
    public void handleBack() {
        // Reads the current configuration, so reverse landscape also counts as full screen here.
        if (activity.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
            onSwitchToHalfScreen();
        } else {
            activity.finish();
        }
    }

    public void onSwitchToFullScreen() {
        // SENSOR_LANDSCAPE lets the device choose either landscape side.
        activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
    }

    public void onSwitchToHalfScreen() {
        activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
    }

    public void onScreenLocked() {
        locked = true;
        // LOCKED keeps the present orientation, and the locked flag makes the tilt listener ignore
        // further changes.
        activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LOCKED);
    }

    public void onScreenUnlocked() {
        locked = false;
        // Unlocking always returns to sensor landscape, whatever the orientation was before
        // locking.
        activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
    }

    /** Full screen hides the status bar; half screen shows it again. */
    public void onConfigurationChanged(Configuration newConfig) {
        if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
            activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        } else {
            activity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        }
    }

    @Override
    public void onPlay() {
        activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
    }

    @Override
    public void onPause() {
        activity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
    }

    @Override
    public void onComplete() {
        // Completion is handled like a pause, so the screen may turn off again.
        onPause();
    }
}
