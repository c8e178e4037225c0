/*
 * Reports whether a named runtime permission is currently granted, through ContextCompat.
 */
package permissions;

import android.content.Context;

import androidx.core.content.ContextCompat;

public final class PermissionUtils {
    /**
     * Private constructor: there is no instance, only the static method.
     */
    private PermissionUtils() {
    }

    public static boolean hasPermission(Context context, String permission) {
        return ContextCompat.checkSelfPermission(context, permission) == android.content.pm.PackageManager.PERMISSION_GRANTED;
    }
}
