/*
 * HTTP server that streams documents addressed by content URIs, and thumbnails of them. serve
 * reads the request path and the first "thumbnail" and "mime" query values. It rejects a blank
 * path or a missing mime, turns the path into a Uri through MediaHelper and hands off to
 * buildResponse. buildResponse settles the MIME type and sends the request to one of two builders.
 * thumbnailResponse renders the thumbnail as a PNG. contentResponse handles byte ranges, If-Range
 * and If-None-Match against an ETag derived from the URI and the document size. Each level catches
 * exceptions and turns them into text responses instead of throwing.
 */
package unnamed;

import android.content.ContentResolver;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Point;
import android.net.Uri;
import android.os.OperationCanceledException;
import android.util.Log;
import android.webkit.MimeTypeMap;

import dev.seltadex.apps.anexplorer.DocumentsApplication;

import java.io.BufferedInputStream;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import kotlin.collections.CollectionsKt;
import kotlin.jvm.internal.Intrinsics;
import kotlin.text.StringsKt;

public final class ContentWebServer extends HttpServer {
    public static boolean enabled;
    public static int PORT = 9453;
    public static WeakReference contextRef;

    /**
     * Application context captured at construction; contentResponse resolves documents and opens
     * their streams through it.
     */
    public final Context context;

    /**
     * Takes the context from the DocumentsApplication singleton, so the application object must
     * already exist when a server is constructed.
     */
    public ContentWebServer(int port) {
        super(port);
        context = DocumentsApplication.getInstance().getApplicationContext();
        new ArrayList();
        HttpServer.initialize();
    }

    /**
     * Shared reply for when the content resolver returns no stream for a document; it uses the
     * same status value 29 as the other server-error replies in this class.
     */
    public static Response internalError() {
        return HttpServer.createTextResponse("text/plain", 29, "INTERNAL ERROR: Cannot open stream");
    }

    /**
     * Loads a thumbnail sized to the screen, compresses it to PNG at quality 100 in memory and
     * streams the bytes with the given MIME type. If loading throws or returns null,
     * bufferedInputStream stays null and that null goes to createStreamResponse unchanged.
     */
    public static Response thumbnailResponse(final Uri uri, final HashMap<String, String> hashMap, final String response) {
        BufferedInputStream bufferedInputStream = null;
        try {
            Bitmap bitmap = null;
            Context context = DocumentsApplication.getInstance().getApplicationContext();
            ContentResolver contentResolver = context.getContentResolver();
            Point point = DisplaySize.getScreenSize();

            try {
                bitmap = ThumbnailLoader.loadThumbnail(contentResolver, uri, point);
            } catch (Exception e) {
                // Cancellation is expected and not logged; any other exception is logged and the
                // method carries on with a null bitmap.
                if (!(e instanceof OperationCanceledException)) {
                    Log.w("Documents", "Failed to load thumbnail for " + uri + ": " + e);
                }
            } catch (Throwable throwable) {
                throw throwable;
            }

            if (bitmap != null) {
                ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, byteArrayOutputStream);

                byte[] byteArray = byteArrayOutputStream.toByteArray();
                ByteArrayInputStream byteArrayInputStream = new ByteArrayInputStream(byteArray);
                // The buffer is 131072 bytes (128 × 1024) and is marked for that whole size, so a
                // reader can reset to the start after reading up to that many bytes.
                int i = 131072;
                BufferedInputStream byteBufferedInputStream = new BufferedInputStream((InputStream) byteArrayInputStream, i);
                byteBufferedInputStream.mark(i);
                bufferedInputStream = byteBufferedInputStream;
            }
        } catch (Exception e) {
            Log.e("ContentUriWebServer", "Error getting thumbnail: " + e.getMessage());
        }

        return HttpServer.createStreamResponse(bufferedInputStream, response);
    }

    /**
     * Only the first value of each query parameter counts, and thumbnail mode needs the exact,
     * case-sensitive string "true"; for example ?thumbnail=TRUE serves the content instead.
     */
    @Override
    public final Response serve(HttpSession session) {
        try {
            String str = session.uri;
            HashMap hashMap = session.parameters;
            List list = (List) hashMap.get("thumbnail");
            String thumbnail;
            if (list != null) {
                thumbnail = (String) CollectionsKt.firstOrNull(list);
            } else {
                thumbnail = null;
            }
            boolean bool = false;
            if (Intrinsics.areEqual(thumbnail, "true")) {
                bool = true;
            }
            List mimeList = (List) hashMap.get("mime");
            String mime;
            if (mimeList != null) {
                mime = (String) CollectionsKt.firstOrNull(mimeList);
            } else {
                mime = null;
            }
            // A null uri fails here with NullPointerException, which the catch below turns into
            // the "Server Error" reply.
            str.getClass();
            if (StringsKt.isBlank(str)) {
                return HttpServer.createTextResponse("text/plain", 13, "Missing parameters");
            }
            if (mime == null) {
                return HttpServer.createTextResponse("text/plain", 13, "Missing parameters");
            }
            Log.d("CastWebServer", "Serving request for: " + str);
            Uri uri = MediaHelper.buildUriFromPath(str);
            if (bool) {
                return buildResponse(session, uri, "thumbnail");
            } else {
                return buildResponse(session, uri, "content");
            }
        } catch (Exception e) {
            Log.e("CastWebServer", "Error serving request", (Throwable) e);
            return HttpServer.createTextResponse("text/plain", 29, "Server Error");
        }
    }

    /**
     * Serves a document's bytes with range and conditional-request handling. It loads the size,
     * derives an ETag, and parses the Range header into a start l1 and an end l2, where -1 means
     * "to the end". It then evaluates If-Range into flag2 and If-None-Match into flag3 and picks
     * one of five replies. Headers are looked up by lower-case names, so the map must use
     * lower-case keys.
     */
    public final Response contentResponse(final Uri uri, final HashMap<String, String> hashMap, final String mimeType) {
        long l1;
        long l2;
        DocumentFileBase documentFile;
        try {
            Context context = this.context;
            documentFile = new DocumentInfo2(context, uri);
            documentFile.loadInfo();

            // A size of 0 or less skips all range and ETag logic: the whole document goes through
            // createStreamResponse and any Range header is ignored.
            if (documentFile.size <= 0) {
                InputStream inputStream = context.getContentResolver().openInputStream(documentFile.uri);
                if (inputStream == null) {
                    return internalError();
                }

                Response streamResponse = HttpServer.createStreamResponse(inputStream, mimeType);
                streamResponse.addHeader("Accept-Ranges", "bytes");
                return streamResponse;
            }

            String simpleId = Integer.toHexString((uri.toString() + documentFile.size).hashCode());

            String rangeHeader = hashMap.get("range");

            // The "bytes=" prefix check is case-sensitive (ignoreCase is false); without the
            // prefix the range defaults to l1 0 and l2 -1, the whole file.
            if (rangeHeader == null || !StringsKt.startsWith(rangeHeader, "bytes=", false)) {
                l1 = 0L;
                l2 = -1L;
            } else {
                try {
                    String rangeValue = rangeHeader.substring(6);

                    // A hyphen at index 0, as in "-500", or no hyphen at all (index -1) falls back
                    // to the whole file.
                    int hyphenIndex = StringsKt.indexOf(rangeValue, '-', 0, false);
                    if (hyphenIndex <= 0) {
                        l1 = 0L;
                        l2 = -1L;
                    } else {
                        // For "bytes=100-199" this gives l1 100 and l2 199; for "bytes=100-" the
                        // empty end parses to null through toLongOrNull, so l2 is -1.
                        l1 = Long.parseLong(rangeValue.substring(0, hyphenIndex));
                        try {
                            String rangeEndStr = rangeValue.substring(hyphenIndex + 1);
                            Long rangeEnd = StringsKt.toLongOrNull(rangeEndStr, 10);
                            if (rangeEnd != null) {
                                l2 = rangeEnd;
                            } else {
                                l2 = -1L;
                            }
                        } catch (NumberFormatException e) {
                            l2 = -1L;
                        }
                    }
                } catch (NumberFormatException e) {
                    // A start that is not a number, e.g. "bytes=x-5", resets to the whole file.
                    l2 = -1L;
                    l1 = 0L;
                }
            }

            String ifRangeHeader = hashMap.get("if-range");
            boolean flag2 = false;
            // flag2 means the range may be honoured: either there is no If-Range header or it
            // equals the current ETag exactly.
            if (ifRangeHeader == null || Intrinsics.areEqual(simpleId, ifRangeHeader)) {
                flag2 = true;
            }

            String ifNoneMatchHeader = hashMap.get("if-none-match");
            boolean flag3 = false;
            // flag3 means the client's copy matches: If-None-Match is "*" or exactly the ETag
            // string, with no parsing of comma-separated lists.
            if (ifNoneMatchHeader != null && ("*".equals(ifNoneMatchHeader) || ifNoneMatchHeader.equals(simpleId))) {
                flag3 = true;
            }

            // Process different scenarios
            if (flag2 && rangeHeader != null && l1 >= 0L && l1 < documentFile.size) {
                // The range is in bounds and If-Range allows it. A matching If-None-Match gets an
                // empty body with status 11 and the ETag; otherwise a partial reply is sent.
                if (flag3) {
                    Response notModifiedResponse = HttpServer.createTextResponse(mimeType, 11, "");
                    notModifiedResponse.addHeader("ETag", simpleId);
                    return notModifiedResponse;
                } else {
                    // An open end runs to the last byte; e.g. size 1000 with "bytes=200-" gives
                    // endByte 999 and contentLength 999 - 200 + 1 = 800.
                    long endByte = (l2 < 0L) ? (documentFile.size - 1) : l2;
                    long contentLength = endByte - l1 + 1L;
                    InputStream rangeStream = context.getContentResolver().openInputStream(documentFile.uri);
                    if (rangeStream == null) {
                        return internalError();
                    }
                    rangeStream.skip(l1);
                    Response partialResponse = new Response(6, mimeType, rangeStream, contentLength);
                    partialResponse.addHeader("Accept-Ranges", "bytes");
                    partialResponse.addHeader("Content-Length", String.valueOf(contentLength));
                    // Content-Range takes the form "bytes start-end/total", e.g. "bytes
                    // 200-999/1000" for the example above.
                    partialResponse.addHeader("Content-Range", "bytes " + l1 + "-" + endByte + "/" + documentFile.size);
                    partialResponse.addHeader("ETag", simpleId);
                    return partialResponse;
                }
            } else if (flag2 && rangeHeader != null && l1 >= documentFile.size) {
                Response rangeErrorResponse = HttpServer.createTextResponse("text/plain", 26, "");
                rangeErrorResponse.addHeader("Content-Range", "bytes */" + documentFile.size);
                rangeErrorResponse.addHeader("ETag", simpleId);
                return rangeErrorResponse;
            } else if (rangeHeader == null && flag3) {
                Response etagResponse = HttpServer.createTextResponse(mimeType, 11, "");
                etagResponse.addHeader("ETag", simpleId);
                return etagResponse;
            } else if (!flag2 && flag3) {
                Response etagResponse = HttpServer.createTextResponse(mimeType, 11, "");
                etagResponse.addHeader("ETag", simpleId);
                return etagResponse;
            } else {
                // Return full content
                InputStream fullContentStream = context.getContentResolver().openInputStream(documentFile.uri);
                if (fullContentStream == null) {
                    return internalError();
                }
                // Every other combination sends the whole document with status 2 and its full
                // length. That covers, for example, no Range header without a cache match, or a
                // mismatched If-Range without a cache match.
                Response fullResponse = new Response(2, mimeType, fullContentStream, documentFile.size);
                fullResponse.addHeader("Accept-Ranges", "bytes");
                fullResponse.addHeader("Content-Length", String.valueOf(documentFile.size));
                fullResponse.addHeader("ETag", simpleId);
                return fullResponse;
            }
        } catch (Exception e) {
            // Any exception while loading info or opening the document becomes a status-15 text
            // reply that includes the exception message.
            String errorMessage = e.getMessage();
            return HttpServer.createTextResponse("text/plain", 15, "FORBIDDEN: " + "Reading file failed: " + errorMessage);
        }
    }

    public final Response buildResponse(final HttpSession session, final Uri uri, final String response) {
        try {
            HashMap parameters = session.parameters;
            HashMap hashMap = session.headers;
            boolean bool = response.equals("thumbnail");
            String mimeType;
            if (bool) {
                mimeType = "image/*";
            } else {
                List mimeList = (List) parameters.get("mime");
                if (mimeList == null || (mimeType = (String) CollectionsKt.firstOrNull(mimeList)) == null) {
                    mimeType = MimeTypeMap.getSingleton().getMimeTypeFromExtension(MimeTypeMap.getFileExtensionFromUrl(uri.toString()));
                    if (mimeType == null) {
                        mimeType = "";
                    }
                    // An empty string from the extension lookup is treated like null and moves on
                    // to the content resolver.
                    if (mimeType.length() == 0) {
                        mimeType = DocumentsApplication.getInstance().getApplicationContext()
                                .getContentResolver().getType(uri);
                    }
                    if (mimeType == null) {
                        mimeType = "application/octet-stream";
                    }
                }
            }
            Log.d("CastWebServer", "Serving response for: " + uri);

            return (bool ? thumbnailResponse(uri, hashMap, mimeType)
                    : contentResponse(uri, hashMap, mimeType));
        } catch (Exception e) {
            Log.e("CastWebServer", "Error serving response: " + e.getMessage());
            return HttpServer.createTextResponse("text/plain", 29, "Error: " + e.getMessage());
        }
    }
}
