/*
 * Builds one process-wide set of three ad loaders on first use and hands them out through plain
 * getters. The constructor asks the MediationManager config to create each loader and then
 * attaches a loader config to it. That config comes from the AdConfig service when isNewMediation
 * is true and from SdkInitManager otherwise. The flag is read only once, so later changes never
 * rebuild the loaders.
 */
package com.bytedance.sdk.openadsdk.mediation.loader3;

import com.bytedance.sdk.openadsdk.mediation.manager.MediationManager;
import com.bytedance.sdk.openadsdk.mediation.manager.load.AdLoader;
import com.bytedance.sdk.openadsdk.mediation.init.impl.SdkInitManager;
import com.bytedance.sdk.openadsdk.mediation.init3.AdConfig;

public class LoaderManager {
	private AdLoader firstLoader;
	private AdLoader secondLoader;
	private AdLoader thirdLoader;
	/**
	 * Volatile, so a thread that sees a non-null instance also sees the loaders the constructor
	 * wrote.
	 */
	private static volatile LoaderManager instance;

	/**
	 * 单例 线程安全
	 */
	public static LoaderManager getInstance() {
		// The unlocked check skips synchronizing once the instance exists; the second check inside
		// the lock stops two racing threads from each building a set of loaders.
		if (instance == null) {
			synchronized (LoaderManager.class) {
				if (instance == null) {
					instance = new LoaderManager();
				}
			}
		}
		return instance;
	}

	private LoaderManager() {
		if (AdConfig.getInstance().isNewMediation()){
			firstLoader = MediationManager.getInstance().getConfig().createFirstLoader();
			firstLoader.setLoaderConfig(AdConfig.getInstance().getService().getPrimaryLoaderConfig());

			secondLoader = MediationManager.getInstance().getConfig().createSecondLoader();
			secondLoader.setLoaderConfig(AdConfig.getInstance().getService().getSecondaryLoaderConfig());

			thirdLoader = MediationManager.getInstance().getConfig().createThirdLoader();
			thirdLoader.setLoaderConfig(AdConfig.getInstance().getService().getPrimaryLoaderConfig());
		} else {
			firstLoader = MediationManager.getInstance().getConfig().createFirstLoader();
			firstLoader.setLoaderConfig(SdkInitManager.getInstance().getPrimaryLoaderConfig());
			secondLoader = MediationManager.getInstance().getConfig().createSecondLoader();
			secondLoader.setLoaderConfig(SdkInitManager.getInstance().getSecondaryLoaderConfig());
			thirdLoader = MediationManager.getInstance().getConfig().createThirdLoader();
			thirdLoader.setLoaderConfig(SdkInitManager.getInstance().getPrimaryLoaderConfig());
		}
	}

	public AdLoader getFirstLoader() {
		return firstLoader;
	}
	public AdLoader getSecondLoader() {
		return secondLoader;
	}
	public AdLoader getThirdLoader() {
		return thirdLoader;
	}

}
