package dev.seltadex.apps.anexplorer.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.android.material.progressindicator.LinearProgressIndicator;

/**
 * The storage-usage card (shown to unpaid users): a summary line over a progress bar, which
 * SummaryRefreshCoroutine's refreshSummary fills.
 */
public class ProWrapper extends LinearLayout {
    public final TextView summary;
    public final LinearProgressIndicator progress;
    /** Set once the bar has been shown, so later updates are not animated. */
    public boolean progressInitialized;

    public ProWrapper(Context context) {
        this(context, null);
    }

    public ProWrapper(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        summary = new TextView(context);
        progress = new LinearProgressIndicator(context);
        addView(summary);
        addView(progress);
    }

    /**
     * An intent came back to the card (IntentCallback's ProWrapper kind): pro is checked again, and
     * the card, shown only to unpaid users, goes away once pro is unlocked; unpaid, it stays.
     */
    public void onResult() {
        if (unnamed.BillingApplication.isProUnlocked()) {
            setVisibility(GONE);
        }
    }
}
