// Stand-in for Google Play services (sign-in and game server: not rebuilt), in memory; see README.
package com.google.android.gms.common.api;

public interface ResultCallback<R extends Result> {
    void onResult(R result);
}
