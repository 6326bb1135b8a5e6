// Stand-in for Google Play services (not rebuilt); see README.
package com.google.android.gms.common.api;

import android.os.Handler;
import android.os.Looper;

// A result that is answered to its callback on the main looper
public class PendingResult<R extends Result> {
    private final R result_;

    public PendingResult(R result) { result_ = result; }

    public void setResultCallback(final ResultCallback<R> callback) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            public void run() { callback.onResult(result_); }
        });
    }
}
