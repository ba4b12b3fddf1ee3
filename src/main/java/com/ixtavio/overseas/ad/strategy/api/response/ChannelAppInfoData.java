/*
 * Converts a ChannelAppInfo message into a plain holder with the channel as an int and an app id
 * that is never null; when the message itself is null, channel stays 0 and appId stays null.
 */
package com.ixtavio.overseas.ad.strategy.api.response;

import com.ixtavio.overseas.ad.biz.strategy.proto.Channel;
import com.ixtavio.overseas.ad.biz.strategy.proto.ChannelAppInfo;

public class ChannelAppInfoData {
    public int channel;
    public String appId;

    public ChannelAppInfoData(ChannelAppInfo channelAppInfo) {
        if (channelAppInfo != null) {
            this.channel = getChannel(channelAppInfo.getChannel() != null ? channelAppInfo.getChannel() : Channel.UNKNOWN);
            this.appId = channelAppInfo.getAppId() != null ? channelAppInfo.getAppId() : "";
        }
    }

    /**
     * Falls back to 0 for null, though the constructor already swaps a null channel for UNKNOWN
     * before calling this.
     */
    private int getChannel(Channel channel) {
        if (channel != null) {
            return channel.getValue();
        }
        return 0;
    }

    @Override
    public String toString() {
        return "ChannelAppInfoData{" +
                "channel=" + Channel.fromValue(channel) +
                ", appId='" + appId + '\'' +
                '}';
    }
}
