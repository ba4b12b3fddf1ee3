/*
 * Builds the Bundle that goes with a client call. genCommomBundle takes the caller's bundle, or
 * one from genBundle when none is given. It then nests a second bundle under
 * "msp_sdk_common_bundle" holding the SDK version, calling package and kit name.
 */
package com.heytap.mspsdk.util;

import android.os.Bundle;

import com.heytap.mspsdk.core.SdkRunTime;
import com.ixtavio.process.bridge.client.BaseActivityClient;
import com.ixtavio.process.bridge.client.BaseProviderClient;
import com.ixtavio.process.bridge.client.BaseServiceClient;

public class CommonBundleUtil {

    public static <T> Bundle genBundle(T input) {
        Bundle bundle = null;
        // Checks run in this order, so the provider type wins over the service and activity types.
        // Any other input, null included, gets a new empty Bundle.
        if (input instanceof BaseProviderClient) {
            bundle = ((BaseProviderClient) input).getData();
        } else if (input instanceof BaseServiceClient) {
            bundle = ((BaseServiceClient) input).getData();
        } else if (input instanceof BaseActivityClient) {
            bundle = ((BaseActivityClient) input).getData();
        } else {
            bundle = new Bundle();
        }
        return bundle;
    }

    public static <T> Bundle genCommomBundle(T input, Bundle bundle) {
        if (bundle == null) {
            bundle = genBundle(input);
        }
        // The kit name is copied from the outer bundle into the nested one. It is null when the
        // outer bundle has no such key.
        bundle.putBundle("msp_sdk_common_bundle",
                genCommonBundle(bundle.getString("msp_sdk_kit_name")));
        return bundle;

    }

    private static Bundle genCommonBundle(String kitName) {
        Bundle commonBundle = new Bundle();
        commonBundle.putInt("msp_sdk_version_code", 2000113);
        commonBundle.putString("msp_sdk_verison_name", "2.0.1.13");
        // The calling package comes from the context held by the SdkRunTime singleton.
        commonBundle.putString("msp_sdk_calling_pkg", SdkRunTime.getInstance().getContext().getPackageName());
        commonBundle.putString("msp_sdk_kit_name", kitName);
        commonBundle.putBundle("msp_sdk_ipc_time_recorder_bundle", new Bundle());
        return commonBundle;

    }
}
