/*
 * Serves the app's HTTP JSON API by routing a request path to one of several handlers.
 * `handleRequest` tries exact paths first (authorize, info, roots, operation, action, send, logo)
 * and then path prefixes (thumbnail, icon, content, zip, upload, file, root). Those prefixes
 * resolve a document through the shared `RootsRegistryHolder` instance. Requests that change data
 * (uploads, `PUT`) clear that registry's `LruCache` so later listings are read fresh. Errors come
 * back as small JSON objects built by `jsonError`, and every upload path runs through
 * `copyWithLimit`, whose running byte total is capped at 8589934592 bytes (8 GiB, 2^33).
 */
package unnamed;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.AssetFileDescriptor;
import android.graphics.Bitmap;
import android.graphics.Point;
import android.net.Uri;
import android.os.Bundle;
import android.util.LruCache;
import android.webkit.MimeTypeMap;

import dev.seltadex.apps.anexplorer.free.R;
import dev.seltadex.apps.anexplorer.misc.AnalyticsManager;
import dev.seltadex.apps.anexplorer.model.FileInfo;
import dev.seltadex.apps.anexplorer.setting.SettingsActivity;

import fi.iki.elonen.NanoFileUpload;

import java.io.BufferedInputStream;
import java.io.Closeable;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URI;
import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.NoSuchElementException;
import java.util.Objects;
import java.util.Set;
import java.util.regex.Pattern;

import org.apache.commons.fileupload.FileItemIterator;
import org.apache.commons.fileupload.FileItemStream;
import org.apache.commons.fileupload.disk.DiskFileItemFactory;
import org.json.JSONException;
import org.json.JSONObject;

public final class ApiRouter extends ContextHandler {

    /**
     * Operation names `handleOperation` accepts after the optional "operation_" prefix is stripped
     * and the name is lowercased. `LinkedHashSet` keeps this order, but the code only uses it for
     * `contains` checks.
     */
    public static final Set ALLOWED_OPERATIONS =
            new LinkedHashSet(Arrays.asList("delete", "create", "rename", "move", "copy"));
    /**
     * The subset of operations allowed to name a `destinationRootId`; any other operation that
     * carries one is rejected as an invalid request.
     */
    public static final Set MOVE_COPY_OPERATIONS =
            new LinkedHashSet(Arrays.asList("move", "copy"));

    public ApiRouter(Context context) {
        super(context);
    }

    /**
     * Dispatches on `uri` through an if/else chain, so the first matching branch wins. Exact paths
     * are matched with and without a trailing slash, and prefix routes take the text after the
     * prefix as a root-relative path. For example, "/api/roots" matches the exact roots branch
     * before the later "/api/root/" prefix test is ever reached. Any `Throwable` from a branch
     * goes out through `rethrow`, so checked exceptions reach the caller unwrapped. The numbers
     * compared with `session.method` are the session's own method codes.
     */
    @Override
    public final Response handleRequest(HttpSession session, String uri, Map headers) {
        try {
            Response response;
            if (uri.equals("/api/authorize")) {
                // Only method code 1 is accepted here, and the `Allow` header names it as `GET`.
                if (session.method != 1) {
                    return methodNotAllowed("GET");
                }
                return HttpServer.newResponse("application/json", 2, "{\"authorized\":true}");
            } else if (uri.equals("/api/info")) {
                JSONObject deviceDetails = new JSONObject();

                // Copies each device-info entry into a JSON object, casting keys and values to
                // `String`. A non-string entry would therefore throw `ClassCastException`, which
                // `rethrow` passes on.
                Set<Map.Entry> infoEntries = UiUtils.getDeviceInfo(this.context, false).entrySet();
                for (Map.Entry entry : infoEntries) {
                    String key = (String) entry.getKey();
                    String value = (String) entry.getValue();
                    deviceDetails.put(key, value);
                }

                // Advertises the two send kinds; they correspond to the "clipboard_text" and
                // "open_link" kinds that `handleSend` dispatches.
                JSONObject sendCapability = new JSONObject();
                sendCapability.put("clipboardText", true);
                sendCapability.put("openHttpLink", true);

                JSONObject capabilities = new JSONObject().put("send", sendCapability);

                // Picks the displayed app name from the pro-unlock state, while the "isPro" field
                // below is filled from a separate `BillingApplication.isPro()` call.
                boolean isPro = BillingApplication.isProUnlocked();
                String appName = isPro ?
                        ResourceUtils2.getString(this.context, R.string.app_pro) :
                        ResourceUtils2.getString(this.context, R.string.name);

                JSONObject info = new JSONObject();
                String deviceName = UiUtils.getDeviceName();
                if (deviceName == null) {
                    deviceName = "Android Device";
                }
                info.put("deviceName", deviceName);
                info.put("appName", appName);
                info.put("appVersion", "6.0.9");
                info.put("apiVersion", 1);
                info.put("isPro", BillingApplication.isPro());
                // The mask 16777215 (0xFFFFFF) drops the alpha byte so `%06X` always prints six
                // hex digits. For example, 0xFF3F51B5 & 0xFFFFFF = 0x3F51B5, which prints as
                // "#3F51B5".
                info.put("primaryColor", String.format("#%06X", new Object[]{LocaleOverride.primaryColor & 16777215}));
                info.put("secondaryColor", String.format("#%06X", new Object[]{LocaleOverride.secondaryColor & 16777215}));
                info.put("isDarkTheme", SettingsActivity.Companion.isThemeDark());
                info.put("direction", ResourceUtils2.isRtl() ? "rtl" : "ltr");
                info.put("deviceDetails", deviceDetails);
                info.put("capabilities", capabilities);
                String responseContent = info.toString();
                responseContent.getClass();
                return HttpServer.newResponse("application/json", 2, responseContent);
            } else if (uri.equals("/api/roots") || uri.equals("/api/roots/")) {
                RootsRegistry registry = RootsRegistryHolder.getInstance();
                // Serializes a shallow copy of the registry's root list, so the list handed to
                // `toJson` is not the registry's own instance.
                ArrayList roots = new ArrayList((ArrayList) registry.roots);
                RootsRegistry roots2 = RootsRegistryHolder.getInstance();
                String rootsJson = roots2.toJson(roots);
                return HttpServer.newResponse("application/json", 2, rootsJson);
            } else if (uri.equals("/api/operation") || uri.equals("/api/operation/")) {
                return handleOperation(session);
            } else if (uri.equals("/api/action") || uri.equals("/api/action/")) {
                return handleAction(session);
            } else if (uri.equals("/api/send") || uri.equals("/api/send/")) {
                return handleSend(session);
            } else if (uri.equals("/api/logo") || uri.startsWith("/api/logo/")) {
                // The logo's `ETag` below is the hex form of this cache key, so it changes only
                // when the key does.
                int iconCacheKey = UiUtils.getCacheKey();
                HashMap params = session.parameters;

                // Extract color and size
                List colorParams;
                String colorValue = null;
                // For a repeated query parameter only the first value counts (see `firstOrNull`);
                // a missing parameter leaves `colorValue` null.
                if (params != null && (colorParams = (List) params.get("color")) != null) {
                    Object first = firstOrNull(colorParams);
                    colorValue = (String) first;
                }
                Point thumbnailSize = ThumbnailConstants.DEFAULT_SIZE;

                int iconColor = ThumbnailLoader.resolveColor(LocaleOverride.primaryColor, colorValue);

                List sizeParams;
                String sizeValue = null;
                if (params != null && (sizeParams = (List) params.get("size")) != null) {
                    Object first = firstOrNull(sizeParams);
                    sizeValue = (String) first;
                }
                Point size;
                // "size=256" becomes a 256x256 `Point`; a missing or non-integer size falls back
                // to `ThumbnailConstants.DEFAULT_SIZE`.
                if (sizeValue != null) {
                    Number parsed = toIntOrNull(sizeValue);
                    if (parsed != null) {
                        int sz = parsed.intValue();
                        size = new Point(sz, sz);
                    } else {
                        size = thumbnailSize;
                    }
                } else {
                    size = thumbnailSize;
                }

                // A null descriptor means no icon could be produced, and the client gets the
                // generic not-found JSON.
                AssetFileDescriptor iconDescriptor = ThumbnailLoader.loadIcon(this.context, iconCacheKey, iconColor, size);
                if (iconDescriptor == null) {
                    return notFound();
                }

                String etag = Integer.toHexString(iconCacheKey);
                // Wraps the descriptor in a 128 KiB (131072-byte) buffer and marks position 0, so
                // up to 131072 bytes can be re-read after a `reset()`.
                BufferedInputStream iconStream = new BufferedInputStream(iconDescriptor.createInputStream(), 131072);
                iconStream.mark(131072);
                Response iconResponse = HttpServer.createStreamResponse(iconStream, "image/jpg");
                iconResponse.addHeader("ETag", etag);
                iconResponse.addHeader("Cache-Control", "public, max-age=3600");
                return iconResponse;
            } else if (uri.startsWith("/api/thumbnail/")) {
                Context context = this.context;
                String relativePath = trimStart(
                        removePrefix(uri, "/api/thumbnail/"), '/');
                // Leading slashes were trimmed first, so "/api/thumbnail//abc/x.jpg" and
                // "/api/thumbnail/abc/x.jpg" both look up "abc/x.jpg" under "/root/".
                String path = LogUtils.join("/root/", relativePath);
                RootsRegistry registry2 = RootsRegistryHolder.getInstance();
                DocumentFileBase document = registry2.getDocument(path);
                if (document == null) {
                    return notFound();
                }
                // Both a missing document and one that reports itself as not thumbnailable answer
                // 404.
                if (!document.isThumbnailable()) {
                    return notFound();
                }
                HashMap params2 = session.parameters;
                List sizeList2;
                String sizeValue2 = null;
                if (params2 != null && (sizeList2 = (List) params2.get("size")) != null) {
                    Object first = firstOrNull(sizeList2);
                    sizeValue2 = (String) first;
                }
                Point thumbnailSize2;
                // Unlike the logo and icon routes, a missing or invalid size here falls back to
                // `DisplaySize.defaultSize()`.
                if (sizeValue2 != null) {
                    Number parsed = toIntOrNull(sizeValue2);
                    if (parsed != null) {
                        int size = parsed.intValue();
                        thumbnailSize2 = new Point(size, size);
                    } else {
                        thumbnailSize2 = DisplaySize.defaultSize();
                    }
                } else {
                    thumbnailSize2 = DisplaySize.defaultSize();
                }
                RootsRegistry registry3 = RootsRegistryHolder.getInstance();
                RootInfo root = registry3.findRoot(path);
                // When no root is found all three flags stay false, so the `canThumbnail` check
                // below still applies.
                boolean isVirtual = root != null ? root.isVirtual() : false;
                boolean isRecents = root != null ? root.isRecents() : false;
                boolean isMedia = root != null ? root.isMedia() : false;
                // The extra `canThumbnail` gate runs only for ordinary roots; virtual, recents and
                // media roots skip it.
                if (!(isVirtual || isRecents || isMedia)) {
                    ThumbnailConstants.DEFAULT_SIZE.getClass();
                    if (!ThumbnailLoader.canThumbnail(context, document)) {
                        return notFound();
                    }
                }
                Bitmap bitmap = DisplaySize.createThumbnail(context, document.uri, thumbnailSize2, false);
                if (bitmap == null) {
                    return notFound();
                }
                AssetFileDescriptor descriptor = BitmapWriter.toDescriptor(bitmap, thumbnailSize2);
                if (descriptor == null) {
                    return notFound();
                }
                // Metadata is loaded before reading `lastModified` and size, which feed the
                // `ETag`.
                document.loadMetadata();
                long date = document.lastModified;
                long size = document.getSize();
                // The `ETag` is the hex of `hashCode(path + lastModified + size)`, so editing or
                // resizing the file changes it. A negative hash such as -1 prints as "ffffffff".
                StringBuilder idBuilder = new StringBuilder(path);
                idBuilder.append(date);
                idBuilder.append(size);
                String id = idBuilder.toString();
                int hashCode = id.hashCode();
                String etag = Integer.toHexString(hashCode);
                InputStream inputStream = descriptor.createInputStream();
                BufferedInputStream buffered = new BufferedInputStream(inputStream, 131072);
                buffered.mark(131072);
                response = HttpServer.createStreamResponse(buffered, "image/jpg");
                response.addHeader("ETag", etag);
                response.addHeader("Cache-Control", "public, max-age=3600");
                return response;
            } else if (uri.startsWith("/api/icon/")) {
                // The document may be null here, and that case falls through to the MIME-type icon
                // branch below.
                String iconRelativePath = trimStart(removePrefix(uri, "/api/icon/"), '/');
                String iconDocumentPath = LogUtils.join("/root/", iconRelativePath);
                RootsRegistry registry4 = RootsRegistryHolder.getInstance();
                DocumentFileBase iconDocument = registry4.getDocument(iconDocumentPath);
                HashMap params3 = session.parameters;
                List sizeList3;
                String sizeValue3 = null;
                if (params3 != null && (sizeList3 = (List) params3.get("size")) != null) {
                    Object first = firstOrNull(sizeList3);
                    sizeValue3 = (String) first;
                }
                Point iconSize;
                if (sizeValue3 != null) {
                    Number parsed = toIntOrNull(sizeValue3);
                    if (parsed != null) {
                        int size = parsed.intValue();
                        iconSize = new Point(size, size);
                    } else {
                        iconSize = ThumbnailConstants.DEFAULT_SIZE;
                    }
                } else {
                    iconSize = ThumbnailConstants.DEFAULT_SIZE;
                }
                String etag;
                AssetFileDescriptor iconFileDescriptor;
                // Thumbnailable documents get a rendered thumbnail; everything else, including a
                // path with no document, gets the icon chosen for its extension's MIME type.
                boolean isThumbnailable = iconDocument != null ? iconDocument.isThumbnailable() : false;
                if (isThumbnailable) {
                    Bitmap bitmap = DisplaySize.createThumbnail(this.context, iconDocument.uri, iconSize, false);
                    if (bitmap != null) {
                        iconFileDescriptor = BitmapWriter.toDescriptor(bitmap, iconSize);
                    } else {
                        iconFileDescriptor = null;
                    }
                    // If thumbnail creation failed, the descriptor is already null, and the 404
                    // check below still runs after this metadata load.
                    iconDocument.loadMetadata();
                    long date = iconDocument.lastModified;
                    StringBuilder idBuilder = new StringBuilder(iconDocumentPath);
                    idBuilder.append(date);
                    String id = idBuilder.toString();
                    int hashCode = id.hashCode();
                    etag = Integer.toHexString(hashCode);
                    etag.getClass();
                } else {
                    // The MIME type comes only from the path's extension, so a missing file still
                    // gets an icon as long as its name has a known extension.
                    String mimeType = mimeTypeOf(iconDocumentPath);
                    int fileIcon = MimeTypes.iconFor(mimeType);
                    int iconColor = LocaleOverride.primaryColor;
                    ThumbnailConstants.DEFAULT_SIZE.getClass();
                    AssetFileDescriptor descriptor = ThumbnailLoader.loadIcon(this.context, fileIcon, iconColor, iconSize);
                    // The `ETag` is the hex of the icon resource id, so every file sharing that
                    // icon shares the tag as well.
                    etag = Integer.toHexString(fileIcon);
                    etag.getClass();
                    iconFileDescriptor = descriptor;
                }
                if (iconFileDescriptor == null) {
                    return notFound();
                }
                InputStream inputStream = iconFileDescriptor.createInputStream();
                BufferedInputStream buffered = new BufferedInputStream(inputStream, 131072);
                buffered.mark(131072);
                response = HttpServer.createStreamResponse(buffered, "image/jpg");
                response.addHeader("ETag", etag);
                response.addHeader("Cache-Control", "public, max-age=3600");
                return response;
            } else if (uri.startsWith("/api/content/")) {
                if (session.method == 0) {
                    throw null;
                }
                // Method codes 1 and 5 are accepted, and the `Allow` header lists them as `GET`
                // and `HEAD`.
                if (session.method != 1 && session.method != 5) {
                    return methodNotAllowed("GET, HEAD");
                }
                // A null parse result and an empty relative path are reported as two different
                // `invalid_request` messages.
                ParsedPath parsed = Observer.parse(uri, "/api/content/");
                String contentPath;
                if (parsed != null) {
                    String relativePath = parsed.relativePath;
                    if (relativePath.length() == 0) {
                        return jsonError("invalid_request", 13, "A file path is required");
                    }
                    contentPath = Observer.toPath(parsed);
                } else {
                    return jsonError("invalid_request", 13, "Invalid content path");
                }
                // Streaming, including any handling of the request headers, is delegated to
                // `FileResponder` with the resolved path.
                FileResponder fileResponder = new FileResponder(this.context, (byte) 1);
                return fileResponder.handleRequest(session, contentPath, headers);
            } else if (uri.startsWith("/api/zip/")) {
                Context context = this.context;
                if (session.method == 0) {
                    throw null;
                }
                if (session.method != 1 && session.method != 5) {
                    return methodNotAllowed("GET, HEAD");
                }
                // The root id and the relative path from this parse decide what goes into the
                // archive: either that single path or the listed `paths` beneath it.
                ParsedPath parsed = Observer.parse(uri, "/api/zip/");
                if (parsed == null) {
                    return jsonError("invalid_request", 13, "Invalid zip path");
                }

                String rootId = parsed.rootId;
                String relativePath = parsed.relativePath;
                HashMap params = session.parameters;
                List zipFilePaths;
                // All `paths` values are joined and split on commas. The -1 limit keeps trailing
                // empty pieces; each piece is trimmed and empty ones are dropped. For example,
                // "a,b" plus " c ,," gives ["a","b","c"].
                if (params != null && (zipFilePaths = (List) params.get("paths")) != null) {
                    ArrayList parts = new ArrayList();
                    for (String part : (List<String>) zipFilePaths) {
                        part.getClass();
                        parts.addAll(Arrays.asList(part.split(",", -1)));
                    }

                    ArrayList paths = new ArrayList(parts.size());
                    for (String part : (ArrayList<String>) parts) {
                        String trimmed = part.trim();
                        paths.add(trimmed);
                    }

                    ArrayList filteredPaths = new ArrayList();
                    for (Object path : paths) {
                        if (((String) path).length() > 0) {
                            filteredPaths.add(path);
                        }
                    }

                    zipFilePaths = (List) filteredPaths;
                } else {
                    zipFilePaths = Collections.emptyList();
                }

                List fileNames;
                String zipName = null;
                // Only the first `filename` value is used, defaulting to "download.zip"; it is
                // used only by the batch branch, since a single folder archive is named after the
                // folder.
                if (params != null && (fileNames = (List) params.get("filename")) != null) {
                    Object first = firstOrNull(fileNames);
                    zipName = (String) first;
                }
                if (zipName == null) {
                    zipName = "download.zip";
                }

                // With no `paths`, the parsed path itself is the source: a directory is streamed
                // as a zip, and a plain file is served as a normal download.
                if (zipFilePaths.isEmpty()) {
                    String zipPath;
                    if (relativePath.length() == 0) {
                        zipPath = LogUtils.join("/root/", rootId, "/");
                    } else {
                        zipPath = LogUtils.join("/root/", rootId, "/", relativePath);
                    }
                    RootsRegistry registry = RootsRegistryHolder.getInstance();
                    DocumentFileBase zipSourceDocument = registry.getDocument(zipPath);
                    if (zipSourceDocument == null) {
                        return notFound();
                    }

                    // Only folders are zipped; a single file goes to `FileResponder` instead, with
                    // the same headers as the content route.
                    boolean isDirectory = zipSourceDocument.isDirectory();
                    if (isDirectory) {
                        AnalyticsManager.logEvent(new Bundle(), "device_download_folder");
                        boolean compressed = false;
                        // The flag passed to `ZipArchiver.createArchive` is true only for method
                        // code 5.
                        if (session.method == 5) {
                            compressed = true;
                        }
                        String documentName = zipSourceDocument.getName();
                        SingleDocumentSource zipSource = new SingleDocumentSource(zipSourceDocument, (byte) 15);
                        return ZipArchiver.createArchive(documentName, ".zip", compressed, zipSource);
                    }

                    FileResponder fileResponder = new FileResponder(context, (byte) 1);
                    return fileResponder.handleRequest(session, zipPath, headers);
                } else {

                    String zipPrefix = "";

                    // The relative path becomes a prefix with exactly one trailing slash: trailing
                    // slashes are trimmed and then "/" is passed to `LogUtils.withSuffix`. An
                    // empty relative path leaves the prefix empty.
                    if (relativePath.length() > 0) {
                        String trimmed = trimEnd(relativePath, '/');
                        zipPrefix = LogUtils.withSuffix(trimmed, "/");
                    }

                    ArrayList zipDocuments = new ArrayList();
                    for (String zipFilePath : (List<String>) zipFilePaths) {
                        String cleaned = trimStart(zipFilePath, '/');
                        // Leading slashes are removed, and entries that end up empty or contain
                        // ".." anywhere are skipped silently rather than failing the request.
                        if (cleaned.length() == 0 || cleaned.contains("..")) {
                            continue;
                        }

                        // Each entry resolves as "/root/" + rootId + "/" + prefix + entry; entries
                        // with no matching document are dropped.
                        String childPath = LogUtils.join("/root/", rootId, "/", zipPrefix.concat(cleaned));
                        RootsRegistry registry = RootsRegistryHolder.getInstance();
                        DocumentFileBase document = registry.getDocument(childPath);
                        if (document == null) {
                            continue;
                        }

                        zipDocuments.add(document);
                    }

                    // The 404 comes only when every listed entry was skipped or missing; otherwise
                    // the zip holds just the entries that were found.
                    boolean isEmpty = zipDocuments.isEmpty();
                    if (isEmpty) {
                        return notFound();
                    }
                    Bundle itemCount = new Bundle();
                    itemCount.putInt("count", zipDocuments.size());
                    AnalyticsManager.logEvent(itemCount, "device_download_zip_batch");
                    boolean compressed = false;
                    if (session.method == 5) {
                        compressed = true;
                    }

                    SingleDocumentSource zipSource = new SingleDocumentSource(zipDocuments, (byte) 3);
                    return ZipArchiver.createArchive(zipName, ".zip", compressed, zipSource);
                }
            } else if (uri.startsWith("/api/upload/")) {
                // Uploads require method code 3, which the `Allow` header names as `POST`.
                if (session.method != 3) {
                    return methodNotAllowed("POST");
                }
                // This early check only trusts a declared `Content-Length`; bodies without one are
                // capped later by `copyWithLimit`.
                if (isBodyTooLarge(session)) {
                    return jsonError("payload_too_large", 24, "Request body is too large");
                }
                ParsedPath parsed = Observer.parse(uri, "/api/upload/");
                if (parsed == null) {
                    return jsonError("invalid_request", 13, "Invalid upload path");
                }

                String path = Observer.toPath(parsed);
                RootsRegistry registry = RootsRegistryHolder.getInstance();
                DocumentFileBase document = registry.getDocument(path);
                // The target must already exist and be a directory; uploads never create
                // directories.
                if (document == null) {
                    return jsonError("not_found", 16, "Upload directory not found");
                }

                boolean isDir = document.isDirectory();
                if (!isDir) {
                    return jsonError("invalid_request", 13, "Upload target is not a directory");
                }

                try {
                    if (session.method != 3) {
                        return jsonError("invalid_request", 13, "Multipart upload is required");
                    }
                    String contentType = (String) session.headers.get("content-type");
                    // The multipart check is case-insensitive and only looks at the start of the
                    // header, so parameters such as the boundary do not matter.
                    boolean isMultipart = contentType != null ?
                            contentType.toLowerCase(Locale.ROOT).startsWith("multipart/") :
                            false;
                    if (!isMultipart) {
                        return jsonError("invalid_request", 13, "Multipart upload is required");
                    }

                    // Parts are read one at a time from the session's stream via
                    // `FileItemIterator`. Each part is written out in full before `hasNext()`
                    // moves on, so its data is consumed in order.
                    NanoFileUpload uploadConfig = new NanoFileUpload(new DiskFileItemFactory());
                    FileItemIterator multipartParser = uploadConfig.getItemIterator(session.session);
                    // `totalBytes` runs across all parts, so the 8 GiB cap applies to the whole
                    // request rather than to each file.
                    int uploadedFiles = 0;
                    long totalBytes = 0L;

                    while (multipartParser.hasNext()) {
                        // Take the current part, as the parser's iterator would
                        FileItemStream part = multipartParser.next();
                        // A missing file name becomes "" after trimming, which `isValidFileName`
                        // rejects.
                        String fileNameRaw = part.getName();
                        Object originalFileName;
                        if (fileNameRaw != null) {
                            String trimmed = fileNameRaw.trim();
                            originalFileName = trimmed;
                        } else {
                            originalFileName = null;
                        }

                        if (originalFileName == null) {
                            originalFileName = "";
                        }

                        // One bad name stops the loop and returns an error for the whole request,
                        // even if earlier parts were already written.
                        boolean hasValidName = isValidFileName((String) originalFileName);
                        if (!hasValidName) {
                            return jsonError("invalid_request", 13, "Invalid upload file name");
                        }

                        // The part's declared type is used unless blank; otherwise the type is
                        // guessed from the file name's extension.
                        Object mimeType = part.getContentType();
                        String contentType2;
                        if (mimeType != null) {
                            if (isBlank((String) mimeType)) {
                                mimeType = null;
                            }
                            contentType2 = (String) mimeType;
                        } else {
                            contentType2 = null;
                        }

                        if (contentType2 == null) {
                            contentType2 = mimeTypeOf((String) originalFileName);
                        }

                        // An existing child of the same name is reused and overwritten, and only a
                        // missing one is created with the resolved MIME type.
                        DocumentFileBase child = document.findChild((String) originalFileName);
                        if (child == null) {
                            contentType2.getClass();
                            child = document.createChild(contentType2, (String) originalFileName);
                            if (child == null) {
                                throw new IllegalStateException("Could not create upload target");
                            }
                        }

                        InputStream partStream = part.openStream();

                        try {
                            // Mode "wt" opens the target for writing and truncates it, so a reused
                            // file does not keep stale trailing bytes from longer old content.
                            OutputStream outputStream = this.context.getContentResolver().openOutputStream(child.uri, "wt");
                            if (outputStream == null) {
                                throw new IllegalStateException("Could not open upload target");
                            }

                            try {
                                // The returned value is the new running total, which feeds the
                                // next part's limit check.
                                totalBytes = copyWithLimit(partStream, outputStream, totalBytes);
                            } catch (Throwable copyFailure) {
                                // On failure, the output is closed first and the part stream next,
                                // through the outer catch. Any close error is attached as
                                // suppressed, so the original failure is what propagates.
                                closeFinally(outputStream, copyFailure);
                                throw copyFailure;
                            }
                            outputStream.close();
                        } catch (Throwable partFailure) {
                            closeFinally(partStream, partFailure);
                            throw partFailure;
                        }
                        partStream.close();

                        ++uploadedFiles;
                    }

                    // A request whose multipart body held no parts is an error rather than an
                    // empty success.
                    if (uploadedFiles == 0) {
                        return jsonError("invalid_request", 13, "No files uploaded");
                    } else {
                        JSONObject responserResult = new JSONObject();
                        responserResult.put("success", true);
                        responserResult.put("uploaded", uploadedFiles);
                        responserResult.put("bytes", totalBytes);
                        String resultString = responserResult.toString();
                        resultString.getClass();
                        // The registry's `LruCache` is cleared only after a successful upload, so
                        // cached listings of the target directory are rebuilt on the next read.
                        response = HttpServer.newResponse("application/json", 2, resultString);
                        ((LruCache) RootsRegistryHolder.getInstance().cache).evictAll();
                        return response;
                    }
                } catch (SizeLimitException tooLarge) {
                    // The size case is caught before the general handler so it gets its own error
                    // code instead of "upload_failed".
                    return jsonError("payload_too_large", 24, "Request body is too large");
                } catch (Exception uploadFailure) {
                    return jsonError("upload_failed", 29, "Upload failed");
                }
            } else if (uri.startsWith("/api/file/")) {
                // `rootId` and `relativePath` from this parse drive every method on this route. An
                // empty relative path means the root itself for reads, but is refused for `DELETE`
                // and `PUT`.
                ParsedPath parsed = Observer.parse(uri, "/api/file/");
                String rootId;
                String relativePath;
                if (parsed != null) {
                    rootId = parsed.rootId;
                    relativePath = parsed.relativePath;
                } else {
                    return jsonError("invalid_request", 13, "Invalid file path");
                }

                // GET and HEAD (1, 2), DELETE (3), PUT (4)
                int methodIndex;
                // Translates the session's method code into the order named by the comment above,
                // so session code 4 is handled as `DELETE` and code 2 as `PUT`. Codes 0 and any
                // unlisted code fall through to `methodNotAllowed`.
                switch (session.method) {
                    case 0: methodIndex = -1; break;
                    case 1: methodIndex = 1; break;
                    case 5: methodIndex = 2; break;
                    case 4: methodIndex = 3; break;
                    case 2: methodIndex = 4; break;
                    default: methodIndex = 0; break;
                }
                // Reads (indexes 1 and 2) skip this block and continue below; it handles writes
                // and ends with a 405 for anything else.
                if (methodIndex != 1 && methodIndex != 2) {
                    if (methodIndex == 3) {
                        if (relativePath.length() == 0) {
                            return jsonError("invalid_request", 13, "A file path is required");
                        }
                        // Deletion goes through the registry's generic operation entry with no
                        // destination or MIME type.
                        boolean deleted = RootsRegistryHolder.getInstance().performOperation(
                                "delete", rootId, relativePath, null, null, null);
                        return deleted ?
                                jsonSuccess("operation", "operation_delete") :
                                jsonError("operation_failed", 29, "Delete failed");
                    }

                    if (methodIndex == 4) {
                        if (relativePath.length() == 0) {
                            return jsonError("invalid_request", 13, "A file path is required");
                        }

                        // As with multipart uploads, only a declared `Content-Length` can be
                        // refused up front.
                        boolean isTooLarge = isBodyTooLarge(session);
                        if (isTooLarge) {
                            return jsonError("payload_too_large", 24, "Request body is too large");
                        }

                        String targetPath;
                        if (relativePath.length() == 0) {
                            targetPath = LogUtils.join("/root/", rootId, "/");
                        } else {
                            targetPath = LogUtils.join("/root/", rootId, "/", relativePath);
                        }

                        RootsRegistryHolder.getInstance();
                        // Parent directory of the target, rejected when it lies above the root's directory
                        String parentPath;
                        // Finds the parent by searching for the last slash before the final
                        // character, so a trailing slash on the target is ignored. For example,
                        // "/root/abc/dir/file.txt" and "/root/abc/dir/" give the parents
                        // "/root/abc/dir/" and "/root/abc/" respectively.
                        if (targetPath.length() > 1) {
                            int slashIndex = targetPath.substring(0, targetPath.length() - 1).lastIndexOf('/');
                            if (slashIndex >= 0) {
                                slashIndex++;
                                parentPath = targetPath.substring(0, slashIndex);
                                String rootPrefix = ThumbnailConstants.PATH_PREFIX;
                                // When the target starts with `ThumbnailConstants.PATH_PREFIX`,
                                // the root's own directory runs up to and including the first
                                // slash after that prefix. A parent shorter than that directory
                                // would lie outside the root and is nulled.
                                if (targetPath.startsWith(rootPrefix)) {
                                    int rootEnd = targetPath.indexOf('/', rootPrefix.length());
                                    if (rootEnd > 0) {
                                        rootEnd++;
                                        String rootPath = targetPath.substring(0, rootEnd);
                                        if (parentPath.length() < rootPath.length()) {
                                            parentPath = null;
                                        }
                                    }
                                }
                            } else {
                                parentPath = null;
                            }
                        } else {
                            parentPath = null;
                        }
                        if (parentPath == null) {
                            return jsonError("invalid_request", 13, "Invalid parent directory");
                        }

                        RootsRegistry registry2 = RootsRegistryHolder.getInstance();
                        DocumentFileBase parentDirectory = registry2.getDocument(parentPath);
                        if (parentDirectory == null) {
                            return jsonError("not_found", 16, "Upload directory not found");
                        }

                        boolean isDirectory = parentDirectory.isDirectory();
                        if (!isDirectory) {
                            return jsonError("invalid_request", 13, "Upload target is not a directory");
                        }

                        // The file name is everything after the last slash of the relative path;
                        // with no slash the whole relative path is the name.
                        String fileName = relativePath.substring(relativePath.lastIndexOf('/') + 1);

                        File tempUploadFile;
                        try {
                            // Parsing the body makes the session store a `PUT` payload in a
                            // temporary file whose path comes back in the map; any parse failure
                            // is reported as an unreadable body.
                            HashMap postBody = new HashMap();
                            session.parseBody(postBody);

                            // NanoHTTPD keeps a PUT body in a temporary file named under "content"
                            Object postDataPath = postBody.get("content");
                            if (postDataPath != null) {
                                tempUploadFile = new File((String) postDataPath);
                            } else {
                                tempUploadFile = null;
                            }

                            if (tempUploadFile == null) {
                                return jsonError("invalid_request", 13, "Request body is required");
                            }
                        } catch (Exception bodyException) {
                            return jsonError("invalid_request", 13, "Request body could not be read");
                        }

                        try {
                            // Parameters after ';' in `Content-Type` are dropped. For example,
                            // "text/plain; charset=utf-8" gives "text/plain"; a missing or blank
                            // type falls back to the file name's extension.
                            Object contentTypeHeader = headers.get("content-type");
                            String mimeType;
                            if (contentTypeHeader != null) {
                                String contentType = (String) contentTypeHeader;
                                int semicolon = contentType.indexOf(';');
                                String mediaType = semicolon >= 0 ? contentType.substring(0, semicolon) : contentType;
                                if (isBlank(mediaType)) {
                                    mediaType = null;
                                }

                                if (mediaType != null) {
                                    mimeType = mediaType;
                                } else {
                                    mimeType = mimeTypeOf(fileName);
                                }
                            } else {
                                mimeType = mimeTypeOf(fileName);
                            }

                            // An existing file at the target is overwritten, and a new one is
                            // created only when none is found.
                            DocumentFileBase targetDocument = parentDirectory.findChild(fileName);
                            DocumentFileBase registry3;
                            if (targetDocument == null) {
                                mimeType.getClass();
                                registry3 = parentDirectory.createChild(mimeType, fileName);
                                if (registry3 == null) {
                                    Response jsonResponse = jsonError(
                                            "upload_failed", 29, "Could not create upload target");
                                    return jsonResponse;
                                }
                            } else {
                                registry3 = targetDocument;
                            }

                            // The temporary body file is copied into the document, starting the
                            // size count at 0 because this route carries a single payload.
                            InputStream payloadStream = new FileInputStream(tempUploadFile);

                            Response failureResponse = null;

                            // Any failure while opening or copying closes the payload stream with
                            // its close error suppressed. The exception then reaches the catches
                            // below, and the `finally` still deletes the temporary file.
                            try {
                                OutputStream outputStream = this.context.getContentResolver().openOutputStream(registry3.uri, "wt");
                                if (outputStream == null) {
                                    failureResponse = jsonError(
                                            "upload_failed", 29, "Could not open upload target");
                                } else {
                                    try {
                                        // The copied byte total is discarded; the response reports
                                        // the temporary file's length instead.
                                        copyWithLimit(payloadStream, outputStream, 0L);
                                    } catch (Throwable copyFailure) {
                                        closeFinally(outputStream, copyFailure);
                                        throw copyFailure;
                                    }
                                    outputStream.close();
                                }
                            } catch (Throwable payloadFailure) {
                                closeFinally(payloadStream, payloadFailure);
                                throw payloadFailure;
                            }

                            payloadStream.close();
                            if (failureResponse != null) {
                                return failureResponse;
                            }

                            // The registry cache is cleared so the next listing shows the new or
                            // changed file.
                            RootsRegistry registry4 = RootsRegistryHolder.getInstance();
                            ((LruCache) registry4.cache).evictAll();

                            JSONObject successResult = new JSONObject();
                            successResult.put("success", true);
                            successResult.put("uploaded", 1);
                            successResult.put("path", targetPath);
                            // The byte count reported here is the temporary file's length, not a
                            // count made during the copy.
                            successResult.put("bytes", tempUploadFile.length());

                            String successString = successResult.toString();
                            successString.getClass();
                            return HttpServer.newResponse("application/json", 2, successString);
                        } catch (SizeLimitException limitPost) {
                            return jsonError("payload_too_large", 24, "Request body is too large");
                        } catch (Exception uploadException) {
                            return jsonError("upload_failed", 29, "Upload failed");
                        } finally {
                            // The temporary body file is deleted on every exit after it was
                            // located, including the success, error and failure-response returns.
                            tempUploadFile.delete();
                        }
                    }

                    // Reached for the unmapped method codes; the `Allow` header lists the four
                    // methods this route handles.
                    return methodNotAllowed("GET, HEAD, PUT, DELETE");
                }

                // An empty relative path addresses the root directory itself, as
                // "/root/<rootId>/".
                String filePath;
                if (relativePath.length() == 0) {
                    filePath = LogUtils.join("/root/", rootId, "/");
                } else {
                    filePath = LogUtils.join("/root/", rootId, "/", relativePath);
                }

                RootsRegistry registry5 = RootsRegistryHolder.getInstance();
                DocumentFileBase fileDocument2 = registry5.getDocument(filePath);
                if (fileDocument2 == null) {
                    return jsonError("not_found", 16, "Path not found");
                }

                RootsRegistry registry6 = RootsRegistryHolder.getInstance();
                String documentJson = registry6.getDocumentJson(filePath);
                // Any read other than method code 5 gets the full JSON body.
                if (session.method != 5) {
                    return HttpServer.newResponse("application/json", 2, documentJson);
                }

                // For method code 5 only the length is sent, counted in UTF-8 bytes rather than
                // chars. For example, {"a":"é"} is 9 chars but 10 bytes, because "é" takes two.
                Charset jsonBytes = StandardCharsets.UTF_8;
                jsonBytes.getClass();
                byte[] bytes = documentJson.getBytes(jsonBytes);
                bytes.getClass();
                long contentLength = bytes.length;
                Pattern pattern = HttpServer.pattern;
                return new Response(2, "application/json", null, contentLength);
            } else {
                if (uri.startsWith("/api/root/")) {
                    // Only the leading "/api" is removed, so "/api/root/x/y" is looked up as
                    // "/root/x/y".
                    String rootPath = removePrefix(uri, "/api");
                    RootsRegistry registry7 = RootsRegistryHolder.getInstance();
                    RootInfo root = registry7.findRoot(rootPath);

                    // Media roots are answered with every item from `listAll`, converted against
                    // the requested path, instead of a directory listing.
                    if (root != null && root.isMedia()) {
                        RootsRegistry fileRepository = RootsRegistryHolder.getInstance();
                        Iterable iterable = (Iterable) fileRepository.listAll();
                        ArrayList<FileInfo> fileInfos = new ArrayList<>();

                        for (DocumentFileBase fileElement : (Iterable<DocumentFileBase>) iterable) {
                            FileInfo fileInfo = fileRepository.toFileInfo(rootPath, fileElement);
                            fileInfos.add(fileInfo);
                        }

                        String format = FileInfo.listToJSON(fileInfos);
                        format.getClass();
                        return HttpServer.newResponse("application/json", 2, format);
                    }

                    // A missing path answers 404 with the path echoed in the message.
                    RootsRegistry registry8 = RootsRegistryHolder.getInstance();
                    DocumentFileBase destination = registry8.getDocument(rootPath);
                    if (destination == null) {
                        return jsonError("not_found", 16, "Path not found: ".concat(rootPath));
                    }

                    RootsRegistry registry9 = RootsRegistryHolder.getInstance();
                    DocumentFileBase document = registry9.getDocument(rootPath);
                    boolean isDir = false;
                    if (document != null) {
                        isDir = document.isDirectory();
                    }

                    // Directories return their children's JSON; anything else returns the
                    // document's own JSON.
                    if (isDir) {
                        RootsRegistry registry10 = RootsRegistryHolder.getInstance();
                        String childrenJson = registry10.listChildrenJson(rootPath);
                        return HttpServer.newResponse("application/json", 2, childrenJson);
                    }

                    RootsRegistry registry11 = RootsRegistryHolder.getInstance();
                    String documentJson = registry11.getDocumentJson(rootPath);
                    return HttpServer.newResponse("application/json", 2, documentJson);
                }
                // Any path under /api that matched no branch lands here.
                return notFound();
            }
        } catch (Throwable thrown) {
            // `rethrow` never returns; the `throw` only satisfies the compiler, which needs every
            // path to end in a return or throw.
            throw rethrow(thrown);
        }
    }

    /**
     * The shared 404 body, also used by the POST-only handlers when the method is wrong.
     */
    public final Response notFound() throws JSONException {
        return jsonError("not_found", 16, "Endpoint not found");
    }

    /**
     * Performs a file operation described by a JSON body. The operation name is trimmed and
     * lowercased, and an optional "operation_" prefix is stripped before validation. For example,
     * " Operation_Move " becomes "move". The registry is still passed the lowercased name with its
     * prefix, while the success body uses "operation_" plus the stripped name. Malformed JSON or
     * any other exception becomes a generic `invalid_request`.
     */
    public final Response handleOperation(HttpSession session) throws JSONException {
        if (session.method != 3) {
            return notFound();
        }

        try {
            // Read POST data
            HashMap postBody = new HashMap();
            // For a non-multipart POST, NanoHTTPD puts the raw body text in the map under
            // "postData".
            session.parseBody(postBody);

            Object postData = postBody.get("postData");
            String postDataString;
            if (postData != null) {
                postDataString = (String) postData;
            } else {
                return jsonError("invalid_request", 13, "Operation body is required");
            }

            JSONObject json = new JSONObject(postDataString);
            // `optString` returns "" for a missing key, so absent fields show up as empty strings
            // rather than nulls.
            String operationRaw = json.optString("operation");
            operationRaw.getClass();
            String trimmedOperation = operationRaw.trim();
            String requestedOperation = trimmedOperation.toLowerCase(Locale.ROOT);
            String operation = removePrefix(requestedOperation, "operation_");

            String rootId = json.optString("rootId");
            String relativePath = json.optString("path");
            // An empty destination path or root id is turned into null, so the registry can tell
            // "not given" apart from a value.
            Object destinationPath = json.optString("destinationPath");
            if (((String) destinationPath).length() <= 0) {
                destinationPath = null;
            }

            Object destinationRootId = json.optString("destinationRootId");
            if (((String) destinationRootId).length() <= 0) {
                destinationRootId = null;
            }

            // A blank MIME type is also passed on as null.
            Object mimeTypeFilter = json.optString("mimeType");
            if (isBlank((String) mimeTypeFilter)) {
                mimeTypeFilter = null;
            }

            boolean isAllowed = ALLOWED_OPERATIONS.contains(operation);
            boolean isInvalid;

            // Rejects unknown operations, a missing root id or path, and a destination root on
            // anything other than move or copy. `&&` binds tighter than `||`, so that last test is
            // one grouped term.
            isInvalid = (
                    !isAllowed ||
                            rootId.length() == 0 ||
                            relativePath.length() == 0 ||
                            destinationRootId != null &&
                                    !MOVE_COPY_OPERATIONS.contains(operation)
            );
            if (isInvalid) {
                return jsonError("invalid_request", 13, "Invalid operation request");
            }
            boolean performed = RootsRegistryHolder.getInstance().performOperation(
                    requestedOperation,
                    rootId,
                    relativePath,
                    (String) destinationPath,
                    (String) destinationRootId,
                    (String) mimeTypeFilter
            );

            if (!performed) {
                return jsonError("operation_failed", 29, "Operation failed");
            }

            // Success echoes the normalized name, so both "move" and "operation_move" requests
            // reply with "operation_move".
            return jsonSuccess("operation", "operation_".concat(operation));

        } catch (Exception e) {
            return jsonError("invalid_request", 13, "Invalid operation request");
        }
    }

    /**
     * Same body reading as `handleOperation`, but the action name is only trimmed and lowercased;
     * there is no allow-list, so the registry's `performAction` alone decides which names work.
     */
    public final Response handleAction(HttpSession session) throws JSONException {
        if (session.method != 3) {
            return notFound();
        }

        try {
            // Read POST data
            HashMap postBody = new HashMap();
            session.parseBody(postBody);

            Object postData = postBody.get("postData");
            String postDataString;
            if (postData != null) {
                postDataString = (String) postData;
            } else {
                return jsonError("invalid_request", 13, "Action body is required");
            }

            JSONObject json = new JSONObject(postDataString);
            Object actionRaw = json.optString("action");
            String actionString = ((String) actionRaw).toString();
            String trimmedAction = actionString.trim();
            String action = trimmedAction.toLowerCase(Locale.ROOT);

            String rootId = json.optString("rootId");
            String relativePath = json.optString("path");
            boolean isInvalid;

            // The action, root id and path must all be non-empty; the action's meaning is left to
            // the registry.
            isInvalid = (
                    action.length() == 0 ||
                            rootId.length() == 0 ||
                            relativePath.length() == 0
            );
            if (isInvalid) {
                return jsonError("invalid_request", 13, "Invalid action request");
            }
            boolean performed = RootsRegistryHolder.getInstance()
                    .performAction(action, rootId, relativePath);

            if (!performed) {
                return jsonError("action_failed", 29, "Action failed");
            }

            // Echoes the normalized action name as sent.
            return jsonSuccess("action", action);
        } catch (Exception e) {
            return jsonError("invalid_request", 13, "Invalid action request");
        }
    }

    /**
     * Reads a JSON body and dispatches on its trimmed, lowercased "kind". "clipboard_text" copies
     * the "text" field to the clipboard, "open_link" opens the "url" field, and any other kind
     * gets "unsupported_kind".
     */
    public final Response handleSend(HttpSession session) throws JSONException {
        if (session.method != 3) {
            return notFound();
        }

        try {
            // Read POST data
            HashMap postBody = new HashMap();
            session.parseBody(postBody);

            Object postData = postBody.get("postData");
            String postDataString;
            if (postData != null) {
                postDataString = (String) postData;
            } else {
                return jsonError("invalid_request", 13, "Send body is required");
            }

            JSONObject json = new JSONObject(postDataString);
            String kindRaw = json.optString("kind");
            String kindString = ((String) kindRaw).toString();
            String trimmedKind = kindString.trim();
            String kind = trimmedKind.toLowerCase(Locale.ROOT);

            // Missing fields arrive as "" from `optString`, which both target methods reject as
            // invalid input.
            return kind.equals("clipboard_text") ?
                    sendClipboardText(json.optString("text")) :
                    (kind.equals("open_link") ?
                            openLink(json.optString("url")) :
                            jsonError("unsupported_kind", 13, "Unsupported send kind"));

        } catch (Exception e) {
            return jsonError("invalid_request", 13, "Invalid send request");
        }
    }

    /**
     * Opens a URL in another app only if it passes every check. The string must be non-empty with
     * no ISO control characters. It must parse as a `URI` with an http or https scheme in any
     * letter case, have a non-blank host, and carry no user-info part. A string failing any step
     * leaves `uri` null and gets "invalid_url".
     */
    public final Response openLink(String urlString) throws JSONException {
        URI uri = null;
        if (urlString.length() != 0) {
            // Scan string for control characters
            boolean hasControlChar = false;
            // Control characters are rejected before parsing, so embedded line breaks or NULs
            // never reach the `URI` parser.
            for (int i = 0; i < urlString.length(); i++) {
                Object charObj = Character.valueOf(urlString.charAt(i));
                if (Character.isISOControl((Character) charObj)) {
                    hasControlChar = true;
                    break;
                }
            }
            if (!hasControlChar) {
                try {
                    // A parse failure is caught below and treated the same as a failed check.
                    URI parsed = new URI(urlString);
                    String scheme = parsed.getScheme();
                    String lowerCaseScheme;
                    if (scheme != null) {
                        lowerCaseScheme = scheme.toLowerCase(java.util.Locale.ROOT);
                        lowerCaseScheme.getClass();
                    } else {
                        lowerCaseScheme = null;
                    }

                    // The scheme test is case-insensitive, so an uppercase "HTTPS" scheme passes;
                    // a scheme-less string gives a null scheme and fails.
                    URI schemeMatch = Objects.equals(lowerCaseScheme, "http") || Objects.equals(lowerCaseScheme, "https") ?
                            parsed : null;
                    if (schemeMatch != null) {
                        String host = parsed.getHost();
                        // URLs naming a user before the host are refused even when the scheme and
                        // host are valid.
                        if (host != null && !isBlank(host) && parsed.getUserInfo() == null) {
                            uri = schemeMatch;
                        }
                    }
                } catch (Exception ignored) {
                    uri = null;
                }
            }
        }

        if (uri == null) {
            return jsonError("invalid_url", 13, "Invalid URL");
        }

        String finalUrlString = uri.toString();
        finalUrlString.getClass();

        // The `Intent` is built from the parsed URI's own string form rather than the raw input.
        Intent intent = new Intent("android.intent.action.VIEW", Uri.parse(finalUrlString));
        intent.addFlags(268435456);

        intent.getClass();
        PackageManager resolver = this.context.getPackageManager();
        // Checking for a handler first lets the client tell "no app can open this" apart from a
        // failure while starting the activity.
        boolean hasHandler = intent.resolveActivity(resolver) != null;

        if (!hasHandler) {
            return jsonError("no_link_handler", 20, "No link handler available");
        } else {
            try {
                this.context.startActivity(intent);
                return jsonSuccess("kind", "open_link");
            } catch (Exception exc) {
                return jsonError("send_failed", 20, "Could not open link");
            }
        }
    }

    /**
     * Puts non-empty text on the system clipboard as plain text under a fixed label. An empty
     * string or a context without a `ClipboardManager` service returns an error instead.
     */
    public final Response sendClipboardText(String text) throws JSONException {
        boolean isEmpty = text.length() == 0;
        if (isEmpty) {
            return jsonError("invalid_request", 13, "Text is required");
        }

        Context context = this.context;
        String serviceName = "clipboard";
        // The `instanceof` check turns a missing or unexpected service object into the
        // "clipboard_unavailable" error rather than a crash.
        Object service = context.getSystemService(serviceName);
        ClipboardManager clipboardManager;

        if (service instanceof ClipboardManager) {
            clipboardManager = (ClipboardManager) service;
        } else {
            clipboardManager = null;
        }
        if (clipboardManager == null) {
            return jsonError("clipboard_unavailable", 29, "Clipboard unavailable");
        }

        String clipText = "AnExplorer";
        ClipData clip = ClipData.newPlainText(clipText, text);
        clipboardManager.setPrimaryClip(clip);

        return jsonSuccess("kind", "clipboard_text");
    }


    /**
     * Copies `input` to `output` in 64 KiB chunks and returns the running total, starting from the
     * given `totalBytes`. Passing in the previous return value lets several streams share one
     * 8589934592-byte (8 GiB) budget. Neither stream is closed here.
     */
    public static long copyWithLimit(InputStream input, OutputStream output, long totalBytes) throws IOException {
        byte[] buffer = new byte[65536];

        while (true) {
            // `read` may return fewer bytes than the buffer holds, so only `bytesRead` bytes are
            // counted and written.
            int bytesRead = input.read(buffer);
            boolean endOfStream = bytesRead < 0; // -1 means end of stream
            if (endOfStream) {
                break;
            }

            totalBytes += bytesRead;

            // The limit is checked before the write, so the chunk that crosses it is never
            // written. For example, a total of 8589934590 plus a 65536-byte read exceeds
            // 8589934592 and throws.
            if (totalBytes > 8589934592L) {
                throw new SizeLimitException();
            }

            output.write(buffer, 0, bytesRead);
        }
        return totalBytes;
    }

    /**
     * Accepts a single path segment only. It rejects empty names, "." and "..", any '/' or '\\',
     * and any ISO control character. For example, "a/b" and "x\ty" are false, while "report.pdf"
     * is true.
     */
    public static boolean isValidFileName(String name) {
        if (name.length() > 0 &&
                !name.equals(".") &&
                !name.equals("..") &&
                name.indexOf('/') < 0 &&
                name.indexOf('\\') < 0) {

            int i = 0;
            while (i < name.length()) {
                char c = name.charAt(i);
                if (Character.isISOControl(c)) {
                    return false;
                }
                i++;
            }
            return true;
        } else {
            return false;
        }
    }

    /**
     * Compares the declared `Content-Length` with 8589934592 bytes. A missing or non-numeric
     * header counts as 0, so such requests pass this check and are limited only while copying.
     */
    public static boolean isBodyTooLarge(HttpSession session) {
        String contentLengthHeader = (String) session.headers.get("content-length");
        Long parsedLength;
        long contentLength;
        // A value too large for a `long` also fails to parse and is treated as 0.
        if (contentLengthHeader != null && (parsedLength = toLongOrNull(contentLengthHeader)) != null) {
            contentLength = parsedLength;
        } else {
            contentLength = 0L;
        }

        return contentLength > 8589934592L;
    }

    /**
     * Builds {"error": code, "message": text}. The response is created with the same status used
     * for successes and then given `httpStatusCode` via `setStatus`.
     */
    public static Response jsonError(String errorCode, int httpStatusCode, String errorMessage) throws JSONException {
        JSONObject jsonError = new JSONObject();
        jsonError.put("error", errorCode);
        jsonError.put("message", errorMessage);

        String jsonString = jsonError.toString();
        jsonString.getClass();

        Response response = HttpServer.newResponse("application/json", 2, jsonString);

        response.setStatus(httpStatusCode);
        return response;
    }

    /**
     * Adds an `Allow` header so the client learns which methods the route accepts.
     */
    public static Response methodNotAllowed(String allowedMethods) throws JSONException {
        Response response = jsonError("method_not_allowed", 17, "Method not allowed");
        response.addHeader("Allow", allowedMethods);
        return response;
    }

    /**
     * Builds {"success": true, key: value} as a JSON response.
     */
    public static Response jsonSuccess(String key, String value) throws JSONException {
        JSONObject jsonSuccess = new JSONObject();
        jsonSuccess.put("success", true);
        jsonSuccess.put(key, value);

        String jsonString = jsonSuccess.toString();
        jsonString.getClass();

        Response response = HttpServer.newResponse("application/json", 2, jsonString);

        response.setStatus(2);
        return response;
    }

    /**
     * Gives null for an empty list so a query parameter present with no values behaves like a
     * missing one.
     */
    public static Object firstOrNull(List list) {
        return list.isEmpty() ? null : list.get(0);
    }

    /**
     * Returns null instead of throwing for non-numeric or out-of-range input, such as "abc" or
     * "99999999999".
     */
    public static Integer toIntOrNull(String value) {
        try {
            return Integer.valueOf(value);
        } catch (NumberFormatException e) {
            return null;
        }
    }

    /**
     * Same as `toIntOrNull` but for the `long` range, used for `Content-Length`.
     */
    public static Long toLongOrNull(String value) {
        try {
            return Long.valueOf(value);
        } catch (NumberFormatException e) {
            return null;
        }
    }

    /**
     * Strips the prefix at most once: for example, "operation_operation_x" with prefix
     * "operation_" becomes "operation_x".
     */
    public static String removePrefix(String value, String prefix) {
        return value.startsWith(prefix) ? value.substring(prefix.length()) : value;
    }

    /**
     * Removes every leading copy of `c`: for example, "//a/b" with '/' gives "a/b", and a string
     * made only of `c` gives "".
     */
    public static String trimStart(String value, char c) {
        int i = 0;
        while (i < value.length() && value.charAt(i) == c) {
            i++;
        }
        return value.substring(i);
    }

    /**
     * Removes every trailing copy of `c`: for example, "dir//" with '/' gives "dir".
     */
    public static String trimEnd(String value, char c) {
        int i = value.length();
        while (i > 0 && value.charAt(i - 1) == c) {
            i--;
        }
        return value.substring(0, i);
    }

    /**
     * True for the empty string and for strings holding only characters that `trim()` removes.
     */
    public static boolean isBlank(String value) {
        return value.trim().isEmpty();
    }

    /**
     * The MIME type for a file name's extension, application/octet-stream when unknown.
     */
    public static String mimeTypeOf(String name) {
        // Only the text after the last dot is looked up, lowercased. For example, "Photo.JPG"
        // looks up "jpg", and "README" with no dot goes straight to the default.
        int dot = name.lastIndexOf('.');
        String type = dot >= 0 ? MimeTypeMap.getSingleton().getMimeTypeFromExtension(name.substring(dot + 1).toLowerCase(Locale.ROOT)) : null;
        return type != null ? type : "application/octet-stream";
    }

    /**
     * Closes `closeable` after `cause` has already been thrown. A failure while closing is
     * recorded as suppressed on `cause` rather than replacing it.
     */
    public static void closeFinally(Closeable closeable, Throwable cause) {
        try {
            closeable.close();
        } catch (Throwable closeFailure) {
            cause.addSuppressed(closeFailure);
        }
    }

    // Rethrows checked exceptions without declaring them
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        // `T` is inferred as `RuntimeException` at the call site, so the compiler allows any
        // `Throwable`, checked or not, to be thrown without a `throws` clause. The unchecked cast
        // has no runtime effect, and the object is thrown as is.
        throw (T) thrown;
    }
}
