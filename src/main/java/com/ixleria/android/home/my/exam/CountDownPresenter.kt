/*
 * Abstract presenter typed to ExamView that declares no members of its own.
 */
package com.ixleria.android.home.my.exam

import com.ixleria.android.event.BasePresenter2

abstract class CountDownPresenter : BasePresenter2<ExamView>() {

}
