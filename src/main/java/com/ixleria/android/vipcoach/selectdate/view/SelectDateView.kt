/*
 * Contract for the screen that displays the reservation dates loaded by the presenter.
 */
package com.ixleria.android.vipcoach.selectdate.view

import com.ixleria.android.event.MvpView
import com.ixleria.android.model.ReservationDate

interface SelectDateView : MvpView {

    fun showDates(dates: List<ReservationDate>)
}
