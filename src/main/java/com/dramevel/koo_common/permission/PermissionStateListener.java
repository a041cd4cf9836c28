/*
 * Callbacks for the outcome of a permission request; each carries the request's code except error.
 */
package com.dramevel.koo_common.permission;

/**
 * Outcome of a permission request.
 */
public interface PermissionStateListener {
    void openPermission(int requestCode);

    void showSetting(int requestCode);

    void hasPermision(int requestCode);

    void error(String errMsg);
}
