/*
 * Stand-in for the maker's test-environment settings com.heytap.env.TestEnv, which can't be had. The remote-config
 * library (com.heytap.nearx.tangramconfig) reads, in its TEST env, the config server URL, the public key that signs
 * its config files and optional bundled config resources from here. The URL and the key come from system properties,
 * so the tests and the example point the library at the local stand-in server (standin.ConfigEndpoint); the key
 * defaults to the public half of the key pair that the stand-in server signs with.
 */
package com.heytap.env;

import java.io.FileNotFoundException;
import java.io.InputStream;

public final class TestEnv {
    /** Base URL of the cloud-config test server, e.g. http://127.0.0.1:port */
    public static final String CLOUD_CONFIG_URL = "heytap.env.cloudConfigUrl";
    /** Hex X.509 EC public key that the config files of the test server are signed with. */
    public static final String CLOUD_CONFIG_KEY = "heytap.env.cloudConfigKey";

    private static final String STAND_IN_PUBLIC_KEY = "3059301306072a8648ce3d020106082a8648ce3d03010703420004"
            + "a87098a1afd52f2e3f8acd2bd667b02cb9b197bf949cadf55e871fc926371d3abc67256fb956a9fd8173f1b0c50cc69fd860b7ff"
            + "441fbffc25b063b234226aed";

    private TestEnv() {
    }

    public static String cloudConfigUrl() {
        return System.getProperty(CLOUD_CONFIG_URL, "");
    }

    public static String cloudConfigSignatureKey() {
        return System.getProperty(CLOUD_CONFIG_KEY, STAND_IN_PUBLIC_KEY);
    }

    /** A config file bundled for the test env on the class path; throws when there is none. */
    public static InputStream cloudConfigResource(String name) throws FileNotFoundException {
        InputStream in = TestEnv.class.getClassLoader().getResourceAsStream(name);
        if (in == null) {
            throw new FileNotFoundException(name);
        }
        return in;
    }
}
