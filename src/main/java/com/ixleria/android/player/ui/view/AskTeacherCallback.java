package com.ixleria.android.player.ui.view;

/**
 * The player screen's handling of the "ask the teacher" button.
 */
public interface AskTeacherCallback {
    void onAskToTeacher();

    /** 2 when asking opens the Q&A of a service rather than a screenshot question. */
    int onGetAskTeacherType();
}
