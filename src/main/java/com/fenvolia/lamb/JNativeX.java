/*
 * Starts an ad-monetization session on the first onResume and, once the session reports success,
 * fetches the two rewarded placements. Every ad event is passed to the native side. A dismissal or
 * a redeemed reward is then routed by its placement or currency name to that name's own native
 * callback. The sessionStarted flag belongs to each object and is never cleared, so later onResume
 * calls start no new session, even after onDestroy has released the manager.
 */
package com.fenvolia.lamb;

import android.app.Activity;

import com.nativex.monetization.MonetizationManager;
import com.nativex.monetization.MonetizationManager.AdEvent;

public class JNativeX
{
	public JNativeX(Activity activity)
	{
		activity_ = activity;
	}

	public void onResume()
	{
		if(sessionStarted)
		{
			return;
		}
		sessionStarted = true;
		MonetizationManager.setCurrencyListener(currencyListener);
		MonetizationManager.createSession(activity_, "YOUR_NATIVEX_APP_ID", sessionListener);
	}

	public void onDestroy()
	{
		MonetizationManager.release();
	}

	private final MonetizationManager.SessionListener sessionListener = new MonetizationManager.SessionListener()
	{
		@Override
		public void createSessionCompleted(boolean success)
		{
			if(!success)
			{
				Native.log("[NativeX] Session failed to start.");
				return;
			}
			MonetizationManager.fetchAd(activity_, kFreeCoins, adListener);
			MonetizationManager.fetchAd(activity_, kSaveMe, adListener);
		}
	};

	private final MonetizationManager.AdEventListener adListener = new MonetizationManager.AdEventListener()
	{
		@Override
		public void onEvent(AdEvent event, String placement)
		{
			// This status change is sent for every event, including events for placements other
			// than the two named ones.
			Native.nativexAdStatusChanged();
			if(event == AdEvent.DISMISSED)
			{
				if(kFreeCoins.equals(placement))
				{
					Native.nativexAdDismissedFreeCoins();
				}
				else if(kSaveMe.equals(placement))
				{
					Native.nativexAdDismissedSaveMe();
				}
			}
		}
	};

	private final MonetizationManager.CurrencyListener currencyListener = new MonetizationManager.CurrencyListener()
	{
		@Override
		public void onRedeem(String currencyId, int amount)
		{
			// A currency id that matches neither constant is ignored.
			if(kFreeCoins.equals(currencyId))
			{
				Native.nativexRedeemFreeCoins();
			}
			else if(kSaveMe.equals(currencyId))
			{
				Native.nativexRedeemSaveMe();
			}
		}
	};

	// The rewarded placements, and the currencies that their rewards are paid in
	public static final String kFreeCoins = "Free Coins";
	public static final String kSaveMe = "Save Me";

	private boolean sessionStarted = false;
	private Activity activity_;
}
