/*
 * Shows a centred overlay with a seek bar and a time label while the user drags horizontally, and
 * turns each drag move into a seek on the MediaController. The overlay is inflated once into the
 * parent layout when the object is built and is only shown or hidden after that. onDrag keeps the
 * last finger position in lastDragOffset between calls, converts the distance moved into a time
 * delta, clamps it, seeks and updates the overlay. stopDrag ends the seek, resets that stored
 * position and hides the overlay, so the next drag starts fresh.
 */
package com.ixleria.android.player.ui.widget;

import android.view.View;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.growingio.android.sdk.autoburry.VdsAgent;
import com.ixleria.android.R;
import com.ixleria.android.player.ui.helper.DurationFormatter;
import com.ixleria.android.player.ui.controller.MediaController;

public class PlayerSeekMonitor {

    private MediaController mediaController;
    private RelativeLayout parentLayout;
    private TextView dragTimeText;
    private View monitorView;
    private SeekBar seekBar;
    /**
     * Last horizontal drag position; a value within ±0.0001 of zero means no drag is in progress
     * yet.
     */
    private float lastDragOffset =0;

    public PlayerSeekMonitor(RelativeLayout parent, MediaController mediaPlayer) {
        this.mediaController = mediaPlayer;
        this.parentLayout = parent;
        getMonitorView();
    }

    /**
     * Builds the overlay on the first call and caches it, centring it in the parent; the seek bar
     * and label are looked up through the parent layout after the overlay has been added to it.
     */
    public View getMonitorView() {
        if (monitorView == null) {
            monitorView = View.inflate(parentLayout.getContext(), R.layout.player_seek_monitor_view, null);
            RelativeLayout.LayoutParams lay = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
            lay.addRule(RelativeLayout.CENTER_IN_PARENT);
            monitorView.setLayoutParams(lay);
            parentLayout.addView(monitorView);
            seekBar = parentLayout.findViewById(R.id.monitorSeekBar);
            dragTimeText = parentLayout.findViewById(R.id.dragTimeTv);
        }
        return monitorView;
    }

    /**
     * Shows the overlay with a ready-made label and a 0–100 percentage, for callers that compute
     * the position themselves instead of going through onDrag.
     */
    public void showDragInfo(String text, int percent) {
        if (monitorView == null) {
            View view = getMonitorView();
            view.setVisibility(View.VISIBLE);
            VdsAgent.onSetViewVisibility(view, View.VISIBLE);
        }
        if (seekBar != null) {
            seekBar.setMax(100);
            seekBar.setProgress(percent);
        }
        if (dragTimeText != null) {
            dragTimeText.setText(text);
        }
        monitorView.setVisibility(View.VISIBLE);
        VdsAgent.onSetViewVisibility(monitorView, View.VISIBLE);
        // Clears any click listener on the overlay.
        monitorView.setOnClickListener(null);
    }

    public void onDrag(float x) {

        if (monitorView != null) {
            monitorView.setVisibility(View.VISIBLE);
            VdsAgent.onSetViewVisibility(monitorView, View.VISIBLE);
        }

        // The first move of a drag only records x; distances are measured from the second move on.
        if (lastDragOffset > 0.0001f || lastDragOffset <= -0.0001f) {
            float distance = x - lastDragOffset;
            // The offset is updated before the small-move check, so moves under 3 pixels are
            // dropped rather than added to the next move.
            lastDragOffset = x;
            int duration = mediaController.getDuration();
            if (mediaController != null && duration != -1) {
                int pos = mediaController.getProgress();
                int delta = calcSeekDelta(distance);
                if (Math.abs(distance) < 3) {
                    return;
                }
                // Example: position 5000, delta -8000 gives -3000, which clampPosition raises to
                // 0.
                int target = clampPosition(delta, pos, duration);
                mediaController.beginSeek(target);
                updateTimeText(target);
                if (seekBar != null) {
                    seekBar.setMax(100);
                    // Rescales the target to 0–100; for example, target 30000 with duration 120000
                    // gives 25.
                    int progress = target * 100 / duration;
                    seekBar.setProgress(progress);
                }
            }
        } else {
            lastDragOffset = x;
        }
    }

    public void stopDrag() {
        if (mediaController != null) {
            mediaController.endSeek();
            lastDragOffset =0;
            hide();
        }
    }

    private void updateTimeText(int targetPosition) {
        if (targetPosition < 0) {
            targetPosition = 0;
        }
        String text = DurationFormatter.formatDuration(targetPosition);
        if (dragTimeText != null) {
            dragTimeText.setText(text);
        }
    }

    /**
     * 获取拖动的时间,计算规则是整个屏幕宽度拖动,能够拖动约2分钟。
     */
    public int calcSeekDelta(float distance) {
        // Scales pixels so that a drag across the full screen width gives 123000 units; for
        // example, 100 px on a 1080 px wide screen gives 100 × 123 × 0.9259 ≈ 11388.
        return (int) (distance * 123 * (1000.0f / parentLayout.getContext().getResources().getDisplayMetrics().widthPixels));
    }

    /**
     * Sets the overlay to GONE without removing it from the parent, so the same view is reused on
     * the next drag.
     */
    public void hide() {
        if (monitorView != null) {
            View view = getMonitorView();
            view.setVisibility(View.GONE);
            VdsAgent.onSetViewVisibility(view, View.GONE);
        }
    }

    /**
     * Clamps only in the direction of travel: a backward delta is held at 0 and a forward delta at
     * duration.
     */
    private int clampPosition(int delta, int pos, int duration) {
        int target = pos + delta;
        if (delta < 0) {
            if (target < 0) {
                target = 0;
            }
        } else {
            if (target > duration) {
                target = duration;
            }
        }
        return target;
    }
}
