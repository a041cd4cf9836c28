/*
 * View contract that a study-length screen implements to show a loading state or a received
 * StudyLength.
 */
package com.ixleria.android.home.my.study

import com.ixleria.android.event.MvpView
import com.ixleria.android.home.my.study.bean.StudyLength

interface StudyLengthView2 : MvpView {

    fun showLoading2()

    fun showStudyLength(studyLength: StudyLength)
}
