// Stand-in for Google Play services (not rebuilt); see README.
package com.google.android.gms.common;

import android.app.Activity;
import android.content.Intent;
import android.content.IntentSender;

public class ConnectionResult {
    public static final int SIGN_IN_REQUIRED = 4;
    private final int error_code_;
    private final Intent resolution_;

    public ConnectionResult(int errorCode, Intent resolution) { error_code_ = errorCode; resolution_ = resolution; }
    public int getErrorCode() { return error_code_; }
    public boolean hasResolution() { return resolution_ != null; }

    // Starts the screen that resolves the failure, such as the account picker
    public void startResolutionForResult(Activity activity, int requestCode) throws IntentSender.SendIntentException {
        activity.startActivityForResult(resolution_, requestCode);
    }
}
