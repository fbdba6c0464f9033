/*
 * Adds ad and privacy plumbing on top of GameActivityBaseCore. Private native methods answer the
 * privacy questions: whether ads are allowed, personalization, GDPR and CCPA region.
 * setBannerVisible gates banner requests on consent and native flags and records the result. The
 * Chartboost methods here are stubs that return false or do nothing, and the lifecycle overrides
 * only delegate to super. Hiding fullscreen interstitials and the shop view run on the UI thread
 * and log analytics.
 */
package com.selnedor.game.shared;

import android.graphics.Point;
import android.hardware.SensorEventListener;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;

import com.selnedor.game.IFilesExtractionObserver;
import com.selnedor.game.IFramePainter;
import com.selnedor.game.IScreenOffReaction;

public abstract class GameActivityBase extends GameActivityBaseCore implements SensorEventListener, IScreenOffReaction, IFramePainter, IFilesExtractionObserver
{
    /**
     * Last accepted banner visibility as a View constant; starts as GONE and changes only when
     * setBannerVisible passes its checks.
     */
    private int m_adViewVisible = View.GONE;

    /**
     * Returns early while the splash screen is up; otherwise both native flags must hold, e.g.
     * banners enabled but not currently due gives setBannerVisible(false).
     */
    private void updateBannerVisibility()
    {
        if(isSplashScreenVisible())
            return;

        // a shown fullscreen web view keeps the banner state untouched
        if(m_webView == null || !m_webView.isShown())
        {
            setBannerVisible(nativeJavaBannerAdsEnabled() && nativeShouldShowBannerCurrently());
        }
    }

    public boolean adsAllowed()
    {
        return jni_privacy_adsAllowed();
    }

    /**
     * Returns (0,0) unless a subclass overrides it.
     */
    protected Point getAdMobBannerSize()
    {
        return new Point();
    }

    @Override public void hideFullscreenInterstitials()
    {
        runOnUiThread(new Runnable()
        {
            public void run()
            {
                // Only a VISIBLE view is hidden; the analytics event is logged either way.
                if(m_webView != null && m_webView.getVisibility() == View.VISIBLE)
                    m_webView.setVisibility(View.GONE);

                logAnalyticsEvent("hideFullscreenBanner");
            }
        });
    }

    public void initChartboost()
    {
    }

    public boolean isAdPersonalizationEnabled()
    {
        return jni_privacy_personalizedAdsAllowed();
    }

    public boolean isCCPARegion()
    {
        return jni_privacy_isCCPARegion();
    }

    /**
     * Each availability check returns false unconditionally, and the matching show methods below
     * are empty.
     */
    public boolean isChartBoostInterstitialAdAvailable()
    {
        return false;
    }

    public boolean isChartBoostRewardedVideoAdAvailable()
    {
        return false;
    }

    public boolean isChartBoostVideoAdAvailable()
    {
        return false;
    }

    public boolean isGDPRRegion()
    {
        return jni_privacy_isGDPRRegion();
    }

    protected native void nativeAbandonSkillzGame();

    public native String nativeCheckIfAdIsAllowed(String ad_type, int width, int height, float angle_offset, boolean skip_prefer_min, String tag);
    
    @Override public native void nativeOnSizeChanged(int width, int height);
    
    protected native void nativeSetChallengeMode(boolean is_skillz);

    public native void nativeSetChartboost(String app_id, String app_signature);

    protected native boolean nativeStartSkillzGame(String game_name, int game_bundle_version);

    @Override public void onAfterInit()
    {
        super.onAfterInit();
    }
    
    @Override public void onBackPressed()
    {
        super.onBackPressed();
    }

    @Override public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
    }

    @Override protected void onDestroy()
    {
        super.onDestroy();
    }
    
    @Override protected void onPause()
    {
        super.onPause();
    }

    @Override protected void onPostResume()
    {
        super.onPostResume();
    }

    @Override protected void onResume()
    {
        super.onResume();
    }

    @Override protected void onStart()
    {
        super.onStart();
    }

    @Override protected void onStop()
    {
        super.onStop();
    }

    /**
     * Consent is checked first, so with ads disallowed nothing changes, not even a hide. The
     * second check blocks a show when Java banners are disabled but lets a hide through: disabled
     * with visible false still records GONE.
     */
    @Override
    public void setBannerVisible(final boolean visible)
    {
        if(!adsAllowed())
            return;

        if(!nativeJavaBannerAdsEnabled() && visible)
            return;

        m_adViewVisible = visible ? View.VISIBLE: View.GONE;

        // The posted runnable reads the field when it runs, so a later call may change what it
        // sees.
        runOnUiThread(new Runnable()
        {
            public void run()
            {
                String message = "Set Visibility: " + m_adViewVisible;
            }
        });
    }

    public void setCrashlyticsCollectionEnabled(boolean enabled)
    {

    }

    @Override
    public void showChartBoostInterstitialAd()
    {
    }

    @Override
    public void showChartBoostRewardedVideoAd()
    {
    }

    @Override
    public void showChartBoostVideoAd()
    {
    }

    public void showPocketChangeShopView()
    {
        runOnUiThread(new Runnable() {
            public void run() {
                logAnalyticsEvent("showPocketChangeShopView");
            }
        });
    }

    /**
     * These private native queries back the public privacy wrappers above.
     */
    private native boolean jni_privacy_adsAllowed();
    private native boolean jni_privacy_personalizedAdsAllowed();
    private native boolean jni_privacy_isGDPRRegion();
    private native void nativeOnScoreloopTOSAccepted();

    private native boolean jni_privacy_isCCPARegion();

    public native void nativeChartboostDidCacheRewardedVideo();
    public native void nativeChartboostDidCompleteRewardedVideo(int additional_hint_coins);
    public native void nativeChartboostFailedRewardedVideo();
}
