/*
 * Implements many unrelated one-argument callbacks in one class. The kind byte selects a branch in
 * invoke, the two captured objects primary and secondary are cast to whatever that branch needs,
 * and the invoke argument is the third value. The branches cover transfer completion, peer
 * discovery, failure propagation, challenge handling, session publishing, media viewing and
 * playback, serializer descriptors, playback speed, folder aggregation over media cursors, cursor
 * mapping, move and save results, operation progress notifications, shutdown, and attaching
 * composed content to a lifecycle. Most branches return the shared unit marker, but case 5 returns
 * null and case 13 returns the mapped item. A kind that does not match the captured types fails
 * with ClassCastException when invoke runs.
 */
package unnamed;

import android.app.Activity;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Looper;
import android.util.Log;
import android.view.View;

import dev.seltadex.apps.anexplorer.DocumentsActivity;
import dev.seltadex.apps.anexplorer.free.R;
import dev.seltadex.apps.anexplorer.media.ImageViewerActivity;
import dev.seltadex.apps.anexplorer.operations.OperationService;
import dev.seltadex.apps.anexplorer.share.TransferService;

import java.io.File;
import java.util.Map;
import java.util.concurrent.CancellationException;

public final class CallbackFunction implements SuspendFunction {

    public final byte kind;
    public final Object primary;
    public final Object secondary;

    public CallbackFunction(Object primary, Object secondary, byte kind) {
        this.kind = kind;
        this.primary = primary;
        this.secondary = secondary;
    }

    @Override
    public final Object invoke(Object input) {
        byte kind = this.kind;
        // These are scratch values used only by cases 14 and 15.
        MoveFragment found = null;
        int defaultProgress = 0;
        switch (kind) {
            case 0:
                TransferService transferService = (TransferService) this.primary;
                PeerDevice peerDevice = (PeerDevice) this.secondary;
                Throwable th = (Throwable) input;
                // A null throwable means the upload finished, so the session ends as a success;
                // any throwable marks the session failed for that peer.
                if (th != null) {
                    Log.e("AirDropClient", "Upload failed", th);
                    transferService.failSession(peerDevice, 0);
                } else {
                    transferService.endSession(peerDevice.id, SessionStatus.SUCCESS);
                }
                return IntentNoneMarker.INSTANCE;
            case 1:
                PeerFinder peerFinder = (PeerFinder) this.primary;
                String str = (String) this.secondary;
                PeerDevice peerDevice2 = (PeerDevice) input;
                if (peerDevice2 != null) {
                    StateFlowImpl stateFlowImpl = peerFinder.peers;
                    // Copy-on-write compare-and-set loop: a fresh copy of the peer map gets the
                    // new entry, and the loop retries if another thread replaced the map between
                    // the read and the set, so no concurrent update is lost. A device found again
                    // under the same key overwrites its earlier entry.
                    while (true) {
                        Object value = stateFlowImpl.getValue();
                        Map map = MapCopier.copyOf((Map) value);
                        map.put(str, peerDevice2);
                        if (stateFlowImpl.compareAndSet(value, map)) {
                            break;
                        }
                    }
                    ShareFragment shareFragment = peerFinder.fragment;
                    if (shareFragment != null) {
                        String str2 = peerDevice2.id;
                        Log.d("ShareFragment", UrlBuilder.join("Found: ", str2, " (", peerDevice2.name, ")"));
                        shareFragment.devices.put(str2, peerDevice2);
                        DeviceFoundRunnable deviceFoundRunnable = new DeviceFoundRunnable(shareFragment, peerDevice2, (byte) 1);
                        Activity activity = shareFragment.getActivity();
                        // The device is always recorded in the fragment's map, but the UI update
                        // is posted only while the activity exists and is active.
                        if (activity != null && UiUtils.isActive(activity)) {
                            activity.runOnUiThread(deviceFoundRunnable);
                        }
                    }
                }
                return IntentNoneMarker.INSTANCE;
            case 2:
                CompletableTask completableTask = (CompletableTask) this.primary;
                ResultSink resultSink = (ResultSink) this.secondary;
                Throwable th2 = (Throwable) input;
                IntentNoneMarker unit = IntentNoneMarker.INSTANCE;
                // Only failures propagate; a null throwable leaves both targets untouched.
                if (th2 != null) {
                    FlowBuilders.fail(completableTask, th2);
                    FlowBuilders.fail(resultSink, th2);
                }
                return unit;
            case 3:
                ResultSink resultSink2 = (ResultSink) this.primary;
                ResultSink resultSink3 = (ResultSink) this.secondary;
                Throwable th3 = (Throwable) input;
                IntentNoneMarker unit2 = IntentNoneMarker.INSTANCE;
                if (th3 != null) {
                    resultSink2.fail(th3);
                    resultSink3.fail(th3);
                }
                return unit2;
            case 4:
                DocumentsActivity documentsActivity = (DocumentsActivity) this.primary;
                ChallengeSession challengeSession = (ChallengeSession) this.secondary;
                String str3 = (String) input;
                Intent intent = new Intent();
                // The chosen device id arrives as the input and is wrapped with the send action in
                // an Intent that is handed directly to the activity, not started.
                intent.putExtra("dev.seltadex.apps.anexplorer.icloud.CHALLENGE_ACTION", "send");
                intent.putExtra("dev.seltadex.apps.anexplorer.icloud.CHALLENGE_DEVICE_ID", str3);
                DocumentsState2 documentsState2 = DocumentsActivity.defaultSortOrder;
                documentsActivity.handleChallenge(challengeSession, intent);
                return IntentNoneMarker.INSTANCE;
            case 5:
                SessionManager sessionManager = (SessionManager) this.primary;
                String str4 = (String) this.secondary;
                SessionRecord sessionEntity = (SessionRecord) input;
                // The captured string is stored in the record under the manager's key before
                // publishing. This branch returns null instead of the unit marker.
                sessionEntity.put(SessionManager.KEY, str4);
                sessionManager.publish(sessionEntity, str4);
                return null;
            case 6:
                ImageViewerActivity imageViewerActivity = (ImageViewerActivity) this.primary;
                MediaItem mediaItem = (MediaItem) this.secondary;
                PlaybackController playbackController = (PlaybackController) input;
                int i = ImageViewerActivity.FLAGS;
                // getClass serves only as a null check on the controller, which the branch does
                // not otherwise use; case 9 does the same.
                playbackController.getClass();
                imageViewerActivity.showItem(mediaItem);
                return IntentNoneMarker.INSTANCE;
            case 7:
                PageRenderJob pageRenderJob = (PageRenderJob) this.primary;
                MediaActivity imageViewerActivity2 = (ImageViewerActivity) this.secondary;
                MediaItem mediaItem2 = (MediaItem) input;
                // The pending render job is cancelled first, and then a coroutine of kind 11 is
                // launched in the activity's scope for the new item. Case 10 does the same for the
                // player with kind 18.
                pageRenderJob.cancelPending(null);
                DocumentsUtils.startCoroutineDefault(imageViewerActivity2.scope, null, null, new BackgroundTaskCoroutine(imageViewerActivity2, mediaItem2, null, (byte) 11), 3);
                return IntentNoneMarker.INSTANCE;
            case 8:
                KSerializer kSerializer = (KSerializer) this.primary;
                KSerializer kSerializer2 = (KSerializer) this.secondary;
                DescriptorBuilder buildJson = (DescriptorBuilder) input;
                buildJson.getClass();
                // The map-entry descriptor gets two elements in a fixed order, key then value,
                // each taking its descriptor from the matching serializer.
                DescriptorBuilder.addElement(buildJson, "key", kSerializer.getDescriptor());
                DescriptorBuilder.addElement(buildJson, "value", kSerializer2.getDescriptor());
                return IntentNoneMarker.INSTANCE;
            case 9:
                PlayerActivity playerActivity = (PlayerActivity) this.primary;
                MediaItem mediaItem3 = (MediaItem) this.secondary;
                ((PlaybackController) input).getClass();
                playerActivity.startPlayback(mediaItem3);
                return IntentNoneMarker.INSTANCE;
            case 10:
                PageRenderJob pageRenderJob2 = (PageRenderJob) this.primary;
                MediaActivity playerActivity2 = (PlayerActivity) this.secondary;
                MediaItem mediaItem4 = (MediaItem) input;
                pageRenderJob2.cancelPending(null);
                DocumentsUtils.startCoroutineDefault(playerActivity2.scope, null, null, new BackgroundTaskCoroutine(playerActivity2, mediaItem4, null, (byte) 18), 3);
                return IntentNoneMarker.INSTANCE;
            case 11:
                SpeedSelector speedSelector = (SpeedSelector) this.primary;
                // The input is an index into the captured Float array, and an index outside the
                // array throws. For example, index 2 of {0.5, 1.0, 1.5} sets speed 1.5 and keeps
                // the current pitch.
                float f = ((Float[]) this.secondary)[((Integer) input).intValue()];
                PlayerActivity playerActivity3 = speedSelector.activity;
                PlaybackController playbackController2 = speedSelector.player;
                // When no player is attached, nothing changes and no message is shown.
                if (playbackController2 != null) {
                    PlaybackSpeed current = playbackController2.getPlaybackSpeed();
                    playbackController2.setPlaybackSpeed(new PlaybackSpeed(f, current.pitch));
                    // A speed of exactly 1.0 shows the normal-speed text; any other value is
                    // formatted into the set-speed text.
                    UiUtils.showMessage(playerActivity3, f == 1.0f ? speedSelector.getString(R.string.playback_speed_normal) : ResourceUtils2.getString(playerActivity3, R.string.playback_speed_set, String.valueOf(f)));
                }
                return IntentNoneMarker.INSTANCE;
            case 12:
                Map map = (Map) this.primary;
                RootSource rootSource = (RootSource) this.secondary;
                Cursor cursor = (Cursor) input;
                IntentNoneMarker unit3 = IntentNoneMarker.INSTANCE;
                cursor.getClass();
                // Folds one cursor row into the per-folder summaries, keyed by the path prefix
                // ending at the separator that StringUtils.indexOf locates. Column 3 is the path,
                // column 4 the time, and column 0 the id used to build the cover URI. A row with a
                // null path is skipped.
                String string = cursor.getString(3);
                if (string != null) {
                    // Column 4 is scaled by 1000 before it is compared with the stored
                    // dateModified, so 5 becomes 5000.
                    long j = cursor.getLong(4) * 1000;
                    long j2 = cursor.getLong(0);
                    String strSeparator = File.separator;
                    strSeparator.getClass();
                    int iIndexOf = StringUtils.indexOf(strSeparator, string, 6);
                    // If no separator is found the index is -1, and the row contributes nothing.
                    if (iIndexOf >= 0) {
                        String strSubstring = string.substring(0, iIndexOf);
                        String strSubstring2 = StringUtils.startsWith(strSubstring, strSeparator, false) ? strSubstring.substring(StringUtils.indexOf(strSeparator, strSubstring, 6) + 1) : strSubstring;
                        // A folder seen for the first time starts with count 1 and this row's time
                        // and URI. Each later row goes through copy and adds 1 to the count. Only
                        // a row newer than the stored time passes its time and a fresh URI; an
                        // older or equal row passes 0 and null under a different mask.
                        FolderInfo folderInfo = (FolderInfo) map.get(strSubstring);
                        if (folderInfo != null) {
                            long j3 = folderInfo.dateModified;
                            int i3 = folderInfo.itemCount;
                            if (j > j3) {
                                FolderIdType folderIdType = MediaHelper.docIconMap;
                                map.put(strSubstring, FolderInfo.copy(folderInfo, j, i3 + 1, MediaHelper.buildMediaUri(j2, rootSource.rootId.concat("_folder")), 203));
                            } else {
                                map.put(strSubstring, FolderInfo.copy(folderInfo, 0L, i3 + 1, null, 239));
                            }
                        } else {
                            FolderIdType folderIdType2 = MediaHelper.docIconMap;
                            Uri uriBuildMediaUri = MediaHelper.buildMediaUri(j2, rootSource.rootId.concat("_folder"));
                            map.put(strSubstring, new FolderInfo(strSubstring, strSubstring2, j, 1, uriBuildMediaUri, "", ""));
                        }
                    }
                }
                return unit3;
            case 13:
                SuspendFunction f2 = (SuspendFunction) this.primary;
                MediaStoreHelper mediaStoreHelper = (MediaStoreHelper) this.secondary;
                Cursor cursor2 = (Cursor) input;
                cursor2.getClass();
                // The row is mapped with the captured function, cached under the item's id and
                // returned. A null id throws at the getClass check before anything is cached.
                MediaItem mediaItem5 = (MediaItem) f2.invoke(cursor2);
                String str5 = mediaItem5.id;
                str5.getClass();
                mediaStoreHelper.cacheDocument(str5, mediaItem5);
                return mediaItem5;
            case 14:
                FragmentHostActivity fragmentHostActivity = (DocumentsActivity) this.primary;
                MoveFragment moveFragmentA = (MoveFragment) this.secondary;
                // A false result removes the MoveFragment found by tag, if there is one. Loading
                // is cleared on the captured fragment in either case.
                if (!((Boolean) input).booleanValue()) {
                    FragmentManager supportFragmentManager = fragmentHostActivity.getSupportFragmentManager();
                    supportFragmentManager.getClass();
                    Fragment fragmentFindFragmentByTag = supportFragmentManager.findFragmentByTag("MoveFragment");
                    if (fragmentFindFragmentByTag instanceof MoveFragment) {
                        found = (MoveFragment) fragmentFindFragmentByTag;
                    }
                    if (found != null) {
                        FragmentChangeSet fragmentTransaction = new FragmentChangeSet(supportFragmentManager);
                        fragmentTransaction.remove(found);
                        fragmentTransaction.commit(true);
                    }
                }
                moveFragmentA.setLoading(false);
                return IntentNoneMarker.INSTANCE;
            case 15:
                OperationService operationService = (OperationService) this.primary;
                SuspendJob suspendJob = (SuspendJob) this.secondary;
                OperationProgress operationProgress = (OperationProgress) input;
                String str6 = suspendJob.id;
                int i4 = OperationService.NO_FLAGS;
                // The progress is logged before the notification is rebuilt from it.
                OperationLog.record(str6, operationProgress);
                OperationNotifier operationNotifier = (OperationNotifier) operationService.notifications.getValue();
                operationNotifier.getClass();
                int i5 = operationProgress.total;
                int i6 = operationProgress.completed;
                Context context = (Context) operationNotifier.context;
                String strResolveLabel = LabelUtils.resolveLabel(context, suspendJob.type);
                int iOrdinal = operationProgress.status.ordinal();
                // Status ordinal 0 shows the pending text. Ordinal 1 shows completed/total
                // followed by the current name, which is empty when null, so 3 of 10 with a.txt
                // gives "3/10 - a.txt". Any other ordinal shows the processing text.
                String string2 = iOrdinal != 0 ? iOrdinal != 1 ? ResourceUtils2.getString(context, R.string.status_processing) : i6 + "/" + i5 + " - " + (operationProgress.currentName == null ? "" : operationProgress.currentName) : ResourceUtils2.getString(context, R.string.status_pending);
                String string3 = operationNotifier.getString(R.string.cancel);
                Intent action = new Intent(context, (Class<?>) OperationService.class).setAction("dev.seltadex.apps.anexplorer.free.ACTION_CANCEL_OPERATION");
                action.setPackage("dev.seltadex.apps.anexplorer.free");
                action.putExtra("extra_operation_id", str6);
                // The request code is the hash of the operation id, so the same id always reuses
                // one cancel PendingIntent. The same hash is also used as the notification id
                // below.
                PendingIntent pendingIntentGetService = PendingIntent.getService(context, str6.hashCode(), action, 201326592);
                pendingIntentGetService.getClass();
                NotificationAction notificationAction = new NotificationAction(string3, pendingIntentGetService);
                // The percentage uses integer division after multiplying by 100, so 3 of 8 gives
                // 300/8 = 37. A total of 0 or less gives 0 instead of dividing by zero.
                int i7 = i5 > 0 ? (i6 * 100) / i5 : defaultProgress;
                int iHashCode = str6.hashCode();
                string2.getClass();
                operationNotifier.ensureChannel();
                NotificationUtils.postProgress(operationNotifier, null, strResolveLabel, string2, i7, iHashCode, notificationAction, 9);
                return IntentNoneMarker.INSTANCE;
            case 16:
                ComposeHost composeHost = (ComposeHost) this.primary;
                ResultListener resultListener = (ResultListener) this.secondary;
                // The host is completed with the input first, and then the optional listener
                // receives the same value.
                composeHost.complete(input);
                if (resultListener != null) {
                    resultListener.onResult(input);
                }
                return IntentNoneMarker.INSTANCE;
            case 17:
                ShutdownCoordinator shutdownCoordinator = (ShutdownCoordinator) this.primary;
                Throwable th4 = (Throwable) this.secondary;
                Throwable th5 = (Throwable) input;
                // Under the coordinator's lock, the recorded error is the captured throwable with
                // the input attached as suppressed. A cancellation input is never attached, and
                // with no captured throwable the error is null even if the input is not. The state
                // moves to ShutDown inside the same lock, so readers holding the lock see the
                // error and the state change together.
                synchronized (shutdownCoordinator.lock) {
                    if (th4 != null) {
                        if (th5 != null) {
                            if (th5 instanceof CancellationException) {
                                th5 = null;
                            }
                            if (th5 != null) {
                                ThrowableUtils.addSuppressed(th4, th5);
                            }
                        }
                    } else {
                        th4 = null;
                    }
                    shutdownCoordinator.error = th4;
                    StateFlowImpl stateFlowImpl2 = shutdownCoordinator.state;
                    ShutdownState shutDown = ShutdownState.ShutDown;
                    stateFlowImpl2.getClass();
                    stateFlowImpl2.updateState(null, shutDown);
                }
                return IntentNoneMarker.INSTANCE;
            case 18:
                DocumentsActivity documentsActivity2 = (DocumentsActivity) this.primary;
                SaveFragment saveFragmentA = (SaveFragment) this.secondary;
                Uri uri = (Uri) input;
                // A null URI shows the save error toast. Saving is cleared on the fragment either
                // way.
                if (uri != null) {
                    documentsActivity2.handleSaveUri(uri);
                } else {
                    UiUtils.showToast(documentsActivity2, R.string.save_error);
                }
                saveFragmentA.setSaving(false);
                return IntentNoneMarker.INSTANCE;
            default:
                ActionHolder actionHolder = (ActionHolder) this.primary;
                ComposableContent content = (ComposableContent) this.secondary;
                ScopeContent scopeContent = (ScopeContent) input;
                // A disposed holder ignores every content update.
                if (!actionHolder.disposed) {
                    ViewOwner viewOwner = scopeContent.getLifecycleOwner();
                    View view = scopeContent.view;
                    Lifecycle lifecycle = viewOwner.getLifecycle();
                    actionHolder.content = content;
                    // The content is stored first, and the first call only registers the holder as
                    // an observer of the view's lifecycle. Off the view's looper thread, that
                    // registration is posted to the view instead, and this call composes nothing.
                    if (actionHolder.lifecycle == null) {
                        if (!Intrinsics.areEqual(Looper.myLooper(), view.getHandler().getLooper())) {
                            view.post(new LifecycleRunnable(actionHolder, lifecycle, (byte) 18));
                        } else {
                            actionHolder.lifecycle = lifecycle;
                            lifecycle.addObserver(actionHolder);
                        }
                    } else if (((LifecycleRegistry) lifecycle).currentState.compareTo(LifecycleState.CREATED) >= 0) {
                        ComposeHost composeHost2 = actionHolder.composition;
                        ContentLambda contentLambda = new ContentLambda(actionHolder, scopeContent, content);
                        ComposableContent composable = new ComposableContent(-1723985096, true, contentLambda);
                        byte state;
                        int activate;
                        // State 1 is consumed and reset to 0 under the lock, so only one caller
                        // takes the activation path. Any other nonzero state is reported through
                        // ErrorLog.fail with a message that matches that state.
                        synchronized (composeHost2.lock) {
                            state = composeHost2.state;
                            if (state == 1) {
                                activate = 1;
                            } else {
                                activate = 0;
                            }
                            if (activate != 0) {
                                composeHost2.state = 0;
                                state = 0;
                            }
                        }
                        if (state != 0) {
                            ErrorLog.fail(state != 1 ? state != 2 ? state != 3 ? "" : "The composition is disposed" : "A previous pausable composition for this composition was cancelled. This composition must be disposed." : "The composition should be activated before setting content.");
                        }
                        if (activate != 0) {
                            ContentComposer composer = composeHost2.composer;
                            // In the activation path, composition runs with reuse on from depth 0.
                            // Afterwards, pending changes or a nonzero depth raise an error before
                            // reuse is switched off with depth -1.
                            composer.reuseDepth = 0;
                            composer.reusable = true;
                            composeHost2.composeContent(composable);
                            if (composer.hasPendingChanges || composer.reuseDepth != 0) {
                                ErrorLog.raise("Cannot disable reuse from root if it was caused by other groups");
                            }
                            composer.reuseDepth = -1;
                            composer.reusable = false;
                        } else {
                            composeHost2.composeContent(composable);
                        }
                    }
                }
                return IntentNoneMarker.INSTANCE;
        }
    }
}
