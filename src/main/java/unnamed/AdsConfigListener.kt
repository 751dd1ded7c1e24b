/*
 * Serves two unrelated callbacks from one object held as owner. When a remote config fetch
 * succeeds, onComplete copies a fixed set of integer, boolean and string entries into
 * SettingsStore, each under the name it was read from. As an insets listener, onApplyWindowInsets
 * turns system insets into margins. The bottom inset goes to the view being laid out, and a left
 * or right inset goes to owner. The role that runs decides what owner must be: a RemoteConfigOwner
 * for the first and a View for the second.
 */
package unnamed

import android.view.View
import android.view.ViewGroup
import dev.seltadex.apps.anexplorer.DocumentsApplication
import dev.seltadex.apps.anexplorer.ui.ProWrapper

/**
 * owner is typed Any and cast at each use, so a wrong type fails with ClassCastException only when
 * the matching callback fires.
 */
class AdsConfigListener(private val owner: Any) : CompleteListener, ValueCallback, InsetsListener, EventCallback {

    /**
     * application is accepted but not stored; only the config owner becomes owner.
     */
    constructor(
        application: DocumentsApplication,
        a: RemoteConfigOwner
    ) : this(a)

    /**
     * Nothing is saved when the fetch did not succeed, so earlier stored values stay in place.
     */
    override fun onComplete(remoteConfig: ResultItem) {
        val a = owner as RemoteConfigOwner
        if (remoteConfig.succeeded()) {
            val mFirebaseRemoteConfig = a.remoteConfig
            // All reads and saves share one try block, so the first exception is printed and every
            // key after it keeps its previously saved value.
            try {
                // Numeric entries are read as Long and narrowed with toInt, which keeps only the
                // low 32 bits, so 4294967297 would be saved as 1.
                SettingsStore.save(
                    mFirebaseRemoteConfig.getLong("trail_period_days").toInt(),
                    "trail_period_days"
                )
                SettingsStore.save(
                    mFirebaseRemoteConfig.getLong("interstitial_usage_count").toInt(),
                    "interstitial_usage_count"
                )
                SettingsStore.save(
                    mFirebaseRemoteConfig.getLong("media_playlist_usage_count").toInt(),
                    "media_playlist_usage_count"
                )
                SettingsStore.save(
                    mFirebaseRemoteConfig.getLong("version_ads_free_app").toInt(),
                    "version_ads_free_app"
                )
                SettingsStore.save(
                    mFirebaseRemoteConfig.getLong("version_advanced_shortcuts").toInt(),
                    "version_advanced_shortcuts"
                )
                SettingsStore.save(
                    mFirebaseRemoteConfig.getLong("payment_code").toInt(),
                    "payment_code"
                )
                SettingsStore.save(
                    mFirebaseRemoteConfig.getLong("discount_price").toInt(),
                    "discount_price"
                )
                // Boolean flags use the same save call, value first and key second, with the key
                // text matching the remote name exactly.
                SettingsStore.save(
                    mFirebaseRemoteConfig.getBoolean("show_ads_tv"),
                    "show_ads_tv"
                )
                SettingsStore.save(
                    mFirebaseRemoteConfig.getBoolean("show_ads_onload"),
                    "show_ads_onload"
                )
                SettingsStore.save(
                    mFirebaseRemoteConfig.getBoolean("show_ads_free_app"),
                    "show_ads_free_app"
                )
                SettingsStore.save(
                    mFirebaseRemoteConfig.getBoolean("refresh_ads_more"),
                    "refresh_ads_more"
                )
                SettingsStore.save(
                    mFirebaseRemoteConfig.getBoolean("show_discount"),
                    "show_discount"
                )
                SettingsStore.save(
                    mFirebaseRemoteConfig.getBoolean("enable_new_payments"),
                    "enable_new_payments"
                )
                SettingsStore.save(
                    mFirebaseRemoteConfig.getBoolean("enable_visual_analytics"),
                    "enable_visual_analytics"
                )
                // Strings are saved exactly as returned, with no trimming or emptiness check here.
                SettingsStore.save(
                    mFirebaseRemoteConfig.getString("visual_analytics_id"),
                    "visual_analytics_id"
                )
                SettingsStore.save(
                    mFirebaseRemoteConfig.getBoolean("show_video_ads"),
                    "show_video_ads"
                )
                SettingsStore.save(
                    mFirebaseRemoteConfig.getBoolean("show_new_video_ads_tv"),
                    "show_new_video_ads_tv"
                )
                SettingsStore.save(
                    mFirebaseRemoteConfig.getBoolean("show_media_playlist_ads"),
                    "show_media_playlist_ads"
                )
                SettingsStore.save(
                    mFirebaseRemoteConfig.getBoolean("show_open_ads"),
                    "show_open_ads"
                )
                SettingsStore.save(
                    mFirebaseRemoteConfig.getBoolean("show_full_ads_tv"),
                    "show_full_ads_tv"
                )
                SettingsStore.save(
                    mFirebaseRemoteConfig.getBoolean("show_admanager_ads"),
                    "show_admanager_ads"
                )
                SettingsStore.save(
                    mFirebaseRemoteConfig.getBoolean("show_alt_billing"),
                    "show_alt_billing"
                )
                SettingsStore.save(
                    mFirebaseRemoteConfig.getBoolean("enable_user_details"),
                    "enable_user_details"
                )
                SettingsStore.save(
                    mFirebaseRemoteConfig.getBoolean("show_advanced_shortcuts"),
                    "show_advanced_shortcuts"
                )
                SettingsStore.save(
                    mFirebaseRemoteConfig.getBoolean("show_basic_support_prompt"),
                    "show_basic_support_prompt"
                )
                SettingsStore.save(
                    mFirebaseRemoteConfig.getBoolean("show_google_drive"),
                    "show_google_drive"
                )
                SettingsStore.save(
                    mFirebaseRemoteConfig.getBoolean("show_pcloud"),
                    "show_pcloud"
                )
                SettingsStore.save(
                    mFirebaseRemoteConfig.getBoolean("show_tools"),
                    "show_tools"
                )
                SettingsStore.save(
                    mFirebaseRemoteConfig.getBoolean("show_extend_trial"),
                    "show_extend_trial"
                )
                // Both alt billing entries are stored as raw strings, without any parsing here.
                SettingsStore.save(
                    mFirebaseRemoteConfig.getString("alt_billing_price"),
                    "alt_billing_price"
                )
                SettingsStore.save(
                    mFirebaseRemoteConfig.getString("alt_billing_countries"),
                    "alt_billing_countries"
                )
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
    }

    /**
     * Margins are recomputed from the current insets on every call, so repeated calls with the
     * same insets give the same layout.
     */
    override fun onApplyWindowInsets(
        view: View,
        wf: InsetsSnapshot
    ): InsetsSnapshot? {
        // owner must be a View on this path, unlike onComplete, which needs a RemoteConfigOwner.
        val anchor = owner as View
        val g = ProWrapper.mode
        // Only the left, right and bottom sides of rz are used below.
        val rz = wf.impl.getInsets(647)
        var i = rz.left
        val i2: Int
        // When both checks pass, the right inset goes to the right margin and the left margin is
        // zeroed; otherwise the left inset is kept and the right margin is zeroed. With left 24
        // and right 0, a passing check gives margins 0 and 0, and a failing one gives 24 and 0.
        if (PlatformInfo.instance.isSupported() && ResourceUtils.isApplicable()) {
            i2 = rz.right
            i = 0
        } else {
            i2 = 0
        }
        // The view's layout params must be MarginLayoutParams, or this cast throws.
        val marginLayoutParams = view.layoutParams as ViewGroup.MarginLayoutParams
        marginLayoutParams.bottomMargin = rz.bottom
        // Assigning the params back is what makes the view apply the new bottom margin.
        view.layoutParams = marginLayoutParams
        val marginLayoutParams2 = anchor.layoutParams as ViewGroup.MarginLayoutParams
        marginLayoutParams2.leftMargin = i
        marginLayoutParams2.rightMargin = i2
        // Assigning the params back applies the new side margins to owner.
        anchor.layoutParams = marginLayoutParams2

        // The same insets object is returned unchanged.
        return wf
    }
}
