package com.dramevel.chat.voicemodule;

/**
 * Events of a voice recording: start, finish with the file and length, cancel.
 */
public interface VoiceRecordListener {
    void onStartRecord();

    void onStopRecord(long time, String path, String fileName);

    void cancel();

    void onTeacherStop();
}
