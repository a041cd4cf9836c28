/*
 * Requests and releases music-stream audio focus through the system AudioManager. A shared
 * focusListener is provided whose only action is logging each focus change. The listener passed to
 * abandonFocus must be the same one given to requestFocus, because the AudioManager matches the
 * request by its listener.
 */
package com.dramevel.koo_common.audio;

import android.content.Context;
import android.media.AudioManager;

import com.dramevel.koo_log.KLog;

public class AudioFocusHelper {

    /**
     * 抢占音频焦点
     *
     * @param mContext
     * @param focusListener
     */
    public static void requestFocus(Context mContext, AudioManager.OnAudioFocusChangeListener focusListener) {
        // The request asks for permanent AUDIOFOCUS_GAIN on STREAM_MUSIC. Its result code is
        // ignored, so a denied request looks the same to the caller as a granted one.
        final AudioManager mAudioManager = (AudioManager) mContext.getSystemService(Context.AUDIO_SERVICE);
        if (mAudioManager != null) {
            mAudioManager.requestAudioFocus(focusListener, AudioManager.STREAM_MUSIC, AudioManager
                    .AUDIOFOCUS_GAIN);
        }
    }

    /**
     * If getSystemService returns null, both methods do nothing.
     */
    public static void abandonFocus(Context mContext, AudioManager.OnAudioFocusChangeListener focusListener) {
        final AudioManager mAudioManager = (AudioManager) mContext.getSystemService(Context.AUDIO_SERVICE);
        if (mAudioManager != null) {
            mAudioManager.abandonAudioFocus(focusListener);
        }
    }

    /**
     * 音频管理器监听器,当有比如铃声等拥更高优先享音/抢占音频权时，系统回调此接口，在onAudioFocusChange中处理问题
     */
    public static AudioManager.OnAudioFocusChangeListener focusListener = new AudioManager.OnAudioFocusChangeListener() {

        @Override
        public void onAudioFocusChange(int focusChange) {
            // Each case only logs; playback is neither paused nor resumed here, and focus codes
            // not listed in the switch are ignored.
            switch (focusChange) {
                case AudioManager.AUDIOFOCUS_GAIN://重新获得焦点
                    KLog.info("OnAudioFocstener获得焦点，进行恢复播放-----------》>");
                    break;
                case AudioManager.AUDIOFOCUS_LOSS_TRANSIENT://暂时失去焦点
                    KLog.info("OnAudioFocstener需要   短暂    占有焦点------>>>");
                    break;
                case AudioManager.AUDIOFOCUS_LOSS_TRANSIENT_CAN_DUCK://暂时失去焦点 且能降低音量
                    KLog.info("OnAudioFocstener需要占有焦点------>>>只是需要降低音量或音量置为0");
                    break;
                case AudioManager.AUDIOFOCUS_LOSS://永远失去焦点
                    KLog.info("OnAudioFocstener需要   长期    占有焦点------>>>");
                    break;
            }
        }
    };
}
