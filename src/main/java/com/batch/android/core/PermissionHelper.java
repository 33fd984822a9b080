/*
 * Tells whether the given permission is granted, to the calling process or to the app itself, by
 * comparing the check with PERMISSION_GRANTED.
 */
package com.batch.android.core;

import android.content.Context;
import android.content.pm.PackageManager;

/**
 * Checks the permissions the app holds.
 */
public final class PermissionHelper
{
    private PermissionHelper()
    {
    }

    public static boolean hasPermission(String permission, Context context)
    {
        return context.checkCallingOrSelfPermission(permission) == PackageManager.PERMISSION_GRANTED;
    }
}
