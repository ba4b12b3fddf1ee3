// Stand-in for Google User Messaging Platform (com.google.android.ump): only the members this SDK calls.
package com.google.android.ump;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;

/** The consent state, kept in the app's preferences as the UMP SDK keeps it. */
public class ConsentInformation {
    static final String PREFS = "ump_stand_in";
    private final SharedPreferences prefs;

    ConsentInformation(Context context) { prefs = context.getApplicationContext().getSharedPreferences(PREFS, Context.MODE_PRIVATE); }

    public int getConsentStatus() { return prefs.getInt("status", ConsentStatus.UNKNOWN); }
    public boolean isConsentFormAvailable() { return prefs.getBoolean("form", false); }

    /** An update finds consent required until the user has answered the form. */
    public void requestConsentInfoUpdate(Activity activity, ConsentRequestParameters params,
                                         OnConsentInfoUpdateSuccessListener success, OnConsentInfoUpdateFailureListener failure) {
        if (getConsentStatus() != ConsentStatus.OBTAINED) {
            prefs.edit().putInt("status", ConsentStatus.REQUIRED).putBoolean("form", true).apply();
        }
        new Handler(Looper.getMainLooper()).post(success::onConsentInfoUpdateSuccess);
    }

    public void reset() { prefs.edit().clear().apply(); }

    void setStatus(int status) { prefs.edit().putInt("status", status).apply(); }

    public static final class ConsentStatus {
        public static final int UNKNOWN = 0;
        public static final int NOT_REQUIRED = 1;
        public static final int REQUIRED = 2;
        public static final int OBTAINED = 3;
    }

    public interface OnConsentInfoUpdateSuccessListener { void onConsentInfoUpdateSuccess(); }
    public interface OnConsentInfoUpdateFailureListener { void onConsentInfoUpdateFailure(FormError error); }
}
