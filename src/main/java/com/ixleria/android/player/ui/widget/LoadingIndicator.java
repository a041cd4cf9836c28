/*
 * Builds a vertical spinner-and-text layout centred in the parent and switches it between three
 * states: loading, error and hidden. Buffering reuses the loading state. Speed text is written
 * only while the spinner shows, so it cannot overwrite an error message. An error removes the
 * spinner and lets a tap on the message run the event's first listener.
 */
package com.ixleria.android.player.ui.widget;

import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.ixleria.android.player.ui.common.ErrorEvent;

/**
 * The spinner and message in the middle of the video: buffering with the download speed, or an
 * error whose message can be tapped.
 */
public class LoadingIndicator {
    private final LinearLayout layout;
    private final ProgressBar progress;
    private final TextView message;

    public LoadingIndicator(ViewGroup parent) {
        layout = new LinearLayout(parent.getContext());
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.setGravity(Gravity.CENTER);
        progress = new ProgressBar(parent.getContext());
        message = new TextView(parent.getContext());
        layout.addView(progress);
        layout.addView(message);
        // FrameLayout params with Gravity.CENTER place the layout in the middle when the parent
        // lays out its children as a FrameLayout does.
        parent.addView(layout, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.CENTER));
        // Starts visible, in the loading state.
        reset();
    }

    /** Loading a new video: spinner, no message. */
    public void reset() {
        layout.setVisibility(View.VISIBLE);
        progress.setVisibility(View.VISIBLE);
        message.setText("");
        // Drops any tap handler left by an earlier error, so a tap during loading runs nothing.
        message.setOnClickListener(null);
    }

    public void showBuffering() {
        reset();
    }

    /** extra is the download speed in KB/s. */
    public void showNetSpeed(int what, int extra) {
        // Both checks are needed. After hide the layout is gone, and after showError the spinner
        // is gone; in either case the speed is ignored.
        if (layout.getVisibility() == View.VISIBLE && progress.getVisibility() == View.VISIBLE) {
            message.setText(extra + "KB/s");
        }
    }

    public void showError(ErrorEvent event) {
        layout.setVisibility(View.VISIBLE);
        progress.setVisibility(View.GONE);
        message.setText(event.getMessage());
        message.setOnClickListener(event.getFirstListener());
    }

    public void hide() {
        // Only the outer layout is hidden. The next reset or showError makes it visible again,
        // with its own spinner state.
        layout.setVisibility(View.GONE);
    }
}
