/*
 * Intercepts navigation in a web view showing a house banner and maps custom URL schemes to
 * actions. "banner-image" opens a non-cancelable dialog offering a store link, and
 * "close-fullscreen-banner" hides the view. "market" and "play" hide the view and send the URL to
 * an ACTION_VIEW intent. Each handled scheme logs analytics through the owning activity, and any
 * other URL is loaded into the same view.
 */
package com.selnedor.game.shared;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.buongiorno.wrapper.StartActivity;

public class BaseWebViewClient extends WebViewClient
{
    /**
     * Serves as the dialog context, the activity that launches intents and the analytics sink.
     */
    protected final GameActivityBaseCore m_activity;
    
    public BaseWebViewClient(GameActivityBaseCore activity)
    {
        m_activity = activity;
    }
    
    /**
     * Returns true for the handled schemes, telling WebView the load was consumed; for other URLs
     * it loads them itself and returns false.
     */
    @Override public boolean shouldOverrideUrlLoading(final WebView view, String url)
    {
        boolean open_custom_url = false;
        boolean hide_banner = false;
        
        final Uri uri = Uri.parse(url);
        // Matching below is exact and case-sensitive, so a "Market:" URL falls through to loadUrl.
        final String protocol = uri.getScheme();
        
        if(protocol.compareTo("banner-image") == 0)
        {
            open_custom_url = true;

            final String game_name = uri.getQueryParameter("name");
            final String goto_url = uri.getQueryParameter("href");

            // setCancelable(false) means only the two buttons dismiss the dialog.
            AlertDialog.Builder builder = new AlertDialog.Builder(m_activity);
            builder.setTitle("Download " + game_name).setIcon(android.R.drawable.btn_star_big_on)
                    .setMessage("Check out our new game - " + game_name).setCancelable(false)
                    .setPositiveButton("Go to Google Play", new DialogInterface.OnClickListener()
                    {
                        public void onClick(DialogInterface dialog, int id)
                        {
                            // Without an href there is no page to open; the view is still hidden.
                            if (goto_url != null) {
                                Intent intent = new Intent(Intent.ACTION_VIEW);
                                intent.setData(Uri.parse(goto_url));
                                StartActivity.startActivity(m_activity, intent);
                            }

                            // Both buttons hide the banner view; while the dialog is open the
                            // banner stays visible.
                            if (view.getVisibility() != View.GONE)
                                view.setVisibility(View.GONE);
                            
                            m_activity.logAnalyticsEvent("fullscreenHouseBannerDialogPositiveClicked", "game_name", game_name, "goto_url", goto_url);
                        }
                    }).setNegativeButton(android.R.string.cancel, new DialogInterface.OnClickListener()
                    {
                        public void onClick(DialogInterface dialog, int id)
                        {
                            if (view.getVisibility() != View.GONE)
                                view.setVisibility(View.GONE);
                            
                            m_activity.logAnalyticsEvent("fullscreenHouseBannerDialogNegativeClicked", "game_name", game_name, "goto_url", goto_url);
                        }
                    });
            // Logged when the dialog is built, before the user answers.
            m_activity.logAnalyticsEvent("fullscreenHouseBannerDialogPoppedUp", "game_name", game_name, "goto_url", goto_url);
            builder.create();
            builder.show();
        }
        else if(protocol.compareTo("close-fullscreen-banner") == 0)
        {
            open_custom_url = true;
            hide_banner = true;
                
            m_activity.logAnalyticsEvent("fullscreenHouseBannerCloseButton");
        }
        else if(protocol.compareTo("market") == 0 || protocol.compareTo("play") == 0)
        {
            open_custom_url = true;
            hide_banner = true;
                
            m_activity.logAnalyticsEvent("fullscreenHouseBannerWentToGooglePlay", "url", url);
            final Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.setData(Uri.parse(url));
            StartActivity.startActivity(m_activity, intent);
        }
        
        // Set only by the close and store schemes; the banner-image branch leaves hiding to the
        // dialog buttons.
        if(hide_banner)
        {
            view.setVisibility(View.GONE);
        }
        
        if(!open_custom_url)
            view.loadUrl(url);
        
        return open_custom_url;
    }
}
