/*
 * Reports the resolved AdUrlType and whether the fallback path was taken.
 */
package com.ixtavio.overseas.ad.api;

import com.ixtavio.overseas.ad.api.delegate.AdUrlType;

public interface IResultCallback {
    void onResult(AdUrlType adUrlType, boolean isFallBack);
}
