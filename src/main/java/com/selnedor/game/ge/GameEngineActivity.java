/*
 * Adds to the game activity a hidden full-screen WebView and hands launch-intent extras to native
 * code. onCreate marks the app as running in the default shared preferences and builds the web
 * view unless it is disabled. It then calls startGame, which captures the intent's extras and
 * whether its action marks an FCM message; onNewIntent does the same for a later intent. On the
 * next onResume the extras' keys go once to native code along the FCM or URI path. If native
 * returns false, the same call is retried on the GL surface when the splash hides, and native code
 * reads values back through getFCMData.
 */
package com.selnedor.game.ge;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.selnedor.game.GameActivity;
import com.selnedor.game.shared.PaperWebViewClient;

import java.util.Set;

public abstract class GameEngineActivity extends GameActivity
{
    private static final String TAG = "GameEngineActivity";

    protected abstract Intent getPostInstallIntent();

    /**
     * Set in onResume when native processing of the captured extras returned false; onSplashHidden
     * consumes it to retry once.
     */
    private boolean m_start_game_mode_on_splash_hidden = false;
    /**
     * One-shot trigger raised by startGame and lowered by the next onResume, so each intent
     * reaches native code at most once even across several resumes.
     */
    private boolean m_call_native_start_trigger = false;
    /**
     * Extras of the current intent; null when the intent carries none, which sends onResume to the
     * normal-mode branch.
     */
    private Bundle m_fcm_msg_data = null;
    /**
     * Chooses the FCM path over the URI path for the captured extras.
     */
    private boolean m_is_fcm_data = false;

    @SuppressWarnings("WeakerAccess")
    protected WebView m_paperWebView = null;
    final int SHOW_INSTALL_PROMPT_REQUEST_CODE = 9999;

    public GameEngineActivity()
    {
        super();
    }

    private void startGame()
    {
        m_call_native_start_trigger = true;

        m_fcm_msg_data = getIntent().getExtras();

        final String action = getIntent().getAction();
        // compareTo is 0 only for an equal string, and a null action gives false, so such extras
        // are treated as a URI.
        m_is_fcm_data = action != null && action.compareTo("shs_action_handle_fcm") == 0;
    }
    
    /**
     * Array length equals the set size (two keys give a length-2 array), in the set's iteration
     * order.
     */
    private String[] toStringArray(Set<String> keys)
    {
        String[] arr = new String[keys.size()];
        keys.toArray(arr);
        
        return arr;
    }

    /**
     * Precondition: only valid while extras were captured, i.e. the latest intent had extras;
     * native code calls this with keys it received from nativeTryToProcessFCM or
     * nativeTryToProcessUri.
     */
    public String getFCMData(String key)
    {
        return m_fcm_msg_data.getString(key);
    }

    public native void nativeOnTokenRefresh(boolean token_sent, String version);

    public native boolean nativeTryToProcessFCM(String[] keys, boolean not_onresume);

    public native boolean nativeTryToProcessUri(String[] keys);

    protected PaperWebViewClient createPaperWebClient()
    {
        return new PaperWebViewClient(this);
    }

    /**
     * Posting to the view's queue makes exitWebView run on the UI thread even when this is called
     * from another thread.
     */
    protected void hidePaperWebView()
    {
        if(m_paperWebView != null)
        {
            m_paperWebView.post(new Runnable() {
                public void run() {
                    exitWebView(m_paperWebView);
                }
            });
        }
    }

    protected boolean isPaperWebViewShown()
    {
        return isWebViewShown(m_paperWebView);
    }

    /**
     * Does nothing when the web view was disabled or failed to build.
     */
    public void loadInsidePaperWebView(String req_url, String src_url)
    {
        if(m_paperWebView != null)
        {
            loadInsideWebView(m_paperWebView, req_url, src_url);
        }
    }

    @Override public void onBackPressed()
    {
        super.onBackPressed();
    }
    
    @Override public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(this);
        // apply() writes asynchronously; onDestroy sets the flag back to false.
        prefs.edit().putBoolean("gec_app_is_running", true).apply();
        
        // When web views are disabled the field stays null and the null-guarded paper-web-view
        // methods do nothing.
        if(!inner_disable_web_view())
        {
            try
            {
                m_paperWebView = new WebView(this);
                m_paperWebView.setId(View.NO_ID);
                m_paperWebView.getSettings().setJavaScriptEnabled(true);
                m_paperWebView.setWebViewClient(createPaperWebClient());
                // Starts hidden, laid out to fill the content area once it is shown.
                m_paperWebView.setVisibility(View.GONE);

                addContentView(m_paperWebView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            }
            catch (Exception error)
            {
                // Any failure while building the WebView leaves the field null, so the game starts
                // without it.
                m_paperWebView = null;
            }
        }

        // Runs on every create so the launch intent is captured even after the web view setup
        // failed.
        startGame();
    }
    
    @Override protected void onDestroy()
    {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(this);
        prefs.edit().putBoolean("gec_app_is_running", false).apply();

        // Child views are removed before destroy, and the field is then nulled so later guarded
        // calls skip the dead view.
        if (m_paperWebView != null)
        {
            m_paperWebView.removeAllViews();
            m_paperWebView.destroy();
            m_paperWebView = null;
        }

        super.onDestroy();
    }

    @Override protected void onNewIntent(Intent intent)
    {
        super.onNewIntent(intent);

        // Must come before startGame so it reads the new intent's extras and action, not the
        // original launch intent's.
        setIntent(intent);

        startGame();
    }
    
    @Override protected void onPause()
    {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(this);
        prefs.edit().putBoolean("gec_app_in_front", false).apply();

        if(m_paperWebView != null)
        {
            // WebView.onPause and onResume are only called from API 11 (Honeycomb) on.
            if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB)
                m_paperWebView.onPause();
        }
        
        super.onPause();
    }
    
    @Override protected void onResume()
    {
        super.onResume();
        
        if(m_paperWebView != null)
        {
            if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB)
                m_paperWebView.onResume();
        }

        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(this);
        prefs.edit().putBoolean("gec_app_in_front", true).apply();
        
        // Cleared on each resume so a pending retry from an earlier resume cannot fire later.
        m_start_game_mode_on_splash_hidden = false;

        // Example: an FCM intent with extras sets the trigger, this branch calls
        // nativeTryToProcessFCM once, and a false result sets the retry flag for onSplashHidden.
        if(m_fcm_msg_data != null)
        {
            if(m_call_native_start_trigger)
            {
                m_call_native_start_trigger = false;
                
                if(m_is_fcm_data)
                    m_start_game_mode_on_splash_hidden = !nativeTryToProcessFCM(toStringArray(m_fcm_msg_data.keySet()), false);
                else
                    m_start_game_mode_on_splash_hidden = !nativeTryToProcessUri(toStringArray(m_fcm_msg_data.keySet()));
            }                
        }
        else
        {
            // Logged only when the intent has no extras; extras that were already handled log
            // nothing.
            logAnalyticsEvent("GameEngineActivity::onResume - normal mode");
        }

    }

    @Override protected void onSplashHidden()
    {
        super.onSplashHidden();

        if(m_start_game_mode_on_splash_hidden)
        {
            m_start_game_mode_on_splash_hidden = false;
            // The retry is queued with runOnGlSurface, and its return value is ignored, so it
            // happens at most once per flag.
            if(m_fcm_msg_data != null)
            {
                runOnGlSurface(new Runnable() {
                    public void run() {
                        if(m_is_fcm_data)
                            nativeTryToProcessFCM(toStringArray(m_fcm_msg_data.keySet()), false);
                        else
                            nativeTryToProcessUri(toStringArray(m_fcm_msg_data.keySet()));
                    }
                });
            }
        }
    }

    @Override protected void onStart()
    {
        super.onStart();
    }
    
    @Override protected void onStop()
    {
        super.onStop();
    }

    public void openURLInPaperWebView(String url, boolean enable_custom_coords)
    {
        if(m_paperWebView != null)
        {
            openHTMLFile(m_paperWebView, url, enable_custom_coords);
        }
    }

    @SuppressWarnings("WeakerAccess")
    protected void runJavascriptInPaperWebView(final String script) 
    {
        if(m_paperWebView != null)
        {
            m_paperWebView.post(new Runnable()
            {
                @Override public void run()
                {
                    // evaluateJavascript needs API 19 (KitKat); older versions run the script by
                    // loading a javascript: URL.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT)
                    {
                        m_paperWebView.evaluateJavascript(script, null);
                    } else
                    {
                        m_paperWebView.loadUrl("javascript:" + script);
                    }
                }
            });
        }
    }

    /**
     * Final, so subclasses cannot override it; posts an analytics event to the UI thread.
     */
    public final void showInstallPrompt()
    {
        runOnUiThread(new Runnable()
        {
            public void run()
            {
                logAnalyticsEvent("showInstallPrompt");
            }
        });
    }
	
	/**
	 * Unlike openURLInPaperWebView, this posts to the view's UI queue and always opens with custom
	 * coordinates off.
	 */
	protected void showPaperWebView(final String url)
    {
        if(m_paperWebView != null)
        {
            m_paperWebView.post(new Runnable()
			{
				@Override public void run()
				{
					openHTMLFile(m_paperWebView, url, false);
				}
			});
        }
	}
}
