/*
 * Robolectric tests for the plugin wrappers: the Google Play store plugin, attribution and
 * analytics SDKs, an ad network, game sign-in, and the component registry that forwards activity
 * events. Most wrappers answer the engine asynchronously. The tests therefore read the accumulated
 * engine log, poll with waitFor or sleep loops, or read the SDKs' own logs and stored preferences.
 * The second store test binds PlayStore as the billing service, so the billing library itself runs
 * connect, the owned-purchase query and consume against it.
 */
package com.alranex.arrowaway;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ResolveInfo;
import android.content.pm.ServiceInfo;
import android.os.Binder;
import android.os.Bundle;
import android.os.Parcel;
import android.view.View;

import com.ZalreNix.lib.ZalreNixAdjust;
import com.ZalreNix.lib.ZalreNixAppLovin;
import com.ZalreNix.lib.ZalreNixAppsFlyer;
import com.ZalreNix.lib.ZalreNixComponents;
import com.ZalreNix.lib.ZalreNixFIRAnalytics;
import com.ZalreNix.lib.ZalreNixGoogleGame;
import com.ZalreNix.lib.ZalreNixInAppBilling;
import com.ZalreNix.lib.ZalreNixPlugin;
import com.ZalreNix.lib.store.BillingPlugin;
import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.Purchase;
import com.applovin.mediation.ads.MaxAdView;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.junit.Test;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowWindowManagerImpl;

public class PluginsTest extends EngineTest {
	/**
	 * Reads a private static field, which is how the tests reach plugin instances held by the
	 * static wrappers.
	 */
	private static Object field(Class<?> owner, String name) throws Exception {
		Field field = owner.getDeclaredField(name);
		field.setAccessible(true);
		return field.get(null);
	}

	@Test
	public void storeAnswersUnpaidAndATestPurchaseReachesTheEngine() throws Exception {
		// No billing service is bound in this test, so the product query fails with result 1. gem
		// was never queried, so its purchase fails at once with result 1.
		ZalreNixInAppBilling.initPlugin("");
		ZalreNixInAppBilling.queryProducts("gem, coin");
		ZalreNixInAppBilling.tryPurchase("gem");
		assertEquals(Arrays.asList("nativeSendResult StoreDealer {\"action\":\"query\",\"result\":1}",
				"nativeSendResult StoreDealer {\"action\":\"purchase\",\"result\":1,\"product\":\"gem\"}"), engine());

		// addProduct gives gem a price without making it purchasable. After that, results are fed
		// to the plugin directly.
		ZalreNixInAppBilling.addProduct("gem", "Gem", "A gem", "$0.99", 0.99f);
		BillingPlugin plugin = (BillingPlugin) field(ZalreNixInAppBilling.class, "billingPlugin");
		// The billing library reads purchaseState 0 in the purchase JSON as purchased, so the
		// plugin reports and consumes it.
		Purchase purchase = new Purchase("{\"orderId\":\"GPA.1\",\"productId\":\"gem\",\"purchaseToken\":\"tok\",\"purchaseState\":0}", "sig");
		plugin.onPurchasesUpdated(BillingResult.newBuilder().setResponseCode(BillingClient.BillingResponseCode.OK).build(), Arrays.asList(purchase));
		// A cancel carries no list, so it is reported as result 2 under gem, the SKU last passed
		// to tryPurchase.
		plugin.onPurchasesUpdated(BillingResult.newBuilder().setResponseCode(BillingClient.BillingResponseCode.USER_CANCELED).build(), null);
		List<String> engine = engine();
		// These are indexes 2 and 3 because the log still holds the two failures from above.
		assertEquals("nativeSendResult StoreDealer {\"action\":\"purchase\",\"result\":0,\"product\":\"gem\",\"price\":0.99,\"orderId\":\"GPA.1\",\"token\":\"tok\"}", engine.get(2));
		assertEquals("nativeSendResult StoreDealer {\"action\":\"purchase\",\"result\":2,\"product\":\"gem\",\"price\":0.99}", engine.get(3));
		// The consume callback ran and logged the token, whatever its result code.
		assertTrue(log("ccLOG").toString().contains("StoreDealer consumed tok"));
	}

	/** Play's billing service, spoken to by the library's transaction codes: what a test puts in stays owned until consumed. */
	private static class PlayStore extends Binder {
		/**
		 * Purchase JSON strings. Code 11 returns copies of them in all three lists.
		 */
		final ArrayList<String> owned = new ArrayList<String>();
		/**
		 * Answer code for consumes. Owned is cleared only when this is OK.
		 */
		int consumeCode = BillingClient.BillingResponseCode.OK;
		volatile int consumes = 0; // counted last, so that a test that sees it sees what the consume did

		/**
		 * The library may call in from its own threads, so answers and changes to owned are
		 * serialised.
		 */
		@Override
		protected synchronized boolean onTransact(int code, Parcel data, Parcel reply, int flags) {
			// Replies follow the AIDL layout: no exception, then 1 to mark a present Bundle,
			// followed by the Bundle itself. The other branch returns a plain int 0 instead.
			reply.writeNoException();
			Bundle answer = new Bundle();
			if (code == 11) { // getPurchasesExtraParams
				answer.putStringArrayList("INAPP_PURCHASE_ITEM_LIST", new ArrayList<String>(owned));
				answer.putStringArrayList("INAPP_PURCHASE_DATA_LIST", new ArrayList<String>(owned));
				answer.putStringArrayList("INAPP_DATA_SIGNATURE_LIST", new ArrayList<String>(owned));
			} else if (code == 12) { // consumePurchaseExtraParams
				answer.putInt("RESPONSE_CODE", consumeCode);
				if (consumeCode == BillingClient.BillingResponseCode.OK) owned.clear();
				consumes++;
			} else { // isBillingSupported: every version
				reply.writeInt(0);
				return true;
			}
			reply.writeInt(1);
			answer.writeToParcel(reply, 0);
			return true;
		}
	}

	/** Waits for the billing library's own threads, running what they hand the main thread, until it is done. */
	private static void waitFor(BooleanSupplier done) throws InterruptedException {
		// Gives up silently after about 5 s, which leaves the next assertion to fail.
		for (int i = 0; i < 100 && !done.getAsBoolean(); i++) Thread.sleep(50);
	}

	@Test
	public void storeDeliversAndConsumesWhatIsOwnedAfterSetupAndReconnects() throws Exception {
		PlayStore store = new PlayStore();
		// One owned purchase and a failing consume, so the purchase is delivered but stays owned.
		store.owned.add("{\"orderId\":\"GPA.2\",\"productId\":\"gem\",\"purchaseToken\":\"late\",\"purchaseState\":0}");
		store.consumeCode = BillingClient.BillingResponseCode.ERROR;
		// Registers the billing bind intent and routes binding to PlayStore, so the library
		// connects to it.
		ResolveInfo service = new ResolveInfo();
		service.serviceInfo = new ServiceInfo();
		service.serviceInfo.packageName = "com.android.vending";
		service.serviceInfo.name = "Billing";
		shadowOf(activity.getPackageManager()).addResolveInfoForIntent(
				new Intent("com.android.vending.billing.InAppBillingService.BIND").setPackage("com.android.vending"), service);
		ComponentName component = new ComponentName("com.android.vending", "Billing");
		shadowOf(activity.getApplication()).setComponentNameAndServiceForBindService(component, store);
		String delivered = "nativeSendResult StoreDealer {\"action\":\"purchase\",\"result\":0,\"product\":\"gem\",\"orderId\":\"GPA.2\",\"token\":\"late\"}";

		// Setup succeeds and the owned-purchase query delivers GPA.2. The consume then fails with
		// ERROR, so the purchase remains owned.
		ZalreNixInAppBilling.initPlugin("");
		waitFor(() -> engine().size() == 1 && store.consumes == 1);
		assertEquals(Arrays.asList(delivered), engine());
		BillingPlugin plugin = (BillingPlugin) field(ZalreNixInAppBilling.class, "billingPlugin");
		store.consumeCode = BillingClient.BillingResponseCode.OK;
		// For an already-owned item the plugin sends result 1 and then queries again. The
		// still-owned purchase is delivered again at index 2 and consumed this time, which empties
		// owned.
		plugin.onPurchasesUpdated(BillingResult.newBuilder().setResponseCode(BillingClient.BillingResponseCode.ITEM_ALREADY_OWNED).build(), null);
		waitFor(() -> engine().size() == 3 && store.consumes == 2);
		assertEquals(delivered, engine().get(2));
		assertTrue(store.owned.isEmpty());

		// A purchase added while the plugin is connected. Dropping the service connection makes
		// the plugin reconnect, and the new setup's query delivers it at index 3.
		store.owned.add("{\"orderId\":\"GPA.3\",\"productId\":\"coin\",\"purchaseToken\":\"paid\",\"purchaseState\":0}");
		shadowOf(activity.getApplication()).getBoundServiceConnections().get(0).onServiceDisconnected(component);
		waitFor(() -> engine().size() == 4);
		assertTrue(engine().get(3).contains("\"token\":\"paid\""));
		// Destroying the activity ends the billing connection.
		controller.pause().stop().destroy();
	}

	@Test
	public void adjustFollowsTheActivityAndReceiptsAreNotVerified() {
		// An empty app token leaves the SDK uninitialised, as its own log of the skipped pause and
		// resume shows.
		ZalreNixAdjust.initAnalytics("{\"AppToken\":\"\"}");
		engine();
		controller.pause().resume();
		assertTrue(log("Adjust").containsAll(Arrays.asList("Adjust not initialized, can't perform onPause",
				"Adjust not initialized, can't perform onResume")));

		// The engine gets a purchase notice with result 3 on the AJStoreDealer channel.
		ZalreNixAdjust.initValidator("{\"AppToken\":\"abc123\",\"SandboxMode\":true}");
		ZalreNixAdjust.validateReceipt("gem", "GPA.1", "tok");
		assertTrue(engine().get(0).startsWith("nativeSendResult AJStoreDealer {\"action\":\"purchase\",\"result\":3,"));
	}

	@Test
	public void appLovinServesARewardedAdAndABanner() throws Exception {
		// An empty SDK key creates no ad plugin.
		ZalreNixAppLovin.initAd("{\"SdkKey\":\"\"}");
		assertEquals(null, field(ZalreNixAppLovin.class, "mAdvertisePlugin"));

		ZalreNixAppLovin.initAd("{\"SdkKey\":\"key\",\"RewardedUnitId\":\"r1\"}");
		ZalreNixAppLovin.setAdData("{\"BannerUnitId\":\"b1\"}");
		// The rewarded ad loads, shows, rewards with an empty label and amount 0, and closes, in
		// that order. The banner then loads and is added to the window last.
		ZalreNixAppLovin.loadRewardedAd();
		engine();
		ZalreNixAppLovin.playRewardedAd();
		ZalreNixAppLovin.loadBannerAd(1);
		assertEquals(Arrays.asList("nativeSendResult AppLovin {\"action\":\"load\",\"ad\":\"rewarded\",\"result\":0}",
				"nativeSendResult AppLovin {\"action\":\"show\",\"ad\":\"rewarded\",\"result\":0}",
				"nativeSendResult AppLovin {\"action\":\"reward\",\"ad\":\"rewarded\",\"result\":0,\"label\":\"\",\"amount\":0}",
				"nativeSendResult AppLovin {\"action\":\"close\",\"ad\":\"rewarded\",\"result\":0}",
				"nativeSendResult AppLovin {\"action\":\"load\",\"ad\":\"banner\",\"result\":0}"), engine());
		// The banner is the newest view in the window manager.
		List<View> views = ((ShadowWindowManagerImpl) Shadow.extract(activity.getWindowManager())).getViews();
		View banner = views.get(views.size() - 1);
		assertTrue(banner instanceof MaxAdView && banner.isAttachedToWindow());
	}

	@Test
	public void googleGamesSignsInThroughTheSignInScreenAndReachesTheLeaderboard() throws Exception {
		// LoginType 0 does not sign in, so score submits and leaderboard requests do nothing.
		ZalreNixGoogleGame.initPlugin("{\"LoginType\":0}");
		engine();
		// submitHighScore is private, so it is called by reflection.
		Method submitHighScore = ZalreNixGoogleGame.class.getDeclaredMethod("submitHighScore", long.class, String.class);
		submitHighScore.setAccessible(true);
		submitHighScore.invoke(null, 50L, "best");
		ZalreNixGoogleGame.showLeaderboard("best");
		assertTrue(log("Games").isEmpty());
		assertEquals(null, shadowOf(activity).getNextStartedActivity());

		// LoginType 1 opens the sign-in screen at once, and cancelling it gives sign result 1.
		ZalreNixGoogleGame.initPlugin("{\"LoginType\":1}");
		engine();
		Intent signIn = shadowOf(activity).getNextStartedActivity();
		shadowOf(activity).receiveResult(signIn, Activity.RESULT_CANCELED, null);
		// The second try succeeds with the id and display name from the result. Scores then reach
		// the Games log, and the leaderboard opens for its id.
		ZalreNixGoogleGame.signIn();
		engine();
		shadowOf(activity).receiveResult(shadowOf(activity).getNextStartedActivity(), Activity.RESULT_OK,
				new Intent().putExtra("id", "p1").putExtra("displayName", "Robin"));
		submitHighScore.invoke(null, 120L, "best");
		ZalreNixGoogleGame.showLeaderboard("best");
		assertEquals(Arrays.asList("nativeSendResult GoogleGame {\"action\":\"sign\",\"result\":1}",
				"nativeSendResult GoogleGame {\"action\":\"sign\",\"result\":0,\"user_id\":\"p1\",\"user_name\":\"Robin\"}"), engine());
		assertEquals(Arrays.asList("submitScore best 120, best 120"), log("Games"));
		assertEquals("best", shadowOf(activity).getNextStartedActivity().getStringExtra("leaderboardId"));

		// After sign-out neither call takes effect, and the Games log still has its one line.
		ZalreNixGoogleGame.signOut();
		engine();
		submitHighScore.invoke(null, 130L, "best");
		ZalreNixGoogleGame.showLeaderboard("best");
		assertEquals(1, log("Games").size());
		assertEquals(null, shadowOf(activity).getNextStartedActivity());
	}

	/** The values of the event that AppsFlyer tracked last, once it is the one named. */
	private String appsFlyerEvent(String name) throws InterruptedException {
		// Polls the SDK's stored last event name for up to about 5 s.
		SharedPreferences tracked = activity.getSharedPreferences("appsflyer-data", 0);
		for (int i = 0; i < 100 && !name.equals(tracked.getString("prev_event_name", "")); i++) Thread.sleep(50);
		return tracked.getString("prev_event_value", "");
	}

	@Test
	public void appsFlyerTracksEventsAndPurchasesAndAnswersValidation() throws Exception {
		ZalreNixAppsFlyer.initSDK("{\"DevKey\":\"devkey\"}");
		ZalreNixAppsFlyer.initAnalytics("");
		// The i type yields an integer value, giving {"level":3}.
		ZalreNixAppsFlyer.logEvent("level_up", "[{\"type\":\"i\",\"name\":\"level\",\"value\":3}]");
		assertEquals("{\"level\":3}", appsFlyerEvent("level_up"));
		ZalreNixAppsFlyer.tracePurchase("gem", "GPA.1", "EUR", 0.5f);
		String purchase = appsFlyerEvent("af_purchase");
		assertTrue(purchase.contains("\"af_revenue\":0.5") && purchase.contains("\"af_currency\":\"EUR\""));
		ZalreNixAppsFlyer.initValidator("{\"PublicKey\":\"key\"}");
		// Validation answers result 1 on the AFStoreDealer channel; this loop waits up to about 10
		// s for it.
		ZalreNixAppsFlyer.validateReceipt("0.99", "sig", "GPA.1", "USD");
		for (int i = 0; i < 100 && engine().isEmpty(); i++) Thread.sleep(100);
		assertEquals(Arrays.asList("nativeSendResult AFStoreDealer {\"action\":\"purchase\",\"result\":1}"), engine());
	}

	@Test
	public void firebaseLogsTheTypedValues() {
		ZalreNixFIRAnalytics.initPlugin("");
		engine();
		// Types d, i, l and s are used. 9000000000 is beyond the int range, so the l entry has to
		// carry a long.
		ZalreNixFIRAnalytics.logEvents("level_end", "[{\"type\":\"d\",\"name\":\"time\",\"value\":1.5},{\"type\":\"i\",\"name\":\"level\",\"value\":3},"
				+ "{\"type\":\"l\",\"name\":\"coins\",\"value\":9000000000},{\"type\":\"s\",\"name\":\"mode\",\"value\":\"hard\"}]", 0);
		// An empty value list still logs the bare event name.
		ZalreNixFIRAnalytics.logEvents("nothing", "", 0);
		List<String> events = log("FA");
		assertEquals(2, events.size());
		assertTrue(events.get(0).startsWith("Logging event: level_end "));
		assertTrue(Arrays.asList(events.get(0).split(" ")).containsAll(Arrays.asList("time=1.5", "level=3", "coins=9000000000", "mode=hard")));
		assertEquals("Logging event: nothing", events.get(1));
	}

	@Test
	public void registeredPluginsFollowTheActivityOnce() {
		final List<String> calls = new ArrayList<String>();
		// Records every call. equals answers by identity so the registry can spot the second add,
		// boolean methods answer false and all others null.
		ZalreNixPlugin plugin = (ZalreNixPlugin) Proxy.newProxyInstance(ZalreNixPlugin.class.getClassLoader(),
				new Class<?>[] { ZalreNixPlugin.class }, (proxy, method, args) -> {
					if (method.getName().equals("equals")) return proxy == args[0];
					calls.add(method.getName());
					return method.getReturnType() == boolean.class ? Boolean.FALSE : null;
				});
		ZalreNixComponents.getInstance().addComponent(plugin);
		// The plugin is added twice but each event is recorded once, so the duplicate is dropped.
		ZalreNixComponents.getInstance().addComponent(plugin);
		controller.pause().resume();
		shadowOf(activity).callOnActivityResult(1, Activity.RESULT_OK, null);
		controller.saveInstanceState(new Bundle()).pause().stop().destroy();
		// Stop has no plugin call, and the resume from setup came before the plugin was added.
		assertEquals(Arrays.asList("onPause", "onResume", "handleActivityResult", "onSaveInstanceState", "onPause", "onDestroy"), calls);
	}
}
