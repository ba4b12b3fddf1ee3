/*
 * Stand-in for the maker's strategy dev-host class com.ixtavio.overseas.ad.biz.strategy.env.StrategyDevHost, which is
 * not in the tree. StrategyUtils.getFetchStrategyTestUrl looks it up by reflection and takes the strategy URL of the
 * test env chosen by StrategyUtils.switchTestEnvType (0 test, 1 Singapore test, 2 auto test). The URLs come from
 * system properties, so the tests and the example point the SDK at the local stand-in server; an unset property
 * gives "", and the SDK then uses its cloud-config or built-in host as in a release build.
 */
package com.ixtavio.overseas.ad.biz.strategy.env;

public final class StrategyDevHost {
    /** Strategy URL for env type 0, e.g. StandInServer.get().url("/strategy"). */
    public static final String URL_OF_TEST = "ixtavio.strategy.urlOfTest";
    /** Strategy URL for env type 1. */
    public static final String URL_OF_SINGAPORE_TEST = "ixtavio.strategy.urlOfSingaporeTest";
    /** Strategy URL for env type 2. */
    public static final String URL_OF_AUTO_TEST = "ixtavio.strategy.urlOfAutoTest";

    private StrategyDevHost() {
    }

    public static String getUrlOfTest() {
        return System.getProperty(URL_OF_TEST, "");
    }

    public static String getUrlOfSingaporeTest() {
        return System.getProperty(URL_OF_SINGAPORE_TEST, "");
    }

    public static String getUrlOfAutoTest() {
        return System.getProperty(URL_OF_AUTO_TEST, "");
    }
}
