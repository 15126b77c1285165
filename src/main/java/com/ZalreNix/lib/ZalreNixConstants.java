package com.ZalreNix.lib;

public class ZalreNixConstants
{
    /**
     * 0x3 equals 0x1 | 0x2, so compare these codes whole, never as bit flags.
     */
    public static final int BILLING_STORE  = 0x1;   // IOS/Android In-App Purchasing
    public static final int BILLING_SOULPAY= 0x2;   // 银联商务
    public static final int BILLING_ALIPAY = 0x3;   // 支付宝
}
