/*
 * Mutable holder for one tracking event code, its URL array and three flags (retry, validity in
 * minutes, metric switch); setters store values as given and getters return them unchanged,
 * including the same array reference.
 */
package com.ixtavio.overseas.ad.api.tracklink.entity;

import java.util.Arrays;

public class TrackData {

    private int event;

    /**
     * Defaults apply until a setter runs: no retry, zero valid minutes, metric switch off.
     */
    private boolean needRetry = false;

    private int validMinutes = 0;

    private boolean metricSwitch = false;

    private String[] urls;

    public int getEvent() {
        return event;
    }

    public String[] getUrls() {
        return urls;
    }

    public int getValidMinutes() {
        return validMinutes;
    }

    public boolean isNeedRetry() {
        return needRetry;
    }

    public  boolean metricSwitch() {
        return metricSwitch;
    }

    public void setEvent(int event) {
        this.event = event;
    }

    public void setMetricSwitch(boolean metricSwitch) {
        this.metricSwitch = metricSwitch;
    }

    public void setNeedRetry(boolean needRetry) {
        this.needRetry = needRetry;
    }

    public void setUrls(String[] urls) {
        this.urls = urls;
    }

    public void setValidMinutes(int validMinutes) {
        this.validMinutes = validMinutes;
    }

    @Override
    public String toString() {
        // Arrays.toString prints the URL contents, or "null" when no array was set.
        return "TrackData{" +
                "event=" + event +
                ", needRetry=" + needRetry +
                ", validMinutes=" + validMinutes +
                ", metricSwitch=" + metricSwitch +
                ", urls=" + Arrays.toString(urls) +
                '}';
    }
}
