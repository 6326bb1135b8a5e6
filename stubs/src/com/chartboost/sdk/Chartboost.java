// Stand-in for Chartboost's ad SDK (an ad service: not rebuilt), with the members that JChartboost calls.
// It opens no Chartboost view, so back has none to close.
package com.chartboost.sdk;

import android.app.Activity;

public class Chartboost {
    public interface ChartboostDelegate {
    }

    private static final Chartboost shared_ = new Chartboost();

    public static Chartboost sharedChartboost() { return shared_; }
    public void onCreate(Activity activity, String appId, String appSignature, ChartboostDelegate delegate) { }
    public void onStart(Activity activity) { }
    public void onStop(Activity activity) { }
    public void onDestroy(Activity activity) { }

    // True only while a Chartboost view shows; this stand-in never opens one
    public boolean onBackPressed() { return false; }
}
