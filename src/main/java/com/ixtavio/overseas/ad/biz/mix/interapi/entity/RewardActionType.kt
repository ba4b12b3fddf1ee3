package com.ixtavio.overseas.ad.biz.mix.interapi.entity

/**
 * Describe: 激励视频广告奖励样式
 */
enum class RewardActionType(val value: Int) {
    /**未设置*/
    NotReward(-1),

    /**Reward user when watched fully.*/
    RewardWhenAdPlayFinish(1),

    /**Reward user when clicked the ad.*/
    RewardWhenAdClick(2)

}
