// Stand-in for Meta Audience Network SDK (com.facebook.ads): only the members this SDK calls.
package com.facebook.ads.internal.dynamicloading;

/** Its class loader is the parent of the legacy SDK dex loader. */
public class DynamicLoaderFactory {
    private static final DynamicLoaderFactory LOADER = new DynamicLoaderFactory();
    public static Object getDynamicLoader() { return LOADER; }
}
