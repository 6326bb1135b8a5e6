// Stand-in for NativeX's rewarded-ad SDK (an ad service: not rebuilt). A session is started for an app id,
// fetches ads for named placements and reports each ad's events to a listener; at its start it pays out the
// currency balances that a test's own call left. release() ends the session.
package com.nativex.monetization;

import android.app.Activity;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

public final class MonetizationManager {
    public enum AdEvent { FETCHED, DISMISSED }

    public interface SessionListener {
        void createSessionCompleted(boolean success);
    }

    public interface AdEventListener {
        void onEvent(AdEvent event, String placement);
    }

    public interface CurrencyListener {
        void onRedeem(String currencyId, int amount);
    }

    private static String session_app_id_;
    private static CurrencyListener currency_listener_;
    private static final Map<String, AdEventListener> fetched_ads_ = new HashMap<String, AdEventListener>();
    private static final Map<String, Integer> balances_ = new LinkedHashMap<String, Integer>();

    public static void setCurrencyListener(CurrencyListener listener) { currency_listener_ = listener; }

    public static void createSession(Activity activity, String appId, SessionListener listener) {
        session_app_id_ = appId;
        if (currency_listener_ != null) {
            for (Map.Entry<String, Integer> balance : balances_.entrySet()) {
                currency_listener_.onRedeem(balance.getKey(), balance.getValue());
            }
            balances_.clear();
        }
        listener.createSessionCompleted(true);
    }

    public static void fetchAd(Activity activity, String placement, AdEventListener listener) {
        if (session_app_id_ != null) {
            fetched_ads_.put(placement, listener);
            listener.onEvent(AdEvent.FETCHED, placement);
        }
    }

    public static void release() {
        session_app_id_ = null;
        fetched_ads_.clear();
    }

    public static boolean hasSession() { return session_app_id_ != null; }

    // The user closes the ad fetched for placement
    public static void dismissAd(String placement) {
        AdEventListener listener = fetched_ads_.remove(placement);
        if (listener != null) {
            listener.onEvent(AdEvent.DISMISSED, placement);
        }
    }

    // A reward earned elsewhere, paid out when the next session starts
    public static void leaveBalance(String currencyId, int amount) { balances_.put(currencyId, amount); }
}
