/*
 * Watches the system auto-rotate setting and reports it as a boolean to one RotationListener.
 * register subscribes this observer to the ACCELEROMETER_ROTATION URI, and onChange re-reads the
 * setting and reports whether it equals 1. Callbacks arrive on the Handler passed to the
 * constructor. isAutoRotateEnabled reads the same setting on demand.
 */
package com.dramevel.koo_common.rotation;

import android.content.ContentResolver;
import android.content.Context;
import android.database.ContentObserver;
import android.os.Handler;
import android.provider.Settings;

public class RotationObserver extends ContentObserver {

    private Context context;
    private ContentResolver resolver;
    private RotationListener listener = null;


    public RotationObserver(Handler handler, Context context) {
        super(handler);
        this.context = context;
        resolver = context.getContentResolver();

    }

    @Override
    public void onChange(boolean selfChange) {
        super.onChange(selfChange);

        // The value is read again rather than taken from the notification, so every change reports
        // the current state. Any value other than 1 is reported as false.
        if (readRotationSetting() == 1) {
            if (listener != null) {
                listener.onChange(true);
            }
        } else {
            if (listener != null) {
                listener.onChange(false);
            }
        }
    }

    /**
     * 监听者
     *
     */
    public interface RotationListener {

        public void onChange(boolean enabled);
    }

    public boolean isAutoRotateEnabled() {
        return readRotationSetting() == 1;
    }

    public void register() {
        // Passing false as notifyForDescendants limits notifications to this exact setting URI.
        resolver.registerContentObserver(Settings.System
                        .getUriFor(Settings.System.ACCELEROMETER_ROTATION), false,
                this);
    }

    /**
     * If the setting is missing, the stack trace is printed and 0 is returned, so a missing
     * setting reads as auto-rotate off.
     */
    private int readRotationSetting() {
        int enabled = 0;
        try {
            enabled = Settings.System.getInt(context.getContentResolver(),
                    Settings.System.ACCELEROMETER_ROTATION);
        } catch (Settings.SettingNotFoundException e) {
            e.printStackTrace();
        }

        return enabled;
    }


    public void setListener(RotationListener listener) {
        this.listener = listener;
    }
}
