/*
 * Runs the upgrade screen, which shows either an activated state or pricing cards for a yearly
 * subscription and a lifetime product, plus a feature list and the remaining trial days.
 * onPostCreate looks up every view, builds the list and wires the buttons, then decides between
 * the activated state and pricing. Pricing comes from the billing manager's product details in
 * updatePricingCards, or from the pricing repository's price map in refreshPricing when products
 * are not loaded and a retry is asked for. bindPricingCard fills or hides each card, and
 * updateSelectedPayment then checks one card and records its product in selectedProductId.
 * onCreate connects billing and gives the billing manager this activity, onDestroy ends that
 * connection, and intents whose path contains "/payments" start a background restore.
 */
package dev.seltadex.apps.anexplorer;

import android.content.Intent;
import android.content.res.ColorStateList;
import android.graphics.drawable.Animatable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LayerDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.ArrayMap;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AlertDialog;
import androidx.lifecycle.LifecycleOwnerKt;
import androidx.preference.PreferenceManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager2.widget.ViewPager2;

import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.appbar.MaterialToolbar;

import dev.seltadex.apps.anexplorer.free.R;
import dev.seltadex.apps.anexplorer.misc.AnalyticsManager;
import dev.seltadex.apps.anexplorer.misc.LocalEvents;
import dev.seltadex.apps.anexplorer.ui.PricingCardView;
import dev.seltadex.apps.anexplorer.ui.SelectableGroup;

import java.util.ArrayList;
import java.util.Collections;

import kotlin.coroutines.EmptyCoroutineContext;
import kotlinx.coroutines.BuildersKt;
import kotlinx.coroutines.CoroutineStart;

import np.NPFog;

import unnamed.BackgroundExecutor;
import unnamed.BaseActivity;
import unnamed.BillingActionReceiver;
import unnamed.BillingApplication;
import unnamed.BillingManager;
import unnamed.CheckedChangeListener;
import unnamed.DeviceUtils;
import unnamed.DocumentUris;
import unnamed.FeatureItem;
import unnamed.FeaturesAdapter;
import unnamed.FeaturesGenericMotionListener;
import unnamed.FeaturesTouchListener;
import unnamed.HelpClickListener;
import unnamed.InstallUtils;
import unnamed.ListBuilder;
import unnamed.LocaleOverride;
import unnamed.PostCreateTask;
import unnamed.PricingRepository;
import unnamed.ProductPriceInfo;
import unnamed.PurchaseClickListener;
import unnamed.ResourceUtils2;
import unnamed.RestorePurchaseTask;
import unnamed.SuspendTask2;
import unnamed.UiUtils;
import unnamed.ViewHoverListener;

public final class PurchaseActivity extends BaseActivity {
    public static final int initialIndex = 0;
    /**
     * Labels indexed by card position: bindPricingCard reads paymentFrequencyLabels[index], so the
     * yearly card is bound with index 1 and the lifetime card with index 2. An index of 3 or more
     * would throw ArrayIndexOutOfBoundsException.
     */
    public final int[] paymentFrequencyLabels = {
            R.string.payment_frequency_monthly,
            R.string.payment_frequency_yearly,
            R.string.payment_frequency_lifetime,
    };
    public Button contactButton;
    public ImageView paymentBanner;
    public Button restoreButton;
    public PricingCardView cardYearly;
    public PricingCardView cardLifetime;
    public View disclaimer;

    public View extraDivider;

    public RecyclerView featuresRecyclerView;
    public FeaturesAdapter featuresAdapter;

    public ImageView paymentIcon;
    public View pricingGroup;
    public View purchaseButton;
    public Button manageButton;
    public SelectableGroup paymentGroup;
    public Button restoreCrossStoreButton;
    public View secondaryDivider;
    public TextView paymentSubtitle;
    public TextView paymentTitle;
    public TextView toolbarTitle;
    public TextView usageDetails;
    /**
     * Product the purchase flow acts on; it starts empty, onCreate seeds it from the
     * "enable_new_payments" flag, and refreshPricing and updateSelectedPayment overwrite it to
     * match whichever card ends up checked.
     */
    public String selectedProductId = "";

    /**
     * Sends the user to the store's account subscriptions page for one product, so a subscriber
     * can manage or cancel from the cancel menu action.
     */
    public final void openSubscriptionManagement() {
        DocumentsApplication.Companion.getApplication();
        try {
            Intent intent = new Intent(Intent.ACTION_VIEW);
            String skuId = DocumentUris.getString("purchase_product_id");
            // The configured "purchase_product_id" wins when non-empty; otherwise the same id used
            // for the lifetime card is put in the query, so the intent always carries some product
            // id.
            String productId = TextUtils.isEmpty(skuId) ?
                    BillingApplication.getProductId() :
                    skuId;
            intent.setData(Uri.parse("https://play.google.com/store/account/subscriptions?sku=" + productId +
                    "&package=dev.seltadex.apps.anexplorer.free"));
            intent.addCategory(Intent.CATEGORY_BROWSABLE);
            UiUtils.startActivitySafely(this, intent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Fills one card or hides it: a null or empty mainPrice sets the card GONE, and
     * updateSelectedPayment treats a GONE card as not offered. With a price, the discount line is
     * shown or hidden by "show_discount" (default true). The discount text is only replaced when
     * discountPrice is non-empty, so an empty one leaves the card's earlier text in place.
     */
    public final void bindPricingCard(PricingCardView card, String mainPrice, String discountPrice, int index) {
        if (!TextUtils.isEmpty(mainPrice)) {
            card.setVisibility(View.VISIBLE);
            card.setPaymentPrice(mainPrice);
            DocumentsApplication.Companion.getApplication();
            card.setDiscountPriceVisible(DocumentUris.getBoolean("show_discount", true));

            if (!TextUtils.isEmpty(discountPrice)) {
                card.setDiscountPrice(discountPrice);
            }
            // The extra label is picked by index, e.g. index 2 gives the lifetime label; if that
            // string resolves empty, the month-extra string is used instead.
            int i = this.paymentFrequencyLabels[index];
            String string2 = ResourceUtils2.getString(this, i);
            if (!TextUtils.isEmpty(string2)) {

                if (string2 == null) {
                    string2 = "";
                }
            } else {
                string2 = ResourceUtils2.getString(this, R.string.payment_month_extra);
                string2.getClass();
            }
            card.setPaymentPriceExtra(string2);
        } else {
            card.setVisibility(View.GONE);
        }
    }

    /**
     * Refreshes what the pricing area shows; z asks for a fallback when billing products are not
     * yet loaded. Uses views bound in onPostCreate without null checks, so it must not run before
     * that.
     */
    public final void refreshPricing(boolean z) {
        boolean z2;
        DocumentsApplication.Companion companion = DocumentsApplication.Companion;

        // A pro user skips all pricing work: the activated state hides the pricing group, and
        // returning here also skips the final updateSelectedPayment.
        if (BillingApplication.isProUnlocked()) {
            showPaymentActivated();
            return;
        }

        // The billing manager is null when onCreate found billing unsupported; that case counts as
        // "not loaded", so the pricing group is hidden and refreshBilling gets delay=true.
        BillingManager billingManager = companion.getApplication().billingManager;
        if (billingManager == null) {
            z2 = false;
        } else {
            z2 = billingManager.isProductsLoaded();
        }

        View view = this.pricingGroup;
        view.setVisibility(z2 ? View.VISIBLE : View.GONE);
        refreshBilling(!z2);

        // Rebinds both cards from the billing manager; with nothing loaded both prices are empty
        // and both cards go GONE.
        updatePricingCards();

        // Fallback only when the caller asked for it and products are missing. Without a validated
        // network the user sees a connection error and the whole payment group is hidden.
        if (z && !z2) {
            if (!UiUtils.hasValidatedNetwork(this)) {
                UiUtils.showError(this, R.string.cloud_connection_failure);
                refreshBilling(false);

                View view2 = this.paymentGroup;
                view2.setVisibility(View.GONE);
            } else {
                // With network, prices come from the repository's price map instead. Example: the
                // map holds a price for the subscription id but nothing for the lifetime id, so
                // the yearly card shows, the lifetime card is hidden, and updateSelectedPayment
                // checks the yearly card.
                selectedProductId = BillingApplication.getProductId();
                updatePricingCards();
                refreshBilling(false);
                View view4 = this.pricingGroup;
                view4.setVisibility(View.VISIBLE);
                String yearlyId = BillingApplication.getSubscriptionId();
                PricingRepository pricing = PricingRepository.helper;

                ProductPriceInfo yearlyDetails = (ProductPriceInfo) ((ArrayMap) pricing.getHelper().priceMap).get(yearlyId);
                String lifetimeDiscount = "";
                String yearlyPrice = yearlyDetails == null ? "" : yearlyDetails.getPrice();

                ProductPriceInfo yearlyDiscountDetails = (ProductPriceInfo) ((ArrayMap) pricing.getHelper().priceMap).get(yearlyId);
                String yearlyDiscount;
                if (yearlyDiscountDetails == null) {
                    yearlyDiscount = "";
                } else {
                    companion.getApplication();
                    // The configured "discount_price" integer (default 2) is handed to
                    // getDiscountPrice to derive the discount text; a missing map entry leaves the
                    // discount empty.
                    yearlyDiscount = yearlyDiscountDetails.getDiscountPrice(DocumentUris.getInt(2, "discount_price"));
                }

                PricingCardView cardYearly = this.cardYearly;
                bindPricingCard(cardYearly, yearlyPrice, yearlyDiscount, 1);
                String lifetimeId = BillingApplication.getProductId();

                ProductPriceInfo lifetimeDetails = (ProductPriceInfo) ((ArrayMap) pricing.getHelper().priceMap).get(lifetimeId);
                String lifetimePrice = lifetimeDetails == null ? "" : lifetimeDetails.getPrice();

                ProductPriceInfo lifetimeDiscountDetails = (ProductPriceInfo) ((ArrayMap) pricing.getHelper().priceMap).get(lifetimeId);
                if (lifetimeDiscountDetails != null) {
                    companion.getApplication();
                    lifetimeDiscount = lifetimeDiscountDetails.getDiscountPrice(DocumentUris.getInt(2, "discount_price"));
                }

                PricingCardView cardLifetime = this.cardLifetime;
                bindPricingCard(cardLifetime, lifetimePrice, lifetimeDiscount, 2);
                updateSelectedPayment();
            }
        }
        // Runs on every path past the pro check, so the checked card and selectedProductId always
        // follow the final card visibility.
        updateSelectedPayment();
    }

    /**
     * Starts SuspendTask2 in the coroutine scope ListBuilder.getLifecycleScope returns for this
     * activity, passing the delay flag. refreshPricing passes true when products are not yet
     * loaded.
     */
    public final void refreshBilling(boolean delay) {
        BuildersKt.launch(LifecycleOwnerKt.getLifecycleScope(this), EmptyCoroutineContext.INSTANCE, CoroutineStart.DEFAULT, new SuspendTask2(this, delay, null));
    }

    @Override
    public void onActivityResult(int i, int i2, Intent intent) {
        super.onActivityResult(i, i2, intent);
        DocumentsApplication.Companion.getApplication();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(NPFog.d(2146654403));
        if (savedInstanceState == null) {
            DocumentsApplication.Companion.getApplication();
            getIntent();
        }
        DocumentsApplication.Companion companion = DocumentsApplication.Companion;
        companion.getApplication();
        if (DocumentUris.getBoolean("enable_new_payments", false)) {
            selectedProductId = BillingApplication.getSubscriptionId();
        } else {
            selectedProductId = BillingApplication.getProductId();
        }
        BillingApplication billingApp = companion.getApplication();

        if (UiUtils.isBillingSupported(this)) {
            billingApp.connectBilling(false);

            BillingManager bm = billingApp.billingManager;
            if (bm != null) {
                // The billing manager keeps a reference to this activity; onDestroy ends the
                // connection again.
                bm.setActivity(this);
            }
        }

        // A launching intent whose path contains "/payments" starts a purchase restore through a
        // new BackgroundExecutor, after a toast telling the user it is under way.
        Uri data = this.getIntent().getData();
        if (data != null) {
            String path = data.getPath();
            if (path != null) {
                if (path.contains("/payments")) {
                    UiUtils.showToast(this, R.string.restoring_purchase);
                    DocumentsApplication application = companion.getApplication();
                    new BackgroundExecutor().execute(new RestorePurchaseTask(application, this));
                }
            }
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        menu.getClass();
        super.onCreateOptionsMenu(menu);
        onInflateOptionsMenu(R.menu.activity_purchase, menu);
        return true;
    }

    @Override
    public void onDestroy() {
        BillingManager bm = DocumentsApplication.Companion.getApplication().billingManager;
        if (bm != null) {
            bm.endConnection();
        }
        super.onDestroy();
    }

    @Override
    public void onNewIntent(Intent intent) {
        intent.getClass();
        super.onNewIntent(intent);
        // Replaces the stored intent so later getIntent calls see this link's data and not the one
        // that first launched the screen.
        this.setIntent(intent);
        DocumentsApplication.Companion companion = DocumentsApplication.Companion;

        companion.getApplication();

        Uri data = intent.getData();
        if (data != null) {
            String path = data.getPath();
            if (path != null) {
                if (path.contains("/payments")) {
                    UiUtils.showToast(this, R.string.restoring_purchase);
                    DocumentsApplication application = companion.getApplication();
                    new BackgroundExecutor().execute(new RestorePurchaseTask(application, this));
                }
            }
        }
    }

    @Override
    public void onPostCreate(Bundle bundle) {
        super.onPostCreate(bundle);
        setupToolbarColor();

        View findViewById = findViewById(NPFog.d(2146720718));
        this.paymentGroup = (SelectableGroup) findViewById;

        findViewById = this.findViewById(NPFog.d(2146720540));
        this.paymentTitle = (TextView) findViewById;

        findViewById = this.findViewById(NPFog.d(2146720559));
        this.paymentSubtitle = (TextView) findViewById;

        findViewById = findViewById(NPFog.d(2146720507));
        this.toolbarTitle = (TextView) findViewById;

        findViewById = this.findViewById(NPFog.d(2146721004));
        this.usageDetails = (TextView) findViewById;

        View findViewById2 = this.findViewById(android.R.id.icon);
        this.paymentBanner = (ImageView) findViewById2;

        findViewById2 = this.findViewById(NPFog.d(2146720016));
        this.paymentIcon = (ImageView) findViewById2;

        findViewById2 = this.findViewById(NPFog.d(2146720223));
        this.disclaimer = findViewById2;

        findViewById2 = this.findViewById(NPFog.d(2146720672));
        this.extraDivider = findViewById2;

        findViewById2 = this.findViewById(NPFog.d(2146720673));
        this.secondaryDivider = findViewById2;

        findViewById2 = this.findViewById(NPFog.d(2146720729));
        this.pricingGroup = findViewById2;

        findViewById2 = this.findViewById(NPFog.d(2146719833));
        this.cardYearly = (PricingCardView) findViewById2;

        findViewById2 = this.findViewById(NPFog.d(2146719832));
        this.cardLifetime = (PricingCardView) findViewById2;

        findViewById2 = this.findViewById(NPFog.d(2146720077));
        this.featuresRecyclerView = (RecyclerView) findViewById2;

        findViewById2 = this.findViewById(NPFog.d(2146720074));
        ViewPager2 viewPager2 = (ViewPager2) findViewById2;

        findViewById2 = this.findViewById(NPFog.d(2146720682));
        this.purchaseButton = findViewById2;

        findViewById2 = this.findViewById(NPFog.d(2146720702));
        this.restoreButton = (Button) findViewById2;

        findViewById2 = this.findViewById(NPFog.d(2146720452));
        this.manageButton = (Button) findViewById2;

        findViewById2 = this.findViewById(NPFog.d(2146719771));
        this.contactButton = (Button) findViewById2;

        findViewById2 = this.findViewById(NPFog.d(2146720703));
        this.restoreCrossStoreButton = (Button) findViewById2;

        View contentView = this.findViewById(NPFog.d(2146720675));

        findViewById2 = this.findViewById(NPFog.d(2146719843));
        AppBarLayout appBarLayout = (AppBarLayout) findViewById2;

        // Two app bars are looked up: the first is made transparent, and the second is filled with
        // the theme's primary color and, on large screens, made 200dp tall.
        if (appBarLayout != null) {
            appBarLayout.setBackgroundColor(0);
        }

        int themeColor = LocaleOverride.primaryColor;

        findViewById2 = this.findViewById(NPFog.d(2146719840));
        appBarLayout = (AppBarLayout) findViewById2;

        if (appBarLayout != null) {
            appBarLayout.setBackgroundColor(themeColor);
        }

        if (DeviceUtils.INSTANCE.isLargeScreen()) {
            if (appBarLayout != null) {
                ViewGroup.LayoutParams layoutParams = appBarLayout.getLayoutParams();
                if (layoutParams != null) {
                    layoutParams.height = UiUtils.dpToPx(200);
                }
            }

            if (appBarLayout != null) {
                appBarLayout.requestLayout();
            }
        }

        ImageView imageView = this.paymentBanner;
        Drawable drawable2 = imageView.getDrawable();
        LayerDrawable layerDrawable;

        if (drawable2 instanceof LayerDrawable) {
            layerDrawable = (LayerDrawable) drawable2;
        } else {
            layerDrawable = null;
        }

        // The banner overlay is swapped only when the banner's drawable is a LayerDrawable and an
        // overlay resource exists (a resource id of 0 means none). The layer drawable is set back
        // on the image so the swapped layer shows.
        if (layerDrawable != null) {
            int overlayRes = UiUtils.getBannerOverlayRes();
            if (overlayRes != 0) {
                int layerId = NPFog.d(2146720283);
                Drawable drawable = this.getDrawable(overlayRes);
                layerDrawable.setDrawableByLayerId(layerId, drawable);
            }
            this.paymentBanner.setImageDrawable(layerDrawable);
        }

        // Create the feature list
        ArrayList list = new ArrayList();

        list.add(new FeatureItem(R.drawable.ic_transfer_devices, R.string.feature_unlimited_title, R.string.feature_unlimited_desc));
        list.add(new FeatureItem(R.drawable.ic_sponsor, R.string.feature_ad_free_title, R.string.feature_ad_free_desc));
        list.add(new FeatureItem(R.drawable.ic_root_transfer, R.string.feature_wifi_share_title, R.string.feature_wifi_share_desc));
        if (!DeviceUtils.INSTANCE.isExternalStorageUnsupported()) {
            list.add(new FeatureItem(R.drawable.ic_root_usb, R.string.feature_external_title, R.string.feature_external_desc));
        }
        list.add(new FeatureItem(R.drawable.ic_root_network, R.string.feature_network_title, R.string.feature_network_desc));
        list.add(new FeatureItem(R.drawable.ic_root_cloud, R.string.feature_cloud_title, R.string.feature_cloud_desc));
        list.add(new FeatureItem(R.drawable.ic_root_device_connect, R.string.feature_device_connect_title, R.string.feature_device_connect_desc));
        if (!DeviceUtils.INSTANCE.isViewerRestricted() || UiUtils.isViewerSupported(this)) {
            list.add(new FeatureItem(R.drawable.ic_playlist, R.string.feature_viewer_title, R.string.feature_viewer_desc));
        }
        if (!DeviceUtils.INSTANCE.isCastUnsupported()) {
            list.add(new FeatureItem(R.drawable.ic_root_cast, R.string.feature_cast_title, R.string.feature_cast_desc));
        }

        this.featuresAdapter = new FeaturesAdapter(this);
        featuresAdapter.submitList(list);

        RecyclerView recyclerView = this.featuresRecyclerView;
        recyclerView.setVisibility(View.VISIBLE);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.setAdapter(this.featuresAdapter);
        recyclerView.setOnHoverListener(new ViewHoverListener((byte) 1));
        recyclerView.setOnGenericMotionListener(new FeaturesGenericMotionListener());
        recyclerView.setOnTouchListener(new FeaturesTouchListener());
        recyclerView.setOverScrollMode(2);

        // Remaining trial days: "trail_period_days" (default 7) plus "TRIAL_EXTENSION_DAYS"
        // (default 0), minus whole days since install, found by dividing milliseconds by
        // 86,400,000 and truncating. Example: a 7-day trial installed 3.5 days ago gives 3 elapsed
        // days and 4 remaining. Installed 10 days ago gives max(0, -3) = 0. Math.abs counts a
        // clock set before install time as elapsed time too.
        int trailPeriodDays = DocumentUris.getInt(7, "trail_period_days");
        int totalDays = trailPeriodDays + DocumentUris.getInt(0, "TRIAL_EXTENSION_DAYS");

        DocumentsApplication.Companion companion = DocumentsApplication.Companion;
        long installTime = InstallUtils.getInstallTime(companion.getApplication());
        int daysSerInstall = (int) (Math.abs(System.currentTimeMillis() - installTime) / 86400000);

        int daysRemaining = Math.max(0, totalDays - daysSerInstall);
        String details = ResourceUtils2.getQuantityString(this, R.plurals.free_usage_details, R.string.trail_period_over, daysRemaining);

        TextView textView2 = this.usageDetails;
        if (textView2 != null) {
            textView2.setText(details);
        }

        SelectableGroup sg = this.paymentGroup;
        // One checked-change listener on the group reacts when the user picks a card.
        sg.setOnCheckedChangeListener(new CheckedChangeListener(this, (byte) 27));

        // With alternative billing allowed and a validated network, a pro user gets a 500dp
        // minimum content height and the activated state. Otherwise the yearly card starts visible
        // only with "enable_new_payments", and pricing refreshes without the network fallback.
        if (BillingManager.isAlternativeBillingAllowed(DocumentsApplication.getInstance().getApplicationContext())
                && UiUtils.hasValidatedNetwork(this)) {
            boolean isProUnlocked = BillingApplication.isProUnlocked();
            if (isProUnlocked) {
                if (contentView != null) {
                    int height = UiUtils.dpToPx(500);
                    contentView.setMinimumHeight(height);
                }
                showPaymentActivated();
            } else {
                PricingCardView cardYearly = this.cardYearly;
                companion.getApplication();
                boolean enableNewPayments = DocumentUris.getBoolean("enable_new_payments", false);
                cardYearly.setVisibility(enableNewPayments ? View.VISIBLE : View.GONE);
                refreshPricing(false);
            }
        } else {
            // In every other case the pricing group is forced visible first; refreshPricing may
            // hide it again if billing products have not loaded.
            View pricingGroup = this.pricingGroup;
            pricingGroup.setVisibility(View.VISIBLE);
            refreshBilling(false);
            refreshPricing(false);
        }

        // The title text is first set on the view found by id. If a toolbar exists, toolbarTitle
        // is replaced by the toolbar child whose text matches the current title, picked as the
        // minimum under ListBuilder.VIEW_COMPARATOR. That search must run before setTitle changes
        // the text.
        String string = ResourceUtils2.getString(this, R.string.app_pro);
        Drawable proIcon = this.getDrawable(NPFog.d(2146851437));

        TextView textView3 = this.toolbarTitle;
        if (textView3 != null) {
            textView3.setText(string);
        }

        MaterialToolbar toolbar = this.getToolbar();
        if (toolbar != null) {
            ActionBar actionBar = this.getSupportActionBar();
            if (actionBar != null) {
                actionBar.setDisplayHomeAsUpEnabled(true);
                actionBar.setHomeAsUpIndicator(R.drawable.ic_menu_close);
            }
            toolbar.setTitleCentered(true);
            ArrayList titleViews = ListBuilder.findViewsWithText(toolbar, toolbar.getTitle());
            this.toolbarTitle = titleViews.isEmpty()
                    ? null
                    : (TextView) Collections.min(titleViews, ListBuilder.VIEW_COMPARATOR);
            toolbar.setTitle(string);
        }

        // The pro icon sits at the start of whichever title view was found, with 8dp padding; it
        // is not applied when no title view was found.
        TextView textView = this.toolbarTitle;
        if (textView != null) {
            textView.setCompoundDrawablesRelativeWithIntrinsicBounds(proIcon, null, null, null);
        }

        textView = this.toolbarTitle;
        if (textView != null) {
            textView.setCompoundDrawablePadding(UiUtils.dpToPx(8));
        }

        // An animated icon plays only for users who have not unlocked pro.
        if (proIcon instanceof Animatable) {
            boolean proUnlocked = BillingApplication.isProUnlocked();
            if (!proUnlocked) {
                ((Animatable) proIcon).start();
            }
        }

        View purchaseBtn = this.purchaseButton;
        // The same listener class serves all five buttons, each built with a distinct byte tag.
        purchaseBtn.setOnClickListener(new PurchaseClickListener(this, (byte) 0));

        Button restoreBtn = this.restoreButton;
        restoreBtn.setOnClickListener(new PurchaseClickListener(this, (byte) 1));

        Button manageBtn = this.manageButton;
        manageBtn.setOnClickListener(new PurchaseClickListener(this, (byte) 2));

        Button contactBtn = this.contactButton;
        contactBtn.setOnClickListener(new PurchaseClickListener(this, (byte) 3));

        Button restoreCrossBtn = this.restoreCrossStoreButton;
        restoreCrossBtn.setOnClickListener(new PurchaseClickListener(this, (byte) 4));

        // The restore buttons show only while pro is locked. The manage button starts hidden and
        // shows only when new payments are enabled, pro is unlocked and the "subscribed"
        // preference is true, matching the cancel menu item's rule plus the flag.
        boolean proUnlocked2 = BillingApplication.isProUnlocked();

        Button restoreButton2 = this.restoreButton;
        restoreButton2.setVisibility(!proUnlocked2 ? View.VISIBLE : View.GONE);

        Button manageButton2 = this.manageButton;
        manageButton2.setVisibility(View.GONE);

        // Manage button visibility based on subscription status
        companion.getApplication();
        boolean showManage = DocumentUris.getBoolean("enable_new_payments", false)
                && BillingApplication.isProUnlocked()
                && PreferenceManager.getDefaultSharedPreferences(companion.getApplication().getBaseContext())
                        .getBoolean("subscribed", false);

        if (showManage) {
            manageButton2 = this.manageButton;
            manageButton2.setVisibility(View.VISIBLE);
        }

        Button crossStoreButton = this.restoreCrossStoreButton;
        crossStoreButton.setVisibility(proUnlocked2 ? View.GONE : View.VISIBLE);

        // After the screen is built, PostCreateTask runs in the same lifecycle scope as
        // refreshBilling.
        BuildersKt.launch(
                LifecycleOwnerKt.getLifecycleScope(this),
                EmptyCoroutineContext.INSTANCE,
                CoroutineStart.DEFAULT,
                new PostCreateTask()
        );

        // Listens for the billing action broadcast while this activity is registered, handing it
        // to BillingActionReceiver.
        LocalEvents.registerReceiver(this, "android.intent.action.BILLING_ACTION",
                new BillingActionReceiver(this, (byte) 3));
    }


    /**
     * Switches to the activated state: the title and a check icon in one color, tinted through a
     * ColorStateList, with the subtitle and pricing group hidden, then a billing refresh without
     * delay.
     */
    public final void showPaymentActivated() {
        TextView tv;
        ImageView imageView;
        ColorStateList colorStateList;

        tv = this.paymentTitle;
        tv.setText(R.string.payment_activated_title);
        tv = this.paymentTitle;
        tv.setVisibility(View.VISIBLE);
        int color = this.getColor(NPFog.d(2146983435));
        tv = this.paymentTitle;
        tv.setTextColor(color);
        colorStateList = ColorStateList.valueOf(color);
        imageView = this.paymentIcon;
        imageView.setImageResource(R.drawable.media3_icon_check_circle_filled);
        imageView = this.paymentIcon;
        imageView.setImageTintList(colorStateList);
        imageView = this.paymentIcon;
        imageView.setVisibility(View.VISIBLE);
        View subview = this.paymentSubtitle;
        subview.setVisibility(View.GONE);
        subview = this.pricingGroup;
        subview.setVisibility(View.GONE);

        refreshBilling(false);
    }

    /**
     * The yearly card wins whenever it is visible, whether or not the lifetime card is; the
     * lifetime card is checked only when it alone is visible. If neither is visible, nothing is
     * checked and selectedProductId keeps its earlier value.
     */
    public final void updateSelectedPayment() {
        View cardYearly = this.cardYearly;
        boolean isYearlyVisible = cardYearly.getVisibility() == View.VISIBLE;

        cardYearly = this.cardLifetime;
        boolean isLifetimeVisible = cardYearly.getVisibility() == View.VISIBLE;

        if (isYearlyVisible && isLifetimeVisible) {
            SelectableGroup sg = this.paymentGroup;
            sg.check(R.id.cardYearly);
            selectedProductId = BillingApplication.getSubscriptionId();
        } else if (isYearlyVisible) {
            SelectableGroup sg = this.paymentGroup;
            sg.check(R.id.cardYearly);
            selectedProductId = BillingApplication.getSubscriptionId();
        } else if (isLifetimeVisible) {
            SelectableGroup sg = this.paymentGroup;
            sg.check(R.id.cardLifetime);
            selectedProductId = BillingApplication.getProductId();
        }
    }

    /**
     * Binds both cards from the billing manager's product details and always shows the disclaimer.
     * The manager is fetched again before each lookup and null-checked each time. A missing
     * manager or product leaves that price empty, so bindPricingCard hides the card.
     */
    public final void updatePricingCards() {
        View view = this.disclaimer;
        view.setVisibility(View.VISIBLE);

        DocumentsApplication.Companion companion = DocumentsApplication.Companion;

        String yearlyId = BillingApplication.getSubscriptionId();
        BillingManager billingManager = companion.getApplication().billingManager;

        ProductPriceInfo productDetails;
        String yearlyPrice = "";
        String yearlyDiscount = "";
        String lifetimePrice = "";
        String lifetimeDiscount = "";

        if (billingManager != null) {
            productDetails = billingManager.getProductDetailsById(yearlyId);

            if (productDetails != null) {
                yearlyPrice = productDetails.getPrice();
            }
        }

        billingManager = companion.getApplication().billingManager;

        if (billingManager != null) {
            productDetails = billingManager.getProductDetailsById(yearlyId);

            if (productDetails != null) {
                DocumentsApplication.getInstance();
                // Same "discount_price" default of 2 as the repository fallback, so both price
                // sources derive discounts alike.
                yearlyDiscount = productDetails.getDiscountPrice(DocumentUris.getInt(2, "discount_price"));
            }
        }

        PricingCardView cardYearly = this.cardYearly;
        bindPricingCard(cardYearly, yearlyPrice, yearlyDiscount, 1);

        String lifetimeId = BillingApplication.getProductId();
        billingManager = companion.getApplication().billingManager;

        if (billingManager != null) {
            productDetails = billingManager.getProductDetailsById(lifetimeId);

            if (productDetails != null) {
                lifetimePrice = productDetails.getPrice();
            }
        }

        billingManager = companion.getApplication().billingManager;

        if (billingManager != null) {
            productDetails = billingManager.getProductDetailsById(lifetimeId);

            if (productDetails != null) {
                DocumentsApplication.getInstance();
                lifetimeDiscount = productDetails.getDiscountPrice(DocumentUris.getInt(2, "discount_price"));
            }
        }

        PricingCardView cardLifetime = this.cardLifetime;
        bindPricingCard(cardLifetime, lifetimePrice, lifetimeDiscount, 2);
    }

    @Override
    public String getTag() {
        // Tag this activity reports as its identifier; "purchase" also prefixes the analytics
        // events logged by the menu actions.
        return "purchase";
    }

    @Override
    public void updateMenuItems(Menu menu) {
        menu.getClass();
        MenuItem item = menu.findItem(R.id.action_cancel);
        boolean visible;

        if (item != null) {
            boolean proUnlocked = BillingApplication.isProUnlocked();

            if (proUnlocked) {
                visible = PreferenceManager.getDefaultSharedPreferences(
                        DocumentsApplication.Companion.getApplication().getBaseContext())
                        .getBoolean("subscribed", false);
            } else {
                visible = false;
            }

            item.setVisible(visible);
        }

        item = menu.findItem(R.id.action_restore);
        if (item != null) {
            boolean proUnlocked = BillingApplication.isProUnlocked();
            item.setVisible(!proUnlocked);
        }

        item = menu.findItem(R.id.action_restore_alt_store);
        if (item != null) {
            boolean proUnlocked = BillingApplication.isProUnlocked();
            item.setVisible(!proUnlocked);
        }

        item = menu.findItem(R.id.action_help);
        if (item != null) {
            item.setVisible(true);
        }

        super.updateMenuItems(menu);
    }

    @Override
    public boolean handleMenuAction(MenuItem menuItem) {
        menuItem.getClass();
        int id = menuItem.getItemId();

        if (id == R.id.action_restore) {
            UiUtils.showToast(this, R.string.restoring_purchase);
            DocumentsApplication app = DocumentsApplication.Companion.getApplication();
            new BackgroundExecutor().execute(new RestorePurchaseTask(app, this));
            AnalyticsManager.logEventNoParams("purchase_restore");
            return true;
        } else if (id == R.id.action_restore_alt_store) {
            UiUtils.sendEmail(
                    this,
                    ResourceUtils2.getString(this, R.string.send_restore_request),
                    "AnExplorer Restore Purchase",
                    UiUtils.getDeviceInfo(this),
                    R.drawable.ic_restore
            );
            AnalyticsManager.logEventNoParams("purchase_restore_cross_store");
            return true;
        } else if (id == R.id.action_cancel) {
            openSubscriptionManagement();
            AnalyticsManager.logEventNoParams("purchase_cancel");
            return true;
        } else if (id == R.id.action_help) {
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setTitle(R.string.help);
            builder.setMessage(R.string.payments_help_description);
            builder.setIcon(R.drawable.ic_menu_help);
            HelpClickListener listener = new HelpClickListener(this, (byte) 0);
            builder.setPositiveButton(R.string.more_help, listener);
            builder.setNegativeButton(R.string.okay, null);
            builder.show();
            AnalyticsManager.logEventNoParams("purchase_help");
            return true;
        } else {
            return super.handleMenuAction(menuItem);
        }
    }
}
