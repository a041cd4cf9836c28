/*
 * Callbacks a presenter uses to show study length, an error state, or that the exam time was
 * saved.
 */
package com.ixleria.android.home.my.exam

import com.ixleria.android.event.MvpView
import com.ixleria.android.ucenter.model.StudyLengthBean

interface ExamView : MvpView {
    fun showStudyLength(studyLengthBean: StudyLengthBean?)
    fun showError()
    fun showExamTimeSaved()
}
