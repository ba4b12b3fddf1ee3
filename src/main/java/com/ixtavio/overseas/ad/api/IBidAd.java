/*
 * Exposes getAdm, the placement id, and the position style and type of a bid ad.
 */
package com.ixtavio.overseas.ad.api;

public interface IBidAd {

    String getAdm();

    String getPlacementId();

    int getPosStyle();

    int getPosType();

}
