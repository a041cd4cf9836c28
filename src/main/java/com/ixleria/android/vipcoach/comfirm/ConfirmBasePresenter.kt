/*
 * Abstract presenter base for confirm screens whose view is a plain MvpView.
 */
package com.ixleria.android.vipcoach.comfirm

import com.ixleria.android.event.BasePresenter2
import com.ixleria.android.event.MvpView

abstract class ConfirmBasePresenter:BasePresenter2<MvpView>()
