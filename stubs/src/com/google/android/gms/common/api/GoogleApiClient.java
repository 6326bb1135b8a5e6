// Stand-in for Google Play services (sign-in and game server: not rebuilt), in memory; see README.
package com.google.android.gms.common.api;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.games.Player;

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

        public Builder(Context context, ConnectionCallbacks callbacks, OnConnectionFailedListener failedListener) {
            context_ = context;
            callbacks_ = callbacks;
            failed_listener_ = failedListener;
        }

        public Builder addApi(Api api) {
            return this;
        }

        public GoogleApiClient build() {
            return new GoogleApiClient(this);
        }
    }

    private static final String kAccountType = "com.google";
    private final Builder builder_;
    private Player player_ = null;

    private GoogleApiClient(Builder builder) {
        builder_ = builder;
    }

    public void connect() {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            public void run() {
                Account[] accounts = AccountManager.get(builder_.context_).getAccountsByType(kAccountType);
                if (accounts.length == 0) {
                    Intent picker = AccountManager.newChooseAccountIntent(null, null, new String[] {kAccountType}, null, null, null, null);
                    builder_.failed_listener_.onConnectionFailed(new ConnectionResult(ConnectionResult.SIGN_IN_REQUIRED, picker));
                } else {
                    String name = accounts[0].name;
                    player_ = new Player(name, name.contains("@") ? name.substring(0, name.indexOf('@')) : name);
                    builder_.callbacks_.onConnected(null);
                }
            }
        });
    }

    public void disconnect() {
        player_ = null;
    }

    public boolean isConnected() {
        return player_ != null;
    }

    // The signed-in player
    public Player getPlayer() {
        return player_;
    }
}
