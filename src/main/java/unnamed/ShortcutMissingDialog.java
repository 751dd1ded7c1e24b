/*
 * Shows an alert with only a message saying the shortcut's folder is gone, plus an OK button that
 * just dismisses it. show adds the dialog to the given fragment manager under a fixed tag, and
 * onCreateDialog builds it from the fragment's context.
 */
package unnamed;

import android.app.Dialog;
import android.os.Bundle;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentManager;

import dev.seltadex.apps.anexplorer.free.R;

/**
 * Tells the user that the folder a shortcut points to is gone.
 */
public class ShortcutMissingDialog extends DialogFragment {
    private static final String TAG = "ShortcutMissingDialog";

    public static void show(FragmentManager fm) {
        new ShortcutMissingDialog().show(fm, TAG);
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        return new AlertDialog.Builder(requireContext())
                .setMessage(R.string.shortcut_missing)
                .setPositiveButton(android.R.string.ok, null)
                .create();
    }
}
