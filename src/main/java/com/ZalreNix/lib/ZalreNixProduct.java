/*
 * Plain holder for one store product: id, title, description, numeric price and its display
 * string, all set by the constructor.
 */
package com.ZalreNix.lib;

public class ZalreNixProduct {
    
    public String   mProductId;
    public String   mTitle;
    public String   mDesc;
    public float    mPrice;
    public String   mPriceStr;

    public ZalreNixProduct(String productId, String title, String desc, String priceStr, float price) {
        mProductId = productId;
        mTitle = title;
        mDesc = desc;
        mPrice = price;
        mPriceStr = priceStr;
    }
}
