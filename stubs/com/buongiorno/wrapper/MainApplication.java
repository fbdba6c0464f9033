/*
 * Stand-in for the outside launch wrapper library's application class, which can't be had here.
 * Only the members that the project calls.
 */
package com.buongiorno.wrapper;

import android.app.Application;
import android.content.Context;

public class MainApplication extends Application {
    public static Context context;

    @Override
    public void onCreate() {
        super.onCreate();
        context = this;
    }
}
