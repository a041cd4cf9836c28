/*
 * Shows a volume gesture dialog and sets the music stream volume. show records the current volume
 * as a fraction of the maximum. adjustVolume adds a gesture fraction to that start, clamps the
 * result to the range 0 to 1, and turns it into both a system volume step and a percentage for the
 * dialog. maxVolume is read once, when the object is constructed.
 */
package com.dramevel.koo_common.dialogs;

import android.app.Dialog;
import android.content.Context;
import android.media.AudioManager;

import com.growingio.android.sdk.autoburry.VdsAgent;
import com.dramevel.koo_common.dialog.PlayerGestureDialog;

public class VolumeController {

    private PlayerGestureDialog dialog;
    private AudioManager audioManager;
    private int maxVolume;
    private int currentVolume;
    private float startLevel;

    public VolumeController(Context context) {
        // The field is always null here, so a new dialog is created for every controller.
        if (dialog == null) {
            dialog = new PlayerGestureDialog(context, "0");
        }
        audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
        maxVolume = getMaxVolume();
    }

    /**
     * 调整音量
     *
     * @param percent 百分比
     */
    public void adjustVolume(float percent) {
        // With a max of 15 and a start of 6/15 = 0.4, a percent of 0.2 gives 0.6. That sets volume
        // step 9 and shows 60 in the dialog.
        float progress = startLevel + percent;
        if (progress > 1) {
            progress = 1;
        } else if (progress < 0) {
            progress = 0;
        }
        // The cast truncates, so the top step is reached only when progress is exactly 1; with a
        // max of 15, a progress of 0.99 gives step 14.
        int volume = (int) (progress * maxVolume);
        dialog.setVolume((int) (progress * 100));
        setVolume(volume);
    }

    public void show() {
        // The start level is re-read on each show, so a change made with the hardware keys between
        // gestures is picked up.
        currentVolume = getCurrentVolume();
        startLevel = currentVolume / (float) maxVolume;
        if (!dialog.isShowing()) {
            dialog.show();
            VdsAgent.showDialog((Dialog) dialog);
            adjustVolume(0);
        }
    }

    public void hide() {
        dialog.cancel();
    }

    public void updateSize(int width, int newPercentage) {
        dialog.setPosition(width, newPercentage);
    }

    /**
     * 获取手机系统最大音量
     *
     * @return
     */
    public int getMaxVolume() {
        return audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
    }

    /**
     * 获取当前音量
     *
     * @return
     */
    public int getCurrentVolume() {
        return audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
    }

    /**
     * 通过AudioManager来调节音量
     *
     * @param volume
     */
    public void setVolume(int volume) {
        // FLAG_PLAY_SOUND makes the system play a feedback tone on each change, and every gesture
        // step triggers one.
        audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, volume, AudioManager.FLAG_PLAY_SOUND);
    }
}
