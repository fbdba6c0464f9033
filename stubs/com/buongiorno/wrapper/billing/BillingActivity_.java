/*
 * Stand-in for the outside billing wrapper library's purchase screen. Billing is not rebuilt here:
 * nothing is ever paid, so the screen ends at once with RESULT_CANCELED.
 */
package com.buongiorno.wrapper.billing;

import android.app.Activity;
import android.os.Bundle;

public class BillingActivity_ extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setResult(RESULT_CANCELED);
        finish();
    }
}
