/*
 * Local stand-in for HiPermission's PermissionItem (the HiPermission library is not served here):
 * one permission to ask for (its display name and icon are not shown).
 */
package me.weyye.hipermission;

public class PermissionItem {
    final String permission;

    public PermissionItem(String permission, String permissionName, int permissionIconRes) {
        this.permission = permission;
    }
}
