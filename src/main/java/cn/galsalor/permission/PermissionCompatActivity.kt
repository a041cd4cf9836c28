/*
 * Base activity that hands permission results to PermissionUtils.dispatchResult, with itself as
 * listener. It does so only for the shared request code, which PermissionUtils.requestPermissions
 * also sends.
 */
package cn.galsalor.permission

import android.support.v7.app.AppCompatActivity

abstract class PermissionCompatActivity : AppCompatActivity(), PermissionListener {

    companion object {
        private var requestCode = 10

        fun getRequestCode(): Int {
            return requestCode
        }
    }

    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<String>, grantResults: IntArray) {
        if (requestCode == Companion.requestCode) {
            PermissionUtils.dispatchResult(this, permissions, grantResults)
        }

    }

}
