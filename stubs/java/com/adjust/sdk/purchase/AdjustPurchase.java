// Stand-in for Adjust's purchase verification SDK (com.adjust.sdk.purchase), which no registry serves.
// There is no verification server here: once init was called every purchase answers not verified,
// before it unknown.
package com.adjust.sdk.purchase;

import android.util.Log;

public final class AdjustPurchase {
	private static ADJPConfig sConfig = null;

	private AdjustPurchase() {
	}

	public static void init(ADJPConfig config) {
		sConfig = config;
		if (config.mLogLevel == ADJPLogLevel.VERBOSE) {
			Log.v("AdjustPurchase", "init " + config.mAppToken + " (" + config.mEnvironment + ")");
		}
	}

	public static void verifyPurchase(String itemSku, String orderId, String purchaseToken,
			OnADJPVerificationFinished callback) {
		if (sConfig == null) {
			callback.onVerificationFinished(new ADJPVerificationInfo(ADJPVerificationState.ADJPVerificationStateUnknown,
					"AdjustPurchase is not initialised"));
		} else {
			callback.onVerificationFinished(new ADJPVerificationInfo(ADJPVerificationState.ADJPVerificationStateNotVerified,
					"No verification server for " + itemSku + " (" + orderId + ")"));
		}
	}
}
