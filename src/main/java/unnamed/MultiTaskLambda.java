/*
 * Runs one of twenty-six unrelated coroutine bodies, picked by the byte taskIndex fixed at
 * construction; each instance carries up to three captured values in firstArg, secondArg and
 * thirdArg. A caller invokes invoke with a receiver and a continuation. invoke calls create, which
 * copies the captured values into a fresh instance with the same index and, for some indexes,
 * stores the receiver in firstArg. invoke then calls invokeSuspend on that copy, and invokeSuspend
 * switches on the index to run the matching body. The bodies cover image display, certificate
 * renewal, OAuth token exchange, cloud and network provider lookups, document saving, PDF view
 * setup, protobuf message edits, ad event dispatch, mute-reason parsing and URL prefetch.
 */
package unnamed;

import android.content.ContentProvider;
import android.content.ContentProviderClient;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.graphics.drawable.AnimatedImageDrawable;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.text.TextUtils;
import android.util.Log;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.media3.ui.PlayerView;
import androidx.recyclerview.widget.RecyclerView;
import androidx.webkit.Profile;

import com.rajat.pdfviewer.PinchZoomRecyclerView;

import ads_mobile_sdk.AdController;
import ads_mobile_sdk.AdRequest;
import ads_mobile_sdk.AdUnitId;
import ads_mobile_sdk.BannerEvent;
import ads_mobile_sdk.EventParams;
import ads_mobile_sdk.FullScreenEvent;
import ads_mobile_sdk.ItemMapper;
import ads_mobile_sdk.JsonHelper;
import ads_mobile_sdk.MapField;
import ads_mobile_sdk.MapValue;
import ads_mobile_sdk.MuteReason;
import ads_mobile_sdk.MuteState;
import ads_mobile_sdk.NativeEvent;
import ads_mobile_sdk.PingStore;
import ads_mobile_sdk.PrefetchRequest;
import ads_mobile_sdk.PrefetchState;
import ads_mobile_sdk.ProtoEvent;
import ads_mobile_sdk.ProtoMap;
import ads_mobile_sdk.ProtoMessage;
import ads_mobile_sdk.RequestContext;
import ads_mobile_sdk.RequestSettings;
import ads_mobile_sdk.ResultCallbackAdapter;
import ads_mobile_sdk.ResultFailure;
import ads_mobile_sdk.TaskExecutor;

import dev.seltadex.apps.anexplorer.DocumentsActivity;
import dev.seltadex.apps.anexplorer.DocumentsApplication;
import dev.seltadex.apps.anexplorer.docs.PdfViewerActivity;
import dev.seltadex.apps.anexplorer.docs.pdf.PdfRendererView;
import dev.seltadex.apps.anexplorer.free.R;
import dev.seltadex.apps.anexplorer.media.ImageViewerActivity;
import dev.seltadex.apps.anexplorer.media.MediaPlaybackService;
import dev.seltadex.apps.anexplorer.provider.CloudDocumentsProvider;
import dev.seltadex.apps.anexplorer.provider.NetworkDocumentsProvider;
import dev.seltadex.apps.anexplorer.provider.UsbStorageProvider;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLConnection;
import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.security.KeyStore;
import java.security.cert.Certificate;
import java.security.cert.X509Certificate;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.Objects;
import java.util.concurrent.atomic.AtomicBoolean;

import kotlin.coroutines.Continuation;

import np.NPFog;

import org.json.JSONObject;

/**
 * Passes arity 2 to the superclass because every body is started as a two-argument function: a
 * receiver (scope, database, message or writer) plus the continuation.
 */
public final class MultiTaskLambda extends SuspendLambda implements DialogClickCallback {
    /**
     * Selects the body: values 0 to 24 match explicit cases in create, invoke and invokeSuspend,
     * and any other value falls to the default branch, which runs the prefetch body (index 25).
     * Every copy made by create keeps the same index, so the body never changes for an instance's
     * copies.
     */
    public final byte taskIndex;
    /**
     * Not final because create assigns the call receiver here for indexes 8, 17, 18, 19, 20, 22
     * and 24; the two- and four-argument constructors leave it null until then.
     */
    public Object firstArg;
    /**
     * Each body casts these fields back to its own types, so the value placed here must match what
     * the case at the same index expects, or a ClassCastException is raised when the body runs.
     */
    public final Object secondArg;
    public final Object thirdArg;

    /**
     * Used only for index 23, the mute-reason body: the request context goes to firstArg, the JSON
     * node to secondArg and the MuteState to thirdArg, whatever the parameter order.
     */
    public MultiTaskLambda(MuteState muteState, RequestContext requestContext, JsonObjectNode jsonObjectNode, Continuation continuation) {
        super(2, continuation);
        this.taskIndex = (byte) 23;
        this.firstArg = requestContext;
        this.secondArg = jsonObjectNode;
        this.thirdArg = muteState;
    }

    /**
     * General form for bodies that capture three values before launch: the arguments are stored in
     * order as firstArg, secondArg and thirdArg.
     */
    public MultiTaskLambda(Object obj, Object obj2, Object obj3, Continuation continuation, byte b) {
        super(2, continuation);
        this.taskIndex = b;
        this.firstArg = obj;
        this.secondArg = obj2;
        this.thirdArg = obj3;
    }

    /**
     * For bodies whose first value is the coroutine receiver: the two captured values go to
     * secondArg and thirdArg, and firstArg stays null until create fills it.
     */
    public MultiTaskLambda(Object obj, Object obj2, Continuation continuation, byte b) {
        super(2, continuation);
        this.taskIndex = b;
        this.secondArg = obj;
        this.thirdArg = obj2;
    }

    /**
     * Same as the two-value form but with the slots swapped: the first argument goes to thirdArg
     * and the second to secondArg. The boolean only tells this overload apart and is never read;
     * create uses it for indexes 18 and 19 so the values land in the slots their bodies read.
     */
    public MultiTaskLambda(Object obj, Object obj2, Continuation continuation, byte b, boolean z) {
        super(2, continuation);
        this.taskIndex = b;
        this.secondArg = obj2;
        this.thirdArg = obj;
    }

    /**
     * Reads the "mute" object of the JSON node twice: once for the list under "reasons" and once
     * for "default_reason". It appends valid entries to muteState.reasons and always overwrites
     * muteState.defaultReason, with null when no valid default exists.
     */
    private final Object invokeSuspendMuteReasons(Object obj) {
        MuteState muteState = (MuteState) this.thirdArg;
        // Rethrows if the resumed value is a failure result; every body starts this way so a
        // failed resume never runs the body.
        ResultKt.throwOnFailure(obj);
        RequestSettings requestSettings = ((RequestContext) this.firstArg).settings;
        JsonObjectNode jsonObjectNode = (JsonObjectNode) this.secondArg;
        requestSettings.getClass();
        jsonObjectNode.getClass();
        // Stays null unless a default reason with both fields non-blank is found, so a reply
        // without one clears any earlier default.
        MuteReason muteReason = null;
        JsonObjectNode object = null;
        // Any exception from getObject (for example a missing key or a non-object value) is
        // swallowed and leaves the object null, which takes the empty-list branch below.
        try {
            object = jsonObjectNode.getObject("mute");
        } catch (Exception unused) {
        }
        JsonArrayNode array;
        List listMute;
        // Both the "mute" object and its "reasons" array must be present; otherwise no reasons are
        // added.
        if (object != null && (array = JsonHelper.getArray(object, "reasons")) != null) {
            ArrayList arrayList = new ArrayList<>();
            listMute = arrayList;
            // Each entry becomes a MuteReason only if both "reason" and "ping_url" are non-blank;
            // an entry that is not an object throws and is skipped. For example
            // [{reason:"a",ping_url:"u"},{reason:"",ping_url:"v"}] yields one reason.
            for (Object next : (ArrayList) array.items) {
                MuteReason muteReasonMute;
                try {
                    JsonObjectNode asObject = ((JsonNode) next).asObject();
                    String string = JsonHelper.getString(asObject, "reason", "");
                    String string2 = JsonHelper.getString(asObject, "ping_url", "");
                    if (!StringUtils.isNullOrBlank(string) && !StringUtils.isNullOrBlank(string2)) {
                        muteReasonMute = new MuteReason(string, string2);
                    } else {
                        muteReasonMute = null;
                    }
                } catch (Exception unused2) {
                    muteReasonMute = null;
                }
                if (muteReasonMute != null) {
                    arrayList.add(muteReasonMute);
                }
            }
        } else {
            // Shared immutable empty list, so the append loop below adds nothing.
            listMute = EmptyListHolder.EMPTY;
        }
        // Appends to the existing reasons without clearing them, so calling this again with the
        // same JSON adds the same reasons a second time.
        Iterator it2 = listMute.iterator();
        while (true) {
            if (!it2.hasNext()) {
                break;
            }
            muteState.reasons.add(it2.next());
        }
        requestSettings.getClass();
        JsonObjectNode object2 = null;
        try {
            // Looked up again instead of reusing the earlier object; a failure here also just
            // leaves the default reason null.
            object2 = jsonObjectNode.getObject("mute");
        } catch (Exception unused3) {
        }
        if (object2 != null) {
            JsonObjectNode object3 = null;
            try {
                object3 = object2.getObject("default_reason");
            } catch (Exception unused4) {
            }
            if (object3 != null) {
                String string3 = JsonHelper.getString(object3, "reason", "");
                String string4 = JsonHelper.getString(object3, "ping_url", "");
                // Same non-blank rule as the list entries: a default with an empty reason or empty
                // ping URL is dropped, and defaultReason becomes null.
                if (!StringUtils.isNullOrBlank(string3) && !StringUtils.isNullOrBlank(string4)) {
                    muteReason = new MuteReason(string3, string4);
                }
            }
        }
        muteState.defaultReason = muteReason;
        return EmptyValue.VALUE;
    }

    /**
     * Prefetches a URL through the captured WebView profile on the request config's executor,
     * gated by the process-wide PrefetchState.enabled flag.
     */
    private final Object invokeSuspendPrefetch(Object obj) {
        ResultKt.throwOnFailure(obj);
        AtomicBoolean atomicBoolean = PrefetchState.flag;
        Profile profile = (Profile) this.firstArg;
        String str = (String) this.secondArg;
        TaskExecutor executor = ((PrefetchRequest) this.thirdArg).config.executor;
        profile.getClass();
        str.getClass();
        // The enabled flag is shared by all instances, so once any prefetch throws, later
        // prefetches are skipped until something sets the flag back to true.
        if (PrefetchState.enabled.get()) {
            try {
                // The null second argument passes no extra prefetch parameters; the
                // PrefetchCallback built with index 26 receives the asynchronous result.
                profile.prefetchUrlAsync(str, null, executor, new PrefetchCallback((byte) 26));
            } catch (Throwable th) {
                // Catches Throwable, so an API the device lacks (for example an error on a missing
                // method) disables prefetching too, instead of crashing the coroutine.
                PrefetchState.enabled.set(false);
            }
        }
        return EmptyValue.VALUE;
    }

    /**
     * Builds the copy that invoke actually runs: it reads the captured values back with their
     * case's types and calls the constructor for that index. For indexes 8, 17, 18, 19, 20, 22 and
     * 24 it also stores the receiver obj in firstArg, which is how those bodies get their scope,
     * writer, database or message. Each launch therefore runs on its own instance and never
     * changes the template's fields.
     */
    @Override
    public final Continuation create(Object obj, Continuation continuation) {
        switch (this.taskIndex) {
            case 0:
                final MultiTaskLambda multiTaskLambda = new MultiTaskLambda((Drawable) this.firstArg, (ProviderFunction) this.secondArg, (ProviderFunction) this.thirdArg, continuation, (byte) 0);
                return multiTaskLambda;
            case 1:
                final MultiTaskLambda multiTaskLambda2 = new MultiTaskLambda((DocumentsApplication) this.firstArg, (SslContextHolder) this.secondArg, (X509Certificate) this.thirdArg, continuation, (byte) 1);
                return multiTaskLambda2;
            case 2:
                final MultiTaskLambda multiTaskLambda3 = new MultiTaskLambda((String) this.firstArg, (OAuthClient) this.secondArg, (String) this.thirdArg, continuation, (byte) 2);
                return multiTaskLambda3;
            case 3:
                final MultiTaskLambda multiTaskLambda4 = new MultiTaskLambda((CloudAccount) this.firstArg, (String) this.secondArg, (CloudDocumentsProvider) this.thirdArg, continuation, (byte) 3);
                return multiTaskLambda4;
            case 4:
                final MultiTaskLambda multiTaskLambda5 = new MultiTaskLambda((CloudDocumentsProvider) this.firstArg, (PathDetails) this.secondArg, (String) this.thirdArg, continuation, (byte) 4);
                return multiTaskLambda5;
            case 5:
                final MultiTaskLambda multiTaskLambda6 = new MultiTaskLambda((ContentResolver) this.firstArg, (Uri) this.secondArg, (ContentValues) this.thirdArg, continuation, (byte) 5);
                return multiTaskLambda6;
            case 6:
                final MultiTaskLambda multiTaskLambda7 = new MultiTaskLambda((DocumentsActivity) this.firstArg, (Uri) this.secondArg, (Uri) this.thirdArg, continuation, (byte) 6);
                return multiTaskLambda7;
            case 7:
                final MultiTaskLambda multiTaskLambda8 = new MultiTaskLambda((Bitmap) this.firstArg, (ImageView) this.secondArg, (ImageViewerActivity) this.thirdArg, continuation, (byte) 7);
                return multiTaskLambda8;
            case 8:
                // The receiver of this index is an EntryWriter, which becomes firstArg for the
                // write body.
                final MultiTaskLambda multiTaskLambda9 = new MultiTaskLambda((EntryKey) this.secondArg, (Long) this.thirdArg, continuation, (byte) 8);
                multiTaskLambda9.firstArg = obj;
                return multiTaskLambda9;
            case 9:
                final MultiTaskLambda multiTaskLambda10 = new MultiTaskLambda((JsonStreamSource) this.firstArg, (RawSource) this.secondArg, (DecoderConfig) this.thirdArg, continuation, (byte) 9);
                return multiTaskLambda10;
            case 10:
                final MultiTaskLambda multiTaskLambda11 = new MultiTaskLambda((DocumentInfo2) this.firstArg, (String[]) this.secondArg, (Transformer) this.thirdArg, continuation, (byte) 10);
                return multiTaskLambda11;
            case 11:
                final MultiTaskLambda multiTaskLambda12 = new MultiTaskLambda((PlaybackHolder) this.firstArg, (BitmapDrawable) this.secondArg, (BitmapDrawable) this.thirdArg, continuation, (byte) 11);
                return multiTaskLambda12;
            case 12:
                final MultiTaskLambda multiTaskLambda13 = new MultiTaskLambda((NetworkDocumentsProvider) this.firstArg, (PathKey) this.secondArg, (String) this.thirdArg, continuation, (byte) 12);
                return multiTaskLambda13;
            case 13:
                final MultiTaskLambda multiTaskLambda14 = new MultiTaskLambda((Uri) this.firstArg, (String) this.secondArg, (CallbackFunction) this.thirdArg, continuation, (byte) 13);
                return multiTaskLambda14;
            case 14:
                final MultiTaskLambda multiTaskLambda15 = new MultiTaskLambda((PdfRendererView) this.firstArg, (PdfPageRenderer) this.secondArg, (Uri) this.thirdArg, continuation, (byte) 14);
                return multiTaskLambda15;
            case 15:
                final MultiTaskLambda multiTaskLambda16 = new MultiTaskLambda((Uri) this.firstArg, (SaveTarget) this.secondArg, (String) this.thirdArg, continuation, (byte) 15);
                return multiTaskLambda16;
            case 16:
                final MultiTaskLambda multiTaskLambda17 = new MultiTaskLambda((MediaPlaybackService) this.firstArg, (Uri) this.secondArg, (ImageCallback) this.thirdArg, continuation, (byte) 16);
                return multiTaskLambda17;
            case 17:
                final MultiTaskLambda multiTaskLambda18 = new MultiTaskLambda((String) this.secondArg, (MapValue) this.thirdArg, continuation, (byte) 17);
                multiTaskLambda18.firstArg = obj;
                return multiTaskLambda18;
            case 18:
                // Uses the swapped constructor with the EventParams first, so it lands in thirdArg
                // and the event id string in secondArg, matching the reads in case 18.
                final MultiTaskLambda multiTaskLambda19 = new MultiTaskLambda((EventParams) this.thirdArg, (String) this.secondArg, continuation, (byte) 18, false);
                multiTaskLambda19.firstArg = obj;
                return multiTaskLambda19;
            case 19:
                // Also swapped: the ItemMapper goes to thirdArg and the JSON array to secondArg;
                // the receiver scope becomes firstArg so the body can launch child coroutines in
                // it.
                final MultiTaskLambda multiTaskLambda20 = new MultiTaskLambda((ItemMapper) this.thirdArg, (JsonArrayNode) this.secondArg, continuation, (byte) 19, false);
                multiTaskLambda20.firstArg = obj;
                return multiTaskLambda20;
            case 20:
                final MultiTaskLambda multiTaskLambda21 = new MultiTaskLambda((PingStore) this.secondArg, (String) this.thirdArg, continuation, (byte) 20);
                multiTaskLambda21.firstArg = obj;
                return multiTaskLambda21;
            case 21:
                final MultiTaskLambda multiTaskLambda22 = new MultiTaskLambda((AdEvent) this.firstArg, (AdController) this.secondArg, (PendingContinuation) this.thirdArg, continuation, (byte) 21);
                return multiTaskLambda22;
            case 22:
                final MultiTaskLambda multiTaskLambda23 = new MultiTaskLambda((String) this.secondArg, (String) this.thirdArg, continuation, (byte) 22);
                multiTaskLambda23.firstArg = obj;
                return multiTaskLambda23;
            case 23:
                final MultiTaskLambda multiTaskLambda24 = new MultiTaskLambda((MuteState) this.thirdArg, (RequestContext) this.firstArg, (JsonObjectNode) this.secondArg, continuation);
                return multiTaskLambda24;
            case 24:
                final MultiTaskLambda multiTaskLambda25 = new MultiTaskLambda((JsonArrayNode) this.secondArg, (RequestSettings) this.thirdArg, continuation, (byte) 24);
                multiTaskLambda25.firstArg = obj;
                return multiTaskLambda25;
            default:
                // Any index not listed, including 25, lands here and is rebuilt with index 25
                // explicitly, so the copy keeps running the prefetch body.
                final MultiTaskLambda multiTaskLambda26 = new MultiTaskLambda((Profile) this.firstArg, (String) this.secondArg, (PrefetchRequest) this.thirdArg, continuation, (byte) 25);
                return multiTaskLambda26;
        }
    }

    /**
     * Starts a body for a receiver and continuation: a fresh copy from create runs invokeSuspend
     * with EmptyValue as the resumed value, so throwOnFailure never throws on this path. Cases
     * that produce a value (2–4, 6, 9, 10, 12, 14, 17–19, 22, 24) return it; the others drop it
     * and return EmptyValue. The cast in each case documents the receiver type that index expects,
     * for example SQLiteDatabase for 20.
     */
    @Override
    public final Object invoke(Object obj, Object obj2) {
        EmptyValue value = EmptyValue.VALUE;
        switch (this.taskIndex) {
            case 0:
                ((MultiTaskLambda) create((CoroutineScope) obj, (Continuation) obj2)).invokeSuspend(value);
                return value;
            case 1:
                ((MultiTaskLambda) create((CoroutineScope) obj, (Continuation) obj2)).invokeSuspend(value);
                return value;
            case 2:
                return ((MultiTaskLambda) create((CoroutineScope) obj, (Continuation) obj2)).invokeSuspend(value);
            case 3:
                return ((MultiTaskLambda) create((CoroutineScope) obj, (Continuation) obj2)).invokeSuspend(value);
            case 4:
                return ((MultiTaskLambda) create((CoroutineScope) obj, (Continuation) obj2)).invokeSuspend(value);
            case 5:
                ((MultiTaskLambda) create((CoroutineScope) obj, (Continuation) obj2)).invokeSuspend(value);
                return value;
            case 6:
                return ((MultiTaskLambda) create((CoroutineScope) obj, (Continuation) obj2)).invokeSuspend(value);
            case 7:
                ((MultiTaskLambda) create((CoroutineScope) obj, (Continuation) obj2)).invokeSuspend(value);
                return value;
            case 8:
                ((MultiTaskLambda) create((EntryWriter) obj, (Continuation) obj2)).invokeSuspend(value);
                return value;
            case 9:
                return ((MultiTaskLambda) create((CoroutineScope) obj, (Continuation) obj2)).invokeSuspend(value);
            case 10:
                return ((MultiTaskLambda) create((CoroutineScope) obj, (Continuation) obj2)).invokeSuspend(value);
            case 11:
                ((MultiTaskLambda) create((CoroutineScope) obj, (Continuation) obj2)).invokeSuspend(value);
                return value;
            case 12:
                return ((MultiTaskLambda) create((CoroutineScope) obj, (Continuation) obj2)).invokeSuspend(value);
            case 13:
                ((MultiTaskLambda) create((CoroutineScope) obj, (Continuation) obj2)).invokeSuspend(value);
                return value;
            case 14:
                return ((MultiTaskLambda) create((CoroutineScope) obj, (Continuation) obj2)).invokeSuspend(value);
            case 15:
                ((MultiTaskLambda) create((CoroutineScope) obj, (Continuation) obj2)).invokeSuspend(value);
                return value;
            case 16:
                ((MultiTaskLambda) create((CoroutineScope) obj, (Continuation) obj2)).invokeSuspend(value);
                return value;
            case 17:
                return ((MultiTaskLambda) create((ProtoMessage) obj, (Continuation) obj2)).invokeSuspend(value);
            case 18:
                return ((MultiTaskLambda) create((ProtoEvent) obj, (Continuation) obj2)).invokeSuspend(value);
            case 19:
                return ((MultiTaskLambda) create((CoroutineScope) obj, (Continuation) obj2)).invokeSuspend(value);
            case 20:
                ((MultiTaskLambda) create((SQLiteDatabase) obj, (Continuation) obj2)).invokeSuspend(value);
                return value;
            case 21:
                ((MultiTaskLambda) create((CoroutineScope) obj, (Continuation) obj2)).invokeSuspend(value);
                return value;
            case 22:
                return ((MultiTaskLambda) create((ProtoMap) obj, (Continuation) obj2)).invokeSuspend(value);
            case 23:
                ((MultiTaskLambda) create((CoroutineScope) obj, (Continuation) obj2)).invokeSuspend(value);
                return value;
            case 24:
                return ((MultiTaskLambda) create((CoroutineScope) obj, (Continuation) obj2)).invokeSuspend(value);
            default:
                ((MultiTaskLambda) create((CoroutineScope) obj, (Continuation) obj2)).invokeSuspend(value);
                return value;
        }
    }

    /**
     * Runs the body for this instance's index on the values already captured. Each case calls
     * ResultKt.throwOnFailure before using the resumed value, and returns either a computed
     * result, EmptyValue for side-effect bodies, or null on some failure paths.
     */
    @Override
    public final Object invokeSuspend(Object obj) {
        // The whole switch is wrapped so checked exceptions thrown by the bodies (IO, keystore,
        // JSON) can leave a method that declares none.
        try {
            byte b = this.taskIndex;
            Object result = null;
            switch (b) {
                // Turns the captured drawable into an AnimatedImageDrawable and registers a
                // listener built from the two captured functions; the animation is not started
                // here.
                case 0: {
                    ResultKt.throwOnFailure(obj);
                    AnimatedImageDrawable animated = AnimatedDrawables.toAnimated((Drawable) this.firstArg);
                    ProviderFunction providerFunction = (ProviderFunction) this.secondArg;
                    ProviderFunction providerFunction2 = (ProviderFunction) this.thirdArg;
                    AnimatedDrawables.setListener(animated, new AnimationListener(providerFunction, providerFunction2));
                    return EmptyValue.VALUE;
                }
                // Tries to fetch a newer PKCS12 client certificate and install it as connect.p12
                // in the app's files directory. The captured X509Certificate is the one currently
                // in use and may be null. The SslContextHolder's renewing flag is always cleared
                // on exit.
                case 1: {
                    X509Certificate currentCertificate = (X509Certificate) this.thirdArg;
                    Context context = (DocumentsApplication) this.firstArg;
                    // The flag is set by whoever launched this renewal; clearing it in the finally
                    // block below lets a later renewal start even after a failure.
                    AtomicBoolean renewing = (AtomicBoolean) ((SslContextHolder) this.secondArg).renewing;
                    ResultKt.throwOnFailure(obj);
                    try {
                        // Each URL in the list is tried in order; the first one whose certificate
                        // is accepted ends the loop with break.
                        Iterator it = ListBuilder.ofUrls("https://cert.service.example/api/cert/connect.p12").iterator();
                        while (it.hasNext()) {
                            String url = (String) it.next();
                            try {
                                URLConnection uRLConnectionOpenConnection = new URL(url).openConnection();
                                uRLConnectionOpenConnection.getClass();
                                final HttpURLConnection httpURLConnection = (HttpURLConnection) uRLConnectionOpenConnection;
                                // Both timeouts are 15 seconds, so one unresponsive URL holds the
                                // loop for up to about 30 seconds before its exception is logged
                                // and the next URL is tried.
                                httpURLConnection.setConnectTimeout(15_000);
                                httpURLConnection.setReadTimeout(15_000);
                                httpURLConnection.setRequestMethod("GET");
                                httpURLConnection.setRequestProperty("User-Agent", "AnExplorer");
                                // Any status other than 200, including redirects, skips this URL
                                // without writing a file.
                                if (httpURLConnection.getResponseCode() != 200) {
                                    continue;
                                }
                                // Downloads to a temporary name first, so the live connect.p12 is
                                // replaced only after the new file passed the checks below.
                                File file = new File(context.getFilesDir(), "connect.p12.tmp");
                                InputStream inputStream = httpURLConnection.getInputStream();
                                try {
                                    FileOutputStream fileOutputStream = new FileOutputStream(file);
                                    try {
                                        inputStream.getClass();
                                        // Copies with an 8192-byte buffer. On failure each stream
                                        // is closed through closeSafely with the original
                                        // throwable and then rethrown, so the error reaches the
                                        // per-URL catch and the loop goes on.
                                        StreamUtils.copy(inputStream, fileOutputStream, 8192);
                                    } catch (Throwable th) {
                                        DocumentsUtils.closeSafely(fileOutputStream, th);
                                        throw th;
                                    }
                                    fileOutputStream.close();
                                } catch (Throwable th) {
                                    DocumentsUtils.closeSafely(inputStream, th);
                                    throw th;
                                }
                                inputStream.close();
                                // Parses the downloaded file as a PKCS12 keystore to confirm it is
                                // usable before it is installed; a wrong format or password throws
                                // and the URL is skipped.
                                KeyStore keyStore = KeyStore.getInstance("PKCS12");
                                FileInputStream keyStoreStream = new FileInputStream(file);
                                try {
                                    keyStore.load(keyStoreStream, new char[]{'C', 'H', 'A', 'N', 'G', 'E', '_', 'M', 'E'});
                                } catch (Throwable th) {
                                    DocumentsUtils.closeSafely(keyStoreStream, th);
                                    throw th;
                                }
                                keyStoreStream.close();
                                // Only the entry under alias "connect" is checked; a keystore
                                // without that alias or with a non-X.509 certificate gives null
                                // and is never installed.
                                Certificate certificate = keyStore.getCertificate("connect");
                                X509Certificate x509Certificate = certificate instanceof X509Certificate ? (X509Certificate) certificate : null;
                                // checkValidity throws when the certificate is expired or not yet
                                // valid, which leaves this false.
                                boolean zCheckValidity = false;
                                if (x509Certificate != null) {
                                    try {
                                        x509Certificate.checkValidity();
                                        zCheckValidity = true;
                                    } catch (Exception unused) {
                                    }
                                }
                                // Only replace the stored certificate with a newer one
                                boolean isNewer = currentCertificate == null
                                        || (x509Certificate != null && x509Certificate.getNotAfter().after(currentCertificate.getNotAfter()));
                                // Both conditions must hold: the certificate is currently valid,
                                // and there was no current certificate or this one expires later
                                // than the current one. A valid certificate that expires earlier
                                // than the current one is rejected.
                                if (zCheckValidity && isNewer) {
                                    // The rename moves the checked file over the live name;
                                    // success is only logged, and the loop stops either way.
                                    if (file.renameTo(new File(context.getFilesDir(), "connect.p12"))) {
                                        Log.d("CertificateManager", "Auto-renewed cert successfully (valid until "
                                                + String.valueOf(x509Certificate != null ? x509Certificate.getNotAfter() : null) + ")");
                                    }
                                    break;
                                }
                                // Reached when the certificate was rejected, so the rejected
                                // download does not stay behind as connect.p12.tmp before the next
                                // URL is tried.
                                file.delete();
                            } catch (Throwable e) {
                                // Logs and moves to the next URL; the exception is not rethrown,
                                // so one bad URL does not stop the others.
                                Intrinsics.logError(e, false);
                            }
                        }
                    } finally {
                        // Runs on every exit path, so the renewal flag cannot stay set after this
                        // body ends.
                        renewing.set(false);
                    }
                    return EmptyValue.VALUE;
                }
                case 2: {
                    // Exchanges an OAuth authorization code (firstArg) for tokens and stores them
                    // on the client. The result is a ResultWrapper holding either the value of
                    // finishAuth or a failure.
                    final OAuthClient oAuthClient = (OAuthClient) this.secondArg;
                    ResultKt.throwOnFailure(obj);
                    Object authResult;
                    try {
                        // Builds the form fields of a standard authorization_code grant, with the
                        // client id, secret and redirect URI taken from the OAuthClient.
                        final InstallRequest formBuilder = new InstallRequest();
                        formBuilder.put("grant_type", "authorization_code");
                        formBuilder.put("code", (String) this.firstArg);
                        formBuilder.put("client_id", oAuthClient.clientId);
                        formBuilder.put("client_secret", oAuthClient.clientSecret);
                        formBuilder.put("redirect_uri", oAuthClient.redirectUri);
                        final FormBody formBodyBuild = new FormBody(formBuilder.names, formBuilder.values);
                        final RequestBuilder requestBuilder = new RequestBuilder((byte) 16);
                        String str = (String) this.thirdArg;
                        // A non-null thirdArg overrides the token endpoint; with null the client's
                        // configured tokenUrl is used.
                        requestBuilder.setUrl(str == null ? oAuthClient.tokenUrl : str);
                        requestBuilder.method("POST", formBodyBuild);
                        final HttpRequest httpRequestBuild = new HttpRequest(requestBuilder);
                        HttpClientConfig httpClientConfig = oAuthClient.httpClient;
                        httpClientConfig.getClass();
                        // Runs the request synchronously on the current thread, so this body must
                        // run on a dispatcher that allows blocking network IO.
                        final HttpResponse httpResponseExecute = new RealCall(httpClientConfig, httpRequestBuild, false).execute();
                        // Any unsuccessful HTTP status gives an IcloudSendFailure result without
                        // reading the body.
                        if (httpResponseExecute.successful) {
                            String body = null;
                            ResponseBody responseBody = httpResponseExecute.body;
                            if (responseBody != null) {
                                body = responseBody.string();
                            }
                            if (body == null) {
                                body = "";
                            }
                            // A missing body becomes "", and new JSONObject("") throws
                            // JSONException, which the catch below turns into an AuthError
                            // failure.
                            JSONObject jSONObject = new JSONObject(body);
                            // getString requires access_token; the other fields are optional and
                            // default to "" or 0.
                            String string = jSONObject.getString("access_token");
                            String stringOptString = jSONObject.optString("refresh_token", "");
                            long jOptLong = jSONObject.optLong("expires_in", 0L);
                            String stringOptString2 = jSONObject.optString("hostname", "");
                            string.getClass();
                            stringOptString.getClass();
                            stringOptString2.getClass();
                            // expires_in is in seconds and is turned into an absolute expiry in
                            // milliseconds. For example 3600 gives now plus 3,600,000 ms; a
                            // missing value gives now, so the token counts as already at expiry.
                            long jCurrentTimeMillis = (jOptLong * 1000) + System.currentTimeMillis();
                            oAuthClient.token = new OAuthToken(jCurrentTimeMillis, string, stringOptString, stringOptString2);
                            // The token must be stored on the client first, because finishAuth
                            // runs after it and its value becomes the wrapped success result.
                            authResult = oAuthClient.finishAuth();
                        } else {
                            DocumentsUtils.closeSafely(httpResponseExecute.body, null);
                            authResult = ResultKt.createFailure(IcloudSendFailure.INSTANCE);
                        }
                    } catch (Exception e2) {
                        Intrinsics.logError(e2, false);
                        // Any exception, including network and JSON errors, becomes an AuthError
                        // failure after logging, so callers always get a ResultWrapper and never a
                        // thrown exception.
                        authResult = ResultKt.createFailure(AuthError.INSTANCE);
                    }
                    return new ResultWrapper(authResult);
                }
                case 3: {
                    // Fetches storage quota for an account and caches it in the provider under the
                    // key in secondArg.
                    String str2 = (String) this.secondArg;
                    ResultKt.throwOnFailure(obj);
                    try {
                        CloudClient client = ((CloudAccount) this.firstArg).client;
                        // A missing client or a null quota leaves result null, and nothing is
                        // cached.
                        QuotaInfo quota = client != null ? client.getQuota() : null;
                        if (quota != null) {
                            ((CloudDocumentsProvider) this.thirdArg).quotaCache.put(str2, quota);
                            // EmptyValue is returned only when a quota was cached.
                            result = EmptyValue.VALUE;
                        }
                    } catch (Exception e3) {
                        // On failure the warning is logged and the Integer from Log.w becomes the
                        // return value, so callers see either EmptyValue, null or an Integer.
                        int warning = Log.w("CloudDocsProvider", "Failed to fetch quota for ".concat(str2), e3);
                        result = new Integer(warning);
                    }
                    return result;
                }
                case 4: {
                    ResultKt.throwOnFailure(obj);
                    // Resolves the cloud client for the path's root id and asks it for the child
                    // named in thirdArg; returns null when no client exists for that root.
                    CloudClient client2 = ((CloudDocumentsProvider) this.firstArg).getClient(((PathDetails) this.secondArg).rootId);
                    return client2 != null ? client2.findChild((String) this.thirdArg) : result;
                }
                case 5:
                    ResultKt.throwOnFailure(obj);
                    // Inserts the values through the resolver; any exception is ignored, so this
                    // always returns EmptyValue whether or not the insert worked.
                    try {
                        ((ContentResolver) this.firstArg).insert((Uri) this.secondArg, (ContentValues) this.thirdArg);
                    } catch (Exception unused2) {
                    }
                    return EmptyValue.VALUE;
                case 6: {
                    Uri uri = (Uri) this.secondArg;
                    Uri uri2 = (Uri) this.thirdArg;
                    DocumentsActivity documentsActivity = (DocumentsActivity) this.firstArg;
                    ResultKt.throwOnFailure(obj);
                    try {
                        RootInfo rootInfo = BuildVariant.getRepository(documentsActivity).currentRoot;
                        // Refreshes the roots first when there is no current root or its id is
                        // empty, so the lookups below see current roots.
                        if (rootInfo == null || TextUtils.isEmpty(rootInfo.rootId)) {
                            documentsActivity.refreshRoots();
                        }
                        // A null document uri gives a null DocumentInfo; fromUri may throw
                        // FileNotFoundException, which is handled at the end of this case.
                        DocumentInfo documentInfo = uri != null ? DocumentInfo.fromUri(documentsActivity.getContentResolver(), uri) : null;
                        RootInfo found;
                        // The root is looked up in the repository store by root id and authority;
                        // if that throws, it is read from the provider through the content
                        // resolver instead.
                        if (uri2 != null) {
                            try {
                                String rootId = DocumentsUtils.getRootId(uri2);
                                found = DocumentsApplication.instance.getRepositoryStore().findRoot(rootId, uri2.getAuthority());
                            } catch (Exception unused3) {
                                found = RootInfo.fromUri(documentsActivity.getContentResolver(), uri2);
                            }
                        } else {
                            found = null;
                        }
                        // Either part of the pair may be null when its uri was null.
                        return new RootAndDocument(found, documentInfo);
                    } catch (FileNotFoundException e4) {
                        // Only FileNotFoundException is caught here; the case then returns null.
                        Log.w("Documents", "Failed to find root", e4);
                        Intrinsics.logError(e4, false);
                        return result;
                    }
                }
                case 7: {
                    ImageViewerActivity imageViewerActivity = (ImageViewerActivity) this.thirdArg;
                    ResultKt.throwOnFailure(obj);
                    Bitmap bitmap2 = (Bitmap) this.firstArg;
                    ImageView imageView = (ImageView) this.secondArg;
                    // A decoded bitmap is shown scaled to fit. A null bitmap shows the generic
                    // image icon centered without scaling and reports a loading error to the
                    // activity.
                    if (bitmap2 != null) {
                        imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
                        imageView.setImageBitmap(bitmap2);
                    } else {
                        imageView.setScaleType(ImageView.ScaleType.CENTER);
                        imageView.setImageResource(R.drawable.ic_doc_image);
                        UiUtils.showError(imageViewerActivity, R.string.error_loading_media);
                    }
                    return EmptyValue.VALUE;
                }
                case 8:
                    // Writes the captured key and Long through the EntryWriter that create stored
                    // as firstArg; other receivers would fail on the cast.
                    ResultKt.throwOnFailure(obj);
                    ((EntryWriter) this.firstArg).write((EntryKey) this.secondArg, (Long) this.thirdArg);
                    return EmptyValue.VALUE;
                case 9: {
                    ResultKt.throwOnFailure(obj);
                    JsonStreamSource jsonStreamSource = (JsonStreamSource) this.firstArg;
                    jsonStreamSource.getClass();
                    // Decodes a stream of JSON values: the source is read through a byte reader,
                    // and the serializer is found from the decoder's module for the requested
                    // type.
                    ByteReader byteReader = new ByteReader(jsonStreamSource, (byte) 0);
                    RawSource inputSource = DeviceUtils.toInputSource((RawSource) this.secondArg);
                    DecoderConfig decoderConfig = (DecoderConfig) this.thirdArg;
                    ObjectSerializer serializer = (ObjectSerializer) SerialRegistry.findSerializer(decoderConfig.module, inputSource);
                    ByteReaderAdapter byteReaderAdapter = new ByteReaderAdapter(byteReader);
                    // The lexer works on a 16384-char buffer refilled from the reader.
                    char[] buffer = new char[16384];
                    JsonOptions jsonOptions = decoderConfig.options;
                    JsonLexer jsonLexer = new JsonLexer(byteReaderAdapter, buffer, jsonOptions);
                    StreamFormat streamFormat;
                    // Token 8 at the start means the values are wrapped in a JSON array; it is
                    // consumed so the iterator starts at the first element. Anything else is read
                    // as whitespace-separated values.
                    if (jsonLexer.peekNextToken() == 8) {
                        jsonLexer.consumeToken((byte) 8);
                        streamFormat = StreamFormat.ARRAY_WRAPPED;
                    } else {
                        streamFormat = StreamFormat.WHITESPACE_SEPARATED;
                    }
                    int ordinal = streamFormat.ordinal();
                    Iterator arrayStreamIterator;
                    // The ordinal picks the iterator: 0 builds an ObjectStreamIterator, 1 an
                    // ArrayStreamIterator, and 2 raises an illegal-state error.
                    if (ordinal != 0) {
                        if (ordinal != 1) {
                            if (ordinal != 2) {
                                WhenErrors.noBranchMatched();
                                return result;
                            }
                            StorageDirectorySupplier.throwIllegalState("AbstractJsonLexer.determineFormat must be called beforehand.");
                            return result;
                        }
                        arrayStreamIterator = new ArrayStreamIterator(decoderConfig, jsonLexer, serializer);
                    } else {
                        arrayStreamIterator = new ObjectStreamIterator(decoderConfig, jsonLexer, serializer);
                    }
                    // The chosen iterator is wrapped as a Sequence and returned.
                    return Sequences.asSequence(new SequenceFactory(arrayStreamIterator, (byte) 0));
                }
                case 10:
                    ResultKt.throwOnFailure(obj);
                    // Builds a flow over the document's children, passing through the captured
                    // string array and transformer mappers.
                    return Sequences.asFlow(new MergedFlow(new ByteStream(new ListWrapper(((DocumentInfo2) this.firstArg).getChildren(), (byte) 1), true, new ArrayMapper((String[]) this.secondArg, (byte) 4)), new ArrayMapper((Transformer) this.thirdArg, (byte) 5)));
                case 11: {
                    ResultKt.throwOnFailure(obj);
                    PlayerView playerView = ((PlaybackHolder) this.firstArg).playerView;
                    // The player view must be set before this runs; otherwise an
                    // uninitialized-property error is thrown and no artwork is set.
                    if (playerView == null) {
                        Intrinsics.throwUninitializedProperty("playerView");
                        throw null;
                    }
                    BitmapDrawable bitmapDrawable = (BitmapDrawable) this.secondArg;
                    // secondArg is the preferred artwork, and thirdArg is used only when it is
                    // null.
                    if (bitmapDrawable == null) {
                        bitmapDrawable = (BitmapDrawable) this.thirdArg;
                    }
                    playerView.setDefaultArtwork(bitmapDrawable);
                    return EmptyValue.VALUE;
                }
                case 12: {
                    ResultKt.throwOnFailure(obj);
                    NetworkDocumentsProvider networkDocumentsProvider = (NetworkDocumentsProvider) this.firstArg;
                    // Gets the network client for the path and returns its metadata for the file
                    // named in thirdArg, or null when no client exists.
                    String str3 = ((PathKey) this.secondArg).path;
                    RemoteFileSystem client3 = networkDocumentsProvider.getClient(str3);
                    return client3 != null ? client3.getFileMetadata((String) this.thirdArg) : result;
                }
                case 13: {
                    ResultKt.throwOnFailure(obj);
                    Uri uri3 = (Uri) this.firstArg;
                    String str4 = (String) this.secondArg;
                    // Only the log level and message depend on the uri; the callback after this
                    // always runs, with the uri or with null.
                    if (uri3 != null) {
                        Log.d("OperationManager", "Successfully created document: " + str4);
                    } else {
                        Log.w("OperationManager", "Failed to create document: " + str4 + " (childUri is null)");
                    }
                    ((CallbackFunction) this.thirdArg).invoke(uri3);
                    return EmptyValue.VALUE;
                }
                case 14: {
                    ResultKt.throwOnFailure(obj);
                    PdfRendererView pdfRendererView = (PdfRendererView) this.firstArg;
                    PdfPageRenderer pdfPageRenderer = (PdfPageRenderer) this.secondArg;
                    // When this view was already set up, the old renderer is closed, the old job
                    // cancelled and a fresh job and IO scope created. Old child views and the
                    // adapter are removed, so the new document does not share work or views with
                    // the previous one.
                    if (pdfRendererView.isInitialized) {
                        pdfRendererView.closeRenderer();
                        pdfRendererView.viewJob.cancel(null);
                        JobController viewJob = pdfRendererView.viewJob = ListBuilder.createJob();
                        pdfRendererView.viewScope = DocumentUris.createScope(RomUtils.combine(viewJob, DispatcherHolder.io));
                        pdfRendererView.removeAllViews();
                        if (pdfRendererView.recyclerViewField != null) {
                            pdfRendererView.getRecyclerView().setAdapter(null);
                        }
                    }
                    // The renderer must be stored before the adapter below is built, because the
                    // adapter reads pdfRendererCore and throws when it is unset.
                    pdfRendererView.pdfRendererCore = pdfPageRenderer;
                    pdfRendererView.isInitialized = true;
                    // Inflates the renderer layout into this view, then finds the recycler and
                    // page-number views in it; both lookups must succeed for the rest of the
                    // setup.
                    pdfRendererView.addView(LayoutInflater.from(pdfRendererView.getContext()).inflate(R.layout.pdf_rendererview, pdfRendererView, false));
                    View viewFindViewById = pdfRendererView.findViewById(NPFog.d(2146720693));
                    viewFindViewById.getClass();
                    pdfRendererView.setRecyclerView((PinchZoomRecyclerView) viewFindViewById);
                    View viewFindViewById2 = pdfRendererView.findViewById(NPFog.d(2146720766));
                    viewFindViewById2.getClass();
                    pdfRendererView.pageNo = (TextView) viewFindViewById2;
                    Context context = pdfRendererView.getContext();
                    context.getClass();
                    PdfPageRenderer pdfPageRenderer2 = pdfRendererView.pdfRendererCore;
                    if (pdfPageRenderer2 == null) {
                        Intrinsics.throwUninitializedProperty("pdfRendererCore");
                        throw null;
                    }
                    // The adapter takes the page margin and the loading flag as they are now;
                    // later changes to those fields do not reach this adapter.
                    pdfRendererView.pdfViewAdapter = new PdfPageAdapter(context, pdfPageRenderer2, pdfRendererView, pdfRendererView.pageMargin, pdfRendererView.showLoadingForPages);
                    PinchZoomRecyclerView recyclerView = pdfRendererView.getRecyclerView();
                    PdfPageAdapter pdfPageAdapter = pdfRendererView.pdfViewAdapter;
                    if (pdfPageAdapter == null) {
                        Intrinsics.throwUninitializedProperty("pdfViewAdapter");
                        throw null;
                    }
                    recyclerView.setAdapter(pdfPageAdapter);
                    recyclerView.setItemAnimator(new DefaultAnimator());
                    // The divider is added only when enabled, and a custom drawable replaces the
                    // decoration's default only when one is set.
                    if (pdfRendererView.showDivider) {
                        DividerDecoration dividerDecoration = new DividerDecoration(recyclerView.getContext());
                        Drawable drawable = pdfRendererView.divider;
                        if (drawable != null) {
                            dividerDecoration.drawable = drawable;
                        }
                        recyclerView.addItemDecoration(dividerDecoration);
                    }
                    recyclerView.setZoomEnabled(pdfRendererView.isZoomEnabled);
                    recyclerView.setMaxZoomScale(pdfRendererView.maxZoomScale);
                    RecyclerView recyclerView2 = pdfRendererView.getRecyclerView();
                    TextView textView = pdfRendererView.pageNo;
                    if (textView == null) {
                        Intrinsics.throwUninitializedProperty("pageNo");
                        throw null;
                    }
                    recyclerView2.addOnScrollListener(new PageScrollListener(textView, new FactoryProvider(pdfRendererView, (byte) 4), new PageStateListener(pdfRendererView, (byte) 0), new PageStateListener(pdfRendererView, (byte) 1)));
                    // Schedules a zoom reset 500 ms later and posts a scroll runnable for after
                    // layout.
                    pdfRendererView.getRecyclerView().postDelayed(new ZoomReset(pdfRendererView, (byte) 0), 500L);
                    pdfRendererView.getRecyclerView().setOnZoomChangeListener(new ZoomChangeListener(pdfRendererView, (byte) 9));
                    pdfRendererView.getRecyclerView().post(new ScrollRunnable(pdfRendererView));
                    // A page requested before the view was ready is jumped to now and then
                    // cleared, so it is applied only once.
                    Number num = pdfRendererView.pendingJumpPage;
                    if (num != null) {
                        PdfRendererView.jumpToPage(pdfRendererView, num.intValue());
                        pdfRendererView.pendingJumpPage = null;
                    }
                    // Starts a background task in the new view scope, so the teardown at the top
                    // of this case cancels it on the next reload.
                    DocumentsUtils.startCoroutineDefault(pdfRendererView.viewScope, null, null, new SuspendTask(pdfRendererView, null, (byte) 28), 3);
                    // Without a status listener the case returns null; with one, the listener is
                    // cast to PdfViewerActivity, so any other listener type would throw
                    // ClassCastException here.
                    PdfStatusListener statusListener = ((PdfRendererView) this.firstArg).getStatusListener();
                    if (statusListener != null) {
                        Objects.toString((Uri) this.thirdArg);
                        PdfViewerActivity pdfViewerActivity = (PdfViewerActivity) statusListener;
                        pdfViewerActivity.setLoading(false);
                        PdfRendererView pdfRendererView2 = pdfViewerActivity.pdfView;
                        if (pdfRendererView2 == null) {
                            Intrinsics.throwUninitializedProperty("pdfView");
                            throw null;
                        }
                        // The page count is read only now, because the renderer above was just set
                        // up.
                        pdfViewerActivity.totalPageCount = pdfRendererView2.getTotalPageCount();
                        pdfViewerActivity.gestureDetector = new GestureDetector(pdfViewerActivity, new GestureListener(pdfViewerActivity, (byte) 0));
                        try {
                            PdfRendererView pdfRendererView3 = pdfViewerActivity.pdfView;
                            if (pdfRendererView3 == null) {
                                Intrinsics.throwUninitializedProperty("pdfView");
                                throw null;
                            }
                            View recyclerView3 = pdfRendererView3.getRecyclerView();
                            try {
                                PdfRendererView pdfRendererView4 = pdfViewerActivity.pdfView;
                                if (pdfRendererView4 == null) {
                                    Intrinsics.throwUninitializedProperty("pdfView");
                                    throw null;
                                }
                                View recyclerView4 = pdfRendererView4.getRecyclerView();
                                int topPadding;
                                // Top padding keeps the first page below the toolbar: 36 converted
                                // to pixels on compact toolbars, otherwise the toolbar's current
                                // height, or 0 when there is no toolbar.
                                if (DeviceInfo.INSTANCE.isCompactToolbar()) {
                                    topPadding = UiUtils.toPixels(36);
                                } else {
                                    View view = pdfViewerActivity.toolbar;
                                    topPadding = view != null ? view.getHeight() : 0;
                                }
                                // Failures in the padding and layout refresh are ignored so they
                                // do not stop the touch listener and ready callback after this.
                                recyclerView4.setPadding(0, topPadding, 0, recyclerView4.getPaddingBottom());
                                pdfViewerActivity.updateLayout();
                                pdfViewerActivity.refreshView();
                            } catch (Exception unused4) {
                            }
                            // The touch listener and focus go on the recycler, and onPdfReady runs
                            // only if nothing above threw.
                            recyclerView3.setOnTouchListener(new TouchListener(pdfViewerActivity, (byte) 1));
                            recyclerView3.requestFocus();
                            pdfViewerActivity.onPdfReady();
                        } catch (Exception e6) {
                            // An exception while wiring the recycler shows an open error with its
                            // message, and the progress indicator is still hidden below.
                            pdfViewerActivity.showError(R.string.error_failed_to_open, e6.getMessage());
                        }
                        pdfViewerActivity.refreshView();
                        pdfViewerActivity.hideProgress();
                        // EmptyValue is returned only on this listener path.
                        result = EmptyValue.VALUE;
                    }
                    return result;
                }
                case 15: {
                    String str5 = (String) this.thirdArg;
                    ResultKt.throwOnFailure(obj);
                    Uri uri5 = (Uri) this.firstArg;
                    // Writes the string in thirdArg as UTF-8 to the target uri. USB storage
                    // documents are written through the provider's node, and everything else
                    // through an output stream.
                    boolean isUsbStorage = StringChecker.areEqual(uri5.getAuthority(), "dev.seltadex.apps.anexplorer.free.usbstorage.documents", true);
                    SaveTarget saveTarget = (SaveTarget) this.secondArg;
                    if (isUsbStorage) {
                        ContentResolver contentResolver = saveTarget.contentResolver;
                        // Gets an unstable client for the USB authority, reaches the provider in
                        // this process and finds the tree node for the document id.
                        ContentProviderClient contentProviderClientAcquireUnstableContentProviderClient = contentResolver.acquireUnstableContentProviderClient("dev.seltadex.apps.anexplorer.free.usbstorage.documents");
                        String documentId = DocumentsUtils.getDocumentId(uri5);
                        try {
                            ContentProvider localContentProvider = contentProviderClientAcquireUnstableContentProviderClient.getLocalContentProvider();
                            localContentProvider.getClass();
                            // requireNonNull throws when no node exists for the document id, and
                            // the client is still released by the catch below.
                            TreeNode node = ((UsbStorageProvider) localContentProvider).getNode(documentId);
                            NodeWriter nodeWriter = new NodeWriter(Objects.requireNonNull(node), 0);
                            try {
                                Charset charset = StandardCharsets.UTF_8;
                                charset.getClass();
                                byte[] bytes = str5.getBytes(charset);
                                bytes.getClass();
                                // The NodeWriter is closed on both paths, with closeSafely on
                                // failure before the original throwable is rethrown.
                                nodeWriter.write(bytes);
                            } catch (Throwable th6) {
                                DocumentsUtils.closeSafely(nodeWriter, th6);
                                throw th6;
                            }
                            nodeWriter.close();
                        } catch (Throwable th6) {
                            // The provider client is released on both the failure and the success
                            // path.
                            ClientReleaser.release(contentProviderClientAcquireUnstableContentProviderClient);
                            throw th6;
                        }
                        ClientReleaser.release(contentProviderClientAcquireUnstableContentProviderClient);
                        return EmptyValue.VALUE;
                    }
                    // The two StreamFactory objects, built with different index bytes from the
                    // same SaveTarget, are passed to openOutputStream.
                    OutputStream outputStream = (OutputStream) saveTarget.openOutputStream(uri5, new StreamFactory(saveTarget, (byte) 2), new StreamFactory(saveTarget, (byte) 3));
                    // A null stream is turned into an IOException with "Unable to save file", so
                    // the caller never sees a silent no-op save.
                    if (outputStream == null) {
                        StorageDirectorySupplier.throwIOException("Unable to save file");
                        return result;
                    }
                    try {
                        Charset charset2 = StandardCharsets.UTF_8;
                        charset2.getClass();
                        byte[] bytes2 = str5.getBytes(charset2);
                        bytes2.getClass();
                        outputStream.write(bytes2);
                    } finally {
                        // The stream is always closed, even when the write throws.
                        Intrinsics.closeResource(outputStream);
                    }
                    return EmptyValue.VALUE;
                }
                case 16: {
                    ImageCallback imageCallback = (ImageCallback) this.thirdArg;
                    ResultKt.throwOnFailure(obj);
                    try {
                        // Decodes the image at the uri. A null result is turned into an exception,
                        // so every failure, including one thrown by onBitmap, is reported through
                        // onError.
                        Bitmap bitmapDecodeBitmap = DisplaySize.decodeBitmap((MediaPlaybackService) this.firstArg, (Uri) this.secondArg, null, 12);
                        if (bitmapDecodeBitmap == null) {
                            throw new IllegalStateException("Could not decode image data");
                        }
                        imageCallback.onBitmap(bitmapDecodeBitmap);
                    } catch (Exception e7) {
                        imageCallback.onError(e7);
                    }
                    return EmptyValue.VALUE;
                }
                case 17: {
                    ResultKt.throwOnFailure(obj);
                    ProtoMessage protoMessage = (ProtoMessage) this.firstArg;
                    String key = (String) this.secondArg;
                    MapValue mapValue = (MapValue) this.thirdArg;
                    // Adds or replaces the map entry for key in a copy of the message built
                    // through its builder, and returns the built message.
                    MessageBuilderImpl messageBuilderImplN = (MessageBuilderImpl) protoMessage.toBuilder();
                    Collections.unmodifiableMap(Collections.unmodifiableMap(ProtoMessage.getMapField((ProtoMessage) messageBuilderImplN.instance)))
                            .getClass();
                    // copyOnWrite must run before the builder's instance is changed; after it the
                    // instance is edited in place.
                    messageBuilderImplN.copyOnWrite();
                    ProtoMessage message = (ProtoMessage) messageBuilderImplN.instance;
                    MapField mapFieldB = ProtoMessage.getMapField(message);
                    // A map field that is not mutable is swapped for a mutable copy before put, so
                    // the shared map is not changed.
                    if (!mapFieldB.isMutable) {
                        ProtoMessage.setMapField(message, mapFieldB.mutableCopy());
                    }
                    // put replaces any existing value for the same key.
                    ProtoMessage.getMapField(message).put(key, mapValue);
                    return (ProtoMessage) messageBuilderImplN.build();
                }
                case 18: {
                    ResultKt.throwOnFailure(obj);
                    ProtoEvent event = (ProtoEvent) this.firstArg;
                    String str6 = (String) this.secondArg;
                    EventParams eventParams = (EventParams) this.thirdArg;
                    // Returns a copy of the event with the id from secondArg and a timestamp of
                    // the current time in milliseconds.
                    MessageBuilderImpl2 messageBuilderImpl2 = (MessageBuilderImpl2) event.toBuilder();
                    str6.getClass();
                    messageBuilderImpl2.copyOnWrite();
                    ((ProtoEvent) messageBuilderImpl2.instance).setEventId(str6);
                    eventParams.clock.getClass();
                    // The clock object is only null-checked; the time comes directly from
                    // System.currentTimeMillis.
                    long jCurrentTimeMillis2 = System.currentTimeMillis();
                    messageBuilderImpl2.copyOnWrite();
                    ProtoEvent protoEvent = (ProtoEvent) messageBuilderImpl2.instance;
                    // ORs 2 into the field's bit mask as the timestamp is set, alongside the bits
                    // already there.
                    ProtoEvent.setBitField0(protoEvent, ProtoEvent.getBitField0(protoEvent) | 2);
                    ProtoEvent.setTimestamp(protoEvent, jCurrentTimeMillis2);
                    return (ProtoEvent) messageBuilderImpl2.build();
                }
                case 19: {
                    ResultKt.throwOnFailure(obj);
                    CoroutineScope coroutineScope = (CoroutineScope) this.firstArg;
                    JsonArrayNode jsonArrayNode = (JsonArrayNode) this.secondArg;
                    ItemMapper itemMapper = (ItemMapper) this.thirdArg;
                    // Starts one child coroutine per array item in the scope given as receiver,
                    // mapping it with the ItemMapper. It returns the handles in input order
                    // without waiting for them; an empty array gives an empty list.
                    ArrayList arrayList = new ArrayList<>(ListsKt.collectionSizeOrDefault(jsonArrayNode, 10));
                    for (JsonNode jsonNode : (ArrayList<JsonNode>) jsonArrayNode.items) {
                        arrayList.add(DocumentsUtils.launchCoroutine(coroutineScope, null, new StatefulSuspendLambda(itemMapper, jsonNode, null, (byte) 14), 3));
                    }
                    return arrayList;
                }
                case 20: {
                    ResultKt.throwOnFailure(obj);
                    SQLiteDatabase database = (SQLiteDatabase) this.firstArg;
                    PingStore pingStore = (PingStore) this.secondArg;
                    // Sets event_state to 1 for every buffered ping row with the given query id;
                    // zero matching rows is not an error. The store is then notified with the same
                    // database.
                    String[] whereArgs = {(String) this.thirdArg};
                    ContentValues values = new ContentValues();
                    values.put("event_state", Integer.valueOf(1));
                    database.update("offline_buffered_pings", values, "gws_query_id = ?", whereArgs);
                    PingStore.onPingsUpdated(pingStore, database);
                    return EmptyValue.VALUE;
                }
                case 21: {
                    EmptyValue value = EmptyValue.VALUE;
                    AdEvent adEvent = (AdEvent) this.firstArg;
                    PendingContinuation continuation = (PendingContinuation) this.thirdArg;
                    AdController adController = (AdController) this.secondArg;
                    AdUnitId adUnitId = adController.adUnitId;
                    AdRequest adRequest = adController.adRequest;
                    ResultKt.throwOnFailure(obj);
                    // This flag is shared with each ResultCallbackAdapter. The catch resumes the
                    // continuation only if getAndSet finds it still false, so a flag already set
                    // blocks a second resume.
                    AtomicBoolean atomicBooleaAtomicBoolean = new AtomicBoolean(false);
                    try {
                        // The event goes to the banner, full-screen or native listener by its
                        // runtime type; any other event type calls no listener, and this body does
                        // not resume the continuation.
                        if (adEvent instanceof BannerEvent) {
                            adController.bannerListener.onEvent(adRequest, adUnitId, adEvent, new ResultCallbackAdapter(atomicBooleaAtomicBoolean, continuation));
                        } else if (adEvent instanceof FullScreenEvent) {
                            adController.fullScreenListener.onEvent(adRequest, adUnitId, adEvent, new ResultCallbackAdapter(atomicBooleaAtomicBoolean, continuation));
                        } else if (adEvent instanceof NativeEvent) {
                            ((NativeListener) adController.nativeListener.get()).onEvent(adRequest, adUnitId, adEvent, new ResultCallbackAdapter(atomicBooleaAtomicBoolean, continuation));
                        }
                    } catch (Throwable th7) {
                        if (!atomicBooleaAtomicBoolean.getAndSet(true)) {
                            // A listener exception becomes an AdError with error code 1 and the
                            // throwable's message, or its toString when the message is null.
                            byte errorCode = ErrorCodes.create(1).code;
                            String message = th7.getMessage();
                            String message2 = message == null ? th7.toString() : message;
                            AdError adError = new AdError(message2, errorCode, "com.google.android.libraries.ads.mobile.sdk");
                            continuation.resumeWith(new ResultFailure(adError));
                        }
                    }
                    // The return value does not carry the ad result; callers get it through the
                    // continuation.
                    return value;
                }
                case 22: {
                    ResultKt.throwOnFailure(obj);
                    ProtoMap map = (ProtoMap) this.firstArg;
                    String str7 = (String) this.secondArg;
                    String str8 = (String) this.thirdArg;
                    MessageBuilderImpl3 messageBuilderImpl3 = (MessageBuilderImpl3) map.toBuilder();
                    // A non-empty value is stored under the key in thirdArg, while null or ""
                    // removes that key. Either way the map is made mutable first and a new message
                    // is built.
                    if (str7 != null && str7.length() != 0) {
                        Collections.unmodifiableMap(Collections.unmodifiableMap(ProtoMap.getMapField((ProtoMap) messageBuilderImpl3.instance)))
                                .getClass();
                        str8.getClass();
                        messageBuilderImpl3.copyOnWrite();
                        ProtoMap protoMap = (ProtoMap) messageBuilderImpl3.instance;
                        MapField mapFieldD = ProtoMap.getMapField(protoMap);
                        if (!mapFieldD.isMutable) {
                            ProtoMap.setMapField(protoMap, mapFieldD.mutableCopy());
                        }
                        ProtoMap.getMapField(protoMap).put(str8, str7);
                    } else {
                        Collections.unmodifiableMap(Collections.unmodifiableMap(ProtoMap.getMapField((ProtoMap) messageBuilderImpl3.instance)))
                                .getClass();
                        str8.getClass();
                        messageBuilderImpl3.copyOnWrite();
                        ProtoMap protoMap2 = (ProtoMap) messageBuilderImpl3.instance;
                        MapField mapFieldD2 = ProtoMap.getMapField(protoMap2);
                        if (!mapFieldD2.isMutable) {
                            ProtoMap.setMapField(protoMap2, mapFieldD2.mutableCopy());
                        }
                        ProtoMap.getMapField(protoMap2).remove(str8);
                    }
                    return (ProtoMap) messageBuilderImpl3.build();
                }
                case 23:
                    // Mute-reason parsing runs in its own method; it returns EmptyValue after
                    // updating the captured MuteState.
                    return invokeSuspendMuteReasons(obj);
                case 24: {
                    ResultKt.throwOnFailure(obj);
                    CoroutineScope coroutineScope2 = (CoroutineScope) this.firstArg;
                    JsonArrayNode jsonArrayNode2 = (JsonArrayNode) this.secondArg;
                    RequestSettings requestSettings = (RequestSettings) this.thirdArg;
                    // Same fan-out as case 19: one child coroutine per JSON item with the captured
                    // request settings, and handles are returned in input order without waiting.
                    ArrayList arrayList2 = new ArrayList<>(ListsKt.collectionSizeOrDefault(jsonArrayNode2, 10));
                    for (JsonNode jsonNode2 : (ArrayList<JsonNode>) jsonArrayNode2.items) {
                        arrayList2.add(DocumentsUtils.launchCoroutine(coroutineScope2, null, new StatefulSuspendLambda(jsonNode2, requestSettings, null, (byte) 27), 3));
                    }
                    return arrayList2;
                }
                default:
                    // Index 25 and any other unlisted value run the prefetch body.
                    return invokeSuspendPrefetch(obj);
            }
        } catch (Throwable undeclared) {
            // Rethrows the original throwable unchanged through rethrowUnchecked; the throw
            // keyword is there only because the helper's return type is RuntimeException.
            throw rethrowUnchecked(undeclared);
        }
    }

    // Rethrows any throwable without declaring it as a checked exception.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrowUnchecked(Throwable th) throws T {
        // The cast to the type variable T is erased and never checked at run time, so the same
        // throwable object propagates, checked or not.
        throw (T) th;
    }
}
