/*
 * Tests the app's start-up path: process start, the splash launcher and the deep-link handler. The
 * first test checks the application's static wiring and build-config lookup. The second drives
 * SplashScreenActivity, whose target class is read from manifest meta-data and cached in the
 * static field s_class_to_start, so the test resets that field before relying on the meta-data.
 * The third passes URIs through IntentUriHandler and launches the game with the resulting intent
 * to see the promo code reach the native side.
 */
package com.selnedor.inlogic.piratebay;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.net.Uri;

import com.buongiorno.wrapper.MainApplication;
import com.selnedor.Engine;
import com.selnedor.game.shared.GameActivityBaseCore;
import com.selnedor.game.shared.GameAppBase;
import com.selnedor.game.shared.RuntimeConfiguration;
import com.selnedor.game.util.BuildConfigAdapter;
import com.selnedor.splashscreen.SplashScreenActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.internal.DoNotInstrument;
import org.robolectric.util.ReflectionHelpers;

/** Process start, the launcher and a deep link. */
@DoNotInstrument
@RunWith(RobolectricTestRunner.class)
public class LaunchTest {
    private static final String PACKAGE = "com.selnedor.inlogic.piratebay";

    /**
     * Process start must leave the application in MainApplication.context, record the package name
     * and copy the resource ids into GameActivityBaseCore.
     */
    @Test
    public void processStartSetsFlagsPackageAndResourceIds() {
        assertTrue(RuntimeEnvironment.getApplication() instanceof Application);
        assertSame(RuntimeEnvironment.getApplication(), MainApplication.context);
        assertEquals(PACKAGE, GameAppBase.getAppBasePackageName());
        assertFalse(RuntimeConfiguration.IS_DEBUG);
        assertTrue(RuntimeConfiguration.DO_NOT_LOAD_IRRLICHT);
        assertEquals(R.drawable.default_2x, GameActivityBaseCore.R_DEFAULT_2X);
        assertEquals(R.string.app_sounds_path, GameActivityBaseCore.R_APP_SOUNDS_PATH);
        assertEquals("shsforinlogic", ((Application) RuntimeEnvironment.getApplication()).getPublicKey());

        // getField returns the named BuildConfig value, or null when the field or the package's
        // BuildConfig does not exist.
        BuildConfigAdapter build_config = new BuildConfigAdapter(PACKAGE);
        assertEquals(36712, build_config.getField("VERSION_CODE"));
        assertNull(build_config.getField("NO_SUCH_FIELD"));
        assertNull(new BuildConfigAdapter("no.such.app").getField("DEBUG"));
    }

    /**
     * The splash forwards the launch intent's extras, switches the action to ACTION_MAIN and
     * finishes itself.
     */
    @Test
    public void launcherStartsTheGameWithTheLaunchActionAndExtras() {
        // Clears the cached target class so this launch has to read it from the meta-data.
        ReflectionHelpers.setStaticField(SplashScreenActivity.class, "s_class_to_start", null);
        Intent launch = RuntimeEnvironment.getApplication().getPackageManager().getLaunchIntentForPackage(PACKAGE);
        launch.putExtra("k", "v");
        ActivityController<SplashScreenActivity> splash = Robolectric.buildActivity(SplashScreenActivity.class, launch).setup();

        Intent started = shadowOf(splash.get()).getNextStartedActivity();
        assertEquals(PirateBayGameActivity.class.getName(), started.getComponent().getClassName());
        // The flags must equal reorder-to-front exactly, with no other flag added.
        assertEquals(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT, started.getFlags());
        assertEquals(Intent.ACTION_MAIN, started.getAction());
        assertEquals("v", started.getStringExtra("k"));
        assertTrue(splash.get().isFinishing());
        assertFalse(Robolectric.buildActivity(PirateBayGameActivity.class, started).setup().get().isFinishing());

        // The class is cached: without the meta-data a second launch and a new intent still start it.
        stripMetaData();
        SplashScreenActivity second = Robolectric.buildActivity(SplashScreenActivity.class, launch).setup().get();
        assertEquals(PirateBayGameActivity.class.getName(), shadowOf(second).getNextStartedActivity().getComponent().getClassName());
        // A new intent on the still-existing splash starts the game again with that intent's own
        // action and extras.
        splash.newIntent(new Intent("again").putExtra("k", "w"));
        Intent restarted = shadowOf(splash.get()).getNextStartedActivity();
        assertEquals("again", restarted.getAction());
        assertEquals("w", restarted.getStringExtra("k"));

        // Nothing cached and no meta-data: the splash only closes.
        ReflectionHelpers.setStaticField(SplashScreenActivity.class, "s_class_to_start", null);
        SplashScreenActivity bare = Robolectric.buildActivity(SplashScreenActivity.class, launch).setup().get();
        assertNull(shadowOf(bare).getNextStartedActivity());
        assertTrue(bare.isFinishing());
    }

    /**
     * A custom-scheme link with an authority becomes a shs_action_handle_uri intent carrying the
     * authority as promo_code.
     */
    @Test
    public void deepLinkHandsThePromoCodeToTheGame() throws Exception {
        Intent launch = handle("com.selnedor.inlogic.piratebay://ABC123");
        assertEquals("shs_action_handle_uri", launch.getAction());
        assertEquals("ABC123", launch.getStringExtra("promo_code"));

        Engine.calls.clear();
        Engine.accepts = true;
        PirateBayGameActivity game = Engine.launch(launch).get();
        Engine.drainGl(game);
        assertEquals("ABC123", game.getFCMData("promo_code"));
        // The game stores the code as FCM data and asks the native side once to process a URI with
        // the promo_code key.
        assertEquals(1, Engine.count("nativeTryToProcessUri:[[promo_code]]"));

        // Only the app's scheme followed by "//" yields a code; an https link or a single slash
        // gives none.
        assertNull(handle("https://ABC123").getStringExtra("promo_code"));
        assertNull(handle("com.selnedor.inlogic.piratebay:/ABC123").getStringExtra("promo_code"));
        // A view intent without data starts nothing, but the handler still finishes.
        IntentUriHandler no_data = Robolectric.buildActivity(IntentUriHandler.class, new Intent(Intent.ACTION_VIEW)).setup().get();
        assertNull(shadowOf(no_data).getNextStartedActivity());
        assertTrue(no_data.isFinishing());
    }

    /**
     * Every handler run must finish; the returned intent is null when nothing was started.
     */
    private static Intent handle(String uri) {
        IntentUriHandler handler = Robolectric.buildActivity(IntentUriHandler.class, new Intent(Intent.ACTION_VIEW, Uri.parse(uri))).setup().get();
        assertTrue(handler.isFinishing());
        return shadowOf(handler).getNextStartedActivity();
    }

    /**
     * Replaces the splash activity's info with one carrying no meta-data, so only the cached class
     * can name the target.
     */
    private static void stripMetaData() {
        ActivityInfo info = new ActivityInfo();
        info.name = SplashScreenActivity.class.getName();
        info.packageName = PACKAGE;
        PackageManager pm = RuntimeEnvironment.getApplication().getPackageManager();
        shadowOf(pm).addOrUpdateActivity(info);
    }
}
