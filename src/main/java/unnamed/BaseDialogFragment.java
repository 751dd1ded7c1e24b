/*
 * Base of the app's dialog fragments (the connection dialogs build their dialog in
 * onCreateDialog).
 */
package unnamed;

import androidx.fragment.app.DialogFragment;

public class BaseDialogFragment extends DialogFragment {
}
