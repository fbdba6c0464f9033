/*
 * Connects Android lifecycle, sign-in, purchase-flag, backup and dialog events to the game's
 * native code. Sign-in results are kept as one boolean in the activity's private preferences.
 * Restored purchase and subscription flags go in the default shared preferences, one key per
 * product id. Results meant for native code are posted with runOnGlSurface rather than called on
 * the caller's thread. The backup manager and its restore observer exist only when onCreate finds
 * a particular string resource, and both backup requests do nothing otherwise.
 */
package com.selnedor.game;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.backup.BackupManager;
import android.app.backup.RestoreObserver;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.text.InputType;
import android.widget.EditText;

import com.buongiorno.wrapper.StartActivity;
import com.selnedor.common.ProductInfo;
import com.selnedor.game.shared.GameActivityBase;
import com.selnedor.game.shared.GameActivityBaseCore;

import java.io.File;
import java.util.Locale;
import java.util.regex.Pattern;

abstract public class GameActivity extends GameActivityBase
{
    /**
     * Holds the last text confirmed in the input dialog. It is written on the UI thread and read
     * later inside a runnable posted to the GL surface.
     */
    private String m_promo_code = "";

    /**
     * Backup fields start null and stay null unless onCreate finds the APP_PREFIX_FOR_SAVE_FILES
     * resource.
     */
    protected GameActivity()
    {
        signin_required_key = "shs_google_play_signin_key";
        m_billing_client_terminated_intentionally = true;
        m_backupManager = null;
        m_backupRestoreObserver = null;
    }
    protected boolean isGoogleSignInAllowed() { return false; } // TODO: implement?
    /**
     * Reads the stored flag only when sign-in is allowed; with isGoogleSignInAllowed returning
     * false here, the result is false unless a subclass overrides it.
     */
    protected final boolean isGoogleSignInRequired() {
        if (isGoogleSignInAllowed()) {
            SharedPreferences settings = getPreferences(MODE_PRIVATE);
            return settings.getBoolean(signin_required_key, false);
        }
        return false;
    }
    protected boolean isSignedIn() { return false; } // TODO: implement?
    protected void signInSilently() {} // TODO: implement?
    protected void signOut() { if (!isSignedIn()) { } }// TODO: implement
    protected void beginUserInitiatedSignIn() {}// TODO: implement

    @Override
    protected void onResume()
    {
        super.onResume();
        // The Play Services check needs a connection, but the silent sign-in attempt runs on every
        // resume.
        if (isInternetAvailable()) {
            checkGooglePlayServices();
        }
        signInSilently();
    }

    @Override
    protected void onPause()
    {
        super.onPause();
    }

    /**
     * Writes only when the flag is currently set, so repeated failures cause no extra disk writes;
     * commit is synchronous. The native callback is posted to the GL surface so native code runs
     * on its own thread.
     */
    public void onSignInFailed() {
        SharedPreferences settings = getPreferences(MODE_PRIVATE);
        if (settings.getBoolean(signin_required_key, false)) {
            SharedPreferences.Editor editor = settings.edit();
            editor.putBoolean(signin_required_key, false);
            editor.commit();
        }
        runOnGlSurface(new Runnable() {
            @Override
            public void run() {
                nativeOnSignInFailed();
            }
        });
    }

    /**
     * Mirror of onSignInFailed: sets the flag once, then notifies native code on the GL surface.
     */
    public void onSignInSucceeded() {
        SharedPreferences settings = getPreferences(MODE_PRIVATE);
        if (!settings.getBoolean(signin_required_key, false)) {
            SharedPreferences.Editor editor = settings.edit();
            editor.putBoolean(signin_required_key, true);
            editor.commit();
        }
        runOnGlSurface(new Runnable() {
            @Override
            public void run() {
                nativeOnSignInSucceeded();
            }
        });
    }

    protected boolean allow_rendering_on_pause() { return false; }
    /**
     * True only when a subclass permits rendering while paused and a rewarded ad is showing;
     * isAnyRewardedAdShowing returns false here, so this returns false as shown.
     */
    final protected boolean inner_allow_rendering_on_pause() {
        return allow_rendering_on_pause() && isAnyRewardedAdShowing();
    }

    static final int RC_REQUEST = 10001;

    // Used to verify the signature of a purchase.
    protected final String iabPublicKey()
    {
        return ((GameApp)getApplication()).getPublicKey();
    }
    /**
     * Matches digits with an optional comma or period and one or two decimals, so "4,99" and "12"
     * match whole, while "4.999" does not. PRICE_REGEXP holds the same expression as text.
     */
    final static Pattern pricePattern = Pattern.compile("[0-9]+([,.][0-9]{1,2})?");
    final static String PRICE_REGEXP = "[0-9]+([,.][0-9]{1,2})?";

    static final int RC_SIGN_IN = 9001;
    static final int RC_UNUSED = 9002;

    final private String signin_required_key;

    static public final String SUBSCRIPTION_URI = "https://play.google.com/store/account/subscriptions";
    /**
     * Format arguments go in order: sku first, then package name, as in
     * String.format(SUBSCRIPTION_DEEPLINK_URI, sku, getPackageName()).
     */
    static public final String SUBSCRIPTION_DEEPLINK_URI =
            SUBSCRIPTION_URI + "?sku=%s&package=%s";
    boolean m_billing_client_terminated_intentionally;
    private void terminateInAppBilling() {
    }
    private boolean isAnyRewardedAdShowing() {
        return false;
    }


    /**
     * Builds and shows the dialog directly, so callers must already be on the UI thread. The OK
     * button has no listener and only dismisses it.
     */
    void alert(String message) {
        AlertDialog.Builder bld = new AlertDialog.Builder(this);
        bld.setMessage(message);
        bld.setNeutralButton("OK", null);
        buildLog("Showing alert dialog: " + message);
        bld.create().show();
    }

    /**
     * Only logs; unlike alert, nothing is shown to the user.
     */
    void complain(String message) {
        buildError("**** Error: " + message);
    }

    @Override
    public void showScore(int score, int score_category) {
        // The score is posted to the UI thread only when online and signed in; otherwise the call
        // does nothing.
        if (isInternetAvailable() && isSignedIn()) {
            runOnUiThread(new Runnable()
            {
                public void run()
                {
                    // TODO: send score
                }
            });
        }
    }

    @Override
    public void onAfterInit() {
        super.onAfterInit();
        // String.matches must match the whole value, hence the leading and trailing ".*". In-app
        // billing is skipped on devices whose model, manufacturer or product name contains Kindle
        // or Amazon.
        if (Build.MODEL.matches(".*(Kindle).*") || Build.MANUFACTURER.matches(".*(Amazon).*") ||
                Build.PRODUCT.matches(".*(Kindle).*")) {
        } else {
            initInAppBilling();
        }
    }

    public void initAds(boolean ccpa_optout) {
    }

    @Override
    public void
    eraseSavedData()
    {
        super.eraseSavedData();
        
        // erase the ads crash file
        String filename = "unity_ads_crash_" + getVersionCode();
        // The name includes the version code, so for version 42 only "unity_ads_crash_42" is
        // deleted; files from other versions remain.
        File crashfile = new File(getFilesDir(), filename);
        if (crashfile.exists())
        {
            crashfile.delete();
        }
    }
    


    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    private BackupManager m_backupManager;
    private RestoreObserver m_backupRestoreObserver;

    private native void nativeOnBackupRestoreFinished(boolean success);
    
    /**
     * Does nothing when backup is disabled because the resource check in onCreate failed.
     */
    public void requestBackupCommit() {
        if (m_backupManager != null) {
            m_backupManager.dataChanged();
        }
    }

    /**
     * The outcome arrives asynchronously through the observer's restoreFinished, which tells
     * native code.
     */
    public void requestBackupRestore() {
        if (m_backupManager != null) {
            m_backupManager.requestRestore(m_backupRestoreObserver);
        }
    }

    @Override
    protected void onDestroy() {
        // Billing is torn down before the base class finishes destroying the activity.
        terminateInAppBilling();
	    super.onDestroy();
    }
    
    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode,
                                    Intent data) {

        buildLog("onActivityResult(" + requestCode + "," + resultCode + "," + data);
        
    }


    @Override
    protected void onSplashHidden()
    {
        super.onSplashHidden();
    }


    /**
     * For example, "help/%lang%-%region%" under an en_US default locale becomes "help/en-us". A
     * locale without a country leaves an empty region. Strings without either token are returned
     * unchanged.
     */
    protected String replaceLanguageAndRegion(String appHelpUrl)
    {
        if (appHelpUrl.contains("%lang%") || appHelpUrl.contains("%region%"))
        {
            Locale current = Locale.getDefault();
            appHelpUrl =
                    appHelpUrl
                            .replace("%lang%", current.getLanguage().toLowerCase())
                            .replace("%region%", current.getCountry().toLowerCase());
        }
        return appHelpUrl;
    }

    private String currentPurchaseIdCachedValue;
    private static final String DB_INITIALIZED = "db_initialized";
    private static final String PURCHASE_KEY_PREFIX = "non_consumable_purchase_";
    private static final String SUBSCRIPTION_KEY_PREFIX = "subscription_";
    private static final String TAG = GameActivity.class.getName();
    private static final String TAG_PURCHASE = "purchase";

    public native void nativeOnPromoCodeInput(final String promo_code);
    

    
    protected final boolean checkGooglePlayServices() {
        return false;
    }
    
    /**
     * Keys are the prefix plus the product id, so "gold" is stored under
     * "non_consumable_purchase_gold". A product never recorded reads as false.
     */
    final boolean isPurchaseRestored(final String productId) {
        return PreferenceManager
                .getDefaultSharedPreferences(this).getBoolean(
                        PURCHASE_KEY_PREFIX + productId, false);
    }

    final boolean isSubscriptionRestored(final String productId) {
        return PreferenceManager.getDefaultSharedPreferences(this).
                getBoolean(SUBSCRIPTION_KEY_PREFIX + productId, false);
    }

    /**
     * commit writes synchronously, so a following isPurchaseRestored sees the new value.
     */
    final void reportPurchaseRestored(final String productId) {
        PreferenceManager.getDefaultSharedPreferences(this).edit().
                putBoolean(PURCHASE_KEY_PREFIX + productId, true).commit();
    }
    final void reportPurchaseCleared(final String productId) {
        PreferenceManager.getDefaultSharedPreferences(this).edit().
                putBoolean(PURCHASE_KEY_PREFIX + productId, false).commit();
    }
    
    /**
     * Unlike the purchase methods, one call both sets and clears, depending on restored.
     */
    final void reportSubscriptionRestored(String productId, boolean restored) {
        PreferenceManager.getDefaultSharedPreferences(this).edit().
                putBoolean(SUBSCRIPTION_KEY_PREFIX + productId, restored).commit();
    }
    
    void devConsumeNonConsumableIAPs() {
    }
   
    final static String PURCHASE_VERIFICATION_URL =
            "https://purchase-api.example/verify_purchase/android";

    @Override
    public void requestPurchase(String product_id) {
    }

    @Override
    public void requestSubscriptionPurchase(String product_id) {
        buildLog("Launching purchase flow for " + product_id);
    }

    @Override
    public void rerequestProductsDetails() {
    }

    @Override
    public ProductInfo getProductInfo(String id) {
        return null;
    }
    
    public void showSubscriptionsPage() {
    }

    private void initInAppBilling() {
        m_isInAppPurchasesSupported = false;
    }

    protected native void nativeOnSignInSucceeded();
    protected native void nativeOnSignInFailed();
    protected native void nativeOnProductListReceived();
    /**
     * Safe to call from any thread because all dialog work is posted to the UI thread. The dialog
     * cannot be cancelled, so only the button closes it. The entered text, which may be empty, is
     * handed to native code on the GL surface.
     */
    public void showInputDialog(final String caption, final String message, final String button_text) {
        runOnUiThread(new Runnable() {
            public void run() {
                AlertDialog.Builder builder;
                builder = new AlertDialog.Builder(GameActivity.this);
                builder.setTitle(caption);
                builder.setMessage(message);

                    // Set up the input
                final EditText input = new EditText(GameActivity.this);
                    // Specify the type of input expected: plain text
                input.setInputType(InputType.TYPE_CLASS_TEXT);
                builder.setView(input);

                builder.setPositiveButton(button_text, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        m_promo_code = input.getText().toString();
                        runOnGlSurface(new Runnable() {
                            @Override
                            public void run() {
                                nativeOnPromoCodeInput(m_promo_code);
                            }
                        });
                    }
                });
                builder.setCancelable(false);
                builder.show();
            }
        });
    }

    /**
     * The help URL is resolved once when the dialog is built, with language and region
     * substituted. "Learn more" opens it in a viewer activity, and OK only dismisses the dialog.
     */
    private Dialog createDialog(int title_id, int message_id) {
        final Uri target_uri = Uri.parse(replaceLanguageAndRegion(getString(GameActivityBaseCore.R_APP_HELP_URL)));
        AlertDialog.Builder builder = new AlertDialog.Builder(this)
                .setTitle(title_id)
                .setIcon(android.R.drawable.stat_sys_warning)
                .setMessage(message_id)
                .setCancelable(false)
                .setNegativeButton(GameActivityBaseCore.R_APP_LEARN_MORE,
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dlg, int which) {
                                final Intent blockBillingHelpIntent = new Intent(Intent.ACTION_VIEW, target_uri);
                                StartActivity.startActivity(GameActivity.this, blockBillingHelpIntent);
                            }
                        }
                )
                .setPositiveButton(android.R.string.ok, null);
        return builder.create();
    }

    @Override
    protected Dialog onCreateDialog(int id) {
        return  null;
    }
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // initInAppBilling, called from onAfterInit on devices not matched as Kindle or Amazon,
        // sets this flag back to false.
        m_isInAppPurchasesSupported = true;

        // getIdentifier returns 0 for a missing resource, so backup support is enabled only in
        // apps that define this string.
        if (getResources().getIdentifier("APP_PREFIX_FOR_SAVE_FILES",
                "string", getPackageName()) != 0)
        {
            m_backupManager = new BackupManager(this);
            m_backupRestoreObserver = new RestoreObserver() {
                @Override
                public void onUpdate(int nowBeingRestored, String currentPackage) {
                    super.onUpdate(nowBeingRestored, currentPackage);
                    buildLog("onUpdate(" + nowBeingRestored + "," + currentPackage + ")");
                }

                @Override
                public void restoreFinished(final int error) {
                    // An error code of 0 is reported to native code as success; any other value is
                    // reported as failure. The final parameter lets the runnable capture it.
                    super.restoreFinished(error);
                    buildLog("restoreFinished(" + error + ")");
                    runOnGlSurface(new Runnable() {
                        @Override
                        public void run() {
                            nativeOnBackupRestoreFinished(error == 0);
                        }
                    });
                }

                @Override
                public void restoreStarting(int numPackages) {
                    super.restoreStarting(numPackages);
                    buildLog("restoreStarting(" + numPackages + ")");
                }
            };
        }

        // Leaderboards and achievements are set up after the backup fields, whether or not backup
        // was enabled.
        initLeaderboards();
        initAchivements();
    }
}
