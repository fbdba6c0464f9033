/*
 * Carries a fetched SKU list from the background fetch to the UI thread, where run fills the list
 * view through populateSkuList; it is posted with runOnUiThread because views may only be touched
 * there.
 */
package com.selnedor.splashscreen;

import android.widget.ListView;

import java.util.ArrayList;

class RetrieveSkusListRefreshTask implements Runnable {

    final SplashScreenActivity activity;
    final ListView listView;
    final ArrayList skuList;

    RetrieveSkusListRefreshTask(SplashScreenActivity activity,
                                ListView listView,
                                ArrayList list) {
        this.activity = activity;
        this.listView = listView;
        this.skuList = list;
    }

    @Override
    public void run() {
        activity.populateSkuList(listView,skuList);
    }
}
