/*
 * Builds thread-name prefixes of the form PAGMediationSDK_ followed by up to two parts, each
 * ending in an underscore. An empty or null first part gives just the base prefix, and an empty
 * second part is dropped, so ("ad", "") gives PAGMediationSDK_ad_.
 */
package com.bytedance.sdk.openadsdk.mediation.util;

import android.text.TextUtils;

public class ThreadNames {

    public static String getDefaultPrefix() {
        return "PAGMediationSDK_";
    }

    public static String getPrefix(String type) {
        if (TextUtils.isEmpty(type)) {
            return getDefaultPrefix();
        }
        return "PAGMediationSDK_" + type + '_';
    }

    public static String getPrefix(String type, String part1) {
        if (TextUtils.isEmpty(type)) {
            return getDefaultPrefix();
        }
        if (TextUtils.isEmpty(part1)) {
            return getPrefix(type);
        }
        return "PAGMediationSDK_" + type + '_' + part1 + '_';
    }

    /**
     * Gives the same result as getPrefix(type, part1) for the same two arguments.
     */
    public static String getPrefixFromParts(String part1, String part2) {
        if (TextUtils.isEmpty(part1)) {
            return getDefaultPrefix();
        }
        if (TextUtils.isEmpty(part2)) {
            return getPrefix(part1);
        }
        return "PAGMediationSDK_" + part1 + '_' + part2 + '_';
    }
}
