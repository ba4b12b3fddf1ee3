/*
 * Holds shared stage-name strings and turns an ad type id into a readable name.
 */
package com.bytedance.sdk.openadsdk.mediation.DB.common;

public class AdTypeHelper {
    public static String initName = "Init";
    public static String adLoaderName = "Ad_Loader";
    public static String waterfallLoaderName = "Waterfall_Ad_Loader";
    public static String serverBiddingLoaderName = "Server_Bidding_Ad_Loader";
    public static String clientBiddingLoaderName = "Client_Bidding_Ad_Loader";
    public static String cacheName = "Cache";

    public static String getAdTypeName(int adType) {
        // Uses the same ids as the loader factory, except that id 5 has no case here and, like any
        // unlisted id, returns "Unknown".
        switch (adType) {
            case 1:
                return "Banner";
            case 3:
                return "Splash";
            case 7:
                return "RewardVideo";
            case 8:
                return "FullVideo";
        }
        return "Unknown";
    }
}
