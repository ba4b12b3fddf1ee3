// Stand-in for Meta Audience Network SDK (com.facebook.ads): only the members this SDK calls.
package com.facebook.ads;

/** What an ad's buildLoadAdConfig() builds: the listener and the bid payload. */
public class LoadConfig<L extends AdListener> {
    final L listener;
    final String bid;

    LoadConfig(L listener, String bid) { this.listener = listener; this.bid = bid; }

    public static class Builder<L extends AdListener> {
        private L listener;
        private String bid;
        public Builder<L> withBid(String bid) { this.bid = bid; return this; }
        public Builder<L> withAdListener(L listener) { this.listener = listener; return this; }
        public LoadConfig<L> build() { return new LoadConfig<>(listener, bid); }
    }
}
