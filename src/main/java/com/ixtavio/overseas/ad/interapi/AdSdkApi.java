package com.ixtavio.overseas.ad.interapi;

import android.content.Context;

import com.ixtavio.overseas.ad.api.IInitCallback;
import com.ixtavio.overseas.ad.api.params.InitParams;

/**
 * All external APIs of OVERSEAS_AD will be defined in this interface
 */
public interface AdSdkApi {

    /**
     * Please change to the following initialization method: <br/>
     * {@link #init(Context, String, String, String)}
     * or
     * {@link #init(InitParams, IInitCallback)}
     */
    void init(Context context, String appId, String brand, String region, InitParams initParams);

    /**
     * Initialize SDK interface
     */
    void init(Context context, String appId, String brand, String region);

    /**
     * Initialize SDK interface
     */
    void init(InitParams initParams, IInitCallback initCallback);

    /**
     *Check whether the current region has advertising policy
     */
    boolean hasAdStrategy(Context context, String region);

    /**
     * When the SDK is initialized, the application invokes the destruction method (recommended)
     */
    void exit(Context context);

    /**
     * to determine if it is a development (non-release) SDK
     * */
    boolean isDevSDK();

    /**
     * Open the debug information of OVERSEAS_AD
     */
    void openDebugLog(Context context);

    /**
     * Remove initialization callback interface
     */
    void removeInitCallback(IInitCallback initCallback);

    /**
     * Europe personalized advertising information setting
     * @param tcString Personalized advertising string
     */
    void setTCString(String tcString);

    /**
     * Show third-party SDK Debugger
     * @param routeType third-party SDK route type
     */
    void showThirdSdkDebugger(Context context, int routeType);

    /**
     * Get the current sdk version name
     */
    String getSdkVerName();

    /**
     * Get the current sdk version number
     */
    int getSdkVerCode();

    /**
     * Get the current sdk compile time
     */
    String getSdkBuildTime();
}
