/*
 * Stand-in for the outside launch wrapper library's activity starter, which can't be had here.
 * Only the members that the project calls: each passes the intent to the activity.
 */
package com.buongiorno.wrapper;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

public final class StartActivity {
    private StartActivity() {}

    public static void startActivity(Activity activity, Intent intent) {
        activity.startActivity(intent);
    }

    public static void startActivity(Activity activity, Intent intent, Bundle options) {
        activity.startActivity(intent, options);
    }

    public static void startActivityForResult(Activity activity, Intent intent, int requestCode) {
        activity.startActivityForResult(intent, requestCode);
    }
}
