/*
 * Starts and ends a Flurry analytics session for the activity and logs events built in steps. An
 * event is assembled by calling startEvent, then addEventParam any number of times, then
 * finishEvent, which sends it and resets the state.
 */
package com.fenvolia.lamb;

import android.app.Activity;
import android.content.pm.PackageManager;

import com.flurry.android.FlurryAgent;

import java.util.HashMap;
import java.util.Map;

public class JFlurry {
	private Activity activity_ = null;

	public JFlurry(Activity activity) {
		activity_ = activity;
	}
	
	public void initialize(String zone) {
        FlurryAgent.setVersionName(appVersion());
        FlurryAgent.setUseHttps(true);
        FlurryAgent.onStartSession(activity_, zone);		
	}
	
	public String appVersion() {
		// Falls back to this text when the package manager cannot find the app's own package.
		String version = "Unknown Version";
	    try {
	        version = activity_.getPackageManager().getPackageInfo(activity_.getPackageName(), 0).versionName;
	    } catch (PackageManager.NameNotFoundException e) {

	    }
	    return version;
	}
	
	public void onStop() {
        FlurryAgent.onEndSession(activity_);	
	}
	
	private String current_event_ = null;
	private Map<String, String> params_ = null;
	
	public void startEvent(String name) {
		current_event_ = name;
		params_ = new HashMap<String, String>();
	}
	
	public void finishEvent() {
		FlurryAgent.logEvent(current_event_, params_);
		current_event_ = null;
		params_ = null;
	}
	
	public void addEventParam(String key, String value) {
		// Parameters added before startEvent or after finishEvent are dropped, since params_ is
		// null then.
		if (params_ != null) {
			params_.put(key, value);
		}
	}
}
