/*
 * Immutable ad price record: the constructor copies the country, unit, format, placement, network
 * and test fields as given and turns the double cpm into two decimal strings, cpm itself and
 * revenue as cpm / 1000. Only getters follow, so no value changes after construction.
 */
package com.bytedance.sdk.openadsdk.api.model;

public class PAGAdEcpmInfo {

    private String country;
    private String adUnit;
    private String adFormat;
    private String placement;
    private String adnName;
    private int biddingType;
    private String currency;
    private String cpm = "";              // CPM money        String format
    private String revenue = "";          // earnings (cpm / 1000)   String format

    private String precision = "";       // Bid info accuracy
    private String segmentID = "";        // Segment id
    private String abTest = "";           // ABTest

    public PAGAdEcpmInfo(String country, String adUnit, String adFormat, String placement, String adnName,
                         int biddingType, String currency, double cpm, String precision, String segmentId, String abTest) {
        this.country = country;
        this.adUnit = adUnit;
        this.adFormat = adFormat;
        this.placement = placement;
        this.adnName = adnName;
        this.biddingType = biddingType;
        this.currency = currency;
        // String.valueOf uses Double.toString, so cpm 12.0 gives "12.0" and revenue "0.012", while
        // cpm 0.5 gives revenue "5.0E-4", because doubles below 0.001 switch to scientific
        // notation.
        this.cpm = String.valueOf(cpm);
        // The division is floating point, so nothing is truncated: cpm 2.5 yields revenue
        // "0.0025".
        this.revenue = String.valueOf(cpm/1000);
        this.precision = precision;
        this.segmentID = segmentId;
        this.abTest = abTest;
    }

    public String getCountry() {
        return country;
    }

    public String getAdUnit() {
        return adUnit;
    }

    public String getAdFormat() {
        return adFormat;
    }

    public String getPlacement() {
        return placement;
    }

    /**
     * adn name
     */
    public String getAdnName() {
        return adnName;
    }

    public int getBiddingType() {
        return biddingType;
    }

    public String getCurrency() {
        return currency;
    }

    /**
     * CPM money String format
     */
    public String getCpm() {
        return cpm;
    }

    /**
     * Earnings (cpm / 1000) String format
     */
    public String getRevenue() {
        return revenue;
    }

    /**
     * Bid info accuracy
     */
    public String getPrecision() {
        return precision;
    }

    public String getSegmentID() {
        return segmentID;
    }

    public String getABTest() {
        return abTest;
    }
}
