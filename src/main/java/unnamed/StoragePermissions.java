/*
 * Checks, requests and explains storage, notification, local-network and install permissions, and
 * opens system settings or the platform DocumentsUI for them. Requests branch first on
 * isScopedStorage: scoped devices are sent to a settings screen through
 * checkPermissionWithFallback or checkResultPermission, and others use runtime checkPermissions
 * with either the three media permissions or WRITE_EXTERNAL_STORAGE. The
 * DocumentsApplication.isAutomotive and isScopedStorage flags are shared state: isScopedStorage
 * and hasStorageAccess read them, and requestStoragePermission rewrites isAutomotive once access
 * is granted. Launch helpers share applyNewTaskFlags and startActivitySafely, and openDocumentsUi
 * walks documentsUiComponents in order until one start succeeds.
 */
package unnamed;

import android.app.Activity;
import android.app.AppOpsManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.verify.domain.DomainVerificationManager;
import android.content.pm.verify.domain.DomainVerificationUserState;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.Html;
import android.text.Spanned;

import dev.seltadex.apps.anexplorer.DocumentsApplication;
import dev.seltadex.apps.anexplorer.free.R;
import dev.seltadex.apps.anexplorer.provider.ProviderUtils;

import java.util.Iterator;
import java.util.Map;
import java.util.Set;

public final class StoragePermissions {
    /**
     * Package and activity class pairs that openDocumentsUi tries, in the order the static
     * initializer builds them; the first one that starts wins.
     */
    public static final OperationResult[] documentsUiComponents;
    /**
     * Lookup from permission name to PermissionPrompt, created on first getValue and read only
     * through getPermissionInfo.
     */
    public static final FolderIdType lazyPermissionMap = RomUtils.lazy(LazyMode.NONE, new ValueFactory((byte) 16));

    /**
     * Launches the access intent for the document through checkResultPermission, so the result
     * reaches an ActivityResultHandler that gets the same z flag as the intent. The outer catch
     * covers building the intent and the inner one covers the request. Both report through
     * CoreUtils.reportError instead of passing the error to the caller.
     */
    public static void requestScopedStorage(BaseMenuActivity baseMenuActivity, DocumentInfo documentInfo, boolean z) {
        documentInfo.getClass();
        try {
            Intent accessIntent = StorageAccessIntents.createAccessIntent(baseMenuActivity, documentInfo, z);
            accessIntent.getClass();
            try {
                baseMenuActivity.checkResultPermission("android.permission.SCOPED_STORAGE", accessIntent, new ActivityResultHandler(baseMenuActivity, z, (byte) 7));
            } catch (Throwable th) {
                CoreUtils.reportError(th, true);
            }
        } catch (Throwable th) {
            CoreUtils.reportError(th, true);
        }
    }

    public static void requestStoragePermission(BaseMenuActivity baseMenuActivity) {
        baseMenuActivity.getClass();
        // Scoped devices ask for access through a settings screen, and others ask for runtime
        // permissions, matching what hasStorageAccess later checks.
        if (isScopedStorage()) {
            if (hasStorageAccess(baseMenuActivity)) {
                // Access is already granted, so again() is called and
                // DocumentsApplication.isAutomotive is refreshed. A failure while refreshing is
                // ignored, and the flag keeps its old value.
                baseMenuActivity.again();
                try {
                    DocumentsApplication.isAutomotive = isAutomotive(baseMenuActivity);
                } catch (Exception e) {
                }
            } else {
                StoragePermissionCallback callback = new StoragePermissionCallback(baseMenuActivity, (byte) 0);
                String str = "android.permission.WRITE_EXTERNAL_STORAGE";
                // On Baklava or later with usesAppDetailsSettings, the app's own details page is
                // used; otherwise the all-files-access screen. checkPermissionWithFallback first
                // tries either one with the app's package URI.
                Intent createAppDetailsIntent = (!RomUtils.isAtLeastBaklava() || !UiUtils.usesAppDetailsSettings()) ? new Intent("android.settings.MANAGE_APP_ALL_FILES_ACCESS_PERMISSION") : createAppDetailsIntent("dev.seltadex.apps.anexplorer.free");
                checkPermissionWithFallback(baseMenuActivity, str, createAppDetailsIntent, callback);
            }
        } else {
            // The media trio is requested only when the isAutomotive flag is set on T or later.
            // That is the same condition under which hasStorageAccess requires all three.
            baseMenuActivity.checkPermissions(DocumentsApplication.isAutomotive && RomUtils.isAtLeastT() ? new String[]{"android.permission.READ_MEDIA_IMAGES", "android.permission.READ_MEDIA_VIDEO", "android.permission.READ_MEDIA_AUDIO"} : new String[]{"android.permission.WRITE_EXTERNAL_STORAGE"}, new StoragePermissionCallback(baseMenuActivity, (byte) 1));
        }
    }

    /**
     * Picks a settings entry point for the device. ChromeOS gets a MAIN intent pinned to the
     * Settings launcher component, desktops with limited settings get the Settings app's own
     * details page, and others get the generic settings action. No toast is shown on failure, and
     * the event is logged whether or not the start worked.
     */
    public static void openSystemSettings(Activity activity) {
        Intent intent;
        if (DeviceUtils.INSTANCE.isChromeOs()) {
            intent = new Intent("android.intent.action.MAIN");
            setSettingsPackage(intent);
        } else if (DeviceUtils.INSTANCE.isDesktop() && UiUtils.hasLimitedSettings()) {
            intent = createAppDetailsIntent("com.android.settings");
        } else {
            intent = new Intent("android.settings.SETTINGS");
        }
        applyNewTaskFlags(intent);
        startActivitySafely(activity, intent, false);
        BuildVariant.logEvent(new Bundle(), "system_settings");
    }

    /**
     * Pins the intent to the Settings package on limited-settings desktops and on ChromeOS. Only
     * ChromeOS without limited settings also gets the launcher category and the explicit Settings
     * component. Other devices are left untouched, so createAppDetailsIntent stays implicit there.
     */
    public static void setSettingsPackage(Intent intent) {
        boolean z;
        if (!DeviceUtils.INSTANCE.isDesktop() || !UiUtils.hasLimitedSettings()) {
            z = false;
        } else {
            z = true;
        }
        if (z || DeviceUtils.INSTANCE.isChromeOs()) {
            intent.setPackage("com.android.settings");
            if (!z) {
                intent.addCategory("android.intent.category.LAUNCHER");
                intent.setComponent(new ComponentName("com.android.settings", "com.android.settings.Settings"));
            }
        }
    }

    /**
     * Chooses the entry point the same way as openSystemSettings, but defaults to the development
     * settings action. str must be non-null, and an empty str adds no fragment-args extra.
     */
    public static void openDeveloperSettings(Activity activity, String str) {
        Intent intent;
        if (DeviceUtils.INSTANCE.isChromeOs()) {
            intent = new Intent("android.intent.action.MAIN");
            setSettingsPackage(intent);
        } else if (DeviceUtils.INSTANCE.isDesktop() && UiUtils.hasLimitedSettings()) {
            intent = createAppDetailsIntent("com.android.settings");
        } else {
            intent = new Intent("android.settings.APPLICATION_DEVELOPMENT_SETTINGS");
        }
        if (str.length() > 0) {
            intent.putExtra(":settings:fragment_args_key", str);
        }
        applyNewTaskFlags(intent);
        startActivitySafely(activity, intent, false);
        BuildVariant.logEvent(new Bundle(), "developer_settings");
    }

    public static boolean canInstallUnknownApps(Context context) {
        if (DeviceUtils.INSTANCE.isWatch()) {
            if (RomUtils.isAtLeastO() && !RomUtils.isAtLeastS()) {
                return false;
            }
            Set set = UiUtils.values;
            // Watches running O up to but not including S, and Samsung watches below SDK 36,
            // always get false.
            if (Build.MANUFACTURER.equals("samsung") && Build.VERSION.SDK_INT < 36) {
                return false;
            }
        }
        // Below O the answer is true. From O on, && binds tighter than ||, so the settings intent
        // must resolve and the manifest must also request REQUEST_INSTALL_PACKAGES.
        return !RomUtils.isAtLeastO() || (UiUtils.isIntentAvailable(context, (RomUtils.isAtLeastBaklava() && UiUtils.usesAppDetailsSettings()) ? createAppDetailsIntent("dev.seltadex.apps.anexplorer.free") : new Intent("android.settings.MANAGE_UNKNOWN_APP_SOURCES"))) && isPermissionRequested(DocumentsApplication.Companion.getInstance(), "android.permission.REQUEST_INSTALL_PACKAGES");
    }

    /**
     * Tries each documentsUiComponents entry, first through the package's launcher intent and then
     * through an explicit VIEW intent to the listed activity with new-task flags. It returns true
     * on the first start that does not throw. Watches, TVs and a null activity get false at once.
     * If every component fails and a URI was given, a generic view intent is started when z is set
     * or the intent resolves. The documentsui event is logged only on this fallthrough path.
     */
    public static boolean openDocumentsUi(Activity activity, Uri uri, boolean z) {
        if (activity == null || !isNotLegacyDevice()) {
            return false;
        }
        boolean z4 = false;
        for (OperationResult operationResult : documentsUiComponents) {
            Intent launchIntentForPackage;
            String str = (String) operationResult.first;
            String str2 = (String) operationResult.second;
            PackageManager packageManager = activity.getPackageManager();
            if (packageManager != null) {
                launchIntentForPackage = packageManager.getLaunchIntentForPackage(str);
            } else {
                launchIntentForPackage = null;
            }
            if (launchIntentForPackage != null) {
                // The URI goes both in the data and in INITIAL_URI, so the target can open at that
                // location whichever one it reads.
                if (uri != null) {
                    launchIntentForPackage.setData(uri);
                    launchIntentForPackage.putExtra("android.provider.extra.INITIAL_URI", uri);
                }
                z4 = false;
                try {
                    activity.startActivity(launchIntentForPackage);
                    z4 = true;
                } catch (Throwable th) {
                }
            }
            // Fall back to an explicit component when the launcher intent is missing or failed
            if (launchIntentForPackage == null || !z4) {
                // The explicit intent is built when the package has no launcher intent or when
                // starting that intent threw.
                launchIntentForPackage = new Intent();
                launchIntentForPackage.setAction("android.intent.action.VIEW");
                launchIntentForPackage.setPackage(str);
                launchIntentForPackage.setComponent(new ComponentName(str, str2));
                if (uri != null) {
                    launchIntentForPackage.setData(uri);
                    launchIntentForPackage.putExtra("android.provider.extra.INITIAL_URI", uri);
                }
            }
            if (z4) {
                return true;
            }
            // Only the explicit retry gets the new-task flags; a successful launcher-intent start
            // has already returned above.
            applyNewTaskFlags(launchIntentForPackage);
            z4 = false;
            try {
                activity.startActivity(launchIntentForPackage);
                z4 = true;
            } catch (Throwable th) {
            }
            if (z4) {
                return true;
            }
        }
        // z4 is always false here, so with a null URI the method returns false.
        if (uri != null) {
            Intent viewIntent = VolumeUtils.createViewIntent(uri);
            // z lets the caller skip the resolve check and attempt the start anyway; a throw
            // leaves the result false.
            if (z || UiUtils.isIntentAvailable(activity, viewIntent)) {
                boolean started = false;
                try {
                    activity.startActivity(viewIntent);
                    started = true;
                } catch (Throwable th) {
                }
                z4 = started;
            }
        }
        BuildVariant.logEvent(new Bundle(), "documentsui");
        return z4;
    }

    /**
     * setFlags replaces any flags already on the intent. Desktops and foldables then add the
     * adjacent-launch bit on top.
     */
    public static final void applyNewTaskFlags(Intent intent) {
        intent.setFlags(402653184);
        if (DeviceUtils.INSTANCE.isDesktop() || DeviceUtils.INSTANCE.isFoldable()) {
            // FLAG_ACTIVITY_LAUNCH_ADJACENT
            intent.setFlags(intent.getFlags() | 4096);
        }
    }

    public static final void checkNotificationPermission(BaseMenuActivity baseMenuActivity, PermissionCallback callback) {
        baseMenuActivity.getClass();
        // Below T notifications need no runtime permission, so a non-null callback is told
        // "granted" at once with a PermissionResult of null and -1.
        if (!RomUtils.isAtLeastT()) {
            if (callback != null) {
                callback.onResult(true, new PermissionResult(null, -1));
                return;
            }
            return;
        }
        // TVs get an explanatory dialog whose positive button goes through HelpClickListener
        // instead of a runtime request. The callback is never called on that path, and nothing
        // happens if the activity is no longer alive.
        if (!DeviceUtils.INSTANCE.isTelevision()) {
            baseMenuActivity.checkPermission("android.permission.POST_NOTIFICATIONS", callback);
        } else if (UiUtils.isActivityAlive((Context) baseMenuActivity)) {
            PermissionPrompt permissionInfo = getPermissionInfo("android.permission.POST_NOTIFICATIONS");
            AlertDialogBuilder alertDialogBuilder = new AlertDialogBuilder((Context) baseMenuActivity);
            alertDialogBuilder.setTitle(permissionInfo.titleRes);
            alertDialogBuilder.setMessage(permissionInfo.messageRes);
            alertDialogBuilder.setCancelable(false);
            int i = permissionInfo.iconRes;
            alertDialogBuilder.params.iconId = i;
            alertDialogBuilder.setPositiveButton(R.string.open_app_settings, new HelpClickListener(baseMenuActivity, (byte) 1));
            alertDialogBuilder.setNegativeButton(R.string.cancel, null);
            alertDialogBuilder.show();
        }
    }

    /**
     * Scoped-storage devices first see the explanation dialog, whose positive button continues
     * through HelpClickListener. Other devices go straight to requestStoragePermission.
     */
    public static final void requestStorageAccess(BaseMenuActivity baseMenuActivity) {
        baseMenuActivity.getClass();
        if (isScopedStorage()) {
            showStoragePermissionDialog(baseMenuActivity, null);
        } else {
            requestStoragePermission(baseMenuActivity);
        }
    }

    public static void showGrantAccessDialog(BaseDocumentsActivity storageActivity, RootInfo rootInfo, DocumentInfo documentInfo, MediaPermissionDialogListener mediaPermissionDialogListener) {
        rootInfo.getClass();
        String str = rootInfo.documentId;
        String str2 = null;
        if (documentInfo != null) {
            str2 = documentInfo.documentId;
        }
        // A grant is offered only when the document is the root's own document and the root is a
        // storage root. A null documentInfo fails the id match and returns.
        if (str != null && str.equals(str2) && rootInfo.isStorageRoot()) {
            // If this document flag bit is set, no prompt is shown.
            if ((documentInfo.flags & 0x40000) != 0) {
                return;
            }
            if (isNotDenied(rootInfo)) {
                // The root is marked as prompted before any availability check. As a result,
                // isNotDenied returns false next time, and the prompt appears at most once per
                // root even if the intent cannot be resolved.
                DocumentsApplication.Companion.getInstance().setRootPrompted(rootInfo, true);
                if (storageActivity != null && documentInfo.path != null) {
                    Intent accessIntent = StorageAccessIntents.createAccessIntent(storageActivity, documentInfo, false);
                    try {
                        // If the access intent does not resolve, a toast explains it except on
                        // watches. An exception from the check aborts silently.
                        if (!UiUtils.isIntentAvailable(storageActivity, accessIntent)) {
                            if (!DeviceUtils.INSTANCE.isWatch()) {
                                UiUtils.showToast(storageActivity, R.string.storage_permission_disabled);
                            }
                            return;
                        }
                    } catch (Exception e2) {
                        return;
                    }
                    // Below Q the access request is launched directly, without the explanatory
                    // dialog.
                    if (!RomUtils.isAtLeastQ()) {
                        requestScopedStorage(storageActivity, documentInfo, false);
                        return;
                    }
                    // The message is built from storage_select_folder with the root title inserted
                    // in bold tags, then parsed with Html.fromHtml.
                    String h = ResourceUtils2.getString(storageActivity, R.string.storage_select_folder, LogUtils.concat("<b>", rootInfo.title, "</b>"));
                    Spanned spanned = Html.fromHtml(h, 0);
                    AlertDialogBuilder alertDialogBuilder = new AlertDialogBuilder(storageActivity);
                    alertDialogBuilder.setTitleText(ResourceUtils2.getString(storageActivity, R.string.storage_grant_access, rootInfo.title));
                    alertDialogBuilder.setMessageText(spanned.toString());
                    alertDialogBuilder.params.iconId = rootInfo.getIcon();
                    // The positive button hands the document to DialogActionListener; cancel goes
                    // to the caller's listener, which may be null.
                    alertDialogBuilder.setPositiveButton(R.string.give_access, new DialogActionListener(storageActivity, documentInfo, (byte) 7));
                    alertDialogBuilder.setNegativeButton(R.string.cancel, mediaPermissionDialogListener);
                    alertDialogBuilder.show();
                }
            }
        }
    }

    public static void showStoragePermissionDialog(BaseMenuActivity baseMenuActivity, MediaPermissionDialogListener mediaPermissionDialogListener) {
        baseMenuActivity.getClass();
        PermissionPrompt permissionInfo = getPermissionInfo("android.permission.WRITE_EXTERNAL_STORAGE");
        AlertDialogBuilder alertDialogBuilder = new AlertDialogBuilder((Context) baseMenuActivity);
        int i;
        // Title, message and icon come from the WRITE_EXTERNAL_STORAGE prompt. The exception is U+
        // Amazon devices, which get the extra-storage strings and an open-app-settings button
        // label.
        if (!RomUtils.isAtLeastU()) {
            alertDialogBuilder.setTitle(permissionInfo.titleRes);
            alertDialogBuilder.setMessage(permissionInfo.messageRes);
            i = R.string.give_access;
        } else {
            Set set = UiUtils.values;
            if (Build.MANUFACTURER.equals("Amazon")) {
                alertDialogBuilder.setTitle(R.string.extra_storage_permission_title);
                alertDialogBuilder.setMessage(R.string.extra_storage_permission_description);
                i = R.string.open_app_settings;
            } else {
                alertDialogBuilder.setTitle(permissionInfo.titleRes);
                alertDialogBuilder.setMessage(permissionInfo.messageRes);
                i = R.string.give_access;
            }
        }
        // The dialog cannot be dismissed with back or by touching outside, so the user must pick a
        // button.
        alertDialogBuilder.setCancelable(false);
        int i2 = permissionInfo.iconRes;
        alertDialogBuilder.params.iconId = i2;
        alertDialogBuilder.setPositiveButton(i, new HelpClickListener(baseMenuActivity, (byte) 2));
        alertDialogBuilder.setNegativeButton(R.string.cancel, mediaPermissionDialogListener);
        alertDialogBuilder.show();
    }

    /**
     * Looks the permission up in lazyPermissionMap. An unknown name yields a new placeholder
     * prompt with dummy resources rather than null, so callers can read its fields without
     * checking. A null name throws at getClass.
     */
    public static final PermissionPrompt getPermissionInfo(String str) {
        str.getClass();
        PermissionPrompt permissionPrompt = (PermissionPrompt) ((LookupMap) lazyPermissionMap.getValue()).get(str);
        if (permissionPrompt == null) {
            return new PermissionPrompt(R.string.dummy_string, R.drawable.dummy_icon, R.string.dummy_string, true);
        }
        return permissionPrompt;
    }

    /**
     * Tries two copies of the given intent, so the original is never changed: first one carrying
     * this app's package URI as data, then the bare action. The first copy that resolves goes to
     * checkResultPermission with the permission name and callback. If neither resolves, only an
     * app_not_found toast is shown and the callback is not called.
     */
    public static void checkPermissionWithFallback(BaseMenuActivity baseMenuActivity, String str, Intent intent, PermissionCallback callback) {
        Intent intent2 = new Intent(intent);
        Uri packageUri = Uri.fromParts("package", "dev.seltadex.apps.anexplorer.free", null);
        packageUri.getClass();
        intent2.setData(packageUri);
        Intent intent3 = intent2;
        Intent intent4 = new Intent(intent);
        if (intent3 != null && UiUtils.isIntentAvailable((Context) baseMenuActivity, intent3)) {
            baseMenuActivity.checkResultPermission(str, intent3, callback);
        } else if (UiUtils.isIntentAvailable((Context) baseMenuActivity, intent4)) {
            baseMenuActivity.checkResultPermission(str, intent4, callback);
        } else {
            UiUtils.showToast((Context) baseMenuActivity, R.string.app_not_found);
        }
    }

    /**
     * Returns true once the intent resolves, but starts it only when activity is non-null. Any
     * exception from the check or the start falls through to false, with an app_not_found toast
     * only when z is true.
     */
    public static boolean startActivitySafely(Activity activity, Intent intent, boolean z) {
        try {
            if (UiUtils.isIntentAvailable(activity, intent)) {
                if (activity != null) {
                    activity.startActivity(intent);
                }
                return true;
            }
        } catch (Exception e) {
        }
        if (z) {
            UiUtils.showToast(activity, R.string.app_not_found);
        }
        return false;
    }

    public static final void checkLocalNetworkPermission(SettingsActivity2 settingsActivity2, PermissionCallback callback) {
        Object obj;
        PermissionHost host;
        settingsActivity2.getClass();
        // Below Baklava a non-null callback is told "granted" with null and -1. From Baklava on,
        // the request goes through the activity as a PermissionHost. An activity that is not a
        // PermissionHost reports "denied" with null and 0 to a non-null callback.
        if (!RomUtils.isAtLeastBaklava()) {
            if (callback != null) {
                callback.onResult(true, new PermissionResult(null, -1));
                return;
            }
            return;
        }
        if (settingsActivity2 instanceof PermissionHost) {
            obj = settingsActivity2;
        } else {
            obj = null;
        }
        if (obj != null) {
            host = (PermissionHost) obj;
        } else {
            host = null;
        }
        if (host != null) {
            host.checkPermission("android.permission.ACCESS_LOCAL_NETWORK", callback);
        } else if (callback != null) {
            callback.onResult(false, new PermissionResult(null, 0));
        }
    }

    /**
     * Resolves the root named by str and its document. Anything other than a storage root whose
     * document is the root document returns true. Otherwise the answer is the same document flag
     * bit that showGrantAccessDialog tests.
     */
    public static boolean isDocumentRestricted(Context context, String str) {
        boolean z;
        Uri uri = MediaStoreHelper.imagesUri;
        RootInfo root = BuildVariant.getRoot(str);
        DocumentInfo documentInfo = BuildVariant.getDocumentInfo(context, root);
        String str2 = root.documentId;
        String str3 = null;
        if (documentInfo != null) {
            str3 = documentInfo.documentId;
        }
        if (str2 == null || !str2.equals(str3)) {
            z = false;
        } else {
            z = true;
        }
        if (!root.isStorageRoot() || !z) {
            return true;
        }
        return (documentInfo.flags & 262144) != 0;
    }

    /**
     * Checks the permissions this app's own package requests. A null list or any exception,
     * including a failed package lookup, gives false.
     */
    public static boolean isPermissionRequested(DocumentsApplication documentsApplication, String str) {
        try {
            String[] strArr = documentsApplication.getPackageManager().getPackageInfo(documentsApplication.getPackageName(), 4096).requestedPermissions;
            if (strArr != null && ArrayUtils.contains(str, strArr)) {
                return true;
            }
        } catch (Exception e) {
        }
        return false;
    }

    /**
     * When the isAutomotive flag is set, the cached DocumentsApplication.isScopedStorage decides.
     * Otherwise the answer is computed from the platform level and the device type.
     */
    public static boolean isScopedStorage() {
        if (DocumentsApplication.isAutomotive) {
            return DocumentsApplication.isScopedStorage;
        }
        return isScopedStorageSupported();
    }

    /**
     * R or later is required. Non-handheld devices need more: automotive ones need T or later, and
     * others need SDK 32 or later. Handhelds on R or later always qualify.
     */
    public static boolean isScopedStorageSupported() {
        if (RomUtils.isAtLeastR() && DeviceUtils.INSTANCE.isNonHandheld()) {
            if (DeviceUtils.INSTANCE.isAutomotive()) {
                return RomUtils.isAtLeastT();
            }
            return Build.VERSION.SDK_INT >= 32;
        } else if (RomUtils.isAtLeastR()) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * A null context gives false. In scoped mode the cached flag is the answer, with no permission
     * check. Non-scoped devices check WRITE_EXTERNAL_STORAGE, unless the isAutomotive flag is set
     * on T or later. In that case images, video and audio must all be granted, and any one missing
     * gives false.
     */
    public static final boolean hasStorageAccess(Context context) {
        if (context != null) {
            if (isScopedStorage()) {
                return DocumentsApplication.isScopedStorage;
            }
            if (!RomUtils.isAtLeastT() || !DocumentsApplication.isAutomotive) {
                return hasPermission(context, "android.permission.WRITE_EXTERNAL_STORAGE");
            }
            boolean images = hasPermission(context, "android.permission.READ_MEDIA_IMAGES");
            boolean video = hasPermission(context, "android.permission.READ_MEDIA_VIDEO");
            boolean audio = hasPermission(context, "android.permission.READ_MEDIA_AUDIO");
            if (images && video && audio) {
                return true;
            }
        }
        return false;
    }

    /**
     * On T or later the runtime permission decides. Earlier, limited-settings desktops count as
     * allowed, and other devices ask NotificationUtils whether notifications are enabled. A null
     * context throws.
     */
    public static final boolean hasNotificationAccess(Context context) {
        context.getClass();
        if (RomUtils.isAtLeastT()) {
            return hasPermission(context, "android.permission.POST_NOTIFICATIONS");
        }
        if (DeviceUtils.INSTANCE.isDesktop() && UiUtils.hasLimitedSettings()) {
            return true;
        }
        return NotificationUtils.areNotificationsEnabled(new NotificationHelper(context).notificationManager);
    }

    /**
     * Always true below Baklava, where the permission is not checked.
     */
    public static final boolean hasLocalNetworkAccess(Context context) {
        if (!RomUtils.isAtLeastBaklava() || hasPermission(context, "android.permission.ACCESS_LOCAL_NETWORK")) {
            return true;
        }
        return false;
    }

    public static void openNotificationSettings(Activity activity) {
        Intent intent;
        // O or later opens the per-app notification page with this package as an extra; earlier
        // versions get the app details page. addFlags keeps any flags the intent already has, and
        // a failed start shows a toast.
        if (RomUtils.isAtLeastO()) {
            intent = new Intent("android.settings.APP_NOTIFICATION_SETTINGS");
            intent.putExtra("android.provider.extra.APP_PACKAGE", "dev.seltadex.apps.anexplorer.free");
        } else {
            intent = createAppDetailsIntent("dev.seltadex.apps.anexplorer.free");
        }
        intent.addFlags(335577088);
        startActivitySafely(activity, intent, true);
    }

    public static boolean openVolumeInDocumentsUi(BaseDocumentsActivity storageActivity, DocumentInfo documentInfo, boolean z) {
        Uri uri;
        String volumeId;
        DeviceUtils deviceUtils = DeviceUtils.INSTANCE;
        // Limited-settings desktops and a null document open the primary root. Otherwise the
        // volume id is the document id of a volume root, or is derived by
        // ProviderUtils.getVolumeId. "secondary" is removed from it before the document URI for
        // the external storage provider is built. z is passed on to the generic-view fallback in
        // openDocumentsUi.
        if ((deviceUtils.isDesktop() && UiUtils.hasLimitedSettings()) || documentInfo == null) {
            uri = DocumentsUtils.buildRootUri("com.android.externalstorage.documents", "primary");
        } else {
            if (documentInfo.isVolumeRoot()) {
                volumeId = documentInfo.documentId;
            } else {
                volumeId = ProviderUtils.getVolumeId(documentInfo.documentId);
            }
            volumeId.getClass();
            uri = DocumentsUtils.buildDocumentUri("com.android.externalstorage.documents", StringExt.replace(volumeId, "secondary", ""));
        }
        return openDocumentsUi(storageActivity, uri, z);
    }

    public static boolean openRootInDocumentsUi(FragmentHostActivity fragmentHostActivity, RootInfo rootInfo) {
        Uri buildRootUri;
        String volumeId;
        String str;
        // A null root or rootId falls back to "primary". z is fixed to true, so the generic view
        // intent is attempted even if it does not resolve.
        if (rootInfo == null || (volumeId = rootInfo.rootId) == null) {
            str = "primary";
        } else {
            str = StringExt.replace(volumeId, "secondary", "");
        }
        buildRootUri = DocumentsUtils.buildRootUri("com.android.externalstorage.documents", str);
        return openDocumentsUi((Activity) fragmentHostActivity, buildRootUri, true);
    }

    /**
     * Builds a details-settings intent for the given package, pinned to Settings wherever
     * setSettingsPackage applies.
     */
    public static Intent createAppDetailsIntent(String str) {
        Intent intent = new Intent("android.settings.APPLICATION_DETAILS_SETTINGS");
        Uri fromParts = Uri.fromParts("package", str, null);
        fromParts.getClass();
        intent.setData(fromParts);
        setSettingsPackage(intent);
        return intent;
    }

    /**
     * True when isWatchOrTelevision holds, or when the automotive feature is present and the
     * platform is T or later. A null wrapper falls back to DeviceUtils for the automotive check.
     * requestStoragePermission stores the result in DocumentsApplication.isAutomotive, which
     * steers isScopedStorage and the choice of media permissions.
     */
    public static final boolean isAutomotive(ContextWrapper contextWrapper) {
        if (isWatchOrTelevision(contextWrapper)) {
            return true;
        }
        DeviceUtils deviceUtils = DeviceUtils.INSTANCE;
        boolean hasFeature = contextWrapper != null ? UiUtils.hasSystemFeature(contextWrapper, "android.hardware.type.automotive") : deviceUtils.isAutomotive();
        if (hasFeature && RomUtils.isAtLeastT()) {
            return true;
        }
        return false;
    }

    public static final boolean isWatchOrTelevision(Context context) {
        boolean z;
        // With a context, detection uses the watch system feature or a deviceType of 6; without
        // one, it uses DeviceUtils.isWatch.
        if (context != null) {
            Set set = UiUtils.values;
            if (DocumentsApplication.deviceType == 6) {
                z = true;
            } else {
                z = false;
            }
            z = UiUtils.hasSystemFeature(context, "android.hardware.type.watch") || z;
        } else {
            z = DeviceUtils.INSTANCE.isWatch();
        }
        // The result is false when nothing is detected or the platform is below T, and false on
        // Baklava or later. Below Baklava it is true when the SDK is under 36, and otherwise only
        // when usesAppDetailsSettings is false.
        if (!z || !RomUtils.isAtLeastT()) {
            return false;
        }
        if (RomUtils.isAtLeastBaklava()) {
            if (!RomUtils.isAtLeastBaklava()) {
                return true;
            }
            return false;
        } else if (Build.VERSION.SDK_INT < 36) {
            return true;
        } else {
            if (!UiUtils.usesAppDetailsSettings()) {
                return true;
            }
            return false;
        }
    }

    /**
     * False on watches and TVs, which openDocumentsUi then skips entirely.
     */
    public static final boolean isNotLegacyDevice() {
        DeviceUtils deviceUtils = DeviceUtils.INSTANCE;
        return (deviceUtils.isWatch() || deviceUtils.isTelevision()) ? false : true;
    }

    /**
     * True unless rootPrompts holds Boolean.TRUE for this rootId; a missing entry counts as not
     * yet prompted.
     */
    public static final boolean isNotDenied(RootInfo rootInfo) {
        rootInfo.getClass();
        return !CoreUtils.areEqual(DocumentsApplication.Companion.getInstance().rootPrompts.get(rootInfo.rootId), Boolean.TRUE);
    }

    /**
     * "Granted" means the checker returned 0. A null context or name throws before the check.
     */
    public static boolean hasPermission(Context context, String str) {
        context.getClass();
        str.getClass();
        return SelfPermissionChecker.checkSelfPermission(context, str) == 0;
    }

    public static boolean areLinksVerified(FragmentHostActivity fragmentHostActivity) {
        // Below S, or where skipsLinkVerification holds, links count as verified. Otherwise a
        // missing manager or user state gives false. Every host must have a state that is null, 2
        // or 1, and any other value returns false. An empty host map gives true.
        if (RomUtils.isAtLeastS() && !DeviceUtils.INSTANCE.skipsLinkVerification()) {
            DomainVerificationManager manager = DomainVerificationHelper.asDomainVerificationManager(fragmentHostActivity.getSystemService(DomainVerificationHelper.domainVerificationManagerClass()));
            if (manager == null) {
                return false;
            }
            DomainVerificationUserState userState = DomainVerificationHelper.getUserState(manager);
            if (userState == null) {
                return false;
            }
            Map hostStates = DomainVerificationHelper.getHostToStateMap(userState);
            hostStates.getClass();
            Iterator it = hostStates.keySet().iterator();
            while (true) {
                boolean z = true;
                if (it.hasNext()) {
                    Integer num = (Integer) hostStates.get((String) it.next());
                    if (!(num == null || num.intValue() == 2)) {
                        if (num == null || num.intValue() != 1) {
                            z = false;
                        }
                        if (!z) {
                            return false;
                        }
                    }
                } else {
                    return true;
                }
            }
        }
        return true;
    }

    /**
     * Reads the mode of the given op for this uid and package, using AppOpsHelper on Q or later;
     * only mode 0 gives true. A missing AppOpsManager counts as mode 2, and any throwable gives
     * false.
     */
    public static boolean checkAppOp(Context context, String str) {
        try {
            AppOpsManager systemService = context.getSystemService(AppOpsManager.class);
            int mode = systemService != null ? RomUtils.isAtLeastQ() ? AppOpsHelper.unsafeCheckOpNoThrow(systemService, str, android.os.Process.myUid(), context.getPackageName()) : systemService.checkOpNoThrow(str, android.os.Process.myUid(), context.getPackageName()) : 2;
            if (mode == 0) {
                return true;
            }
            return false;
        } catch (Throwable unused) {
            return false;
        }
    }

    static {
        // Order matters, because openDocumentsUi stops at the first start that succeeds: the AOSP
        // package comes before the Google one, and FilesActivity before LauncherActivity for each.
        // Car entries are added only on automotive U+ devices, checked once when the class loads.
        BuilderList components = ListUtils.newListBuilder();
        components.add(new OperationResult("com.android.documentsui", "com.android.documentsui.files.FilesActivity"));
        components.add(new OperationResult("com.android.documentsui", "com.android.documentsui.LauncherActivity"));
        components.add(new OperationResult("com.google.android.documentsui", "com.android.documentsui.files.FilesActivity"));
        components.add(new OperationResult("com.google.android.documentsui", "com.android.documentsui.LauncherActivity"));
        if (DeviceUtils.INSTANCE.isAutomotive() && RomUtils.isAtLeastU()) {
            components.add(new OperationResult("com.android.car.documentsui", "com.android.documentsui.files.FilesActivity"));
            components.add(new OperationResult("com.android.car.documentsui", "com.android.documentsui.LauncherActivity"));
        }
        documentsUiComponents = (OperationResult[]) ListUtils.build(components).toArray(new OperationResult[0]);
    }

    /**
     * Whether the app may read the files it shares: all-files access from Android 11 on, the
     * storage permission before.
     */
    public static boolean isGranted(Context context) {
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.R) {
            return android.os.Environment.isExternalStorageManager();
        }
        return hasPermission(context, "android.permission.READ_EXTERNAL_STORAGE");
    }
}
