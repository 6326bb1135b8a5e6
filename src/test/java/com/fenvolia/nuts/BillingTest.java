/*
 * Each test lists two SKUs in the PlayStore object, and start then builds the activity and waits
 * until the metadata of both SKUs reaches the engine. A purchase goes either through purchaseIAP
 * and an activity result, or straight into the purchase-finished listener. Results are read from
 * ShadowNative calls, from what the store still owns and from the requests it was sent.
 */
package com.fenvolia.nuts;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;

import com.fenvolia.lamb.ShadowNative;
import com.fenvolia.lamb.billing.IabHelper;
import com.fenvolia.lamb.billing.IabResult;
import com.fenvolia.lamb.billing.PlayStore;
import com.fenvolia.lamb.billing.Purchase;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

import java.util.Arrays;

// In-app billing against the Play Store stand-in, which the device has before the activity starts
@RunWith(RobolectricTestRunner.class)
public class BillingTest {
    private static final String kCoinsA = "com.fenvolia.nuts.acoinsa";
    private static final String kCoinsB = "com.fenvolia.nuts.acoinsb";
    private final PlayStore store_ = new PlayStore(RuntimeEnvironment.getApplication());

    private NutsNativeActivity start() throws Exception {
        store_.list(kCoinsA, "A pile of coins", "100 coins", "$0.99");
        store_.list(kCoinsB, "A sack of coins", "1000 coins", "$4.99");
        NutsNativeActivity activity = Engine.activity().setup().get();
        // Setup runs asynchronously, and two IAPMetadataUpdate calls mean that both listed SKUs
        // came back.
        Engine.playUntil(() -> ShadowNative.calls("IAPMetadataUpdate").size() == 2);
        return activity;
    }

    @Test
    public void setupSendsTheMetadataOfEachListedSku() throws Exception {
        start();
        assertEquals(Arrays.asList(Arrays.asList(kCoinsA, "A pile of coins", "100 coins", "$0.99"), Arrays.asList(kCoinsB, "A sack of coins", "1000 coins", "$4.99")),
                ShadowNative.calls("IAPMetadataUpdate"));
    }

    @Test
    public void aCancelledPurchaseFails() throws Exception {
        NutsNativeActivity activity = start();
        assertTrue(activity.jbilling().purchaseIAP(kCoinsA));
        // purchaseIAP starts the buy screen as an intent sender with request code 1, the code that
        // the activity result below answers.
        assertEquals(1, shadowOf(activity).getLastIntentSenderRequest().requestCode);

        // RESULT_CANCELED with no data reaches the engine as a failed purchase of that SKU.
        activity.onActivityResult(1, Activity.RESULT_CANCELED, null);
        Engine.playUntil(() -> !ShadowNative.calls("IAPResult").isEmpty());
        assertEquals(Arrays.asList(Arrays.asList(kCoinsA, false)), ShadowNative.calls("IAPResult"));
    }

    @Test
    public void anOwnedItemThatFailsTheCheckIsNeitherConsumedNorRestored() throws Exception {
        // This signature does not pass the purchase check, so the owned item is reported as
        // failed, stays owned, and is neither restored nor consumed.
        store_.own(kCoinsA, "token-a", "c2lnbmVkIGJ5IG5vYm9keQ==");
        NutsNativeActivity activity = start();
        activity.jbilling().purchaseIAP(kCoinsA);
        Engine.playUntil(() -> !ShadowNative.calls("IAPResult").isEmpty());

        assertEquals(Arrays.asList(Arrays.asList(kCoinsA, false)), ShadowNative.calls("IAPResult"));
        assertTrue(ShadowNative.calls("IAPRestore").isEmpty());
        assertTrue(store_.owns(kCoinsA));
        assertFalse(store_.requests.contains("consumePurchase"));
    }

    @Test
    public void aVerifiedPurchaseIsConsumedAndGranted() throws Exception {
        store_.own(kCoinsB, "token-b", "");
        NutsNativeActivity activity = start();
        // The listener is read from a private field, so a finished purchase can be fed in without
        // going through the buy screen.
        IabHelper.OnIabPurchaseFinishedListener listener = ReflectionHelpers.getField(activity.jbilling(), "iab_purchase_finished_listener_");
        listener.onIabPurchaseFinished(new IabResult(IabHelper.BILLING_RESPONSE_RESULT_OK, "Success."),
                new Purchase("{\"productId\":\"" + kCoinsB + "\",\"purchaseToken\":\"token-b\"}", ""));

        Engine.playUntil(() -> !ShadowNative.calls("IAPResult").isEmpty());
        // The verified purchase is granted to the engine and consumed, so the store no longer owns
        // it.
        assertEquals(Arrays.asList(Arrays.asList(kCoinsB, true)), ShadowNative.calls("IAPResult"));
        assertFalse(store_.owns(kCoinsB));
    }

    @Test
    public void restoreUpdateAndShutdownRunAgainstTheStore() throws Exception {
        NutsNativeActivity activity = start();
        activity.jbilling().restoreIAPs();
        // An index above 0 means a getPurchases request came after at least one earlier request,
        // so restore reached the store.
        Engine.playUntil(() -> store_.requests.lastIndexOf("getPurchases") > 0);
        activity.jbilling().updateInventory();
        // Four metadata calls are the two from setup plus two more from updateInventory.
        Engine.playUntil(() -> ShadowNative.calls("IAPMetadataUpdate").size() == 4);

        activity.jbilling().shutdownBilling();
        // Shutdown unbinds the billing service connection, and purchaseIAP returns false after it.
        assertEquals(1, shadowOf(RuntimeEnvironment.getApplication()).getUnboundServiceConnections().size());
        assertFalse(activity.jbilling().purchaseIAP(kCoinsA));
    }
}
