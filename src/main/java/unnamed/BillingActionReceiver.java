/*
 * Listens for billing broadcasts and makes the purchase screen it holds reload its pricing, then
 * rebuild its options menu; the intent's action and extras are never read, so every broadcast does
 * the same.
 */
package unnamed;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import dev.seltadex.apps.anexplorer.PurchaseActivity;

/**
 * Refreshes the purchase screen when billing changes (products loaded, a purchase verified).
 */
public final class BillingActionReceiver extends BroadcastReceiver {

    public final PurchaseActivity activity;
    public final byte kind;

    public BillingActionReceiver(PurchaseActivity activity, byte kind) {
        this.activity = activity;
        this.kind = kind;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        activity.refreshPricing(false);
        activity.invalidateOptionsMenu();
    }
}
