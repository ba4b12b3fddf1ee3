/*
 * Stand-in for the maker's ad gateway (the ad server whose URL the strategy answer carries; the SDK's
 * MixChannelNetRequestHelper posts to it). It reads the protobuf gateway Request (gzip'd) and answers a protobuf
 * Response whose ads, per placement id the request asks for, come from the "gateway" key of standin/data.json:
 * each ad gets an id and trace id made from the request's chain id, image URLs of this server sized by the ad's
 * "image" entry, track links of this server, and for a VAST ad ("vast") an inline VAST document built from the
 * entry (media file /gateway/media/<media>, click-through, skip offset, trackers). Placements the data file does
 * not know are left out.
 * It reads the request with the SDK's own com.heytap.ad.show.gateway.overseas.Request and writes the answer with the
 * Wire runtime, by the field numbers of the SDK's messages.
 * Under the same path it serves the images (/gateway/img/WxH.png, a solid PNG of that size) and counts the track
 * links it receives (/gateway/track, see tracked()).
 * Register it with StandInServer.get().serve("/gateway", new GatewayEndpoint()).
 */
package standin;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.imageio.ImageIO;

public final class GatewayEndpoint implements HttpHandler {
    private static final Pattern IMAGE = Pattern.compile("/gateway/img/(\\d+)x(\\d+)\\.png");
    /** Track events the SDK reports (AdData.tracks): 1 expose, 2 click. */
    static final int EVENT_EXPOSE = 1;
    static final int EVENT_CLICK = 2;

    private static final List<String> TRACKED = new CopyOnWriteArrayList<>();

    /** The query strings of the track links received so far ("e=<event>&id=<ad id>"). */
    public static List<String> tracked() {
        return TRACKED;
    }

    @Override
    public void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        Matcher image = IMAGE.matcher(path);
        if (image.matches()) {
            StandInServer.reply(exchange, 200, "image/png",
                    png(Integer.parseInt(image.group(1)), Integer.parseInt(image.group(2))));
        } else if (path.equals("/gateway/track")) {
            TRACKED.add(String.valueOf(exchange.getRequestURI().getQuery()));
            StandInServer.reply(exchange, 200, "text/plain", new byte[0]);
        } else if (path.equals("/gateway") && "POST".equals(exchange.getRequestMethod())) {
            Request request;
            try {
                request = Request.read(gunzip(StandInServer.body(exchange)));
            } catch (IOException e) {
                StandInServer.reply(exchange, 400, "text/plain", new byte[0]);
                return;
            }
            byte[] body = answer(StandInServer.data("gateway"), request, StandInServer.get().url("/gateway"));
            StandInServer.replyProtobuf(exchange, body);
        } else {
            StandInServer.reply(exchange, 404, "text/plain", new byte[0]);
        }
    }

    /** What the answer is computed from: the placement ids asked for and the request's chain id. */
    static final class Request {
        final List<String> placementIds = new ArrayList<>();
        String chainId = "";

        /** Read with the SDK's own message classes (com.heytap.ad.show.gateway.overseas). */
        static Request read(byte[] bytes) throws IOException {
            com.heytap.ad.show.gateway.overseas.Request wire =
                    com.heytap.ad.show.gateway.overseas.Request.ADAPTER.decode(bytes);
            Request request = new Request();
            if (wire.getHeader_() != null) {
                request.chainId = wire.getHeader_().getChainId();
            }
            if (wire.getData_() != null) {
                request.placementIds.addAll(wire.getData_().getPosIds());
            }
            return request;
        }
    }

    /**
     * Response: ret = 1, msg = 2, data_ = 3 (Data: id = 1, posMap = 2 (map entry: key = 1, value = 2), ext = 3,
     * isIvtSdkForceClose = 4).
     */
    static byte[] answer(JsonObject data, Request request, String base) throws IOException {
        JsonObject placements = data.getAsJsonObject("placements");
        Message payload = new Message().string(1, "standin-" + request.chainId);
        for (String placementId : request.placementIds) {
            if (placements.has(placementId)) {
                payload.message(2, new Message()
                        .string(1, placementId)
                        .message(2, posData(placementId, placements.getAsJsonObject(placementId), request, base)));
            }
        }
        payload.bool(4, data.has("ivtSdkForceClose") && data.get("ivtSdkForceClose").getAsBoolean());
        return new Message().int32(1, 0).string(2, "ok").message(3, payload).bytes();
    }

    /**
     * AdPosData: templateId = 1, ads = 2, posType = 3, placementRanks = 4 (RankData: pid = 1, rank = 2, ecpm = 3,
     * isSelf = 4: the placement's "ranks" of the data file, highest ecpm first), videoFullScreenSwitch = 5.
     */
    private static Message posData(String placementId, JsonObject pos, Request request, String base) throws IOException {
        Message posData = new Message()
                .string(1, string(pos, "templateId", ""))
                .int32(3, pos.get("posType").getAsInt())
                .bool(5, pos.has("videoFullScreenSwitch") && pos.get("videoFullScreenSwitch").getAsBoolean());
        List<JsonObject> ranks = new ArrayList<>();
        if (pos.has("ranks")) {
            pos.getAsJsonArray("ranks").forEach(r -> ranks.add(r.getAsJsonObject()));
        }
        ranks.sort((a, b) -> b.get("ecpm").getAsInt() - a.get("ecpm").getAsInt());
        for (int i = 0; i < ranks.size(); i++) {
            String pid = ranks.get(i).get("pid").getAsString();
            posData.message(4, new Message().string(1, pid).int32(2, i + 1)
                    .int32(3, ranks.get(i).get("ecpm").getAsInt()).bool(4, pid.equals(placementId)));
        }
        int index = 0;
        for (JsonElement e : pos.getAsJsonArray("ads")) {
            String adId = placementId + "-" + (++index) + "-" + request.chainId;
            posData.message(2, ad(adId, placementId, e.getAsJsonObject(), request, base));
        }
        return posData;
    }

    /**
     * Ad: id = 1, typeCode = 2, title = 4, subTitle = 5, targetUrl = 6, mats = 7 (MatData: url = 1, spec = 5),
     * btnText = 8, dplUrl = 9, edlUrl = 10, pkg = 14, tracks = 16 (TrackData: event = 1, urls = 2), traceId = 17,
     * adText = 20, storeType = 26 (2 Google Play), ecpm = 27, placementId = 30, countDown = 37, skipText = 39,
     * adFormat = 41 (1 normal, 2 ad markup), admData = 42 (AdmData: value_ = 1, type = 2 (2 VAST video)),
     * posStyle = 43, expireSeconds = 48.
     */
    private static Message ad(String adId, String placementId, JsonObject ad, Request request, String base)
            throws IOException {
        String targetUrl = string(ad, "targetUrl", "");
        Message message = new Message()
                .string(1, adId)
                .string(2, string(ad, "typeCode", "1"))
                .string(4, string(ad, "title", ""))
                .string(5, string(ad, "subTitle", ""))
                .string(6, targetUrl)
                .string(8, string(ad, "btnText", ""))
                .string(9, string(ad, "dplUrl", ""))
                .string(10, string(ad, "edlUrl", ""))
                .string(14, string(ad, "pkg", ""))
                .string(17, "trace-" + request.chainId)
                .string(20, string(ad, "adText", "Ad"))
                .int32(26, ad.has("storeType") ? ad.get("storeType").getAsInt() : 0)
                .int64(27, ad.has("ecpm") ? ad.get("ecpm").getAsLong() : 0L)
                .string(30, placementId)
                .int32(37, ad.has("countDown") ? ad.get("countDown").getAsInt() : 0)
                .string(39, string(ad, "skipText", ""))
                .int32(43, ad.get("posStyle").getAsInt())
                .int32(48, ad.has("expireSeconds") ? ad.get("expireSeconds").getAsInt() : 1800);
        if (ad.has("image")) {
            JsonObject image = ad.getAsJsonObject("image");
            message.message(7, new Message()
                    .string(1, base + "/img/" + image.get("width").getAsInt() + "x" + image.get("height").getAsInt() + ".png")
                    .int32(5, image.get("spec").getAsInt()));
        }
        message.message(16, track(EVENT_EXPOSE, adId, base)).message(16, track(EVENT_CLICK, adId, base));
        if (ad.has("vast")) {
            message.int32(41, 2).message(42, new Message()
                    .string(1, vast(adId, ad.getAsJsonObject("vast"), targetUrl, base))
                    .int32(2, 2));
        } else {
            message.int32(41, 1);
        }
        return message;
    }

    private static Message track(int event, String adId, String base) throws IOException {
        return new Message().int32(1, event).string(2, base + "/track?e=" + event + "&id=" + adId);
    }

    /** An inline VAST 3.0 document with one linear creative. */
    public static String vast(String adId, JsonObject vast, String clickThrough, String base) {
        String track = base + "/track?id=" + adId + "&e=";
        String skip = vast.has("skipOffset") ? " skipoffset=\"" + vast.get("skipOffset").getAsString() + "\"" : "";
        StringBuilder xml = new StringBuilder()
                .append("<VAST version=\"3.0\"><Ad id=\"").append(adId).append("\"><InLine>")
                .append("<AdSystem>standin</AdSystem><AdTitle>").append(string(vast, "title", "")).append("</AdTitle>")
                .append("<Impression><![CDATA[").append(track).append("impression]]></Impression>")
                .append("<Error><![CDATA[").append(track).append("error-[ERRORCODE]]]></Error>")
                .append("<Creatives><Creative><Linear").append(skip).append(">")
                .append("<Duration>").append(string(vast, "duration", "00:00:15")).append("</Duration>")
                .append("<TrackingEvents>");
        for (String event : new String[] {"start", "complete", "pause", "resume", "skip"}) {
            xml.append("<Tracking event=\"").append(event).append("\"><![CDATA[").append(track).append(event)
                    .append("]]></Tracking>");
        }
        xml.append("</TrackingEvents><VideoClicks>")
                .append("<ClickThrough><![CDATA[").append(clickThrough).append("]]></ClickThrough>")
                .append("<ClickTracking><![CDATA[").append(track).append("click]]></ClickTracking>")
                .append("</VideoClicks><MediaFiles>")
                .append("<MediaFile delivery=\"progressive\" type=\"video/mp4\" width=\"1280\" height=\"720\"><![CDATA[")
                .append(base).append("/media/").append(vast.get("media").getAsString()).append("]]></MediaFile>")
                .append("</MediaFiles></Linear></Creative></Creatives></InLine></Ad></VAST>");
        return xml.toString();
    }

    private static String string(JsonObject object, String key, String defaultValue) {
        return object.has(key) ? object.get(key).getAsString() : defaultValue;
    }

    /** The body as sent: gzip'd by the SDK even when no header says so. */
    private static byte[] gunzip(byte[] body) throws IOException {
        if (body.length < 2 || (body[0] & 0xff) != 0x1f || (body[1] & 0xff) != 0x8b) {
            return body;
        }
        return StandInServer.gunzip(body);
    }

    private static byte[] png(int width, int height) throws IOException {
        BufferedImage image = new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB);
        int rgb = new Color(0x3F, 0x51, 0xB5).getRGB();
        for (int y = 0; y < height; y++) {
            for (int x = 0; x < width; x++) {
                image.setRGB(x, y, rgb);
            }
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(image, "png", out);
        return out.toByteArray();
    }
}
