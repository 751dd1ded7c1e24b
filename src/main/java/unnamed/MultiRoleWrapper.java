/*
 * Holds one object in `value` and gives it a role chosen by the `kind` byte that each constructor
 * sets. Every role method casts `value` to the type it expects, so a method from another role
 * fails with a ClassCastException. The roles shown are: a fling target, media custom actions, a
 * content-info builder, a BouncyCastle-backed crypto factory and DH key generator, a chunk-table
 * merger, a header map written as CRLF text, a CAS-updated transfer state, an HTTP client for a
 * device file API, and an image memory-cache lookup and key builder. Callers must build the
 * instance with the constructor whose kind matches the methods they call. The static helpers
 * validateSegment, normalizePath, buildApiPath and joinPath turn a base URL, root id and path into
 * a request URL, or into null when the input is rejected, for all the HTTP methods.
 */
package unnamed;

import android.content.ClipData;
import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.media.session.MediaController;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.ContentInfo;
import android.view.View;
import android.view.Window;

import androidx.core.widget.NestedScrollView;

import dev.seltadex.apps.anexplorer.model.FileInfo;
import dev.seltadex.apps.anexplorer.network.utils.DeviceClient$info$$inlined$getJson$1;
import dev.seltadex.apps.anexplorer.network.utils.DeviceClient$operation$$inlined$executeJson$1;
import dev.seltadex.apps.anexplorer.network.utils.DeviceClient$roots$$inlined$getJson$1;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.math.BigInteger;
import java.nio.ByteBuffer;
import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.security.AlgorithmParameters;
import java.security.GeneralSecurityException;
import java.security.KeyFactory;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.Provider;
import java.security.SecureRandom;
import java.security.Security;
import java.security.Signature;
import java.security.cert.CertificateFactory;
import java.util.AbstractMap;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.zip.CRC32;

import javax.crypto.Cipher;
import javax.crypto.Mac;
import javax.crypto.SecretKeyFactory;

import org.bouncycastle.crypto.params.DHKeyGenerationParameters;
import org.bouncycastle.crypto.params.DHParameters;
import org.bouncycastle.crypto.params.DHPrivateKeyParameters;
import org.bouncycastle.crypto.params.DHPublicKeyParameters;
import org.bouncycastle.jce.provider.BouncyCastleProvider;

/**
 * Implements many unrelated interfaces, but for any one instance only the methods that match the
 * object stored in value can work; the rest throw ClassCastException on their first cast.
 */
public class MultiRoleWrapper implements ScrollFlingTarget, MenuPresenterCallback, CryptoHelper,
        FailureListener, ContentInfoBuilder, AnalyticsLogger, KeyPairSource, CodecAdapterFactory,
        ConnectionPlanner, DataCallback, InsetsListener, BiMapper, ValueHolder {

    /**
     * Static instance shared across all kind 3 wrappers; it is the second entry of the
     * SchemaSourceChain built in the byte constructor.
     */
    public static final BasicSchemaSource sharedSeed = new BasicSchemaSource((byte) 13);

    // Bradford chromatic adaptation matrix
    public static final MultiRoleWrapper SHARED =
            new MultiRoleWrapper(new float[]{0.8951f, -0.7502f, 0.0389f, 0.2664f, 1.7135f, -0.0685f, -0.1614f, 0.0367f, 1.0296f}, (byte) 1);

    /**
     * The wrapped object for the current role. Its runtime type depends on kind and on which
     * constructor or setter filled it, and no method checks that type before casting.
     */
    public Object value;
    public static final Object lock = new Object();

    /**
     * Fixed at construction. In the byte constructor it selects what value is built, and in
     * toString it selects the text: 1 gives "Bradford", 22 gives the serialized headers, and any
     * other kind gives the default.
     */
    public final byte kind;

    /**
     * Forwards a custom action to the MediaController.TransportControls in value, except that
     * FOLLOW and UNFOLLOW are refused when the bundle lacks the media-attribute argument. For
     * example, ("...FOLLOW", null) throws, while (null action, any bundle) and
     * ("...SET_PLAYBACK_SPEED", bundle) are forwarded.
     */
    public void sendCustomAction2(Bundle bundle, String str) {
        // The condition reads as: forward when the action is null, or is neither FOLLOW nor
        // UNFOLLOW, or the bundle carries ARGUMENT_MEDIA_ATTRIBUTE. Otherwise execution falls
        // through to the throw below.
        if (str == null || !str.equals("android.support.v4.media.session.action.FOLLOW")
                && !str.equals("android.support.v4.media.session.action.UNFOLLOW")
                || bundle != null && bundle.containsKey(
                        "android.support.v4.media.session.ARGUMENT_MEDIA_ATTRIBUTE")) {
            ((MediaController.TransportControls) this.value).sendCustomAction(str, bundle);
            return;
        }
        // The message names the rejected action so the caller can see which action lacked the
        // attribute.
        StorageDirectorySupplier.throwIllegalArgument(TextJoin.concat(
                "An extra field android.support.v4.media.session.ARGUMENT_MEDIA_ATTRIBUTE is required for this action ",
                str, "."));
    }

    /**
     * Sets only kind and does not read the boolean; value stays null. The public value field must
     * be assigned before any role method is called.
     */
    public MultiRoleWrapper(byte b, boolean z) {
        this.kind = b;
    }

    @Override
    public float getVerticalScrollFactor() {
        // Returns the NestedScrollView's compat vertical scroll factor with its sign inverted, so
        // callers get the negative of what the view reports.
        return -((NestedScrollView) this.value).getVerticalScrollFactorCompat();

    }

    @Override
    public boolean scrollBy(float f) {
        // A zero velocity starts no fling; the false result tells the caller nothing was started.
        // Any non-zero float continues, and the int cast below truncates toward zero, so a
        // velocity of 0.7 becomes a fling of 0.
        if (f == ((float) 0)) {
            return false;
        }
        // Aborting the running scroller first keeps an earlier fling or scroll animation from
        // carrying on alongside the new one.
        stopScroll();
        ((NestedScrollView) this.value).fling((int) f);
        return true;
    }

    @Override
    public void stopScroll() {
        ((NestedScrollView) this.value).mScroller.abortAnimation();
    }

    /**
     * Swaps the sheet dialog's edge-to-edge callback for one built from the latest insets. The old
     * callback is removed from the behavior's callback list first so repeated inset passes do not
     * pile up stale callbacks. The insets are returned unchanged, so they are not consumed here.
     */
    @Override
    public WindowInsetsInfo onApplyWindowInsets(View view, WindowInsetsInfo insets) {
        SheetDialog dialog = ((SheetDialog) this.value);
        EdgeToEdgeCallback oldCallback = dialog.edgeCallback;
        if (oldCallback != null) {
            dialog.behavior.callbacks.remove(oldCallback);
        }
        EdgeToEdgeCallback newCallback = new EdgeToEdgeCallback(dialog.container, insets);
        dialog.edgeCallback = newCallback;
        // The window is attached before the callback is registered, so the callback already has it
        // when the behavior first calls it.
        newCallback.setWindow(dialog.getWindow());
        dialog.behavior.addCallback(dialog.edgeCallback);
        return insets;
    }

    /**
     * Chooses between a synchronous and an asynchronous codec adapter. Below SDK 31 the default
     * factory (kind 18) is used unless value is a non-null Context, the SDK is at least 28, and
     * the package manager reports the "com.amazon.hardware.tv_screen" feature. For example, SDK 30
     * with a null context takes the default path, SDK 30 with the feature takes the async path,
     * and SDK 31 or later always takes the async path.
     */
    @Override
    public CodecAdapter createCodecAdapter(CodecConfiguration configuration) throws IOException {
        if (Build.VERSION.SDK_INT < 31 && (((Context) this.value) == null || Build.VERSION.SDK_INT < 28 || !((Context) value).getPackageManager()
                .hasSystemFeature("com.amazon.hardware.tv_screen"))) {
            return new MultiRoleFactory(
                    (byte) 18).createCodecAdapter(
                    configuration);
        }
        // The track type, derived from the format's sample MIME type, is logged and passed to both
        // thread suppliers.
        int trackType = MimeKinds.getTrackType(((TrackFormat) configuration.format).sampleMimeType);
        LogUtils.logInfo("DMCodecAdapterFactory",
                "Creating an asynchronous MediaCodec adapter for track type ".concat(
                        TrackTypes.toLogString(trackType)));
        // The two suppliers differ only in their byte; the first becomes the callback thread
        // supplier and the second the queueing thread supplier.
        HandlerThreadSupplier supplier = new HandlerThreadSupplier(trackType, (byte) 0);
        HandlerThreadSupplier supplier2 = new HandlerThreadSupplier(trackType, (byte) 1);
        AsyncCodecAdapterFactory factory = new AsyncCodecAdapterFactory();
        factory.callbackThreadSupplier = supplier;
        factory.queueingThreadSupplier = supplier2;
        factory.asynchronous = true;
        factory.asynchronous = true;
        return factory.createCodecAdapter(configuration);
    }

    /**
     * Stores the DH key-generation parameters as value and checks their modulus p through
     * DhChecks. It must run before generateKeyPair, which reads both the parameters and their
     * random source from value.
     */
    public void setDhParameters(KeyGenParams params) {
        DHKeyGenerationParameters parameters = (DHKeyGenerationParameters) params;
        this.value = parameters;
        DhChecks.checkModulus(parameters
                .getParameters()
                .getP());
        ((DHKeyGenerationParameters) this.value).getParameters();
        ((CryptoService) CryptoServices.CURRENT.get()).getClass();

    }

    /**
     * Kind 2: keeps the settings' keyset manager as value for getKeysetHandle. A null keysetName
     * is rejected with IllegalArgumentException before the context is touched.
     */
    public MultiRoleWrapper(KeysetSettings settings) {
        this.kind = 2;
        Context context = (Context) settings.context;
        String keysetName = (String) settings.keysetName;
        String str = (String) settings.prefFileName;
        if (keysetName == null) {
            StorageDirectorySupplier.throwIllegalArgument("keysetName cannot be null");
            throw null;
        }

        // The application context is used so that preferences are not opened through the caller's
        // possibly shorter-lived context.
        Context applicationContext = context.getApplicationContext();
        // A null preference file name selects the default shared preferences; otherwise the named
        // file is opened in mode 0.
        if (str == null) {
            PreferenceManager.getDefaultSharedPreferences(
                    applicationContext).edit();
        } else {
            applicationContext.getSharedPreferences(str, 0).edit();
        }
        this.value = (ManagedKeyset) settings.keysetManager;

    }

    /**
     * Builds value according to kind. 3 gives a schema source chain, 7 an AtomicInteger at 0, 10 a
     * LinkedHashMap for add/combine, 11 a ByteArrayOutputStream for the write methods, 15 a state
     * cell starting at IdleState for updateState/getState, 19 a TaskQueue for enqueue, 22 a
     * HeaderMap for the header methods, and 24 a Boolean false state. Every other kind gets the
     * BouncyCastle provider.
     */
    public MultiRoleWrapper(byte b) {
        this.kind = b;
        switch (this.kind) {
            case 3: {
                int level = ProtoRuntime.level;
                SchemaSource[] sources = {ProtoFieldType.SCHEMA_SOURCE, sharedSeed};
                SchemaSourceChain chain = new SchemaSourceChain(sources, (byte) 17);
                Charset charset = ProtoCharsets.UTF_8;
                this.value = chain;
                return;
            }
            case 7:
                this.value = new AtomicInteger(0);
                return;
            case 10:
                this.value = new LinkedHashMap<>();
                return;
            case 11:
                this.value = new ByteArrayOutputStream();
                return;
            case 15:
                this.value = StateCells.of(IdleState.INSTANCE);
                return;
            case 19:
                this.value = new TaskQueue();
                return;
            case 22:
                this.value = new HeaderMap();
                return;
            case 24:
                this.value = CommonUtils.stateOf(Boolean.FALSE);
                return;
            // Reuses the provider registered as "BC" when it is a BouncyCastleProvider. Otherwise
            // it creates a fallback once and keeps it in the static field; the class lock ensures
            // only one fallback is ever created. The fallback is not registered with Security.
            default: {
                Provider provider;
                synchronized (MultiRoleWrapper.class) {
                    provider = Security.getProvider("BC");
                    if (!(provider instanceof BouncyCastleProvider)) {
                        if (bouncyCastleProvider == null) {
                            bouncyCastleProvider = new BouncyCastleProvider();
                        }
                        provider = bouncyCastleProvider;
                    }
                }
                // value holds the provider that all the crypto getters below pass to getInstance.
                this.value = (BouncyCastleProvider) provider;
                return;
            }
        }
    }

    /**
     * The ContentInfoBuilder setters below operate on the API 31 ContentInfo.Builder created by
     * the ClipData constructor (kind 12).
     */
    @Override
    public void setUri(Uri uri) {
        ContentInfoApi31.setLinkUri((ContentInfo.Builder) this.value, uri);
    }

    /**
     * Appends raw bytes to the kind 11 stream. Failures are logged through ErrorLog rather than
     * thrown, so a caller cannot tell that a write was skipped.
     */
    public void writeBytes(byte[] bytes) {
        try {
            ((ByteArrayOutputStream) this.value).write(bytes);
        } catch (Exception e) {
            ErrorLog.log(e.getMessage(), e);
        }

    }

    /**
     * Appends the encodable's encoded form. An exception from getEncoded is caught and logged like
     * a write failure, and the stream is then left without those bytes.
     */
    public void writeEncoded(Encodable encodable) {
        try {
            ((ByteArrayOutputStream) this.value).write(encodable.getEncoded());
        } catch (Exception e) {
            ErrorLog.log(e.getMessage(), e);
        }

    }

    /**
     * Forwards the bundle as event name "_ae" with origin "clx" to the breadcrumb logger held in
     * value.
     */
    @Override
    public void logEvent(Bundle bundle) {
        ((BreadcrumbLogger) (EventReceiver) this.value).log("clx", "_ae", bundle);
    }

    @Override
    public void setExtras(Bundle bundle) {
        ContentInfoApi31.setExtras((ContentInfo.Builder) this.value, bundle);
    }

    @Override
    public void setFlags(int i) {
        ContentInfoApi31.setFlags((ContentInfo.Builder) this.value, i);
    }

    /**
     * Merges every chunk table in the kind 10 map into one table. Map insertion order is kept, and
     * add() inserts in call order. For example, tables with sizes [3,4] and [5] give sizes
     * [3,4,5], and the offsets, durations and times arrays are joined in the same table order.
     */
    public ChunkTable combine() {
        ArrayList sizeList = new ArrayList<>();
        ArrayList offsetList = new ArrayList<>();
        ArrayList durationList = new ArrayList<>();
        ArrayList timeList = new ArrayList<>();
        for (ChunkTable table : (Collection<ChunkTable>) ((LinkedHashMap) this.value).values()) {
            sizeList.add(table.sizes);
            offsetList.add(table.offsets);
            durationList.add(table.durations);
            timeList.add(table.times);
        }
        int[][] sizeArrays = (int[][]) sizeList.toArray(new int[sizeList.size()][]);
        // The element count is summed as a long so that a total beyond the int range can be
        // detected before any array is allocated.
        long length = 0L;
        for (int[] sizes : sizeArrays) {
            length += (long) sizes.length;
        }
        int total = (int) length;
        // Fails when the sum does not survive the int cast. For example, 2,147,483,648 elements
        // cast to -2,147,483,648, so length != total.
        ListBuilder.checkArgument(length, "the total number of elements (%s) in the arrays must fit in an int",
                length == total);
        int[] mergedSizes = new int[total];
        int offset = 0;
        // Each table's sizes are copied in turn, with offset advancing by that table's length, so
        // the parts sit back to back without gaps.
        for (int[] sizes : sizeArrays) {
            System.arraycopy(sizes, 0, mergedSizes, offset, sizes.length);
            offset += sizes.length;
        }
        // The long arrays are joined in the same map order as sizes, so the tables' entries line
        // up by position in the merged result.
        long[] offsets = OptionalWrapper.concat((long[][]) offsetList.toArray(new long[offsetList.size()][]));
        long[] durations = OptionalWrapper.concat((long[][]) durationList.toArray(new long[durationList.size()][]));
        long[] times = OptionalWrapper.concat((long[][]) timeList.toArray(new long[timeList.size()][]));
        return new ChunkTable(mergedSizes, offsets, durations, times);
    }

    /**
     * Kind 12: wraps a ContentInfo.Builder for the clip and source i. The setters and build()
     * below operate on it.
     */
    public MultiRoleWrapper(ClipData clipData, int i) {
        this.kind = 12;
        this.value = ContentInfoApi31.newBuilder(clipData, i);
    }

    /**
     * Kind 23 wraps the view and passes an InitTask bound to this wrapper to RomUtils.lazy with
     * ThreadSafetyMode.NONE, meaning no synchronization is requested for the lazy value.
     */
    public MultiRoleWrapper(View view) {
        this.kind = 23;
        this.value = view;
        InitTask initTask = new InitTask(this, (byte) 22);
        RomUtils.lazy(ThreadSafetyMode.NONE, initTask);
    }

    /**
     * When the flush task is active, every buffered chunk is first folded into the inflater's
     * CRC32 and its buffer reclaimed. The options are recycled in all cases. An active task then
     * posts an AsnWriter (code 2) on its scheduler; an inactive task turns checksumming off and
     * finishes the emitter session immediately.
     */
    @Override
    public void finishEncoding(Session session, ResponseOptions responseOptions) {
        FlushTask flushTask = (FlushTask) this.value;
        CheckedInflater inflater = (CheckedInflater) flushTask.inflater;
        if (flushTask.active) {
            while (responseOptions.buffers.size() > 0) {
                ByteBuffer buffer = responseOptions.remove();
                CRC32 crc32 = inflater.crc;

                byte[] array = buffer.array();
                int arrayOffset = buffer.arrayOffset();

                int position = buffer.position();
                // The backing array can be larger than the buffer's view, so the start index is
                // arrayOffset + position. For example, arrayOffset 16, position 4 and remaining
                // 100 checksum array bytes 20 through 119.
                crc32.update(array, position + arrayOffset, buffer.remaining());
                // The buffer is handed back only after its bytes are in the CRC, because
                // reclaiming first could let its contents be reused.
                ResponseOptions.reclaim(buffer);
            }
        }

        // Recycling happens after the loop and on both paths, so the options object must not be
        // used after this call.
        responseOptions.recycle();
        if (flushTask.active) {
            ((DelayedTask) flushTask.scheduler).post(2, new AsnWriter(flushTask, (byte) 17));
        } else {
            inflater.checksumEnabled = false;
            inflater.finish((Session) flushTask.emitter);
        }
    }

    /**
     * Lock-free state transition. It reads the cell, decides the replacement, and retries
     * compareAndSet until no other thread changed the cell in between. InitialState and IdleState
     * are always replaced, a ProgressState only by a higher level, and a FinishedState never. For
     * example, with Progress at level 3, an update at level 2 keeps 3, while an update at level 5
     * replaces it.
     */
    public void updateState(TransferState state) {
        // getClass() throws NullPointerException for a null state before the loop starts.
        state.getClass();
        StateCell cell = (StateCell) this.value;
        Object current;
        TransferState next;
        do {
            Object read;
            current = read = cell.getValue();
            next = (TransferState) read;
            // This branch runs for any current state other than InitialState and IdleState, so
            // only those two fall through to be overwritten unconditionally.
            if (next instanceof InitialState ? false : !Checks.areEqual(next, IdleState.INSTANCE)) {
                if (!(next instanceof ProgressState)) {
                    if (next instanceof FinishedState) {
                        // In a do-while, continue jumps to the loop test with next still equal to
                        // current, so the CAS writes the same object back and the loop ends. A
                        // finished state therefore stays in place.
                        continue;
                    }
                    // An unexpected state type ends the update without writing anything.
                    Log2.noWhenBranch();
                    return;
                }
                // With equal levels the current state is also kept, so only a strictly higher
                // level advances progress.
                if (state.level <= next.level) {
                    continue;
                }
            }
            // Reached when the incoming state wins; if compareAndSet then fails because another
            // thread updated the cell, the loop re-reads and decides again.
            next = state;
        } while (!cell.compareAndSet(current, next));

    }

    /**
     * General constructor: stores any object and kind as given, for roles whose value needs no
     * set-up.
     */
    public MultiRoleWrapper(Object obj, byte b) {
        this.kind = b;
        this.value = obj;
    }

    /**
     * Kind 28 keeps only the image loader as value; the repository argument is not stored.
     */
    public MultiRoleWrapper(ImageLoaderImpl client, FileRepository repository) {
        this.kind = 28;
        this.value = client;
    }

    /**
     * Returns the current transfer state from the kind 15 cell without retrying or locking.
     */
    public TransferState getState() {
        return (TransferState) ((StateCell) this.value).getValue();

    }

    /**
     * Writes the int big-endian, one byte at a time; ByteArrayOutputStream.write(int) keeps only
     * the low eight bits of each shifted value. For example, 0x01020304 appends 01 02 03 04.
     */
    public void writeInt(int i) {
        ByteArrayOutputStream stream = (ByteArrayOutputStream) this.value;
        stream.write((byte) (i >>> 24));
        stream.write((byte) (i >>> 16));
        stream.write((byte) (i >>> 8));
        stream.write((byte) i);
    }

    /**
     * Null tasks fail at getClass(). The boolean returned by the queue's submit is passed to
     * ThrowingHelper.check.
     */
    public void enqueue(QueuedTask task) {
        task.getClass();
        ThrowingHelper.check(((TaskQueue) this.value).submit(
                task));
    }

    /**
     * Fetches metadata for one entry through GET base/api/file/rootId/path with a JSON Accept
     * header. It returns null when the root id or path is rejected, the response is unsuccessful,
     * or the body is missing, blank or over the size cap. IOException from executing the call
     * propagates.
     */
    public FileInfo getFileInfo(String str, String str2, String str3) throws IOException {
        String rootId = validateSegment(str2);
        String url;
        String path;
        // The path is only normalized once the root id has passed, so a bad root id short-circuits
        // before normalizePath runs.
        if (rootId != null && (path = normalizePath(str3)) != null) {
            url = buildApiPath(str, "file", rootId, path);
        } else {
            url = null;
        }
        if (url != null) {
            RequestBuilder httpRequestBuilder = new RequestBuilder((byte) 16);
            httpRequestBuilder.url(url);
            httpRequestBuilder.get();
            httpRequestBuilder.header("Accept",
                    "application/json");
            String body = executeForBody(
                    new HttpRequest(httpRequestBuilder));
            if (body != null) {
                return FileInfo.fromJson(body);
            }
        }
        return null;
    }

    /**
     * Uploads a regular file with PUT. The path must normalize to a non-empty name without a
     * trailing slash, so "docs/" or "" returns false, as does a directory or a missing file.
     * Returns whether the server answered successfully; transport errors also give false, through
     * executeForSuccess.
     */
    public static boolean putFile(MultiRoleWrapper client, String str, String str2, String str3,
            File file) {
        str3.getClass();
        file.getClass();
        String rootId = validateSegment(str2);
        String url;
        String path;
        // A trailing slash marks a directory, which cannot take file content, so such paths are
        // refused before any request is made.
        if (rootId != null && (path = normalizePath(str3)) != null
                && (path.length() != 0 && !StringUtils.endsWith(path, '/'))) {
            url = buildApiPath(str, "file", rootId, path);
        } else {
            url = null;
        }
        if (url == null || !file.isFile()) {
            return false;
        }
        RequestBodiesCompanion streamingRequestBody = RequestBodies.Companion;
        FileContent fileBody = new FileContent(null, file);
        RequestBuilder httpRequestBuilder = new RequestBuilder((byte) 16);
        httpRequestBuilder.url(url);
        // The whole file is sent as the PUT body through FileContent; no content type is given.
        httpRequestBuilder.method("PUT", fileBody);
        HttpRequest httpRequest = new HttpRequest(httpRequestBuilder);

        return client.executeForSuccess(httpRequest);
    }

    /**
     * Sends a JSON operation request and reports success only when the server echoes success true
     * and the same operation name. The operation name loses any "operation_" prefix, is lowercased
     * and must be in ApiRouter.OPERATIONS; for example, "operation_Rename" becomes "rename". A
     * rename needs a non-blank destination, a MIME type is allowed only for create, and the path
     * must normalize to a non-empty value.
     */
    public static boolean requestOperation(MultiRoleWrapper client, String str, String str2,
            String str3, String str4, String str5, String str6, int i) throws IOException {

        // bits of i mark parameters left at their default
        if ((i & 16) != 0) {
            // Bit 16 of i forces the destination to null; createEntry passes 48, which sets this
            // bit.
            str5 = null;
        }

        // Bit 64 forces the MIME type to null; createEntry leaves it clear so its MIME type is
        // sent.
        if ((i & 64) != 0) {
            str6 = null;
        }

        str3.getClass();
        str4.getClass();

        String contents = StringUtils.removePrefix("operation_", str2).toLowerCase(
                Locale.ROOT);
        boolean contains = ApiRouter.OPERATIONS.contains(contents);
        boolean z = false;

        // Blank root ids or paths fail here, and so does a MIME type passed with any operation
        // other than create, before any normalization is done.
        if (contains && !StringUtils.isBlank(str3) && !StringUtils.isBlank(str4)
                && (!contents.equals("rename") || str5 != null && !StringUtils.isBlank(str5))
                && (str6 == null || contents.equals("create"))) {
            String normalPath = normalizePath(str4);
            if (normalPath != null && normalPath.length() != 0) {
                String str15;
                if (str5 != null) {
                    str15 = normalizePath(str5);
                } else {
                    str15 = null;
                }
                // A destination was given but normalizePath rejected it, so the operation is
                // refused rather than sent without one.
                if (str5 == null || str15 != null) {
                    String operationName = "operation_".concat(contents);
                    OperationResult operation = new OperationResult("operation", operationName);
                    String rootId = validateSegment(str3);
                    if (rootId != null) {
                        // Each OperationResult pair supplies a key and value; the map keeps
                        // insertion order, so the JSON lists operation, rootId and path before the
                        // optional fields.
                        Map map = MapUtils.mutableMapOf(operation, new OperationResult("rootId", rootId),
                                new OperationResult("path", normalPath));
                        if (str15 != null) {
                            map.put("destinationPath", str15);
                        }
                        // A blank MIME type is treated the same as none and omitted from the
                        // request.
                        if (str6 != null) {
                            if (StringUtils.isBlank(str6)) {
                                str6 = null;
                            }
                            if (str6 != null) {
                                map.put("mimeType", str6);
                            }
                        }

                        RequestBuilder httpRequestBuilder = new RequestBuilder((byte) 16);
                        httpRequestBuilder.url(buildApiPath(str, "operation"));

                        RequestBodiesCompanion streamingRequestBody = RequestBodies.Companion;
                        String json = new JsonMapper().toJson(map);

                        ContentTypeCompanion contentType = ContentType.Companion;
                        ContentType type = null;
                        // If the media type cannot be parsed, type stays null and the JSON body is
                        // sent without a content type.
                        try {
                            type = ContentTypes.parse("application/json");
                        } catch (IllegalArgumentException unused) {
                        }

                        httpRequestBuilder.method("POST", RequestContent.ofString(json, type));
                        httpRequestBuilder.header("Accept",
                                "application/json");

                        String body = client.executeForBody(new HttpRequest(httpRequestBuilder));

                        // A null body, which covers unsuccessful, blank or oversized responses,
                        // leaves response null, and the method then returns false.
                        Map response = (Map) (body != null
                                ? new JsonMapper().fromJson(body,
                                        new DeviceClient$operation$$inlined$executeJson$1().getType())
                                : null);

                        // Requiring the echoed operation to match guards against a success reply
                        // that was produced for a different operation.
                        if (response != null && Checks.areEqual(response.get("success"), Boolean.TRUE)
                                && Checks.areEqual(response.get("operation"), "operation_".concat(contents))) {
                            z = true;
                        }
                    }
                }
            }
        }
        return z;

    }

    /**
     * Canonicalizes a relative path. It trims whitespace, drops one leading slash, keeps a
     * trailing slash, and returns null if any segment is empty, ".", ".." or contains a backslash.
     * Examples: "  /a/b/ " gives "a/b/", "/" gives "", "a//b" gives null, and "//a" gives null,
     * because only one leading slash is removed. A null argument throws NullPointerException.
     */
    public static String normalizePath(String str) {
        str.getClass();
        String trimmed = StringUtils.trim(str).toString();
        String slash = "/";
        String charSequence = StringUtils.removePrefix("/", trimmed);

        // Empty and root-only inputs map to "", which callers use to address the root of the given
        // root id.
        if (charSequence.length() == 0) {
            return "";
        }
        boolean endsWithSlash = StringUtils.endsWith(charSequence, '/');
        // The trailing slash is removed before splitting so that it does not produce an empty last
        // segment; it is added back after joining.
        Iterable segments = (Iterable) StringUtils.split(StringUtils.removeSuffix(charSequence, "/"),
                new char[]{'/'}, 6);
        if (!(segments instanceof Collection) || !((Collection) segments).isEmpty()) {
            for (String segment : (Iterable<String>) segments) {
                // reject empty, relative and backslash segments
                if (segment.length() == 0 || segment.equals(".") || segment.equals("..")
                        || StringUtils.contains(segment, '\\', false)) {
                    return null;
                }
            }
        }

        // The checked segments are joined with "/" and the remembered trailing slash is appended,
        // so "a/b/" round-trips unchanged.
        return CollectionUtils.joinToString(segments, "/", null, null, 0, null, 62)
                .concat(!endsWithSlash ? "" : slash);
    }

    /**
     * Accepts a root id only when it is non-blank and contains no whitespace, '/' or '\\', and
     * then returns it unchanged. Otherwise it returns null. For example, "primary" passes, while
     * "sd card" and "a/b" give null.
     */
    public static String validateSegment(String str) {
        if (!StringUtils.isBlank(str)) {
            int i = 0;
            while (true) {
                if (i < str.length()) {
                    char ch = str.charAt(i);
                    if (Checks.isWhitespace(ch) || ch == '/') {
                        break;
                    } else if (ch == '\\') {
                        break;
                    } else {
                        i++;
                    }

                } else {
                    return str;
                }

            }

        }
        return null;

    }

    /**
     * Prefixes the segments with "api" and joins them under the base URL. For example, the
     * segments "file", rootId and path become base/api/file/rootId/path, subject to joinPath's
     * slash rules.
     */
    public static String buildApiPath(String baseUrl, String... segments) {
        SpreadList spread = new SpreadList(2);
        spread.add("api");
        spread.addSpread(segments);
        ArrayList list = spread.list;

        return joinPath(baseUrl, (String[]) list.toArray(new String[list.size()]));

    }

    /**
     * Joins the base, with trailing slashes removed, the non-empty segments (each passed through
     * StringTransform) separated by "/", and a trailing "/" when the last segment was empty or
     * ended in '/'. The trailing-slash rule keeps directory paths from normalizePath, such as
     * "docs/" or "", marked as directories in the URL.
     */
    public static String joinPath(String url, String... segments) {
        String joinedSegments;

        String valb = "";

        String process1 = StringUtils.trimEnd(url, '/');
        segments.getClass();
        int indexOfLastSegment = segments.length;
        // With no segments there is no last segment, so no trailing slash is added.
        String lastSegment = segments.length == 0 ? null : segments[indexOfLastSegment - 1];

        // For example, a last segment of "" (a root listing) or "docs/" asks for a trailing slash,
        // while "a.txt" does not.
        boolean isEndWithInclude = (lastSegment != null && (lastSegment.length() == 0
                || StringUtils.endsWith(lastSegment, '/')));

        ArrayList<String> cleanSegments = new ArrayList<>();

        for (String segment : segments) {

            String trimmedSegment = segment;
            // Empty segments are skipped so that the join never produces "//"; their only effect
            // is through the trailing-slash check above.
            if (trimmedSegment.length() > 0) {
                cleanSegments.add(trimmedSegment);
            }
        }
        joinedSegments = CollectionUtils.joinToString(cleanSegments, "/", null, null, 0, new StringTransform((byte) 19),
                30);

        String trimmedCat = joinedSegments;
        // The slash is added only if the joined text does not already end with one, so "docs/"
        // does not become "docs//".
        String trailing = ((isEndWithInclude && trimmedCat.length() > 0 && !StringUtils.endsWith(
                trimmedCat, '/')) ? "/" : valb);

        return StringUtils.trimEnd(process1, '/') + "/" + joinedSegments + trailing;

    }

    /**
     * Produces a complete header block for the kind 22 header map. For example, "HTTP/1.1 200 OK"
     * followed by one header gives "HTTP/1.1 200 OK\r\nName: v\r\n\r\n".
     */
    public String buildHeaderBlock(String statusLine) {
        return buildHeaders().insert(0, statusLine + "\r\n").toString();

    }

    /**
     * Opens a streaming GET to base/api/content/rootId/path, using the same path rules as putFile.
     * An unsuccessful response is closed and yields null, and so does a response without a body.
     * On success the response stays open and is handed, together with its body, to the returned
     * ContentStream.
     */
    public ContentStream openContentStream(String str, String str2, String str3) {
        str3.getClass();
        String rootId = validateSegment(str2);
        String url;
        String path;
        if (rootId != null && (path = normalizePath(str3)) != null
                && (path.length() != 0 && !StringUtils.endsWith(path, '/'))) {
            url = buildApiPath(str, "content", rootId, path);
        } else {
            url = null;
        }

        if (url != null) {
            // An empty header list is converted and installed as the builder's headers, so the
            // request carries no extra headers.
            ArrayList headerValues = new ArrayList<>(20);
            HeaderList requestHeaders = new HeaderList(
                    (String[]) headerValues.toArray(new String[0]));
            RequestBuilder httpRequestBuilder = RequestBuilders.forUrl(url);
            httpRequestBuilder.headerBuilder = (HeaderUtils.toBuilder(requestHeaders));
            HttpRequest httpRequest = new HttpRequest(httpRequestBuilder);
            HttpClientConfig client = (HttpClientConfig) this.value;
            ServerResponse okHttpResponse = new PendingCall(client, httpRequest, false).execute();

            if (!okHttpResponse.isSuccessful) {
                okHttpResponse.close();
                okHttpResponse = null;
            }
            if (okHttpResponse != null) {
                ResponseContent body = okHttpResponse.body;

                // The response is closed here because no ContentStream will take ownership of it.
                if (body == null) {
                    okHttpResponse.close();
                    return null;
                }
                return new ContentStream(okHttpResponse, body);
            }
        }
        return null;
    }

    /**
     * Creates an entry for a full path. It builds base/BASE/rootId/path, parses it as a URL, and
     * takes the root id and entry path back out of the segments after "root". The path must not
     * end with '/' and its last segment must be non-empty; the MIME type is guessed from that
     * name. The result of the create operation request is returned, and any rejected step gives
     * false.
     */
    public boolean createEntry(String str, String str2, String str3) throws IOException {
        String rootId = validateSegment(str2);
        boolean z = false;
        String str11;
        String str12;
        if (rootId != null && (str12 = normalizePath(str3)) != null) {
            // BASE has its leading slash removed so that joinPath does not treat it as an empty
            // segment.
            str11 = joinPath(str, StringUtils.trimStart(DevicePaths.BASE, '/'), rootId, str12);
        } else {
            str11 = null;
        }
        if (str11 == null) {
            return false;
        }

        WebUrl httpUrl = null;
        try {
            WebUrlBuilder urlBuilder = new WebUrlBuilder();
            urlBuilder.parse(null, str11);
            httpUrl = urlBuilder.build();
        } catch (IllegalArgumentException unused) {
        }

        if (httpUrl != null) {
            ArrayList pathSegments = httpUrl.pathSegments;
            // A trailing slash means a directory path, and this method does not create
            // directories, so it returns false.
            if (!StringUtils.endsWith(httpUrl.encodedPath(), '/')) {
                int rootIndex = pathSegments.indexOf("root");
                if (rootIndex >= 0) {
                    // Skipping "root" and the root id, at least one segment must remain. For
                    // example, segments [root, primary] give index 2, which is not below size 2,
                    // so nothing is created.
                    rootIndex += 2;
                    if (rootIndex < pathSegments.size()) {
                        String nameStr = (String) CollectionUtils.lastOrNull(pathSegments);
                        if (nameStr == null) {
                            nameStr = "";
                        }
                        // An empty last segment leaves no file name to derive a MIME type from, so
                        // creation stops.
                        if (nameStr.length() != 0) {
                            String mimeType = Checks.mimeTypeOf(nameStr);
                            WebUrl parentUrl = null;
                            try {
                                WebUrlBuilder urlBuilder2 = new WebUrlBuilder();
                                urlBuilder2.parse(null, str11);
                                parentUrl = urlBuilder2.build();
                            } catch (IllegalArgumentException unused) {
                            }
                            if (parentUrl != null) {
                                ArrayList pathSegments2 = parentUrl.pathSegments;
                                int rootIndex2 = pathSegments2.indexOf("root");
                                if (rootIndex2 >= 0) {
                                    int i7 = rootIndex2 + 1;
                                    if (i7 < pathSegments2.size()) {
                                        // For segments [.., root, primary, docs, a.txt],
                                        // targetRootId is "primary" and entryPath is "docs/a.txt".
                                        String targetRootId = (String) pathSegments2.get(i7);
                                        rootIndex2 += 2;
                                        String entryPath = CollectionUtils.joinToString(
                                                (Iterable) CollectionUtils.drop(pathSegments2, rootIndex2), "/", null,
                                                null, 0, null, 62);
                                        WebUrlBuilder builder4 = parentUrl.newBuilder();
                                        if (StringChecker.startsWith("/", "/", false)) {
                                            // The URL is cut back to path "/" with no query or
                                            // fragment, so that requestOperation's buildApiPath
                                            // appends "api/operation" to the server origin only.
                                            builder4.resolvePath(0, 1, "/");
                                            builder4.encodedQuery = null;
                                            builder4.encodedFragment = null;
                                            // 48 sets bit 16, so the destination becomes null; bit
                                            // 64 is clear, so the MIME type is kept for the create
                                            // request.
                                            z = requestOperation(this, builder4.build().url, "create", targetRootId,
                                                    entryPath, null, mimeType, 48);
                                        } else {
                                            StorageDirectorySupplier.throwIllegalArgument(
                                                    "unexpected encodedPath: /");
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
        return z;

    }

    /**
     * Executes a request and returns only whether it succeeded. The response is always closed. An
     * IOException from execute or close yields false, and a failure while reading the success flag
     * closes the response and rethrows.
     */
    public boolean executeForSuccess(HttpRequest request) {
        ServerResponse okHttpResponse;
        try {
            if (false) {
                throw (IOException) null;
            }
            HttpClientConfig client = (HttpClientConfig) this.value;
            okHttpResponse = new PendingCall(client, request, false).execute();
        } catch (IOException unused) {
            return false;
        }
        boolean successful;
        try {
            successful = okHttpResponse.isSuccessful;
        } catch (Throwable t) {
            try {
                if (false) {
                    throw (IOException) null;
                }
                // closeFinally closes the response while keeping t as the primary exception, and
                // the original throwable is rethrown after it.
                DocumentsUtils.closeFinally(okHttpResponse, t);
            } catch (IOException unused) {
                return false;
            }
            throw t;
        }
        try {
            if (false) {
                throw (IOException) null;
            }
            okHttpResponse.close();
            return successful;
        } catch (IOException unused) {
        }
        return false;

    }

    /**
     * Returns the response text, or null when the response is unsuccessful, has no body, declares
     * or streams more than 1 MiB, or is blank. An IOException from executing the call propagates.
     * The response is closed on every path.
     */
    public String executeForBody(HttpRequest httpRequest) throws IOException {
        HttpClientConfig client = (HttpClientConfig) this.value;
        ServerResponse okHttpResponse = new PendingCall(client, httpRequest, false).execute();

        if (!okHttpResponse.isSuccessful) {
            okHttpResponse.close();
            okHttpResponse = null;
        }
        if (okHttpResponse == null) {
            return null;
        }

        String result = null;
        try {
            ResponseContent responseBody = okHttpResponse.body;
            if (responseBody != null) {
                String text = readBodyString(responseBody);
                if (text != null) {
                    // Whitespace-only bodies count as absent, so JSON callers never try to parse
                    // an empty document.
                    result = !StringUtils.isBlank(text) ? text : null;
                }
            }
        } catch (Throwable t) {
            // On a read failure the response is closed with the failure kept as primary, then
            // rethrown.
            DocumentsUtils.closeFinally(okHttpResponse, t);
            throw t;
        }
        okHttpResponse.close();
        return result;

    }

    /**
     * Streams data as a multipart POST to base/api/upload/rootId/path, with one form part named
     * "file" and file name str4. An empty path is allowed, which addresses the root. An invalid or
     * null MIME type string leaves the part untyped. Returns executeForSuccess's result, and false
     * when the root id or path is rejected.
     */
    public boolean uploadStream(String str, String str2, String str3, String str4, InputStream inputStream, String str5) {
        str4.getClass();
        String rootId = validateSegment(str2);

        ContentType cachedMediaType2 = null;

        String url;
        String path;
        if (rootId != null && (path = normalizePath(str3)) != null) {
            url = buildApiPath(str, "upload", rootId, path);
        } else {
            url = null;
        }
        if (url == null) {
            return false;
        }
        if (str5 != null) {
            ContentTypeCompanion contentType = ContentType.Companion;
            try {
                cachedMediaType2 = ContentTypes.parse(str5);
            } catch (IllegalArgumentException unused3) {
            }
        }
        // The input stream is wrapped as the part's body and read when the request is sent; it is
        // not closed here.
        StreamContent requestBody = new StreamContent(cachedMediaType2, inputStream);

        // A random UUID is used as the multipart boundary so that it is unlikely to appear inside
        // the uploaded bytes.
        String boundary = UUID.randomUUID().toString();
        ByteSeq empty = ByteSeq.EMPTY;
        ByteSeq boundaryBytes = ByteSeqs.encodeUtf8(boundary);
        ContentType defaultType = MultipartContent.DEFAULT_TYPE;
        ArrayList parts = new ArrayList<>();
        ContentType partsType = MultipartContent.DEFAULT_TYPE;
        // The multipart body requires a type whose major type is "multipart"; any other type is
        // refused with IllegalArgumentException.
        if (partsType.type.equals("multipart")) {
            // The list has exactly one part at this point, so the non-empty check below passes.
            parts.add(MultipartPart.formData("file", str4, requestBody));
            if (!parts.isEmpty()) {
                List partList = ListCopies.immutableCopy(parts);
                MultipartContent multipartBody = new MultipartContent(boundaryBytes, partsType, partList);
                RequestBuilder httpRequestBuilder = new RequestBuilder((byte) 16);
                httpRequestBuilder.url(url);
                httpRequestBuilder.method("POST", multipartBody);
                return executeForSuccess(new HttpRequest(httpRequestBuilder));
            }
            StorageDirectorySupplier.throwIllegalState("Multipart body must have at least one part.");
            return false;
        }
        Failures.illegalArgument(partsType, "multipart != ");
        return false;
    }

    /**
     * Reads a body as UTF-8 text up to 1 MiB (1,048,576 bytes). A body with an unknown length (-1)
     * passes the first check and is bounded by the loop instead. Exactly 1,048,576 bytes still
     * decode, because the next read returns -1. A stream that grows past the limit stops with
     * complete false and gives null.
     */
    public static String readBodyString(ResponseContent responseBody) throws IOException {
        // bodies over 1 MiB are not read
        if (responseBody.contentLength() > 1048576L) {
            return null;
        }
        ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
        InputStream inputStream = responseBody.byteStream();
        boolean complete = false;

        try {
            byte[] buffer = new byte[8192];
            do {

                // Reads up to 8192 bytes at a time, and the size test runs after each write, so
                // the copy can overshoot the limit by at most one buffer before stopping.
                int bytesRead = inputStream.read(buffer);
                if (bytesRead < 0) {
                    complete = true;
                    break;
                }

                byteArrayOutputStream.write(buffer, 0, bytesRead);
            } while (byteArrayOutputStream.size() <= 1048576);
        } catch (Throwable t) {
            // On failure the stream is closed with the error kept as primary, then rethrown.
            DocumentsUtils.closeFinally(inputStream, t);
            throw t;
        }
        // The stream is closed before the completeness check, so truncated reads also release it.
        inputStream.close();
        if (!complete) {
            return null;
        }

        return byteArrayOutputStream.toString(StandardCharsets.UTF_8.name());

    }

    /**
     * Lists a directory through GET base/api/root/rootId/path and parses the JSON into FileInfo
     * entries. It returns null for a rejected root id or path or when the body is absent.
     */
    public ArrayList listFiles(String str, String str2, String str3) throws IOException {
        str3.getClass();
        String rootId = validateSegment(str2);
        String url;
        String path;
        if (rootId != null && (path = normalizePath(str3)) != null) {
            url = buildApiPath(str, "root", rootId, path);
        } else {
            url = null;
        }
        if (url != null) {
            RequestBuilder httpRequestBuilder = new RequestBuilder((byte) 16);
            httpRequestBuilder.url(url);
            httpRequestBuilder.get();
            httpRequestBuilder.header("Accept", "application/json");
            String body = executeForBody(new HttpRequest(httpRequestBuilder));
            if (body != null) {
                return FileInfo.jsonToList(body);
            }
        }
        return null;

    }

    /**
     * Zero is rejected with IllegalArgumentException. Any other value is sent as the
     * SET_PLAYBACK_SPEED custom action, which sendCustomAction2 forwards because it is neither
     * FOLLOW nor UNFOLLOW.
     */
    public void setPlaybackSpeed(float f) {
        if (f != ((float) 0)) {
            Bundle bundle = new Bundle();
            bundle.putFloat("android.support.v4.media.session.action.ARGUMENT_PLAYBACK_SPEED", f);
            sendCustomAction2(bundle, "android.support.v4.media.session.action.SET_PLAYBACK_SPEED");

        } else {
            StorageDirectorySupplier.throwIllegalArgument("speed must not be zero");
        }
    }

    /**
     * Requests base/api/info and parses the JSON object into a map. A failed or blank response
     * skips parsing, and IOException from the call propagates.
     */
    public void fetchInfo(String str) throws IOException {
        String[] segments = {"info"};
        RequestBuilder httpRequestBuilder = new RequestBuilder((byte) 16);
        httpRequestBuilder.url(buildApiPath(str, Arrays.copyOf(segments, 1)));
        httpRequestBuilder.get();
        httpRequestBuilder.header("Accept", "application/json");
        String body = executeForBody(new HttpRequest(httpRequestBuilder));
        Map info = (Map) (body == null ? null
                : new JsonMapper().fromJson(body, new DeviceClient$info$$inlined$getJson$1().getType()));
    }

    /**
     * Fetches base/api/roots, maps each JSON object to a RootInfo, and returns the first root
     * whose isPrimary() is true. It returns null when the body is absent or no root is primary.
     */
    public RootInfo fetchRoots(String str) throws IOException {
        String[] segments = {"roots"};
        RequestBuilder httpRequestBuilder = new RequestBuilder((byte) 16);
        httpRequestBuilder.url(buildApiPath(str, Arrays.copyOf(segments, 1)));
        httpRequestBuilder.get();
        httpRequestBuilder.header("Accept", "application/json");

        String body = executeForBody(new HttpRequest(httpRequestBuilder));
        RootInfo containPrimaryRoot = null;

        List jsonToList = (List) (body == null ? null
                : new JsonMapper().fromJson(body, new DeviceClient$roots$$inlined$getJson$1().getType()));
        ArrayList rootList;
        if (jsonToList == null) {
            rootList = null;
        } else {
            Iterable iterable = (Iterable) jsonToList;
            // The capacity is the list's size when it is known, or 10 otherwise.
            rootList = new ArrayList<>(ListUtils.sizeOrDefault(iterable, 10));
            for (Map map : (Iterable<Map>) iterable) {
                RootInfo rootInfo = new RootInfo();
                Object id = map.get("id");
                // Each string field accepts only a String value; a missing key or a value of
                // another JSON type leaves the field null.
                rootInfo.rootId = id instanceof String ? (String) id : null;
                Object name = map.get("name");
                rootInfo.title = name instanceof String ? (String) name : null;
                Object summary = map.get("summary");
                rootInfo.summary = summary instanceof String ? (String) summary : null;
                Object details = map.get("details");
                rootInfo.details = details instanceof String ? (String) details : null;
                Object path = map.get("path");
                rootInfo.path = path instanceof String ? (String) path : null;
                Object authority = map.get("authority");
                rootInfo.authority = authority instanceof String ? (String) authority : null;
                Object type = map.get("type");
                rootInfo.rootType = type instanceof String ? (String) type : null;
                Object flags = map.get("flags");
                Number flagsNumber = flags instanceof Number ? (Number) flags : null;
                // JSON numbers may arrive as Double, so intValue truncates; a missing or
                // non-numeric flags value becomes 0.
                rootInfo.flags = flagsNumber != null ? flagsNumber.intValue() : 0;
                Object totalSpace = map.get("totalSpace");
                Number totalNumber = totalSpace instanceof Number ? (Number) totalSpace : null;
                long freeBytes = -1L;
                // Missing or non-numeric space values become -1 for both totalBytes and
                // availableBytes.
                rootInfo.totalBytes = totalNumber != null ? totalNumber.longValue() : -1L;
                Object freeSpace = map.get("freeSpace");
                Number freeNumber = freeSpace instanceof Number ? (Number) freeSpace : null;
                if (freeNumber != null) {
                    freeBytes = freeNumber.longValue();
                }
                rootInfo.availableBytes = freeBytes;
                rootList.add(rootInfo);
            }
        }

        if (rootList != null) {
            Iterator it = rootList.iterator();
            while (it.hasNext()) {
                Object element = it.next();
                if (((RootInfo) element).isPrimary()) {
                    containPrimaryRoot = (RootInfo) element;
                    break;
                }
            }
            return containPrimaryRoot;
        }
        return containPrimaryRoot;
    }


    /**
     * Serializes the kind 22 headers as "Name: value\r\n" lines, one per value, using the
     * original-case name kept in each value list and not the lowercased map key, and ends with a
     * blank CRLF line.
     */
    public StringBuilder buildHeaders() {
        StringBuilder sb = new StringBuilder(256);
        for (String str : (Set<String>) ((HeaderMap) this.value).keySet()) {
            HeaderValues values = (HeaderValues) ((HeaderMap) this.value).get(str);
            for (String headerValue : (Iterable<String>) values) {
                Object name;
                // The name is read under the value list's monitor, which setHeader and addHeader
                // also hold when they store it.
                synchronized (values) {
                    name = values.name;
                }
                TextJoin.appendAll(sb, (String) name, ": ", headerValue, "\r\n");
            }
        }
        return sb.append("\r\n");
    }

    /**
     * Splits only at the first colon, so "Host: a:80" gives name "Host" and value "a:80". A line
     * without a colon becomes a header with an empty value.
     */
    public void parseHeaderLine(String str) {
        String[] parts = str.trim().split(":", 2);
        if (parts.length == 2) {
            addHeader(parts[0].trim(), parts[1].trim());
        } else {
            addHeader(parts[0].trim(), "");
        }
    }

    /**
     * Lookup is case-insensitive because keys are stored lowercased with Locale.US; only the first
     * value is returned.
     */
    public String getHeader(String str) {
        return ((HeaderMap) this.value).getFirst(
                str.toLowerCase(Locale.US));
    }

    /**
     * Replaces all values for the name with one value. CR or LF in the value is refused so that it
     * cannot split into extra header lines when serialized. A null value is allowed.
     */
    public void setHeader(String str, String str2) {
        AbstractMap headers = (HeaderMap) this.value;
        if (str2 != null && (str2.contains("\n") || str2.contains("\r"))) {
            StorageDirectorySupplier.throwIllegalArgument(
                    "value must not contain a new line or line feed");
            return;
        }
        // Locale.US keeps lowercasing stable for ASCII header names regardless of the default
        // locale.
        String key = str.toLowerCase(Locale.US);
        HeaderValues list = new HeaderValues();
        list.add(str2);
        headers.put(key, list);
        HeaderValues values = (HeaderValues) headers.get(key);
        synchronized (values) {

            // The fresh list has no name yet, so the name as given becomes the one written by
            // buildHeaders.
            if (values.name == null) {
                values.name = str;
            }
        }

    }

    /**
     * Appends a value under the lowercased name, creating the list on first use. The written name
     * comes from the first call: addHeader("X-A","1") then addHeader("x-a","2") serializes both
     * values as "X-A".
     */
    public void addHeader(String str, String str2) {
        String lowerCase = str.toLowerCase(Locale.US);
        HeaderMap headers = (HeaderMap) this.value;

        List list = (List) headers.get(lowerCase);

        if (list == null) {
            list = headers.newList();
            headers.put(lowerCase, list);
        }

        list.add(str2);
        HeaderValues values = (HeaderValues) headers.get(lowerCase);
        synchronized (values) {
            if (values.name == null) {
                values.name = str;
            }
        }

    }

    /**
     * The ConnectionPlanner methods below delegate directly to the ConnectionPlannerImpl in value.
     */
    @Override
    public ServerAddress getSource() {
        return ((ConnectionPlannerImpl) this.value).source;
    }

    @Override
    public ConnectionPlan getMetadata() {
        return ((ConnectionPlannerImpl) this.value).plan();
    }

    @Override
    public boolean isClosed() {
        return ((ConnectionPlannerImpl) this.value).call.isClosed();

    }

    @Override
    public boolean isSupported(PooledConnection connection) {
        return ((ConnectionPlannerImpl) this.value).isSupported(connection);
    }

    @Override
    public PlanQueue getOptions() {
        return ((ConnectionPlannerImpl) this.value).options;

    }

    @Override
    public boolean matches(WebUrl url) {

        // getClass() rejects a null URL before delegating.
        url.getClass();

        return ((ConnectionPlannerImpl) this.value).matches(url);

    }

    /**
     * Passes the exception to the FailureHandler in value unchanged.
     */
    @Override
    public void onError(Exception exc) {
        ((FailureHandler) this.value).onError(exc);

    }

    /**
     * Closes the panel that owns the menu, or the root of a sub-menu. A sub-menu first reports
     * onPanelClosed for the root menu and then closes its panel with true. A top-level menu closes
     * its panel with the caller's flag. If no panel matches, nothing happens.
     */
    @Override
    public void onPanelClosed(MenuModel menu, boolean z) {
        ActivityDelegate delegate = (ActivityDelegate) this.value;
        MenuModel rootMenu = menu.getRootMenu();
        int i = 0;
        boolean isSubMenu = rootMenu != menu;
        if (isSubMenu) {
            menu = rootMenu;
        }
        PanelState[] panels = delegate.panels;
        // A null panels array is treated as empty, so the search finds no panel.
        int length = panels != null ? panels.length : 0;

        PanelState panel;
        while (true) {
            if (i >= length) {
                panel = null;
                break;
            }
            panel = panels[i];
            // Panels are matched by identity with the root menu, not by equals.
            if (panel != null && panel.menu == menu) {
                break;
            }
            i++;
        }
        if (panel != null) {
            if (isSubMenu) {
                delegate.callOnPanelClosed(panel.featureId, panel, rootMenu);
                delegate.closePanel(panel, true);
                return;
            }
            delegate.closePanel(panel, z);
        }

    }

    @Override
    public boolean onMenuItemSelected(MenuModel menu) {
        ActivityDelegate delegate = (ActivityDelegate) this.value;
        // Only a root menu with an action bar reports onMenuOpened (feature id 108) to the window
        // callback; it is skipped once the delegate is destroyed. The method returns true in every
        // case.
        if (menu == menu.getRootMenu() && delegate.hasActionBar) {
            Window.Callback callback = delegate.window.getCallback();
            if (callback != null && !delegate.destroyed) {
                callback.onMenuOpened(108, menu);
            }
        }
        return true;
    }

    /**
     * The crypto getters below create instances from the BouncyCastle provider in value rather
     * than from the default provider list. Here and in the other try blocks, checked exceptions
     * are rethrown unchanged through rethrow without being declared.
     */
    @Override
    public Signature getSignature(String str) {
        try {
            return Signature.getInstance(str,
                    (BouncyCastleProvider) this.value);
        } catch (Throwable thrown) {
            throw rethrow(thrown);


        }
    }

    @Override
    public MessageDigest getMessageDigest(String str) throws NoSuchAlgorithmException {
        return MessageDigest.getInstance(str,
                (BouncyCastleProvider) this.value);
    }

    @Override
    public SecretKeyFactory getSecretKeyFactory(String str) throws NoSuchAlgorithmException {
        return SecretKeyFactory.getInstance(str,
                (BouncyCastleProvider) this.value);
    }

    @Override
    public Cipher getCipher(String str) {
        try {
            return Cipher.getInstance(str,
                    (BouncyCastleProvider) this.value);
        } catch (Throwable thrown) {
            throw rethrow(thrown);


        }
    }

    @Override
    public Mac getMac(String str) throws NoSuchAlgorithmException {
        return Mac.getInstance(str,
                (BouncyCastleProvider) this.value);
    }

    @Override
    public KeyFactory getKeyFactory(String str) throws NoSuchAlgorithmException {
        return KeyFactory.getInstance(str,
                (BouncyCastleProvider) this.value);
    }

    @Override
    public CertificateFactory getCertificateFactory(String str) {
        try {
            return CertificateFactory.getInstance(str,
                    (BouncyCastleProvider) this.value);
        } catch (Throwable thrown) {
            throw rethrow(thrown);


        }
    }

    @Override
    public AlgorithmParameters getAlgorithmParameters(String str) {
        try {
            return AlgorithmParameters.getInstance(str,
                    (BouncyCastleProvider) this.value);
        } catch (Throwable thrown) {
            throw rethrow(thrown);


        }
    }

    /**
     * Ignores the first argument and applies the Mapper in value to the second.
     */
    @Override
    public Object apply2(Object first, Object second) {
        return ((Mapper) this.value).apply(second);
    }

    /**
     * Asks the provider for its "DEFAULT" SecureRandom algorithm; NoSuchAlgorithmException
     * propagates.
     */
    @Override
    public SecureRandom getSecureRandom() throws NoSuchAlgorithmException {
        return SecureRandom.getInstance("DEFAULT",
                (BouncyCastleProvider) this.value);
    }

    /**
     * Generates a DH key pair from the parameters stored by setDhParameters. The private x comes
     * from calculatePrivate with the stored random source, and the public y is g^x mod p. With
     * p=23, g=5 and x=6, y = 15625 mod 23 = 8. Both keys carry the same parameters.
     */
    @Override
    public AsymmetricKeyPair generateKeyPair() {
        BigInteger bound = DhKeyHelper.BOUND;
        DHParameters parameters = ((DHKeyGenerationParameters) this.value).getParameters();
        BigInteger privateValue = DhKeyHelper.calculatePrivate(
                ((DHKeyGenerationParameters) this.value).getRandom(), parameters);
        BigInteger publicValue = parameters.getG().modPow(privateValue, parameters.getP());
        return new AsymmetricKeyPair(new DHPublicKeyParameters(publicValue, parameters),
                new DHPrivateKeyParameters(privateValue, parameters));

    }

    /**
     * Stores a table under its first time value. Tables with no times are ignored, and for a
     * repeated start time the first table added is kept. For example, adding tables starting at 0,
     * 0 and 5 keeps two entries.
     */
    public void add(ChunkTable table) {
        Map chunks = (LinkedHashMap) this.value;
        long[] times = table.times;
        if (times.length > 0 && !chunks.containsKey(times[0])) {
            chunks.put(table.times[0], table);
        }
    }

    /**
     * Returns a memory-cached image for the key only when reading is enabled and the entry still
     * fits the request. It checks the strong cache, then the weak references, and evicts entries
     * whose image is invalid. The bitmap config must be acceptable, and a stored size extra must
     * equal the requested size. For sampled entries, or sized requests that are not INEXACT, the
     * scale ratio must also fit the precision. Any failed check returns null.
     */
    public CacheValue getCacheValue(LoadRequest request, CacheKey key, ImageSize size, ScaleMode scale) {
        CacheMode policy = request.memoryCachePolicy;
        SizePrecision precision = request.precision;
        // With reads disabled the cache is never consulted, even when an entry exists.
        if (policy.readEnabled) {
            MemoryCacheImpl cache = ((ImageLoaderImpl) this.value).getMemoryCache();
            boolean sampledDefault = false;
            CacheValue cached;
            if (cache != null) {
                // The strong and weak lookups and any eviction run under the cache lock, so the
                // two caches cannot change between the checks.
                synchronized (cache.lock) {
                    StrongEntry strong = (StrongEntry) ((LinkedHashMap) ((LruMap) cache.strongMemoryCache.cache).map)
                            .get(key);
                    if (strong != null) {
                        cached = new CacheValue(strong.image, strong.extras);
                    } else {
                        cached = null;
                    }
                    if (cached == null) {
                        WeakCache weak = cache.weakMemoryCache;
                        ArrayList entries = (ArrayList) ((LinkedHashMap) weak.entries).get(key);
                        if (entries != null) {
                            int count = entries.size();
                            int i = 0;
                            while (true) {
                                if (i >= count) {
                                    cached = null;
                                    break;
                                }
                                WeakEntry entry = (WeakEntry) entries.get(i);
                                // A weak entry whose image was collected gives null, and the scan
                                // moves on to the next entry for the same key.
                                DecodedImage image = (DecodedImage) entry.imageRef.get();
                                if (image != null) {
                                    cached = new CacheValue(image, entry.extras);
                                } else {
                                    cached = null;
                                }
                                if (cached != null) {
                                    break;
                                }
                                i++;
                            }
                            // Cleanup runs after each weak lookup so that collected references are
                            // pruned.
                            weak.cleanUpIfNecessary();
                        } else {
                            cached = null;
                        }
                    }
                    // drop entries whose image is no longer usable
                    if (cached != null && !cached.image.isValid()) {
                        // The same monitor is already held, so this nested synchronized block
                        // re-enters it rather than blocking.
                        synchronized (cache.lock) {
                            LruMap lru = (LruMap) cache.strongMemoryCache.cache;
                            Object removed = ((LinkedHashMap) lru.map).remove(key);
                            if (removed != null) {
                                // The removed entry's size is subtracted from the running total
                                // before the removal is reported.
                                lru.currentSize = lru.totalSize() - lru.sizeOf(key, removed);
                                lru.entryRemoved(key, removed, null);
                            }
                            ((LinkedHashMap) cache.weakMemoryCache.entries).remove(key);
                        }
                    }
                }
            } else {
                cached = null;
            }
            if (cached != null) {
                DecodedImage image = cached.image;
                BitmapDecodedImage bitmapImage;
                if (image instanceof BitmapDecodedImage) {
                    bitmapImage = (BitmapDecodedImage) image;
                } else {
                    bitmapImage = null;
                }
                boolean configValid;
                if (bitmapImage == null) {
                    configValid = true;
                } else {
                    Bitmap.Config config = bitmapImage.bitmap.getConfig();
                    // A bitmap with no reported config is checked as ARGB_8888.
                    configValid = FileRepository.isConfigValid(request,
                            config == null ? Bitmap.Config.ARGB_8888 : config);
                }
                if (configValid) {
                    // newCacheKey adds this extra when transformations apply; such entries match
                    // only the exact same size string.
                    String cachedSize = (String) key.extras.get("coil#size");
                    if (cachedSize != null) {
                        if (!cachedSize.equals(size.toString())) {
                            return null;
                        }
                    } else {
                        Object sampledValue = cached.extras.get("coil#is_sampled");
                        Boolean sampled;
                        if (sampledValue instanceof Boolean) {
                            sampled = (Boolean) sampledValue;
                        } else {
                            sampled = null;
                        }
                        // Unsampled entries are accepted without a size check when the request is
                        // the original size or the precision is INEXACT.
                        if ((sampled != null ? sampled.booleanValue() : sampledDefault)
                                || !Checks.areEqual(size, ImageSize.ORIGINAL) && precision != SizePrecision.INEXACT) {
                            int width = image.getWidth();
                            int height = image.getHeight();
                            ImageSize maxSize;
                            if (image instanceof BitmapDecodedImage) {
                                // Bitmaps are also bounded by the request's maximum bitmap size;
                                // other images use ORIGINAL, which places no bound.
                                maxSize = (ImageSize) CommonUtils.getExtra(request, ExtraKeys.MAX_BITMAP_SIZE);
                            } else {
                                maxSize = ImageSize.ORIGINAL;
                            }
                            SizeDimension requestWidth = size.width;
                            // A non-pixel dimension counts as Integer.MAX_VALUE, meaning
                            // unbounded; min() then picks the bound from the maximum size if there
                            // is one.
                            int widthPx = requestWidth instanceof PixelDimension
                                    ? ((PixelDimension) requestWidth).px : Integer.MAX_VALUE;
                            SizeDimension maxWidth = maxSize.width;
                            int dstWidth = Math.min(widthPx,
                                    maxWidth instanceof PixelDimension ? ((PixelDimension) maxWidth).px : Integer.MAX_VALUE);
                            SizeDimension requestHeight = size.height;
                            int heightPx = requestHeight instanceof PixelDimension
                                    ? ((PixelDimension) requestHeight).px : Integer.MAX_VALUE;
                            SizeDimension maxHeight = maxSize.height;
                            int dstHeight = Math.min(heightPx,
                                    maxHeight instanceof PixelDimension ? ((PixelDimension) maxHeight).px : Integer.MAX_VALUE);
                            double widthPercent = (double) dstWidth / width;
                            double heightPercent = (double) dstHeight / height;
                            // If either bound is unbounded the comparison falls back to FIT.
                            // Ordinal 0 takes the larger ratio and ordinal 1 the smaller. For a
                            // cached 200x100 image and a 100x100 target, ordinal 0 uses height:
                            // diff 0, so the entry is accepted. Ordinal 1 uses width: ratio 0.5
                            // with diff 100.
                            int ordinal = (dstWidth != Integer.MAX_VALUE && dstHeight != Integer.MAX_VALUE
                                    ? scale : ScaleMode.FIT).ordinal();
                            int diff;
                            if (ordinal != 0) {
                                if (ordinal != 1) {
                                    Log2.noWhenBranch();
                                    return null;
                                }
                                if (widthPercent < heightPercent) {
                                    diff = Math.abs(dstWidth - width);
                                } else {
                                    diff = Math.abs(dstHeight - height);
                                    widthPercent = heightPercent;
                                }
                            } else if (widthPercent > heightPercent) {
                                diff = Math.abs(dstWidth - width);
                            } else {
                                diff = Math.abs(dstHeight - height);
                                widthPercent = heightPercent;
                            }
                            // A difference of at most one pixel is accepted whatever the ratio.
                            if (diff > 1) {
                                int precisionOrdinal = precision.ordinal();
                                // Precision ordinal 0 needs a ratio of exactly 1.0. Ordinal 1
                                // accepts ratios up to 1.0, meaning the cached image is at least
                                // as large as the target. In the 200x100 example, ratio 0.5 passes
                                // ordinal 1 and fails ordinal 0.
                                if (precisionOrdinal != 0) {
                                    if (precisionOrdinal != 1) {
                                        Log2.noWhenBranch();
                                        return null;
                                    }
                                    if (!(widthPercent <= 1.0)) {
                                        return null;
                                    }
                                } else if (widthPercent != 1.0) {
                                    return null;
                                }
                            }
                        }
                    }
                    return cached;
                }
            }
        }
        return null;
    }

    /**
     * Synchronized on this wrapper and on the keyset manager, so the handle is built from a
     * builder state that no other holder of the manager's lock can change mid-build.
     */
    public synchronized KeyHandle getKeysetHandle() throws GeneralSecurityException {
        ManagedKeyset manager = (ManagedKeyset) this.value;
        KeyHandle handle;
        synchronized (manager) {
            handle = KeyHandle.fromProto((KeysetProto) ((KeysetProtoBuilder) manager.builder).build());
        }
        return handle;
    }

    /**
     * Builds the memory-cache key from the first registered keyer that accepts the data type and
     * yields a non-null key. It returns null when caching is disabled or no keyer produces a key.
     * When transformations are requested, the key's extras also carry the target size so that
     * getCacheValue can match it exactly.
     */
    public CacheKey newCacheKey(LoadRequest request, Object data, LoadOptions options, LoadListener listener) {
        CacheMode policy = request.memoryCachePolicy;
        Map extras = request.memoryCacheKeyExtras;
        if (policy != CacheMode.DISABLED) {
            List keyers = ((ImageLoaderImpl) this.value).components.keyers;
            int size = ((Collection) keyers).size();
            int i = 0;
            String key;
            while (true) {
                if (i >= size) {
                    key = null;
                    break;
                }
                OperationResult pair = (OperationResult) keyers.get(i);
                KeyerImpl keyer = (KeyerImpl) pair.first;
                // Keyers whose type does not match the data are skipped, and a matching keyer that
                // returns null lets the scan continue with the next one.
                if (((ClassRef) (TypeRef) pair.second).isInstance(data)) {
                    keyer.getClass();
                    switch (keyer.type) {
                        case 0: {
                            ResourceUri uri = (ResourceUri) data;
                            if (Checks.areEqual(uri.scheme, "android.resource")) {
                                Configuration configuration = options.context.getResources().getConfiguration();
                                Bitmap.Config[] configs = BitmapConfigs.CONFIGS;
                                // Keeps only the UI_MODE_NIGHT_MASK bits (0x30), so resource keys
                                // differ between night and day configurations.
                                int nightMode = configuration.uiMode & 0x30;
                                key = uri + ":" + nightMode;
                                break;
                            }
                            key = null;
                            break;
                        }
                        case 1: {
                            ResourceUri uri = (ResourceUri) data;
                            String scheme = uri.scheme;
                            // Only URIs with a path and a scheme that is null or "file" are keyed
                            // by modification time.
                            if (scheme != null && !scheme.equals("file") || uri.path == null) {
                                key = null;
                                break;
                            }
                            Bitmap.Config[] configs = BitmapConfigs.CONFIGS;
                            // Asset file URIs are excluded, and so is everything when the
                            // add-last-modified option is off.
                            if (Checks.areEqual(uri.scheme, "file")
                                    && Checks.areEqual(CollectionUtils.firstOrNull(UriUtils.pathSegments(uri)), "android_asset")
                                    || !(Boolean) CommonUtils.getOption(options, ExtraKeys.ADD_LAST_MODIFIED)) {
                                key = null;
                                break;
                            }
                            String filePath = UriUtils.filePath(uri);
                            if (filePath != null) {
                                FileStore fileStore = options.fileStore;
                                String separator = PathSeparators.SEPARATOR;
                                Long lastModified = (Long) fileStore.metadata(MultiRoleFactory.toPath(filePath)).lastModified;
                                // Adding the last-modified time means an edited file gets a new
                                // key instead of a stale cached image.
                                key = uri + "-" + lastModified;
                                break;
                            }
                            key = null;
                            break;
                        }
                        default:
                            // Other keyers use the data field of the ResourceUri as the key as is.
                            key = ((ResourceUri) data).data;
                            break;
                    }
                    if (key != null) {
                        break;
                    }
                }
                i++;
            }
            if (key == null) {
                return null;
            }
            if (!((Collection) (List) CommonUtils.getExtra(request, ExtraKeys.TRANSFORMATIONS)).isEmpty()) {
                // The extras are copied so that adding the size does not change the request's own
                // extras map.
                Map map = new LinkedHashMap<>(extras);
                map.put("coil#size", options.size.toString());
                return new CacheKey(key, map);
            }
            return new CacheKey(key, extras);
        }
        return null;
    }

    /**
     * Builds the platform ContentInfo from the wrapped builder and wraps it for callers.
     */
    @Override
    public ContentPayload build() {
        return new ContentPayload(new AsnWriter(ContentInfoApi31.build((ContentInfo.Builder) this.value)));
    }

    @Override
    public String toString() {
        switch (this.kind) {
            case 1:
                return "Bradford";
            case 22:
                return buildHeaders().toString();
            default:
                return super.toString();
        }
    }

    /**
     * Throws any Throwable unchanged, checked ones included, by an unchecked generic cast, so
     * callers need no throws clause. The RuntimeException return type lets call sites write "throw
     * rethrow(t)", which keeps the compiler's flow analysis satisfied.
     */
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        throw (T) thrown;
    }


    /**
     * The fallback provider shared by all wrappers; it is read and written under the class lock in
     * the byte constructor, and volatile makes the assigned instance visible to other threads.
     */
    public static volatile BouncyCastleProvider bouncyCastleProvider;


}
