/*
 * Keeps two side panels, a settings dialog and a popup window, in the same state. Every setter
 * forwards one value to both panels. The listener setters wrap the caller's callback so that a
 * change made in one panel is copied into the other before the caller hears of it. showPanel opens
 * one panel and hidePanels closes whichever is up. Both panels start with audio-only off and the
 * window switch on.
 */
package com.dramevel.koo_common.sl_sideslipview;

import android.content.Context;
import android.view.ViewGroup;

import com.dramevel.koo_common.sl_sideslipview.listeners.AudioModeListener;
import com.dramevel.koo_common.sl_sideslipview.listeners.LineIdCheckListener;
import com.dramevel.koo_common.sl_sideslipview.listeners.WindowOpenListener;
import com.dramevel.koo_common.sl_sideslipview.popup.SideslipPopupWindow;
import com.dramevel.koo_common.sl_sideslipview.settings.MoreSettingDialog;

import java.util.List;

/**
 * 音频模式侧滑板管理类
 */
public class SideslipManager {

    private MoreSettingDialog audioPanel;
    private SideslipPopupWindow windowPanel;

    public SideslipManager(Context context, ViewGroup expandLayout) {
        audioPanel = new MoreSettingDialog(context);
        windowPanel = new SideslipPopupWindow(context, expandLayout);
        audioPanel.setAudioOnly(false);
        windowPanel.setAudioOnly(false);
        audioPanel.setOpened(true);
        windowPanel.setSwitchOpened(true);
    }

    /**
     * 设置侧滑板显示
     */
    public void showPanel(boolean isWindow) {
        // True shows the settings dialog and false shows the popup window; neither branch hides
        // the other panel first.
        if (isWindow) {
            audioPanel.show();
        } else {
            windowPanel.show();
        }
    }

    /**
     * 设置侧滑板消失
     */
    public void hidePanels() {
        // Each panel is dismissed only if it is currently showing, so calling this with nothing
        // open does nothing.
        if (audioPanel.isShowing()) {
            audioPanel.dismiss();
        }
        if (windowPanel.isShowing()) {
            windowPanel.dismiss();
        }
    }

    /**
     * 设置列表
     */
    public void setItems(List<String> lines) {
        audioPanel.setLines(lines);
        windowPanel.setLines(lines);
    }

    /**
     * 设置选择
     */
    public void setText(String station) {
        audioPanel.selectLine(station);
        windowPanel.selectLine(station);
    }

    /**
     * 设置窗口开关状态
     */
    public void setTouchable(boolean touchable) {
        audioPanel.setOpened(touchable);
        windowPanel.setSwitchOpened(touchable);
    }

    /**
     * 设置是否仅音频
     */
    public void setOutsideTouchable(boolean outsideTouchable) {
        audioPanel.setAudioOnly(outsideTouchable);
        windowPanel.setAudioOnly(outsideTouchable);
    }

    /**
     * 设置类型布局的显示
     */
    public void setAnimationEnabled(boolean visible) {
        audioPanel.setTypeVisible(visible);
        windowPanel.setTypeLayoutVisible(visible);
    }

    /**
     * 设置窗口布局的显示
     */
    public void setEditable(boolean editing) {
        audioPanel.setWindowVisible(editing);
        windowPanel.setWindowLayoutVisible(editing);
    }

    /**
     * 设置可改变
     */
    public void setSticky(boolean changeable) {
        audioPanel.setChangeable(changeable);
        windowPanel.setChangeable(changeable);
    }

    /**
     * 设置音频模式事件监听
     */
    public void setOnlyAudioListener(final AudioModeListener listener) {
        // Each wrapper first copies the new audio-only value into the opposite panel, then calls
        // the caller's listener. That listener must not be null, because it is called without a
        // check.
        audioPanel.setAudioListener(new AudioModeListener() {
            @Override
            public void isOnlyAudio(boolean b) {
                windowPanel.setAudioOnly(b);
                listener.isOnlyAudio(b);
            }
        });
        windowPanel.setAudioListener(new AudioModeListener() {
            @Override
            public void isOnlyAudio(boolean b) {
                audioPanel.setAudioOnly(b);
                listener.isOnlyAudio(b);
            }
        });
    }

    /**
     * 设置视频窗监听
     */
    public void setOpenWindowListener(final WindowOpenListener listener) {
        // Mirrors the window switch the same way: a toggle in the dialog sets the popup's switch
        // and vice versa, and then the caller is told.
        audioPanel.setWindowListener(new WindowOpenListener() {
            @Override
            public void isOpenWindow(boolean b) {
                windowPanel.setSwitchOpened(b);
                listener.isOpenWindow(b);
            }
        });
        windowPanel.setWindowOpenListener(new WindowOpenListener() {
            @Override
            public void isOpenWindow(boolean b) {
                audioPanel.setOpened(b);
                listener.isOpenWindow(b);
            }
        });
    }

    /**
     * 设置选择监听
     */
    public void setPanelListener(LineIdCheckListener listener) {
        // The same listener goes to both panels with no wrapper, so a line picked in one panel
        // reaches the caller but is not copied into the other here; setText does that copy when it
        // is called.
        audioPanel.setLineIdListener(listener);
        windowPanel.setLineIdListener(listener);
    }

}
