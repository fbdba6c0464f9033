/*
 * Gives the base handler a URI scheme equal to this package's id; processIntentUri leaves the
 * result intent unchanged.
 */
package com.selnedor.inlogic.piratebay;

import android.content.Intent;
import android.net.Uri;

import com.selnedor.game.IntentUriHandlerBase;

public class IntentUriHandler extends IntentUriHandlerBase {
  @Override
  protected String getBundleScheme() {
    return( "com.selnedor.inlogic.piratebay" );
  }
  
  @Override
  protected void processIntentUri(Uri intentUri, Intent resultIntent) {}
}
