/*
 * Stand-in for XXPermissions' result callback (com.hjq.permissions); see XXPermissions.
 */
package com.hjq.permissions;

import java.util.List;

public interface OnPermissionCallback {

    void onGranted(List<String> permissions, boolean all);

    void onDenied(List<String> permissions, boolean never);
}
