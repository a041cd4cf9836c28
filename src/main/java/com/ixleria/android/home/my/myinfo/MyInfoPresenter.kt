/*
 * Defines the presenter contract for profile screens: load info, upload an avatar, and update
 * fields.
 */
package com.ixleria.android.home.my.myinfo

import com.ixleria.android.event.BasePresenter2
import java.io.File

abstract class MyInfoPresenter : BasePresenter2<MyInfoView>() {

    abstract fun loadInfo()

    abstract fun uploadAvatar(imgFile: File)

    abstract fun updateInfo(userName: String, nickName: String, sex: String, phone: String, qq: String)
}
