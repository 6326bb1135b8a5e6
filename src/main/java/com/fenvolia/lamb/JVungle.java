/*
 * Connects the Vungle ad SDK to native code. setupVungle initializes the shared VunglePub instance
 * and registers the listener, the lifecycle methods forward pause and resume, and the play methods
 * record a placement before showing an ad. The listener relays SDK events to Native, attaching the
 * recorded placement where one is reported and then clearing it. Above API level 10
 * (GINGERBREAD_MR1), setup, pause, resume and the cache check do nothing or return false.
 */
package com.fenvolia.lamb;

import android.app.Activity;
import android.os.Build;

import com.vungle.publisher.AdConfig;
import com.vungle.publisher.EventListener;
import com.vungle.publisher.VunglePub;

public class JVungle
{		
	public JVungle(Activity activity)
	{
        activity_ = activity;
	}

	public void setupVungle(String app_id)
	{
		// Vungle is initialized only on API level 10 or lower; newer devices only log a message.
		if(Build.VERSION.SDK_INT > Build.VERSION_CODES.GINGERBREAD_MR1)
		{
			Native.log("[Vungle] Vungle is manually disabled.");
		}
		else
		{
			vunglePub.init(activity_, app_id);
			vunglePub.setEventListener(vungleListener);
		}
	}
	
	/**
	 * Forwards the activity pause to {@link VunglePub#onPause()}.
	 */
	public void onPause() 
	{
		if(Build.VERSION.SDK_INT > Build.VERSION_CODES.GINGERBREAD_MR1)
		{
			return;
		}
	    
	    vunglePub.onPause();
	}
	
	/**
	 * Forwards the activity resume to {@link VunglePub#onResume()}.
	 */
	public void onResume()
	{
		if(Build.VERSION.SDK_INT > Build.VERSION_CODES.GINGERBREAD_MR1)
		{
			return;
		}
	    
	    vunglePub.onResume();
	}
	
	public boolean isCachedAdAvailable()
	{
		if(Build.VERSION.SDK_INT > Build.VERSION_CODES.GINGERBREAD_MR1)
		{
			return false;
		}
		
		return vunglePub.isCachedAdAvailable();
	}
	
	 
	public void playAd(String placement)
	{
		// The placement is not given to the SDK; it is kept only so the listener can report it
		// with the outcome.
		lastPlacement = placement;
		vunglePub.playAd();
	}
	 
	public void playIncentivizedAd(String placement)
	{
		lastPlacement = placement;
		AdConfig overrideConfig = new AdConfig();
		overrideConfig.setIncentivized(true);
		vunglePub.playAd(overrideConfig);
	}
	 
	/**
	 * VunglePub.getInstance returns a process-wide singleton, so every JVungle shares it.
	 */
	final VunglePub vunglePub = VunglePub.getInstance();
	 
	private final EventListener vungleListener = new EventListener()
	{
		@Override
		public void onVideoView(boolean playbackCompleted, int watchedMillis, int videoDurationMillis) 
		{
			// The watch time and duration are not forwarded. The placement is cleared so a later
			// event without a new play reports null.
			Native.onVideoView(playbackCompleted, lastPlacement);
			lastPlacement = null;
		}
		
		@Override
		public void onAdStart()
		{
			Native.onAdStart();
		}
		 
		@Override
		public void onAdEnd(boolean wasCallToActionClicked) 
		{
			// Whether the call to action was clicked is not passed on.
			Native.onAdEnd();
		}
		
		@Override
		public void onCachedAdAvailable()
		{
			Native.onCachedAdAvailable();
		}
		
		@Override
		public void onAdUnavailable(String reason) 
		{
			Native.onAdUnavailable(reason, lastPlacement);
			lastPlacement = null;
		}
	};
	
	private String lastPlacement;
    private Activity activity_;	
}
