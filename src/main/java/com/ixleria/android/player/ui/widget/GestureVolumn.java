/*
 * Changes the media stream volume while a finger drags, and shows the result as a percent in a
 * label centred in the root. It keeps the volume from the start of the drag, so each call moves
 * relative to that start instead of adding up. hide ends the drag and clears the start, so the
 * next adjust reads the current volume again.
 */
package com.ixleria.android.player.ui.widget;

import android.app.Activity;
import android.content.Context;
import android.media.AudioManager;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import org.ixleria.mediaplayer.IMediaPlayer;

/**
 * Media volume by a vertical drag on the right half, with its level shown in the middle.
 */
public class GestureVolumn {
    private final TextView label;
    private int startVolume = -1;

    private GestureVolumn(TextView label) {
        this.label = label;
    }

    public static GestureVolumn create(ViewGroup root) {
        TextView label = new TextView(root.getContext());
        label.setGravity(Gravity.CENTER);
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        params.addRule(RelativeLayout.CENTER_IN_PARENT);
        root.addView(label, params);
        return new GestureVolumn(label);
    }

    /** y: how far the finger moved, as a fraction of the height (up positive). */
    public void adjust(Activity activity, IMediaPlayer player, float y) {
        AudioManager audio = (AudioManager) activity.getSystemService(Context.AUDIO_SERVICE);
        int max = audio.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
        // A hidden label also counts as a new drag, so the start is read again even if hide was
        // never called.
        if (startVolume < 0 || label.getVisibility() != View.VISIBLE) {
            startVolume = audio.getStreamVolume(AudioManager.STREAM_MUSIC);
        }
        // The fraction is scaled by the stream's maximum and then clamped. With max 15, start 7
        // and y 0.5, Math.round(7.5) adds 8, giving 15.
        int volume = Math.max(0, Math.min(max, startVolume + Math.round(y * max)));
        // Flags 0 asks for no system volume panel, so this label is the only feedback.
        audio.setStreamVolume(AudioManager.STREAM_MUSIC, volume, 0);
        // A stream that reports a maximum of 0 shows 0% instead of dividing by zero.
        label.setText(max == 0 ? "0%" : volume * 100 / max + "%");
        label.setVisibility(View.VISIBLE);
    }

    public void hide() {
        label.setVisibility(View.GONE);
        startVolume = -1;
    }
}
