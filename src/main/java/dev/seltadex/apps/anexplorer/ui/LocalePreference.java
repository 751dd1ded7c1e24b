/*
 * The app-language setting: a list of languages (android:entryValues holds their tags, an empty
 * tag standing for the system's language). Picking one (ClickHandler kind 10, in plain form here)
 * stores the tag, applies it to the app's locale, and asks Play for the language pack when the app
 * has no resources for it.
 */
package dev.seltadex.apps.anexplorer.ui;

import android.content.Context;
import android.content.DialogInterface;
import android.util.AttributeSet;
import android.util.Log;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatDelegate;
import androidx.core.os.LocaleListCompat;
import androidx.preference.Preference;

import com.google.android.play.core.splitinstall.SplitInstallManager;
import com.google.android.play.core.splitinstall.SplitInstallManagerFactory;
import com.google.android.play.core.splitinstall.SplitInstallRequest;

import dev.seltadex.apps.anexplorer.DocumentsApplication;
import dev.seltadex.apps.anexplorer.free.R;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import unnamed.LocaleOverride;

public class LocalePreference extends Preference {
    private static final String TAG = "LocalePreference";

    public final Context context;
    /** The languages offered, in the order of localeTags. */
    public final List<Locale> locales = new ArrayList<>();
    public final String[] localeTags;

    public LocalePreference(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        android.content.res.TypedArray a = context.obtainStyledAttributes(attrs, new int[]{android.R.attr.entryValues});
        CharSequence[] values = a.getTextArray(0);
        a.recycle();
        localeTags = new String[values == null ? 0 : values.length];
        for (int i = 0; i < localeTags.length; i++) {
            localeTags[i] = values[i].toString();
            locales.add(localeTags[i].isEmpty() ? Locale.getDefault() : Locale.forLanguageTag(localeTags[i]));
        }
    }

    /** The locale a language's name is written in: its own, or the system's for the system entry. */
    public static Locale getDisplayLocale(Locale locale) {
        return locale.getLanguage().isEmpty() ? Locale.getDefault() : locale;
    }

    public void setValue(String tag) {
        persistString(tag);
        notifyChanged();
    }

    @Override
    protected void onClick() {
        String[] names = new String[locales.size()];
        for (int i = 0; i < names.length; i++) {
            Locale display = getDisplayLocale(locales.get(i));
            names[i] = locales.get(i).getDisplayName(display);
        }
        int checked = java.util.Arrays.asList(localeTags).indexOf(getPersistedString(""));
        new AlertDialog.Builder(context)
                .setTitle(getTitle())
                .setSingleChoiceItems(names, checked, this::onLocaleChosen)
                .setNegativeButton(android.R.string.cancel, null)
                .show();
    }

    /** ClickHandler kind 10: the row picked is which. */
    public void onLocaleChosen(DialogInterface di, int which) {
        Locale locale = locales.get(which);
        String tag = localeTags[which];
        setValue(tag);
        Locale displayLocale = getDisplayLocale(locale);
        setSummary(displayLocale.getDisplayName(displayLocale));
        AppCompatDelegate.setApplicationLocales(LocaleListCompat.forLanguageTags(tag));
        DocumentsApplication.getInstance().applyLocale();
        LocaleOverride.locale = Locale.forLanguageTag(tag);
        requestLanguagePack(locale);
        di.dismiss();
    }

    /**
     * Asks Play for the language's resources unless the app holds them: the manager knows the
     * languages of the base and of the language splits installed (res/xml/splits0.xml).
     */
    private void requestLanguagePack(Locale locale) {
        String language = locale.getLanguage();
        SplitInstallManager manager = SplitInstallManagerFactory.create(context);
        if (manager.getInstalledLanguages().contains(language)) {
            return;
        }
        String languageName = locale.getDisplayLanguage(Locale.getDefault());
        Toast.makeText(context, context.getString(R.string.lang_install_progress, languageName, " "), Toast.LENGTH_SHORT).show();
        SplitInstallRequest request = SplitInstallRequest.newBuilder().addLanguage(locale).build();
        manager.startInstall(request)
                .addOnSuccessListener(sessionId -> DocumentsApplication.getInstance().applyLocale())
                .addOnFailureListener(e -> Log.w(TAG, "Language pack for " + language + " not installed", e));
    }
}
