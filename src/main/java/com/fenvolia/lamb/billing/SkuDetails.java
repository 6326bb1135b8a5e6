/*
 * Parses one entry of a getSkuDetails answer into four strings. optString turns a missing field
 * into an empty string, while text that is not a JSON object throws JSONException.
 */
package com.fenvolia.lamb.billing;

import org.json.JSONException;
import org.json.JSONObject;

// An item's listing in the Play Store, from the JSON that getSkuDetails answers
public class SkuDetails {
	private String sku_;
	private String price_;
	private String title_;
	private String description_;

	public SkuDetails(String json) throws JSONException {
		JSONObject o = new JSONObject(json);
		sku_ = o.optString("productId");
		price_ = o.optString("price");
		title_ = o.optString("title");
		description_ = o.optString("description");
	}

	public String getSku() { return sku_; }
	public String getPrice() { return price_; }
	public String getTitle() { return title_; }
	public String getDescription() { return description_; }
}
