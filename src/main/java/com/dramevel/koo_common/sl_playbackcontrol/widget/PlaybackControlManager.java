/*
 * Holds one portrait dialog and one landscape popup for the same playback and small-window
 * switches, and picks which to show by orientation. The state setters write to both panels, so
 * either one opens with current values. setListener wraps the caller's listener once per panel. A
 * toggle in one panel first copies the new state into the other panel, then forwards the event,
 * which keeps the two in step.
 */
package com.dramevel.koo_common.sl_playbackcontrol.widget;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.widget.PopupWindow;

import com.growingio.android.sdk.autoburry.VdsAgent;
import com.dramevel.koo_common.sl_playbackcontrol.listener.PlaybackControlListener;

public class PlaybackControlManager {

    private PlaybackControlPopup popup;
    private PlaybackControlDialog dialog;

    private View anchorView;

    public PlaybackControlManager(Context context, View anchorView) {
        this.anchorView = anchorView;
        popup = new PlaybackControlPopup(context);
        dialog = new PlaybackControlDialog(context);
    }

    public void showPanel(boolean isPortrait) {
        // Portrait opens the bottom dialog; otherwise the popup is placed at the top-right of
        // anchorView's window with no offset.
        if (isPortrait) {
            dialog.show();
            VdsAgent.showDialog((Dialog) dialog);
        } else {
            popup.showAtLocation(anchorView, Gravity.RIGHT | Gravity.TOP, 0, 0);
            VdsAgent.showAtLocation((PopupWindow) popup, anchorView, Gravity.RIGHT | Gravity.TOP, 0, 0);
        }
    }

    /**
     * Dismisses both, whichever one is showing.
     */
    public void dismissAll() {
        dialog.dismiss();
        popup.dismiss();
    }

    public void setSmallWindowOpened(boolean smallWindowOpened) {
        dialog.setSmallWindowOpened(smallWindowOpened);
        popup.setSmallWindowOpened(smallWindowOpened);
    }

    public void setPlayBackOpened(boolean playBackOpened) {
        dialog.setPlayBackOpened(playBackOpened);
        popup.setPlayBackOpened(playBackOpened);
    }

    public void setSmallWindowVisible(boolean visible) {
        popup.setSmallWindowVisible(visible);
        dialog.setSmallWindowVisible(visible);
    }

    public void setListener(final PlaybackControlListener listener) {
        // A null listener returns early and leaves any wrappers set earlier in place.
        if (listener == null) return;

        // Toggle in the dialog: for example, turning playback on there calls
        // popup.setPlayBackOpened(true) first, then the caller's onCanPlayBack(true).
        dialog.setListener(new PlaybackControlListener() {
            @Override
            public void onSmallWindowOpen(boolean open) {
                popup.setSmallWindowOpened(open);
                listener.onSmallWindowOpen(open);
            }

            @Override
            public void onCanPlayBack(boolean able) {
                popup.setPlayBackOpened(able);
                listener.onCanPlayBack(able);
            }
        });
        // Mirror of the above: changes in the popup are copied into the dialog before being
        // forwarded.
        popup.setListener(new PlaybackControlListener() {
            @Override
            public void onSmallWindowOpen(boolean open) {
                dialog.setSmallWindowOpened(open);
                listener.onSmallWindowOpen(open);
            }

            @Override
            public void onCanPlayBack(boolean able) {
                dialog.setPlayBackOpened(able);
                listener.onCanPlayBack(able);
            }
        });
    }
}
