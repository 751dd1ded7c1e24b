/*
 * Application base that decides whether ads run and refreshes settings from Firebase Remote
 * Config. initializeAds is the entry point for ads: it starts MobileAds unless the device or the
 * purchase state rules ads out, and AdsInitializationListener later fills the static fields here.
 * onCreate fetches remote config on a background thread and passes the single result to two
 * completion listeners, which write the values into local storage. onTerminate removes the
 * app-open manager's lifecycle registration.
 */
package dev.seltadex.apps.anexplorer;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import com.google.android.gms.ads.MobileAds;
import com.google.firebase.FirebaseApp;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;

import dev.seltadex.apps.anexplorer.misc.AppOpenManager;
import dev.seltadex.apps.anexplorer.misc.Utils;

import needle.Needle;
import unnamed.AdsConfigListener;

public abstract class AppPaymentFlavour extends AppPaymentFlavourExtended {

    /**
     * Process-wide ad state; adsSDKEnabled stays false and appOpenManager stays null until
     * MobileAds finishes initializing.
     */
    public static boolean adsSDKEnabled = false;
    public static long bannerLoadTime = 0;
    public static AppOpenManager appOpenManager;
    public static long appLoadTime = 0;

    public static void initializeAds(final Activity activity, DocumentsActivity.AdsSDKListener listener) {
        try {
            // Returning here means no initialization listener is ever created, so adsSDKEnabled
            // stays false for the rest of the process.
            if (Utils.isSpecialDevice(activity) || AppPaymentFlavourExtended.isAppPurchased()) {
                return;
            }
            AdsInitializationListener initializationListener = new AdsInitializationListener(activity, listener);
            MobileAds.initialize(activity, initializationListener);
        } catch (Throwable e) {
            // Ad initialization failures are ignored.
        }
    }


    public static void openPurchaseActivity(Context context) {
        context.startActivity(getPurchaseIntent(context));
    }

    public static Intent getPurchaseIntent(Context context) {
        Intent intent = new Intent(context, PurchaseActivity.class);
        // Starting an activity from a non-Activity context, such as the Application, requires
        // FLAG_ACTIVITY_NEW_TASK because there is no calling task to join.
        if (!(context instanceof Activity)) {
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        return intent;
    }


    public static void setConfigBoolean(String key, boolean value) {
        Utils.set(key, Boolean.valueOf(value));
    }

    public final boolean getConfigBoolean(String key, boolean defaultValue) {
        Context context = getApplicationContext();
        // Reads the package's default-named preferences file and returns defaultValue when the key
        // has never been written.
        SharedPreferences securePrefs = context.getSharedPreferences(context.getPackageName()
                + "_preferences", Context.MODE_PRIVATE );
        return securePrefs.getBoolean(key, defaultValue);
    }

    @Override
    public void onCreate() {
        super.onCreate();

        Needle.onBackgroundThread().execute( () -> {
            // Without a Firebase project configured (no FirebaseApp) there is no remote config
            // to fetch, and the stored values stay in effect.
            if (FirebaseApp.getApps(this).isEmpty()) {
                return;
            }
            FirebaseRemoteConfig config = FirebaseRemoteConfig.getInstance();
            // AdsConfigListener copies the fuller set of keys the app reads (trial, billing,
            // ad, tool and cloud flags) from the same result.
            config.fetchAndActivate().addOnCompleteListener(new RemoteConfigFetchListener(this, config))
                    .addOnCompleteListener(new AdsConfigListener((DocumentsApplication) this, config));

        });
    }

    @Override
    public void onTerminate() {
        // appOpenManager is only assigned once ads initialize, so it is null when ads were skipped
        // or never finished.
        if (appOpenManager != null && appOpenManager.application != null) {
            appOpenManager.application.unregisterActivityLifecycleCallbacks(appOpenManager);
        }
        super.onTerminate();
    }
}
