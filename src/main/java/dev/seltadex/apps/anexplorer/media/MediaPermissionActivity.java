/*
 * Asks for access to the device's media files, for a media client (Android Auto, TV) that found
 * the library empty. Either dialog button finishes it (MediaPermissionDialogListener); give access
 * asks for the permission first.
 */
package dev.seltadex.apps.anexplorer.media;

import android.Manifest;
import android.os.Build;
import android.os.Bundle;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;

import dev.seltadex.apps.anexplorer.free.R;

import unnamed.MediaPermissionDialogListener;

public class MediaPermissionActivity extends AppCompatActivity {
    public static int initMarker;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The dialog cannot be cancelled, so back presses and taps outside it do nothing. The user
        // leaves only through one of its two buttons. The permission request uses code 1, and
        // onRequestPermissionsResult handles every code the same way.
        new AlertDialog.Builder(this)
                .setTitle(R.string.extra_storage_permission_title)
                .setMessage(R.string.extra_storage_permission_description)
                .setCancelable(false)
                .setPositiveButton(R.string.give_access, (dialog, which) -> requestPermissions(permissions(), 1))
                .setNegativeButton(R.string.cancel, new MediaPermissionDialogListener(this, (byte) 0))
                .show();
    }

    /**
     * API 33 split external storage reading into one permission per media type, so all three are
     * asked for from 33 on. For example, API 34 asks for audio, video and images, while API 30
     * asks only for READ_EXTERNAL_STORAGE.
     */
    private static String[] permissions() {
        if (Build.VERSION.SDK_INT >= 33) {
            return new String[]{Manifest.permission.READ_MEDIA_AUDIO, Manifest.permission.READ_MEDIA_VIDEO,
                    Manifest.permission.READ_MEDIA_IMAGES};
        }
        return new String[]{Manifest.permission.READ_EXTERNAL_STORAGE};
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Runs the listener's variant 1 after any answer, granted or denied, with a null dialog
        // and 0 as the button. grantResults is not read here.
        new MediaPermissionDialogListener(this, (byte) 1).onClick(null, 0);
    }
}
