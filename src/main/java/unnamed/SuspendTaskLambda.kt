/*
 * Dispatches one of many small suspend tasks from a single class, chosen by the type byte fixed at
 * construction. invoke casts the stored holder and param to the types that task expects, and some
 * tasks use the receiver passed to invoke instead of holder. The tasks include installing or
 * launching apps through an AdbManager connection, pairing, adding and verifying cloud accounts,
 * reading and editing a data store, polling playback position, and loading document lists. Several
 * ADB tasks connect first through AdbConnectTask on the IO dispatcher and always close
 * manager.connection in a finally block. A mismatch between type and the stored values fails with
 * a ClassCastException inside invoke.
 */
package unnamed

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.hardware.usb.UsbDevice
import android.net.Uri
import android.os.Bundle
import android.text.TextUtils
import android.util.Log
import android.widget.FrameLayout
import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.lifecycleScope
import com.google.android.material.textfield.TextInputEditText
import com.google.firebase.analytics.FirebaseAnalytics
import dev.seltadex.apps.anexplorer.DocumentsActivity
import dev.seltadex.apps.anexplorer.DocumentsApplication
import dev.seltadex.apps.anexplorer.free.R
import dev.seltadex.apps.anexplorer.media.ImageViewerActivity
import dev.seltadex.apps.anexplorer.media.MediaPlaybackService
import dev.seltadex.apps.anexplorer.ui.TextInputLayout
import java.io.File
import java.io.FileOutputStream
import java.util.Objects
import java.util.concurrent.CancellationException
import kotlin.jvm.internal.Ref
import kotlin.math.abs
import kotlinx.coroutines.CancellableContinuation
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.InternalCoroutinesApi
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.firstOrNull
import kotlinx.coroutines.isActive
import kotlinx.coroutines.launch
import kotlinx.coroutines.suspendCancellableCoroutine
import kotlinx.coroutines.withContext
import np.NPFog
import org.apache.commons.compress.archivers.zip.ZipArchiveEntry
import org.json.JSONObject

/**
 * Runs one of several tasks, selected by [type]. Some tasks use the receiver
 * passed to [invoke] instead of [holder].
 */
@Suppress("UNCHECKED_CAST")
class SuspendTaskLambda private constructor(
    private val type: Byte,
    private val holder: Any?,
    private val param: Any?,
    private val flag: Boolean
) {

    /**
     * Fixes type at 13 (connectCloud) and is the only constructor that sets flag, which picks
     * between launching addCloudAccount and showing the verification dialog.
     */
    constructor(activity: DocumentsActivity, flag: Boolean, provider: CloudProvider) :
        this(13, activity, provider, flag)

    /**
     * Every constructor except the cloud one leaves flag false, so only type 13 reads it.
     */
    constructor(holder: Any?, param: Any?, type: Byte) : this(type, holder, param, false)

    /**
     * Leaves holder null, so this form only suits tasks that read param and the invoke receiver.
     */
    constructor(param: Any?, type: Byte) : this(type, null, param, false)

    /**
     * Stores the manager in param, which the ADB branches (0 to 3) cast back to AdbManager.
     */
    constructor(manager: AdbManager, holder: Any?, type: Byte) : this(type, holder, manager, false)

    /**
     * The scope argument is only read by branches 6, 7, 9, 11, 22, 28 and the fallback. Most
     * branches return Unit. The install, launch and pairing branches return their own results.
     */
    suspend fun invoke(scope: Any?): Any? {
        // Any type value from 29 upward falls to the else branch, which casts param and scope
        // rather than holder.
        return when (type.toInt()) {
            0 -> installApks(holder as ArrayList<File>, param as AdbManager)
            1 -> openPackage(holder as String, param as AdbManager)
            2 -> resumeWhenConnected(holder as CancellableContinuation<Boolean>, param as AdbManager)
            3 -> pairDevice(holder as Activity, param as AdbManager)
            4 -> installDocument(holder as ApkInstallRequest, param as UriStorageFile)
            5 -> {
                val applicationContext = (holder as Context).applicationContext
                // Reads the application context first, so the background task does not keep a
                // reference to the holder context, which may be an Activity.
                withContext(AppDispatchers.io, BackgroundTask(param as AppInitializer, applicationContext, null, 1))
                Unit
            }
            6 -> {
                (param as jx0).d(scope as qj6)
                Unit
            }
            7 -> {
                (param as kx0).g(scope as x03)
                Unit
            }
            8 -> addCloudAccount(holder as AppCompatActivity, param as CloudProvider)
            9 -> {
                oz9.a.C(param as List<*>, scope as tr1)
                Unit
            }
            // Here holder must itself be a suspend function; it is called with the b property of
            // param.
            10 -> (holder as suspend (Any?) -> Any?).invoke((param as tq1).b)
            11 -> {
                (param as ns1).d(scope as dd5)
                Unit
            }
            12 -> loadStorageStats(holder as StorageDetailsFragment, param as RootInfo)
            13 -> connectCloud(holder as DocumentsActivity, param as CloudProvider)
            14 -> executeRequest(holder as sn3, param as xp8)
            15 -> verifyChallenge(holder as ICloudClient, param as Intent)
            16 -> {
                // Waits 300 ms before showing the item. Cancelling the coroutine during this delay
                // skips the showMedia call.
                delay(300L)
                (holder as ImageViewerActivity).showMedia(param as yz4)
                Unit
            }
            17 -> editStorage(holder as JavaDataStorage, param as v73)
            18 -> readStorageValue(holder as JavaDataStorage, param as dh6)
            19 -> {
                val item = param as io0
                (holder as tx0).e(item)
                // f() runs on the item only after holder.e has been called with it.
                item.f()
                Unit
            }
            20 -> {
                (holder as PreviewHost).previewLoader.loadPreview(param as Uri)
                Unit
            }
            21 -> {
                // Runs its work on the IO dispatcher and discards the result.
                withContext(Dispatchers.IO, MediaServiceTask(2, null, 2))
                Unit
            }
            22 -> trackPlaybackPosition(scope as CoroutineScope, param as MediaPlaybackService)
            23 -> deliverResult(holder as ResultCallback, param as v73)
            24 -> {
                delay(300L)
                (holder as MediaPlayerFragment).playMediaItem(param as yz4)
                Unit
            }
            // Unlike most branches, returns whatever the main-thread task produces.
            25 -> withContext(Dispatchers.Main, RequestTask(param as LoadRequest, null, 7))
            26 -> loadDocuments(holder as String, param as DocumentsRepository)
            27 -> submitQuery(holder as QueryHolder, param as String)
            28 -> fetchSource(scope as jq5, param as bq5)
            else -> {
                (param as tx0).e((scope as ui9).a)
                Unit
            }
        }
    }

    /**
     * Returns (success, message). An empty message means success, or an empty file list, which
     * fails before any connection attempt.
     */
    private suspend fun installApks(files: ArrayList<File>, manager: AdbManager): Pair<Boolean, String> {
        if (files.isEmpty()) {
            return Pair(false, "")
        }
        try {
            // Connects on the IO dispatcher. A false result ends the install with the localized
            // connection-failure text.
            val connected = withContext(Dispatchers.IO, AdbConnectTask(manager, null, 0)) as Boolean
            if (!connected) {
                return Pair(
                    false,
                    ResourceUtils.getString(DocumentsApplication.getAppContext(), R.string.debugging_connection_failed)
                )
            }
            // reinstall and grant runtime permissions
            val args = arrayOf("-r", "-g")
            // If the connection is null, both install calls are skipped and the method still
            // reports success.
            val connection = manager.connection
            // One file goes through install. Several files form one multi-APK session through
            // installMultiple.
            if (files.size == 1) {
                connection?.install(files.first(), args.copyOf())
            } else {
                // Each call gets its own copy of the flags array, so the callee cannot change
                // args.
                connection?.installMultiple(files, args.copyOf())
                // Only the multi-file path deletes its inputs, and each failed delete is ignored
                // so the remaining files are still tried.
                for (file in files) {
                    try {
                        file.delete()
                    } catch (e: Throwable) {
                    }
                }
            }
            return Pair(true, "")
        } catch (e: Exception) {
            // Any exception becomes (false, message), falling back to a generic string when the
            // exception has no message.
            AppUtils.logException(e, false)
            val message = e.message
                ?: ResourceUtils.getString(DocumentsApplication.getAppContext(), R.string.something_went_wrong)
            return Pair(false, message)
        } finally {
            // Runs on every exit, including the early returns, so each call opens and closes its
            // own connection.
            AppUtils.closeQuietly(manager.connection)
        }
    }

    /**
     * Launches the app by sending one monkey event to its launcher activity over the ADB shell.
     */
    private suspend fun openPackage(packageName: String, manager: AdbManager): Pair<Boolean, String> {
        try {
            val connected = withContext(Dispatchers.IO, AdbConnectTask(manager, null, 0)) as Boolean
            if (!connected) {
                return Pair(
                    false,
                    ResourceUtils.getString(DocumentsApplication.getAppContext(), R.string.debugging_connection_failed)
                )
            }
            val response = manager.connection
                ?.shell("monkey -p " + packageName + " -c android.intent.category.LAUNCHER 1")
            Log.d("AdbManager", "Package opened response: " + response)
            // Succeeds only when a response came back with exit code 0. A null connection gives a
            // null response and therefore false.
            return Pair(response != null && response.exitCode == 0, "")
        } catch (e: Exception) {
            AppUtils.logException(e, false)
            val message = e.message
                ?: ResourceUtils.getString(DocumentsApplication.getAppContext(), R.string.something_went_wrong)
            return Pair(false, message)
        } finally {
            AppUtils.closeQuietly(manager.connection)
        }
    }

    /**
     * Hands the connection outcome to a continuation that another coroutine is suspended on,
     * resuming it at most once.
     */
    @OptIn(InternalCoroutinesApi::class)
    private suspend fun resumeWhenConnected(
        continuation: CancellableContinuation<Boolean>,
        manager: AdbManager
    ): Any {
        try {
            val connected = withContext(Dispatchers.IO, AdbConnectTask(manager, null, 0)) as Boolean
            // tryResume returns a token only if the continuation has not already been resumed or
            // cancelled. Otherwise nothing happens.
            continuation.tryResume(connected, null)?.let { continuation.completeResume(it) }
        } catch (e: CancellationException) {
            // cancelled: the continuation is left alone
        } catch (e: Throwable) {
            // Any other failure resumes the waiter with false, so it does not stay suspended.
            continuation.tryResume(false, null)?.let { continuation.completeResume(it) }
        }
        return Unit
    }

    /**
     * Suspends until the pairing callback resumes the continuation. The result is the Boolean the
     * callback supplies.
     */
    private suspend fun pairDevice(activity: Activity, manager: AdbManager): Boolean =
        suspendCancellableCoroutine { continuation ->
            val dialogRef = Ref.ObjectRef<Any?>()
            // The handler is registered before the fragment exists, and it shares dialogRef with
            // the callback.
            continuation.invokeOnCancellation(DialogDismissHandler(dialogRef, 1))
            val host = manager.host
            // The callback holds the continuation, so the pairing UI is what ends the suspension.
            val callback = AdbPairingCallback(continuation, dialogRef, activity, manager)
            // For any other Activity type no fragment is added, and nothing in this method resumes
            // the continuation.
            val fragmentActivity = activity as? AppCompatActivity
            if (fragmentActivity != null) {
                val fragmentManager = fragmentActivity.supportFragmentManager
                if (fragmentManager != null) {
                    val bundle = Bundle()
                    bundle.putString("host", host)
                    // Port is passed as 0 together with the manager's current host.
                    bundle.putInt("port", 0)
                    val fragment = AdbPairingFragment()
                    fragment.callback = callback
                    fragment.arguments = bundle
                    fragmentManager.beginTransaction()
                        .add(fragment, "AdbPairingFragment")
                        .commitAllowingStateLoss()
                }
            }
        }

    /**
     * Copies the document into APK files, points the shared AdbManager at the requested target,
     * installs, then posts the outcome on the event bus.
     */
    private suspend fun installDocument(request: ApkInstallRequest, document: UriStorageFile): Any {
        val context = request.context as Context
        // Anything not recognised as a single APK from its name and MIME type is read as an
        // archive of split APKs.
        val isApk = Utils.isApkFile(document.getName(), document.getMimeType())
        val files = ArrayList<File>()
        try {
            // The stream is used for the single-APK copy. In the archive case it only gates the
            // work, since entries are read from a separate source. A null stream adds no files.
            val stream = AppUtils.openInputStream(context, document)
            stream?.use {
                if (!isApk) {
                    // split bundle: every .apk entry goes to its own temp file
                    val zip = ZipEntryReader(DocumentStreamSource(document))
                    // Numbers the temp files so each entry gets a distinct prefix, for example
                    // 0_install…apk, then 1_install…apk.
                    var index = 0
                    zip.use {
                        while (true) {
                            // The loop ends when nextEntry returns null, meaning the archive is
                            // exhausted.
                            val entry: ZipArchiveEntry = zip.nextEntry() ?: break
                            val name = SplitApkUtils.getEntryName(entry)
                            // Directories and names without a .apk ending are skipped, and the
                            // ending check ignores case.
                            val isApkEntry = !entry.isDirectory && name.endsWith(".apk", false)
                            val baseName = name.replace(".apk", "")
                            var config: String? = SplitApkUtils.getConfigName(baseName)
                            // Keeps the config name only when it is non-empty and listed in
                            // SplitApkUtils.configNames.
                            if (TextUtils.isEmpty(config) || !SplitApkUtils.configNames.contains(config)) {
                                config = null
                            }
                            TextUtils.isEmpty(config)
                            TextUtils.isEmpty(SplitApkUtils.getLanguage(baseName))
                            if (!isApkEntry) {
                                continue
                            }
                            // The file is added only after its copy completes inside use, so a
                            // failed copy is not listed.
                            val file = File.createTempFile(index.toString() + "_install", ".apk", context.cacheDir)
                            FileOutputStream(Objects.requireNonNull(file)).use { output ->
                                AppUtils.copyStream(zip, output)
                                files.add(file)
                            }
                            index++
                        }
                    }
                } else if (document.uri.scheme == "file") {
                    // file: URIs are installed in place without copying.
                    val path = document.uri.path
                    files.add(File(Objects.requireNonNull(path)))
                } else {
                    // Other single-APK URIs are copied to one temp file in the cache directory.
                    val file = File.createTempFile("base_install", ".apk", context.cacheDir)
                    FileOutputStream(Objects.requireNonNull(file)).use { output ->
                        AppUtils.copyStream(stream, output)
                        files.add(file)
                    }
                }
            }
        } catch (e: Exception) {
            // Errors during extraction are only logged. The install still runs with whatever files
            // were collected, and an empty list yields a failure result.
            AppUtils.logException(e, false)
        }

        // This changes the shared manager instance, so later users see the new host or device and
        // mode.
        val manager = AdbManager.getInstance()
        val host = request.host as String?
        if (host != null) {
            // Switching target closes and drops any existing connection so the next connect uses
            // the new settings.
            manager.host = host
            manager.connection?.close()
            manager.connection = null
            manager.mode = AdbConnectionType.WIFI_ADB
        }
        val usbDevice = request.usbDevice as UsbDevice?
        if (usbDevice != null) {
            // Applied after the host, so when both are set the USB device and USB mode win.
            manager.usbDevice = usbDevice
            manager.connection?.close()
            manager.connection = null
            manager.mode = AdbConnectionType.USB_ADB
        }
        // installApks already moves its connect step to IO. This wrapper puts the rest of the
        // install on IO as well.
        val result = withContext(Dispatchers.IO) { installApks(files, manager) }
        val bundle = Bundle()
        bundle.putBoolean("APK_INSTALL_SUCCESS", result.first)
        bundle.putString("APK_FAILURE_MESSAGE", result.second)
        bundle.putString("APK_PACKAGE_NAME", null)
        // Listeners get success, message and a null package name under these keys.
        DocumentsApplication.getEventBus().post(bundle, "android.intent.action.APP_INSTALLATION_ACTION")
        return Unit
    }

    private suspend fun addCloudAccount(activity: AppCompatActivity, provider: CloudProvider): Any {
        // Checks run in this order and the first match wins. An unknown provider gets the generic
        // "cloud" key.
        val type = if (provider is GoogleDriveProvider) "cloud_gdrive"
            else if (provider is DropboxProvider) "cloud_dropbox"
            else if (provider is OneDriveProvider) "cloud_onedrive"
            else if (provider is BoxProvider) "cloud_box"
            else if (provider is YandexDiskProvider) "cloud_yandexdisk"
            else if (provider is PCloudProvider) "cloud_pcloud"
            else if (provider is MegaProvider) "cloud_mega"
            else if (provider is ICloudProvider) "cloud_icloud"
            else "cloud"
        // The account is added on the IO dispatcher and its result is ignored.
        withContext(Dispatchers.IO, AddCloudAccountTask(activity, provider, type, null))
        return Unit
    }

    private suspend fun loadStorageStats(fragment: StorageDetailsFragment, root: RootInfo): Any {
        // Stats are only read while the fragment's activity is alive. Otherwise null is passed on,
        // so the main-thread step always runs.
        val stats = if (Utils.isActivityAlive(fragment.activity)) {
            val context = fragment.requireContext()
            StorageStatsHelper.getStats(context, root.rootId)
        } else {
            null
        }
        // Passes the stats, possibly null, to the fragment on the main thread.
        withContext(Dispatchers.Main, BackgroundTask(stats, fragment, null, 7))
        return Unit
    }

    /**
     * Not suspending, so it returns at once. Any dialog it shows completes later through its
     * listeners.
     */
    private fun connectCloud(activity: DocumentsActivity, provider: CloudProvider): Any {
        if (!Utils.isActivityAlive(activity)) {
            return Unit
        }
        if (flag) {
            // The account is added in the activity's lifecycle scope, and the pending provider is
            // cleared without waiting for it.
            activity.lifecycleScope.launch { addCloudAccount(activity, provider) }
            activity.pendingCloudProvider = null
            return Unit
        }
        // Only iCloud providers can carry pending verification options. For any other provider
        // options stay null and the error path runs.
        val connection: CloudConnection? = provider as? ICloudProvider
        val options = if (connection != null) {
            val store = (connection.getApi() as ICloudApi).client.sessionStore as ICloudSessionStore
            // Verification options are read under the store's lock, the same lock later taken to
            // read the saved credentials.
            synchronized(store.lock) {
                store.verificationOptions
            }
        } else {
            null
        }
        if (options != null) {
            val verifyAction = ICloudVerifyAction(activity, provider, 1)
            val sendCodeAction = ICloudSendCodeAction(activity, provider, 4)
            // The first trusted device is preselected. It is null when the list is empty.
            val defaultDevice = options.devices.firstOrNull()
            val defaultId: Any? = defaultDevice?.deviceId
            val view = activity.layoutInflater.inflate(R.layout.dialog_auth, FrameLayout(activity), false)
            val layout = view.findViewById<TextInputLayout>(NPFog.d(2146720515))
            val text = view.findViewById<TextInputEditText>(android.R.id.text1)
            // The selection is held in a shared mutable reference so the choice, send-code and
            // authenticate listeners all see the same device id.
            val selectedId = Ref.ObjectRef<Any?>()
            selectedId.element = defaultId
            val devices = options.devices
            // label each device by its non-blank details, else by its id
            val labels = devices.map<TrustedPhone, CharSequence> { device ->
                var label = listOf(device.deviceType, device.areaCode, device.phoneNumber)
                    .filter { !it.isBlank() }
                    .joinToString(" ")
                // Falls back to the id when type, area code and number are all blank. Otherwise,
                // for example, type "SMS", area "+1" and number "555" give "SMS +1 555".
                if (label.isBlank()) {
                    label = device.deviceId
                }
                label
            }
            val items: Array<CharSequence> = labels.toTypedArray()
            val builder = DialogBuilder(activity)
            builder.setTitle(CloudProviders.getTitle("cloud_icloud"))
            val icon = CloudProviders.getIcon("cloud_icloud")
            builder.params.iconId = icon
            builder.customView = view
            builder.setView(view)
            builder.cancelable = false
            // The device list and the send-code button appear only when devices exist. Without
            // devices, only the code entry and the two buttons remain.
            if (!devices.isEmpty()) {
                // With a non-null default this finds its position, normally 0. A missing id gives
                // -1, which means no item is checked.
                val index = devices.indexOfFirst { it.deviceId == selectedId.element }
                builder.setSingleChoiceItems(items, index, ICloudChoiceListener(selectedId, devices, 0))
                builder.setNeutralButton(R.string.authenticate, ICloudChoiceListener(selectedId, sendCodeAction, 1))
            }
            // Confirming hands the entered code and the selected id to the verify action.
            builder.setPositiveButton(
                R.string.authenticate,
                ICloudAuthListener(text, layout, activity, verifyAction, selectedId)
            )
            builder.setNegativeButton(R.string.cancel, DismissClickListener(1))
            // The dialog cannot be cancelled by tapping outside, so it closes only through its
            // buttons.
            builder.show()
        } else {
            activity.pendingCloudProvider = null
            Utils.showError(activity, R.string.authenticate_error)
        }
        return Unit
    }

    /**
     * Refuses to run the request once the Job in the context returned by f() is missing or no
     * longer active.
     */
    private suspend fun executeRequest(engine: sn3, data: xp8): Any? {
        val job = engine.f()[Job]
        // A missing Job counts as inactive, so both cases throw the same error.
        if (!(job?.isActive ?: false)) {
            throw a11("Client already closed", 0)
        }
        return engine.d(data)
    }

    /**
     * Either sends a verification code, returning false, or checks a code the user entered and
     * saves the account, returning true. Every rejection is thrown.
     */
    private fun verifyChallenge(client: ICloudClient, intent: Intent): Boolean {
        // Throws when there is no pending challenge.
        val challenge = (client.sessionStore as ICloudSessionStore).getPendingChallenge()
            ?: throw InvalidChallengeException()
        val state = challenge.state
        // Rejects expired challenges and those already tried five times. For example, 4 attempts
        // pass and 5 fail.
        if (System.currentTimeMillis() >= state.expiresAt || state.attempts >= 5) {
            throw InvalidChallengeException()
        }
        val options = challenge.options
        // Matches the device id sent in the intent extra. A missing or unknown id gives null.
        val device = options.devices.firstOrNull {
            it.deviceId == intent.getStringExtra("dev.seltadex.apps.anexplorer.icloud.CHALLENGE_DEVICE_ID")
        }
        // Mode 1 requires a matching device. Other modes may go on without one.
        if (options.mode == 1 && device == null) {
            throw InvalidChallengeException()
        }

        // The send action posts the selected device's details and returns false, leaving the
        // challenge pending for a later code.
        if (intent.getStringExtra("dev.seltadex.apps.anexplorer.icloud.CHALLENGE_ACTION") == "send") {
            val body = JSONObject()
                .put("deviceType", device!!.deviceType)
                .put("areaCode", device.areaCode)
                .put("phoneNumber", device.phoneNumber)
                .put("deviceId", device.deviceId)
                .toString()
            val response = client.request(
                "POST",
                "https://setup.icloud.com/setup/ws/1/sendVerificationCode",
                challenge.session,
                body
            )
            // Success needs both an HTTP success status and a true "success" field in the JSON
            // body.
            if (!response.isSuccessful() || !JSONObject(response.body).optBoolean("success", false)) {
                throw SendCodeFailedException
            }
            return false
        }

        // A missing extra becomes an empty string, which the blank check below rejects.
        val code = intent
            .getStringExtra("dev.seltadex.apps.anexplorer.icloud.VERIFICATION_CODE")
            ?.trim()
            ?: ""
        if (code.isBlank()) {
            throw InvalidChallengeException()
        }
        // The code is kept in a char array so it can be overwritten in the finally block.
        val chars = code.toCharArray()
        try {
            // Mode 2 verifies a device code. Every other mode verifies a phone code against the
            // selected device.
            if (options.mode == 2) {
                client.verifyDeviceCode(challenge.session, chars)
            } else {
                client.verifyPhoneCode(challenge.session, device!!, chars)
            }
            // If account info cannot be fetched, the session is cleared before the error is
            // rethrown.
            val info = try {
                client.fetchAccountInfo(challenge.session)
            } catch (e: Exception) {
                client.clearSession()
                throw e
            }
            // Only security levels 0, 1 and 2 are accepted. For example, 3 or -1 throws.
            if (info.securityLevel < 0 || info.securityLevel >= 3) {
                throw ICloudAuthException(null)
            }
            // An account that still asks for verification is rejected even though the code was
            // accepted.
            if (info.requiresVerification) {
                throw InvalidChallengeException()
            }
            val store = client.sessionStore as ICloudSessionStore
            // Stored credentials are read and the account saved under the store lock. Missing
            // credentials yield null.
            val saved = synchronized(store.lock) {
                val username = store.username
                val password = store.password
                if (username != null && password != null) {
                    client.saveAccount(username, password, challenge.session, info)
                    Unit
                } else {
                    null
                }
            }
            // A missing username or password means nothing was saved, which is treated as an
            // authentication failure.
            if (saved == null) {
                throw ICloudAuthException(null)
            }
            return true
        } finally {
            // wipe the code from memory
            chars.fill('\u0000')
        }
    }

    /**
     * Applies the transform through the data store while marking this storage as inside an edit.
     */
    private suspend fun editStorage(storage: JavaDataStorage, transform: v73): Any? {
        val editing = storage.editing
        // Fails fast on a nested edit. Both null and false on the flag count as not editing.
        check(editing.get() != true) {
            "Don't call JavaDataStorage.edit() from within an existing edit() callback.\nThis causes deadlocks, and is generally indicative of a code smell.\nInstead, either pass around the initial `MutablePreferences` instance, or don't do everything in a single callback. "
        }
        // The flag is set only after the check, and the finally block clears it even when the
        // update fails.
        editing.set(true)
        try {
            // Returns whatever updateData produces for the wrapped transform.
            return storage.dataStore.updateData(
                PreferencesUpdateTask(PreferencesEditTask(transform, null, 0), null, 1)
            )
        } finally {
            editing.set(false)
        }
    }

    /**
     * Reads the first emitted snapshot and returns the value for key, or -1L when there is no
     * snapshot or no value.
     */
    private suspend fun readStorageValue(storage: JavaDataStorage, key: dh6): Any {
        // firstOrNull gives null when the data flow ends without emitting, which leads to the -1L
        // result.
        val preferences = storage.dataStore.data.firstOrNull()
        if (preferences != null) {
            var value = preferences.a[key]
            // Byte arrays are copied so callers cannot change the array held in the snapshot.
            if (value is ByteArray) {
                value = value.copyOf()
            }
            if (value != null) {
                return value
            }
        }
        return -1L
    }

    /**
     * Polls every five seconds while the scope is active and pushes the playback position only
     * when it has moved by more than one second.
     */
    private suspend fun trackPlaybackPosition(scope: CoroutineScope, service: MediaPlaybackService): Any {
        try {
            while (scope.isActive) {
                val session = service.mediaSession
                // Skips the update while there is no media session or its h0() check is false,
                // then waits as usual.
                if (session != null && session.a.h0()) {
                    val position = service.mediaSession?.a?.N0() ?: 0L
                    // Compares against the last pushed position. For example, last 10000 and now
                    // 10800 gives no push, while 11500 pushes and stores 11500.
                    if (abs(position - service.lastPosition) > 1000L) {
                        service.updatePlaybackPosition(position, 0L, true)
                        service.lastPosition = position
                    }
                }
                // The delay comes after each check, so the first check runs at once.
                delay(5000L)
            }
        } catch (e: Exception) {
            // Any exception, including cancellation thrown from delay, ends the loop here and is
            // logged. The method then returns Unit.
            Log.e("MediaPlaybackService", "Error in position update", e)
        }
        return Unit
    }

    /**
     * Runs the task on IO and reports the result to the callback, or reports the error.
     */
    private suspend fun deliverResult(callback: ResultCallback, task: v73): Any {
        try {
            val result = withContext(Dispatchers.IO, ResultTask(task, null, 1))
            // onResult sits inside the try, so an exception it throws is also delivered to
            // onError.
            callback.onResult(result)
        } catch (e: Exception) {
            AppUtils.logException(e, false)
            callback.onError(e)
        }
        return Unit
    }

    /**
     * Builds a StorageFile for the root at path, loads its children on IO, and falls back to the
     * repository defaults when the result is empty.
     */
    private suspend fun loadDocuments(path: String, repository: DocumentsRepository): Any {
        val root = DocumentsApplication.getRootInfo(path)
        val file: StorageFile
        // Roots that are not secondary, USB or protected are opened directly as filesystem paths.
        if (!root.isSecondary() && !root.isUsb() && !root.isProtected()) {
            file = DocumentsApplication.getStorageFileFactory(repository.context)
                .create(File(root.path), root.documentId)
        } else {
            // Other roots need granted tree access. Without it the result is an empty list, not
            // the defaults.
            val access = DocumentsApplication.getTreeAccess(repository.context, root)
                ?: return emptyList<Any>()
            // Access without a document id yields the defaults instead of a tree URI.
            if (TextUtils.isEmpty(access.documentId)) {
                return repository.getDefaultDocuments()
            }
            // Builds a document URI inside the granted tree from the access authority and document
            // id.
            val uri = UriUtils.buildDocumentUriUsingTree(
                UriUtils.buildTreeDocumentUri(access.authority, DocumentIdUtils.getTreeId(access.documentId)),
                access.documentId
            )
            file = UriStorageFile(repository.context, uri)
        }
        // A browse event named from the root's tag is logged only when both analytics objects are
        // present.
        if (DocumentsApplication.analyticsConfig != null && DocumentsApplication.analytics != null) {
            val event = AnalyticsHelper.getEventName("browse_", root.derivedTag)
            val analytics: FirebaseAnalytics = DocumentsApplication.analytics!!
            analytics.a(Bundle(), event)
        }
        // The loader gets the path, the file URI, the repository, 500 and true, and its result is
        // cast to a list.
        val list = withContext(
            Dispatchers.IO,
            LoadChildrenTask(path, file.uri.toString(), repository, 500, true, null)
        ) as List<*>
        if (list.isEmpty()) {
            return repository.getDefaultDocuments()
        }
        return list
    }

    /**
     * Submits the query to the holder's client. A failure clears the stored query instead of
     * propagating.
     */
    private suspend fun submitQuery(holder: QueryHolder, query: String): Any {
        try {
            (holder.client as QueryClient).submit(query)
        } catch (e: Exception) {
            holder.query = ""
        }
        return Unit
    }

    /**
     * Builds a result from the response body with the fetcher's source, the MIME type from bq5.d,
     * and jr1.NETWORK.
     */
    private suspend fun fetchSource(response: jq5, fetcher: bq5): Any {
        // A null body throws an IllegalStateException with the message "body == null".
        val body = checkNotNull(response.e) { "body == null" }
        val source = fetcher.h(body) as uv3
        val mimeType = bq5.d(fetcher.a, response.d.a())
        return m48(source, mimeType, jr1.NETWORK)
    }
}
