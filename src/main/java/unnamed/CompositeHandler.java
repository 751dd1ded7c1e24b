/*
 * Gathers many unrelated callback and helper roles behind one untyped delegate field. Each method
 * casts delegate to the one type its role needs, so a handler only serves the methods that match
 * the object it was built with, and any other call fails with ClassCastException. The byte
 * constructor creates a delegate for a role, the Object constructor wraps an existing one, and the
 * empty constructor leaves it null until register stores a breadcrumb sink. Roles include track
 * label text, packet reader dispatch, WebVTT cue parsing from MP4 boxes, directory loading,
 * thumbnails, analytics breadcrumbs, crypto provider selection and sampling of 256 small
 * polynomial coefficients.
 */
package unnamed;

import android.app.ActivityOptions;
import android.content.ContentResolver;
import android.content.Context;
import android.content.res.AssetFileDescriptor;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.ImageDecoder;
import android.graphics.Point;
import android.net.Uri;
import android.os.Bundle;
import android.os.CancellationSignal;
import android.text.TextUtils;
import android.util.Log;
import android.util.Size;
import android.view.View;

import androidx.coordinatorlayout.widget.CoordinatorLayout;

import dev.seltadex.apps.anexplorer.DocumentsActivity;
import dev.seltadex.apps.anexplorer.free.R;

import java.io.IOException;
import java.io.StringWriter;
import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.security.Provider;
import java.security.Security;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.Locale;
import java.util.Objects;
import java.util.WeakHashMap;
import java.util.regex.Pattern;

import np.NPFog;

import org.bouncycastle.crypto.digests.SHAKEDigest;
import org.chromium.support_lib_boundary.PrefetchOperationCallbackBoundaryInterface;
import org.json.JSONException;
import org.json.JSONObject;

public final class CompositeHandler implements BreadcrumbRegistrar, CompletionListener, AnalyticsEventListener, ThumbnailDecoder, PacketReader, InstanceSupplier, LoaderCallback, ProviderPolicy, StringFilter, CueParser, PrefetchOperationCallbackBoundaryInterface, InsetsListener {
    /**
     * Fallback info source that the byte constructor uses when the reflective lookup of the
     * descriptor factory fails for any reason.
     */
    public static final BuiltinInfoSource DEFAULT_CODEC = new BuiltinInfoSource((byte) 1);
    /**
     * Role object for the whole handler. It is set by a constructor or by register, and cast on
     * every use to the type the called method needs.
     */
    public Object delegate;

    /**
     * The byte picks the object created. 3 feeds the thumbnail methods, which cast to HostConfig.
     * 25 feeds the cue parser, and 27 feeds the coefficient methods. Every unlisted value builds a
     * composite info source.
     */
    public CompositeHandler(byte modelCount) {
        switch (modelCount) {
            case 3:
                delegate = new HostConfig(new LazyFactory((byte) 15));
                break;
            case 8:
                delegate = new MultiHandler((byte) 11);
                break;
            case 19:
                delegate = new CapacityTable(5, 1.0f, false, (byte) 0);
                break;
            case 25:
                this.delegate = new ParsableBuffer();
                return;
            case 27:
                // Provides 256 slots, matching the 256 coefficients that sampleCbd2 and sampleCbd3
                // write and reduceCoefficients reads.
                delegate = new short[256];
                break;
            default:
                ProtoRuntime runtime = ProtoRuntime.INSTANCE;
                InfoSource infoSource;
                try {
                    // Looks up a static getInstance method by reflection on a class that may be
                    // absent at runtime. Any failure, including a missing class, falls through to
                    // the catch.
                    infoSource = (InfoSource) Class.forName("com.google.crypto.tink.shaded.protobuf.DescriptorMessageInfoFactory").getDeclaredMethod("getInstance", (Class[]) null).invoke((Object[]) null, (Object[]) null);
                } catch (Exception e) {
                    infoSource = DEFAULT_CODEC;
                }
                CompositeInfoSource composite = new CompositeInfoSource();
                // The shared builtin source comes first, followed by whichever source the lookup
                // produced.
                composite.sources = new InfoSource[]{BuiltinInfoSource.shared, infoSource};
                Charset charset = ProtoCharsets.UTF_8;
                delegate = composite;
        }
    }


    /**
     * Wraps an existing role object as is. The caller must pass the type that the intended methods
     * cast to.
     */
    public CompositeHandler(Object obj) {
        delegate = obj;
    }

    /**
     * Leaves delegate null, so onEvent drops events until register stores a sink.
     */
    public CompositeHandler() {
    }

    /**
     * Builds a track label from the language display name plus role feature labels, and falls back
     * to the format's own label. Example: language fr in an English display locale yields French,
     * and with roleFlags 2 that is joined with the first feature string through the list resource.
     * Requires a Resources delegate.
     */
    public final String getLanguageLabel(TrackFormat format) {
        String language = format.language;
        String label = format.label;
        String displayName;
        // An empty tag or the undetermined code und gives no language part, so only feature labels
        // or the plain label can appear.
        if (TextUtils.isEmpty(language) || "und".equals(language)) {
            displayName = "";
        } else {
            Locale trackLocale = Locale.forLanguageTag(language);
            String deviceInfo = MediaUtil.DEVICE_INFO;
            Locale displayLocale = Locale.getDefault(Locale.Category.DISPLAY);
            // The name is rendered in the device display locale, not in the track's own language.
            displayName = trackLocale.getDisplayName(displayLocale);
            if (!TextUtils.isEmpty(displayName)) {
                try {
                    // Capitalize the first code point only.
                    int offsetByCodePoints = displayName.offsetByCodePoints(0, 1);
                    displayName = displayName.substring(0, offsetByCodePoints).toUpperCase(displayLocale) + displayName.substring(offsetByCodePoints);
                } catch (IndexOutOfBoundsException ignored) {
                }
            } else {
                displayName = "";
            }
        }
        String joined = joinWithSeparator(displayName, getFeatureLabels(format));
        // Empty joined text falls back to format.label, and an empty or null label gives an empty
        // string rather than null.
        return TextUtils.isEmpty(joined) ? TextUtils.isEmpty(label) ? "" : label : joined;
    }

    /**
     * Each role bit adds one resource string in fixed order. Bits 64 and 1024 share the last
     * string, since 1088 is their sum. Example: roleFlags 12 gives the second and third strings
     * joined.
     */
    public final String getFeatureLabels(TrackFormat format) {
        Resources resources = (Resources) delegate;
        int roleFlags = format.roleFlags;
        String string = "";
        if ((roleFlags & 2) != 0) {
            string = resources.getString(NPFog.d(2146261316));
        }
        if ((roleFlags & 4) != 0) {
            string = joinWithSeparator(string, resources.getString(NPFog.d(2146261315)));
        }
        if ((roleFlags & 8) != 0) {
            string = joinWithSeparator(string, resources.getString(NPFog.d(2146261314)));
        }
        return (roleFlags & 1088) != 0 ? joinWithSeparator(string, resources.getString(NPFog.d(2146261317))) : string;
    }

    /**
     * Skips empty parts and folds the rest left to right through the exo_item_list format, so A,
     * empty, B gives that format applied to A and B. A null part throws NullPointerException from
     * isEmpty.
     */
    public final String joinWithSeparator(String... parts) {
        String joined = "";
        for (String part : parts) {
            if (!part.isEmpty()) {
                if (TextUtils.isEmpty(joined)) {
                    joined = part;
                } else {
                    joined = ((Resources) this.delegate).getString(R.string.exo_item_list, joined, part);
                }
            }
        }
        return joined;
    }

    /**
     * The delegate is an array of readers. The result is true as soon as any reader accepts the
     * bytes, and false for an empty array.
     */
    @Override
    public final boolean canRead(byte[] bytes) {
        for (PacketReader reader : (PacketReader[]) delegate) {
            if (reader.canRead(bytes)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Dispatches to the first reader whose canRead accepts the bytes, so earlier array entries win
     * when formats overlap. With no match it calls throwIOException with an unknown format
     * message.
     */
    @Override
    public final Packet read(byte[] bytes) throws PacketFormatException, PacketReadException {
        for (PacketReader reader : (PacketReader[]) this.delegate) {
            if (reader.canRead(bytes)) {
                return reader.read(bytes);
            }
        }
        StorageDirectorySupplier.throwIOException("Unknown packet format received.");
        return null;
    }

    /**
     * Parses one sample of MP4-boxed WebVTT. Each top-level box starts with a 4-byte size that
     * counts its 8-byte header, then a 4-byte type. Only vttc boxes produce cues, and every other
     * box is skipped whole. Requires a ParsableBuffer delegate, which is reused across calls.
     */
    @Override
    public final void parse(byte[] data, int offset, int length, ParseOptions options, CueConsumer output) {
        ParsableBuffer buffer = (ParsableBuffer) this.delegate;
        buffer.reset(offset + length, data);
        buffer.setPosition(offset);
        ArrayList cues = new ArrayList();
        while (buffer.bytesLeft() > 0) {
            // A box header needs 8 bytes, size then type, before either can be read.
            ListBuilder.check(buffer.bytesLeft() >= 8, "Incomplete Mp4Webvtt Top Level box header found.");
            int boxSize = buffer.readInt();
            // "vttc" box
            if (buffer.readInt() == 1987343459) {
                // Child boxes fill the rest of the vttc box. Example: boxSize 20 holding one payl
                // child of size 12 leaves remaining at 12. The child header takes 8 of it and its
                // 4-byte payload the other 4, which ends the loop at 0.
                int remaining = boxSize - 8;
                CharSequence text = null;
                CueBuilder cueBuilder = null;
                while (remaining > 0) {
                    ListBuilder.check(remaining >= 8, "Incomplete vtt cue box header found.");
                    int childSize = buffer.readInt();
                    int childType = buffer.readInt();
                    remaining -= 8;
                    int payloadLength = childSize - 8;
                    byte[] bytes = buffer.data;
                    int position = buffer.position;
                    String deviceInfo = MediaUtil.DEVICE_INFO;
                    // Every child payload is decoded as UTF-8 and skipped, even for child types
                    // that are ignored, so the next child header is read from the right position.
                    String payload = new String(bytes, position, payloadLength, StandardCharsets.UTF_8);
                    buffer.skipBytes(payloadLength);
                    remaining -= payloadLength;
                    // "sttg" holds cue settings, "payl" holds cue text
                    if (childType == 1937011815) {
                        CueSettings settings = new CueSettings();
                        CueTextParser.parseSettings(payload, settings);
                        cueBuilder = settings.toBuilder();
                    } else if (childType == 1885436268) {
                        text = CueTextParser.parseText(null, payload.trim(), Collections.EMPTY_LIST);
                    }
                }
                // A vttc box without a payl child still yields a cue, with empty text.
                if (text == null) {
                    text = "";
                }
                if (cueBuilder != null) {
                    cueBuilder.text = text;
                    cues.add(cueBuilder.build());
                } else {
                    Pattern pattern = CueTextParser.settingsPattern;
                    CueSettings defaultSettings = new CueSettings();
                    defaultSettings.text = text;
                    cues.add(defaultSettings.toBuilder().build());
                }
            } else {
                // Non-cue boxes are skipped by their size minus the 8 header bytes already read.
                buffer.skipBytes(boxSize - 8);
            }
        }
        // All cues of the sample go out together in one TimedCues call, even when the list is
        // empty.
        output.accept(new TimedCues(-9223372036854775807L, -9223372036854775807L, cues));
    }

    @Override
    public final int getReplacementBehavior() {
        return 2;
    }

    /**
     * Forwards completion to the host's current listener. With no listener set, the completion is
     * ignored.
     */
    @Override
    public final void onComplete() {
        CompletionListener listener = ((CompletionHost) this.delegate).listener;
        if (listener != null) {
            listener.onComplete();
        }
    }

    /**
     * Stores the sink that onEvent logs to, replacing any previous delegate, so it must run before
     * events can be recorded.
     */
    @Override
    public final void register(BreadcrumbSink sink) {
        this.delegate = sink;
        // Level 3 is Log.DEBUG, so the message is written only when debug logging is enabled for
        // this tag.
        if (Log.isLoggable("FirebaseCrashlytics", 3)) {
            Log.d("FirebaseCrashlytics", "Registered Firebase Analytics event receiver for breadcrumbs", (Throwable) null);
        }
    }

    /**
     * Membership test on a StringSet delegate. A non-String argument throws ClassCastException.
     */
    @Override
    public final boolean apply(Object obj) {
        return ((StringSet) this.delegate).contains((String) obj);
    }

    /**
     * A null resolver or point fails fast with NullPointerException from getClass. The work goes
     * to the decoder obtained from the HostConfig delegate.
     */
    @Override
    public final Bitmap loadThumbnail(ContentResolver contentResolver, Uri uri, Point point) {
        contentResolver.getClass();
        point.getClass();
        return ((PlatformThumbnailDecoder) ((HostConfig) delegate).getValue()).loadThumbnail(contentResolver, uri, point);
    }

    /**
     * Decodes an encoded image scaled to the point's width and height, and any decoding failure
     * yields null. A null point still throws, because its check runs before the try.
     */
    @Override
    public final Bitmap decodeThumbnail(byte[] bytes, Point point) {
        point.getClass();
        Bitmap bitmap = null;
        try {
            Pattern pattern = ThumbnailUtils.pattern;
            ImageDecoder.Source source = ImageSourceCompat.createSource(bytes);
            source.getClass();
            bitmap = DecoderCompat.decodeBitmap(source, new SizedDecodeListener(new Size(point.x, point.y), null, (byte) 1));
        } catch (Exception ignored) {
        }
        return bitmap;
    }

    /**
     * Clears the selection host's result when the loader is reset, so it stops holding the old
     * directory data.
     */
    @Override
    public final void onLoaderReset(AsyncLoader loader) {
        loader.getClass();
        SelectionHost selectionHost = ((DirectoryFragment) this.delegate).selectionHost;
        if (selectionHost != null) {
            selectionHost.setResult(null);
        }
    }

    /**
     * Applies a finished directory load to the fragment. It ends the loading state, hands the
     * result to the selection host, and merges mode and sort order into the shared state. It then
     * schedules jobs, updates layout and sorting, and does nothing when the fragment is not
     * attached.
     */
    @Override
    public final void onLoadFinished(AsyncLoader loader, Object data) {
        DirectoryResult result = (DirectoryResult) data;
        loader.getClass();
        result.getClass();
        if (!((DirectoryFragment) this.delegate).isAdded()) {
            return;
        }
        ((DirectoryFragment) this.delegate).setLoading(false);
        DirectoryFragment fragment = (DirectoryFragment) this.delegate;
        if (!fragment.isAdded()) {
            return;
        }
        DocumentsActivity activity = (DocumentsActivity) fragment.getActivity();
        DocumentsState state = DirectoryFragment.getState(fragment);
        SelectionHost selectionHost = fragment.selectionHost;
        if (selectionHost != null) {
            selectionHost.setResult(result);
        }
        int mode = result.mode;
        // A zero mode or sort order in the result leaves the current state unchanged. A nonzero
        // sort order sets both the current order and the user's choice.
        if (mode != 0) {
            state.mode = mode;
        }
        int sortOrder = result.sortOrder;
        if (sortOrder != 0) {
            state.sortOrder = sortOrder;
            state.userSortOrder = sortOrder;
        }
        DocumentsUtils.startCoroutineDefault(ListBuilder.lifecycleScope(fragment), null, null, new ActivityJob(activity, null, (byte) 6), 3);
        fragment.updateLayout();
        // Type 3 is the recents view built by onCreateLoader. Its activity state is refreshed only
        // when the host is active and the state was not restored.
        if (fragment.type == 3) {
            SelectionHost host = fragment.selectionHost;
            if (host != null && host.isActive() && !state.restored) {
                activity.refreshState(true);
            }
        }
        // Delay the refresh while the fragment is not resumed.
        long delay = fragment.isResumed() ? 0L : 500L;
        DocumentsUtils.startCoroutineDefault(ListBuilder.lifecycleScope(fragment), null, null, new DelayedRefreshJob(delay, fragment, null), 3);
        // The order is recorded before applySortOrder runs, so lastSortOrder matches the order
        // being applied.
        fragment.lastSortOrder = state.sortOrder;
        fragment.applySortOrder();
        if (DeviceProfile.current.prefersFocus()) {
            fragment.getListView().requestFocus();
        }
    }

    /**
     * Same delegation as loadThumbnail, but from an open descriptor. The cancellation signal is
     * passed through without a check.
     */
    @Override
    public final Bitmap openThumbnail(AssetFileDescriptor assetFileDescriptor, Point point, CancellationSignal cancellationSignal) {
        assetFileDescriptor.getClass();
        point.getClass();
        return ((PlatformThumbnailDecoder) ((HostConfig) delegate).getValue()).openThumbnail(assetFileDescriptor, point, cancellationSignal);
    }

    /**
     * Builds a new store over the holder's context on every call, so callers never share an
     * instance.
     */
    @Override
    public final Object get() {
        return new ContextBackedStore((Context) ((ContextHolder) this.delegate).context);
    }

    /**
     * Reports the single prefetch feature string this object declares.
     */
    @Override
    public String[] getSupportedFeatures() {
        return new String[]{"PREFETCH_WITH_CALLBACK_RESULT_V1"};
    }

    /**
     * Logs the event as a breadcrumb whose text is $A$: followed by its JSON form. A null sink
     * drops the event, and a JSONException is logged as a warning with the event lost.
     */
    @Override
    public final void onEvent(Bundle bundle, String name) {
        BreadcrumbSink sink = (BreadcrumbSink) this.delegate;
        if (sink != null) {
            try {
                sink.core.log("$A$:" + buildEventJson(bundle, name));
            } catch (JSONException ignored) {
                Log.w("FirebaseCrashlytics", "Unable to serialize Firebase Analytics event to breadcrumb.", (Throwable) null);
            }
        }
    }

    /**
     * Copies every bundle entry into a nested parameters object beside the event name. Example:
     * name login with a bundle holding method=email gives name login and parameters with method
     * email. A non-finite number makes put throw JSONException.
     */
    public static String buildEventJson(Bundle bundle, String name) throws JSONException {
        JSONObject event = new JSONObject();
        JSONObject parameters = new JSONObject();
        for (String key : bundle.keySet()) {
            parameters.put(key, bundle.get(key));
        }
        event.put("name", name);
        event.put("parameters", parameters);
        return event.toString();
    }

    /**
     * Creates a crypto engine for the algorithm by trying the named providers in fixed preference
     * order. Providers that are not installed are skipped, and the first successful create is
     * returned.
     */
    @Override
    public final Object createEngine(String algorithm) {
        try {
            String[] providerNames = {"GmsCore_OpenSSL", "AndroidOpenSSL", "Conscrypt"};
            ArrayList providers = new ArrayList();
            for (int i = 0; i < 3; i++) {
                Provider provider = Security.getProvider(providerNames[i]);
                if (provider != null) {
                    providers.add(provider);
                }
            }
            // Only the first failure is kept as the cause. If no provider is installed at all, the
            // thrown exception has no cause.
            Exception firstFailure = null;
            Iterator it = providers.iterator();
            while (it.hasNext()) {
                try {
                    return ((EngineProvider) this.delegate).create(algorithm, (Provider) it.next());
                } catch (Exception e) {
                    if (firstFailure == null) {
                        firstFailure = e;
                    }
                }
            }
            throw new GeneralSecurityException("No good Provider found.", firstFailure);
        } catch (Throwable th) {
            // Rethrows the GeneralSecurityException, or anything else thrown, unchanged, without a
            // throws clause on the method.
            throw sneakyThrow(th);
        }
    }

    /**
     * Chooses the loader from the fragment type. 1 lists a document's children, 2 searches a root,
     * and 3 loads recents. For types 1 and 2, arguments from the query bundle are appended to a
     * content URI. For type 2, that URI holds the root authority, then the segments root, the root
     * id and search.
     */
    @Override
    public final AsyncLoader onCreateLoader(Bundle bundle) {
        AsyncLoader loader;
        DirectoryFragment directoryFragment = (DirectoryFragment) this.delegate;
        DocumentsState state = DirectoryFragment.getState(directoryFragment);
        Bundle arguments = directoryFragment.getArguments();
        Bundle query = arguments != null ? arguments.getBundle("query") : null;
        directoryFragment.setLoading(false);
        int type = directoryFragment.type;
        if (type == 1) {
            DocumentInfo doc = directoryFragment.doc;
            Uri.Builder childrenBuilder = new Uri.Builder().scheme("content").authority(doc != null ? doc.authority : null).appendPath("document").appendPath(doc != null ? doc.documentId : null).appendPath("children");
            DocumentsUtils.appendQueryArgs(childrenBuilder, query);
            Uri build = childrenBuilder.build();
            loader = new DirectoryLoader(directoryFragment.getActivity(), directoryFragment.type, directoryFragment.root, directoryFragment.doc, build, query);
        } else if (type == 2) {
            RootInfo rootInfo = directoryFragment.root;
            Uri.Builder scheme = new Uri.Builder().scheme("content");
            Uri.Builder authority = scheme.authority(rootInfo != null ? rootInfo.authority : null);
            Uri.Builder appendPath = authority.appendPath("root").appendPath(rootInfo != null ? rootInfo.rootId : null).appendPath("search");
            DocumentsUtils.appendQueryArgs(appendPath, query);
            Uri build2 = appendPath.build();
            loader = new DirectoryLoader(directoryFragment.getActivity(), directoryFragment.type, directoryFragment.root, directoryFragment.doc, build2, query);
        } else if (type == 3) {
            loader = new RecentsLoader(directoryFragment.getActivity(), state, query);
        } else {
            // Any other type is reported through throwIllegalState with the type value appended.
            StorageDirectorySupplier.throwIllegalState(LogUtils.appendValue(type, "Unknown type "));
            return null;
        }
        return loader;
    }

    public final Bundle toOptionsBundle() {
        return ((ActivityOptions) this.delegate).toBundle();
    }

    /**
     * Writes a message as a protobuf group: a start-group tag with wire type 3, the message body
     * through the schema, then an end-group tag with wire type 4 under the same field number.
     */
    public final void writeMessageField(int fieldNumber, Object obj, MessageWriterSchema schema) throws IOException {
        ProtoWriter writer = (ProtoWriter) this.delegate;
        ProtoMessage message = (ProtoMessage) obj;
        writer.writeTag(fieldNumber, 3);
        schema.writeTo(message, writer.output);
        writer.writeTag(fieldNumber, 4);
    }

    /**
     * Encodes the value into a string, using the object encoders, value encoders and fallback of
     * the config delegate. An IOException is swallowed, and whatever text was already written is
     * returned.
     */
    public final String toJson(Object value) {
        StringWriter writer = new StringWriter();
        try {
            JsonEncoderConfig config = (JsonEncoderConfig) this.delegate;
            JsonObjectEncoder encoder = new JsonObjectEncoder(writer, config.objectEncoders, config.valueEncoders, config.fallbackEncoder, config.ignoreNullValues);
            encoder.encode(value);
            encoder.finish();
            encoder.writer.flush();
        } catch (IOException ignored) {
        }
        return writer.toString();
    }

    /**
     * Scales around the focus point. Shrinking is always allowed, and growing only while the
     * current scale is below maxScale. The test uses the scale before this step, so current 2.8
     * with max 3 and factor 1.5 ends at 4.2.
     */
    public final void scaleBy(float scale, float focusX, float focusY) {
        ZoomableImage image = (ZoomableImage) this.delegate;
        if (!(image.getScale() < image.maxScale) && !(scale < 1.0F)) {
            return;
        }
        image.matrix.postScale(scale, scale, focusX, focusY);
        image.applyMatrix();
    }

    @Override
    public final void onSuccess() {
        ((LoggingPrefetchCallback) (PrefetchCallback) this.delegate).getClass();
    }

    /**
     * Types 0 and 1 are accepted, and any other value goes to throwIllegalArgument.
     */
    @Override
    public final void onResult(int type) {
        PrefetchCallback callback = (PrefetchCallback) this.delegate;
        if (type != 0) {
            if (type == 1) {
                new PrefetchRejectedException("Duplicate prefetch request");
                ((LoggingPrefetchCallback) callback).getClass();
                return;
            }
            StorageDirectorySupplier.throwIllegalArgument("Given type isn't defined.");
            return;
        }
        ((LoggingPrefetchCallback) callback).getClass();
    }

    @Override
    public final void onFailure(int type, String message, int code) {
        PrefetchCallback callback = (PrefetchCallback) this.delegate;
        if (type != 1) {
            new PrefetchFailedException(message);
            ((LoggingPrefetchCallback) callback).getClass();
            return;
        }
        new PrefetchRejectedException(message);
        ((LoggingPrefetchCallback) callback).getClass();
    }

    /**
     * Reacts only to insets that differ from the last stored ones. It stores them, decides whether
     * to draw a status bar background, and requests layout. The insets are always returned
     * unchanged.
     */
    @Override
    public final WindowInsetsData onApplyInsets(View view, WindowInsetsData insets) {
        WindowInsetsImpl impl = insets.impl;
        CoordinatorLayout coordinatorLayout = (CoordinatorLayout) this.delegate;
        if (!Objects.equals(coordinatorLayout.mLastInsets, insets)) {
            coordinatorLayout.mLastInsets = insets;
            // A positive top inset turns on status bar background drawing. With no top inset and
            // no background, setWillNotDraw(true) lets the view skip drawing.
            boolean hasTopInset = insets.getTopInset() > 0;
            coordinatorLayout.mDrawStatusBarBackground = hasTopInset;
            coordinatorLayout.setWillNotDraw(!hasTopInset && coordinatorLayout.getBackground() == null);
            if (!impl.isConsumed()) {
                int childCount = coordinatorLayout.getChildCount();
                for (int i = 0; i < childCount; i++) {
                    View childAt = coordinatorLayout.getChildAt(i);
                    WeakHashMap registry = ViewTags.registry;
                    if (childAt.getFitsSystemWindows() && ((CoordinatorParams) childAt.getLayoutParams()).behavior != null && impl.isConsumed()) {
                        break;
                    }
                }
            }
            // Layout is requested so children are measured again against the new insets.
            coordinatorLayout.requestLayout();
        }
        return insets;
    }


    /**
     * Fills the 256 coefficients with values from -2 to 2. It draws 128 SHAKE output bytes from
     * seed bytes 32 to 63 plus the nonce, reads them as 32 little-endian words, and takes eight
     * coefficients of four bits each from every word. The seed needs at least 64 bytes, and the
     * delegate must be the short[256] array.
     */
    public final void sampleCbd2(byte nonce, SHAKEDigest digest, byte[] seed) {
        byte[] buffer = new byte[128];
        digest.update(seed, 32, 32);
        digest.update(nonce);
        digest.doFinal(buffer, 0, 128);
        for (int i = 0; i < 32; i++) {
            int word = LittleEndian.toInt(i * 4, buffer);
            // Pairwise bit sums: each 2-bit group holds the count of set bits.
            int sums = (word & 1431655765) + ((word >>> 1) & 1431655765);
            for (int j = 0; j < 8; j++) {
                // Each coefficient is one 2-bit group count minus the next. Example: word bits 0
                // to 3 set as 1, 1, 1, 0 give counts 2 and 1, so the coefficient is 1.
                int shift = j * 4;
                ((short[]) this.delegate)[(i * 8) + j] = (short) (((short) ((sums >>> shift) & 3)) - ((short) ((sums >>> (shift + 2)) & 3)));
            }
        }
    }

    // Barrett reduction of every coefficient modulo 3329.
    public final void reduceCoefficients() {
        for (int i = 0; i < 256; i++) {
            short[] coefficients = (short[]) this.delegate;
            short value = coefficients[i];
            // Each result stays congruent to its input modulo 3329. Example: 3329 times 20159
            // shifted right by 26 gives 1, so 3329 becomes 0. The product fits in an int for any
            // short input.
            coefficients[i] = (short) (value - (short) ((short) (value * 20159 >> 26) * 3329));
        }
    }


    /**
     * Same scheme with 192 output bytes read as 64 little-endian 24-bit words. Each word gives
     * four coefficients from six bits each, so values range from -3 to 3, and 64 times 4 fills all
     * 256 slots.
     */
    public final void sampleCbd3(byte nonce, SHAKEDigest digest, byte[] seed) {
        byte[] buffer = new byte[192];
        digest.update(seed, 32, 32);
        digest.update(nonce);
        digest.doFinal(buffer, 0, 192);
        for (int i = 0; i < 64; i++) {
            int word = LittleEndian.toInt24(i * 3, buffer);
            // Each 3-bit group holds the count of its set bits.
            int sums = (word & 2396745) + ((word >>> 1) & 2396745) + ((word >>> 2) & 2396745);
            for (int j = 0; j < 4; j++) {
                // Example: six bits 1, 1, 0, 1, 0, 0 from the low end give counts 2 and 1, so the
                // coefficient is 1.
                int shift = j * 6;
                ((short[]) this.delegate)[(i * 4) + j] = (short) (((short) ((sums >>> shift) & 7)) - ((short) ((sums >>> (shift + 3)) & 7)));
            }
        }
    }

    // Rethrows any throwable without declaring checked exceptions.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // Erasure makes the cast unchecked, so the original throwable passes through unchanged.
        // Callers write throw sneakyThrow(...) so the compiler sees a throw.
        throw (T) thrown;
    }
}
