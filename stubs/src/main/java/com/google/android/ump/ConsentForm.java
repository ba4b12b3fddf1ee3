// Stand-in for Google User Messaging Platform (com.google.android.ump): only the members this SDK calls.
package com.google.android.ump;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public class ConsentForm {
    private final Context context;
    ConsentForm(Context context) { this.context = context; }

    /** The user answers the form: consent is obtained and the form is dismissed without error. */
    public void show(Activity activity, OnConsentFormDismissedListener listener) {
        new ConsentInformation(context).setStatus(ConsentInformation.ConsentStatus.OBTAINED);
        new Handler(Looper.getMainLooper()).post(() -> listener.onConsentFormDismissed(null));
    }

    public interface OnConsentFormDismissedListener { void onConsentFormDismissed(FormError error); }
}
