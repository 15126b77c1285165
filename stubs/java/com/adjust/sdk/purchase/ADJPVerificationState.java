// Stand-in for Adjust's purchase verification SDK (com.adjust.sdk.purchase), which no registry serves.
package com.adjust.sdk.purchase;

public enum ADJPVerificationState {
	ADJPVerificationStatePassed,
	ADJPVerificationStateFailed,
	ADJPVerificationStateUnknown,
	ADJPVerificationStateNotVerified
}
