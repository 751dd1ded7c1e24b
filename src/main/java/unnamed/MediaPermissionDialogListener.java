/*
 * Dialog click listener for MediaPermissionActivity. Every action value, 0 included, ends by
 * finishing the activity, so either button closes the permission screen, and the clicked index is
 * ignored.
 */
package unnamed;

import android.content.DialogInterface;

import dev.seltadex.apps.anexplorer.media.MediaPermissionActivity;

public final class MediaPermissionDialogListener implements DialogInterface.OnClickListener {
    public final byte action;
    public final MediaPermissionActivity activity;

    public MediaPermissionDialogListener(MediaPermissionActivity activity, byte action) {
        this.action = action;
        this.activity = activity;
    }

    @Override
    public final void onClick(DialogInterface dialogInterface, int idx) {
        switch (this.action) {
            case 0:
                int marker = MediaPermissionActivity.initMarker;
                this.activity.finish();
                break;
            default:
                int otherMarker = MediaPermissionActivity.initMarker;
                this.activity.finish();
                break;
        }
    }
}
