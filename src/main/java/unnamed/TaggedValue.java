/*
 * Bundles many small, unrelated callbacks into one class. A type byte fixed at construction says
 * which role an instance plays, and value holds the single object that role works on. Each method
 * casts value to the type it needs, so a method only works on an instance built for its role;
 * calling it on another role ends in ClassCastException. Roles seen here include a 256-entry short
 * array for SHAKE-based sampling and reduction, a ProviderConfig filled in by setters, a
 * CodedOutput for writing nested messages, a WorkDatabase for job ids, and wrappers around
 * fragments, routers, media periods and continuations. migrateJobIds is static and touches no
 * instance.
 */
package unnamed;

import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.media.browse.MediaBrowser;
import android.net.Uri;
import android.os.Bundle;
import android.os.Parcel;
import android.service.media.MediaBrowserService;
import android.view.MenuItem;
import android.view.View;

import androidx.work.impl.WorkDatabase;

import dev.seltadex.apps.anexplorer.DocumentsActivity;
import dev.seltadex.apps.anexplorer.DocumentsApplication;
import dev.seltadex.apps.anexplorer.free.R;
import dev.seltadex.apps.anexplorer.share.ReceiveService;
import dev.seltadex.apps.anexplorer.share.TransferService;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;
import java.util.Objects;
import java.util.regex.Matcher;

import org.bouncycastle.crypto.digests.SHAKEDigest;

public final class TaggedValue implements HttpCallback, ValuePredicate, InstanceSupplier, KeyLookup, SequenceableLoaderCallback, TargetMatcher, LineLogger, ActionModeCallback, StoreHandle {
    public final byte type;
    public Object value;

    /**
     * Type 27 gets a zeroed short[256], which the sampling and reduction methods use. Every other
     * type byte gets a fresh ValuesStore, which is prepared and marked as entered here.
     */
    public TaggedValue(byte type) {
        this.type = type;
        switch (type){
            case 27:
                this.value = new short[256];
                break;
            default:
                this.value = new ValuesStore();
                ValuesStore store = (ValuesStore) this.value;
                if(!store.disposed){
                    // A store that is already entered makes CompositionErrors.fail report a double
                    // install. A disposed store is left as it is.
                    if(store.entered){
                        CompositionErrors.fail("ManagedValuesStore tried to enter composition twice. Did you attempt to install the same store multiple times or into two compositions?");
                    }
                    store.prepare();
                    store.entered = true;
                    break;
                }
                break;
        }
    }

    /**
     * Type 8 wraps a CodedOutput and points output.wrapper back at this instance. writeMessage
     * later passes that wrapper to the schema.
     */
    public TaggedValue(CodedOutput output){
        this.type = (byte) 8;
        NullChecks.checkNotNull(output, "output");
        this.value = output;
        output.wrapper = this;
    }

    /**
     * Leaves value null, so it must be assigned before any method that casts it is called.
     */
    public TaggedValue(byte type, boolean unused){
        this.type = type;
    }

    public TaggedValue(Object value, byte type) {
        this.type = type;
        this.value = value;
    }

    /**
     * Type 25: value starts as a ProviderConfig, which setTitle, setFlags, setEnabled,
     * setAuthority and setRecents then fill in.
     */
    public TaggedValue(String packageName, int flags){
        this.type = (byte) 25;
        this.value = new ProviderConfig(packageName, flags);
    }

    /**
     * Type 3 keeps only the handler as value.
     */
    public TaggedValue(Matcher matcher,Handler2 handler){
        this.type = (byte) 3;
        this.value = handler;
    }

    /**
     * Moves the two counters from the androidx.work.util.id preferences into the database. If
     * neither key exists, nothing happens; if only one exists, the other is written as 0. The
     * preferences are cleared inside the transaction before it is marked successful. If either
     * insert throws, endTransaction runs without success and the preferences are left intact.
     */
    public static void migrateJobIds(Context context, SqlDatabase db) {
        SharedPreferences preferences = context.getSharedPreferences("androidx.work.util.id", 0);
        if (!preferences.contains("next_job_scheduler_id") && !preferences.contains("next_alarm_manager_id")) {
            return;
        }
        int nextJobId = preferences.getInt("next_job_scheduler_id", 0);
        int nextAlarmId = preferences.getInt("next_alarm_manager_id", 0);

        db.beginTransaction();
        try {
            db.insertPreference(new Object[]{"next_job_scheduler_id", nextJobId});
            db.insertPreference(new Object[]{"next_alarm_manager_id", nextAlarmId});
            preferences.edit().clear().apply();
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
    }

    public Object apply() {
        return (ResolvedInstance) this.value;
    }

    /**
     * Works as a filter that is true for strings the CompactSet in value does not contain.
     */
    public boolean apply(Object obj) {
        String str = (String) obj;
        return !((CompactSet) this.value).contains(str);
    }

    /**
     * Dispatches on handler.kind, with handler.position picking the row: 0 for connection items, 1
     * for directory items, 7 for playlist items, and any other kind for transfer items. A null
     * handler returns false. Cases that break out of the switch, including case 1 when no cursor
     * is found, still return true. Checked exceptions from the calls inside, such as
     * PendingIntent.send, pass through rethrowUnchecked without being wrapped.
     */
    public boolean onActionItemClicked(ContextualActionMode actionMode, MenuItem menuItem) {
        boolean onItemMenuSelected;
        try {
            h51 holder = (h51) this.value;
            ItemMenuHandler handler = (ItemMenuHandler) holder.f;
            onItemMenuSelected = false;
            if (handler != null) {
                int i = handler.kind;
                switch (i) {
                    case 0:
                        ConnectionsFragment connectionsFragment = (ConnectionsFragment) handler.owner;
                        int i2 = handler.position;
                        menuItem.getClass();
                        if (!UiUtils.isActivityAlive(connectionsFragment.getActivity())) {
                            return false;
                        }
                        ConnectionsAdapter connectionsAdapter = connectionsFragment.connectionsAdapter;
                        if (connectionsAdapter == null) {
                            return false;
                        }
                        Cursor cursor = connectionsAdapter.getItem(i2);
                        if (cursor == null) {
                            return false;
                        }
                        // The id is read before the menu item is checked because both edit and
                        // delete pass it on.
                        int connectionId = DocumentInfo.getCursorInt(cursor, "_id");
                        ConnectionInfo b = ConnectionRepository.fromCursor(cursor);
                        int itemId = menuItem.getItemId();
                        if (itemId == R.id.menu_edit) {
                            String str = b.type;
                            // Edit branches on the connection type. A type starting with cloud
                            // opens the cloud flow. Otherwise, g24.d against server and then
                            // against device chooses among an error message,
                            // DeviceConnectionDialog and CreateConnectionFragment; the two dialogs
                            // get connection_id in their arguments.
                            if (StringExt.startsWith(str, "cloud", false)) {
                                connectionsFragment.launchCloudConnection(b.id, str);
                            } else if (!g24.d(str, "server")) {
                                if (g24.d(b.type, "device")) {
                                    HostActivity host = connectionsFragment.hostActivity;
                                    if (host != null) {
                                        int unusedZero = DocumentsUtils.zero;
                                        if (UiUtils.isActivityAlive(host)) {
                                            FragmentRegistry supportFragmentManager = host.getSupportFragmentManager();
                                            supportFragmentManager.getClass();
                                            DeviceConnectionDialog deviceConnectionDialog = new DeviceConnectionDialog();
                                            Bundle bundle = new Bundle();
                                            bundle.putInt("connection_id", connectionId);
                                            deviceConnectionDialog.setArguments(bundle);
                                            deviceConnectionDialog.show(supportFragmentManager, "DeviceConnectionFragment");
                                            BuildVariant.logEventNoParams("connection_edit");
                                        }
                                    }
                                } else {
                                    HostActivity host = connectionsFragment.hostActivity;
                                    if (host != null) {
                                        int unusedZero = DocumentsUtils.zero;
                                        if (UiUtils.isActivityAlive(host)) {
                                            FragmentRegistry supportFragmentManager = host.getSupportFragmentManager();
                                            supportFragmentManager.getClass();
                                            CreateConnectionFragment createConnectionFragment = new CreateConnectionFragment();
                                            Bundle arguments = new Bundle();
                                            arguments.putInt("connection_id", connectionId);
                                            createConnectionFragment.setArguments(arguments);
                                            createConnectionFragment.show(supportFragmentManager, "CreateConnectionFragment");
                                            BuildVariant.logEventNoParams("connection_edit");
                                        }
                                    }
                                }
                            } else {
                                UiUtils.showMessage(connectionsFragment.getActivity(), R.string.error_cannot_edit);
                            }
                        } else if (itemId == R.id.menu_delete) {
                            // When g24.d(type, "server") holds, a message is shown and nothing is
                            // deleted. Any other connection needs confirmation in a dialog whose
                            // positive button runs DeleteConnectionListener.
                            if (!g24.d(b.type, "server")) {
                                AlertDialogBuilder alertDialogBuilder = new AlertDialogBuilder(Objects.requireNonNull(connectionsFragment.requireActivity()));
                                alertDialogBuilder.setMessage(R.string.message_delete_connections);
                                alertDialogBuilder.setCancelable(false);
                                alertDialogBuilder.params.iconId = R.drawable.ic_menu_delete;
                                alertDialogBuilder.setPositiveButton(R.string.menu_delete, new DeleteConnectionListener(connectionsFragment, connectionId));
                                alertDialogBuilder.setNegativeButton(R.string.cancel, null);
                                alertDialogBuilder.show();
                                BuildVariant.logEventNoParams("connection_delete");
                            } else {
                                UiUtils.showMessage(connectionsFragment.getActivity(), R.string.message_default_server_delete);
                            }
                        } else {
                            return false;
                        }
                        onItemMenuSelected = true;
                        break;
                    case 1:
                        DirectoryFragment directoryFragment = (DirectoryFragment) handler.owner;
                        int i3 = handler.position;
                        menuItem.getClass();
                        ArrayList arrayList = new ArrayList();
                        SelectionHost selectionHost = directoryFragment.selectionHost;
                        if (selectionHost != null) {
                            Cursor itemCursor = selectionHost.getItem(i3);
                            if (itemCursor == null) {
                                break;
                            }
                            // The authority is read from the row itself and passed to
                            // DocumentInfo.fromCursor. The resulting one-item list goes to
                            // onMenuAction, whose result is returned directly.
                            String str2 = DocumentInfo.getCursorString(itemCursor, "android:authority");
                            arrayList.add(DocumentInfo.fromCursor(itemCursor, str2));
                            return directoryFragment.onMenuAction(menuItem, arrayList);
                        }
                        break;
                    case 7:
                        PlaylistFragment playlistFragment = (PlaylistFragment) handler.owner;
                        int i4 = handler.position;
                        menuItem.getClass();
                        playlistFragment.getClass();
                        if (menuItem.getItemId() == R.id.action_delete) {
                            PlaylistAdapter playlistAdapter = playlistFragment.adapter;
                            if (playlistAdapter != null) {
                                yz4 mediaItem = playlistAdapter.getItem(i4);
                                if (mediaItem == null) {
                                    return false;
                                }
                                if (playlistFragment.mediaController != null) {
                                    // The item is looked up by indexOf in the application's
                                    // playlist and removed from the controller only when found, so
                                    // -1 skips the controller call.
                                    int i5 = DocumentsApplication.instance.getPlaylist().items.indexOf(mediaItem);
                                    if (i5 != -1) {
                                        PlaybackController controller = playlistFragment.mediaController;
                                        if (controller == null) {
                                            g24.z0("mediaController");
                                            throw null;
                                        }
                                        controller.removeItemAt(i5);
                                    }
                                    ListAdapterBase listAdapter = playlistFragment.adapter;
                                    if (listAdapter != null) {
                                        listAdapter.removeItem(mediaItem);
                                    }
                                    playlistFragment.refreshList();
                                }
                                playlistFragment.refreshList();
                                BuildVariant.logEventNoParams("delete_playlist_item");
                            } else {
                                return false;
                            }
                        } else {
                            return false;
                        }
                        onItemMenuSelected = true;
                        break;
                    default:
                        TransferFragment transferFragment = (TransferFragment) handler.owner;
                        int i7 = handler.position;
                        int i6 = TransferFragment.layoutType;
                        menuItem.getClass();
                        // Only a cancel on a live activity is handled; anything else returns false
                        // before any lookup.
                        if (!UiUtils.isActivityAlive(transferFragment.getActivity()) || menuItem.getItemId() != R.id.menu_cancel) {
                            return false;
                        }
                        TransferAdapter transferAdapter = transferFragment.adapter;
                        if (transferAdapter == null) {
                            return false;
                        }
                        TransferItem transferItem = transferAdapter.getItem(i7);
                        if (transferItem == null) {
                            return false;
                        }
                        TransferFile transferFile = transferItem.file;
                        if (transferFile == null) {
                            return false;
                        }
                        HostActivity host2 = transferFragment.requireActivity();
                        host2.getClass();
                        String str4 = transferFile.id;
                        TransferDirection direction = transferItem.direction;
                        str4.getClass();
                        direction.getClass();
                        // Sending transfers are cancelled through TransferService and receiving
                        // ones through ReceiveService, with the file id carried as the path of the
                        // intent's data.
                        Class serviceClass = direction == TransferDirection.Send ? TransferService.class : ReceiveService.class;
                        Intent data = new Intent("dev.seltadex.apps.anexplorer.free.share.TRANSFER_CANCEL", (Uri) null, host2, serviceClass).setData(new Uri.Builder().path(str4).build());
                        int i8 = DocumentsUtils.zero;
                        PendingIntent pendingIntent;
                        // Both branches produce a service PendingIntent for the same intent; the
                        // branch only decides which helper builds it.
                        if (VersionChecks.isModernSdk()) {
                            pendingIntent = PendingIntents.forService(host2, data);
                        } else {
                            pendingIntent = PendingIntent.getService(host2, 0, data, 167772160);
                        }
                        pendingIntent.getClass();
                        // Calling send() is what delivers the cancel action to the chosen service.
                        pendingIntent.send();
                        break;
                }
                onItemMenuSelected = true;
            }
            return onItemMenuSelected;
        } catch (Throwable th) {
            throw rethrowUnchecked(th);
        }
    }

    /**
     * Registers the merged period with the merged period's own callback, not with the given
     * loader.
     */
    public void registerWith(ContinuableLoader loader) {
        ChildPeriod period = (ChildPeriod) loader;
        MergedPeriod mergedPeriod = (MergedPeriod) this.value;
        mergedPeriod.callback.registerWith(mergedPeriod);
    }

    public ProviderConfig getConfig() {
        return (ProviderConfig) this.value;
    }

    /**
     * Seeds SHAKE with bytes 32 to 63 of bArr and then the byte b, and squeezes 128 bytes. These
     * become the 256 shorts of value: 32 little-endian words give 8 outputs each, written at
     * indexes i*8 to i*8+7.
     */
    public void samplePolyCbd2(byte b, SHAKEDigest sHAKEDigest, byte[] bArr) {
        byte[] bArr2 = new byte[128];
        sHAKEDigest.update(bArr, 32, 32);
        sHAKEDigest.update(b);
        sHAKEDigest.doFinal(bArr2, 0, 128);
        for (int i = 0; i < 32; i++) {
            int intD = StringDecoder.littleEndianToInt(i * 4, bArr2);
            // Folds the word with shifts and a mask so that each output below can read its two
            // sums from one 4-bit slice.
            int i2 = ((intD >>> 1) & 1431655765) + (intD & 1431655765);
            for (int i3 = 0; i3 < 8; i3++) {
                int i4 = i2 >>> (i3 * 4);
                // Each output is the low 2-bit field minus the next 2-bit field of its 4-bit
                // slice, so it is a small signed value that can be negative.
                int i5 = (i4 & 3) - ((i4 >>> 2) & 3);
                short[] sArr = (short[]) this.value;
                sArr[(i * 8) + i3] = (short) i5;
            }
        }
    }

    /**
     * A null key throws instead of returning false.
     */
    public boolean isEqualTo(ComparableKey key) {
        if (key != null) {
            return key.matches((ComparableKey) this.value);
        }
        throw null;
    }

    /**
     * Uses the same scheme as samplePolyCbd2, but squeezes 192 bytes and reads them as 64
     * little-endian 24-bit groups. Each group gives 4 outputs from 6-bit slices, again 256 in
     * total.
     */
    public void samplePolyCbd3(byte b, SHAKEDigest sHAKEDigest, byte[] bArr) {
        byte[] bArr2 = new byte[192];
        sHAKEDigest.update(bArr, 32, 32);
        sHAKEDigest.update(b);
        sHAKEDigest.doFinal(bArr2, 0, 192);
        for (int i = 0; i < 64; i++) {
            int intD = StringDecoder.littleEndianToInt24(i * 3, bArr2);
            int i2 = ((intD >>> 1) & 2396745) + (intD & 2396745) + ((intD >>> 2) & 2396745);
            for (int i3 = 0; i3 < 4; i3++) {
                int i4 = i2 >>> (i3 * 6);
                // Each output is the low 3-bit field minus the next 3-bit field of its 6-bit
                // slice, so it can be negative.
                int i5 = (i4 & 7) - ((i4 >>> 3) & 7);
                short[] sArr = (short[]) this.value;
                sArr[(i * 4) + i3] = (short) i5;
            }
        }
    }

    /**
     * Picks a name for the folder on screen, trying these in order: the activity's title if
     * non-empty; the current document's display name when the stack depth is not 1; the root's
     * title; and finally an empty string.
     */
    public String getCurrentFolderName() {
        DirectoryFragment directoryFragment = (DirectoryFragment) this.value;
        HostActivity activity = directoryFragment.getActivity();
        activity.getClass();
        Object obj = ((DocumentsActivity) activity).getTitleInfo().title;
        obj.getClass();
        String str = (String) obj;
        if (str.length() > 0) {
            return str;
        }
        // A stack of exactly one entry skips the document name, so at the top of a root the root's
        // title is used. A null doc also falls through to the root title.
        if (DirectoryFragment.getState(directoryFragment).stack.size() != 1) {
            DocumentInfo documentInfo = directoryFragment.doc;
            if (documentInfo != null) {
                String str2 = documentInfo.displayName;
                // A document with a null display name yields an empty string here; it does not
                // fall back to the root title.
                return str2 == null ? "" : str2;
            }
        }
        RootInfo rootInfo = directoryFragment.root;
        if (rootInfo != null) {
            String str3 = rootInfo.title;
            if (str3 != null) {
                return str3;
            }
        }
        return "";
    }

    /**
     * Looks str up in the KeyedStore, passing null as the second argument.
     */
    public Object lookup(String str) {
        return ((KeyedStore) this.value).get(str, null);
    }

    public void onDestroyActionMode(ContextualActionMode actionMode) {
    }

    /**
     * Hands out job ids in the range 0 to i from the next_job_scheduler_id counter, holding a lock
     * on TaggedValue.class so that concurrent callers in this process never read the same value.
     * The stored counter becomes the value read plus one, or 0 after Integer.MAX_VALUE. If the
     * value read lies outside 0 to i, the counter is reset to 1 and 0 is returned. For example, a
     * stored 5 with i = 10 returns 5 and stores 6; a stored 11 returns 0 and leaves 1 stored.
     */
    public int allocateJobId(int i) {
        int i3 = 0;
        synchronized (TaggedValue.class) {
            WorkDatabase workDatabase = (WorkDatabase) this.value;
            workDatabase.c();
            int currentId;
            try {
                Long storedId = workDatabase.m().t("next_job_scheduler_id");
                // A missing entry counts as 0.
                currentId = storedId != null ? storedId.intValue() : 0;
                int nextId = currentId == Integer.MAX_VALUE ? 0 : currentId + 1;
                workDatabase.m().v(new PreferenceEntry(nextId, "next_job_scheduler_id"));
                workDatabase.k();
            } finally {
                // i() sits in finally, so it runs even when the read or the write throws.
                workDatabase.i();
            }
            if (currentId >= 0 && currentId <= i) {
                i3 = currentId;
            } else {
                ((WorkDatabase) this.value).m().v(new PreferenceEntry(1L, "next_job_scheduler_id"));
            }
        }
        return i3;
    }

    /**
     * A message of 4000 characters or fewer is logged once. str.getClass() makes a null message
     * fail with NullPointerException.
     */
    public void log(String str) {
        str.getClass();

        // Split long messages into chunks, preferring a line break near the end of each chunk
        int MAX_LENGTH = 4000;
        while (str.length() > MAX_LENGTH) {
            String currentString = str.substring(0, MAX_LENGTH);
            int lastNewLineIndex = ob8.P0(currentString, '\n', 0, 6);
            // A chunk is cut at the found newline only when that index is 3000 or later, and the
            // newline itself is dropped; otherwise the chunk is a hard cut at 4000 characters. A
            // 9000-character message with no newlines goes out as 4000, 4000 and 1000 characters.
            if (lastNewLineIndex >= 3000) {
                currentString = currentString.substring(0, lastNewLineIndex);
                str = str.substring(lastNewLineIndex + 1);
            } else {
                str = str.substring(MAX_LENGTH);
            }
            ((LineLogger) this.value).log(currentString);
        }
        ((LineLogger) this.value).log(str);
    }

    /**
     * The view is hidden only if it is still attached to a parent, but dismiss(0) is called on
     * value either way.
     */
    public void hideAndDismiss(View view) {
        if (view.getParent() != null) {
            view.setVisibility(View.GONE);
        }
        ((Dismissable) this.value).dismiss(0);
    }

    /**
     * A null listener ends in ErrorLog.fail. With a listener set, any i other than 0 returns
     * quietly.
     */
    public void requireListener(int i) {
        if ((UpdateListener) ((UpdateChecker) this.value).listener != null) {
            if (i == 0) {
                throw null;
            }
            return;
        }
        ErrorLog.fail("You must provide a listener for the AppUpdaterUtils");
    }

    /**
     * Reads the offset under a lock on cd1.e, taking cd1.g only when cd1.f is set and otherwise
     * keeping the default constant. It then stores the offset on the media source and refreshes
     * its manifest.
     */
    public void updateLastCheckTime() {
        StreamingMediaSource mediaSource = (StreamingMediaSource) this.value;
        long offset = -9223372036854775807L;
        synchronized (cd1.e) {
            if (cd1.f) {
                offset = cd1.g;
            }
        }
        mediaSource.clockOffsetMs = offset;
        mediaSource.refreshManifest(true);
    }

    /**
     * Resumes the waiting continuation with the IOException as a failed result.
     */
    public void onFailure(HttpCall call, IOException iOException) {
        ((ResumableContinuation) this.value).resumeWith(new ResultFailure(iOException));
    }

    /**
     * Resumes the waiting continuation with the response, passing ResumeHandlers.onCancel as the
     * handler.
     */
    public void onResponse(HttpCall call, e07 response) {
        ((ResumableContinuation) this.value).resume(response, ResumeHandlers.onCancel);
    }

    /**
     * Called once per child period. Only the call that brings pendingCount to 0 builds the merged
     * track groups and reports the merged period as prepared; earlier calls just count down.
     */
    public void mergeSchedules() {
        MergedPeriod mergedPeriod = (MergedPeriod) this.value;
        int i = mergedPeriod.pendingCount - 1;
        mergedPeriod.pendingCount = i;
        if (i > 0) {
            return;
        }
        int i2 = 0;
        // A first pass sizes the array and a second copies the groups in period order. For
        // example, periods with 2 and 3 groups give 5 entries, with the first period's groups at 0
        // and 1.
        for (ChildPeriod period : mergedPeriod.periods) {
            period.assertPrepared();
            i2 += period.trackGroups.length;
        }
        TrackGroupEntry[] groups = new TrackGroupEntry[i2];
        int i3 = 0;
        for (ChildPeriod period2 : mergedPeriod.periods) {
            period2.assertPrepared();
            int i4 = period2.trackGroups.length;
            for (int i5 = 0; i5 < i4; i5++) {
                period2.assertPrepared();
                groups[i3] = period2.trackGroups.get(i5);
                i3++;
            }
        }
        mergedPeriod.trackGroups = new TrackGroupList(groups);
        mergedPeriod.callback.onPrepared(mergedPeriod);
    }

    /**
     * Handles two cases. If the change comes from the pending session and carries a descriptor, a
     * new group route is built from it and a TransferOperation to that route is started; any
     * running operation is cancelled and replaced, and the pending route and session are cleared.
     * Otherwise only a change from the selected session counts: its descriptor, if any, updates
     * the selected route, and the collection updates the members when the selected route is a
     * group.
     */
    public void handleRouteChange(RouteSession session, RouteDescriptor descriptor, Collection collection) {
        GlobalRouter router = (GlobalRouter) this.value;
        if (session != router.pendingSession || descriptor == null) {
            if (session != router.selectedSession) {
                return;
            }
            if (descriptor != null) {
                router.updateRouteDescriptor(router.selectedRoute, descriptor);
            }
            GroupRouteRecord group = router.selectedRoute.asGroup();
            if (group != null) {
                group.updateMembers(collection);
                return;
            }
            return;
        }
        ProviderRecord provider = router.pendingRoute.provider;
        String routeId = descriptor.getId();
        String uniqueId = router.assignUniqueId(provider, routeId);
        RouteRecord route = new GroupRouteRecord(provider, routeId, uniqueId);
        route.applyDescriptor(descriptor);
        if (router.selectedRoute == route) {
            return;
        }
        // The pending session and route are captured before they are cleared below, because the
        // new operation is built from them.
        RouteSession pendingSession = router.pendingSession;
        RouteRecord pendingRoute = router.pendingRoute;
        TransferOperation operation = router.transferOperation;
        if (operation != null) {
            operation.cancel();
            router.transferOperation = null;
        }
        router.transferOperation = new TransferOperation(router, route, pendingSession, 3, true, pendingRoute, collection);
        router.transferOperation.start();
        router.pendingRoute = null;
        router.pendingSession = null;
    }

    // Barrett reduction of each coefficient modulo 3329
    public void barrettReduce() {
        for (int i = 0; i < 256; i++) {
            short s = ((short[]) this.value)[i];
            int i2 = s * 20159;
            short[] sArr = (short[]) this.value;
            // Worked example: s = 3329 gives (3329*20159) >> 26 = 1, so the slot becomes 0. s =
            // 100 gives 0 from the shift and stays 100.
            sArr[i] = (short) (s - (3329 * ((short) (i2 >> 26))));
        }
    }

    /**
     * Converts parcelled results for a MediaBrowserService result. A List of Parcels becomes a
     * list of MediaItems, a single Parcel becomes one MediaItem, and anything else, including
     * null, sends null. Each parcel is rewound to position 0 before reading and recycled
     * afterwards, so the caller must not use it again.
     */
    public void sendResults(Object obj) {
        MediaBrowserService.Result result = (MediaBrowserService.Result) this.value;
        if (obj instanceof List) {
            List list = (List) obj;
            ArrayList arrayList = new ArrayList(list.size());
            Iterator it = list.iterator();
            while (it.hasNext()) {
                Parcel parcel = (Parcel) it.next();
                parcel.setDataPosition(0);
                arrayList.add((MediaBrowser.MediaItem) MediaBrowser.MediaItem.CREATOR.createFromParcel(parcel));
                parcel.recycle();
            }
            result.sendResult(arrayList);
            return;
        }
        if (!(obj instanceof Parcel)) {
            result.sendResult(null);
            return;
        }
        Parcel parcel2 = (Parcel) obj;
        parcel2.setDataPosition(0);
        result.sendResult((MediaBrowser.MediaItem) MediaBrowser.MediaItem.CREATOR.createFromParcel(parcel2));
        parcel2.recycle();
    }

    public void setTitle(String str) {
        ((ProviderConfig) this.value).title = str;
    }

    /**
     * Only type 23 has its own text, and it expects value to be a ComponentName; all other types
     * use Object.toString.
     */
    public String toString() {
        StringBuilder sb;
        switch (this.type){
            case 23:
            sb = new StringBuilder("ProviderMetadata{ componentName=");
            sb.append(((ComponentName) this.value).flattenToShortString());
            sb.append(" }");
            return sb.toString();

            default:
                return super.toString();
        }
    }

    public void setFlags(int flags) {
        ((ProviderConfig) this.value).flags = flags;
    }

    public void setEnabled() {
        ((ProviderConfig) this.value).enabled = true;
    }

    public void setAuthority(String authority) {
        ((ProviderConfig) this.value).authority = authority;
    }

    public void setRecents() {
        ((ProviderConfig) this.value).recents = true;
    }

    /**
     * Writes the message between two tags on field number i: the first uses 3 as the second
     * argument and the closing one uses 4. The schema writes through output.wrapper, which the
     * type 8 constructor linked to this instance.
     */
    public void writeMessage(int i, Object obj, MessageWriterSchema schema) throws IOException {
        ProtoMessage message = (ProtoMessage) obj;
        CodedOutput output = (CodedOutput) this.value;
        output.writeTag(i, 3);
        schema.writeTo(message, output.wrapper);
        output.writeTag(i, 4);
    }

    // Rethrows any throwable without wrapping it
    private static <T extends Throwable> RuntimeException rethrowUnchecked(Throwable thrown) throws T {
        // T is erased at runtime, so this cast is never checked and a checked exception escapes
        // without being declared. The RuntimeException return type only lets callers write throw
        // in front of the call.
        throw (T) thrown;
    }
}
