/*
 * Maps each sku to its owned purchase and to its store details; IabHelper fills both through the
 * package-private adders, and a second entry for the same sku replaces the first.
 */
package com.fenvolia.lamb.billing;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

// What the user owns and the details of the items asked for
public class Inventory {
	private Map<String, SkuDetails> sku_map_ = new HashMap<String, SkuDetails>();
	private Map<String, Purchase> purchase_map_ = new HashMap<String, Purchase>();

	public SkuDetails getSkuDetails(String sku) { return sku_map_.get(sku); }
	public Purchase getPurchase(String sku) { return purchase_map_.get(sku); }
	public boolean hasDetails(String sku) { return sku_map_.containsKey(sku); }
	/**
	 * Returns a new list, so the caller can change it without touching the map.
	 */
	public List<String> getAllOwnedSkus() { return new ArrayList<String>(purchase_map_.keySet()); }

	void addSkuDetails(SkuDetails d) { sku_map_.put(d.getSku(), d); }
	void addPurchase(Purchase p) { purchase_map_.put(p.getSku(), p); }
}
