/*
 * Serves two unrelated callbacks from one object held as owner. When a remote config fetch
 * succeeds, onComplete copies a fixed set of integer, boolean and string entries into
 * the app's settings (DocumentUris), each under the name it was read from. As an insets listener, onApplyWindowInsets
 * turns system insets into margins. The bottom inset goes to the view being laid out, and a left
 * or right inset goes to owner. The role that runs decides what owner must be: a FirebaseRemoteConfig
 * for the first and a View for the second.
 */
package unnamed

import android.view.View
import android.view.ViewGroup
import androidx.core.view.OnApplyWindowInsetsListener
import androidx.core.view.WindowInsetsCompat
import com.google.android.gms.tasks.OnCompleteListener
import com.google.android.gms.tasks.Task
import com.google.firebase.remoteconfig.FirebaseRemoteConfig
import dev.seltadex.apps.anexplorer.DocumentsApplication

/**
 * owner is typed Any and cast at each use, so a wrong type fails with ClassCastException only when
 * the matching callback fires.
 */
// Mended: the callbacks are the public ones (the tasks API's completion listener of
// fetchAndActivate, androidx's insets listener); the other two interfaces R8 listed have no
// members here and are dropped.
class AdsConfigListener(private val owner: Any) : OnCompleteListener<Boolean>, OnApplyWindowInsetsListener {

    /**
     * application is accepted but not stored; only the config owner becomes owner.
     */
    constructor(
        application: DocumentsApplication,
        a: FirebaseRemoteConfig
    ) : this(a)

    /**
     * Nothing is saved when the fetch did not succeed, so earlier stored values stay in place.
     */
    override fun onComplete(remoteConfig: Task<Boolean>) {
        // Mended: the owner is the FirebaseRemoteConfig itself (the holder R8 named had no other
        // member), and the settings are the app's default preferences through DocumentUris.
        val a = owner as FirebaseRemoteConfig
        if (remoteConfig.isSuccessful) {
            val mFirebaseRemoteConfig = a
            // All reads and saves share one try block, so the first exception is printed and every
            // key after it keeps its previously saved value.
            try {
                // Numeric entries are read as Long and narrowed with toInt, which keeps only the
                // low 32 bits, so 4294967297 would be saved as 1.
                DocumentUris.put(
                    mFirebaseRemoteConfig.getLong("trail_period_days").toInt(),
                    "trail_period_days"
                )
                DocumentUris.put(
                    mFirebaseRemoteConfig.getLong("interstitial_usage_count").toInt(),
                    "interstitial_usage_count"
                )
                DocumentUris.put(
                    mFirebaseRemoteConfig.getLong("media_playlist_usage_count").toInt(),
                    "media_playlist_usage_count"
                )
                DocumentUris.put(
                    mFirebaseRemoteConfig.getLong("version_ads_free_app").toInt(),
                    "version_ads_free_app"
                )
                DocumentUris.put(
                    mFirebaseRemoteConfig.getLong("version_advanced_shortcuts").toInt(),
                    "version_advanced_shortcuts"
                )
                DocumentUris.put(
                    mFirebaseRemoteConfig.getLong("payment_code").toInt(),
                    "payment_code"
                )
                DocumentUris.put(
                    mFirebaseRemoteConfig.getLong("discount_price").toInt(),
                    "discount_price"
                )
                // Boolean flags use the same save call, value first and key second, with the key
                // text matching the remote name exactly.
                DocumentUris.put(
                    mFirebaseRemoteConfig.getBoolean("show_ads_tv"),
                    "show_ads_tv"
                )
                DocumentUris.put(
                    mFirebaseRemoteConfig.getBoolean("show_ads_onload"),
                    "show_ads_onload"
                )
                DocumentUris.put(
                    mFirebaseRemoteConfig.getBoolean("show_ads_free_app"),
                    "show_ads_free_app"
                )
                DocumentUris.put(
                    mFirebaseRemoteConfig.getBoolean("refresh_ads_more"),
                    "refresh_ads_more"
                )
                DocumentUris.put(
                    mFirebaseRemoteConfig.getBoolean("show_discount"),
                    "show_discount"
                )
                DocumentUris.put(
                    mFirebaseRemoteConfig.getBoolean("enable_new_payments"),
                    "enable_new_payments"
                )
                DocumentUris.put(
                    mFirebaseRemoteConfig.getBoolean("enable_visual_analytics"),
                    "enable_visual_analytics"
                )
                // Strings are saved exactly as returned, with no trimming or emptiness check here.
                DocumentUris.put(
                    mFirebaseRemoteConfig.getString("visual_analytics_id"),
                    "visual_analytics_id"
                )
                DocumentUris.put(
                    mFirebaseRemoteConfig.getBoolean("show_video_ads"),
                    "show_video_ads"
                )
                DocumentUris.put(
                    mFirebaseRemoteConfig.getBoolean("show_new_video_ads_tv"),
                    "show_new_video_ads_tv"
                )
                DocumentUris.put(
                    mFirebaseRemoteConfig.getBoolean("show_media_playlist_ads"),
                    "show_media_playlist_ads"
                )
                DocumentUris.put(
                    mFirebaseRemoteConfig.getBoolean("show_open_ads"),
                    "show_open_ads"
                )
                DocumentUris.put(
                    mFirebaseRemoteConfig.getBoolean("show_full_ads_tv"),
                    "show_full_ads_tv"
                )
                DocumentUris.put(
                    mFirebaseRemoteConfig.getBoolean("show_admanager_ads"),
                    "show_admanager_ads"
                )
                DocumentUris.put(
                    mFirebaseRemoteConfig.getBoolean("show_alt_billing"),
                    "show_alt_billing"
                )
                DocumentUris.put(
                    mFirebaseRemoteConfig.getBoolean("enable_user_details"),
                    "enable_user_details"
                )
                DocumentUris.put(
                    mFirebaseRemoteConfig.getBoolean("show_advanced_shortcuts"),
                    "show_advanced_shortcuts"
                )
                DocumentUris.put(
                    mFirebaseRemoteConfig.getBoolean("show_basic_support_prompt"),
                    "show_basic_support_prompt"
                )
                DocumentUris.put(
                    mFirebaseRemoteConfig.getBoolean("show_google_drive"),
                    "show_google_drive"
                )
                DocumentUris.put(
                    mFirebaseRemoteConfig.getBoolean("show_pcloud"),
                    "show_pcloud"
                )
                DocumentUris.put(
                    mFirebaseRemoteConfig.getBoolean("show_tools"),
                    "show_tools"
                )
                DocumentUris.put(
                    mFirebaseRemoteConfig.getBoolean("show_extend_trial"),
                    "show_extend_trial"
                )
                // Both alt billing entries are stored as raw strings, without any parsing here.
                DocumentUris.put(
                    mFirebaseRemoteConfig.getString("alt_billing_price"),
                    "alt_billing_price"
                )
                DocumentUris.put(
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
        wf: WindowInsetsCompat
    ): WindowInsetsCompat {
        // owner must be a View on this path, unlike onComplete, which needs a FirebaseRemoteConfig.
        val anchor = owner as View
        // Only the left, right and bottom sides of rz are used below. Mended: mask 647 is the
        // system bars with the display cutout, read through the public getInsets.
        val rz = wf.getInsets(WindowInsetsCompat.Type.systemBars() or WindowInsetsCompat.Type.displayCutout())
        var i = rz.left
        val i2: Int
        // In a right-to-left layout the right inset goes to the right margin and the left margin
        // is zeroed; otherwise the left inset is kept and the right margin is zeroed. With left 24
        // and right 0, right-to-left gives margins 0 and 0, and left-to-right gives 24 and 0.
        // Mended: the two checks R8 left unnamed ask whether the anchor sits on the right, that
        // is a right-to-left layout, which the code tells with ResourceUtils2.isRtl.
        if (ResourceUtils2.isRtl()) {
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
