// Stand-in for AppLovin MAX SDK (com.applovin): only the members this SDK calls.
package com.applovin.mediation;

public interface MaxReward {
    String getLabel();
    int getAmount();
}
