/*
 * The crash screen CustomActivityOnCrash opens after an uncaught exception (it finds it by the
 * cat.ereza.customactivityoncrash.ERROR action in the manifest). Restart or close the app, or show
 * the crash details, which can be copied to the clipboard (ClickHandler kind 9).
 */
package dev.seltadex.apps.anexplorer;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.os.Bundle;
import android.widget.Button;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;

import cat.ereza.customactivityoncrash.CustomActivityOnCrash;
import cat.ereza.customactivityoncrash.config.CaocConfig;

import dev.seltadex.apps.anexplorer.free.R;

import unnamed.ErrorReport;
import unnamed.ResourceUtils2;
import unnamed.UiUtils;

public final class ErrorActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.customactivityoncrash_default_error_activity);
        CaocConfig config = CustomActivityOnCrash.getConfigFromIntent(getIntent());
        // Opened without the library's extras there is no crash to show.
        if (config == null) {
            finish();
            return;
        }
        Button restartButton = findViewById(R.id.customactivityoncrash_error_activity_restart_button);
        if (config.isShowRestartButton() && config.getRestartActivityClass() != null) {
            restartButton.setText(R.string.customactivityoncrash_error_activity_restart_app);
            restartButton.setOnClickListener(v -> CustomActivityOnCrash.restartApplication(this, config));
        } else {
            restartButton.setOnClickListener(v -> CustomActivityOnCrash.closeApplication(this, config));
        }
        findViewById(R.id.customactivityoncrash_error_activity_more_info_button).setOnClickListener(v ->
                new AlertDialog.Builder(this)
                        .setTitle(R.string.customactivityoncrash_error_activity_error_details_title)
                        .setMessage(ErrorReport.buildDetails(this, getIntent()))
                        .setPositiveButton(R.string.customactivityoncrash_error_activity_error_details_close, null)
                        .setNeutralButton(R.string.customactivityoncrash_error_activity_error_details_copy, (di, which) -> copyDetails())
                        .show());
    }

    /** ClickHandler kind 9: the crash details go on the clipboard, confirmed by a toast. */
    void copyDetails() {
        String details = ErrorReport.buildDetails(this, getIntent());
        ClipboardManager clipboard = getSystemService(ClipboardManager.class);
        if (clipboard != null) {
            clipboard.setPrimaryClip(ClipData.newPlainText(ResourceUtils2.getString(this, R.string.error_details_clipboard_label), details));
            UiUtils.showToast(this, R.string.error_details_copied);
        }
    }
}
