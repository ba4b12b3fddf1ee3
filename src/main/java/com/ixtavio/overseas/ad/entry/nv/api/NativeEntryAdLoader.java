package com.ixtavio.overseas.ad.entry.nv.api;

import android.content.Context;

import com.ixtavio.overseas.ad.api.IMultipleAd;
import com.ixtavio.overseas.ad.api.IMultipleAdListener;
import com.ixtavio.overseas.ad.api.utils.AdLogUtils;
import com.ixtavio.overseas.ad.entry.nv.api.params.NativeEntryParams;
import com.ixtavio.overseas.ad.entry.nv.api.params.ReqNativeAdParams;

/**
 * @see com.ixtavio.overseas.ad.entry.nv.api.params.NativeEntryParams
 * @deprecated 请使用 TemplateAdLoader
 */
@Deprecated
public class NativeEntryAdLoader {

    private static final String TAG = "NativeEntryAdLoader";

    /**
     * The builder is never read; constructing the loader has no effect beyond the error log.
     */
    public NativeEntryAdLoader(Builder builder) {
        AdLogUtils.e(TAG, "NativeEntryAdLoader is Deprecated!!!, please use TemplateAdLoader!!!");
    }

    /**
     * 调用无意义, 不会触发缓存和加载操作
     *
     * @param params 加载信息流广告的参数
     * @deprecated 无意义
     */
    @Deprecated
    public void preLoadAd(ReqNativeAdParams params) {
        AdLogUtils.e(TAG, "NativeEntryAdLoader is Deprecated!!!, please use TemplateAdLoader!!!");
    }

    /**
     * 始终返回null
     */
    public IMultipleAd loadCacheAd() {
        AdLogUtils.e(TAG, "NativeEntryAdLoader is Deprecated!!!, please use TemplateAdLoader!!!");
        // Callers still using this loader must handle a null result every time.
        return null;
    }

    @Deprecated
    public void loadAd(ReqNativeAdParams params) {
        AdLogUtils.e(TAG, "NativeEntryAdLoader is Deprecated!!!, please use TemplateAdLoader!!!");
    }

    public static class Builder {
        /**
         * Context, position id and listener are all discarded, so the listener never receives a
         * load result.
         */
        public Builder(Context context, String posId, IMultipleAdListener adListener) {
        }

        @Override
        public String toString() {
            // Always returns the same fixed text, without any position id, because no state is
            // stored.
            return "BaseBuilder{, mPosId='" + '}';
        }

        /**
         * 初始化
         *
         * @param params 信息流广告的参数
         * @deprecated 参数不再生效
         */
        @Deprecated
        public Builder withNativeEntryParams(NativeEntryParams params) {
            // Returns the same builder unchanged, so the params are ignored.
            return this;
        }

        /**
         * 构建出一个{@link NativeEntryAdLoader} 对象
         *
         * @return NativeAdLoader构造器
         */
        public NativeEntryAdLoader build() {
            AdLogUtils.e(TAG, "NativeEntryAdLoader is Deprecated!!!, please use TemplateAdLoader!!!");
            // Logs once here and again in the constructor, so each build writes two error lines.
            return new NativeEntryAdLoader(this);
        }
    }

}
