/*
 * Converts between mediation ad requests (slot objects) and MediationAd responses in both
 * directions. toAdResponse seeds a builder with fields common to every AdRequest, then picks the
 * first matching slot subtype, adds that type's fields, and stamps a numeric format and status on
 * the built response. toAdRequest goes the other way, dispatching on the response's type number to
 * one converter per slot class. Each converter copies identity, network extras, optional app info
 * and type-specific size, pricing or timing fields. All methods are static and hold no state, and
 * a null response gives null from the per-type converters.
 */
package com.bytedance.sdk.openadsdk.mediation.xr.base;

import com.bytedance.sdk.openadsdk.mediation.core.AdExtras;
import com.bytedance.sdk.openadsdk.mediation.core.MediationAd;
import com.bytedance.sdk.openadsdk.mediation.core.request.slot.AdLoadCallback;
import com.bytedance.sdk.openadsdk.mediation.core.request.slot.AdRequest;
import com.bytedance.sdk.openadsdk.mediation.core.request.slot.BannerSlot;
import com.bytedance.sdk.openadsdk.mediation.core.request.slot.DrawSlot;
import com.bytedance.sdk.openadsdk.mediation.core.request.slot.FullVideoSlot;
import com.bytedance.sdk.openadsdk.mediation.core.request.slot.InterstitialFullSlot;
import com.bytedance.sdk.openadsdk.mediation.core.request.slot.InterstitialSlot;
import com.bytedance.sdk.openadsdk.mediation.core.request.slot.NativeSlot;
import com.bytedance.sdk.openadsdk.mediation.core.request.slot.SplashSlot;

import java.util.Map;

/**
 * 聚合广告至{@link AdRequest} and {@link MediationAd}
 */
public class AdInfoConverter {

    /**
     * 聚合广告请求检索聚合广告信息
     */
    public static MediationAd toAdResponse(AdRequest request) {
        // Common fields come first from createResponseBuilder; the instanceof chain below then
        // adds or overrides fields, and the first matching branch wins, so branch order decides
        // the result for any request matching more than one type.
        MediationAd.AdResponseBuilder builder = AdInfoConverter.createResponseBuilder(request);
        if (request instanceof AdLoadCallback) {
            AdLoadCallback slot = (AdLoadCallback) request;
            // Slot-level type and tags are set again on the same builder, after the request-level
            // values seeded by createResponseBuilder.
            builder.setAdType(slot.getSlotType());
            builder.setTags(slot.getSlotTags());
            builder.setSlotId(slot.getSlotId());
            builder.setRequestId(slot.getRequestId());

            MediationAd adResponse = builder.build();
            // Format and status are set on the built response, not on the builder; each branch
            // stamps its own format number, here 7, with status 1.
            adResponse.setFormat(7);
            adResponse.setStatus(1);
            return adResponse;
        }

        // Full video copies no size, only identity, type and tags, before format 8 is stamped.
        if (request instanceof FullVideoSlot) {
            FullVideoSlot slot = (FullVideoSlot) request;
            builder.setSlotId(slot.getSlotId());
            builder.setRequestId(slot.getRequestId());
            builder.setAdType(slot.getSlotType());
            builder.setTags(slot.getSlotTags());

            MediationAd adResponse = builder.build();
            adResponse.setFormat(8);
            adResponse.setStatus(1);
            return adResponse;
        }


        // Same fields as the full video branch plus width and height; format 10.
        if (request instanceof InterstitialFullSlot) {
            InterstitialFullSlot slot = (InterstitialFullSlot) request;
            builder.setSize(slot.getWidth(), slot.getHeight());
            builder.setSlotId(slot.getSlotId());
            builder.setRequestId(slot.getRequestId());
            builder.setAdType(slot.getSlotType());
            builder.setTags(slot.getSlotTags());

            MediationAd adResponse = builder.build();
            adResponse.setFormat(10);
            adResponse.setStatus(1);
            return adResponse;
        }
        // Splash copies timeout and splash mode but no request id or slot type, so the type stays
        // the request-level value from createResponseBuilder. Format 3.
        if (request instanceof SplashSlot) {
            SplashSlot slot = (SplashSlot) request;
            builder.setSize(slot.getWidth(), slot.getHeight());
            builder.setSlotId(slot.getSlotId());
            builder.setTimeout(slot.getTimeout());
            builder.setTags(slot.getSlotTags());
            builder.setSplashMode(slot.getSplashMode());

            MediationAd adResponse = builder.build();
            adResponse.setFormat(3);
            adResponse.setStatus(1);
            return adResponse;
        }

        // Native sets image mode and ad source id, stamps format 5, then derives status from the
        // built level instead of fixing it at 1.
        if (request instanceof NativeSlot) {
            NativeSlot slot = (NativeSlot) request;
            builder.setSize(slot.getWidth(), slot.getHeight());
            builder.setSlotId(slot.getSlotId());
            builder.setImageMode(slot.getImageMode());
            builder.setAdSourceId(slot.getAdSourceId());

            MediationAd adResponse = builder.build();
            adResponse.setFormat(5);
            // A level above 3 gives status 3, a level of 0 or below gives 1, and 1 to 3 leaves
            // whatever status build() produced; for example, level 4 gives 3 and level 2 is left
            // untouched.
            if (adResponse.getLevel() > 3) {
                adResponse.setStatus(3);
            } else if (adResponse.getLevel() <= 0) {
                adResponse.setStatus(1);
            }
            return adResponse;
        }

        if (request instanceof DrawSlot) {
            throw new NullPointerException();
        }

        // Banner copies only size and style; slot id and request id are not set here, so they stay
        // at the builder's defaults. Format 1.
        if (request instanceof BannerSlot) {
            BannerSlot slot = (BannerSlot) request;
            builder.setSize(slot.getWidth(), slot.getHeight());
            builder.setAdStyle(slot.getAdStyle());

            MediationAd adResponse = builder.build();
            adResponse.setFormat(1);
            adResponse.setStatus(1);
            return adResponse;
        }

        // Plain interstitial copies size only; format 2, status 1.
        if (request instanceof InterstitialSlot) {
            InterstitialSlot slot = (InterstitialSlot) request;
            builder.setSize(slot.getWidth(), slot.getHeight());

            MediationAd adResponse = builder.build();
            adResponse.setFormat(2);
            adResponse.setStatus(1);
            return adResponse;
        }

        // No subtype matched: the common seed is built, with format and status left as build()
        // sets them.
        return builder.build();
    }

    /**
     * Returns null for a null request; otherwise seeds the fields every AdRequest has.
     */
    private static MediationAd.AdResponseBuilder createResponseBuilder(AdRequest request) {
        if (request != null) {
            MediationAd.AdResponseBuilder builder = new MediationAd.AdResponseBuilder();
            builder.setAdType(request.getAdType());
            builder.setTags(request.getTags());

            // Only splash passes its own full-screen flag when fetching callback info; every other
            // type asks with false.
            if (request instanceof SplashSlot) {
                builder.setCallbackInfo(request.getCallbackInfo(((SplashSlot) request).isFullScreenSplash()));
            } else {
                builder.setCallbackInfo(request.getCallbackInfo(false));
            }

            builder.setExtras(request.getExtras());
            builder.setAdExtras(request.getAdExtras());

            // Every response built here is flagged cached, whatever its type.
            builder.setCached(true);
            builder.setTitle(request.getTitle());
            return builder;
        }
        return null;
    }


    /**
     * 聚合广告响应转聚合广告请求
     */
    public static AdRequest toAdRequest(MediationAd adResponse) {
        // Dispatches on the response type. The case numbers match the format numbers toAdResponse
        // stamps for the same slot classes; for example, 10 maps back to InterstitialFullSlot.
        // Unlisted numbers such as 4 or 6 return null.
        int adType = adResponse.getType();
        switch (adType) {
            case 1:
                return toBannerAdRequest(adResponse);
            case 2:
                return toRewardAdRequest(adResponse);
            case 3:
                return toSplashAdRequest(adResponse);
            case 5:
                return toNativeAdRequest(adResponse);
            case 10:
                return toFeedAdRequest(adResponse);
            case 7:
                return toContentAdRequest(adResponse);
            case 8:
                return toFullScreenAdRequest(adResponse);
            default:
        }
        return null;
    }

    /**
     * 转横幅请求
     */
    public static BannerSlot toBannerAdRequest(MediationAd adResponse) {
        // A null response yields null. Otherwise identity, every network extra, optional app info,
        // size, style, price and currency are copied into a new BannerSlot.
        if (adResponse != null) {
            BannerSlot.Builder builder = new BannerSlot.Builder()
                    .setSlotId(adResponse.getSlotId())
                    .setNetworkName(adResponse.getNetworkName())
                    .setAdSourceName(adResponse.getAdSourceName());

            // 配置网络额外信息
            Map<String, Object> map = adResponse.getExtras().getMap();
            // Each entry of the response's extras map is copied one by one with putExtra, so the
            // slot gets the same keys and values; an empty map adds nothing.
            for (Map.Entry<String, Object> entry : map.entrySet()) {
                builder.putExtra(entry.getKey(), entry.getValue());
            }

            // 配置额外信息
            AdExtras adExtras = adResponse.getAdExtras();
            // App id, name and package are copied only when the response has AdExtras; otherwise
            // the builder keeps its defaults.
            if (adExtras != null) {
                builder.setAppId(adExtras.getAppId());
                builder.setAppName(adExtras.getAppName());
                builder.setPackageName(adExtras.getPackageName());
            }

            builder.setSize(adResponse.getWidth(), adResponse.getHeight());
            builder.setAdStyle(adResponse.getAdStyle());
            builder.setPrice(adResponse.getPrice());
            builder.setCurrency(adResponse.getCurrency());
            return builder.build();
        }
        return null;
    }

    /**
     * 转插屏请求
     */
    public static InterstitialSlot toRewardAdRequest(MediationAd adResponse) {
        // Builds an InterstitialSlot; beyond identity, extras and app info it copies only size and
        // currency, and no price.
        if (adResponse != null) {
            InterstitialSlot.Builder builder = new InterstitialSlot.Builder()
                    .setSlotId(adResponse.getSlotId())
                    .setNetworkName(adResponse.getNetworkName())
                    .setAdSourceName(adResponse.getAdSourceName());

            // 配置网络额外信息
            Map<String, Object> map = adResponse.getExtras().getMap();
            // Extras and app info are copied exactly as in the banner converter.
            for (Map.Entry<String, Object> entry : map.entrySet()) {
                builder.putExtra(entry.getKey(), entry.getValue());
            }

            // 配置额外信息
            AdExtras adExtras = adResponse.getAdExtras();
            if (adExtras != null) {
                builder.setAppId(adExtras.getAppId());
                builder.setAppName(adExtras.getAppName());
                builder.setPackageName(adExtras.getPackageName());
            }
            builder.setSize(adResponse.getWidth(), adResponse.getHeight());
            builder.setCurrency(adResponse.getCurrency());
            return builder.build();
        }
        return null;
    }

    /**
     * 转原生请求
     */
    public static NativeSlot toNativeAdRequest(MediationAd adResponse) {
        // Same shared copying as banner, plus level, title, price and currency. This is the only
        // converter that carries level back; toAdResponse reads level to set native status.
        if (adResponse != null) {
            NativeSlot.Builder builder = new NativeSlot.Builder()
                    .setSlotId(adResponse.getSlotId())
                    .setNetworkName(adResponse.getNetworkName())
                    .setAdSourceName(adResponse.getAdSourceName());

            // 配置网络Extras
            Map<String, Object> map = adResponse.getExtras().getMap();
            for (Map.Entry<String, Object> entry : map.entrySet()) {
                builder.putExtra(entry.getKey(), entry.getValue());
            }

            // 配置App信息
            AdExtras adExtras = adResponse.getAdExtras();
            if (adExtras != null) {
                builder.setAppId(adExtras.getAppId());
                builder.setAppName(adExtras.getAppName());
                builder.setPackageName(adExtras.getPackageName());
            }
            builder.setSize(adResponse.getWidth(), adResponse.getHeight());
            builder.setLevel(adResponse.getLevel());
            builder.setTitle(adResponse.getTitle());
            builder.setPrice(adResponse.getPrice());
            builder.setCurrency(adResponse.getCurrency());
            return builder.build();
        }
        return null;
    }

    /**
     * 转插全屏请求
     */
    public static InterstitialFullSlot toFeedAdRequest(MediationAd adResponse) {
        // Builds an InterstitialFullSlot, adding source type, size, price, currency, and load and
        // show times to the shared fields.
        if (adResponse != null) {
            InterstitialFullSlot.Builder builder = new InterstitialFullSlot.Builder()
                    .setSlotId(adResponse.getSlotId())
                    .setNetworkName(adResponse.getNetworkName())
                    .setAdSourceName(adResponse.getAdSourceName());

            // 配置网络额外信息
            Map<String, Object> map = adResponse.getExtras().getMap();
            for (Map.Entry<String, Object> entry : map.entrySet()) {
                builder.putExtra(entry.getKey(), entry.getValue());
            }
            // 配置额外信息
            AdExtras adExtras = adResponse.getAdExtras();
            if (adExtras != null) {
                builder.setAppId(adExtras.getAppId());
                builder.setAppName(adExtras.getAppName());
                builder.setPackageName(adExtras.getPackageName());
            }
            // Source type is normalized: 2 is kept and any other value, such as 0 or 3, becomes 1,
            // so the slot only ever sees 1 or 2.
            if (adResponse.getSourceType() == 2) {
                builder.setSourceType(2);
            } else {
                builder.setSourceType(1);
            }
            builder.setSize(adResponse.getWidth(), adResponse.getHeight());
            builder.setPrice(adResponse.getPrice());
            builder.setCurrency(adResponse.getCurrency());
            // Load and show times pass straight through from the response.
            builder.setLoadTime(adResponse.getLoadTime());
            builder.setShowTime(adResponse.getShowTime());
            return builder.build();
        }
        return null;
    }

    /**
     * 转开屏请求
     */
    public static SplashSlot toSplashAdRequest(MediationAd adResponse) {
        // Splash sets most fields in one chain, including timeout, size, price, splash mode and
        // slot tags, before the shared extras and app info.
        if (adResponse != null) {
            SplashSlot.Builder builder = new SplashSlot.Builder()
                    .setTimeout(adResponse.getTimeout())
                    .setSize(adResponse.getWidth(), adResponse.getHeight())
                    .setPrice(adResponse.getPrice())
                    .setSlotId(adResponse.getSlotId())
                    .setNetworkName(adResponse.getNetworkName())
                    .setAdSourceName(adResponse.getAdSourceName())
                    .setSplashMode(adResponse.getSplashMode())
                    .setSlotTags(adResponse.getSlotTags());

            // 配置网络Extras
            Map<String, Object> map = adResponse.getExtras().getMap();
            for (Map.Entry<String, Object> entry : map.entrySet()) {
                builder.putExtra(entry.getKey(), entry.getValue());
            }

            // 配置App信息
            AdExtras adExtras = adResponse.getAdExtras();
            if (adExtras != null) {
                builder.setAppId(adExtras.getAppId());
                builder.setAppName(adExtras.getAppName());
                builder.setPackageName(adExtras.getPackageName());
            }

            // Currency is set last; no source type, load time or show time is copied for splash.
            builder.setCurrency(adResponse.getCurrency());
            return builder.build();
        }
        return null;
    }

    /**
     * 转全屏视频请求
     */
    public static FullVideoSlot toFullScreenAdRequest(MediationAd adResponse) {
        // Full video copies no size, but does carry source type, price, currency, and load and
        // show times.
        if (adResponse != null) {
            FullVideoSlot.Builder builder = new FullVideoSlot.Builder()
                    .setSlotId(adResponse.getSlotId())
                    .setNetworkName(adResponse.getNetworkName())
                    .setAdSourceName(adResponse.getAdSourceName());

            // 配置网络额外信息
            Map<String, Object> map = adResponse.getExtras().getMap();
            for (Map.Entry<String, Object> entry : map.entrySet()) {
                builder.putExtra(entry.getKey(), entry.getValue());
            }

            // 配置额外信息
            AdExtras adExtras = adResponse.getAdExtras();
            if (adExtras != null) {
                builder.setAppId(adExtras.getAppId());
                builder.setAppName(adExtras.getAppName());
                builder.setPackageName(adExtras.getPackageName());
            }

            // Same keep-2-else-1 normalization as the InterstitialFullSlot converter.
            if (adResponse.getSourceType() == 2) {
                builder.setSourceType(2);
            } else {
                builder.setSourceType(1);
            }

            builder.setPrice(adResponse.getPrice());
            builder.setCurrency(adResponse.getCurrency());
            builder.setLoadTime(adResponse.getLoadTime());
            builder.setShowTime(adResponse.getShowTime());
            return builder.build();
        }
        return null;
    }

    /**
     * 转feed视频请求
     */
    public static AdLoadCallback toContentAdRequest(MediationAd adResponse) {
        // Builds an AdLoadCallback with the same field set as the full video converter, including
        // source type normalization and timing.
        if (adResponse != null) {
            AdLoadCallback.Builder builder = new AdLoadCallback.Builder()
                    .setSlotId(adResponse.getSlotId())
                    .setNetworkName(adResponse.getNetworkName())
                    .setAdSourceName(adResponse.getAdSourceName());

            // 配置网络额外信息
            Map<String, Object> map = adResponse.getExtras().getMap();
            for (Map.Entry<String, Object> entry : map.entrySet()) {
                builder.putExtra(entry.getKey(), entry.getValue());
            }

            // 配置额外信息
            AdExtras adExtras = adResponse.getAdExtras();
            if (adExtras != null) {
                builder.setAppId(adExtras.getAppId());
                builder.setAppName(adExtras.getAppName());
                builder.setPackageName(adExtras.getPackageName());
            }

            if (adResponse.getSourceType() == 2) {
                builder.setSourceType(2);
            } else {
                builder.setSourceType(1);
            }

            builder.setPrice(adResponse.getPrice());
            builder.setCurrency(adResponse.getCurrency());
            builder.setLoadTime(adResponse.getLoadTime());
            builder.setShowTime(adResponse.getShowTime());
            return builder.build();
        }
        return null;
    }
}
