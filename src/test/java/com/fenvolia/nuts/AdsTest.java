/*
 * Each test builds the activity through Engine.activity, which resets the recorded engine calls.
 * It then drives one ad or analytics bridge and checks either the calls ShadowNative recorded or
 * the state kept by the library classes.
 */
package com.fenvolia.nuts;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.os.Build;

import com.fenvolia.lamb.JFlurry;
import com.fenvolia.lamb.JNativeX;
import com.fenvolia.lamb.JVungle;
import com.fenvolia.lamb.ShadowNative;
import com.flurry.android.FlurryAgent;
import com.nativex.monetization.MonetizationManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.util.ReflectionHelpers;

import java.util.Arrays;

// Analytics and ads, through their stand-ins
@RunWith(RobolectricTestRunner.class)
public class AdsTest {
    /**
     * JUnit builds a new test instance for each test, so each test gets its own controller after
     * any late work of an earlier activity has landed.
     */
    private final ActivityController<NutsNativeActivity> controller_ = Engine.activity();

    @Test
    public void flurryLogsEachEventWithItsParamsInASession() {
        JFlurry flurry = controller_.setup().get().jflurry();
        flurry.initialize("flurry-key");
        assertEquals("flurry-key", FlurryAgent.getSessionApiKey());
        assertEquals("1.0", FlurryAgent.getVersionName());

        // A param added before startEvent is dropped, so only height and coins appear in the
        // logged event.
        flurry.addEventParam("dropped", "no event started");
        flurry.startEvent("died");
        flurry.addEventParam("height", "120");
        flurry.addEventParam("coins", "7");
        flurry.finishEvent();
        assertEquals("[died={coins=7, height=120}]", FlurryAgent.getLoggedEvents().toString());

        // Stopping the activity ends the Flurry session, so the key goes back to null.
        controller_.pause().stop();
        assertNull(FlurryAgent.getSessionApiKey());
    }

    @Test
    public void vunglePlaysItsCachedAdOnOldAndroidOnly() throws Exception {
        JVungle vungle = controller_.setup().get().jvungle();
        assertFalse(vungle.isCachedAdAvailable());

        // SDK_INT 10 makes the device report an old Android, the case in which JVungle plays its
        // cached ad.
        ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", 10);
        vungle.setupVungle("vungle-id");
        Engine.playUntil(() -> !ShadowNative.calls("onCachedAdAvailable").isEmpty());
        assertTrue(vungle.isCachedAdAvailable());
        vungle.playIncentivizedAd("save me");
        // Only the first play finds a cached ad. The second reports onAdUnavailable with its
        // reason and its placement.
        vungle.playIncentivizedAd("free coins");

        assertEquals(1, ShadowNative.calls("onAdStart").size());
        assertEquals(Arrays.asList(Arrays.asList(true, "save me")), ShadowNative.calls("onVideoView"));
        assertEquals(1, ShadowNative.calls("onAdEnd").size());
        assertEquals(Arrays.asList(Arrays.asList("No cached ad to play", "free coins")), ShadowNative.calls("onAdUnavailable"));
    }

    @Test
    public void nativeXPaysOutAndReportsEachAd() {
        // A balance left before setup makes the activity redeem free coins as it starts.
        MonetizationManager.leaveBalance(JNativeX.kFreeCoins, 50);
        controller_.setup();
        assertEquals(2, ShadowNative.calls("nativexAdStatusChanged").size());
        assertEquals(1, ShadowNative.calls("nativexRedeemFreeCoins").size());

        MonetizationManager.dismissAd(JNativeX.kSaveMe);
        assertEquals(1, ShadowNative.calls("nativexAdDismissedSaveMe").size());
        assertTrue(ShadowNative.calls("nativexAdDismissedFreeCoins").isEmpty());
        // Destroying the activity closes the NativeX session.
        controller_.pause().stop().destroy();
        assertFalse(MonetizationManager.hasSession());
    }
}
