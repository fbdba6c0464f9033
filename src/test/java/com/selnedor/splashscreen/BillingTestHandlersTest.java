/*
 * Tests the click and item listeners that the splash screen uses to exercise billing. Products and
 * purchases come from the static lists of dvwaa_2, which the listeners query on a background
 * thread before filling the ListView adapter, so tests wait for the adapter. The selected product
 * is held by the splash activity: SkuSelectionListener sets it, and BuyClickListener and
 * ConsumeClickListener act on it.
 */
package com.selnedor.splashscreen;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;

import com.buongiorno.wrapper.billing.BillingActivity_;
import com.buongiorno.wrapper.billing.SkuDetail;
import com.buongiorno.wrapper.billing.dvwaa_2;
import com.selnedor.Engine;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.internal.DoNotInstrument;
import org.robolectric.shadows.ShadowActivity;

/** The billing test handlers on views of a splash screen. */
@DoNotInstrument
@RunWith(RobolectricTestRunner.class)
public class BillingTestHandlersTest {
    /**
     * Shared product used both as a listed product and as a purchase.
     */
    private final SkuDetail gold = new SkuDetail("gold_chest", "inapp", "Gold chest");
    private SplashScreenActivity splash;
    private ShadowActivity shadow;
    private ListView list;

    @Before
    public void setUp() {
        // The lists are static and outlive each test, so they are emptied first.
        dvwaa_2.products.clear();
        dvwaa_2.purchases.clear();
        splash = Robolectric.buildActivity(SplashScreenActivity.class).setup().get();
        shadow = shadowOf(splash);
        // Drops activities started while the splash was set up, so later checks see only what the
        // listeners start.
        shadow.clearNextStartedActivities();
        list = new ListView(splash);
    }

    @Test
    public void retrievedSkuIsSelectedAndBought() throws Exception {
        dvwaa_2.products.add(gold);
        new RetrieveSkusClickListener(splash, list).onClick(list);
        // The listener fills the adapter asynchronously, so the test waits until it exists.
        Engine.await(() -> list.getAdapter() != null);
        assertEquals(1, list.getAdapter().getCount());

        new SkuSelectionListener(splash).onItemClick(list, new View(splash), 0, 0);
        assertSame(gold, splash.getSelectedSku());
        // Buying hands the product id and type to setInfo and opens the billing screen for result
        // with request code 0.
        new BuyClickListener(splash).onClick(list);
        assertEquals("gold_chest", dvwaa_2.sku);
        assertEquals("inapp", dvwaa_2.type);
        ShadowActivity.IntentForResult buy = shadow.getNextStartedActivityForResult();
        assertEquals(0, buy.requestCode);
        assertEquals(BillingActivity_.class.getName(), buy.intent.getComponent().getClassName());

        new ManageSubsClickListener(splash).onClick(list);
        assertEquals(BillingActivity_.class.getName(), shadow.getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void purchasesAreListedAndConsumedOnlyForTheSelection() throws Exception {
        // With no purchases the adapter is set but empty.
        new RetrievePurchasesClickListener(splash, list).onClick(list);
        Engine.await(() -> list.getAdapter() != null);
        assertEquals(0, list.getAdapter().getCount());

        // With nothing selected, the test expects neither buy nor consume to start an activity.
        new BuyClickListener(splash).onClick(list);
        new ConsumeClickListener(splash, list).onClick(list);
        assertNull(shadow.getNextStartedActivity());

        dvwaa_2.purchases.add(gold);
        new RetrievePurchasesClickListener(splash, list).onClick(list);
        Engine.await(() -> list.getAdapter().getCount() == 1);
        splash.setSelectedSku(gold);
        // Consuming the selected purchase removes it from the held list, and the listener
        // refreshes the list down to zero rows.
        new ConsumeClickListener(splash, list).onClick(list);
        Engine.await(() -> list.getAdapter().getCount() == 0);
        assertEquals(0, dvwaa_2.purchases.size());
    }
}
