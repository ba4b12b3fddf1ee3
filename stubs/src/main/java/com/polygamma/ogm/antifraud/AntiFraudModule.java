/*
 * Stand-in for the anti-fraud module of the SDK com.polygamma.ogm, which can't be had.
 */
package com.polygamma.ogm.antifraud;

import com.polygamma.ogm.OriginMobile;

public final class AntiFraudModule implements OriginMobile.Module {
    private AntiFraudModule() {
    }

    public static AntiFraudModule ofProvider() {
        return new AntiFraudModule();
    }
}
