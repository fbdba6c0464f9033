/*
 * When a SKU is selected, consumes that purchase on a background thread through the splash
 * activity, which then refreshes the given list view with the remaining purchases.
 */
package com.selnedor.splashscreen;

import android.os.AsyncTask;
import android.view.View;
import android.widget.ListView;

class ConsumeClickListener implements View.OnClickListener {

    final SplashScreenActivity activity;
    final ListView listView;

    ConsumeClickListener(SplashScreenActivity activity,
                         ListView listView) {
        this.activity = activity;
        this.listView = listView;
    }

    @Override
    public void onClick(View v) {
        if(activity.getSelectedSku() != null) {
            // The selection is read again inside the background task, so the SKU consumed is
            // whichever one is selected when the task runs, not necessarily the one at click time.
            AsyncTask.execute(new Runnable() {
                @Override
                public void run() {
                    String application_id = "com.buongiorno.android.billingtest.trivialdrivesample.huawei";
                    String title = activity.getSelectedSku().title;
                    String sku = activity.getSelectedSku().productId;

                    activity.consumePurchase(application_id, title, sku, listView);
                }
            });
        }
    }
}
