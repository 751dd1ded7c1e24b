/*
 * Runs one of thirty small coroutine bodies, chosen by caseIndex, behind a single suspend-lambda
 * type. The bodies cover installing an APK through a PackageInstaller session, evicting old cache
 * folders, building a content URI to share a file, resolving media items by id, controlling
 * playback, reading text from a Uri, decoding or writing bitmaps, showing a PDF password dialog
 * and attaching a banner ad. create copies the lambda with the same caseIndex, receiver and
 * payload, plus a new continuation. invoke calls create and then invokeSuspend on the copy.
 * invokeSuspend casts receiver and payload to the types its case needs and runs the body to the
 * end without suspending. Some bodies return a result such as a document, a media item, a text or
 * a boolean; the rest return EmptyValue.INSTANCE as their unit value.
 */
package unnamed;

import android.app.Activity;
import android.app.Dialog;
import android.app.PendingIntent;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInstaller;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.ParcelFileDescriptor;
import android.util.Log;
import android.util.Size;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.core.content.FileProvider;

import dev.seltadex.apps.anexplorer.DocumentsActivity;
import dev.seltadex.apps.anexplorer.DocumentsApplication;
import dev.seltadex.apps.anexplorer.docs.PdfViewerActivity;
import dev.seltadex.apps.anexplorer.docs.TextViewerActivity;
import dev.seltadex.apps.anexplorer.docs.pdf.PdfRendererView;
import dev.seltadex.apps.anexplorer.free.R;
import dev.seltadex.apps.anexplorer.installer.ApkInstallReceiver;
import dev.seltadex.apps.anexplorer.media.ImageViewerActivity;
import dev.seltadex.apps.anexplorer.media.MediaPlaybackService;
import dev.seltadex.apps.anexplorer.provider.CloudDocumentsProvider;
import dev.seltadex.apps.anexplorer.provider.NetworkDocumentsProvider;
import dev.seltadex.apps.anexplorer.ui.FloatingActionsMenu;
import dev.seltadex.apps.anexplorer.ui.TextInputLayout;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.CancellationException;

import kotlin.coroutines.Continuation;

import np.NPFog;

import sun.misc.Unsafe;

/**
 * A two-argument coroutine lambda whose behaviour is picked entirely by caseIndex. The receiver
 * and payload fields hold the captured inputs, and every method switches on caseIndex to cast them
 * to the right types.
 */
public final class BackgroundTaskCoroutine extends CoroutineLambda implements DialogClickCallback {
    /**
     * Selects the body in create, invoke and invokeSuspend; 0 to 28 have their own cases and every
     * other value falls to the default banner body, which create always rebuilds with 29.
     */
    public final byte caseIndex;
    /**
     * Fixed at construction and cast without a check in each case, for example to InstallSource in
     * case 0, File in cases 3 and 12 and Uri in case 26; a value of the wrong type fails with
     * ClassCastException when the body runs.
     */
    public final Object payload;

    /**
     * Left non-final because cases 6, 9, 13, 14, 16 and 25 build the copy with the three-argument
     * constructor and then store create's first argument here, such as the scope or the value
     * being tested; the other cases receive a captured object through the constructor instead.
     */
    public Object receiver;

    /**
     * Used for cases that capture both an owning object, such as an installer, activity or
     * service, and a payload; create calls it again with the same two values to make a fresh copy
     * for each run.
     */
    public BackgroundTaskCoroutine(final Object receiver, final Object p, Continuation<?> continuation, final byte caseIndex) {
        super(2, (Continuation) continuation);
        this.caseIndex = caseIndex;

        this.receiver = receiver;
        this.payload = p;
    }

    /**
     * Leaves receiver null; create sets it straight after construction, so a copy built this way
     * must not run before that assignment.
     */
    public BackgroundTaskCoroutine(Object p, Continuation<?> continuation, final byte caseIndex) {
        super(2, (Continuation) continuation);
        this.caseIndex = caseIndex;

        this.payload = p;
    }

    /**
     * Returns a new copy for the same case so that each run has its own continuation; receiver and
     * payload are shared by reference with this instance, not duplicated.
     */
    @Override
    public final Continuation create(final Object p0, final Continuation cont) {
        final byte caseIndex = this.caseIndex;
        final Object payload = this.payload;
        final BackgroundTaskCoroutine lambda;

        // Each branch casts receiver and payload back to the types its body expects, so the casts
        // here and in invokeSuspend must change together when a case changes.
        switch (caseIndex) {
            case 0:
                return new BackgroundTaskCoroutine((ApkInstaller) this.receiver, (InstallSource) payload, cont, (byte) 0);

            case 1:
                return new BackgroundTaskCoroutine((ContextInitializer) this.receiver, (Context) payload, cont, (byte) 1);

            case 2:
                return new BackgroundTaskCoroutine((SuspendFunction) this.receiver, (MediaItem) payload, cont, (byte) 2);

            case 3:
                return new BackgroundTaskCoroutine((CacheStrategy) this.receiver, (File) payload, cont, (byte) 3);

            case 4:
                return new BackgroundTaskCoroutine((CloudDocumentsProvider) this.receiver, (PathDetails) payload, cont, (byte) 4);

            case 5:
                return new BackgroundTaskCoroutine((SettingsActivity2) this.receiver, (CloudRootSpec) payload, cont, (byte) 5);

            case 6:
                // Here the tested value arrives as p0 and becomes the receiver, while the value to
                // compare against stays in payload.
                lambda = new BackgroundTaskCoroutine((NumericValue) payload, cont, (byte) 6);
                lambda.receiver = p0;
                return lambda;

            case 7:
                return new BackgroundTaskCoroutine((ConnectionInfo) this.receiver, (DeviceServerFragment) payload, cont, (byte) 7);

            case 8:
                return new BackgroundTaskCoroutine((DocumentsActivity) this.receiver, (DocumentInfo) payload, cont, (byte) 8);

            case 9:
                // Case 9 needs the running scope to check that it is still active, so the scope
                // passed in as p0 becomes the receiver.
                lambda = new BackgroundTaskCoroutine((DocumentsActivity) payload, cont, (byte) 9);
                lambda.receiver = p0;
                return lambda;

            case 10:
                return new BackgroundTaskCoroutine((ArrayList) this.receiver, (FloatingActionsMenu) payload, cont, (byte) 10);

            case 11:
                return new BackgroundTaskCoroutine((ImageViewerActivity) this.receiver, (MediaItem) payload, cont, (byte) 11);

            case 12:
                return new BackgroundTaskCoroutine((DocumentsActivity) this.receiver, (File) payload, cont, (byte) 12);

            case 13:
                // The scope passed as p0 is stored so the blocking body can read its context and
                // attach its job to the parent job.
                lambda = new BackgroundTaskCoroutine((BlockingTask) payload, cont, (byte) 13);
                lambda.receiver = p0;
                return lambda;

            case 14:
                lambda = new BackgroundTaskCoroutine((ScopeAction) payload, cont, (byte) 14);

                lambda.receiver = p0;
                return lambda;

            case 15:
                return new BackgroundTaskCoroutine((MediaPlaybackService) this.receiver, (PlaybackState) payload, cont, (byte) 15);

            case 16:
                lambda = new BackgroundTaskCoroutine((MediaPlaybackService) payload, cont, (byte) 16);

                lambda.receiver = p0;
                return lambda;

            case 17:
                return new BackgroundTaskCoroutine((ObjectWrapper) this.receiver, (MediaPlaybackService) payload, cont, (byte) 17);

            case 18:
                return new BackgroundTaskCoroutine((VideoViewerActivity) this.receiver, (MediaItem) payload, cont, (byte) 18);

            case 19:
                return new BackgroundTaskCoroutine((MediaStoreHelper) this.receiver, (RootSource) payload, cont, (byte) 19);

            case 20:
                return new BackgroundTaskCoroutine((String) this.receiver, (MediaStoreHelper) payload, cont, (byte) 20);

            case 21:
                return new BackgroundTaskCoroutine((byte[]) this.receiver, (BitmapSink) payload, cont, (byte) 21);

            case 22:
                return new BackgroundTaskCoroutine((NetworkDocumentsProvider) this.receiver, (NetworkRequest) payload, cont, (byte) 22);

            case 23:
                return new BackgroundTaskCoroutine((SuspendFunction) this.receiver, (Size) payload, cont, (byte) 23);

            case 24:
                return new BackgroundTaskCoroutine((PdfRendererView) this.receiver, (Exception) payload, cont, (byte) 24);

            case 25:
                // The source passed as p0 becomes the receiver; its keys are checked against the
                // set held in payload.
                lambda = new BackgroundTaskCoroutine((Set) payload, cont, (byte) 25);
                lambda.receiver = p0;
                return lambda;

            case 26:
                return new BackgroundTaskCoroutine((ContentOpener) this.receiver, (Uri) payload, cont, (byte) 26);

            case 27:
                return new BackgroundTaskCoroutine((TextViewerActivity) this.receiver, (String) payload, cont, (byte) 27);

            case 28:
                return new BackgroundTaskCoroutine((ParcelFileDescriptor[]) this.receiver, (ObjectWrapper) payload, cont, (byte) 28);

            default:
                // Any caseIndex not listed above lands here and is rebuilt with 29, so unknown
                // indexes act as the banner case.
                return new BackgroundTaskCoroutine((BannerContainer) this.receiver, (AdResponse) payload, cont, (byte) 29);
        }
    }

    /**
     * Builds a fresh copy through create and runs it at once with EmptyValue as the previous
     * result; the bodies never suspend, so the work is finished when this returns.
     */
    @Override
    public final Object invoke(final Object first, final Object second) {
        byte caseIndex = this.caseIndex;
        // Serves both as the previous-result argument, which throwOnFailure accepts because it is
        // not a failure, and as the unit value returned by bodies that produce nothing.
        final EmptyValue suspended = EmptyValue.INSTANCE;

        switch (caseIndex) {
            // Cases written this way discard the body's result and always return the unit value,
            // so their callers get no data back.
            case 0:
                ((BackgroundTaskCoroutine) this.create((TaskScope) first, (Continuation) second)).invokeSuspend(suspended);
                return suspended;

            case 1:
                ((BackgroundTaskCoroutine) this.create((TaskScope) first, (Continuation) second)).invokeSuspend(suspended);
                return suspended;

            case 2:
                ((BackgroundTaskCoroutine) this.create((TaskScope) first, (Continuation) second)).invokeSuspend(suspended);
                return suspended;

            case 3:
                ((BackgroundTaskCoroutine) this.create((TaskScope) first, (Continuation) second)).invokeSuspend(suspended);
                return suspended;

            case 4:
                // Cases written this way pass the body's result through, here the document found
                // for the path, or null when no lookup exists for the root.
                return ((BackgroundTaskCoroutine) this.create((TaskScope) first, (Continuation) second)).invokeSuspend(suspended);

            case 5:
                return ((BackgroundTaskCoroutine) this.create((TaskScope) first, (Continuation) second)).invokeSuspend(suspended);

            case 6:
                // The first argument is cast to NumericValue rather than TaskScope because case 6
                // compares values and does not use a scope.
                return ((BackgroundTaskCoroutine) this.create((NumericValue) first, (Continuation) second)).invokeSuspend(suspended);

            case 7:
                ((BackgroundTaskCoroutine) this.create((TaskScope) first, (Continuation) second)).invokeSuspend(suspended);
                return suspended;

            case 8:
                ((BackgroundTaskCoroutine) this.create((TaskScope) first, (Continuation) second)).invokeSuspend(suspended);
                return suspended;

            case 9:
                ((BackgroundTaskCoroutine) this.create((TaskScope) first, (Continuation) second)).invokeSuspend(suspended);
                return suspended;

            case 10:
                ((BackgroundTaskCoroutine) this.create((TaskScope) first, (Continuation) second)).invokeSuspend(suspended);
                return suspended;

            case 11:
                ((BackgroundTaskCoroutine) this.create((TaskScope) first, (Continuation) second)).invokeSuspend(suspended);
                return suspended;

            case 12:
                ((BackgroundTaskCoroutine) this.create((TaskScope) first, (Continuation) second)).invokeSuspend(suspended);
                return suspended;

            case 13:
                // Returns whatever the blocking task returned, so the caller receives the task's
                // own result.
                return ((BackgroundTaskCoroutine) this.create((TaskScope) first, (Continuation) second)).invokeSuspend(suspended);

            case 14:
                ((BackgroundTaskCoroutine) this.create((TaskScope) first, (Continuation) second)).invokeSuspend(suspended);
                throw null;

            case 15:
                ((BackgroundTaskCoroutine) this.create((TaskScope) first, (Continuation) second)).invokeSuspend(suspended);
                return suspended;

            case 16:
                ((BackgroundTaskCoroutine) this.create((TaskScope) first, (Continuation) second)).invokeSuspend(suspended);
                return suspended;

            case 17:
                ((BackgroundTaskCoroutine) this.create((TaskScope) first, (Continuation) second)).invokeSuspend(suspended);
                return suspended;

            case 18:
                ((BackgroundTaskCoroutine) this.create((TaskScope) first, (Continuation) second)).invokeSuspend(suspended);
                return suspended;

            case 19:
                ((BackgroundTaskCoroutine) this.create((TaskScope) first, (Continuation) second)).invokeSuspend(suspended);
                return suspended;

            case 20:
                return ((BackgroundTaskCoroutine) this.create((TaskScope) first, (Continuation) second)).invokeSuspend(suspended);

            case 21:
                ((BackgroundTaskCoroutine) this.create((TaskScope) first, (Continuation) second)).invokeSuspend(suspended);
                return suspended;

            case 22:
                return ((BackgroundTaskCoroutine) this.create((TaskScope) first, (Continuation) second)).invokeSuspend(suspended);

            case 23:
                ((BackgroundTaskCoroutine) this.create((TaskScope) first, (Continuation) second)).invokeSuspend(suspended);
                return suspended;

            case 24:
                return ((BackgroundTaskCoroutine) this.create((TaskScope) first, (Continuation) second)).invokeSuspend(suspended);

            case 25:
                // The first argument is a SetSource, and the boolean from the key check is
                // returned.
                return ((BackgroundTaskCoroutine) this.create((SetSource) first, (Continuation) second)).invokeSuspend(suspended);

            case 26:
                // Returns the full text read from the Uri.
                return ((BackgroundTaskCoroutine) this.create((TaskScope) first, (Continuation) second)).invokeSuspend(suspended);

            case 27:
                ((BackgroundTaskCoroutine) this.create((TaskScope) first, (Continuation) second)).invokeSuspend(suspended);
                return suspended;

            case 28:
                ((BackgroundTaskCoroutine) this.create((TaskScope) first, (Continuation) second)).invokeSuspend(suspended);
                return suspended;

            // Builds the copy directly from this instance's receiver and payload instead of going
            // through create; the result is the same kind of case-29 instance.
            default:
                TaskScope scope = (TaskScope) first;
                Continuation continuation = (Continuation) second;
                new BackgroundTaskCoroutine((BannerContainer) this.receiver, (AdResponse) this.payload, continuation, (byte) 29).invokeSuspend(suspended);
                return suspended;
        }
    }

    /**
     * Runs the body for caseIndex; p0 is the previous result, and most cases first pass it to
     * throwOnFailure so that a failure delivered there is thrown instead of ignored. Bodies that
     * find nothing return output, which stays null, so callers must handle null results.
     */
    @Override
    public final Object invokeSuspend(Object p0) {
        // Catches every Throwable, including checked IOException from file and session work, and
        // rethrows it unchanged through rethrowUnchecked so that the method does not need a throws
        // clause.
        try {
            byte caseIndex = this.caseIndex;
            // result starts as true and only cases 6 and 25 change it; index starts at 0 and is
            // only used as the loop counter in case 3.
            boolean result = true;
            int index = 0;
            BufferedReader reader = null;
            MediaItem item = null;
            // output stays null unless a case assigns it, so every early return of output means
            // "nothing found" or "not handled".
            Object output = null;
            EmptyValue suspended = EmptyValue.INSTANCE;
            Object payload = this.payload;

            switch (caseIndex) {
                case 0: {
                    ResultUtils.throwOnFailure(p0);
                    ApkInstaller installer = (ApkInstaller) this.receiver;
                    InstallSource info = (InstallSource) payload;
                    // The installer's stored context is used for the package manager, the
                    // broadcast intent and the package name.
                    Context context = (Context) installer.context;
                    PackageInstaller.Session session = null;

                    try {
                        PackageInstaller packageInstaller = context.getPackageManager().getPackageInstaller();
                        packageInstaller.getClass();

                        // A new session is created for each call, so two installs started together
                        // use two separate sessions.
                        PackageInstaller.SessionParams params = new PackageInstaller.SessionParams(1);

                        // The install reason is only set when RomUtils reports support, so on
                        // other devices the params keep their default reason.
                        if (RomUtils.supportsInstallReason()) {
                            AndroidApi.setInstallReason(params);
                        }

                        // createSession returns an id, and openSession turns it into the Session
                        // object that the APK bytes are written into.
                        session = packageInstaller.openSession(packageInstaller.createSession(params));
                        // Writes the package content from info into the open session; this must
                        // complete before commit, or the commit would have nothing to install.
                        installer.writeSession(info, session);

                        // The broadcast is explicit to ApkInstallReceiver and limited to this
                        // app's package, so only this app receives the install status.
                        Intent intent = new Intent(context, ApkInstallReceiver.class);
                        intent.setAction("dev.seltadex.apps.anexplorer.free.content.SESSION_API_PACKAGE_INSTALLED");
                        intent.setPackage(context.getPackageName());
                        // commit starts the install, and the outcome is delivered later to the
                        // receiver through the PendingIntent's IntentSender rather than being
                        // returned here.
                        session.commit(PendingIntent.getBroadcast(context, 0, intent, 167772160).getIntentSender());
                        // Closing after commit only releases this process's handle; the committed
                        // install carries on.
                        CheckUtils.closeQuietly(session);

                    } catch (Throwable ex) {
                        // session is still null when creating or opening it failed; otherwise it
                        // is abandoned so a half-written session does not stay open.
                        if (session != null) {
                            session.abandon();
                        }

                        // After logging, a failure bundle with an empty message and no package
                        // name is posted on the app events channel, so listeners learn the install
                        // failed even though no broadcast will arrive.
                        CheckUtils.logError(ex, false);
                        Set shareTypes = ShareHelper.SHARE_TYPES;
                        Bundle bundle = new Bundle();
                        bundle.putBoolean("APK_INSTALL_SUCCESS", false);
                        bundle.putString("APK_FAILURE_MESSAGE", "");
                        bundle.putString("APK_PACKAGE_NAME", null);
                        BuildVariant variant = DocumentsApplication.buildVariant;
                        BuildVariant.events().post(bundle, "android.intent.action.APP_INSTALLATION_ACTION");
                    }

                    return suspended;
                }

                case 1: {
                    ResultUtils.throwOnFailure(p0);
                    // Simply runs the initializer with the given context on the coroutine's
                    // thread; the getClass call makes a null context fail early with
                    // NullPointerException.
                    ContextInitializer initializer = (ContextInitializer) this.receiver;
                    Context context = (Context) payload;
                    context.getClass();

                    initializer.initialize(context);

                    return suspended;
                }

                case 2: {
                    ResultUtils.throwOnFailure(p0);

                    // Calls the captured function with the media item and drops its result.
                    SuspendFunction fun = (SuspendFunction) this.receiver;
                    MediaItem item2 = (MediaItem) payload;

                    fun.invoke(item2);

                    return suspended;
                }

                case 3: {
                    // directory is the cache folder that is in use now; its siblings in the same
                    // parent are candidates for eviction.
                    File directory = (File) payload;
                    ResultUtils.throwOnFailure(p0);

                    CacheStrategy strategy = (CacheStrategy) this.receiver;
                    strategy.getClass();

                    CacheStrategyConfig config;

                    // Each strategy ordinal maps to a fixed config, and only its maxFolders is
                    // read below.
                    switch (strategy.ordinal()) {
                        case 0:
                            config = new CacheStrategyConfig(true, true, (byte) 1, false, true);

                            break;

                        case 1:
                            config = new CacheStrategyConfig(true, true, (byte) 5, true, true);

                            break;

                        case 2:
                            config = new CacheStrategyConfig(false, false, (byte) 0, false, false);

                            break;

                        default:
                            // An ordinal outside 0 to 2 returns null before any directory is
                            // created or any folder is deleted.
                            Log2.unreachable();

                            return output;
                    }

                    String message = "[CacheManager] Cache Strategy: " + strategy + " | Directory: " + directory;

                    // Logging is wrapped so that a failing Log call can never stop the cache
                    // setup.
                    try {
                        Log.d("CacheHelper", message);
                    } catch (Throwable ignored) {
                    }

                    byte maxFolders = config.maxFolders;

                    // A maxFolders of 0 or less skips all directory work, so the current folder is
                    // neither created nor touched and nothing is evicted.
                    if (maxFolders > 0) {
                        // Creating the folder and stamping its modification time marks it as just
                        // used, before the siblings are counted.
                        directory.mkdirs();
                        directory.setLastModified(System.currentTimeMillis());

                        File parentFile = directory.getParentFile();

                        if (parentFile != null) {
                            // listFiles returns null when the parent cannot be listed, and in that
                            // case nothing is evicted.
                            File[] files = parentFile.listFiles();
                            if (files != null) {
                                ArrayList folders = new ArrayList();
                                int length = files.length;

                                for (; index < length; ++index) {
                                    File child = files[index];

                                    // Only directories count toward the limit; plain files in the
                                    // parent are never deleted.
                                    if (child.isDirectory()) {
                                        folders.add(child);
                                    }
                                }

                                // For example, with maxFolders 5 and 7 sibling folders (the
                                // current one included), 2 must go; when the count is at or below
                                // the limit the result is 0 or negative and nothing is removed.
                                int elementsToRemove = folders.size() - maxFolders;

                                // Evict the excess folders, never the current one
                                if (elementsToRemove > 0) {
                                    ArrayList itemsToBeRemoved = new ArrayList();

                                    for (Object element : folders) {
                                        Object folder = element;

                                        // Folders are matched by name, which is enough here
                                        // because all of them share the same parent.
                                        if (!CheckUtils.areEqual(((File) folder).getName(), directory.getName())) {
                                            itemsToBeRemoved.add(folder);
                                        }
                                    }

                                    // The candidates are sorted with the comparator built from 13
                                    // and the first elementsToRemove are deleted; with 7 folders
                                    // and a limit of 5, 6 candidates remain after the current one
                                    // is dropped, and the first 2 in sorted order are removed.
                                    for (Object element : (List<File>) ListUtils.take(
                                            (Iterable) ListUtils.sortedWith(itemsToBeRemoved, new ComparatorFunction((byte) 13)),
                                            elementsToRemove)) {

                                        File folderToRemove = (File) element;
                                        String str = "[CacheManager] Evicting cached folder: " + folderToRemove.getAbsolutePath();

                                        try {
                                            Log.d("CacheHelper", str);

                                        } catch (Throwable ex) {
                                        }

                                        // Deletes the folder and everything in it; nothing is
                                        // logged if the deletion fails.
                                        FileDeleter.deleteRecursively(folderToRemove);
                                    }
                                }
                            }
                        }
                    }

                    output = suspended;

                    return output;
                }

                case 4: {
                    ResultUtils.throwOnFailure(p0);
                    CloudDocumentsProvider cloudDocumentsProvider = (CloudDocumentsProvider) this.receiver;
                    PathDetails details = (PathDetails) payload;

                    // The root id chooses which cloud lookup to use, and the path is then resolved
                    // inside that root.
                    String rootId = details.rootId;
                    int state = CloudDocumentsProvider.state;

                    // A root id with no lookup gives null, and invoke passes that null straight to
                    // the caller.
                    CloudDocumentLookup fileSystemImpl = cloudDocumentsProvider.lookupFor(rootId);

                    if (fileSystemImpl != null) {
                        return fileSystemImpl.findDocument(details.path);
                    } else {
                        return output;
                    }
                }

                case 5: {
                    ResultUtils.throwOnFailure(p0);
                    FragmentHostActivity settingsActivity2 = (SettingsActivity2) this.receiver;
                    // Sends a change notification for the cloud storage authority before the
                    // fragment is looked up, so the notification is sent even when no fragment is
                    // found.
                    StorageRoot.notifyChanged(settingsActivity2, "dev.seltadex.apps.anexplorer.free.cloudstorage.documents");
                    HostFragmentManager fragmentManager = settingsActivity2.getSupportFragmentManager();
                    fragmentManager.getClass();

                    // A fragment with this tag but of another type is treated as missing; the
                    // method then returns null and shows no toast.
                    HostedFragment found = fragmentManager.findByTag("CloudConnectionsFragment");

                    CloudConnectionsFragment fragment;

                    if (found instanceof CloudConnectionsFragment) {
                        fragment = (CloudConnectionsFragment) found;

                    } else {
                        fragment = null;
                    }

                    if (fragment != null) {
                        CloudRootSpec spec = (CloudRootSpec) payload;
                        fragment.hideProgress();
                        // The new root is only added and opened while the host activity is alive,
                        // but the success toast below is shown either way once the fragment
                        // exists.
                        if (UiUtils.isAlive(fragment.getActivity())) {

                            FragmentHostActivity hostActivity = fragment.getActivity();
                            hostActivity.getClass();
                            DocumentsActivity documentsActivity = (DocumentsActivity) hostActivity;

                            BuildVariant variant = DocumentsApplication.buildVariant;
                            // Adds the cloud root described by spec to the roots list and gets
                            // back the RootInfo to open.
                            RootInfo root = BuildVariant.roots(documentsActivity).addCloudRoot(spec);

                            // The fragment's selection is stored on the activity before openRoot,
                            // so it is already in place when that call runs.
                            documentsActivity.pendingSelection = fragment.getSelection();
                            documentsActivity.openRoot(root);
                        }
                        UiUtils.showToast(settingsActivity2, R.string.cloud_success);
                        output = suspended;
                    }
                    return output;
                }

                case 6: {
                    ResultUtils.throwOnFailure(p0);
                    NumericValue transition = (NumericValue) this.receiver;

                    // True only when the receiver is a Marker whose value is at most the payload's
                    // value; for example a Marker of 3 against 5 gives true, a Marker of 7 against
                    // 5 gives false, and any non-Marker gives false.
                    if (!(transition instanceof Marker) || transition.value > ((NumericValue) payload).value) {
                        result = false;
                    }

                    return result;
                }

                case 7: {
                    ResultUtils.throwOnFailure(p0);
                    ConnectionInfo info2 = (ConnectionInfo) this.receiver;
                    // A null connection leaves the fragment as it is; otherwise the address is
                    // copied before both views and status are refreshed, so they show the new
                    // address.
                    if (info2 != null) {

                        DeviceServerFragment fragment1 = (DeviceServerFragment) payload;
                        fragment1.serverAddress = info2.address;
                        fragment1.updateViews();
                        fragment1.updateStatus();
                    }
                    return suspended;
                }

                case 8: {
                    ResultUtils.throwOnFailure(p0);
                    DocumentsActivity activity = (DocumentsActivity) this.receiver;
                    // Skips the work once the activity is no longer alive, so a late result cannot
                    // touch a closed screen.
                    if (UiUtils.isAlive(activity)) {

                        activity.openDocument((DocumentInfo) payload);
                        // The state is set after openDocument has run.
                        activity.setState(3);
                    }
                    return suspended;
                }

                case 9: {
                    TaskScope scope = (TaskScope) this.receiver;
                    ResultUtils.throwOnFailure(p0);

                    // Acts only while the scope is still active and the pro state has been
                    // checked, so a cancelled scope or an unchecked state leaves the activity
                    // untouched.
                    if (DocumentUris.isActive(scope)) {
                        BuildVariant variant = DocumentsApplication.buildVariant;
                        if (BillingApplication.proStateChecked) {
                            ((DocumentsActivity) payload).onProStateChanged();
                        }
                    }
                    return suspended;
                }

                case 10: {
                    ResultUtils.throwOnFailure(p0);
                    Iterable pendingItems = (ArrayList) this.receiver;
                    FloatingActionsMenu fabMenu = (FloatingActionsMenu) payload;

                    // Each pending entry pairs a FabItem with a flag that says whether to show it
                    // in the menu now.
                    for (OperationResult operationResult : (Iterable<OperationResult>) pendingItems) {
                        FabItem operationParams = (FabItem) operationResult.first;
                        boolean shouldUpdateMenu = (Boolean) operationResult.second;

                        MenuLogger logger = FloatingActionsMenu.LOGGER;
                        FabItem updatedOp = fabMenu.prepareItem(operationParams);
                        Map mappedActions = fabMenu.itemsById;

                        int key = updatedOp.id;
                        // Every item is registered by id, and an item with an id already in the
                        // map replaces the old entry.
                        mappedActions.put(new Integer(key), updatedOp);

                        if (shouldUpdateMenu) {
                            // Flagged items are appended after the current last position and then
                            // revealed; unflagged items are only registered.
                            fabMenu.addItem(updatedOp, fabMenu.items.size(), true);
                            fabMenu.revealItem(updatedOp);

                        }
                    }
                    return suspended;
                }

                case 11: {
                    ResultUtils.throwOnFailure(p0);
                    ImageViewerActivity activity = (ImageViewerActivity) this.receiver;

                    if (UiUtils.isAlive(activity)) {

                        MediaItem mediaItem1 = (MediaItem) payload;

                        int state = ImageViewerActivity.state;

                        // Shows the image at once when the player is ready; otherwise it launches
                        // a task on the activity's lifecycle scope with the activity and item, to
                        // run later.
                        if (activity.isPlayerReady && activity.player != null) {
                            activity.showImage(mediaItem1);
                        } else {
                            StorageDirectorySupplier.launch(ListBuilder.lifecycleScope(activity), null, null, new SuspendTaskLambda(activity, mediaItem1, null, (byte) 16), 3);
                        }

                        // The UI is refreshed in both branches, even when showing the image was
                        // deferred.
                        activity.updateUi();
                    }
                    return suspended;
                }

                case 12: {
                    ResultUtils.throwOnFailure(p0);
                    RenderScope scope = TaskDispatchers.DEFAULT;
                    DocumentsActivity activity = (DocumentsActivity) this.receiver;
                    File canonicalFile = (File) payload;

                    // Loads the configuration for this share authority, which maps root names to
                    // directories.
                    ProviderConfig config = FileProvider.b(0, activity, "dev.seltadex.apps.anexplorer.free.share.files");
                    String canonicalPath;
                    try {
                        // The canonical path resolves links and relative parts, so a file reached
                        // through a link is matched by its real location; if that fails, the error
                        // is reported and null is returned.
                        canonicalPath = canonicalFile.getCanonicalPath();

                    } catch (IOException e) {
                        ErrorLog.report(MessageFormatter.format(canonicalFile, "Failed to resolve canonical path for "));

                        return output;
                    }

                    Map.Entry fileRoot = null;

                    // Pick the configured root with the longest path containing the file
                    for (Map.Entry candidate : (Set<Map.Entry>) config.roots.entrySet()) {
                        String candidatePath = ((File) candidate.getValue()).getPath();

                        // The root path followed by "/" must be a prefix of the file path, so a
                        // root at /a/b matches /a/b/c.txt but not /a/bc/x.txt.
                        if (FileProvider.d(canonicalPath).startsWith(FileProvider.d(candidatePath).concat("/"))) {
                            // On equal lengths the first matching root is kept.
                            if (fileRoot == null || candidatePath.length() > ((File) fileRoot.getValue()).getPath().length()) {
                                fileRoot = candidate;
                            }
                        }
                    }

                    if (fileRoot != null) {
                        String rootPath = ((File) fileRoot.getValue()).getPath();
                        String fileName;

                        // For example, root /data/cache and file /data/cache/share/a b.jpg give
                        // share/a b.jpg; a root path that already ends in "/" has no extra
                        // character to skip.
                        if (rootPath.endsWith("/")) {
                            fileName = canonicalPath.substring(rootPath.length());

                        } else {
                            fileName = canonicalPath.substring(rootPath.length() + 1);
                        }

                        StringBuilder encodedPath = new StringBuilder();
                        // The root name is encoded in full, while the file part keeps its "/"
                        // separators, so the example gives the path root-name/share/a%20b.jpg.
                        encodedPath.append(Uri.encode((String) fileRoot.getKey()));
                        encodedPath.append("/");
                        Uri uri = (new Uri.Builder())

                                .scheme("content")
                                .authority(config.authority)
                                .encodedPath(encodedPath.append(Uri.encode(fileName, "/")).toString())
                                .build();

                        Set set = ShareHelper.SHARE_TYPES;
                        uri.getClass();
                        // Only a file under one of the configured roots reaches sharing; the unit
                        // value is returned only in that case.
                        ShareHelper.share(activity, uri);
                        output = suspended;

                    } else {
                        // A file outside every configured root is reported and returns null
                        // without sharing anything.
                        ErrorLog.report(LogUtils.concat("Failed to find configured root that contains ", canonicalPath));
                    }

                    return output;
                }

                case 13: {
                    TaskScope scope = (TaskScope) this.receiver;
                    ResultUtils.throwOnFailure(p0);
                    // The context is read before the job is created, because the new job is
                    // attached as a child of the job found in it.
                    TaskContext scopeContext = scope.scopeContext();
                    BlockingTask block2 = (BlockingTask) payload;

                    try {
                        if (false) {
                            throw (InterruptedException) null;
                        }
                        BlockingJob blkJob = new BlockingJob();
                        // Attaching the job to the parent's job lets a cancelled parent interrupt
                        // the blocking call; the handle is kept so the job can be detached later.
                        blkJob.parentHandle = JobBuilder.attachChild(JobBuilder.jobOf(scopeContext), blkJob);

                        while (true) {
                            Unsafe unsafe = Atomics.UNSAFE;
                            long offset = BlockingJob.STATE_OFFSET;
                            // The job state is read with a volatile read, so a change made by
                            // another thread is seen right away.
                            int loopState = unsafe.getIntVolatile(blkJob, offset);

                            // States 2 and 3 go straight on to run the block, and any other
                            // non-zero state is passed to failOnState.
                            if (loopState != 0) {
                                if (loopState != 2 && loopState != 3) {
                                    BlockingJob.failOnState(loopState);
                                    throw null;
                                }
                            } else if (!unsafe.compareAndSwapInt(blkJob, offset, loopState, 0)) {
                                continue;
                            }

                            try {
                                // The block runs on the calling thread and its return value
                                // becomes the coroutine's result.
                                return block2.invoke();

                            } finally {
                                // finish always runs, even when the block throws, so the job's
                                // state is settled whether the call ends normally or not.
                                blkJob.finish();
                            }
                        }

                    } catch (InterruptedException e) {
                        // An interrupt caused by cancelling the parent is turned into a
                        // CancellationException that keeps the interrupt as its cause, so callers
                        // see a cancellation instead of a checked exception.
                        throw (new CancellationException("Blocking call was interrupted due to parent cancellation")).initCause(e);
                    }
                }

                case 14: {
                    ResultUtils.throwOnFailure(p0);
                    TaskScope coroutineScope = (TaskScope) this.receiver;

                    throw null;
                }

                case 15: {
                    ResultUtils.throwOnFailure(p0);
                    MediaPlaybackService playbackService = (MediaPlaybackService) this.receiver;

                    PlaybackState playbackState = (PlaybackState) this.payload;

                    // The seek is skipped when no controller exists yet.
                    PlayerController mediaController = playbackService.controller;
                    if (mediaController != null) {

                        mediaController.seekTo(playbackState.position());
                    }

                    // The controller is read again instead of reusing the earlier value, so play
                    // only happens if a controller exists at this point and the state asks to play
                    // when ready.
                    if (playbackState.playWhenReady() && (mediaController = playbackService.controller) != null) {

                        mediaController.play();
                    }

                    return suspended;
                }

                case 16: {
                    TaskScope scope = (TaskScope) this.receiver;
                    MediaPlaybackService playbackService1 = (MediaPlaybackService) this.payload;

                    ResultUtils.throwOnFailure(p0);

                    // Toggles playback: a playing controller is paused, and anything else,
                    // including a stopped one, is started with 0. A cancelled scope does nothing.
                    if (DocumentUris.isActive(scope)) {
                        PlayerController player = playbackService1.controller;

                        if (player != null && player.delegate.isPlaying()) {

                            player = playbackService1.controller;
                            if (player != null) {
                                player.pause();
                            }

                        } else {
                            player = playbackService1.controller;

                            if (player != null) {
                                player.start(0);
                            }
                        }
                    }

                    return suspended;
                }

                case 17: {
                    ResultUtils.throwOnFailure(p0);
                    ObjectWrapper objectWrapper = (ObjectWrapper) this.receiver;

                    // Artwork comes from the item the controller is currently playing; with no
                    // controller or no current item, output stays null.
                    PlayerController wrapper = ((MediaPlaybackService) this.payload).controller;
                    if (wrapper != null) {

                        MediaItem mediaItem = wrapper.delegate.currentItem();

                        if (mediaItem != null)
                            output = ItemUtils.loadArtwork(mediaItem);
                    }

                    // The value is written even when it is null, so older artwork is cleared when
                    // nothing is playing.
                    objectWrapper.value = output;

                    return suspended;
                }

                case 18: {
                    ResultUtils.throwOnFailure(p0);

                    VideoViewerActivity viewerActivity = (VideoViewerActivity) this.receiver;

                    if (UiUtils.isAlive(viewerActivity)) {

                        MediaItem mediaItem = (MediaItem) payload;

                        String tag = VideoViewerActivity.TAG;
                        // Plays the video at once when the player is ready; otherwise it launches
                        // a task on the lifecycle scope with the activity and item, to run later.
                        if (viewerActivity.isPlayerReady && viewerActivity.player != null) {
                            viewerActivity.showVideo(mediaItem);

                        } else {
                            TaskScope scope = ListBuilder.lifecycleScope(viewerActivity);
                            StorageDirectorySupplier.launch(scope, null, null, new SuspendTaskLambda(viewerActivity, mediaItem, null, (byte) 24), 3);
                        }
                        FolderIdType folderIdType = MediaHelper.folderType;
                        // The single | binds tighter than &&, so the check reads (remote or
                        // stream) and the name match; both URI checks always run because | does
                        // not short-circuit.
                        if (MediaHelper.isRemoteUri(viewerActivity.currentUri()) | MediaHelper.isStreamUri(viewerActivity.currentUri()) && MediaHelper.matches(MediaHelper.resolveName(viewerActivity, viewerActivity.currentUri()), "")) {

                            UiUtils.showMessage(viewerActivity, R.string.streaming_message);
                        }

                        // The UI is refreshed whether the video was shown at once or deferred.
                        viewerActivity.updateUi();
                    }
                    return suspended;
                }

                case 19: {
                    ResultUtils.throwOnFailure(p0);

                    MediaStoreHelper mediaStoreHelper = (MediaStoreHelper) this.receiver;
                    RootSource root = (RootSource) payload;

                    String[] projection = MediaStoreHelper.PROJECTION;
                    Map extras = root.extras;
                    ContentResolver resolver = mediaStoreHelper.contentResolver;
                    Uri uri = root.uri;
                    // The callback receives the root's extras and the root itself, and each result
                    // row from the query is passed to it through the forwarding wrapper.
                    BiPredicateFunction callback = new BiPredicateFunction(extras, root, (byte) 12);

                    resolver.getClass();
                    uri.getClass();
                    // Queries the root's Uri with the fixed projection; getClass on resolver and
                    // uri makes a null fail early with NullPointerException.
                    WebBundleManager.query(resolver, uri, projection, new ForwardingCallback(callback, (byte) 3));
                    output = suspended;

                    return output;
                }

                case 20: {
                    ResultUtils.throwOnFailure(p0);

                    Uri baseUri = MediaStoreHelper.BASE_URI;

                    String mediaId = (String) this.receiver;
                    // mediaId is the captured receiver, which is the id to resolve; the helper
                    // comes from payload.
                    Log.i("MediaStoreHelper", "Loading item for " + mediaId);
                    MediaStoreHelper helper = (MediaStoreHelper) payload;

                    // A cached item is returned at once, so an id is only resolved once while its
                    // entry stays in the cache.
                    MediaItem cachedItem = (MediaItem) ((ItemCache) helper.cache.getValue()).get(mediaId);

                    if (cachedItem != null) {
                        return cachedItem;

                    } else {
                        if (StringExt.startsWith(mediaId, "content://", false) || StringExt.startsWith(mediaId, "file://", false)) {
                            try {
                                Uri uri = Uri.parse(mediaId);
                                item = helper.loadUri(uri);
                                helper.cacheItem(mediaId, item);

                                return item;

                            } catch (Exception e) {
                                baseUri = MediaStoreHelper.BASE_URI;
                                CheckUtils.logError(e, false);
                            }
                        }

                        // The fixed root ids are checked with exact matches before any prefix, so
                        // an id such as audio_root reaches its own branch and is not treated as an
                        // audio_ id.
                        if (mediaId.equals("root")) {
                            item = MediaSamplesKt.buildItem("root", "Root", null, 20, 0L, null, null, 500);

                        } else if (mediaId.equals("home_root")) {
                            item = helper.homeRoot();

                        } else if (mediaId.equals("playlist_root")) {
                            item = helper.playlistRoot(0, MediaStoreHelper.EXTRAS);

                        } else if (mediaId.equals("recent_root")) {
                            item = helper.recentRoot();

                        } else if (mediaId.equals("for_you_root")) {
                            item = MediaSamplesKt.buildItem("for_you_root", "For You", null, 20, 0L, null, null, 500);

                        } else if (mediaId.equals("audio_root")) {
                            item = helper.audioRoot();

                        } else if (mediaId.equals("video_root")) {
                            item = helper.videoRoot();

                        } else if (mediaId.equals("image_root")) {
                            item = helper.imageRoot();

                        } else if (mediaId.equals("media_root")) {
                            List rootItems = MediaSamplesKt.ITEMS;

                            String title = ResourceUtils2.getString(helper.context, R.string.category_library);
                            title.getClass();

                            FolderIdType folderType = MediaHelper.folderType;
                            item = MediaSamplesKt.buildItem("media_root", title, null, 20, 0L, MediaHelper.folderExtras(0L, "library_folder"), MediaStoreHelper.EXTRAS, 180);

                        } else if (StringExt.startsWith(mediaId, "audio_", false)) {
                            // The part after the split must parse as a long; for example audio_42
                            // gives 42, while a non-numeric suffix returns null without caching
                            // anything.
                            Long id = StringExt.toLongOrNull((String) MediaStoreHelper.splitId(mediaId, "").second);

                            if (id == null)
                                return output;

                            item = helper.mediaItem(id, "audio_");

                        } else if (StringExt.startsWith(mediaId, "video_", false)) {
                            Long id = StringExt.toLongOrNull((String) MediaStoreHelper.splitId(mediaId, "").second);

                            if (id == null)
                                return output;

                            item = helper.mediaItem(id, "video_");

                        } else if (StringExt.startsWith(mediaId, "image_", false)) {
                            Long id = StringExt.toLongOrNull((String) MediaStoreHelper.splitId(mediaId, "").second);

                            if (id == null)
                                return output;

                            item = helper.mediaItem(id, "image_");

                        } else if (StringExt.startsWith(mediaId, "media_", false)) {
                            String path = (String) MediaStoreHelper.splitId(mediaId, "media_").second;
                            String separator = File.separator;
                            separator.getClass();

                            String title = path;
                            // The title is the part after the last file separator, so a path of
                            // Music/Rock gives the title Rock; a path with no separator is used
                            // whole.
                            if (StringUtils.contains(path, separator, false)) {
                                title = path.substring(StringUtils.lastIndexOf(separator, path, 6) + 1);
                            }

                            List rootItems = MediaSamplesKt.ITEMS;
                            // The item's id is the full original mediaId, and the path part is
                            // stored separately.
                            item = MediaSamplesKt.buildItem((String) this.receiver, title, path, 20, 0L, null, null, 496);

                        } else if (StringExt.startsWith(mediaId, "root_", false)) {
                            // The text after root_ is used to look up the root, whose item is then
                            // built with the shared extras.
                            String rootId = StringUtils.substringAfter("root_", mediaId);
                            Bundle extras = MediaStoreHelper.EXTRAS;
                            extras.getClass();

                            item = helper.rootItem(BuildVariant.rootForId(rootId), extras);

                        } else if (StringExt.startsWith(mediaId, "storage_", false)) {
                            // The part after storage_ is parsed as a Uri and loaded the same way
                            // as a content or file id.
                            Uri uri = Uri.parse((String) MediaStoreHelper.splitId(mediaId, "storage_").second);
                            item = helper.loadUri(uri);
                        }

                        // The result is cached even when it is null, so an id matching no branch
                        // is stored with a null entry.
                        helper.cacheItem(mediaId, item);

                        return item;
                    }
                }

                case 21: {
                    // The sink is completed in every path, with either the bitmap or the
                    // exception, so a caller waiting on it is not left without an answer.
                    ResultFuture sink = (BitmapSink) this.payload;
                    ResultUtils.throwOnFailure(p0);

                    try {
                        byte[] bytes = (byte[]) this.receiver;
                        // decodeByteArray returns null for data it cannot decode, and that is
                        // turned into an exception so the sink reports a failure instead of a null
                        // bitmap.
                        Bitmap bitmap = BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
                        if (bitmap == null) {
                            throw new IllegalStateException("Could not decode image data");
                        }

                        sink.set(bitmap);
                    } catch (Exception e) {
                        sink.setException(e);
                    }

                    return suspended;
                }

                case 22: {
                    ResultUtils.throwOnFailure(p0);
                    NetworkDocumentsProvider networkDocumentsProvider = (NetworkDocumentsProvider) this.receiver;
                    NetworkRequest request = (NetworkRequest) payload;

                    // Same lookup as the cloud case: the root id picks the remote file system, and
                    // a root with no file system returns null.
                    String rootId = request.rootId;
                    Boolean enabled = NetworkDocumentsProvider.enabled;

                    RemoteFileSystem fileSystem = networkDocumentsProvider.fileSystemFor(rootId);

                    if (fileSystem != null) {
                        return fileSystem.findDocument(request.path);
                    } else {
                        return output;
                    }
                }

                case 23: {
                    ResultUtils.throwOnFailure(p0);

                    // Calls the captured function with the size and drops its result.
                    SuspendFunction fun = (SuspendFunction) this.receiver;
                    Size size = (Size) payload;

                    fun.invoke(size);

                    return suspended;
                }

                case 24: {
                    ResultUtils.throwOnFailure(p0);
                    PdfRendererView pdfViewer = (PdfRendererView) this.receiver;
                    // Without a status listener nothing is shown and null is returned; otherwise
                    // the unit value is returned.
                    PdfStatusListener statusListener = pdfViewer.getStatusListener();

                    if (statusListener != null) {
                        Exception error = (Exception) payload;

                        PdfViewerActivity pdfViewerActivity = (PdfViewerActivity) statusListener;

                        // A SecurityException is treated as a password prompt only when password
                        // support is enabled; every other error, or a SecurityException without
                        // that support, goes to showError.
                        if (error instanceof SecurityException && PdfFeatures.passwordSupported) {
                            pdfViewerActivity.showProgress(false);
                            // The dialog is only built while the activity is still running and a
                            // renderer exists.
                            if (!pdfViewerActivity.isFinishing() && !pdfViewerActivity.isDestroyed() && pdfViewerActivity.renderer != null) {
                                Dialog dialog = pdfViewerActivity.passwordDialog;
                                // A password dialog that is already showing is kept, so repeated
                                // errors do not stack several dialogs.
                                if (dialog == null || !dialog.isShowing()) {
                                    FrameLayout container = new FrameLayout(pdfViewerActivity);
                                    View dialogView = pdfViewerActivity.getLayoutInflater().inflate(R.layout.dialog_password, container, false);

                                    // Finds the input layout in the inflated view by its resource
                                    // id; the text field itself is android.R.id.text1.
                                    TextInputLayout inputLayout = (TextInputLayout) dialogView.findViewById(NPFog.d(2146720515));
                                    InputField pwInput = (InputField) dialogView.findViewById(android.R.id.text1);

                                    AlertDialogBuilder alertDialogBuilder = new AlertDialogBuilder(pdfViewerActivity);
                                    alertDialogBuilder.setTitle(R.string.password);
                                    alertDialogBuilder.setMessage(error.getMessage());
                                    alertDialogBuilder.params.iconId = R.drawable.ic_doc_pdf;
                                    alertDialogBuilder.customView = dialogView;
                                    alertDialogBuilder.setView(dialogView);
                                    // Making the dialog not cancelable means only the two buttons
                                    // can close it.
                                    alertDialogBuilder.cancelable = false;

                                    // The positive button gets the text field, its layout and the
                                    // activity, so the typed password can be used to open the
                                    // file.
                                    alertDialogBuilder.setPositiveButton(R.string.menu_open, new PasswordDialogClick(pwInput, inputLayout, pdfViewerActivity, (byte) 2));
                                    alertDialogBuilder.setNegativeButton(R.string.cancel, new ClickHandler(pdfViewerActivity, (byte) 14));

                                    // The shown dialog is kept so the check above can tell whether
                                    // it is still visible.
                                    pdfViewerActivity.passwordDialog = alertDialogBuilder.show();
                                }
                            }

                        } else {
                            // String.valueOf turns a null message into the text "null" instead of
                            // throwing.
                            pdfViewerActivity.showError(R.string.error_loading_file, String.valueOf(error.getMessage()));
                        }

                        output = suspended;
                    }

                    return output;
                }

                case 25: {
                    ResultUtils.throwOnFailure(p0);
                    // Collects the key of every entry in the source's map into a list.
                    Iterable setItems = (Iterable) ((SetSource) this.receiver).asMap().keySet();
                    // The list is sized up front from the key count, or 10 when that count is not
                    // known.
                    ArrayList keys = new ArrayList(ListsKt.collectionSizeOrDefault(setItems, 10));

                    for (Item setItem : (Iterable<Item>) setItems) {
                        keys.add(setItem.key);
                    }

                    Set set1 = (Set) payload;
                    // The shared empty-set instance skips the check entirely, so result keeps its
                    // starting value of true.
                    if (set1 != EmptySetHolder.INSTANCE) {
                        Iterable params = (Iterable) set1;
                        // true as soon as one requested key is missing
                        allContained:
                        {
                            // An empty collection skips the block and falls through to false.
                            if (!(params instanceof Collection) || !((Collection<?>) params).isEmpty()) {
                                Iterator iterator = params.iterator();
                                do {
                                    if (!iterator.hasNext()) {
                                        // Reaching the end of the iterator means every requested
                                        // key was present, so control leaves the block and result
                                        // becomes false; for keys {a, b}, the set {a} gives false.
                                        break allContained;
                                    }
                                } while (keys.contains((String) iterator.next()));
                                // The loop stops on the first missing key and returns true; for
                                // keys {a, b}, the set {a, c} stops at c.
                                return result;
                            }
                        }

                        result = false;
                    }

                    return result;
                }

                case 26: {
                    ResultUtils.throwOnFailure(p0);

                    InputStream stream = null;
                    String text;

                    try {
                        ContentOpener opener = (ContentOpener) this.receiver;
                        Uri file = (Uri) payload;
                        // Opens the Uri through the opener, which is given two callbacks built
                        // from itself; a null stream is turned into an IOException.
                        stream = (InputStream) opener.open(file, new OpenCallback(opener, (byte) 0), new OpenCallback(opener, (byte) 1));

                        if (stream == null) {
                            throw new IOException("Could not open file");
                        }

                        int bufferSize = BuildVariant.bufferSize(-1L);
                        // The text is always decoded as UTF-8, whatever the file's real encoding.
                        reader = new BufferedReader(new InputStreamReader(stream, "UTF-8"), bufferSize);

                        StringBuilder builder = new StringBuilder();
                        // The char buffer is half the size of the reader's buffer; for example a
                        // size of 8192 gives 4096 chars read per call.
                        char[] buffer = new char[bufferSize / 2];

                        while (true) {
                            // Reads until read returns -1, appending only the n chars actually
                            // filled on each pass.
                            int n = reader.read(buffer);
                            if (n == -1) {
                                break;
                            }

                            builder.append(buffer, 0, n);
                        }

                        text = builder.toString();

                    } catch (Throwable th) {
                        // On failure both the reader and the stream are closed before rethrowing;
                        // closing quietly means a second error from close cannot hide the first.
                        CheckUtils.closeQuietly(reader);
                        CheckUtils.closeQuietly(stream);

                        throw th;
                    }

                    CheckUtils.closeQuietly(reader);
                    CheckUtils.closeQuietly(stream);

                    return text;
                }

                case 27: {
                    ResultUtils.throwOnFailure(p0);
                    TextViewerActivity activity1 = (TextViewerActivity) this.receiver;
                    TextView noteView = activity1.noteView;
                    // An unset note view throws instead of silently dropping the text.
                    if (noteView == null) {
                        CheckUtils.throwUninitialized("noteView");

                        throw null;

                    } else {
                        // The text is appended, so repeated calls add to what is already shown
                        // instead of replacing it.
                        noteView.append((String) payload);

                        return suspended;
                    }
                }

                case 28: {
                    ResultUtils.throwOnFailure(p0);

                    // Failures while writing the image are ignored
                    try {
                        // Index 1 of the descriptor pair is the write end of the pipe; the
                        // auto-close stream closes that descriptor when the stream is closed.
                        ParcelFileDescriptor.AutoCloseOutputStream out = new ParcelFileDescriptor.AutoCloseOutputStream(((ParcelFileDescriptor[]) this.receiver)[1]);

                        ObjectWrapper saver = (ObjectWrapper) payload;

                        try {
                            // A null bitmap in the wrapper writes nothing; the stream is still
                            // closed, so the reading side sees an empty result.
                            Bitmap bitmap = (Bitmap) saver.value;
                            if (bitmap != null) {
                                // The bitmap is written as JPEG at quality 90 into the pipe.
                                bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
                            }
                        } catch (Throwable th) {
                            // If compressing throws, the stream is closed with that error before
                            // it is rethrown to the outer catch.
                            StorageDirectorySupplier.closeFinally(out, th);
                            throw th;
                        }

                        // Closing the write end signals end of data to whoever reads the other end
                        // of the pipe.
                        out.close();

                    } catch (Exception e) {
                    }

                    return suspended;
                }

                default: {
                    ResultUtils.throwOnFailure(p0);

                    BannerContainer adView = (BannerContainer) this.receiver;
                    AdResponse ad = (AdResponse) payload;

                    int state = BannerContainer.state;

                    Context context = adView.getContext();
                    Activity activity;

                    // The host activity is only known when the view's context is an Activity;
                    // otherwise the step that needs it is skipped.
                    if (context instanceof Activity) {
                        activity = (Activity) context;

                    } else {
                        activity = null;
                    }

                    // Old content is removed first so that only the new banner view stays in the
                    // container.
                    adView.removeAllViews();

                    // The ad is stored on the container before its size is read.
                    adView.ad = ad;

                    ads_mobile_sdk.ru2 banner = (ads_mobile_sdk.ru2) ad;
                    View bannerView = banner.c;
                    // Reads the banner's size from its ad SDK response; a null size leaves the
                    // container's minimum dimensions at 0.
                    BannerSize adSize = ((ads_mobile_sdk.od1) banner.e.u.a("The backing field has not yet been initialized.")).l();

                    if (adView.ad == null) {

                        // clear dimensions
                        adView.setMinimumHeight(0);
                        adView.setMinimumWidth(0);

                    } else if (adSize == null) {

                        // clear dimensions
                        adView.setMinimumHeight(0);
                        adView.setMinimumWidth(0);

                    } else {

                        Context heightContext = adView.getContext();
                        heightContext.getClass();

                        // The ad's height and width are in dp and are converted to pixels for the
                        // current context before being set as minimum sizes.
                        adView.setMinimumHeight((int) SizeUtils.dpToPx(heightContext, adSize.height));

                        Context widthContext = adView.getContext();
                        widthContext.getClass();

                        adView.setMinimumWidth((int) SizeUtils.dpToPx(widthContext, adSize.width));
                    }

                    // A layout pass is requested so the new minimum size takes effect.
                    adView.requestLayout();

                    // The ad SDK step that needs an Activity only runs when the context is one.
                    if (activity != null) {
                        AdsSdkConstants.INSTANCE.getClass();

                        ((ads_mobile_sdk.g0) ((ads_mobile_sdk.db0) ads_mobile_sdk.gu0.a()).E.get()).a$1(activity, 4);
                    }

                    // An Android view can only have one parent, so a banner view still attached
                    // somewhere else is detached and logged with its source before being added
                    // here, which prevents addView from failing.
                    ViewParent parent = bannerView.getParent();

                    if (parent instanceof ViewGroup) {

                        String source = ((ads_mobile_sdk.yu) ad).a_4().getResponseInfo().b();

                        AdLogger logger = ads_mobile_sdk.mu0.a;
                        ads_mobile_sdk.mu0.c("Banner view provided from " + source + " already has a parent view. Removing its old parent.", null);

                        ((ViewGroup) parent).removeView(bannerView);
                    }
                    // Added last, after the sizing and any detach.
                    adView.addView(bannerView);

                    return suspended;
                }
            }

        } catch (Throwable undeclared) {
            // The caught Throwable leaves as itself, neither wrapped nor changed, so callers see
            // the original exception type.
            throw rethrowUnchecked(undeclared);
        }
    }

    /**
     * Because T is erased, the cast does nothing at runtime and any Throwable, checked or not, is
     * thrown unchanged. The RuntimeException return type is never produced; it only lets callers
     * write throw in front of the call.
     */
    private static <T extends Throwable> RuntimeException rethrowUnchecked(final Throwable undeclared) throws T {
        throw (T) undeclared;
    }
}
