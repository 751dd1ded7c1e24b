/*
 * Collects static helpers: calls to document providers by named provider methods, content URI
 * building and parsing in document, tree and root layouts, shortcut creation, network and port
 * probing, text-view metric tweaks, and coroutine dispatch and context switching. The *Safely
 * wrappers acquire an unstable client, delegate or call the resolver, release the client in
 * finally and turn failures into null or false. dispatchSafely and isDispatchNeeded wrap
 * dispatcher failures in d52, which runSuspendBlock unwraps; withContextSuspend builds on
 * runSuspendBlock and resumeWithDispatch. buildQueryArgs and appendQueryArgs move search filters
 * between Bundle keys and URI parameters using matching names.
 */
package unnamed;

import android.app.ActivityManager;
import android.app.Notification;
import android.app.PendingIntent;
import android.app.Service;
import android.content.ComponentName;
import android.content.ContentProviderClient;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.content.res.AssetFileDescriptor;
import android.content.res.Resources;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.net.ConnectivityManager;
import android.net.Network;
import android.net.NetworkCapabilities;
import android.net.NetworkInfo;
import android.net.Uri;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Bundle;
import android.os.ParcelFileDescriptor;
import android.os.PowerManager;
import android.os.RemoteException;
import android.service.quicksettings.TileService;
import android.text.TextDirectionHeuristic;
import android.text.TextDirectionHeuristics;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.method.PasswordTransformationMethod;
import android.util.Log;
import android.util.Patterns;
import android.util.TypedValue;
import android.view.ActionMode;
import android.view.ContextThemeWrapper;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatTextView;
import androidx.core.graphics.drawable.IconCompat;

import dev.seltadex.apps.anexplorer.DocumentsActivity;
import dev.seltadex.apps.anexplorer.free.R;

import java.io.Closeable;
import java.io.File;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.net.DatagramSocket;
import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.ServerSocket;
import java.util.AbstractCollection;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Enumeration;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;

import kotlin.coroutines.Continuation;

import sun.misc.Unsafe;

public abstract class DocumentsUtils {
    public static final int ZERO = 0;
    public static final rw7 UNDEFINED = new rw7("UNDEFINED", (byte) 1);
    public static final rw7 REUSABLE_CLAIMED = new rw7("REUSABLE_CLAIMED", (byte) 1);
    // Marks removed slots in a b58 until it is compacted
    public static final Object sentinel = new Object();
    /**
     * Full event names; entry k corresponds to SHORT_EVENT_NAMES[k], and both arrays hold 33
     * entries. The four app_store_* names appear unchanged in the short array, and ga_campaign and
     * firebase_campaign both map to "_cmp", so going from short to full name is not unique.
     */
    public static final String[] EVENT_NAMES = new String[]{"ad_activeview", "ad_click", "ad_exposure", "ad_query",
            "ad_reward", "adunit_exposure", "app_clear_data", "app_exception", "app_remove", "app_store_refund",
            "app_store_subscription_cancel", "app_store_subscription_convert", "app_store_subscription_renew",
            "app_upgrade", "app_update", "ga_campaign", "error", "first_open", "first_visit", "in_app_purchase",
            "notification_dismiss", "notification_foreground", "notification_open", "notification_receive",
            "os_update", "session_start", "session_start_with_rollout", "user_engagement", "ad_impression",
            "screen_view", "ga_extra_parameter", "app_background", "firebase_campaign"};
    /**
     * This array and the three after it form two pairs with equal contents: ad_impression alone,
     * and ad_impression together with in_app_purchase.
     */
    public static final String[] AD_IMPRESSION_EVENTS = new String[]{"ad_impression"};
    public static final String[] AD_IMPRESSION_AND_PURCHASE_EVENTS = new String[]{"ad_impression", "in_app_purchase"};
    public static final String[] AD_IMPRESSION_EVENTS_ALT = new String[]{"ad_impression"};
    public static final String[] AD_IMPRESSION_AND_PURCHASE_EVENTS_ALT = new String[]{"ad_impression", "in_app_purchase"};
    // Short forms of EVENT_NAMES, in the same order
    public static final String[] SHORT_EVENT_NAMES = new String[]{"_aa", "_ac", "_xa", "_aq", "_ar", "_xu", "_cd", "_ae",
            "_ui", "app_store_refund", "app_store_subscription_cancel", "app_store_subscription_convert",
            "app_store_subscription_renew", "_ug", "_au", "_cmp", "_err", "_f", "_v", "_iap", "_nd", "_nf", "_no",
            "_nr", "_ou", "_s", "_ssr", "_e", "_ai", "_vs", "_ep", "_ab", "_cmp"};
    public static final String[] ECOMMERCE_EVENT_NAMES = new String[]{"purchase", "refund", "add_payment_info",
            "add_shipping_info", "add_to_cart", "add_to_wishlist", "begin_checkout", "remove_from_cart", "select_item",
            "select_promotion", "view_cart", "view_item", "view_item_list", "view_promotion", "ecommerce_purchase",
            "purchase_refund", "set_checkout_option", "checkout_progress", "select_content", "view_search_results"};
    /**
     * Selects toString behavior: 11 prints getContent(), and any other value falls back to
     * Object.toString.
     */
    public final byte type;

    public DocumentsUtils(byte type) {
        this.type = type;
    }

    /**
     * Acquires an unstable client for the parent's authority and delegates to createDocument. Any
     * Exception, including the NullPointerException raised when no provider serves the authority
     * and the client is null, is logged and turns into a null result. The client is released in
     * finally on every path.
     */
    public static Uri createDocumentSafely(ContentResolver resolver,
                                           Uri parentDocumentUri, String mimeType, String displayName) {
        final ContentProviderClient client = resolver.acquireUnstableContentProviderClient(
                parentDocumentUri.getAuthority());
        try {
            return createDocument(client, parentDocumentUri, mimeType, displayName);
        } catch (Exception e) {
            Log.w("Documents", "Failed to create document", e);
            return null;
        } finally {
            ProviderClientUtils.releaseQuietly(client);
        }
    }

    /**
     * Resumes continuation with obj, which is either a plain value or a failure. Continuations
     * that are not e52 are resumed directly. For an e52 there are three routes: hand it to its
     * dispatcher, queue it on the current thread's event loop, or run it inline inside that loop.
     */
    public static final void resumeWithDispatch(Object obj, Continuation continuation) {
        if (continuation instanceof e52) {

            e52 dispatched = (e52) continuation;
            lh1 dispatcher = dispatched.d;
            kg1 delegate = dispatched.e;
            // z07.a yields the Throwable carried by obj, or null for a successful value; this
            // decides whether the stored state is obj itself or a j71 wrapping the failure.
            Throwable exception = z07.a(obj);
            Object state = exception == null ? obj : new j71(exception, false);
            // The state goes into f and the mode c is set to 1 before dispatching, so both are in
            // place by the time dispatchSafely hands dispatched to the dispatcher.
            if (isDispatchNeeded(dispatcher, delegate.getContext())) {
                dispatched.f = state;
                dispatched.c = 1;
                dispatchSafely(dispatcher, delegate.getContext(), dispatched);
                return;
            }
            al2 eventLoop = tj8.a();
            // When the event loop's counter c has reached 4294967296 the continuation is queued
            // with H0 rather than run inline; state and mode are stored first, just as for a
            // dispatch.
            if (eventLoop.c >= 4294967296L) {
                dispatched.f = state;
                dispatched.c = 1;
                eventLoop.H0(dispatched);
                return;
            }

            // I0(true) and G0(true) bracket the inline run; every exit from the try, including a
            // rethrow from the failure handler, reaches G0 exactly once.
            eventLoop.I0(true);


            try {
                // If the context holds a job under key ff2.h whose d() is false, the continuation
                // is resumed with a failure built from that job's J() instead of running the
                // delegate.
                c64 job = (c64) delegate.getContext().get(ff2.h);
                if (job != null && !job.d()) {
                    dispatched.resumeWith(m0b.k(job.J()));
                } else {
                    Object countOrElement = dispatched.g;
                    hh1 context = delegate.getContext();
                    // o1b.d0 updates per-context state for countOrElement and returns the old
                    // value, which o1b.U puts back after the delegate returns. When oldValue is
                    // o1b.d no uy8 is looked up; a found uy8 whose d0() is false skips the
                    // restore.
                    Object oldValue = o1b.d0(context, countOrElement);
                    uy8 undispatched = oldValue == o1b.d ? null : wib.k0(delegate, context, oldValue);
                    try {
                        delegate.resumeWith(obj);
                    } finally {
                        if (undispatched == null || undispatched.d0()) {
                            o1b.U(context, oldValue);
                        }
                    }
                }
                // Repeats K0 until it returns false, before the loop is released by G0.
                while (eventLoop.K0()) {
                }
            } catch (Throwable th) {
                try {
                    // A throwable from the resumed code is passed to dispatched.h; it leaves this
                    // method only if h itself throws.
                    dispatched.h(th);
                } catch (Throwable th2) {
                    eventLoop.G0(true);
                    throw th2;
                }
            }
            eventLoop.G0(true);
        } else {
            continuation.resumeWith(obj);
        }
    }

    /**
     * Draws a tinted resource icon into a bitmap of the maskable shortcut size by inflating
     * layout_shortcut off-screen. The view is never attached, so it is measured with EXACTLY specs
     * on both axes and laid out by hand before draw; without the layout call the icon view would
     * keep empty bounds.
     */
    public static Bitmap renderShortcutBitmap(Context context, int resId, int tint) {
        int shortcutSize = context.getResources().getDimensionPixelSize(R.dimen.shortcut_size_maskable);
        // The theme wrapper makes attributes in layout_shortcut resolve against DocumentsTheme
        // whatever theme context carries.
        LayoutInflater inflater = LayoutInflater.from(new ContextThemeWrapper(context, R.style.DocumentsTheme));
        View view = inflater.inflate(R.layout.layout_shortcut, null);
        int i = shortcutSize;
        int spec  = View.MeasureSpec.makeMeasureSpec(i, View.MeasureSpec.EXACTLY);
        view.measure(spec, spec);
        Bitmap bitmap = Bitmap.createBitmap(view.getMeasuredWidth(), view.getMeasuredHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        ImageView imageView = view.findViewById(android.R.id.icon);

        final Drawable drawable = context.getDrawable(resId);
        o1b.b0(tint, drawable);
        imageView.setImageDrawable(drawable);

        view.layout(0, 0, view.getMeasuredWidth(), view.getMeasuredHeight());
        view.draw(canvas);

        return bitmap;
    }

    /**
     * Runs the dispatch and turns any failure into a d52 carrying the dispatcher and context,
     * rethrown unchecked; runSuspendBlock recognizes d52, cancels its scope and rethrows the
     * original cause.
     */
    public static final void dispatchSafely(lh1 dispatcher, hh1 context, Runnable block) {
        try {
            dispatcher.w0(context, block);
        } catch (Throwable e) {
            throw sneakyThrow(new d52(e, dispatcher, context));
        }
    }

    /**
     * Pins a home-screen shortcut for a document or, when docInfo is null, for root; nothing
     * happens unless the activity is alive and the app is in the foreground. When docInfo is null,
     * root must be non-null, because its icon, title and id are read unconditionally.
     */
    public static void createShortcut(final DocumentsActivity activity, final RootInfo root,
                                      final DocumentInfo docInfo) {
        if (UiUtils.isActivityAlive(activity) && isAppForeground(activity)) {
            int iconResId;
            int color;
            // A document starts with its MIME icon and the default color, files take their MIME
            // color, and a document outside the external-storage authority takes the root's icon
            // and color instead whenever a root is given.
            if (docInfo != null) {
                iconResId = MimeTypes.getIcon(docInfo.mimeType);
                color = LocaleOverride.defaultColor;
                if (!docInfo.isDirectory()) {
                    color = activity.getColor(DocumentColors.getColorRes(docInfo.mimeType));
                }
                if (root != null && !"dev.seltadex.apps.anexplorer.free.externalstorage.documents".equals(docInfo.authority)) {
                    iconResId = root.getIconRes();
                    color = root.getIconColor(activity);
                }
            } else {
                iconResId = root.getIconRes();
                color = root.getIconColor(activity);
            }
            final IconCompat compat = IconCompat.b(renderShortcutBitmap(activity, iconResId, color));

            // The label falls back from the document name to root.title and finally to "Shortcut".
            // The shortcut id falls back from documentId or rootId to root.fallbackId; with a null
            // root an empty id is used as it is.
            final String displayName = docInfo != null ? docInfo.displayName : root.title;
            final String finalName = TextUtils.isEmpty(displayName) && root != null ? root.title : displayName;
            final String shortName = TextUtils.isEmpty(finalName) ? "Shortcut" : finalName;
            final String packageName = docInfo != null ? docInfo.documentId : root.rootId;
            final String finalPackageName = TextUtils.isEmpty(packageName) && root != null ? root.fallbackId : packageName;

            final tp4 builder = new tp4(activity, finalPackageName);
            builder.N(shortName);
            builder.O(shortName);
            builder.L(compat);

            Intent launchIntent = new Intent("android.intent.action.VIEW");
            launchIntent.putExtra("action", "dev.seltadex.apps.anexplorer.free.ACTION_SHORTCUT");

            // For files the intent from createViewIntent replaces the one built above, so the
            // action extra is carried only by folder and root shortcuts.
            if (docInfo != null && !docInfo.isDirectory()) {
                // Files open in their viewer, without the root extra
                launchIntent = activity.createViewIntent(docInfo, false);
                launchIntent.removeExtra(Intent.EXTRA_STREAM);
            } else {
                // Folders and roots reopen DocumentsActivity with the document URI and the root
                // URI passed as string extras.
                launchIntent.setClass(activity, DocumentsActivity.class);
                if (docInfo != null) {
                    launchIntent.putExtra("doc", docInfo.uri.toString());
                }
                if (null != root) {
                    launchIntent.putExtra("root",
                            buildRootUri(root.authority, root.rootId).toString());
                }
            }
            builder.M(launchIntent);
            builder.J();
            // kv7.d0 reports whether the shortcut request was accepted; the success message is
            // suppressed when o1b.C() is true.
            if (kv7.d0(activity, builder.j())) {
                if (!o1b.C()) {
                    UiUtils.showInfo(activity, "Shortcut was created");
                }
            } else {
                UiUtils.showError(activity, "Shortcut not supported");
            }
        }
    }

    /**
     * Asks the dispatcher through E0 whether context needs a dispatch, wrapping failures in d52
     * the same way dispatchSafely does.
     */
    public static final boolean isDispatchNeeded(lh1 dispatcher, hh1 context) {
        try {
            return dispatcher.E0(context);
        } catch (Throwable e) {
            throw sneakyThrow(new d52(e, dispatcher, context));
        }
    }

    /**
     * Sets the top padding so the first baseline lies i pixels below the view's top. Below API 28
     * the font top (with font padding) or ascent is negative, so padding = i + top: i = 24 and
     * ascent -18 give 6. When i is not larger than |top| the padding is left as it is, since the
     * result would be zero or negative.
     */
    public static void setTextTopPadding(TextView textView, int i) {
        boolean z = true;
        // Negative values are handed to lt6.a() and the view is not changed.
        if (i < 0) {
            lt6.a();
            return;
        }
        // API 28 and later delegate to k52.m instead of the manual calculation below.
        if (Build.VERSION.SDK_INT >= 28) {
            k52.m(textView, i);
            return;
        }
        final Paint.FontMetricsInt fontMetricsIntPaint = textView.getPaint().getFontMetricsInt();
        int top = textView.getIncludeFontPadding() ? fontMetricsIntPaint.top : fontMetricsIntPaint.ascent;
        if (i <= Math.abs(top)) {
            z = false;
        }
        if (z) {
            textView.setPadding(textView.getPaddingLeft(), i + top, textView.getPaddingRight(), textView.getPaddingBottom());
        }
    }

    /**
     * Sends android:deleteDocument with the URI under "uri". True means only that the call
     * returned without throwing; the result bundle is ignored.
     */
    public static boolean deleteDocumentSafely(ContentResolver resolver, Uri documentUri) {
        final ContentProviderClient client = resolver.acquireUnstableContentProviderClient(documentUri.getAuthority());
        try {
            final Bundle extras = new Bundle();
            extras.putParcelable("uri", documentUri);
            client.call("android:deleteDocument", null, extras);
            return true;
        } catch (Exception e) {
            Log.w("Documents", "Failed to delete document", e);
            return false;
        } finally {
            ProviderClientUtils.releaseQuietly(client);
        }
    }

    /**
     * Sets bottom padding so the last baseline sits bottomPadding pixels above the view's bottom:
     * padding = bottomPadding - bottom, where bottom is the positive descent or font bottom. With
     * 20 and descent 5 the padding is 15; values up to the descent leave padding unchanged. Unlike
     * the top variant there is no API 28 branch.
     */
    public static void setTextBottomPadding(TextView textView, int bottomPadding) {
        boolean z = true;
        if (bottomPadding < 0) {
            lt6.a();
            return;
        }
        final Paint.FontMetricsInt fontMetricsIntPaint = textView.getPaint().getFontMetricsInt();
        int bottom = textView.getIncludeFontPadding() ? fontMetricsIntPaint.bottom : fontMetricsIntPaint.descent;
        if (bottomPadding <= Math.abs(bottom)) {
            z = false;
        }
        if (z) {
            textView.setPadding(textView.getPaddingLeft(), textView.getPaddingTop(), textView.getPaddingRight(), bottomPadding - bottom);
        }
    }

    public static float dpToPx(Context context, int i) {
        return TypedValue.applyDimension(1, i, context.getResources().getDisplayMetrics());
    }

    /**
     * Makes each line exactly lineSpacing pixels tall by adding lineSpacing minus the font's
     * recommended spacing with multiplier 1.0: font spacing 19 and target 24 add 5 pixels. A
     * negative target goes to lt6.a() instead, and an equal one changes nothing.
     */
    public static void setTextLineSpacing(TextView textView, int lineSpacing) {
        if (lineSpacing < 0) {
            lt6.a();
        } else {
            final int fontSpacing = textView.getPaint().getFontMetricsInt(null);
            if (lineSpacing != fontSpacing) {
                textView.setLineSpacing(lineSpacing - fontSpacing, 1.0f);
            }
        }
    }

    /**
     * Removes sentinel-marked slots from b in one pass, shifting live key/value pairs left in
     * their original order. Example: keys [1, 2, 3] and values [A, sentinel, B] become keys [1, 3,
     * 3], values [A, B, null] and d = 2. Only moved-from value slots are nulled; a trailing
     * sentinel beyond d stays. Afterwards a is false and d is the live count.
     */
    public static final void compact(b58 b) {
        int size = b.d;
        int[] keys = b.b;
        Object[] values = b.c;
        int i = 0;
        for (int j = 0; j < size; j++) {
            Object obj = values[j];
            if (obj != sentinel) {
                if (j != i) {
                    keys[i] = keys[j];
                    values[i] = obj;
                    values[j] = null;
                }
                i++;
            }
        }
        b.a = false;
        b.d = i;
    }

    /**
     * When o1b.I() is true the intent is wrapped in an immutable PendingIntent with request code 0
     * and passed with the tile to tm.s; otherwise the tile starts the activity itself and
     * collapses.
     */
    public static void startActivityFromTile(final TileService tileService, final Intent intent) {
        if (o1b.I()) {
            tm.s(tileService, PendingIntent.getActivity(tileService, 0, intent, PendingIntent.FLAG_IMMUTABLE));
        } else {
            tileService.startActivityAndCollapse(intent);
        }
    }

    /**
     * Scans upward from port for a number on which both a TCP ServerSocket and a UDP
     * DatagramSocket can be opened, hands both to g24.o and returns it: from 8080 with 8080 taken
     * the result is 8081. Reaching 65000 returns 0. A start port of 0 lets the system bind any
     * free port, so 0 comes back at once as well.
     */
    public static int findFreePort(int port) {
        while (true) {
            if (port >= 65000) {
                port = 0;
                return port;
            }
            DatagramSocket datagramSocket = null;
            ServerSocket serverSocket = null;
            try {
                serverSocket = new ServerSocket(port);
                serverSocket.setReuseAddress(true);
                datagramSocket = new DatagramSocket(port);
                datagramSocket.setReuseAddress(true);
            }
            catch (Exception e) {
                // Any Exception, such as the port already being bound, hands whatever was opened
                // to g24.o and moves to the next number.
                g24.o(datagramSocket);
                g24.o(serverSocket);
                ++port;
                continue;
            }
            catch (Throwable e2) {
                // Throwables that are not Exceptions also pass both sockets to g24.o, but end the
                // search by propagating.
                g24.o(datagramSocket);
                g24.o(serverSocket);
                throw e2;
            }
            g24.o(datagramSocket);
            g24.o(serverSocket);
            return port;
        }
    }


    /**
     * Promotes service to the foreground, passing the type i only on API 29 and later (js.y from
     * 34, js.x from 29); older builds ignore i. A failure is swallowed and the service stopped
     * only when o1b.G() is true and yk.x accepts the throwable; any other failure propagates.
     */
    public static void startForegroundCompat(Service service, int id, Notification notification, int i) {
        try {
            final int sdk = Build.VERSION.SDK_INT;
            if (sdk >= 34) {
                js.y(service, id, notification, i);
            } else if (sdk >= 29) {
                js.x(service, id, notification, i);
            } else {
                service.startForeground(id, notification);
            }
        } catch (Throwable th) {
            if (!o1b.G() || !yk.x(th)) {
                throw th;
            }
            Log.w("pw8", "Foreground service promotion was not allowed; stopping service", th);
            service.stopSelf();
        }
    }

    /**
     * Resolves theme attribute i against the view's context through k27.N, which also receives the
     * view's class name. A value that references a resource is read through getColor; otherwise
     * the raw data is returned as the color.
     */
    public static int resolveThemeColor(View view, int i) {
        Context context = view.getContext();
        TypedValue value = k27.N(i, view.getContext(), view.getClass().getCanonicalName());
        int resourceId = value.resourceId;
        return resourceId != 0 ? context.getColor(resourceId) : value.data;
    }

    /**
     * Starts the service only when canStartService allows it; otherwise the request is dropped
     * without notice. API 26 and later go through x21.k.
     */
    public static void startServiceCompat(Context context, Intent intent) {
        if (!canStartService(context)) {
            return;
        }
        if (Build.VERSION.SDK_INT >= 26) {
            x21.k(context, intent);
        } else {
            context.startService(intent);
        }
    }

    /**
     * Same resolution as resolveThemeColor but against the context's theme through k27.H,
     * returning null when the attribute does not resolve.
     */
    public static Integer resolveAttrColor(Context context, int i) {
        TypedValue value = k27.H(context.getTheme(), i);
        if (value == null) {
            return null;
        }
        int resourceId = value.resourceId;
        return Integer.valueOf(resourceId != 0 ? context.getColor(resourceId) : value.data);
    }


    /**
     * Runs block with receiver and scope as its completion, then completes scope with the result.
     * nc0 blocks are checked to take two arguments and invoked directly; others go through k04.c0.
     * Returns COROUTINE_SUSPENDED when the block suspended or scope must still wait; otherwise the
     * unboxed final state, or throws its failure. With rethrowTimeout false, a timeout raised by
     * this very scope returns the block's own result instead.
     */
    public static final Object runSuspendBlock(ph7 scope, boolean rethrowTimeout, Object receiver, j83 block) {
        Object result;
        try {
            if ((block instanceof nc0)) {
                checkFunctionArity(2, block);
                result = block.invoke(receiver, scope);
            } else {
                result = k04.c0(block, receiver, scope);
            }
        } catch (Throwable e) {
            // A d52 comes from dispatchSafely or isDispatchNeeded failing inside the block: scope
            // is completed through M with the underlying cause, and that cause, not the wrapper,
            // is rethrown. Any other throwable becomes a failed j71 result that completes scope
            // below.
            if (e instanceof d52) {
                Throwable cause = ((d52) e).a;
                scope.M(new j71(cause, false));
                throw sneakyThrow(cause);
            }
            result = new j71(e, false);
        }
        th1 suspended = th1.COROUTINE_SUSPENDED;
        if (result != suspended) {
            // N turns the result into the scope's completion state; m0b.d means completion has to
            // wait, so the caller sees a suspension.
            Object state = scope.N(result);
            if (state != m0b.d) {
                scope.c0();
                if ((state instanceof j71)) {
                    if (!rethrowTimeout) {
                        Throwable cause = ((j71) state).a;
                        // A timeout of this very scope hands back the block's own result
                        if ((cause instanceof ll8) && ((ll8) cause).a == scope) {
                            if ((result instanceof j71)) {
                                throw sneakyThrow(((j71) result).a);
                            }
                            return result;
                        }
                    }
                    throw sneakyThrow(((j71) state).a);
                }
                return m0b.Q(state);
            }
        }
        return suspended;
    }

    /**
     * Finds a column by name, trying the exact name, then the name in backticks, then on API 25
     * and lower a column whose name ends in "." plus the name or in a backtick-quoted suffix built
     * by dn9.h. On failure a message listing the available columns goes to cv.e; the final return
     * of 0 is reached only if cv.e returns.
     */
    public static final int getColumnIndexOrThrow(Cursor cursor, String name) {
        int columnIndex = cursor.getColumnIndex(name);
        if (columnIndex < 0) {
            columnIndex = cursor.getColumnIndex("`" + name + "`");
        }
        if (columnIndex < 0) {
            columnIndex = -1;
            // Older SQLite versions may report columns prefixed with their table name
            if (Build.VERSION.SDK_INT <= 25 && name.length() != 0) {
                String[] columnNames = cursor.getColumnNames();
                final String dotSuffix = ".".concat(name);
                final String quotedSuffix = dn9.h('`', ".", name);
                for (int i = 0; i < columnNames.length; ++i) {
                    String columnName = columnNames[i];
                    // Requiring at least name length + 2 demands a prefix character before the
                    // dot: for "id", "t.id" (4 characters) matches while ".id" (3) does not. The
                    // first match in column order wins.
                    if (columnName.length() >= name.length() + 2 && (vb8.s0(columnName, dotSuffix, false) || (columnName.charAt(0) == '`' && vb8.s0(columnName, quotedSuffix, false)))) {
                        columnIndex = i;
                        break;
                    }
                }
            }
        }
        if (columnIndex >= 0) {
            return columnIndex;
        }
        String availableColumns;
        try {
            String[] columnNames = cursor.getColumnNames();
            // Column names are gathered only for the message; a failure here falls back to
            // "unknown" so the lookup error is still reported.
            availableColumns = iv.r0(columnNames, null, 63);
        } catch (Exception e) {
            Log.d("RoomCursorUtil", "Cannot collect column names for debug purposes", e);
            availableColumns = "unknown";
        }
        cv.e(dn9.r("column '", name, "' does not exist. Available columns: ", availableColumns));
        return 0;
    }

    public static boolean isNullOrEmpty(String s) {
        return s == null || s.isEmpty();
    }

    /**
     * Uses the Wi-Fi panel action when o1b.E() is true and it resolves; otherwise the full Wi-Fi
     * settings action, which is returned without checking that it resolves.
     */
    public static Intent getWifiSettingsIntent(Context context) {
        Intent intent = null;
        if (o1b.E()) {
            intent = new Intent("android.settings.panel.action.WIFI");
        }
        if (UiUtils.isIntentAvailable(context, intent)) {
            return intent;
        }
        return new Intent("android.settings.WIFI_SETTINGS");
    }

    /**
     * Throws a {@link ClassCastException} that has a more informative error
     * message than a standard ClassCastException.
     */
    public static void throwClassCast(Object obj, String toClassName) {
        // A null object is reported as "null"; the exception is passed with this class's name to
        // g24.v0 and then thrown, so the method never returns normally.
        String oldClassName = (obj == null ? "null" : obj.getClass().getName());
        final ClassCastException ex = new ClassCastException(oldClassName + " cannot be cast to " + toClassName);
        g24.v0(ex, DocumentsUtils.class.getName());
        throw ex;
    }

    public static String getDocumentId(Uri documentOrTreeUri) {
        final List<String> paths = documentOrTreeUri.getPathSegments();
        final int segmentCount = paths.size();
        if (segmentCount >= 2 && "document".equals(paths.get(0))) {
            return paths.get(1);
        }
        if (segmentCount >= 4 && "tree".equals(paths.get(0)) && "document".equals(paths.get(2))) {
            return paths.get(3);
        }
        cv.e(sm6.l(documentOrTreeUri, "Invalid URI: "));
        return null;
    }

    /**
     * Uses the default extractor when no charset name is given, else one built with
     * lp0.n(charsetName). Any Throwable, errors and bad charset names included, is logged and
     * reported as false; true means extract returned.
     */
    public static boolean extractArchive(File archive, File targetDir, ArchiveConfig config, String charsetName) {
        try {
            final ArchiveExtractor extractor;
            if (charsetName == null || charsetName.length() == 0) {
                extractor = ResourceUtils.createDefaultExtractor(config);
            } else {
                extractor = ResourceUtils.createExtractor(config, lp0.n(charsetName));
            }
            extractor.extract(archive, targetDir);
            return true;
        } catch (Throwable th) {
            Log.e("ArchiveUtils", "Failed to extract archive: " + archive.getName(), th);
            return false;
        }
    }

    /**
     * Interfaces are scanned only when hasNetworkConnection reports a connection; the result is
     * the first usable IPv4 address as text, or null.
     */
    public static String getLocalIpAddress(Context context) {
        InetAddress inetaddress = null;
        if (!hasNetworkConnection(context)) {
            Log.e("pw8", "no connection");
        } else {
            inetaddress = findLocalInetAddress();
        }

        return inetaddress != null ? inetaddress.getHostAddress() : null;
    }


    /**
     * The client is acquired and released around the request, but the request itself goes through
     * resolver.call on the document URI with its document id and URI. getDocumentId runs first, so
     * a URI that is not document-shaped reaches cv.e before any call is made.
     */
    public static boolean uncompressDocumentSafely(ContentResolver resolver, Uri documentUri) {
        final ContentProviderClient client = resolver.acquireUnstableContentProviderClient(documentUri.getAuthority());
        try {
            final Bundle bundle = new Bundle();
            bundle.putString("document_id", getDocumentId(documentUri));
            bundle.putParcelable("uri", documentUri);
            resolver.call(documentUri, "android:uncompressDocument", null, bundle);
            return true;
        } catch (Exception e) {
            Log.w("Documents", "Failed to uncompress document", e);
            return false;
        } finally {
            ProviderClientUtils.releaseQuietly(client);
        }
    }

    /**
     * Walks interfaces and their addresses in enumeration order and returns the first IPv4 address
     * that isUsableAddress accepts. Any exception, including a null enumeration passed to
     * Collections.list, is printed and yields null.
     */
    public static InetAddress findLocalInetAddress() {
        try {
            final List<NetworkInterface> networkInterfaceList = Collections.list(NetworkInterface.getNetworkInterfaces());
            for (NetworkInterface networkInterface : networkInterfaceList) {
                final List<InetAddress> inetAddressList = Collections.list(networkInterface.getInetAddresses());
                for (InetAddress inetAddress : inetAddressList) {
                    final boolean isIpv4 = inetAddress instanceof Inet4Address;
                    if (isUsableAddress(inetAddress) && isIpv4) {
                        return inetAddress;
                    }
                }
            }
        } catch (Exception exception) {
            exception.printStackTrace();
        }
        return null;
    }

    /**
     * Returns the callback held by an ij8 on API 26 and later; anything else, or an ij8 on older
     * builds, comes back unchanged. Pairs with wrapActionModeCallback.
     */
    public static ActionMode.Callback unwrapActionModeCallback(final ActionMode.Callback callback) {
        return callback instanceof ij8 && Build.VERSION.SDK_INT >= 26 ? ((ij8) callback).a() : callback;
    }

    /**
     * Asks the source document's provider to upload it to destDocumentUri, passing overwrite as
     * the VALUE extra. The client is acquired for the source authority and released, while the
     * request goes through resolver.call.
     */
    public static boolean uploadDocumentSafely(
            ContentResolver resolver, Uri destDocumentUri, Uri sourceDocumentUri, boolean overwrite) {
        final ContentProviderClient client = resolver.acquireUnstableContentProviderClient(sourceDocumentUri.getAuthority());
        try {
            final Bundle bundle = new Bundle();
            bundle.putParcelable("uri", sourceDocumentUri);
            bundle.putParcelable("android.content.extra.TARGET_URI", destDocumentUri);
            bundle.putBoolean("android.content.extra.VALUE", overwrite);
            resolver.call(sourceDocumentUri, "android:uploadDocument", null, bundle);
            return true;
        } catch (Exception e) {
            Log.w("Documents", "Failed to upload document", e);
            return false;
        } finally {
            ProviderClientUtils.releaseQuietly(client);
        }
    }

    /**
     * Maps a primitive class to its wrapper, such as int to Integer and void to Void, and returns
     * any other class unchanged. ref must be an l01, or the cast throws ClassCastException.
     */
    public static final Class getBoxedClass(final n94 ref) {
        final Class javaClass = ((l01) ref).b();
        if (javaClass.isPrimitive()) {
            switch (javaClass.getName()) {
                case "boolean":
                    return Boolean.class;
                case "char":
                    return Character.class;
                case "double":
                    return Double.class;
                case "float":
                    return Float.class;
                case "int":
                    return Integer.class;
                case "long":
                    return Long.class;
                case "short":
                    return Short.class;
                case "byte":
                    return Byte.class;
                case "void":
                    return Void.class;
            }
        }
        return javaClass;
    }

    /**
     * Same l01 cast as getBoxedClass, but primitives stay primitive: an int reference yields
     * int.class.
     */
    public static final Class getJavaClass(final n94 ref) {
        final Class javaClass = ((l01) ref).b();
        return javaClass;
    }

    /**
     * Runs block in the current context combined with context, choosing among three paths: an
     * unchanged context runs it inline in a ph7, an unchanged dispatcher (element under ff2.e)
     * runs it inline in a uy8, and a different dispatcher starts it there and returns its finished
     * result or COROUTINE_SUSPENDED. The inline paths pass true to runSuspendBlock, so timeouts
     * are always rethrown.
     */
    public static final Object withContextSuspend(hh1 context, j83 block, Continuation continuation) {
        hh1 oldContext = continuation.getContext();
        // Folding context with eh1 decides how it is combined: false uses a plain plus, true
        // routes through wib.C; k27.q then checks the merged context before it is used.
        final boolean b = (Boolean) context.fold(Boolean.FALSE, new eh1((byte) 1));
        hh1 newContext;
        if (b == false) {
            newContext = oldContext.plus(context);
        } else {
            newContext = wib.C(oldContext, context, false);
        }
        k27.q(newContext);
        Object result;
        if (newContext == oldContext) {
            ph7 coroutine = new ph7(newContext, continuation);
            result = runSuspendBlock(coroutine, true, coroutine, block);
        } else {
            final ff2 elementKey = ff2.e;
            if (g24.d(newContext.get(elementKey), oldContext.get(elementKey))) {
                // Same dispatcher: run undispatched in the new context
                uy8 coroutine = new uy8(newContext, continuation);
                final hh1 coroutineContext = coroutine.d;
                // o1b.d0 with a null marker updates the merged context's state for the inline run,
                // and the finally restores oldValue even when the block throws.
                Object oldValue = o1b.d0(coroutineContext, null);
                try {
                    result = runSuspendBlock(coroutine, true, coroutine, block);
                } finally {
                    o1b.U(coroutineContext, oldValue);
                }
            } else {
                f52 coroutine = new f52(newContext, continuation);
                try {
                    // The block is created with coroutine as receiver and completion, intercepted,
                    // and resumed with az8.a through resumeWithDispatch; if starting fails, gt1.m
                    // receives the coroutine and the throwable.
                    Continuation intercepted = k04.I(k04.i(block, coroutine, coroutine));
                    resumeWithDispatch(az8.a, intercepted);
                } catch (Throwable t) {
                    gt1.m(coroutine, t);
                    throw null;
                }
                Unsafe unsafe;
                long stateOffset;
                // Races the started block on f52's state field: 0 means not yet finished, so a
                // successful swap to 1 records the suspension and returns COROUTINE_SUSPENDED; 2
                // means the block already completed, so its unboxed result is returned or its
                // failure rethrown. A lost swap rereads the field; 1 is reported through cv.m.
                while (true) {
                    unsafe = jv.a;
                    stateOffset = f52.f;
                    int intVolatile = unsafe.getIntVolatile(coroutine, stateOffset);
                    if (intVolatile != 0) {
                        if (intVolatile == 2) {
                            result = m0b.Q(coroutine.E());
                            if ((result instanceof j71)) {
                                throw sneakyThrow(((j71) result).a);
                            }
                            return result;
                        }
                        cv.m("Already suspended");
                        return null;
                    } else {
                        if (unsafe.compareAndSwapInt(coroutine, stateOffset, 0, 1)) {
                            return th1.COROUTINE_SUSPENDED;
                        }
                    }
                }
            }
        }
        return result;
    }

    /**
     * Resolves the Up target: the platform's parent intent if there is one, otherwise the manifest
     * parent through getParentActivityName. A parent with no parent of its own gets a
     * main-launcher intent from makeMainActivity, otherwise a plain component intent. The activity
     * itself missing from the package manager becomes IllegalArgumentException; an unresolvable
     * parent is logged and gives null.
     */
    public static Intent getParentIntent(mp activity) {
        final Intent parentActivityIntent = activity.getParentActivityIntent();
        if (parentActivityIntent != null) {
            return parentActivityIntent;
        }
        final String parentActivityName;
        try {
            parentActivityName = getParentActivityName(activity, activity.getComponentName());
        } catch (PackageManager.NameNotFoundException ex) {
            throw new IllegalArgumentException(ex);
        }
        if (parentActivityName == null) {
            return null;
        }
        final ComponentName componentName = new ComponentName(activity, parentActivityName);
        try {
            if (getParentActivityName(activity, componentName) == null) {
                return Intent.makeMainActivity(componentName);
            }
            return new Intent().setComponent(componentName);
        } catch (PackageManager.NameNotFoundException ex) {
            Log.e("NavUtils", "getParentActivityIntent: bad parentActivityName '" + parentActivityName + "' in manifest");
            return null;
        }
    }

    /**
     * Wraps callback in ij8 only on API 26 and 27, never twice and never for null; every other
     * case returns callback as given.
     */
    public static ActionMode.Callback wrapActionModeCallback(ActionMode.Callback callback, TextView textView) {
        return (Build.VERSION.SDK_INT < 26 || Build.VERSION.SDK_INT > 27 || callback instanceof ij8 || callback == null)
                ? callback
                : new ij8(callback, textView);
    }

    /**
     * Like getParentIntent but for any component, keeping its package for the parent; a missing
     * component or parent propagates NameNotFoundException instead of being logged.
     */
    public static Intent getParentActivityIntent(Context context, ComponentName componentName) throws PackageManager.NameNotFoundException {
        final String parentActivityName = getParentActivityName(context, componentName);
        if (parentActivityName == null) {
            return null;
        }
        final ComponentName componentName2 = new ComponentName(componentName.getPackageName(), parentActivityName);
        if (getParentActivityName(context, componentName2) == null) {
            return Intent.makeMainActivity(componentName2);
        }
        return new Intent().setComponent(componentName2);
    }

    /**
     * Reads the parent name from the parentActivityName attribute, falling back to the meta-data
     * key android.support.PARENT_ACTIVITY. A meta-data value starting with '.' is relative to the
     * context's package: ".Main" in package a.b becomes "a.b.Main". The flags passed to
     * getActivityInfo differ from API 29 on.
     */
    public static String getParentActivityName(final Context context, final ComponentName componentName) throws PackageManager.NameNotFoundException {
        final PackageManager packageManager = context.getPackageManager();
        final ActivityInfo activity =
                packageManager.getActivityInfo(componentName, Build.VERSION.SDK_INT >= 29 ? 269222528 : 787072);

        String parentActivityName = activity.parentActivityName;
        if (parentActivityName != null) {
            return parentActivityName;
        } else {
            final Bundle metaData = activity.metaData;
            if (metaData == null) {
                return null;
            }
            String string = metaData.getString("android.support.PARENT_ACTIVITY");
            if (string != null) {
                if (string.charAt(0) == '.') {
                    string = context.getPackageName() + string;
                }
                return string;
            }
            return null;
        }
    }

    /**
     * Returns the package that owns R.string.common_google_play_services_unknown_issue, falling
     * back to the app's own package name when that resource is missing.
     */
    public static String getResourcePackageName2(final Context context) {
        try {
            return context.getResources().getResourcePackageName(R.string.common_google_play_services_unknown_issue);
        } catch (Resources.NotFoundException e) {
            return context.getPackageName();
        }
    }

    /**
     * Accepts root/<id> paths, so root/r1 and root/r1/recent both yield r1; any other shape goes
     * to cv.e.
     */
    public static String getRootId(Uri rootUri) {
        final List<String> paths = rootUri.getPathSegments();
        if (paths.size() >= 2 && "root".equals(paths.get(0))) {
            return paths.get(1);
        }
        cv.e(sm6.l(rootUri, "Invalid URI: "));
        return null;
    }

    /**
     * Turns search parameters on a URI back into the bundle that appendQueryArgs serializes:
     * query, repeated mimetype, size, modified and docid. The mime-type array is always set, empty
     * when absent, and the display name is stored even when null. size and modified must be
     * decimal longs; "?size=10k" throws NumberFormatException.
     */
    public static Bundle buildQueryArgs(Uri parentDocumentUri) {
        final Bundle bundle = new Bundle();
        String query = parentDocumentUri.getQueryParameter("query");
        List<String> types = parentDocumentUri.getQueryParameters("mimetype");
        String fileSize = parentDocumentUri.getQueryParameter("size");
        String lastModified = parentDocumentUri.getQueryParameter("modified");
        bundle.putString("android:query-arg-display-name", query);
        bundle.putStringArray("android:query-arg-mime-types",types.toArray(new String[0]));
        if (!TextUtils.isEmpty(fileSize)) {
            bundle.putLong("android:query-arg-file-size-over", Long.valueOf(fileSize).longValue());
        }
        if (!TextUtils.isEmpty(lastModified)) {
            bundle.putLong("android:query-arg-last-modified-after",Long.valueOf(lastModified).longValue());
        }
        String documentId = parentDocumentUri.getQueryParameter("docid");
        if (!TextUtils.isEmpty(documentId)) {
            bundle.putString("android:query-arg-document-id", documentId);
        }
        return bundle;
    }

    /**
     * Builds mf6 from the view's text parameters: API 28 and later copy them through k52.j, older
     * builds assemble them from a copy of the paint plus break strategy, hyphenation frequency and
     * a text direction heuristic. The paint is copied so the builder does not share the view's
     * TextPaint.
     */
    public static mf6 createTextLayoutParams(AppCompatTextView appCompatTextView) {
        int i = Build.VERSION.SDK_INT;
        if (i >= 28) {
            return new mf6(k52.j(appCompatTextView));
        }

        ji2 builder = new ji2(new TextPaint(appCompatTextView.getPaint()));

        builder.F(appCompatTextView.getBreakStrategy());
        builder.G(appCompatTextView.getHyphenationFrequency());
        TextDirectionHeuristic tdh;
        // Password fields are always laid out left to right.
        if (appCompatTextView.getTransformationMethod() instanceof PasswordTransformationMethod) {
            tdh = TextDirectionHeuristics.LTR;
        } else if (i >= 28 && (appCompatTextView.getInputType() & 15) == 3) {
            // Phone numbers follow the direction of the locale's digits
            byte directionality = Character.getDirectionality(
                    k52.b(fdb.M(appCompatTextView.getTextLocale()))[0].codePointAt(0));
            tdh = directionality != 1 && directionality != 2 ? TextDirectionHeuristics.LTR : TextDirectionHeuristics.RTL;
        } else {
            final boolean rtl = appCompatTextView.getLayoutDirection() == 1;
            // Text direction values 2 to 7 map one-to-one onto heuristics; any other value, such
            // as inherit, resolves by first strong character, with the fallback direction taken
            // from the view's layout direction.
            switch (appCompatTextView.getTextDirection()) {
                case 2:
                    tdh = TextDirectionHeuristics.ANYRTL_LTR;
                    break;
                case 3:
                    tdh = TextDirectionHeuristics.LTR;
                    break;
                case 4:
                    tdh = TextDirectionHeuristics.RTL;
                    break;
                case 5:
                    tdh = TextDirectionHeuristics.LOCALE;
                    break;
                case 6:
                    tdh = TextDirectionHeuristics.FIRSTSTRONG_LTR;
                    break;
                case 7:
                    tdh = TextDirectionHeuristics.FIRSTSTRONG_RTL;
                    break;
                default:
                    if (rtl) {
                        tdh = TextDirectionHeuristics.FIRSTSTRONG_RTL;
                    } else {
                        tdh = TextDirectionHeuristics.FIRSTSTRONG_LTR;
                    }
                    break;
            }
        }

        builder.H(tdh);
        return builder.i();
    }

    /**
     * Accepts tree/<id> paths, including tree/<id>/document/<doc>, and returns the tree id; any
     * other shape goes to cv.e.
     */
    public static String getTreeId(Uri treeUri) {
        final List<String> paths = treeUri.getPathSegments();
        if (paths.size() >= 2 && "tree".equals(paths.get(0))) {
            return paths.get(1);
        }
        cv.e(sm6.l(treeUri, "Invalid URI: "));
        return null;
    }

    public static String buildUrl(String scheme, int port, String host) {
        return port == 0
                ? scheme + "://" + host
                : String.format(Locale.US, "%s://%s:%d", scheme, host, port);
    }

    public static String buildUrlWithPath(String scheme, String host, String path, int port) {
        return port == 0
                ? String.format(Locale.US, "%s://%s", scheme, dn9.p(host, path))
                : String.format(Locale.US, "%s://%s:%d%s", scheme, host, port, path);
    }

    /**
     * Shows the connection dialog under tag, then records "connection_add" through ff2.P; a null
     * activity does nothing.
     */
    public static void addFragmentWithLog(mp activity, String tag) {
        if (activity == null) {
            return;
        }
        ConnectionDialog.show(activity.getSupportFragmentManager(), tag);
        ff2.P("connection_add");
    }

    /**
     * Picks a Wi-Fi settings intent for the device type: televisions with Wi-Fi use the full
     * settings screen, watches get the handling below, and all other devices rely on the final
     * fallback.
     */
    public static Intent getWifiSettingsIntentCompat(Context context) {
        Intent intent = null;
        if (DeviceUtils.INSTANCE.isTelevision() && UiUtils.hasWifiFeature()) {
            intent = new Intent("android.settings.WIFI_SETTINGS");
        }
        // A watch from the named manufacturer in power-save mode opens wireless settings; other
        // watches try the watch add-network screen, falling back when the Wi-Fi manager is
        // missing, Wi-Fi is off or the screen does not resolve.
        if (DeviceUtils.INSTANCE.isWatch()) {
            if (Build.MANUFACTURER.equals("samsung")) {
                final PowerManager powerManager = context.getSystemService(PowerManager.class);
                if (powerManager != null && powerManager.isPowerSaveMode()) {
                    intent = new Intent("android.settings.WIRELESS_SETTINGS");
                } else {
                    intent = getWifiSettingsIntent(context);
                }
            } else {
                intent = new Intent("com.google.android.clockwork.settings.connectivity.wifi.ADD_NETWORK_SETTINGS");
                final WifiManager systemWiFiService = context.getSystemService(WifiManager.class);
                if (systemWiFiService == null || !systemWiFiService.isWifiEnabled() || !UiUtils.isIntentAvailable(context, intent)) {
                    intent = getWifiSettingsIntent(context);
                }
            }
        }
        // Whatever was chosen, including null on devices that are neither television nor watch, is
        // used only if it resolves; otherwise getWifiSettingsIntent decides.
        return UiUtils.isIntentAvailable(context, intent) ? intent : getWifiSettingsIntent(context);
    }

    /**
     * Publishes a dynamic shortcut that reopens DocumentsActivity at rootInfo; a null root does
     * nothing. Unlike createShortcut it has no foreground check, always uses the root's icon and
     * color, calls builder.h() before J(), and hands the result to kv7.W. An empty title becomes
     * "Shortcut" and an empty rootId becomes fallbackId.
     */
    public static void createDynamicShortcut(Context context, RootInfo rootInfo) {
        if (rootInfo == null) {
            return;
        }
        String name = rootInfo.title;
        if (TextUtils.isEmpty(name)) {
            name = rootInfo.title;
        }
        if (TextUtils.isEmpty(name)) {
            name = "Shortcut";
        }
        String packageName = rootInfo.rootId;
        if (TextUtils.isEmpty(packageName)) {
            packageName = rootInfo.fallbackId;
        }
        final tp4 builder = new tp4(context, packageName);
        builder.N(name);
        builder.O(name);
        builder.L(IconCompat.b(renderShortcutBitmap(context, rootInfo.getIconRes(), rootInfo.getIconColor(context))));
        final Intent intent = new Intent("android.intent.action.VIEW");
        intent.putExtra("action", "dev.seltadex.apps.anexplorer.free.ACTION_DYNAMIC_SHORTCUT");
        intent.setClass(context, DocumentsActivity.class);
        intent.putExtra("root",
                buildRootUri(rootInfo.authority, rootInfo.rootId).toString());
        builder.M(intent);
        builder.h();
        builder.J();

        kv7.W(context, builder.j());
    }

    /**
     * True when any filter narrows a search: a non-empty display name, a size or modified bound
     * (presence alone counts), or a non-empty mime-type array; docid does not count. A bundle that
     * buildQueryArgs made from a URI without parameters gives false, since its name is null and
     * its mime array empty.
     */
    public static boolean hasQueryArgs(Bundle bundle) {
        if (bundle == null) {
            return false;
        }

        // The non-short-circuit | evaluates every term; the first term is true only when the
        // display-name key exists and its value is non-empty.
        boolean b = !(!bundle.keySet().contains("android:query-arg-display-name") ||
                TextUtils.isEmpty(bundle.getString("android:query-arg-display-name", ""))) |
                bundle.keySet().contains("android:query-arg-file-size-over") |
                bundle.keySet().contains("android:query-arg-last-modified-after");

        if (bundle.keySet().contains("android:query-arg-mime-types")) {
            String[] strings = bundle.getStringArray("android:query-arg-mime-types");
            return b | (strings != null && strings.length > 0);
        }
        return b;
    }

    /**
     * Writes bundle filters as URI query parameters using the names buildQueryArgs reads back.
     * Bounds equal to -1, which is also the default for an absent value, are skipped, and each
     * mime type becomes its own "mimetype" parameter. A null bundle leaves builder untouched.
     */
    public static void appendQueryArgs(Uri.Builder builder, Bundle bundle) {
        if (bundle != null) {
            if (bundle.keySet().contains("android:query-arg-display-name")) {
                builder.appendQueryParameter(
                        "query",
                        bundle.getString("android:query-arg-display-name"));
            }
            if (bundle.keySet().contains("android:query-arg-file-size-over")) {
                long n = bundle.getLong("android:query-arg-file-size-over", -1L);
                if (n != -1L) {
                    builder.appendQueryParameter(
                            "size", String.valueOf(n));
                }
            }
            if (bundle.keySet().contains("android:query-arg-last-modified-after")) {
                long n2 = bundle.getLong("android:query-arg-last-modified-after", -1L);
                if (n2 != -1L) {
                    builder.appendQueryParameter(
                            "modified", String.valueOf(n2));
                }
            }
            if (bundle.keySet().contains("android:query-arg-mime-types")) {
                for (String string : bundle.getStringArray("android:query-arg-mime-types")) {
                    builder.appendQueryParameter("mimetype", string);
                }
            }
            if (bundle.keySet().contains("android:query-arg-document-id")) {
                final String string2 = bundle.getString("android:query-arg-document-id");
                builder.appendQueryParameter("docid", string2);
            }
        }
    }

    public static boolean hasMimeTypeArg(Bundle bundle) {
        if (bundle == null) {
            return false;
        }

        if (bundle.keySet().contains("android:query-arg-mime-types")) {
            final String[] stringArray = bundle.getStringArray("android:query-arg-mime-types");
            if (stringArray != null && stringArray.length > 0) {
                return true;
            }
        }

        return false;
    }

    /**
     * Wraps both access failures and exceptions thrown by the invoked method in
     * DefaultProviderException type 11; for the latter the method's own exception sits one level
     * deeper, as the cause of the InvocationTargetException.
     */
    public static Object invokeMethod(Method method, Object target, Object... args) {
        try {
            return method.invoke(target, args);
        } catch (IllegalAccessException e) {
            throw new DefaultProviderException(e, (byte) 11);
        }
        catch (InvocationTargetException e2) {
            throw new DefaultProviderException(e2, (byte) 11);
        }
    }

    /**
     * Prefix match on the authority, so any authority beginning with the app's package prefix
     * counts, such as its external-storage documents authority.
     */
    public static boolean isAppUri(Uri uri) {
        return uri != null && uri.getAuthority() != null && uri.getAuthority().startsWith("dev.seltadex.apps.anexplorer.free");
    }

    /**
     * Reports foreground whenever o1b.E() is false. Otherwise looks for a running process named
     * after the package with importance 100; a null context or a null process list gives false.
     */
    public static boolean isAppForeground(Context context) {
        if (!o1b.E()) {
            return true;
        }

        if (context != null) {
            final List<ActivityManager.RunningAppProcessInfo> runningAppProcesses = ff2.i(context).getRunningAppProcesses();
            if (runningAppProcesses != null) {
                final String packageName = context.getPackageName();
                for (ActivityManager.RunningAppProcessInfo info : runningAppProcesses) {
                    if (info.importance == 100 && info.processName.equals(packageName)) {
                        return true;
                    }
                }
            }
        }
        return false;
    }

    /**
     * Returns s unless it is a u94 that is not also a v94, in which case throwClassCast names
     * kotlin.collections.MutableCollection; the trailing throw is never reached, since
     * throwClassCast always throws.
     */
    public static Collection asMutableCollection(AbstractCollection s) {
        if (!(s instanceof u94) || (s instanceof v94)) {
            return s;
        }
        throwClassCast(s, "kotlin.collections.MutableCollection");
        throw null;
    }

    /**
     * Checks in order: Wi-Fi transport, then Ethernet on Chromebook, desktop or automotive
     * devices, then an enabled hotspot read through the reflected isWifiApEnabled, then any
     * interface whose display name starts with rndis. Each step runs only when the earlier ones
     * found nothing, and a failure in the last two counts as false after g24.h0 receives it.
     */
    public static boolean hasNetworkConnection(Context context) {
        boolean b = hasNetworkTransport(context, NetworkCapabilities.TRANSPORT_WIFI);
        if (!b && (DeviceUtils.INSTANCE.isChromebook() || DeviceUtils.INSTANCE.isDesktop() || DeviceUtils.INSTANCE.isAutomotive())) {
            b = hasNetworkTransport(context, NetworkCapabilities.TRANSPORT_ETHERNET);
        }
        if (!b) {
            // A device acting as a Wi-Fi hotspot counts as connected
            final WifiManager wifiManager = context.getSystemService(WifiManager.class);
            try {
                b = (Boolean) new ReflectedMethod(WifiManager.class, "isWifiApEnabled", new Object[0]).invoke(wifiManager);
            } catch (Throwable e) {
                g24.h0(e, false);
                b = false;
            }
        }
        if (!b) {
            // USB tethering shows up as an rndis interface
            boolean tethered = false;
            try {
                final Enumeration<NetworkInterface> enumeration = NetworkInterface.getNetworkInterfaces();
                if (enumeration != null) {
                    Iterator iterator = Collections.list(enumeration).iterator();
                    tethered = false;
                    while (iterator.hasNext()) {
                        final NetworkInterface networkInterface = (NetworkInterface) iterator.next();
                        final String displayName = networkInterface.getDisplayName();
                        if (displayName.startsWith("rndis")) {
                            tethered = true;
                        }
                    }
                }
            } catch (Throwable e2) {
                g24.h0(e2, false);
            }
            b = tethered;
        }
        return b;
    }

    /**
     * Like asMutableCollection, but for maps with x94; an object that is not a Map makes the cast
     * throw ClassCastException, which is passed to g24.v0 and rethrown.
     */
    public static Map asMutableMap(Object s) {
        if (!(s instanceof u94) || (s instanceof x94)) {
            try {
                return (Map) s;
            } catch (ClassCastException e) {
                g24.v0(e, DocumentsUtils.class.getName());
                throw e;
            }
        }
        throwClassCast(s, "kotlin.collections.MutableMap");
        throw null;
    }

    /**
     * Uses the active network when it has the transport, otherwise the first of all networks that
     * does. A watch counts as connected without asking and binds the process to the chosen
     * network, or to the active one if none matched. The answer needs a NetworkInfo, a connected
     * or connecting state, and the transport test repeated on the last capabilities read, or on
     * the legacy type when there were none.
     */
    public static boolean hasNetworkTransport(Context context, int transportType) {
        final ConnectivityManager manager = context.getSystemService(ConnectivityManager.class);
        if (manager != null) {
            NetworkCapabilities capabilities = null;
            Network network;
            try {
                // A refused read of the active network is logged and treated as no active network,
                // so the scan of all networks still runs.
                network = manager.getActiveNetwork();
            } catch (Throwable e) {
                try {
                    Log.e("rg0", "Permission denied when accessing active network", e);
                    network = null;
                } catch (Throwable e2) {
                    g24.h0(e2, false);
                    return false;
                }
            }

            NetworkInfo networkInfo = null;
            try {
                if (network != null) {
                    networkInfo = manager.getNetworkInfo(network);
                    final NetworkCapabilities networkCapabilities = manager.getNetworkCapabilities(network);

                    if (NetworkUtils.hasTransport(networkCapabilities, transportType)) {
                        capabilities = networkCapabilities;
                    }
                }
                if (capabilities == null) {
                    final Network[] allNetworks = manager.getAllNetworks();
                    int i = 0;

                    for (int n = allNetworks.length; i < n; ++i) {
                        final Network network2 = allNetworks[i];
                        networkInfo = manager.getNetworkInfo(network2);
                        capabilities = manager.getNetworkCapabilities(network2);
                        if (NetworkUtils.hasTransport(capabilities, transportType)) {
                            network = network2;
                            break;
                        }
                    }
                }
                if (DeviceUtils.INSTANCE.isWatch() && network != null) {
                    try {
                        manager.bindProcessToNetwork(network);
                    } catch (Throwable t) {
                        Log.e("rg0", "Permission denied when setting default network",t);
                    }
                }

                if (networkInfo == null) {
                    return false;
                }
                final boolean b = DeviceUtils.INSTANCE.isWatch() || networkInfo.isConnectedOrConnecting();
                final boolean b2 = (capabilities != null) ? NetworkUtils.hasTransport(capabilities, transportType) :
                        (networkInfo.getType() == transportType);
                return b && b2;
            } catch (Throwable th2) {
                g24.h0(th2, false);
                return false;
            }
        }
        return false;
    }

    /**
     * Bit 1 of i replaces context with eh2.a. The context is merged with the scope's by wib.T, and
     * a gz1 is started in DEFAULT mode with itself as receiver, then returned.
     */
    public static gz1 launchCoroutine(sh1 coroutineScope, hh1 context, j83 block, int i) {
        if ((i & 1) != 0) {
            context = eh2.a;
        }
        hh1 plus = wib.T(coroutineScope, context);
        gz1 deferred = new gz1(plus);
        deferred.b0(vh1.DEFAULT, deferred, block);
        return deferred;
    }

    /**
     * True only for content URIs whose authority belongs to a provider answering the app's
     * DOCUMENTS_PROVIDER action and whose path is exactly document/<id> or
     * tree/<tree>/document/<id>; children, root and bare tree paths are rejected.
     */
    public static boolean isDocumentsUri(Context context, Uri uri) {
        if ("content".equals(uri.getScheme())) {

            final String authority = uri.getAuthority();

            Iterator<ResolveInfo> iterator = context.getPackageManager()
                    .queryIntentContentProviders(new Intent("dev.seltadex.apps.anexplorer.free.action.DOCUMENTS_PROVIDER"), 0)
                    .iterator();
            // Stops at the first provider whose authority matches; running out of providers means
            // the URI is not one of these documents.
            do {
                if (!iterator.hasNext()) {
                    return false;
                }
            } while (!authority.equals(iterator.next().providerInfo.authority));

            final List<String> pathSegments = uri.getPathSegments();

            if (pathSegments.size() == 2) {
                return "document".equals(pathSegments.get(0));
            }
            if (pathSegments.size() == 4 && "tree".equals(pathSegments.get(0))) {
                return "document".equals(pathSegments.get(2));
            }
            return false;
        } else {
            return false;
        }
    }



    /**
     * A null object passes; otherwise a function that is not of the given arity goes to
     * throwClassCast with kotlin.jvm.functions.Function plus the arity.
     */
    public static void checkFunctionArity(int arity, Object checkObj) {
        if (checkObj != null && !isFunctionOfArity(arity, checkObj)) {
            throwClassCast(checkObj, "kotlin.jvm.functions.Function" + arity);
            throw null;
        }
    }

    /**
     * An m83 reports its arity through v83 when it implements it; otherwise the arity comes from
     * the first matching function interface in the chain, or -1 for none, which never equals a
     * non-negative n. Anything that is not an m83 is false.
     */
    public static boolean isFunctionOfArity(int n, Object obj) {
        return obj instanceof m83 && (obj instanceof v83 ? ((v83) obj).getArity()
                : obj instanceof t73 ? 0
                : obj instanceof v73 ? 1
                : obj instanceof j83 ? 2
                : obj instanceof l83 ? 3
                : obj instanceof n83 ? 4
                : obj instanceof o83 ? 5
                : obj instanceof p83 ? 6
                : obj instanceof q83 ? 7
                : obj instanceof r83 ? 8
                : obj instanceof s83 ? 9
                : obj instanceof u73 ? 10
                : obj instanceof w73 ? 11
                : obj instanceof y73 ? 13
                : obj instanceof z73 ? 14
                : obj instanceof a83 ? 15
                : obj instanceof b83 ? 16
                : obj instanceof c83 ? 17
                : obj instanceof d83 ? 18
                : obj instanceof e83 ? 19
                : obj instanceof g83 ? 20
                : obj instanceof h83 ? 21 : -1)
                == n;
    }

    public static Uri buildChildrenUri(String authority, String parentDocumentUri) {
        return new Uri.Builder().scheme(ContentResolver.SCHEME_CONTENT).authority(authority).appendPath("document").appendPath(parentDocumentUri).appendPath("children").build();
    }

    /**
     * Runs a ConnectivityProbeTask on a fresh single-thread executor and waits at most two seconds
     * for its Boolean. A timeout, interruption, task failure or null result gives false. The
     * executor is shut down on every path, which refuses new work but lets a probe still running
     * finish in the background.
     */
    public static boolean canCreateExecutor() {
        ExecutorService executorService = null;
        try {
            executorService = Executors.newSingleThreadExecutor();
            final Boolean bool = (Boolean) executorService.submit(new ConnectivityProbeTask((byte) 0)).get(2L, TimeUnit.SECONDS);
            boolean rst = bool.booleanValue();
            return rst;
        } catch (Exception e2) {
            return false;
        } finally {
            if (executorService != null) {
                executorService.shutdown();
            }
        }
    }

    public static Uri buildDocumentUri(String authority, String documentId) {
        return new Uri.Builder().scheme(ContentResolver.SCHEME_CONTENT).authority(authority).appendPath("document").appendPath(documentId).build();
    }

    /**
     * True when the active network's capabilities report capability 12; no manager, no active
     * network, no capabilities or any thrown error gives false.
     */
    public static boolean hasValidatedNetwork(final Context context) {
        try {
            final ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            if (manager != null) {
                final Network activeNetwork = manager.getActiveNetwork();
                if (activeNetwork != null) {
                    final NetworkCapabilities networkCapabilities = manager.getNetworkCapabilities(activeNetwork);
                    if (networkCapabilities != null) {
                        if (networkCapabilities.hasCapability(12)) {
                            return true;
                        }
                    }
                }
            }
        }
        catch (Throwable e) {
            g24.h0(e, false);
            return false;
        }
        return false;
    }

    public static Uri buildChildDocumentUri(Uri uri, String id) {
        Uri uriIdAuthority = null;
        if (isTreeUri(uri)) {
            uriIdAuthority = buildTreeDocumentUri(uri, id);
        } else {
            uriIdAuthority = buildDocumentUri(uri.getAuthority(), id);
        }
        return uriIdAuthority;
    }

    /**
     * Null or empty input is false. When o1b.E() holds, ls0.u decides; otherwise the whole string
     * must match Patterns.IP_ADDRESS. An exception from either check also gives false.
     */
    public static boolean isIpAddress(String ipAddress) {
        if (ipAddress == null || ipAddress.isEmpty()) {
            return false;
        }

        boolean ipAddress2;
        try {
            if (o1b.E()) {
                ipAddress2 = ls0.u(ipAddress);
            } else {
                ipAddress2 = Patterns.IP_ADDRESS.matcher(ipAddress).matches();
            }
        } catch (Exception e) {
            return false;
        }

        return ipAddress2;
    }

    /**
     * treeUri must have a tree/<id> path, because getTreeId extracts that id; only the authority
     * and the tree id are kept from it.
     */
    public static Uri buildTreeDocumentUri(Uri treeUri, String id) {
        return new Uri.Builder().scheme(ContentResolver.SCHEME_CONTENT).authority(treeUri.getAuthority()).appendPath("tree").appendPath(getTreeId(treeUri)).appendPath("document").appendPath(id).build();
    }

    /**
     * Any Set that is not a u94 counts; a u94 must also be a y94.
     */
    public static boolean isMutableSet(Object obj) {
        return (obj instanceof Set)
                && (!(obj instanceof u94) || (obj instanceof y94));
    }

    public static Uri buildRecentsUri(String authority, String rootId, Bundle queryArgs) {
        Uri.Builder appendPath = new Uri.Builder().scheme(ContentResolver.SCHEME_CONTENT).authority(authority).appendPath("root").appendPath(rootId).appendPath("recent");
        appendQueryArgs(appendPath, queryArgs);
        return appendPath.build();
    }

    /**
     * Checks only the first segment, so tree document URIs also count as tree URIs.
     */
    public static boolean isTreeUri(Uri uri) {
        final List paths = uri.getPathSegments();
        return paths.size() >= 2 && "tree".equals(paths.get(0));
    }

    public static Uri buildRootUri(String authority, String rootId) {
        return new Uri.Builder().scheme(ContentResolver.SCHEME_CONTENT).authority(authority).appendPath("root").appendPath(rootId).build();
    }

    /**
     * Rejects null, loopback and link-local addresses.
     */
    public static boolean isUsableAddress(InetAddress address) {
        return (address != null && !address.isLoopbackAddress() && !address.isLinkLocalAddress());
    }

    public static Uri buildRootsUri(String authority) {
        return new Uri.Builder().scheme(ContentResolver.SCHEME_CONTENT).authority(authority).appendPath("root").build();
    }

    /**
     * LAZY start gets an ff4 that holds the block; every other mode gets a t78 built with both
     * flags true. Either is started through b0 with the requested mode and returned.
     */
    public static final t78 startCoroutine(sh1 coroutineScope, hh1 context, vh1 start, j83 block) {
        hh1 plus = wib.T(coroutineScope, context);
        t78 job = null;
        if (start == vh1.LAZY) {
            job = new ff4(plus, block);
        } else {
            job = new t78(plus, true, true);
        }
        job.b0(start, job, block);
        return job;
    }

    public static Uri buildTreeUri(final String authority, final String treeDocumentId) {
        return new Uri.Builder().scheme(ContentResolver.SCHEME_CONTENT).authority(authority).appendPath("tree").appendPath(treeDocumentId).build();
    }

    /**
     * Bit 1 of i substitutes eh2.a for context and bit 2 substitutes DEFAULT for start; i = 3 uses
     * both defaults.
     */
    public static t78 startCoroutineDefault(sh1 coroutineScope, hh1 context, vh1 start, j83 block, int i) {
        if ((i & 1) != 0) {
            context = eh2.a;
        }

        if ((i & 2) != 0) {
            start = vh1.DEFAULT;
        }

        return startCoroutine(coroutineScope, context, start, block);
    }

    /**
     * Starting is always allowed when o1b.G() is false; otherwise only while isAppForeground is
     * true.
     */
    public static boolean canStartService(Context context) {
        return !o1b.G() || isAppForeground(context);
    }

    /**
     * Scales color2's alpha by f with rounding, so alpha 200 and f 0.5 give 100; the faded color2
     * is then passed with color1 to r51.h.
     */
    public static int blendColorAlpha(float f, int color1, int color2) {
        final int round = Math.round(Color.alpha(color2) * f);
        return r51.h(r51.k(color2, round), color1);
    }

    /**
     * With no pending throwable, close errors propagate unchecked. With one, a close error is
     * handed to gt1.a along with th2 and swallowed, so the caller can still throw th2. A null
     * closeable does nothing.
     */
    public static final void closeSafely(Closeable closeable, Throwable th2) {
        try {
            if (closeable != null) {
                if (th2 == null) {
                    closeable.close();
                    return;
                }

                try {
                    closeable.close();
                } catch (Throwable th3) {
                    gt1.a(th2, th3);
                }
            }
        } catch (Throwable e) {
            throw sneakyThrow(e);
        }
    }

    /**
     * Sends android:moveDocument with the source, an explicit null parentUri and the target
     * parent, and reads the moved document's URI from the result; a null result bundle throws
     * NullPointerException, which moveDocumentSafely turns into null.
     */
    public static Uri moveDocument(ContentProviderClient contentProviderClient,
                                   Uri sourceDocumentUri, Uri targetParentDocumentUri) throws RemoteException {
        final Bundle bundle = new Bundle();
        bundle.putParcelable("uri", sourceDocumentUri);
        bundle.putParcelable("parentUri", null);
        bundle.putParcelable("android.content.extra.TARGET_URI", targetParentDocumentUri);
        final Bundle call = contentProviderClient.call("android:moveDocument", null, bundle);
        return (Uri) call.getParcelable("uri");
    }

    /**
     * Finds key with k04.e over the first d keys; a negative index and a sentinel-marked slot both
     * give null, so a removed entry looks the same as a missing one or a stored null.
     */
    public static final Object getMapValue(b58 map, int key) {
        final int index = k04.e(map.d, key, map.b);
        Object value = null;
        if (index >= 0) {
            final Object stored = map.c[index];
            if (stored != sentinel) {
                value = stored;
            }
        }
        return value;
    }

    /**
     * Null means the move threw or the provider returned no URI.
     */
    public static Uri moveDocumentSafely(ContentResolver resolver, Uri sourceDocumentUri, Uri targetParentDocumentUri) {
        final ContentProviderClient client = resolver.acquireUnstableContentProviderClient(sourceDocumentUri.getAuthority());
        try {
            return moveDocument(client, sourceDocumentUri, targetParentDocumentUri);
        } catch (Exception e) {
            Log.w("Documents", "Failed to move document", e);
            return null;
        } finally {
            ProviderClientUtils.releaseQuietly(client);
        }
    }

    /**
     * Multiplies i's alpha by i2/255 with truncating integer division: alpha 200 and i2 128 give
     * 25600/255 = 100, which r51.k applies to i.
     */
    public static int applyAlpha(int i, int i2) {
        final int alpha = Color.alpha(i);
        return r51.k(i, alpha * i2 / 255);
    }

    /**
     * Returns an AssetFileDescriptor over either the embedded thumbnail's byte range or the whole
     * file, given as start 0 and length -1. The orientation bundle, when set, travels with it as
     * extras.
     */
    public static AssetFileDescriptor openThumbnailFile(File file) {
        try {
            final ParcelFileDescriptor open = ParcelFileDescriptor.open(file, 0x10000000);
            Bundle bundle = null;
            // Serve the embedded EXIF thumbnail of files under 100 MB when there is one
            try {
                if (file.length() < 104857600L) {
                    final im2 exif = new im2(file.getAbsolutePath());
                    if (exif.i) {
                        // Orientations 3, 6 and 8 become rotations of 180, 90 and 270 in the
                        // bundle; any other value leaves bundle null.
                        final int orientation = exif.c(-1);
                        if (orientation == 3) {
                            bundle = new Bundle(1);
                            bundle.putInt("android.provider.extra.ORIENTATION", 180);
                        } else if (orientation == 6) {
                            bundle = new Bundle(1);
                            bundle.putInt("android.provider.extra.ORIENTATION", 90);
                        } else if (orientation == 8) {
                            bundle = new Bundle(1);
                            bundle.putInt("android.provider.extra.ORIENTATION", 270);
                        }
                        long[] range = null;
                        // The range starts at l + n and spans m bytes; the flags i, j and k decide
                        // whether it is built.
                        if (exif.i && (!exif.j || exif.k)) {
                            range = new long[]{exif.l + exif.n, exif.m};
                        }
                        return new AssetFileDescriptor(open, range[0], range[1], bundle);
                    }
                }
            } catch (Exception e) {
                // A failure while reading EXIF, like a file of 100 MB or more, falls back to the
                // whole file, keeping any orientation already stored.
                g24.h0(e, false);
            }
            return new AssetFileDescriptor(open, 0L, -1L, bundle);
        } catch (Throwable e) {
            // A failure to open the file is rethrown unchecked, so a FileNotFoundException reaches
            // callers without being declared.
            throw sneakyThrow(e);
        }
    }

    /**
     * Asks the provider to compress the documents listed by id, passing the parent's document id
     * and URI; the request goes through resolver.call while the client is only acquired and
     * released.
     */
    public static boolean compressDocumentSafely(ContentResolver resolver, Uri parentDocumentUri, ArrayList<String> documentIds) {
        final ContentProviderClient client = resolver.acquireUnstableContentProviderClient(parentDocumentUri.getAuthority());
        try {
            final Bundle bundle = new Bundle();
            bundle.putString("document_id", getDocumentId(parentDocumentUri));
            bundle.putParcelable("uri", parentDocumentUri);
            bundle.putStringArrayList("documents_compress", documentIds);
            resolver.call(parentDocumentUri, "android:compressDocument", null, bundle);
            return true;
        } catch (Exception e) {
            Log.w("Documents", "Failed to compress document", e);
            return false;
        } finally {
            ProviderClientUtils.releaseQuietly(client);
        }
    }

    /**
     * Opens the Wi-Fi settings screen chosen by getWifiSettingsIntentCompat. NEW_TASK is added
     * because context may not be an Activity; an intent that does not resolve, or a launch that
     * throws, shows unable_to_open_app.
     */
    public static void openAppSettings(final Context context) {
        final Intent wifiSettingsIntentCompat = getWifiSettingsIntentCompat(context);
        if (UiUtils.isIntentAvailable(context, wifiSettingsIntentCompat)) {
            try {
                wifiSettingsIntentCompat.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(wifiSettingsIntentCompat);
            } catch (Exception ex) {
                UiUtils.showErrorRes(context, R.string.unable_to_open_app);
                g24.h0(ex, false);
            }
            return;
        }
        UiUtils.showErrorRes(context, R.string.unable_to_open_app);
    }

    /**
     * Like moveDocument without a parentUri entry; the copy's URI is read from the provider's
     * result.
     */
    public static Uri copyDocument(ContentProviderClient contentProviderClient, Uri sourceDocumentUri, Uri targetParentDocumentUri) throws RemoteException {
        final Bundle bundle = new Bundle();
        bundle.putParcelable("uri", sourceDocumentUri);
        bundle.putParcelable("android.content.extra.TARGET_URI", targetParentDocumentUri);
        final Bundle call = contentProviderClient.call("android:copyDocument", null, bundle);
        return (Uri) call.getParcelable("uri");
    }

    /**
     * Translates integer modes 3, 5, 9, 14, 15 and 16 to PorterDuff modes; any other value, such
     * as 7, returns the fallback n.
     */
    public static PorterDuff.Mode toPorterDuffMode(int mode, android.graphics.PorterDuff.Mode n) {
        switch (mode) {
            case 3:
                return android.graphics.PorterDuff.Mode.SRC_OVER;
            case 5:
                return android.graphics.PorterDuff.Mode.SRC_IN;
            case 9:
                return android.graphics.PorterDuff.Mode.SRC_ATOP;
            case 14:
                return android.graphics.PorterDuff.Mode.MULTIPLY;
            case 15:
                return android.graphics.PorterDuff.Mode.SCREEN;
            case 16:
                return android.graphics.PorterDuff.Mode.ADD;
            default:
                return n;
        }
    }

    public static Uri copyDocumentSafely(ContentResolver resolver, Uri sourceDocumentUri, Uri targetParentDocumentUri) {
        final ContentProviderClient client = resolver.acquireUnstableContentProviderClient(sourceDocumentUri.getAuthority());
        try {
            return copyDocument(client, sourceDocumentUri, targetParentDocumentUri);
        } catch (Exception e) {
            Log.w("Documents", "Failed to copy document", e);
            return null;
        } finally {
            ProviderClientUtils.releaseQuietly(client);
        }
    }

    /**
     * When the result carries no URI, documentUri is returned, so a null from renameDocumentSafely
     * means the call failed.
     */
    public static Uri renameDocument(ContentProviderClient contentProviderClient, Uri documentUri, String displayName) throws RemoteException {
        final Bundle bundle = new Bundle();
        bundle.putParcelable("uri", documentUri);
        bundle.putString("_display_name", displayName);
        final Uri uri = (Uri) contentProviderClient.call("android:renameDocument", null, bundle).getParcelable("uri");
        return uri != null ? uri : documentUri;
    }

    /**
     * Sends the parent folder URI, MIME type and display name; the new document's URI comes back
     * under "uri".
     */
    public static Uri createDocument(ContentProviderClient client,
                                     Uri folderDocumentUri, String mimeType, String displayName) throws RemoteException {
        final Bundle bundle = new Bundle();
        bundle.putParcelable("uri", folderDocumentUri);
        bundle.putString("mime_type", mimeType);
        bundle.putString("_display_name", displayName);
        final Bundle call = client.call("android:createDocument", null, bundle);
        return (Uri) call.getParcelable("uri");
    }

    public static Uri renameDocumentSafely(ContentResolver resolver, Uri documentUri, String displayName) {
        final ContentProviderClient client = resolver.acquireUnstableContentProviderClient(documentUri.getAuthority());
        try {
            return renameDocument(client, documentUri, displayName);
        } catch (Exception e) {
            Log.w("Documents", "Failed to rename document", e);
            return null;
        } finally {
            ProviderClientUtils.releaseQuietly(client);
        }
    }

    /**
     * Printed by toString when type is 11; a null content would throw NullPointerException there.
     */
    public abstract Object getContent();

    /**
     * The defaults describe an empty instance: size 0, indexed reads throw
     * IndexOutOfBoundsException, and lookups return null.
     */
    public int size() {
        return 0;
    }

    public bkb getEntry(final int n) {
        throw new IndexOutOfBoundsException("cannot read from empty metadata");
    }

    public Object getValueAt(final int n) {
        throw new IndexOutOfBoundsException("cannot read from empty metadata");
    }

    public Object lookupValue(final bkb bkb) {
        return null;
    }

    @Override
    public String toString() {
        Object content;
        switch (this.type) {
            case 11: {
                content = this.getContent();
                return content.toString();
            }
            default: {
                return super.toString();
            }
        }
    }

    // Rethrows any throwable, checked ones included, without declaring it
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // The cast to T is erased, so the original throwable is thrown as it is; the
        // RuntimeException return type only lets callers write throw sneakyThrow(e) so the
        // compiler treats the path as ending.
        throw (T) thrown;
    }

    /**
     * From Android 12 on, a foreground service may be started only while the app is in the
     * foreground.
     */
    public static boolean canStartForeground(Context context) {
        return android.os.Build.VERSION.SDK_INT < android.os.Build.VERSION_CODES.S || isAppForeground(context);
    }
}
