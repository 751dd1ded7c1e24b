/*
 * Stand-in for the cloud providers' sign-in screen (the provider's login page at AUTH_URL, an outside
 * service): it signs in through CloudSignIn at once and hands the token back as "access_token" in its
 * result.
 */
package dev.seltadex.apps.anexplorer.cloud;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

public class CloudAuthActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        String token = CloudSignIn.signIn(this, getIntent().getStringExtra("SERVICE_TYPE"));
        setResult(RESULT_OK, new Intent().putExtra("access_token", token));
        finish();
    }
}
