/*
 * Tags a loaded batch as a single template ad or as icon ads; getValue returns its fixed int code.
 */
package com.ixtavio.overseas.ad.api.template;

/**
 * Types of loaded template ads.
 */
public enum TemplateAdType {
    TEMPLATE_TYPE_SINGLE(1),
    TEMPLATE_TYPE_ICON_ADS(2),
    ;

    private final int value;

    TemplateAdType(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }
}
