/*
 * Stand-in for the remote-service module of the anti-fraud SDK com.polygamma.ogm, which can't be had.
 */
package com.polygamma.ogm.net;

import com.polygamma.ogm.OriginMobile;

public final class RemoteServiceModule implements OriginMobile.Module {
    private String rootServiceHost;

    private RemoteServiceModule() {
    }

    public static RemoteServiceModule ofProvider() {
        return new RemoteServiceModule();
    }

    public RemoteServiceModule rootServiceHost(String host) {
        this.rootServiceHost = host;
        return this;
    }

    public String getRootServiceHost() {
        return rootServiceHost;
    }
}
