/*
 * Gives access to the underlying IAdData of a mixed ad.
 */
package com.ixtavio.overseas.ad.api;

public interface IMixAd {

    IAdData getRawAdData();
}
