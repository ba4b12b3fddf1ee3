/*
 * Reports either a failure, with an info string, or a granted reward.
 */
package com.ixtavio.overseas.ad.api;

public interface IRewardCallback {
    void onFailed(String info);
    void onReward();
}
