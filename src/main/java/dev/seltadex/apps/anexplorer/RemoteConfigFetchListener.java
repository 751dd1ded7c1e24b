/*
 * Copies Firebase Remote Config values into local settings once fetch-and-activate finishes
 * successfully. Five numeric keys are stored as ints through Utils.set, and nine flags are stored
 * through setConfigBoolean. When the task fails nothing is written, so the previously stored
 * values stay in effect.
 */
package dev.seltadex.apps.anexplorer;

import androidx.annotation.NonNull;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;

import dev.seltadex.apps.anexplorer.misc.Utils;

public final class RemoteConfigFetchListener implements OnCompleteListener {

    private final FirebaseRemoteConfig config;
    private final AppPaymentFlavour flavour;

    public RemoteConfigFetchListener(AppPaymentFlavour flavour, FirebaseRemoteConfig config) {
        this.flavour = flavour;
        this.config = config;
    }

    @Override
    public final  void onComplete(@NonNull Task task) {
        if (task.isSuccessful()) {
            try {
                // getLong is narrowed by an int cast, so values outside the int range wrap; for
                // example, 4294967297 is stored as 1.
                Utils.set("trail_period_days", (int) config.getLong("trail_period_days"));
                Utils.set("interstitial_usage_count", (int) config.getLong("interstitial_usage_count"));
                Utils.set("version_ads_free_app", (int) config.getLong("version_ads_free_app"));
                Utils.set("payment_code", (int) config.getLong("payment_code"));
                Utils.set("discount_price", (int) config.getLong("discount_price"));
                // setConfigBoolean is static and is reached through the instance; the flavour
                // reference supplies no state to it.
                flavour.setConfigBoolean("show_ads_tv", config.getBoolean("show_ads_tv"));
                flavour.setConfigBoolean("show_ads_onload", config.getBoolean("show_ads_onload"));
                flavour.setConfigBoolean("show_ads_free_app", config.getBoolean("show_ads_free_app"));
                flavour.setConfigBoolean("refresh_ads_more", config.getBoolean("refresh_ads_more"));
                flavour.setConfigBoolean("show_discount", config.getBoolean("show_discount"));
                flavour.setConfigBoolean("show_ads_native", config.getBoolean("show_ads_native"));
                flavour.setConfigBoolean("enable_new_payments", config.getBoolean("enable_new_payments"));
                flavour.setConfigBoolean("show_collapsible_banner", config.getBoolean("show_collapsible_banner"));
                flavour.setConfigBoolean("show_consent", config.getBoolean("show_consent"));
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}
