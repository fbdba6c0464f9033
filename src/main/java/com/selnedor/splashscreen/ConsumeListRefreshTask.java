/*
 * Captures an activity, a list view and a raw ArrayList when built, and each run calls the
 * activity's populateSkuList with them; nothing limits it to one run.
 */
package com.selnedor.splashscreen;

import android.widget.ListView;

import java.util.ArrayList;

/**
 * Same as RetrieveSkusListRefreshTask: passes the stored list by reference to populateSkuList.
 */
class ConsumeListRefreshTask implements Runnable {

    final SplashScreenActivity activity;
    final ListView listView;
    final ArrayList skuList;

    ConsumeListRefreshTask(SplashScreenActivity activity,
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
