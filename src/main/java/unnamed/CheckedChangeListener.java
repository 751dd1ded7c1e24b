/*
 * Records the checked card's product on the purchase screen: yearly picks the subscription id,
 * lifetime the lifetime product id, and any other checked id keeps the earlier choice.
 */
package unnamed;

import dev.seltadex.apps.anexplorer.PurchaseActivity;
import dev.seltadex.apps.anexplorer.free.R;
import dev.seltadex.apps.anexplorer.ui.SelectableGroup;

/**
 * The purchase screen's card choice: the checked card decides the product to buy.
 */
public final class CheckedChangeListener implements SelectableGroup.OnCheckedChangeListener {

    public final PurchaseActivity activity;
    public final byte kind;

    public CheckedChangeListener(PurchaseActivity activity, byte kind) {
        this.activity = activity;
        this.kind = kind;
    }

    @Override
    public void onCheckedChanged(SelectableGroup group, int checkedId) {
        if (checkedId == R.id.cardYearly || checkedId == activity.cardYearly.getId()) {
            // The id is rebuilt on each check from the saved payment code, so code 2 gives the id
            // ending in subs.m2.
            activity.selectedProductId = BillingApplication.getSubscriptionId();
        } else if (checkedId == R.id.cardLifetime || checkedId == activity.cardLifetime.getId()) {
            activity.selectedProductId = BillingApplication.getProductId();
        }
    }
}
