/*
 * Shows a brightness gesture dialog and changes brightness for this activity's window only. show
 * records the current brightness as the gesture start. Each adjustBrightness call adds a fraction
 * to that start, clamps the result to the range 0 to 1, writes it to the window attributes and
 * shows it as a percentage. The context must be an Activity, because the constructor casts it to
 * one. originalBrightness is read once at construction.
 */
package com.dramevel.koo_common.dialogs;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.provider.Settings;
import android.view.Window;
import android.view.WindowManager;

import com.growingio.android.sdk.autoburry.VdsAgent;
import com.dramevel.koo_common.dialog.PlayerGestureDialog;

public class ScreenBrightnessController {


    private Context context;
    private PlayerGestureDialog dialog;
    private Activity activity;
    private Window window;
    private WindowManager.LayoutParams layoutParams;
    private float startBrightness;
    private float originalBrightness = 1f;

    public ScreenBrightnessController(Context context) {
        this.context = context;
        // If the context is not an Activity, this cast throws ClassCastException.
        activity = (Activity) context;
        if (dialog == null) {
            dialog = new PlayerGestureDialog(context, "1");
        }
        window = activity.getWindow();
        layoutParams = window.getAttributes();
        // screenBrightness starts at -1 when the window follows the system setting.
        originalBrightness = layoutParams.screenBrightness;
    }

    public void adjustBrightness(float percent) {
        // With a start of 0.3 and a percent of 0.5, the result is 0.8, which goes out as 204/255
        // and shows 80 in the dialog. Values above 1 clamp to 1.
        float brightness = startBrightness + percent;
        if (brightness >= 1) {
            brightness = 1f;
        } else if (brightness <= 0) {
            brightness = 0f;
        }
        // The round trip through 0 to 255 quantizes brightness; for example, 0.5 becomes 127,
        // which is stored as about 0.498.
        applyBrightness((int) (255 * brightness));
        dialog.setVolume((int) (brightness * 100));
    }

    public void show() {
        // The start is re-read on every show, so after the first adjustment it comes from the
        // window value this class wrote, not from the system setting.
        startBrightness = currentBrightness();
        if (!dialog.isShowing()) {
            dialog.show();
            VdsAgent.showDialog((Dialog) dialog);
            adjustBrightness(0);
        }
    }

    public void hide() {
        dialog.cancel();
    }

    public void updateProgress(int width, int height) {
        dialog.setPosition(width, height);
    }

    /**
     * 当前亮度
     *
     * @return
     */
    private float currentBrightness() {
        // At -1 the window defers to the system, so the system setting is converted to a fraction,
        // for example 128 gives about 0.5.
        if (layoutParams.screenBrightness == -1) {
            return getSystemBrightness() / 255f;
        } else {
            return layoutParams.screenBrightness;
        }
    }


    /**
     * 应用亮度
     *
     * @param percent
     */
    private void applyBrightness(float percent) {
        layoutParams.screenBrightness = percent / 255.0f;
        window.setAttributes(layoutParams);
    }

    /**
     * 获取系统亮度
     *
     * @return
     */
    public int getSystemBrightness() {
        //获取当前亮度
        int sysBrightness = Settings.System.getInt(context.getContentResolver(), Settings.System.SCREEN_BRIGHTNESS, 255);
        return sysBrightness;
    }
}
