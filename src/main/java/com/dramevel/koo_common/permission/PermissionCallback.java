/*
 * Receives the permission names granted or refused by a request.
 */
package com.dramevel.koo_common.permission;

import java.util.List;

public interface PermissionCallback {

    void onSuccess(List<String> permissions);

    void onFailed(List<String> permissions);
}
