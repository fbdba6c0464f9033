/*
 * Stand-in for the outside billing wrapper library's billing service, which can't be had here.
 * Billing and sign-in are not rebuilt: it lists only the products and purchases that a test's own
 * call has added to its lists (none otherwise), consumes only a purchase it holds, and keeps the
 * purchase request that setInfo gets.
 */
package com.buongiorno.wrapper.billing;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import java.util.ArrayList;

public final class dvwaa_2 {
    public static final ArrayList<SkuDetail> products = new ArrayList<SkuDetail>();
    public static final ArrayList<SkuDetail> purchases = new ArrayList<SkuDetail>();

    public static int modeId;
    public static String applicationId;
    public static String sku;
    public static String type;
    public static String thirdPartyService;

    private dvwaa_2() {}

    public static void setInfo(int modeId, String applicationId, String sku, String type, String thirdPartyService) {
        dvwaa_2.modeId = modeId;
        dvwaa_2.applicationId = applicationId;
        dvwaa_2.sku = sku;
        dvwaa_2.type = type;
        dvwaa_2.thirdPartyService = thirdPartyService;
    }

    /** Sign-in is not rebuilt: there is nothing to authorise against. */
    public static void doAuthActions(Context context) {
    }

    public static synchronized ArrayList<SkuDetail> getSkuDetails(Context context, String applicationId) {
        return new ArrayList<SkuDetail>(products);
    }

    public static synchronized ArrayList<SkuDetail> getPurchases(Context context, String applicationId) {
        return new ArrayList<SkuDetail>(purchases);
    }

    public static synchronized boolean consumePurchase(Context context, String applicationId, String sku) {
        for (SkuDetail purchase : purchases) {
            if (purchase.productId.equals(sku)) {
                return purchases.remove(purchase);
            }
        }
        return false;
    }

    /** Subscriptions are managed on the billing screen, which here answers unpaid. */
    public static void manageSubscriptions(Activity activity) {
        activity.startActivity(new Intent(activity, BillingActivity_.class));
    }
}
