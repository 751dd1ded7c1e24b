package dev.seltadex.apps.anexplorer.installer;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInstaller;
import android.os.Bundle;

/**
 * Receives the result of an APK install session that ApkInstaller committed (action
 * ...free.content.SESSION_API_PACKAGE_INSTALLED). When the system needs the user to confirm, its
 * confirmation screen is started; otherwise the outcome goes out on the app's events as
 * APP_INSTALLATION_ACTION with APK_INSTALL_SUCCESS, APK_FAILURE_MESSAGE and APK_PACKAGE_NAME.
 */
public class ApkInstallReceiver extends BroadcastReceiver {
    public static final String ACTION_SESSION_RESULT = "dev.seltadex.apps.anexplorer.free.content.SESSION_API_PACKAGE_INSTALLED";
    public static final String ACTION_APP_INSTALLATION = "android.intent.action.APP_INSTALLATION_ACTION";

    @Override
    public void onReceive(Context context, Intent intent) {
        if (!ACTION_SESSION_RESULT.equals(intent.getAction())) {
            return;
        }
        int status = intent.getIntExtra(PackageInstaller.EXTRA_STATUS, PackageInstaller.STATUS_FAILURE);
        if (status == PackageInstaller.STATUS_PENDING_USER_ACTION) {
            Intent confirm = intent.getParcelableExtra(Intent.EXTRA_INTENT);
            if (confirm != null) {
                confirm.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(confirm);
            }
            return;
        }
        String message = intent.getStringExtra(PackageInstaller.EXTRA_STATUS_MESSAGE);
        Bundle bundle = new Bundle();
        bundle.putBoolean("APK_INSTALL_SUCCESS", status == PackageInstaller.STATUS_SUCCESS);
        bundle.putString("APK_FAILURE_MESSAGE", message != null ? message : "");
        bundle.putString("APK_PACKAGE_NAME", intent.getStringExtra(PackageInstaller.EXTRA_PACKAGE_NAME));
        post(context, bundle);
    }

    /** Puts an install outcome on the app's events: a broadcast only this app's package receives. */
    public static void post(Context context, Bundle bundle) {
        Intent event = new Intent(ACTION_APP_INSTALLATION);
        event.setPackage(context.getPackageName());
        event.putExtras(bundle);
        context.sendBroadcast(event);
    }
}
