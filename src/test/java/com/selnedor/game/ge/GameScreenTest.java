/*
 * Robolectric tests that launch the game through the splash, with native methods replaced by
 * Engine's recording shadows, then check the activity from outside. They cover intent handling,
 * lifecycle flags in default shared preferences, fields read by reflection, paper web view
 * behaviour, dialogs, sign-in, backup, erasing saved data and analytics logging. Most tests call
 * start, which launches and drains the GL queue so init has finished before any check.
 */
package com.selnedor.game.ge;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static org.robolectric.util.ReflectionHelpers.callInstanceMethod;
import static org.robolectric.util.ReflectionHelpers.getField;

import android.app.AlertDialog;
import android.app.backup.BackupManager;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.EditText;

import com.selnedor.Engine;
import com.selnedor.game.shared.PaperWebViewClient;
import com.selnedor.inlogic.piratebay.PirateBayGameActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.internal.DoNotInstrument;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowBuild;
import org.robolectric.shadows.ShadowLog;

import java.io.File;
import java.util.List;
import java.util.Map;

/** The game screen as the launcher starts it. */
@DoNotInstrument
@RunWith(RobolectricTestRunner.class)
public class GameScreenTest {
    private PirateBayGameActivity game;

    /**
     * Engine's list and flag are static, so each test starts with an empty log and declining
     * shadows.
     */
    @Before
    public void clearCalls() {
        Engine.calls.clear();
        Engine.accepts = false;
    }

    private void start() throws Exception {
        game = Engine.launch().get();
        // Waits until the init round trip has run and hidden the splash.
        Engine.drainGl(game);
    }

    private void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void notificationReachesTheEngineOnResumeAndOnceMoreWhenDeclined() throws Exception {
        // Its one extra key is recorded as [msg], which record wraps to [[msg]].
        Intent fcm = new Intent("shs_action_handle_fcm").putExtra("msg", "hi");
        ActivityController<PirateBayGameActivity> declined = Engine.launch(fcm);
        Engine.drainGl(declined.get());
        // A second drain catches GL work queued while the first drain idled the main looper.
        Engine.drainGl(declined.get());
        declined.pause().resume();
        Engine.drainGl(declined.get());
        // Declined: offered once at launch, as the accepted case below shows, and again on the
        // resume, giving two entries.
        assertEquals(2, Engine.count("nativeTryToProcessFCM:[[msg]]"));
        assertEquals(0, Engine.count("nativeTryToProcessUri"));

        // Reset so the second launch's count stands alone.
        Engine.calls.clear();
        Engine.accepts = true;
        PirateBayGameActivity accepted = Engine.launch(fcm).get();
        Engine.drainGl(accepted);
        Engine.drainGl(accepted);
        assertEquals(1, Engine.count("nativeTryToProcessFCM:[[msg]]"));
    }

    @Test
    public void gameScreenStartsTheEngineAndFollowsTheLifecycle() throws Exception {
        ActivityController<PirateBayGameActivity> controller = Engine.launch();
        game = controller.get();
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(game);
        // Both flags are already true after setup, before the GL queue drains.
        assertTrue(prefs.getBoolean("gec_app_is_running", false));
        assertTrue(prefs.getBoolean("gec_app_in_front", false));
        Engine.drainGl(game);

        assertFalse(game.isSplashScreenVisible());
        assertFalse((Boolean) getField(game, "m_isInAppPurchasesSupported"));
        // Leaderboard ids come out as a single entry; no achievements are set.
        assertEquals(Map.of("com.selnedor.piratebay.default_game_mode.0.leaderboard", "Most Wanted"), getField(game, "m_leaderboard_ids"));
        assertEquals(Map.of(), getField(game, "m_achievement_ids"));
        // The key is the file name and the value the asset path, as fillSoundMap builds them.
        assertEquals(Map.of("placeholder.wav", "game_data/pirate_bay/sounds/placeholder.wav"), getField(game, "m_sounds_map"));
        assertEquals(List.of("game_data/pirate_bay/music/placeholder.wav"), getField(game, "m_music_tracks"));

        // Pause clears only the in-front flag; the running flag falls with destroy.
        controller.pause();
        assertFalse(prefs.getBoolean("gec_app_in_front", true));
        controller.stop().destroy();
        assertFalse(prefs.getBoolean("gec_app_is_running", true));

        // Kindle and Amazon devices skip billing setup.
        ShadowBuild.setModel("Kindle Fire");
        // A fresh launch, so start-up code sees the new model.
        start();
        assertTrue((Boolean) getField(game, "m_isInAppPurchasesSupported"));
    }

    @Test
    public void paperWebViewOpensLoadsInsideRunsScriptsAndHides() throws Exception {
        start();
        WebView view = game.m_paperWebView;
        assertFalse(game.isPaperWebViewShown());
        game.openURLInPaperWebView("https://pages.test/paper", false);
        assertTrue(game.isPaperWebViewShown());
        assertEquals("https://pages.test/paper", shadowOf(view).getLastLoadedUrl());

        game.loadInsidePaperWebView("https://pages.test/inner", "https://pages.test/paper");
        assertEquals("https://pages.test/inner", shadowOf(view).getLastLoadedUrl());
        // The second argument travels as the Referer header.
        assertEquals("https://pages.test/paper", shadowOf(view).getLastAdditionalHttpHeaders().get("Referer"));

        game.runJavascriptInPaperWebView("go()");
        game.hidePaperWebView();
        // Script and hide are posted to the UI thread, so the checks wait for idle.
        idle();
        assertEquals("go()", shadowOf(view).getLastEvaluatedJavascript());
        assertFalse(game.isPaperWebViewShown());
    }

    @Test
    public void paperWebViewLinksOpenTheStoreTheDialogOrLoadInPlace() throws Exception {
        start();
        WebView view = game.m_paperWebView;
        WebViewClient client = shadowOf(view).getWebViewClient();
        assertTrue(client instanceof PaperWebViewClient);

        // Made visible before each link so that a hide can be observed.
        view.setVisibility(View.VISIBLE);
        assertTrue(client.shouldOverrideUrlLoading(view, "market://details?id=game"));
        Intent market = shadowOf(game).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, market.getAction());
        assertEquals("market://details?id=game", market.getDataString());
        // A market link opens an ACTION_VIEW intent and hides the view.
        assertEquals(View.GONE, view.getVisibility());

        view.setVisibility(View.VISIBLE);
        assertTrue(client.shouldOverrideUrlLoading(view, "close-fullscreen-banner:now"));
        assertEquals(View.GONE, view.getVisibility());

        view.setVisibility(View.VISIBLE);
        assertTrue(client.shouldOverrideUrlLoading(view, "banner-image://show?name=Treasure&href=https://store.test/treasure"));
        // A banner-image link only shows a dialog; the view stays up until OK is pressed.
        assertEquals(View.VISIBLE, view.getVisibility());
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle();
        // OK opens href and hides the view.
        assertEquals("https://store.test/treasure", shadowOf(game).getNextStartedActivity().getDataString());
        assertEquals(View.GONE, view.getVisibility());

        view.setVisibility(View.VISIBLE);
        assertTrue(client.shouldOverrideUrlLoading(view, "banner-image://show?name=Treasure"));
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle();
        // Without href, OK only hides; the final null check shows no activity was started.
        assertEquals(View.GONE, view.getVisibility());

        // Plain https returns false, yet the client loads it into the view itself.
        assertFalse(client.shouldOverrideUrlLoading(view, "https://pages.test/next"));
        assertEquals("https://pages.test/next", shadowOf(view).getLastLoadedUrl());
        assertEquals(null, shadowOf(game).getNextStartedActivity());
    }

    @Test
    public void promoCodeDialogTextReachesTheEngine() throws Exception {
        start();
        // The empty code is delivered too; the prefixes differ, [PIRATE7] versus [], so each count
        // sees one entry even though calls is not cleared.
        for (String code : new String[] {"PIRATE7", ""}) {
            game.showInputDialog("Promo", "Enter your code", "OK");
            AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
            ((EditText) shadowOf(dialog).getView()).setText(code);
            dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
            Engine.drainGl(game);
            // The GLThread suffix shows the call left the UI thread.
            assertEquals(1, Engine.count("nativeOnPromoCodeInput:[" + code + "]@GLThread"));
        }
    }

    @Test
    public void signInResultIsKeptAndToldToTheEngine() throws Exception {
        start();
        game.onSignInSucceeded();
        // The required flag follows the last result: true after success, false after failure.
        assertTrue((Boolean) callInstanceMethod(game, "isGoogleSignInRequired"));
        game.onSignInFailed();
        assertFalse((Boolean) callInstanceMethod(game, "isGoogleSignInRequired"));
        // Both native notices were queued on the GL thread, so drain before counting.
        Engine.drainGl(game);
        assertEquals(1, Engine.count("nativeOnSignInSucceeded"));
        assertEquals(1, Engine.count("nativeOnSignInFailed"));
    }

    @Test
    public void backupCommitReachesTheBackupManager() throws Exception {
        start();
        game.requestBackupCommit();
        // requestBackupCommit reports changed data to the BackupManager.
        assertTrue(shadowOf(new BackupManager(game)).isDataChanged());
    }

    @Test
    public void eraseRemovesSavedDataAndTheAdsCrashFile() throws Exception {
        start();
        File data = new File(game.getFilesDir(), "app_data");
        assertTrue(new File(data, "slot").mkdirs());
        assertTrue(new File(data, "slot/save.bin").createNewFile());
        File crash = new File(game.getFilesDir(), "unity_ads_crash_36712");
        File other = new File(game.getFilesDir(), "keep.txt");
        assertTrue(crash.createNewFile() && other.createNewFile());

        game.eraseSavedData();
        // The app_data folder remains but is empty.
        assertEquals(0, data.list().length);
        // The ads crash file goes too, while other files stay.
        assertFalse(crash.exists());
        assertTrue(other.exists());
    }

    @Test
    public void adSurfaceLogsItsAnalyticsEvents() throws Exception {
        start();
        ShadowLog.clear();
        game.hideFullscreenInterstitials();
        game.showPocketChangeShopView();
        game.showInstallPrompt();
        // idle flushes UI-thread posts before the log is read.
        idle();
        StringBuilder logged = new StringBuilder();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("GameActivity")) {
            logged.append(item.msg).append('\n');
        }
        // Exact order and text; hideFullscreenInterstitials logs under the name
        // hideFullscreenBanner, with empty pairs.
        assertEquals("analytics event hideFullscreenBanner []\nanalytics event showPocketChangeShopView []\n"
                + "analytics event showInstallPrompt []\n", logged.toString());
    }
}
