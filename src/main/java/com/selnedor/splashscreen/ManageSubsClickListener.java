/*
 * Forwards clicks straight to the splash activity's manageSubs on the UI thread, with no
 * background task.
 */
package com.selnedor.splashscreen;

import android.view.View;

class ManageSubsClickListener implements View.OnClickListener {

    final SplashScreenActivity activity;

    ManageSubsClickListener(SplashScreenActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.manageSubs();
    }
}
