/*
 * Mutable holder for one channel placement, built either from a ChannelPlacement or from raw
 * values. Enum fields are stored as Int codes, and equality is keyed on placementId, posType and
 * posStyle.
 */
package com.ixtavio.overseas.ad.strategy.api.response

import com.ixtavio.overseas.ad.biz.strategy.proto.Channel
import com.ixtavio.overseas.ad.biz.strategy.proto.ChannelPlacement
import com.ixtavio.overseas.ad.biz.strategy.proto.ChannelPlacement.AdNotClickableArea
import com.ixtavio.overseas.ad.biz.strategy.proto.ChannelPlacement.PosStyle
import com.ixtavio.overseas.ad.biz.strategy.proto.ChannelPlacement.PosType

class ChannelPosInfoData {
    @JvmField
    var posType = 0
    @JvmField
    var posStyle = 0
    @JvmField
    var channel = 0
    @JvmField
    var placementId: String? = null
    @JvmField
    var floorPrice = 0
    @JvmField
    var adNotClickableAreaList: List<AdNotClickableArea>? = null
    @JvmField
    var thirdPosEcpm=0

    /**
     * If the placement is null, every field keeps its default: the numbers stay 0 and placementId
     * and the list stay null. Otherwise, each missing enum falls back to the code of its UNKNOWN
     * constant.
     */
    constructor(channelPosInfo: ChannelPlacement?) {
        if (null != channelPosInfo) {
            posType = (channelPosInfo.posType ?: PosType.UNKNOWN_TYPE).value
            posStyle = channelPosInfo.posStyle?.value ?: PosStyle.UNKNOWN_STYLE.value
            channel = (channelPosInfo.channel ?: Channel.UNKNOWN).value
            // A missing id becomes an empty string here, unlike the null that is kept when the
            // whole placement is null.
            placementId = channelPosInfo.placementId ?: ""
            floorPrice = channelPosInfo.floorPrice ?: 0
            thirdPosEcpm = channelPosInfo.thirdPosEcpm ?: 0
            adNotClickableAreaList = channelPosInfo.adNotClickableAreaList
        }
    }

    /**
     * Only the identity fields are set here, so floorPrice and thirdPosEcpm stay 0 and
     * adNotClickableAreaList stays null.
     */
    constructor(
        posType: Int,
        posStyle: Int,
        channel: Int,
        placementId: String,
    ) {
        this.posType = posType
        this.posStyle = posStyle
        this.channel = channel
        this.placementId = placementId
    }

    override fun equals(other: Any?): Boolean {
        if (this === other) {
            return true
        }
        if (null == other || javaClass != other.javaClass) {
            return false
        }
        val that = other as ChannelPosInfoData
        // The fields channel, floorPrice, thirdPosEcpm and the list are ignored, so two entries
        // that differ only in floorPrice compare equal.
        return if (placementId == that.placementId
            && posType == that.posType && posStyle == that.posStyle
        ) {
            true
        } else {
            false
        }
    }

    override fun hashCode(): Int {
        // The hash uses placementId alone, which stays consistent with equals because equal
        // objects share that id; a null id hashes to 0.
        return if (null != placementId) placementId.hashCode() else 0
    }

    override fun toString(): String {
        // The stored Int codes are turned back into enum constants through fromValue, which makes
        // the output readable.
        return "ChannelPosInfoData(posType=" + PosType.fromValue(posType) + ", posStyle=" + PosStyle.fromValue(posStyle) + ", channel=" + Channel.fromValue(
            channel
        )+ ", placementId=" + placementId + ", floorPrice="+floorPrice+",adNotClickableAreaList=" + adNotClickableAreaList + ",thirdPosEcpm=" + thirdPosEcpm + ")"
    }
}
