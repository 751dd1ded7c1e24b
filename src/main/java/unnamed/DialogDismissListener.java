/*
 * Forwards a dialog's dismiss event to its DialogOwner, passing the owner's current dialog rather
 * than the DialogInterface that was received.
 */
package unnamed;

import android.app.Dialog;
import android.content.DialogInterface;

public final class DialogDismissListener implements DialogInterface.OnDismissListener {
    public final DialogOwner owner;

    public DialogDismissListener(DialogOwner dialogOwner) {
        owner = dialogOwner;
    }

    @Override
    public void onDismiss(DialogInterface dialogInterface) {
        Dialog dialog = owner.dialog;
        // The owner gets no callback when it holds no dialog at dismiss time.
        if (dialog != null) {
            owner.onDismiss(dialog);
        }
    }
}
