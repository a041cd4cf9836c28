/*
 * Watches the system screen-brightness setting and, on each change, reads the current value and
 * posts it as a boxed Integer in Message.obj to the handler given at construction. That handler
 * also runs the observer's callbacks.
 */
package com.ixleria.android.player;

import android.database.ContentObserver;
import android.os.Handler;
import android.os.Message;
import android.provider.Settings;

import com.ixleria.android.IxleriaApp;

/**
 * 监听系统亮度设置变化的ContentObserver，将最新的亮度值通过Handler发出
 */
public class BrightnessObserver extends ContentObserver {

    private Handler handler;

    public BrightnessObserver(Handler handler) {
        super(handler);
        this.handler = handler;
    }

    @Override
    public void onChange(boolean selfChange) {
        super.onChange(selfChange);
        try {
            // If the setting cannot be read, the exception is printed and no message is sent.
            int brightness = Settings.System.getInt(IxleriaApp.getBaseApplication().getContentResolver(),
                    Settings.System.SCREEN_BRIGHTNESS);
            Message message = Message.obtain();
            message.obj = brightness;
            handler.sendMessage(message);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
