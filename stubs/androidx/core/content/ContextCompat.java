/*
 * Stand-in for the outside support library's permission check, which can't be had here. Only the
 * member that the project calls: the PackageManager's answer for this package.
 */
package androidx.core.content;

import android.content.Context;

public class ContextCompat {
    public static int checkSelfPermission(Context context, String permission) {
        return context.getPackageManager().checkPermission(permission, context.getPackageName());
    }
}
