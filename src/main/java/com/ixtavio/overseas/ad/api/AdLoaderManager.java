/*
 * Public SDK entry point, a lazily created singleton that forwards every AdSdkApi call to one
 * private SdkApiImpl and adds no logic of its own. Callers reach it through getInstance. The JVM
 * initializes the holder class once, so concurrent first calls all get the same instance. The
 * class also publishes region codes and brand constants that alias the Brand values.
 */
package com.ixtavio.overseas.ad.api;

import android.content.Context;

import com.ixtavio.ad.overseas.base.cmn.ext.Brand;
import com.ixtavio.overseas.ad.api.params.InitParams;
import com.ixtavio.overseas.ad.interapi.AdSdkApi;
import com.ixtavio.overseas.ad.interapi.SdkApiImpl;

public final class AdLoaderManager implements AdSdkApi {

    /**
     * All public methods delegate to this single object, so every call on the singleton reaches
     * the same implementation.
     */
    private final AdSdkApi mAdLoaderManagerImpl = new SdkApiImpl();

    public static final String REGION_OF_ID = "ID";
    public static final String REGION_OF_CN = "CN";
    public static final String REGION_OF_IN = "IN";

    public static final String BRAND_OF_O = Brand.O;
    public static final String BRAND_OF_P = Brand.P;
    public static final String BRAND_OF_R = Brand.R;

    /**
     * Because the constructor is private, getInstance is the only way to obtain an instance.
     */
    private AdLoaderManager() {
    }

    public static AdLoaderManager getInstance() {
        return SingletonHolder.INSTANCE;
    }

    /**
     * Loaded only when getInstance first reads INSTANCE, which delays construction until that
     * moment.
     */
    private static final class SingletonHolder {
        private static final AdLoaderManager INSTANCE = new AdLoaderManager();
    }

    /**
     * Convenience form that calls the two-argument init with a null callback.
     */
    public void init(InitParams params) {
        mAdLoaderManagerImpl.init(params, null);
    }

    @Override
    public void init(InitParams params, IInitCallback initCallback) {
        mAdLoaderManagerImpl.init(params, initCallback);
    }

    @Deprecated
    @Override
    public void init(Context context, String secret, String appVerCode, String region, InitParams params) {
        mAdLoaderManagerImpl.init(context, secret, appVerCode, region, params);
    }

    @Override
    public String getSdkVerName() {
        return mAdLoaderManagerImpl.getSdkVerName();
    }

    @Override
    public int getSdkVerCode() {
        return mAdLoaderManagerImpl.getSdkVerCode();
    }

    @Override
    public String getSdkBuildTime() {
        return mAdLoaderManagerImpl.getSdkBuildTime();
    }

    @Override
    public boolean isDevSDK() {
        return mAdLoaderManagerImpl.isDevSDK();
    }

    /**
     * Overload without InitParams; it passes the four values through unchanged.
     */
    @Override
    public void init(Context context, String secret, String appVerCode, String region) {
        mAdLoaderManagerImpl.init(context, secret, appVerCode, region);
    }

    @Override
    public void openDebugLog(Context context) {
        mAdLoaderManagerImpl.openDebugLog(context);
    }

    @Override
    public void exit(Context context) {
        mAdLoaderManagerImpl.exit(context);
    }

    @Override
    public void removeInitCallback(IInitCallback initCallback) {
        mAdLoaderManagerImpl.removeInitCallback(initCallback);
    }

    @Override
    public void setTCString(String TC) {
        mAdLoaderManagerImpl.setTCString(TC);
    }

    @Override
    public void showThirdSdkDebugger(Context context, int channel) {
        mAdLoaderManagerImpl.showThirdSdkDebugger(context, channel);
    }

    @Override
    public boolean hasAdStrategy(Context context, String posId) {
        return mAdLoaderManagerImpl.hasAdStrategy(context, posId);
    }
}
