/*
 * Tests the game's utility helpers inside a launched game activity: email and share intents, image
 * picking with cropping, text rendering, background bitmap conversion and HTTP downloads. Each
 * test builds its helper on the shared activity, drives it with calls or simulated activity
 * results, and checks the intents started, the files written and the native callbacks recorded by
 * Engine. Callbacks that run on the GL thread only show up after Engine.drainGl, so most tests
 * drain before counting. Downloads run against a local HttpServer, which an After hook stops.
 */
package com.selnedor.game.util;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.net.Uri;

import com.selnedor.Engine;
import com.selnedor.game.util.FileDownloadManagerBase.ExecThreadType;
import com.selnedor.inlogic.piratebay.PirateBayGameActivity;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.annotation.internal.DoNotInstrument;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;

/** The util classes, owned by the game activity. */
@DoNotInstrument
@RunWith(RobolectricTestRunner.class)
public class UtilTest {
    /**
     * Fresh for each test, because start() relaunches it.
     */
    private PirateBayGameActivity game;

    /**
     * Clears the recorded native calls before launching, so counts in one test never include calls
     * from another; the first drain runs whatever the launch queued for the GL thread.
     */
    @Before
    public void start() throws Exception {
        Engine.calls.clear();
        game = Engine.launch().get();
        Engine.drainGl(game);
    }

    /**
     * A null attachment path is dropped, so two paths give one stream, and resend starts a second
     * identical mail.
     */
    @Test
    public void emailCarriesOneContentUriPerAttachmentAndResends() {
        Emailer emailer = new Emailer(game);
        emailer.send(new String[] {"crew@ship.test"}, "Log", "Ahoy", new String[] {"/data/log.txt", null});
        emailer.resend();
        // Two passes: one for send and one for resend, in the order they were started.
        for (int i = 0; i < 2; i++) {
            Intent mail = shadowOf(game).getNextStartedActivity();
            assertEquals(Intent.ACTION_SEND_MULTIPLE, mail.getAction());
            assertEquals("text/plain", mail.getType());
            assertArrayEquals(new String[] {"crew@ship.test"}, mail.getStringArrayExtra(Intent.EXTRA_EMAIL));
            assertEquals("Log", mail.getStringExtra(Intent.EXTRA_SUBJECT));
            assertEquals("Ahoy", mail.getStringExtra(Intent.EXTRA_TEXT));
            ArrayList<Uri> streams = mail.getParcelableArrayListExtra(Intent.EXTRA_STREAM);
            assertEquals(1, streams.size());
            assertEquals("content", streams.get(0).getScheme());
            // The stream is a content URI under the app's provider authority, not a file path.
            assertEquals("com.selnedor.inlogic.piratebay.provider", streams.get(0).getAuthority());
        }
    }

    /**
     * Share uses startActivityForResult, so its result comes back through onActivityResult.
     */
    @Test
    public void shareStartsForItsResultWhichReachesTheEngine() throws Exception {
        ShareSupport share = new ShareSupport(game);
        share.share(new String[0], "Score", "Beat me", new String[] {"/data/shot.png"});
        share.retry_share();
        for (int i = 0; i < 2; i++) {
            Intent started = shadowOf(game).getNextStartedActivityForResult().intent;
            assertEquals("image/*", started.getType());
            assertEquals(1, started.getParcelableArrayListExtra(Intent.EXTRA_STREAM).size());
        }

        // Request code 30303 belongs to share and is claimed even when cancelled; 30304 is not its
        // code, so it returns false.
        assertTrue(share.onActivityResult(30303, Activity.RESULT_CANCELED, null));
        assertFalse(share.onActivityResult(30304, Activity.RESULT_OK, null));
        Engine.drainGl(game);
        // Exactly one share callback, carrying true and run on the GL thread, is expected after
        // draining.
        assertEquals(1, Engine.count("nativeOnShareExecuted:[true]@GLThread"));
    }

    /**
     * The picker first opens a chooser, then a crop app, then writes the cropped bitmap as PNG to
     * the given path.
     */
    @Test
    public void pickedImageIsCroppedAndSavedAsPng() throws Exception {
        ImagePicker picker = new ImagePicker(game);
        // An empty target path starts nothing.
        picker.pickImageAndSaveToFile("");
        assertNull(shadowOf(game).getNextStartedActivityForResult());
        File avatar = new File(game.getFilesDir(), "avatars/me.png");
        picker.pickImageAndSaveToFile(avatar.getPath());
        assertEquals(Intent.ACTION_CHOOSER, shadowOf(game).getNextStartedActivityForResult().intent.getAction());

        Intent picked = new Intent().setData(Uri.parse("content://media/images/1"));
        // With no activity able to crop, the pick result is still claimed, a toast is shown and
        // nothing more is started.
        assertTrue(picker.onActivityResult(20302, Activity.RESULT_OK, picked));
        assertEquals("Cannot find image crop app", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(game).getNextStartedActivityForResult());

        Intent crop = new Intent("com.android.camera.action.CROP").setDataAndType(picked.getData(), "image/*");
        ResolveInfo cropper = new ResolveInfo();
        cropper.activityInfo = new ActivityInfo();
        cropper.activityInfo.packageName = "crop.app";
        cropper.activityInfo.name = "crop.app.Crop";
        // Registers a resolver for the crop intent so the picker finds a crop app on the next
        // result.
        shadowOf(game.getPackageManager()).addResolveInfoForIntent(crop, cropper);
        assertTrue(picker.onActivityResult(20302, Activity.RESULT_OK, picked));
        // The crop step uses request code 20303, one above the pick's 20302.
        assertEquals(20303, shadowOf(game).getNextStartedActivityForResult().requestCode);

        // A crop result without a "data" bitmap is not accepted and writes no file.
        assertFalse(picker.onActivityResult(20303, Activity.RESULT_OK, new Intent()));
        assertFalse(avatar.exists());
        Bitmap cropped = Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888);
        assertTrue(picker.onActivityResult(20303, Activity.RESULT_OK, new Intent().putExtra("data", cropped)));
        byte[] png = Files.readAllBytes(avatar.toPath());
        // A PNG file starts with one byte followed by the ASCII letters PNG, so bytes 1 to 3 spell
        // it.
        assertEquals("PNG", new String(png, 1, 3, StandardCharsets.US_ASCII));
        Engine.drainGl(game);
        assertEquals(1, Engine.count("nativeOnImagePicked:[" + avatar.getPath() + "]@GLThread"));
    }

    /**
     * Native graphics mode gives real font metrics, which the size checks compare against.
     */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void textRendersToAnImageOfItsMeasuredSize() {
        FontRenderer renderer = new FontRenderer();
        ImageBuffer image = renderer.renderA8R8G8B8Text("Ahoy", 24f, 0xffffffff, true);
        Paint paint = new Paint();
        paint.setTextSize(24f);
        Paint.FontMetrics metrics = paint.getFontMetrics();
        // Width is the rounded text width and height the rounded descent minus ascent at the same
        // size, so the image just fits the text.
        assertEquals(Math.round(paint.measureText("Ahoy")), image.width);
        assertEquals(Math.round(metrics.descent - metrics.ascent), image.height);
        assertEquals(1, image.format);
        // Four bytes per pixel, matching the A8R8G8B8 layout.
        assertEquals(image.width * image.height * 4, image.pixels.capacity());

        ImageBuffer empty = renderer.renderA8R8G8B8Text("", 24f, 0xffffffff, true);
        // Empty text is expected to give a width, height and format that sum to zero.
        assertEquals(0, empty.width + empty.height + empty.format);

        // An unknown font name leaves the current typeface object in place.
        Typeface before = ReflectionHelpers.getField(renderer, "m_typeface");
        renderer.initTypeface("NoSuchFont");
        assertSame(before, ReflectionHelpers.getField(renderer, "m_typeface"));
    }

    @Test
    public void bitmapConvertsInTheBackgroundAndReachesTheListenerWithItsCookie() throws Exception {
        // Both callbacks append to one list, so the order of results can be checked.
        final ArrayList<String> results = new ArrayList<String>();
        AsyncBitmap2ImageBufferConverter.Listener listener = new AsyncBitmap2ImageBufferConverter.Listener() {
            public void onBitmap2ImageBufferConversionSucceeded(int cookie, ImageBuffer img) {
                results.add(cookie + ":" + img.width + "x" + img.height + ":" + img.pixels.capacity());
            }

            public void onBitmap2ImageBufferConversionFailed(int cookie) {
                results.add(cookie + ":failed");
            }
        };
        // Cookies 7 and 8 tag the two jobs; with the same other arguments a 32x8 bitmap becomes
        // 16x4 with 256 bytes (16 * 4 * 4), while a 2x2 bitmap fails.
        new AsyncBitmap2ImageBufferConverter(7, 4, 16, true, listener).execute(Bitmap.createBitmap(32, 8, Bitmap.Config.ARGB_8888));
        new AsyncBitmap2ImageBufferConverter(8, 4, 16, true, listener).execute(Bitmap.createBitmap(2, 2, Bitmap.Config.ARGB_8888));
        // Conversion runs in the background, so the test waits until both callbacks have arrived.
        Engine.await(() -> results.size() == 2);
        assertEquals(Arrays.asList("7:16x4:256", "8:failed"), results);
    }

    private HttpServer server;

    /**
     * Stops the server after every test so its thread and port do not outlive the test.
     */
    @After
    public void stopServer() {
        if (server != null) {
            server.stop(0);
        }
    }

    @Test
    public void downloadReplacesTheTargetAndReportsOnTheChosenThread() throws Exception {
        // Port 0 lets the system choose a free port, read back below to build the base URL.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        // Only /map.bin has a handler; /missing.bin has none, so its download fails.
        server.createContext("/map.bin", exchange -> {
            byte[] body = "treasure".getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(200, body.length);
            exchange.getResponseBody().write(body);
            exchange.close();
        });
        server.start();
        String base = "http://127.0.0.1:" + server.getAddress().getPort();
        File dir = new File(game.getFilesDir(), "downloads");
        File target = new File(dir, "map.bin");
        TinyFileDownloadManager manager = new TinyFileDownloadManager(game);

        long id = manager.enqueueDownload(base + "/map.bin", target.getPath(), ExecThreadType.ETT_GL_THREAD);
        // The download finishes on a background thread, and the GL-thread callback only runs once
        // the GL queue is drained.
        Engine.await(() -> Engine.count("nativeOnOneDownloadSucceeded") == 1);
        Engine.drainGl(game);
        // The callback reports the id as an int, so the expected string casts the long id.
        assertEquals(1, Engine.count("nativeOnOneDownloadSucceeded:[" + (int) id + "]@GLThread"));
        assertEquals("treasure", new String(Files.readAllBytes(target.toPath()), StandardCharsets.UTF_8));

        // Cleared so the failure count below sees only the second download.
        Engine.calls.clear();
        File missing = new File(dir, "missing.bin");
        long failed_id = manager.enqueueDownload(base + "/missing.bin", missing.getPath(), ExecThreadType.ETT_UI_THREAD);
        Engine.await(() -> Engine.count("nativeOnOneDownloadFailed:[" + (int) failed_id + "]") == 1);
        assertFalse(missing.exists());
        // After the failed download only map.bin remains, so no partial file for missing.bin is
        // kept in the directory.
        assertEquals(Arrays.asList("map.bin"), Arrays.asList(dir.list()));

        // An empty URL or an empty target path is refused with id 0.
        assertEquals(0, manager.enqueueDownload("", target.getPath(), ExecThreadType.ETT_DEFAULT));
        assertEquals(0, manager.enqueueDownload(base + "/map.bin", "", ExecThreadType.ETT_DEFAULT));
        // Clearing the requested permissions makes the permission check fail, and enqueueDownload
        // then also returns 0.
        shadowOf(game.getPackageManager()).getInternalMutablePackageInfo(game.getPackageName()).requestedPermissions = new String[0];
        assertEquals(0, manager.enqueueDownload(base + "/map.bin", target.getPath(), ExecThreadType.ETT_DEFAULT));
    }
}
