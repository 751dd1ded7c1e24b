/*
 * Stand-in for the cloud providers' sign-in (OAuth in dev.seltadex.apps.anexplorer.cloud.CloudAuthActivity
 * and the providers' login pages, which are outside services): every sign-in succeeds at once and
 * hands back a fresh access token, so the app's own path after the sign-in runs. iCloud's own sign-in
 * (SRP, two-factor) runs in the app; its login form is stood in for by the Apple ID and password set
 * in iCloudAccount.
 */
package dev.seltadex.apps.anexplorer.cloud;

import android.content.Context;

import java.util.UUID;

public final class CloudSignIn {
    private CloudSignIn() {
    }

    /** Signs in to the cloud type (e.g. "cloud_gdrive") and returns its access token. */
    public static String signIn(Context context, String type) {
        return UUID.randomUUID().toString();
    }

    /** The Apple ID and password the iCloud login form would hand back; null: the form is cancelled. */
    public static String[] iCloudAccount;

    /** The user name and password entered for the cloud type's login form. */
    public static String[] credentials(Context context, String type) {
        return iCloudAccount;
    }
}
