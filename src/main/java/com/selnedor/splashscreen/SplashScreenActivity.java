/*
 * Acts as a launch trampoline: on creation it reads the target activity class from this activity's
 * manifest meta-data and caches it in a static field. It then starts that class with the launching
 * intent's extras and action and finishes with the splash animations; later intents reuse the
 * cached class. The activity also hosts billing helpers: package-private methods, called from the
 * click listeners, fetch SKUs and purchases, consume a purchase or open subscription management,
 * and hand result lists to UI-thread tasks that fill a ListView. The selected-SKU field links the
 * selection listener with the buy and consume listeners.
 */
package com.selnedor.splashscreen;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.buongiorno.wrapper.StartActivity;
import com.buongiorno.wrapper.SuperStartActivity;
import com.buongiorno.wrapper.billing.SkuDetail;
import com.buongiorno.wrapper.billing.dvwaa_2;

import java.util.ArrayList;

/**
 * <p>
 *     This activity is a suped activity to be used at an entry point for the application.
 * </p>
 * <p>To be sure to have the Activity enter/exit animation you have to:</p>
 * <ul>
 *     <li>Each time you call StartActivity or StartActivityForResult also call overridePendingTransition</li>
 *     <li>Override also the MainApplication onPause methods:</li>
 * </ul>
 * <code><pre>
 * {@literal @}Override
 * protected void onPause() {
 *     super.onPause();
 *     overridePendingTransition(R.anim.splash_enter_animation,R.anim.splash_exit_animation);
 *     finish();
 * }
 * </pre></code>
 */
public class SplashScreenActivity extends SuperStartActivity {

    /**
     * <p>This constant can be added to AndroidManifest's meta data to set the target Activity to start when this activity completed.</p> <p style="color: #FF3399;font-weight: bold;">e.g. <meta-data android:name="splash_screen.activity_to_start" android:value="com.complete.package.name.TargetActivity" /></p>
     */
    public final static String activity_class_key = "splash_screen.activity_to_start";

    private static final String TAG = SplashScreenActivity.class.getName();
    /**
     * Resolved from meta-data at most once per process. Because it is static, it outlives this
     * activity instance, so later launches skip the meta-data lookup.
     */
    private static Class<?> s_class_to_start = null;

    /**
     * The SKU chosen in the billing test list; buy and consume act on it.
     */
    private SkuDetail m_selected_sku = null;

    /**
     * Null until a row is tapped; buy and consume do nothing while it is null.
     */
    SkuDetail getSelectedSku() {
        return m_selected_sku;
    }

    void setSelectedSku(SkuDetail sku) {
        m_selected_sku = sku;
    }

    /**
     * Replaces the adapter on each call, so the list shows only the latest result; it must run on
     * the UI thread, which is why callers post it.
     */
    void populateSkuList(ListView listView, ArrayList list) {
        listView.setAdapter(new ArrayAdapter<SkuDetail>(this, android.R.layout.simple_list_item_1, list));
    }

    // The billing calls below run off the UI thread; their lists are shown on it.
    void retriveSkuDetails(String application_id, ListView listView) {
        ArrayList list = dvwaa_2.getSkuDetails(this, application_id);
        runOnUiThread(new RetrieveSkusListRefreshTask(this, listView, list));
    }

    void retrievePurchases(String application_id, ListView listView) {
        ArrayList list = dvwaa_2.getPurchases(this, application_id);
        runOnUiThread(new RetrievePurchasesListRefreshTask(this, listView, list));
    }

    /**
     * Consumes first and only then re-reads purchases, so the refreshed list reflects the
     * consumption; title is used only in the log line.
     */
    void consumePurchase(String application_id, String title, String sku, ListView listView) {
        Log.d(TAG, "consumePurchase(" + title + ", " + sku + ")");
        dvwaa_2.consumePurchase(this, application_id, sku);
        ArrayList list = dvwaa_2.getPurchases(this, application_id);
        runOnUiThread(new ConsumeListRefreshTask(this, listView, list));
    }

    void manageSubs() {
        dvwaa_2.manageSubscriptions(this);
    }

    /**
     * REORDER_TO_FRONT brings an already running target instance forward instead of stacking a new
     * one.
     */
    private void startTargetActivity(Class<?> target , Bundle data){
        Log.d(TAG, "startTargetActivity(" +
                target.toString() + ", " +
                (data   == null ? "null" : data.toString())   + ")");
        Intent intent = new Intent(SplashScreenActivity.this,target);
        intent.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
        // Extras from data are copied onto the new intent; below, the current intent's extras are
        // also passed separately as the third argument.
        if(data != null)
            intent.putExtras(data);
        //On Jelly Bean and later start the activity with this intent's action and extras
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN){
            Intent activityIntent = SplashScreenActivity.this.getIntent();
            if(activityIntent != null){
                intent.setAction(activityIntent.getAction());
                StartActivity.startActivity(SplashScreenActivity.this,intent,activityIntent.getExtras());
            } else {
                StartActivity.startActivity(SplashScreenActivity.this,intent);
            }
        } else {
            StartActivity.startActivity(SplashScreenActivity.this,intent);
        }
        // Called after the start call so the animations apply to this transition.
        overridePendingTransition(R.anim.splash_enter_animation,R.anim.splash_exit_animation);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Requests finalization and a garbage collection before launching; both are only hints to
        // the runtime.
        System.runFinalization();
        System.gc();
        // Extras of the launching intent, forwarded to the target; null when the intent carries
        // none.
        Bundle b = SplashScreenActivity.this.getIntent().getExtras();
        // With a cached class, the return skips the animation and finish at the end of onCreate,
        // and onPause finishes this activity instead.
        if(s_class_to_start != null) {
            startTargetActivity(s_class_to_start,b);
            return;
        }
        else {
            try {
                ActivityInfo ai = null;
                final PackageManager pm = getPackageManager();
                ComponentName cn = this.getComponentName();
                ai = pm.getActivityInfo(cn, PackageManager.GET_META_DATA);
                // ai.metaData is null when the activity declares no meta-data, and getString
                // returns null for a missing key. Either case ends in a NullPointerException, from
                // the metaData access or from Class.forName(null), which is caught below.
                final String classname = ai.metaData.getString(SplashScreenActivity.activity_class_key);
                s_class_to_start = Class.forName(classname);
                if (s_class_to_start != null) {
                    startTargetActivity(s_class_to_start, b);
                }
            } catch (final PackageManager.NameNotFoundException nfe) {
                // Each lookup failure logs the cause and finishes, and execution still continues
                // to the animation and finish after the try block.
                Log.e(TAG, "Failed to load meta-data, NameNotFound: " + nfe.getMessage());
                finish();
            } catch (final NullPointerException e1) {
                Log.e(TAG, "Failed to load meta-data, NullPointer: " + e1.getMessage());
                finish();
            } catch (final ClassNotFoundException ciie) {
                Log.e(TAG, "Failed to load meta-data, ClassNotFound: " + ciie.getMessage());
                finish();
            }
        }
        // Reached after a first successful launch or a failure; closes the splash so it does not
        // remain in the back stack.
        overridePendingTransition(R.anim.splash_enter_animation,R.anim.splash_exit_animation);
        finish();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Stores the new intent so later getIntent calls, including the one in
        // startTargetActivity, see its action and extras.
        SplashScreenActivity.this.setIntent(intent);
        // Forwards only when the class was resolved earlier; otherwise the new intent is just
        // stored.
        if(s_class_to_start != null)
            startTargetActivity(s_class_to_start,intent.getExtras());
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Finishing on every pause means the splash never outlives leaving the foreground, whether
        // it starts the target or the user switches away.
        overridePendingTransition(R.anim.splash_enter_animation,R.anim.splash_exit_animation);
        finish();
    }

    /**
     * Sets the given activity's requested orientation from the clicked view's id.
     */
    private static class OrientationClickListener implements View.OnClickListener {
        private Activity activity;
        public OrientationClickListener(Activity activity) {
            this.activity = activity;
        }

        @Override
        public void onClick(View v) {
            // maps each orientation button id to the orientation to request
            int orientation = ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE;
            // Any id not listed keeps the landscape default set above.
            switch(v.getId()) {
                case 2131296349:
                    orientation = ActivityInfo.SCREEN_ORIENTATION_LOCKED;
                    break;
                case 2131296350:
                    orientation = ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE;
                    break;
                case 2131296351:
                    orientation = ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE;
                    break;
                case 2131296352:
                    orientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT;
                    break;
                case 2131296353:
                    orientation = ActivityInfo.SCREEN_ORIENTATION_REVERSE_PORTRAIT;
                    break;
                case 2131296354:
                    orientation = ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT;
                    break;
                case 2131296355:
                    orientation = ActivityInfo.SCREEN_ORIENTATION_FULL_SENSOR;
                    break;
            }
            this.activity.setRequestedOrientation(orientation);
        }
    }
}
