/*
 * Binds to the billing service in startSetup and answers each operation through a listener. Setup
 * must finish first, because service() throws IllegalStateException while no binder is held.
 * Queries and consumes run on their own threads and post their results to the main looper. A
 * purchase goes out as a pending intent and comes back through handleActivityResult. Only one
 * purchase flow is tracked at a time, in request_code_ and purchase_listener_, and dispose clears
 * it.
 */
package com.fenvolia.lamb.billing;

import android.app.Activity;
import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentSender;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.RemoteException;
import android.text.TextUtils;
import android.util.Base64;

import com.android.vending.billing.IInAppBillingService;
import com.fenvolia.lamb.Native;

import org.json.JSONException;

import java.security.KeyFactory;
import java.security.Signature;
import java.security.spec.X509EncodedKeySpec;
import java.util.ArrayList;
import java.util.List;

// Talks to Google Play's in-app billing service, version 3, for items of type "inapp".
// Every purchase, owned or just bought, must verify against the app's public key.
public class IabHelper {
	/**
	 * Non-negative codes come from the billing service; the negative IABHELPER codes are this
	 * helper's own, for failures on the device side.
	 */
	public static final int BILLING_RESPONSE_RESULT_OK = 0;
	public static final int BILLING_RESPONSE_RESULT_BILLING_UNAVAILABLE = 3;
	public static final int BILLING_RESPONSE_RESULT_ITEM_ALREADY_OWNED = 7;
	public static final int IABHELPER_REMOTE_EXCEPTION = -1001;
	public static final int IABHELPER_BAD_RESPONSE = -1002;
	public static final int IABHELPER_VERIFICATION_FAILED = -1003;
	public static final int IABHELPER_SEND_INTENT_FAILED = -1004;
	public static final int IABHELPER_USER_CANCELLED = -1005;

	private static final int API_VERSION = 3;
	private static final String ITEM_TYPE_INAPP = "inapp";

	public interface OnIabSetupFinishedListener { void onIabSetupFinished(IabResult result); }
	public interface QueryInventoryFinishedListener { void onQueryInventoryFinished(IabResult result, Inventory inv); }
	public interface OnIabPurchaseFinishedListener { void onIabPurchaseFinished(IabResult result, Purchase info); }
	public interface OnConsumeFinishedListener { void onConsumeFinished(Purchase purchase, IabResult result); }

	private Context context_;
	private String public_key_;
	private IInAppBillingService service_;
	private ServiceConnection service_conn_;
	/**
	 * Worker threads post through this handler so that every listener runs on the main thread.
	 */
	private Handler ui_handler_ = new Handler(Looper.getMainLooper());
	/**
	 * These hold the request code and listener of the purchase flow in progress; the listener is
	 * null when no flow is waiting.
	 */
	private int request_code_;
	private OnIabPurchaseFinishedListener purchase_listener_;

	public IabHelper(Context ctx, String base64PublicKey) {
		context_ = ctx.getApplicationContext();
		public_key_ = base64PublicKey;
	}

	public void startSetup(final OnIabSetupFinishedListener listener) {
		Intent intent = new Intent("com.android.vending.billing.InAppBillingService.BIND");
		intent.setPackage("com.android.vending");
		// When no installed package answers the bind intent, setup fails at once with code 3,
		// inside this call, and nothing is bound.
		if (context_.getPackageManager().queryIntentServices(intent, 0).isEmpty()) {
			listener.onIabSetupFinished(new IabResult(BILLING_RESPONSE_RESULT_BILLING_UNAVAILABLE, "Billing service unavailable on device."));
			return;
		}
		service_conn_ = new ServiceConnection() {
			public void onServiceDisconnected(ComponentName name) {
				// After a disconnect, any call that goes through service() throws until
				// onServiceConnected sets the field again.
				service_ = null;
			}

			public void onServiceConnected(ComponentName name, IBinder binder) {
				service_ = IInAppBillingService.Stub.asInterface(binder);
				int response;
				try {
					// The binder is kept even when this check answers nonzero, but the listener
					// then receives a failed result.
					response = service_.isBillingSupported(API_VERSION, context_.getPackageName(), ITEM_TYPE_INAPP);
				} catch (RemoteException e) {
					response = IABHELPER_REMOTE_EXCEPTION;
				}
				listener.onIabSetupFinished(new IabResult(response, "Billing v3 support checked."));
			}
		};
		// When binding goes ahead, the listener is called later from onServiceConnected, not from
		// inside this call.
		context_.bindService(intent, service_conn_, Context.BIND_AUTO_CREATE);
	}

	public void dispose() {
		// Unbinds only when a connection was made, so dispose also works when setup returned
		// early.
		if (service_conn_ != null) {
			context_.unbindService(service_conn_);
		}
		service_conn_ = null;
		service_ = null;
		purchase_listener_ = null;
	}

	public void queryInventoryAsync(QueryInventoryFinishedListener listener) {
		queryInventoryAsync(true, null, listener);
	}

	// Reads the owned purchases and, when asked, the details of those and of moreSkus, off the UI thread
	public void queryInventoryAsync(final boolean querySkuDetails, final List<String> moreSkus, final QueryInventoryFinishedListener listener) {
		// service() runs on the caller's thread, so a call before setup throws here rather than on
		// the worker thread.
		final IInAppBillingService service = service();
		new Thread(new Runnable() {
			public void run() {
				final Inventory inv = new Inventory();
				int response;
				try {
					response = queryPurchases(service, inv);
					// Details are read only after the owned list succeeds, because querySkuDetails
					// asks about the skus that queryPurchases put into inv.
					if (response == BILLING_RESPONSE_RESULT_OK && querySkuDetails) {
						response = querySkuDetails(service, inv, moreSkus);
					}
				} catch (RemoteException e) {
					response = IABHELPER_REMOTE_EXCEPTION;
				} catch (JSONException e) {
					response = IABHELPER_BAD_RESPONSE;
				}
				// The listener receives inv even on failure, possibly partly filled.
				final IabResult result = new IabResult(response, "Inventory refreshed.");
				ui_handler_.post(new Runnable() {
					public void run() {
						listener.onQueryInventoryFinished(result, inv);
					}
				});
			}
		}).start();
	}

	public void launchPurchaseFlow(Activity act, final String sku, int requestCode, final OnIabPurchaseFinishedListener listener, String extraData) {
		try {
			// Before setup, service() throws IllegalStateException, and nothing here catches it.
			Bundle buy = service().getBuyIntent(API_VERSION, context_.getPackageName(), sku, ITEM_TYPE_INAPP, extraData);
			int response = buy.getInt("RESPONSE_CODE");
			// Code 7 still fails isSuccess, so the listener gets a failed result together with the
			// owned purchase; the query's own result is not checked, so a failed query also yields
			// the verification-failed code.
			if (response == BILLING_RESPONSE_RESULT_ITEM_ALREADY_OWNED) {
				// Answer with the owned purchase of that sku, when it verifies
				queryInventoryAsync(false, null, new QueryInventoryFinishedListener() {
					public void onQueryInventoryFinished(IabResult result, Inventory inv) {
						Purchase owned = inv.getPurchase(sku);
						listener.onIabPurchaseFinished(owned != null ? new IabResult(BILLING_RESPONSE_RESULT_ITEM_ALREADY_OWNED, "Item already owned.")
								: new IabResult(IABHELPER_VERIFICATION_FAILED, "No verified purchase of " + sku), owned);
					}
				});
			} else if (response != BILLING_RESPONSE_RESULT_OK) {
				listener.onIabPurchaseFinished(new IabResult(response, "Unable to buy item."), null);
			} else {
				PendingIntent pending = buy.getParcelable("BUY_INTENT");
				request_code_ = requestCode;
				// The listener is stored only on this path; a second launch before the first
				// result arrives replaces it.
				purchase_listener_ = listener;
				act.startIntentSenderForResult(pending.getIntentSender(), requestCode, new Intent(), 0, 0, 0);
			}
		} catch (IntentSender.SendIntentException e) {
			// Clearing the listener means a later activity result with this request code is not
			// matched.
			purchase_listener_ = null;
			listener.onIabPurchaseFinished(new IabResult(IABHELPER_SEND_INTENT_FAILED, "Failed to send intent."), null);
		} catch (RemoteException e) {
			listener.onIabPurchaseFinished(new IabResult(IABHELPER_REMOTE_EXCEPTION, "Remote exception while starting purchase flow."), null);
		}
	}

	// True when the result was the one of the purchase flow that this helper started
	public boolean handleActivityResult(int requestCode, int resultCode, Intent data) {
		// Returns false for other request codes, and also for a repeated result, because the first
		// match clears the listener.
		if (requestCode != request_code_ || purchase_listener_ == null) {
			return false;
		}
		OnIabPurchaseFinishedListener listener = purchase_listener_;
		purchase_listener_ = null;
		// Any resultCode other than RESULT_OK or RESULT_CANCELED, or RESULT_OK with null data,
		// keeps this bad-response default.
		IabResult result = new IabResult(IABHELPER_BAD_RESPONSE, "Bad purchase result " + resultCode + ".");
		Purchase purchase = null;
		if (resultCode == Activity.RESULT_CANCELED) {
			result = new IabResult(IABHELPER_USER_CANCELLED, "User canceled.");
		} else if (resultCode == Activity.RESULT_OK && data != null && data.getIntExtra("RESPONSE_CODE", 0) != BILLING_RESPONSE_RESULT_OK) {
			result = new IabResult(data.getIntExtra("RESPONSE_CODE", 0), "Problem purchasing item.");
		} else if (resultCode == Activity.RESULT_OK && data != null) {
			try {
				purchase = new Purchase(data.getStringExtra("INAPP_PURCHASE_DATA"), data.getStringExtra("INAPP_DATA_SIGNATURE"));
				// When the check fails, the unverified purchase is still passed on, together with
				// the failure code.
				result = verify(purchase) ? new IabResult(BILLING_RESPONSE_RESULT_OK, "Success.")
						: new IabResult(IABHELPER_VERIFICATION_FAILED, "Signature verification failed for sku " + purchase.getSku());
			} catch (JSONException | NullPointerException e) {
				// no purchase data: a bad response
			}
		}
		listener.onIabPurchaseFinished(result, purchase);
		return true;
	}

	public void consumeAsync(final Purchase purchase, final OnConsumeFinishedListener listener) {
		final IInAppBillingService service = service();
		new Thread(new Runnable() {
			public void run() {
				int response;
				try {
					// The token is the purchase JSON's purchaseToken; optString makes it empty
					// when that field is missing.
					response = service.consumePurchase(API_VERSION, context_.getPackageName(), purchase.getToken());
				} catch (RemoteException e) {
					response = IABHELPER_REMOTE_EXCEPTION;
				}
				final IabResult result = new IabResult(response, "Consumed sku " + purchase.getSku());
				ui_handler_.post(new Runnable() {
					public void run() {
						listener.onConsumeFinished(purchase, result);
					}
				});
			}
		}).start();
	}

	private IInAppBillingService service() {
		if (service_ == null) {
			throw new IllegalStateException("IAB helper is not set up.");
		}
		return service_;
	}

	// Owned purchases, following the continuation token; one that doesn't verify counts as not owned
	private int queryPurchases(IInAppBillingService service, Inventory inv) throws RemoteException, JSONException {
		// A null token asks for the first page, and each page's INAPP_CONTINUATION_TOKEN asks for
		// the next, until the token comes back empty.
		String continuation_token = null;
		do {
			Bundle owned = service.getPurchases(API_VERSION, context_.getPackageName(), ITEM_TYPE_INAPP, continuation_token);
			// A failing page returns its code, and purchases from earlier pages stay in inv.
			if (owned.getInt("RESPONSE_CODE") != BILLING_RESPONSE_RESULT_OK) {
				return owned.getInt("RESPONSE_CODE");
			}
			ArrayList<String> data = owned.getStringArrayList("INAPP_PURCHASE_DATA_LIST");
			ArrayList<String> signatures = owned.getStringArrayList("INAPP_DATA_SIGNATURE_LIST");
			for (int i = 0; i < data.size(); ++i) {
				// The two lists run in parallel: signature i belongs to data entry i.
				Purchase purchase = new Purchase(data.get(i), signatures.get(i));
				// A purchase that fails verification is dropped apart from a log line, so its sku
				// looks unowned.
				if (verify(purchase)) {
					inv.addPurchase(purchase);
				}
			}
			continuation_token = owned.getString("INAPP_CONTINUATION_TOKEN");
		} while (!TextUtils.isEmpty(continuation_token));
		return BILLING_RESPONSE_RESULT_OK;
	}

	private int querySkuDetails(IInAppBillingService service, Inventory inv, List<String> moreSkus) throws RemoteException, JSONException {
		// Owned skus come first, then each extra sku not already listed; for example, owned [a]
		// with moreSkus [a, b] asks for [a, b].
		ArrayList<String> skus = new ArrayList<String>(inv.getAllOwnedSkus());
		if (moreSkus != null) {
			for (String sku : moreSkus) {
				if (!skus.contains(sku)) {
					skus.add(sku);
				}
			}
		}
		// With nothing to ask about, this reports success without calling the service.
		if (skus.isEmpty()) {
			return BILLING_RESPONSE_RESULT_OK;
		}
		Bundle query = new Bundle();
		query.putStringArrayList("ITEM_ID_LIST", skus);
		Bundle details = service.getSkuDetails(API_VERSION, context_.getPackageName(), ITEM_TYPE_INAPP, query);
		if (details.getInt("RESPONSE_CODE") != BILLING_RESPONSE_RESULT_OK) {
			return details.getInt("RESPONSE_CODE");
		}
		for (String json : details.getStringArrayList("DETAILS_LIST")) {
			inv.addSkuDetails(new SkuDetails(json));
		}
		return BILLING_RESPONSE_RESULT_OK;
	}

	// SHA1withRSA over the purchase JSON, against the app's base64 public key
	private boolean verify(Purchase purchase) {
		try {
			Signature sig = Signature.getInstance("SHA1withRSA");
			// The key is decoded and parsed on every call; any failure there, or a null or
			// non-base64 signature, is caught and counts as not verified.
			sig.initVerify(KeyFactory.getInstance("RSA").generatePublic(new X509EncodedKeySpec(Base64.decode(public_key_, Base64.DEFAULT))));
			// getBytes uses the platform default charset, which is UTF-8 on Android.
			sig.update(purchase.getOriginalJson().getBytes());
			if (sig.verify(Base64.decode(purchase.getSignature(), Base64.DEFAULT))) {
				return true;
			}
		} catch (Exception e) {
			Native.log("Purchase verification error: " + e);
		}
		// This line is reached both on a false verify and after an exception, so an error logs two
		// lines.
		Native.log("Purchase signature verification FAILED for sku " + purchase.getSku());
		return false;
	}
}
