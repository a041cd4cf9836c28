/*
 * Presenter base bound to the StudyLengthView2 view type and left open to subclasses.
 */
package com.ixleria.android.home.my.study.presenter

import com.ixleria.android.event.BasePresenter2
import com.ixleria.android.home.my.study.StudyLengthView2

abstract class AchieveBasePresenter: BasePresenter2<StudyLengthView2>()
