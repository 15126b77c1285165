/*
 * Bridges a native game engine, hosted in a NativeActivity, to Android services. The constructor
 * stores the live activity in a static field, and the static helpers that native code calls use it
 * to reach system services, preferences, alarms and the message handler. Results go back to native
 * code through runOnUiThread, so each native callback runs on the UI thread. Game controller and
 * HTTP plugins are created lazily, initialized on the UI thread and registered with
 * ZalreNixComponents, which then receives the pause, resume, destroy, activity-result and
 * save-state calls forwarded from this activity. Helpers that use mHandler or mFilesDirPath need
 * onCreate to have run first.
 */
package com.ZalreNix.lib;

import android.app.AlarmManager;
import android.app.NativeActivity;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.PixelFormat;
import android.graphics.Point;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Message;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.Surface;
import android.view.View;
import android.view.WindowManager;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.net.NetworkInterface;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Set;
import java.util.TimeZone;

import org.json.JSONObject;

public class ZalreNixActivity extends NativeActivity {
    /**
     * Callback that showExit invokes; the implementation is supplied through setExitInterface.
     */
    public static interface ExitInterface {
        public abstract void onShow();
    }

    /**
     * Set by the constructor and dereferenced by every static helper, so those helpers must not
     * run before the activity is constructed; a newer instance replaces an older one.
     */
    private static ZalreNixActivity mActivity = null;
    private static native void nativeSendResult(String pClazz, String pInfo);
    /**
     * Hops to the UI thread so native code always gets results there, whatever thread the caller
     * was on; handleMsgBtn uses the class name "AlertBox" and ZalreNixAdjust uses "AJStoreDealer".
     */
    public void sendNativeNotify(final String pClazz, final String pInfo) {
        runOnUiThread(new Runnable() { @Override public void run() {
            nativeSendResult(pClazz, pInfo);
        } });
    }

    private static native void nativeGameController(int pId, String pName, int pAction);
    /**
     * Same UI-thread hop as sendNativeNotify, but for controller events.
     */
    public void onGameController(final int pId, final String pName, final int pAction) {
        runOnUiThread(new Runnable() { @Override public void run() {
            nativeGameController(pId, pName, pAction);
        } });
    }

    private static ZalreNixGameControllerPlugin mGameController = null;
    /**
     * The plugin is assigned at once on the calling thread, while initPlugin and registration only
     * run later on the UI thread; key and motion events are routed to it as soon as the field is
     * set.
     */
    public static void initGameController(final String pParams) {
        // A repeat call reuses the existing plugin but still queues initPlugin and addComponent
        // again with the new params.
        if (mGameController == null) mGameController = new ZalreNixGameController();
        mActivity.runOnUiThread(new Runnable() { @Override public void run() {
            mGameController.initPlugin(pParams);
            ZalreNixComponents.getInstance().addComponent(mGameController);
        } });
    }
    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // A true result from the plugin means it consumed the event, and NativeActivity never sees
        // it; otherwise the event falls through to super.
        if (mGameController != null && mGameController.dispatchKeyEvent(event)) return true;
        return super.dispatchKeyEvent(event);
    }
    @Override
    public boolean dispatchGenericMotionEvent(MotionEvent event) {
        if (mGameController != null && mGameController.dispatchGenericMotionEvent(event)) return true;
        return super.dispatchGenericMotionEvent(event);
    }

    private static ZalreNixHttpClientPlugin mHttpClient = null;
    /**
     * Creates the shared HTTP plugin with empty params on first use; its initialization and
     * registration are queued on the UI thread, while the instance is returned at once to the
     * caller.
     */
    private static ZalreNixHttpClientPlugin getHttpClient() {
        if (mHttpClient == null) {
            mHttpClient = new ZalreNixHttpClient();
            mActivity.runOnUiThread(new Runnable() { @Override public void run() {
                mHttpClient.initPlugin("");
                ZalreNixComponents.getInstance().addComponent(mHttpClient);
            } });
        }
        return mHttpClient;
    }
    /**
     * Called with response data for request id; the array goes to native code on the UI thread as
     * it was passed.
     */
    public void httpClientBuffers(final int id, final int tag, final int type, final byte[] buffers) {
        runOnUiThread(new Runnable() { @Override public void run() {
            nativeHttpClientBuffers(id, tag, type, buffers);
        } });
    }
    /**
     * The method and url arguments reach createHttpRequest in the opposite order, url first.
     */
    public static void httpCreateRequest(final int id, final String method, final String url) {
        getHttpClient().createHttpRequest(id, url, method);
    }
    public static void httpCreateTinyDownloader(final int id, final String url) {
        getHttpClient().createTinyDownloader(id, url);
    }
    public static void httpCreateLargeDownloader(final int id, final String url) {
        getHttpClient().createLargeDownloader(id, url);
    }
    private native static void nativeHttpClientBuffers(final int id, final int tag, final int type, final byte[] buffers);
    
    private native static void nativeEditDidEnd(String text, boolean flag);
    
    /**
     * Kept so getSavedInstanceState can hand the creation bundle to other code; null on a fresh
     * start.
     */
    private Bundle mSavedInstanceState=null;
    /**
     * Created in onCreate; showMessageBox, showEditDlg and hideDecorView post to it, so they
     * require onCreate to have run.
     */
    private ZalreNixHandler mHandler = null;
    private String mFilesDirPath = null;
    /**
     * String resource id that getAppName reads; setBundleStringId replaces it.
     */
    private int mBundleStringId = 2130903040;
    
    private ExitInterface mExitInterface = null;
    
    /**
     * While it is -1, pushLocalNotification falls back to the application's own icon.
     */
    private int mAppIconId = -1; // no icon by default

    // begin of startup image stuff
    private ZalreNixStartupDialog mStartupDlg = null;
    /**
     * -1 means no startup dialog is shown.
     */
    private int mStartupImgId = -1;
    private boolean mStartupImgStretch = false;
    private int mStartUpBgClr = 0xFF000000;
    // end of startup image stuff
    
    public int getAppIconId() { return mAppIconId; }
    public ZalreNixActivity() { mActivity = this; }
    public ZalreNixHandler getHandler() { return mHandler; }
    public Bundle getSavedInstanceState() { return mSavedInstanceState; }
    public int getStartupImgId() { return mStartupImgId; }
    public void setAppIconId(int id) { mAppIconId = id; }
    public void setBundleStringId(int id) { mBundleStringId = id; }
    public void setExitInterface(ExitInterface intf) { mExitInterface = intf; }
    /**
     * Takes effect only if called before onCreate, which reads these three values once to build
     * the dialog.
     */
    public void setStartupImgId(int id, int bgClr, boolean stretch) { 
    	mStartupImgId = id; 
    	mStartUpBgClr = bgClr;
    	mStartupImgStretch = stretch;
    }
   
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        
        mSavedInstanceState = savedInstanceState;
        
        // The dialog stays up until native code calls hideStartupDlg.
        if(mStartupImgId != -1) {
        	mStartupDlg = new ZalreNixStartupDialog(this, mStartUpBgClr, mStartupImgStretch);
        	// Not being cancelable keeps the back key from dismissing it; the listener returns
        	// false, leaving every key to the dialog's default handling.
        	mStartupDlg.setCancelable(false);
        	mStartupDlg.setOnKeyListener(new DialogInterface.OnKeyListener() {
                @Override
                public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                    return false;
                }
            });
        	mStartupDlg.show();
        }
        
        mHandler = new ZalreNixHandler();
        File filesDir = this.getFilesDir();
        // Makes sure the directory exists before its path is handed out through getFilesDirPath.
        filesDir.mkdirs();
        mFilesDirPath = filesDir.getPath();
        
        getWindow().setFlags(
                WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON,
                WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
    	// These first flags hide the status and navigation bars without IMMERSIVE_STICKY; the
    	// runnable below adds that flag after 4000 ms.
    	getWindow().getDecorView().setSystemUiVisibility( 
    			View.SYSTEM_UI_FLAG_LAYOUT_STABLE |
    			View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION |
    			View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN |
    			View.SYSTEM_UI_FLAG_HIDE_NAVIGATION |
    			View.SYSTEM_UI_FLAG_FULLSCREEN );
    	
    	// switch to sticky immersive mode after a short delay
    	mHandler.postDelayed(new Runnable() {
			@Override
			public void run() {
				// Any exception from the delayed call is printed and dropped instead of
				// propagating into the handler's loop.
				try {
					getWindow().getDecorView().setSystemUiVisibility( 
			    			View.SYSTEM_UI_FLAG_LAYOUT_STABLE |
			    			View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION |
			    			View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN |
			    			View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY |
			    			View.SYSTEM_UI_FLAG_HIDE_NAVIGATION |
			    			View.SYSTEM_UI_FLAG_FULLSCREEN );
				}
				catch(Exception e) {
					e.printStackTrace();
				}
			}
    	}, 4000);
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        // Reapplied each time focus returns, so the bars are hidden again after another window,
        // such as a dialog, took focus.
        if(hasFocus) {
        	getWindow().getDecorView().setSystemUiVisibility( 
        			View.SYSTEM_UI_FLAG_LAYOUT_STABLE |
        			View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION |
        			View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN |
        			View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY |
        			View.SYSTEM_UI_FLAG_HIDE_NAVIGATION |
        			View.SYSTEM_UI_FLAG_FULLSCREEN );
        }
    }

    protected void onDestroy() {
        // Components and audio are torn down before super.onDestroy, whereas on pause and resume
        // they are notified after the super call.
        ZalreNixComponents.getInstance().onDestroy();
        ZalreNixAudio.getInstance().onDestroy();
        super.onDestroy();
    }    
    protected void onPause() {
        super.onPause();
        ZalreNixComponents.getInstance().onPause();
        ZalreNixAudio.getInstance().onPause();
    }    
    protected void onResume() {
        super.onResume();
        ZalreNixComponents.getInstance().onResume();
        ZalreNixAudio.getInstance().onResume();
    }    
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Forwarded so plugins that launched activities receive their results.
        ZalreNixComponents.getInstance().handleActivityResult(requestCode, resultCode, data);
    }
	protected void onSaveInstanceState(Bundle outState) {
	    super.onSaveInstanceState(outState);
	    ZalreNixComponents.getInstance().onSaveInstanceState(outState);
	}
    // ============================================================================================
    // startup image
    // ============================================================================================
	public static void hideStartupDlg() {
		// Keys off the image id, which is never cleared, so the dialog created in onCreate must
		// still exist when this runs; dismissal happens on the UI thread and the reference is then
		// dropped.
		if(mActivity.mStartupImgId != -1) {
			mActivity.runOnUiThread(new Runnable() { @Override public void run()  {
				mActivity.mStartupDlg.dismiss(); mActivity.mStartupDlg = null; 
			}});
		}
	}
    // ============================================================================================
    // global helpers
    // ============================================================================================
	public static String getFilesDirPath() { return mActivity.mFilesDirPath; }
	/**
	 * Reads the address through WifiManager, switching Wi-Fi on for the read and off again when it
	 * was off; when that gives an empty string or the fixed placeholder value, the wlan0
	 * interface's hardware address is used instead.
	 */
	public static String getMacAddress() { 
		WifiManager wifiManager = (WifiManager) mActivity.getSystemService(Context.WIFI_SERVICE);
		String addr = "";
		if (wifiManager.isWifiEnabled()) {
			WifiInfo wifiInfo = wifiManager.getConnectionInfo();
			addr = wifiInfo.getMacAddress();	
		} else {
			wifiManager.setWifiEnabled(true);
			WifiInfo wifiInfo = wifiManager.getConnectionInfo();
			addr = wifiInfo.getMacAddress();
			wifiManager.setWifiEnabled(false);
		}

        if (addr.length() == 0 || addr.equals("02:00:00:00:00:00")) {
            // fall back to the hardware address of the wlan0 interface
            try {
                List<NetworkInterface> interfaces = Collections.list(NetworkInterface.getNetworkInterfaces());
                for (NetworkInterface intf : interfaces) {
                    // Only an interface named wlan0, in any letter case, is used; when none exists
                    // the loop ends and the placeholder is returned.
                    if (!intf.getName().equalsIgnoreCase("wlan0")) continue;
                    byte[] mac = intf.getHardwareAddress();
                    if (mac == null) return "02:00:00:00:00:00";
                    StringBuilder buf = new StringBuilder();
                    // Each byte becomes two uppercase hex digits and a colon, negative bytes
                    // counted unsigned; bytes 0x0A and 0xFF give "0A:FF:", and the trailing colon
                    // is then dropped to give "0A:FF".
                    for (byte aMac : mac) buf.append(String.format("%02X:", aMac));
                    if (buf.length() > 0) buf.deleteCharAt(buf.length() - 1);
                    return buf.toString();
                }
            } catch (Exception ignored) { }
            return "02:00:00:00:00:00";
        } else {
            return addr;
        }
	}
	public static String getAppName() { 
		// Uses the configured string resource first; only an empty string triggers the package
		// label lookup, with "(unknown)" when the package cannot be found.
		String appName = mActivity.getString(mActivity.mBundleStringId);
		if (appName.equals("")) {
            PackageManager pm = mActivity.getApplicationContext().getPackageManager();
            ApplicationInfo ai;
            try { ai = pm.getApplicationInfo(mActivity.getPackageName(), 0); }
            catch (final PackageManager.NameNotFoundException e) { ai = null; }
			appName = (String)(ai != null ? pm.getApplicationLabel(ai) : "(unknown)"); 
		}
		return appName;
	}
	public static String getAppTitle() { 
        // Same label lookup as getAppName without the resource; pushLocalNotification uses it as
        // the notification title.
        PackageManager pm = mActivity.getApplicationContext().getPackageManager();
        ApplicationInfo ai;
        try { ai = pm.getApplicationInfo(mActivity.getPackageName(), 0); }
        catch (final PackageManager.NameNotFoundException e) { ai = null; }
			return (String)(ai != null ? pm.getApplicationLabel(ai) : "(unknown)"); 
		}
	
	public static String getAppVersion() { 
		PackageManager pm = mActivity.getApplicationContext().getPackageManager();
		String ver = "1.0";
		// Returns the manifest versionName, or "1.0" if the package lookup fails.
		try { ver = pm.getPackageInfo(mActivity.getPackageName(), 0).versionName; }
		catch (final PackageManager.NameNotFoundException e) { ver = "1.0"; }

		return ver;
	}

	public static String getTimeZone() { return TimeZone.getDefault().getDisplayName(); }
	public static String getDeviceName() { return Build.MODEL; }
	public static String getOsVersion() { return Build.VERSION.RELEASE; }
	public static String getCountryCode() { return Locale.getDefault().getCountry(); }
	public static int getScreenWidth() { DisplayMetrics dm = new DisplayMetrics(); 
            // Both screen size helpers read fresh metrics of the default display on each call and
            // log the value.
            mActivity.getWindowManager().getDefaultDisplay().getMetrics(dm);
            Log.d("ccLOG", "ScreenWidth = "+dm.widthPixels);
	        return dm.widthPixels; }
	public static int getScreenHeight() { DisplayMetrics dm = new DisplayMetrics(); 
            mActivity.getWindowManager().getDefaultDisplay().getMetrics(dm);
            Log.d("ccLOG", "ScreenHeight = "+dm.heightPixels);
	        return dm.heightPixels; }
	// Return 1 if landscape else Return 0
	public static int isLandscape() {
        // Judged by rotation alone, not by the screen's shape: rotations 0 and 180 give 0, while
        // 90, 270 and any other value give 1, so a device whose natural orientation is landscape
        // returns 0 when held landscape.
        WindowManager windowManager =
                (WindowManager) mActivity.getSystemService(Context.WINDOW_SERVICE);
        final Display display = windowManager.getDefaultDisplay();
        int rotation = display.getRotation();

        switch (rotation)
        {
            case Surface.ROTATION_0:
            case Surface.ROTATION_180:
            	return 0;
            case Surface.ROTATION_90:
            case Surface.ROTATION_270:
            default:
                return 1;
        }		
	}
	// Return 1 if an exit interface was shown, else Return 0
	public static int showExit() {
		int ret = 0;
		if(mActivity.mExitInterface != null) {
			// onShow runs on whichever thread native code called from.
			mActivity.mExitInterface.onShow();
			ret = 1;
		}	
		return ret; 
	}
    // ============================================================================================
    // process termination
    // ============================================================================================
	public static void terminateProcess() { 
	    // finish lets the normal lifecycle run, including onDestroy and its component teardown;
	    // killMe instead ends the process at once, without those callbacks.
	    ZalreNixActivity.getInstance().runOnUiThread(new Runnable() { @Override public void run()  {
	        ZalreNixActivity.getInstance().finish();
	    }});
	}
	public static void killMe() { 
	    ZalreNixActivity.getInstance().runOnUiThread(new Runnable() { @Override public void run()  {
	    	android.os.Process.killProcess(android.os.Process.myPid());
	    }});
	}
    // ============================================================================================
    // application meta-data from the manifest; returns "" when the key is missing
    // ============================================================================================
	public static String getMetaDataKey(String key) {
		// Any value type in the meta-data bundle is converted with toString, so an integer 5 comes
		// back as "5"; a missing key, missing bundle or unknown package all give "".
		PackageManager pm = mActivity.getPackageManager();
		ApplicationInfo ai = null; 
		Object ret = null;
		try {
			ai = pm.getApplicationInfo(mActivity.getPackageName(), PackageManager.GET_META_DATA);
			Bundle bundle = ai.metaData;
			if(bundle!=null) {
				ret = bundle.get(key);
			}
		}
		catch(PackageManager.NameNotFoundException e) { Log.d("ccLOG", "Could not read the name in the manifest file."); }
		if(ret==null) return "";
		return ret.toString();
	}
    // ============================================================================================
    // notifications
    // ============================================================================================
	public static void pushLocalNotification(final String tag, final String title, final long intervalMs) {
		int iconId = mActivity.getAppIconId();
		if (iconId == -1) iconId = mActivity.getApplicationInfo().icon;
		Intent intent = new Intent(mActivity, ZalreNixNotificationPublisher.class);
		// Both the notification id and the alarm's request code are tag.hashCode(), so pushing the
		// same tag again replaces its pending alarm and cancelLocalNotification can find both;
		// different tags with equal hash codes share them too.
		intent.putExtra(ZalreNixNotificationPublisher.NOTIFICATION_ID, tag.hashCode());
		intent.putExtra(ZalreNixNotificationPublisher.NOTIFICATION_ICON, iconId);
		intent.putExtra(ZalreNixNotificationPublisher.NOTIFICATION_TITLE, getAppTitle());
		intent.putExtra(ZalreNixNotificationPublisher.NOTIFICATION_BODY, title);
		intent.putExtra(ZalreNixNotificationPublisher.NOTIFICATION_CLASS, mActivity.getClass().getName());
		AlarmManager alarmManager = (AlarmManager) mActivity.getSystemService(ALARM_SERVICE);
		// Wall-clock wake-up time; intervalMs 60000 asks for the broadcast about one minute after
		// this call.
		alarmManager.set(AlarmManager.RTC_WAKEUP, System.currentTimeMillis() + intervalMs, notificationAlarm(tag, intent));

		// the tags pushed are kept, so that cancelAllLocalNotifications finds their alarms after a restart
		Set<String> tags = new HashSet<String>(notificationTags().getStringSet("tags", new HashSet<String>()));
		tags.add(tag);
		notificationTags().edit().putStringSet("tags", tags).commit();
	}
	public static void cancelLocalNotification(final String tag) {
		AlarmManager alarmManager = (AlarmManager) mActivity.getSystemService(ALARM_SERVICE);
		// A PendingIntent is matched by its target and request code, not its extras, so a bare
		// intent for the same receiver finds the alarm.
		alarmManager.cancel(notificationAlarm(tag, new Intent(mActivity, ZalreNixNotificationPublisher.class)));
		NotificationManager notificationManager = (NotificationManager) mActivity.getSystemService(NOTIFICATION_SERVICE);
		// Also removes an already shown notification with the same id.
		notificationManager.cancel(tag.hashCode());
	}
	public static void cancelAllLocalNotifications() {
		// Cancels each stored tag, then forgets them all; cancelAll afterwards also clears shown
		// notifications whose tags were never stored.
		for (String tag : notificationTags().getStringSet("tags", new HashSet<String>())) {
			cancelLocalNotification(tag);
		}
		notificationTags().edit().remove("tags").commit();
		NotificationManager notificationManager = (NotificationManager) mActivity.getSystemService(NOTIFICATION_SERVICE);
		notificationManager.cancelAll();
	}
	private static PendingIntent notificationAlarm(String tag, Intent intent) {
		// The same tag always yields the same PendingIntent, and FLAG_UPDATE_CURRENT makes a new
		// push overwrite the extras of an existing one.
		return PendingIntent.getBroadcast(mActivity, tag.hashCode(), intent,
				PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
	}
	private static SharedPreferences notificationTags() {
		// A file separate from "user_info", so keys written by writePreference cannot collide with
		// "tags".
		return mActivity.getSharedPreferences("local_notifications", MODE_PRIVATE);
	}
    // ============================================================================================
    // sub views
    // ============================================================================================
	public void addSubView(int x, int y, int win, View view) {
	    // A width or height of 0 means the full display size in that dimension; x 0 and y 200 on a
	    // 1080 by 1920 display give a 1080 by 200 panel, placed by the gravity in win.
	    WindowManager windowManager = (WindowManager) mActivity.getSystemService(mActivity.WINDOW_SERVICE);
        Display display = windowManager.getDefaultDisplay();
        Point size = new Point(0,0);
               display.getSize(size);
	    WindowManager.LayoutParams wp = new WindowManager.LayoutParams();
	    wp.type = WindowManager.LayoutParams.TYPE_APPLICATION_PANEL;
	    wp.width = (x == 0 ? size.x : x );
	    wp.height = (y == 0 ? size.y : y );
	    // Not focusable, so the panel never takes key input focus from the game window.
	    wp.flags |= WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE | WindowManager.LayoutParams.FLAG_LAYOUT_INSET_DECOR;
	    wp.format = PixelFormat.TRANSPARENT;
	    wp.gravity = win;
        wp.flags |= WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS | WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN
                | WindowManager.LayoutParams.FLAG_BLUR_BEHIND;

	    windowManager.addView(view, wp);
	}
	public void removeSubView(View view) {
	    WindowManager wm = (WindowManager) mActivity.getSystemService(mActivity.WINDOW_SERVICE);
	    // Removes the view synchronously; it must be a view added through addSubView.
	    wm.removeViewImmediate(view);
	}
	public void hideDecorView() {
	    // Applies the full immersive flags again after 2000 ms.
	    mHandler.postDelayed(new Runnable() {
	        @Override public void run() {
	            try {
	                getWindow().getDecorView().setSystemUiVisibility(
	                        View.SYSTEM_UI_FLAG_LAYOUT_STABLE |
	                        View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION |
	                        View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN |
	                        View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY |
	                        View.SYSTEM_UI_FLAG_HIDE_NAVIGATION |
	                        View.SYSTEM_UI_FLAG_FULLSCREEN );
	            }
	            catch(Exception e) { e.printStackTrace(); }
	        }
	    }, 2000);

	}
    // ============================================================================================
    // native to Java generated messages
    // ============================================================================================
	public static void showMessageBox(String pTitle, String pText, String pBtn1, String pBtn2) {
		// The box is shown by the handler, not here; the pressed button later comes back through
		// handleMsgBtn.
		Message msg = new Message();
		msg.what = ZalreNixHandler.HANDLER_SHOW_MSGOBX;
		msg.obj = new ZalreNixHandler.MsgBoxMessage(pTitle, pText, pBtn1, pBtn2);
		mActivity.mHandler.sendMessage(msg);
	}
	public static void handleMsgBtn(int ret) {
		try {
			// ret 1 sends {"btn":1} to native code under the class name "AlertBox".
			JSONObject json = new JSONObject();
			json.put("btn", ret);
			mActivity.sendNativeNotify("AlertBox", json.toString());
		} catch(Exception e) { e.printStackTrace(); }
	}
	
	public static void showEditDlg(String pText, String pHint, int pKbType, int pPassword, int pMaxLength, 
			int pLeft, int pTop, int pRight) {
		Message msg = new Message();
		msg.what = ZalreNixHandler.HANDLER_SHOW_EDITDIALOG;
		msg.obj = new ZalreNixHandler.EditDialogMessage(pText, pHint, pKbType, pPassword, pMaxLength, pLeft, 
				pTop, pRight);
		mActivity.mHandler.sendMessage(msg);
	}
	public static void handleEditDidEnd() {
		// Reads static fields of ZalreNixEditDialog, so they must already hold the finished text
		// and done-key state; this native call runs on the calling thread, without a UI-thread
		// hop.
		nativeEditDidEnd(ZalreNixEditDialog.mInputBoxValue, ZalreNixEditDialog.mDoneKey);
	}	
	// REACHABILITY section
	public static int networkReachable() { 
		// Returns 1 only when an active network exists and reports itself available; any exception
		// gives 0.
		int ret = 0;
		try {
			ConnectivityManager conMng = (ConnectivityManager)mActivity.getSystemService(CONNECTIVITY_SERVICE);
			NetworkInfo info = conMng.getActiveNetworkInfo();
			if ((info!=null) && info.isAvailable()) ret = 1;
		} catch(Exception e) {}
		return ret;
	}
	public static void openURL(String pUrl) { 
		// No handler check is made, so a URL with no matching activity throws
		// ActivityNotFoundException to the caller.
		Intent browse = new Intent( Intent.ACTION_VIEW , Uri.parse( pUrl ) );
		mActivity.startActivity( browse );
	}
    public static void openInGooglePlay() {
        String appPackageName = mActivity.getPackageName();
        // The store app's scheme is tried first; if no app handles it, the web store page opens
        // instead.
        try { mActivity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + appPackageName))); }
        catch (ActivityNotFoundException anfe) { mActivity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + appPackageName))); }
    }

	// Persistent data storage section
	public static void writePreference(String pName, String pValue) {
		// Values live as strings in the "user_info" file; readPreference gives "" for a missing
		// key, so a missing key and a stored empty string look the same.
		SharedPreferences preferences = mActivity.getSharedPreferences("user_info", MODE_PRIVATE);
		SharedPreferences.Editor editor = preferences.edit();
		editor.putString(pName, pValue);
		editor.commit();
	}
	public static String readPreference(String pName) {
		SharedPreferences preferences = mActivity.getSharedPreferences("user_info", MODE_PRIVATE);		
		return preferences.getString(pName, "");
	}
	public static ZalreNixActivity getInstance() { return mActivity; }

    public static void scaleImage(final String inPathWithName, final float ms) {
        // Overwrites the file with a copy scaled by ms in both directions, each side at least 1
        // pixel: 1000 by 500 at 0.25 gives 250 by 125, and 3 by 3 at 0.1 gives 1 by 1, since
        // round(0.3) is 0. An unreadable file is logged and left untouched.
        Bitmap bitmap = BitmapFactory.decodeFile(inPathWithName);
        if (bitmap == null) {
            Log.d("ccLOG", "scaleImage could not read " + inPathWithName);
            return;
        }
        Bitmap scaled = Bitmap.createScaledBitmap(bitmap, Math.max(1, Math.round(bitmap.getWidth() * ms)),
                Math.max(1, Math.round(bitmap.getHeight() * ms)), true);
        try {
            FileOutputStream out = new FileOutputStream(inPathWithName);
            // Files ending in ".png", in any case, are written as PNG; every other name becomes
            // JPEG at quality 100.
            scaled.compress(inPathWithName.toLowerCase(Locale.ROOT).endsWith(".png") ? Bitmap.CompressFormat.PNG
                    : Bitmap.CompressFormat.JPEG, 100, out);
            out.close();
        } catch (IOException e) {
            Log.d("ccLOG", "scaleImage could not write " + inPathWithName + ": " + e.getMessage());
        }
    }
}
