package com.selnedor.splashscreen;

import android.widget.ListView;

import java.util.ArrayList;

/**
 * Same as SkuListRefreshTask1: passes the stored list by reference to populateSkuList.
 */
class SkuListRefreshTask2 implements Runnable {

    final SplashScreenActivity activity;
    final ListView listView;
    final ArrayList skuList;

    SkuListRefreshTask2(SplashScreenActivity activity,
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
