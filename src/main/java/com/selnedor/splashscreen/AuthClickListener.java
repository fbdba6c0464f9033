/*
 * On click, runs dvwaa_2.doAuthActions for the owning splash activity on AsyncTask's shared
 * background executor, so the UI thread is not blocked.
 */
package com.selnedor.splashscreen;

import android.os.AsyncTask;
import android.view.View;

import com.buongiorno.wrapper.billing.dvwaa_2;

class AuthClickListener implements View.OnClickListener {

    final SplashScreenActivity activity;

    AuthClickListener(SplashScreenActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        AsyncTask.execute(new Runnable() {
            @Override
            public void run() {
                // Any exception from the call is caught and dropped on the background thread, so a
                // failed attempt ends silently.
                try {
                    dvwaa_2.doAuthActions(activity);
                }
                catch (Exception ignore) {}
            }
        });
    }

}
