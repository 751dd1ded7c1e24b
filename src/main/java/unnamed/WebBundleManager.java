/*
 * Groups several roles in one class whose instances differ only by typeCode: JSON reading and
 * writing of session configs, extraction and caching of a web bundle from app assets, content
 * resolver queries with cursor cleanup, parsing of protobuf unknown fields, window bounds,
 * listener registration and an executor provider. getWebBundleDir decides when extractBundle runs,
 * keeping the bundle version in shared preferences and the chosen directory in a static field.
 * Only registerListeners reads typeCode.
 */
package unnamed;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.AssetManager;
import android.content.res.Resources;
import android.database.Cursor;
import android.graphics.Point;
import android.graphics.Rect;
import android.net.Uri;
import android.os.CancellationSignal;
import android.util.Log;
import android.view.Display;
import android.view.WindowManager;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.concurrent.Executor;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

public final class WebBundleManager implements ComponentSource, BoundsCalculator, DiagnosticCallback, ListenerRegistrar, ResultCallback, ConfigCodec {

  /**
   * Shared by all instances, while getWebBundleDir locks only the receiving instance; volatile
   * makes a directory stored by one thread visible to the others.
   */
  public static volatile File cachedBundleDir;
  /**
   * Picks the registerListeners branch: 14 and 1 have their own, every other value takes the
   * default.
   */
  public final byte typeCode;

  public WebBundleManager(byte typeCode) {
    this.typeCode = typeCode;
  }

  @Override
  public Object readFrom(FileInputStream fileInputStream) throws ConfigParseException {

    try {
      JsonSerializer json = JsonSerializer.INSTANCE;
      // The whole stream is read and decoded as UTF-8 before JSON parsing; any Exception from
      // reading, decoding or parsing is rethrown as ConfigParseException with the cause attached.
      String string = StringChecker.decodeUtf8(StreamReader.readBytes(fileInputStream));
      return (SessionConfigs) json.decode((ValueSerializer) SessionConfigs.Companion.serializer(), string);
    } catch (Exception e) {
      throw new ConfigParseException("Cannot parse session configs", e);
    }
  }

  @Override
  public void writeTo(Object value, GuardedOutputStream securer) throws IOException {

    // value must be a SessionConfigs and securer.delegate a FileOutputStream, or the casts throw
    // ClassCastException; the UTF-8 JSON bytes are written without closing the stream.
    SessionConfigs sessionConfigs = (SessionConfigs) value;
    JsonSerializer json = JsonSerializer.INSTANCE;
    ValueSerializer serializer = (ValueSerializer) SessionConfigs.Companion.serializer();

    String jsonString = json.encode(serializer, sessionConfigs);
    byte[] encodedJsonString = StringChecker.encodeUtf8(jsonString);
    FileOutputStream outputStream = ((FileOutputStream) securer.delegate);
    outputStream.write(encodedJsonString);
  }

  /**
   * Returned by getDefaultValue on every call; all five fields are null.
   */
  public static final SessionConfigs DEFAULT_SESSION_CONFIGS = new SessionConfigs(null, null, null, null, null);
  public static final WebBundleManager TYPE_14 = new WebBundleManager((byte) 14);
  public static final WebBundleManager TYPE_10 = new WebBundleManager((byte) 10);
  public static final WebBundleManager TYPE_1 = new WebBundleManager((byte) 1);
  public static final WebBundleManager TYPE_12 = new WebBundleManager((byte) 12);
  public static final WebBundleManager TYPE_16 = new WebBundleManager((byte) 16);
  public static final WebBundleManager TYPE_2 = new WebBundleManager((byte) 2);
  public static final WebBundleManager TYPE_15 = new WebBundleManager((byte) 15);

  public static final WebBundleManager TYPE_7 = new WebBundleManager((byte) 7);
  /**
   * All four edges are NaN.
   */
  public static final EdgeValues EMPTY_BOUNDS = new EdgeValues(Float.NaN, Float.NaN, Float.NaN, Float.NaN);
  public static final WebBundleManager TYPE_17 = new WebBundleManager((byte) 17);
  public static final WebBundleManager TYPE_11 = new WebBundleManager((byte) 11);
  public static final WebBundleManager TYPE_5 = new WebBundleManager((byte) 5);
  public static final WebBundleManager TYPE_4 = new WebBundleManager((byte) 4);
  public static final WebBundleManager TYPE_20 = new WebBundleManager((byte) 20);
  public static final ModeToken TYPE_20_GG = new ModeToken((byte) 20);
  public static final WebBundleManager TYPE_22 = new WebBundleManager((byte) 22);
  public static final WebBundleManager TYPE_26 = new WebBundleManager((byte) 26);
  public static final WebBundleManager TYPE_6 = new WebBundleManager((byte) 6);
  public static final WebBundleManager TYPE_24 = new WebBundleManager((byte) 24);
  public static final WebBundleManager TYPE_27 = new WebBundleManager((byte) 27);
  public static final WebBundleManager TYPE_23 = new WebBundleManager((byte) 23);
  public static final WebBundleManager TYPE_28 = new WebBundleManager((byte) 28);
  public static final WebBundleManager TYPE_25 = new WebBundleManager((byte) 25);
  public static final WebBundleManager TYPE_19 = new WebBundleManager((byte) 19);
  public static final WebBundleManager TYPE_18 = new WebBundleManager((byte) 18);
  public static final WebBundleManager TYPE_29 = new WebBundleManager((byte) 29);


  public static Object queryCursorCompat(ContentResolver contentResolver, Uri uri, String[] projection, SuspendFunction block) {
    return queryCursor(contentResolver, uri, projection, block);
  }

  /**
   * Replaces versionDir with the contents of the web.zip asset. On any Exception the error is
   * logged and versionDir deleted again; an Error is not caught and propagates.
   */
  public static void extractBundle(Context context, File versionDir) {

    try {
      // Old contents go first, so files from an earlier bundle that the new archive lacks are not
      // left behind.
      if (versionDir.exists()) {
        FileTreeUtils.deleteRecursively(versionDir);
      }
      versionDir.mkdirs();

      AssetManager assetManager = context.getAssets();
      InputStream inputStream = assetManager.open("web.zip");
      try {
        ZipInputStream zipStream = new ZipInputStream(inputStream);
        try {
          ZipEntry entry = zipStream.getNextEntry();
          // Canonical paths resolve ".." segments, so the containment test compares the real
          // locations.
          String canonicalDestinationPath = versionDir.getCanonicalPath();
          // One 8 KB buffer is reused for every entry.
          byte[] buffer = new byte[8192];

          while (entry != null) {
            File targetFile = new File(versionDir, entry.getName());
            // An entry named "../x" resolves to a sibling of versionDir and fails the prefix test;
            // appending the separator also stops a sibling such as "web2" from matching the prefix
            // "web".
            String targetPath = targetFile.getCanonicalPath();

            // Entries resolving outside the destination directory are skipped
            if (!StringChecker.startsWith(targetPath, canonicalDestinationPath + File.separator, false)
                && !targetPath.equals(canonicalDestinationPath)) {
              Log.w("WebBundleManager", "Zip slip attempt ignored: " + entry.getName());
              // The next entry has to be fetched before continue, or the loop would test the same
              // entry forever.
              entry = zipStream.getNextEntry();
              continue;
            }

            if (entry.isDirectory()) {
              targetFile.mkdirs();
            } else {
              // Parents are created for file entries since an archive can list a file without a
              // directory entry before it.
              File parentFile = targetFile.getParentFile();
              if (parentFile != null) {
                parentFile.mkdirs();
              }

              FileOutputStream fileOutputStream = new FileOutputStream(targetFile);
              try {
                while (true) {
                  // read returns -1 at the end of the current entry, so each file receives only
                  // its own entry's bytes.
                  int read = zipStream.read(buffer);
                  if (read <= 0) {
                    break;
                  }
                  fileOutputStream.write(buffer, 0, read);
                }
              } catch (Throwable throwable) {
                // The output stream is closed with the pending throwable, which is then rethrown
                // to the enclosing handler; the zip and asset streams use the same pattern.
                DocumentsUtils.closeFinally(fileOutputStream, throwable);
                throw throwable;
              }
              fileOutputStream.close();
            }

            // closeEntry skips any unread data so getNextEntry starts at the following entry
            // header.
            zipStream.closeEntry();
            entry = zipStream.getNextEntry();
          }
        } catch (Throwable throwable) {
          DocumentsUtils.closeFinally(zipStream, throwable);
          throw throwable;
        }
        zipStream.close();
      } catch (Throwable throwable) {
        DocumentsUtils.closeFinally(inputStream, throwable);
        throw throwable;
      }

      DocumentsUtils.closeFinally(inputStream, null);
      Log.i("WebBundleManager", "Web bundle extracted successfully to " + versionDir.getAbsolutePath());

    } catch (Exception e) {
      Log.e("WebBundleManager", "Failed to extract web bundle", e);
      // getWebBundleDir stores the version even after a failure, so removing the directory is what
      // makes its next call see it missing and try again.
      FileTreeUtils.deleteRecursively(versionDir);
    }
  }

  /**
   * Builds an interstitial request by wrapping params, the ad type, FALSE flags and values from
   * the SDK component in a chain of providers, takes the result from the last provider and passes
   * it with callback to the loader inside an AdLoadTask.
   */
  public static void loadInterstitialAd(InterstitialRequest params, AdLoadCallback callback) {
    // Reading these static fields initializes their classes before the component is used; getClass
    // only adds a null check and its result is discarded.
    ads_mobile_sdk.xh1.d.getClass();
    AdsRuntime.INSTANCE.getClass();

    // Build the interstitial request graph from the SDK component, then hand it to the loader
    ads_mobile_sdk.of1 loader = (ads_mobile_sdk.of1) ((ads_mobile_sdk.db0) ads_mobile_sdk.gu0.a()).h3.get();
    ads_mobile_sdk.db0 config = ((ads_mobile_sdk.db0) ads_mobile_sdk.gu0.a()).c;

    ads_mobile_sdk.qw2 adType = ads_mobile_sdk.qw2.INTERSTITIAL;
    Boolean disableAllButNetworks = Boolean.FALSE;

    ads_mobile_sdk.hb1 requestRef = ads_mobile_sdk.hb1.a(params);
    // NullInstances.NONE fills the three constructor arguments below and the last argument of the
    // request builder.
    ads_mobile_sdk.hb1 nullValue = NullInstances.NONE;

    ads_mobile_sdk.z2 triple = new ads_mobile_sdk.z2(nullValue, nullValue, nullValue);
    ads_mobile_sdk.gj0 providerZ = new ads_mobile_sdk.gj0(triple);

    ValueProvider sourceProvider = config.u0;
    ads_mobile_sdk.qv sourceWrapper = new ads_mobile_sdk.qv(sourceProvider, (byte) 21);
    ads_mobile_sdk.gj0 providerQv = new ads_mobile_sdk.gj0(sourceWrapper);

    ads_mobile_sdk.hb1 adTypeRef = ads_mobile_sdk.hb1.a(adType);
    ads_mobile_sdk.hb1 falseRef = ads_mobile_sdk.hb1.a(disableAllButNetworks);
    // params and FALSE are wrapped again for the builder chain, separately from requestRef and
    // falseRef given to the final graph.
    ads_mobile_sdk.hb1 requestRef2 = ads_mobile_sdk.hb1.a(params);

    ads_mobile_sdk.v80 v80Wrapper = new ads_mobile_sdk.v80(requestRef2);
    ads_mobile_sdk.hb1 falseRef2 = ads_mobile_sdk.hb1.a(disableAllButNetworks);

    ads_mobile_sdk.rg0 builderFactory = config.M0;
    ValueProvider primaryProvider = config.h;
    ValueProvider sharedProvider = config.t;

    ads_mobile_sdk.e71 requestBuilder = new ads_mobile_sdk.e71(builderFactory, adTypeRef, v80Wrapper, providerQv, falseRef2, primaryProvider, sharedProvider, nullValue);
    ads_mobile_sdk.gj0 providerE = new ads_mobile_sdk.gj0(requestBuilder);

    ProviderSource emptySource = OptionalWrapper.emptyProvider;
    ads_mobile_sdk.gj0 providerK = new ads_mobile_sdk.gj0(emptySource);

    ads_mobile_sdk.rg0 handlerFactory = config.u;

    ads_mobile_sdk.bc handlerWrapper = new ads_mobile_sdk.bc(handlerFactory, providerK, (byte) 9);
    ads_mobile_sdk.gj0 providerBc = new ads_mobile_sdk.gj0(handlerWrapper);

    ValueProvider requestProvider = config.S3;
    ValueProvider secondaryProvider = config.G;
    ValueProvider contextProvider = config.d;
    ads_mobile_sdk.bb0 componentFactory = config.T3;
    ValueProvider settingsProvider = config.b0;

    ads_mobile_sdk.jm requestGraph = new ads_mobile_sdk.jm(requestProvider, handlerFactory, requestRef, providerZ, sharedProvider, secondaryProvider, providerQv, adTypeRef, contextProvider, falseRef, providerE, componentFactory, providerBc, settingsProvider, (byte) 6);
    ads_mobile_sdk.gj0 providerFinal = new ads_mobile_sdk.gj0(requestGraph);

    ads_mobile_sdk.rq2 builtRequest = (ads_mobile_sdk.rq2) providerFinal.get();

    loader.a((SuspendFunction) new AdLoadTask(builtRequest, callback, null, (byte) 2));
  }

  /**
   * The lock is the receiving instance, while cachedBundleDir is shared by all instances.
   */
  public synchronized File getWebBundleDir(Context context) {

    File cached = cachedBundleDir;
    // A cached directory is reused only if it still exists and lists at least one entry; one
    // emptied or deleted since caching falls through to the checks below.
    if (cached != null && cached.exists()) {
      String[] entries = cached.list();
      if (entries != null && entries.length != 0) {
        return cached;
      }
    }
    File versionDir = new File(context.getFilesDir(), "web");
    String prefsName = PrefsNames.defaultName(context);
    SharedPreferences prefs = context.getSharedPreferences(prefsName, Context.MODE_PRIVATE);
    // -1 when nothing was stored, which never equals 60901 and so forces extraction on first use.
    int savedVersion = prefs.getInt("pref_web_bundle_version", -1);
    String[] files;
    // Re-extract when the directory is missing or empty, or the stored bundle version differs
    if (!versionDir.exists() || (files = versionDir.list()) == null || files.length == 0 || savedVersion != 60901) {
      extractBundle(context, versionDir);
      // The version is written even when extraction failed and removed the directory; the missing
      // directory then triggers another attempt on the next call that misses the cache.
      DocumentUris.writeIntPref(context, "pref_web_bundle_version", 60901);
    }
    cachedBundleDir = versionDir;
    return versionDir;
  }

  /**
   * Runs block on the cursor and returns its result, closing the cursor after success and after
   * failure. A null cursor gives null, and any Exception from the query or block is logged, passed
   * to FileUtils.reportError with false and turned into null, so a failure looks the same to
   * callers as a null result.
   */
  public static Object queryCursor(ContentResolver contentResolver, Uri uri, String[] projection, SuspendFunction block) {

    try {
      Cursor cursor = contentResolver.query(uri, projection, null, null, null, null);
      if (cursor == null)
        return null;
      Object result;
      try {
        result = block.invoke(cursor);
      } catch (Throwable throwable) {
        DocumentsUtils.closeFinally(cursor, throwable);
        throw throwable;
      }
      cursor.close();
      return result;
    } catch (Exception e) {
      Log.e("QueryHelper", "Query error for " + uri, e);
      FileUtils.reportError(e, false);
      return null;
    }
  }

  /**
   * The returned object comes from withContextSuspend, given
   * DispatcherHolder.backgroundDispatcher, a QueryTask carrying every query argument, and cont.
   */
  public static Object queryAsync(ContentResolver content, Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder, int i, CancellationSignal cancellationSignal, SuspendFunction block, SuspendContinuation2 cont) {

    DispatcherBase dispatcher = DispatcherRegistry.sharedDispatcher;
    return DocumentsUtils.withContextSuspend(DispatcherHolder.backgroundDispatcher, new QueryTask(i, content, uri, projection, cancellationSignal, sortOrder, selection, selectionArgs, block, null), cont);
  }

  /**
   * obj must be a LiteMessage; a message still holding the shared EMPTY store gets a new store of
   * its own first, so later writes never go into EMPTY.
   */
  public static UnknownFieldStore ensureUnknownFields(Object obj) {
    LiteMessage message;

    message = (LiteMessage) obj;
    UnknownFieldStore unknownFields;
    unknownFields = message.unknownFields;
    if (unknownFields == UnknownFieldStore.EMPTY) {
      unknownFields = UnknownFieldStore.create();
      message.unknownFields = unknownFields;
    }

    return unknownFields;
  }

  /**
   * Reads one field whose tag the reader already holds and stores it into obj, an
   * UnknownFieldStore, under a tag rebuilt from field number and wire type. i is the group nesting
   * depth. Returns true to go on reading and false at an end-group tag or when a check fails.
   */
  public static boolean mergeFieldFrom(int i, FieldReader oVar, Object obj) throws IOException {
    CodedInput codedInput;
    int nextFieldNumber, tag;

    codedInput = (CodedInput) oVar.input;

    tag = oVar.tag;
    // The low three bits are the wire type and the rest the field number: tag 26 gives field 3
    // with wire type 2.
    nextFieldNumber = tag >>> 3;
    switch (tag & 7) {
      case 0:
        oVar.requireWireType(0);
        // A varint keeps wire type 0, so its stored tag is just the field number shifted left by
        // three.
        long mergeFieldFrom = codedInput.readVarint64();
        ((UnknownFieldStore) obj).store(nextFieldNumber << 3, mergeFieldFrom);
        return true;
      case 1:
        oVar.requireWireType(1);
        long mergeFieldFrom2 = codedInput.readFixed64();
        UnknownFieldStore fieldStore = (UnknownFieldStore) obj;
        fieldStore.store((nextFieldNumber << 3) | 1, mergeFieldFrom2);
        return true;
      case 2:
        ByteChunk mergeFieldFrom3 = oVar.readBytes();
        UnknownFieldStore fieldStore2 = (UnknownFieldStore) obj;
        fieldStore2.store((nextFieldNumber << 3) | 2, mergeFieldFrom3);
        return true;
      case 3:
        // Nested group: read fields until the matching end-group tag
        UnknownFieldStore mergeFieldFrom4 = UnknownFieldStore.create();

        // For group field 5, i2 is 40; nested fields are read until a recursive call returns
        // false, and the tag then held must be 44, the end-group tag for field 5, before the group
        // is stored under 43.
        int i2 = nextFieldNumber << 3;
        // At i = 99 the nested level would be 100, so parsing fails before recursing.
        if (i + 1 >= 100) {
          ErrorLog.fail("Protocol message had too many levels of nesting.  May be malicious.  Use setRecursionLimit() to increase the recursion depth limit.");
          return false;
        }
        // Integer.MAX_VALUE from nextField also stops the loop.
        while (oVar.nextField() != Integer.MAX_VALUE && mergeFieldFrom(i + 1, oVar, mergeFieldFrom4)) {
        }
        if ((i2 | 4) != oVar.tag) {
          ErrorLog.fail("Protocol message end-group tag did not match expected tag.");
          return false;
        }
        // The nested store is made immutable before it is added to the parent.
        if (mergeFieldFrom4.mutable) {
          mergeFieldFrom4.mutable = false;
        }
        ((UnknownFieldStore) obj).store(i2 | 3, mergeFieldFrom4);
        return true;
      case 4:
        // Inside a group (i not 0) an end-group tag ends that group's loop; at the top level there
        // is no group to close, so it is an error.
        if (i != 0) {
          return false;
        }
        ErrorLog.fail("Protocol message end-group tag did not match expected tag.");
        return false;
      case 5:
        oVar.requireWireType(5);
        int u = codedInput.readFixed32();
        UnknownFieldStore fieldStore3 = (UnknownFieldStore) obj;
        fieldStore3.store((nextFieldNumber << 3) | 5, u);
        return true;
      default:
        // Wire types 6 and 7 are not defined.
        ProtoErrors.invalidWireType();
        return false;
    }
  }

  @Override
  public final Rect getSafeInsets(Activity activity) {
    // Starts from the display's rect size, which can leave out the navigation bar, and outside
    // multi-window mode adds the bar height back to the edge it fills. Example: real height 2400,
    // rect bottom 2274 and bar height 126 give bottom 2400; if the bottom does not match, the
    // right edge is tested the same way for a side bar.
    Rect rect = new Rect();
    WindowManager wm = activity.getWindowManager();
    Display defaultDisplay = wm.getDefaultDisplay();
    defaultDisplay.getRectSize(rect);
    if (!activity.isInMultiWindowMode()) {
      Point displaySize = new Point();
      defaultDisplay.getRealSize(displaySize);
      Resources res = activity.getResources();
      int resourceId = res.getIdentifier("navigation_bar_height", "dimen", "android");
      // A resource id of 0 means the dimen was not found; the height then counts as 0, which
      // leaves the rect unchanged.
      int navigationBarHeight = resourceId > 0 ? res.getDimensionPixelSize(resourceId) : 0;
      if (rect.bottom + navigationBarHeight == displaySize.y)
        rect.bottom += navigationBarHeight;
      else {
        if (rect.right + navigationBarHeight == displaySize.x)
          rect.right += navigationBarHeight;
      }
    }
    return rect;
  }

  /**
   * contentPage must be a PageCallback. typeCode 14 subscribes a PageStateHandler with byte 1 to
   * stateEvents under secondaryEvent; typeCode 1 subscribes a PageEventHandler with byte 0 to
   * pageEvents under primaryEvent; any other typeCode subscribes a PageEventHandler with byte 3 to
   * pageEvents under defaultEvent.
   */
  @Override
  public final void registerListeners(EventHub eventHub, ContentPage contentPage) {

    byte typeCode;

    typeCode = this.typeCode;
    switch (typeCode) {
      case 14: {
        PageCallback paneOmForm = (PageCallback) contentPage;
        eventHub.stateEvents.subscribe(EventKeys.secondaryEvent, new PageStateHandler(paneOmForm, null, (byte) 1));
      }
        return;
      case 1: {
        PageCallback callback = (PageCallback) contentPage;
        eventHub.pageEvents.subscribe(EventKeys.primaryEvent, new PageEventHandler(callback, null, (byte) 0));

        return;
      }
      default: {
        PageCallback handler = (PageCallback) contentPage;
        eventHub.pageEvents.subscribe(EventKeys.defaultEvent, new PageEventHandler(handler, null, (byte) 3));

        return;
      }

    }
  }

  @Override
  public final Object getDefaultValue() {
    // The same shared SessionConfigs object is returned on each call.
    Object defaultVal = DEFAULT_SESSION_CONFIGS;
    return defaultVal;
  }

  @Override
  public final void onSuccess() {

  }

  @Override
  public final void onStart() {
  }

  @Override
  public final void onStop() {

  }

  @Override
  public final Object provideExecutor(DependencyContainer containerHost) {
    // The Executor is looked up in containerHost under the BlockingMarker qualifier and then
    // converted by DocumentUris.toDispatcher.
    return DocumentUris.toDispatcher((Executor) containerHost.resolve(new QualifiedKey(BlockingMarker.class, Executor.class)));
  }
}
