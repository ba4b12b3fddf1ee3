// Stand-in for Google User Messaging Platform (com.google.android.ump): only the members this SDK calls.
package com.google.android.ump;

public class ConsentRequestParameters {
    private ConsentRequestParameters() {}

    public static class Builder {
        public Builder setTagForUnderAgeOfConsent(boolean b) { return this; }
        public ConsentRequestParameters build() { return new ConsentRequestParameters(); }
    }
}
