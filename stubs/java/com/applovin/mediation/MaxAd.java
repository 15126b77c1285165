// Stand-in for AppLovin MAX's ad (com.applovin.mediation).
package com.applovin.mediation;

public interface MaxAd {
}
