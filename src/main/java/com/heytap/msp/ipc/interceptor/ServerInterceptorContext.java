/*
 * Bundles what a server-side interceptor sees about one incoming call: an Android Context, the
 * caller's package name, the incoming Bundle and a map for output values. Instances come from the
 * constructor or from the nested Builder, whose setters each store one value and return the same
 * Builder so calls chain before build().
 */
package com.heytap.msp.ipc.interceptor;

import android.content.Context;
import android.os.Bundle;

import java.util.Map;

public class ServerInterceptorContext {

    /**
     * Package-private so code in this package can read or replace the map directly; getOutData
     * returns this same stored reference, so entries put through it land in the map the caller
     * supplied.
     */
    Map<String, Object> outData;
    private Context context;
    private String callingPackage;
    private String targetClassName;
    private Bundle inBundle;

    public ServerInterceptorContext(
            Context context,
            String callingPackage,
            Bundle inBundle,
            Map<String, Object> outData) {
        this.context = context;
        this.callingPackage = callingPackage;
        this.inBundle = inBundle;
        this.outData = outData;
    }

    public Context getContext() {
        return context;
    }

    public String getCallingPackage() {
        return callingPackage;
    }

    public Bundle getInBundle() {
        return inBundle;
    }

    public Map<String, Object> getOutData() {
        return outData;
    }

    public static class Builder {
        /**
         * Fields left unset keep these defaults at build(): null Context, Bundle and map, and an
         * empty calling package.
         */
        private Context context = null;
        private String callingPackage = "";
        private String targetClassName = "";
        private Bundle inBundle = null;
        private Map<String, Object> outData = null;

        public Builder context(Context context) {
            this.context = context;
            return this;
        }

        public Builder callingPackage(String callingPackage) {
            this.callingPackage = callingPackage;
            return this;
        }

        public Builder targetClassName(String className) {
            this.targetClassName = className;
            return this;
        }

        public Builder inBundle(Bundle inBundle) {
            this.inBundle = inBundle;
            return this;
        }

        public Builder outData(Map<String, Object> outData) {
            this.outData = outData;
            return this;
        }

        public ServerInterceptorContext build() {
            return new ServerInterceptorContext(context, callingPackage, inBundle, outData);
        }
    }
}
