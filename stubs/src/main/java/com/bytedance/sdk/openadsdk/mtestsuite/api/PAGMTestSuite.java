// Stand-in for the Pangle (PAG) ad SDK public API (com.bytedance.sdk.openadsdk): only the members this SDK calls.
package com.bytedance.sdk.openadsdk.mtestsuite.api;

import android.content.Context;

public class PAGMTestSuite {
    public static void launchTestSuite(Context context) {}
}
