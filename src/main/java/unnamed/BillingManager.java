/*
 * Drives Google Play Billing: it opens a BillingClient connection, loads product details for the
 * configured in-app and subscription ids, launches purchase flows, and verifies, acknowledges and
 * records incoming purchases. startConnection registers this object as both the purchase listener
 * and the connection listener. After the connection, onBillingSetupFinished calls
 * queryProductDetails and queryPurchases, whose results return through onProductDetailsResponse
 * and handlePurchases. Product ids must be set with setInAppProducts or setSubsProducts before
 * setup finishes, otherwise no details are requested. Failed connections are retried by
 * scheduleReconnect with a doubling delay.
 */
package unnamed;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Handler;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.text.TextUtils;
import android.util.ArrayMap;
import android.widget.Toast;
import android.util.Base64;
import android.util.Log;

import com.android.billingclient.api.AcknowledgePurchaseParams;
import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingFlowParams;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.PendingPurchasesParams;
import com.android.billingclient.api.ProductDetails;
import com.android.billingclient.api.ProductDetailsResponseListener;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchasesUpdatedListener;
import com.android.billingclient.api.QueryProductDetailsParams;
import com.android.billingclient.api.QueryProductDetailsResult;
import com.android.billingclient.api.QueryPurchasesParams;

import dev.seltadex.apps.anexplorer.DocumentsApplication;
import dev.seltadex.apps.anexplorer.PurchaseActivity;
import dev.seltadex.apps.anexplorer.free.R;
import dev.seltadex.apps.anexplorer.misc.LocalEvents;
import dev.seltadex.apps.anexplorer.misc.Utils;

import java.security.InvalidKeyException;
import java.security.KeyFactory;
import java.security.NoSuchAlgorithmException;
import java.security.PublicKey;
import java.security.Signature;
import java.security.SignatureException;
import java.security.spec.InvalidKeySpecException;
import java.security.spec.X509EncodedKeySpec;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

public final class BillingManager implements PurchasesUpdatedListener, BillingClientStateListener, ProductDetailsResponseListener {

    /**
     * Null until startConnection runs and again after endConnection; most methods return without
     * doing anything while it is null.
     */
    public BillingClient billingClient;
    /**
     * The application object, used as the Context for the client builder and for the default
     * shared preferences.
     */
    public final BillingApplication prefs;
    /**
     * Set from the constructor's integrity flag. When true, scheduleReconnect only closes the
     * connection instead of retrying, and a successful setup queries purchases even without the
     * Play Store.
     */
    public final boolean autoRetry;
    /**
     * A main-thread handler shared by all instances; it runs the delayed reconnect attempts.
     */
    public static final Handler mainHandler = new Handler(Looper.getMainLooper());
    /**
     * Holds QueryProductDetailsParams.Product entries built by createProductList; an empty list
     * means no details request is made.
     */
    public ArrayList inAppProducts = new ArrayList<>();
    public ArrayList subsProducts = new ArrayList<>();
    /**
     * Only setSubsProducts sets this, and queryPurchases asks for subscription purchases only when
     * it is true.
     */
    public boolean hasSubs;
    /**
     * The activity where purchase results and the thank-you message appear; each launchBillingFlow
     * call replaces it.
     */
    public Activity activity;
    /**
     * Maps product id to ProductDetails. Its own monitor is the lock for every read and write,
     * because billing callbacks and UI lookups both reach it.
     */
    public final ArrayMap productDetailsMap = new ArrayMap<>();
    public final ArrayMap purchaseStates = new ArrayMap<>();
    /**
     * The current reconnect delay, starting at 30 seconds.
     */
    public long retryDelayMillis = 30000L;
    /**
     * Becomes true once a details response contains at least one product.
     */
    public boolean productsLoaded;
    /**
     * Receives the showPurchaseResult call for each failure response reported here.
     */
    public final BillingApplication errorHandler;

    public BillingManager(BillingApplication prefs, BillingApplication syncScheduler, boolean integrity) {
        this.productsLoaded = false;
        this.hasSubs = false;
        this.prefs = prefs;
        this.errorHandler = syncScheduler;
        this.autoRetry = integrity;
    }

    public final void setActivity(PurchaseActivity purchaseActivity) {
        this.activity = purchaseActivity;
    }

    public final void setInAppProducts(ArrayList list) {
        this.inAppProducts = createProductList("inapp", list);
    }

    public final void setSubsProducts(ArrayList arrayList) {
        // hasSubs becomes true even when the given list is empty.
        this.subsProducts = createProductList("subs", arrayList);
        this.hasSubs = true;
    }

    @Override
    public final void onProductDetailsResponse(BillingResult billingResult, QueryProductDetailsResult productDetailsResult) {
        List productDetailsList = productDetailsResult.getProductDetailsList();
        int responseCode = billingResult.getResponseCode();
        String debugMessage = billingResult.getDebugMessage();

        // A non-zero code or a missing list is reported, and previously loaded details stay in
        // place.
        if (responseCode != 0 || productDetailsList == null) {
            errorHandler.showPurchaseResult(this.activity, responseCode, debugMessage);
            return;
        }
        synchronized (productDetailsMap) {
            // An empty list still posts the refresh below but does not mark the products as
            // loaded.
            if (!productDetailsList.isEmpty()) {
                Iterator iterator = productDetailsList.iterator();
                while (iterator.hasNext()) {
                    ProductDetails productDetails = (ProductDetails) iterator.next();
                    productDetailsMap.put(productDetails.getProductId(), productDetails);
                }
                this.productsLoaded = true;
            }
            // the screens listening for billing actions refresh their prices
            new Handler(Looper.getMainLooper()).postDelayed(LocalEvents::billingAction, 0L);
        }
    }

    @Override
    public final void onPurchasesUpdated(BillingResult billingResult, List purchasesList) {
        int responseCode = billingResult.getResponseCode();
        String debugMessage = billingResult.getDebugMessage();

        // Success with a list is handled with isManualCheck false, so the user sees the thank-you
        // message and the purchase screen closes.
        if (responseCode == 0 && purchasesList != null) {
            handlePurchases(purchasesList, false);
        } else if (responseCode == -1 || responseCode == 12) {
            scheduleReconnect();
        } else if (responseCode == 7) {
            queryPurchases();
        } else {
            errorHandler.showPurchaseResult(this.activity, responseCode, debugMessage);
        }
    }

    public final void launchBillingFlow(Activity hostActivity, String productId) {
        // A client must exist and onProductDetailsResponse must already have loaded the details.
        // Otherwise the method returns without telling the user; only missing details are logged.
        if (this.billingClient == null) {
            return;
        }
        synchronized (productDetailsMap) {
            ProductDetails productDetails = (ProductDetails) productDetailsMap.get(productId);
            if (productDetails == null) {
                Log.w("BillingManager", "Billing flow product is null");
                return;
            }
            final BillingClient targetClient = billingClient;
            // If the client is not ready, the call quietly does nothing. The lock on the details
            // map is held for the whole launch.
            if (targetClient.isReady()) {
                BillingFlowParams.ProductDetailsParams.Builder responseBuilder = BillingFlowParams.ProductDetailsParams.newBuilder();
                responseBuilder.setProductDetails(productDetails);
                // A one-time product carries its offer token when its details include one.
                if (productDetails.getOneTimePurchaseOfferDetails() != null) {
                    String offerToken = productDetails.getOneTimePurchaseOfferDetails().getOfferToken();
                    if (offerToken != null) {
                        responseBuilder.setOfferToken(offerToken);
                    }
                }
                String productType = productDetails.getProductType();
                // A subscription always uses the token of the first listed offer, and an empty
                // token throws instead of launching.
                if (productType.equals("subs")) {
                    List offers = productDetails.getSubscriptionOfferDetails();
                    String offerToken = ((ProductDetails.SubscriptionOfferDetails) offers.get(0)).getOfferToken();
                    if (TextUtils.isEmpty(offerToken)) {
                        throw new IllegalArgumentException("offerToken can not be empty");
                    }
                    responseBuilder.setOfferToken(offerToken);
                }
                final BillingFlowParams.ProductDetailsParams productParams = responseBuilder.build();
                ArrayList arrayList = new ArrayList();
                arrayList.add(productParams);

                BillingFlowParams flowParams = BillingFlowParams.newBuilder()
                        .setProductDetailsParamsList(new ArrayList(arrayList))
                        .build();

                // Stored before the launch so that onPurchasesUpdated and error reports target the
                // activity that started the purchase.
                this.activity = hostActivity;

                final BillingResult billingResult = targetClient.launchBillingFlow(hostActivity, flowParams);
                int responseCode = billingResult.getResponseCode();
                // Only immediate launch failures are reported here; the purchase outcome arrives
                // later in onPurchasesUpdated.
                if (responseCode != 0) {
                    errorHandler.showPurchaseResult(hostActivity, responseCode, billingResult.getDebugMessage());
                }
            }
        }
    }

    public final void handlePurchases(List purchasesList, boolean isManualCheck) {
        // isManualCheck is true for background queries and false for purchases just made, which
        // decides whether the UI reacts further down.
        if (purchasesList == null || purchasesList.isEmpty()) {
            return;
        }
        Iterator iterator = purchasesList.iterator();
        while (iterator.hasNext()) {
            Purchase purchase = (Purchase) iterator.next();
            JSONObject json;
            try {
                json = new JSONObject(purchase.getOriginalJson());
            } catch (JSONException e) {
                // A purchase whose JSON cannot be parsed is skipped, and the loop goes on with the
                // next one.
                continue;
            }
            // A purchaseState of 4 is skipped; a missing field reads as 1 and is processed.
            if (json.optInt("purchaseState", 1) == 4) continue;

            String originalText = purchase.getOriginalJson();
            String signatureData = purchase.getSignature();

            String licenseKey = "";

            boolean isAuthentic;
            // Verification needs the purchase JSON, the base64 public key and the signature to be
            // non-empty. If any is empty, the purchase counts as not authentic and is ignored.
            if (TextUtils.isEmpty(originalText) || TextUtils.isEmpty(licenseKey) || TextUtils.isEmpty(signatureData)) {
                isAuthentic = false;
            } else {
                PublicKey key = null;
                try {
                    // The key is decoded from base64 as an X.509 RSA public key. A malformed key
                    // throws out of the whole method instead of rejecting just one purchase.
                    byte[] keyBytes = Base64.decode(licenseKey, 0);
                    KeyFactory keyFactory = KeyFactory.getInstance("RSA");
                    key = keyFactory.generatePublic(new X509EncodedKeySpec(keyBytes));
                } catch (NoSuchAlgorithmException e) {
                    throw new RuntimeException(e);
                } catch (InvalidKeySpecException e1) {
                    throw new IllegalArgumentException(e1);
                }
                byte[] signatureBytes = null;
                try {
                    // A signature that cannot be decoded is logged, leaves signatureBytes null and
                    // counts as not authentic.
                    signatureBytes = Base64.decode(signatureData, 0);
                } catch (IllegalArgumentException e1) {
                    e1.printStackTrace();
                }
                if (signatureBytes == null) {
                    isAuthentic = false;
                } else {
                    try {
                        Signature signature = Signature.getInstance("");
                        signature.initVerify(key);
                        // The signature is checked over the exact bytes of the original JSON text,
                        // not the reparsed object.
                        signature.update(originalText.getBytes());
                        isAuthentic = signature.verify(signatureBytes);
                    } catch (NoSuchAlgorithmException | SignatureException | InvalidKeyException e) {
                        e.printStackTrace();
                        isAuthentic = false;
                    }
                }
            }
            if (isAuthentic) {
                Date purchaseDate;
                long purchaseTime = json.optLong("purchaseTime");
                if (purchaseTime != 0) {
                    purchaseDate = new Date(purchaseTime);
                } else {
                    purchaseDate = null;
                }
                // Purchases without a date or inside the accepted window must carry a matching order id
                if ((purchaseDate == null || !purchaseDate.before(PurchaseWindow.minDate)) && (purchaseDate == null || !purchaseDate.after(PurchaseWindow.maxDate))) {
                    // These purchases need an orderId with a '.' after a non-empty prefix, and
                    // that prefix is compared against a fixed value; any failure skips the
                    // purchase. For example, "ABC.12" gives separatorIndex 3 and prefix "ABC".
                    // Purchases dated outside the window skip this check.
                    String orderId = json.optString("orderId");
                    if (TextUtils.isEmpty(orderId)) orderId = null;

                    if (TextUtils.isEmpty(orderId)) continue;
                    String trimmed = orderId.trim();
                    if (trimmed.length() == 0) continue;

                    int separatorIndex = orderId.indexOf('.');
                    // A result of -1 (no '.') or 0 (a leading '.') both reject the order id.
                    if (separatorIndex <= 0) continue;
                    String prefix = orderId.substring(0, separatorIndex);
                    if (prefix.compareTo("") != 0) continue;
                }

                // Without a client the purchase can neither be acknowledged nor recorded, so it is
                // skipped.
                if (this.billingClient == null) continue;

                final BillingClient billingClient = this.billingClient;

                // A missing acknowledged field defaults to true, so only purchases explicitly
                // marked false get acknowledged. The token is read from token, falling back to
                // purchaseToken.
                boolean isAcknowledged = json.optBoolean("acknowledged", true);
                if (!isAcknowledged) {
                    JSONObject json2 = json;
                    String purchaseToken = json2.optString("token", json2.optString("purchaseToken"));
                    if (purchaseToken == null) {
                        throw new IllegalArgumentException("Purchase token must be set");
                    }
                    AcknowledgePurchaseParams acknowledgeParams = AcknowledgePurchaseParams.newBuilder()
                            .setPurchaseToken(purchaseToken)
                            .build();
                    // Acknowledgement runs asynchronously and failures are only logged; the
                    // purchase is recorded below either way.
                    billingClient.acknowledgePurchase(acknowledgeParams, result -> {
                        if (result.getResponseCode() != 0) {
                            Log.w("BillingManager", "Acknowledge failed: " + result.getDebugMessage());
                        }
                    });
                }

                Activity activityRef = this.activity;
                // Only the first product id of the purchase is recorded.
                final String purchaseId = (String) purchase.getProducts().get(0);
                BillingApplication.onPurchased(purchaseId, true);

                // Background checks record the purchase silently; only fresh purchases show the
                // toast and affect the purchase screen.
                if (!isManualCheck) {
                    if (Utils.isActivityAlive(activityRef)) {
                        activityRef.runOnUiThread(() -> Toast.makeText(activityRef, R.string.thank_you, Toast.LENGTH_LONG).show());
                    }
                    if (activityRef instanceof PurchaseActivity) {
                        // the purchase screen shows its activated state, then closes
                        activityRef.runOnUiThread(LocalEvents::billingAction);
                        if (Utils.isActivityAlive(activityRef)) {
                            // The finish is posted with a 2000 ms delay, and only while the
                            // activity is still alive.
                            new Handler(Looper.getMainLooper()).postDelayed(activityRef::finish, 2000L);
                        }
                        // The storage root cache is cleared only when the purchase was made from
                        // the purchase screen.
                        StorageRoot.clearCache();
                    }
                }
            }
        }
    }

    @Override
    public final void onBillingSetupFinished(BillingResult billingResult) {
        int responseCode = billingResult.getResponseCode();
        String debugMessage = billingResult.getDebugMessage();
        // Details are requested separately for each list, because every Product in a list carries
        // that list's type. Empty lists are skipped because queryProductDetails throws on empty
        // input.
        if (responseCode == 0) {
            if (!this.subsProducts.isEmpty()) {
                queryProductDetails(this.subsProducts);
            }
            if (!this.inAppProducts.isEmpty()) {
                queryProductDetails(this.inAppProducts);
            }
            // Owned purchases are queried unless autoRetry is false and the Play Store is not
            // installed.
            if (!autoRetry && !Utils.isPlayStoreInstalled(this.prefs)) {
                return;
            } else {
                queryPurchases();
                return;
            }
        }
        // Code 3 is reported to the user without a retry; every other failure schedules a
        // reconnect.
        if (responseCode != 3) {
            scheduleReconnect();
            return;
        } else {
            errorHandler.showPurchaseResult(this.activity, responseCode, debugMessage);
            return;
        }
    }

    @Override
    public final void onBillingServiceDisconnected() {
        // A lost service connection takes the same path as a failed setup.
        onRetry();
    }

    public final void onRetry() {
        scheduleReconnect();
    }

    public final void startConnection() {
        // Returns early while a client is held, so a reconnect must call endConnection first.
        if (this.billingClient != null) {
            return;
        }
        final PendingPurchasesParams options = PendingPurchasesParams.newBuilder().enableOneTimeProducts().build();
        final BillingApplication context = this.prefs;
        BillingClient billingClient = BillingClient.newBuilder(context)
                .setListener(this)
                .enablePendingPurchases(options)
                .build();
        this.billingClient = billingClient;

        if (!billingClient.isReady()) {
            // This object then receives onBillingSetupFinished or onBillingServiceDisconnected.
            this.billingClient.startConnection(this);
        }
    }

    public final void endConnection() {
        if (this.billingClient != null) {
            if (this.billingClient.isReady()) {
                this.billingClient.endConnection();
            }
            // The client is dropped even if it was not ready, so startConnection can build a new
            // one.
            this.billingClient = null;
        }
    }

    public final void queryPurchases() {
        // Subscription purchases are queried only after setSubsProducts has run; in-app purchases
        // are always queried.
        if (this.hasSubs) {
            queryPurchasesAsync("subs");
        }
        queryPurchasesAsync("inapp");
        boolean altFlag = PreferenceManager.getDefaultSharedPreferences(this.prefs).getBoolean("PURCHASE_ALT_REQUEST", false);
        if (altFlag) {
            // purchases made through the alternative store are not listed by this client
        }
    }

    public final ProductPriceInfo getProductDetailsById(String productId) {
        synchronized (productDetailsMap) {
            // Returns null until details for this id have been loaded.
            ProductDetails productDetails = (ProductDetails) productDetailsMap.get(productId);
            if (productDetails == null) {
                return null;
            }

            ProductPriceInfo productDetails2 = null;
            // A subscription reports the first pricing phase of its first offer; other products
            // use their one-time offer. Prices are in micros, so 1990000 means 1.99 in the given
            // currency code.
            if (productDetails.getProductType().equals("subs")) {
                List offers = productDetails.getSubscriptionOfferDetails();
                if (offers == null) {
                    return null;
                }
                ProductDetails.PricingPhase pricingPhase = (ProductDetails.PricingPhase) ((ProductDetails.SubscriptionOfferDetails) offers.get(0)).getPricingPhases().getPricingPhaseList().get(0);
                if (pricingPhase != null) {
                    productDetails2 = new ProductPriceInfo(pricingPhase.getFormattedPrice(), pricingPhase.getPriceAmountMicros(), pricingPhase.getPriceCurrencyCode());
                }
            } else {
                ProductDetails.OneTimePurchaseOfferDetails oneTimeOffer = productDetails.getOneTimePurchaseOfferDetails();
                if (oneTimeOffer != null) {
                    productDetails2 = new ProductPriceInfo(oneTimeOffer.getFormattedPrice(), oneTimeOffer.getPriceAmountMicros(), oneTimeOffer.getPriceCurrencyCode());
                }
            }
            return productDetails2;
        }
    }

    public final boolean isProductsLoaded() {
        return this.productsLoaded;
    }

    public final void queryProductDetails(ArrayList productsList) {
        // Returns silently without a client; results arrive in onProductDetailsResponse.
        if (this.billingClient == null) {
            return;
        }
        QueryProductDetailsParams.Builder requestParamsBuilder = QueryProductDetailsParams.newBuilder();
        if (productsList.isEmpty()) {
            throw new IllegalArgumentException("Product list cannot be empty.");
        }
        requestParamsBuilder.setProductList(productsList);

        QueryProductDetailsParams queryParams = requestParamsBuilder.build();
        this.billingClient.queryProductDetailsAsync(queryParams, this);
    }

    public static ArrayList createProductList(String productType, ArrayList list) {
        // Wraps each id with the given type: ["pro"] with "inapp" becomes one Product. A null id
        // throws and discards the whole list.
        ArrayList productList = new ArrayList();
        Iterator iterator = list.iterator();
        while (iterator.hasNext()) {
            QueryProductDetailsParams.Product.Builder productInfoCollectorParams = QueryProductDetailsParams.Product.newBuilder();
            String productId = (String) iterator.next();
            if (productId == null) {
                throw new IllegalArgumentException("Product id must be provided.");
            }
            productInfoCollectorParams.setProductId(productId);
            productInfoCollectorParams.setProductType(productType);
            productList.add(productInfoCollectorParams.build());
        }
        return productList;
    }

    public final void queryPurchasesAsync(String productType) {
        if (this.billingClient != null) {
            final QueryPurchasesParams queryPurchasesParams = QueryPurchasesParams.newBuilder().setProductType(productType).build();
            // the owned purchases are checked quietly; the pro state counts as checked either way
            this.billingClient.queryPurchasesAsync(queryPurchasesParams, (billingResult, purchases) -> {
                // Only a successful result is handled, with isManualCheck true so no toast or
                // screen change follows.
                if (billingResult.getResponseCode() == 0) {
                    handlePurchases(purchases, true);
                }
                BillingApplication.proStateChecked = true;
            });
        }
    }

    public final void scheduleReconnect() {
        // With autoRetry set, the connection is simply closed and no retry is scheduled.
        if (autoRetry) {
            endConnection();
            return;
        }
        // The runnable ends the connection before restarting it, because startConnection does
        // nothing while a client is still held.
        Runnable reconnectRunnable = () -> {
            endConnection();
            startConnection();
        };
        long delayMillis = this.retryDelayMillis;
        mainHandler.postDelayed(reconnectRunnable, delayMillis);
        // The delay doubles with each call up to the cap: 30 s, 60 s, 120 s, 240 s, 480 s, then
        // 900 s, because 960 s exceeds the cap.
        this.retryDelayMillis = Math.min(this.retryDelayMillis * 2, 900000L);
    }

    public static boolean isAlternativeBillingAllowed(Context context) {
        PackageManager pm = context.getPackageManager();
        // The Play Store package must be installed; a failed lookup counts as absent.
        try {
            if (pm.getPackageInfo("com.android.vending", 0) == null) return false;
        } catch (Exception e) {
            return false;
        }

        // The preference holds comma-separated country codes that block alternative billing: "de,
        // fr" gives DE and FR, and an unset preference blocks none.
        String countriesStr = PreferenceManager.getDefaultSharedPreferences(context).getString("alt_billing_countries", "");
        HashSet blockedSet = new HashSet();
        for (String country : countriesStr.split(",")) {
            if (!country.isEmpty()) {
                blockedSet.add(country.trim().toUpperCase());
            }
        }
        // Allowed unless the default locale's country appears in the set, which holds trimmed
        // uppercase codes.
        return !blockedSet.contains(Locale.getDefault().getCountry());
    }
}
