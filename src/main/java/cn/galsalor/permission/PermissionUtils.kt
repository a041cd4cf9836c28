package cn.galsalor.permission

import android.app.Activity
import android.content.pm.PackageManager
import android.support.v4.app.ActivityCompat

object PermissionUtils {
    /**
     * 判断是否已经获取某权限
     *
     * @param activity    Activity
     * @param permissions 需要查询的权限列表
     * @return true：所有权限都已经打开了，false：没有获得权限列表中的部分或所有权限
     */
    fun hasPermissions(activity: Activity, permissions: Array<String>?): Boolean {
        // A null or empty list counts as all granted.
        if (permissions == null || permissions.isEmpty()) {
            return true
        }
        permissions
            .any {
                // One denied permission is enough to make the whole check false.
                ActivityCompat.checkSelfPermission(activity, it) == PackageManager.PERMISSION_DENIED
            }
            .let {
                return !it
            }
    }

    /**
     * 请求权限
     *
     * @param activity    Activity
     * @param permissions 需要请求的权限列表
     */
    fun requestPermissions(activity: Activity, permissions: Array<String>) {
        // This uses the same code that PermissionCompatActivity filters on, so its results reach
        // dispatchResult.
        ActivityCompat.requestPermissions(activity, permissions, PermissionCompatActivity.getRequestCode())
    }

    /**
     * 分发结果
     *
     * @param listener    接口
     * @param permissions 权限列表
     * @param results     权限允许情况列表
     */
    fun dispatchResult(listener: PermissionListener, permissions: Array<String>, results: IntArray) {
        // An interrupted request delivers empty arrays and is treated as denied.
        var havePermission = permissions.isNotEmpty()

        // results must be at least as long as permissions; any denied entry marks the whole set
        // denied.
        for (i in permissions.indices) {
            if (results[i] == PackageManager.PERMISSION_DENIED) {
                havePermission = false
            }
        }

        // The listener gets the full permissions array either way, not just the denied ones.
        if (havePermission) {
            listener.onPermissionsGranted(permissions)
        } else {
            listener.onPermissionsDenied(permissions)
        }
    }
}
