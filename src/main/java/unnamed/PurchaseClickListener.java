/*
 * Routes a click on one of the purchase screen's buttons by the kind byte fixed at construction.
 * Each branch acts on the activity and then logs its own analytics event, so every click is
 * recorded whether or not its action could start.
 */
package unnamed;

import android.view.View;

import dev.seltadex.apps.anexplorer.DocumentsApplication;
import dev.seltadex.apps.anexplorer.PurchaseActivity;
import dev.seltadex.apps.anexplorer.free.R;
import dev.seltadex.apps.anexplorer.misc.AnalyticsManager;

/**
 * The purchase screen's buttons, by kind: 0 buy the selected product, 1 restore, 2 manage the
 * subscription, 3 contact the developer, 4 ask for a restore of a purchase made in another store.
 */
public final class PurchaseClickListener implements View.OnClickListener {

    public final PurchaseActivity activity;
    /**
     * Final, so one listener always takes the same branch of onClick.
     */
    public final byte kind;

    public PurchaseClickListener(PurchaseActivity activity, byte kind) {
        this.activity = activity;
        this.kind = kind;
    }

    @Override
    public void onClick(View view) {
        switch (kind) {
            case 0: {
                BillingManager billingManager = DocumentsApplication.getInstance().billingManager;
                // Billing may be absent or its products not loaded yet; then the user sees an
                // error instead of a flow, yet the buy event below is still logged.
                if (billingManager == null || !billingManager.isProductsLoaded()) {
                    UiUtils.showError(activity, R.string.billing_not_available);
                } else {
                    // Buys whatever product the activity has selected at the moment of the click.
                    billingManager.launchBillingFlow(activity, activity.selectedProductId);
                }
                AnalyticsManager.logEventNoParams("purchase_buy");
                break;
            }
            case 1:
                UiUtils.showToast(activity, R.string.restoring_purchase);
                // The restore is handed as a RestorePurchaseTask to a new BackgroundExecutor, and
                // the toast above shows before it finishes.
                new BackgroundExecutor().execute(new RestorePurchaseTask(DocumentsApplication.getInstance(), activity));
                AnalyticsManager.logEventNoParams("purchase_restore");
                break;
            case 2:
                activity.openSubscriptionManagement();
                AnalyticsManager.logEventNoParams("purchase_cancel");
                break;
            case 3:
                UiUtils.sendEmail(activity, ResourceUtils2.getString(activity, R.string.contact),
                        "AnExplorer Purchase", UiUtils.getDeviceInfo(activity), R.drawable.ic_menu_help);
                AnalyticsManager.logEventNoParams("purchase_contact");
                break;
            // Reached by kind 4 and by any other value outside 0 to 3.
            default:
                UiUtils.sendEmail(activity, ResourceUtils2.getString(activity, R.string.send_restore_request),
                        "AnExplorer Restore Purchase", UiUtils.getDeviceInfo(activity), R.drawable.ic_restore);
                AnalyticsManager.logEventNoParams("purchase_restore_cross_store");
                break;
        }
    }
}
