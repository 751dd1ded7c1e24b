/*
 * Decides, after a consent form closes, whether ads may start: it asks ConsentInformation again
 * and calls AppPaymentFlavour.initializeAds only when ad requests are allowed.
 */
package dev.seltadex.apps.anexplorer;

import android.app.Activity;

import com.google.android.ump.ConsentForm;
import com.google.android.ump.ConsentInformation;
import com.google.android.ump.FormError;

public final class ConsentFormDismissListener implements ConsentForm.OnConsentFormDismissedListener {
    private final ConsentInformation information;
    private final Activity activity;
    private final DocumentsActivity.AdsSDKListener callback;

    public ConsentFormDismissListener(Activity activity, ConsentInformation information, DocumentsActivity.AdsSDKListener callback) {
        this.information = information;
        this.activity = activity;
        this.callback = callback;
    }

    @Override
    public void onConsentFormDismissed(FormError formError) {
        // formError is not consulted, so a dismissal that reports an error still starts ads if
        // consent allows them.
        if (information.canRequestAds()) {
            AppPaymentFlavour.initializeAds(activity, callback);
        }
    }
}
