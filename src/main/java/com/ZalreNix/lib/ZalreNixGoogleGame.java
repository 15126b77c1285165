/*
 * Static front for one GameLivePlugin. initPlugin creates it on the first call, then on the UI
 * thread initializes it with the given parameters and registers it with ZalreNixComponents. Every
 * other method returns quietly until the plugin exists and otherwise posts its call to the UI
 * thread, so callers on other threads never touch the plugin directly.
 */
package com.ZalreNix.lib;

import com.ZalreNix.lib.GoogleGame.GameLivePlugin;

public class ZalreNixGoogleGame {
	private ZalreNixGoogleGame() {
	}

	private static GameLivePlugin mGameLivePlugin = null;

	public static void initPlugin(final String pParams)
	{
		if (mGameLivePlugin == null) {
			mGameLivePlugin = new GameLivePlugin();
		}

		ZalreNixActivity.getInstance().runOnUiThread(new Runnable() {
			@Override
			public void run() {
				mGameLivePlugin.initPlugin(pParams);

				ZalreNixComponents.getInstance().addComponent(mGameLivePlugin);
			}
		});
	}

	public static void signIn()
	{
		if (mGameLivePlugin == null)
			return;

		ZalreNixActivity.getInstance().runOnUiThread(new Runnable() {
			@Override
			public void run() {
				mGameLivePlugin.signIn();
			}
		});
	}

	public static void signOut()
	{
		if (mGameLivePlugin == null)
			return;

		ZalreNixActivity.getInstance().runOnUiThread(new Runnable() {
			@Override
			public void run() {
				mGameLivePlugin.signOut();
			}
		});
	}

	/**
	 * Package-private, unlike the other calls; the score and leaderboard are captured and passed
	 * on unchanged.
	 */
	static void submitHighScore(final long nScore, final String pLeaderboard)
	{
		if (mGameLivePlugin == null)
			return;

		ZalreNixActivity.getInstance().runOnUiThread(new Runnable() {
			@Override
			public void run() {
				mGameLivePlugin.submitHighScore(nScore, pLeaderboard);
			}
		});
	}

	public static void showLeaderboard(final String pLeaderboard)
	{
		if (mGameLivePlugin == null)
			return;

		ZalreNixActivity.getInstance().runOnUiThread(new Runnable() {
			@Override
			public void run() {
				mGameLivePlugin.showLeaderboard(pLeaderboard);
			}
		});
	}
}
