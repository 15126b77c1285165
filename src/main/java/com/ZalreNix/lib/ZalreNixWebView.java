/*
 * Dialog that shows a web page over a dimmed full-screen background. createWebView may be called
 * from any thread because it posts to the UI thread, where it builds the dialog with the URL and
 * shows it. Showing triggers onCreate, which configures the WebView, points it at the URL and
 * places it with fixed margins.
 */
package com.ZalreNix.lib;

import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;

public class ZalreNixWebView extends Dialog {
	
	// The web view of the dialog
	private WebView mWebView;
	private String mURL;
	
	public ZalreNixWebView(final Context context, final String pURL) {
		super(context, android.R.style.Theme_Translucent_NoTitleBar_Fullscreen);
		
		mURL = pURL;
	}

	@Override
	protected void onCreate(final Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// ARGB color with alpha 0x80 over black, so the activity stays faintly visible around the
		// page.
		getWindow().setBackgroundDrawable(new ColorDrawable(0x80000000));
		final LinearLayout layout = new LinearLayout(getContext());
		layout.setOrientation(LinearLayout.VERTICAL);
		final LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.FILL_PARENT);
		
		mWebView = new WebView(ZalreNixActivity.getInstance());
		
		mWebView.getSettings().setJavaScriptEnabled(true);
		mWebView.getSettings().setSupportZoom(false);
		mWebView.getSettings().setUseWideViewPort(true);
		mWebView.loadUrl(mURL);
        mWebView.requestFocus();
        // Every link the page follows is loaded in this same view and reported as handled, so
        // navigation is not handed to another app.
        mWebView.setWebViewClient(new WebViewClient() {
        	@Override
        	public boolean shouldOverrideUrlLoading(WebView view, String url) {
        		view.loadUrl(url);
        		return true;
        	}
        });
        
		final LinearLayout.LayoutParams paramsEdit = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // Margins are raw pixels, 10 on each side; height is WRAP_CONTENT rather than filling the
        // dialog.
        paramsEdit.topMargin = 10;
        paramsEdit.bottomMargin = 10;
        paramsEdit.leftMargin = 10;
        paramsEdit.rightMargin = 10;
        layout.addView(mWebView, paramsEdit);
		
		setContentView(layout, params);
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
	}
	
	public static void createWebView(final String pURL) {
		ZalreNixActivity.getInstance().runOnUiThread(new Runnable() {

			@Override
			public void run() {
				final ZalreNixWebView dialog = new ZalreNixWebView(ZalreNixActivity.getInstance(), pURL);
				dialog.show();
			}});
	}
}
