// Stand-in for Google Play services' sign-in client (com.google.android.gms.auth).
package com.google.android.gms.auth.api.signin;

import android.content.Intent;

import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.tasks.Task;

public class GoogleSignInClient {
	GoogleSignInClient() {
	}

	public Intent getSignInIntent() {
		return new Intent("com.google.android.gms.auth.GOOGLE_SIGN_IN");
	}

	/**
	 * answers at once from the account kept in GoogleSignIn, without the background sign-in that
	 * the real client can attempt; only an account returned through getSignedInAccountFromIntent
	 * counts here
	 */
	public Task<GoogleSignInAccount> silentSignIn() {
		if (GoogleSignIn.sLastAccount == null) {
			return new Task<GoogleSignInAccount>(null, new ApiException("sign-in required"));
		}
		return new Task<GoogleSignInAccount>(GoogleSignIn.sLastAccount, null);
	}

	public Task<Void> signOut() {
		GoogleSignIn.sLastAccount = null;
		return new Task<Void>(null, null);
	}
}
