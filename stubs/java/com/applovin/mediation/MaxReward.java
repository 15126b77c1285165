// Stand-in for AppLovin MAX's reward (com.applovin.mediation).
package com.applovin.mediation;

public interface MaxReward {
	String getLabel();

	int getAmount();
}
