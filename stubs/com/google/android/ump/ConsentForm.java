/*
 * Stand-in for the User Messaging Platform's ConsentForm (user-messaging-platform, not served
 * here). With consent never required, no form is ever shown.
 */
package com.google.android.ump;

public interface ConsentForm {

    interface OnConsentFormDismissedListener {
        void onConsentFormDismissed(FormError formError);
    }
}
