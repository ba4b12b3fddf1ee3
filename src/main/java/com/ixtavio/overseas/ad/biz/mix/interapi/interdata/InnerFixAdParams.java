/*
 * Carries device, locale, carrier and app version values as public mutable fields with no logic;
 * each field keeps its Java default until assigned.
 */
package com.ixtavio.overseas.ad.biz.mix.interapi.interdata;

public class InnerFixAdParams {
    public String cosVerName;
    public int cosVerCode;
    public String marketAppVerName;
    public int marketAppVerCode;
    public String language;
    public String region;
    public String userAgent;
    public int screenWidth;
    public int screenHeight;
    public String simProvider;
    public String carrier;
    public String simRegion;
    public String brand;
    public String encryptAnId;
}
