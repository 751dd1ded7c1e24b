/*
 * Builds the app's alert dialogs: title, message or custom view, icon, buttons.
 */
package unnamed;

import android.content.Context;
import android.content.DialogInterface;
import android.view.View;

import androidx.appcompat.app.AlertDialog;

public final class AlertDialogBuilder {
    /**
     * Read only in create, where an iconId of 0 means no icon is set.
     */
    public final AlertParams params = new AlertParams();
    /**
     * Held here rather than on the builder and handed over in create, so the last view set is the
     * one shown.
     */
    public View customView;
    /**
     * True by default; create applies it both to back-key cancelling and to touches outside the
     * dialog.
     */
    public boolean cancelable = true;
    private final AlertDialog.Builder builder;

    public AlertDialogBuilder(Context context) {
        builder = new AlertDialog.Builder(context);
    }

    public AlertDialogBuilder setTitle(int titleId) {
        // Title, message and buttons go to the builder at once; icon, view and cancelable wait for
        // create.
        builder.setTitle(titleId);
        return this;
    }

    public AlertDialogBuilder setMessage(int messageId) {
        builder.setMessage(messageId);
        return this;
    }

    public AlertDialogBuilder setView(View view) {
        customView = view;
        return this;
    }

    public AlertDialogBuilder setPositiveButton(int textId, DialogInterface.OnClickListener listener) {
        builder.setPositiveButton(textId, listener);
        return this;
    }

    public AlertDialogBuilder setNegativeButton(int textId, DialogInterface.OnClickListener listener) {
        builder.setNegativeButton(textId, listener);
        return this;
    }

    public AlertDialog create() {
        if (params.iconId != 0) {
            builder.setIcon(params.iconId);
        }
        builder.setView(customView);
        builder.setCancelable(cancelable);
        AlertDialog dialog = builder.create();
        dialog.setCanceledOnTouchOutside(cancelable);
        return dialog;
    }

    public AlertDialog show() {
        // Each call builds a new dialog from the same builder, so calling show twice opens two
        // dialogs.
        AlertDialog dialog = create();
        dialog.show();
        return dialog;
    }
}
