// Stand-in for Google Play services' sign-in (com.google.android.gms.auth); the sign-in service is not rebuilt.
// The sign-in screen answers with an Intent that carries the account (extras "id" and "displayName"), or
// none when the user cancelled; the account last signed in is kept until signOut.
package com.google.android.gms.auth.api.signin;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.tasks.Task;

public final class GoogleSignIn {
	static GoogleSignInAccount sLastAccount = null;

	private GoogleSignIn() {
	}

	public static GoogleSignInClient getClient(Activity activity, GoogleSignInOptions options) {
		return new GoogleSignInClient();
	}

	public static GoogleSignInAccount getLastSignedInAccount(Context context) {
		return sLastAccount;
	}

	public static Task<GoogleSignInAccount> getSignedInAccountFromIntent(Intent data) {
		String id = data == null ? null : data.getStringExtra("id");
		if (id == null) {
			return new Task<GoogleSignInAccount>(null, new ApiException("sign-in cancelled"));
		}
		sLastAccount = new GoogleSignInAccount(id, data.getStringExtra("displayName"));
		return new Task<GoogleSignInAccount>(sLastAccount, null);
	}
}
