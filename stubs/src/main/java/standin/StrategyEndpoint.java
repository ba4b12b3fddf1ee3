/*
 * Stand-in for the maker's strategy server (the SDK's OnlineStrategyImpl posts to it). It reads the protobuf
 * StrategyRequest (gzip'd when large) and answers a protobuf StrategyResponse computed from the request and from
 * the "strategy" key of standin/data.json: code 1005 when the request's lastUpdateTime is the data's version,
 * else code 0 with the channel apps, the placements (channels, frequency, rank rule, request timeout, valid for
 * validHours), the ad-server URL of this server ("/gateway") and the version; nextTime is now + refreshMinutes in
 * both cases.
 * It reads the request with the SDK's own StrategyRequest and writes the answer with the Wire runtime, by the
 * field numbers of the SDK's com.ixtavio.overseas.ad.biz.strategy.proto messages.
 * Register it with StandInServer.get().serve("/strategy", new StrategyEndpoint()).
 */
package standin;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import com.ixtavio.overseas.ad.biz.strategy.proto.StrategyRequest;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

import java.io.IOException;

public final class StrategyEndpoint implements HttpHandler {
    public static final int CODE_OK = 0;
    public static final int CODE_UNCHANGED = 1005;

    @Override
    public void handle(HttpExchange exchange) throws IOException {
        long clientVersion;
        try {
            clientVersion = readLastUpdateTime(StandInServer.body(exchange));
        } catch (IOException e) {
            StandInServer.reply(exchange, 400, "text/plain", new byte[0]);
            return;
        }
        byte[] body = answer(StandInServer.data("strategy"), clientVersion, System.currentTimeMillis());
        StandInServer.replyProtobuf(exchange, body);
    }

    /** StrategyRequest.lastUpdateTime: the version of the strategy the client holds (0 if none). */
    static long readLastUpdateTime(byte[] request) throws IOException {
        Long version = StrategyRequest.ADAPTER.decode(request).getLastUpdateTime();
        return version != null ? version : 0;
    }

    static byte[] answer(JsonObject data, long clientVersion, long now) throws IOException {
        long version = data.get("version").getAsLong();
        Message response = new Message()
                .int64(3, now + data.get("refreshMinutes").getAsLong() * 60_000L);
        if (clientVersion == version) {
            return response.int32(1, CODE_UNCHANGED).string(2, "unchanged").bytes();
        }
        response.int32(1, CODE_OK).string(2, "ok")
                .int32(5, data.get("adServerTimeout").getAsInt())
                .string(6, StandInServer.get().url("/gateway"))
                .int64(11, version);
        for (JsonElement e : data.getAsJsonArray("channelApps")) {
            JsonObject app = e.getAsJsonObject();
            response.message(9, new Message()
                    .int32(1, app.get("channel").getAsInt())
                    .string(2, app.get("appId").getAsString()));
        }
        long invalidTime = now / 1000 + data.get("validHours").getAsLong() * 3600;
        for (JsonElement e : data.getAsJsonArray("placements")) {
            JsonObject pos = e.getAsJsonObject();
            Message posIdInfo = new Message()
                    .string(1, pos.get("posId").getAsString())
                    .string(2, pos.get("adPosId").getAsString())
                    .int32(3, 1) // Status.OK
                    .string(4, "standin-" + version + "-" + pos.get("adPosId").getAsString())
                    .int64(7, invalidTime)
                    .int32(8, pos.has("cacheNum") ? pos.get("cacheNum").getAsInt() : 1)
                    .int32(11, data.get("requestTimeout").getAsInt())
                    .int32(18, pos.get("frequency").getAsInt())
                    .int32(19, pos.get("frequencyType").getAsInt())
                    .message(34, new Message()
                            .int32(1, pos.get("rankType").getAsInt())
                            .string(2, pos.get("rankOrder").getAsString()));
            for (JsonElement c : pos.getAsJsonArray("channels")) {
                JsonObject channel = c.getAsJsonObject();
                posIdInfo.message(13, new Message()
                        .int32(1, channel.get("posType").getAsInt())
                        .int32(2, channel.get("posStyle").getAsInt())
                        .string(3, channel.get("placementId").getAsString())
                        .int32(4, channel.get("channel").getAsInt()));
            }
            response.message(10, posIdInfo);
        }
        return response.bytes();
    }
}
