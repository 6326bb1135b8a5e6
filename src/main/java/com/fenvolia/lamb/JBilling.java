/*
 * Connects the game to in-app billing through IabHelper and reports results to native code.
 * setupBilling builds the helper and, once setup succeeds, queries inventory for the six SKUs in
 * all_skus_. The query listener consumes or restores owned items and forwards each SKU's price,
 * title and description. A purchase goes from purchaseIAP to the purchase listener and, when
 * consumable is true, on through consumeIAP and the consume listener before IAPResult is posted.
 * Every Native IAP call is queued with JLamb.addMainThreadTask, and every result listener does
 * nothing once shutdownBilling has set iab_helper_ to null.
 */
package com.fenvolia.lamb;

import com.fenvolia.lamb.billing.IabHelper;
import com.fenvolia.lamb.billing.IabResult;
import com.fenvolia.lamb.billing.Inventory;
import com.fenvolia.lamb.billing.Purchase;
import com.fenvolia.lamb.billing.SkuDetails;
import com.fenvolia.nuts.NutsNativeActivity;

import java.util.ArrayList;
import java.util.List;

public class JBilling {
	/**
	 * Chooses how owned and purchased items are handled: true consumes them and grants credit only
	 * after consumption succeeds, false reports them directly through IAPRestore or IAPResult.
	 */
	static boolean consumable = true;
	
	private NutsNativeActivity activity_;
	private IabHelper iab_helper_;
	public IabHelper iab_helper() { return iab_helper_; }
		
	public JBilling(NutsNativeActivity activity) {
		activity_ = activity;
	}
	
	public static String kBillingLicense1 = "MIIBIjANBgkqhkiG9w0BAQEFAAOCAQ8AMIIBCgKCAQEAwFPX9fPspGKKYq/rZUR";
	public static String kBillingLicense2 = "8xouucJkSAR4mRVl+NiGFABLsqOhHh48q2UsC5jIcm7pq8qjUqaIkGqtbJQXn2h";
	public static String kBillingLicense3 = "pATV/Q7Ri5S3NFOl1z0pH8FSJSz2PL/Xsagm/UqyyvJjKvkDmYeX4poolOKYhR8";
	public static String kBillingLicense4 = "V+dlqmcuqG10mpNlbdCh1yWqWfwNdry8d6d1QSIM2t6whB3bSH8Q0cJ8mhF55Yk";
	public static String kBillingLicense5 = "Sh5jC9AafZZO2HAUpsjsG+PKoNEc5mLteSiNriVKBY0V/uGr9Gizgu+CzCmwo19";
	public static String kBillingLicense6 = "3oI5x7ir4qO2ZSnPnmPqz4l6BqC613AxoTGrDD99sOTWoEVJErNNR0FE7lXddzp";
	public static String kBillingLicense7 = "SYYm42twIDAQAB";
	
	/**
	 * Joins the seven fields in order, and setupBilling passes the result to IabHelper, so
	 * changing any piece changes the string the helper receives.
	 */
	public static String BillingLicense() {
		return kBillingLicense1 + kBillingLicense2 + kBillingLicense3 + kBillingLicense4 + kBillingLicense5 + kBillingLicense6 + kBillingLicense7;
	}
	
	public void setupBilling() {
		Native.log("setupBilling()");
		try {
			// Exceptions from construction or startSetup are caught below and only logged.
			iab_helper_ = new IabHelper(activity_, BillingLicense());
			
			// IAB is fully async, so we need a listener that is called back after initialization
			iab_helper_.startSetup(new IabHelper.OnIabSetupFinishedListener() {
				public void onIabSetupFinished(IabResult result) {
					try {
						if (!result.isSuccess()) {
							// Oh noes, there was a problem.
							Native.log("Error setting up In-app Billing: " + result);
						} else if (iab_helper_ != null) {
							// Replenish their IAPs. If there's just stuff we don't know about, that's no big deal.
							iab_helper_.queryInventoryAsync(true, all_skus_, iab_query_listener_);
						}
					} catch (Exception e) {
						Native.log("IABHelper failed " + e);
					}
				}
			});
		} catch (Exception e) {
			Native.log("IABHelper failed " + e);
		}
	}
	
	public void shutdownBilling() {
		Native.log("shutdownBilling()");
		if (iab_helper_ != null) {
			try {
				iab_helper_.dispose();
			} catch (Exception e) {
				Native.log("IABHelper failed " + e);
			}
			// Cleared even if dispose threw, so the listeners, purchaseIAP, consumeIAP and
			// restoreIAPs all treat billing as shut down from then on.
			iab_helper_ = null;
		}	
	}
	
	/**
	 * Double-brace initializer: an anonymous ArrayList subclass filled once per instance, and the
	 * same list drives both the inventory queries and the metadata loop.
	 */
	private List<String> all_skus_ = new ArrayList<String>(){{
		add("com.fenvolia.nuts.acoinsa");
		add("com.fenvolia.nuts.acoinsb");
		add("com.fenvolia.nuts.acoinsc");
		add("com.fenvolia.nuts.acoinsd");
		add("com.fenvolia.nuts.acoinse");
		add("com.fenvolia.nuts.acoinsf");
	}};
	
	/**
	 * Unlike the other entry points it does not check iab_helper_, so it may only be called after
	 * setupBilling and before shutdownBilling.
	 */
	public void updateInventory() {
		iab_helper_.queryInventoryAsync(true, all_skus_, iab_query_listener_);
	}

	// Remembered so a failed purchase can be reported for the right SKU
	private String last_sku_ = null;
	
	/**
	 * Returns false only when billing is not set up. A launch that throws still returns true, and
	 * last_sku_ keeps its previous value because the assignment comes after the call.
	 */
	public boolean purchaseIAP(String sku) {
		Native.log("purchaseIAP( " + sku + " )");
		
		if (iab_helper_ == null) {
			return false;
		}
		
		try {
			iab_helper_.launchPurchaseFlow(activity_, sku, 1, iab_purchase_finished_listener_, "");
			last_sku_ = sku;
		} catch (Exception e) {
			Native.log("IABHelper failed " + e);			
		}
		
		return true;
	}
	
	private void consumeIAP(Purchase purchase) {
		Native.log("consumeIAP(...)");
		if (iab_helper_ != null) {
			try {
				iab_helper_.consumeAsync(purchase, iab_consume_finished_listener_);
			} catch (Exception e) {
				Native.log("IABHelper failed " + e);
			}
		}
	}
	
	public void restoreIAPs() {
		Native.log("restoreIAPs()");
		if (iab_helper_ != null) {
			try {
				// Uses the single-argument query, unlike setup and updateInventory, which pass
				// true and all_skus_.
				iab_helper_.queryInventoryAsync(iab_query_listener_);
			} catch (Exception e) {
				Native.log("IABHelper failed " + e);
			}
		}
	}

	// IAB callbacks
	protected IabHelper.QueryInventoryFinishedListener iab_query_listener_ = new IabHelper.QueryInventoryFinishedListener() {
		public void onQueryInventoryFinished(IabResult result, Inventory i) {
			try {
				Native.log("onQueryInventoryFinished(...)");
				if (iab_helper_ != null) {
					if (result.isFailure()) {
						Native.log("Error: Query inventory failed.");
					} else if (i == null) {
						Native.log("Error: Query inventory returned null inventory");
					} else {
						// Each owned SKU is either consumed, with credit granted later in the
						// consume listener, or reported through IAPRestore. sku is final so the
						// queued Runnable can capture it.
						for (final String sku : i.getAllOwnedSkus()) {
							// Consume them all. If they're not consumable, whatever. Later purchase attempts will fail.
							if (consumable) {
								consumeIAP(i.getPurchase(sku));
							} else {
								JLamb.addMainThreadTask(new Runnable() { public void run() {
									try {
										Native.IAPRestore(sku);
									} catch (Exception e) {
										Native.log("Failed calling IAPRestore: " + e);
									}
								}});								
							}
						}
						
						// It would be nice to do this for each SKU individually with some class wrangling, but when the initial inventory comes,
						// it's faster and simpler to just grab everything ahead of time.
						for (final String sku : all_skus_) {
							if (i.hasDetails(sku)) {
								SkuDetails details = i.getSkuDetails(sku);
								
								// Read here on the callback thread and captured, so the queued
								// task uses plain strings and not the inventory object.
								final String price = details.getPrice();
								final String title = details.getTitle();
								final String desc = details.getDescription();

								JLamb.addMainThreadTask(new Runnable() { public void run() {
									try {
										Native.IAPMetadataUpdate(sku, title, desc, price);
									} catch (Exception e) {
										Native.log("Failed calling IAPMetadataUpdate: " + e);
									}
								}});								
							} else {
								Native.log("Error: The server didn't give us any metadata for sku " + sku);
							}
						}
					}
				}
			} catch (Exception e) {
				Native.log("Failed in OnQueryInventoryFinished: " + e);
			}
		}
	};
	
	protected IabHelper.OnIabPurchaseFinishedListener iab_purchase_finished_listener_ = new IabHelper.OnIabPurchaseFinishedListener() {
		public void onIabPurchaseFinished(IabResult result, Purchase purchase) {
			try {
				Native.log("onIabPurchaseFinished(...)");
				if (iab_helper_ != null) {
					if (result.isFailure()) {
					    // Handle error
						// 7: item already owned
						if (result.getResponse() == 7) {
							final String sku = purchase.getSku();
							Native.log("Already owned " + sku + ", restoring...");
							if (consumable) {
								consumeIAP(purchase);
							} else {
								JLamb.addMainThreadTask(new Runnable() { public void run() {
									try {
										Native.IAPRestore(sku);
									} catch (Exception e) {
										Native.log("Failed calling IAPRestore: " + e);
									}
								}});								
							}
						} else {
							Native.log("Error purchasing: " + result);
							JLamb.addMainThreadTask(new Runnable() { public void run() {
								try {
									// Reports the failure for last_sku_, set by the latest launch,
									// and not for the purchase argument.
									Native.IAPResult(last_sku_, false);
								} catch (Exception e) {
									Native.log("Failed calling IAPResult: " + e);
								}
							}});
						}
				      // Returning here keeps every failed result away from the success path below.
				      return;
				    }
					
					// A consumable purchase is not credited here: credit comes only from the
					// consume listener, after consumption succeeds.
					final String sku = purchase.getSku();
					if (consumable) {
						consumeIAP(purchase);
					} else {
						JLamb.addMainThreadTask( new Runnable() { public void run() {
							try {
								Native.IAPResult(sku, true);
							} catch (Exception e) {
								Native.log("Failed applying consumable IAP: " + e);
							}
						}});
					}
				}
			} catch (Exception e) {
				Native.log("Failed in OnIabPurchaseFinished: " + e);
			}
		}
	};
	
	protected IabHelper.OnConsumeFinishedListener iab_consume_finished_listener_ = new IabHelper.OnConsumeFinishedListener() {
		public void onConsumeFinished(Purchase purchase, IabResult result) {
			try {
				Native.log("Consumption finished. Purchase: " + purchase + ", result: " + result);
				
				// If we were just disposed of.
				if (iab_helper_ != null) {
					final String sku = purchase.getSku();
					
					// A failed consume is only logged, and no IAPResult is posted for that SKU.
					if (result.isSuccess()) {
						// You give them the stuff!
						JLamb.addMainThreadTask( new Runnable() { public void run() {
							try {
								Native.IAPResult(sku, true);
							} catch (Exception e) {
								Native.log("Failed applying consumable IAP: " + e);
							}
						}});
					} else {
						Native.log("Error consuming purchase: " + result);
					}
				}
			} catch (Exception e) {
				Native.log("Failed in OnConsumeFinished: " + e);
			}
		}
	};
}
