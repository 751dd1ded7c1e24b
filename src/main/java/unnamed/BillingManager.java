package unnamed;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.ArrayMap;
import android.util.Base64;

import dev.seltadex.apps.anexplorer.DocumentsApplication;
import dev.seltadex.apps.anexplorer.PurchaseActivity;
import dev.seltadex.apps.anexplorer.free.R;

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

import org.json.JSONObject;

public final class BillingManager {

    public PlayBillingClient billingClient;
    public final BillingApplication prefs;
    public final boolean autoRetry;
    public static final Handler mainHandler = new Handler(Looper.getMainLooper());
    public ArrayList inAppProducts = new ArrayList<>();
    public ArrayList subsProducts = new ArrayList<>();
    public boolean hasSubs;
    public BaseActivity activity;
    public final ArrayMap productDetailsMap = new ArrayMap<>();
    public final ArrayMap purchaseStates = new ArrayMap<>();
    public long retryDelayMillis = 30000L;
    public boolean productsLoaded;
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
        this.subsProducts = createProductList("subs", arrayList);
        this.hasSubs = true;
    }

    public final void onProductDetailsResponse(BillingResponse billingResult, ProductDetailsResponse productDetailsResult) {
        List productDetailsList = productDetailsResult.productDetailsList;
        int responseCode = billingResult.responseCode;
        String debugMessage = billingResult.debugMessage;

        if (responseCode != 0 || productDetailsList == null) {
            errorHandler.showPurchaseResult(this.activity, responseCode, debugMessage);
            return;
        }
        synchronized (productDetailsMap) {
            if (!productDetailsList.isEmpty()) {
                Iterator iterator = productDetailsList.iterator();
                while (iterator.hasNext()) {
                    StoreProduct productDetails = (StoreProduct) iterator.next();
                    productDetailsMap.put(productDetails.productId, productDetails);
                }
                this.productsLoaded = true;
            }
            new Handler(Looper.getMainLooper()).postDelayed(new ProductLoadTask((byte) 4), 0L);
        }
    }

    public final void onPurchasesUpdated(BillingResponse billingResult, List purchasesList) {
        int responseCode = billingResult.responseCode;
        String debugMessage = billingResult.debugMessage;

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

    public final void launchBillingFlow(BaseActivity hostActivity, String productId) {
        if (this.billingClient == null) {
            return;
        }
        synchronized (productDetailsMap) {
            StoreProduct productDetails = (StoreProduct) productDetailsMap.get(productId);
            if (productDetails == null) {
                DebugLog.warn("Billing flow product is null");
                return;
            }
            final PlayBillingClient targetClient = billingClient;
            if (targetClient.isReady()) {
                ArchiveHelper responseBuilder = new ArchiveHelper();
                responseBuilder.primary = productDetails;
                if (productDetails.getOneTimeOffer() != null) {
                    productDetails.getOneTimeOffer();
                    String offerToken = productDetails.getOneTimeOffer().offerToken;
                    if (offerToken != null) {
                        responseBuilder.secondary = offerToken;
                    }
                }
                String productType = productDetails.productType;
                if (productType.equals("subs")) {
                    List offers = productDetails.offers;
                    String offerToken = ((SubscriptionOffer) offers.get(0)).offerToken;
                    if (TextUtils.isEmpty(offerToken)) {
                        throw new IllegalArgumentException("offerToken can not be empty");
                    }
                    responseBuilder.secondary = offerToken;
                }
                if (((StoreProduct) responseBuilder.primary) == null) {
                    throw new NullPointerException("ProductDetails is required for constructing ProductDetailsParams.");
                }
                final ProductParams productParams = new ProductParams(responseBuilder);
                ArrayList arrayList = new ArrayList();
                arrayList.add(productParams);

                ConfigHolder builder = new ConfigHolder((byte) 9, false);
                FlowExtras extras = new FlowExtras();
                extras.enabled = true;
                builder.extras = extras;
                builder.productParams = new ArrayList(arrayList);
                FlowParams flowParams = builder.build();

                this.activity = hostActivity;

                final BillingResponse billingResult = targetClient.launchFlow(hostActivity, flowParams);
                int responseCode = billingResult.responseCode;
                if (responseCode != 0) {
                    errorHandler.showPurchaseResult(hostActivity, responseCode, billingResult.debugMessage);
                }
            }
        }
    }

    public final void handlePurchases(List purchasesList, boolean isManualCheck) {
        if (purchasesList == null || purchasesList.isEmpty()) {
            return;
        }
        Iterator iterator = purchasesList.iterator();
        while (iterator.hasNext()) {
            PurchaseRecord purchase = (PurchaseRecord) iterator.next();
            JSONObject json = purchase.json;
            if (json.optInt("purchaseState", 1) == 4) continue;

            Date minDate = PurchaseWindow.minDate;
            String originalText = purchase.data;
            String signatureData = purchase.signature;

            String licenseKey = "";

            boolean isAuthentic;
            if (TextUtils.isEmpty(originalText) || TextUtils.isEmpty(licenseKey) || TextUtils.isEmpty(signatureData)) {
                isAuthentic = false;
            } else {
                PublicKey key = null;
                try {
                    byte[] keyBytes = Base64.decode(licenseKey, 0);
                    KeyFactory keyFactory = KeyFactory.getInstance("RSA");
                    key = keyFactory.generatePublic(new X509EncodedKeySpec(keyBytes));
                } catch (NoSuchAlgorithmException e) {
                    StorageDirectorySupplier.throwRuntime(e);
                    return;
                } catch (InvalidKeySpecException e1) {
                    throw new IllegalArgumentException(e1);
                }
                byte[] signatureBytes = null;
                try {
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
                    String orderId = json.optString("orderId");
                    if (TextUtils.isEmpty(orderId)) orderId = null;

                    if (TextUtils.isEmpty(orderId)) continue;
                    String trimmed = orderId.trim();
                    if (trimmed.length() == 0) continue;

                    int separatorIndex = orderId.indexOf('.');
                    if (separatorIndex <= 0) continue;
                    String prefix = orderId.substring(0, separatorIndex);
                    if (prefix.compareTo("") != 0) continue;
                }

                if (this.billingClient == null) continue;

                final PlayBillingClient billingClient = this.billingClient;

                boolean isAcknowledged = json.optBoolean("acknowledged", true);
                if (!isAcknowledged) {
                    JSONObject json2 = purchase.json;
                    String purchaseToken = json2.optString("token", json2.optString("purchaseToken"));
                    if (purchaseToken == null) {
                        StorageDirectorySupplier.throwIllegalArgument("Purchase token must be set");
                        return;
                    }
                    AcknowledgeParams acknowledgeParams = new AcknowledgeParams();
                    acknowledgeParams.purchaseToken = purchaseToken;
                    billingClient.acknowledgeAsync(acknowledgeParams, new BillingListener(this));
                }

                Activity activityRef = this.activity;
                final String purchaseId = (String) purchase.getProductIds().get(0);
                BillingApplication.onPurchased(purchaseId, true);

                if (!isManualCheck) {
                    UiUtils.showMessage(activityRef, R.string.thank_you);
                    if (activityRef instanceof PurchaseActivity) {
                        activityRef.runOnUiThread(new ActivityRunnable((byte) 1));
                        if (UiUtils.isValidActivity(activityRef)) {
                            new Handler().postDelayed(new DelayedTask(activityRef, (byte) 2), 2000L);
                        }
                        StorageRoot.clearCache();
                    }
                }
            }
        }
    }

    public final void onBillingSetupFinished(BillingResponse billingResult) {
        int responseCode = billingResult.responseCode;
        String debugMessage = billingResult.debugMessage;
        if (responseCode == 0) {
            if (!this.subsProducts.isEmpty()) {
                queryProductDetails(this.subsProducts);
            }
            if (!this.inAppProducts.isEmpty()) {
                queryProductDetails(this.inAppProducts);
            }
            if (!autoRetry && !DeviceUtils.instance.isPlayStoreInstalled()) {
                return;
            } else {
                queryPurchases();
                return;
            }
        }
        if (responseCode != 3) {
            scheduleReconnect();
            return;
        } else {
            errorHandler.showPurchaseResult(this.activity, responseCode, debugMessage);
            return;
        }
    }

    public final void onRetry() {
        scheduleReconnect();
    }

    public final void startConnection() {
        if (this.billingClient != null) {
            return;
        }
        final PurchaseOptions options = new PurchaseOptions((byte) 5);
        final BillingApplication context = this.prefs;
        BillingBuilder builder = new BillingBuilder(context);
        builder.options = options;
        builder.listener = this;

        BillingManager listener = (BillingManager) builder.listener;
        if (listener == null) {
            StorageDirectorySupplier.throwIllegalArgument("Please provide a valid listener for purchases updates.");
            return;
        }
        PurchaseOptions options2 = (PurchaseOptions) builder.options;
        if (options2 == null) {
            StorageDirectorySupplier.throwIllegalArgument("Pending purchases for one-time products must be supported.");
            return;
        }
        options2.getClass();

        final BillingManager purchasesUpdatedListener = (BillingManager) builder.listener;
        final PurchaseOptions pendingPurchasesOptions = (PurchaseOptions) builder.options;
        PlayBillingClient billingClient;
        if (purchasesUpdatedListener != null) {
            BillingManager realListener = (BillingManager) builder.listener;
            if (builder.isPendingEnabled()) {
                billingClient = new PendingBillingClient(pendingPurchasesOptions, context, realListener, builder);
            } else {
                billingClient = new PlayBillingClient(pendingPurchasesOptions, context, realListener, builder);
            }
        } else if (builder.isPendingEnabled()) {
            billingClient = new PendingBillingClient(pendingPurchasesOptions, context, builder);
        } else {
            billingClient = new PlayBillingClient(pendingPurchasesOptions, context, builder);
        }
        this.billingClient = billingClient;

        if (!billingClient.isReady()) {
            this.billingClient.connect(this);
        }
    }

    public final void endConnection() {
        if (this.billingClient != null) {
            if (this.billingClient.isReady()) {
                this.billingClient.disconnect();
            }
            this.billingClient = null;
        }
    }

    public final void queryPurchases() {
        if (this.hasSubs) {
            queryPurchasesAsync("subs");
        }
        queryPurchasesAsync("inapp");
        boolean altFlag = DocumentUris.getBoolPref("PURCHASE_ALT_REQUEST", false);
        if (altFlag) {
            ArrayList pendingItems = (ArrayList) PurchaseRegistry.instance.getState().getResult().items;
        }
    }

    public final ProductInfo getProductDetailsById(String productId) {
        synchronized (productDetailsMap) {
            StoreProduct productDetails = (StoreProduct) productDetailsMap.get(productId);
            if (productDetails == null) {
                return null;
            }

            ProductInfo productDetails2 = null;
            if (productDetails.productType.equals("subs")) {
                List offers = productDetails.offers;
                if (offers == null) {
                    return null;
                }
                PricingPhase pricingPhase = (PricingPhase) ((SubscriptionOffer) offers.get(0)).pricing.phases.get(0);
                if (pricingPhase != null) {
                    productDetails2 = new ProductInfo(pricingPhase);
                }
            } else {
                OneTimeOffer oneTimeOffer = productDetails.getOneTimeOffer();
                if (oneTimeOffer != null) {
                    productDetails2 = new ProductInfo(oneTimeOffer);
                }
            }
            return productDetails2;
        }
    }

    public final boolean isProductsLoaded() {
        return this.productsLoaded;
    }

    public final void queryProductDetails(ArrayList productsList) {
        if (this.billingClient == null) {
            return;
        }
        DispatchHolder requestParamsBuilder = new DispatchHolder((byte) 29, false);
        if (productsList.isEmpty()) {
            StorageDirectorySupplier.throwIllegalArgument("Product list cannot be empty.");
            return;
        }
        HashSet typesSet = new HashSet();
        Iterator iterator = productsList.iterator();
        while (iterator.hasNext()) {
            Product product = (Product) iterator.next();
            if (!"play_pass_subs".equals(product.productType)) {
                typesSet.add(product.productType);
            }
        }
        if (typesSet.size() > 1) {
            StorageDirectorySupplier.throwIllegalArgument("All products should be of the same product type.");
            return;
        }
        requestParamsBuilder.payload = BillingUtils.buildRequestParams(productsList);
        if (requestParamsBuilder.payload == null) {
            StorageDirectorySupplier.throwIllegalArgument("Product list must be set to a non empty list.");
            return;
        }

        QueryCallback queryParams = new QueryCallback(requestParamsBuilder);
        this.billingClient.queryProductDetailsAsync(queryParams, this);
    }

    public static ArrayList createProductList(String productType, ArrayList list) {
        ArrayList productList = new ArrayList();
        Iterator iterator = list.iterator();
        while (iterator.hasNext()) {
            ProductInfoCollector productInfoCollectorParams = new ProductInfoCollector();
            productInfoCollectorParams.productId = (String) iterator.next();
            productInfoCollectorParams.productType = productType;
            if ("first_party".equals(productType)) {
                StorageDirectorySupplier.throwIllegalArgument("Serialized doc id must be provided for first party products.");
                return null;
            }
            if (productInfoCollectorParams.productId != null) {
                productList.add(new Product(productInfoCollectorParams));
            } else {
                StorageDirectorySupplier.throwIllegalArgument("Product id must be provided.");
                return null;
            }
        }
        return productList;
    }

    public final void queryPurchasesAsync(String productType) {
        if (this.billingClient != null) {
            final BillingListener listener = new BillingListener(this);
            final QueryAction queryPurchasesParams = new QueryAction(this.billingClient, listener, productType);
            Object result = PlayBillingClient.runWithTimeout(queryPurchasesParams, 30000L, new RetryAction(this.billingClient, listener, (byte) 17), this.billingClient.getHandler(), this.billingClient.getExecutor());
            if (result == null) {
                this.billingClient.reportError(25, 9, this.billingClient.getErrorContext());
                ItemList defaultItems = BillingUtils.defaultItems;
                listener.notifyError(ErrorCodes.DEFAULT);
            }
        }
    }

    public final void scheduleReconnect() {
        if (autoRetry) {
            endConnection();
            return;
        }
        Runnable reconnectRunnable = new ReconnectTask(this, (byte) 13);
        long delayMillis = this.retryDelayMillis;
        mainHandler.postDelayed(reconnectRunnable, delayMillis);
        this.retryDelayMillis = Math.min(this.retryDelayMillis * 2, 900000L);
    }

    public static boolean isAlternativeBillingAllowed(Context context) {
        PackageManager pm = context.getPackageManager();
        try {
            if (pm.getPackageInfo("com.android.vending", 0) == null) return false;
        } catch (Exception e) {
            return false;
        }

        DocumentsApplication.ensureInitialized();
        String countriesStr = DocumentUris.getStringPref("alt_billing_countries", "");
        HashSet blockedSet = new HashSet();
        for (String country : countriesStr.split(",")) {
            if (!country.isEmpty()) {
                blockedSet.add(country.trim().toUpperCase());
            }
        }
        List regions = BillingRegions.defaults;
        return !blockedSet.contains(Locale.getDefault().getCountry());
    }
}
