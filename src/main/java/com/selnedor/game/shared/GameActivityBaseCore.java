/*
 * Runs the native game engine inside an activity. onCreate loads the shared libraries that
 * RuntimeConfiguration picks, then stacks a splash image over an OpenGL ES 2 surface whose
 * renderer hands size changes and every frame to native code. Work for the engine goes through
 * runOnGlSurface, one queue on the GL thread, and accelerometer readings take that path too. Init
 * ends with a round trip through that queue back to the UI thread, which runs onAfterInit, hides
 * the splash and calls onSplashHidden. Other members fill the sound and music collections from
 * asset listings, drive web views on the UI thread, log, and clear saved data; subclasses supply
 * the abstract store and ad hooks.
 */
package com.selnedor.game.shared;

import android.content.Context;
import android.content.pm.PackageManager;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.opengl.GLSurfaceView;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.buongiorno.wrapper.SuperStartActivity;
import com.selnedor.common.ProductInfo;
import com.selnedor.game.IFramePainter;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

/**
 * Core of the game activity: loads the native engine, renders it on a GL surface under the splash
 * image, and hands input and lifecycle to it. Resource ids are set by the Application.
 */
public abstract class GameActivityBaseCore extends SuperStartActivity implements SensorEventListener, IFramePainter
{
    private static final String TAG = "GameActivity";

    /**
     * Resource ids, zero until assigned: onCreate reads R_DEFAULT_2X and, through fillSoundsMap,
     * R_APP_SOUNDS_PATH, and eraseSavedData reads R_APP_DATA_PATH, so they must be set before
     * those run.
     */
    public static int R_DEFAULT_2X;
    public static int R_ICON;
    public static int R_APP_DATA_PATH;
    public static int R_APP_NAME;
    public static int R_APP_SOUNDS_PATH;
    public static int R_APP_HELP_URL;
    public static int R_APP_LEARN_MORE;

    // fullscreen banner view
    protected WebView m_webView = null;
    protected boolean m_isInAppPurchasesSupported = false;
    protected final HashMap<String, String> m_achievement_ids = new HashMap<String, String>();
    protected final HashMap<String, String> m_leaderboard_ids = new HashMap<String, String>();
    // sound name -> asset path
    protected final HashMap<String, String> m_sounds_map = new HashMap<String, String>();
    /**
     * Asset paths in listing order; loadBackgroundMusic only appends, so loading one folder twice
     * lists its tracks twice.
     */
    protected final ArrayList<String> m_music_tracks = new ArrayList<String>();

    /**
     * Created in onCreate; runOnGlSurface, onResume and onPause dereference it, so none of them
     * may run earlier.
     */
    private GLSurfaceView m_glSurfaceView = null;
    private ImageView m_splashView = null;

    @Override protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        // Each optional library loads only when its flag says so; libgame always loads, and last.
        if(RuntimeConfiguration.USE_CRYSTAX)
            System.loadLibrary("crystax");
        if(RuntimeConfiguration.USE_GNUSTL_SHARED)
            System.loadLibrary("gnustl_shared");
        if(RuntimeConfiguration.USE_OPENAL)
            System.loadLibrary("openal");
        if(RuntimeConfiguration.USE_ODE)
            System.loadLibrary("ode");
        if(!RuntimeConfiguration.DO_NOT_LOAD_IRRLICHT)
            System.loadLibrary("Irrlicht");
        System.loadLibrary("game");

        m_glSurfaceView = new GLSurfaceView(this);
        // GLSurfaceView needs the client version set before setRenderer, which starts the GL
        // thread.
        m_glSurfaceView.setEGLContextClientVersion(2);
        m_glSurfaceView.setRenderer(new GLSurfaceView.Renderer()
        {
            public void onSurfaceCreated(GL10 gl, EGLConfig config)
            {
            }

            public void onSurfaceChanged(GL10 gl, int width, int height)
            {
                // Also runs for the first size; the method is left to the concrete class through
                // IFramePainter.
                nativeOnSizeChanged(width, height);
            }

            public void onDrawFrame(GL10 gl)
            {
                nativeOnDrawFrame();
            }
        });

        m_splashView = new ImageView(this);
        m_splashView.setImageResource(R_DEFAULT_2X);
        m_splashView.setScaleType(ImageView.ScaleType.CENTER_CROP);

        FrameLayout layout = new FrameLayout(this);
        // Views added later draw on top in a FrameLayout, so the splash covers the GL surface
        // until init ends.
        layout.addView(m_glSurfaceView);
        layout.addView(m_splashView);
        setContentView(layout);

        // Sounds are mapped before preloadAllMusic, so an override of that hook can already read
        // m_sounds_map.
        fillSoundsMap();
        preloadAllMusic();

        // The first GL event means the engine's thread is up; init ends back on the UI thread.
        runOnGlSurface(new Runnable()
        {
            public void run()
            {
                runOnUiThread(new Runnable()
                {
                    public void run()
                    {
                        // onAfterInit runs while the splash is still visible; onSplashHidden runs
                        // after it is gone.
                        onAfterInit();
                        m_splashView.setVisibility(View.GONE);
                        onSplashHidden();
                    }
                });
            }
        });
    }

    @Override protected void onResume()
    {
        super.onResume();
        m_glSurfaceView.onResume();

        SensorManager sensor_manager = (SensorManager) getSystemService(Context.SENSOR_SERVICE);
        Sensor accelerometer = sensor_manager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
        // Devices without an accelerometer return null and get no listener; registering on each
        // resume pairs with the unregister in onPause.
        if(accelerometer != null)
            sensor_manager.registerListener(this, accelerometer, SensorManager.SENSOR_DELAY_GAME);
    }

    @Override protected void onPause()
    {
        ((SensorManager) getSystemService(Context.SENSOR_SERVICE)).unregisterListener(this);
        m_glSurfaceView.onPause();
        super.onPause();
    }

    public void onSensorChanged(SensorEvent event)
    {
        // Copied now because the runnable runs later on the GL thread, and the event's array may
        // be reused by then.
        final float x = event.values[0];
        final float y = event.values[1];
        final float z = event.values[2];
        runOnGlSurface(new Runnable()
        {
            public void run()
            {
                nativeOnAccelerometer(x, y, z);
            }
        });
    }

    public void onAccuracyChanged(Sensor sensor, int accuracy)
    {
    }

    public void runOnGlSurface(Runnable runnable)
    {
        // Runnables run on the GL thread in queue order, so native calls never overlap with
        // drawing.
        m_glSurfaceView.queueEvent(runnable);
    }

    public void runOnGlThreadUICritical(Runnable runnable)
    {
        runOnGlSurface(runnable);
    }

    public boolean isSplashScreenVisible()
    {
        // False before onCreate builds the view and after init sets it GONE.
        return m_splashView != null && m_splashView.getVisibility() == View.VISIBLE;
    }

    protected void onSplashHidden()
    {
    }

    public void onAfterInit()
    {
    }

    protected void initLeaderboards()
    {
    }

    protected void initAchivements()
    {
    }

    protected void preloadAllMusic()
    {
    }

    protected boolean inner_disable_web_view()
    {
        return false;
    }

    protected void fillSoundsMap()
    {
        fillSoundMap(getString(R_APP_SOUNDS_PATH));
    }

    protected void fillSoundMap(String folder)
    {
        // Keys are bare file names: "sfx/hit.wav" maps as "hit.wav", and a later folder's file
        // with that name replaces the earlier entry.
        for(String path : listAssetFiles(folder))
            m_sounds_map.put(new File(path).getName(), path);
    }

    protected void loadBackgroundMusic(String folder)
    {
        m_music_tracks.addAll(listAssetFiles(folder));
    }

    /** Paths of the files in an asset folder, given with or without its leading and trailing "/". */
    private ArrayList<String> listAssetFiles(String folder)
    {
        // Strips every leading and trailing slash: "/sounds/" and "sounds" both give "sounds";
        // inner slashes stay.
        final String dir = folder.replaceAll("^/+|/+$", "");
        ArrayList<String> paths = new ArrayList<String>();
        try
        {
            for(String name : getAssets().list(dir))
                paths.add(dir + "/" + name);
        }
        catch(IOException e)
        {
            // Errors are logged, not thrown; since list fails before any add, the caller gets an
            // empty list.
            buildError("Cannot list assets in " + dir + ": " + e.getMessage());
        }
        return paths;
    }

    protected void exitWebView(WebView view)
    {
        view.setVisibility(View.GONE);
    }

    protected boolean isWebViewShown(WebView view)
    {
        return view != null && view.getVisibility() == View.VISIBLE;
    }

    protected void openHTMLFile(final WebView view, final String url, final boolean enable_custom_coords)
    {
        // Posted to the UI thread, where WebView calls must run, so GL-thread code can call this.
        runOnUiThread(new Runnable()
        {
            public void run()
            {
                // custom coords keep the view's own layout; otherwise it covers the screen
                if(!enable_custom_coords)
                {
                    // The view must already sit in a layout; getLayoutParams is null otherwise.
                    ViewGroup.LayoutParams params = view.getLayoutParams();
                    params.width = ViewGroup.LayoutParams.MATCH_PARENT;
                    params.height = ViewGroup.LayoutParams.MATCH_PARENT;
                    view.setLayoutParams(params);
                }
                view.setVisibility(View.VISIBLE);
                view.loadUrl(url);
            }
        });
    }

    protected void loadInsideWebView(final WebView view, final String req_url, final String src_url)
    {
        runOnUiThread(new Runnable()
        {
            public void run()
            {
                HashMap<String, String> headers = new HashMap<String, String>();
                // The source page goes out as the Referer header on the inner request.
                headers.put("Referer", src_url);
                view.setVisibility(View.VISIBLE);
                view.loadUrl(req_url, headers);
            }
        });
    }

    public void logAnalyticsEvent(String event, String... key_values)
    {
        if(RuntimeConfiguration.USE_ANALYTICS)
            Log.i(TAG, "analytics event " + event + " " + Arrays.toString(key_values));
    }

    protected void buildLog(String message)
    {
        if(RuntimeConfiguration.IS_DEBUG)
            Log.d(TAG, message);
    }

    protected void buildError(String message)
    {
        Log.e(TAG, message);
    }

    public boolean isInternetAvailable()
    {
        ConnectivityManager manager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = manager.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }

    public int getVersionCode()
    {
        try
        {
            return getPackageManager().getPackageInfo(getPackageName(), 0).versionCode;
        }
        catch(PackageManager.NameNotFoundException e)
        {
            return 0;
        }
    }

    public void eraseSavedData()
    {
        deleteFilesUnder(new File(getFilesDir(), getString(R_APP_DATA_PATH)));
    }

    private static void deleteFilesUnder(File folder)
    {
        File[] files = folder.listFiles();
        // Null for a plain file or a missing path, which ends the recursion.
        if(files == null)
            return;
        for(File file : files)
        {
            // Children go first so each directory is empty when deleted; delete results are not
            // checked.
            deleteFilesUnder(file);
            file.delete();
        }
    }

    /**
     * These two run only on the GL thread: one from the renderer, one through runOnGlSurface.
     */
    private native void nativeOnDrawFrame();

    private native void nativeOnAccelerometer(float x, float y, float z);

    protected native boolean nativeJavaBannerAdsEnabled();

    protected native boolean nativeShouldShowBannerCurrently();

    /**
     * Store, ad and score hooks for the concrete activity; nothing in this class calls them.
     */
    public abstract void showScore(int score, int score_category);

    public abstract void setBannerVisible(boolean visible);

    public abstract void hideFullscreenInterstitials();

    public abstract void showChartBoostInterstitialAd();

    public abstract void showChartBoostRewardedVideoAd();

    public abstract void showChartBoostVideoAd();

    public abstract void requestPurchase(String product_id);

    public abstract void requestSubscriptionPurchase(String product_id);

    public abstract void rerequestProductsDetails();

    public abstract ProductInfo getProductInfo(String id);
}
