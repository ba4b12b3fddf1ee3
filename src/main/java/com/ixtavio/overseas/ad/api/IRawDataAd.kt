/*
 * IRawDataAd is a marker subtype of IBaseAd with no members of its own, used to type raw-data ads.
 */
package com.ixtavio.overseas.ad.api

interface IRawDataAd : IBaseAd {
}
