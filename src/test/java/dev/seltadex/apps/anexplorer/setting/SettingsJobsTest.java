/*
 * Three Robolectric checks of settings-related screens. The first covers the crash screen's copy
 * of the stack trace to the clipboard. The second covers the language picker applying a locale
 * through AppCompatDelegate and logging the failed language-pack request. The third covers
 * UiUtils.openAppLinkSettings, which toasts app_not_found until a matching settings activity
 * exists and then starts its intent. Each test builds its activity fresh and reads shadow state
 * such as toasts, dialogs, the clipboard, started intents and logs, idling the main looper
 * wherever work is posted.
 */
package dev.seltadex.apps.anexplorer.setting;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ClipboardManager;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatDelegate;
import androidx.preference.PreferenceFragmentCompat;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import cat.ereza.customactivityoncrash.config.CaocConfig;
import dev.seltadex.apps.anexplorer.ErrorActivity;
import dev.seltadex.apps.anexplorer.free.R;
import dev.seltadex.apps.anexplorer.ui.LocalePreference;

@RunWith(RobolectricTestRunner.class)
public class SettingsJobsTest {

    @Test
    public void crashScreenCopiesTheCrashDetailsToTheClipboard() {
        // At the app's start the system creates its providers: the crash library's installs the
        // handler that opens this screen (put back after, so a test thread's crash can't exit the run).
        Thread.UncaughtExceptionHandler previous = Thread.getDefaultUncaughtExceptionHandler();
        // Acquiring a client forces the provider to be created, which runs the crash library's
        // setup; the client is closed at once since only that side effect matters.
        RuntimeEnvironment.getApplication().getContentResolver().acquireContentProviderClient(
                "dev.seltadex.apps.anexplorer.free.customactivityoncrashinitprovider").close();
        // Read before the previous handler is restored, so the assertion checks what the provider
        // installed.
        String installed = Thread.getDefaultUncaughtExceptionHandler().getClass().getName();
        Thread.setDefaultUncaughtExceptionHandler(previous);
        assertTrue(installed, installed.startsWith("cat.ereza.customactivityoncrash"));
        // The intent CustomActivityOnCrash opens the crash screen with.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ErrorActivity.class)
                .putExtra("cat.ereza.customactivityoncrash.EXTRA_CONFIG", CaocConfig.Builder.create().get())
                .putExtra("cat.ereza.customactivityoncrash.EXTRA_STACK_TRACE",
                        "java.lang.IllegalStateException: disk gone\n\tat x.Y.z(Y.java:7)\n");
        // setup runs create, start and resume, so the layout and its more-info button exist.
        ErrorActivity activity = Robolectric.buildActivity(ErrorActivity.class, intent).setup().get();
        activity.findViewById(R.id.customactivityoncrash_error_activity_more_info_button).performClick();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        // The details dialog's neutral button is the copy action whose result is read from the
        // clipboard below.
        dialog.getButton(DialogInterface.BUTTON_NEUTRAL).performClick();
        // Idles the main looper so any work the click posted has run before the clipboard is read.
        shadowOf(Looper.getMainLooper()).idle();
        ClipboardManager clipboard = activity.getSystemService(ClipboardManager.class);
        String copied = clipboard.getPrimaryClip().getItemAt(0).getText().toString();
        assertTrue(copied, copied.contains("IllegalStateException: disk gone"));
        assertEquals(activity.getString(R.string.error_details_clipboard_label),
                String.valueOf(clipboard.getPrimaryClip().getDescription().getLabel()));
    }

    @Test
    public void choosingALanguageAppliesItAndAMissingLanguagePackReportsTheFailedDownload() {
        SettingsActivity activity = Robolectric.buildActivity(SettingsActivity.class).setup().get();
        PreferenceFragmentCompat fragment = (PreferenceFragmentCompat) activity.getSupportFragmentManager().getFragments().get(0);
        // Built by hand with entryValues from pref_language_values and added to the live
        // preference screen, so performClick opens its choice dialog within this activity.
        LocalePreference preference = new LocalePreference(activity, Robolectric.buildAttributeSet()
                .addAttribute(android.R.attr.entryValues, "@array/pref_language_values").build());
        preference.setKey("app_language");
        fragment.getPreferenceScreen().addPreference(preference);
        preference.performClick();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        // The rows follow pref_language_values: "", en, de, ...
        shadowOf(dialog.getListView()).performItemClick(2);
        shadowOf(Looper.getMainLooper()).idle();

        // The choice is checked at three levels: AppCompat's application locales, the
        // application's resource configuration, and the value stored under app_language in the
        // fragment's preferences.
        assertEquals("de", AppCompatDelegate.getApplicationLocales().toLanguageTags());
        assertEquals("de", RuntimeEnvironment.getApplication().getResources().getConfiguration().getLocales().get(0).getLanguage());
        assertEquals("de", fragment.getPreferenceManager().getSharedPreferences().getString("app_language", null));
        // No Play Store here: the language-pack request fails.
        assertTrue(org.robolectric.shadows.ShadowLog.getLogsForTag("LocalePreference").stream()
                .anyMatch(log -> log.msg.equals("Language pack for de not installed")));
    }

    @Test
    public void appLinkCaseOpensTheOpenByDefaultSettingsOfTheApp() throws Exception {
        dev.seltadex.apps.anexplorer.DocumentsActivity activity =
                Robolectric.buildActivity(dev.seltadex.apps.anexplorer.DocumentsActivity.class).setup().get();
        // Without a settings screen for it the user is told.
        unnamed.UiUtils.openAppLinkSettings(activity);
        // Nothing resolves the open-by-default intent yet, so the helper shows the app_not_found
        // toast instead of starting an activity.
        assertEquals(activity.getString(R.string.app_not_found), ShadowToast.getTextOfLatestToast());
        // The system settings' open-by-default screen.
        android.content.ComponentName settings = new android.content.ComponentName("com.android.settings", "com.android.settings.AppOpenByDefault");
        android.content.IntentFilter filter = new android.content.IntentFilter("android.settings.APP_OPEN_BY_DEFAULT_SETTINGS");
        filter.addCategory(Intent.CATEGORY_DEFAULT);
        filter.addDataScheme("package");
        shadowOf(activity.getPackageManager()).addActivityIfNotPresent(settings);
        shadowOf(activity.getPackageManager()).addIntentFilterForActivity(settings, filter);
        unnamed.UiUtils.openAppLinkSettings(activity);
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals("android.settings.APP_OPEN_BY_DEFAULT_SETTINGS", started.getAction());
        // The data is a package: uri carrying the app's own package name, so the settings screen
        // opens for this app.
        assertEquals("package:dev.seltadex.apps.anexplorer.free", started.getDataString());
    }
}
