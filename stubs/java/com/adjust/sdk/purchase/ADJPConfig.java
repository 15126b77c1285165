// Stand-in for Adjust's purchase verification SDK (com.adjust.sdk.purchase), which no registry serves.
package com.adjust.sdk.purchase;

public class ADJPConfig {
	final String mAppToken;
	final String mEnvironment;
	ADJPLogLevel mLogLevel = null;

	public ADJPConfig(String appToken, String environment) {
		mAppToken = appToken;
		mEnvironment = environment;
	}

	public void setLogLevel(ADJPLogLevel logLevel) {
		mLogLevel = logLevel;
	}
}
