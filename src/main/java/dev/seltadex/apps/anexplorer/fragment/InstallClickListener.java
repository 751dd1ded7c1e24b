/*
 * Opens a confirmation dialog when the install button is tapped. Choosing install hands the same
 * fragment, helper and button to DialogClickListener with classId 0, which starts the module
 * install, while cancel has no listener of its own.
 */
package dev.seltadex.apps.anexplorer.fragment;

import android.view.View;
import android.widget.Button;

import dev.seltadex.apps.anexplorer.common.DialogBuilder;
import dev.seltadex.apps.anexplorer.free.R;
import dev.seltadex.apps.anexplorer.misc.SplitInstallHelper;

public final class InstallClickListener implements View.OnClickListener {
    public final ShareFragment shareFragment;
    public final SplitInstallHelper installHelper;
    public final Button installButton;
    public InstallClickListener(final ShareFragment shareFragment, final SplitInstallHelper helper, final Button button) {
        this.shareFragment = shareFragment;
        this.installHelper = helper;
        this.installButton = button;
    }

    @Override
    public void onClick(View v) {
        DialogBuilder builder = new DialogBuilder(shareFragment.getContext());
        builder.setMessage(R.string.share_features);
        builder.mCancelable = false;
        // classId 0 sends the listener to its install branch; the argument order matches its
        // constructor: fragment, extra, callback, id.
        builder.setPositiveButton(R.string.share_feature_install,
                new DialogClickListener(shareFragment,
                        installHelper, installButton, 0));
        builder.setNegativeButton(android.R.string.cancel, null);
        builder.showDialog();
    }
}
