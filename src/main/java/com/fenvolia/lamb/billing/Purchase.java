package com.fenvolia.lamb.billing;

import org.json.JSONException;
import org.json.JSONObject;

// A purchase as the Play Store reports it: its JSON and the store's signature of that JSON
public class Purchase {
	private String sku_;
	private String token_;
	private String original_json_;
	private String signature_;

	public Purchase(String json_purchase_info, String signature) throws JSONException {
		JSONObject o = new JSONObject(json_purchase_info);
		sku_ = o.optString("productId");
		token_ = o.optString("purchaseToken");
		original_json_ = json_purchase_info;
		signature_ = signature;
	}

	public String getSku() { return sku_; }
	public String toString() { return "PurchaseInfo: " + original_json_; }

	String getToken() { return token_; }
	String getOriginalJson() { return original_json_; }
	String getSignature() { return signature_; }
}
