/*
 * Combines the adapter marker with reward ad callbacks in one interface.
 */
package com.bytedance.sdk.openadsdk.mediation.adapter.contract;

import com.bytedance.sdk.openadsdk.mediation.xr.base.reward.RewardAdCallback;

public interface AdInteractionListener extends AdapterMarker, RewardAdCallback {
}
