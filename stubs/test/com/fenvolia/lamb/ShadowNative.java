// Stand-in for libnuts, the game's C++ engine (not rebuilt): a Robolectric shadow of Native that prints what
// the engine is told to log and records every other call with its arguments, in order, for tests to read.
package com.fenvolia.lamb;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.Resetter;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.UUID;

@Implements(Native.class)
public class ShadowNative {
    private static final List<List<Object>> calls_ = Collections.synchronizedList(new ArrayList<List<Object>>());
    private static String snapshot_token_ = UUID.randomUUID().toString();

    // Each call the engine received: its name, then its arguments
    public static List<List<Object>> calls() {
        synchronized (calls_) {
            return new ArrayList<List<Object>>(calls_);
        }
    }

    // The argument lists of the calls of that name
    public static List<List<Object>> calls(String name) {
        List<List<Object>> named = new ArrayList<List<Object>>();
        for (List<Object> call : calls()) {
            if (call.get(0).equals(name)) {
                named.add(call.subList(1, call.size()));
            }
        }
        return named;
    }

    static void record(Object... nameAndArguments) {
        calls_.add(Arrays.asList(nameAndArguments));
    }

    @Resetter
    public static void reset() {
        calls_.clear();
    }

    /**
     * Robolectric runs this empty body in place of Native's own static initializer, which
     * therefore never runs under test.
     */
    @Implementation
    protected static void __staticInitializer__() {
    }

    @Implementation public static void log(String msg) {
        System.out.println("[nuts] " + msg);
    }

    @Implementation public static void nativexAdStatusChanged() { record("nativexAdStatusChanged"); }
    @Implementation public static void nativexAdDismissedFreeCoins() { record("nativexAdDismissedFreeCoins"); }
    @Implementation public static void nativexAdDismissedSaveMe() { record("nativexAdDismissedSaveMe"); }
    @Implementation public static void nativexRedeemFreeCoins() { record("nativexRedeemFreeCoins"); }
    @Implementation public static void nativexRedeemSaveMe() { record("nativexRedeemSaveMe"); }
    @Implementation public static void onAdStart() { record("onAdStart"); }
    @Implementation public static void onAdEnd() { record("onAdEnd"); }
    @Implementation public static void onCachedAdAvailable() { record("onCachedAdAvailable"); }
    @Implementation public static void onAdUnavailable(String reason, String placement) { record("onAdUnavailable", reason, placement); }
    @Implementation public static void onVideoView(boolean playbackCompleted, String placement) { record("onVideoView", playbackCompleted, placement); }
    @Implementation public static void onGPGSSignIn(boolean success) { record("onGPGSSignIn", success); }
    @Implementation public static void setUpBreakpad(String crash_dir) { record("setUpBreakpad", crash_dir); }

    @Implementation public static String getSnapshotToken() {
        record("getSnapshotToken");
        return snapshot_token_;
    }

    @Implementation public static void forceNewSnapshotToken() {
        record("forceNewSnapshotToken");
        snapshot_token_ = UUID.randomUUID().toString();
    }

    @Implementation public static void loadSnapshot(byte[] snapshot) { record("loadSnapshot", snapshot); }
    @Implementation public static void alertDialogResult(int dialog_id, int index) { record("alertDialogResult", dialog_id, index); }
    @Implementation public static void addFriendScore(int score, String key, String name, int rank) { record("addFriendScore", score, key, name, rank); }
    @Implementation public static void IAPMetadataUpdate(String itemId, String title, String description, String price) { record("IAPMetadataUpdate", itemId, title, description, price); }
    @Implementation public static void IAPRestore(String itemId) { record("IAPRestore", itemId); }
    @Implementation public static void IAPResult(String itemId, boolean success) { record("IAPResult", itemId, success); }
}
