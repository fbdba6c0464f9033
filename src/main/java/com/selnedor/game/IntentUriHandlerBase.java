/*
 * Acts as a pass-through activity for incoming URIs. It builds the app's launch intent with a
 * custom action and the single-top flag. When the URI scheme equals the bundle scheme, it copies
 * the URI host in as a promo code, then lets the subclass add its own extras. It then starts that
 * intent and finishes itself.
 */
package com.selnedor.game;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import com.buongiorno.wrapper.StartActivity;
import com.buongiorno.wrapper.SuperStartActivity;

abstract public class IntentUriHandlerBase extends SuperStartActivity {
    public static final String INTENT_ACTION = "shs_action_handle_uri";
    abstract protected String getBundleScheme();
    abstract protected void processIntentUri(Uri uri, Intent intent);

    private void inner_processIntentUri(Uri uri, Intent intent) {
        final String scheme = uri.getScheme();
        final String host = uri.getHost();
        final String bundle_scheme = getBundleScheme();
        if (scheme.compareTo(bundle_scheme) == 0 && host != null && !host.isEmpty()) {
            intent.putExtra("promo_code", host);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        final Intent intent = getIntent();
        if (intent != null) {
            final Uri data = intent.getData();
            if (data != null) {
                final Intent newIntent = getPackageManager().
                        getLaunchIntentForPackage(getPackageName());
                // SINGLE_TOP lets a running game activity at the top of the stack receive the
                // intent instead of a new instance being created.
                newIntent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                newIntent.setAction(INTENT_ACTION);
                inner_processIntentUri(data, newIntent);
                // The subclass runs after the built-in step, so it can replace or add to the
                // promo_code extra.
                processIntentUri(data, newIntent);
                StartActivity.startActivity(this, newIntent);
            }
            // The handler finishes even when the intent carries no URI, so it never stays on
            // screen.
            finish();
        }
    }
}
