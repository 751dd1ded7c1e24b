package unnamed;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import androidx.appcompat.app.AppCompatActivity;

import dev.seltadex.apps.anexplorer.AppPaymentFlavour;
import dev.seltadex.apps.anexplorer.misc.LocalEvents;

import java.util.ArrayList;

/**
 * The application's billing side: the pro state the app's gates read, the product ids, and the
 * BillingManager that talks to the store. A purchase counts only once BillingManager has verified
 * it, and until then every gate answers unpaid.
 */
public abstract class BillingApplication extends AppPaymentFlavour {

    /** Set once the store has been asked which purchases this user owns. */
    public static boolean proStateChecked;

    public BillingManager billingManager;

    /** The lifetime product id, "...free.purch.pro" plus the configured payment code. */
    public static String getProductId() {
        return getPurchaseId();
    }

    /** The subscription id, "...free.subs.m" plus the configured payment code. */
    public static String getSubscriptionId() {
        Context context = dev.seltadex.apps.anexplorer.DocumentsApplication.getInstance();
        return "dev.seltadex.apps.anexplorer.free.subs.m" + context.getSharedPreferences(context.getPackageName() + "_preferences", 0).getInt("payment_code", 1);
    }

    /** Counts one more use of a pro feature by an unpaid user. */
    public static void incrementUsage() {
        increaseProUsage();
    }

    /** Pro is bought (or the device is one that gets pro as it is). */
    public static boolean isPro() {
        return isAppPurchased();
    }

    public static boolean isProUnlocked() {
        return isAppPurchased();
    }

    /** Pro is bought, or the free trial is still running. */
    public static boolean isProVersion() {
        return isPurchased();
    }

    /** Records a verified purchase (or its loss) and tells the screens. */
    public static void onPurchased(String productId, boolean purchased) {
        setPurchaseStatus(productId, purchased);
        proStateChecked = true;
        LocalEvents.billingAction();
    }

    public static void openPurchase(Activity activity) {
        openPurchaseActivity(activity);
    }

    public static Intent purchaseIntent(Context context) {
        return getPurchaseIntent(context);
    }

    /**
     * Connects to the store for the in-app and subscription products of every payment code up to
     * the configured one. autoRetry false reconnects with back-off after a lost connection.
     */
    public final void connectBilling(boolean autoRetry) {
        if (billingManager == null) {
            ArrayList inAppProducts = new ArrayList();
            ArrayList subsProducts = new ArrayList();
            Context applicationContext = getApplicationContext();
            int paymentCode = applicationContext.getSharedPreferences(applicationContext.getPackageName() + "_preferences", 0).getInt("payment_code", 1);
            for (int i = 1; i <= paymentCode; i++) {
                inAppProducts.add("dev.seltadex.apps.anexplorer.free.purch.pro" + i);
                subsProducts.add("dev.seltadex.apps.anexplorer.free.subs.m" + i);
            }
            billingManager = new BillingManager(this, this, autoRetry);
            billingManager.setInAppProducts(inAppProducts);
            billingManager.setSubsProducts(subsProducts);
        }
        billingManager.startConnection();
    }

    /** Tells the user how a store request ended (see onPurchaseError). */
    public final void showPurchaseResult(Activity activity, int responseCode, String debugMessage) {
        onPurchaseError(responseCode, activity instanceof AppCompatActivity ? (AppCompatActivity) activity : null, debugMessage);
    }
}
