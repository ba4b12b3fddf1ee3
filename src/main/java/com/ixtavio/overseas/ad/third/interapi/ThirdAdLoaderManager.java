/*
 * Process-wide registry that maps a channel number to its BaseAdLoader; the holder class creates
 * the single instance on the first getInstance call. Registration keeps the first loader added for
 * a channel and ignores later ones and nulls. Lookup returns null for a channel with nothing
 * registered.
 */
package com.ixtavio.overseas.ad.third.interapi;

import android.util.SparseArray;

import com.ixtavio.ad.overseas.base.utils.CheckUtils;
import com.ixtavio.overseas.ad.api.utils.AdLogUtils;
import com.ixtavio.overseas.ad.api.utils.OvAdStyleUtil;

public final class ThirdAdLoaderManager {
    private static final String TAG = "LoaderManager";

    private ThirdAdLoaderManager() {
    }

    private static class LoaderManagerHolder {
        private static final ThirdAdLoaderManager INSTANCE = new ThirdAdLoaderManager();
    }

    public static ThirdAdLoaderManager getInstance() {
        return LoaderManagerHolder.INSTANCE;
    }

    /**
     * Keyed by channel. The 4 is only the starting capacity, and the array grows as more channels
     * are added.
     */
    private final SparseArray<BaseAdLoader> adLoaderFactories = new SparseArray<>(4);

    /**
     * 添加第三方的AdLoader
     */
    public void addAdLoaderFactory(int channel, BaseAdLoader adLoader) {
        AdLogUtils.d(TAG, "addAdLoaderFactory ====> channel = " + OvAdStyleUtil.getChannelName(channel)
                + ",adLoader=" + adLoader);
        // This early exit runs without the lock. The same check is repeated under the lock below,
        // because another thread may register the channel in between, so the first put wins.
        if (adLoaderFactories.get(channel) != null) {
            return;
        }
        if (adLoader == null) {
            return;
        }
        if (CheckUtils.INSTANCE.isOnMainThread()) {
            synchronized(this) {
                if (adLoaderFactories.get(channel) != null) {
                    return;
                }
                adLoaderFactories.put(channel, adLoader);
            }
        } else {
            synchronized(this) {
                if (adLoaderFactories.get(channel) != null) {
                    return;
                }
                adLoaderFactories.put(channel, adLoader);
            }
        }
    }

    public synchronized BaseAdLoader getAdLoader(int channel) {
        BaseAdLoader adLoader = adLoaderFactories.get(channel);
        AdLogUtils.d(TAG, "getAdLoader ====> channel>>" + OvAdStyleUtil.getChannelName(channel)
                + " adloader is " + adLoader);
        return adLoader;
    }
}
