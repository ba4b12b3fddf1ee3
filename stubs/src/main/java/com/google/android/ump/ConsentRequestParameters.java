// Stand-in for Google User Messaging Platform (com.google.android.ump): only the members this SDK calls.
package com.google.android.ump;

public class ConsentRequestParameters {
    private final boolean underAge;
    private ConsentRequestParameters(boolean underAge) { this.underAge = underAge; }
    public boolean isTagForUnderAgeOfConsent() { return underAge; }

    public static class Builder {
        private boolean underAge;
        public Builder setTagForUnderAgeOfConsent(boolean b) { underAge = b; return this; }
        public ConsentRequestParameters build() { return new ConsentRequestParameters(underAge); }
    }
}
