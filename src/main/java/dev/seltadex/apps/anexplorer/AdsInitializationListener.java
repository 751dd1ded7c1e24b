/*
 * Finishes ad setup once MobileAds reports that initialization is complete. It marks the ad SDK as
 * enabled in shared static state and creates the app-open manager on the activity's Application.
 * When a listener was supplied, it has that listener's DocumentsActivity rebuild its floating
 * action button.
 */
package dev.seltadex.apps.anexplorer;

import android.app.Activity;

import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;

import dev.seltadex.apps.anexplorer.misc.AppOpenManager;

public final class AdsInitializationListener implements OnInitializationCompleteListener {

    private final Activity activity;
    private final DocumentsActivity.AdsSDKListener callback;

    public AdsInitializationListener(Activity activity, DocumentsActivity.AdsSDKListener callback) {
        this.activity = activity;
        this.callback = callback;
    }

    @Override
    public void onInitializationComplete(InitializationStatus initializationStatus) {
        AppPaymentFlavour.adsSDKEnabled = true;
        AppPaymentFlavour.appOpenManager = new AppOpenManager(activity.getApplication());
        if(callback != null) {
            DocumentsActivity documentsActivity = callback.getDocumentsActivity();
            // runOnUiThread posts the call so setupFAB runs on the main thread, whichever thread
            // delivers this callback.
            documentsActivity.runOnUiThread(()->documentsActivity.setupFAB());
        }
    }
}
