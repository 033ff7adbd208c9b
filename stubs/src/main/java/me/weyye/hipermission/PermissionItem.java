/*
 * Local stand-in for HiPermission's PermissionItem (the HiPermission library is not served here):
 * one permission to ask for, with its display name and icon.
 */
package me.weyye.hipermission;

public class PermissionItem {
    final String permission;
    final String permissionName;
    final int permissionIconRes;

    public PermissionItem(String permission, String permissionName, int permissionIconRes) {
        this.permission = permission;
        this.permissionName = permissionName;
        this.permissionIconRes = permissionIconRes;
    }
}
