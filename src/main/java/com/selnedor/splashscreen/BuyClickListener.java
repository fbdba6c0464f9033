/*
 * Starts the billing activity for the SKU currently selected in the splash activity's list; while
 * nothing is selected, a click does nothing.
 */
package com.selnedor.splashscreen;

import android.content.Intent;
import android.view.View;

import com.buongiorno.wrapper.MainApplication;
import com.buongiorno.wrapper.StartActivity;
import com.buongiorno.wrapper.billing.BillingActivity_;
import com.buongiorno.wrapper.billing.dvwaa_2;

class BuyClickListener implements View.OnClickListener {

    final SplashScreenActivity activity;

    BuyClickListener(SplashScreenActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        if(activity.getSelectedSku() != null) {
            Intent intent = new Intent(MainApplication.context, BillingActivity_.class);
            String application_id;
            String thirdPartyService = "d3v3l0p3r";
            int modeId = 3;
            application_id = "com.buongiorno.android.billingtest.trivialdrivesample.huawei";
            String type = activity.getSelectedSku().type;
            String sku = activity.getSelectedSku().productId;
            // The purchase parameters go to dvwaa_2 before the billing activity starts: mode 3 and
            // fixed application and service strings, together with the selected SKU's type and
            // product id.
            dvwaa_2.setInfo(modeId, application_id, sku, type, thirdPartyService);
            // Request code 0 is passed with the intent built above.
            StartActivity.startActivityForResult(activity, intent, 0);
        }
    }
}
