// Stand-in for Google Play services' sign-in options (com.google.android.gms.auth): the options ask for
// nothing that the stand-in sign-in uses.
package com.google.android.gms.auth.api.signin;

public class GoogleSignInOptions {
	public static final GoogleSignInOptions DEFAULT_GAMES_SIGN_IN = new GoogleSignInOptions();

	public static final class Builder {
		public Builder(GoogleSignInOptions options) {
		}

		public Builder requestId() {
			return this;
		}

		public Builder requestProfile() {
			return this;
		}

		public GoogleSignInOptions build() {
			return new GoogleSignInOptions();
		}
	}
}
