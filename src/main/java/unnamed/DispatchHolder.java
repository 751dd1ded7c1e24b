/*
 * Wraps one untyped payload chosen by a byte tag and implements many small callback interfaces
 * over it, so one class can serve as a player listener, action-mode handler, toolbar helper,
 * report flusher, HTTP logger or polynomial container. Each constructor fixes the tag and builds
 * or stores the payload. Each instance callback casts payload to the type it expects, so an
 * instance works only for the interfaces that match how it was built. Player callbacks forward to
 * the host's listener dispatcher by posting a task onto its Handler. The array-based instances
 * hold 256-coefficient polynomials kept below 3329.
 */
package unnamed;

import android.app.Notification;
import android.content.Context;
import android.database.Cursor;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Handler;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;

import dev.seltadex.apps.anexplorer.DocumentsActivity;
import dev.seltadex.apps.anexplorer.free.R;

import java.io.IOException;
import java.nio.charset.Charset;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

import np.NPFog;

import org.json.JSONObject;

public final class DispatchHolder implements Releasable, ProgressReporter, CompletionCallback, TimeListener,
        LevelListener, EventHandler, ActionCallback, MenuCallbacks, HttpLogger,
        ErrorCallback2, ActionModeCallbacks, ResultHandler {
    /**
     * Fixed at construction; toString and writeTo branch on it, and the tag-only constructor uses
     * it to pick which payload to build.
     */
    public final byte tag;

    /**
     * Fallback factory for the default constructor branch when the reflective lookup fails.
     */
    public static final ProtoFactory sharedInstance = new ProtoFactory((byte) 1);
    /**
     * Shared by every interface method; its runtime type depends on the constructor, and calling a
     * method meant for another role fails with ClassCastException.
     */
    public Object payload;

    public DispatchHolder(final byte tag) {
        this.tag = tag;
        // Tags 9, 14, 18 and 19 get fresh containers; any other tag gets a composite message
        // factory.
        switch (tag) {
            case 9:
                this.payload = new StateHolder();
                break;
            case 14:
                final NodeComparator comparator = ComparatorHolder.comparator;
                this.payload = new NodeTreeSet(comparator);
                break;
            case 18:
                this.payload = new AtomicBoolean(false);
                break;
            case 19:
                this.payload = new HashMap<>();
                break;
            default:
                FactoryLoader factoryLoader = FactoryLoader.sDefaultInstance;
                InfoFactory descriptorInfo;
                // Looked up by reflection so construction still succeeds when that class is
                // absent; any exception from the lookup or the invoke falls back to
                // sharedInstance.
                try {
                    descriptorInfo = (InfoFactory) Class.
                            forName("androidx.datastore.preferences.protobuf.DescriptorMessageInfoFactory").
                            getDeclaredMethod("getInstance").
                            invoke(null);
                } catch (Exception e) {
                    descriptorInfo = DispatchHolder.sharedInstance;
                }
                // The default factory is listed before the descriptor-based or fallback one.
                final InfoFactory[] factories = {ProtoFactory.defaultFactory, descriptorInfo};
                final CompositeMessageFactory compositeFactory = new CompositeMessageFactory();
                compositeFactory.factories = factories;
                Charset charset = ByteUtil.UTF_8;
                this.payload = compositeFactory;
        }
    }

    /**
     * Only the tag is set; payload stays null until assigned, so no casting method may run first.
     */
    public DispatchHolder(final byte tag, final boolean value) {
        this.tag = tag;
    }

    /**
     * Builds n polynomials, each a CompositeHandler made with tag 27; the array length drives the
     * loops in inverseTransform and encodeBytes.
     */
    public DispatchHolder(final int n) {
        this.tag = 28;
        this.payload = new CompositeHandler[n];
        for(int i = 0; i < n; i++) {
            ((CompositeHandler[])this.payload)[i] = new CompositeHandler((byte)27);
        }
    }

    /**
     * Walks the ring through 32 steps, shifting it left by 8 after each, and creates one converter
     * per step.
     */
    public DispatchHolder(PolyRing ring) {
        this.tag = 16;
        this.payload = new NumberConverters[32];

        for(int i = 0; i < 32; ++i) {
            final NumberConverters[] converters = (NumberConverters[])this.payload;
            final int degree = ModularElement.degree;

            final ModularElement[] elements = new ModularElement[8];
            elements[0] = ring.toElement();

            // Each further element comes from the previous one: add it to ring, double, convert,
            // giving eight per step.
            for(int j = 0; j < 7; j++) {
                elements[j + 1] = ring.plus(elements[j]).twice().toElement();
            }

            converters[i] = new NumberConverters();
            ring = ring.shiftLeft(8);
        }
    }

    /**
     * Tag 20 holder whose payload is the completion callback, which is the type onError casts to.
     */
    public DispatchHolder(final Options payload, final CompletionCallback payload2) {
        this.tag = 20;
        this.payload = payload2;
    }

    /**
     * General constructor: the caller picks both payload and tag and must match them to the
     * methods it will call.
     */
    public DispatchHolder(final Object o, final byte tag) {
        this.tag = tag;
        this.payload = o;
    }

    /**
     * Tag 10 holder for flushReports, which casts payload to ReportHolder.
     */
    public DispatchHolder(final ReportHolder a, final String s) {
        this.tag = 10;
        this.payload = a;
    }

    public DispatchHolder(final Notification notification) {
        this.tag = 24;
        // getClass() acts as a null check, so a null notification throws NullPointerException here
        // rather than at first use.
        notification.getClass();
        this.payload = notification;
    }

    // Reads packed 12-bit values and keeps only those below 3329, filling at most n coefficients.
    public static int parseCoefficients(final TaggedValue taggedValue, final int offset, final int n, final byte[] array, final int encodedLength) {
        int i = 0;
        int position = 0;
        while (i < n) {
            // Each step reads three bytes holding two 12-bit values and stops once a full triple
            // would pass encodedLength.
            final int next = position + 3;
            if (next > encodedLength) {
                break;
            }
            final short low = (short) (array[position] & 0xFF);
            final short middle = (short) (array[position + 1] & 0xFF);
            // The first value is the low byte plus the low nibble of the middle byte; e.g. bytes
            // 0x01, 0x23, 0x45 give first 0x301 and second 0x452.
            final short first = (short) ((low | middle << 8) & 0xFFF);
            position += 2;
            final short second = (short) (((short) (array[position] & 0xFF) << 4 | middle >> 4) & 0xFFF);
            // Values of 3329 or more are dropped without advancing i, so fewer than two values per
            // triple may be stored.
            if (first < 3329) {
                ((short[]) taggedValue.value)[offset + i] = first;
                i++;
            }
            // Rechecks i because the first value may have filled the last slot.
            if (i < n && second < 3329) {
                ((short[]) taggedValue.value)[offset + i] = second;
                i++;
            }
            position = next;
        }

        // Count written, below n when the input ran out first.
        return i;
    }

    @Override
    public void accept(Object value) {
        final byte[] bytes = (byte[])value;
        final FlushTask flushTask = (FlushTask) ((TaskHolder)this.payload).task;
        // The CRC is updated only while the flush task is running, but the flush happens either
        // way.
        if (flushTask.running) {
            ((CheckedInflater) flushTask.checker).crc.update(bytes, 0, bytes.length);
        }
        flushTask.flush();
    }

    @Override
    public void onUnderrun(long sizeMs, int size, long elapsedMs) {
        // Player events are posted onto the dispatcher's handler so listeners run on its thread;
        // with no handler the event is dropped.
        final ListenerDispatcher dispatcher = ((PlayerHost) this.payload).repository;
        final Handler handler = (Handler) dispatcher.handler;
        if (handler != null) {
            handler.post(new DispatchTask(dispatcher, size, sizeMs, elapsedMs));
        }
    }

    public void addNode(final SortedNode sortedNode) {
        // Only warns for an unattached node; the node is still added.
        if(!sortedNode.isAttached()) {
            DebugLog.warn("DepthSortedSet.add called on an unattached node");
        }
        ((NodeTreeSet)this.payload).add(sortedNode);
    }

    @Override
    public boolean accepts(final long n) {
        // One fixed value is accepted outright before the policy is consulted.
        return n == 3221226071L || ((AccessChecker) this.payload).getPolicy().allows(n);
    }

    @Override
    public Object apply() {
        final FragmentHolder fragmentHolder = (FragmentHolder)this.payload;
        final FragmentHost host = fragmentHolder.mHost;
        // Prefers the host's own result registry and otherwise takes the one from the fragment's
        // activity.
        if(host instanceof ResultRegistryOwner) {
            return ((ResultRegistryOwner)host).getActivityResultRegistry();
        }
        else {
            return fragmentHolder.requireActivity().getActivityResultRegistry();
        }
    }

    @Override
    public void onError(Exception arg1, Object arg2) {
        final JSONObject jsonObject = (JSONObject)arg2;
        ((CompletionCallback)this.payload).onComplete(arg1);
    }

    @Override
    public void close() {
        try {
            final UploadTask uploadTask = (UploadTask) this.payload;
            uploadTask.worker.close();
            final IOException ex = uploadTask.failure;
            if (ex != null) {
                throw ex;
            }
        } catch (final Throwable t) {
            throw rethrowUnchecked(t);
        }
    }

    @Override
    public void onLevelChanged(int loudness) {
        final PlayerHost host = (PlayerHost) this.payload;
        // The track output gets the level only on API 35 or newer; listeners are notified on every
        // version.
        if (Build.VERSION.SDK_INT >= 35) {
            final TrackOutput trackOutput = host.trackOutput;
            if (trackOutput != null) {
                trackOutput.setLevel(loudness);
            }
        }
        final ListenerDispatcher dispatcher = host.repository;
        final Handler handler = (Handler) dispatcher.handler;
        if (handler != null) {
            handler.post(new IntDispatchTask(dispatcher, loudness, (byte) 1));
        }
    }

    @Override
    public ResultItem flushReports(Object o) {
        final AppSettingsData appSettingsData = (AppSettingsData)o;
        final ReportHolder reportHolder = (ReportHolder) this.payload;
        final ReportController controller = reportHolder.controller;
        // Null settings return an already finished task with a null result, and nothing is sent.
        if (appSettingsData == null) {
            Log.w("FirebaseCrashlytics", "Received null app settings, cannot send reports at crash time.", (Throwable)null);
            return TaskUtils.forResult((Object) null);
        }
        final ReportLogger sharedInstance = ReportController.logger;
        // Combines the pending send task and a fresh send with the current settings into one task
        // via whenAll.
        return TaskUtils.whenAll((List)
        Arrays.asList(new ResultItem[] { controller.getSendTask(), controller.reportSender.send(null, (SettingsRequest)controller.settings.data) }));
    }

    @Override
    public void onComplete(Exception arg1) {
        final Completer completer = (Completer)this.payload;
        // Resets before recording either outcome; an exception fails the completer, null marks it
        // done and completes it.
        completer.reset();
        if(arg1 != null) {
            completer.fail(arg1);
        }
        else {
            completer.done = true;
            completer.complete();
        }
    }

    @Override
    public void setLoading(boolean loading) {
        final ListenerDispatcher dispatcher = ((PlayerHost) this.payload).repository;
        final Handler handler = (Handler) dispatcher.handler;
        if (handler != null) {
            handler.post(new BooleanDispatchTask(dispatcher, loading, (byte) 0));
        }
    }

    @Override
    public void onTimeUpdate(long playerTime) {
        final PlayerHost host = (PlayerHost) this.payload;
        // The flag is set before posting, so it is updated even when no handler exists.
        host.timeUpdated = true;
        final ListenerDispatcher dispatcher = host.repository;
        final Handler handler = (Handler) dispatcher.handler;
        if (handler != null) {
            handler.post(new DispatchTask(dispatcher, playerTime));
        }
    }

    @Override
    public boolean onMenuItemClicked(ActionModeHandle mode, MenuItem item) {
        item.getClass();
        // Finishes the action mode only when the fragment handled the item; otherwise returns
        // false.
        if (((DirectoryFragment)this.payload).onMenuItemSelected(item)) {
            mode.finish();
            return true;
        }
        return false;
    }

    @Override
    public boolean isHomeEnabled() {
        final ToolbarDelegate toolbarDelegate = (ToolbarDelegate)this.payload;
        toolbarDelegate.ensureActionBar();
        final HomeBar actionBar = toolbarDelegate.actionBar;
        // Tests bit 0x4 of the display options; false when ensureActionBar leaves no action bar.
        return actionBar != null && (actionBar.getDisplayOptions() & 0x4) != 0;
    }

    @Override
    public void markReady() {
        ((PlayerHost)this.payload).ready = true;
    }

    @Override
    public void log(String message) {
        message.getClass();
        NetworkLogger logger = ((MegaSession)this.payload).logger;
        // The same prefixed message goes to the session logger at debug level and to standard
        // output.
        final String logMessage = "HTTP Client: ".concat(message);
        logger.log(LogLevel.DEBUG, logMessage, null);
        final String printMessage = "HTTP Client: ".concat(message);
        System.out.println(printMessage);
    }

    @Override
    public void setFinished() {
        final PlayerSession session = ((PlayerHost) this.payload).session;
        if (session != null) {
            session.state.finished = true;
        }
    }

    @Override
    public void onActionModeStart(ActionModeHandle mode) {
        mode.getClass();
        final DirectoryFragment directoryFragment = (DirectoryFragment)this.payload;
        // Marks the fragment as updating; on non-television devices it then clears the activity's
        // action-mode flag and shows the toolbar and chips again.
        directoryFragment.updating = true;
        directoryFragment.getActivity();
        final FragmentHostActivity activity = ((DirectoryFragment)this.payload).getActivity();
        if (activity != null && !PlatformInfo.current.isTelevision()) {
            ((DocumentsActivity) activity).actionMode.set(false);
            final View toolbar = ((DocumentsActivity) activity).getToolbar();
            if (toolbar != null) {
                toolbar.setVisibility(0);
            }
            ((DocumentsActivity) activity).updateChipsVisibility(true);
        }
    }

    @Override
    public void onEvent(TrackConfig value) {
        final ListenerDispatcher dispatcher = ((PlayerHost) this.payload).repository;
        final Handler handler = (Handler) dispatcher.handler;
        if (handler != null) {
            handler.post(new DispatchTask(dispatcher, value, (byte) 7));
        }
    }

    @Override
    public void onItemCheckedChanged(ActionModeHandle mode, int position, long id, boolean checked) {
        mode.getClass();
        final DirectoryFragment directoryFragment = (DirectoryFragment)this.payload;
        // All selection handling happens only on large screens.
        if (AppSettings.isLargeScreen(directoryFragment.getActivity())) {
            int i = 0;
            if (checked) {
                final SelectionHost selection = directoryFragment.selection;
                Cursor cursor;
                if (selection != null) {
                    cursor = selection.getCursor(position);
                } else {
                    cursor = null;
                }
                boolean e;
                if (cursor != null) {
                    final String string = DocumentInfo.getString(cursor, "mime_type");
                    e = directoryFragment.canSelect(DocumentInfo.getInt(cursor, "flags"), string);
                } else {
                    e = false;
                }
                // A newly checked item that can't be selected, by its flags and mime type or
                // because there is no cursor, is unchecked again at its position relative to the
                // anchor.
                if (!e) {
                    final SelectionHost selection2 = directoryFragment.selection;
                    if (selection2 != null) {
                        selection2.getSelectionState().setRange(position - selection2.anchor, false, true);
                    }
                }
            }
            final SelectionHost selection3 = directoryFragment.selection;
            if (selection3 != null) {
                i = selection3.getSelectionState().count;
            }
            mode.setTitle(ResourceUtils.getQuantityString(directoryFragment.getActivity(), R.string.mode_selected_count, i));
            // Only counts of 1 or 2 invalidate the mode, so its menu is prepared again at those
            // sizes.
            if (i == 1 || i == 2) {
                mode.invalidate();
            }
            if (i > 0) {
                directoryFragment.getActivity();
            }
        }
    }

    @Override
    public Context getContext() {
        return ((ToolbarDelegate)this.payload).getHostContext();
    }

    @Override
    public void onEventDispatched(TrackConfig value) {
        final ListenerDispatcher dispatcher = ((PlayerHost) this.payload).repository;
        final Handler handler = (Handler) dispatcher.handler;
        if (handler != null) {
            handler.post(new DispatchTask(dispatcher, value, (byte) 3));
        }
    }

    @Override
    public boolean onCreateActionMode(ActionModeHandle mode, Menu menu) {
        menu.getClass();
        final DirectoryFragment directoryFragment = (DirectoryFragment)this.payload;
        final OwnerRef root = directoryFragment.root;
        int n = R.menu.action_mode_directory;
        // Root items get the apps menu, everything else the directory menu.
        if (root != null && root.isRootItem()) {
            n = R.menu.action_mode_apps;
        }
        mode.getMenuInflater().inflate(n, menu);
        final SelectionHost selection = directoryFragment.selection;
        // Title is the selection count, or the text "null" when there is no selection host, since
        // String.valueOf(Object) prints null that way.
        mode.setTitle("" + String.valueOf(selection != null ? Integer.valueOf(selection.getSelectionState().count) : null));
        if (menu instanceof ActionMenu) {
            ((ActionMenu)menu).visible = true;
        }
        return true;
    }

    @Override
    public void finishRendering() {
        ((PlayerHost) this.payload).stopRendering();
    }

    @Override
    public String toString() {
        // Only tag 14 uses the node set's text; other tags use Object's default.
        switch (this.tag) {
            case 14:
                return ((NodeTreeSet)this.payload).toString();
            default:
                return super.toString();
        }
    }

    @Override
    public void onAudioSinkError(Exception e) {
        // The error is logged even when no handler exists to forward it.
        Logs.w("MediaCodecAudioRenderer", "Audio sink error", e);
        final ListenerDispatcher dispatcher = ((PlayerHost) this.payload).repository;
        final Handler handler = (Handler) dispatcher.handler;
        if (handler != null) {
            handler.post(new DispatchTask(dispatcher, e, (byte) 8));
        }
    }


    @Override
    public boolean onPrepareActionMode(ActionModeHandle mode, Menu menu) {
        menu.getClass();
        final FragmentHostActivity activity = ((DirectoryFragment)this.payload).getActivity();
        if (activity != null && !PlatformInfo.current.isTelevision()) {
            // The action-mode look is applied once; setting the flag here stops later prepares
            // from recoloring and hiding the toolbar again.
            if (!((DocumentsActivity)activity).actionMode.get()) {
                final int color = ((DocumentsActivity) activity).getColor(NPFog.d(2146983080));
                // The status bar is recolored only when edge-to-edge is off, or on a legacy
                // platform below API 35.
                if (!FeatureFlags.getSET_EDGE2EDGE() || PlatformInfo.current.isLegacy() && Build.VERSION.SDK_INT < 35) {
                    ((DocumentsActivity) activity).setStatusBarColor(color);
                }
                ((DocumentsActivity)activity).actionMode.set(true);
                final View toolbar = ((DocumentsActivity)activity).getToolbar();
                if (toolbar != null) {
                    toolbar.setVisibility(4);
                }
                ((DocumentsActivity)activity).updateChipsVisibility(false);
            }
        }
        ((DirectoryFragment)this.payload).prepareMenu(menu);
        return true;
    }

    @Override
    public void onReady() {
        ((PlayerHost) this.payload).enabled = true;
    }

    @Override
    public void setActionBarIcon(final int n, final Drawable icon) {
        final ToolbarDelegate toolbarDelegate = (ToolbarDelegate) this.payload;
        toolbarDelegate.ensureActionBar();
        final HomeBar actionBar = toolbarDelegate.actionBar;
        // Does nothing when no action bar could be created.
        if (actionBar != null) {
            actionBar.setIcon(icon);
            actionBar.setOptions(n);
        }
    }

    @Override
    public Drawable getHomeAsUpIndicator() {
        final StyledAttributes obtain = StyledAttributes.obtain(((ToolbarDelegate)this.payload).getHostContext(), null, new int[] { R.attr.homeAsUpIndicator });
        final Drawable drawable = obtain.getDrawable(0);
        // Recycled after the single read so the styled attribute array is released.
        obtain.recycle();
        return drawable;
    }

    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrowUnchecked(final Throwable t) throws T {
        throw (T) t;
    }

    @Override
    public void setDisplayOptions(final int n) {
        final ToolbarDelegate toolbarDelegate = (ToolbarDelegate) this.payload;
        toolbarDelegate.ensureActionBar();
        final HomeBar actionBar = toolbarDelegate.actionBar;
        if (actionBar != null) {
            actionBar.setOptions(n);
        }
    }

    @Override
    public void writeTo(final Session session, final ResponseOptions responseOptions) {
        // Tag 7 passes the payload itself; other tags pass the value held in the payload's
        // secondary config.
        switch (tag) {
            case 7: {
                responseOptions.accept((ResponseOptions) payload);
                break;
            }
            default: {
                responseOptions.accept(((ConfigHolder)((TaggedHolder) payload).secondary).value);
                break;
            }
        }
    }

    public ConfigBuilder createInfo() {
        // Defaults are version 1, both times -1 and all flags false; the state is the StateHolder
        // a tag 9 holder builds.
        final ConfigBuilder info = new ConfigBuilder(0);
        info.version = 1;
        info.startTime = -1L;
        info.endTime = -1L;
        new HashSet<>();
        info.enabled = false;
        info.locked = false;
        info.version = 1;
        info.visible = false;
        info.active = false;
        info.state = (StateHolder) payload;
        info.startTime = -1L;
        info.endTime = -1L;
        return info;
    }

    // Butterfly transform of every polynomial in place, followed by coefficient reduction.
    public void inverseTransform() {
        int n = 0;
        while (true) {
            final CompositeHandler[] handlers = (CompositeHandler[]) this.payload;
            if (n >= handlers.length) {
                return;
            }
            final CompositeHandler handler = handlers[n];
            final short[] coefficients = (short[]) handler.delegate;
            // The zeta index starts at 1 and advances once per block across all layers.
            int zetaIndex = 1;
            // Block length halves from 128 down to 2, so seven layers run over the 256
            // coefficients.
            for (int length = 128; length >= 2; length >>= 1) {
                int start = 0;
                while (start < 256) {
                    final short[] zetas = ZetaTable.zetas;
                    final int nextIndex = zetaIndex + 1;
                    final short zeta = zetas[zetaIndex];
                    int j;
                    for (j = start; j < start + length; j++) {
                        final short current = coefficients[j];
                        final int partner = j + length;
                        // The partner times zeta is subtracted at the partner and added at j; e.g.
                        // current 10 and product 3 give 7 and 13.
                        final short product = PlayCoreFactory.montgomeryReduce(coefficients[partner] * zeta);
                        coefficients[partner] = (short) (current - product);
                        coefficients[j] = (short) (current + product);
                    }
                    // j ends at start + length, so this skips the partner half and jumps to the
                    // next block.
                    start = j + length;
                    zetaIndex = nextIndex;
                }
            }
            // Reduction runs once per polynomial after all layers, not per butterfly.
            handler.reduceCoefficients();
            n++;
        }
    }

    public boolean removeNode(final SortedNode sortedNode) {
        // Only warns for an unattached node; removal is still tried and its result returned.
        if(!sortedNode.isAttached()) {
            DebugLog.warn("DepthSortedSet.remove called on an unattached node");
        }
        return ((NodeTreeSet)this.payload).remove(sortedNode);
    }

    @Override
    public void release() {
        final PlayerSession session = ((PlayerHost) payload).session;
        // Does nothing when no session exists.
        if (session != null) {
            session.stop();
        }
    }

    public void encodeBytes(final byte[] array) {
        int i = 0;
        while (i < ((CompositeHandler[]) this.payload).length) {
            final CompositeHandler compositeHandler = ((CompositeHandler[]) this.payload)[i];
            // Each polynomial fills 384 bytes: 256 values at 12 bits each.
            final int n = i * 384;
            final short[] coefficients = (short[]) compositeHandler.delegate;
            for (int j = 0; j < 256; ++j) {
                // Subtracts 3329 and adds it back when the result is negative, using the sign bit
                // from >> 15 and 0xD01 = 3329; values in [0, 6658) map into [0, 3329), e.g. 3400
                // gives 71 and 100 stays 100.
                final short n2 = (short) (coefficients[j] - 3329);
                coefficients[j] = (short) (n2 + (n2 >> 15 & 0xD01));
            }

            for (int k = 0; k < 128; ++k) {
                final short n3 = coefficients[k * 2];
                final short n4 = coefficients[k * 2 + 1];
                final int n5 = k * 3 + n;
                // Packs two 12-bit values into three bytes in the layout parseCoefficients reads;
                // e.g. 0x301 and 0x452 give 0x01, 0x23, 0x45.
                array[n5] = (byte) n3;
                array[n5 + 1] = (byte) (n3 >> 8 | n4 << 4);
                array[n5 + 2] = (byte) (n4 >> 4);
            }

            ++i;
        }
    }
}
