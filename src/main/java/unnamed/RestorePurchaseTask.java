package unnamed;

import dev.seltadex.apps.anexplorer.DocumentsApplication;
import dev.seltadex.apps.anexplorer.PurchaseActivity;

/**
 * Asks the store again which purchases the user owns: connects billing first when it is not
 * connected (the connection checks the purchases once it is up).
 */
public final class RestorePurchaseTask implements Runnable {

    public final DocumentsApplication application;
    public final PurchaseActivity activity;

    public RestorePurchaseTask(DocumentsApplication application, PurchaseActivity activity) {
        this.application = application;
        this.activity = activity;
    }

    @Override
    public void run() {
        BillingManager billingManager = application.billingManager;
        if (billingManager == null || billingManager.billingClient == null) {
            application.connectBilling(false);
            billingManager = application.billingManager;
            billingManager.setActivity(activity);
        } else {
            billingManager.queryPurchases();
        }
    }
}
