/*
 * Lets tests run the activities without the native library: Robolectric shadows take the place of
 * native methods, and each one records its call in a shared list, returning accepts where a result
 * is needed. Tests launch the game the way the launcher does, then use drainGl and await to let
 * GL-thread and main-looper work finish before calling count.
 */
package com.selnedor;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import com.selnedor.game.GameActivity;
import com.selnedor.game.ge.GameEngineActivity;
import com.selnedor.game.shared.GameActivityBaseCore;
import com.selnedor.game.util.FileDownloadManagerBase;
import com.selnedor.game.util.ImagePicker;
import com.selnedor.game.util.ShareSupport;
import com.selnedor.inlogic.piratebay.PirateBayGameActivity;
import com.selnedor.splashscreen.SplashScreenActivity;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.internal.DoNotInstrument;
import org.robolectric.shadows.ShadowActivity;

import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

/**
 * Test helper: the engine's calls recorded by shadows of the project's native methods (each as
 * "name:args@thread"), and the launch path that the launcher takes.
 */
@DoNotInstrument
public final class Engine {
    /**
     * Thread-safe because shadows add entries from the GL thread while the test reads on its own
     * thread; it is static, so tests must clear it.
     */
    public static final List<String> calls = new CopyOnWriteArrayList<String>();
    /** What nativeTryToProcessFCM / nativeTryToProcessUri answer. */
    public static volatile boolean accepts = false;

    static void record(String name, Object... args) {
        // Example: record("nativeOnSignInFailed") gives "nativeOnSignInFailed:[]@" plus the thread
        // name; a String already rendered as "[msg]" nests to "[[msg]]".
        calls.add(name + ":" + Arrays.toString(args) + "@" + Thread.currentThread().getName());
    }

    public static long count(String prefix) {
        // Prefix match, so "nativeOnSignIn" would count both success and failure entries.
        return calls.stream().filter(c -> c.startsWith(prefix)).count();
    }

    /** Starts the splash with the intent, then the activity it started, up to resumed. */
    public static ActivityController<PirateBayGameActivity> launch(Intent intent) {
        SplashScreenActivity splash = Robolectric.buildActivity(SplashScreenActivity.class, intent).setup().get();
        Intent started = shadowOf(splash).getNextStartedActivity();
        shadowOf(splash).clearNextStartedActivities();
        // Whatever class the splash targeted, the started intent's action and extras are replayed
        // into PirateBayGameActivity.
        return Robolectric.buildActivity(PirateBayGameActivity.class, started).setup();
    }

    public static ActivityController<PirateBayGameActivity> launch() {
        // Uses the package's launcher intent, as a home-screen tap would.
        return launch(RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage("com.selnedor.inlogic.piratebay"));
    }

    /** Waits for the GL thread to run what it was given, then runs what it posted back. */
    public static void drainGl(GameActivityBaseCore activity) throws InterruptedException {
        final CountDownLatch latch = new CountDownLatch(1);
        // The GL queue runs in order, so the latch opens only after everything queued earlier; ten
        // seconds without that fails the test.
        activity.runOnGlSurface(latch::countDown);
        assertTrue(latch.await(10, TimeUnit.SECONDS));
        // Then runs the UI posts that this work made, such as the end of init.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Idles the main looper until the condition holds, for ten seconds at most. */
    public static void await(BooleanSupplier condition) throws InterruptedException {
        // At most 1000 checks 10 ms apart, about ten seconds; the condition is tested once more
        // for the assert.
        for (int i = 0; i < 1000 && !condition.getAsBoolean(); i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(condition.getAsBoolean());
    }

    @DoNotInstrument
    @Implements(GameActivity.class)
    public static class ShadowGameActivity extends ShadowActivity {
        /**
         * Each shadow stands in for a native method of the same signature, so no libgame is
         * needed.
         */
        @Implementation
        protected void nativeOnPromoCodeInput(String promo_code) { record("nativeOnPromoCodeInput", promo_code); }

        @Implementation
        protected void nativeOnSignInSucceeded() { record("nativeOnSignInSucceeded"); }

        @Implementation
        protected void nativeOnSignInFailed() { record("nativeOnSignInFailed"); }
    }

    @DoNotInstrument
    @Implements(GameEngineActivity.class)
    public static class ShadowGameEngineActivity extends ShadowGameActivity {
        @Implementation
        protected boolean nativeTryToProcessFCM(String[] keys, boolean not_onresume) {
            record("nativeTryToProcessFCM", Arrays.toString(keys));
            // Tests set accepts to say whether the engine takes the message.
            return accepts;
        }

        @Implementation
        protected boolean nativeTryToProcessUri(String[] keys) {
            record("nativeTryToProcessUri", Arrays.toString(keys));
            return accepts;
        }
    }

    @DoNotInstrument
    @Implements(FileDownloadManagerBase.class)
    public static class ShadowFileDownloadManagerBase {
        @Implementation
        protected void nativeOnOneDownloadSucceeded(int cookie, String src, String dst) { record("nativeOnOneDownloadSucceeded", cookie); }

        @Implementation
        protected void nativeOnOneDownloadFailed(int cookie, String src, String dst) { record("nativeOnOneDownloadFailed", cookie); }
    }

    @DoNotInstrument
    @Implements(ShareSupport.class)
    public static class ShadowShareSupport {
        @Implementation
        protected void nativeOnShareExecuted(boolean executed) { record("nativeOnShareExecuted", executed); }
    }

    @DoNotInstrument
    @Implements(ImagePicker.class)
    public static class ShadowImagePicker {
        @Implementation
        protected void nativeOnImagePicked(String fname) { record("nativeOnImagePicked", fname); }
    }
}
