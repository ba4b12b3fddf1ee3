/*
 * Interface that adds nothing beyond the reward ad callback it extends.
 */
package com.bytedance.sdk.openadsdk.mediation.xr.base.reward;

import com.bytedance.sdk.openadsdk.mediation.adapter.reward.PAGMRewardAdCallback;

public interface RewardAdCallback extends PAGMRewardAdCallback {
}
