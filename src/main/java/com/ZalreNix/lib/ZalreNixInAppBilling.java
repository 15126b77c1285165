/*
 * Static front for one BillingPlugin, created on the first initPlugin call and then initialized
 * and registered with ZalreNixComponents on the UI thread. queryProducts and tryPurchase post to
 * the UI thread, while addProduct calls the plugin directly on the caller's thread. All three do
 * nothing until initPlugin has run.
 */
package com.ZalreNix.lib;

import com.ZalreNix.lib.store.BillingPlugin;

public class ZalreNixInAppBilling {
	private ZalreNixInAppBilling() {
	}
	
	private static BillingPlugin billingPlugin = null;
	
	public static void initPlugin(final String pParams)
	{
		if (billingPlugin == null) {
	    	billingPlugin = new BillingPlugin();
		}
		
		ZalreNixActivity.getInstance().runOnUiThread(new Runnable() {
			@Override
			public void run() {
				billingPlugin.initPlugin(pParams);
				
				ZalreNixComponents.getInstance().addComponent(billingPlugin);
			}
		});
	}
	
	public static void queryProducts(final String pSkuIds)
	{
		if (billingPlugin == null)
			return;
		
		ZalreNixActivity.getInstance().runOnUiThread(new Runnable() {
			@Override
			public void run() {
				billingPlugin.queryProducts(pSkuIds);
			}
		});	
	}
	
	/**
	 * Runs synchronously on the caller's thread, unlike its neighbours.
	 */
	public static void addProduct(final String productId, final String title, final String desc, final String priceStr, final float price)
	{
		if (billingPlugin == null)
			return;
		
		billingPlugin.addProduct(productId, title, desc, priceStr, price);
	}
	
    public static void tryPurchase(final String pSku)
    {
    	if (billingPlugin == null)
    		return;
    	
    	ZalreNixActivity.getInstance().runOnUiThread(new Runnable() {
			@Override
			public void run() {
				billingPlugin.tryPurchase(pSku);
			}
		});	
    }
}
