package com.ixleria.android.kouyu.spoken.audio;

/**
 * Callbacks from an AudioTask. MediaAudioTask holds its listener only weakly, so the caller must
 * keep a strong reference or the callbacks stop arriving.
 */
public interface PlayListener {
    /**
     * 播放开始时调用
     *
     * @param task 播放的Task
     */
    void onStart2(AudioTask task);

    /**
     * 播放进度回调
     * 0.5s调用一次
     *
     * @param task     播放的Task
     * @param position 播放的进度
     */
    void onProgress(AudioTask task, int position);

    /**
     * 播放出错时调用
     *
     * @param task  出现异常的task
     * @param event 错误类型
     * @param extra 附加信息
     */
    void onError2(AudioTask task, int event, int extra);

    /**
     * 调用停止时调用
     *
     * @param task 正在播放的task
     */
    void onStop2(AudioTask task);

    /**
     * 播放完成时调用
     *
     * @param task 播放的task
     */
    void onComplete2(AudioTask task);
}
