/*
 * Bundles many small deferred factories into one ProviderFunction. The constructor stores a
 * payload and a kind byte. invoke() switches on the kind, casts the payload to the type that
 * branch expects, and builds or reads a value from it. Each call runs its branch afresh and keeps
 * no state between calls. Any Throwable from a branch, checked or not, leaves invoke() unchanged
 * through rethrow, and a payload of the wrong type fails with ClassCastException.
 */
package unnamed;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.RectF;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Trace;
import android.view.inputmethod.BaseInputConnection;

import com.rajat.pdfviewer.PinchZoomRecyclerView;

import dev.seltadex.apps.anexplorer.DocumentsActivity;
import dev.seltadex.apps.anexplorer.docs.pdf.PdfRendererView;
import dev.seltadex.apps.anexplorer.operations.OperationService;
import dev.seltadex.apps.anexplorer.share.PermissionActivity;

import java.io.File;
import java.net.URI;
import java.net.URL;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Enumeration;
import java.util.UUID;

public final class FactoryProvider implements ProviderFunction {
    /**
     * Selects the branch of invoke(): values 0 to 14 have their own branches, and every other
     * value falls to the default branch.
     */
    public final byte kind;
    /**
     * Its runtime type must match the type that the branch chosen by kind casts it to.
     */
    public final Object payload;

    public FactoryProvider(Object payload, byte kind) {
        this.kind = kind;
        this.payload = payload;
    }

    @Override
    public final Object invoke() {
        try {
            // each kind selects one deferred factory bound to the payload
            switch (this.kind) {
                case 0: {
                    // The payload is a StreamState whose target must be a DocumentsActivity; the
                    // provider is built from that activity's store, a fresh factory and the
                    // default extras.
                    DocumentsActivity activity = (DocumentsActivity) ((StreamState) this.payload).target;
                    DocumentsViewModelFactory factory = new DocumentsViewModelFactory();
                    ModelStore viewModelStore = activity.getViewModelStore();
                    ModelExtras extras = CommonUtils.defaultExtras(activity);
                    // These getClass() calls only force a NullPointerException when the store or
                    // the extras is null, before either reaches the provider.
                    viewModelStore.getClass();
                    extras.getClass();
                    LocaleInstallRequest provider = new LocaleInstallRequest(viewModelStore, factory, extras);
                    n01 kClass = jv6.a(DocumentsViewModel.class);
                    String key = kClass.d();
                    DocumentsViewModel viewModel;
                    // The model is looked up under the fixed DefaultKey prefix joined to the class
                    // key. A null key goes to throwIllegalArgument, and null is returned only if
                    // that call comes back.
                    if (key != null) {
                        viewModel = (DocumentsViewModel) provider.getModel(kClass, "androidx.lifecycle.ViewModelProvider.DefaultKey:".concat(key));
                    } else {
                        StorageDirectorySupplier.throwIllegalArgument("Local and anonymous classes can not be ViewModels");
                        viewModel = null;
                    }
                    return viewModel;
                }
                case 1: {
                    OperationService service = (OperationService) this.payload;
                    int flags = OperationService.NO_FLAGS;
                    return new OperationServiceHelper(service);
                }
                case 2: {
                    String name = (String) this.payload;
                    // The priority passed to HandlerThread is -10 when RomUtils.isModernPlatform()
                    // is true and -2 otherwise; the thread is created here but not started.
                    return new HandlerThread(name, RomUtils.isModernPlatform() ? -10 : -2);
                }
                case 3: {
                    HostConfig holder = ((HandlerThreads) this.payload).threadLazy;
                    // Both paths take the looper of the thread held by threadLazy.
                    // HandlerThread.getLooper() returns null for a thread that is not alive, so
                    // that thread has to be started before this kind is invoked.
                    return RomUtils.isModernPlatform() ? AsyncHandlers.create(((HandlerThread) holder.getValue()).getLooper())
                            : new Handler(((HandlerThread) holder.getValue()).getLooper());
                }
                case 4: {
                    PdfRendererView view = (PdfRendererView) this.payload;
                    int pageCount = PdfRendererView.DEFAULT_STATE;
                    // Returns the view's page count as read at call time, boxed as the Object
                    // result.
                    return view.getTotalPageCount();
                }
                case 5: {
                    PermissionActivity activity = (PermissionActivity) this.payload;
                    int visibility = PermissionActivity.NO_VISIBILITY;
                    return new PermissionHelper(activity);
                }
                case 6: {
                    PinchZoomRecyclerView recycler = (PinchZoomRecyclerView) this.payload;
                    int zoomLimit = PinchZoomRecyclerView.j1;
                    // Reads the recycler's zoom scale at the moment of the call, so later zoom
                    // changes are not reflected in the returned value.
                    return recycler.getZoomScale();
                }
                case 7: {
                    PlaylistFragment fragment = (PlaylistFragment) this.payload;
                    return new ContextComponent(fragment.getContext());
                }
                case 8: {
                    InterfaceInfo info = (InterfaceInfo) this.payload;
                    // Builds a descriptor named kotlinx.serialization.Polymorphic of OpenKind with
                    // an empty type-parameter array and an IndexedLambda of kind 14 bound to the
                    // same info, then pairs it with info's base class.
                    TypeDescriptor polymorphic = cd1.l("kotlinx.serialization.Polymorphic", OpenKind.INSTANCE, new co7[0], new IndexedLambda(info, (byte) 14));
                    ClassRef ref = info.baseClass;
                    return new BoundDescriptor(polymorphic, ref);
                }
                case 9: {
                    ((InstanceHolder) this.payload).getClass();
                    // The holder payload is only checked for null. The result is a new random UUID
                    // in its standard 36-character text form.
                    UUID uuid = UUID.randomUUID();
                    uuid.getClass();
                    String s = uuid.toString();
                    s.getClass();
                    return s;
                }
                case 10: {
                    PositionDispatcher target = (PositionDispatcher) this.payload;
                    // pendingDispatch is cleared before dispatch() runs. The finally block ends
                    // the trace section even when dispatch throws, which keeps Trace sections
                    // balanced on this thread.
                    target.pendingDispatch = null;
                    Trace.beginSection("OnPositionedDispatch");
                    try {
                        target.dispatch();
                    } finally {
                        Trace.endSection();
                    }
                    // IntentNoneMarker.INSTANCE stands as the result of a branch that produces no
                    // value of its own.
                    return IntentNoneMarker.INSTANCE;
                }
                case 11: {
                    // collects classpath roots from directories and jar manifests
                    ClassLoaderFileSystem source = (ClassLoaderFileSystem) this.payload;
                    ClassLoader classLoader = source.classLoader;
                    FileStore owner = source.fileSystem;
                    // getResources("") lists the roots the class loader can see. Only file: URLs
                    // among them become entries, each pairing the owner file system with that
                    // directory's path.
                    Enumeration<URL> resources = classLoader.getResources("");
                    resources.getClass();
                    Iterable iterable = Collections.list(resources);
                    iterable.getClass();
                    ArrayList fileResults = new ArrayList<>();
                    for (URL url : (Iterable<URL>) iterable) {
                        url.getClass();
                        OperationResult result;
                        if (!g24.d(url.getProtocol(), "file")) {
                            result = null;
                        } else {
                            String base = FilePath.SEPARATOR;
                            // url.toURI() can throw URISyntaxException, which leaves invoke()
                            // through rethrow without being wrapped.
                            FilePath location = PathConversions.toPath(new File(url.toURI()));
                            result = new OperationResult(owner, location);
                        }
                        if (result != null) {
                            fileResults.add(result);
                        }
                    }
                    // Each manifest found inside a jar yields one archive root, so a jar without a
                    // manifest contributes nothing here.
                    Enumeration<URL> resources1 = classLoader.getResources("META-INF/MANIFEST.MF");
                    resources1.getClass();
                    Iterable iterable1 = Collections.list(resources1);
                    iterable1.getClass();
                    ArrayList jarResults = new ArrayList<>();
                    for (URL url : (Iterable<URL>) iterable1) {
                        url.getClass();
                        String urlText = url.toString();
                        urlText.getClass();
                        int index;
                        OperationResult result;
                        // For a URL such as jar:file:/libs/a.jar!/META-INF/MANIFEST.MF, the text
                        // from index 4 up to the '!' is file:/libs/a.jar. That text is turned into
                        // a path, opened as an archive under the owner and paired with
                        // ClassLoaderFileSystem.ROOT. URLs without the jar:file: prefix or without
                        // a '!' give no entry.
                        if (StringExt.startsWith(urlText, "jar:file:", false) && (index = ob8.Q0("!", urlText, 6)) != -1) {
                            String base = FilePath.SEPARATOR;
                            ArchiveFileSystem archive = ArchiveOpener.openArchive(PathConversions.toPath(new File(URI.create(urlText.substring(4, index)))), owner, new SelectorLambda((byte) 22));
                            FilePath jarLocation = ClassLoaderFileSystem.ROOT;
                            result = new OperationResult(archive, jarLocation);
                        } else {
                            result = null;
                        }
                        if (result != null) {
                            jarResults.add(result);
                        }
                    }
                    // The two lists are combined by a51.a1, with the jar list passed first.
                    return a51.a1(jarResults, fileResults);
                }
                case 12: {
                    TypeDescriptor descriptor = (TypeDescriptor) this.payload;
                    return BaseFailure.hashOf(descriptor, descriptor.typeParams);
                }
                case 13: {
                    // drains pending changes, notifying each entry for every live element of its set
                    StateObserver state = (StateObserver) this.payload;
                    // The outer loop repeats while drainPending() returns true. It also reaches
                    // that check when another caller already holds the sending flag, and in that
                    // case this call sends nothing itself.
                    l1: do {
                        synchronized (state.lock) {
                            // sending is read and set under lock, so only one caller at a time
                            // walks the scope maps. Every exit from the pass resets it to false.
                            if (!state.sending) {
                                state.sending = true;
                                Object[] slots;
                                int count;
                                Throwable error;
                                int i;
                                try {
                                    // The content array and size are read once. Slots at index
                                    // count and above are ignored even if the array is longer.
                                    ObjectVector table = state.scopeMaps;
                                    slots = table.content;
                                    count = table.size;
                                    i = 0;
                                } catch (Throwable caught) {
                                    error = caught;
                                    state.sending = false;
                                    throw error;
                                }
                                while (true) {
                                    // After the last entry, sending is cleared and control jumps
                                    // to the drainPending() check of the outer loop.
                                    if (i >= count) {
                                        state.sending = false;
                                        continue l1;
                                    }
                                    try {
                                        ScopeEntry entry = (ScopeEntry) slots[i];
                                        ObjectSet group = entry.invalidated;
                                        SuspendFunction action = entry.onChanged;
                                        Object[] keys = group.elements;
                                        long[] controls = group.metadata;
                                        // metadata holds one long per group of eight control
                                        // bytes, and last is the index of the final group scanned.
                                        // A metadata array shorter than two longs means nothing is
                                        // scanned.
                                        int last = controls.length - 2;
                                        if (last >= 0) {
                                            int pos = 0;
                                            while (true) {
                                                long bits = controls[pos];
                                                // When the masked word equals the constant, the
                                                // whole group is skipped without testing its bytes.
                                                // Otherwise each byte is tested one by one.
                                                if ((~bits << 7 & bits & 0x8080808080808080L) != -9187201950435737472L) {
                                                    // limit is 8 for every group before last and 7 for
                                                    // the last one. With pos 2 and last 3, ~(-1) is 0
                                                    // and the shift gives 0, so limit is 8. With pos 3,
                                                    // ~0 is -1 and the unsigned shift gives 1, so limit
                                                    // is 7.
                                                    int limit = 8 - (~(pos - last) >>> 31);
                                                    for (int slot = 0; slot < limit; slot++) {
                                                        // a control byte below 0x80 marks an occupied slot
                                                        if ((bits & 0xffL) < 128L) {
                                                            // The element index is the group number times eight
                                                            // plus the slot; for example, group 2, slot 3 reads
                                                            // keys[19].
                                                            action.invoke(keys[(pos << 3) + slot]);
                                                        }
                                                        bits >>= 8;
                                                    }
                                                    // A limit other than 8 means the last group was just
                                                    // scanned, so the walk ends here.
                                                    if (limit != 8) {
                                                        break;
                                                    }
                                                }
                                                if (pos == last) {
                                                    break;
                                                }
                                                pos++;
                                            }
                                        }
                                        // The invalidated set is cleared only after all its
                                        // callbacks return. If one throws, that entry's set keeps
                                        // its elements, sending is reset and the Throwable is
                                        // rethrown.
                                        group.clear();
                                        i++;
                                    } catch (Throwable caught) {
                                        error = caught;
                                        break;
                                    }
                                }
                                state.sending = false;
                                throw error;
                            }
                        }
                    } while (state.drainPending());
                    return IntentNoneMarker.INSTANCE;
                }
                case 14: {
                    // decodes the SVG and renders it into a bitmap sized for the request
                    SvgDecodeTask holder = (SvgDecodeTask) this.payload;
                    DecodeSource source = holder.source;
                    DecodeOptions options = holder.options;
                    // The stream is closed on every path. If parse throws, a failure from close is
                    // attached to the parse failure as suppressed. If parse succeeds but close
                    // throws, the close failure is thrown and no decoding happens.
                    SourceStream stream = source.openStream();
                    SvgParser decoder = SvgParser.INSTANCE;
                    ParseResult result;
                    Throwable failure;
                    l4: {
                        try {
                            result = decoder.parse(stream);
                        } catch (Throwable caught) {
                            try {
                                stream.close();
                            } catch (Throwable closeFailure) {
                                CommonUtils.attachSuppressed(caught, closeFailure);
                            }
                            failure = caught;
                            result = null;
                            break l4;
                        }
                        try {
                            stream.close();
                            failure = null;
                        } catch (Throwable caught) {
                            failure = caught;
                        }
                    }
                    if (failure != null) {
                        throw failure;
                    }
                    SvgDocument document = (SvgDocument) result.document;
                    // Every null-root check below ends in throwIllegalArgument with the message
                    // that the SVG document is empty, and null is returned only if that call comes
                    // back.
                    SvgElement svgRoot = (SvgRoot) document.root;
                    if (svgRoot != null) {
                        Box viewBox = svgRoot.viewBox;
                        RectF viewRect;
                        if (viewBox == null) {
                            viewRect = null;
                        } else {
                            // When a view box is present it gives the intrinsic size: width is
                            // maxX minus minX and height is maxY minus minY. Without one, the
                            // document box supplies width and height.
                            viewRect = new RectF(viewBox.minX, viewBox.minY, viewBox.maxX(), viewBox.maxY());
                        }
                        BoundsRect bounds;
                        if (viewRect != null) {
                            bounds = new BoundsRect(viewRect.left, viewRect.top, viewRect.right, viewRect.bottom);
                        } else {
                            bounds = null;
                        }
                        float width;
                        float height;
                        if (bounds != null) {
                            width = bounds.right - bounds.left;
                            height = bounds.bottom - bounds.top;
                        } else {
                            if ((SvgRoot) document.root == null) {
                                StorageDirectorySupplier.throwIllegalArgument("SVG document is empty");
                                return null;
                            }
                            width = document.documentBox().width;
                            if ((SvgRoot) document.root == null) {
                                StorageDirectorySupplier.throwIllegalArgument("SVG document is empty");
                                return null;
                            }
                            height = document.documentBox().height;
                        }
                        TargetSize scaleType = options.size;
                        ScaleMode mode = options.scale;
                        // For the ORIGINAL target size, positive dimensions are multiplied by the
                        // value densityOf returns for the context; for example, a 24 by 24 image
                        // at 2.0 becomes 48 by 48.
                        if (g24.d(scaleType, TargetSize.ORIGINAL)) {
                            float floatValue = ((Number) holder.densityOf.invoke(options.context)).floatValue();
                            if (width > 0.0F) {
                                width *= floatValue;
                            }
                            if (height > 0.0F) {
                                height *= floatValue;
                            }
                        }
                        // A zero or negative dimension falls back to 512 pixels before the size is
                        // resolved. roundToInt rounds, so 47.6 becomes 48.
                        int w = width > 0.0F ? Numbers.roundToInt(width) : 512;
                        int h = height > 0.0F ? Numbers.roundToInt(height) : 512;
                        TargetSize scaleType2 = options.size;
                        OptionKey key = DecodeKeys.MAX_SIZE;
                        long packed = SizeResolver.computeSize(w, h, scaleType2, mode, (TargetSize) OptionLookup.valueOf(options, key));
                        // computeSize packs width into the high 32 bits and height into the low
                        // 32; for example, (300L << 32) | 200 unpacks to 300 by 200.
                        int outWidth = (int) (packed >> 32);
                        int outHeight = (int) (packed & 0xffffffffL);
                        // The scale is recomputed only when both intrinsic dimensions are
                        // positive. Otherwise the unpacked size is used as is.
                        if (width > 0.0F && height > 0.0F) {
                            TargetSize policy = (TargetSize) OptionLookup.valueOf(options, key);
                            float sx = outWidth / width;
                            float sy = outHeight / height;
                            // Ordinal 0 takes the larger ratio and ordinal 1 the smaller. For an
                            // intrinsic 100 by 50 with a packed 300 by 200, sx is 3 and sy is 4,
                            // so ordinal 0 gives 4 and ordinal 1 gives 3. Any other ordinal goes
                            // to throwNoBranch.
                            int ordinal = mode.ordinal();
                            float min;
                            if (ordinal != 0) {
                                if (ordinal != 1) {
                                    Log2.throwNoBranch();
                                    return null;
                                }
                                min = Math.min(sx, sy);
                            } else {
                                min = Math.max(sx, sy);
                            }
                            // Pixel limits from the MAX_SIZE option cap the factor. A width limit
                            // of 350 on a 100-wide image caps it at 3.5, so a factor of 4 becomes
                            // 3.5 and the output becomes 350 by 175.
                            SizeDimension widthLimit = policy.width;
                            if (widthLimit instanceof PixelDimension) {
                                float limit = ((PixelDimension) widthLimit).px / width;
                                if (min > limit) {
                                    min = limit;
                                }
                            }
                            SizeDimension heightLimit = policy.height;
                            if (heightLimit instanceof PixelDimension) {
                                float limit = ((PixelDimension) heightLimit).px / height;
                                if (min > limit) {
                                    min = limit;
                                }
                            }
                            // The casts truncate, so a factor of 3.33 on 100 by 50 gives 333 by
                            // 166.
                            outWidth = (int) (min * width);
                            outHeight = (int) (min * height);
                            // Only in this branch, and only when the source had no view box, a
                            // view box spanning 0,0 to the width and height computed above is set
                            // on the root before rendering.
                            if (bounds == null) {
                                float fitWidth = width - 0.0F;
                                float fitHeight = height - 0.0F;
                                SvgElement svgDoc = (SvgRoot) document.root;
                                if (svgDoc == null) {
                                    StorageDirectorySupplier.throwIllegalArgument("SVG document is empty");
                                    return null;
                                }
                                svgDoc.viewBox = new Box(0.0F, 0.0F, fitWidth, fitHeight);
                            }
                        }
                        SvgRoot svg = (SvgRoot) document.root;
                        if (svg != null) {
                            // The root's width and height are set to 100% before rendering,
                            // replacing whatever lengths the file declared.
                            svg.widthLength = LengthParser.parse("100%");
                            SvgRoot svgDoc = (SvgRoot) document.root;
                            if (svgDoc != null) {
                                svgDoc.heightLength = LengthParser.parse("100%");
                                String name = (String) OptionLookup.valueOf(options, CssKeys.CSS);
                                // When a CSS option is present, it is parsed from its first
                                // non-whitespace character into the rules of a new callback, which
                                // is stored as the result's stylesheet. Otherwise the stylesheet
                                // already on the result is passed to the renderer.
                                if (name != null) {
                                    ActionModeCallback callback = new ActionModeCallback((byte) 18);
                                    RuleParser asn = new RuleParser(2, (byte) 2);
                                    CssScanner reader = new CssScanner(name);
                                    reader.skipWhitespace();
                                    callback.rules = asn.parse(reader);
                                    result.stylesheet = callback;
                                }
                                SvgRenderer drawer = new SvgRenderer(document, (ActionModeCallback) result.stylesheet, outWidth, outHeight);
                                // The bitmap uses ARGB_8888, four bytes per pixel, at the final
                                // output size, such as 350 by 175.
                                Bitmap bitmap = Bitmap.createBitmap(outWidth, outHeight, Bitmap.Config.ARGB_8888);
                                drawer.render(new Canvas(bitmap));
                                WrappedBitmap wrapper = new WrappedBitmap(bitmap);
                                return new DecodeOutcome(wrapper, true);
                            }
                            StorageDirectorySupplier.throwIllegalArgument("SVG document is empty");
                        } else {
                            StorageDirectorySupplier.throwIllegalArgument("SVG document is empty");
                        }
                    } else {
                        StorageDirectorySupplier.throwIllegalArgument("SVG document is empty");
                    }
                    return null;
                }
                default: {
                    InputTarget holder = (InputTarget) this.payload;
                    // Every kind outside 0 to 14 builds a BaseInputConnection on the holder's view
                    // with fullEditor set to false.
                    return new BaseInputConnection(holder.view, false);
                }
            }
        } catch (Throwable undeclared) {
            // rethrow is declared to return RuntimeException only so this throw statement
            // compiles; it never returns.
            throw rethrow(undeclared);
        }
    }

    /**
     * Throws its argument unchanged by casting it to the type variable T, which is erased at run
     * time, so no cast check happens. Checked exceptions such as the IOException from getResources
     * therefore leave invoke() without being wrapped or declared.
     */
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
