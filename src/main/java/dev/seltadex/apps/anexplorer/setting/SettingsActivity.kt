/*
 * The settings screen: hosts the settings fragment named by EXTRA_SHOW_FRAGMENT (the viewer
 * settings, ViewerOptionsFragment, by default) and holds the settings the rest of the app reads
 * through its companion.
 */
package dev.seltadex.apps.anexplorer.setting

import android.content.Context
import android.content.res.Configuration
import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.FragmentContainerView
import androidx.preference.PreferenceManager
import dev.seltadex.apps.anexplorer.DocumentsApplication
import dev.seltadex.apps.anexplorer.misc.AnalyticsManager

class SettingsActivity : AppCompatActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val container = FragmentContainerView(this)
        container.id = android.R.id.content + 1
        setContentView(container)
        if (savedInstanceState == null) {
            val name = intent.getStringExtra(EXTRA_SHOW_FRAGMENT) ?: VIEWER_OPTIONS
            val fragment = supportFragmentManager.fragmentFactory.instantiate(classLoader, name)
            supportFragmentManager.beginTransaction().replace(container.id, fragment).commitNow()
        }
    }

    companion object {
        const val EXTRA_SHOW_FRAGMENT = ":settings:show_fragment"
        const val VIEWER_OPTIONS = "dev.seltadex.apps.anexplorer.setting.ViewerOptionsFragment"

        @JvmStatic
        fun logSettingEvent(key: String?) {
            AnalyticsManager.logEventNoParams("settings_" + key)
        }

        /** The viewer setting "playerResumePlayback" (on by default). */
        @JvmStatic
        fun canResumePlayback(): Boolean =
            PreferenceManager.getDefaultSharedPreferences(DocumentsApplication.getInstance())
                .getBoolean("playerResumePlayback", true)

        /** Whether USB mass-storage devices are browsed through the app's own USB provider. */
        @JvmStatic
        fun useMassStorage(context: Context): Boolean =
            PreferenceManager.getDefaultSharedPreferences(context).getBoolean("mass_storage", false)

        /**
         * Whether the app shows its dark theme: the theme setting "theme_style" ("dark" or
         * "light"); unset or any other value follows the system's night mode.
         */
        @JvmStatic
        fun isThemeDark(): Boolean {
            val app = DocumentsApplication.getInstance()
            return when (PreferenceManager.getDefaultSharedPreferences(app).getString("theme_style", null)) {
                "dark" -> true
                "light" -> false
                else -> (app.resources.configuration.uiMode
                    and Configuration.UI_MODE_NIGHT_MASK) == Configuration.UI_MODE_NIGHT_YES
            }
        }

        /** Whether the media library shows the Recent, Audio, Videos and Images nodes (on by default). */
        @JvmStatic
        fun getDisplayMedia(): Boolean =
            PreferenceManager.getDefaultSharedPreferences(DocumentsApplication.getInstance())
                .getBoolean("display_media", true)

        /** Whether the media library also lists bookmark, folder and external roots (off by default). */
        @JvmStatic
        fun getDisplayFolders(): Boolean =
            PreferenceManager.getDefaultSharedPreferences(DocumentsApplication.getInstance())
                .getBoolean("display_folders", false)
    }
}
