/*
 * Callbacks for one recording: start, elapsed whole seconds, then the finished AudioEntity.
 */
package com.ixleria.android.im.expand.homework.audio;

import com.ixleria.xrichtext.AudioEntity;

/**
 * 录音过程回调：开始、已录秒数、结束（带录音实体）
 */
public interface IOnProgressListener {
    void onStart();

    void onProgress(int second);

    void onComplete(AudioEntity audioEntity);
}
