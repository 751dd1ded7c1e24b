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
import androidx.work.impl.OperationImpl;

import com.android.billingclient.api.BillingClientImpl;
import com.android.billingclient.api.BillingFlowParams;
import com.android.billingclient.api.ProductDetails;
import com.android.billingclient.api.Purchase;

import dev.seltadex.apps.anexplorer.common.ActionBarActivity;
import dev.seltadex.apps.anexplorer.misc.AnalyticsManager;
import dev.seltadex.apps.anexplorer.misc.BillingHelper;
import dev.seltadex.apps.anexplorer.misc.BillingHelper.BillingListener;
import dev.seltadex.apps.anexplorer.misc.LocalEvents;
import dev.seltadex.apps.anexplorer.misc.Utils;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import kotlin.ExceptionsKt;

public abstract class AppPaymentFlavourExtended extends Application implements BillingListener {

    public boolean isPurchased;
    public BillingHelper billingHelper;
    public String currentProductId;

    public static String getPurchaseId() {
        Context applicationContext = DocumentsApplication.getInstance().getApplicationContext();
        return "dev.seltadex.apps.anexplorer.free.purch.pro" + applicationContext.getSharedPreferences(applicationContext.getPackageName() + "_preferences", 0).getInt("payment_code", 1);
    }

    public static void increaseProUsage() {
        if(isAppPurchased()) return;
        ExceptionsKt.set("pro_usage", PreferenceManager.getDefaultSharedPreferences(DocumentsApplication.getInstance().getBaseContext()).getInt("pro_usage", 0) + 1);
        if(!isAppPurchased()) ExceptionsKt.set("interactions_usage", PreferenceManager.getDefaultSharedPreferences(DocumentsApplication.getInstance().getBaseContext()).getInt("interactions_usage", 0) + 1);
    }
    public static boolean isAdsEnabled() {
        if(isAppPurchased()) return false;
        DocumentsApplication app = DocumentsApplication.getInstance();
        Context applicationContext = app.getApplicationContext();
        boolean configValue = applicationContext.getSharedPreferences(applicationContext.getPackageName() + "_preferences", 0).getInt("version_ads_free_app", 0) == 55104 ?
                app.getConfigBoolean("show_ads_free_app", false): !isAppPurchased();
        return configValue;
    }
    public static boolean isAppPurchased() {
        return (isPro() || PreferenceManager.getDefaultSharedPreferences(DocumentsApplication.getInstance().getBaseContext()).getBoolean("purchased", false));
    }
    public static boolean isPro() {
        return (DocumentsApplication.isAuto || DocumentsApplication.isVRHeadset);
    }
    public static boolean isPurchased() {
        return (isPro() || Utils.trailDaysFinished() <= PreferenceManager.getDefaultSharedPreferences(DocumentsApplication.getInstance().getBaseContext()).getInt("trail_period_days", 7) || isAppPurchased());
    }
    public static void setPurchaseStatus(String productId, boolean purchased) {
        ExceptionsKt.set("purchased",  purchased);
        ExceptionsKt.set("purchase_product_id",  productId);
        boolean subscribed = productId.contains(".subs");
        ExceptionsKt.set("subscribed", subscribed);
        AnalyticsManager.setProperty("Subscribed", String.valueOf(subscribed));
        AnalyticsManager.setProperty("ProUser", String.valueOf(purchased));
    }

    @Override
    public void onCreate() {
        super.onCreate();
    }

    public final void initializeBilling(ActionBarActivity activity, boolean billingOption) {
        if (Utils.isActivityAlive(activity)) {
            ArrayList inAppProducts = new ArrayList();
            ArrayList subsProducts = new ArrayList();
            Context applicationContext = DocumentsApplication.getInstance().getApplicationContext();
            for (int i = 1; i <= applicationContext.getSharedPreferences(applicationContext.getPackageName() + "_preferences", 0).getInt("payment_code", 1); i++) {
                inAppProducts.add("dev.seltadex.apps.anexplorer.free.purch.pro" + i);
                subsProducts.add("dev.seltadex.apps.anexplorer.free.subs.m" + i);
            }
            if (!BillingHelper.isBillingAvailable(activity)) {
                return;
            }
            BillingHelper billingHelper = new BillingHelper(this, this, billingOption);
            this.billingHelper = billingHelper;
            billingHelper.productInAppList = BillingHelper.getProductList("inapp", inAppProducts);
            BillingHelper billingHelper2 = this.billingHelper;
            billingHelper2.productSubList = BillingHelper.getProductList("subs", subsProducts);
            billingHelper2.mSubscriptionSupported = true;
            BillingHelper billingHelper3 = this.billingHelper;
            billingHelper3.mCurrentActivity = activity;
            Context context = billingHelper3.context;
            if (context == null) {
                throw new IllegalArgumentException("Please provide a valid Context.");
            }
            billingHelper3.mBillingClient = new BillingClientImpl(context, billingHelper3);
            billingHelper3.startConnection();
            AnalyticsManager.setProperty("IsPurchased", String.valueOf(isAppPurchased()));
        }
    }

    @Override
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
                if (TextUtils.isEmpty(action)) {
                    Utils.showError(appCompatActivity, message);
                } else {
                    final AppCompatActivity appCompatActivity2 = appCompatActivity;
                    final int code = errorCode;
                    final String errorMessage = message;

                    ExceptionsKt.showMessage(appCompatActivity, message, 0, action, new View.OnClickListener() {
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
                            if (!Utils.isIntentAvailable(activity, intent) || !Utils.isActivityAlive(activity)) {
                                return;
                            }
                            activity.startActivity(intent);
                        }
                    });
                }
            }
        } else {
            try {
                Toast.makeText(getApplicationContext(), message, Toast.LENGTH_LONG).show();
            } catch (Exception ignored) {
            }
        }
    }

    @Override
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

    public final void purchase(AppCompatActivity activity, String productId) {
        if (BillingHelper.isBillingAvailable(DocumentsApplication.getInstance().getApplicationContext())) {
            this.currentProductId = productId;
            BillingHelper billingHelper = this.billingHelper;
            if (billingHelper.mBillingClient != null) {
                synchronized (billingHelper.productDetailsMap) {
                    ProductDetails productDetails = (ProductDetails) billingHelper.productDetailsMap.get(productId);
                    if (productDetails == null) {
                        return;
                    }
                    if (billingHelper.mBillingClient.isReady()) {
                        OperationImpl productDetailsParamsBuilder = new OperationImpl(15, 0);
                        productDetailsParamsBuilder.mOperationState = productDetails;
                        if (productDetails.getOneTimePurchaseOfferDetails() != null) {
                            productDetailsParamsBuilder.mOperationFuture = productDetails.getOneTimePurchaseOfferDetails().zzd;
                        }
                        if (productDetails.zzd.equals("subs")) {
                            productDetailsParamsBuilder.mOperationFuture = ((ProductDetails.SubscriptionOfferDetails) productDetails.zzl.get(0)).zzc;
                        }
                        if (productDetailsParamsBuilder.mOperationState == null) {
                            throw new NullPointerException("ProductDetails is required for constructing ProductDetailsParams.");
                        }
                        if (productDetailsParamsBuilder.mOperationFuture == null) {
                            throw new NullPointerException("offerToken is required for constructing ProductDetailsParams.");
                        }
                        ArrayList arrayList = new ArrayList();
                        arrayList.add(new BillingFlowParams.ProductDetailsParams(productDetailsParamsBuilder));
                        BillingFlowParams.Builder billingFlowParamsBuilder = new BillingFlowParams.Builder();
                        BillingFlowParams.SubscriptionUpdateParams.Builder subscriptionUpdateParamsBuilder = new BillingFlowParams.SubscriptionUpdateParams.Builder();
                        subscriptionUpdateParamsBuilder.zzc = true;
                        billingFlowParamsBuilder.zzf = subscriptionUpdateParamsBuilder;
                        billingFlowParamsBuilder.zzc = new ArrayList(arrayList);
                        BillingFlowParams build = billingFlowParamsBuilder.build();
                        billingHelper.mCurrentActivity = activity;
                        billingHelper.mBillingClient.launchBillingFlow(activity, build);
                    }
                }
            }
        } else {
            Utils.showError(activity, "Billing not supported");
        }
    }
}
