package com.alranex.arrowaway;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;

import com.ZalreNix.lib.ZalreNixAdjust;
import com.ZalreNix.lib.ZalreNixAppLovin;
import com.ZalreNix.lib.ZalreNixInAppBilling;
import com.ZalreNix.lib.store.BillingPlugin;
import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.Purchase;
import com.applovin.mediation.ads.MaxAdView;

import java.lang.reflect.Field;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowWindowManagerImpl;

public class PluginsTest extends EngineTest {
	private static Object field(Class<?> owner, String name) throws Exception {
		Field field = owner.getDeclaredField(name);
		field.setAccessible(true);
		return field.get(null);
	}

	@Test
	public void storeAnswersUnpaidAndATestPurchaseReachesTheEngine() throws Exception {
		ZalreNixInAppBilling.initPlugin("");
		ZalreNixInAppBilling.queryProducts("gem, coin");
		ZalreNixInAppBilling.tryPurchase("gem");
		assertEquals(Arrays.asList("nativeSendResult StoreDealer {\"action\":\"query\",\"result\":1}",
				"nativeSendResult StoreDealer {\"action\":\"purchase\",\"result\":1,\"product\":\"gem\"}"), engine());

		ZalreNixInAppBilling.addProduct("gem", "Gem", "A gem", "$0.99", 0.99f);
		BillingPlugin plugin = (BillingPlugin) field(ZalreNixInAppBilling.class, "billingPlugin");
		Purchase purchase = new Purchase("{\"orderId\":\"GPA.1\",\"productId\":\"gem\",\"purchaseToken\":\"tok\",\"purchaseState\":0}", "sig");
		plugin.onPurchasesUpdated(BillingResult.newBuilder().setResponseCode(BillingClient.BillingResponseCode.OK).build(), Arrays.asList(purchase));
		plugin.onPurchasesUpdated(BillingResult.newBuilder().setResponseCode(BillingClient.BillingResponseCode.USER_CANCELED).build(), null);
		List<String> engine = engine();
		assertEquals("nativeSendResult StoreDealer {\"action\":\"purchase\",\"result\":0,\"product\":\"gem\",\"price\":0.99,\"orderId\":\"GPA.1\",\"token\":\"tok\"}", engine.get(2));
		assertEquals("nativeSendResult StoreDealer {\"action\":\"purchase\",\"result\":2,\"product\":\"gem\",\"price\":0.99}", engine.get(3));
		assertTrue(log("ccLOG").toString().contains("StoreDealer consumed tok"));
	}

	@Test
	public void adjustFollowsTheActivityAndReceiptsAreNotVerified() {
		ZalreNixAdjust.initAnalytics("{\"AppToken\":\"\"}");
		engine();
		controller.pause().resume();
		assertTrue(log("Adjust").containsAll(Arrays.asList("Adjust not initialized, can't perform onPause",
				"Adjust not initialized, can't perform onResume")));

		ZalreNixAdjust.initValidator("{\"AppToken\":\"abc123\",\"SandboxMode\":true}");
		ZalreNixAdjust.validateReceipt("gem", "GPA.1", "tok");
		assertTrue(engine().get(0).startsWith("nativeSendResult AJStoreDealer {\"action\":\"purchase\",\"result\":3,"));
	}

	@Test
	public void appLovinServesARewardedAdAndABanner() throws Exception {
		ZalreNixAppLovin.initAd("{\"SdkKey\":\"\"}");
		assertEquals(null, field(ZalreNixAppLovin.class, "mAdvertisePlugin"));

		ZalreNixAppLovin.initAd("{\"SdkKey\":\"key\",\"RewardedUnitId\":\"r1\"}");
		ZalreNixAppLovin.setAdData("{\"BannerUnitId\":\"b1\"}");
		ZalreNixAppLovin.loadRewardedAd();
		engine();
		ZalreNixAppLovin.playRewardedAd();
		ZalreNixAppLovin.loadBannerAd(1);
		assertEquals(Arrays.asList("nativeSendResult AppLovin {\"action\":\"load\",\"ad\":\"rewarded\",\"result\":0}",
				"nativeSendResult AppLovin {\"action\":\"show\",\"ad\":\"rewarded\",\"result\":0}",
				"nativeSendResult AppLovin {\"action\":\"reward\",\"ad\":\"rewarded\",\"result\":0,\"label\":\"\",\"amount\":0}",
				"nativeSendResult AppLovin {\"action\":\"close\",\"ad\":\"rewarded\",\"result\":0}",
				"nativeSendResult AppLovin {\"action\":\"load\",\"ad\":\"banner\",\"result\":0}"), engine());
		List<View> views = ((ShadowWindowManagerImpl) Shadow.extract(activity.getWindowManager())).getViews();
		View banner = views.get(views.size() - 1);
		assertTrue(banner instanceof MaxAdView && banner.isAttachedToWindow());
	}
}
