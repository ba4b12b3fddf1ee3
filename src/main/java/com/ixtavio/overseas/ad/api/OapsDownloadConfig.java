/*
 * Immutable holder for a key, a secret, a base package and a save directory. It is filled through
 * the nested Builder, whose setters return the builder so calls can be chained. build passes the
 * builder to the constructor, which copies each field once into a final field.
 */
package com.ixtavio.overseas.ad.api;

public class OapsDownloadConfig {

    public final String key;
    public final String secret;
    public final String basePkg;
    public final String saveDir;

    /**
     * The constructor reads the builder's private fields directly, which a nested class allows;
     * passing a null builder throws NullPointerException.
     */
    public OapsDownloadConfig(Builder builder) {
        this.key = builder.key;
        this.secret = builder.secret;
        this.basePkg = builder.basePkg;
        this.saveDir = builder.saveDir;
    }

    public static class Builder {
        private String key;
        private String secret;
        private String basePkg;
        /**
         * Only saveDir is set to null explicitly, but the other fields also default to null, so
         * any setter left uncalled reaches the config as null.
         */
        private String saveDir = null;

        public Builder setKey(String key) {
            this.key = key;
            return this;
        }

        public Builder setSecret(String secret) {
            this.secret = secret;
            return this;
        }

        public Builder setBasePkg(String basePkg) {
            this.basePkg = basePkg;
            return this;
        }

        public Builder setSaveDir(String saveDir) {
            this.saveDir = saveDir;
            return this;
        }

        public OapsDownloadConfig build() {
            return new OapsDownloadConfig(this);
        }
    }

    @Override
    public String toString() {
        return "OapsDownloadConfig{" +
                "key='" + key + '\'' +
                ", secret='" + secret + '\'' +
                ", basePkg='" + basePkg + '\'' +
                ", saveDir='" + saveDir + '\'' +
                '}';
    }
}
