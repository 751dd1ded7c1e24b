/*
 * The save screen. The first commit holds only its "open the app" action (ClickHandler kind 17,
 * in plain form here); nothing in it opens this screen.
 */
package dev.seltadex.apps.anexplorer;

import android.content.Intent;

import androidx.appcompat.app.AppCompatActivity;

public class SaveActivity extends AppCompatActivity {

    /** ClickHandler kind 17: opens the app's launcher screen in a fresh task and closes this one. */
    public void openApp() {
        Intent intent = getPackageManager().getLaunchIntentForPackage("dev.seltadex.apps.anexplorer.free");
        if (intent == null) {
            return;
        }
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        startActivity(intent);
        finish();
    }
}
