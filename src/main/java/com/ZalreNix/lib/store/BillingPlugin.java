/*
 * Bridges the Google Play Billing library to the engine for one-time in-app products. It connects
 * a BillingClient, looks up product details, launches purchase flows and reports each outcome to
 * the engine as a JSON "StoreDealer" notice through ZalreNixActivity. After every successful
 * connection, including reconnects after the service drops, it asks for purchases still owned and
 * routes them through onPurchasesUpdated, the same path that live purchase results take. That path
 * reports each purchased product and then consumes it, so a consume that fails leaves the purchase
 * owned and it is reported again on the next query. Details must be queried before tryPurchase can
 * launch a flow.
 */
package com.ZalreNix.lib.store;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import com.ZalreNix.lib.ZalreNixActivity;
import com.ZalreNix.lib.ZalreNixPlugin;
import com.ZalreNix.lib.ZalreNixProduct;
import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingFlowParams;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.ConsumeParams;
import com.android.billingclient.api.ConsumeResponseListener;
import com.android.billingclient.api.PendingPurchasesParams;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchasesResponseListener;
import com.android.billingclient.api.PurchasesUpdatedListener;
import com.android.billingclient.api.QueryPurchasesParams;
import com.android.billingclient.api.SkuDetails;
import com.android.billingclient.api.SkuDetailsParams;
import com.android.billingclient.api.SkuDetailsResponseListener;

import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * As the client's PurchasesUpdatedListener, this class receives the results of flows launched by
 * tryPurchase in onPurchasesUpdated.
 */
public class BillingPlugin implements ZalreNixPlugin, PurchasesUpdatedListener {

    /**
     * Null until initPlugin and again after onDestroy. queryProducts, tryPurchase and
     * queryPurchases use it without a null check, so initPlugin has to come first.
     */
    private BillingClient mBillingClient = null;
    /**
     * Product info by id, filled by queryProducts and by direct addProduct calls. notifyPurchase
     * reads only the price from it, and an id missing here is reported without a price.
     */
    private final HashMap<String, ZalreNixProduct> mProducts = new HashMap<String, ZalreNixProduct>();
    /**
     * Launchable details by SKU, filled only by a successful queryProducts. tryPurchase fails at
     * once for any SKU absent here, even when addProduct has recorded it.
     */
    private final HashMap<String, SkuDetails> mSkuDetails = new HashMap<String, SkuDetails>();
    /**
     * SKU of the latest tryPurchase call, set even when that call fails. Failure and cancel
     * results carry no purchase list, so they are reported under this id.
     */
    private String mPurchasingSku = "";

    /**
     * Category and type name that identify this plugin as the store backend.
     */
    @Override
    public String getCategory(){
        return "Store";
    }

    @Override
    public String getTypeName(){
        return "GooglePlay";
    }

    /**
     * A second call while a client exists does nothing, so the listener is registered once.
     * Pending purchases are enabled for one-time products, but onPurchasesUpdated skips them until
     * they are purchased.
     */
    @Override
    public void initPlugin(String extra){
        if (mBillingClient != null) {
            return;
        }
        mBillingClient = BillingClient.newBuilder(ZalreNixActivity.getInstance())
                .setListener(this)
                .enablePendingPurchases(PendingPurchasesParams.newBuilder().enableOneTimeProducts().build())
                .build();
        // The connection is asynchronous. Setup completion runs the owned-purchase query, so
        // purchases paid while the app was closed are delivered without a purchase flow.
        mBillingClient.startConnection(new BillingClientStateListener() {
            @Override
            public void onBillingSetupFinished(BillingResult billingResult) {
                Log.d("ccLOG", "StoreDealer setup finished [" + billingResult.getResponseCode() + "] " + billingResult.getDebugMessage());
                if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
                    queryPurchases();
                }
            }

            @Override
            public void onBillingServiceDisconnected() {
                Log.d("ccLOG", "StoreDealer service disconnected");
                // Reconnects with this same listener, so the next successful setup queries owned
                // purchases again. onDestroy clears the field, and a disconnect reported after
                // that does not reconnect.
                if (mBillingClient != null) {
                    mBillingClient.startConnection(this);
                }
            }
        });
    }

    // purchases still owned: paid while the game was away, or not consumed yet
    private void queryPurchases(){
        QueryPurchasesParams params = QueryPurchasesParams.newBuilder().setProductType(BillingClient.ProductType.INAPP).build();
        mBillingClient.queryPurchasesAsync(params, new PurchasesResponseListener() {
            @Override
            public void onQueryPurchasesResponse(BillingResult billingResult, List<Purchase> purchases) {
                // Only an OK answer is forwarded, as an OK update, so owned purchases are reported
                // and consumed exactly like a new purchase. A failed query is dropped without a
                // notice.
                if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
                    onPurchasesUpdated(billingResult, purchases);
                }
            }
        });
    }

    /**
     * Takes a comma-separated id list. For example, "gem, coin" is trimmed and split on commas
     * with any spaces around them into gem and coin. The answer is one "query" notice: result 1 on
     * any error or a null list, otherwise result 0 with every returned product, which is also
     * cached for tryPurchase and notifyPurchase.
     */
    public void queryProducts(String skuIds){
        SkuDetailsParams params = SkuDetailsParams.newBuilder()
                .setSkusList(Arrays.asList(skuIds.trim().split("\\s*,\\s*")))
                .setType(BillingClient.SkuType.INAPP)
                .build();
        mBillingClient.querySkuDetailsAsync(params, new SkuDetailsResponseListener() {
            @Override
            public void onSkuDetailsResponse(BillingResult billingResult, List<SkuDetails> skuDetailsList) {
                try {
                    JSONObject json = new JSONObject();
                    json.put("action", "query");
                    if (billingResult.getResponseCode() != BillingClient.BillingResponseCode.OK || skuDetailsList == null) {
                        Log.d("ccLOG", "StoreDealer query failed [" + billingResult.getResponseCode() + "] " + billingResult.getDebugMessage());
                        json.put("result", 1);
                    } else {
                        JSONArray products = new JSONArray();
                        for (SkuDetails details : skuDetailsList) {
                            mSkuDetails.put(details.getSku(), details);
                            // Micros are millionths of the currency unit, so 990000 micros gives
                            // 0.99. The stored price is a float, while the notice below divides as
                            // a double.
                            addProduct(details.getSku(), details.getTitle(), details.getDescription(), details.getPrice(),
                                    details.getPriceAmountMicros() / 1000000.0f);
                            JSONObject product = new JSONObject();
                            product.put("id", details.getSku());
                            product.put("title", details.getTitle());
                            product.put("desc", details.getDescription());
                            product.put("priceStr", details.getPrice());
                            product.put("price", details.getPriceAmountMicros() / 1000000.0);
                            products.put(product);
                        }
                        json.put("result", 0);
                        json.put("products", products);
                    }
                    ZalreNixActivity.getInstance().sendNativeNotify("StoreDealer", json.toString());
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Replaces any entry with the same id. This only supplies the price shown in purchase notices;
     * it does not make the id purchasable through tryPurchase.
     */
    public void addProduct(String productId, String title, String desc, String priceStr, float price){
        mProducts.put(productId, new ZalreNixProduct(productId, title, desc, priceStr, price));
    }

    /**
     * Records the SKU first so that later failure or cancel notices name it. A SKU never returned
     * by queryProducts gets result 1 at once. A refused launch is only logged here, and this
     * method sends no notice for it.
     */
    public void tryPurchase(String sku){
        mPurchasingSku = sku;
        SkuDetails details = mSkuDetails.get(sku);
        if (details == null) {
            Log.d("ccLOG", "StoreDealer unknown product " + sku);
            notifyPurchase(1, sku, null);
            return;
        }
        BillingFlowParams params = BillingFlowParams.newBuilder().setSkuDetails(details).build();
        BillingResult billingResult = mBillingClient.launchBillingFlow(ZalreNixActivity.getInstance(), params);
        if (billingResult.getResponseCode() != BillingClient.BillingResponseCode.OK) {
            Log.d("ccLOG", "StoreDealer purchase failed [" + billingResult.getResponseCode() + "] " + billingResult.getDebugMessage());
        }
    }

    @Override
    public void onPurchasesUpdated(BillingResult billingResult, List<Purchase> purchases) {
        int responseCode = billingResult.getResponseCode();
        // When the item is already owned, the owned-purchase query starts so the item gets
        // reported and consumed. Because the code is not OK, result 1 is also sent. In the test
        // the engine receives the failure notice first and then the redelivered purchase.
        if (responseCode == BillingClient.BillingResponseCode.ITEM_ALREADY_OWNED) {
            queryPurchases();
        }
        // Result 2 is used only for USER_CANCELED. Any other non-OK code, or OK with a null list,
        // gives 1 under the last SKU tried.
        if (responseCode != BillingClient.BillingResponseCode.OK || purchases == null) {
            notifyPurchase(responseCode == BillingClient.BillingResponseCode.USER_CANCELED ? 2 : 1, mPurchasingSku, null);
            return;
        }
        for (Purchase purchase : purchases) {
            // Pending and other non-purchased states are skipped with neither a notice nor a
            // consume.
            if (purchase.getPurchaseState() != Purchase.PurchaseState.PURCHASED) {
                continue;
            }
            // A purchase that covers several products sends one success notice per product, each
            // with the same order id and token.
            for (String sku : purchase.getProducts()) {
                notifyPurchase(0, sku, purchase);
            }
            // The consume runs after the notices and its result is only logged. If it fails, the
            // purchase stays owned and the next owned-purchase query reports the same token again.
            ConsumeParams params = ConsumeParams.newBuilder().setPurchaseToken(purchase.getPurchaseToken()).build();
            mBillingClient.consumeAsync(params, new ConsumeResponseListener() {
                @Override
                public void onConsumeResponse(BillingResult billingResult, String purchaseToken) {
                    Log.d("ccLOG", "StoreDealer consumed " + purchaseToken + " [" + billingResult.getResponseCode() + "]");
                }
            });
        }
    }

    /**
     * Builds a "purchase" notice. The price is added only for ids found in mProducts, and the
     * order id and token only when a purchase is passed.
     */
    private void notifyPurchase(int result, String sku, Purchase purchase) {
        try {
            JSONObject json = new JSONObject();
            json.put("action", "purchase");
            json.put("result", result);
            json.put("product", sku);
            ZalreNixProduct product = mProducts.get(sku);
            if (product != null) {
                // the float's shortest decimal form (0.99, not 0.9900000095367432)
                json.put("price", Double.parseDouble(Float.toString(product.mPrice)));
            }
            if (purchase != null) {
                json.put("orderId", purchase.getOrderId());
                json.put("token", purchase.getPurchaseToken());
            }
            ZalreNixActivity.getInstance().sendNativeNotify("StoreDealer", json.toString());
        } catch (Exception e) {
            // On an error the stack trace is printed and the notice is dropped.
            e.printStackTrace();
        }
    }

    /**
     * These hooks need no work: the billing connection stays open across pause and resume and ends
     * only in onDestroy.
     */
    @Override
    public void flushData(){
    }

    @Override
    public void onPause() {
    }

    @Override
    public void onResume() {
    }

    @Override
    public void onDestroy() {
        // Ending the connection and clearing the field lets initPlugin build a fresh client later.
        if (mBillingClient != null) {
            mBillingClient.endConnection();
            mBillingClient = null;
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
    }

    @Override
    public boolean handleActivityResult(int requestCode, int responseCode, Intent intent) {
        // Billing takes no activity results, so this always answers false.
        return false;
    }
}
