// Stand-in for the device's Play Store (a billing service: not rebuilt): an in-process in-app billing service.
// Its catalogue and what is owned are set only by a test's own call; by itself it answers unpaid: nothing owned.
package com.fenvolia.lamb.billing;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.content.pm.ServiceInfo;
import android.os.Bundle;

import com.android.vending.billing.IInAppBillingService;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class PlayStore extends IInAppBillingService.Stub {
    private final Application app_;
    private final Map<String, String> catalogue_ = new LinkedHashMap<String, String>();
    private final Map<String, JSONObject> owned_ = new LinkedHashMap<String, JSONObject>();
    private final Map<String, String> signatures_ = new LinkedHashMap<String, String>();
    public final List<String> requests = Collections.synchronizedList(new ArrayList<String>());

    // Puts the store on the device: the package manager resolves its service and binding to it answers this binder
    public PlayStore(Application app) {
        app_ = app;
        Intent bind = new Intent("com.android.vending.billing.InAppBillingService.BIND").setPackage("com.android.vending");
        ResolveInfo info = new ResolveInfo();
        info.serviceInfo = new ServiceInfo();
        info.serviceInfo.packageName = "com.android.vending";
        info.serviceInfo.name = "InAppBillingService";
        shadowOf(app.getPackageManager()).addResolveInfoForIntent(bind, info);
        shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(bind, new ComponentName("com.android.vending", info.serviceInfo.name), this);
    }

    public synchronized void list(String sku, String title, String description, String price) throws JSONException {
        // These details lack the type, price in micros and currency code that real SKU details
        // carry.
        catalogue_.put(sku, new JSONObject().put("productId", sku).put("title", title).put("description", description).put("price", price).toString());
    }

    // An item the user owns, with its purchase token and the signature that the store gives its JSON
    public synchronized void own(String sku, String token, String signature) throws JSONException {
        // This holds only the product id and token, with none of the order id, purchase time,
        // state or developer payload that real purchase data carries.
        owned_.put(sku, new JSONObject().put("productId", sku).put("purchaseToken", token));
        signatures_.put(sku, signature);
    }

    public synchronized boolean owns(String sku) {
        return owned_.containsKey(sku);
    }

    public int isBillingSupported(int apiVersion, String packageName, String type) {
        requests.add("isBillingSupported");
        // Only version 3 in-app items are supported; subscriptions or any other version get 3,
        // billing unavailable, even where a real store supports them.
        return apiVersion == 3 && type.equals("inapp") ? 0 : 3;
    }

    public synchronized Bundle getSkuDetails(int apiVersion, String packageName, String type, Bundle skusBundle) {
        requests.add("getSkuDetails");
        ArrayList<String> details = new ArrayList<String>();
        for (String sku : skusBundle.getStringArrayList("ITEM_ID_LIST")) {
            if (catalogue_.containsKey(sku)) {
                details.add(catalogue_.get(sku));
            }
        }
        Bundle answer = response(0);
        answer.putStringArrayList("DETAILS_LIST", details);
        return answer;
    }

    public synchronized Bundle getBuyIntent(int apiVersion, String packageName, String sku, String type, String developerPayload) {
        requests.add("getBuyIntent");
        Bundle answer = response(owned_.containsKey(sku) ? 7 : catalogue_.containsKey(sku) ? 0 : 4);
        Intent screen = new Intent("com.android.vending.billing.PURCHASE").putExtra("sku", sku);
        answer.putParcelable("BUY_INTENT", PendingIntent.getActivity(app_, 0, screen, PendingIntent.FLAG_IMMUTABLE));
        return answer;
    }

    /**
     * Ignores the type and continuation token and sends every owned item at once, without the item
     * list or continuation token that the real store sends.
     */
    public synchronized Bundle getPurchases(int apiVersion, String packageName, String type, String continuationToken) {
        requests.add("getPurchases");
        ArrayList<String> data = new ArrayList<String>();
        ArrayList<String> signatures = new ArrayList<String>();
        for (String sku : owned_.keySet()) {
            data.add(owned_.get(sku).toString());
            signatures.add(signatures_.get(sku));
        }
        Bundle answer = response(0);
        answer.putStringArrayList("INAPP_PURCHASE_DATA_LIST", data);
        answer.putStringArrayList("INAPP_DATA_SIGNATURE_LIST", signatures);
        return answer;
    }

    // Removes the owned item of that token
    public synchronized int consumePurchase(int apiVersion, String packageName, String purchaseToken) {
        requests.add("consumePurchase");
        for (JSONObject purchase : owned_.values()) {
            if (purchase.optString("purchaseToken").equals(purchaseToken)) {
                owned_.remove(purchase.optString("productId"));
                return 0;
            }
        }
        return 8;
    }

    private static Bundle response(int code) {
        Bundle answer = new Bundle();
        answer.putInt("RESPONSE_CODE", code);
        return answer;
    }
}
