/*
 * Answers HTTP requests for a single-page web app from the web bundle directory. isSpaRoute
 * decides which paths this handler claims; handle then picks JSON root data, a real file, the
 * manifest fallback or index.html. fileExists and serveFile both resolve paths through
 * resolveInWebDir, which refuses anything outside that directory, and serveFile adds an ETag,
 * conditional replies and Cache-Control chosen by path.
 */
package unnamed;

import android.content.Context;
import android.os.Bundle;

import dev.seltadex.apps.anexplorer.misc.AnalyticsManager;

import java.io.File;
import java.io.FileInputStream;
import java.nio.file.InvalidPathException;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.regex.Pattern;

import kotlin.collections.ArraysKt;
import kotlin.text.StringsKt;

import org.json.JSONException;

/**
 * Serves the web app's static files from the web bundle directory.
 *
 * Requests under /api/ are not handled here. JSON requests for the roots are answered with root
 * listings, existing files are served directly, /manifest.json falls back to
 * manifest.webmanifest, and everything else gets index.html.
 */
public final class WebAppHandler extends ContextHandler {
    /**
     * First path segments that name client-side app routes; isSpaRoute claims them unless they
     * resolve to a directory document.
     */
    public static final Set appNames;

    public WebAppHandler(Context context) {
        super(context);
    }

    @Override
    public final boolean isSpaRoute(String uri, Map init) {
        if (StringsKt.startsWith(uri, "/api/", false)) {
            return false;
        }

        // Drops the leading slash and the query, so "/settings/x?y=1" becomes "settings/x", whose
        // first segment "settings" is in appNames.
        String path = StringUtils.substringBefore(StringUtils.removePrefix("/", uri), '?');
        if (path.length() == 0 || path.equals("index.html") || path.equals("200.html") || path.equals("404.html")) {
            return true;
        }

        if (fileExists(path)) {
            return true;
        }

        String firstSegment = StringUtils.substringBefore(path, '/');
        if (appNames.contains(firstSegment)) {
            // The lookup uses the full uri, not the stripped path; a directory found there is
            // declined by this handler.
            DocumentFileBase doc = RootsRegistry.get().findDocument(uri);
            if (doc != null && doc.isDirectory()) {
                return false;
            }
            return true;
        }

        if (path.equals("roots") || StringsKt.startsWith(path, "root/", false)) {
            return true;
        }

        return false;
    }

    @Override
    public final Response handle(HttpSession session, String uri, Map init) throws JSONException {
        String path = StringUtils.substringBefore(StringUtils.removePrefix("/", uri), '?');
        // Method code 5 is treated as HEAD, which serveFile answers without a body.
        boolean isHead = session.method == 5;

        String accept = (String) init.get("accept");
        boolean wantsJson = accept != null && StringUtils.contains(accept, "application/json", false);

        // JSON answers need an Accept header containing application/json; without it a request for
        // "roots" falls through to the file checks and index.html.
        if (wantsJson) {
            if (path.length() == 0 || path.equals("roots")) {
                // The roots are copied into a new list before the JSON is built.
                ArrayList roots = new ArrayList((ArrayList) RootsRegistry.get().roots);
                String rootsJson = RootsRegistry.get().buildRootsJson(roots);
                return HttpServer.newResponse("application/json", 2, rootsJson);
            }
            if (StringsKt.startsWith(path, "root/", false)) {
                String detailsFlag = (String) init.get("request-type");
                // Under root/, request-type "details" returns the details JSON and anything else
                // returns the listing, both keyed by the full uri.
                if ("details".equals(detailsFlag)) {
                    String detailsJson = RootsRegistry.get().buildDetailsJson(uri);
                    return HttpServer.newResponse("application/json", 2, detailsJson);
                }
                String listingJson = RootsRegistry.get().buildListingJson(uri);
                return HttpServer.newResponse("application/json", 2, listingJson);
            }
        }

        // Order matters: real files win, then manifest.json maps to manifest.webmanifest when that
        // exists, and every other path gets index.html so client routes load the app.
        if (path.length() > 0 && fileExists(path)) {
            return serveFile(path, init, isHead);
        }

        if (path.equals("manifest.json") && fileExists("manifest.webmanifest")) {
            return serveFile("manifest.webmanifest", init, isHead);
        }

        Bundle bundle = new Bundle();
        // The device_open_web_spa event is logged with an empty Bundle before each index.html
        // fallback.
        AnalyticsManager.logEvent(bundle, "device_open_web_spa");
        return serveFile("index.html", init, isHead);
    }

    public final boolean fileExists(String path) {
        File webDir = WebBundle.INSTANCE.getWebBundleDir(this.context);
        File file;
        try {
            // An InvalidPathException from a malformed path counts as a missing file.
            file = resolveInWebDir(webDir, path);
        } catch (InvalidPathException e) {
            return false;
        }
        return file != null && file.exists() && file.isFile();
    }

    private static File resolveInWebDir(File webDir, String path) {
        // Both paths are made absolute and normalized before the prefix test, so "../x" lands
        // outside base and yields null.
        Path base = webDir.toPath().toAbsolutePath().normalize();
        Path resolved = new File(webDir, path).toPath().toAbsolutePath().normalize();
        return resolved.startsWith(base) ? resolved.toFile() : null;
    }

    public final Response serveFile(String path, Map init, boolean isHead) {
        try {
            File webDir = WebBundle.INSTANCE.getWebBundleDir(this.context);
            // Resolved and checked again here because serveFile is also called for fixed names,
            // such as index.html, without a prior fileExists check.
            File file = resolveInWebDir(webDir, path);
            if (file != null && file.exists() && file.isFile()) {
                String mimeType = mimeTypeOf(path);
                long fileLength = file.length();
                long lastModified = file.lastModified();
                // The tag is the hex hashCode of "lastModified_length", e.g. "1000_5", so it
                // changes only when modification time or size changes.
                String eTag = Integer.toHexString((lastModified + "_" + fileLength).hashCode());

                String ifNoneMatch = (String) init.get("if-none-match");
                // If-None-Match of "*" or the same tag gets an empty not-modified response
                // carrying the tag and no Cache-Control header.
                if (ifNoneMatch != null && (ifNoneMatch.equals("*") || ifNoneMatch.equals(eTag))) {
                    Response notModified = HttpServer.newResponse(mimeType, 11, "");
                    notModified.addHeader("ETag", eTag);
                    return notModified;
                }

                Response response;
                if (isHead) {
                    Pattern pattern = HttpServer.pattern;
                    response = new Response(2, mimeType, null, 0L);
                } else {
                    // The stream goes to the Response along with the file length; this method does
                    // not close it.
                    FileInputStream in = new FileInputStream(file);
                    Pattern pattern = HttpServer.pattern;
                    response = new Response(2, mimeType, in, fileLength);
                }

                response.addHeader("ETag", eTag);
                response.addHeader("Accept-Ranges", "bytes");

                // Paths under _nuxt/ and _fonts/ cache 31536000 seconds (365 days) as immutable;
                // sw.js and workbox-* are never stored; other non-HTML assets cache 86400 seconds
                // (one day); HTML and the manifest must revalidate.
                if (StringsKt.startsWith(path, "_nuxt/", false) || StringsKt.startsWith(path, "_fonts/", false)) {
                    response.addHeader("Cache-Control", "public, max-age=31536000, immutable");
                } else if (path.equals("sw.js") || StringsKt.startsWith(path, "workbox-", false)) {
                    response.addHeader("Cache-Control", "no-cache, no-store, must-revalidate");
                } else if (!StringsKt.endsWith(path, ".html", false) && !path.equals("manifest.webmanifest")) {
                    response.addHeader("Cache-Control", "public, max-age=86400");
                } else {
                    response.addHeader("Cache-Control", "no-cache");
                }

                return response;
            }
            return HttpServer.newResponse("text/plain", 16, "Error 404, file not found.");
        } catch (Exception e) {
            return HttpServer.newResponse("text/plain", 16, "Error 404, file not found.");
        }
    }

    /**
     * Returns the MIME type for a given file path.
     */
    public static String mimeTypeOf(String filename) {
        // The extension after the last dot is lowercased with Locale.ROOT, so "APP.MJS" maps to
        // JavaScript; an unlisted or missing extension gets application/octet-stream.
        String ext = StringUtils.substringAfterLast('.', filename, "").toLowerCase(Locale.ROOT);

        switch (ext)
        {
        case "html":
            return "text/html; charset=utf-8";
        case "htm":
            return "text/html; charset=utf-8";
        case "css":
            return "text/css; charset=utf-8";
        case "js":
            return "application/javascript; charset=utf-8";
        case "json":
            return "application/json; charset=utf-8";
        case "png":
            return "image/png";
        case "jpg":
        case "jpeg":
            return "image/jpeg";
        case "svg":
            return "image/svg+xml";
        case "webp":
            return "image/webp";
        case "ico":
            return "image/x-icon";
        case "woff2":
            return "font/woff2";
        case "woff":
            return "font/woff";
        case "ttf":
            return "font/ttf";
        case "otf":
            return "font/otf";
        case "wasm":
            return "application/wasm";
        case "mjs":
            return "application/javascript; charset=utf-8";
        case "webmanifest":
            return "application/manifest+json; charset=utf-8";
        case "txt":
            return "text/plain; charset=utf-8";
        default:
            return "application/octet-stream";
        }
    }

    static {
        appNames = ArraysKt.toSet(new String[] {"connect", "roots", "root", "apps", "send", "settings",
                "transfer", "mediaplayer", "docviewer", "archiveviewer"});
    }
}
