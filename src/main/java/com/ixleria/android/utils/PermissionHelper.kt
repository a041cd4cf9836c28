/*
 * Requests runtime permissions through RxPermissions and reports one combined result to a
 * PermissionListener; the calendar request asks for read and write together.
 */
package com.ixleria.android.utils

import android.Manifest
import android.app.Activity
import com.tbruyelle.rxpermissions2.RxPermissions
import io.reactivex.functions.Consumer

class PermissionHelper {

    companion object PermissionRequester {

        fun requestWriteStorage(act: Activity, listener: PermissionListener) {
            requestPermissions(act, listener, Manifest.permission.WRITE_EXTERNAL_STORAGE)
        }

        fun requestCalendar(act: Activity, listener: PermissionListener) {
            requestPermissions(act, listener, Manifest.permission.READ_CALENDAR, Manifest.permission.WRITE_CALENDAR)
        }

        fun requestPermissions(act: Activity, listener: PermissionListener, vararg permissions: String) {
            // RxPermissions emits true only when every listed permission is granted, so a single
            // denial calls onDenied; no error consumer is passed.
            RxPermissions(act)
                    .request(*permissions)
                    .subscribe(PermissionResultConsumer(listener))
        }

        private class PermissionResultConsumer internal constructor(private val listener: PermissionListener) : Consumer<Boolean> {

            override fun accept(grant: Boolean?) {
                // accept is declared with Boolean?, so the value is unwrapped with !! before
                // branching.
                onResult(grant!!)
            }

            private fun onResult(grant: Boolean) {
                if (grant) {
                    listener.onGranted()
                } else {
                    listener.onDenied()
                }
            }
        }

    }
}
