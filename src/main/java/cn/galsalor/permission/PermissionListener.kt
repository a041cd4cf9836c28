package cn.galsalor.permission

/**
 * For each dispatched result, exactly one of these is called with the whole list.
 */
interface PermissionListener {
    /**
     * 权限允许回调函数
     *
     * @param permissions 权限列表
     */
    fun onPermissionsGranted(permissions: Array<String>)

    /**
     * 权限被拒绝回调函数
     *
     * @param permissions 权限列表
     */
    fun onPermissionsDenied(permissions: Array<String>)
}
