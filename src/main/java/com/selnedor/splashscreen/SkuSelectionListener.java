/*
 * Records the tapped list row as the activity's selected SKU, which the buy and consume listeners
 * read later. The cast requires the adapter's items to be SkuDetail instances.
 */
package com.selnedor.splashscreen;

import android.view.View;
import android.widget.AdapterView;

import com.buongiorno.wrapper.billing.SkuDetail;

class SkuSelectionListener implements AdapterView.OnItemClickListener {

    final SplashScreenActivity activity;

    SkuSelectionListener(SplashScreenActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        view.setSelected(true);
        SkuDetail skuDetail = (SkuDetail) parent.getItemAtPosition(position);
        activity.setSelectedSku(skuDetail);
    }

}
