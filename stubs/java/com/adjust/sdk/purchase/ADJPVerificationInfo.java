// Stand-in for Adjust's purchase verification SDK (com.adjust.sdk.purchase), which no registry serves.
package com.adjust.sdk.purchase;

public class ADJPVerificationInfo {
	private final ADJPVerificationState mState;
	private final String mMessage;

	ADJPVerificationInfo(ADJPVerificationState state, String message) {
		mState = state;
		mMessage = message;
	}

	public ADJPVerificationState getVerificationState() {
		return mState;
	}

	public String getMessage() {
		return mMessage;
	}
}
