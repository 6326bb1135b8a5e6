/*
 * Wraps the shared Chartboost instance and forwards the activity's lifecycle events and back
 * presses to it. setupChartboost must run first, because every other method uses cb.
 */
package com.fenvolia.lamb;

import android.app.Activity;

import com.chartboost.sdk.Chartboost;

public class JChartboost {
	private Activity activity_ = null;
	private Chartboost cb;
	
	public JChartboost(Activity activity) {
		activity_ = activity;
	}
	
	public void setupChartboost(String app_id, String app_signature) {
        // Configure Chartboost
        cb = Chartboost.sharedChartboost();
        cb.onCreate(activity_, app_id, app_signature, null);        
	}
	
	public void onStart() {
        cb.onStart(activity_);
	}
	
	public void onStop() {
        cb.onStop(activity_);
	}
	
	public void onDestroy() {
        cb.onDestroy(activity_);
	}
	
	/**
	 * True means Chartboost handled the press, so the caller should skip its own back handling.
	 */
	public boolean onBackPressed() {
	    if (cb.onBackPressed())
	        // If a Chartboost view exists, close it and return
	        return true;
	    else
	    	return false;
	}
}
