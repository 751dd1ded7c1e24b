/*
 * Handles a dialog button click in one of two ways, chosen by classId. Value 0 starts an on-demand
 * module install for the share screen, and any other value renames a document from the rename
 * dialog. The three constructor arguments are stored as broad types and cast in onClick according
 * to classId. The caller must therefore pass ShareFragment, SplitInstallHelper and Button for 0,
 * and RenameFragment, EditText and DocumentsActivity otherwise, or the cast throws.
 */
package dev.seltadex.apps.anexplorer.fragment;

import android.content.DialogInterface;
import android.view.KeyEvent;
import android.widget.Button;
import android.widget.EditText;

import com.google.android.play.core.splitinstall.SplitInstallRequest;
import com.koushikdutta.async.future.SimpleFuture$$ExternalSyntheticLambda0;

import dev.seltadex.apps.anexplorer.DocumentsActivity;
import dev.seltadex.apps.anexplorer.common.DialogFragment;
import dev.seltadex.apps.anexplorer.free.R;
import dev.seltadex.apps.anexplorer.misc.ProviderExecutor;
import dev.seltadex.apps.anexplorer.misc.SplitInstallHelper;
import dev.seltadex.apps.anexplorer.misc.SplitInstallHelper$$ExternalSyntheticLambda0;
import dev.seltadex.apps.anexplorer.misc.Utils;

public final class DialogClickListener implements DialogInterface.OnClickListener {
    /**
     * Selects the branch in onClick: 0 is the install branch and every other value falls to the
     * rename branch.
     */
    public final int classId;
    public final DialogFragment dialogFragment;
    public final Object extra;
    public final KeyEvent.Callback callbackRef;

    public DialogClickListener(final DialogFragment dialogFragment,
                        final Object extra,
                        final KeyEvent.Callback callbackRef,
                        final int classId){
        this.classId = classId;
        this.dialogFragment = dialogFragment;
        this.extra = extra;
        this.callbackRef = callbackRef;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        switch (classId){
            case 0:
                ShareFragment shareFragment = (ShareFragment) dialogFragment;
                SplitInstallHelper helper = (SplitInstallHelper) extra;
                Button button = (Button) callbackRef;
                // One callback, built from the fragment and the button, is handed to both the
                // success and the failure listener below.
                SimpleFuture$$ExternalSyntheticLambda0 installCallback =
                        new SimpleFuture$$ExternalSyntheticLambda0(shareFragment, 12, button);
                // The progress toast shows as soon as the button is tapped, before the install
                // request is sent.
                Utils.showToast(helper.mContext, R.string.module_install_progress);
                // The request names only the helper's module, added to the builder's module set
                // before the request is built.
                SplitInstallRequest.Builder requestBuilder = new SplitInstallRequest.Builder(0);
                requestBuilder.zza.add(helper.moduleName);
                SplitInstallRequest request = new SplitInstallRequest(requestBuilder);
                // Both listeners wrap the same helper and callback and differ only in their last
                // argument.
                helper.splitInstallManager.startInstall(request)
                        .addOnSuccessListener(new SplitInstallHelper$$ExternalSyntheticLambda0(helper, installCallback, 2))
                        .addOnFailureListener(new SplitInstallHelper$$ExternalSyntheticLambda0(helper, installCallback, 3));
                break;
            default:
                RenameFragment renameFragment = (RenameFragment) dialogFragment;
                EditText editText = (EditText) extra;
                DocumentsActivity activity = (DocumentsActivity) callbackRef;
                // The text is read at click time, so it holds what the user typed; an empty string
                // is passed on unchanged.
                String newName = editText.getText().toString();
                // The rename task runs on the executor ProviderExecutor returns for the document's
                // authority, not on the calling thread.
                new DirectoryFragment$2(activity, renameFragment.doc, newName, 2)
                        .executeOnExecutor(ProviderExecutor.forAuthority(renameFragment.doc.authority), new Void[0]);
                break;
        }
    }
}
