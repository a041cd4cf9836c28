/*
 * Abstract presenter base that binds confirm presenters to the ConfirmView contract.
 */
package com.ixleria.android.vipcoach.comfirm

import com.ixleria.android.event.BasePresenter2

abstract class ConfirmPresenter: BasePresenter2<ConfirmView>()
