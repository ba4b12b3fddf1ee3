/*
 * IFloatAd is a marker type that adds no members to IMultipleAd, so a float ad can be passed
 * anywhere an IMultipleAd is expected.
 */
package com.ixtavio.overseas.ad.api

interface IFloatAd : IMultipleAd
