// Stand-in for Google Play services (not rebuilt); see README.
package com.google.android.gms.common.api;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.games.Player;

import java.util.HashSet;
import java.util.Set;

// Connecting signs in with the device's Google account; without one it fails with SIGN_IN_REQUIRED,
// resolved by the account picker.
public class GoogleApiClient {
    public interface ConnectionCallbacks {
        void onConnected(Bundle connectionHint);
        void onConnectionSuspended(int cause);
    }

    public interface OnConnectionFailedListener {
        void onConnectionFailed(ConnectionResult result);
    }

    public static class Builder {
        private final Context context_;
        private final ConnectionCallbacks callbacks_;
        private final OnConnectionFailedListener failed_listener_;
        private final Set<Scope> scopes_ = new HashSet<Scope>();

        public Builder(Context context, ConnectionCallbacks callbacks, OnConnectionFailedListener failedListener) {
            context_ = context;
            callbacks_ = callbacks;
            failed_listener_ = failedListener;
        }

        /**
         * Ignores the Api, where the real Play services builder registers it, and calls to an API
         * that was never added fail.
         */
        public Builder addApi(Api api) { return this; }
        public Builder addScope(Scope scope) { scopes_.add(scope); return this; }
        public GoogleApiClient build() { return new GoogleApiClient(this); }
    }

    private final Builder builder_;
    private Player player_ = null;

    private GoogleApiClient(Builder builder) { builder_ = builder; }
    public void disconnect() { player_ = null; }
    public boolean isConnected() { return player_ != null; }
    public Player getPlayer() { return player_; }
    public boolean isGranted(Scope scope) { return isConnected() && builder_.scopes_.contains(scope); }

    public void connect() {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            public void run() {
                String[] types = {"com.google"};
                Account[] accounts = AccountManager.get(builder_.context_).getAccountsByType(types[0]);
                if (accounts.length == 0) {
                    builder_.failed_listener_.onConnectionFailed(new ConnectionResult(ConnectionResult.SIGN_IN_REQUIRED,
                            AccountManager.newChooseAccountIntent(null, null, types, null, null, null, null)));
                } else {
                    // The player is the device's first Google account: its id is the full account
                    // name and its display name is the part before any '@', not a Games profile as
                    // in Play services.
                    player_ = new Player(accounts[0].name, accounts[0].name.split("@")[0]);
                    builder_.callbacks_.onConnected(null);
                }
            }
        });
    }
}
