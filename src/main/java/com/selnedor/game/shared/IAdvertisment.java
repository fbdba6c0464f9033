/*
 * Contract for an ad module. An IProvider builds one from IDependencies, which supply a context,
 * the game activity and a logger. The module exposes init, lifecycle callbacks, and Chartboost
 * availability and show methods.
 */
package com.selnedor.game.shared;

import android.content.Context;

import java.util.logging.Logger;

public interface IAdvertisment
{
    interface IDependencies
    {
        Context getContext();
        GameActivityBase getGameActivity();
        Logger getLogger();
    }

    interface IProvider
    {
        IAdvertisment get(IDependencies deps);
    }

    void init();

    boolean isChartBoostInterstitialAdAvailable();
    boolean isChartBoostRewardedVideoAdAvailable();
    boolean isChartBoostVideoAdAvailable();

    boolean onBackPressed();
    void onDestroy();
    void onPause();
    void onPostResume();
    void onResume();
    void onStart();
    void onStop();

    void showChartBoostInterstitialAd();
    void showChartBoostRewardedVideoAd();
    void showChartBoostVideoAd();
}
