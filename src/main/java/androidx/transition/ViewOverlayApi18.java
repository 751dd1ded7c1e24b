/*
 * Bundles several unrelated callbacks and helpers into one class: classId picks the variant, and
 * mViewOverlay holds the single object that variant works on, such as a semaphore, a wake lock, a
 * capture manager, a cast helper, an HTTP callback or a channel stream. Constructors set both
 * fields. Each interface method then casts mViewOverlay to the type its variant expects, so
 * calling it on an instance built for another variant fails with a ClassCastException or
 * NullPointerException. acquire, release and run branch on classId, while the listener methods
 * each assume one variant. Static helpers encode Ed25519 field elements, read little-endian
 * integers and rethrow checked exceptions unchecked.
 */
package androidx.transition;

import android.content.Context;
import android.media.AudioAttributes;
import android.os.Looper;
import android.os.PowerManager;
import android.util.Log;

import androidx.constraintlayout.widget.ConstraintLayoutStates;
import androidx.core.os.HandlerCompat;
import androidx.profileinstaller.ProfileInstallReceiver;
import androidx.profileinstaller.ProfileInstaller$DiagnosticsCallback;
import androidx.room.TransactionExecutor$$ExternalSyntheticLambda0;
import androidx.work.impl.OperationImpl;

import com.android.billingclient.api.BillingResult;
import com.google.android.gms.cast.framework.CastSession;
import com.google.android.gms.cast.framework.Session;
import com.google.android.gms.cast.framework.SessionManagerListener;
import com.google.zxing.client.android.BeepManager;
import com.journeyapps.barcodescanner.BarcodeCallback;
import com.journeyapps.barcodescanner.BarcodeResult;
import com.journeyapps.barcodescanner.CaptureManager;
import com.koushikdutta.async.AsyncNetworkSocket;
import com.koushikdutta.async.AsyncSSLSocketWrapper;
import com.koushikdutta.async.ByteBufferList;
import com.koushikdutta.async.DataEmitter;
import com.koushikdutta.async.FilteredDataEmitter;
import com.koushikdutta.async.PushParser$ParseCallback;
import com.koushikdutta.async.ThreadQueue;
import com.koushikdutta.async.Util$8;
import com.koushikdutta.async.callback.CompletedCallback;
import com.koushikdutta.async.callback.DataCallback;
import com.koushikdutta.async.future.SimpleFuture$$ExternalSyntheticLambda0;
import com.koushikdutta.async.http.body.AsyncHttpRequestBody;
import com.koushikdutta.async.http.body.MultipartFormDataBody;
import com.koushikdutta.async.http.filter.GZIPInputFilter;
import com.koushikdutta.async.http.filter.GZIPInputFilter$1$1;
import com.koushikdutta.async.http.server.AsyncHttpServer$1$1;
import com.koushikdutta.async.http.server.AsyncHttpServer$2$1;
import com.koushikdutta.async.http.server.AsyncHttpServerRequestImpl;
import com.koushikdutta.async.http.server.AsyncHttpServerRequestImpl$1;
import com.koushikdutta.async.http.server.AsyncHttpServerResponseImpl;
import com.koushikdutta.async.http.server.HttpServerRequestCallback;
import com.koushikdutta.async.http.server.UnknownRequestBody;

import dev.seltadex.apps.anexplorer.AppPaymentFlavourExtended;
import dev.seltadex.apps.anexplorer.cast.Casty;
import dev.seltadex.apps.anexplorer.misc.BillingHelper;
import dev.seltadex.apps.anexplorer.misc.IconHelper;
import dev.seltadex.apps.anexplorer.share.airdrop.AirDropManager;
import dev.seltadex.apps.anexplorer.share.airdrop.AirDropManager$$ExternalSyntheticLambda0;
import dev.seltadex.apps.anexplorer.share.airdrop.AirDropManager$7;
import dev.seltadex.apps.anexplorer.share.airdrop.AirDropManager$8;
import dev.seltadex.apps.anexplorer.share.airdrop.AirDropServer$$ExternalSyntheticLambda0;

import eu.bitwalker.useragentutils.VersionFetcher;

import fi.iki.elonen.NanoHTTPD;

import java.io.InputStream;
import java.net.InetAddress;
import java.util.Collection;
import java.util.List;
import java.util.WeakHashMap;
import java.util.concurrent.Semaphore;
import java.util.regex.Pattern;

import javax.net.ssl.SSLException;

import kotlin.ExceptionsKt;
import kotlin.ULong$Companion;

import net.i2p.crypto.eddsa.math.Field;
import net.i2p.crypto.eddsa.math.FieldElement;
import net.i2p.crypto.eddsa.math.ed25519.Ed25519FieldElement;
import net.schmizz.sshj.SSHClient$1;
import net.schmizz.sshj.common.Message;
import net.schmizz.sshj.common.SSHPacket;
import net.schmizz.sshj.connection.ConnectionException;
import net.schmizz.sshj.connection.channel.AbstractChannel$TransportRunnable;
import net.schmizz.sshj.connection.channel.ChannelOutputStream;
import net.schmizz.sshj.transport.TransportException;
import net.schmizz.sshj.transport.TransportImpl;

import okio.Okio;
import okio.Pipe;

public class ViewOverlayApi18
        implements ProfileInstaller$DiagnosticsCallback, BarcodeCallback, CompletedCallback,
        AsyncHttpRequestBody, DataCallback, PushParser$ParseCallback, SessionManagerListener,
        HttpServerRequestCallback, VersionFetcher, AbstractChannel$TransportRunnable {
    /**
     * Variant selector read by acquire, release and run to choose a branch; every other value
     * falls to their default branch.
     */
    public int classId;
    /**
     * The object the current variant operates on; its runtime type depends entirely on which
     * constructor ran.
     */
    public Object mViewOverlay;

    /**
     * Leaves mViewOverlay null, so only methods that do not touch it are usable on this variant.
     */
    public ViewOverlayApi18() {
        this.classId = 7;
    }

    /**
     * Flag 2 is Pattern.CASE_INSENSITIVE, so the stored pattern ignores letter case.
     */
    public ViewOverlayApi18(String str) {
        this(23, Pattern.compile(str, 2));
    }

    /**
     * The second argument is ignored and mViewOverlay stays null.
     */
    public ViewOverlayApi18(int classId, int i1) {
        this.classId = classId;
    }

    public ViewOverlayApi18(int classId, Object target) {
        this.classId = classId;
        this.mViewOverlay = target;
    }

    public ViewOverlayApi18(ViewOverlayApi18 first, VersionFetcher[] fetchers) {
        this.classId = 24;
        // The given fetcher goes first, followed by the others in order.
        VersionFetcher[] allFetchers = new VersionFetcher[fetchers.length + 1];
        this.mViewOverlay = allFetchers;
        allFetchers[0] = first;
        for (int i = 0; i < fetchers.length; i++) {
            allFetchers[i + 1] = fetchers[i];
        }
    }

    /**
     * Builds a partial wake lock (level 1) tagged with str; if the system returns no PowerManager,
     * mViewOverlay stays null and acquire/release become log-only.
     */
    public ViewOverlayApi18(Context context, String str) {
        this.classId = 21;
        PowerManager powerManager = (PowerManager) context.getSystemService("power");
        if (powerManager == null) {
            this.mViewOverlay = null;
        } else {
            PowerManager.WakeLock newWakeLock = powerManager.newWakeLock(1, str);
            this.mViewOverlay = newWakeLock;
            // Without reference counting one release() undoes any number of acquire() calls, so
            // repeated acquires cannot leave the lock held.
            newWakeLock.setReferenceCounted(false);
        }
    }

    public ViewOverlayApi18(Util$8 serverCallback) {
        this.classId = 22;
        this.mViewOverlay = serverCallback;
    }

    /**
     * Chooses the stored object by id: 5 gets an async Handler on the main looper, 11 a
     * zero-permit Semaphore, 27 nothing, and every other id an AudioAttributes.Builder.
     */
    public ViewOverlayApi18(int classId) {
        this.classId = classId;
        if (classId != 5) {
            if (classId != 11) {
                if (classId != 27) {
                    this.mViewOverlay = new AudioAttributes.Builder();
                    return;
                }
                return;
            }
            this.mViewOverlay = new Semaphore(0);
            return;
        }
        this.mViewOverlay = HandlerCompat.createAsync(Looper.getMainLooper());
    }

    /**
     * Delegates to the (int, Object) constructor, storing the server as the variant-26 target.
     */
    public ViewOverlayApi18(NanoHTTPD httpd) {
        this(26, httpd);
    }

    // Serializes a reduced Ed25519 field element into 32 little-endian bytes.
    public static byte[] encode(FieldElement element) {
        // The element is read as ten signed limbs holding 26, 25, 26, … bits, starting at bit
        // offsets 0, 26, 51, 77, 102, 128, 153, 179, 204 and 230, so the value may still exceed
        // the field prime 2^255−19.
        int[] h = ((Ed25519FieldElement) element).t;
        int h0 = h[0];
        int h1 = h[1];
        int h2 = h[2];
        int h3 = h[3];
        int h4 = h[4];
        int h5 = h[5];
        int h6 = h[6];
        int h7 = h[7];
        int h8 = h[8];
        int h9 = h[9];
        // The chained shifts compute q, which is 1 exactly when the limb value is at least
        // 2^255−19 and 0 otherwise. For example, if the limbs hold exactly 2^255−19 (h0 = 2^26−19,
        // all other limbs at their maximum), q starts at 19 and then stays 1 at every step.
        int q = (19 * h9 + (1 << 24)) >> 25;
        q = (h0 + q) >> 26;
        q = (h1 + q) >> 25;
        q = (h2 + q) >> 26;
        q = (h3 + q) >> 25;
        q = (h4 + q) >> 26;
        q = (h5 + q) >> 25;
        q = (h6 + q) >> 26;
        q = (h7 + q) >> 25;
        q = (h8 + q) >> 26;
        q = (h9 + q) >> 25;
        // Adding 19·q and then subtracting 2^255 (the carry dropped out of h9) reduces the value
        // modulo 2^255−19. In the example above, every limb carries to 0 and the output is 32 zero
        // bytes.
        h0 += 19 * q;
        int carry = h0 >> 26;
        h1 += carry;
        h0 -= carry << 26;
        carry = h1 >> 25;
        h2 += carry;
        h1 -= carry << 25;
        carry = h2 >> 26;
        h3 += carry;
        h2 -= carry << 26;
        carry = h3 >> 25;
        h4 += carry;
        h3 -= carry << 25;
        carry = h4 >> 26;
        h5 += carry;
        h4 -= carry << 26;
        carry = h5 >> 25;
        h6 += carry;
        h5 -= carry << 25;
        carry = h6 >> 26;
        h7 += carry;
        h6 -= carry << 26;
        carry = h7 >> 25;
        h8 += carry;
        h7 -= carry << 25;
        carry = h8 >> 26;
        h9 += carry;
        h8 -= carry << 26;
        carry = h9 >> 25;
        // The final carry is discarded rather than added back, which removes the 2^255 term; after
        // this every limb fits its 26- or 25-bit width.
        h9 -= carry << 25;
        // Packs the limbs little-endian at their bit offsets. Where a limb ends inside a byte, its
        // top bits are ORed with the low bits of the next limb, e.g. byte 3 takes h0 bits 24–25
        // and h1 bits 0–5.
        return new byte[]{(byte) h0, (byte) (h0 >> 8), (byte) (h0 >> 16), (byte) (h0 >> 24 | h1 << 2),
                (byte) (h1 >> 6), (byte) (h1 >> 14), (byte) (h1 >> 22 | h2 << 3), (byte) (h2 >> 5),
                (byte) (h2 >> 13), (byte) (h2 >> 21 | h3 << 5), (byte) (h3 >> 3), (byte) (h3 >> 11),
                (byte) (h3 >> 19 | h4 << 6), (byte) (h4 >> 2), (byte) (h4 >> 10), (byte) (h4 >> 18), (byte) h5,
                (byte) (h5 >> 8), (byte) (h5 >> 16), (byte) (h5 >> 24 | h6 << 1), (byte) (h6 >> 7),
                (byte) (h6 >> 15), (byte) (h6 >> 23 | h7 << 3), (byte) (h7 >> 5), (byte) (h7 >> 13),
                (byte) (h7 >> 21 | h8 << 4), (byte) (h8 >> 4), (byte) (h8 >> 12), (byte) (h8 >> 20 | h9 << 6),
                (byte) (h9 >> 2), (byte) (h9 >> 10), (byte) (h9 >> 18)};
    }

    /**
     * Reads three bytes at i as an unsigned little-endian value, 0 to 2^24−1; it needs i+2 within
     * the array.
     */
    public static int load_3(int i, byte[] bArr) {
        return ((bArr[i + 2] & 255) << 16) | (bArr[i] & 255) | ((bArr[i + 1] & 255) << 8);
    }

    /**
     * Reads four bytes at i as an unsigned little-endian value in a long. The mask turns a
     * negative int from the top byte into its unsigned form, so bytes FF FF FF FF give 4294967295,
     * not −1.
     */
    public static long load_4(int i, byte[] bArr) {
        return ((bArr[i + 3] << 24) & 4294967295L) | (bArr[i] & 255) | ((bArr[i + 1] & 255) << 8) | ((bArr[i + 2] & 255) << 16);
    }

    /**
     * Variant 11 blocks until the semaphore has a permit while still running this thread's queued
     * tasks; every other variant takes the wake lock if one exists.
     */
    public void acquire() {
        switch (this.classId) {
            case 11:
                ThreadQueue orCreateThreadQueue = ThreadQueue.getOrCreateThreadQueue(Thread.currentThread());
                // Registers this object as the thread queue's waiter so release() can find and
                // wake the queue. The previous waiter is kept so nested waits on one thread
                // restore it.
                ViewOverlayApi18 queuedSemaphoreWaiter = orCreateThreadQueue.waiter;
                orCreateThreadQueue.waiter = this;
                Semaphore queueSemaphore = orCreateThreadQueue.queueSemaphore;
                try {
                    // Run queued work on this thread while waiting for the semaphore.
                    if (!((Semaphore) this.mViewOverlay).tryAcquire()) {
                        while (true) {
                            Runnable remove = orCreateThreadQueue.remove();
                            if (remove != null) {
                                remove.run();
                            } else {
                                // Blocks for at least one wake-up and drains all pending queue
                                // permits at once, so several releases collapse into one pass
                                // before the semaphore is retried.
                                queueSemaphore.acquire(Math.max(1, queueSemaphore.availablePermits()));
                                Semaphore semaphore = (Semaphore) (this.mViewOverlay);
                                if (semaphore.tryAcquire()) {
                                    break;
                                }
                            }
                        }
                    }
                    return;
                } catch (InterruptedException e) {
                    throw sneakyThrow(e);
                } finally {
                    // Runs on success and on interruption, so the queue never keeps pointing at a
                    // waiter that has stopped waiting.
                    orCreateThreadQueue.waiter = queuedSemaphoreWaiter;
                }
            default:
                // The wake lock is null when no PowerManager was available; the call is then just
                // logged.
                Log.d("PartialWakeLock", "acquire");
                PowerManager.WakeLock wakeLock = (PowerManager.WakeLock) this.mViewOverlay;
                if (wakeLock != null) {
                    wakeLock.acquire();
                }
        }
    }

    /**
     * Pauses the scanner view so no further results arrive, beeps if enabled while holding the
     * BeepManager lock that guards its state, then posts handling of the result to the capture
     * manager's handler.
     */
    @Override
    public void barcodeResult(BarcodeResult barcodeResult) {
        ((CaptureManager) mViewOverlay).barcodeView.barcodeView.pause();
        BeepManager beepManager = ((CaptureManager) mViewOverlay).beepManager;
        synchronized (beepManager) {
            if (beepManager.beepEnabled) {
                beepManager.playBeepSound();
            }
        }
        ((CaptureManager) mViewOverlay).handler.post(new TransactionExecutor$$ExternalSyntheticLambda0(this, 11, barcodeResult));
    }

    /**
     * Response code 0 is the billing library's OK; any other code is forwarded with the debug
     * message and current activity, and only when a listener is registered.
     */
    public void onAcknowledgePurchaseResponse(BillingResult billingResult) {
        int i = billingResult.zza;
        String str = billingResult.zzb_2;
        if (i != 0 && ((BillingHelper) mViewOverlay).mBillingListener != null) {
            ((AppPaymentFlavourExtended) ((BillingHelper) mViewOverlay).mBillingListener).onPurchaseError(i, ((BillingHelper) mViewOverlay).mCurrentActivity, str);
        }
    }

    @Override
    public void onCompleted(Exception exc) {
        switch (this.classId) {
            case 10:
                if (exc != null) {
                    ((AsyncHttpServer$2$1) this.mViewOverlay).getClass();
                    return;
                }
                AsyncHttpServer$2$1 handshakeCallback = (AsyncHttpServer$2$1) this.mViewOverlay;
                new SSLException("socket closed during handshake");
                handshakeCallback.getClass();
                return;
            // Other variants hand the completion, with or without an exception, to the stored
            // filtered emitter's report method.
            default:
                ((FilteredDataEmitter) this.mViewOverlay).report(exc);
        }
    }

    /**
     * Moves the bytes just received into the multipart body's lastData buffer, reached through the
     * stored OperationImpl's future field.
     */
    @Override
    public void onDataAvailable(DataEmitter dataEmitter, ByteBufferList byteBufferList) {
        byteBufferList.get(((MultipartFormDataBody) ((OperationImpl) this.mViewOverlay).mOperationFuture).lastData);
    }

    @Override
    public void onDiagnosticReceived() {
        Log.d("ProfileInstaller", "DIAGNOSTIC_PROFILE_IS_COMPRESSED");
    }

    /**
     * Feeds the request body into an okio Pipe and hands the reading end to a receiving session
     * matched by the client's IP address.
     */
    @Override
    public void onRequest(AsyncHttpServerRequestImpl asyncHttpServerRequestImpl, AsyncHttpServerResponseImpl asyncHttpServerResponseImpl) {
        Log.d("AirDropServer", "Request: " + asyncHttpServerRequestImpl.method + " " + ((AsyncHttpServer$1$1) asyncHttpServerRequestImpl).path);
        AsyncSSLSocketWrapper
                asyncSSLSocketWrapper = (AsyncSSLSocketWrapper)
                asyncHttpServerRequestImpl.mSocket;
        // The peer address comes from the network socket wrapped by the SSL layer and is the key
        // for finding the session.
        InetAddress address = ((AsyncNetworkSocket) asyncSSLSocketWrapper.mSocket).socketAddress.getAddress();
        DataEmitter dataEmitter = ((UnknownRequestBody)
                asyncHttpServerRequestImpl.mBody).emitter;
        // Long.MAX_VALUE as the buffer limit means writers into the pipe never block waiting for
        // the reader to drain it.
        Pipe pipe = new Pipe(Long.MAX_VALUE);
        dataEmitter.setDataCallback(new SimpleFuture$$ExternalSyntheticLambda0(pipe, 13, asyncSSLSocketWrapper));
        asyncHttpServerRequestImpl.endCallback = new SimpleFuture$$ExternalSyntheticLambda0(pipe, 14, asyncHttpServerResponseImpl);
        // The reading side of the pipe; reads block until the data callback writes more bytes or
        // the pipe is closed.
        InputStream inputStream = Okio.buffer(pipe.source()).inputStream();
        SSHClient$1 responder = new SSHClient$1(this, 3, asyncHttpServerResponseImpl);
        Util$8 serverCallback = (Util$8) this.mViewOverlay;
        AirDropManager airDropManager = (AirDropManager) serverCallback.val$bb;
        String hostAddress = address.getHostAddress();
        AirDropServer$$ExternalSyntheticLambda0 callback = new AirDropServer$$ExternalSyntheticLambda0(responder, 2);
        AirDropManager$7 session = (AirDropManager$7) airDropManager.mReceivingSessions.get(hostAddress);
        // With no session for this address the upload is refused: the callback gets null and the
        // stream is closed, so nothing is left reading the pipe.
        if (session == null) {
            Log.w("AirDropManager", "Upload from " + hostAddress + " not accepted");
            callback.call(null);
            ExceptionsKt.closeQuietly$1(inputStream);
            return;
        }
        session.stream = inputStream;
        // Extraction runs on the archive executor, not the server thread, because reading the pipe
        // blocks while the data it waits for is delivered on the server's callbacks.
        AirDropManager$8 receiver = new AirDropManager$8(airDropManager, session, hostAddress);
        airDropManager.mArchiveExecutor.execute(new AirDropManager$$ExternalSyntheticLambda0(airDropManager, inputStream,
                session, receiver, hostAddress, callback, 1));
    }

    /**
     * Turns an install result code into its name and records the code on the receiver as its
     * result.
     */
    @Override
    public void onResultReceived(int i, Object obj) {
        String str;
        switch (i) {
            case 1:
                str = "RESULT_INSTALL_SUCCESS";
                break;
            case 2:
                str = "RESULT_ALREADY_INSTALLED";
                break;
            case 3:
                str = "RESULT_UNSUPPORTED_ART_VERSION";
                break;
            case 4:
                str = "RESULT_NOT_WRITABLE";
                break;
            case 5:
                str = "RESULT_DESIRED_FORMAT_UNSUPPORTED";
                break;
            case 6:
                str = "RESULT_BASELINE_PROFILE_NOT_FOUND";
                break;
            case 7:
                str = "RESULT_IO_EXCEPTION";
                break;
            case 8:
                str = "RESULT_PARSE_EXCEPTION";
                break;
            case 10:
                str = "RESULT_INSTALL_SKIP_FILE_SUCCESS";
                break;
            case 11:
                str = "RESULT_DELETE_SKIP_FILE_SUCCESS";
                break;
            // Codes without a name, including 9, are logged with an empty message but still stored
            // as the result code.
            default:
                str = "";
                break;
        }
        // Only codes 6, 7 and 8 are logged as errors, and for them obj must be a Throwable or the
        // cast fails.
        if (i == 6 || i == 7 || i == 8) {
            Log.e("ProfileInstaller", str, (Throwable) obj);
        } else {
            Log.d("ProfileInstaller", str);
        }
        ((ProfileInstallReceiver) this.mViewOverlay).setResultCode(i);
    }

    /**
     * A session end refreshes the options menu before the helper's disconnect handling runs.
     */
    @Override
    public void onSessionEnded(Session session, int i) {
        ((Casty) mViewOverlay).activity.invalidateOptionsMenu();
        ((Casty) mViewOverlay).onDisconnected();
    }

    @Override
    public void onSessionEnding(Session session) {
    }

    @Override
    public void onSessionResumeFailed(Session session, int i) {
    }

    /**
     * Resuming and starting a session take the same path, so both end in onConnected with the cast
     * session.
     */
    @Override
    public void onSessionResumed(Session session, boolean z) {
        ((Casty) mViewOverlay).activity.invalidateOptionsMenu();
        ((Casty) mViewOverlay).onConnected((CastSession) session);
    }

    @Override
    public void onSessionResuming(Session session, String s) {
    }

    @Override
    public void onSessionStartFailed(Session session, int i) {
    }

    @Override
    public void onSessionStarted(Session session, String s) {
        ((Casty) mViewOverlay).activity.invalidateOptionsMenu();
        ((Casty) mViewOverlay).onConnected((CastSession) session);
    }

    @Override
    public void onSessionStarting(Session session) {
    }

    @Override
    public void onSessionSuspended(Session session, int i) {
    }

    @Override
    public void parse(FilteredDataEmitter filteredDataEmitter, AsyncHttpServerRequestImpl$1 requestCallback) {
        new ULong$Companion(14).parse(filteredDataEmitter).setCallback(new OperationImpl(this, requestCallback, 22));
    }

    /**
     * Variant holding a GZIP header step. When the helper's mThumbnailsEnabled flag is set, the
     * parsed bytes are added to the filter's CRC before parsing moves on to the next step.
     */
    @Override
    public void parsed(Object obj) {
        byte[] bArr = (byte[]) obj;
        GZIPInputFilter$1$1 information = (GZIPInputFilter$1$1) this.mViewOverlay;
        IconHelper helper = information.this$1;
        if (helper.mThumbnailsEnabled) {
            GZIPInputFilter gZIPInputFilter = (GZIPInputFilter) helper.mCurrentSize;
            gZIPInputFilter.crc.update(bArr, 0, bArr.length);
        }
        information.this$1.next();
    }

    @Override
    public void possibleResultPoints(List list) {
    }

    /**
     * Always true, so the request body is read completely.
     */
    @Override
    public boolean readFullyOnRequest() {
        return true;
    }

    /**
     * Variant 11 frees one semaphore permit and wakes waiting queues; other variants release the
     * wake lock if present.
     */
    public void release() {
        switch (this.classId) {
            case 11:
                ((Semaphore) this.mViewOverlay).release();
                // The permit is released before any queue is woken, so a woken thread's tryAcquire
                // can see it. The map lock keeps the set of queues from changing during the scan.
                WeakHashMap weakHashMap = ThreadQueue.mThreadQueues;
                synchronized (weakHashMap) {
                    // Wake every thread queue that is waiting on this semaphore.
                    for (ThreadQueue threadQueue : (Collection<ThreadQueue>) weakHashMap.values()) {
                        if (threadQueue.waiter == this) {
                            threadQueue.queueSemaphore.release();
                        }
                    }
                    return;
                }
            default:
                Log.d("PartialWakeLock", "release");
                PowerManager.WakeLock wakeLock = (PowerManager.WakeLock) this.mViewOverlay;
                if (wakeLock != null) {
                    wakeLock.release();
                }
        }
    }

    public void run() throws ConnectionException, TransportException {
        switch (this.classId) {
            case 28:
                ((ChannelOutputStream) this.mViewOverlay).buffer.flush(false);
                // Buffered data is flushed before CHANNEL_EOF is written, so the peer receives all
                // data before the end marker; the packet carries the recipient's channel number.
                ChannelOutputStream channelOutputStream = (ChannelOutputStream) this.mViewOverlay;
                ((TransportImpl) channelOutputStream.trans).write(new SSHPacket(Message.CHANNEL_EOF).putUInt32(channelOutputStream.chan.recipient));
                return;
            default:
                // Here the holder's two fields carry a channel output stream and a prepared
                // packet, and the packet is written through that stream's transport.
                ConstraintLayoutStates constraintLayoutStates = (ConstraintLayoutStates) this.mViewOverlay;
                ((TransportImpl) ((ChannelOutputStream) constraintLayoutStates.mConstraintsChangedListener).trans).write((SSHPacket) constraintLayoutStates.mConstraintLayout);
        }
    }

    /**
     * A set-once slot: the first call stores the field, and any later call throws while leaving
     * the original value in place. synchronized makes the check and the store atomic.
     */
    public synchronized void setField$net$i2p$crypto$eddsa$math$Encoding(Field field) {
        if (((Field) this.mViewOverlay) != null) {
            throw new IllegalStateException("already set");
        }
        this.mViewOverlay = field;
    }

    // Rethrows a checked exception without declaring it.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
