/*
 * Keeps the app's purchase state and its billing setup. Static helpers read and write shared
 * preferences to decide Pro access, the trial and ads, while the instance methods drive a
 * BillingManager. initializeBilling must run first: it builds the product id lists from the stored
 * payment_code and starts the connection, and purchase then launches a flow for one product id.
 * onPurchaseHistoryResponse and onPurchaseError take billing results, record ownership through
 * setPurchaseStatus, and show messages. The instance fields carry state between these calls.
 */
package dev.seltadex.apps.anexplorer;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.preference.PreferenceManager;
import android.text.TextUtils;
import android.view.View;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.android.billingclient.api.Purchase;

import dev.seltadex.apps.anexplorer.misc.AnalyticsManager;
import dev.seltadex.apps.anexplorer.misc.LocalEvents;
import dev.seltadex.apps.anexplorer.misc.Utils;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import unnamed.BillingApplication;
import unnamed.BillingManager;

public abstract class AppPaymentFlavourExtended extends Application {

    /**
     * Set to true only in onPurchaseHistoryResponse once a purchase is found; after that, later
     * history responses are ignored.
     */
    public boolean isPurchased;
    /**
     * Stays null until initializeBilling gets past its Play Store check; purchase does nothing
     * while it is null.
     */
    public BillingManager billingHelper;
    /**
     * Recorded by purchase before the flow starts, so that error code 7 can mark this product as
     * purchased.
     */
    public String currentProductId;

    /**
     * Appends the stored payment_code to a fixed prefix, defaulting to 1, so a stored code of 3
     * yields the id ending in "pro3".
     */
    public static String getPurchaseId() {
        Context applicationContext = DocumentsApplication.getInstance().getApplicationContext();
        return "dev.seltadex.apps.anexplorer.free.purch.pro" + applicationContext.getSharedPreferences(applicationContext.getPackageName() + "_preferences", 0).getInt("payment_code", 1);
    }

    /**
     * Purchased users are skipped; otherwise both counters go up by one from their stored value
     * (default 0), so a pro_usage of 4 becomes 5.
     */
    public static void increaseProUsage() {
        if(isAppPurchased()) return;
        Utils.set("pro_usage", PreferenceManager.getDefaultSharedPreferences(DocumentsApplication.getInstance().getBaseContext()).getInt("pro_usage", 0) + 1);
        if(!isAppPurchased()) Utils.set("interactions_usage", PreferenceManager.getDefaultSharedPreferences(DocumentsApplication.getInstance().getBaseContext()).getInt("interactions_usage", 0) + 1);
    }
    /**
     * When not purchased, a stored version_ads_free_app equal to the fixed code hands the decision
     * to the show_ads_free_app config flag (default false); any other value falls to
     * !isAppPurchased(), which is true here, so ads show.
     */
    public static boolean isAdsEnabled() {
        if(isAppPurchased()) return false;
        DocumentsApplication app = DocumentsApplication.getInstance();
        Context applicationContext = app.getApplicationContext();
        boolean configValue = applicationContext.getSharedPreferences(applicationContext.getPackageName() + "_preferences", 0).getInt("version_ads_free_app", 0) == 55104 ?
                app.getConfigBoolean("show_ads_free_app", false): !isAppPurchased();
        return configValue;
    }
    /**
     * True on devices that isPro accepts, or when the "purchased" preference has been set by
     * setPurchaseStatus.
     */
    public static boolean isAppPurchased() {
        return (isPro() || PreferenceManager.getDefaultSharedPreferences(DocumentsApplication.getInstance().getBaseContext()).getBoolean("purchased", false));
    }
    public static boolean isPro() {
        return (DocumentsApplication.isAuto || DocumentsApplication.isVRHeadset);
    }
    /**
     * Also grants access during the trial: if trailDaysFinished returns 3 and trail_period_days is
     * unset (7), then 3 <= 7 and this is true.
     */
    public static boolean isPurchased() {
        return (isPro() || Utils.trailDaysFinished() <= PreferenceManager.getDefaultSharedPreferences(DocumentsApplication.getInstance().getBaseContext()).getInt("trail_period_days", 7) || isAppPurchased());
    }
    /**
     * productId must not be null, since contains is called on it; ids built as "...subs.m1" count
     * as subscribed, while "...purch.pro1" and "" do not.
     */
    public static void setPurchaseStatus(String productId, boolean purchased) {
        Utils.set("purchased",  purchased);
        Utils.set("purchase_product_id",  productId);
        boolean subscribed = productId.contains(".subs");
        Utils.set("subscribed", subscribed);
        AnalyticsManager.setProperty("Subscribed", String.valueOf(subscribed));
        AnalyticsManager.setProperty("ProUser", String.valueOf(purchased));
    }

    @Override
    public void onCreate() {
        super.onCreate();
    }

    /**
     * Nothing happens for a dead activity or when the Play Store is missing, which leaves
     * billingHelper unchanged. The cast requires the concrete subclass to implement
     * BillingApplication.
     */
    public final void initializeBilling(AppCompatActivity activity, boolean billingOption) {
        if (Utils.isActivityAlive(activity)) {
            ArrayList inAppProducts = new ArrayList();
            ArrayList subsProducts = new ArrayList();
            Context applicationContext = DocumentsApplication.getInstance().getApplicationContext();
            // Builds one in-app id and one subscription id per code from 1 to payment_code, so a
            // code of 2 gives pro1, pro2 and subs.m1, subs.m2.
            for (int i = 1; i <= applicationContext.getSharedPreferences(applicationContext.getPackageName() + "_preferences", 0).getInt("payment_code", 1); i++) {
                inAppProducts.add("dev.seltadex.apps.anexplorer.free.purch.pro" + i);
                subsProducts.add("dev.seltadex.apps.anexplorer.free.subs.m" + i);
            }
            if (!Utils.isPlayStoreInstalled(activity)) {
                return;
            }
            // the billing layer is BillingManager, the one BillingApplication drives too
            BillingManager billingHelper = new BillingManager((BillingApplication) this, (BillingApplication) this, billingOption);
            this.billingHelper = billingHelper;
            billingHelper.setInAppProducts(inAppProducts);
            BillingManager billingHelper2 = this.billingHelper;
            billingHelper2.setSubsProducts(subsProducts);
            BillingManager billingHelper3 = this.billingHelper;
            // The activity is assigned before startConnection so the manager has it once the
            // connection starts.
            billingHelper3.activity = activity;
            billingHelper3.startConnection();
            AnalyticsManager.setProperty("IsPurchased", String.valueOf(isAppPurchased()));
        }
    }

    /**
     * Maps an error code to a message and an optional button label. A message appears only inside
     * a PurchaseActivity, and on watch or auto devices codes -2 and 3 leave the message empty, so
     * nothing is shown there.
     */
    public final void onPurchaseError(int errorCode, AppCompatActivity appCompatActivity, String error) {
        String action;
        String message;
        if (errorCode == -2) {
            if (!DocumentsApplication.isWatch && !DocumentsApplication.isAuto) {
                message = "In App Purchase not available. Buy Pro App directly.";
            } else {
                message = "";
            }
            LocalEvents.billingAction();
            action = "Buy";
        } else if (errorCode == 7) {
            if (!TextUtils.isEmpty(this.currentProductId)) {
                setPurchaseStatus(this.currentProductId, true);
            }
            message = "Purchase restored";
            action = "";
        } else {
            if (errorCode == 1) {
                message = "Payment flow cancelled";
                action = "";
            } else if (errorCode == 2) {
                action = "Try Again";
                message = "Network is down. Check your internet connection.";
            } else if (errorCode == 3) {
                if (!DocumentsApplication.isWatch && !DocumentsApplication.isAuto) {
                    message = "In App Purchase not available. Buy Pro App directly.";
                } else {
                    message = "";
                }
                LocalEvents.billingAction();
                action = "Buy";
            } else {
                message = "Something went wrong!" + error + ". Contact Developer";
                action = "Contact";
            }
        }
        if (appCompatActivity != null) {
            if ((appCompatActivity instanceof PurchaseActivity) && !TextUtils.isEmpty(message)) {
                // With no action label there is no button, so a plain error is shown.
                if (TextUtils.isEmpty(action)) {
                    Utils.showError(appCompatActivity, message);
                } else {
                    // Final copies let the anonymous listener capture these values.
                    final AppCompatActivity appCompatActivity2 = appCompatActivity;
                    final int code = errorCode;
                    final String errorMessage = message;

                    Utils.showMessage(appCompatActivity, message, 0, action, new View.OnClickListener() {
                        // Network errors retry the purchase, unavailable billing opens the Pro app's store page,
                        // anything else is reported to the developer.
                        @Override
                        public final void onClick(View view) {
                            AppCompatActivity activity = appCompatActivity2;
                            if (code != -2) {
                                if (code == 2) {
                                    AppPaymentFlavourExtended.this.purchase(activity, AppPaymentFlavourExtended.getPurchaseId());
                                    return;
                                }
                                if (code != 3) {
                                    Utils.sendError(activity, "Error:  \n" + errorMessage + "\nBilling error code:" + code);
                                    return;
                                }
                            }
                            Intent intent = new Intent("android.intent.action.VIEW", Uri.parse("https://play.google.com/store/apps/details?id=dev.seltadex.apps.anexplorer.pro"));
                            intent.addCategory("android.intent.category.BROWSABLE");
                            // The store page opens only if some activity can handle the intent and
                            // the original activity is still alive.
                            if (!Utils.isIntentAvailable(activity, intent) || !Utils.isActivityAlive(activity)) {
                                return;
                            }
                            activity.startActivity(intent);
                        }
                    });
                }
            }
        } else {
            // Without an activity the message falls back to a long toast, and any exception it
            // throws is swallowed.
            try {
                Toast.makeText(getApplicationContext(), message, Toast.LENGTH_LONG).show();
            } catch (Exception ignored) {
            }
        }
    }

    /**
     * Only the first purchase in the list and its first product are used. An empty or null list
     * writes ("", false), which clears the stored "purchased" flag.
     */
    public final void onPurchaseHistoryResponse(final List list) {
        String productId;
        if (!this.isPurchased) {
            if (list != null && !list.isEmpty()) {
                Iterator it = list.iterator();
                Purchase purchase = (Purchase) it.next();
                productId = (String) purchase.getProducts().get(0);
                this.isPurchased = true;
            } else {
                productId = "";
            }
            setPurchaseStatus(productId, this.isPurchased);
            LocalEvents.billingAction();
        }
    }

    /**
     * The product id is stored even if the flow cannot start, because billingHelper or its client
     * is still null and nothing is launched.
     */
    public final void purchase(AppCompatActivity activity, String productId) {
        if (Utils.isPlayStoreInstalled(DocumentsApplication.getInstance().getApplicationContext())) {
            this.currentProductId = productId;
            BillingManager billingHelper = this.billingHelper;
            if (billingHelper != null && billingHelper.billingClient != null) {
                // BillingManager finds the product's details and offer and launches the flow
                billingHelper.launchBillingFlow(activity, productId);
            }
        } else {
            // Without the Play Store, the user sees an error instead of a billing flow.
            Utils.showError(activity, "Billing not supported");
        }
    }
}
