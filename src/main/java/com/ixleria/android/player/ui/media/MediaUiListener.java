package com.ixleria.android.player.ui.media;

/**
 * Marks a player activity that listens to the media UI.
 */
public interface MediaUiListener {
}
