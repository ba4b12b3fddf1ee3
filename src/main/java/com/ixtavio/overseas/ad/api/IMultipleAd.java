package com.ixtavio.overseas.ad.api;

/**
 * 通过{@link IMultipleAdListener} 回调的广告
 */
public interface IMultipleAd extends IBaseAd {

}
