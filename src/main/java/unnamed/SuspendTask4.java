/*
 * Runs one of thirty unrelated coroutine bodies in a single class, chosen by the byte taskId that
 * is stored with a payload object. create copies taskId and payload into a fresh instance bound to
 * a new continuation. invoke builds that instance, through create for ids up to 16 and through the
 * constructor for the rest, then runs invokeSuspend with the unit value az8.a. invokeSuspend
 * switches on taskId, passes its incoming result to m0b.P first, and then acts on the payload. The
 * bodies range from the explorer's debugging prompt, provider refreshes, a socket probe and a text
 * revert to ads_mobile_sdk gesture, renderer, webview and init work.
 */
package unnamed;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.hardware.display.DisplayManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.provider.Settings;
import android.view.WindowManager;
import android.widget.TextView;
import android.widget.Toast;

import com.rajat.pdfviewer.PdfViewerActivity;

import dev.seltadex.apps.anexplorer.DocumentsApplication;
import dev.seltadex.apps.anexplorer.docs.TextViewerActivity;
import dev.seltadex.apps.anexplorer.free.R;
import dev.seltadex.apps.anexplorer.media.MediaPlaybackService;
import dev.seltadex.apps.anexplorer.provider.CloudDocumentsProvider;
import dev.seltadex.apps.anexplorer.provider.NetworkDocumentsProvider;
import dev.seltadex.apps.anexplorer.provider.ShellDocumentsProvider;

import java.io.IOException;
import java.lang.ref.WeakReference;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.Set;
import java.util.concurrent.CancellationException;
import java.util.concurrent.Executor;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicBoolean;

import kotlin.coroutines.Continuation;

/**
 * Each instance carries one body. Ids 0 to 28 select a specific case and any other id falls to the
 * default branch, which always treats the payload as ads_mobile_sdk.x52.
 */
public final class SuspendTask4 extends oe8 implements j83 {
    /**
     * Selects the body. Values above 28 all behave as 29 once create has copied them, because its
     * default branch writes 29.
     */
    public final byte taskId;
    /**
     * The object the selected body works on. Its runtime type must match the cast for taskId,
     * otherwise create or invokeSuspend throws ClassCastException.
     */
    public final Object payload;

    public SuspendTask4(Object payload, Continuation continuation, byte taskId) {
        super(2, continuation);
        this.taskId = taskId;
        this.payload = payload;
    }

    @Override
    public final Continuation create(Object obj, Continuation continuation) {
        byte taskId = this.taskId;
        Object payload = this.payload;
        switch (taskId) {
            case 0 -> {
                return new SuspendTask4((Activity) payload, continuation, (byte) 0);
            }
            case 1 -> {
                return new SuspendTask4((fr6) payload, continuation, (byte) 1);
            }
            case 2 -> {
                return new SuspendTask4((tc0) payload, continuation, (byte) 2);
            }
            case 3 -> {
                return new SuspendTask4((CloudDocumentsProvider) payload, continuation, (byte) 3);
            }
            case 4 -> {
                return new SuspendTask4((z42) payload, continuation, (byte) 4);
            }
            case 5 -> {
                return new SuspendTask4((Intent) payload, continuation, (byte) 5);
            }
            case 6 -> {
                return new SuspendTask4((SettingsActivity2) payload, continuation, (byte) 6);
            }
            case 7 -> {
                return new SuspendTask4((g05) payload, continuation, (byte) 7);
            }
            case 8 -> {
                return new SuspendTask4((ConnectionInfo) payload, continuation, (byte) 8);
            }
            case 9 -> {
                return new SuspendTask4((NetworkDocumentsProvider) payload, continuation, (byte) 9);
            }
            case 10 -> {
                return new SuspendTask4((pm0) payload, continuation, (byte) 10);
            }
            case 11 -> {
                return new SuspendTask4((PdfViewerActivity) payload, continuation, (byte) 11);
            }
            case 12 -> {
                return new SuspendTask4((PlaylistFragment) payload, continuation, (byte) 12);
            }
            case 13 -> {
                return new SuspendTask4((lp7) payload, continuation, (byte) 13);
            }
            case 14 -> {
                return new SuspendTask4((ShellDocumentsProvider) payload, continuation, (byte) 14);
            }
            case 15 -> {
                return new SuspendTask4((TextViewerActivity) payload, continuation, (byte) 15);
            }
            case 16 -> {
                return new SuspendTask4((y99) payload, continuation, (byte) 16);
            }
            case 17 -> {
                return new SuspendTask4((ads_mobile_sdk.b30) payload, continuation, (byte) 17);
            }
            case 18 -> {
                return new SuspendTask4((ads_mobile_sdk.b43) payload, continuation, (byte) 18);
            }
            case 19 -> {
                return new SuspendTask4((ads_mobile_sdk.ba1) payload, continuation, (byte) 19);
            }
            case 20 -> {
                return new SuspendTask4((ads_mobile_sdk.fb2) payload, continuation, (byte) 20);
            }
            case 21 -> {
                return new SuspendTask4((ads_mobile_sdk.sy0) payload, continuation, (byte) 21);
            }
            case 22 -> {
                return new SuspendTask4((Application) payload, continuation, (byte) 22);
            }
            case 23 -> {
                return new SuspendTask4((ads_mobile_sdk.a70) payload, continuation, (byte) 23);
            }
            case 24 -> {
                return new SuspendTask4((ads_mobile_sdk.i80) payload, continuation, (byte) 24);
            }
            case 25 -> {
                return new SuspendTask4((ads_mobile_sdk.of1) payload, continuation, (byte) 25);
            }
            case 26 -> {
                return new SuspendTask4((ads_mobile_sdk.k80) payload, continuation, (byte) 26);
            }
            case 27 -> {
                return new SuspendTask4((d81) payload, continuation, (byte) 27);
            }
            case 28 -> {
                return new SuspendTask4((ads_mobile_sdk.nr0) payload, continuation, (byte) 28);
            }
            default -> {
                return new SuspendTask4((ads_mobile_sdk.x52) payload, continuation, (byte) 29);
            }
        }
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        byte taskId = this.taskId;
        Object payload = this.payload;
        // This unit value is both the input handed to invokeSuspend and the default return of
        // invoke.
        az8 unit = az8.a;
        switch (taskId) {
            case 0 -> {
                ((SuspendTask4) create((sh1) obj, (Continuation) obj2)).invokeSuspend(unit);
                return unit;
            }
            case 1 -> {
                ((SuspendTask4) create((sh1) obj, (Continuation) obj2)).invokeSuspend(unit);
                return unit;
            }
            case 2 -> {
                ((SuspendTask4) create((sh1) obj, (Continuation) obj2)).invokeSuspend(unit);
                return unit;
            }
            case 3 -> {
                ((SuspendTask4) create((sh1) obj, (Continuation) obj2)).invokeSuspend(unit);
                return unit;
            }
            case 4 -> {
                // Returns the body's value, which for id 4 is az8.a on every path.
                return ((SuspendTask4) create((sh1) obj, (Continuation) obj2)).invokeSuspend(unit);
            }
            case 5 -> {
                ((SuspendTask4) create((sh1) obj, (Continuation) obj2)).invokeSuspend(unit);
                return unit;
            }
            case 6 -> {
                ((SuspendTask4) create((sh1) obj, (Continuation) obj2)).invokeSuspend(unit);
                return unit;
            }
            case 7 -> {
                // Returns either the list that body 7 builds or jh2.a.
                return ((SuspendTask4) create((sh1) obj, (Continuation) obj2)).invokeSuspend(unit);
            }
            case 8 -> {
                // Returns the Boolean reachability result of body 8 instead of the unit.
                return ((SuspendTask4) create((sh1) obj, (Continuation) obj2)).invokeSuspend(unit);
            }
            case 9 -> {
                ((SuspendTask4) create((sh1) obj, (Continuation) obj2)).invokeSuspend(unit);
                return unit;
            }
            case 10 -> {
                ((SuspendTask4) create((sh1) obj, (Continuation) obj2)).invokeSuspend(unit);
                return unit;
            }
            case 11 -> {
                ((SuspendTask4) create((sh1) obj, (Continuation) obj2)).invokeSuspend(unit);
                return unit;
            }
            case 12 -> {
                ((SuspendTask4) create((sh1) obj, (Continuation) obj2)).invokeSuspend(unit);
                return unit;
            }
            case 13 -> {
                // Id 13 takes an lp7 receiver rather than sh1, and its body hands back the
                // payload.
                return ((SuspendTask4) create((lp7) obj, (Continuation) obj2)).invokeSuspend(unit);
            }
            case 14 -> {
                ((SuspendTask4) create((sh1) obj, (Continuation) obj2)).invokeSuspend(unit);
                return unit;
            }
            case 15 -> {
                ((SuspendTask4) create((sh1) obj, (Continuation) obj2)).invokeSuspend(unit);
                return unit;
            }
            case 16 -> {
                ((SuspendTask4) create((sh1) obj, (Continuation) obj2)).invokeSuspend(unit);
                return unit;
            }
            case 17 -> {
                // From id 17 upward the instance is built with the constructor directly, so
                // create's casts are bypassed and the cast happens here instead.
                sh1 scope = (sh1) obj;
                Continuation cont = (Continuation) obj2;
                new SuspendTask4((ads_mobile_sdk.b30) payload, cont, (byte) 17).invokeSuspend(unit);
                return unit;
            }
            case 18 -> {
                sh1 scope = (sh1) obj;
                Continuation cont = (Continuation) obj2;
                new SuspendTask4((ads_mobile_sdk.b43) payload, cont, (byte) 18).invokeSuspend(unit);
                return unit;
            }
            case 19 -> {
                ads_mobile_sdk.ba1 input = (ads_mobile_sdk.ba1) obj;
                Continuation cont = (Continuation) obj2;
                ads_mobile_sdk.ba1 result;
                // Does inline what body 19 would do: the unit goes to m0b.P and the payload itself
                // becomes the result.
                new SuspendTask4(result = (ads_mobile_sdk.ba1) payload, cont, (byte) 19);
                m0b.P(unit);
                return result;
            }
            case 20 -> {
                sh1 scope = (sh1) obj;
                Continuation cont = (Continuation) obj2;
                new SuspendTask4((ads_mobile_sdk.fb2) payload, cont, (byte) 20).invokeSuspend(unit);
                return unit;
            }
            case 21 -> {
                sh1 scope = (sh1) obj;
                Continuation cont = (Continuation) obj2;
                new SuspendTask4((ads_mobile_sdk.sy0) payload, cont, (byte) 21).invokeSuspend(unit);
                return unit;
            }
            case 22 -> {
                sh1 scope = (sh1) obj;
                Continuation cont = (Continuation) obj2;
                new SuspendTask4((Application) payload, cont, (byte) 22).invokeSuspend(unit);
                return unit;
            }
            case 23 -> {
                ads_mobile_sdk.a70 input = (ads_mobile_sdk.a70) obj;
                Continuation cont = (Continuation) obj2;
                ads_mobile_sdk.a70 result;
                // Same inline pattern as id 19: m0b.P receives the unit and the a70 payload is
                // returned.
                new SuspendTask4(result = (ads_mobile_sdk.a70) payload, cont, (byte) 23);
                m0b.P(unit);
                return result;
            }
            case 24 -> {
                sh1 scope = (sh1) obj;
                Continuation cont = (Continuation) obj2;
                new SuspendTask4((ads_mobile_sdk.i80) payload, cont, (byte) 24).invokeSuspend(unit);
                return unit;
            }
            case 25 -> {
                sh1 scope = (sh1) obj;
                Continuation cont = (Continuation) obj2;
                new SuspendTask4((ads_mobile_sdk.of1) payload, cont, (byte) 25).invokeSuspend(unit);
                return unit;
            }
            case 26 -> {
                sh1 scope = (sh1) obj;
                Continuation cont = (Continuation) obj2;
                new SuspendTask4((ads_mobile_sdk.k80) payload, cont, (byte) 26).invokeSuspend(unit);
                return unit;
            }
            case 27 -> {
                sh1 scope = (sh1) obj;
                Continuation cont = (Continuation) obj2;
                new SuspendTask4((d81) payload, cont, (byte) 27).invokeSuspend(unit);
                return unit;
            }
            case 28 -> {
                sh1 scope = (sh1) obj;
                Continuation cont = (Continuation) obj2;
                new SuspendTask4((ads_mobile_sdk.nr0) payload, cont, (byte) 28).invokeSuspend(unit);
                return unit;
            }
            default -> {
                sh1 scope = (sh1) obj;
                Continuation cont = (Continuation) obj2;
                new SuspendTask4((ads_mobile_sdk.x52) payload, cont, (byte) 29).invokeSuspend(unit);
                return unit;
            }
        }
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        byte taskId = this.taskId;
        v55 helper = null;
        Object holder = null;
        boolean yes = true;
        boolean no = false;
        switch (taskId) {
            // Builds an alert explaining which prerequisite for debugging access is missing, with
            // a button that opens settings.
            case 0: {
                m0b.P(obj);
                Activity items = (Activity) this.payload;
                // Decides between the wireless and the cabled wording and icon used below.
                boolean wifiDebugging = o1b.F();
                boolean devOptionsEnabled;
                // A setting that cannot be read counts as disabled, so the dialog falls back to
                // the most basic instruction.
                try {
                    if (Settings.Global.getInt(items.getContentResolver(), "development_settings_enabled", 0) != 0) {
                        devOptionsEnabled = true;
                    } else {
                        devOptionsEnabled = false;
                    }
                } catch (Throwable e) {
                    devOptionsEnabled = false;
                }
                try {
                    // Clears yes when adb_enabled is 0 or cannot be read. From here on, yes means
                    // debugging is switched on.
                    if (Settings.Global.getInt(items.getContentResolver(), "adb_enabled", 0) == 0) {
                        yes = false;
                    }
                } catch (Throwable e2) {
                    yes = false;
                }
                String instruction2 = ResourceUtils.getString(items, R.string.debugging_enable);
                String instruction;
                // Chooses the text in order. Developer options off gives
                // developer_options_disabled. Debugging off gives debugging_disabled. Both on
                // gives the pairing text when wireless and debugging_disabled otherwise. For
                // example, options on, adb on and wifi false still show debugging_disabled.
                if (!devOptionsEnabled) {
                    instruction = ResourceUtils.getString(items, R.string.developer_options_disabled);
                } else {
                    if (!yes) {
                        instruction = ResourceUtils.getString(items, R.string.debugging_disabled);
                    } else {
                        if (wifiDebugging) {
                            instruction = ResourceUtils.getString(items, R.string.wifi_debugging_pairing_required);
                        } else {
                            instruction = ResourceUtils.getString(items, R.string.debugging_disabled);
                        }
                    }
                }
                String instruction3 = ResourceUtils.getString(items, R.string.debugging_popup);
                String str = "";
                // The popup hint is appended only in the cabled case. The wireless case ends with
                // a space followed by the empty string.
                String message = instruction2 + " " + instruction + " " + (wifiDebugging ? str : instruction3);

                int iconRes;
                // Uses the code icon until developer options are on, then the wifi or cabled adb
                // icon depending on wifiDebugging.
                if (devOptionsEnabled) {
                    if (wifiDebugging) {
                        iconRes = R.drawable.ic_adb_wifi;
                    } else {
                        iconRes = R.drawable.ic_adb;
                    }
                } else {
                    iconRes = R.drawable.ic_code;
                }

                AlertDialogBuilder builder = new AlertDialogBuilder(items);
                builder.q(R.string.debugging_permissions_required);
                builder.a.c = iconRes;
                builder.j(message);
                // The listener receives the activity together with all three flags computed above.
                builder.n(R.string.open_settings, new OpenSettingsClickListener(devOptionsEnabled, items, yes, wifiDebugging));
                builder.k(R.string.cancel, null);
                // A help button is offered only while developer options are still off.
                if (!devOptionsEnabled) {
                    builder.m(R.string.help, new ClickHandler(items, (byte) 0));
                }
                builder.g();
                return az8.a;
            }
            case 1: {
                m0b.P(obj);
                g24.A((fr6) this.payload);
                return az8.a;
            }
            case 2: {
                m0b.P(obj);
                tc0 items2 = (tc0) this.payload;
                // Reads the static tc0.q, then calls m on the payload.
                int i = tc0.q;
                items2.m();
                return az8.a;
            }
            // Ids 3, 9 and 14 each call one method on a documents provider with the argument true
            // and return the unit.
            case 3: {
                m0b.P(obj);
                ((CloudDocumentsProvider) this.payload).H(true);
                return az8.a;
            }
            case 4: {
                m0b.P(obj);
                z42 items4 = (z42) this.payload;
                // All work runs while holding the payload's h monitor, so the m, n, o, p, j and k
                // fields are read and written under one lock.
                synchronized (items4.h) {
                    // Returns at once unless m is set and n is clear.
                    if (!items4.m || items4.n) {
                        return az8.a;
                    }
                    try {
                        if (false) {
                            throw (IOException) null;
                        }
                        // If v0 throws IOException, the failure is recorded in o and processing
                        // continues to the size check.
                        items4.v0();
                    } catch (IOException e3) {
                        items4.o = true;
                    }
                    try {
                        if (false) {
                            throw (IOException) null;
                        }
                        int i2 = items4.j;
                        // B0 runs only once j has reached 2000. For example, j = 1999 skips it and
                        // j = 2000 runs it.
                        if (i2 >= 2000) {
                            no = true;
                        }
                        if (no) {
                            items4.B0();
                        }
                    } catch (IOException e4) {
                        // When B0 fails, p is set and k is replaced by a new fr6 built around a
                        // fresh wi0.
                        items4.p = true;
                        wi0 wi = new wi0();
                        items4.k = new fr6(wi);
                    }
                }
                return az8.a;
            }
            case 5: {
                m0b.P(obj);
                DocumentsApplication n = DocumentsApplication.s.n();
                // An intent with data passes its Uri's authority, which may be null, to D on the
                // StorageRoot held in n.h. An intent without data calls n.r instead.
                Uri data = ((Intent) this.payload).getData();

                if (data != null) {
                    String authority = data.getAuthority();
                    ((StorageRoot) n.h.getValue()).D(authority);
                } else {
                    n.r();
                }
                return az8.a;
            }
            case 6: {
                m0b.P(obj);
                hg1 dispatcher = qx3.a;
                SettingsActivity2 items5 = (SettingsActivity2) this.payload;
                try {
                    // Only proceeds when UiUtils.k0 accepts the activity. Any throwable below is
                    // swallowed, so this body always returns the unit.
                    if (UiUtils.k0(items5)) {
                        SharedPreferences prefs = items5.getSharedPreferences(ah6.b(items5), 0);
                        // The stored update_version defaults to 0 and update_show defaults to true
                        // when missing.
                        int versionCode = prefs.getInt("update_version", 0);
                        boolean showUpdate = DocumentUris.s(items5, "update_show", true);
                        hgb builder2 = new hgb(items5);
                        // builder2 gets b = 6 and a fixed address in e. Both values are then read
                        // back and handed to j49 alongside the TaggedValue that wraps the builder.
                        builder2.b = 6;
                        builder2.e = "https://raw.githubusercontent.com/example-dev/data/master/apps/anexplorer/update-changelog.json";
                        AsnByteSource params = new AsnByteSource();
                        // The params object carries the activity, the stored version and the show
                        // flag.
                        params.c = items5;
                        params.b = versionCode;
                        params.a = showUpdate;
                        builder2.d = params;
                        int b = builder2.b;
                        String e = (String) builder2.e;
                        TaggedValue vu = new TaggedValue(builder2, (byte) 2);
                        gx task = new j49(items5, b, e, vu);
                        Void[] vs = new Void[0];
                        // Starts the task on gx.h with an empty argument array.
                        task.d(gx.h, vs);
                    }
                } catch (Throwable e) {
                }
                return az8.a;
            }
            case 7: {
                m0b.P(obj);
                Object obj2;
                g05 component = (g05) this.payload;
                // A null payload or any exception while reading falls through to jh2.a.
                if (component != null) {
                    oc6 instance = component.a();
                    instance.getClass();
                    try {
                        // For Q0 greater than 0, collects O(i) for each index produced by k27.U(0,
                        // Q0). c51.E0 supplies the list's initial capacity. A Q0 of 0 or less
                        // returns jh2.a.
                        if (instance.Q0() > 0) {
                            Iterable iterable = k27.U(0, instance.Q0());
                            int E0 = c51.E0(iterable, 10);
                            ArrayList arrayList = new ArrayList(E0);

                            Iterator it = iterable.iterator();
                            while (it.hasNext()) {
                                // The iterator is cast to a14 so that nextInt can yield primitive
                                // indices.
                                arrayList.add(instance.O(((a14) it).nextInt()));
                            }
                            return arrayList;
                        } else {
                            obj2 = jh2.a;
                            return obj2;
                        }
                    } catch (Exception e) {
                    }
                }
                obj2 = jh2.a;
                return obj2;
            }
            case 8: {
                m0b.P(obj);
                String host;
                int port;
                Socket socket;
                try {
                    ConnectionInfo info = (ConnectionInfo) this.payload;
                    host = info.e;
                    port = info.f;
                    // A port of 0 or less means no service port is known, so the host itself is
                    // probed with InetAddress.isReachable and a 5000 ms timeout. A host name that
                    // does not resolve lands in the catch and yields false.
                    if (port <= 0) {
                        InetAddress address = InetAddress.getByName(host);
                        return address.isReachable(5000);
                    }
                    // A positive port is checked with a TCP connect. For example, port 22 opens a
                    // socket to host:22, waiting up to 5000 ms.
                    socket = new Socket();
                } catch (Exception e2) {
                    return false;
                }
                try {
                    socket.connect(new InetSocketAddress(host, port), 5000);
                } catch (Throwable th) {
                    try {
                        // On a failed connect, the socket and the cause go to pw8.t and the cause
                        // is rethrown. An Exception becomes false, while an Error propagates out
                        // of the body.
                        pw8.t(socket, th);
                        throw th;
                    } catch (Exception e3) {
                        return false;
                    }
                }
                try {
                    // Reaching close means the connect succeeded. A failure while closing still
                    // reports false.
                    socket.close();
                } catch (Exception e4) {
                    return false;
                }
                return true;
            }
            case 9:
                m0b.P(obj);
                ((NetworkDocumentsProvider) this.payload).G(true);
                return az8.a;
            case 10: {
                m0b.P(obj);
                BuildVariant instance = DocumentsApplication.s;
                ConfigEntry config = BuildVariant.getInstance();
                pm0 listener = (pm0) this.payload;
                // Wraps the payload listener in variant 2 of c04 and registers it under the
                // uninstall-complete action name through z.
                c04 callback = new c04(listener, (byte) 2);
                config.z("android.intent.action.UNINSTALLATION_PROCESS_COMPLETE", callback);
                return az8.a;
            }
            case 11: {
                m0b.P(obj);
                // The 0 is Toast.LENGTH_SHORT.
                Toast.makeText((PdfViewerActivity) this.payload, "Failed to save PDF", 0).show();
                return az8.a;
            }
            case 12: {
                m0b.P(obj);
                PlaylistFragment fragment = (PlaylistFragment) this.payload;
                Context context = fragment.getContext();
                // Does nothing unless the fragment is attached to a context, k0 accepts its
                // activity and pw8.f0 accepts the context.
                if (context != null && UiUtils.k0(fragment.requireActivity()) && pw8.f0(context)) {
                    try {
                        // Targets MediaPlaybackService inside this package.
                        ComponentName name = new ComponentName(context, MediaPlaybackService.class);
                        qq7 qq = new qq7(context, name);
                        Bundle bundle = Bundle.EMPTY;
                        mp0 mp1 = new mp0((byte) 28);
                        Looper uiLooper = b49.A();
                        kx4 instance = new kx4(uiLooper);
                        // A v55 helper is built only when qq.a.e() is true. Otherwise null is
                        // passed into ww4.
                        if (qq.a.e()) {
                            Object shared = v55.e;
                            dm dm1 = new dm(context);
                            lr1 lr = new lr1(dm1);
                            helper = new v55(lr);
                            holder = helper;
                        }
                        ww4 ww = new ww4(context, qq, bundle, mp1, uiLooper, instance, helper);
                        // tw4 is posted on a Handler bound to the same looper that kx4 and ww4
                        // were given, through b49.a0.
                        Handler handler = new Handler(uiLooper);
                        tw4 tw = new tw4(instance, ww, (byte) 0);
                        b49.a0(handler, tw);
                        // The fragment keeps this instance in t before d registers the pd6
                        // callback. Any exception is passed to g24.h0 with false.
                        fragment.t = instance;
                        pd6 pd = new pd6(fragment, (byte) 1);
                        instance.d(pd, m0b.r(context));
                    } catch (Exception e6) {
                        g24.h0(e6, false);
                    }
                }
                return az8.a;
            }
            case 13: {
                m0b.P(obj);
                // Hands back the payload unchanged.
                return (lp7) this.payload;
            }
            case 14: {
                m0b.P(obj);
                ((ShellDocumentsProvider) this.payload).e0(true);
                return az8.a;
            }
            case 15: {
                // Restores the original text t into the note view and marks the document as
                // unmodified.
                TextViewerActivity activity2 = (TextViewerActivity) this.payload;
                m0b.P(obj);
                try {
                    try {
                        // A missing view is reported to g24.z0 under the name noteView before the
                        // throw.
                        TextView view = activity2.r;
                        if (view == null) {
                            g24.z0("noteView");
                            throw null;
                        }
                        // The activity is detached as a text watcher during setText and reattached
                        // afterwards, so restoring the text does not register as a user edit.
                        view.removeTextChangedListener(activity2);
                        TextView textView2 = activity2.r;
                        if (textView2 != null) {
                            textView2.setText(activity2.t);
                            TextView textView3 = activity2.r;
                            if (textView3 != null) {
                                textView3.addTextChangedListener(activity2);
                                // Clears u, refreshes the options menu and logs text_revert, in
                                // that order.
                                activity2.u = false;
                                activity2.supportInvalidateOptionsMenu();
                                BuildVariant.logEventNoParams("text_revert");
                            } else {
                                g24.z0("noteView");
                                throw null;
                            }
                        } else {
                            g24.z0("noteView");
                            throw null;
                        }
                    } catch (Exception e6) {
                        // Exceptions are shown with error_loading_file and the exception's
                        // localized message.
                        activity2.v(R.string.error_loading_file, e6.getLocalizedMessage());
                    }
                } catch (Throwable th) {
                    int i3 = TextViewerActivity.A;
                    // E(false) runs on every exit, both here before rethrowing a non-Exception
                    // throwable and after normal completion.
                    activity2.E(false);
                    throw th;
                }
                activity2.E(false);
                return az8.a;
            }
            case 16: {
                m0b.P(obj);
                y99 items6 = (y99) this.payload;
                // Tears down the job held in d, if any. e.g(null) is called first, then the handle
                // c is removed from the owner before the job itself. The owner steps are skipped
                // when job.d is null.
                x99 job = items6.d;
                if (job != null) {
                    vg4 owner = job.d;
                    job.e.g(null);
                    nb3 handle = job.c;
                    if (handle != null && owner != null) {
                        owner.b(handle);
                    }
                    if (owner != null) {
                        owner.b(job);
                    }
                }
                // d is cleared even when there was no job, so a repeated run has nothing to tear
                // down.
                items6.d = null;
                return az8.a;
            }
            case 17: {
                m0b.P(obj);
                ((ads_mobile_sdk.b30) this.payload).c();
                return az8.a;
            }
            case 18: {
                m0b.P(obj);
                ads_mobile_sdk.b43 request = (ads_mobile_sdk.b43) this.payload;
                ads_mobile_sdk.w81 instance = request.i;
                if (instance != null) {
                    // Acts only on exact equality with the gads:inspector:shake_count flag, which
                    // defaults to 3 through v49.f. For example, h = 3 launches and h = 4 does
                    // nothing.
                    int threshold = request.h;
                    ads_mobile_sdk.jr0 flags = instance.i;
                    if (threshold == ((Number) flags.a("gads:inspector:shake_count",
                            v49.f(flags, "gads:inspector:shake_count", 3), ads_mobile_sdk.ao.a$20)).intValue()) {
                        sh1 scope = instance.d;
                        ads_mobile_sdk.d81 activityStarter = new ads_mobile_sdk.d81(instance, null, (byte) 1);
                        eh2 emptyContext = eh2.a;
                        scope.getClass();
                        // Launches the d81 variant 1 starter wrapped in ig6 on the w81's own scope
                        // d with context eh2.a.
                        pw8.r0(scope, emptyContext, null, new ig6(activityStarter, null, (byte) 2), 2);
                    }
                }
                return az8.a;
            }
            case 19: {
                m0b.P(obj);
                return (ads_mobile_sdk.ba1) this.payload;
            }
            case 20: {
                m0b.P(obj);
                ArrayList rules = ((ads_mobile_sdk.fb2) this.payload).g;

                // Each render job in g receives its own CancellationException carrying the same
                // message. A null list is reported to g24.z0 as renderingJobs.
                if (rules != null) {
                    for (c64 renderJob : (ArrayList<c64>) rules) {
                        CancellationException cancellationException = new CancellationException("Best possible ad config has been rendered, cancelling inflight renderers.");
                        renderJob.g(cancellationException);
                    }
                    return az8.a;
                } else {
                    g24.z0("renderingJobs");
                    throw null;
                }
            }
            case 21: {
                m0b.P(obj);
                ads_mobile_sdk.sy0 items7 = (ads_mobile_sdk.sy0) this.payload;
                az8 result;
                // Under the f lock, the current state i is saved, i is set to 4, and ny0 is
                // launched on scope a with the previous state, the new state and the m flag twice.
                // For example, i = 2 yields ny0(…, 2, 4, m, m).
                synchronized (items7.f) {
                    boolean started;
                    synchronized (items7.f) {
                        started = items7.m;
                    }
                    int previousState = items7.i;
                    items7.i = 4;
                    ads_mobile_sdk.ny0 task = new ads_mobile_sdk.ny0(items7, previousState, 4, started, started, null);
                    pw8.r0(items7.a, null, null, task, 3);
                    result = az8.a;
                }
                return result;
            }
            case 22: {
                m0b.P(obj);
                ads_mobile_sdk.gu0 instance = ads_mobile_sdk.gu0.a;
                Context context = (Application) this.payload;
                SharedPreferences preferences2 = context.getSharedPreferences("GoogleMobileAds", 0);
                int i5 = preferences2.getInt("early_webview_init_count", 0);
                // A missing profile string becomes the empty string, so the set below always
                // contains at least Default.
                String string = preferences2.getString("early_webview_init_profiles", "");
                String str2 = "";

                if (string == null) {
                    string = str2;
                }
                String defaultProfile = "Default";
                // When ob8.O0 accepts the string, only Default is used. Otherwise Default is
                // joined with the entries ob8.a1 produces from the string on commas.
                Set profiles = ob8.O0(string) ? k27.P(defaultProfile) : k27.F(k27.P(defaultProfile), a51.u1(ob8.a1(string, new String[]{","}, 6)));
                // Warm-up runs only while the stored count is positive. Each run decrements it by
                // one, so a count of 2 allows two app starts to warm up before it reaches 0.
                if (i5 > 0) {
                    AtomicBoolean bool = ads_mobile_sdk.lp3.a;
                    ox1 dispatcherProvider = j52.a;
                    wl2 instance2 = kw1.c;
                    wl2 dispatcherHolder;

                    if (instance2 != null) {
                        dispatcherHolder = instance2;
                    } else {
                        dispatcherHolder = null;
                    }

                    Executor dispatcher;

                    // Uses the executor from kw1.c.G0() when both exist. Otherwise it falls back
                    // to an h52 wrapping kw1.c, which may be null.
                    if (dispatcherHolder == null || (dispatcher = dispatcherHolder.G0()) == null) {
                        dispatcher = new h52(instance2);
                    }

                    ads_mobile_sdk.lp3.a(context, dispatcher, true, profiles, null);
                    SharedPreferences.Editor edit = preferences2.edit();
                    edit.putInt("early_webview_init_count", i5 - 1);
                    // apply writes the decrement asynchronously, so the new count is visible in
                    // memory at once but may reach disk later.
                    edit.apply();
                }
                return az8.a;
            }
            case 23: {
                m0b.P(obj);
                return (ads_mobile_sdk.a70) this.payload;
            }
            case 24: {
                m0b.P(obj);
                ads_mobile_sdk.i80 request2 = (ads_mobile_sdk.i80) this.payload;
                Context context2 = request2.a;

                // Skips the lookup when e is already set. Otherwise is.e runs only if is.D returns
                // a package that is not this app's own.
                if (request2.e == null) {
                    String packageName = is.D(context2);
                    if (packageName != null && !packageName.equals(context2.getPackageName())) {
                        is.e(context2, packageName, request2);
                    }
                }
                return az8.a;
            }
            case 25: {
                m0b.P(obj);
                ads_mobile_sdk.of1 items8 = (ads_mobile_sdk.of1) this.payload;
                // The mapper from p decides which of the two log lines is written.
                dz6 testDevicesMapper = items8.p.a();
                Context context3 = items8.a;

                if (testDevicesMapper.a(context3)) {
                    ads_mobile_sdk.mu0.a("This RequestConfiguration is configured as a test device.", null, 6);
                } else {
                    yj0 instance3 = ads_mobile_sdk.mu0.a;
                    dg5 vi = ads_mobile_sdk.rw0.f;
                    // The hint embeds the id that dg5.g derives from the context so it can be
                    // pasted into RequestConfiguration.
                    String hashedId = dg5.g(context3);
                    String message2 = "Use RequestConfiguration.Builder().setTestDeviceIds(Arrays.asList(\"" + hashedId + "\")) to get test ads on this device.";
                    ads_mobile_sdk.mu0.a(message2, null, 6);
                }
                return az8.a;
            }
            case 26: {
                m0b.P(obj);
                ads_mobile_sdk.i80 request3 = ((ads_mobile_sdk.k80) this.payload).c;
                // Marks f as true before the same package lookup that id 24 performs on the i80
                // held in c.
                request3.f.getAndSet(true);
                Context context4 = request3.a;

                if (request3.e == null) {
                    String packageName = is.D(context4);
                    if (packageName != null && !packageName.equals(context4.getPackageName())) {
                        is.e(context4, packageName, request3);
                    }
                }
                return az8.a;
            }
            case 27: {
                m0b.P(obj);
                ((d81) this.payload).finish();
                return az8.a;
            }
            case 28: {
                m0b.P(obj);
                ads_mobile_sdk.nr0 request4 = (ads_mobile_sdk.nr0) this.payload;
                ads_mobile_sdk.w81 instance4 = request4.m;
                if (instance4 != null) {
                    // Mirrors id 18 with the gads:inspector:flick_count flag, which defaults to 2,
                    // and d81 variant 0. Only an exact match launches.
                    int flickCount = request4.j;
                    ads_mobile_sdk.jr0 flags = instance4.i;
                    if (flickCount == ((Number) flags.a("gads:inspector:flick_count",
                            v49.f(flags, "gads:inspector:flick_count", 2), ads_mobile_sdk.ao.a$20)).intValue()) {
                        sh1 scope2 = instance4.d;
                        ads_mobile_sdk.d81 activityStarter2 = new ads_mobile_sdk.d81(instance4, null, (byte) 0);
                        eh2 emptyContext2 = eh2.a;
                        scope2.getClass();
                        pw8.r0(scope2, emptyContext2, null, new ig6(activityStarter2, null, (byte) 2), 2);
                    }
                }
                return az8.a;
            }
            default: {
                m0b.P(obj);
                // Without an application context, cv.e is told so and the body returns null
                // instead of the unit.
                Context context5 = ((ads_mobile_sdk.x52) this.payload).c;
                ads_mobile_sdk.z62 initState = x49.g;
                Context applicationContext = context5.getApplicationContext();
                Object obj2;
                obj2 = null;

                if (applicationContext != null) {
                    // One-time initialization guarded by the shared state flag
                    if (!initState.a) {
                        // The flag is set before any work, so a later run, even one that starts
                        // while this one is still going, skips the whole block.
                        initState.a = true;
                        ads_mobile_sdk.p72 instance5 = ads_mobile_sdk.p72.a();
                        ze5 ze = new ze5();
                        Handler handler = new Handler();
                        instance5.d = new ads_mobile_sdk.si0(handler, applicationContext, ze, instance5);
                        ads_mobile_sdk.i6 lifecycleCallbacks1 = ads_mobile_sdk.i6.d;
                        boolean isApplication = applicationContext instanceof Application;
                        // Lifecycle callbacks can only be registered when the context really is an
                        // Application. Otherwise both registrations are skipped.
                        if (isApplication) {
                            ((Application) applicationContext).registerActivityLifecycleCallbacks(lifecycleCallbacks1);
                        }
                        Context appContext = applicationContext.getApplicationContext();
                        if (appContext != null) {
                            // Prefers the context's own application context and falls back to the
                            // one already held.
                            ads_mobile_sdk.xv.a_5 = appContext;
                        } else {
                            ads_mobile_sdk.xv.a_5 = applicationContext;
                        }
                        ads_mobile_sdk.xv.b = 0;
                        ExecutorService executor = ads_mobile_sdk.c72.a;
                        // Caches the display density and the window service in c72 before the jn9
                        // task is submitted to c72.a.
                        ads_mobile_sdk.c72.f = applicationContext.getResources().getDisplayMetrics().density;
                        ads_mobile_sdk.c72.b = (WindowManager) applicationContext.getSystemService("window");
                        ads_mobile_sdk.c72.c = null;
                        jn9 task2 = new jn9((byte) 0);
                        ads_mobile_sdk.c72.a.submit(task2);
                        DisplayManager manager = (DisplayManager) applicationContext.getSystemService("display");
                        if (manager != null) {
                            un9 displayListener = ads_mobile_sdk.c72.d;
                            // Any previously registered display listener is unregistered first, so
                            // exactly one un9 stays registered.
                            if (displayListener != null) {
                                manager.unregisterDisplayListener(displayListener);
                                ads_mobile_sdk.c72.d = null;
                            }

                            un9 displayListener2 = new un9();
                            ads_mobile_sdk.c72.d = displayListener2;
                            manager.registerDisplayListener(displayListener2, null);
                        }
                        IntentFilter filter = new IntentFilter("android.media.action.HDMI_AUDIO_PLUG");
                        bt9 receiver = new bt9((byte) 0);
                        // Variant 0 of bt9 receives HDMI audio plug broadcasts. Variant 1, further
                        // down, receives screen on and off.
                        applicationContext.registerReceiver(receiver, filter);

                        ads_mobile_sdk.ib1 lifecycle = ads_mobile_sdk.ib1.b;
                        lifecycle.a = applicationContext.getApplicationContext();

                        ads_mobile_sdk.p pVar = ads_mobile_sdk.p.f;
                        // The p callbacks are registered and initialised once, guarded by c. Their
                        // b value is copied into e before c is set.
                        if (!pVar.c) {
                            ads_mobile_sdk.zj lifecycleCallbacks = pVar.d;
                            if (isApplication) {
                                ((Application) applicationContext).registerActivityLifecycleCallbacks(lifecycleCallbacks);
                            }
                            ads_mobile_sdk.zj callbacks = pVar.d;
                            callbacks.c = pVar;
                            callbacks.a = true;
                            callbacks.b = callbacks.a();
                            pVar.e = pVar.d.b;
                            pVar.c = true;
                        }

                        // Stored through a WeakReference, so this holder alone does not keep the
                        // context alive.
                        WeakReference reference = new WeakReference<>(applicationContext);
                        ads_mobile_sdk.w13.d.a = reference;
                        IntentFilter actionFilter = new IntentFilter("android.intent.action.SCREEN_OFF");
                        actionFilter.addAction("android.intent.action.SCREEN_ON");
                        applicationContext.registerReceiver(new bt9((byte) 1), actionFilter);
                        // A new single-thread executor is created to run the qj3 variant 3 task
                        // off the calling thread.
                        ExecutorService singleExecutor = Executors.newSingleThreadExecutor();
                        ads_mobile_sdk.qj3 task3 = new ads_mobile_sdk.qj3(applicationContext, (byte) 3);
                        singleExecutor.execute(task3);
                    }

                    // Returns the unit whether initialisation ran now or had already run.
                    obj2 = az8.a;
                    return obj2;
                } else {
                    cv.e("Application Context cannot be null");
                }

                return obj2;
            }
        }
    }
}
