package unnamed;

import android.bluetooth.BluetoothAdapter;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.provider.Settings;
import android.view.View;

import dev.seltadex.apps.anexplorer.share.PermissionActivity;

/**
 * The share setup screen's cards: 0 asks for storage access, 1 opens the app's notification
 * settings, 2 the Wi-Fi settings, 3 asks to turn Bluetooth on. Settings screens open through the
 * screen's launcher, so their result refreshes the cards.
 */
public final class GroupClickListener implements View.OnClickListener {
    public final PermissionActivity activity;
    public final byte kind;

    public GroupClickListener(PermissionActivity activity, byte kind) {
        this.activity = activity;
        this.kind = kind;
    }

    @Override
    public void onClick(View view) {
        Intent intent;
        switch (kind) {
            case 0:
                AppUtils.requestStoragePermission(activity);
                return;
            case 1:
                intent = new Intent(Settings.ACTION_APP_NOTIFICATION_SETTINGS)
                        .putExtra(Settings.EXTRA_APP_PACKAGE, activity.getPackageName());
                break;
            case 2:
                intent = new Intent(Settings.ACTION_WIFI_SETTINGS);
                break;
            default:
                intent = new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE);
                break;
        }
        try {
            activity.permissionLauncher.launch(intent);
        } catch (ActivityNotFoundException e) {
            AppUtils.reportError(e, false);
        }
    }
}
