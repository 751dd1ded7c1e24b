/*
 * Stand-in for the cloud providers' sign-in (OAuth in dev.seltadex.apps.anexplorer.cloud.CloudAuthActivity
 * and the providers' login pages, which are outside services): every sign-in succeeds at once and
 * hands back a fresh access token, so the app's own path after the sign-in runs.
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
}
