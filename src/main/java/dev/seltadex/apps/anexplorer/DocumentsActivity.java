package dev.seltadex.apps.anexplorer;

import android.os.Bundle;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import dev.seltadex.apps.anexplorer.free.R;

/**
 * The launcher screen: a toolbar and the container that the browsing screens are shown in.
 */
public class DocumentsActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_documents);
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
    }

    /**
     * Called back when the ad SDK is ready, with the activity that waits for it.
     */
    public interface AdsSDKListener {
        DocumentsActivity getDocumentsActivity();
    }

    /**
     * Shows the floating action button once the screen's extras (ads among them) are set up.
     */
    public void setupFAB() {
        View fab = findViewById(R.id.fab);
        if (fab != null) {
            fab.setVisibility(View.VISIBLE);
        }
    }
}
