/*
 * Collects app-wide helpers around a byte-tagged variant object. Static methods do several jobs:
 * they drop analytics calls until both analytics and the application context are set, open a
 * billing dialog, copy streams with heap-aware buffering, map root ids to provider authorities,
 * and lazily create shared singletons cached on DocumentsApplication. Instance methods depend on
 * the variant byte: every feature check returns a fixed answer for variant 4 and reads BuildFlags
 * otherwise, and the profile-installer callbacks stay silent for variant 28. copyStream relies on
 * computeBufferSize and getMemoryUsage, which read live Runtime heap figures on each call.
 */
package unnamed;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.net.Uri;
import android.os.Bundle;
import android.os.CancellationSignal;
import android.text.TextUtils;
import android.util.Log;

import com.google.firebase.analytics.FirebaseAnalytics;

import dev.seltadex.apps.anexplorer.DocumentsApplication;
import dev.seltadex.apps.anexplorer.free.R;
import dev.seltadex.apps.anexplorer.provider.ProviderConfig;
import dev.seltadex.apps.anexplorer.setting.SettingsActivity;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Date;
import java.util.Objects;
import java.util.Set;
import java.util.UUID;

/**
 * Behaviour differs only through switch statements on the stored byte. The shared constants below
 * cover 1 to 10 except 6, and none of them uses 28.
 */
public class BuildVariant implements DiagnosticCallback,
        ce8, ConfigurableVariant {

    public static volatile InstanceHolder holder;
    public static final BuildVariant VARIANT_1 = new BuildVariant((byte) 1);
    public static final BuildVariant VARIANT_2 = new BuildVariant((byte) 2);
    public static final BuildVariant VARIANT_3 = new BuildVariant((byte) 3);
    public static final BuildVariant VARIANT_4 = new BuildVariant((byte) 4);
    public static final BuildVariant VARIANT_5 = new BuildVariant((byte) 5);
    public static final BuildVariant VARIANT_7 = new BuildVariant((byte) 7);
    public static final BuildVariant VARIANT_8 = new BuildVariant((byte) 8);
    public static final BuildVariant VARIANT_9 = new BuildVariant((byte) 9);
    public static final BuildVariant VARIANT_10 = new BuildVariant((byte) 10);

    public final byte variant;

    /**
     * The event is silently dropped while isReady is false, so calls made before analytics and
     * appContext are assigned are lost rather than queued.
     */
    public static final void logEvent(Bundle bundle, String event) {
        if (! isReady()) {
            return;
        }
        analytics.a(bundle, event);
    }

    public static final void logEventNoParams(String event) {
        if (! isReady()) {
            return;
        }
        analytics.a(new Bundle(), event);
    }

    /**
     * The event name gets the root's tag as a suffix: event "open" with tag "x" logs as "open_x".
     * A null root logs the bare event name.
     */
    public static final void logEventWithSource(String event, RootInfo root, Bundle bundle) {
        if (! isReady()) {
            return;
        }
        String key = root != null
                ? LogUtils.concat(event, "_", root.tag)
                : event;
        analytics.a(bundle, key);
    }

    private final void reserved() {}
    private final void ignoreEvent(int code, Object data) {}

    /**
     * Uses the same readiness guard as logEvent. The key and value are wrapped in a wka task with
     * a trailing false argument and handed to the delegate held by the analytics instance.
     */
    public static final void setUserProperty(String key, String value) {
        if (! isReady()) {
            return;
        }
        lna delegate = analytics.a;
        delegate.c(new wka(delegate, null, key, value, false));
    }

    /**
     * Chooses between the in-app billing dialog and an external payment dialog using the
     * show_alt_billing setting, which counts as true when it is absent.
     */
    public static void showBillingDialog(SettingsActivity2 activity, String key) {
        DocumentsApplication.Companion.getApplication();
        if (DocumentUris.getBoolean("show_alt_billing", true)) {
            // Any key ending in "subs" is treated as a subscription; every other key is a one-time
            // in-app purchase.
            boolean subs = StringUtils.endsWith(key, "subs", false);
            String purchaseType = subs ? "subs" : "inapp";
            String appName = ResourceUtils2.getString(activity, R.string.support_app);
            String accountName = UiUtils.getAccountName(activity);
            String title = LogUtils.concat(appName, " v6.0.9");
            // A non-empty account name replaces the app-name-plus-version title entirely.
            if (!TextUtils.isEmpty(accountName)) {
                title = accountName;
            }

            Date date = new Date();
            // Order ids are "PO-" followed by the 32 hex digits of a random UUID with its dashes
            // removed, so each call yields a new id.
            String uuidString = UUID.randomUUID().toString();
            String replacedUuid = StringExt.replace(uuidString, "-", "");
            String orderId = "PO-" + replacedUuid;

            // requireNonNull throws if the shared formatter yields null, so an order never carries
            // a null date string.
            PaymentOrder paymentOrder = new PaymentOrder(orderId, key, purchaseType,
                    Objects.requireNonNull(OrderDateFormat.formatter.format(date)));

            o53 fragmentManager = activity.getSupportFragmentManager();
            BillingDialog.show(fragmentManager, title, appName, paymentOrder);
        } else {
            Set tags = UiUtils.tagSet;
            // The fallback dialog's link carries the country code, lower-cased with
            // ResourceUtils2.locale.
            UiUtils.showPaymentDialog(activity, R.string.payment_details,
                    "https://downloads.example/download?type=" + UiUtils.getCountryCode().toLowerCase(ResourceUtils2.locale),
                    R.drawable.ic_premium);
        }
    }

    public static FirebaseAnalytics analytics;
    public static Context appContext;

    /**
     * Both statics must be non-null; every analytics helper above checks this first.
     */
    public static boolean isReady() {
        return appContext != null && analytics != null;
    }

    /**
     * Variant 4 turns this feature off regardless of BuildFlags. Every other variant follows
     * flagK, including bytes with no shared constant. The other isFeature methods share this
     * shape, each with its own flag.
     */
    public boolean isFeatureA() {
        switch (variant) {
            case 4:
                return false;
            default:
                return BuildFlags.flagK;
        }
    }

    public boolean isFeatureB() {
        switch (variant) {
            case 4:
                return false;
            default:
                return (BuildFlags.flagK || BuildFlags.flagM);
        }
    }

    public boolean isFeatureC() {
        switch (variant) {
            case 4:
                return false;
            default:
                return BuildFlags.flagI;
        }
    }

    public boolean isFeatureD() {
        switch (variant) {
            case 4:
                return false;
            default:
                return BuildFlags.flagJ;
        }
    }

    public boolean isFeatureE() {
        switch (variant) {
            case 4:
                return false;
            default:
                return BuildFlags.flagO;
        }
    }

    public boolean isFeatureF() {
        switch (variant) {
            case 4:
                return false;
            default:
                return BuildFlags.flagR;
        }
    }

    /**
     * Unlike its siblings, this method forces the feature on for variant 4 rather than off.
     */
    public boolean isFeatureG() {
        switch (variant) {
            case 4:
                return true;
            default:
                return BuildFlags.flagS;
        }
    }

    /**
     * For variants other than 4 this is true when any of five flags is set. It is therefore true
     * whenever isFeatureA, isFeatureB, isFeatureJ, isFeatureK or isFeatureL is true.
     */
    public boolean isFeatureH() {
        switch (variant) {
            case 4:
                return false;
            default:
                return BuildFlags.flagG
                        || BuildFlags.flagH
                        || BuildFlags.flagK
                        || BuildFlags.flagM
                        || BuildFlags.flagP;
        }
    }

    public boolean isFeatureI() {
        switch (variant) {
            case 4:
                return false;
            default:
                return BuildFlags.flagN;
        }
    }

    public boolean isFeatureJ() {
        switch (variant) {
            case 4:
                return false;
            default:
                return BuildFlags.flagG;
        }
    }

    public boolean isFeatureK() {
        switch (variant) {
            case 4:
                return false;
            default:
                return BuildFlags.flagP;
        }
    }

    public boolean isFeatureL() {
        switch (variant) {
            case 4:
                return false;
            default:
                return BuildFlags.flagH;
        }
    }

    public boolean isFeatureM() {
        switch (variant) {
            case 4:
                return false;
            default:
                return BuildFlags.flagT;
        }
    }

    public boolean isFeatureN() {
        switch (variant) {
            case 4:
                return false;
            default:
                return BuildFlags.flagQ;
        }
    }

    public boolean isFeatureX() {
        switch (variant) {
            case 4:
                return false;
            default:
                return BuildFlags.flagU;
        }
    }

    public boolean isFeatureY() {
        switch (variant) {
            case 4:
                return false;
            default:
                return BuildFlags.flagX();
        }
    }

    public boolean isFeatureZ() {
        switch (variant) {
            case 4:
                return false;
            default:
                return BuildFlags.flagL;
        }
    }

    /**
     * A device-level grid default overrides the user setting; only when it is off does the grid
     * preference choose. Callers receive the shared static bundles themselves, not copies.
     */
    public static Bundle getViewBundle() {
        if (DeviceUtils.INSTANCE.isGridDefault()) {
            return MediaStoreHelper.gridArgs;
        }
        String defaultValue = ProviderConfig.defaultValue;
        return SettingsActivity.isGridPreferred()
                ? MediaStoreHelper.gridArgs
                : MediaStoreHelper.listArgs;
    }

    /**
     * Copies source into target and returns the byte count, or -1 on any Exception or
     * OutOfMemoryError. statusId is a size hint where -1 means unknown; in that case
     * source.available() is tried and kept only when positive. A stream reporting 0 therefore
     * stays at -1 and gets the largest buffer tier.
     */
    public static long copyStream(final ReadableSource source, final OutputStream target, long statusId) {
        final CancellationSignal signal = new CancellationSignal();

        if (statusId == -1L) {
            Long inAvailable;
            try {
                long available = source.available();
                inAvailable = available > 0L ? available : null;
            } catch (Throwable error) {
                inAvailable = null;
            }
            statusId = (inAvailable != null) ? inAvailable : -1L;
        }

        System.currentTimeMillis();
        // Low-memory devices use 25 MiB chunks instead of 50 MiB and start pausing at 60% heap use
        // instead of 70%. They wait for use to fall to 40% instead of 50%, for up to 15 s instead
        // of 10 s.
        final boolean lowMem = BuildFlags.isLowMemory;
        final long chunkSize = lowMem ? 26214400L : 52428800L;
        final double pressure = lowMem ? 0.6 : 0.7;
        final double relief = lowMem ? 0.4 : 0.5;
        final double emergency = lowMem ? 0.7 : 0.75;
        final int reliefMs = lowMem ? 15000 : 10000;
        // The size is computed once before copying and is shared by the read buffer and both
        // buffered wrappers.
        final int bufSize = computeBufferSize(statusId);
        final byte[] buffer = new byte[bufSize];

        try {
            InputStream input = new BufferedInputStream(source, bufSize);
            BufferedOutputStream output = new BufferedOutputStream(target, bufSize);
            long written = 0L;
            try {
                int read;
                while ((read = input.read(buffer)) != -1) {
                    if (signal.isCanceled()) {
                        Log.d("FileTransfer", "Transfer cancelled by user");
                        throw new IOException("Transfer cancelled by user");
                    }
                    output.write(buffer, 0, read);
                    written += read;
                    // Flushing after every read pushes each buffer straight to target instead of
                    // letting BufferedOutputStream accumulate data.
                    AppUtils.flush(output);
                    double usage = getMemoryUsage();
                    // Under heap pressure, pause at chunk boundaries until usage drops or the wait times out
                    if ((written - read) / chunkSize != written / chunkSize && usage > pressure) {
                        System.gc();
                        Thread.yield();
                        long waitStart = System.currentTimeMillis();
                        while (System.currentTimeMillis() - waitStart < reliefMs && getMemoryUsage() > relief) {
                            // Polls every 1.5 s while usage stays above the emergency level and
                            // every 0.75 s otherwise. An interrupt here surfaces as
                            // InterruptedException, and the method then returns -1.
                            Thread.sleep(getMemoryUsage() > emergency ? 1500L : 750L);
                        }
                    }
                    System.currentTimeMillis();
                }
                AppUtils.flush(output);
            } catch (Throwable error) {
                DocumentsUtils.closeFinally(output, error);
                throw error;
            }
            // Closing the BufferedOutputStream also closes target.
            output.close();
            return written;
        } catch (final OutOfMemoryError error) {
            Log.e("FileTransfer", "Out of memory during transfer", error);
            System.gc();
            return -1L;
        } catch (final Exception error) {
            Log.e("FileTransfer", "Stream transfer failed: " + error.getMessage(), error);
            return -1L;
        }
    }

    /**
     * Example: ("a", "b", "c") gives "ab:c"; the colon goes between separator and key, not after
     * prefix.
     */
    public static String joinKey(String prefix, String separator, String key) {
        StringBuilder sb = new StringBuilder(prefix);
        sb.append(separator).append(":").append(key);
        return sb.toString();
    }

    public static ActivityManager getActivityManager(Context context) {
        return context != null ? context.getSystemService(ActivityManager.class) : null;
    }

    /**
     * The holder is created with false on first use and stored on DocumentsApplication, so later
     * calls return that same object while the field stays set.
     */
    public static SslContextHolder getSharedHelper() {
        SslContextHolder helper = DocumentsApplication.sslContextHolder;
        if (helper == null) {
            helper = new SslContextHolder(false);
            DocumentsApplication.sslContextHolder = helper;
        }
        return helper;
    }

    public static Activity getCurrentActivity() {
        return (Activity) DocumentsApplication.currentActivity.get();
    }

    /**
     * Returns null when the lookup fails for any reason. A null root also ends here, because it
     * throws inside the try and is logged like other exceptions.
     */
    public static DocumentInfo getDocumentInfo(Context context, RootInfo root) {
        try {
            Uri documentUri = DocumentsUtils.buildDocumentUri(
                    root.authority,
                    root.documentId
            );
            return DocumentInfo.fromUri(context.getContentResolver(), documentUri);
        } catch (Exception exception) {
            AppUtils.logException(exception, false);
        }
        return null;
    }

    /**
     * The fast path reads the copy cached on DocumentsApplication without locking. On a miss,
     * ConfigEntry.instance is checked again under the ConfigEntry.lock monitor so only one
     * ConfigEntry is built. The result is then cached on the application for later calls.
     */
    public static ConfigEntry getInstance() {
        ConfigEntry instance = DocumentsApplication.configEntry;
        if (instance == null) {
            BuildVariant lock = ConfigEntry.lock;
            ConfigEntry builder = ConfigEntry.instance;
            if (builder == null) {
                synchronized (lock) {
                    builder = ConfigEntry.instance;
                    if (builder == null) {
                        builder = new ConfigEntry((byte) 0);
                        ConfigEntry.instance = builder;
                    }
                }
            }
            DocumentsApplication.configEntry = builder;
            return builder;
        }
        return instance;
    }

    /**
     * Returns the fraction of the maximum heap in use; 96 MiB used of a 128 MiB max gives 0.75. It
     * is measured against maxMemory, not the currently allocated heap.
     */
    public static double getMemoryUsage() {
        Runtime runtime = Runtime.getRuntime();
        long total = runtime.maxMemory();
        long used = runtime.totalMemory() - runtime.freeMemory();
        return used / (double) total;
    }

    /**
     * Memory pressure decides the base size first, and only then the expected length. At 50% heap
     * use on a normal device, 20971520 bytes gives 131072. Any low-memory device gets 16384 * 0.5
     * = 8192, which is raised to the 16384 floor.
     */
    public static final int computeBufferSize(long totalBytes) {
        long heapMax = Runtime.getRuntime().maxMemory();
        double memoryPressure = getMemoryUsage();
        boolean isLowMem = BuildFlags.isLowMemory;

        double baseSize;
        if (isLowMem || memoryPressure > 0.85) {
            baseSize = 16384.0;
        } else if (memoryPressure > 0.7) {
            baseSize = 32768.0;
        } else {
            // An unknown length of -1 is treated like a large file. Zero and other negatives fall
            // through to the 65536 branch below.
            if (totalBytes > 52428800 || totalBytes == -1) {
                baseSize = 262144.0;
            } else {
                if (totalBytes > 10485760) {
                    baseSize = 131072.0;
                } else if (totalBytes > 1048576 || totalBytes <= 0) {
                    baseSize = 65536.0;
                } else {
                    baseSize = 32768.0;
                }
            }
        }

        double scale = 1.0;
        if (isLowMem) {
            scale = 0.5;
        } else if (heapMax < 64 * 1024 * 1024) {
            scale = 0.75;
        }

        int computed = (int) (baseSize * scale);

        // The floor applies after scaling, so the result is never below 16384.
        if (computed < 16384) {
            computed = 16384;
        }
        return computed;
    }

    /**
     * A null rootId throws at the first equals. For any id other than "pro" the result is never
     * null, because an unmatched id yields a fresh empty RootInfo.
     */
    public static RootInfo getRoot(String rootId) {
        StorageRoot repo = DocumentsApplication.Companion.getRepositoryStore();
        if (rootId.equals("pro")) {
            return repo.proRoot;
        }
        boolean isKnownPrimary = rootId.equals("primary")
                || rootId.equals("device")
                || StringExt.contains(rootId, "secondary", false);
        // The authority comes from the first matching test in this order. An id containing both
        // "usb" and "cloud" maps to the USB authority, and an id matching none falls to the extra
        // authority.
        String authority = isKnownPrimary
                ? "dev.seltadex.apps.anexplorer.free.externalstorage.documents"
                : (StringExt.contains(rootId, "usb", false)
                    ? "dev.seltadex.apps.anexplorer.free.usbstorage.documents"
                    : (StringExt.contains(rootId, "network", false)
                        ? "dev.seltadex.apps.anexplorer.free.networkstorage.documents"
                        : (StringExt.contains(rootId, "cloud", false)
                            ? "dev.seltadex.apps.anexplorer.free.cloudstorage.documents"
                            : (StringExt.contains(rootId, "shell", false)
                                ? "dev.seltadex.apps.anexplorer.free.shellstorage.documents"
                                : "dev.seltadex.apps.anexplorer.free.extra.documents"
                            )
                        )
                    )
            );
        RootInfo root = repo.findRoot(rootId, authority);
        if (root == null) {
            root = new RootInfo();
        }
        return root;
    }

    /**
     * The application context must be a DocumentsApplication, otherwise the cast throws
     * ClassCastException; getSettingsStore below has the same requirement.
     */
    public static StorageRoot getRepository(Context context) {
        Context appContext = context.getApplicationContext();
        return (StorageRoot) ((DocumentsApplication) appContext).storageRoot.getValue();
    }

    public static MimeTypes2 getSettingsStore(Context context) {
        Context appContext = context.getApplicationContext();
        return (MimeTypes2) ((DocumentsApplication) appContext).mimeTypes.getValue();
    }

    /**
     * The result is the fixed subscription prefix followed by the stored payment_code string,
     * looked up with 1 as the first argument.
     */
    public static String getSubscriptionId() {
        DocumentsApplication.getInstance();
        return "dev.seltadex.apps.anexplorer.free.subs.m" + DocumentUris.getString(1, "payment_code");
    }

    @Override
    public de8 a(rg0 rg) {
       return new g73((Context) rg.b, (String) rg.c, (m27) rg.d, rg.a);
    }

    /**
     * Each client id is registered only once: a repeated id is ignored and no broadcast is sent.
     * The CLIENT_ADDED broadcast is restricted to this app's own package by setPackage and carries
     * the client under EXTRA_DATA.
     */
    public void registerClient(ClientInfo client) {
        int id = client.getId();
        if (!getApplication().clients.containsKey(id)) {
            DocumentsApplication app = getApplication();
            app.clients.put(client.getId(), client);
            Intent intent = new Intent("dev.seltadex.apps.anexplorer.free.action.CLIENT_ADDED");
            intent.setPackage("dev.seltadex.apps.anexplorer.free");
            intent.putExtra("EXTRA_DATA", client);
            app.sendBroadcast(intent);
        }
    }

    @Override
    public void onDiagnostic() {
        // Variant 28 suppresses this log; every other variant writes a debug message.
        switch (variant) {
            case 28:
                break;
            default:
                Log.d("ProfileInstaller","DIAGNOSTIC_PROFILE_IS_COMPRESSED");
        }
    }

    @Override
    public void onResult(int code, Object extra) {
        switch (variant) {
            case 28:
                break;
            default:
                String logMessage = "";
                // Codes without a case, such as 9, log an empty message.
                switch (code) {
                    case 6: logMessage = "RESULT_BASELINE_PROFILE_NOT_FOUND"; break;
                    case 11: logMessage = "RESULT_DELETE_SKIP_FILE_SUCCESS"; break;
                    case 8: logMessage = "RESULT_PARSE_EXCEPTION"; break;
                    case 1: logMessage = "RESULT_INSTALL_SUCCESS"; break;
                    case 3: logMessage = "RESULT_UNSUPPORTED_ART_VERSION"; break;
                    case 7: logMessage = "RESULT_IO_EXCEPTION"; break;
                    case 5: logMessage = "RESULT_DESIRED_FORMAT_UNSUPPORTED"; break;
                    case 2: logMessage = "RESULT_ALREADY_INSTALLED"; break;
                    case 10: logMessage = "RESULT_INSTALL_SKIP_FILE_SUCCESS"; break;
                    case 4: logMessage = "RESULT_NOT_WRITABLE"; break;
                }
                // Codes 6, 7 and 8 are logged as errors with extra cast to Throwable, so for them
                // extra must be a Throwable or null. Other codes ignore extra.
                if (code == 6 || code == 7 || code == 8) {
                    Log.e("ProfileInstaller", logMessage, (Throwable) extra);
                } else {
                    Log.d("ProfileInstaller", logMessage);
                }
        }
    }

    /**
     * Double-checked creation of the shared rg0 kept in rg0.f, locking on this BuildVariant
     * instance.
     */
    public rg0 getHelper() {
        rg0 helper = rg0.f;
        if (helper == null) {
            synchronized (this) {
                helper = rg0.f;
                if (helper == null) {
                    helper = new rg0();
                    rg0.f = helper;
                }
            }
        }
        return helper;
    }

    /**
     * Returns the static DocumentsApplication.instance; registerClient and getRepositoryStore both
     * go through it.
     */
    public synchronized DocumentsApplication getApplication() {
        return DocumentsApplication.instance;
    }

    public StorageRoot getRepositoryStore() {
        return (StorageRoot) getApplication().storageRoot.getValue();
    }

    /**
     * Flag 64 is PackageManager.GET_SIGNATURES, which fills the signatures array. An unknown
     * package throws NameNotFoundException.
     */
    public Signature[] getSignatures(PackageManager packageManager, String packageName)
            throws PackageManager.NameNotFoundException {
        return packageManager.getPackageInfo(packageName, 64).signatures;
    }

    public BuildVariant(byte variant) {
        this.variant = variant;
    }
}
