/*
 * Callback pair receiving the combined outcome of a permission request.
 */
package com.ixleria.android.utils

interface PermissionListener {
    fun onGranted()
    fun onDenied()
}
