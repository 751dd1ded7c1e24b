/*
 * The HTTP client of Device Connect: calls the /api/... endpoints of another device running the
 * app's web server (ApiRouter). This is the client role that R8 merged into
 * unnamed.MultiRoleWrapper (kind 17), which stays out of the build, in plain form on okhttp.
 * Root ids and paths go through validateSegment and normalizePath before any request is made;
 * a rejected one gives null or false without a request.
 */
package dev.seltadex.apps.anexplorer.network.utils;

import android.webkit.MimeTypeMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import dev.seltadex.apps.anexplorer.model.FileInfo;
import kotlin.text.StringsKt;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import okhttp3.ResponseBody;
import okio.BufferedSink;
import okio.Okio;
import okio.Source;
import unnamed.ApiRouter;
import unnamed.RootInfo;

public final class DeviceClient {
    public final OkHttpClient client;

    public DeviceClient(OkHttpClient client) {
        this.client = client;
    }

    /**
     * Canonicalizes a relative path: trims whitespace, drops one leading slash, keeps a trailing
     * slash, and returns null if any segment is empty, ".", ".." or contains a backslash. "/"
     * gives "", which addresses the root of the root id.
     */
    public static String normalizePath(String str) {
        String path = StringsKt.removePrefix(str.trim(), "/");
        if (path.isEmpty()) {
            return "";
        }
        boolean endsWithSlash = path.endsWith("/");
        for (String segment : StringsKt.removeSuffix(path, "/").split("/", -1)) {
            if (segment.isEmpty() || segment.equals(".") || segment.equals("..") || segment.contains("\\")) {
                return null;
            }
        }
        return path;
    }

    /** A root id without whitespace, '/' or '\\', or null. */
    public static String validateSegment(String str) {
        if (str == null || StringsKt.isBlank(str)) {
            return null;
        }
        for (int i = 0; i < str.length(); i++) {
            char ch = str.charAt(i);
            if (Character.isWhitespace(ch) || ch == '/' || ch == '\\') {
                return null;
            }
        }
        return str;
    }

    /**
     * base/api/segments..., empty segments skipped, with a trailing "/" when the last segment was
     * empty or ended in '/' (a folder, e.g. a root listing).
     */
    public static String buildApiPath(String baseUrl, String... segments) {
        StringBuilder url = new StringBuilder(StringsKt.trimEnd(baseUrl, '/')).append("/api");
        for (String segment : segments) {
            if (!segment.isEmpty()) {
                url.append('/').append(StringsKt.removeSuffix(segment, "/"));
            }
        }
        String last = segments.length == 0 ? null : segments[segments.length - 1];
        if (last != null && (last.isEmpty() || last.endsWith("/"))) {
            url.append('/');
        }
        return url.toString();
    }

    /** A file path (not empty, no trailing slash) under a valid root id as base/api/kind/rootId/path, or null. */
    private static String fileUrl(String base, String kind, String rootId, String path) {
        String root = validateSegment(rootId);
        String normalized = root != null ? normalizePath(path) : null;
        if (normalized == null || normalized.isEmpty() || normalized.endsWith("/")) {
            return null;
        }
        return buildApiPath(base, kind, root, normalized);
    }

    private static Request.Builder jsonRequest(String url) {
        return new Request.Builder().url(url).header("Accept", "application/json");
    }

    /** Whether the request succeeded; transport errors give false. */
    public boolean executeForSuccess(Request request) {
        try (Response response = client.newCall(request).execute()) {
            return response.isSuccessful();
        } catch (IOException e) {
            return false;
        }
    }

    /**
     * The response text, or null when the response is unsuccessful, has no body, is over 1 MiB
     * or blank. IOException from the call propagates.
     */
    public String executeForBody(Request request) throws IOException {
        try (Response response = client.newCall(request).execute()) {
            ResponseBody body = response.body();
            if (!response.isSuccessful() || body == null || body.contentLength() > 1048576L) {
                return null;
            }
            String text = body.source().readUtf8();
            return text.length() > 1048576 || StringsKt.isBlank(text) ? null : text;
        }
    }

    /** GET base/api/info; IOException when the device cannot be reached. */
    public JSONObject fetchInfo(String base) throws IOException {
        String body = executeForBody(jsonRequest(buildApiPath(base, "info")).get().build());
        try {
            return body == null ? null : new JSONObject(body);
        } catch (JSONException e) {
            throw new IOException(e);
        }
    }

    /** GET base/api/roots, each object as a RootInfo; the primary root, or null. */
    public RootInfo fetchRoots(String base) throws IOException {
        String body = executeForBody(jsonRequest(buildApiPath(base, "roots")).get().build());
        if (body == null) {
            return null;
        }
        try {
            JSONArray roots = new JSONArray(body);
            for (int i = 0; i < roots.length(); i++) {
                JSONObject map = roots.getJSONObject(i);
                RootInfo rootInfo = new RootInfo();
                rootInfo.rootId = map.optString("id", null);
                rootInfo.title = map.optString("name", null);
                rootInfo.summary = map.optString("summary", null);
                rootInfo.details = map.optString("details", null);
                rootInfo.path = map.optString("path", null);
                rootInfo.authority = map.optString("authority", null);
                rootInfo.rootType = map.optString("type", null);
                rootInfo.flags = map.optInt("flags", 0);
                rootInfo.totalBytes = map.optLong("totalSpace", -1L);
                rootInfo.availableBytes = map.optLong("freeSpace", -1L);
                if (rootInfo.isPrimary()) {
                    return rootInfo;
                }
            }
            return null;
        } catch (JSONException e) {
            throw new IOException(e);
        }
    }

    /**
     * GET base/api/authorize: whether the device lets this client in (ApiRouter answers
     * {"authorized":true}). The authorization step of connect (SuspendTask2 kind 12).
     */
    public boolean authorize(String base) throws IOException {
        String body = executeForBody(jsonRequest(buildApiPath(base, "authorize")).get().build());
        try {
            return body != null && new JSONObject(body).optBoolean("authorized", false);
        } catch (JSONException e) {
            return false;
        }
    }

    /** GET base/api/file/rootId/path: one entry's metadata, or null. */
    public FileInfo getFileInfo(String base, String rootId, String path) throws IOException {
        String root = validateSegment(rootId);
        String normalized = root != null ? normalizePath(path) : null;
        if (normalized == null) {
            return null;
        }
        String body = executeForBody(jsonRequest(buildApiPath(base, "file", root, normalized)).get().build());
        return body != null ? FileInfo.fromJson(body) : null;
    }

    /** GET base/api/root/rootId/path: the folder's entries, or null. */
    public ArrayList<FileInfo> listFiles(String base, String rootId, String path) throws IOException {
        String root = validateSegment(rootId);
        String normalized = root != null ? normalizePath(path) : null;
        if (normalized == null) {
            return null;
        }
        String body = executeForBody(jsonRequest(buildApiPath(base, "root", root, normalized)).get().build());
        return body != null ? FileInfo.jsonToList(body) : null;
    }

    /** A streaming GET of base/api/content/rootId/path; null when it fails. Closing the stream ends the response. */
    public InputStream openContentStream(String base, String rootId, String path) throws IOException {
        String url = fileUrl(base, "content", rootId, path);
        if (url == null) {
            return null;
        }
        Response response = client.newCall(new Request.Builder().url(url).build()).execute();
        ResponseBody body = response.body();
        if (!response.isSuccessful() || body == null) {
            response.close();
            return null;
        }
        return body.byteStream();
    }

    /** PUT of a regular file to base/api/file/rootId/path. */
    public static boolean putFile(DeviceClient client, String base, String rootId, String path, File file) {
        String url = fileUrl(base, "file", rootId, path);
        if (url == null || !file.isFile()) {
            return false;
        }
        return client.executeForSuccess(new Request.Builder().url(url).put(RequestBody.create(file, null)).build());
    }

    /**
     * POST base/api/operation with a JSON body {operation, rootId, path[, destinationPath][,
     * mimeType]}; true only when the device answers success with the same operation. Bits of
     * flags mark parameters left at their default: 16 the destination, 64 the MIME type. A rename
     * needs a destination, and a MIME type goes only with create.
     */
    public static boolean requestOperation(DeviceClient client, String base, String operation, String rootId,
            String path, String destination, String mimeType, int flags) throws IOException {
        if ((flags & 16) != 0) {
            destination = null;
        }
        if ((flags & 64) != 0) {
            mimeType = null;
        }
        String name = StringsKt.removePrefix(operation, "operation_").toLowerCase(Locale.ROOT);
        if (!ApiRouter.ALLOWED_OPERATIONS.contains(name) || validateSegment(rootId) == null || StringsKt.isBlank(path)
                || (name.equals("rename") && (destination == null || StringsKt.isBlank(destination)))
                || (mimeType != null && !name.equals("create"))) {
            return false;
        }
        String normalized = normalizePath(path);
        String target = destination != null ? normalizePath(destination) : null;
        if (normalized == null || normalized.isEmpty() || (destination != null && target == null)) {
            return false;
        }
        JSONObject json = new JSONObject();
        try {
            json.put("operation", "operation_" + name);
            json.put("rootId", rootId);
            json.put("path", normalized);
            if (target != null) {
                json.put("destinationPath", target);
            }
            if (mimeType != null && !StringsKt.isBlank(mimeType)) {
                json.put("mimeType", mimeType);
            }
        } catch (JSONException e) {
            throw new IOException(e);
        }
        Request request = jsonRequest(buildApiPath(base, "operation"))
                .post(RequestBody.create(json.toString(), MediaType.parse("application/json"))).build();
        String body = client.executeForBody(request);
        try {
            JSONObject response = body != null ? new JSONObject(body) : null;
            return response != null && response.optBoolean("success", false)
                    && ("operation_" + name).equals(response.optString("operation"));
        } catch (JSONException e) {
            return false;
        }
    }

    /** An empty file at rootId/path: the create operation with the MIME type its name implies. */
    public boolean createEntry(String base, String rootId, String path) throws IOException {
        String normalized = validateSegment(rootId) != null ? normalizePath(path) : null;
        if (normalized == null || normalized.isEmpty() || normalized.endsWith("/")) {
            return false;
        }
        String name = StringsKt.substringAfterLast(normalized, '/', normalized);
        String mimeType = MimeTypeMap.getSingleton().getMimeTypeFromExtension(
                StringsKt.substringAfterLast(name, '.', "").toLowerCase(Locale.ROOT));
        return requestOperation(this, base, "create", rootId, normalized, null,
                mimeType != null ? mimeType : "application/octet-stream", 0);
    }

    /**
     * A multipart POST to base/api/upload/rootId/path with one part "file" named fileName, its
     * bytes read from the stream as the request is sent (the stream is not closed here).
     */
    public boolean uploadStream(String base, String rootId, String path, String fileName, InputStream stream, String mimeType) {
        String root = validateSegment(rootId);
        String normalized = root != null ? normalizePath(path) : null;
        if (normalized == null) {
            return false;
        }
        String folder = normalized.isEmpty() || normalized.endsWith("/") ? normalized : normalized + "/";
        MediaType type = mimeType != null ? MediaType.parse(mimeType) : null;
        RequestBody part = new RequestBody() {
            @Override
            public MediaType contentType() {
                return type;
            }

            @Override
            public void writeTo(BufferedSink sink) throws IOException {
                Source source = Okio.source(stream);
                sink.writeAll(source);
            }
        };
        MultipartBody body = new MultipartBody.Builder().setType(MultipartBody.FORM)
                .addFormDataPart("file", fileName, part).build();
        return executeForSuccess(new Request.Builder().url(buildApiPath(base, "upload", root, folder)).post(body).build());
    }
}
