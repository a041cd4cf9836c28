/*
 * A SeekBar for the player's progress, with the two-argument constructor that layout inflation
 * calls.
 */
package com.ixleria.android.player.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.SeekBar;

/**
 * 播放器的进度条
 */
public class PlayerSeekbar extends SeekBar {
    public PlayerSeekbar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
