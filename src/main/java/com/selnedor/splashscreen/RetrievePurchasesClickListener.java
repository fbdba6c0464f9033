/*
 * Each click fetches the purchases for a fixed application id on a background thread; the splash
 * activity does the fetch and then posts the list view update back to the UI thread.
 */
package com.selnedor.splashscreen;

import android.os.AsyncTask;
import android.view.View;
import android.widget.ListView;

class RetrievePurchasesClickListener implements View.OnClickListener {

    final SplashScreenActivity activity;
    final ListView listView;

    RetrievePurchasesClickListener(SplashScreenActivity activity,
                                   ListView listView) {
        this.activity = activity;
        this.listView = listView;
    }

    @Override
    public void onClick(View v) {
        AsyncTask.execute(new Runnable() {
            @Override
            public void run() {
                // Unlike buy and consume, this needs no selected SKU.
                String application_id = "com.buongiorno.android.billingtest.trivialdrivesample.huawei";
                activity.retrievePurchases(application_id, listView);
            }
        });
    }

}
